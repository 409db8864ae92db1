/*
 * Renders a Page in two passes. The first pass lays each line out into cells and sums the line
 * heights; the second allocates a bitmap of that height and draws each cell from its line's top.
 * Cells keep the measured StaticLayout or scaled bitmap size, so measuring and drawing agree.
 * pageToView wraps the same bitmap in an ImageView.
 */
package com.pax.poslib.gl.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Makes receipt pages and draws them, black on white, into a Bitmap or a View of a given width.
 * A line is as tall as its tallest unit; a bitmap wider than its unit is scaled down to fit.
 */
public class PaxGLPage {

    private final Context context;

    public PaxGLPage(Context context) {
        this.context = context;
    }

    public IPage createPage() {
        return new Page();
    }

    public Bitmap pageToBitmap(IPage page, int pageWidth) {
        Page p = (Page) page;
        int count = p.lines.size();
        Cell[][] rows = new Cell[count][];
        int[] heights = new int[count];
        int height = 0;
        for (int i = 0; i < count; i++) {
            rows[i] = layOut(p.lines.get(i).units, pageWidth, p.typeface);
            for (Cell cell : rows[i]) {
                heights[i] = Math.max(heights[i], cell.height);
            }
            // Spacing is added only between lines: heights 30 and 40 with lineSpace 4 give 74.
            height += heights[i] + (i > 0 ? p.lineSpace : 0);
        }

        // An empty page sums to 0 and createBitmap refuses a zero height, so at least one pixel of
        // height is kept.
        Bitmap bitmap = Bitmap.createBitmap(pageWidth, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (int i = 0; i < count; i++) {
            for (Cell cell : rows[i]) {
                cell.draw(canvas, top, heights[i]);
            }
            // This adds the same spacing as the height sum; after the last line the value is no
            // longer used.
            top += heights[i] + p.lineSpace;
        }
        return bitmap;
    }

    public View pageToView(IPage page, int pageWidth) {
        ImageView view = new ImageView(context);
        // Lets the view keep the bitmap's aspect ratio when it is scaled.
        view.setAdjustViewBounds(true);
        view.setImageBitmap(pageToBitmap(page, pageWidth));
        return view;
    }

    /**
     * Shares the width among the units in proportion to their weights.
     */
    private static Cell[] layOut(List<Page.Unit> units, int width, Typeface typeface) {
        float total = 0;
        for (Page.Unit unit : units) {
            total += unit.weight;
        }
        Cell[] cells = new Cell[units.size()];
        float before = 0;
        for (int i = 0; i < cells.length; i++) {
            Page.Unit unit = units.get(i);
            // Edges come from the running weight sum rather than from each unit's own share, so
            // rounding leaves no gaps and the widths add up to the full width. For example, width
            // 100 with weights 1, 1, 1 gives edges 0, 33, 67, 100 and widths 33, 34, 33.
            int left = Math.round(width * before / total);
            before += unit.weight;
            cells[i] = new Cell(unit, left, Math.round(width * before / total) - left, typeface);
        }
        return cells;
    }

    /**
     * One unit laid out in its share of a line.
     */
    private static class Cell {

        private final int gravity;
        private final int left;
        private final int width;
        private final Bitmap bitmap;
        private final int bitmapWidth;
        private final StaticLayout text;
        final int height;

        Cell(Page.Unit unit, int left, int width, Typeface typeface) {
            this.left = left;
            this.width = width;
            // Resolves START and END to LEFT and RIGHT for left-to-right layout, so the masks in
            // alignment and draw see plain sides.
            gravity = Gravity.getAbsoluteGravity(unit.gravity, View.LAYOUT_DIRECTION_LTR);
            bitmap = unit.bitmap;
            if (bitmap != null) {
                // A bitmap is never enlarged: one that is 600x200 in a 384-pixel cell is drawn 384
                // wide and round(200*384/600) = 128 high.
                bitmapWidth = Math.min(bitmap.getWidth(), width);
                height = Math.round((float) bitmap.getHeight() * bitmapWidth / bitmap.getWidth());
                text = null;
            } else {
                TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextSize(unit.fontSize);
                paint.setTypeface(Typeface.create(typeface, unit.textStyle));
                // The constructor rather than StaticLayout.Builder, which needs API 23.
                text = new StaticLayout(unit.text == null ? "" : unit.text, paint, width,
                        alignment(gravity), 1f, 0f, false);
                // The layout already wraps the text at the cell width, so this height covers every
                // wrapped line.
                height = text.getHeight();
                bitmapWidth = 0;
            }
        }

        private static Layout.Alignment alignment(int gravity) {
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    return Layout.Alignment.ALIGN_CENTER;
                case Gravity.RIGHT:
                    // Opposite means the right edge in left-to-right text.
                    return Layout.Alignment.ALIGN_OPPOSITE;
                default:
                    return Layout.Alignment.ALIGN_NORMAL;
            }
        }

        void draw(Canvas canvas, int lineTop, int lineHeight) {
            int top = lineTop;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    // For example, a 30-pixel cell in a 40-pixel line with center gravity starts 5
                    // pixels lower; top gravity keeps the line's top.
                    top += (lineHeight - height) / 2;
                    break;
                case Gravity.BOTTOM:
                    top += lineHeight - height;
                    break;
                default:
                    break;
            }
            if (bitmap != null) {
                int x = left;
                switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        x += (width - bitmapWidth) / 2;
                        break;
                    case Gravity.RIGHT:
                        x += width - bitmapWidth;
                        break;
                    default:
                        break;
                }
                // The destination rectangle scales the bitmap to the computed size, and the filter
                // flag smooths that scaling.
                canvas.drawBitmap(bitmap, null, new Rect(x, top, x + bitmapWidth, top + height),
                        new Paint(Paint.FILTER_BITMAP_FLAG));
            } else {
                // Save and restore stop the translation from shifting the cells drawn after this
                // one.
                canvas.save();
                canvas.translate(left, top);
                text.draw(canvas);
                canvas.restore();
            }
        }
    }
}
