package com.elnorex.phonelocation;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.RequestListEvent;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.fragment.SettingFragment;
import com.elnorex.phonelocation.jpush.PhoneLocationJpushManager;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

/**
 * 主页: hosts HomeFragment and SettingFragment (首页 / 设置), registers push and works through the
 * friend requests waiting for the user.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG_HOME = "home";
    private static final String TAG_SETTING = "setting";
    private TextView tvHome;
    private TextView tvSetting;
    /**
     * The last answer given in the request queue; queued requests of users already answered get
     * the same one, also on later pages.
     */
    private boolean lastAnswer = true;

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        tvHome = findViewById(R.id.tvHome);
        tvSetting = findViewById(R.id.tvSetting);
        tvHome.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        showTab(true);
        EventBus.getDefault().register(this);
        PhoneLocationJpushManager.registerJpushManager(getApplicationContext());
        FriendInterface.requestList(new FriendListDto().setPageIndex(0));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tvHome) {
            showTab(true);
        } else if (view.getId() == R.id.tvSetting) {
            showTab(false);
        }
    }

    /**
     * Both fragments stay added; switching only shows one and hides the other, so the map and the
     * location service binding of the home page live on.
     */
    private void showTab(boolean home) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String showTag = home ? TAG_HOME : TAG_SETTING;
        Fragment show = fragmentManager.findFragmentByTag(showTag);
        Fragment hide = fragmentManager.findFragmentByTag(home ? TAG_SETTING : TAG_HOME);
        if (show == null) {
            transaction.add(R.id.fragment_container, home ? new HomeFragment() : new SettingFragment(), showTag);
        } else {
            transaction.show(show);
        }
        if (hide != null) {
            transaction.hide(hide);
        }
        transaction.commitAllowingStateLoss();
        int selected = getResources().getColor(R.color.colorPrimary);
        tvHome.setTextColor(home ? selected : Color.GRAY);
        tvSetting.setTextColor(home ? Color.GRAY : selected);
    }

    @Override
    public void nextRequestDialog(boolean isAccept) {
        lastAnswer = isAccept;
        super.nextRequestDialog(isAccept);
    }

    /**
     * Answer to requestList. New requests are appended to the queue (ones already queued are
     * skipped: an answered request may not have left the server's list yet). Answered requests
     * leave the pending list, so while new ones keep coming the next request asks page 0 again;
     * a page without new ones moves on to the next page.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(RequestListEvent event) {
        if (!event.isSuccess()) {
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // A dialog shown from a push also advances mPosition; keep it inside the queue.
        mPosition = Math.min(mPosition, list.size());
        boolean waiting = mPosition == list.size();
        boolean added = false;
        for (JPushBean bean : event.getList()) {
            if (bean != null && !isQueued(bean)) {
                list.add(bean);
                added = true;
            }
        }
        mTotalPage = event.getTotalPages();
        if (added) {
            pageIndex = 0;
        }
        if (waiting) {
            nextRequestDialog(lastAnswer);
        }
    }

    private boolean isQueued(JPushBean bean) {
        for (JPushBean queued : list) {
            if (queued.getId() == bean.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
