/*
 * Finds the single push module class present in the build and forwards subscription and ad-push
 * consent calls to it by reflection. The constructor runs on the first getInstance and tries to
 * load each PushType class name. Exactly one must load, and its Class object is kept for every
 * later call. Each forwarded call looks up a static method by name and invokes it with a null
 * receiver, turning any failure into a RuntimeException.
 */
package com.ixrorio.hsp.push;

import android.content.Context;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PushBroker {
	private static final String TAG = PushBroker.class.getSimpleName();
	private static PushBroker instance;
	private Class<?> mTCPushModuleClass;
	private HSPPushManager.PushType pushType;
	
	public synchronized static PushBroker getInstance(){
		if(instance == null) {
			// If the module check throws, the exception reaches the caller and instance stays
			// null, so the next call repeats the scan.
			instance = new PushBroker();
		}			
		return instance;
	}
	
	private PushBroker() {
        setupPushTypeOnlyExist();
	}
	
	private void setupPushTypeOnlyExist() {
		List<HSPPushManager.PushType> existPushModules = new ArrayList<HSPPushManager.PushType>();
		for(HSPPushManager.PushType type : HSPPushManager.PushType.values()) {
			if(isExistPushTypeClass(type)) {
				existPushModules.add(type);
			}
		}
						
		// For example, with both the FCM and the Amazon register classes present the list holds
		// two entries and construction fails. With none present, it fails with the import hint.
		if(existPushModules.size() > 1) {
			throw new RuntimeException("Push Module can not be exist multiple.");
		} else if(existPushModules.size() == 0) {
			throw new RuntimeException("Push Module is not exist. " +
									   "If this message is shown, " +
                                       "You choose the use of the push module, But push module is not imported.");
		} else {
			boolean isInitSuccess = initTCPush(existPushModules.get(0));
			if(!isInitSuccess) {
				throw new RuntimeException("Push Module can not be exist multiple.");
			} else {
				pushType = existPushModules.get(0);
			}
		}
	}
	
	private boolean isExistPushTypeClass(HSPPushManager.PushType pPushType) {
		boolean isExist = false;
		String className = pPushType.getClassName();
		
		try {
			// Class.forName also runs the class's static initializer, so merely probing a type
			// executes module code.
			Class.forName(className);
			isExist = true;
		} catch (Exception e) {
			Log.i(TAG, "There does not exist the class :" + pPushType.getType());
		}
		return isExist;
	}
	
	private boolean initTCPush(HSPPushManager.PushType pPushType) {
		String className = pPushType.getClassName();
		boolean success = true;		
				
		try {
			mTCPushModuleClass = Class.forName(className);
			Log.i(TAG, "There is the push module:"+pPushType.getClassName()+" class");
		} catch (Exception e) {
			success = false;
			Log.i(TAG, "this does not exist " + pPushType.getClassName() + " class.(" + e.getMessage() + ")");
		}
		
		return success;
	}
	
	/*package*/ boolean requestSubscription(Context context) {
		Log.d(TAG, "requestSubscription");
		try {
			Method method = mTCPushModuleClass.getDeclaredMethod("requestSubscription");
			// The module's static method result is cast and unboxed to boolean. The Context
			// argument is not passed on.
			return (boolean)method.invoke(null);
		} catch(Exception e) {
			Log.e(TAG, "requestSubscription is occured exception." + e.getMessage());
			throw new RuntimeException("Push library requestSubscription failed");
		}
	}

	/*package*/ boolean requestUnsubscription(Context context) {
		Log.d(TAG, "requestUnsubscription");
		try {
			Method method = mTCPushModuleClass.getDeclaredMethod("requestUnsubscription");
			return (boolean)method.invoke(null);
		} catch (Exception e) {
			throw new RuntimeException("Push library requestUnsubscription failed");
		}
	}
	
	/**
	 * 광고성 푸시 수신 동의 여부를 조회한다.
	 * @param callback
	 */
	public void getAdPushAgreement(HSPMessage.HSPAlertAdPushAgreementCB callback) {
		try {
			// The parameter types given must match the module's declaration exactly, or
			// getDeclaredMethod throws and the call surfaces as a RuntimeException.
			Method method = mTCPushModuleClass.getDeclaredMethod("getAdPushAgreement", HSPMessage.HSPAlertAdPushAgreementCB.class);
			method.invoke(null, callback);
		} catch(Exception e) {
			Log.w(TAG, "getAdPushAgreement::Push library init failed. : " + e);
			throw new RuntimeException("getAdPushAgreement::Push library init failed.");
		}
	}
	
	
	
	/**
	 * 사용자의 광고성 푸시 수신 여부를 설정한다.
	 * @param adPushYn		광고성 푸시 수신 여부 
	 * @param adPushNightYn		야간 푸시여부 설정 
	 * @param callback
	 */
	public void setAdPushAgreement(boolean adPushYn, boolean adPushNightYn, boolean useResultUI, 
										HSPMessage.HSPAlertAdPushAgreementCB callback) {
		try {
			Method method = mTCPushModuleClass.getDeclaredMethod("setAdPushAgreement", 
					boolean.class, boolean.class, boolean.class, HSPMessage.HSPAlertAdPushAgreementCB.class);
			// The booleans are autoboxed for invoke, and any result reaches the caller only
			// through the callback.
			method.invoke(null, adPushYn, adPushNightYn, useResultUI, callback);
		} catch(Exception e) {
			Log.w(TAG, "setAdPushAgreement::Push library init failed. : " + e);
			throw new RuntimeException("setAdPushAgreement::Push library init failed.");
		}
	}
}
