/*
 * Fetches the launching JSON by HTTP GET, sending the game number, the client version and
 * configuration values. Each top-level key is kept in an unmodifiable map, which every getter
 * reads through getValue. load() runs synchronously on the calling thread, and
 * loadServiceProperties runs it on a pool thread and posts the result to the UI thread. Until a
 * load succeeds, the getters return null and getLaunchingState returns UNKNOWN. A failed load
 * keeps whatever map an earlier load stored.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The launching data of the game: its launching state, service domain and the addresses of the
 * servers and web pages, as the launching server at HSPConfiguration's launching address hands
 * them out.
 */
public class HSPServiceProperties {
    private static final String TAG = "HSPServiceProperties";
    private static final String SERVICE = "LAUNCHING";

    public enum HSPLaunchingState {
        /**
         * Each state pairs the state code from the launching data with a result code. Two states,
         * OK and LATEST_VERSION_EXIST, carry 0.
         */
        HSP_LAUNCHINGSTATE_OK("00", 0),
        HSP_LAUNCHINGSTATE_GAME_INFO_FAIL("01", 8193),
        HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL("02", 8194),
        HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST("03", 0),
        HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION("04", 8196),
        HSP_LAUNCHINGSTATE_GAME_INSPECTION("08", 8197),
        HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION("10", 8198),
        HSP_LAUNCHINGSTATE_BLOCKED_DEVICE("91", 8199),
        HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE("92", 8200),
        HSP_LAUNCHINGSTATE_INTERNAL_ERROR("99", 61441),
        HSP_LAUNCHINGSTATE_ACCESS_DENIED("FF", 8202),
        /** No launching data yet, or a state the SDK does not know. */
        HSP_LAUNCHINGSTATE_UNKNOWN("", 8193);

        private final String mCode;
        private final int mResultCode;

        HSPLaunchingState(String code, int resultCode) {
            mCode = code;
            mResultCode = resultCode;
        }

        /**
         * The match ignores case, so "ff" gives ACCESS_DENIED. A null code matches nothing,
         * because equalsIgnoreCase(null) is false, and falls through to UNKNOWN.
         */
        static HSPLaunchingState fromCode(String code) {
            for (HSPLaunchingState state : values()) {
                if (state.mCode.equalsIgnoreCase(code)) {
                    return state;
                }
            }
            return HSP_LAUNCHINGSTATE_UNKNOWN;
        }

        /** 0 when the game may be played in this state, else the login's result code. */
        int getResultCode() {
            return mResultCode;
        }
    }

    public enum HSPWebName {
        HSP_WEBNAME_DOWNLOAD_URL("downloadUrl");

        private final String mKey;

        HSPWebName(String key) {
            mKey = key;
        }
    }

    public enum HSPServerName {
        HSP_SERVERNAME_GAMESVR("gameServer"),
        HSP_SERVERNAME_LCS("lcsServer"),
        HSP_SERVERNAME_PHOTO("photoServer");

        private final String mKey;

        HSPServerName(String key) {
            mKey = key;
        }
    }

    public interface HSPLoadServicePropertiesCB {
        void onServicePropertiesLoad(HSPResult result);
    }

    private final int mGameNo;
    private final String mClientVersion;
    /** Null until the launching data has been read. */
    private volatile Map<String, Object> mProperties = null;

    HSPServiceProperties(int gameNo, String clientVersion) {
        mGameNo = gameNo;
        mClientVersion = clientVersion;
    }

    public Object getValue(String key) {
        // The field is read once into a local, so the null check and the lookup use the same map.
        Map<String, Object> properties = mProperties;
        return properties == null ? null : properties.get(key);
    }

    public Map<String, Object> getServicePropertiesMap() {
        return mProperties;
    }

    public HSPLaunchingState getLaunchingState() {
        Object state = getValue("state");
        // toString also accepts a non-string value; a numeric state of 4 becomes "4", which
        // matches no code and gives UNKNOWN.
        return HSPLaunchingState.fromCode(state == null ? null : state.toString());
    }

    public String getWebURL(HSPWebName name) {
        return (String) getValue(name.mKey);
    }

    public String getServerAddress(HSPServerName name) {
        return (String) getValue(name.mKey);
    }

    /**
     * Reads the launching data again on a pool thread; the callback runs on the UI thread.
     */
    public void loadServiceProperties(final HSPLoadServicePropertiesCB callback) {
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                final HSPResult result = load();
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onServicePropertiesLoad(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the launching data on the calling thread. The GDPR terms page and the IdP ids go to
     * LncInfoManager. One load at a time, so the data kept is always the latest read.
     */
    synchronized HSPResult load() {
        HSPConfiguration config = HSPConfiguration.getInstance(ResourceUtil.getContext());
        String address = config.getAddressLaunching();
        // Without a launching address, load returns 4101 without touching the network.
        if (StringUtil.isEmpty(address)) {
            return HSPResult.getResult(SERVICE, 4101, "no launching address");
        }
        // A trailing slash is removed first, so both "a/" and "a" become "a/launching?...". The
        // game number is numeric and goes in unencoded; each other value is URL-encoded.
        String url = (address.endsWith("/") ? address.substring(0, address.length() - 1) : address)
                + "/launching?gameNo=" + mGameNo
                + "&clientVersion=" + StringUtil.getSafeUrlEncodedString(mClientVersion)
                + "&marketCode=" + StringUtil.getSafeUrlEncodedString(config.getMarketCode())
                + "&zone=" + StringUtil.getSafeUrlEncodedString(config.getLaunchingZone())
                + "&locale=" + StringUtil.getSafeUrlEncodedString(config.getLocale());
        HttpUtil.HttpResult httpResult = HttpUtil.queryRESTUrlWithGET(url, null, HttpUtil.ResponseType.STRING);
        // No answer, or any status other than 200, gives 8193 with the status as detail code (0
        // when there was no answer). mProperties is not touched.
        if (httpResult == null || httpResult.getStatusCode() != HttpStatus.SC_OK) {
            Log.w(TAG, "launching failed: " + (httpResult == null ? "no answer" : httpResult.getStatusCode()));
            HSPResult result = HSPResult.getResult(SERVICE, 8193, "cannot read the launching data");
            result.setDetailCode(httpResult == null ? 0 : httpResult.getStatusCode());
            return result;
        }
        try {
            JSONObject json = new JSONObject((String) httpResult.getContent());
            // Only top-level keys are copied; nested objects stay as org.json values inside the
            // map.
            Map<String, Object> properties = new HashMap<String, Object>();
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                properties.put(key, json.get(key));
            }
            // The new map is published before the LncInfoManager calls and the log line, so
            // getLaunchingState below reads the new data.
            mProperties = Collections.unmodifiableMap(properties);
            // optString with a null fallback hands null to LncInfoManager when a key is missing.
            LncInfoManager.setGDPRParameters(json.optString("gdprTermsUrl", null));
            LncInfoManager.setIdpInfo("toast", json.optString("toastIdpId", null));
            LncInfoManager.setIdpInfo("line", json.optString("lineIdpId", null));
            LncInfoManager.setToastCloudPushAppKey(json.optString("toastCloudPushAppKey", null));
            Log.d(TAG, "launching state " + getLaunchingState());
            return HSPResult.getSuccessResult(SERVICE);
        } catch (JSONException e) {
            // A body that is not valid JSON gives 4103 with the parser's message. The throw
            // happens before the assignment to mProperties, so the earlier map stays.
            return HSPResult.getResult(SERVICE, 4103, e.getMessage());
        }
    }
}
