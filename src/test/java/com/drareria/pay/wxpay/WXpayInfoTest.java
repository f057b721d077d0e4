/*
 * Checks the pay request built by WXpayInfo. The sign must be the SHA-1 of the parameters joined
 * in key order, and an empty partner key must leave the request without sign or options.
 */
package com.drareria.pay.wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXpayInfoTest {

	private static WXpayInfo filledInfo() {
		WXpayInfo info = new WXpayInfo();
		info.setAppid("wx8888888888888888");
		info.setApp_key("appkey123");
		info.setPartner("1900000109");
		info.setNoncestr("5K8264ILTKCH16CQ");
		info.setTimestamp(1412000000);
		info.setPackage_str("bank_type=WX&fee=1");
		info.setPartner_key("partnerkey456");
		info.setApp_signature("sig789");
		info.setTraceid("trace01");
		return info;
	}

	@Test
	public void payReqIsSignedWithSha1() throws Exception {
		WXpayInfo info = filledInfo();
		info.setCallbackClassName("com.example.PayCallback");
		PayReq req = info.getPayReq("wx201410272009395522657a690389285100");

		// Keys appear in alphabetical order, and the package value is prefixed with "Sign="; the
		// partner key and app signature are not part of the string.
		String signed = "appid=wx8888888888888888&appkey=appkey123&noncestr=5K8264ILTKCH16CQ"
				+ "&package=Sign=bank_type=WX&fee=1&partnerid=1900000109"
				+ "&prepayid=wx201410272009395522657a690389285100&timestamp=1412000000";
		StringBuilder expected = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(signed.getBytes("UTF-8"))) {
			// For a Byte argument, %02x prints the unsigned value, so no & 0xff is needed to match
			// PayUtils.
			expected.append(String.format("%02x", b));
		}
		assertEquals(expected.toString(), req.sign);
		assertEquals("wx8888888888888888", req.appId);
		assertEquals("1900000109", req.partnerId);
		assertEquals("1412000000", req.timeStamp);
		assertEquals("Sign=bank_type=WX&fee=1", req.packageValue);
		assertEquals("com.example.PayCallback", req.options.callbackClassName);

		// getInfo carries the raw package value without "Sign=", the timestamp as a number and
		// "sha1" as the sign method.
		JSONObject json = new JSONObject(info.getInfo());
		assertEquals("trace01", json.getString("traceid"));
		assertEquals("bank_type=WX&fee=1", json.getString("package"));
		assertEquals(1412000000, json.getInt("timestamp"));
		assertEquals("sha1", json.getString("sign_method"));
	}

	@Test
	public void missingFieldLeavesTheRequestUnsigned() {
		WXpayInfo info = filledInfo();
		// Blanking this one field is enough to expect an unsigned request with no options.
		info.setPartner_key("");
		PayReq req = info.getPayReq("wx2014");
		assertNull(req.sign);
		assertNull(req.options);
	}
}
