/*
 * Shows a bottom-anchored dialog that collects a friend's name and phone number and passes them to
 * a listener. The constructor builds the window and finds the views straight away, so setListener
 * and setPhoneNumberShow can be chained right after it. Tapping the add button checks only that
 * the phone field is non-empty before calling AddListener.onAdd. The dialog never dismisses itself
 * on add; the caller decides when to close it.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;

public class addFriendDialog extends Dialog implements View.OnClickListener {
    private AppCompatEditText etName;
    private AppCompatEditText etPhone;
    private AddListener addListener;
    private TextView tvNotInstall;
    private Context context;
    /**
     * Returns this so setup calls can be chained; while no listener is set, a valid tap on add
     * does nothing.
     */
    public addFriendDialog setListener(AddListener addListener) {
        this.addListener = addListener;
        return this;
    }

    /**
     * Null or empty numbers leave the field unchanged, so callers can pass "" to mean no prefill.
     */
    public addFriendDialog setPhoneNumberShow(String phoneNumber) {
        if (etPhone != null && !TextUtils.isEmpty(phoneNumber)) {
            etPhone.setText(phoneNumber);
        }
        return this;
    }

    public addFriendDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        init();
    }

    /**
     * Must run from the constructor before any setter, since the setters and onClick use the views
     * found here.
     */
    private void init() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_add_friend);
        WindowManager.LayoutParams dialogWindowAttr = null;
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setWindowAnimations(R.style.BottomDialog_Animation);
            dialogWindowAttr = w.getAttributes();
        }
        if (dialogWindowAttr != null) {
            // The full screen width in pixels makes the bottom sheet span the display from edge to
            // edge.
            dialogWindowAttr.width = context.getResources().getDisplayMetrics().widthPixels;
            // 窗口高度为包裹内容
            dialogWindowAttr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            w.setAttributes(dialogWindowAttr);
        }
        findViewById(R.id.btn_add).setOnClickListener(this);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        tvNotInstall = findViewById(R.id.tvNotInstall);
    }

    public void setHintShow(boolean show) {
        if (tvNotInstall !=null)  {
            // INVISIBLE rather than GONE keeps the hint's space reserved, so the layout does not
            // jump when it toggles.
            tvNotInstall.setVisibility(show? View.VISIBLE : View.INVISIBLE);
        }

    }
    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if(vId == R.id.btn_add) {
            String name = etName.getText().toString();
            String phone = etPhone.getText().toString();
            // Only the phone is required: an empty name is passed on as "", and format checks are
            // left to the listener.
            if(TextUtils.isEmpty(phone)) {
                etPhone.setError("请输入朋友手机号码");
                return;
            }

            if(addListener != null) {
                addListener.onAdd(name, phone);
            }

        }
    }

    /**
     * Receives the raw field text each time add is tapped with a non-empty phone.
     */
    public interface AddListener {
        void onAdd(String name, String phone);
    }
}
