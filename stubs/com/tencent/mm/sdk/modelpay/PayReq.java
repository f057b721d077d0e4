// Stand-in for the payment SDK's request object (com.tencent.mm.sdk.modelpay.PayReq); the served
// SDK moved to another package. A plain holder of the fields a pay request carries.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public Options options;

	public static class Options {
		public String callbackClassName;
		public int callbackFlags;
	}
}
