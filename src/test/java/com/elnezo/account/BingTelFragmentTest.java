/*
 * Checks the phone-binding prompt that BingTelFragment shows inside a bare host activity. It
 * checks which tip text the prompt picks. For an account whose reg type is 1, it also checks that
 * tapping the bind link finishes the open FloatingActivity and starts a new one for the bindPhone
 * screen. Each test builds the host and sets any account state first, then attaches the fragment
 * through showPrompt and reads its views by resource name.
 */
package com.elnezo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnezo.account.floating.FloatingActivity;
import com.elnezo.account.model.Account;
import com.elnezo.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BingTelFragmentTest {

	private static View showPrompt(Activity host) {
		host.getFragmentManager().beginTransaction().add(android.R.id.content, BingTelFragment.newInstance()).commit();
		// Runs the commit at once, so the fragment's views already exist when findViewById looks
		// for them on the next line.
		host.getFragmentManager().executePendingTransactions();
		return host.findViewById(android.R.id.content);
	}

	/**
	 * Resource ids are looked up by name through Utils.getId, so the tests need no generated R
	 * fields for these views.
	 */
	private static TextView view(View root, String id) {
		return (TextView) root.findViewById(Utils.getId(root.getContext(), id));
	}

	@Test
	public void ordinaryAccountGetsThePlainTip() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		View prompt = showPrompt(host);
		assertEquals(host.getString(Utils.getString(host, "please_goto_bind_tel")),
				view(prompt, "bindphone_tip1").getText().toString());
		assertEquals(View.GONE, view(prompt, "bindphone_tip2").getVisibility());
	}

	@Test
	public void qqAccountGetsTheHtmlTipAndTapOpensTheBindScreen() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The reg type is written to the shared Account before showPrompt, so the prompt built
		// afterwards sees it.
		Account.getExistedInstance().setUserInfo(Account.INFOKEY_REGTYPE, "1", host);
		// A live FloatingActivity has to exist for the tap below to have something to finish.
		Activity floating = Robolectric.buildActivity(FloatingActivity.class).setup().get();
		View prompt = showPrompt(host);
		String tip = view(prompt, "bindphone_tip1").getText().toString();
		// The tip carries the account wording but no raw font tag, so the markup was rendered
		// rather than shown as text.
		assertTrue(tip.contains("QQ账号") && !tip.contains("<font"));
		assertEquals(View.VISIBLE, view(prompt, "bindphone_tip2").getVisibility());

		view(prompt, "tv_goto_bind").performClick();
		assertTrue(floating.isFinishing());
		// The bind screen is started from the host activity, so the host's shadow records the
		// intent.
		Intent bind = shadowOf(host).getNextStartedActivity();
		assertEquals(FloatingActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("bindPhone", bind.getStringExtra("type"));
	}
}
