package com.pax.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pax.edc.R;

/**
 * The app's dialog: a title, a text, an optional image, a spinner for work in progress, and cancel
 * and confirm buttons. With a timeout it closes by itself that many seconds after it is shown.
 */
public class CustomAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    /** asks a question: the cancel button shows from the start */
    public static final int WARN_TYPE = 5;
    /** work in progress: with a spinner */
    public static final int PROGRESS_TYPE = 7;

    private final int type;
    private int timeout;
    private CharSequence title;
    private String content;
    private int imageResId;
    private boolean showCancel;
    private OnCustomClickListener cancelClickListener;
    private OnCustomClickListener confirmClickListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissOnTimeout = this::dismiss;

    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;
    private Button cancelButton;
    private Button confirmButton;

    public interface OnCustomClickListener {
        void onClick(CustomAlertDialog alertDialog);
    }

    public CustomAlertDialog(Context context, int type) {
        this(context, type, 0);
    }

    /**
     * @param timeout seconds the dialog stays once shown; 0 or less keeps it until dismissed
     */
    public CustomAlertDialog(Context context, int type, int timeout) {
        super(context);
        this.type = type;
        this.timeout = timeout;
        this.showCancel = type == WARN_TYPE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);
        titleView = findViewById(R.id.custom_dialog_title);
        contentView = findViewById(R.id.custom_dialog_content);
        imageView = findViewById(R.id.custom_dialog_image);
        cancelButton = findViewById(R.id.custom_dialog_cancel);
        confirmButton = findViewById(R.id.custom_dialog_confirm);
        findViewById(R.id.custom_dialog_progress).setVisibility(type == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            }
        });
        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (timeout > 0) {
            handler.postDelayed(dismissOnTimeout, timeout * 1000L);
        }
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(dismissOnTimeout);
        super.onStop();
    }

    /**
     * @param timeout seconds the dialog stays once shown; 0 or less keeps it until dismissed
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * The title shows above the text; none when it is empty.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        refresh();
    }

    public void setContentText(String content) {
        this.content = content;
        refresh();
    }

    public void setImage(int resId) {
        this.imageResId = resId;
        refresh();
    }

    public void showCancelButton(boolean show) {
        this.showCancel = show;
        refresh();
    }

    public void setCancelClickListener(OnCustomClickListener listener) {
        this.cancelClickListener = listener;
    }

    /**
     * The confirm button shows once it has a listener.
     */
    public void setConfirmClickListener(OnCustomClickListener listener) {
        this.confirmClickListener = listener;
        refresh();
    }

    private void refresh() {
        if (contentView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
            imageView.setVisibility(View.VISIBLE);
        }
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(confirmClickListener != null ? View.VISIBLE : View.GONE);
    }
}
