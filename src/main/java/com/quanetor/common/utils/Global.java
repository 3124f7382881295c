/*
 * Holds process-wide static state and builds server URLs from it. The state covers device
 * identifiers, the chosen server environment, a guid and a cached descriptor string. The
 * environment lives in sAppStatus: init() loads it from persistent preferences, setEnvironment()
 * changes it, and getCommonUrl() switches on it to pick an event or pay base URL that each link
 * getter extends with a path. Identifier getters fill their caches lazily by calling init(), which
 * regenerates every identifier and reloads the environment. Version code, version name and channel
 * are read on each call and combined into protobuf messages or a cached descriptor string.
 */
package com.quanetor.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.android.walle.WalleChannelReader;
import com.dallenia.basic.CommProto;
import com.dallenia.fozhu.app.BaseApplication;

public class Global {
	public static final int PROTO_VERSION = 1;
	public static final int UPLOAD_TYPE_HEAD = 0;
	public static final int UPLOAD_TYPE_FEED = 1;
	public static final int UPLOAD_TYPE_PET = 2;

	/**
	 * Values stored in sAppStatus; getCommonUrl, getMessageSuffix and getMyOrderUrl switch on them
	 * to choose hosts, suffixes and query strings.
	 */
	public static final int APP_DEV = 0;
	public static final int APP_GRAY = 1;
	public static final int APP_RELEASE = 2;
	public static final int APP_ALPHA = 3;

	private static final String TAG = "Global";

	/**
	 * A value of -1 means no environment is stored, and readers then fall back to release
	 * behaviour. It is public, so code can write it directly without persisting, unlike
	 * setEnvironment.
	 */
	public static int sAppStatus = -1;
	/**
	 * Caches filled by genPhoneTerminal. sImei2 and sImsi2 stay null when the second slot is
	 * unavailable, so their getters rerun init() on every call.
	 */
	private static String sAndroidid;
	private static String sImei;
	private static String sImsi;
	private static String sMac;
	private static String sImei2;
	private static String sImsi2;
	/**
	 * Guid cache backed by the "guid" persistent preference.
	 */
	private static String sGuid;
	private static String sYUA;

	/**
	 * With the flags as written, isRelease() is true and isADMIN() is false, so this returns
	 * false.
	 */
	public static boolean debug() {
		return !isRelease() || isADMIN();
	}

	public static boolean isGray() {
		return false;
	}

	public static boolean isADMIN() {
		return false;
	}

	public static boolean isRelease() {
		return true;
	}

	public static boolean isDev() {
		return false;
	}

	/**
	 * Identifiers are regenerated first, then the stored environment replaces sAppStatus, so a
	 * direct write to sAppStatus that was never persisted is lost here.
	 */
	public static void init() {
		genPhoneTerminal();
		sAppStatus = SharePrefUtil.getIntPersist("key_environment", -1);
	}

	/**
	 * Maps dev to "_dev", gray to "_gray" and alpha to "_test". Release, unset or any other value
	 * gives "".
	 */
	public static String getMessageSuffix() {
		String appendix = "";
		if (sAppStatus != -1) {
			int environment = sAppStatus;
			switch (environment) {
			case APP_DEV:
				appendix = "_dev";
				break;
			case APP_GRAY:
				appendix = "_gray";
				break;
			case APP_RELEASE:
				appendix = "";
				break;
			case APP_ALPHA:
				appendix = "_test";
				break;
			}
		}
		return appendix;
	}

	/**
	 * Example: unset (-1) gives 2, and after setEnvironment(3) it gives 3. Values outside 0..3 are
	 * returned as stored.
	 */
	public static int getEnvironment() {
		int environment = 2;
		if (sAppStatus != -1) {
			environment = sAppStatus;
		}
		return environment;
	}

	/**
	 * Persists under the same key that init() reads, so the choice survives restart. There is no
	 * range check on the value.
	 */
	public static void setEnvironment(int environment) {
		sAppStatus = environment;
		SharePrefUtil.putIntPersist("key_environment", sAppStatus);
	}

	/**
	 * An empty cache triggers a full init(), which also reloads sAppStatus from preferences.
	 */
	public static String getAndroidid() {
		if (TextUtils.isEmpty(sAndroidid)) {
			init();
		}
		return sAndroidid;
	}

	public static String getImei() {
		if (TextUtils.isEmpty(sImei)) {
			init();
		}
		return sImei;
	}

	public static String getImsi() {
		if (TextUtils.isEmpty(sImsi)) {
			init();
		}
		return sImsi;
	}

