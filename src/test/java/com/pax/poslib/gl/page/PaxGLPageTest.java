/*
 * Renders IPage layouts with PaxGLPage at 384 pixels wide and checks the sizes of the results.
 * render builds a page of identical two-unit text lines so heights can be compared across line
 * counts. The second test mixes bitmap units and line spacing to show how wide images scale and
 * where spacing is added, both in a bitmap and in a measured view.
 */
package com.pax.poslib.gl.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaxGLPageTest {

    private final PaxGLPage glPage = new PaxGLPage(RuntimeEnvironment.getApplication());

    /**
     * Each line holds a left-aligned DATE and a bold right-aligned TIME with twice the weight,
     * both at font size 20.
     */
    private Bitmap render(int lines, int lineSpace) {
        IPage page = glPage.createPage();
        // Line space is set before any line exists, yet it still applies to the lines added after.
        page.adjustLineSpace(lineSpace);
        for (int i = 0; i < lines; i++) {
            page.addLine()
                    .addUnit(page.createUnit().setText("DATE").setFontSize(20).setGravity(Gravity.LEFT))
                    .addUnit(page.createUnit().setText("TIME").setFontSize(20).setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.RIGHT).setWeight(2));
        }
        return glPage.pageToBitmap(page, 384);
    }

    @Test
    public void textLinesRenderAtThePageWidthAndEachLineAddsHeight() {
        Bitmap one = render(1, 0);
        Bitmap three = render(3, 0);
        assertEquals(384, one.getWidth());
        assertEquals(384, three.getWidth());
        assertTrue(one.getHeight() > 0);
        // With zero line space, height is exactly proportional: three lines give three times one
        // line's height.
        assertEquals(3 * one.getHeight(), three.getHeight());
    }

    @Test
    public void wideBitmapsShrinkToTheirUnitAndLineSpaceFallsOnlyBetweenLines() {
        IPage page = glPage.createPage();
        // A 768×100 bitmap halves to 384×50 to fit the page width, keeping its aspect ratio.
        page.addLine().addUnit(page.createUnit().setBitmap(Bitmap.createBitmap(768, 100, Bitmap.Config.ARGB_8888)));
        page.addLine().addUnit(page.createUnit().setBitmap(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888))
                .setGravity(Gravity.CENTER));
        page.adjustLineSpace(6);
        // 50 + 6 + 40 = 96: the space comes once, between the two lines, not after the last.
        assertEquals(50 + 6 + 40, glPage.pageToBitmap(page, 384).getHeight());
        // A second call replaces the space rather than adding to it, and it may be negative: 50 -
        // 4 + 40 = 86, not 92.
        page.adjustLineSpace(-4);
        View view = glPage.pageToView(page, 384);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Even when measured without bounds, the view reports the page width.
        assertEquals(384, view.getMeasuredWidth());
        assertEquals(50 - 4 + 40, view.getMeasuredHeight());
    }
}
