/*
 * Signs a user in or registers them through one network request and stores the profile that comes
 * back. getUserInfo encodes SDK info for the saved game id and sends it with an action code and
 * the stored sign-in cookie through SigninProxy. On a successful reply it sets the registration
 * type and saves each profile field through an Account subclass. It then records the sign-in state
 * and passes the result and a message to the caller's SigninCallBack. The cookie helpers keep one
 * string under "signincookie" in the default shared preferences.
 */
package com.elnezo.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elnezo.account.floating.EventDialogManager;
import com.elnezo.account.floating.utils.PreferebceManager;
import com.elnezo.account.model.Account;
import com.elnezo.account.model.UserInfoCallResult;
import com.elnezo.http.DataUtils;
import com.elnezo.http.HttpCallback;
import com.elnezo.http.NetUtils;
import com.elnezo.http.ResponseCluster;
import com.elnezo.http.SigninProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ACTION_ constants are the string codes passed to getUserInfo as its type; the server
 * receives them as they are, except that QQ is remapped.
 */
public class BaseController {
    /**
     * 注册
     */
    public static final String ACTION_REGISTER = "1";

    /**
     * 登录
     */
    public static final String ACTION_LOGIN = "2";

    /**
     * 自动登录
     */
    public static final String ACTION_LOGIN_AUTO = "3";

    /**
     * QQ登录
     */
    public static final String ACTION_LOGIN_QQ = "4";

    /**
     * 保存登录成功后返回的用户信息
     *
     * @param result
     */
    protected void saveSuccessResuet(UserInfoCallResult result, Context context) {
        // Each field goes under its own key, so the keys matter rather than the call order.
        // Empty regType is skipped so a value stored earlier is kept.
        AccountSignInProxy proxy = new AccountSignInProxy();
        proxy.setUserInfoProxy(Account.INFOKEY_USERNAME, result.userInfo.uName, context);
        proxy.setUserInfoProxy(Account.INFOKEY_USERID, result.userInfo.uId, context);
        proxy.setUserInfoProxy(Account.INFOKEY_PASSID, result.userInfo.passid, context);
        proxy.setUserInfoProxy(Account.INFOKEY_AVARTARURL, result.userInfo.avatarURL, context);
        if (!TextUtils.isEmpty(result.userInfo.regType)) {
            proxy.setUserInfoProxy(Account.INFOKEY_REGTYPE, result.userInfo.regType, context);
        }
        // HASPHONE is "0" when the phone is empty or "0", otherwise "1".
        proxy.setUserInfoProxy(Account.INFOKEY_HASPHONE,
                (TextUtils.isEmpty(result.userInfo.phone) || "0".equals(result.userInfo.phone)) ? "0" : "1", context);
        proxy.setUserInfoProxy(Account.INFOKEY_PHONENUMBER, result.userInfo.phone, context);
        proxy.saveSigninedUsernameProxy(result.userInfo.uName, context);
        // Appending an empty string turns coinNum and isRealName into text, because stored user
        // info values are strings.
        proxy.setUserInfoProxy(Account.INFOKEY_COINNUM, result.userInfo.coinNum + "", context);
        proxy.setUserInfoProxy(Account.INFOKEY_ISREALNAME, result.userInfo.isRealName + "", context);
        // eventContent goes into a static field, so every EventDialogManager user sees the latest
        // sign-in's content until the next success replaces it.
        EventDialogManager.eventContent = result.eventContent;
    }

    /**
     * 修改用户登录状态
     *
     * @param status
     * @param context
     */
    protected void changeSigninStatus(boolean status, Context context) {
        // A new proxy is built on each call; it holds no state of its own and only forwards to
        // Account's setters.
        AccountSignInProxy proxy = new AccountSignInProxy();
        // SIGNIN holds the sign-in state as "1" or "0".
        proxy.setUserInfoProxy(Account.INFOKEY_SIGNIN, status ? "1" : "0", context);

    }

