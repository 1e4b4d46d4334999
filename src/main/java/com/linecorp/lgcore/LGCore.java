package com.linecorp.lgcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.commons.android.LGTxid;
import com.linecorp.game.commons.android.Log;
import com.linecorp.game.network.android.http.ResultListener;
import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.game.network.android.http.domain.ResBase;
import com.linecorp.game.network.android.service.ServerCommunicator;
import com.linecorp.lgcore.api.LGCoreAPI;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.enums.LGLoginType;
import com.linecorp.lgcore.listener.LGChannelAPIListener;
import com.linecorp.lgcore.listener.LGCoreListener;
import com.linecorp.lgcore.login.LeadLineLoginViewActivity;
import com.linecorp.lgcore.login.LineConfigure;
import com.linecorp.lgcore.login.WelcomeViewActivity;
import com.linecorp.lgcore.model.AppInfo;
import com.linecorp.lgcore.model.LGAggregateRequest;
import com.linecorp.lgcore.model.LGGetFriendsRequestModel;
import com.linecorp.lgcore.model.LGInAppBillingModel;
import com.linecorp.lgcore.model.LGLanBoardModel;
import com.linecorp.lgcore.model.LGLoginData;
import com.linecorp.lgcore.model.LGProductInfoModel;
import com.linecorp.lgcore.model.LGSendMessageModel;
import com.linecorp.lgcore.model.LGUserDefaultInfoModel;
import com.linecorp.lgcore.model.MergeData;
import com.linecorp.lgcore.model.ServerAddress;
import com.linecorp.lgcore.util.LGCoreUtil;
import com.linecorp.lgcore.util.LGLanguageUtil;
import com.linecorp.lgcore.util.LGLocaleUtil;
import com.linecorp.lgcore.util.LGResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;
import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.User;
import jp.line.android.sdk.model.Users;
import jp.quatenex.common.android.billing.google.GoogleConfig;
import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeLG;
import jp.quatenex.common.android.notice.board.BoardManager;
import jp.quatenex.common.android.notice.board.NoticeBoardActivityImpl;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.util.NoticePreference;

/*
 * LGCore
 * LGCore
 * The game SDK core: login (welcome, terms and lead screens, messaging-account or guest login),
 * the login state, and the game API calls of LGCoreAPI. Results go to the LGCoreListener on the
 * main thread.
 */
public class LGCore implements LGCoreAPI {
	private static final String TAG = "LGCore";

	public static final String SDK_VERSION = "1.0.0";

	/** Commands reported to the LGCoreListener. */
	public static final int COMMAND_START_GAME = 100;
	public static final int COMMAND_LEAD_LINE_LOGIN = 110;
	public static final int COMMAND_NOTICE = 300;
	public static final int COMMAND_IN_APP_BILLING = 400;

	/** ServerCommunicator treats empty data as success with this code. */
	private static final long EMPTY_DATA_IS_SUCCESS = 536870911L;

	/**
	 * Replaced on each successful init and set to null when init fails.
	 */
	private static LGCore instance;
	private static CacheHelper cacheHelper;
	/**
	 * Read and reset only on the main thread, in the failure branch of onLineLoginComplete.
	 */
	private static boolean restart = true;

	private final Activity activity;
	private final String phase;
	private final LGCoreListener listener;
	private final LineConfigure lineConfigure;
	private final ServerCommunicator communicator;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One thread, so game API calls run one at a time, in the order submitted, and off the main
	 * thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/**
	 * Written from both the executor and the main thread. Readers take one snapshot of it.
	 */
	private volatile LGLoginData loginData;
	/**
	 * Decides the command reported to onGameStart and which screen reopens after a failed login.
	 */
	private volatile int loginCommand = COMMAND_START_GAME;
	/**
	 * Holds at most one purchase. A second doInAppPurchase replaces the first.
	 */
	private volatile LGInAppBillingModel pendingBilling;

