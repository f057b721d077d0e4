/*
 * Runs SDK flows in order against a local server started from the stubs/server directory: sign-in
 * from a saved cookie, an event lookup and an update check. Each asynchronous step ends by setting
 * the shared done flag, and waitUntilDone blocks on that flag and then resets it, so the steps
 * never overlap. The server is stopped in a finally block, and the pay request is built only after
 * that.
 */
package example;

import android.content.Context;

import com.drareria.pay.wxpay.WXpayInfo;
import com.elnezo.account.BaseController;
import com.elnezo.account.floating.http.EventInfo;
import com.elnezo.account.floating.http.GetEventController;
import com.elnezo.account.model.Account;
import com.elnezo.update.UpdateUtils;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;
import stubserver.ServerSupport;

/**
 * The SDK parts at work against the stand-in server (stubs/server): sign-in with a saved cookie,
 * one event, one update check, and one WeChat pay request.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by each callback and cleared by waitUntilDone; one flag serves every step because the
     * steps run one at a time.
     */
    private boolean done;

    /** The SDK's own controllers extend BaseController; this one only signs in. */
    static class SigninController extends BaseController {
        /**
         * BaseController subclass, so signIn can call saveSigninCookie and then getUserInfo with
         * the automatic-login action.
         */
        void signIn(String cookie, SigninCallBack callBack, Context context) {
            saveSigninCookie(cookie, context);
            getUserInfo(ACTION_LOGIN_AUTO, callBack, context);
        }
    }

    private void waitUntilDone() throws Exception {
        ServerSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done;
            }
        });
        // Reset after each wait, so the next step cannot pass on the previous step's flag.
        done = false;
    }

    @Test
    public void run() throws Exception {
        SdkServer server = ServerSupport.start(new File("stubs/server"));
        try {
            new SigninController().signIn("I=7f3a9c21e0", new BaseController.SigninCallBack() {
                @Override
                public void callback(boolean success, String msg) {
                    // Reads the signed-in fields back through Account inside the callback, using
                    // the test's application context.
                    Account account = Account.getExistedInstance();
                    System.out.println("sign-in: " + success + " " + msg);
                    System.out.println("  user " + account.getUserInfo(Account.INFOKEY_USERNAME, ctx)
                            + ", id " + account.getUserInfo(Account.INFOKEY_USERID, ctx)
                            + ", coins " + account.getUserInfo(Account.INFOKEY_COINNUM, ctx)
                            + ", signed in " + account.isLocalAccountSignin(ctx));
                    done = true;
                }
            }, ctx);
            waitUntilDone();

            // Asks for the events of game key "10001"; eventInfo must not be null here, because
            // the callback dereferences it.
            new GetEventController().getEvent(ctx, "10001", new GetEventController.GetEventCallback() {
                @Override
                public void getResult(boolean isOk, String msg, EventInfo eventInfo) {
                    System.out.println("event: " + isOk + " " + msg + ": " + eventInfo.title + " - " + eventInfo.content);
                    done = true;
                }
            });
            waitUntilDone();

            // Reports whether a build newer than versionCode 1 exists for game key "10001".
            UpdateUtils.update(ctx, "10001", 1, new UpdateUtils.NeedUpdate() {
                @Override
                public void ifUpdate(boolean ifUpdate) {
                    System.out.println("update check for versionCode 1: newer build " + ifUpdate);
                    done = true;
                }
            });
            waitUntilDone();
        } finally {
            // Runs even when a wait or a request throws, so the server never outlives the test.
            ServerSupport.stop(server);
        }

        WXpayInfo pay = new WXpayInfo();
        pay.setAppid("wx8888888888888888");
        pay.setApp_key("appkey123");
        pay.setPartner("1900000109");
        pay.setNoncestr("5K8264ILTKCH16CQ");
        pay.setTimestamp(1412000000);
        pay.setPackage_str("bank_type=WX&fee=1");
        pay.setPartner_key("partnerkey456");
        pay.setApp_signature("sig789");
        // The prepay id becomes part of the signed request; WXpayInfoTest traces how the signature
        // is formed.
        PayReq req = pay.getPayReq("wx201410272009395522657a690389285100");
        System.out.println("pay request: " + pay.getInfo());
        System.out.println("  PayReq prepayId " + req.prepayId + ", package " + req.packageValue + ", sign " + req.sign);
    }
}
