/*
 * Tests PayActivity against the stub server and the Alipay PayTask stub. open builds the screen
 * and waits for its two products to load and lay out. One test pays twice: first with the default
 * result, which is cancelled, then, with a result status set and this test registered on EventBus,
 * it captures the order number, marks it paid on the server and expects the success dialog and a
 * usable LOCATION feature. Another test checks the order of pre-pay checks. A third points
 * SERVER_URL at an unreachable port and checks how the pay, history and friend screens show
 * failure.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.HistoryActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** PayActivity's products and checks, a cancelled and a paid Alipay order; failed requests. */
public class PayTest extends AppHarness {
    /**
     * Written by the EventBus subscriber and polled by waitFor, so it is volatile for visibility
     * across threads.
     */
    private volatile String orderNo;

    @Subscribe
    public void payAnswered(PayEvent event) {
        orderNo = event.getOrderNo();
    }

    /**
     * Clears the stub status after each test, so a later payment again takes the default path,
     * which the first click shows as cancelled.
     */
    @After
    public void cancelAgain() {
        PayTask.setResultStatusForTest(null);
    }

    private PayActivity open() {
        PayActivity screen = Robolectric.buildActivity(PayActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // getItemCount reflects the loaded data, while getChildCount > 0 makes sure rows are laid
        // out, so getChildAt(0) is usable.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        return screen;
    }

    @Test
    public void cancelledThenPaidOpensVip() {
        loggedIn(newUser());
        PayActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // The first product row comes pre-selected.
        assertTrue(((CompoundButton) list.getChildAt(0).findViewById(R.id.rbChecked)).isChecked());
        assertEquals("月度会员", ((ProductAdapter) list.getAdapter()).getCheckedProduct().getName());
        ((EditText) screen.findViewById(R.id.etPhone)).setText("13900000000");
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        screen.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> toast("支付已取消"));
        // Registered only after the cancelled attempt, so orderNo can only come from the second
        // payment.
        EventBus.getDefault().register(this);
        PayTask.setResultStatusForTest("9000");
        screen.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> orderNo != null);
        // The activation dialog appears only after the stub server marks this order paid.
        server.markPaid(orderNo);
        waitFor(() -> dialogTexts().contains("开通成功"));
        assertTrue(CacheUtils.canUse(FeatureEnum.LOCATION));
    }

    @Test
    public void payChecksInCodeOrder() {
        loggedIn(newUser());
        LoginVO login = CacheUtils.getLoginData();
        // With disableAlipay, no payment method is offered, so the checks end at the
        // payment-method toast.
        login.getConfigs().put("disableAlipay", "true");
        CacheUtils.setLoginData(login);
        PayActivity screen = open();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network info can be restored after the offline check.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        View pay = screen.findViewById(R.id.pay_btn);
        pay.performClick();
        assertTrue(toast("请连接网络"));
        shadowOf(network).setActiveNetworkInfo(online);
        pay.performClick();
        assertTrue(toast("请输入联系手机"));
        ((EditText) screen.findViewById(R.id.etPhone)).setText("13900000000");
        pay.performClick();
        // Confirming the agreement dialog ticks the checkbox and goes on to the payment-method
        // check.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.checkbox)).isChecked());
        assertTrue(toast("请选择支付方式"));
    }

    @Test
    public void failedRequestsShowTheirFailurePath() {
        loggedIn(newUser());
        // Changes the SERVER_URL in the app's metadata before any screen is built, so each screen
        // created afterwards sends its requests to that address and goes down its failure path.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SERVER_URL", "http://127.0.0.1:1/");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        waitFor(() -> dialogTexts().contains("初始化数据失败，请重试！"));
        // After a failed product load the pay button is not clickable.
        assertFalse(pay.findViewById(R.id.pay_btn).isClickable());
        Robolectric.buildActivity(HistoryActivity.class).setup();
        waitFor(() -> toast("没有找到今天历史轨迹记录"));
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        // The friend screen shows its add container when loading fails.
        waitFor(() -> friends.findViewById(R.id.addContainer).getVisibility() == View.VISIBLE);
    }
}