	/**
	 * Unlike the other identifier getters, the MAC is fetched on its own without init(). An empty
	 * result is retried on the next call.
	 */
	public static String getMac() {
		if (TextUtils.isEmpty(sMac)) {
			sMac = DeviceUtils.getMacAddress();
		}
		return sMac;
	}

	public static String getImei2() {
		if (TextUtils.isEmpty(sImei2)) {
			init();
		}
		return sImei2;
	}

	public static String getImsi2() {
		if (TextUtils.isEmpty(sImsi2)) {
			init();
		}
		return sImsi2;
	}

	/**
	 * Copies NetInfo fields into the message builder. String fields are set only when non-empty,
	 * leaving the message default otherwise, while the int fields are always set.
	 */
	public static CommProto.Network getNetwork() {
		NetInfo netInfo = NetworkUtil.getNetInfo();
		CommProto.Network.Builder netBuilder = CommProto.Network.newBuilder();
		String netTypeName = netInfo.netTypeName;
		if (!TextUtils.isEmpty(netTypeName)) {
			netBuilder.setNetTypeName(netTypeName);
		}
		String bssId = netInfo.bssId;
		if (!TextUtils.isEmpty(bssId)) {
			netBuilder.setBssId(bssId);
		}
		String extraDes = netInfo.extraDes;
		if (!TextUtils.isEmpty(extraDes)) {
			netBuilder.setExtraDes(extraDes);
		}

		int type = netInfo.type;
		netBuilder.setType(type);

		int subType = netInfo.subType;
		netBuilder.setSubType(subType);

		String subTypeName = netInfo.subTypeName;
		if (!TextUtils.isEmpty(subTypeName)) {
			netBuilder.setSubTypeName(subTypeName);
		}

		int netType = netInfo.netWorkType;
		netBuilder.setNetWorkType(netType);

		int phoneType = netInfo.phoneType;
		netBuilder.setPhoneType(phoneType);
		String operator = netInfo.networkOperator;
		if (!TextUtils.isEmpty(operator)) {
			netBuilder.setNetworkOperator(operator);
		}

		String countryIso = netInfo.networkCountryIso;
		if (!TextUtils.isEmpty(countryIso)) {
			netBuilder.setNetworkCountryIso(countryIso);
		}

		CommProto.Network network = netBuilder.build();
		return network;
	}

	/**
	 * Reads the channel from the installed package through the channel reader. An empty or null
	 * result falls back to "debug", so callers never get an empty channel.
	 */
	public static String getChannel() {
		String channel = WalleChannelReader.getChannel(BaseApplication.getApplication());
		if (TextUtils.isEmpty(channel)) {
			ULog.d(TAG, "channel is nth!  this is in runtime");
			channel = "debug";
		} else {
			ULog.d(TAG, "channel is:" + channel);
		}
		return channel;
	}

	/**
	 * Builds a fresh message on every call with no caching, unlike getYUA. The build number is the
	 * version code as text, and the hardware fields come from preferences, defaulting to "0.0.0"
	 * when absent.
	 */
	public static CommProto.YUA getYUASource() {
		BaseApplication.getApplication();

		CommProto.YUA.Builder yuaBuilder = CommProto.YUA.newBuilder();
		yuaBuilder.setBuildNo(String.valueOf(getVersionCode()));
		yuaBuilder.setChannel(getChannel());
		yuaBuilder.setDeviceName(android.os.Build.MODEL);
		yuaBuilder.setVersionName(getVersionName());
		yuaBuilder.setPlatform("Android");
		yuaBuilder.setOSversion(android.os.Build.VERSION.RELEASE);
		yuaBuilder.setWidth(DeviceUtils.currentDeviceWidth);
		yuaBuilder.setHeight(DeviceUtils.currentDeviceHeight);
		yuaBuilder.setSize(10.0);
		yuaBuilder.setVersion(getVersionCode());
		yuaBuilder.setHandwareVersion(SharePrefUtil.getString("key-ble-version", "0.0.0"));
		yuaBuilder.setHardwareOSVersion(SharePrefUtil.getString("key-ble-osversion", "0.0.0"));
		CommProto.YUA yua = yuaBuilder.build();
		return yua;
	}

	/**
	 * Generated once and then cached. Neither init() nor setEnvironment clears this cache, so
	 * later changes to channel or screen size are not reflected in the returned string.
	 */
	public static String getYUA() {
		if (TextUtils.isEmpty(sYUA)) {
			genYUA();
		}
		return sYUA;
	}

	/**
	 * An empty cache rereads preferences on each call, so an unset guid costs one preference read
	 * per call. setGuid writes both the cache and the preference.
	 */
	public static String getGuid() {
		if (TextUtils.isEmpty(sGuid)) {
			sGuid = SharePrefUtil.getStringPersist("guid", "");
		}
		return sGuid;
	}