    /**
     * 保存cookie
     *
     * @param cookie
     */
    public void saveSigninCookie(String cookie, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes to disk synchronously before returning, so a read right afterwards sees
        // the new cookie.
        prefs.edit().putString("signincookie", cookie).commit();
    }

    /**
     * 获取保存的cookie
     *
     * @param context
     * @return
     */
    public String getSigninCookie(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when no cookie has been saved.
        return prefs.getString("signincookie", "");
    }

    /**
     * 获取登录用户信息，type=获取类型，callBack=获取信息后的回调
     *
     * @param type
     * @param callBack
     */
    protected void getUserInfo(String type, SigninCallBack callBack, Context context) {
        // The sign-in cookie is passed through unchanged as the third argument of the request.
        String signinreg = Account.getExistedInstance().getUserInfo(Account.INFOKEY_SIGNINCOOKIE, context);

        // data stays null if building the JSON fails; the request is then skipped, and neither the
        // sign-in status nor the callback is touched.
        String data = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("sdkInfo", DataUtils.getSDKInfo(new PreferebceManager(context).getGameId(), context));
            // The JSON text is passed through DataUtils.strCode before it becomes the request
            // payload.
            data = DataUtils.strCode(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SigninProxy proxy = new SigninProxy();
        if (!TextUtils.isEmpty(data)) {
            // A QQ request ("4") goes out as a plain login ("2"), but the callback still checks
            // the original type. For example, type "4" sends "2" and then stores regType "1".
            proxy.getUserInfo(data, type.equals(BaseController.ACTION_LOGIN_QQ) ? BaseController.ACTION_LOGIN : type, signinreg,
                    new HttpCallback() {
                        @Override
                        public void callback(int what, ResponseCluster response) {
                            boolean signinResult = false;
                            // This default message is kept only when the response code is not a
                            // success; any non-null result replaces it with the server's msg, even
                            // on failure.
                            String errorMsg = "网络连接失败，请重试";
                            if (NetUtils.isSuccessResponseCode(what)) {
                                UserInfoCallResult result = (UserInfoCallResult) response;
                                if (result != null && result.isOk()) {
                                    signinResult = true;
                                    // QQ登录记为第三方注册类型，普通登录和注册记为普通类型
                                    if (type.equals(BaseController.ACTION_LOGIN_QQ)) {
                                        result.userInfo.regType = "1";
                                    }
                                    // Auto login ("3") matches neither branch, so regType stays as
                                    // the server sent it. If that value is empty, the saved
                                    // regType is left unchanged.
                                    if (type.equals(BaseController.ACTION_LOGIN) || type.equals(BaseController.ACTION_REGISTER)) {
                                        result.userInfo.regType = "0";
                                    }
                                    saveSuccessResuet(result, context);
                                }
                                if (result != null) {
                                    errorMsg = result.msg;
                                }
                            }

                            // This runs on every response path, so any failed or unreadable reply
                            // stores the signed-out state.
                            changeSigninStatus(signinResult, context);

                            if (callBack != null) {
                                signInCallBack(callBack, errorMsg, signinResult);
                            }
                        }
                    }, context, UserInfoCallResult.class);
        }
    }

    /**
     * Does nothing when callBack is null; otherwise it hands over the outcome and message
     * unchanged.
     */
    protected void signInCallBack(SigninCallBack callBack, String errorMsg, boolean signinResult) {
        if (callBack != null) {
            callBack.callback(signinResult, errorMsg);
        }
    }

    public interface SigninCallBack {
        /**
         * 用户登录完成
         *
         * @param success
         * @param msg     提示信息
         */
        public void callback(boolean success, String msg);
    }

    /**
     * An inner class that extends Account so BaseController can reach setUserInfo and
     * saveSigninedUsername through super calls.
     */
    class AccountSignInProxy extends Account {

        public void setUserInfoProxy(int name, String value, Context context) {
            super.setUserInfo(name, value, context);

        }

        public void saveSigninedUsernameProxy(String username, Context context) {
            super.saveSigninedUsername(username, context);
        }

    }
}
