/*
 * Base class for the app's screens and the receiver of push notices. onCreate inflates the
 * subclass layout, binds to NoticeManager and MyApplication's activity register, sets up the
 * toolbar and then calls initView; onDestroy undoes those bindings and drops the shared progress
 * dialog. Notice callbacks turn friend-request results, location requests and location replies
 * into dialogs. Incoming friend requests are answered one dialog at a time: list, mPosition,
 * containList, pageIndex and mTotalPage together walk the pending requests, auto-answer repeats
 * from a user already answered, and fetch the next page when the list runs out.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.jpush.NoticeManager;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.net.net.common.vo.RequestAskForFriendLocationMsg;
import com.elnorex.phonelocation.util.PublicUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,NoticeManager.NoticeNotify {
	private TextView toolbarTitle;
	private LinearLayout backlayout;
	/**
	 * Static, so one dialog is shared by every activity. An activity that did not create it gets a
	 * new one of its own in showProgress, so the dialog shows over the calling activity.
	 */
	private static ProgressDialog loadingDialog;
	/**
	 * Set to this activity in onCreate; inner listeners use it as their Context.
	 */
	protected Activity context;
	public static long time = System.currentTimeMillis();
	/**
	 * Created on the first result notice and reused after that, so a later notice rewrites the
	 * message of a dialog that may already be on screen.
	 */
	private NotInstallTipsDialog acceptDialog;
	/**
	 * Pending friend requests walked by nextRequestDialog; nothing in this class assigns it, and
	 * while it is null nextRequestDialog does nothing.
	 */
	protected List<JPushBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initToolbar looks its views up, so this order is needed.
		setContentView(layoutId());
		NoticeManager.getInstance().bindNotify(this);
		MyApplication.addActivity(this);
		context = this;
		// initView runs last, so subclasses can already use context, the toolbar title and
		// showBack.
		initToolbar();
		initView();
	}

	protected abstract int layoutId();

	protected abstract void initView();

	private void initToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			// The platform title is blanked; the title the user sees is the separate toolbarTitle
			// view.
			toolbar.setTitle("");
			setSupportActionBar(toolbar);
		}
		// Toolbar, back area and title view are each optional; a layout without one just skips
		// that part.
		backlayout = findViewById(R.id.backlayout);
		toolbarTitle = findViewById(R.id.toolbar_title);
		if (toolbarTitle != null) {
			toolbarTitle.setText(PublicUtil.getAppName());
		}
		if (backlayout != null) {
			backlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	/**
	 * Only makes the back area visible; its click handler was already set in initToolbar.
	 */
	public void showBack() {
		if (backlayout != null) {
			backlayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 显示进度框
	 */
	protected void showProgress(boolean noCancel) {
		// A new dialog is built when none exists or the existing one belongs to another activity,
		// and the old one is dismissed first so it does not stay on that screen.
		if (null == loadingDialog || loadingDialog.getOwnerActivity() != this) {
			hideProgress();
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setOwnerActivity(this);
		}
		loadingDialog.setMessage("加载中...");
		loadingDialog.setCancelable(true);
		// Calling again while the dialog is shown only resets its message.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	protected void showProgress() {
		showProgress(true);
	}

	protected void hideProgress() {
		if (null != loadingDialog) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Nulls the shared static dialog so it no longer holds on to this activity.
	 */
	protected void destroyProgress() {
		hideProgress();
		loadingDialog = null;
	}

	@Override
	public void setTitle(CharSequence title) {
		if (toolbarTitle != null) {
			toolbarTitle.setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		if (toolbarTitle != null) {
			toolbarTitle.setText(titleId);
		}
	}

	protected void showAlertDialog(String title, String msg, DialogInterface.OnClickListener okListener,
								   DialogInterface.OnClickListener cancel) {
		showAlertDialog(title, msg, okListener, cancel, true);
	}

	/**
	 * A button is added only for a non-null listener, so passing null for both gives a dialog with
	 * no buttons.
	 */
	protected void showAlertDialog(String title, String msg, DialogInterface.OnClickListener okListener,
								   DialogInterface.OnClickListener cancel, boolean cancelable) {
		android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setCancelable(cancelable);
		if (null != okListener) {
			alert.setPositiveButton("确定", okListener);
		}
		if (null != cancel) {
			alert.setNegativeButton("取消", cancel);
		}
		alert.create().show();
	}

	@Override
	public void onClick(View view) {
	}


	@Override
	public void onNoticeArrived(final JPushBean jPushBean) {
		if (jPushBean != null) {
			if (acceptDialog == null) {
				acceptDialog = new NotInstallTipsDialog(BaseActivity.this);
			}
			// Only ACCEPT and DENIED are handled; an accepted request also posts
			// RequestFriendEvent so subscribers can reload the friend list.
			if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.ACCEPT) {
				EventBus.getDefault().post(new RequestFriendEvent());
				acceptDialog.setDesMessage(jPushBean.getOtherUserName() + "\t通过了您的好友请求！");
				if (!acceptDialog.isShowing()) {
					acceptDialog.show();
				}
			} else if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.DENIED) {
				acceptDialog.setDesMessage(jPushBean.getOtherUserName() + "\t拒绝您的好友请求！");
				if (!acceptDialog.isShowing()) {
					acceptDialog.show();
				}
			}

		}
	}

	@Override
	public void onNoticeRequest(JPushBean jPushBean) {
		if (jPushBean != null) {
			showRequestFriendDialog(jPushBean);
		}
	}

	@Override
	public void onNoticeRequestLocation(final RequestAskForFriendLocationMsg requestAskForFriendLocationMsg) {
		// A fresh dialog per request, so several requests give several dialogs; each answer is
		// sent back with the friend's user name and request code.
		final AddTipsDialog addTipsDialog = new AddTipsDialog(BaseActivity.this);
		addTipsDialog.setDesMessage("(" + requestAskForFriendLocationMsg.getFriendUserName() + ")请求获取您的位置，是否同意");
		addTipsDialog.setOkButtonText("同意");
		addTipsDialog.setCancelButtonText("拒绝")
				.setOnClickListener(new AddTipsDialog.OnClickListener() {
					@Override
					public void onOk() {
						LocationInterface.replyGetLocation(requestAskForFriendLocationMsg.getFriendUserName(), requestAskForFriendLocationMsg.getRequestCode(), true);
					}

					@Override
					public void onCancel() {
						LocationInterface.replyGetLocation(requestAskForFriendLocationMsg.getFriendUserName(), requestAskForFriendLocationMsg.getRequestCode(), false);
					}
				});
		addTipsDialog.show();
	}

	@Override
	public void onNoticeReplyLocation(final ReplyAskForFriendLocationMsg replyAskForFriendLocationMsg) {
		final AddTipsDialog addTipsDialog = new AddTipsDialog(BaseActivity.this);
		// On agreement the OK button opens LocationActivity for that friend; on refusal the dialog
		// has one acknowledgement button and no listener.
		if (replyAskForFriendLocationMsg.getAgreement()) {
			addTipsDialog.setDesMessage("(" + replyAskForFriendLocationMsg.getFriendUserName() + ")同意了您的查看位置请求，您可以立即查看他的位置");
			addTipsDialog.setOkButtonText("立即查看");
			addTipsDialog.setCancelButtonText("暂不");
			addTipsDialog.setOnClickListener(new AddTipsDialog.OnClickListener() {
				@Override
				public void onOk() {
					LocationActivity.startIntent(context, replyAskForFriendLocationMsg.getFriendUserName());
				}

				@Override
				public void onCancel() {

				}
			});
		} else {
			addTipsDialog.setDesMessage("(" + replyAskForFriendLocationMsg.getFriendUserName() + ")拒绝了您的查看位置请求，请稍后再试！");
			addTipsDialog.setOkButtonText("知道了");
			addTipsDialog.setCancelButtonText("");
			addTipsDialog.setOnClickListener(null);
		}
		addTipsDialog.show();
	}

	/**
	 * Shows one friend request; either answer sends processRequest, records the user name in
	 * containList, advances mPosition and moves on through nextRequestDialog.
	 */
	public void showRequestFriendDialog(final JPushBean jPushBean) {
		AddTipsDialog addTipsDialog = new AddTipsDialog(BaseActivity.this)
				.setOkButtonText("同意")
				.setCancelButtonText("拒绝")
				.setDesMessage(jPushBean.getUserName() + "\t请求添加您为好友")
				.setOnClickListener(new AddTipsDialog.OnClickListener() {
					@Override
					public void onOk() {
						FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(true));
						containList.add(jPushBean.getUserName());
						mPosition++;
						nextRequestDialog(true);
					}

					@Override
					public void onCancel() {
						FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(false));
						containList.add(jPushBean.getUserName());
						mPosition++;
						nextRequestDialog(false);
					}
				});
		// Not cancelable, so the chain only advances through one of the two buttons.
		addTipsDialog.setCancelable(false);
		addTipsDialog.show();
	}

	/**
	 * Index into list of the next request to handle.
	 */
	protected int mPosition = 0;
	protected int mTotalPage = 0;

	/**
	 * User names already answered in this pass; cleared once the last page is handled.
	 */
	protected List<String> containList = new ArrayList<>();

	/**
	 * If the entry at mPosition comes from a user already in containList, the answer just given is
	 * sent for it without a dialog and the walk recurses. Example: list holds two requests from A
	 * and mPosition is 0; accepting the first records A and sets mPosition to 1, the second is
	 * auto-accepted, and mPosition becomes 2, past the end.
	 */
	public void nextRequestDialog(boolean isAccept) {
		if (list != null) {
			if (list.size() > mPosition) {
				final JPushBean jPushBean = list.get(mPosition);
				if (containList.contains(jPushBean.getUserName())) {
					FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(isAccept));
					mPosition++;
					nextRequestDialog(isAccept);
				} else {
					showRequestFriendDialog(jPushBean);
				}
			} else {
				// Past the end, another page is fetched while pages remain; pageIndex++ sends the
				// current value, so with pageIndex 0 and mTotalPage 3 the request carries 0 and
				// pageIndex becomes 1. On the last page containList is cleared instead.
				if (pageIndex < mTotalPage - 1) {
					FriendInterface.requestList(new FriendListDto().setPageIndex(pageIndex++));
				} else {
					containList.clear();
				}
			}
		}
	}

	protected int pageIndex = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared progress dialog and unbinds from NoticeManager so notices stop
		// reaching this destroyed activity.
		destroyProgress();
		NoticeManager.getInstance().unBindNotify(this);
		MyApplication.removeActivity(this);
	}


}