	public static void setGuid(String guid) {
		sGuid = guid;
		SharePrefUtil.putStringPersist("guid", guid);
	}

	public static String getHelpUrl() {
		return getCommonUrl(0) + GConstants.CGI_HELP;
	}

	/**
	 * Example: sAppStatus 3 gives the alpha pay base plus "order/shanyuanOrder?isTest=1", and gray
	 * gives "?isTest=2". Release, dev or unset add no query.
	 */
	public static String getMyOrderUrl() {
		String isTest = "";
		int environment = Global.APP_RELEASE;
		if (Global.sAppStatus != -1) {
			environment = Global.sAppStatus;
		}
		if (environment == Global.APP_ALPHA) {
			isTest = "?isTest=1";
		} else if (environment == Global.APP_GRAY) {
			isTest = "?isTest=2";
		}
		return getCommonUrl(1) + "order/shanyuanOrder" + isTest;
	}

	public static String getInviteUrl() {
		return getCommonUrl(1) + "op/promoInvite";
	}

	public static String getShareUrl() {
		return getCommonUrl(0) + GConstants.CGI_SHARE;
	}

	public static String getApiUrl() {
		String url = getCommonUrl(0) + GConstants.CGI_API;
		ULog.d(TAG, "getApiUrl" + url);
		return url;
	}

