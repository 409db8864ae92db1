/*
 * Shows one of two drawables chosen through styled XML attributes, selected by a status code.
 * Blinking reuses the second drawable and runs a caller-supplied animation on it. Any running
 * animation is stopped when the view leaves its window.
 */
package com.pax.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import com.pax.edc.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ClssLight extends AppCompatImageView {
    private int[] statusSrc;

    @Retention(RetentionPolicy.SOURCE)
    public @interface STATUS {
    }

    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int BLINK = 2;

    public ClssLight(Context context) {
        this(context, null);
    }

    public ClssLight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClssLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both slots default to -1, which stays in place when an attribute is missing.
        statusSrc = new int[]{-1, -1};
        init(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClssLight);
        // Index 0 holds the OFF image and index 1 holds the ON image, following the styleable
        // attribute order.
        statusSrc[0] = typedArray.getResourceId(0, -1);
        statusSrc[1] = typedArray.getResourceId(1, -1);
        typedArray.recycle();
    }

    /**
     * OFF (0) and ON (1) index statusSrc directly, while BLINK (2) shows the ON image; any other
     * value falls outside the two-slot array.
     */
    public void setStatus(int status, Animation animation) {
        if (status == BLINK) {
            setImageResource(statusSrc[1]);
            startAnimation(animation);
        } else {
            // Stops an earlier blink before a steady image is shown.
            clearAnimation();
            setImageResource(statusSrc[status]);
        }
    }
}
