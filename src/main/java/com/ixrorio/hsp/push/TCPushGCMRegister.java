/*
 * Registers the current member with a push SDK, updates and queries that member's ad-push and
 * night ad-push consent, and mirrors the result in package preferences. Each public request builds
 * an option map through setPushOption, calls PushSdk.register or PushSdk.query with the app key
 * held in a static field and the member number as a string, and returns true at once. The real
 * outcome arrives later in an SDK callback. requestSubscription loads the app key before
 * registering, while the other requests reuse whatever key is already stored, so it should run
 * first. On failure, callbacks report the previously saved consent values together with an error
 * text from getErrorMsg.
 */
package com.ixrorio.hsp.push;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.view.TermsOfUseView;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * TCPush 기능을 지원하기 위해 Client 등록/해제, Server소통을 남당하는 클래스
 *
 */
public class TCPushGCMRegister {
	private static final String TAG = TCPushGCMRegister.class.getSimpleName();
	
	/**
	 * Set only by getToastCloudPushAppKey and only to a non-empty value, so an empty lookup keeps
	 * any key loaded earlier; it stays null until a lookup succeeds.
	 */
	private static String TCPUSH_APP_KEY = null;
	private static final String TCPUSH_SERVER_URL = "http://alpha-api-push.cloud.pridalio.com";

	/**
	 * Despite its name this returns nothing; it refreshes the cached key from LncInfoManager as a
	 * side effect.
	 */
	public static void getToastCloudPushAppKey() {
		String key = LncInfoManager.getToastCloudPushAppKey();
		Log.d(TAG, "getToastCloudPushAppKey="+key);
		if (!StringUtil.isEmpty(key)) {
			TCPUSH_APP_KEY = key;
		}
	}
	
	/**
     * Client를 TC Push Server에 등록요청한다.
     */
	public static boolean requestSubscription() {
		Log.d(TAG, "requestSubscription");
		
		// Must run before the emptiness check, since the key may not have been loaded yet.
		getToastCloudPushAppKey();
		if (StringUtil.isEmpty(TCPUSH_APP_KEY)) {
			Log.i(TAG, "register push client failed. toast cloud appkey is null.");
			return false;
		}
		
		// 로컬에 저장된 푸시 수신 동의 설정 정보를 가져온다.
		boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
		// A renewed registration therefore carries the consent last saved by setAdPushAgreement or
		// getAdPushAgreement.
		boolean adPushNightYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);

		HashMap<String, Object> option = new HashMap<String, Object>();
		setPushOption(adPushYn, adPushNightYn, option);
		
		// TC Push Server에 Client Push 등록을 요청한다.
		PushSdk.register(TCPUSH_APP_KEY,  String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnRegister() {
            @Override 
            public void fire(int errCode) {
                // Failures are only logged through getErrorMsg; the caller has already received
                // true and is not told.
                if (errCode != 0) {
                    getErrorMsg(errCode);
                } else {
                    Log.i(TAG, "register push client success.");
                }
            }
        }, option);
		
