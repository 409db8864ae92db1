package com.pax.poslib.gl.page;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the text of each page drawn, a line of its units' texts a row, then draws it as usual.
 * For tests that read what a receipt says: {@code @Config(shadows = ShadowPaxGLPage.class,
 * instrumentedPackages = "com.pax.poslib.gl.page")}.
 */
@Implements(PaxGLPage.class)
public class ShadowPaxGLPage {
    private static final List<String> LINES = new ArrayList<>();

    @RealObject
    private PaxGLPage realPage;

    @Implementation
    protected Bitmap pageToBitmap(IPage page, int pageWidth) {
        for (Page.Line line : ((Page) page).lines) {
            StringBuilder row = new StringBuilder();
            for (Page.Unit unit : line.units) {
                row.append(row.length() > 0 ? " " : "").append(unit.text);
            }
            LINES.add(row.toString().trim());
        }
        return reflector(PageDrawer.class, realPage).pageToBitmap(page, pageWidth);
    }

    /**
     * @return the lines of the pages drawn since the last call, and forgets them
     */
    public static List<String> takeLines() {
        List<String> lines = new ArrayList<>(LINES);
        LINES.clear();
        return lines;
    }

    @ForType(PaxGLPage.class)
    interface PageDrawer {
        @Direct
        Bitmap pageToBitmap(IPage page, int pageWidth);
    }
}
