/*
 * Holds the parameters of an app payment order and turns them into either a JSON description or a
 * signed PayReq for the payment SDK. Callers fill the fields through the setters first, then call
 * getPayReq with a prepay id. getPayReq copies the fields onto the request and lists them as
 * name/value pairs. getSign joins those pairs and hashes them with PayUtils.sha1, but only when
 * checkParams finds every required field set, so all setters must run before the request is built.
 */
package com.drareria.pay.wxpay;

import android.text.TextUtils;

import com.drareria.pay.utils.PayUtils;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WXpayInfo implements WXpayInfoIface {

	private final String bank_type = "WX";
	private final String fee_type = "1";
	private final String input_charset = "UTF-8";

	private String appid;
	private String traceid;
	private String noncestr;
	private int timestamp;
	private String app_signature;
	private String sign_method = "sha1";
	private String app_key;
	private String app_secret;
	private String package_str;
	private String partner_key;

	private String partnerId;
	private String callbackClassName;

	public WXpayInfo() {

	}

    /**
     * 根据变量生成请求json字符串
     */
	@Override
	public String getInfo (){
		// str stays null if building the JSON throws, so callers get null instead of an exception.
		String str = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("appid", appid);
			obj.put("traceid", traceid);
			obj.put("noncestr", noncestr);
			obj.put("package", package_str);
			// timestamp goes into the JSON as a number, while getPayReq sends it as a decimal
			// string.
			obj.put("timestamp", timestamp);
			obj.put("app_signature", app_signature);
			obj.put("sign_method", "sha1");
			str = obj.toString();
		} catch (Exception e) {
			
			e.getStackTrace();
	     }
		return str;
	}
	
	public void setSign_method(String sign_method) {
		this.sign_method = sign_method;
	}
	public String getCallbackClassName() {
		return callbackClassName;
	}

	public void setCallbackClassName(String callbackClassName) {
		this.callbackClassName = callbackClassName;
	}

	public String getPackage_str() {
		return package_str;
	}

	public void setPackage_str(String package_str) {
		this.package_str = package_str;
	}


	@Override
	public String getAppid() {
		return appid;
	}

	@Override
	public String getApp_secret() {
		return app_secret;
	}

	public void setApp_secret(String app_secret) {
		this.app_secret = app_secret;
	}

	@Override
	public String getApp_key() {
		return app_key;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	@Override
	public String getPartner_key() {
		return partner_key;
	}

	public void setPartner_key(String partner_key) {
		this.partner_key = partner_key;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getTraceid() {
		return traceid;
	}

	public void setTraceid(String traceid) {
		this.traceid = traceid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public String getApp_signature() {
		return app_signature;
	}

	public void setApp_signature(String app_signature) {
		this.app_signature = app_signature;
	}

	public String getSign_method() {
		return sign_method;
	}

	@Override
	public String getPartner() {
		return partnerId;
	}

	public void setPartner(String partner) {
		this.partnerId = partner;
	}


	/**
	 * True only when all seven checked string fields are non-empty and timestamp is nonzero;
	 * app_key, app_secret, traceid and callbackClassName are not checked here.
	 */
	private boolean checkParams(){
		return !(TextUtils.isEmpty(appid) 
				|| TextUtils.isEmpty(noncestr)
				|| timestamp == 0 
				|| TextUtils.isEmpty(sign_method)
				|| TextUtils.isEmpty(package_str) 
				|| TextUtils.isEmpty(partner_key) 
				|| TextUtils.isEmpty(app_signature)
				|| TextUtils.isEmpty(partnerId));
	}

	/**
	 * Joins the pairs in list order as name=value separated by '&' and hashes the result with
	 * PayUtils.sha1. For example, [appid=a, noncestr=n] becomes "appid=a&noncestr=n". Values go in
	 * as-is, with no URL encoding, and the list must hold at least one pair; returns null when
	 * checkParams fails.
	 */
	private String getSign(List<NameValuePair> signParams){
		String sign = null;
		if(checkParams()){
			StringBuilder sb = new StringBuilder();
			int i;
			// The loop stops one pair short so the last pair can be appended after it without a
			// trailing '&'; i is declared outside the loop so it still indexes that last pair.
			for (i = 0; i < signParams.size() - 1; i++) {
				sb.append(signParams.get(i).getName());
				sb.append('=');
				sb.append(signParams.get(i).getValue());
				sb.append('&');
			}
			sb.append(signParams.get(i).getName());
			sb.append('=');
			sb.append(signParams.get(i).getValue());
			
			sign = PayUtils.sha1(sb.toString());
		}
		return sign;
	}

    /**
     * 根据变量生成PayReq，用于微信调用
     * @param prepayId
     */
	@Override
	public PayReq getPayReq (String prepayId){
		
		PayReq req = new PayReq();
		// Callback options are attached only when a callback class name was set; otherwise
		// req.options is left as PayReq creates it.
		if(!TextUtils.isEmpty(callbackClassName)){
			PayReq.Options options = new PayReq.Options();
			options.callbackClassName = callbackClassName;
			options.callbackFlags = -1;
			req.options = options;
		}
		req.appId = appid;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.nonceStr = noncestr;
		// timeStamp is the int's decimal text, e.g. 1400000000 becomes "1400000000".
		req.timeStamp = String.valueOf(timestamp);

		// The value sent is "Sign=" followed by package_str, and this prefixed value is also what
		// gets signed.
		req.packageValue = "Sign=" + package_str;

		// Pairs are added in ascending name order and getSign joins them in exactly this order, so
		// inserting a field elsewhere changes the signed string. appkey is signed but is never set
		// on the request itself.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("appkey", this.app_key));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		// If checkParams fails, req.sign is null while every other request field is still filled
		// in.
		req.sign = getSign(signParams);
		return req;
	}
	
	@Override
	public String toString() {
		// Prints one name:value per line, including app_key, app_secret and partner_key.
		return "appid:" + appid + "\n" + "appkey:" + app_key + "\n" +"app_secret:" + app_secret + "\n" 
				+ "app_signature:" + app_signature + "\n" + "noncestr:" + noncestr + "\n" + "package_str:" + package_str
				+ "\n" + "partnerId:" + partnerId + "\n" + "partner_key:" + this.partner_key + "\n" + "timestamp:" + timestamp; 
	}
	
}