	/**
	 * Key-value cache of LGCore (the login's profile lives here), kept across restarts.
	 */
	public static class CacheHelper {
		private final CacheManager cacheManager;

		CacheHelper(CacheManager cacheManager) {
			this.cacheManager = cacheManager;
		}

		public <T> T getData(String key, Class<T> cls) {
			return cacheManager.readLocalCachingData(key, cls);
		}

		public void setData(String key, Object value) {
			cacheManager.writeLocalCachingData(key, value);
		}
	}

	/**
	 * Starts LGCore for the game's activity. Loads the SDK settings from the assets and checks
	 * the preconditions (app id, SDK name and version, permissions); if they fail, LGCore does
	 * not start and null is returned.
	 */
	public static LGCore init(Activity activity, String appId, String phase, LGCoreListener listener) {
		Log.i(TAG, "init. appId:" + appId + ", phase:" + phase);
		LGResourceUtil.setContext(activity);
		LGCoreUtil util = LGCoreUtil.getInstance();
		util.loadProperties(activity.getAssets());
		util.loadLGCoreJson(activity.getAssets());
		// On failure the old instance is dropped too, so getInstance returns null afterwards.
		if (!util.checkPreCondition(appId, SDK_VERSION)) {
			Log.e(TAG, "LGCore preconditions are not met. LGCore is not started.");
			instance = null;
			return null;
		}
		LGCoreConstants.uiLanguageCode = LGLanguageUtil.getUiLanguageCodeFromSharedPreference(activity);
		LGCoreConstants.countryCode = LGLocaleUtil.getCountryCode(activity);
		// Set only after the preconditions pass. Until then getCacheHelper returns null.
		cacheHelper = new CacheHelper(new CacheManager(activity.getApplicationContext()));
		LineNoticeConfig.init(activity, appId, util.getProperty("noticeApi", ""));
		LineNoticeConfig.setLanguage(LGCoreConstants.uiLanguageCode);
		LineNoticeConfig.setCountry(LGCoreConstants.countryCode);
		instance = new LGCore(activity, phase, listener);
		return instance;
	}

	private LGCore(Activity activity, String phase, LGCoreListener listener) {
		this.activity = activity;
		this.phase = phase;
		this.listener = listener;
		this.communicator = new ServerCommunicator(new CacheManager(activity.getApplicationContext()));
		this.lineConfigure = new LineConfigure(new LineAuthManager(), new LineLoginFutureListener() {
			@Override
			public void loginComplete(LineLoginFuture future) {
				onLineLoginComplete(future);
			}
		});
		// Starts in the logged-out state, and logout returns to it.
		this.loginData = LGLoginData.create(phase);
	}

	public static LGCore getInstance() {
		return instance;
	}

	public static CacheHelper getCacheHelper() {
		return cacheHelper;
	}

	/**
	 * Whether a failed messaging-account login shows its login screen again. Set for the failure
	 * being reported; each failure resets it to true.
	 */
	public static void setRestart(boolean value) {
		Log.d(TAG, "setRestart:" + value);
		restart = value;
	}

	/**
	 * Shows the welcome screen (messaging account or guest). The result arrives in onGameStart.
	 */
	public void startGame() {
		loginCommand = COMMAND_START_GAME;
		Intent intent = new Intent(activity, WelcomeViewActivity.class);
		intent.putExtra("phase", phase);
		intent.putExtra("termUrl", LGCoreUtil.getInstance().getProperty("termUrl", ""));
		intent.putExtra("uiLanguageCode", LGCoreConstants.uiLanguageCode);
		activity.startActivity(intent);
	}

	/**
	 * Shows the screen that leads a guest to the messaging-account login. The result arrives in
	 * onGameStart with COMMAND_LEAD_LINE_LOGIN.
	 */
	public void leadLineLogin() {
		loginCommand = COMMAND_LEAD_LINE_LOGIN;
		Intent intent = new Intent(activity, LeadLineLoginViewActivity.class);
		intent.putExtra("phase", phase);
		intent.putExtra("uiLanguageCode", LGCoreConstants.uiLanguageCode);
		activity.startActivity(intent);
	}

