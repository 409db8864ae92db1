package com.pax.poslib.gl.page;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * A receipt page: lines stacked top to bottom, each line a row of units (text or a bitmap) that
 * share the page width in proportion to their weights.
 */
public interface IPage {

    /**
     * Appends an empty line at the bottom of the page.
     */
    ILine addLine();

    /**
     * A new unit, not yet on any line.
     */
    IUnit createUnit();

    /**
     * The typeface of every text unit on the page; the units' text styles apply on top of it.
     */
    void setTypeFace(Typeface typeface);

    /**
     * Pixels added between two lines of the page; negative values draw lines closer together.
     */
    void adjustLineSpace(int lineSpace);

    interface ILine {

        ILine addUnit(IUnit unit);
    }

    /**
     * A unit shows its bitmap if one is set, else its text, which wraps within the unit's width
     * and may hold line breaks. Defaults: weight 1, font size 24 px, left and top gravity, normal
     * style.
     */
    interface IUnit {

        IUnit setText(String text);

        IUnit setBitmap(Bitmap bitmap);

        IUnit setFontSize(int fontSize);

        /**
         * An android.view.Gravity value: the horizontal part places the content in the unit, the
         * vertical part places the unit in a line taller than it.
         */
        IUnit setGravity(int gravity);

        /**
         * A Typeface style such as Typeface.BOLD.
         */
        IUnit setTextStyle(int textStyle);

        IUnit setWeight(float weight);
    }
}
