/*
 * Shows a panel at the top of the screen, 90% of the screen wide, with a title and an explanation
 * passed to the constructor. The text is set once during init, and the class has no method to
 * change it later. Outside taps do not close it.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.ScreenUtils;

public class PermissionTipDialog extends Dialog {

    public PermissionTipDialog(Context context, String title, String content) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        // Title and content are stored before init because init reads them to fill the two text
        // views.
        this.title = title;
        this.content = content;
        init();
    }

    private Context context;
    private String title;
    private String content;

    private void init() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_permission_tip);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = null;

        if (window != null) {
            window.setGravity(Gravity.TOP);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            double screenWidth = ScreenUtils.getScreenWidth(context);
            // The width is truncated to int: a 1440 px wide screen gives a 1296 px panel.
            layoutParams.width = (int) (screenWidth * 0.9);
            window.setAttributes(layoutParams);
        }
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        tvTitle.setText(title);
        tvContent.setText(content);
    }
}
