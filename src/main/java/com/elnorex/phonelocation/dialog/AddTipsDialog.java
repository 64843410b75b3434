/*
 * Builds a fixed-width dialog centred on screen. Its texts are set through chained setters after
 * construction, and the views already exist by then. Both buttons share one click handler, which
 * dismisses the dialog first and then reports which button was pressed.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;

/**
 * Centred tips dialog with a message, an OK and a cancel button. Either button closes it and then
 * tells the listener, if any. An empty cancel text hides the cancel button.
 */
public class AddTipsDialog extends BaseDialog implements View.OnClickListener {

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }

    private TextView tvDes;
    private TextView tvOk;
    private TextView tvCancel;
    private OnClickListener onClickListener;

    public AddTipsDialog(Context context) {
        super(context, R.style.myDialogTheme);
        setContentView(R.layout.dialog_add_tips);
        // A tap outside does not close it. The back key still can, and then neither listener
        // method runs.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is 280 dp converted to pixels for this screen; the height follows the
            // content.
            layoutParams.width = DensityUtil.dp2px(280.0F);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        // The views are looked up in the constructor, so every setter works as soon as the
        // constructor returns.
        tvDes = findViewById(R.id.tvDes);
        tvOk = findViewById(R.id.tvOk);
        tvCancel = findViewById(R.id.tvCancel);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public AddTipsDialog setDesMessage(String message) {
        tvDes.setText(message);
        return this;
    }

    public AddTipsDialog setOkButtonText(String text) {
        tvOk.setText(text);
        return this;
    }

    public AddTipsDialog setCancelButtonText(String text) {
        tvCancel.setText(text);
        // Null or empty text hides the cancel button and leaves only OK.
        tvCancel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AddTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback, so a listener that opens another dialog or
        // finishes the activity does so with this one already closed.
        dismiss();
        if (onClickListener == null) {
            return;
        }
        if (v.getId() == R.id.tvOk) {
            onClickListener.onOk();
        } else {
            onClickListener.onCancel();
        }
    }
}
