package com.fentalio.chuanqi.ewan.sdk2345;

import android.util.Log;

import java.util.List;

public class InitParams {
	private String appId;
	private String signKey;
	private String packetId;
	private String gameUrl;
	private String loadingMsg;
	private boolean enableCache;
	private long maxCacheSize;
	
	public InitParams(List<String> configs) {
		setDefault();
		if (configs == null || configs.isEmpty()) {
			return;
		}
		for (String item : configs) {
			if (!StringUtil.isEmpty(item)) {
				item = item.trim();
				if (item.contains("=")) {
					String key = item.split("=",2)[0];
					String val = item.split("=", 2)[1];
					if (key.equals("AppId")) {
						this.appId = val;
					} else if (key.equals("SignKey")) {
						this.signKey = val;
					} else if (key.equals("PacketId")) {
						this.packetId = val;
					} else if (key.equals("GameUrl")) {
						this.gameUrl = val;
					} else if (key.equals("EnableCache")) {
						this.enableCache = val.equals("1");
					} else if (key.equals("MaxCacheSize")) {
						this.maxCacheSize = StringUtil.parseLong(val);
					} 
				}
			}
		}
		if (BuildConfig.DEBUG) {
			if (packetId.equals("10000")) {
				Log.d("cw_demo", toString());
			}
		}
	}
	
	private void setDefault() {
		this.appId = "";
		this.signKey = "";
		this.packetId = "";
		this.gameUrl = "";
		this.loadingMsg = "";
		this.enableCache = true;
		this.maxCacheSize = 0;
	}
	
	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}
	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
	 * @return the signKey
	 */
	public String getSignKey() {
		return signKey;
	}
	/**
	 * @param signKey the signKey to set
	 */
	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}
	/**
	 * @return the packetId
	 */
	public String getPacketId() {
		return packetId;
	}
	/**
	 * @param packetId the packetId to set
	 */
	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}
	/**
	 * @return the gameUrl
	 */
	public String getGameUrl() {
		return gameUrl;
	}
	/**
	 * @param gameUrl the gameUrl to set
	 */
	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}
	/**
	 * @return the enableCache
	 */
	public boolean isEnableCache() {
		return enableCache;
	}
	/**
	 * @param enableCache the enableCache to set
	 */
	public void setEnableCache(boolean enableCache) {
		this.enableCache = enableCache;
	}
	/**
	 * @return the maxCacheSize
	 */
	public long getMaxCacheSize() {
		return maxCacheSize;
	}
	/**
	 * @param maxCacheSize the maxCacheSize to set
	 */
	public void setMaxCacheSize(long maxCacheSize) {
		this.maxCacheSize = maxCacheSize;
	}
	@Override
	public String toString() {
		return "InitParams [appId=" + appId + ", signKey=" + signKey
				+ ", packetId=" + packetId + ", gameUrl=" + gameUrl
				+ ", loadingMsg=" + loadingMsg + ", enableCache=" + enableCache
				+ ", maxCacheSize=" + maxCacheSize + "]";
	}
}
