/*
 * Screen for the user's friends: startIntent passes a phone number under EXTRA_BEAN, and initView
 * shows the back button, sets the title and puts a FriendFragment built from that number into the
 * layout's fragment container.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.FriendFragment;

/**
 * 我的好友界面
 */
public class FriendActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_BEAN = "extra_bean";

	@Override
	protected int layoutId() {
		return R.layout.activity_setting;
	}

	public static void startIntent(Context context, String phoneNumber) {
		Intent intent = new Intent(context, FriendActivity.class);
		intent.putExtra(EXTRA_BEAN, phoneNumber);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		showBack();
		setTitle("我的朋友");
		// commitAllowingStateLoss still commits if the activity state was already saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, FriendFragment.startIntent(getIntent().getStringExtra(EXTRA_BEAN)))
				.commitAllowingStateLoss();
	}
}
