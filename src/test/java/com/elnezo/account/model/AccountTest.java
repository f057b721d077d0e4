/*
 * Checks the state Account keeps locally, using a freshly made Account: the list of previous
 * usernames, the flags behind isLocalAccountSignin, hasPhone, isQQUser and isRealName, and what
 * signOut clears. It then checks how SigninCallResult and GiftCallResult fill themselves from JSON
 * answers, including answers with a required part missing.
 */
package com.elnezo.account.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnezo.account.floating.http.GiftCallResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void localAccountRules() {
        Account account = new Account();
        // Trace of the list: a; b,a; c,b,a; the repeated b moves to the front as b,c,a; qq用户77 is
        // skipped; d pushes a out, leaving d,b,c.
        for (String name : new String[] {"a", "b", "c", "b", "qq用户77", "d"}) {
            account.saveSigninedUsername(name, ctx);
        }
        // at most three, newest first, no duplicates, QQ names left out
        assertArrayEquals(new String[] {"d", "b", "c"}, account.getPreUsers(ctx));

        // Setting each key to 1 turns its matching check true.
        account.setUserInfo(Account.INFOKEY_SIGNIN, "1", ctx);
        account.setUserInfo(Account.INFOKEY_HASPHONE, "1", ctx);
        account.setUserInfo(Account.INFOKEY_REGTYPE, "1", ctx);
        account.setUserInfo(Account.INFOKEY_ISREALNAME, "1", ctx);
        assertTrue(account.isLocalAccountSignin(ctx) && account.hasPhone(ctx));
        assertTrue(account.isQQUser(ctx) && account.isRealName(ctx));

        // signOut resets all four flags but keeps the previous-user list untouched.
        account.signOut(ctx);
        assertFalse(account.isLocalAccountSignin(ctx) || account.hasPhone(ctx));
        assertFalse(account.isQQUser(ctx) || account.isRealName(ctx));
        assertArrayEquals(new String[] {"d", "b", "c"}, account.getPreUsers(ctx));
    }

    @Test
    public void resultsParseTheServersAnswers() throws Exception {
        SigninCallResult signin = new SigninCallResult();
        signin.fill("{\"code\":200,\"msg\":\"ok\",\"data\":{\"I\":\"7f3a9c21e0\"}}");
        assertEquals("I=7f3a9c21e0", signin.signinCookie);
        signin = new SigninCallResult();
        // An answer without the data object makes fill report code 404 and the parse-error
        // message, although the server sent 200.
        signin.fill("{\"code\":200,\"msg\":\"ok\"}");
        assertEquals(404, signin.code);
        assertEquals("返回解析出错", signin.msg);
        assertNull(signin.signinCookie);

        GiftCallResult gifts = new GiftCallResult();
        // The second gift has only an id and is still counted as an entry.
        gifts.fill("{\"code\":0,\"info\":[{\"id\":\"g1\",\"name\":\"新手礼包\",\"code\":\"X9\"},{\"id\":\"g2\"}]}");
        assertEquals(2, gifts.infos.size());
        assertEquals("新手礼包", gifts.infos.get(0).name);
        assertEquals("X9", gifts.infos.get(0).code);
        gifts = new GiftCallResult();
        // Without an info array the code becomes -1, although the answer carried 0.
        gifts.fill("{\"code\":0}");
        assertEquals(-1, gifts.code);
    }
}