		// TC Push Server에 Client 등록요청 결과와 상관없이 정상 성공 Return
    	return true;
	}
	
	/**
     * 입력된 푸시 수신/야간 수신 동의 설정 정보를 TCPush Server에 전송한다.
     * 
     * 푸시 수신 설정여부를 저장하고 결과를 리턴한다.
     *
     * @param adPushYn
     * @param adPushNightYn
     * @param useResultUI
     * @param callback
     * @return
     */
	public static boolean setAdPushAgreement(final boolean adPushYn, boolean adPushNightYn, final boolean useResultUI, final HSPMessage.HSPAlertAdPushAgreementCB callback) {
		Log.d(TAG, "setAdPushAgreement");

		// 푸시 수신 미동의 상태에서는 야간 푸시 동의를 허용하지 않는다.
		boolean nightPushYn = adPushNightYn;
		boolean isUserClickError = false;
		// Example: (false, true) registers (false, false), saves both as false, and reports result
		// code 4099 instead of success, so the caller can tell its night choice was dropped.
		if (adPushYn == false && adPushNightYn == true) {
			nightPushYn = false;
			isUserClickError = true;
		}
		
		HashMap<String, Object> option = new HashMap<String, Object>();
		setPushOption(adPushYn, nightPushYn, option);
		
		// TC Push Server에 Client Push 등록을 요청한다.
		final boolean adPushNightYnResult = nightPushYn;
		final boolean isUserClickErrorResult = isUserClickError;
		// Uses TCPUSH_APP_KEY without refreshing it, so it relies on an earlier
		// getToastCloudPushAppKey call.
		PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnRegister() {
            @Override 
            public void fire(int errCode) {
                // On failure nothing is saved, and the callback gets the previously stored values
                // with the SDK error code and its text.
                if (errCode != 0) {
                	// 현재 save된 정보를 리턴한다.
                	boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
            		boolean adPushNightYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
                    callback.onCheckResult(adPushYn, adPushNightYn, HSPResult.getResult("PUSH", errCode, getErrorMsg(errCode)));
                } else {
					Log.d(TAG, "setAdPushAgreement success : adPushYn : " + adPushYn + " nightPushYn : " + adPushNightYnResult);
        			// Preferences are written only after the server accepted the change, keeping
        			// local state in step with the server.
        			PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushYn);
        			PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, adPushNightYnResult);
        			if (useResultUI == false) {
        				if (isUserClickErrorResult) {
							callback.onCheckResult(adPushYn, adPushNightYnResult, HSPResult.getResult("PUSH", 4099));
    					} else {
    						callback.onCheckResult(adPushYn, adPushNightYnResult, HSPResult.getSuccessResult("PUSH"));
    					}
        			} else {
        				// The dialog is built on the UI thread, and the callback fires only when
        				// the user presses confirm; setCancelable(false) stops the dialog being
        				// dismissed without that press.
        				UiThreadUtil.runOnUiThread(new Runnable() {
		    				public void run() {
		    					AlertDialog.Builder builder;
		    					// The device-default dark theme constant exists from API 11; older
		    					// versions use the plain builder.
		    					if (Build.VERSION.SDK_INT >= 11) {
		    						builder = new AlertDialog.Builder(HSPCore.getInstance().getGameActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		    					} else {
		    						builder = new AlertDialog.Builder(HSPCore.getInstance().getGameActivity());
		    					}
		    					builder.setMessage(TermsOfUseView.getLastAlertMsg(adPushYn, adPushNightYnResult));
		    					builder.setPositiveButton(ResourceUtil.getString("hsp.push.last.alert.msg.confirm"),
								new DialogInterface.OnClickListener() {
		    						@Override
		    						public void onClick(DialogInterface arg0, int arg1) {
		    							if (isUserClickErrorResult) {
		    								callback.onCheckResult(adPushYn, adPushNightYnResult, HSPResult.getResult("PUSH", 4099));
		    							} else {
		    								callback.onCheckResult(adPushYn, adPushNightYnResult, HSPResult.getSuccessResult("PUSH"));
		    							}
		    						}
		    					});
								builder.setCancelable(false);
		    					builder.show();

		    				}
		    			});
        			}
                }
            }
        }, option);

		// TC Push Server에 Client 등록요청 결과와 상관없이 정상 성공 Return
    	return true;
	}
	    
	/**
	 * Push 알림 설정 동의여부를 TC Push Server 통해서 조회한다.
	 * 
	 * @param callback
	 * @return
	 */
	public static boolean getAdPushAgreement(final HSPMessage.HSPAlertAdPushAgreementCB callback) {
		
		Log.d(TAG, "getAdPushAgreement");
		
		HashMap<String, Object> option = new HashMap<String, Object>();
		// Only the activity and sender id are sent; a query carries no consent flags.
		option.put("activity", HSPCore.getInstance().getGameActivity());
		option.put("senderId", HSPConfiguration.getInstance(ResourceUtil.getContext()).getGcmProjectNum());
		
		// TC Push Server에 Client 등록정보 조회를 요청한다.
		PushSdk.query(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnQuery() {
            @Override 
            public void fire(int errCode, Map data) {
                if (errCode != 0) {
                	// 현재 save된 정보를 리턴한다.
                	boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
            		boolean adPushNightYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
                    callback.onCheckResult(adPushYn, adPushNightYn, HSPResult.getResult("PUSH", errCode, getErrorMsg(errCode)));
                } else {
                	// On success the server's values replace the saved ones, so later calls to
                	// requestSubscription register with them.
                	boolean adPushYn = (Boolean)data.get("isAdAgreement");
                	boolean adPushNightYn = (Boolean)data.get("isNightAdAgreement");
        			Log.d(TAG, "getAdPushAgreement success : adPushYn : " + adPushYn + " nightPushYn : " + adPushNightYn);
        			PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushYn);
        			PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, adPushNightYn);
        			callback.onCheckResult(adPushYn, adPushNightYn, HSPResult.getSuccessResult("PUSH"));
                }
            }
        }, option);

		// TC Push Server에 Client 조회요청 결과와 상관없이 정상 성공 Return
    	return true;
	}
	    
	/**
	 * Writes into the caller's map rather than returning a new one. isNotificationAgreement is
	 * always set to true here, so callers that need false must overwrite it afterwards, as
	 * requestUnsubscription does.
	 */
	public static void setPushOption(boolean adPushYn, boolean adPushNightYn, HashMap<String, Object> option) {
		Log.d(TAG, "setPushOption : " + adPushYn + " : adPushNightYn : " + adPushNightYn);
		
		option.put("activity", HSPCore.getInstance().getGameActivity());
		option.put("senderId", HSPConfiguration.getInstance(ResourceUtil.getContext()).getGcmProjectNum());
		option.put("isAdAgreement", adPushYn);
		option.put("isNightAdAgreement", adPushNightYn);
		option.put("pushType", "GCM");
		option.put("isNotificationAgreement", true);
		option.put("country", LocaleUtil.getCountry());
		option.put("language", LocaleUtil.getLanguage());
	}
	
	/**
     * error code 별 error msg 정의
     */
	public static String getErrorMsg(int errCode) {
		String errMsg = "";
		// Maps the SDK codes 1 to 5 to fixed names, and any other code, such as 7, yields
		// ERROR_UNKOWN. It also logs the name, which is why callbacks call it even when they
		// discard the result.
		if (4 == errCode) {
			errMsg = "ERROR_ALREADY_IN_PROGRESS";
		} else if (5 == errCode) {
			errMsg = "ERROR_INVALID_PARAMETERS";
		} else if (2 == errCode){
			errMsg = "ERROR_NETWORK_FAIL";
		} else if (3 == errCode){
			errMsg = "ERROR_SERVER_FAIL";
		} else if (1 == errCode) {
			errMsg = "ERROR_SYSTEM_FAIL";
		} else {
			errMsg = "ERROR_UNKOWN";
		}
		Log.d(TAG, "register push client error : " + errMsg);
		return errMsg;
	}
    
	/**
	 * Client Registration정보를 TC Push Server에 해제 요청한다.
	 * 
	 * 알림 수신 동의를 false로 설정하여 등록을 갱신한다.
	 */
	public static boolean requestUnsubscription() {
		Log.d(TAG, "requestUnsubscription");

		// 로컬에 저장된 푸시 수신 설정 정보를 가져온다.
		boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
		boolean adPushNightYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);

		HashMap<String, Object> option = new HashMap<String, Object>();
		setPushOption(adPushYn, adPushNightYn, option);
		// Must follow setPushOption, which would otherwise leave this entry true; unsubscribing is
		// a re-registration with this flag false and the saved consent flags unchanged.
		option.put("isNotificationAgreement", false);
		
		// TC Push Server에 Client Push 등록을 요청한다.
		PushSdk.register(TCPUSH_APP_KEY,  String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnRegister() {
            @Override 
            public void fire(int errCode) {
                if (errCode != 0) {
                    getErrorMsg(errCode);
                } else {
                    Log.i(TAG, "unregister push client success.");
                }
            }
        }, option);
		
		// TC Push Server에 Client Push 해제 요청 결과와 상관없이 정상 성공 Return
    	return true;
	}

}
