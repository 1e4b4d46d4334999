package com.ixrorio.hsp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the platform SDK, one instance for the whole app. The items start from the
 * application's meta-data whose names begin with "HSP_" and the setters change them at run time.
 */
public class HSPConfiguration {

    private static final String ITEM_DEBUG_LEVEL = "HSP_DEBUG_LEVEL";
    private static final String ITEM_WEBVIEW_HARDWARE_ACCELERATE = "HSP_WEBVIEW_HARDWARE_ACCELERATE";
    private static final String ITEM_TOPBAR_COLOR = "HSP_TOPBAR_COLOR";
    private static final String ITEM_CERTIFICATION_SMS_HASH = "HSP_CERTIFICATION_SMS_HASH";
    private static final String ITEM_GCM_PROJECT_NUM = "HSP_GCM_PROJECT_NUM";
    private static final String ITEM_TOAST_TYPE = "HSP_TOAST_TYPE";
    private static final String ITEM_LOG_TYPE = "HSP_LOG_TYPE";
    private static final String ITEM_TLOG_HSP_LOG = "HSP_TLOG_HSP_LOG";
    private static final String ITEM_TLOG_LEVEL = "HSP_TLOG_LEVEL";
    private static final String ITEM_MARKET_CODE = "HSP_MARKET_CODE";
    private static final String ITEM_ADDRESS_LAUNCHING = "HSP_ADDRESS_LAUNCHING";
    private static final String ITEM_LOCALE = "HSP_LOCALE";
    private static final String ITEM_USE_PUSH = "HSP_USE_PUSH";
    private static final String ITEM_USE_AUTO_SUSPEND = "HSP_USE_AUTO_SUSPEND";
    private static final String ITEM_SHOW_UI_VERSION_CHECK = "HSP_SHOW_UI_VERSION_CHECK";
    private static final String ITEM_SHOW_UI_MAINTENANCE = "HSP_SHOW_UI_MAINTENANCE";
    private static final String ITEM_LAUNCHING_ZONE = "HSP_LAUNCHING_ZONE";

    /**
     * Made on the first getInstance and kept for the life of the process.
     */
    private static HSPConfiguration sInstance = null;

    /**
     * Every value is held as a String, and the typed getters parse it again on each call.
     */
    private final Map<String, String> mItems = new HashMap<String, String>();
    /**
     * True once a read was tried, whether or not it found the application info.
     */
    private boolean mLoaded = false;

    private HSPConfiguration() {
    }

    /**
     * The context may be null; the meta-data is read the first time a context is given.
     */
    public static synchronized HSPConfiguration getInstance(Context context) {
        // Made under the class lock, so two first callers get the same instance.
        if (sInstance == null) {
            sInstance = new HSPConfiguration();
        }
        // With a null context, an unread instance is returned. Its getters give defaults or null
        // until a later call passes a context.
        if (!sInstance.mLoaded && context != null) {
            sInstance.load(context);
        }
        return sInstance;
    }

