/*
 * Combines flags from the login config and shared preferences to decide whether payment is
 * required and whether related prompts are shown.
 */
package com.elnorex.phonelocation.help;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

public class FreeExpireHelp {

    public static boolean isNeedPay(){
        // True only when the server config sets ischarge and the stored cityFree value is false. A
        // missing cityFree counts as true, so with no stored value payment is never required.
        return CacheUtils.getLoginData().getConfigBoolean("ischarge",false)
                && !(boolean) SharePreferenceUtils.get("cityFree", true);
    }
    public static boolean isShowAddFriendDialog(){
        return CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip",false) || !isNeedPay();
    }
    public static boolean isFirstFree(){
        return CacheUtils.getLoginData().getConfigBoolean("firstFree",false);
    }
    /**
     * 取sp中的need_sms_verification_code
     */
    public static boolean isNeedVerificationCode(){

        return (boolean) SharePreferenceUtils.get("need_sms_verification_code",false);
    }

}
