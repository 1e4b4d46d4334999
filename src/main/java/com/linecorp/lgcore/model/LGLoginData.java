/*
 * Holds the login state as an immutable AutoValue value (auth flag, tokens, login type, app info,
 * server address), while the user profile is kept apart from the value in LGCore's cache under the
 * "LazyProfile" key. Each update method except updateProfile returns a new instance with one part
 * replaced. updateProfile and both create methods write the shared cached profile, so every
 * instance reads the same latest profile.
 */
package com.linecorp.lgcore.model;

import com.linecorp.game.commons.android.Log;
import com.google.auto.value.AutoValue;
import com.google.common.base.Function;
import com.google.gson.reflect.TypeToken;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.enums.LGLoginType;

import java.lang.reflect.Type;

import jp.line.android.sdk.model.Profile;

/*
 * LGLoginData
 * LGCore
 * LGCore login data.
 */
@AutoValue
public abstract class LGLoginData {
	public abstract Boolean authType();
	public abstract String accessToken();
	public abstract String verifyToken();
	public abstract Integer loginType();
	public abstract AppInfo appInfo();
	public abstract ServerAddress serverAddress();

	/**
	 * Serializes profile reads and writes on one static lock; withProfile holds it across load,
	 * transform and save so no other helper call lands in between, and the nested locking works
	 * because Java monitors are reentrant.
	 */
	public static class LazyProfileLoadHelper {
		private static Object lock = new Object();
		public static Profile loadProfile() {
			synchronized (lock) {
				return LGCore.getCacheHelper().getData("LazyProfile", Profile.class);
			}
		}

		public static void saveProfile(Profile profile) {
			synchronized (lock) {
				LGCore.getCacheHelper().setData("LazyProfile", profile);
			}
		}

		public static void withProfile(Function<Profile, Profile> function) {
			synchronized (lock) {
				saveProfile(function.apply(loadProfile()));
			}
		}
	}

	/**
	 * Not one of the value's abstract properties, so it is left out of the generated equals and
	 * toString and returns whatever profile was saved last.
	 */
	public Profile profile() {
		return LazyProfileLoadHelper.loadProfile();
	}

	/**
	 * The cast holds for instances built by the factory and update methods here, all of which
	 * construct the generated class.
	 */
	public AutoValue_LGLoginData asImpl() {
		return (AutoValue_LGLoginData)this;
	}

	public static Type typeToken() {
		return AutoValue_LGLoginData.class;
	};

	/**
	 * Both this and typeToken name the generated class; this one is built with Gson's TypeToken.
	 */
	public static Type type = new TypeToken<AutoValue_LGLoginData>(){}.getType();
	public static Class<AutoValue_LGLoginData> klass = AutoValue_LGLoginData.class;

	public static LGLoginData create(
			Boolean authType,
			String accessToken,
			String verifyToken,
			Integer loginType,
			AppInfo appInfo,
			ServerAddress serverAddress,
			Profile profile) {
		LazyProfileLoadHelper.saveProfile(profile);

		return new AutoValue_LGLoginData(
				authType,
				accessToken,
				verifyToken,
				loginType,
				appInfo,
				serverAddress);
	}

	/**
	 * Starting state for a phase: not authenticated, empty tokens, UNKNOWN login type, a fresh
	 * AppInfo and a ServerAddress for the phase; it also resets the cached profile to the default
	 * profile.
	 */
	public static LGLoginData create(String phase) {
		Log.i("LGLoginData", "======[create]======. phase:"+phase);
		LazyProfileLoadHelper.saveProfile(__default_profile);
		return new AutoValue_LGLoginData(
				false,
				"",
				"",
				LGLoginType.UNKNOWN.getCode(),
				new AppInfo(),
				new ServerAddress(phase));
	}

	public LGLoginData updateAppInfo(AppInfo appInfo) {
		Log.i("LGLoginData", "======[updateAppInfo]======. appInfo:"+appInfo.toString());
		return new AutoValue_LGLoginData(
				authType(),
				accessToken(),
				verifyToken(),
				loginType(),
				appInfo,
				serverAddress());
	}

	public LGLoginData updateAuth(Boolean authType, String accessToken, String verifyToken, Integer loginType) {
		Log.i("LGLoginData", "======[updateAuth]======. authType:"+authType+", loginType:"+loginType);
		return new AutoValue_LGLoginData(
				authType,
				accessToken,
				verifyToken,
				loginType,
				appInfo(),
				serverAddress());
	}

	/**
	 * Returns the same instance because the profile is stored in the cache rather than in this
	 * value.
	 */
	public LGLoginData updateProfile(Profile profile) {
		Log.i("LGLoginData", "======[updateProfile]======. profile:"+profile.toString());
		LazyProfileLoadHelper.saveProfile(profile);
		return this;
	}

	public LGLoginData updateServerAddress(ServerAddress serverAddress) {
		Log.i("LGLoginData", "======[updateServerAddress]======. serverAddress:"+serverAddress.toString());
		return new AutoValue_LGLoginData(
				authType(),
				accessToken(),
				verifyToken(),
				loginType(),
				appInfo(),
				serverAddress);
	}

	public static Profile __default_profile = new Profile("","Unkwon Default User","","");
}