	/**
	 * 购买服务协议
	 */
	public static String getAgreement() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(0)).append(GConstants.CGI_AGREEMENT);
		return builder.toString();
	}

	/**
	 * 帮助与反馈
	 */
	public static String getHelpAndFeedback() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(0)).append(GConstants.CGI_HELP_FEEDBACK);
		return builder.toString();
	}

	/**
	 * 联系客服
	 */
	public static String getFeedback() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(0)).append(GConstants.CGI_FEEDBACK);
		return builder.toString();
	}

	/**
	 * Follows the pattern shared by the pay links: pay base, then a path constant, then
	 * getCommonSuffix, which returns the URL unchanged.
	 */
	public static String getGenOrderUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(1)).append(GConstants.CGI_GEN_ORDER);
		String url = builder.toString();
		url = getCommonSuffix(1, url);
		ULog.d(TAG, url);
		return url;
	}

	/**
	 * 获取购物车总数
	 */
	public static String getShoppingCartSumUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(1)).append(GConstants.CGI_getShoppingCartSum);
		String url = builder.toString();
		url = getCommonSuffix(1, url);
		ULog.d(TAG, url);
		return url;
	}

	/**
	 * 添加商品到购物车
	 */
	public static String getAddCommodity2ShoppingCartUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(1)).append(GConstants.CGI_addCommodity2ShoppingCart);
		String url = builder.toString();
		url = getCommonSuffix(1, url);
		ULog.d(TAG, url);
		return url;
	}

	/**
	 * 佛事活动
	 */
	public static String getFoshiAditionUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(1)).append(GConstants.CGI_FoshiAdition);
		String url = builder.toString();
		url = getCommonSuffix(1, url);
		ULog.d(TAG, url);
		return url;
	}

	public static String getCommodityShoppingCartadditionUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(1)).append(GConstants.CGI_commodityShoppingCartaddition);
		String url = builder.toString();
		url = getCommonSuffix(1, url);
		ULog.d(TAG, url);
		return url;
	}

	/**
	 * 购物车
	 */
	public static String getCommodityShoppingCartUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(1)).append(GConstants.CGI_commodityShoppingCart);
		String url = builder.toString();
		url = getCommonSuffix(1, url);
		ULog.d(TAG, url);
		return url;
	}

	/**
	 * 我的商店
	 */
	public static String getShop() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(0)).append(GConstants.CGI_SHOP);
		return builder.toString();
	}

	/**
	 * 获取url cgi, 0：event_cgi, 1:pay_cgi
	 */
	public static String getCommonUrl(int type) {
		String url = "";
		if (type == 0) {
			if (Global.sAppStatus != -1) {
				int environment = Global.sAppStatus;
				switch (environment) {
				case APP_DEV:
					url = GConstants.CGI_DEV;
					break;
				case APP_GRAY:
					url = "http://event-gray.example/";
					break;
				case APP_RELEASE:
					url = "http://event.example/";
					break;
				case APP_ALPHA:
					url = "http://event-test.example/";
					break;
				}
			} else {
				url = "http://event.example/";
			}
		} else if (type == 1) {
			if (Global.sAppStatus != -1) {
				int environment = Global.sAppStatus;
				switch (environment) {
				case APP_DEV:
					url = GConstants.CGI_DEV;
					break;
				case APP_GRAY:
					url = "http://pay-test2.example/";
					break;
				case APP_RELEASE:
					url = "https://pay.example/";
					break;
				case APP_ALPHA:
					url = "http://pay-test.example/";
					break;
				}
			} else {
				url = "https://pay.example/";
			}
		}

		ULog.d(TAG, "getCommonUrl: cgi = " + url);
		return url;
	}

	/**
	 * Fills the YUABuilder fields and stores its string form in sYUA. The font scale is taken from
	 * the configuration at generation time and stays fixed afterwards.
	 */
	private static void genYUA() {
		YUABuilder builder = new YUABuilder();
		Context app = BaseApplication.getApplication();
		builder.mBuildNo = getVersionCode();
		builder.mDeviceHeight = DeviceUtils.currentDeviceHeight;
		builder.mDeviceWidth = DeviceUtils.currentDeviceWidth;
		builder.mFont = app.getResources().getConfiguration().fontScale;
		builder.mModel = android.os.Build.MODEL;
		builder.mPlatform = "Android";
		builder.mSdkVersion = android.os.Build.VERSION.RELEASE;
		builder.mVersionCode = getVersionCode();
		builder.mVersionName = getVersionName();
		builder.mChannelNo = getChannel();
		sYUA = builder.get();
	}

	/**
	 * Returns 0 when the package lookup fails, so callers see build number "0" instead of an
	 * exception.
	 */
	private static int getVersionCode() {
		Context app = BaseApplication.getApplication();
		PackageInfo info = null;
		try {
			PackageManager pm = app.getPackageManager();
			info = pm.getPackageInfo(BaseApplication.sPackageName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		if (info == null) {
			return 0;
		}
		return info.versionCode;
	}

	/**
	 * Returns null when the package lookup fails, unlike getVersionCode, which falls back to 0.
	 */
	private static String getVersionName() {
		Context app = BaseApplication.getApplication();
		PackageInfo info = null;
		try {
			PackageManager pm = app.getPackageManager();
			info = pm.getPackageInfo(BaseApplication.sPackageName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		if (info == null) {
			return null;
		}
		return info.versionName;
	}

	/**
	 * For each of the two slots, the native arrays are used when available. Slot 0 falls back to
	 * the platform getters, while slot 1 has no fallback and keeps its previous value when
	 * unavailable.
	 */
	private static void genPhoneTerminal() {
		sAndroidid = DeviceUtils.getAndroidIdInPhone();
		String[] imeis = DeviceUtils.getImeiFromNative();
		if (DeviceUtils.isAvailableImeiImsi(imeis, 0)) {
			sImei = imeis[0];
		} else {
			sImei = DeviceUtils.getImei();
		}
		if (DeviceUtils.isAvailableImeiImsi(imeis, 1)) {
			sImei2 = imeis[1];
		}

		String[] imsis = DeviceUtils.getImsiFromNative();
		if (DeviceUtils.isAvailableImeiImsi(imsis, 0)) {
			sImsi = imsis[0];
		} else {
			sImsi = DeviceUtils.getImsi();
		}
		if (DeviceUtils.isAvailableImeiImsi(imsis, 1)) {
			sImsi2 = imsis[1];
		}
	}

	public static String getBuyFozhuLink() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(1)).append(GConstants.CGI_BUYFOZHU);
		String url = builder.toString();
		url = getCommonSuffix(1, url);
		ULog.d(TAG, url);
		return url;
	}

	public static String getBuyGongfengLink() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(1)).append(GConstants.CGI_GONGFENG);
		String url = builder.toString();
		url = getCommonSuffix(1, url);
		ULog.d(TAG, url);
		return url;
	}

	public static String getBuyGongDezhuLink() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCommonUrl(1)).append(GConstants.CGI_GONGDEZHU);
		String url = builder.toString();
		url = getCommonSuffix(1, url);
		ULog.d(TAG, url);
		return url;
	}

	/**
	 * Unlike the other pay links, this uses a fixed host and so ignores the environment in
	 * sAppStatus.
	 */
	public static String getSiyuanRuzhu() {
		StringBuilder builder = new StringBuilder();
		builder.append("https://pay.example/temple/templeInfo");
		String url = builder.toString();
		url = getCommonSuffix(1, url);
		ULog.d(TAG, url);
		return url;
	}

	/**
	 * Fixed prefix that stays the same in every environment.
	 */
	public static String getEventPrefix() {
		return "ff_event_";
	}

	/**
	 * Ignores type and returns url as is, so callers get exactly the base plus path.
	 */
	private static String getCommonSuffix(int type, String url) {
		return url;
	}

}