	/**
	 * Called by the login screens once the terms are agreed.
	 */
	public void login(boolean isAgreement, boolean isLine) {
		Log.d(TAG, "login. isAgreement:" + isAgreement + ", isLine:" + isLine);
		if (!isAgreement) {
			reportLogin(LGCoreStatus.STAT_CANCELED);
		} else if (isLine) {
			lineConfigure.login(activity);
		} else {
			// A guest gets fresh login data with empty access and verify tokens and login type
			// code 1.
			loginData = LGLoginData.create(phase).updateAuth(false, "", "", LGLoginType.GUEST.getCode());
			reportLogin(LGCoreStatus.STAT_SUCCESS);
		}
	}

	public void logout() {
		Log.d(TAG, "logout");
		lineConfigure.logout();
		// Resets to the logged-out state without telling the listener.
		loginData = LGLoginData.create(phase);
	}

	public void canceledFromWelcomeView() {
		reportLogin(LGCoreStatus.STAT_CANCELED);
	}

	public void canceledFromLeadLineLoginView() {
		reportLogin(LGCoreStatus.STAT_CANCELED);
	}

	private void reportLogin(final LGCoreStatus status) {
		// Command and login data are captured now, so a later login change does not alter what
		// this report carries.
		final int command = loginCommand;
		final LGLoginData data = loginData;
		handler.post(new Runnable() {
			public void run() {
				listener.onGameStart(command, status.getCode(), data);
			}
		});
	}

	/**
	 * A messaging-account login ended: on success the game API server issues the verify token
	 * for it.
	 */
	private void onLineLoginComplete(final LineLoginFuture future) {
		Log.d(TAG, "line login complete. progress:" + future.getProgress());
		switch (future.getProgress()) {
			case SUCCESS:
				// Verification does network I/O, so it runs on the executor rather than on the
				// login callback's thread.
				executor.execute(new Runnable() {
					public void run() {
						verifyLineLogin(future.getAccessToken(), future.getProfile());
					}
				});
				break;
			case CANCELED:
				reportLogin(LGCoreStatus.STAT_CANCELED);
				break;
			default:
				Log.e(TAG, "line login failed. cause:" + future.getCause());
				reportLogin(LGCoreStatus.STAT_FAILED);
				// Posted after the failure report on the same handler, so the listener sees
				// STAT_FAILED before the screen reopens. restart goes back to true after every
				// failure, so setRestart(false) skips only one reopening.
				handler.post(new Runnable() {
					public void run() {
						if (restart) {
							if (loginCommand == COMMAND_LEAD_LINE_LOGIN) {
								leadLineLogin();
							} else {
								startGame();
							}
						}
						restart = true;
					}
				});
				break;
		}
	}

	private void verifyLineLogin(String accessToken, Profile profile) {
		Map<String, String> body = new HashMap<String, String>();
		body.put("mid", profile.mid);
		body.put("accessToken", accessToken);
		// No login exists yet, so the call uses the phase's server and sends no verify token.
		ParsedResponse<AuthData> res = call(new ServerAddress(phase), null, "/lgcore/auth", null,
				gson.toJson(body), new TypeToken<AuthRes>(){}, LGCoreErrorCode.LGCORE_ERROR_SERVER.getCode());
		// Both a zero status and data are required. Otherwise loginData stays as it was.
		if (res.statusCode() == 0 && res.data().isPresent()) {
			loginData = LGLoginData.create(true, accessToken, res.data().get().verifyToken, LGLoginType.LINE.getCode(),
					new AppInfo(), new ServerAddress(phase), profile);
			reportLogin(LGCoreStatus.STAT_SUCCESS);
		} else {
			Log.e(TAG, "verify failed. status:" + res.statusCode() + ", message:" + res.message());
			reportLogin(LGCoreStatus.STAT_FAILED);
		}
	}

