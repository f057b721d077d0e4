/*
 * Holds SDK identity constants and lazily builds one shared instance that reads the device's IMEI
 * and lowercase Wi-Fi MAC through system services; getInstance repeats the reads while either
 * value is still empty.
 */
package com.elnezo.http;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneData {
	public static String SDKVERSION = "3.5";
	public static int SDKVERSIONCODE = 35;
	public static String PLATFORM = "YW";
	public static String BELONG = "game_sdk";
	public static String MID = "andsy";

	private static PhoneData data;
	public String IMEI = "";
	public String MAC = "";
	private transient Context mContext;

	private PhoneData(Context context) {
		this.mContext = context;
		initData();
	}

	public static PhoneData getInstance(Context context) {
		if (data == null) {
			data = new PhoneData(context);
		}
		// Only the context passed on the first call is kept; later calls just re-run both reads
		// with it until IMEI and MAC are both non-empty.
		if (!data.isInit()) {
			data.initData();
		}
		return data;
	}

	private boolean isInit() {
		return !TextUtils.isEmpty(IMEI) && !TextUtils.isEmpty(MAC);
	}

	private void initData() {
		initIMEI();
		initMAC();
	}

	private void initIMEI() {
		TelephonyManager mTm=(TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = mTm.getDeviceId() == null ? "" : mTm.getDeviceId();
	}

	private void initMAC() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// A null MAC becomes an empty string, which keeps isInit false so the next getInstance
		// tries again.
		MAC = wifiManager.getConnectionInfo().getMacAddress() == null ? "" : wifiManager.getConnectionInfo()
		        .getMacAddress().trim().toLowerCase();
	}
}
