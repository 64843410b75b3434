/*
 * Process-wide singleton that takes an order created by the server and a pay type, starts the
 * matching billing client, and posts a PayEvent on the default EventBus for each outcome. The
 * activity is held weakly and set through setActivity. Alipay cannot start without it, while
 * WeChat falls back to the application context. pay() picks the route, alipay() and wechatPay()
 * run the clients, and parsePayInfo() turns WeChat's JSON parameters into a map. Every failure,
 * including an exception thrown by a client, becomes a PayEvent with succeed false rather than an
 * exception thrown to the caller.
 */
package com.elnorex.phonelocation.net;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Hands an order created by the server to the billing client (Alipay or WeChat) and reports the
 * client's answer as a PayEvent(succeed, orderNo, msg). A succeeded PayEvent makes the pay screen
 * poll the order status; only the server decides whether the order is paid.
 */
public class PayDao {
    private static final String TAG = "PayDao";
    /**
     * The resultStatus the Alipay client gives on success. Any other value, or a missing result
     * map, is reported as cancelled.
     */
    private static final String ALIPAY_SUCCESS = "9000";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile PayDao instance;

    /**
     * Starts as an empty reference, so getActivity returns null rather than throwing before
     * setActivity is called.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);

    private PayDao() {
    }

    public static PayDao getInstance() {
        if (instance == null) {
            synchronized (PayDao.class) {
                if (instance == null) {
                    instance = new PayDao();
                }
            }
        }
        return instance;
    }

    /**
     * The activity the billing client runs in (PayActivity clears it in onDestroy).
     */
    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }

    public void pay(final OrderVO order, PayTypeEnum payType) {
        if (order == null) {
            post(new PayEvent(false, null, "下单失败，请重试"));
            return;
        }
        // Every pay type other than WXPAY_APP, including null, goes to Alipay.
        if (payType == PayTypeEnum.WXPAY_APP) {
            wechatPay(order);
        } else {
            // The Alipay client blocks until the user finishes, so it never runs on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Because of this hop, the PayEvent is posted from a network-io thread, not from
                // the main thread.
                AppExecutors.runNetworkIO(() -> alipay(order));
            } else {
                alipay(order);
            }
        }
    }

    private void alipay(OrderVO order) {
        Activity payActivity = getActivity();
        // Without an activity the client cannot be shown, so the order is reported as cancelled,
        // not as failed.
        if (payActivity == null) {
            post(new PayEvent(false, order.getOrderNo(), "支付已取消"));
            return;
        }
        try {
            Map<String, String> result = new PayTask(payActivity).payV2(order.getPayInfo(), true);
            String status = result == null ? null : result.get("resultStatus");
            if (ALIPAY_SUCCESS.equals(status)) {
                post(new PayEvent(true, order.getOrderNo(), "支付成功"));
            } else {
                post(new PayEvent(false, order.getOrderNo(), "支付已取消"));
            }
        } catch (Exception e) {
            Log.e(TAG, "alipay failed", e);
            post(new PayEvent(false, order.getOrderNo(), "支付失败，请重试"));
        }
    }

    private void wechatPay(OrderVO order) {
        try {
            Activity payActivity = getActivity();
            Context context = payActivity != null ? payActivity : MyApplication.getInstance();
            // The app id comes from the server config kept in the stored login data. It is "" when
            // the config has no wxappId.
            String appId = CacheUtils.getLoginData().getConfig("wxappId", "");
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
            if (!api.isWXAppInstalled()) {
                post(new PayEvent(false, order.getOrderNo(), "未安装微信"));
                return;
            }
            api.registerApp(appId);
            PayReq req = new PayReq();
            Map<String, String> info = parsePayInfo(order.getPayInfo());
            // Values from payInfo win. appid and package fall back to the configured id and
            // "Sign=WXPay", and the other fields stay null when payInfo lacks them.
            req.appId = TextUtils.isEmpty(info.get("appid")) ? appId : info.get("appid");
            req.partnerId = info.get("partnerid");
            req.prepayId = info.get("prepayid");
            req.packageValue = TextUtils.isEmpty(info.get("package")) ? "Sign=WXPay" : info.get("package");
            req.nonceStr = info.get("noncestr");
            req.timeStamp = info.get("timestamp");
            req.sign = info.get("sign");
            // true only means the request reached the WeChat app. A succeeded event here means the
            // client was launched, not that the order was paid.
            if (api.sendReq(req)) {
                post(new PayEvent(true, order.getOrderNo(), ""));
            } else {
                post(new PayEvent(false, order.getOrderNo(), "微信支付调起失败"));
            }
        } catch (Exception e) {
            Log.e(TAG, "wechat pay failed", e);
            post(new PayEvent(false, order.getOrderNo(), "支付失败，请重试"));
        }
    }

    /**
     * WeChat's pay parameters travel in payInfo as a JSON object of strings.
     */
    private static Map<String, String> parsePayInfo(String payInfo) {
        // Null, empty or malformed payInfo, and the JSON literal "null", all end as an empty map.
        // For example, "[1]" makes Gson throw and gives an empty map.
        Map<String, String> map = null;
        try {
            if (!TextUtils.isEmpty(payInfo)) {
                map = new Gson().fromJson(payInfo, new TypeToken<Map<String, String>>() {
                }.getType());
            }
        } catch (RuntimeException ignored) {
            map = null;
        }
        return map == null ? new java.util.HashMap<String, String>() : map;
    }

    private static void post(PayEvent event) {
        EventBus.getDefault().post(event);
    }
}