	/**
	 * One game API call on the calling thread, answered {txid, statusCode, statusMessage, data}.
	 */
	private <T, R extends ResBase & HasData<T>> ParsedResponse<T> call(ServerAddress server, String verifyToken,
			String path, Map<String, String> params, String body, TypeToken<R> type, long emptyDataError) {
		String txid = LGTxid.get();
		// The result listener may store the response from another thread.
		final AtomicReference<ParsedResponse<T>> result = new AtomicReference<ParsedResponse<T>>();
		ResultListener resultListener = ServerCommunicator.makeListener(TAG, emptyDataError, txid,
				Optional.<T>absent(), type, gson, false, new Predicate<ParsedResponse<T>>() {
					@Override
					public boolean apply(ParsedResponse<T> response) {
						result.set(response);
						return true;
					}
				});
		Map<String, String> headers = new HashMap<String, String>();
		// The auth call passes null and so sends no verifyToken header.
		if (verifyToken != null) {
			headers.put("verifyToken", verifyToken);
		}
		String url = server.gameApiUrl() + path;
		try {
			if (body == null) {
				// HTTPS is chosen from the URL prefix alone.
				communicator.sendRequestAsyncGet(url.startsWith("https"), url, txid, params, headers, resultListener);
			} else {
				communicator.sendRequestAsyncPost(url.startsWith("https"), url, txid, params, headers, body,
						resultListener);
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "game API call failed. path:" + path, e);
			// A runtime failure becomes status -1 with the server error code, so callers always
			// get a response.
			result.set(ParsedResponse.<T>create(-1, Optional.<T>absent(), LGCoreErrorCode.LGCORE_ERROR_SERVER.getCode(),
					e.toString(), Optional.<Exception>of(e)));
		}
		// If nothing was stored by the time the send returns, the call reports "no answer" with
		// status -1. The method never returns null.
		if (result.get() == null) {
			result.set(ParsedResponse.<T>create(-1, Optional.<T>absent(), LGCoreErrorCode.LGCORE_ERROR_SERVER.getCode(),
					"no answer", ParsedResponse.NO_EXCEPTION));
		}
		return result.get();
	}

	private <T, R extends ResBase & HasData<T>> ParsedResponse<T> call(String path, Map<String, String> params,
			String body, TypeToken<R> type, long emptyDataError) {
		// One snapshot, so the server and the token come from the same login.
		LGLoginData data = loginData;
		return call(data.serverAddress(), data.verifyToken(), path, params, body, type, emptyDataError);
	}

