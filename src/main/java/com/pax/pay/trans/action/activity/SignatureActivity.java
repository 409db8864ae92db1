/*
 * Collects a handwritten signature and ends the action with it both as an image and as text.
 * initViews puts a SignaturePad over the whole pad area, and the pad draws each touch into one
 * Path while logging the same points in strokes. Confirm turns the path into a bitmap through
 * toBitmap and then into the receipt image, and clear wipes both records. The back key is
 * swallowed.
 */
package com.pax.pay.trans.action.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.utils.Utils;
import com.pax.poslib.gl.impl.GL;

import java.nio.charset.StandardCharsets;

/**
 * The card holder signs under the amount. Confirming a signature gives the image in the receipt's
 * JBIG form as data and its strokes ("x,y" points, ";" between points, a line per stroke) as data1.
 */
public class SignatureActivity extends BaseActivityWithTickForAction {
    /** the size of the image when the pad has not been laid out */
    private static final int DEFAULT_WIDTH = 384;
    private static final int DEFAULT_HEIGHT = 160;

    private String amount;
    private SignaturePad pad;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    protected void loadParam() {
        amount = getIntent().getStringExtra(EUIParamKeys.TRANS_AMOUNT.toString());
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.prompt_signature);
    }

    @Override
    protected void initViews() {
        if (!TextUtils.isEmpty(amount)) {
            ((TextView) findViewById(R.id.amount_text)).setText(
                    CurrencyConverter.convert(Utils.parseLongSafe(amount, 0)));
        }
        pad = new SignaturePad(this);
        ((FrameLayout) findViewById(R.id.signature_pad)).addView(pad, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.clear_button).setOnClickListener(this);
        findViewById(R.id.confirm_button).setOnClickListener(this);
    }

    @Override
    protected void onClickProtected(View v) {
        if (v.getId() == R.id.clear_button) {
            pad.clear();
        } else if (v.getId() == R.id.confirm_button && pad.strokes.length() > 0) {
            Bitmap bitmap = pad.toBitmap();
            byte[] image = GL.getGL().getImgProcessing().bitmapToJbig(bitmap, null);
            // The strokes text holds only digits, signs and the separators, all of which fit in
            // ASCII.
            finish(new ActionResult(0, image, pad.strokes.toString().getBytes(StandardCharsets.US_ASCII)));
        }
    }

    @Override
    protected boolean onKeyBackDown() {
        // the signature is asked for, not skipped
        return true;
    }

    /**
     * Draws what the finger writes, and keeps its points.
     */
    static class SignaturePad extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The activity reads this builder's length and text on confirm; it is the only record of
         * the points that the activity can read.
         */
        final StringBuilder strokes = new StringBuilder();

        SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Each down starts a new stroke, preceded by a line break unless it is the first; move
            // and up each add ';' and a point. A down at 10.7,20, a move to 12,22 and an up at
            // 15,25 give 10,20;12,22;15,25.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    if (strokes.length() > 0) {
                        strokes.append('\n');
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    strokes.append(';');
                    break;
                default:
                    // Other actions, such as cancel, are neither drawn nor recorded, and returning
                    // false leaves the event unconsumed.
                    return false;
            }
            // Coordinates are cut to whole pixels in the text, while the path keeps the exact
            // floats.
            strokes.append((int) x).append(',').append((int) y);
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        void clear() {
            path.reset();
            // Resets both records together so that the image and the text stay in step.
            strokes.setLength(0);
            invalidate();
        }

        Bitmap toBitmap() {
            // Uses the pad's laid-out size so strokes land where they were drawn; before layout
            // the 384 by 160 default is used.
            int width = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
            int height = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB bitmap starts transparent, so it is painted white first to match the
            // pad's background.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
