package com.fentalio.chuanqi.ewan.sdk2345;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
