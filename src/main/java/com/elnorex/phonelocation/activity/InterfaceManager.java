package com.elnorex.phonelocation.activity;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.DeleteUserEvent;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestListEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestLocationEvent;
import com.elnorex.phonelocation.bean.eventbus.SendSMSEvent;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.LoginDto;
import com.elnorex.phonelocation.net.net.common.dto.PayDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterDto;
import com.elnorex.phonelocation.net.net.common.dto.ReplyGetLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestGetLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The screens' server requests. Every call returns at once: the request runs on a network thread
 * and its answer arrives as the EventBus event the screen subscribes to. A request without answer
 * is posted as the failure the screen already handles, never as null.
 */
public class InterfaceManager {

    private static final Type API_RESPONSE = ApiResponse.class;
    private static final Type LOGIN_RESPONSE = new TypeToken<DataResponse<LoginVO>>() {
    }.getType();
    private static final Type CONFIGS_RESPONSE = new TypeToken<DataResponse<Map<String, String>>>() {
    }.getType();
    private static final Type FRIEND_LIST_RESPONSE = new TypeToken<DataResponse<PagedList<UserVO>>>() {
    }.getType();
    private static final Type REQUEST_LIST_RESPONSE = new TypeToken<DataResponse<PagedList<JPushBean>>>() {
    }.getType();
    private static final Type HISTORY_RESPONSE = new TypeToken<DataResponse<List<LocationHistory>>>() {
    }.getType();
    private static final Type PRODUCT_LIST_RESPONSE = new TypeToken<DataResponse<List<ProductVO>>>() {
    }.getType();
    private static final Type ORDER_RESPONSE = new TypeToken<DataResponse<OrderVO>>() {
    }.getType();

    private static <T> T request(String name, Object dto, Type type) {
        return HttpUtils.getInstance().post(name, dto, type);
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /** The message of a failed answer, or the no-answer message. */
    private static String messageOf(ApiResponse response) {
        return response == null ? ApiResponse.MSG_NO_ANSWER : response.getMessage();
    }

    private static boolean ok(ApiResponse response) {
        return response != null && response.success();
    }

    /**
     * Logs in; on success stores the answer and the credentials, so the next launch logs in by
     * itself. The answer's configs are kept when the server sends none.
     */
    private static DataResponse<LoginVO> login(String userName, String password) {
        DataResponse<LoginVO> response = request("login", new LoginDto(userName, password), LOGIN_RESPONSE);
        if (ok(response) && response.getData() != null) {
            LoginVO loginVO = response.getData();
            if (loginVO.getConfigs() == null) {
                loginVO.setConfigs(CacheUtils.getLoginData().getConfigs());
            }
            CacheUtils.setLoginData(loginVO);
            CacheUtils.setUserNamePassword(userName, password);
        }
        return response;
    }

    /**
     * Splash screen. Both getConfig and Login end in an AutoLoginEvent.
     */
    public static class WelecomeInterface {

        public static void newDeviceUser() {
            AppExecutors.runNetworkIO(() -> request("newDeviceUser", new BaseDto(), API_RESPONSE));
        }

        /**
         * Without stored credentials: fetches the server's configs into the stored LoginVO.
         */
        public static void getConfig() {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<Map<String, String>> response = request("configs", new BaseDto(), CONFIGS_RESPONSE);
                if (ok(response) && response.getData() != null) {
                    LoginVO loginVO = CacheUtils.getLoginData();
                    loginVO.setConfigs(response.getData());
                    CacheUtils.setLoginData(loginVO);
                }
                post(new AutoLoginEvent(false));
            });
        }

