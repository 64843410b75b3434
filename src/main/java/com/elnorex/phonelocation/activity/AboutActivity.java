/*
 * Builds the About screen. It shows the app icon and a "V"-prefixed version name read from the
 * package manager. It also shows a filing number taken from the APP_NO metadata, which opens the
 * filing registry site in a browser when tapped and is hidden when empty.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int layoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("关于我们");

        TextView tvVersionName = findViewById(R.id.tvVersionName);
        ImageView ivIcon = findViewById(R.id.ivIcon);
        ivIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        // getVersionName declares Exception because getPackageInfo throws when the package is not
        // found; on failure the version text keeps whatever the layout set.
        try {
            tvVersionName.setText("V" + getVersionName(AboutActivity.this, getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvAppNo = findViewById(R.id.tvAppNo);
        String appNo = PublicUtil.metadata("APP_NO");
        tvAppNo.setText("APP备案号：" + appNo);
        // OR-ing in the underline flag keeps the existing paint flags and marks the label as a
        // link.
        tvAppNo.setPaintFlags(tvAppNo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvAppNo.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/"));
            startActivity(intent);
        });
        tvAppNo.setVisibility(TextUtils.isEmpty(appNo) ? View.GONE : View.VISIBLE);
    }

    private String getVersionName(Context context, String packName) throws Exception {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(packName, 0);
        return packageInfo.versionName;
    }
}