	private static JSONObject json(Object... keyValues) {
		JSONObject object = new JSONObject();
		try {
			// Arguments are key/value pairs and a trailing odd value is dropped, e.g. json("a", 1,
			// "b") gives {"a":1}. Keys must be Strings.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				object.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			// JSONObject.put throws for values such as NaN. That is turned into an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
		return object;
	}

	/**
	 * Starts the app store's purchase screen; its result comes back through the game activity's
	 * onActivityResult to sendBillingResult.
	 */
	@Override
	public void doInAppPurchase(LGInAppBillingModel billing) {
		Log.d(TAG, "doInAppPurchase. " + billing);
		pendingBilling = billing;
		Intent intent = new Intent("com.android.vending.billing.PURCHASE");
		intent.putExtra("productId", billing.productId());
		// The purchase's txid travels as the developer payload.
		intent.putExtra("developerPayload", billing.txid());
		activity.startActivityForResult(intent, GoogleConfig.requestCodePurchase);
	}

	/**
	 * A paid purchase is confirmed with the game API server; anything else fails the purchase.
	 */
	@Override
	public void sendBillingResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "sendBillingResult. requestCode:" + requestCode + ", resultCode:" + resultCode);
		// Other request codes leave pendingBilling untouched.
		if (requestCode != GoogleConfig.requestCodePurchase) {
			return;
		}
		final LGInAppBillingModel billing = pendingBilling;
		// Cleared before any check, so one activity result consumes the purchase at most once.
		pendingBilling = null;
		// Missing result data counts as response code -1.
		int responseCode = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", -1);
		final String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		// A result with no pending purchase is reported as a failure too.
		if (billing == null || resultCode != Activity.RESULT_OK || responseCode != 0 || purchaseData == null) {
			// The store's response code 1 is reported as a cancel. Every other failure is a
			// billing error.
			LGCoreErrorCode code = responseCode == 1 ? LGCoreErrorCode.LGCORE_ERROR_BILLING_CANCELED
					: LGCoreErrorCode.LGCORE_ERROR_BILLING;
			reportBilling(LGCoreStatus.STAT_FAILED, json("code", code.getCode(), "responseCode", responseCode),
					json());
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				Map<String, String> body = new HashMap<String, String>();
				body.put("txid", billing.txid());
				body.put("productId", billing.productId());
				body.put("itemId", billing.itemId());
				body.put("currency", billing.currency());
				body.put("price", billing.price());
				body.put("receipt", billing.receipt());
				body.put("quot", billing.quot());
				body.put("purchaseData", purchaseData);
				// Uses the current login's server and verify token, read when the task runs.
				ParsedResponse<PurchaseData> res = call("/lgcore/purchase", null, gson.toJson(body),
						new TypeToken<PurchaseRes>(){}, LGCoreErrorCode.LGCORE_ERROR_SERVER.getCode());
				if (res.statusCode() == 0 && res.data().isPresent()) {
					reportBilling(LGCoreStatus.STAT_SUCCESS, json(), json("txid", billing.txid(),
							"productId", billing.productId(), "orderId", res.data().get().orderId));
				} else {
					reportBilling(LGCoreStatus.STAT_FAILED, json("code", LGCoreErrorCode.LGCORE_ERROR_SERVER.getCode(),
							"statusCode", res.statusCode(), "message", res.message()), json());
				}
			}
		});
	}

	private void reportBilling(final LGCoreStatus status, final JSONObject error, final JSONObject result) {
		handler.post(new Runnable() {
			public void run() {
				listener.onInAppBillingResult(COMMAND_IN_APP_BILLING, status.getCode(), error, result);
			}
		});
	}

	/**
	 * Synchronous: the products the game API server sells among the ids, never null.
	 */
	@Override
	public List<LGProductInfoModel> getProductsInfo(List<String> productIds) {
		Map<String, String> params = new HashMap<String, String>();
		// Ids are sent comma-joined, and an empty list sends an empty string.
		params.put("productIds", join(productIds));
		// Runs on the caller's thread and blocks it for the round trip.
		ParsedResponse<ProductsData> res = call("/lgcore/products", params, null, new TypeToken<ProductsRes>(){},
				LGCoreErrorCode.LGCORE_ERROR_SERVER.getCode());
		List<LGProductInfoModel> products = new ArrayList<LGProductInfoModel>();
		// A reply without a product list counts as a failure and yields an empty list.
		if (res.statusCode() == 0 && res.data().isPresent() && res.data().get().products != null) {
			for (Product p : res.data().get().products) {
				products.add(LGProductInfoModel.create(p.productId, p.currency, p.price, p.displayPrice));
			}
		} else {
			Log.e(TAG, "getProductsInfo failed. status:" + res.statusCode() + ", message:" + res.message());
		}
		return products;
	}

	@Override
	public void getUserDefaultInfo(LGUserDefaultInfoModel request, Callback<MergeData> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("txid", request.txid());
		params.put("start", String.valueOf(request.start()));
		params.put("count", String.valueOf(request.count()));
		params.put("type", String.valueOf(request.type()));
		params.put("target", request.target());
		// The verify token comes from the request, not from the current login.
		getMergeData("/lgcore/userDefaultInfo", request.verifyToken(), params, callback);
	}

	@Override
	public void getAggregatedInfo(LGAggregateRequest request, Callback<MergeData> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("parts", join(request.parts()));
		// The token is read now, on the calling thread. The server address is read later, when the
		// task runs.
		getMergeData("/lgcore/aggregatedInfo", loginData.verifyToken(), params, callback);
	}

	private void getMergeData(final String path, final String verifyToken, final Map<String, String> params,
			final Callback<MergeData> callback) {
		executor.execute(new Runnable() {
			public void run() {
				final ParsedResponse<Map<String, String>> res = call(loginData.serverAddress(), verifyToken, path,
						params, null, new TypeToken<MergeRes>(){}, LGCoreErrorCode.LGCORE_ERROR_SERVER.getCode());
				handler.post(new Runnable() {
					public void run() {
						// The long status code is narrowed to int. Missing data becomes an empty
						// map, so the callback never gets null data.
						callback.call(new MergeData((int) res.statusCode(), res.message(),
								res.data().or(new HashMap<String, String>())));
					}
				});
			}
		});
	}

	@Override
	public void getMyFriends(LGGetFriendsRequestModel request, LGChannelAPIListener listener) {
		getFriends("/lgcore/friends", request, listener, false);
	}

	@Override
	public void getMyGameFriends(LGGetFriendsRequestModel request, LGChannelAPIListener listener) {
		getFriends("/lgcore/gameFriends", request, listener, true);
	}

	/**
	 * One page of friends; the status message tells "total=N,count=N,start=N".
	 */
	private void getFriends(final String path, final LGGetFriendsRequestModel request,
			final LGChannelAPIListener channelListener, final boolean gameFriends) {
		executor.execute(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("start", String.valueOf(request.start()));
				params.put("count", String.valueOf(request.count()));
				ParsedResponse<FriendsData> res = call(path, params, null, new TypeToken<FriendsRes>(){},
						LGCoreErrorCode.LGCORE_ERROR_SERVER.getCode());
				// Stays empty on failure and is never null.
				final Users users = new Users();
				final int status;
				final String message;
				if (res.statusCode() == 0 && res.data().isPresent()) {
					FriendsData page = res.data().get();
					if (page.users != null) {
						users.userList.addAll(page.users);
					}
					status = LGCoreStatus.STAT_SUCCESS.getCode();
					// count is the size of this page, e.g. total=25,count=10,start=0.
					message = "total=" + page.total + ",count=" + users.userList.size() + ",start=" + page.start;
				} else {
					status = LGCoreStatus.STAT_FAILED.getCode();
					// e.g. "statusCode=-1,no answer".
					message = "statusCode=" + res.statusCode() + "," + res.message();
				}
				handler.post(new Runnable() {
					public void run() {
						if (gameFriends) {
							channelListener.onGetMyGameFriendsAsyncComplete(status, message, users);
						} else {
							channelListener.onGetMyFriendsAsyncComplete(status, message, users);
						}
					}
				});
			}
		});
	}

	@Override
	public void sendMessage(final LGSendMessageModel message, final LGChannelAPIListener channelListener) {
		executor.execute(new Runnable() {
			public void run() {
				Map<String, Object> body = new HashMap<String, Object>();
				body.put("mids", message.mids());
				body.put("templateId", message.templateId());
				body.put("message", message.message());
				body.put("subMessage", message.subMessage());
				body.put("altMessage", message.altMessage());
				body.put("linkMessage", message.linkMessage());
				final ParsedResponse<Map<String, String>> res = call("/lgcore/message", null, gson.toJson(body),
						new TypeToken<MergeRes>(){}, EMPTY_DATA_IS_SUCCESS);
				handler.post(new Runnable() {
					public void run() {
						int status = res.statusCode() == 0 ? LGCoreStatus.STAT_SUCCESS.getCode()
								: LGCoreStatus.STAT_FAILED.getCode();
						channelListener.onSendMessageAsyncComplete(status, res.message());
					}
				});
			}
		});
	}

	/**
	 * ["a","b","c"] gives "a,b,c" and an empty list gives "". A null list throws.
	 */
	private static String join(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * Shows the start-up notices; onNoticeResult tells maintenance and a white-listed user apart.
	 */
	@Override
	public void showNotice(boolean remoteCall) {
		LineNoticeLG.showNotices(remoteCall, LineNoticeLG.generateDefaultNoticeOption(),
				LineNoticeLG.generateDefaultLgCategorys(), noticeCallback());
	}

	/**
	 * Fetches the notices without showing them, answered like showNotice.
	 */
	@Override
	public void getNotice(boolean remoteCall) {
		LineNoticeLG.getNotices(remoteCall, LineNoticeLG.generateDefaultNoticeOption(),
				LineNoticeLG.generateDefaultLgCategorys(), noticeCallback());
	}

	private LineNoticeCallback<UnifiedNotices> noticeCallback() {
		return new LineNoticeCallback<UnifiedNotices>() {
			@Override
			public void onResult(NoticeCallbackResult<UnifiedNotices> result) {
				// The listener is called on the notice library's callback thread, not posted to
				// the main handler.
				if (!result.isSuccess()) {
					listener.onNoticeResult(COMMAND_NOTICE, LGCoreStatus.STAT_FAILED.getCode(),
							json("code", LGCoreErrorCode.LGCORE_ERROR_SERVER.getCode(), "message",
									String.valueOf(result.getException())), json());
					return;
				}
				UnifiedNotices notices = result.getData();
				// The white-list check comes first, so a white-listed user during maintenance gets
				// STAT_WHITE_LIST_USER.
				LGCoreStatus status = notices.isWhiteListUser() ? LGCoreStatus.STAT_WHITE_LIST_USER
						: notices.isMaintenance() ? LGCoreStatus.STAT_MAINTENANCE : LGCoreStatus.STAT_SUCCESS;
				listener.onNoticeResult(COMMAND_NOTICE, status.getCode(), json(), json("count",
						notices.notifications.size(), "maintenance", notices.isMaintenance(), "whiteList",
						notices.isWhiteListUser()));
			}
		};
	}

	/**
	 * Opens a board ("help" or "notice"), marking what is new since it was last read.
	 */
	@Override
	public void showBoard(LGLanBoardModel board) {
		NoticeBoardActivityImpl.startActivityWithBoard(activity, board.type(),
				NoticePreference.getLong("board_request_timestamp_" + board.type(), 0));
	}

	/**
	 * Opens one document of a board, e.g. the terms document termId, under the given title.
	 */
	@Override
	public void showBoardWithTermId(LGLanBoardModel board) {
		// A null or empty title keeps the board's current header title.
		if (board.title() != null && board.title().length() > 0) {
			BoardManager.getBoardInfo(board.type()).headerTitle = board.title();
		}
		NoticeBoardActivityImpl.startActivityWithContent(activity, board.type(), board.termId());
	}

	/* Replies of the game API server. */
	static class AuthData {
		String verifyToken;
	}

	static class AuthRes extends ResBase implements HasData<AuthData> {
		private AuthData data;

		public AuthData getData() {
			return data;
		}
	}

	static class Product {
		String productId;
		String currency;
		String price;
		String displayPrice;
	}

	static class ProductsData {
		List<Product> products;
	}

	static class ProductsRes extends ResBase implements HasData<ProductsData> {
		private ProductsData data;

		public ProductsData getData() {
			return data;
		}
	}

	static class MergeRes extends ResBase implements HasData<Map<String, String>> {
		private Map<String, String> data;

		public Map<String, String> getData() {
			return data;
		}
	}

	static class FriendsData {
		/**
		 * total counts friends across all pages. start is this page's offset.
		 */
		int total;
		int start;
		List<User> users;
	}

	static class FriendsRes extends ResBase implements HasData<FriendsData> {
		private FriendsData data;

		public FriendsData getData() {
			return data;
		}
	}

	static class PurchaseData {
		String orderId;
	}

	static class PurchaseRes extends ResBase implements HasData<PurchaseData> {
		private PurchaseData data;

		public PurchaseData getData() {
			return data;
		}
	}
}