        public static void Login(String userName, String password) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<LoginVO> response = login(userName, password);
                post(new AutoLoginEvent(ok(response) && response.getData() != null));
            });
        }
    }

    /**
     * Login screen and account deletion.
     */
    public static class LoginInterface {

        /**
         * Posts LoginResponseBean: head "0" on success, else the server's code and message.
         */
        public static void Login(String userName, String password) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<LoginVO> response = login(userName, password);
                if (ok(response) && response.getData() != null) {
                    post(new LoginResponseBean("0", response.getMessage()));
                } else if (response == null) {
                    post(new LoginResponseBean(String.valueOf(ApiResponse.CODE_NO_ANSWER), ApiResponse.MSG_NO_ANSWER));
                } else {
                    post(new LoginResponseBean(String.valueOf(response.success() ? 1 : response.getCode()),
                            response.success() ? "登录失败，请重试" : response.getMessage()));
                }
            });
        }

        /**
         * Deletes the logged-in account (password check on the server) and posts DeleteUserEvent.
         * Closing the screens and clearing the credentials is left to the dialog's listener.
         */
        public static void logoutAccount(String password) {
            AppExecutors.runNetworkIO(() -> {
                ApiResponse response = request("deleteUser", new DeleteUserDto(password), API_RESPONSE);
                post(new DeleteUserEvent(ok(response), messageOf(response)));
            });
        }
    }

    /**
     * Register screen.
     */
    public static class RegisterInterface {

        public static void getVerificationCode(SendSmsCodeDto dto) {
            AppExecutors.runNetworkIO(() -> {
                ApiResponse response = request("sendSmsCode", dto, API_RESPONSE);
                post(new SendSMSEvent(ok(response), messageOf(response)));
            });
        }

        public static void registerBySmsCode(String userName, String password, String smsCode) {
            register(new RegisterDto(userName, password, smsCode));
        }

        public static void loadRegister(String userName, String password) {
            register(new RegisterDto(userName, password, null));
        }

        private static void register(RegisterDto dto) {
            AppExecutors.runNetworkIO(() -> {
                ApiResponse response = request("register", dto, API_RESPONSE);
                if (response == null) {
                    post(new RegisterResponseBean(String.valueOf(ApiResponse.CODE_NO_ANSWER), ApiResponse.MSG_NO_ANSWER));
                } else {
                    post(new RegisterResponseBean(String.valueOf(response.getCode()), response.getMessage()));
                }
            });
        }
    }

    /**
     * Friends: lists, requests and their answers.
     */
    public static class FriendInterface {

        /** Accepts or refuses a friend request; nothing is posted. */
        public static void processRequest(ProcessRequestFriendDto dto) {
            AppExecutors.runNetworkIO(() -> request("processRequest", dto, API_RESPONSE));
        }

        /** One page of the friend requests waiting for me: posts RequestListEvent. */
        public static void requestList(FriendListDto dto) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<PagedList<JPushBean>> response = request("requestList", dto, REQUEST_LIST_RESPONSE);
                if (ok(response) && response.getData() != null) {
                    PagedList<JPushBean> page = response.getData();
                    post(new RequestListEvent(page.getContent(), page.getTotalPages(), true));
                } else {
                    post(new RequestListEvent(new ArrayList<>(), 0, false));
                }
            });
        }

        /** Posts ApiResponse: 0 not yet a friend, 101 no account, 102 already a friend. */
        public static void isNotFriend(RequestFriendDto dto) {
            AppExecutors.runNetworkIO(() -> {
                ApiResponse response = request("isNotFriend", dto, API_RESPONSE);
                post(response == null ? ApiResponse.noAnswer() : response);
            });
        }

        /** Posts PagedList&lt;UserVO&gt;; an empty page when the request fails. */
        public static void friendList(FriendListDto dto) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<PagedList<UserVO>> response = request("friendList", dto, FRIEND_LIST_RESPONSE);
                PagedList<UserVO> page = ok(response) ? response.getData() : null;
                if (page == null) {
                    page = PagedList.empty();
                }
                if (page.getContent() == null) {
                    page.setContent(new ArrayList<>());
                }
                post(page);
            });
        }

        /** Sends a friend request; posts ApiResponse (101 no account, 102 already a friend). */
        public static void requestFriend(RequestFriendDto dto) {
            AppExecutors.runNetworkIO(() -> {
                ApiResponse response = request("requestFriend", dto, API_RESPONSE);
                post(response == null ? ApiResponse.noAnswer() : response);
            });
        }
    }

    /**
     * A friend's track.
     */
    public static class HistoryInterface {

        /** Posts the day's points as a List&lt;LocationHistory&gt;; empty when none or on failure. */
        public static void history(QueryLocationHistoryDto dto) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<List<LocationHistory>> response = request("history", dto, HISTORY_RESPONSE);
                List<LocationHistory> list = new ArrayList<>();
                if (ok(response) && response.getData() != null) {
                    list.addAll(response.getData());
                }
                post(list);
            });
        }
    }

    /**
     * My position and location requests between friends.
     */
    public static class LocationInterface {

        /** Answers a friend's location request; nothing is posted. */
        public static void replyGetLocation(String friendUserName, int requestCode, boolean agree) {
            AppExecutors.runNetworkIO(() ->
                    request("replyGetLocation", new ReplyGetLocationDto(friendUserName, requestCode, agree), API_RESPONSE));
        }

        /** Asks a friend for their location; posts RequestLocationEvent. */
        public static void requestGetLocation(String userName, int requestCode) {
            AppExecutors.runNetworkIO(() -> {
                ApiResponse response = request("requestGetLocation", new RequestGetLocationDto(userName, requestCode), API_RESPONSE);
                if (response == null) {
                    post(new RequestLocationEvent(ApiResponse.CODE_NO_ANSWER, ApiResponse.MSG_NO_ANSWER));
                } else {
                    post(new RequestLocationEvent(response.getCode(), response.getMessage()));
                }
            });
        }

        /** Uploads my position; nothing is posted. */
        public static void addLocation(AddLocationDto dto) {
            AppExecutors.runNetworkIO(() -> request("addLocation", dto, API_RESPONSE));
        }

        /** The heartbeat; nothing is posted. */
        public static void updaeLocationTime(LastLocationDto dto) {
            AppExecutors.runNetworkIO(() -> request("updaeLocationTime", dto, API_RESPONSE));
        }
    }

    /**
     * VIP purchase.
     */
    public static class PayInterface {

        /** Posts the products as a List&lt;ProductVO&gt;; empty on failure. */
        public static void getProductList() {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<List<ProductVO>> response = request("productList", new BaseDto(), PRODUCT_LIST_RESPONSE);
                List<ProductVO> list = new ArrayList<>();
                if (ok(response) && response.getData() != null) {
                    list.addAll(response.getData());
                }
                post(list);
            });
        }

        /**
         * Creates the order on the server and hands it to the billing client (PayDao), which posts
         * PayEvent. A failed order posts PayEvent(false, null, message).
         */
        public static void pay(Activity activity, ProductVO product, PayTypeEnum payType, String contactPhone) {
            PayDao.getInstance().setActivity(activity);
            AppExecutors.runNetworkIO(() -> {
                DataResponse<OrderVO> response = request("pay", new PayDto(product.getId(), payType, contactPhone), ORDER_RESPONSE);
                if (ok(response) && response.getData() != null) {
                    PayDao.getInstance().pay(response.getData(), payType);
                } else {
                    post(new PayEvent(false, null, response != null && response.success() ? "下单失败，请重试" : messageOf(response)));
                }
            });
        }
    }
}
