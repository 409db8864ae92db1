package com.shizhefei.guide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GuideHelper library (com.shizhefei.guide), which no registry serves: shows
 * pages of tip images over an activity, one page at a time, on a dimmed layer above its views.
 * A tip stands against the view it points at (beside it on the side its gravity names) or, with
 * none, inside the screen by its gravity, and is then moved by its location.
 */
public class GuideHelper {
    private static final int DIM = Color.argb(0xB0, 0, 0, 0);

    private final Activity activity;
    private final List<Page> pages = new ArrayList<>();
    private FrameLayout layer;
    private int current;

    /**
     * One tip: its image, where it stands, and what a click on it does.
     */
    public static class TipData {
        private final int imageRes;
        private final int gravity;
        private final View target;
        private int offsetX;
        private int offsetY;
        private View.OnClickListener onClickListener;

        public TipData(int imageRes, int gravity, View target) {
            this.imageRes = imageRes;
            this.gravity = gravity;
            this.target = target;
        }

        public TipData(int imageRes, int gravity) {
            this(imageRes, gravity, null);
        }

        /**
         * Moves the tip by x and y pixels from where its gravity puts it.
         */
        public void setLocation(int x, int y) {
            offsetX = x;
            offsetY = y;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            onClickListener = listener;
        }
    }

    private static class Page {
        final boolean clickToNext;
        final TipData[] tips;

        Page(boolean clickToNext, TipData[] tips) {
            this.clickToNext = clickToNext;
            this.tips = tips;
        }
    }

    public GuideHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param clickToNext whether a click anywhere on the page goes on to the next one; otherwise
     *                    only the tips' own listeners do
     */
    public void addPage(boolean clickToNext, TipData... tips) {
        pages.add(new Page(clickToNext, tips));
    }

    /**
     * Shows the first page once the activity's views are laid out.
     *
     * @param cancelable whether the back key closes the guide
     */
    public void show(final boolean cancelable) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.post(() -> {
            if (layer != null || activity.isFinishing()) {
                return;
            }
            layer = new FrameLayout(activity);
            layer.setBackgroundColor(DIM);
            layer.setClickable(true);
            layer.setFocusable(true);
            layer.setFocusableInTouchMode(true);
            layer.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (cancelable && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            });
            decor.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            layer.requestFocus();
            current = -1;
            nextPage();
        });
    }

    /**
     * Goes on to the next page, or closes the guide after the last one.
     */
    public void nextPage() {
        if (layer == null) {
            return;
        }
        current++;
        layer.removeAllViews();
        if (current >= pages.size()) {
            dismiss();
            return;
        }
        final Page page = pages.get(current);
        layer.setOnClickListener(page.clickToNext ? v -> nextPage() : null);
        layer.post(() -> {
            for (TipData tip : page.tips) {
                addTip(tip);
            }
        });
    }

    public void dismiss() {
        if (layer != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            layer = null;
        }
    }

    private void addTip(TipData tip) {
        if (layer == null) {
            return;
        }
        ImageView image = new ImageView(activity);
        image.setImageResource(tip.imageRes);
        image.setOnClickListener(tip.onClickListener);
        image.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = image.getMeasuredWidth();
        int h = image.getMeasuredHeight();
        Rect place = new Rect();
        if (tip.target == null) {
            Gravity.apply(tip.gravity, w, h, new Rect(0, 0, layer.getWidth(), layer.getHeight()), place);
        } else {
            int[] at = new int[2];
            int[] origin = new int[2];
            tip.target.getLocationInWindow(at);
            layer.getLocationInWindow(origin);
            Rect target = new Rect(at[0] - origin[0], at[1] - origin[1],
                    at[0] - origin[0] + tip.target.getWidth(), at[1] - origin[1] + tip.target.getHeight());
            int x;
            switch (tip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    x = target.left - w;
                    break;
                case Gravity.RIGHT:
                    x = target.right;
                    break;
                default:
                    x = target.centerX() - w / 2;
                    break;
            }
            int y;
            switch (tip.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    y = target.top - h;
                    break;
                case Gravity.BOTTOM:
                    y = target.bottom;
                    break;
                default:
                    y = target.centerY() - h / 2;
                    break;
            }
            place.set(x, y, x + w, y + h);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.leftMargin = place.left + tip.offsetX;
        params.topMargin = place.top + tip.offsetY;
        layer.addView(image, params);
    }
}
