/*
 * Holds the page a caller builds through IPage as plain lists and package-private fields, which
 * PaxGLPage reads directly; nothing is measured or drawn here. Lines keep the order in which they
 * were added, and units keep the order in which they were added to their line.
 */
package com.pax.poslib.gl.page;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * The page as the callers build it; PaxGLPage draws it.
 */
class Page implements IPage {

    final List<Line> lines = new ArrayList<>();
    Typeface typeface = Typeface.DEFAULT;
    /**
     * This is zero by default, so lines touch unless adjustLineSpace is called.
     */
    int lineSpace;

    @Override
    public ILine addLine() {
        Line line = new Line();
        lines.add(line);
        return line;
    }

    @Override
    public IUnit createUnit() {
        return new Unit();
    }

    @Override
    public void setTypeFace(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void adjustLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    static class Line implements ILine {

        final List<Unit> units = new ArrayList<>();

        @Override
        public ILine addUnit(IUnit unit) {
            // Only units made by createUnit can be added; any other IUnit implementation fails the
            // cast with a ClassCastException. The same unit may be added more than once and is
            // then drawn in each place.
            units.add((Unit) unit);
            return this;
        }
    }

    static class Unit implements IUnit {

        /**
         * Text starts empty, so a unit given neither text nor a bitmap lays out as empty text.
         */
        String text = "";
        Bitmap bitmap;
        int fontSize = 24;
        int gravity = Gravity.LEFT | Gravity.TOP;
        int textStyle = Typeface.NORMAL;
        float weight = 1;

        @Override
        public IUnit setText(String text) {
            this.text = text;
            return this;
        }

        @Override
        public IUnit setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        @Override
        public IUnit setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        @Override
        public IUnit setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        @Override
        public IUnit setTextStyle(int textStyle) {
            this.textStyle = textStyle;
            return this;
        }

        @Override
        public IUnit setWeight(float weight) {
            this.weight = weight;
            return this;
        }
    }
}
