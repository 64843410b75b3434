/*
 * Shows the membership purchase screen: it loads a product list, lets the user pick a product and
 * a payment method, validates a contact phone number and agreement consent, then starts payment
 * through PayInterface. Results come back as EventBus events: a product list fills the adapter, a
 * PayEvent starts polling the order status on a network thread, and a PayResultEvent shows the
 * final dialog. The polling loop and the main thread share the shouldLoading flag, which a
 * terminal order status clears. The EventBus registration in initView and the unregistration in
 * onDestroy bracket every subscriber callback.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.PayInterface;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.dialog.DialogVipAgreementConfirm;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支付界面
 */

public class PayActivity extends BaseActivity implements View.OnClickListener
        , IWXAPIEventHandler {

    private ProductAdapter productAdapter;
    private RecyclerView recyclerView;
    private Button payButton;
    private AppCompatCheckBox cbAliy;
    private AppCompatEditText etPhone;
    private AppCompatCheckBox cbWechat;
    private RelativeLayout wechatPayContainer;
    private RelativeLayout aliyPayContainer;
    private float payMoney;
    private TextView tvTips;
    private IWXAPI api;
    private CheckBox checkbox;
    private TextView tvProtocol;
    /**
     * Set true on the main thread before polling starts and cleared on the network thread when the
     * order reaches PAID, REFUNDED or CLOSED. AtomicBoolean makes each change visible to the other
     * thread.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(false);


    @Override
    protected int layoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        // Must happen before getRootVipList, or the product list event could arrive with no
        // subscriber registered.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("支付");
        recyclerView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        cbAliy = findViewById(R.id.cbAliy);
        etPhone = findViewById(R.id.etPhone);
        cbWechat = findViewById(R.id.cbWechat);
        wechatPayContainer = findViewById(R.id.wechatPayContainer);
        aliyPayContainer = findViewById(R.id.aliyPayContainer);


        tvTips = findViewById(R.id.tvTips);
        tvProtocol = findViewById(R.id.tvProtocol);
        checkbox = findViewById(R.id.checkbox);
        payButton.setOnClickListener(this);
        cbAliy.setOnClickListener(this);
        cbWechat.setOnClickListener(this);

        // The title passed here is one of the strings ProtocolActivity matches to choose which
        // agreement page to load.
        tvProtocol.setOnClickListener(view -> ProtocolActivity.startIntent(context, "会员服务协议"));

        tvTips.setVisibility(FreeExpireHelp.isShowAddFriendDialog() ? View.VISIBLE : View.GONE);

        initWechatPay();
        // Must run before getRootVipList, because VipBus dereferences productAdapter when the list
        // arrives.
        initRecyclerView();

        // An empty WeChat app id from the cached login config hides the WeChat option. The checked
        // states set in this block are then overwritten by the disableAlipay block below.
        if (TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("wxappId", ""))) {
            wechatPayContainer.setVisibility(View.GONE);
            cbAliy.setChecked(true);
            cbWechat.setChecked(false);
        } else {
            cbAliy.setChecked(false);
            cbWechat.setChecked(true);
            wechatPayContainer.setVisibility(View.VISIBLE);
        }

        boolean disableAlipay = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);

        // Decides the final default selection. Alipay disabled leaves WeChat checked, otherwise
        // Alipay is checked. For example, with a WeChat id present and disableAlipay false, Alipay
        // ends up checked even though WeChat was checked just above.
        if (disableAlipay) {
            aliyPayContainer.setVisibility(View.GONE);
            cbAliy.setChecked(false);
            cbWechat.setChecked(true);
        } else {
            aliyPayContainer.setVisibility(View.VISIBLE);
            cbAliy.setChecked(true);
            cbWechat.setChecked(false);
        }

        // When neither method is available, both boxes are cleared, so payVip stops at the "choose
        // a payment method" toast.
        if (TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("wxappId", "")) && disableAlipay) {
            cbAliy.setChecked(false);
            cbWechat.setChecked(false);
        }

        getRootVipList();
    }

    private void initWechatPay() {
        // Uses the same cached config key as initView. A missing key yields the empty-string
        // default.
        api = WXAPIFactory.createWXAPI(this, CacheUtils.getLoginData().getConfig("wxappId", ""));
        // Hands this activity's launch intent to the SDK, which reports through onReq and onResp;
        // both are empty here.
        api.handleIntent(getIntent(), this);
        api.registerApp(CacheUtils.getLoginData().getConfig("wxappId", ""));
    }


    private void initRecyclerView() {
        productAdapter = new ProductAdapter(this);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    private void getRootVipList() {
        // This progress indicator is hidden in VipBus once the list event arrives.
        showProgress();
        PayInterface.getProductList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void VipBus(List<ProductVO> productList) {
        if (productList != null && productList.size() > 0) {
            // The first product is marked selected before setDatas, so the list first renders with
            // it checked and payVip has a default product.
            productAdapter.setCheckedProduct(productList.get(0));
            productAdapter.getCheckedProduct().setChecked(true);
            setData(productList);
        } else {

            showGetDataFail();
        }
        hideProgress();
    }


    private void setData(List<ProductVO> productList) {

        if (productAdapter != null) {
            productAdapter.setDatas(productList);
        }

    }

    private void showGetDataFail() {

        // Stops the pay button from reacting to clicks while no products are loaded. Retry only
        // reloads the list.
        payButton.setClickable(false);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getRootVipList();
                    }
                })
                .create();
        // The dialog can still be closed with back, because it is cancelable, but not by tapping
        // outside it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // The two payment checkboxes act as a radio pair: the clicked one becomes checked and the
        // other is cleared, even if the clicked box was already checked.
        switch (v.getId()) {
            case R.id.pay_btn:
                payVip();
                break;
            case R.id.cbAliy:
                cbAliy.setChecked(true);
                cbWechat.setChecked(false);
                break;
            case R.id.cbWechat:
                cbWechat.setChecked(true);
                cbAliy.setChecked(false);
                break;
        }
    }

    /**
     * 支付会员
     */
    private void payVip() {
        // Checks run in order: network, phone number, agreement consent, payment method, product.
        // Each failure shows a message and returns, so no request is sent.
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppValidationMgr.isPhone(etPhone.getText().toString().trim())) {
            T.showShort(this, "请输入联系手机");
            // The red background stays until a later call gets past the agreement check and
            // restores the normal background.
            etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
            return;
        }
        if (!checkbox.isChecked()) {
            // Confirming the dialog ticks the consent box and calls payVip again, so every check
            // repeats from the start.
            new DialogVipAgreementConfirm(context)
                    .setOnConfirmClickListener(view -> {
                        checkbox.setChecked(true);
                        payVip();
                    })
                    .show();
            return;
        }




        etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_bg));
        if (!cbAliy.isChecked() && !cbWechat.isChecked()) {
            Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }
        // The guard above ensures at least one box is checked. A checked Alipay box wins;
        // otherwise WeChat is used.
        PayTypeEnum payType = cbAliy.isChecked() ? PayTypeEnum.ALIPAY_APP : PayTypeEnum.WXPAY_APP;
        if (productAdapter != null && productAdapter.getCheckedProduct() != null) {

            PayInterface.pay(this,productAdapter.getCheckedProduct(),payType,etPhone.getText().toString().trim());

        } else {
            Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroy() {
        // Clears the activity held by the PayDao singleton before destruction, so it does not keep
        // referring to this screen.
        PayDao.getInstance().setActivity(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (api != null) {
            api.unregisterApp();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    /**
     * Not cancelable, so the user must press OK. OK returns RESULT_OK to the caller and closes the
     * screen for both success and failure messages.
     */
    private void showPayResultDialog(String title, String msg) {
        new AlertDialog.Builder(PayActivity.this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                })
                .show();
    }




    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent payEvent) {
        if (payEvent.isSucceed()) {
            String orderNo = payEvent.getOrderNo();
            getOrderStatus(orderNo);
        } else {
            Toast.makeText(context, payEvent.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent event) {
        hideProgress();
        if (event != null) {
            if (event.isSuccess()) {
                showPayResultDialog("提示", "开通成功");
            } else {
                showPayResultDialog("提示", event.getResult());
            }
        } else {
            showPayResultDialog("提示", "数据同步失败，请重新登录或联系客服");
        }
    }


    /**
     * Polls the order status until a terminal state is reached, then posts a PayResultEvent that
     * payResultEvent shows on the main thread.
     */
    private void getOrderStatus(String orderNo) {
        showProgress(false);
        shouldLoading.set(true);
        // The service calls below block, so the loop runs on the network IO executor rather than
        // the main thread.
        AppExecutors.runNetworkIO(() -> {
            CommonApiService service = HttpUtils.getInstance().getService(CommonApiService.class);
            while (shouldLoading.get()) {
                DataResponse<OrderVO> orderVODataResponse
                        = service.orderStatus(new OrderStatusDto(orderNo));
                // Only successful responses are examined. An unsuccessful one leaves shouldLoading
                // set, so the next iteration queries again at once.
                if (orderVODataResponse.success()) {

                    switch (orderVODataResponse.getData().getPayStatus()) {

                        case PENDING: {
                            try {
                                // PENDING waits 3000 ms before the next query, which is about one
                                // request every three seconds. An interrupt is only printed and
                                // polling continues.
                                Thread.sleep(3000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case PAID: {
                            shouldLoading.set(false);
                            // After payment, the user features are fetched again and stored in the
                            // cached login data, so later reads of CacheUtils see the new
                            // membership.
                            DataResponse<List<UserFeatureVO>> userFeaturesResponse
                                    = service.userFeatures(new BaseDto());
                            if (userFeaturesResponse.success()) {
                                List<UserFeatureVO> resultData = userFeaturesResponse.getData();
                                LoginVO loginData = CacheUtils.getLoginData();
                                loginData.setUserFeatures(resultData);
                                CacheUtils.setLoginData(loginData);
                                PayResultEvent payResultEvent = new PayResultEvent();
                                payResultEvent.setSuccess(true);
                                EventBus.getDefault().post(payResultEvent);
                            } else {
                                PayResultEvent payResultEvent = new PayResultEvent();
                                payResultEvent.setSuccess(false);
                                // Payment succeeded but the feature refresh failed, so a failure
                                // event is posted with a message asking the user to restart.
                                payResultEvent.setResult("支付成功,获取信息出错,请重启软件");
                                EventBus.getDefault().post(payResultEvent);
                            }

                            break;
                        }
                        // REFUNDED and CLOSED both stop polling and post a failure result carrying
                        // a status message.
                        case REFUNDED: {
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                            break;
                        }
                        case CLOSED: {
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                            break;
                        }
                    }

                }

            }
        });

    }
}
