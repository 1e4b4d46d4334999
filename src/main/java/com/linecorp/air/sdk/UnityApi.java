/*
 * Bridges the SDK to a Unity game: it finds Unity's player class by reflection and initialises Api
 * once with the current activity's application context. It then forwards each callback to a Unity
 * game object as a string message. The listener repeats the reflective lookup before each send.
 */
package com.linecorp.air.sdk;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityApi {

	/**
	 * Receiver object and method in the Unity scene that get every callback string.
	 */
	private static final String GameObjectName = "ArmorApi";
	private static final String UnityCallbackMethodName = "CallbackProxy";
	private static Activity unityActivity = null;
	private static Class<?> unityClass = null;
	private static Method unitySendMessage = null;

	/**
	 * Fills the three static fields in order; the first lookup failure is printed and leaves the
	 * remaining fields as they were.
	 */
	private static void InitializeUnity() {
		try {
			unityClass = Class.forName("com.unity3d.player.UnityPlayer");
			Field activity = unityClass.getField("currentActivity");
			activity.setAccessible(true);
			unityActivity = (Activity) activity.get(unityClass);

			unitySendMessage = unityClass.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
			unitySendMessage.setAccessible(true);
		} catch (NoSuchFieldException nse) {
			nse.printStackTrace();
		} catch (ClassNotFoundException cne) {
			cne.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		} catch (NoSuchMethodException nee) {
			nee.printStackTrace();
		}
	}

	/**
	 * Set before AirInitialize runs, so any later call returns 0 without initialising again, even
	 * if the first attempt failed.
	 */
	private static boolean aleadyCalled = false;
	public static int InitializeFromUnity(int padding) {
		int ret = -1;
		if (aleadyCalled) ret = 0;
		else {
			InitializeUnity();
			aleadyCalled = true;

			Api.OnAirCallbackListener mOnUnityPluginAirCallbackListener = new Api.OnAirCallbackListener() {
				@Override
				public void onAirCallback(Api.AirCallbackType airCallbackType, int id, String message) {
					InitializeUnity();
					if (unityClass != null) {
						// Type code, id and message joined by colons, e.g. type 7, id 3 and
						// message x give 7:3:x.
						String callbackArgument = String.valueOf(airCallbackType.code) + ":" + id + ":" + message;
						try { unitySendMessage.invoke(unityClass, GameObjectName, UnityCallbackMethodName, callbackArgument); }
						catch (IllegalAccessException iae) { iae.printStackTrace(); }
						catch (IllegalArgumentException iae) { iae.printStackTrace(); }
						catch (InvocationTargetException ite) { ite.printStackTrace(); }
					}
				}
			};

			ret = Api.AirInitialize(unityActivity.getApplicationContext(), mOnUnityPluginAirCallbackListener, padding);
		}

		return ret;
	}

	/**
	 * Only 1 selects the debug phase; any other value, such as 0 or 2, selects release.
	 */
	public static int AirSetPhase(int phase) {
		return Api.AirSetPhase((1 == phase) ? Api.AirPhase.AIR_PHASE_DEBUG : Api.AirPhase.AIR_PHASE_RELEASE);
	}

}
