/*
 * Shows a confirmation sheet anchored to the bottom of the screen at full width. Its layout is
 * inflated in the constructor but only attached in onCreate. Because inflation happens early,
 * setOnConfirmClickListener can wire the confirm button before show() is called. Tapping confirm
 * closes the sheet and then forwards the click, while a protocol link in the layout opens
 * ProtocolActivity on the membership service agreement.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;

public class DialogVipAgreementConfirm extends Dialog {

    private TextView tvConfirm;
    private View mContentView;
    private TextView mTvTitle;

    public DialogVipAgreementConfirm(Context context) {
        // initViews runs here rather than in onCreate, so the confirm view already exists when the
        // caller chains the listener setter straight after construction.
        super(context, R.style.myDialogTheme);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view inflated in the constructor is attached here, on the first show(); the window
        // is then pinned to the bottom and stretched to full width.
        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * The wrapper dismisses first and then passes the original clicked view to the caller's
     * listener; the same instance is returned for chaining.
     */
    public DialogVipAgreementConfirm setOnConfirmClickListener(View.OnClickListener listener) {
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
        return this;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mContentView = getLayoutInflater().inflate(R.layout.dialog_vip_agreement_confirm, null);
        mTvTitle = mContentView.findViewById(R.id.tvTitle);
        tvConfirm = mContentView.findViewById(R.id.tvConfirm);
        TextView tvProtocol = mContentView.findViewById(R.id.tvProtocol);
        tvProtocol.setOnClickListener(v -> {
            ProtocolActivity.startIntent(getContext(), "会员服务协议");
        });
    }
}
