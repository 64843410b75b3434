/*
 * Shows the user's friends page by page, adds friends and asks a friend for their location. List,
 * add-friend and location requests go out through FriendInterface and LocationInterface, and the
 * Subscribe methods on the main thread handle the matching replies. pageIndex and loadType are
 * shared between the request side and friendEventBus: a refresh resets to page 0 and replaces the
 * list, while load-more advances the page and appends. Adding runs from the button through a tip,
 * openAddFriendDialog (possibly via payment), onAdd validation and finally the requestFriend
 * handler, which works on the same addFriendDialog field. A phone number passed to startIntent
 * opens the add dialog once, after the first list reply.
 */
package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestLocationEvent;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.dialog.addFriendDialog;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.FriendTipUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 好友列表
 *
 */

public class FriendFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, addFriendDialog.AddListener {
    /**
     * Matched in onActivityResult so that a completed payment reopens the add dialog.
     */
    private static final int REQUEST_PAY = 2001;
    private RecyclerView recycler;
    private LinearLayout ll_add_friend;
    private FriendAdapter adapter;
    private SmartRefreshLayout swipeToLoadLayout;
    /**
     * Zero-based; friendEventBus compares it against getTotalPages() - 1.
     */
    private int pageIndex = 0;
    private int refresh = 0;
    private int loadMore = 1;
    /**
     * Read by friendEventBus to choose between replacing and appending the list.
     */
    private int loadType = refresh;
    /**
     * Ensures the startup phone number opens the add dialog only on the first list reply.
     */
    private boolean isFirstLoad = true;
    /**
     * Null until openAddFriendDialog runs; onAdd and requestFriend act on the most recently opened
     * dialog.
     */
    private addFriendDialog addFriendDialog;
    private String phoneNumber;
    private LinearLayout addContainer;

    /**
     * The number goes into the arguments and initData copies it back into phoneNumber.
     */
    public static FriendFragment startIntent(String phoneNumber) {
        FriendFragment fragment = new FriendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        // Registered here and unregistered in onDestroyView, so a recreated view registers again.
        // The Subscribe handlers below receive the responses to requests made by this fragment.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        initView(view);
        // phoneNumber has to be read before the first list reply reaches friendEventBus.
        initData();
        getData();


        return view;
    }

