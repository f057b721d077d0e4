/*
 * Drives sign-in through a bare BaseController against a server started from stubs/server for each
 * test, then checks what the shared Account holds afterwards. signIn saves a cookie and asks for
 * the user's info with a given sign-in action. It then blocks until the callback has filled
 * success and message. The Account singleton and EventDialogManager's static field are read
 * directly, so each assertion sees whatever the latest sign-in wrote there.
 */
package com.elnezo.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnezo.account.floating.EventDialogManager;
import com.elnezo.account.model.Account;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;
import stubserver.ServerSupport;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {
    private static final String USER_COOKIE = "I=7f3a9c21e0";
    private static final String QQ_COOKIE = "I=5b8e0d44c1";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Account account = Account.getExistedInstance();
    // the SDK's controllers extend BaseController
    private final BaseController controller = new BaseController() {
    };
    private SdkServer server;
    /**
     * Null means the callback has not run yet; signIn polls on exactly that.
     */
    private Boolean success;
    private String message;
    /**
     * Taken inside the callback, so it proves the account was already marked signed in by the time
     * the caller was told.
     */
    private boolean signedInAtCallback;

    @Before
    public void startServer() throws Exception {
        server = ServerSupport.start(new File("stubs/server"));
    }

    @After
    public void stopServer() {
        ServerSupport.stop(server);
    }

    private void signIn(String cookie, String type) throws Exception {
        controller.saveSigninCookie(cookie, ctx);
        // Cleared before the request, otherwise the wait below would end at once on the result of
        // an earlier sign-in in the same test.
        success = null;
        controller.getUserInfo(type, new BaseController.SigninCallBack() {
            @Override
            public void callback(boolean ok, String msg) {
                success = ok;
                message = msg;
                signedInAtCallback = account.isLocalAccountSignin(ctx);
            }
        }, ctx);
        ServerSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return success != null;
            }
        });
    }

    @Test
    public void savedCookieSignsTheUserIn() throws Exception {
        signIn(USER_COOKIE, BaseController.ACTION_LOGIN_AUTO);
        assertTrue(success);
        assertEquals("登录成功", message);
        assertTrue(signedInAtCallback);
        assertEquals("lixiaoyao", account.getUserInfo(Account.INFOKEY_USERNAME, ctx));
        assertEquals("100231", account.getUserInfo(Account.INFOKEY_USERID, ctx));
        assertEquals("p100231", account.getUserInfo(Account.INFOKEY_PASSID, ctx));
        assertEquals("http://img.example/files/avatar.png", account.getUserInfo(Account.INFOKEY_AVARTARURL, ctx));
        assertEquals("13800138000", account.getUserInfo(Account.INFOKEY_PHONENUMBER, ctx));
        assertTrue(account.hasPhone(ctx));
        assertEquals("2", account.getUserInfo(Account.INFOKEY_REGTYPE, ctx));
        assertEquals("120", account.getUserInfo(Account.INFOKEY_COINNUM, ctx));
        assertTrue(account.isRealName(ctx));
        // The signed-in name becomes the only entry in the previous-users list.
        assertArrayEquals(new String[] {"lixiaoyao"}, account.getPreUsers(ctx));
        assertEquals("元旦登录送元宝", EventDialogManager.eventContent);
    }

    @Test
    public void regTypeFollowsTheWayOfSignIn() throws Exception {
        // Signing in through the QQ action records no previous user, so getPreUsers returns null
        // rather than an empty array.
        signIn(QQ_COOKIE, BaseController.ACTION_LOGIN_QQ);
        assertTrue(success);
        assertTrue(account.isQQUser(ctx));
        assertFalse(account.hasPhone(ctx));
        assertEquals(null, account.getPreUsers(ctx));

        signIn(USER_COOKIE, BaseController.ACTION_LOGIN);
        // The same cookie left 2 under ACTION_LOGIN_AUTO in the test above and leaves 0 under
        // ACTION_LOGIN, so the stored value depends on the action passed.
        assertEquals("0", account.getUserInfo(Account.INFOKEY_REGTYPE, ctx));
    }

    @Test
    public void refusedCookieOrNoServerFails() throws Exception {
        // A cookie the server does not accept fails and leaves the signin flag at 0.
        signIn("I=unknown", BaseController.ACTION_LOGIN_AUTO);
        assertFalse(success);
        assertEquals("登录已失效，请重新登录", message);
        assertEquals("0", account.getUserInfo(Account.INFOKEY_SIGNIN, ctx));

        // With the server stopped, the request fails at the network and the account stays signed
        // out.
        server.stop();
        signIn(USER_COOKIE, BaseController.ACTION_LOGIN_AUTO);
        assertFalse(success);
        assertEquals("网络连接失败，请重试", message);
        assertFalse(account.isLocalAccountSignin(ctx));
        // Started again so the @After step has a running server to stop.
        server = ServerSupport.start(new File("stubs/server"));
    }
}
