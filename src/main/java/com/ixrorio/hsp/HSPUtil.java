package com.ixrorio.hsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.view.ToastGDPRTermsWebView;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.GetImageFromGalleryActivity;
import com.ixrorio.hsp.util.HSPUserCertificationWebviewActivity;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.TermsOfUseWebviewActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Platform utilities: the terms, certification and GDPR web pages, toasts, device and country
 * codes, and a photo picked from the gallery.
 */
public final class HSPUtil {
    private static final String TAG = "HSPUtil";

    /**
     * HSPUiHttpResHandler-style threading does not apply; this is a plain callback interface.
     */
    public interface HSPGDPRWebViewCB {
        void onReceive(HSPResult result);
    }

    public interface HSPTermsOfUseWebviewCB {
        void onCheckResult(Boolean agree, JSONObject result);
    }

    public interface HSPUserCertificationWebviewCB {
        void onCheckResult(Boolean certified, JSONObject result);
    }

    private HSPUtil() {
    }

    /**
     * Shows the GDPR terms unless they were agreed already; the callback gets success or 16389.
     */
    public static void showGDPRWebView(HSPGDPRWebViewCB callback) {
        ToastGDPRTermsWebView.showGDPRWebView(callback);
    }

    /**
     * Shows the platform's terms-of-use page for the token; the callback gets the agreement and
     * the page's result JSON.
     */
    public static void showTermsOfUseWebview(String token, HSPTermsOfUseWebviewCB callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        String url = HSPUiFactory.getPageUrl("terms.of.use", params);
        Log.d(TAG, "showTermsOfUseWebview: " + url);

        // Set before the activity starts, because the intent carries only the URL and flag, not
        // the callback.
        TermsOfUseWebviewActivity.setCallback(callback);
        Context context = ResourceUtil.getContext();
        Intent intent = new Intent(context, TermsOfUseWebviewActivity.class);
        // Needed because the context may be the application's rather than an Activity, and Android
        // refuses a plain start from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TermsOfUseWebviewActivity.INTENT_KEY_URL, url);
        intent.putExtra(TermsOfUseWebviewActivity.INTENT_KEY_USING_BACK_BUTTON, true);
        context.startActivity(intent);
    }

    /**
     * Shows the platform's user certification page for the token over the game activity.
     */
    public static void showUserCertificationWebview(String token, HSPUserCertificationWebviewCB callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        Map<String, Object> props = new HashMap<String, Object>();
        props.put(HSPUserCertificationWebviewActivity.INTENT_KEY_URL, HSPUiFactory.getPageUrl("user.certification", params));
        props.put(HSPUserCertificationWebviewActivity.INTENT_KEY_USING_BACK_BUTTON, "true");

        HSPCore core = HSPCore.getInstance();
        // Passes a null activity when HSPCore has no instance yet.
        HSPUserCertificationWebviewActivity.show(core == null ? null : core.getGameActivity(), props, callback);
    }

    /**
     * May be called from any thread; the toast is shown on the UI thread.
     */
    public static void showToastMessage(final Activity activity, final String message, final int duration) {
        // Toast.makeText needs a thread with a Looper, so the work is posted to the UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Falls back to the application context when no activity is given.
                Context context = activity != null ? activity : ResourceUtil.getContext();
                Toast.makeText(context, message, duration).show();
            }
        });
    }

    /**
     * Country of the device locale, used when the SIM gives none.
     */
    public static String getDeviceCountryCode() {
        return LocaleUtil.getCountry();
    }

    public static String getUsimCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service, or no SIM country, gives an empty string rather than null.
        String iso = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
        // Locale.US keeps the upper-casing independent of the device language: "in" stays "IN"
        // even under a Turkish locale.
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }

    /**
     * Answer of getSelectedImageFromGallery.
     */
    public interface HSPDownloadImageCB {
        void onImageDownload(Bitmap photo, HSPResult result);
    }

    /**
     * An id of this device that stays the same across installs: a UUID made from its Android id.
     */
    public static String getUniqueDeviceID() {
        return DeviceInfoUtil.getGuestUUID();
    }

    /**
     * The SIM's country, or the device locale's when there is no SIM.
     */
    public static String getCountryCode() {
        String country = getUsimCountryCode();
        // An empty SIM code, as on a device without a SIM, falls back to the locale.
        return country.length() > 0 ? country : getDeviceCountryCode();
    }

    /**
     * The network operator's MCC and MNC ("44010"), "" when not known.
     */
    public static String getCarrierCode() {
        TelephonyManager telephonyManager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperator();
        // Null from the service becomes ""; any other value is passed through unchanged.
        return operator == null ? "" : operator;
    }

    /**
     * Lets the user pick an image in the gallery; the callback gets it on the UI thread, or a null
     * photo and 16389 when the pick is cancelled.
     */
    public static void getSelectedImageFromGallery(HSPDownloadImageCB callback) {
        HSPCore core = HSPCore.getInstance();
        // As above, the activity is null when HSPCore has no instance.
        GetImageFromGalleryActivity.show(core == null ? null : core.getGameActivity(), callback);
    }
}