    private synchronized void load(Context context) {
        // Set before the read, so a failed lookup is not tried again by later getInstance calls.
        mLoaded = true;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                for (String key : info.metaData.keySet()) {
                    // Values set before the meta-data was read win.
                    if (key.startsWith("HSP_") && !mItems.containsKey(key)) {
                        // Values of any type are kept in their String form, e.g. an integer 5 as
                        // "5" and a boolean true as "true".
                        mItems.put(key, String.valueOf(info.metaData.get(key)));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            android.util.Log.w("HSPConfiguration", "no application info: " + e.getMessage());
        }
    }

    public synchronized String getConfigurationItem(String key) {
        return mItems.get(key);
    }

    /**
     * A value set here before the meta-data is read is kept over the meta-data's value; one set
     * after replaces it.
     */
    private synchronized void setConfigurationItem(String key, String value) {
        mItems.put(key, value);
    }

    /**
     * Not synchronized itself; the lookup it calls is.
     */
    private String getConfigurationItem(String key, String defaultValue) {
        String value = getConfigurationItem(key);
        return value == null ? defaultValue : value;
    }

    /**
     * "HIGH", "MIDDLE", "LOW" or "NONE" (the default).
     */
    public String getDebugLevel() {
        return getConfigurationItem(ITEM_DEBUG_LEVEL, "NONE");
    }

    public void setDebugLevel(String debugLevel) {
        setConfigurationItem(ITEM_DEBUG_LEVEL, debugLevel);
    }

    public boolean isWebviewHardwareAccelerate() {
        // On by default. Any stored value other than "true" (case ignored) turns it off.
        return Boolean.parseBoolean(getConfigurationItem(ITEM_WEBVIEW_HARDWARE_ACCELERATE, "true"));
    }

    /**
     * Hex colour of the web pages' top bar, with or without "#"; null keeps the layout's colour.
     */
    public String getTopbarColor() {
        return getConfigurationItem(ITEM_TOPBAR_COLOR);
    }

    public String getCertificationSmsHash() {
        return getConfigurationItem(ITEM_CERTIFICATION_SMS_HASH);
    }

    /**
     * The push sender id.
     */
    public String getGcmProjectNum() {
        return getConfigurationItem(ITEM_GCM_PROJECT_NUM);
    }

    public boolean isToastType() {
        // Any stored value other than "true" (case ignored) reads as false.
        return Boolean.parseBoolean(getConfigurationItem(ITEM_TOAST_TYPE, "false"));
    }

    /**
     * "logncrash" (the default) or "nelo".
     */
    public String getLogType() {
        return getConfigurationItem(ITEM_LOG_TYPE, "logncrash");
    }

    /**
     * Whether the platform's own stability lines go to the log collector; off by default.
     */
    public boolean isTLogHspLog() {
        return Boolean.parseBoolean(getConfigurationItem(ITEM_TLOG_HSP_LOG, "false"));
    }

    /**
     * Lowest level sent to the log collector: DEBUG, INFO, WARN, ERROR, FATAL or NONE (the default).
     */
    public String getTLogLevel() {
        return getConfigurationItem(ITEM_TLOG_LEVEL, "NONE");
    }

    public String getMarketCode() {
        return getConfigurationItem(ITEM_MARKET_CODE);
    }

    public void setMarketCode(String marketCode) {
        setConfigurationItem(ITEM_MARKET_CODE, marketCode);
    }

    /**
     * Address of the platform's launching server; the platform's web pages are served there too.
     */
    public String getAddressLaunching() {
        return getConfigurationItem(ITEM_ADDRESS_LAUNCHING);
    }

    public void setAddressLaunching(String address) {
        setConfigurationItem(ITEM_ADDRESS_LAUNCHING, address);
    }

    public String getLocale() {
        return getConfigurationItem(ITEM_LOCALE);
    }

    public void setLocale(String locale) {
        setConfigurationItem(ITEM_LOCALE, locale);
    }

    /**
     * Stored as "true" or "false", overriding any HSP_USE_PUSH meta-data.
     */
    public void setIsUsePush(boolean usePush) {
        setConfigurationItem(ITEM_USE_PUSH, Boolean.toString(usePush));
    }

    public void setUseAutoSuspend(boolean useAutoSuspend) {
        setConfigurationItem(ITEM_USE_AUTO_SUSPEND, Boolean.toString(useAutoSuspend));
    }

    public void setShowUiVersionCheck(boolean show) {
        setConfigurationItem(ITEM_SHOW_UI_VERSION_CHECK, Boolean.toString(show));
    }

    public void setShowUiMaintenance(boolean show) {
        setConfigurationItem(ITEM_SHOW_UI_MAINTENANCE, Boolean.toString(show));
    }

    public String getLaunchingZone() {
        return getConfigurationItem(ITEM_LAUNCHING_ZONE);
    }

    public void setLaunchingZone(String launchingZone) {
        setConfigurationItem(ITEM_LAUNCHING_ZONE, launchingZone);
    }

    @Override
    public synchronized String toString() {
        return "HSPConfiguration " + mItems;
    }
}
