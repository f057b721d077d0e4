/*
 * Read access to pay parameters; getPayReq turns them plus a prepay id into the SDK's PayReq.
 */
package com.drareria.pay.wxpay;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付请求参数
 */
public interface WXpayInfoIface {

	String getInfo();

	String getAppid();

	String getApp_secret();

	String getApp_key();

	String getPartner_key();

	String getPartner();

	PayReq getPayReq(String prepayId);
}