    private void initData() {
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phoneNumber");
        }
    }

    public void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        ll_add_friend = view.findViewById(R.id.ll_add_friend);
        addContainer = view.findViewById(R.id.addContainer);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        adapter = new FriendAdapter(context);
        adapter.setOnItemListener(new FriendAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position) {
                // The row's user name is first checked for sharing, and the request dialog appears
                // only if sharing is on.
                String friendUserName = adapter.getDatas().get(position).getUserName();
                requestGetShareApi(friendUserName, () -> showRequestLocationDialog(friendUserName));
            }
        });
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        ll_add_friend.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    /**
     * The blocking network call runs on a new thread, and every view and dialog update happens
     * back on the UI thread. A null reply shows a retry toast, a failed one shows the server
     * message, true runs the callback, and false explains that the friend has turned sharing off.
     */
    private void requestGetShareApi(String username, AllowGetLocation allowGetLocation) {
        showProgress();
        new Thread(()-> {
            DataResponse<Boolean> booleanDataResponse = HttpUtils.getInstance().getService(CommonApiService.class).isUserLocationShared(new IsUserLocationSharedDto(username));
            runOnUiThread(() -> {
                hideProgress();
                if (booleanDataResponse == null) {
                    T.show(context, "请求失败，请重试");
                } else if(!booleanDataResponse.success()) {
                    T.show(context, booleanDataResponse.getMessage());
                }  else if(booleanDataResponse.getData()){
                   allowGetLocation.allow();
                }   else {
                    new DialogTextViewBuilder.Builder(context, "无法查询数据", "该好友关闭了开放位置，所以您无法查看该好友的位置信息", "知道了")
                            .build(false);
                }
            });
        }).start();
    }


    /**
     * Asynchronous: the reply arrives in friendEventBus, which hides the progress shown here.
     */
    private void getData() {
        showProgress();
        FriendInterface.friendList(new FriendListDto().setPageIndex(pageIndex));
    }

    /**
     * Paging is reset before fetching so the reply replaces the list instead of appending to it.
     */
    public void refresh() {
        loadType = refresh;
        pageIndex = 0;
        getData();
    }

    /**
     * 提示请求位置
     *
     */

    private void showRequestLocationDialog(String userName) {
        new AddTipsDialog(context)
                .setDesMessage("查看好友位置需征求对方同意才能查看，是否发送请求信息")
                .setOkButtonText("发送")
                .setCancelButtonText("取消")
                .setOnClickListener(new AddTipsDialog.OnClickListener() {
                    @Override
                    public void onOk() {
                        // The outcome of this request is shown by requestLocationEvent.
                        LocationInterface.requestGetLocation(userName, 0);

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        loadType = loadMore;
        // The page advances before the request, so after page 0 the next call asks for page 1.
        pageIndex++;
        getData();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.ll_add_friend) {
            // An empty string means no prefill, because setPhoneNumberShow ignores empty input.
            FriendTipUtil.addFriendDialogTipListener(context, () -> openAddFriendDialog(""));

        }
    }

    /**
     * The dialog opens straight away when payment is not needed. When it is needed, the dialog
     * opens only if the LOCATION feature is usable, or if the free first add applies and the list
     * is empty. Otherwise PayActivity starts, and a RESULT_OK reply leads back here with "".
     */
    private void openAddFriendDialog(String phoneNumber) {
        if (FreeExpireHelp.isNeedPay()) {
            if (CacheUtils.canUse(FeatureEnum.LOCATION)) {
                addFriendDialog = new addFriendDialog(getActivity())
                        .setListener(this).setPhoneNumberShow(phoneNumber);
                addFriendDialog.show();
                return;
            }
            if (FreeExpireHelp.isFirstFree() && adapter.getItemCount() == 0) {
                addFriendDialog = new addFriendDialog(getActivity())
                        .setListener(this).setPhoneNumberShow(phoneNumber);
                addFriendDialog.show();
                return;
            }
            Intent intent = new Intent(context, PayActivity.class);
            startActivityForResult(intent, REQUEST_PAY);
            return;
        }
        addFriendDialog = new addFriendDialog(getActivity())
                .setListener(this).setPhoneNumberShow(phoneNumber);
        addFriendDialog.show();
    }

    @Override
    public void onAdd(String name, String phone) {
        // Clears the hint left over from an earlier attempt before checking the input again.
        addFriendDialog.setHintShow(false);
        if (!AppValidationMgr.isPhone(phone)) {
            T.showShort(getActivity(), getString(R.string.username_only_input_phone_number));
            return;
        }
        String myUserName = CacheUtils.getLoginData().getUserName();
        // A user cannot add their own login name as a friend.
        if (phone.equals(myUserName)) {
            T.showShort(getActivity(), "不能添加自己为好友");
            return;
        }
        // The reply is handled by requestFriend below.
        FriendInterface.requestFriend(new RequestFriendDto().setOtherUserName(phone).setFriendRemark(name));

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestLocationEvent(RequestLocationEvent event) {
        if (event.success()) {
            Toast.makeText(context, "已发送请求", Toast.LENGTH_SHORT).show();
        } else {
            T.show(context, event.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse response) {
        // Code 101 is handled on its own: the hint is shown inside the add dialog, a tips dialog
        // opens, and the add dialog stays open. This handler relies on addFriendDialog having been
        // opened earlier.
        if (response.getCode() == 101) {
            addFriendDialog.setHintShow(true);
            NotInstallTipsDialog notInstallTipsDialog = new NotInstallTipsDialog(context);
            notInstallTipsDialog.show();
            return;
        }else {
            addFriendDialog.setHintShow(false);
        }
        Toast.makeText(context, response.success() ? "发送请求成功，请稍后刷新好友列表" : response.getMessage(), Toast.LENGTH_LONG).show();
        // Only success closes the dialog; on failure it stays open so the input can be corrected.
        if (response.success()) {
            addFriendDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        // Any RequestFriendEvent reloads the list from page 0.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> list) {
        hideProgress();
        if (list != null) {
            // With 3 total pages, load-more stays enabled after pages 0 and 1 and is turned off
            // after page 2.
            swipeToLoadLayout.setEnableLoadMore(pageIndex < list.getTotalPages() - 1);
            if (loadType == refresh) {
                adapter.setDatas(list.getContent());
                swipeToLoadLayout.finishRefresh();
            } else {
                // Appends in place and notifies only the new range: 10 old rows plus 5 new ones
                // notify from position 10 with a count of 5.
                int size = adapter.getDatas().size();
                adapter.getDatas().addAll(list.getContent());
                int newSize = adapter.getDatas().size();
                adapter.notifyItemRangeInserted(size, newSize - size);
                swipeToLoadLayout.finishLoadMore();
            }
            // Shows the empty-state container only when no friends are loaded.
            addContainer.setVisibility( adapter.getItemCount() ==0? View.VISIBLE: View.GONE);
        }
        // Runs even when the list is null, and only once because the flag is cleared below.
        if (isFirstLoad && !TextUtils.isEmpty(phoneNumber)) {
            openAddFriendDialog(phoneNumber);
        }
        isFirstLoad = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK) {
            // Reopens the add dialog with no prefill after a successful payment.
            openAddFriendDialog("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a destroyed view stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Run by requestGetShareApi only when the server reports that the friend shares their
     * location.
     */
    interface AllowGetLocation {
        void allow();
    }
}
