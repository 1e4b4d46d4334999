/*
 * Connects a Unity game, through the Android activity that hosts the Unity player, to the HSP
 * platform SDK and the LINE game SDK. Unity calls the public static methods. Results come back
 * later through UnityPlayer.UnitySendMessage, most of them as one string whose fields are
 * hex-length-prefixed ("len=value") and separated by $, ! and #. Data queries follow a polling
 * protocol: caramelInt, caramelLong and caramelString take a long[] command whose first element
 * picks a KEY_ category. A first call with sub-key 0 starts an SDK request that fills static
 * fields, and later calls return those fields and clear them; an empty array or null means the
 * data is not ready yet. Almost all state is static and shared between these calls and the SDK
 * callbacks, so call order matters: nomadStartup comes before login, login sets _uiDomain and
 * _lgLoginData, and friend and record lists are read front to back.
 */
package com.nhncorp.caramel;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixrorio.hsp.HSPAchievement;
import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.social.SocialFriendProfile;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.linecorp.game.commons.android.LGTxid;
import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.Callback;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.api.LGCoreAPI;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.listener.LGChannelAPIListener;
import com.linecorp.lgcore.listener.LGCoreListener;
import com.linecorp.lgcore.model.LGAggregateRequest;
import com.linecorp.lgcore.model.LGGetFriendsRequestModel;
import com.linecorp.lgcore.model.LGInAppBillingModel;
import com.linecorp.lgcore.model.LGLanBoardModel;
import com.linecorp.lgcore.model.LGLoginData;
import com.linecorp.lgcore.model.LGProductInfoModel;
import com.linecorp.lgcore.model.LGSendMessageModel;
import com.linecorp.lgcore.model.LGUserDefaultInfoModel;
import com.linecorp.lgcore.model.MergeData;
import com.linecorp.lgcore.util.LGCoreUtil;
import com.obdano.hsp.auth.linelogin.LineLoginUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.User;
import jp.line.android.sdk.model.Users;
import jp.quatenex.common.android.billing.google.GoogleConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CaramelActivity extends UnityPlayerActivity {

  /**
   * Receiver object name for almost every message sent back to Unity. Permission results go to
   * INTRO instead, and nomadLaunch callbacks go to whatever receiver the caller names.
   */
  public static final String CONTROLLER = "Caramel Controller";
  public static final String INTRO = "Intro";
  static final String TAG = "Caramel";
  /**
   * Created once in onCreate on the main thread and then kept across activity instances. Methods
   * that Unity calls post dialog, web view and message work through it, so they need onCreate to
   * have run first.
   */
  static Handler _handler = null;
  /**
   * Holds "zone_lobby_version" as built by InitDevConfig, for example "real_L1_2.0". It stays null
   * when the config package or its zone or lobby entries are missing.
   */
  static String saveConfigData = null;

  /**
   * Set when a dashboard launch has suspended the HSP core. The next onResume sees it, logs in
   * again, tells Unity the screen closed and clears it.
   */
  static boolean _suspended = false;

  static HSPOAuthProvider _authProvider = HSPOAuthProvider.GUEST;

  /**
   * Startup defaults. nomadStartup overwrites every one of these before the HSP core is created.
   */
  static int _gameNo = 10001;
  static String _serviceId = "DUALGO";
  static String _clientVer = "1.0";
  static String _marketCode = "KG";
  static String _serverUrl = "http://203.0.113.10:10080/hsp/lnc/";
  static String _locale = "ko";
  static String _launchingZone = "KAKAOGAME";

  /**
   * Bitmask of CHANGED_* flags that the profile and social listeners registered in nomadStartup
   * fill in while the HSP UI is open. onClose reads it and resets it to 0. A nickname change
   * followed by a photo change gives 1 | 4 = 5.
   */
  static int _changed = 0;

  static final int CHANGED_NICK = 1;
  static final int CHANGED_COMMENT = 2;
  static final int CHANGED_PHOTO = 4;
  static final int CHANGED_GENDER = 8;
  static final int CHANGED_AGE = 16;
  static final int CHANGED_FRIEND = 128;
  static String _changedNick = null;
  static String _changedComment = null;
  static boolean _changedGender = false;
  static boolean _changedAge = false;

  /**
   * SNS codes that Unity passes as the sns argument. SNS_LINE is also appended as the digit "3" at
   * the end of the login message.
   */
  final static int SNS_INVALID = -1;
  final static int SNS_DEFAULT = 0;

  final static int SNS_FACEBOOK = 1;
  final static int SNS_TWITTER = 2;
  final static int SNS_LINE = 3;
  final static int SNS_KAKAO_TALK = 4;

  final static int SNS_GREE = 5;

  /**
   * Every method that launches an HSP UI screen adds this listener, and onClose removes it again,
   * so each launch must register it anew.
   */
  static HSPUiLauncher.HSPUiEventListener _uiEventListener = new HSPUiLauncher.HSPUiEventListener() {
    public void onShow() {
    }

    public void onHide() {
    }

    // Reports the profile changes made while the screen was open as "##$" + nick + "$" + comment +
    // "!" + photo + "!" + gender + "!" + age + "!" + friend. Text fields carry a hex length. A new
    // nickname "Kim", comment "hi" and a photo change give "##$3=Kim$2=hi!1!!!".
    public void onClose() {
      String message = "";

      if (_changed != 0) {
        message = "##$";

        // The nickname is read only when its flag is set. The flag and _changedNick are set
        // together in onMyProfileNicknameChange.
        if ((_changed & CaramelActivity.CHANGED_NICK) != 0) {
          message = message + Integer.toHexString(_changedNick.length()) + "="
              + _changedNick;
        }
        _changedNick = null;

        message = message + "$";

        if ((_changed & CaramelActivity.CHANGED_COMMENT) != 0) {
          message = message + Integer.toHexString(_changedComment.length())
              + "=" + _changedComment;
        }
        _changedComment = null;

        message = message + "!";

        if ((_changed & CaramelActivity.CHANGED_PHOTO) != 0) {
          message += "1";
        }

        message += "!";

        if ((_changed & CaramelActivity.CHANGED_GENDER) != 0) {
          message += _changedGender ? "1" : "0";
        }

        message += "!";

        if ((_changed & CaramelActivity.CHANGED_AGE) != 0) {
          message += _changedAge ? "1" : "0";
        }

        message += "!";

        if ((_changed & CaramelActivity.CHANGED_FRIEND) != 0) {
          message += "1";
        }
      }

      // Sent even when nothing changed, with an empty message, so Unity always learns that the
      // platform screen closed.
      UnityPlayer.UnitySendMessage(CaramelActivity.CONTROLLER, "FinishNomad",
          message);
      _changed = 0;

      // Removing the listener here makes the next launch's addUiEventListener the only
      // registration, so onClose fires once per screen.
      HSPUiLauncher.getInstance().removeUiEventListener(_uiEventListener);
    }

    public void onUserInteraction() {
    }

    public void onRotate(int rotation) {
    }
  };

  static boolean _userPublic = true;
  static String _defaultNick = "Player";
  static String _defaultPhoto = "";
  static boolean _messageBlock = false;
  /**
   * Invite recipients stored by index through caramelString KEY_CONFIG / KEY_INVITE_FRIENDS, and
   * read back by index through the same key.
   */
  static ArrayList<String> _inviteFriends = new ArrayList<String>();
  static String _inviteMessage;

  static String _uiDomain = null;
  static String _uiId = null;
  /**
   * Object that nomadLaunch calls instance methods on when no class name is given. It is replaced
   * by each call's return value and cleared by passing a null class and a null method.
   */
  static Object _register = null;
  /**
   * Empty arrays returned by caramelInt and caramelLong when no value is ready yet or the command
   * is unknown.
   */
  static int[] _nullInt = new int[0];

  /**
   * Single-slot arrays that every caramelInt and caramelLong answer reuses, so a caller must read
   * the value before the next call overwrites it.
   */
  static int[] _ints = new int[1];
  static long[] _nullLong = new long[0];
  static long[] _longs = new long[1];

  /**
   * One-shot result slots. Each polling call returns the stored string once and then sets the slot
   * back to null.
   */
  static String _genuine = null;
  static String _secure = null;

  static String _id = null;
  static String _hash = null;
  static String _nick = null;
  static String _comment = null;

  /**
   * First element of a caramel* command. The same numbers are reused as sub-keys in later
   * elements: KEY_CONFIG is followed by KEY_DEBUG_LEVEL in command[1], and KEY_FRIENDS takes
   * KEY_NICK or KEY_PHOTO in command[2].
   */
  static final int KEY_INITIAL = 0;
  static final int KEY_CONFIG = 1;
  static final int KEY_GENUINE = 2;
  static final int KEY_SECURE = 3;
  static final int KEY_TICKET = 4;
  static final int KEY_DEVICE = 5;
  static final int KEY_COUNTRY = 6;
  static final int KEY_CARRIER = 7;
  static final int KEY_USER = 8;
  static final int KEY_HASH = 9;
  static final int KEY_AGE = 10;
  static final int KEY_NICK = 11;
  static final int KEY_PHOTO = 12;
  static final int KEY_COMMENT = 13;
  static final int KEY_MODERATE = 14;
  static final int KEY_ASSOCIATE = 15;
  static final int KEY_PROMOTION = 16;
  static final int KEY_USERS = 17;
  static final int KEY_PHOTOS = 18;
  static final int KEY_FRIENDS = 19;
  static final int KEY_RECORDS = 20;
  static final int KEY_DEBUG_LEVEL = 21;
  static final int KEY_LAUNCHING_ZONE = 22;
  static final int KEY_USE_PUSH = 23;
  static final int KEY_INVITE_MESSAGE = 24;
  static final int KEY_INVITE_FRIENDS = 25;
  static final int KEY_USER_PUBLIC = 26;
  static final int KEY_DEFAULT_NICK = 27;
  static final int KEY_DEFAULT_PHOTO = 28;
  static final int KEY_NO_SLEEP = 29;
  static final int KEY_MESSAGE_BLOCK = 30;
  static final int KEY_MATE = 31;
  static final int KEY_EXTRA = 32;
  static final int KEY_VALUE = 33;
  static final int KEY_RANK = 34;

  static final int KEY_CONVERT = 40;
  static final int KEY_REVERT = 41;
  static final int KEY_REMOVE = 42;
  /**
   * Sub-key meaning "return the result of the request started earlier" rather than "start a
   * request".
   */
  static final int KEY_CONTINUE = 100;

  /**
   * Negative category keys. Of these, caramelString handles KEY_ID and KEY_APPLICATION, and
   * caramelInt handles KEY_APPLICATION.
   */
  static final int KEY_MESSAGE = -1;
  static final int KEY_ID = -2;
  static final int KEY_PASSWORD = -3;
  static final int KEY_DOMAIN = -4;
  static final int KEY_APPLICATION = -5;

  /**
   * Moderation slots. A slot's index is handed to Unity as the ticket for polling, and a slot
   * whose _in is null is free for reuse.
   */
  static ArrayList<Moderation> _mods = null;
  static Association _assoc = null;

  /**
   * Lists shared by the KEY_USERS, KEY_PHOTOS, KEY_FRIENDS, KEY_RECORDS and KEY_PHOTO polling
   * flows. Each flow resets some of the others' lists, so two of them running at once overwrite
   * each other's state.
   */
  static ArrayList<Long> _users = null;
  static ArrayList<String> _photos = null;
  static ArrayList<String> _ids = null;
  static ArrayList<?> _friends = null;

  /**
   * Stage bits for paging through followers, mates and proposals in requestFriends.
   * MATE_NO_DEFAULT marks the follower stage as done, and clearing MATE_PLAY or MATE_REQUESTED
   * ends those stages.
   */
  static int _friendFilter = 0;
  /**
   * Unpacked from a KEY_RECORDS command: the high 32 bits of command[2] give _period and the low
   * 32 bits give _factor.
   */
  static int _period;
  static int _factor;
  static ArrayList<Integer> _mateFriends = null;
  static ArrayList<HSPScore> _records = null;
  /**
   * Non-null while the player's own photo is being uploaded or deleted. KEY_PHOTOS defers its
   * request until this is cleared.
   */
  static String _uploadingPath = null;
  /**
   * SNS code of a photo request that is waiting to run or run again, or -1 when none is waiting.
   */
  static int _pendingSns = -1;

  /**
   * _period 0 to 3 selects daily, weekly, monthly or total. A negative _period selects the
   * previous period at index -_period, so -2 is last month.
   */
  static final HSPRanking.HSPRankingPeriod[] _periods = new HSPRanking.HSPRankingPeriod[] {
      HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY,
      HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY,
      HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY,
      HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL };

  static PowerManager.WakeLock _wakeLock = null;

  /**
   * Sign bit used as a stage marker in _friendFilter. Once it is set, the follower query has
   * finished.
   */
  static final int MATE_NO_DEFAULT = 0x80000000;

  static final int MATE_DEFAULT = 0;
  static final int MATE_GAME = 1;
  static final int MATE_PLAY = 2;
  static final int MATE_BLOCK = 4;
  static final int MATE_IGNORE = 8;
  static final int MATE_REQUEST = 16;
  static final int MATE_REJECT = 32;
  /**
   * 65552 is 0x10010 and contains the MATE_REQUEST bit 16; 131104 is 0x20020 and contains the
   * MATE_REJECT bit 32. Both are tested with a full mask compare, such as (x & MATE_REQUESTED) ==
   * MATE_REQUESTED.
   */
  static final int MATE_REQUESTED = 65552;
  static final int MATE_REJECTED = 131104;

  static final int FEED_IMAGE = 0;
  static final int FEED_CONTENTS = 1;
  static final int FEED_TITLE = 2;
  static final int FEED_LINK = 3;
  static final int FEED_NAME = 4;
  static final int FEED_CAPTION = 5;
  static final int FEED_DESCRIPTION = 6;

  static String _feedUser;
  public static String[] _feedContents;

  /**
   * Accumulators filled while friend pages and ignore-list pages arrive. They are moved into
   * _friends and _mateFriends and then set back to null once the last page is in.
   */
  static ArrayList<Object> _receivingFriends = null;
  static HashSet<String> _receivingIgnores = null;

  /**
   * Arguments of caramelAlert, kept in fields until the posted showAlert runs. A second call
   * before that runnable runs replaces them.
   */
  static String _alertTitle = null;
  static String _alertMessage = null;
  static String _alertCancel = null;
  static String _alertButton1 = null;
  static String _alertButton2 = null;

  /**
   * Web view bounds in pixels. The rect starts empty, and a small width with an empty rect expands
   * it to the full display.
   */
  static Rect _webRect = new Rect();
  static String _webUrl = null;
  static AbsoluteLayout _webLayout = null;

  static RelativeLayout _statusbarLayout;

  /**
   * Set by onGameStart. It is read by sendLoginSuccess, KEY_TICKET, requestUser and the purchase
   * info request, and it is null until the LINE core has started a game session.
   */
  static LGLoginData _lgLoginData = null;
  /**
   * True while a notice was explicitly asked for through LineShowNotice, which keeps
   * onNoticeResult from sending LineMaintenance. nomadPause sets it to false before its own notice
   * check.
   */
  static boolean isShowNoticeFnCall = true;
  /**
   * Becomes true once a notice result reports a white-list user, and nothing here sets it back.
   * After that, maintenance results no longer reach Unity.
   */
  static boolean whiteListUser = false;

  /**
   * Registered with the LINE core by nomadAuto and LoginProc before each HSP login, so game-start,
   * billing and notice events arrive here.
   */
  private static LGCoreListener lgCoreListener = new LGCoreListener() {
    @Override
    public void onGameStart(int command, int status, LGLoginData lgLoginData) {
      LOG("onGameStart is called. command:" + command + ", status:" + status
          + ", LGLoginData:" + lgLoginData);

      // Each game start restarts the LINE friend fetch from page 0 and clears the failure flag and
      // any partially collected friends.
      _lgLoginData = lgLoginData;

      isFailedRequestMyLineFriendList = false;
      lineFriendRequestPage = 0;
      lineFriends.clear();
      RequestMyLineFriendList();
    }

    @Override
    public void onGamePause(int command, int status, JSONObject errorJson,
        JSONObject resultJson) {
      LOG("onGamePause is called. command:" + command + ", status:" + status
          + ", errJson:" + errorJson + ", rstData" + resultJson);
    }

    @Override
    public void onGameResume(int command, int status, JSONObject errorJson,
        JSONObject resultJson) {
      LOG("onGameResume is called. command:" + command + ", status:" + status
          + ", errJson:" + errorJson + ", rstData" + resultJson);
    }

    @Override
    public void onGameRestart(int command, int status, JSONObject errorJson,
        JSONObject resultJson) {
      LOG("onGameRestart is called. command:" + command + ", status:" + status
          + ", errJson:" + errorJson + ", rstData" + resultJson);
    }

    @Override
    public void onGameExit(int command, int status, JSONObject errorJson,
        JSONObject resultJson) {
      LOG("onGameExit is called. command:" + command + ", status:" + status
          + ", errJson:" + errorJson + ", rstData" + resultJson);
    }

    // Turns a LINE purchase result into FinishPurchase: "1" on success and "" on failure. For a
    // failed command 400 it also requests aggregated info, whose callback only logs the result.
    @Override
    public void onInAppBillingResult(int command, int status,
        JSONObject errorJson, JSONObject resultJson) {
      LOG("onInAppBillingResult is called. command:" + command + ", status:"
          + status + ", errJson:" + errorJson + ", rstData" + resultJson);

      LOG("errJson " + errorJson.toString());
      LOG("rstData " + resultJson.toString());

      // SUCCESS
      if (status == LGCSDK_SUCCESS) {
        UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPurchase", "1");
      }
      // FAIL
      else {

        // IAP
        if (command == 400) {
          GetAggregatedInfoForPurchase();
        }
        UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPurchase", "");
      }

    }

    // Called both after LineShowNotice and after the notice check in nomadPause.
    @Override
    public void onNoticeResult(int command, int status, JSONObject errorJson,
        JSONObject resultJson) {
      LOG("onNoticeResult is called. command:" + command + ", status:" + status
          + ", errJson:" + errorJson + ", rstData" + resultJson);

      // 1. 화이트 리스트 체크
      if (status == LGCoreStatus.STAT_WHITE_LIST_USER.getCode()) {
        whiteListUser = true;
      }

      LOG("onNoticeResult whiteListUser:" + whiteListUser);

      // 2. 공지 팝업 Maintenance
      if (!isShowNoticeFnCall && !whiteListUser
          && status == LGCoreStatus.STAT_MAINTENANCE.getCode()) {
        UnityPlayer.UnitySendMessage(CONTROLLER, "LineMaintenance", "");
      }
    }
  };

  /**
   * Page size for the LINE friend and game-friend requests. Page p starts at p * 50 + 1, so page 2
   * starts at 101.
   */
  static int REQUEST_FRIEND_COUNT = 50;
  static int lineFriendRequestPage = 0;
  static int lineGameFriendRequestPage = 0;
  /**
   * Collects LINE friends keyed by social id, so a friend that appears on two pages is stored
   * once. It is emptied after publishing to _friends or after a failure.
   */
  static HashMap<String, GlobalFriendData> lineFriends = new HashMap<String, GlobalFriendData>();
  /**
   * Set when any LINE friend page fails or the LINE core is missing. caramelLong KEY_FRIENDS then
   * answers -1 instead of waiting.
   */
  static Boolean isFailedRequestMyLineFriendList = false;

  /**
   * One friend as the KEY_FRIENDS polling reads it. _mate is MATE_DEFAULT, or MATE_PLAY for LINE
   * friends who also play; _hspID is filled with 0 here.
   */
  public static class GlobalFriendData {
    public String _socialID;
    public String _nickName;
    public String _photoUrl;
    public int _mate;
    public Long _hspID;
  }

  /**
   * Receives LINE friend pages and message-send results. The friend callbacks chain the next page
   * request themselves, so a single RequestMyLineFriendList call walks all pages.
   */
  private static LGChannelAPIListener lgChannelAPIListener = new LGChannelAPIListener() {
    @Override
    public void onGetMyFriendsAsyncComplete(int status, String statusMessage,
        Users users) {
      LOG("GetMyFriend status:" + status + ", statusMessage:" + statusMessage);

      if (status == LGCSDK_SUCCESS) {

        // Every friend starts as MATE_DEFAULT. The game-friend pass that follows upgrades the ones
        // who play.
        for (final User user : users.userList) {
          GlobalFriendData globalFriendData = new GlobalFriendData();
          globalFriendData._socialID = user.mid;
          globalFriendData._nickName = user.displayName;
          globalFriendData._photoUrl = user.pictureUrl;
          globalFriendData._mate = MATE_DEFAULT;
          globalFriendData._hspID = (long) 0;
          lineFriends.put(globalFriendData._socialID, globalFriendData);
        }

        // The status message carries "start=", "count=" and "total=" numbers. With start=51,
        // count=50 and total=120, the last index read is 100 < 120, so another page follows. A
        // missing field yields -1, which ends paging.
        long total = ExtractionFromString("total", statusMessage);
        long count = ExtractionFromString("count", statusMessage);
        long start = ExtractionFromString("start", statusMessage);
        // Page numbers 0 through 61 can be requested, at most 62 pages of 50. When the count is
        // reached, paging moves on to game friends with whatever has been collected.
        if ((total > (start + count - 1))
            && (lineFriendRequestPage <= 60)) {
          lineFriendRequestPage++;
          RequestMyLineFriendList();
        } else {
          // Game-friend paging begins only after the full friend list is in, because it marks
          // entries that must already exist in lineFriends.
          lineGameFriendRequestPage = 0;
          RequestMyLineGameFriendList();
        }

      } else {
        FailedRequestMyLineFriendList();
      }
    }

    @Override
    public void onGetMyGameFriendsAsyncComplete(int status,
        String statusMessage, Users users) {
      LOG("GetMyGameFriend status:" + status + ", statusMessage:"
          + statusMessage);

      if (status == LGCSDK_SUCCESS) {

        // Game friends who are not in the collected friend list are ignored, since only existing
        // entries are upgraded to MATE_PLAY.
        for (final User user : users.userList) {
          GlobalFriendData globalFriendData = lineFriends.get(user.mid);
          if (globalFriendData != null) {
            globalFriendData._mate = MATE_PLAY;
          }
        }

        long total = ExtractionFromString("total", statusMessage);
        long count = ExtractionFromString("count", statusMessage);
        long start = ExtractionFromString("start", statusMessage);
        // Page numbers 0 through 21 can be requested for game friends, at most 22 pages.
        if ((total > (start + count - 1))
            && (lineGameFriendRequestPage <= 20)) {
          lineGameFriendRequestPage++;
          RequestMyLineGameFriendList();
        } else {
          // Publishing to _friends is what lets caramelLong KEY_FRIENDS stop waiting. The map is
          // cleared so the next game start begins empty.
          _friends = new ArrayList<GlobalFriendData>(lineFriends.values());
          lineFriends.clear();
        }

      } else {
        FailedRequestMyLineFriendList();
      }
    }

    @Override
    public void onGetMyProfileAsyncComplete(int status, String statusMessage,
        Profile profile) {
      LOG("status:" + status + ", statusMessage:" + statusMessage);
    }

    @Override
    public void onSendMessageAsyncComplete(int status, String statusMessage) {
      LOG("status:" + status + ", statusMessage:" + statusMessage);

      // The send result goes back as FinishNomad: an empty string on success, the decimal status
      // otherwise.
      if (status == LGCSDK_SUCCESS) {
        UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "");
      } else {
        UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad",
            Integer.toString(status));
      }
    }

    public void onGetProfilesAsyncComplete(int status, String statusMessage,
        Users profile) {

    }

  };

  final static int LGCSDK_SUCCESS = LGCoreStatus.STAT_SUCCESS.getCode();

  /**
   * Used whenever setSystemUiVisibility is given a negative value. The last value set is kept in
   * _valueSystemUiVisibility and applied again on focus and resume.
   */
  int DEFAULT_SYSTEM_UI_VISIBILITY = 5894;
  int _valueSystemUiVisibility = DEFAULT_SYSTEM_UI_VISIBILITY;

  /**
   * Only the purchase request code is forwarded, so the LINE core can finish an in-app purchase
   * that Google billing started. Other results are logged and dropped.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    LOG("onActivityResult is called. requestCode:" + requestCode
        + ", resultCode:" + resultCode + ", data:" + data);

    if (requestCode == GoogleConfig.requestCodePurchase) {
      LGCoreAPI lgcore = LineLoginUtil.getLineCore();
      if (lgcore == null) {
        LOG("LGCoreAPI IS NULL in onActivityResult");
      } else {
        lgcore.sendBillingResult(requestCode, resultCode, data);
      }
    }
  }

  /**
   * Creates the shared handler on the main thread before anything posts to it. It also reads the
   * developer config and saves the launch URI before the screen is kept on.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Removing the window background avoids drawing it behind the Unity surface.
    getWindow().setBackgroundDrawable(null);

    if (_handler == null) {
      _handler = new Handler();
    }

    InitDevConfig();
    SaveURI();

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  /**
   * Reads another installed package's shared preferences to choose a test zone. When that package
   * is missing, the NameNotFoundException is caught and saveConfigData stays null.
   */
  void InitDevConfig() {

    LOG("InitDevConfig");
    String DEV_CONFIG_APP = "com.nhnent.WooparooDevConfig";
    Context targetContext;
    try {
      targetContext = createPackageContext(DEV_CONFIG_APP,
          Context.CONTEXT_IGNORE_SECURITY);
      if (targetContext != null) {
        SharedPreferences mPrefs = targetContext.getSharedPreferences(
            DEV_CONFIG_APP, Context.MODE_PRIVATE);

        if (mPrefs != null) {
          String BUNDLE_ID = "com.linecorp.LGWPMT";
          String zoneKey = BUNDLE_ID;
          String zone = mPrefs.getString(zoneKey, "");

          // The zone is stored under the fixed bundle key; an empty value means no dev
          // configuration and leaves everything untouched.
          if (zone != null && zone != "") {
            // 1. 라인 설정
            DevConfigLineReset(zone);

            // 3. 최신 버전을 위한 저장
            // lobbyKey : zoneKey + zone 값 + _lobby
            // versionKey : zoneKey + zone 값 + _version
            String lobbyKey = zoneKey + "_" + zone + "_lobby";
            // For zone "real" the lobby key is the bundle key + "_real_lobby", and the version key
            // ends in "_real_version".
            String lobby = mPrefs.getString(lobbyKey, "");

            if (lobby != null && lobby != "") {
              String verKey = zoneKey + "_" + zone + "_version";
              String ver = mPrefs.getString(verKey, "");

              // SAVE
              saveConfigData = zone + "_" + lobby + "_" + ver;

              LOG("WooparooDevConfig zone:" + zone + ", lobby:" + lobby
                  + ", ClientVersion :" + ver);
            }
          }
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  // 1. Line
  void DevConfigLineReset(String zone) {
    // 1. LOG를 무조건 보이게 셋팅
    LOG("DevConfigLineReset");
    // Forces high log levels for the LINE core utilities. The phase becomes REAL only for zone
    // "real"; any other zone gives SANDBOX.
    Log.setDebugLevel("LGCore", "HIGH");
    Log.setDebugLevel("LGCoreUtil", "HIGH");

    // 2. 사전설정
    Map<String, String> lgConfig = LGCoreUtil.getInstance().loadPreCondition();

    // 2.1 로그레벨 HIGH
    lgConfig.put("log.level", "HIGH");

    // 2.2 REAL/SANDBOX 구분
    if (zone.equals("real")) {
      lgConfig.put("phase", "REAL");
    } else {
      lgConfig.put("phase", "SANDBOX");
    }

    // 3. 공지 설정 초기화
    SharedPreferences p = getSharedPreferences("line_notice_pref",
        Activity.MODE_PRIVATE);
    if (p != null) {
      SharedPreferences.Editor e = p.edit();
      e.clear();
      e.commit();
    }
  }

  // 2. 서버
  public static String GetDevConfigData() {
    LOG("WooparooDevConfig GetDevConfigData " + saveConfigData);

    return saveConfigData;
  }

  /**
   * Stores the URL-decoded launch URI in a file in the external cache directory, where other code
   * can read the referrer. Write errors and malformed escapes are ignored and leave no file
   * content.
   */
  void SaveURI() {
    final Intent intent = UnityPlayer.currentActivity.getIntent();
    Uri uri = intent.getData();
    if (uri != null) {
      final String path = UnityPlayer.currentActivity.getApplicationContext()
          .getExternalCacheDir() + "/__temporary_referrer.data";
      try {
        FileWriter out = new FileWriter(path);
        LOG("SaveURI=" + uri.toString());
        out.write(URLDecoder.decode(uri.toString(), "UTF-8"));
        out.close();
      } catch (IOException e) {
      } catch (IllegalArgumentException e) {
      }
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    if (hasFocus == true) {
      setSystemUiVisibility(_valueSystemUiVisibility);
    }
  }

  /**
   * Does nothing below API 19. Otherwise it stores the value and applies it to the decor view on
   * the UI thread, because view calls from the Unity thread are not allowed.
   */
  public void setSystemUiVisibility(int value) {
    if (Build.VERSION.SDK_INT >= 19) {
      if (value < 0) {
        value = DEFAULT_SYSTEM_UI_VISIBILITY;
      }

      LOG("setSystemUiVisibility : " + value);

      _valueSystemUiVisibility = value;

      runOnUiThread(new Runnable() {
        public void run() {
          LOG("runOnUiThread setSystemUiVisibility : "
              + _valueSystemUiVisibility);
          UnityPlayer.currentActivity.getWindow().getDecorView()
              .setSystemUiVisibility(_valueSystemUiVisibility);
        }
      });
    }
  }

  protected void onPause() {
    super.onPause();
  }

  /**
   * After a dashboard suspension, Unity is told the screen closed and the HSP core logs in again
   * when it has been initialized. Only a failed re-login sends FinishLogout.
   */
  protected void onResume() {
    super.onResume();

    setSystemUiVisibility(_valueSystemUiVisibility);

    if (_suspended == true) {
      UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "");

      HSPCore hspcore = HSPCore.getInstance();

      if (hspcore != null && hspcore.getState() != HSPState.HSP_STATE_INIT) {
        hspcore.login(this, false, new HSPCore.HSPLoginCB() {
          public void onLogin(HSPResult result, boolean playable) {
            if (result.isSuccess() == false) {
              UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "");
            }
          }
        });
      }

      _suspended = false;
    }

    Intent intent = getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        // Bundle.getInt returns 0 for a missing key, so any launch intent with extras cancels
        // notification 0 when it has no notificationId.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(bundle.getInt("notificationId"));
      }
    }
  }

  /**
   * Invokes a public no-argument static method by class and method name. Any failure, including a
   * missing class, gives null, and the stack trace is printed only when the debug level is not
   * "NONE".
   */
  static Object callStatic(String clazz, String method) {
    Object object = null;

    try {
      object = Class.forName(clazz).getMethod(method).invoke(null);
    } catch (Exception e) {
      if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
          .getDebugLevel().equals("NONE") == false) {
        e.printStackTrace();
      }
    }

    return object;
  }

  /**
   * Picks the first public method with the given name and argument count whose last parameter
   * accepts the last argument's class. Earlier arguments are not checked. A null last argument
   * throws inside the try, so nothing is called and null is returned.
   */
  static Object callStatic(String clazz, String method, Object... args) {
    Object object = null;

    try {
      Class<?> base = Class.forName(clazz);

      for (Method m : base.getMethods()) {
        if (m.getName().equals(method)) {
          Class<?>[] params = m.getParameterTypes();
          int count = params.length;

          if (count == args.length
              && isAssignableFrom(params[count - 1], args[count - 1]
                  .getClass())) {
            object = m.invoke(null, args);
            break;
          }
        }
      }
    } catch (Exception e) {
      if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
          .getDebugLevel().equals("NONE") == false) {
        e.printStackTrace();
      }
    }

    return object;
  }

  /**
   * Reads a public static field by name, such as an enum constant of a class reached only by
   * reflection. It returns null when the class or field is missing.
   */
  static Object getStatic(String clazz, String field) {
    Object object = null;

    try {
      object = Class.forName(clazz).getField(field).get(null);
    } catch (Exception e) {
      if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
          .getDebugLevel().equals("NONE") == false) {
        e.printStackTrace();
      }
    }

    return object;
  }

  /**
   * Tries public constructors until one whose every parameter accepts the matching argument. Boxed
   * Integer and Boolean count as int and boolean, so (activity, 2, false) matches (Context, int,
   * boolean). No argument may be null.
   */
  static Object newObject(String clazz, Object... args) {
    Object object = null;

    try {
      Class<?> base = Class.forName(clazz);

      for (Constructor<?> constructor : base.getConstructors()) {
        Class<?>[] params = constructor.getParameterTypes();

        if (args.length == params.length) {
          int i = 0;

          for (; i < args.length; i++) {
            if (isAssignableFrom(params[i], args[i].getClass()) == false) {
              break;
            }
          }

          if (i >= args.length) {
            object = constructor.newInstance(args);
            break;
          }
        }
      }
    } catch (Exception e) {
      if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
          .getDebugLevel().equals("NONE") == false) {
        e.printStackTrace();
      }
    }

    return object;
  }

  /**
   * Calls a public no-argument method on the object. A null object or a failing call gives null.
   */
  static Object callMethod(Object object, String method) {
    Object result = null;

    if (object != null) {
      try {
        result = object.getClass().getMethod(method).invoke(object);
      } catch (Exception e) {
        if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
            .getDebugLevel().equals("NONE") == false) {
          e.printStackTrace();
        }
      }
    }

    return result;
  }

  /**
   * Matches on the method name and the argument count only, then invokes the first such public
   * method in getMethods order. With overloads of equal arity, the one chosen depends on that
   * order, not on the argument types.
   */
  static Object callMethod(Object object, String method, Object... args) {
    Object result = null;

    if (object != null) {
      try {
        Class<?> base = object.getClass();

        for (Method m : base.getMethods()) {
          if (m.getName().equals(method)
              && m.getParameterTypes().length == args.length) {
            result = m.invoke(object, args);
            break;
          }
        }
      } catch (Exception e) {
        if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
            .getDebugLevel().equals("NONE") == false) {
          e.printStackTrace();
        }
      }
    }

    return result;
  }

  /**
   * Searches only the fields declared by the object's own runtime class, so inherited fields give
   * null. setAccessible lets it read private fields.
   */
  static Object getField(Object object, String field) {
    Object result = null;

    if (object != null) {
      try {
        Field[] fields = object.getClass().getDeclaredFields();

        for (Field f : fields) {
          if (f.getName().equals(field)) {
            f.setAccessible(true);
            result = f.get(object);
            break;
          }
        }
      } catch (Exception e) {
        if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
            .getDebugLevel().equals("NONE") == false) {
          e.printStackTrace();
        }
      }
    }

    return result;
  }

  /**
   * Builds a dynamic proxy that implements the named interface. Every interface method call goes
   * to the handler with its Method and arguments, which lets SDK callbacks be implemented without
   * compiling against their types.
   */
  static Object proxyHandler(String callback, InvocationHandler handler) {
    Object result = null;

    try {
      Class<?> clazz = Class.forName(callback);

      result = Proxy.newProxyInstance(clazz.getClassLoader(),
          new Class<?>[] { clazz }, handler);
    } catch (ClassNotFoundException e) {
      if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
          .getDebugLevel().equals("NONE") == false) {
        e.printStackTrace();
      }
    }

    return result;
  }

  /**
   * Widens Class.isAssignableFrom for unboxing: an int or boolean parameter accepts Integer or
   * Boolean arguments. Other primitives such as long or double never match their boxed arguments
   * here.
   */
  static boolean isAssignableFrom(Class<?> base, Class<?> derived) {
    return (base.isAssignableFrom(derived) || (base.equals(boolean.class) && derived
        .equals(Boolean.class)) || (base.equals(int.class) && derived
        .equals(Integer.class)));
  }

  /**
   * Unboxes a Boolean returned by reflection, treating null (a failed call) as false.
   */
  static boolean defaultIfNull(Object object) {
    return (object != null) ? ((Boolean) object).booleanValue() : false;
  }

  /**
   * Must run before any login. clientVer carries the market code in its last two characters, so
   * "1.0.3KG" gives client version "1.0.3" and market "KG"; a string shorter than two characters
   * throws.
   */
  public static void nomadStartup(int gameno, String serviceId,
      String clientVer, String serverUrl, String locale, String launchingZone) {
    HSPConfiguration config = HSPConfiguration
        .getInstance(UnityPlayer.currentActivity);

    if (config.getDebugLevel().equals("NONE") == false) {
      LOG("nomadStartup " + "serverUrl : " + serverUrl + ", clientVer : "
          + clientVer + ", launchingZone : " + launchingZone);
    }

    _gameNo = gameno;
    _serviceId = serviceId;
    _clientVer = clientVer.substring(0, clientVer.length() - 2);
    _marketCode = clientVer.substring(clientVer.length() - 2, clientVer.length());
    _serverUrl = serverUrl;
    _locale = locale;
    _launchingZone = launchingZone;

    config.setMarketCode(_marketCode);
    config.setAddressLaunching(_serverUrl);
    config.setLocale(_locale);
    config.setIsUsePush(true);
    config.setUseAutoSuspend(false);
    config.setShowUiVersionCheck(false);
    config.setShowUiMaintenance(false);
    config.setLaunchingZone(_launchingZone);

    if (config.getDebugLevel().equals("NONE") == false) {
      LOG("nomadStartup," + "HSPConfiguration=" + config.toString());
    }

    // If creating the core with push enabled leaves no instance, it is created once more with push
    // disabled.
    HSPCore.createInstance(UnityPlayer.currentActivity, _gameNo, _serviceId,
        _clientVer);

    if (HSPCore.getInstance() == null) {
      // HSP-NHN Push Notification 서비스를 사용하지 않고 다시 생성
      config.setIsUsePush(false);


      HSPCore.createInstance(UnityPlayer.currentActivity, _gameNo, _serviceId,
          _clientVer);
    }

    // The login-profile handler is installed by reflection. When the player chose a private
    // profile (_userPublic false), the login profile image is replaced with _defaultPhoto.
    callMethod(
        HSPCore.getInstance(),
        "setLoginProfileHandler",
        proxyHandler("com.ixrorio.hsp.HSPCore$HSPSetLoginProfileCB",
            new InvocationHandler() {
              public Object invoke(Object proxy, Method method, Object[] args)
                  throws Throwable {
                if (_userPublic == false) {
                  callMethod(args[0], "setProfileImageUrl", _defaultPhoto);
                }

                if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
                    .getDebugLevel()
                    .equals("NONE") == false) {
                  LOG("HSPSetLoginProfileCB,"
                      + method
                      + ",nick="
                      + callMethod(args[0], "getNickname")
                      + ",photo="
                      + callMethod(args[0], "getProfileImageUrl"));
                }
                return null;
              }
            }));

    // Logout and account reset report FinishLogout with "", withdrawal with "1", so Unity can tell
    // a withdrawal apart. This is where successful nomadLogout calls get their Unity message.
    HSPCore.getInstance().addAfterLogoutListener(
        new HSPCore.HSPAfterLogoutListener() {
          public void onAfterLogout() {
            UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "");
          }
        });

    HSPCore.getInstance().addAfterResetAccountListener(
        new HSPCore.HSPAfterResetAccountListener() {
          public void onAfterResetAccount() {
            UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "");
          }
        });

    HSPCore.getInstance().addAfterWithdrawAccountListener(
        new HSPCore.HSPAfterWithdrawAccountListener() {
          public void onAfterWithdrawAccount() {
            UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "1");
          }
        });

    // Only the nickname, comment, photo, age-exposure and gender-exposure changes are recorded in
    // _changed for onClose. A full profile change is reported immediately as a logout.
    HSPMyProfile.addMyProfileChangeListener(new HSPMyProfile.HSPChangeMyProfileListener() {
      public void onMyProfileAllPropertiesChange() {
        UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "");
      }

      public void onMyProfileNicknameChange(String nickname) {
        _changed |= CHANGED_NICK;
        _changedNick = nickname;
      }

      public void onMyProfileTodayWordsChange(String todayWords) {
        _changed |= CHANGED_COMMENT;
        _changedComment = todayWords;
      }

      public void onMyProfileImageChange(Bitmap photo) {
        _changed |= CHANGED_PHOTO;
      }

      public void onMyProfilePhoneNoChange(String phoneNo) {
      }

      public void onMyProfileBirthDateChange(int age) {
      }

      public void onMyProfileGenderChange(HSPDetailedProfile.HSPGender gender) {
      }

      public void onMyProfileIdpIDChange() {
      }

      public void onMyProfileGameUserDataChange(String userData) {
      }

      public void onMyProfileExposeOnlineChange(boolean exposeOnline) {
      }

      public void onMyProfileExposeAgeChange(boolean exposeAge) {
        _changed |= CHANGED_AGE;
        _changedAge = exposeAge;
      }

      public void onMyProfileExposeGenderChange(boolean exposeGender) {
        _changed |= CHANGED_GENDER;
        _changedGender = exposeGender;
      }

      public void onMyProfileExposeIdpIDChange() {
      }

      public void onMyProfileUseAddressBookChange(boolean useAddressBook) {
      }

    });

    // Follow and block changes only raise the friend flag; which users changed is not passed on.
    HSPSocial.addFollowingAddListener(new HSPSocial.HSPAddFollowingListener() {
      public void onFollowingAdd(List<Long> userNos) {
        _changed |= CHANGED_FRIEND;
      }
    });

    HSPSocial.addFollowingRemoveListener(new HSPSocial.HSPRemoveFollowingListener() {
      public void onFollowingRemove(List<Long> userNos) {
        _changed |= CHANGED_FRIEND;
      }
    });

    HSPSocial.addBlockingAddListener(new HSPSocial.HSPAddBlockingListener() {
      public void onBlockingAdd(List<Long> userNos) {
        _changed |= CHANGED_FRIEND;
      }
    });

    HSPSocial.addBlockingRemoveListener(new HSPSocial.HSPRemoveBlockingListener() {
      public void onBlockingRemove(List<Long> userNos) {
        _changed |= CHANGED_FRIEND;
      }
    });
  }

  /**
   * Maps the two-character launching state to a readable name, for example "08" to
   * LAUNCHING_GAME_INSPECTION. Any other code gives LAUNCHING_UNKNOWN.
   */
  static String launchingStateToString(String state) {
    return (state.equals("00") ? "LAUNCHING_OK"
        : (state.equals("01") ? "LAUNCHING_GAME_INFO_FAIL"
            : (state.equals("02") ? "LAUNCHING_CLIENT_VERSION_FAIL"
                : (state.equals("03") ? "LAUNCHING_CLIENT_LATEST_VERSION_EXIST"
                    : (state.equals("04") ? "LAUNCHING_IXRORIO_INSPECTION"
                        : (state.equals("08") ? "LAUNCHING_GAME_INSPECTION"
                            : (state.equals("10") ? "LAUNCHING_PLATFORM_INSPECTION"
                                : (state.equals("91") ? "LAUNCHING_BLOCKED_DEVICE"
                                    : (state.equals("92") ? "LAUNCHING_NOT_USABLE_DEVICE"
                                        : (state.equals("99") ? "LAUNCHING_INTERNAL_ERROR"
                                            : (state.equals("FF") ? "LAUNCHING_ACCESS_DENIED"
                                                : "LAUNCHING_UNKNOWN")))))))))));
  }

  /**
   * Used for the text part of generic login failures. Codes not listed give "UNKNOWN_ERROR", the
   * same text as code 61440.
   */
  static String resultCodeToString(int code) {
    switch (code) {
    case 4099:
      return "INVALID_PARAMETER";

    case 4100:
      return "NOT_ENOUGH_MEMORY";

    case 4101:
      return "NOT_INITIALIZED";

    case 4103:
      return "JSON_PARSING";

    case 61440:
      return "UNKNOWN_ERROR";

    case 61441:
      return "INTERNAL_ERROR";

    case 61442:
      return "INVALID_INTERNAL_STATE";

    case -2130661376:
      return "INVALID_USING_API";

    case -2130661375:
      return "INVALID_USING_LOGIN_API";

    case -2130657280:
      return "INVALID_ARGUMENT";

    case -2130657279:
      return "TIME_OUT";

    case 8193:
      return "GAMEINFO_FAIL";

    case 8194:
      return "CLIENT_VERSION_FAIL";

    case 8196:
      return "IXRORIO_INSPECTION";

    case 8198:
      return "PLATFORM_INSPECTION";

    case 8199:
      return "BLOCKED_DEVICE";

    case 8200:
      return "USABLE_DEVICE";

    case 8201:
      return "UPDATE_FAIL";

    case 8202:
      return "NOT_LOGINABLE";

    case 8203:
      return "NOT_PLAYABLE";

    case -2130653184:
      return "INVALID_SYSTEM_INFO";

    case -2130706430:
      return "EXIST_SNO";

    case -2130665472:
      return "NOT_EXIST_AUTH_DATA";

    case -2130665471:
      return "WRITE_AUTH_DATA_FAIL";

    case -2130706426:
      return "ID_WAS_BANNED";

    case -2130706427:
      return "CANNOT_FOUND_ACCOUNT";

    default:
      return "UNKNOWN_ERROR";
    }
  }

  public static void nomadShutdown() {
  }

  /**
   * Marks the notice as explicitly asked for before showing it, so onNoticeResult does not turn it
   * into a LineMaintenance message.
   */
  public static void LineShowNotice() {
    LOG("LineShowNotice");

    LGCoreAPI lgcore = LineLoginUtil.getLineCore();
    if (lgcore == null) {
      LOG("LGCoreAPI IS NULL in LineShowNotice");
    } else {
      isShowNoticeFnCall = true;
      lgcore.showNotice(true);
    }
  }

  /**
   * Requests verified aggregate data after a failed purchase. The callback only logs it.
   */
  static void GetAggregatedInfoForPurchase() {
    LOG("GetAggregatedInfoForPurchase");

    LGAggregateRequest lgAggReq = new LGAggregateRequest().withVerify();
    LGCoreAPI lgcore = LineLoginUtil.getLineCore();
    if (lgcore == null) {
      LOG("LGCoreAPI IS NULL in GetAggregatedInfoForPurchase");
    } else {
      lgcore.getAggregatedInfo(lgAggReq, new Callback<MergeData>() {
        @Override
        public void call(MergeData p) {
          LOG("AggregatedInfo called, " + p.toString());
        }
      });

    }
  }

  /**
   * Reads _lgLoginData.verifyToken(), so it relies on onGameStart having stored login data. The
   * result is only logged.
   */
  static void GetUserDefaultInfoForPurchase() {
    LOG("GetUserDefaultInfoForPurchase");

    LGCoreAPI lgcore = LineLoginUtil.getLineCore();
    if (lgcore == null) {
      LOG("LGCoreAPI IS NULL in GetUserDefaultInfoForPurchase");
    } else {
      LGUserDefaultInfoModel lgUserDefaultInfoModel = LGUserDefaultInfoModel
          .create("YOUR_TXID_STARTGAME_001", 1, 20, 1, "@all",
              _lgLoginData.verifyToken());

      lgcore.getUserDefaultInfo(lgUserDefaultInfoModel,
          new Callback<MergeData>() {
            @Override
            public void call(MergeData p) {
              LOG("GetUserDefaultInfoForPurchase called " + p.toString());
            }
          });
    }
  }

  /**
   * Finishes a successful login. It records the service domain in _uiDomain, which nomadDefault
   * and nomadUser read later, and then sends FinishLogin through sendLoginSuccess, possibly from
   * an SDK callback.
   */
  public static void sendLoginSuccessWithProfile(final int warning) {
    GetUserDefaultInfoForPurchase();

    _uiDomain = (String) HSPCore.getInstance().getServiceProperties()
        .getValue("serviceDomain");

    // In the GREEGAME domain the local user is loaded by reflection. A user of grade 1 is passed
    // on as null, the same as a missing user.
    if (_uiDomain.equals("GREEGAME")) {
      callStatic(
          "net.gree.asdk.api.GreeUser",
          "loadUserWithId",
          callStatic("net.gree.asdk.api.GreePlatform", "getLocalUserId"),
          proxyHandler("net.gree.asdk.api.GreeUser$GreeUserListener",
              new InvocationHandler() {
                public Object invoke(Object proxy, Method method,
                    Object[] args) throws Throwable {
                  Object user;

                  if (method.getName().equals("onSuccess")) {
                    // On success the listener's third argument is an array of users and the first
                    // element is taken. On failure the cached local user is used instead.
                    user = Array.get(args[2], 0);
                  } else {
                    user = callStatic("net.gree.asdk.api.GreePlatform",
                        "getLocalUser");
                  }

                  if (user != null
                      && ((Integer) callMethod(user, "getUserGrade"))
                          .intValue() == 1) {
                    sendLoginSuccess(warning, null);
                  } else {
                    sendLoginSuccess(warning, user);
                  }

                  return null;
                }
              }));
    } else if (_uiDomain.equals("IXRORIO")) {
      // In the IXRORIO domain the id comes from the loaded profile. A failed load or an empty id
      // is passed on as null.
      HSPMyProfile
          .loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
            public void onMyProfileLoad(HSPMyProfile profile, HSPResult result) {
              String ixrorioId = (result.isSuccess()) ? profile.getIxrorioID()
                  : null;

              if (ixrorioId == null || ixrorioId.length() <= 0) {
                sendLoginSuccess(warning, null);
              } else {
                sendLoginSuccess(warning, ixrorioId);
              }
            }
          });
    } else {
      sendLoginSuccess(warning, null);
    }
  }

  /**
   * Builds the FinishLogin payload "@" + status word + "#$len=ticket" + "$" + download URL + "$" +
   * game server + "$" + LCS server + "$" + photo server + "!" + "3" (LINE auth) or "J". A ticket
   * "ab12", a game server "gamesrv1" and LINE auth give "@#$4=ab12$$8=gamesrv1$$!3".
   */
  public static void sendLoginSuccess(int warning, Object user) {
    String result = "@";

    // Warning 4107 comes from _onLogin when the launch is allowed only with a warning. It replaces
    // the launching-state check.
    if (warning == 4107) {
      result += "UnsecureLaunching";
    } else {
      HSPServiceProperties.HSPLaunchingState state = HSPCore.getInstance()
          .getServiceProperties().getLaunchingState();
      if (state
          .equals(HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST)) {
        result += "LaterVersionExists";
      } else if (state
          .equals(HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL)) {
        result += "ClientVersionMismatch";
      }
    }
    String ticket = HSPCore.getInstance().getTicket();
    // The "#" section marker appears only when a ticket exists, so without one the payload starts
    // "@$" or "@LaterVersionExists$".
    if (ticket != null && ticket.length() > 0) {
      result += "#$" + Integer.toHexString(ticket.length()) + "=" + ticket;
    }
    result += "$";

    HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
    String url;
    url = properties.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_DOWNLOAD_URL);
    if (url != null && url.length() > 0) {
      result += Integer.toHexString(url.length()) + "=" + url;
    }
    result += "$";

    url = properties.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAMESVR);
    if (url != null && url.length() > 0) {
      result += Integer.toHexString(url.length()) + "=" + url;
    }
    result += "$";

    url = properties.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_LCS);
    if (url != null && url.length() > 0) {
      result += Integer.toHexString(url.length()) + "=" + url;
    }
    result += "$";

    url = properties.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_PHOTO);
    if (url != null && url.length() > 0) {
      result += Integer.toHexString(url.length()) + "=" + url;
    }
    result += "!";

    if (_lgLoginData != null && _lgLoginData.authType()) {
      result += SNS_LINE;
    } else {
      result += 'J';
    }

    UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", result);
  }

  /**
   * Compares the identity provider stored under the HSP_LOGIN_IDP configuration item with idp. A
   * missing item gives false.
   */
  static boolean loggedInAs(String idp) {
    String i = HSPConfiguration.getInstance(UnityPlayer.currentActivity)
        .getConfigurationItem("HSP_LOGIN_IDP");

    return (i != null && i.equals(idp));
  }

  /**
   * Logs in with the saved credentials and no provider choice. Success goes through
   * sendLoginSuccessWithProfile, and any failure sends an empty FinishLogin without the detail
   * that _onLogin would give.
   */
  public static void nomadAuto() {
    LineLoginUtil.setLGCoreListener(lgCoreListener);
    HSPCore.getInstance().login(UnityPlayer.currentActivity, false,
        new HSPCore.HSPLoginCB() {
          public void onLogin(HSPResult result, boolean playable) {
            if (result.isSuccess()) {
              sendLoginSuccessWithProfile(0);
            } else {
              UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", "");
            }
          }
        });
  }

  /**
   * trying true logs in silently with the existing session. Otherwise it logs in with the given
   * provider, and only that path saves the provider for later nomadLogin calls, and only when
   * _onLogin reports success.
   */
  public static void LoginProc(boolean trying, HSPOAuthProvider auth) {
    LOG("LoginProc," + trying + ", " + auth);

    _authProvider = auth;

    LineLoginUtil.setLGCoreListener(lgCoreListener);

    if (trying) {
      HSPCore.getInstance().login(UnityPlayer.currentActivity, false,
          new HSPCore.HSPLoginCB() {
            public void onLogin(HSPResult result, boolean playable) {
              _onLogin(result, playable);
            }
          });
    } else {
      HSPCore.getInstance().login(UnityPlayer.currentActivity, auth,
          new HSPCore.HSPLoginCB() {
            public void onLogin(HSPResult result, boolean playable) {
              LOG("LoginProc, HSPCore.getInstance().login onLogin " + playable
                  + ", " + result);
              if (_onLogin(result, playable)) {
                // SAVE LOGIN DATA
                SharedPreferences pref = PreferenceUtil
                    .getPreferencesWithPackageNm(UnityPlayer.currentActivity);
                // The provider ordinal is saved under AUTH_VAL, and nomadLogin and the KEY_FRIENDS
                // friend source read it back.
                savePreferenceInt(pref, AUTH_VAL, _authProvider.ordinal());

              }
            }
          });
    }
  }

  /**
   * Sends the FinishLogin result for a login attempt and returns true only on full success. Retry
   * cases call nomadLogin and return false, so the provider is not saved twice.
   */
  public static boolean _onLogin(HSPResult result, boolean playable) {
    LOG("onLogin," + result);

    if (result.isSuccess()) {
      sendLoginSuccessWithProfile(0);
      return true;
    } else if (result.getCode() == 4107
        && result.getDetailCode() == 24577) {
      sendLoginSuccessWithProfile(4107);
      return false;
    } else if (result.getCode() == 16397) {
      LOG("LineSDK's first run error. retry login");
      nomadLogin();
      return false;
    } else if (result.getCode() == 16385) {
      try {
        String msg = result.getDetail();
        JSONObject jsonObj = new JSONObject(msg);
        int code = jsonObj.optInt("code");
        if (code == LGCoreErrorCode.LGCORE_ERROR_EXPIRED_ACCESS_TOKEN.getCode()) {
          LOG("token expired. retry login");
          nomadLogin();
          return false;
        }

        String errorType = jsonObj.optString("errorType");
        if (errorType.contains("get user info error")) {
          LOG("get user info error");
          nomadLogin();
          return false;
        }
        LOG("login failed. maybe user input wrong id or password");
        // Any other 16385 detail whose JSON parses gives "@LoginFailed". When the detail is not
        // JSON, the code falls through to the generic handling below.
        UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin",
            "@LoginFailed");
        return false;

      } catch (JSONException e) {
        LOG("json error, " + e.getMessage());
      }
    }

    int resultCode = result.getCode();
    String detail;

    // 16389 is reported as "@LoginCancelled", as the log line names it the user-canceled result.
    if (resultCode == 16389) {
      detail = "@LoginCancelled";

      LOG("Error = HSPResult.HSPResultCode.HSP_RESULT_CODE_USER_CANCELED");
      UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", detail);
    } else {
      HSPServiceProperties properties = HSPCore.getInstance()
          .getServiceProperties();

      if (properties != null
          && properties.getServicePropertiesMap() != null) {
        String stat = (String) properties.getServicePropertiesMap()
            .get("state");
        if (stat != null && stat.length() > 0) {
          // Service state "02" sends the download URL, for example
          // "@ClientVersionMismatch#$$5=https". A missing URL sends the literal "$$null".
          if (stat.equals("02")) {
            String url = properties
                .getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_DOWNLOAD_URL);
            if (url == null) {
              detail = "@ClientVersionMismatch#$$null";
            } else {
              detail = "@ClientVersionMismatch#$$"
                  + Integer.toHexString(url.length()) + "=" + url;
            }
          } else if (stat.equals("04") || stat.equals("08")
              || stat.equals("10")) {
            String url = (String) properties.getServicePropertiesMap().get(
                "maintenanceInfoUrl");
            if (url == null) {
              url = "";
            }
            detail = "@NowInMaintenance#$$" + Integer.toHexString(url.length())
                + "=" + url;
          } else {
            String message = launchingStateToString(stat);

            // Other states send the hex result code and the state's name, so code 8199 (0x2007)
            // with state "91" gives "@PlatformNotAvailable#2007$$18=LAUNCHING_BLOCKED_DEVICE".
            detail = "@PlatformNotAvailable#" + Integer.toHexString(resultCode)
                + "$$" + Integer.toHexString(message.length()) + "=" + message;
          }

          UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", detail);
          return false;
        }
      }

      // Without service properties the code and its name are sent, so 4101 (0x1005) gives
      // "@#1005$$f=NOT_INITIALIZED", where f is the hex length 15.
      String message = resultCodeToString(resultCode);
      detail = "@#" + Integer.toHexString(resultCode) + "$$"
          + Integer.toHexString(message.length()) + "=" + message;
      UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", detail);
    }

    return false;
  }

  /**
   * Logs in with the saved provider, or with LINE when none has been saved. It also serves as the
   * retry path from _onLogin, so a persistently failing provider keeps retrying through the same
   * saved choice.
   */
  public static void nomadLogin() {
    // 제네릭 로그인
    SharedPreferences pref = PreferenceUtil
        .getPreferencesWithPackageNm(UnityPlayer.currentActivity);
    int iAuth = pref.getInt(AUTH_VAL, -1);

    if (-1 == iAuth) {
      LoginProc(false, HSPOAuthProvider.LINE);
    } else {
      LoginProc(false, intToAuthProvider(iAuth));
    }

  }

  /**
   * Turns a saved provider ordinal back into a provider. Unknown ordinals, including -1, give
   * GUEST.
   */
  public static HSPOAuthProvider intToAuthProvider(int iAuth) {
    if (iAuth == HSPOAuthProvider.LINE.ordinal()) {
      return HSPOAuthProvider.LINE;
    } else if (iAuth == HSPOAuthProvider.GOOGLE.ordinal()) {
      return HSPOAuthProvider.GOOGLE;
    } else if (iAuth == HSPOAuthProvider.FACEBOOK.ordinal()) {
      return HSPOAuthProvider.FACEBOOK;
    }
    return HSPOAuthProvider.GUEST;
  }

  /**
   * Same ordinal mapping for account linking. Anything other than LINE, GOOGLE or FACEBOOK gives
   * ID.
   */
  public static HSPMappingType GetHSPMappingType(int iAuth) {
    if (iAuth == HSPOAuthProvider.LINE.ordinal()) {
      return HSPMappingType.LINE;
    } else if (iAuth == HSPOAuthProvider.GOOGLE.ordinal()) {
      return HSPMappingType.GOOGLE;
    } else if (iAuth == HSPOAuthProvider.FACEBOOK.ordinal()) {
      return HSPMappingType.FACEBOOK;
    }
    return HSPMappingType.ID;
  }

  /**
   * commit writes synchronously, so the value is on disk before a following read or relaunch.
   */
  public static void deletePreferenceBoolean(SharedPreferences pref,
      String key) {
    LOG("deletePreference key : " + key);

    SharedPreferences.Editor editor = pref.edit();
    if (editor != null) {
      editor.remove(key);
      editor.commit();
    }
  }

  public static void savePreferenceBoolean(SharedPreferences pref, String key,
      boolean value) {
    LOG("savePreference key : " + key + " value : " + value);

    SharedPreferences.Editor editor = pref.edit();
    if (editor != null) {
      editor.putBoolean(key, value);
      editor.commit();
    }
  }

  public static void savePreferenceInt(SharedPreferences pref, String key,
      int value) {
    LOG("savePreference key : " + key + " value : " + value);

    SharedPreferences.Editor editor = pref.edit();
    if (editor != null) {
      editor.putInt(key, value);
      editor.commit();
    }
  }

  static final String AUTH_VAL = "authProvider";

  /**
   * On success only the saved provider is reset to LINE; the FinishLogout message itself comes
   * from the listeners added in nomadStartup. A failure sends the hex result code.
   */
  public static void nomadLogout(boolean withdraw) {
    if (!withdraw) {
      HSPCore.getInstance().logout(new HSPCore.HSPLogoutCB() {
        public void onLogout(HSPResult result) {
          if (result.isSuccess() == true) {
            // SAVE LOGIN DATA
            SharedPreferences pref = PreferenceUtil
                .getPreferencesWithPackageNm(UnityPlayer.currentActivity);
            savePreferenceInt(pref, AUTH_VAL, HSPOAuthProvider.LINE.ordinal());
          } else {
            UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout",
                Integer.toHexString(result.getCode()));
          }
        }
      });
    } else {
      HSPCore.getInstance().withdrawAccount(
          new HSPCore.HSPWithdrawAccountCB() {
            public void onAccountWithdraw(HSPResult result) {
              if (result.isSuccess() == false) {
                UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout",
                    Integer.toHexString(result.getCode()));
              } else {
                // SAVE LOGIN DATA
                SharedPreferences pref = PreferenceUtil
                    .getPreferencesWithPackageNm(UnityPlayer.currentActivity);
                savePreferenceInt(pref, AUTH_VAL,
                    HSPOAuthProvider.LINE.ordinal());
              }
            }
          });
    }
  }

  public static void nomadStatus() {
    HSPCore.getInstance().getServiceProperties()
        .loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
          public void onServicePropertiesLoad(HSPResult result) {
            if (result.isSuccess()) {
              HSPServiceProperties service = HSPCore.getInstance()
                  .getServiceProperties();
              HSPServiceProperties.HSPLaunchingState state = service
                  .getLaunchingState();

              if (state == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION
                  || state == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION
                  || state == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION) {
                String url = (String) service.getServicePropertiesMap().get(
                    "maintenanceInfoUrl");
                if (url != null) {
                  UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad",
                      "@NowInMaintenance$" + Integer.toHexString(url.length())
                          + "=" + url);
                }
              }
            }
          }
        });
  }

  /**
   * Links the current account to an identity provider. The result is "SigninCancelled" for code
   * 16389, "1" on success, "" otherwise.
   */
  public static void nomadSignin(int sns) {
    HSPCore.getInstance().requestMappingToAccount(
        new HSPCore.HSPRequestMappingToAccountCB() {
          public void onIdpIDMap(HSPResult result) {
            if (HSPConfiguration
                .getInstance(UnityPlayer.currentActivity)
                .getDebugLevel()
                .equals("NONE") == false) {
              LOG("onIdpIDMap," + result);
            }

            if (result.getCode() == 16389) {
              UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin",
                  "SigninCancelled");
            } else {
              UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin",
                  result.isSuccess() ? "1" : "");
            }
          }
        });
  }

  /**
   * Needs _uiDomain, which sendLoginSuccessWithProfile sets. In the GREEGAME domain a successful
   * dashboard launch suspends the HSP core, and onResume restores it. Other domains open the HSP
   * game screen without its navigation bar.
   */
  public static void nomadDefault() {
    if (_uiDomain.equals("GREEGAME")) {
      Object result = callStatic("net.gree.asdk.api.ui.Dashboard", "launch",
          UnityPlayer.currentActivity);

      if (result != null && (Boolean) result) {
        HSPCore.getInstance().suspend(null);
        _suspended = true;
      }
    } else {
      HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
      HSPUiUri uri = HSPUiFactory.getUiUri("gameplus");
      uri.setParameter("_gnbShow", "false");
      HSPUiLauncher.getInstance().launch(uri);
    }
  }

  /**
   * Opens the player's own profile. The GREEGAME dashboard path passes _uiId as user_id, which
   * requestUser fills.
   */
  public static void nomadUser() {
    if (_uiDomain.equals("GREEGAME")) {
      TreeMap<String, Object> param = new TreeMap<String, Object>();
      param.put("user_id", _uiId);

      Object result = callStatic("net.gree.asdk.api.ui.Dashboard", "launch",
          UnityPlayer.currentActivity, Integer.valueOf(9), param);

      if (result != null && (Boolean) result) {
        HSPCore.getInstance().suspend(null);
        _suspended = true;
      }
    } else {
      HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
      HSPUiUri uri = HSPUiFactory.getUiUri("profile.myprofile");
      HSPUiLauncher.getInstance().launch(uri);
    }
  }

  public static void nomadOther(long user) {
    HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
    HSPUiUri uri = HSPUiFactory.getUiUri("profile.userprofile");
    uri.setParameter("memberNo", Long.toString(user));
    HSPUiLauncher.getInstance().launch(uri);
  }

  /**
   * SNS code 2 opens the dashboard on the main thread through the handler. SNS_DEFAULT opens the
   * following list, and any other code opens the follow screen.
   */
  public static void nomadFriends(int sns) {
    switch (sns) {
    case 2:
      _handler.post(new Runnable() {
        public void run() {
          Object result = callStatic("net.gree.asdk.api.ui.Dashboard",
              "launch", UnityPlayer.currentActivity);

          if (result != null && (Boolean) result) {
            HSPCore.getInstance().suspend(null);
            _suspended = true;
          }
        }
      });
      break;

    default:
      HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
      String uriString = (sns != SNS_DEFAULT) ? "social.follow"
          : "social.followinglist";
      HSPUiUri uri = HSPUiFactory.getUiUri(uriString);
      HSPUiLauncher.getInstance().launch(uri);
      break;
    }
  }

  public static void nomadMessages() {
    HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
    HSPUiUri uri = HSPUiFactory.getUiUri("message.list");
    HSPUiLauncher.getInstance().launch(uri);
  }

  public static void nomadRankings() {
    HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);

    HSPUiUri uri = HSPUiFactory.getUiUri("ranking.list");
    uri.setParameter("gameNo", Integer.toString(HSPCore.getInstance()
        .getGameNo()));
    uri.setParameter("memberNo", Long.toString(HSPCore.getInstance()
        .getMemberNo()));
    HSPUiLauncher.getInstance().launch(uri);
  }

  public static void nomadAchievements() {
    HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);

    HSPUiUri uri = HSPUiFactory.getUiUri("achievement.list");
    uri.setParameter("gameNo", Integer.toString(HSPCore.getInstance()
        .getGameNo()));
    uri.setParameter("memberNo", Long.toString(HSPCore.getInstance()
        .getMemberNo()));
    HSPUiLauncher.getInstance().launch(uri);
  }

  public static void nomadCustomers() {

    LGCoreAPI lgcore = LineLoginUtil.getLineCore();
    if (lgcore == null) {
      LOG("LGCoreAPI IS NULL in nomadCustomers");
    } else {
      LGLanBoardModel lgLanBoardModel = LGLanBoardModel
          .create("help", "", "");
      lgcore.showBoard(lgLanBoardModel);
    }
  }

  public static void ViewLineNotices() {
    LGCoreAPI lgcore = LineLoginUtil.getLineCore();
    if (lgcore == null) {
      LOG("LGCoreAPI IS NULL in nomadCustomers");
    } else {
      LGLanBoardModel lgLanBoardModel = LGLanBoardModel
          .create("notice", "", "");
      lgcore.showBoard(lgLanBoardModel);
    }
  }

  /**
   * Opens the terms board for one term id with the given title. Nothing is sent back to Unity.
   */
  public static void ViewLineTerm(String termId, String title) {
    LOG("ViewLineTerm termId:" + termId + ", title" + title);
    LGCoreAPI lgcore = LineLoginUtil.getLineCore();
    if (lgcore == null) {
      LOG("LGCoreAPI IS NULL in LineWebView");
    } else {
      LGLanBoardModel lgLanBoardModel = LGLanBoardModel.create("terms",
          termId, title);
      lgcore.showBoardWithTermId(lgLanBoardModel);
    }
  }

  public static void nomadPromotions(int item) {
    // NOT STARTED
  }

  public static void nomadHelp() {
    HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);

    HSPUiUri uri = HSPUiFactory.getUiUri("supports.faq");
    uri.setParameter("_gnbShow", "false");
    if (_uiDomain != null) {
      uri.setParameter("_serviceDomain", _uiDomain);
    }
    if (_uiId != null) {
      uri.setParameter("_serviceUserId", _uiId);
    }

    HSPUiLauncher.getInstance().launch(uri);
  }

  public static void nomadWeb(String title, String site) {
    HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);

    HSPUiUri uri = HSPUiFactory.getUiUri("webview");
    uri.setParameter("_title", title);
    uri.setParameter("weburl", site);
    uri.setParameter("_gnbShow", "false");
    HSPUiLauncher.getInstance().launch(uri);
  }

  /**
   * Saves the chosen gallery image as a PNG in the external cache and sends its path, or "" when
   * writing fails. When the pick itself fails, no message is sent. PNG is lossless, so the quality
   * argument 0 does not reduce quality.
   */
  public static void nomadGallery() {
    HSPUtil.getSelectedImageFromGallery(new HSPUtil.HSPDownloadImageCB() {
      public void onImageDownload(Bitmap photo, HSPResult result) {
        if (result.isSuccess()) {
          String path = UnityPlayer.currentActivity.getExternalCacheDir()
              + "/__temporary_photo.png";

          if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
              .getDebugLevel().equals("NONE") == false) {
            LOG("onImageDownload," + "photo=" + photo + ",format="
                + photo.getConfig());
          }

          try {
            OutputStream output = new BufferedOutputStream(
                new FileOutputStream(path));

            if (photo.compress(Bitmap.CompressFormat.PNG, 0, output)) {
              output.close();

              UnityPlayer.UnitySendMessage(CONTROLLER, "FinishGallery", path);
              return;
            }
          } catch (IOException e) {
          }

          UnityPlayer.UnitySendMessage(CONTROLLER, "FinishGallery", "");
        }
      }
    });
  }

  /**
   * Calls any public method by reflection with string arguments from data. A static call such as a
   * factory stores its return value in _register, and later calls with a null class call methods
   * on that object. A void method's null return clears _register.
   */
  public static String nomadLaunch(String clazz, String method,
      final String[] data, final String receiver, final String callback) {
    if (clazz == null && method == null) {
      _register = null;
    } else {
      try {
        Method[] methods = (clazz != null) ? Class.forName(clazz).getMethods()
            : _register.getClass().getMethods();

        for (Method m : methods) {
          if (m.getName().equals(method)) {
            Class<?>[] params = m.getParameterTypes();

            Object[] args = new Object[params.length];

            for (int i = 0; i < args.length && i < data.length; i++) {
              args[i] = data[i];
            }

            // When the method takes one more parameter than there are data strings, the last
            // parameter gets a result-callback proxy, and parameters between the data and the
            // callback stay null. This path always invokes with a null target, so it works only
            // for static methods.
            if (params.length > data.length) {
              args[args.length - 1] = proxyHandler(
                  params[args.length - 1].getName(), new InvocationHandler() {
                    public Object invoke(Object proxy, Method method,
                        Object[] args) throws Throwable {
                      // The callback's first argument is taken as the HSPResult. Success sends "",
                      // failure sends the detail or, without one, the decimal code.
                      HSPResult result = (HSPResult) args[0];

                      if (result.isSuccess()) {
                        UnityPlayer.UnitySendMessage(receiver, callback, "");
                      } else {
                        String detail = result.getDetail();

                        if (detail == null) {
                          detail = Integer.toString(result.getCode());
                        }

                        UnityPlayer.UnitySendMessage(receiver, callback, detail);
                      }

                      return null;
                    }
                  });

              m.invoke(null, args);
            } else {
              _register = m.invoke(_register, args);

              return (_register != null) ? _register.toString() : null;
            }

            break;
          }
        }
      } catch (Exception e) {
        if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
            .getDebugLevel().equals("NONE") == false) {
          e.printStackTrace();
        }
      }
    }

    return null;
  }

  public static void nomadRecord(int rank, double value) {
    HSPRanking.reportRankingScore(value, rank, null, null);
  }

  public static void nomadAchieve(String achieve) {
    HSPAchievement.reportAchievement(achieve, null);
  }

  /**
   * Accepts, rejects or proposes mates, or updates followers for any other mate value. Success
   * sends "##$$!!!!1", which matches onClose's layout with only the friend field set, so Unity
   * refreshes friends the same way. Failure sends "#" plus the hex code.
   */
  public static void nomadFriend(int mate, long[] users) {
    ArrayList<Long> elements = new ArrayList<Long>(users.length);

    for (long user : users) {
      elements.add(user);
    }

    switch (mate) {
    case MATE_PLAY:
      callStatic("com.ixrorio.hsp.sns.HSPAmigo", "acceptMate", elements,
          proxyHandler("com.ixrorio.hsp.sns.HSPAmigo$HSPActionMateCB",
              new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                    throws Throwable {
                  HSPResult result = (HSPResult) args[1];
                  String message = result.isSuccess() ? "##$$!!!!1"
                      : "#" + Integer.toHexString(result.getCode());

                  UnityPlayer
                      .UnitySendMessage(CONTROLLER, "FinishNomad", message);
                  return null;
                }
              }));
      break;
    case MATE_REJECT:
      callStatic("com.ixrorio.hsp.sns.HSPAmigo", "rejectMate", elements,
          proxyHandler("com.ixrorio.hsp.sns.HSPAmigo$HSPActionMateCB",
              new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                    throws Throwable {
                  HSPResult result = (HSPResult) args[1];
                  String message = result.isSuccess() ? "##$$!!!!1"
                      : "#" + Integer.toHexString(result.getCode());

                  UnityPlayer
                      .UnitySendMessage(CONTROLLER, "FinishNomad", message);
                  return null;
                }
              }));
      break;
    case MATE_REQUEST:
      callStatic("com.ixrorio.hsp.sns.HSPAmigo", "proposeMate", elements,
          proxyHandler("com.ixrorio.hsp.sns.HSPAmigo$HSPActionMateCB",
              new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                    throws Throwable {
                  HSPResult result = (HSPResult) args[1];
                  String message = result.isSuccess() ? "##$$!!!!1"
                      : "#" + Integer.toHexString(result.getCode());

                  UnityPlayer
                      .UnitySendMessage(CONTROLLER, "FinishNomad", message);
                  return null;
                }
              }));
      break;
    default:
      callStatic("com.ixrorio.hsp.sns.HSPAmigo", "requestSetFollowers", elements,
          proxyHandler("com.ixrorio.hsp.sns.HSPAmigo$HSPActionMateCB",
              new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                    throws Throwable {
                  HSPResult result = (HSPResult) args[1];
                  String message = result.isSuccess() ? "##$$!!!!1"
                      : "#" + Integer.toHexString(result.getCode());

                  UnityPlayer
                      .UnitySendMessage(CONTROLLER, "FinishNomad", message);
                  return null;
                }
              }));
      break;
    }
  }

  /**
   * -1 reports connection info. Any other step is offset by 1000, so step 5 is reported as 1005.
   */
  public static void nomadReport(int report) {
    if (report == -1) {
      HSPBip.reportConnectedInfo(null);
    } else {
      HSPBip.reportInflowStep(report + 1000, null);
    }
  }

  /**
   * A negative state suspends the core. Otherwise the core logs in again if it was initialized,
   * and FinishResume echoes the state in either case. The LINE notice check that follows can raise
   * LineMaintenance through onNoticeResult.
   */
  public static void nomadPause(int state) {
    LOG("nomadPause : " + state);

    if (state < 0) {
      HSPCore.getInstance().suspend(null);
    } else {
      if (HSPCore.getInstance().getState() != HSPState.HSP_STATE_INIT) {
        HSPCore.getInstance().login(UnityPlayer.currentActivity, false,
            new ResumeCallback(state));
      } else {
        UnityPlayer.UnitySendMessage(CONTROLLER, "FinishResume",
            Integer.toString(state));
      }

      // LINE SDK ON RESUME
      LGCoreAPI lgcore = LineLoginUtil.getLineCore();
      if (lgcore != null) {
        LOG("LGCoreAPI onResume");
        isShowNoticeFnCall = false;
        lgcore.getNotice(true);
      }
    }
  }

  public static void nomadPromote() {
    // NOT STARTED
  }

  public static void nomadReward() {
    // NOT STARTED
  }

  static LGProductInfoModel currentProductInfo = null; // LINE

  /**
   * Needs RequestProductInfo to have stored currentProductInfo, or the purchase fails at once with
   * an empty FinishPurchase. The ticket goes in as the first argument of create and comes back
   * through productId().
   */
  public static void nomadPurchaseLine(String productId, String ticket, String receipt, String quot) {

    // LINE
    final LGProductInfoModel lgProduct;
    if (currentProductInfo == null) {
      UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPurchase", "");
      return;
    } else {
      String currency = currentProductInfo.currency();
      String price = currentProductInfo.price();
      String displayPrice = currentProductInfo.displayPrice();

      lgProduct = LGProductInfoModel.create(ticket, currency, price,
          displayPrice);

      LOG("LGProduct : " + lgProduct.toString());
    }

    final LGInAppBillingModel lgInAppBillingModel = LGInAppBillingModel.create(
        LGTxid.get(), /* 결제 건 고유 ID */
        productId,
        lgProduct.productId(), /* 상품 ID */
        lgProduct.currency(), /* 통화 단위 */
        lgProduct.price(), /* 가격 */
        receipt,
        quot,
        false);

    // The purchase runs on the UI thread. Its outcome arrives later in onInAppBillingResult, which
    // sends FinishPurchase.
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      public void run() {
        LOG("doInAppPurchase will start");

        LGCoreAPI lgcore = LineLoginUtil.getLineCore();
        if (lgcore == null) {
          LOG("LGCoreAPI IS NULL in purchase");
        } else {
          lgcore.doInAppPurchase(lgInAppBillingModel);
        }
      }
    });
  }

  public static void nomadPurchase(final String ticket, long fee) {
    // NOT STARTED
  }

  /**
   * Integer half of the polling protocol. It returns a one-element array when a value is ready,
   * and the empty array when no value is ready or the command is not handled.
   */
  public static int[] caramelInt(long[] command, String value) {
    switch ((int) command[KEY_INITIAL]) {
    case KEY_APPLICATION:
      switch ((int) command[1]) {
      // Sub-key 3 asks by reflection whether the LINE app is installed and returns 1 or 0.
      case 3:
        _ints[0] = ((Boolean) callStatic(
            "com.ixrorio.hsp.line.HSPLine", "isInstalled")).booleanValue() ? 1 : 0;
        return _ints;

      default:
        return _nullInt;
      }

    case KEY_CONFIG:
      switch ((int) command[KEY_CONFIG]) {
      case KEY_MESSAGE_BLOCK:
        _ints[0] = (_messageBlock == true) ? 1 : 0;
        return _ints;

      default:
        return _nullInt;
      }

    case KEY_AGE:
      _ints[0] = HSPCore.getInstance().getMemberAge();
      return _ints;

    // Starting a conversion or reversal claims the first free slot, or appends a new one, and
    // returns its index. Unity then polls caramelString KEY_MODERATE with KEY_CONTINUE and that
    // index until the handler fills _out.
    case KEY_MODERATE:
      switch ((int) command[1]) {
      case KEY_CONVERT:
      case KEY_REVERT:
        if (command[2] == 0) {
          Moderation element = null;

          if (_mods == null) {
            _mods = new ArrayList<Moderation>();
          }

          int i = 0;

          for (; i < _mods.size(); i++) {
            element = _mods.get(i);

            if (element._in == null) {
              break;
            }
          }

          if (i >= _mods.size()) {
            _mods.add(new Moderation());
            element = _mods.get(i);
          }

          element._in = value;
          element._out = null;

          // Conversion submits the text and gets back a text id. Reversal loads by id and gets
          // back the content with its status.
          if ((int) command[1] == KEY_CONVERT) {
            callStatic(
                "net.gree.asdk.api.ModeratedText",
                "create",
                value,
                proxyHandler(
                    "net.gree.asdk.api.ModeratedText$ModeratedTextListener",
                    new ModerationHandler(i, false)));
          } else {
            callStatic(
                "net.gree.asdk.api.ModeratedText",
                "loadFromIds",
                new String[] { value },
                proxyHandler(
                    "net.gree.asdk.api.ModeratedText$ModeratedTextListener",
                    new ModerationHandler(i, true)));
          }

          _ints[0] = i;
          return _ints;
        }

        break;
      }

      break;

    case KEY_ASSOCIATE:
      // Two-phase request: the first call with command[1] == 0 starts the lookup. A later call
      // returns _assoc._mate once the callbacks have cleared both _users and _ids, which they do
      // when the lookup fails or ends.
      if (command[1] == 0 && _assoc == null) {
        _assoc = new Association();
        _assoc._users = new ArrayList<Long>();
        _assoc._users.add(command[2]);
        _assoc._users.add(command[3]);

        HSPSocial.queryIdpIds(_assoc._users, new IdpIdsCallback());
      } else if (_assoc != null && _assoc._users == null
          && _assoc._ids == null) {
        _ints[0] = _assoc._mate;
        _assoc = null;
        return _ints;
      }

      break;

    // Returns the current friend's mate state and then drops the first friend and the first member
    // number. It relies on caramelLong KEY_FRIENDS having filled _users, and must be the last read
    // for each friend because it advances the list.
    case KEY_FRIENDS:
      if (_friends != null) {
        if (_friends.size() > 0) {
          Object object = _friends.get(0);

          switch ((int) command[2]) {
          case KEY_MATE:
            GlobalFriendData data = (GlobalFriendData) object;
            _ints[0] = data._mate;
            _users.remove(0);
            _friends.remove(0);
            return _ints;
          }
        }
      }

      break;

    // Returns the current record's grade without consuming it, or 0 for a null record. When the
    // list is empty, the shared lists are reset so the next KEY_RECORDS request can start.
    case KEY_RECORDS:
      if (_records != null) {
        if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
            .getDebugLevel().equals("NONE") == false) {
          LOG("caramelInt,KEY_RECORDS," + "users=" + _users + ",records="
              + _records);
        }

        if (_records.size() > 0) {
          HSPScore record = _records.get(0);

          _ints[0] = (record != null) ? record.getGrade() : 0;

          return _ints;
        }

        _users = null;
        _records = null;
      }
      break;
    }

    return _nullInt;
  }

  /**
   * Long half of the polling protocol, with the same empty-array convention as caramelInt.
   */
  public static long[] caramelLong(long[] command, String value) {
    switch ((int) command[KEY_INITIAL]) {
    case KEY_USER:
      _longs[0] = HSPCore.getInstance().getMemberNo();
      return _longs;

    // Converts one identity-provider id (value) into a member number. The first call starts the
    // query, and a later call returns the number once and resets; a missing id gives 0.
    case KEY_USERS:
      if (command[1] == 0 && _ids == null) {
        _ids = new ArrayList<String>();
        _ids.add(value);
        _users = null;

        HSPSocial.queryHSPMemberNos(_ids,
            new HSPSocial.HSPQueryHSPMemeberNosCB() {
              public void onHSPMemberNosReceive(Map<String, Long> userNos,
                  HSPResult result) {
                ArrayList<Long> array = new ArrayList<Long>();

                if (userNos != null && userNos.containsKey(_ids.get(0))) {
                  array.add(userNos.get(_ids.get(0)));
                } else {
                  array.add((long) 0);
                }

                _users = array;
              }
            });
      } else if (_users != null) {
        _longs[0] = _users.get(0);
        _users = null;
        _ids = null;

        return _longs;
      }
      break;

    // Member numbers for the friend list come in batches from requestUsersInFriends. Unity polls
    // here for the current friend's number until _users is filled.
    case KEY_FRIENDS:
      if (_friends != null) {
        if (_friends.size() > 0) {
          switch ((int) command[2]) {
          case KEY_USER:
            if (_users != null && _users.size() > 0) {
              // A friend with no member number (a null entry) reads as 0.
              long user = (_users.get(0) != null) ? _users.get(0) : 0;
              // -1 is the failure marker set by requestUsersInFriends. The friend lists are reset,
              // and -1 is still returned so Unity can stop.
              if(user == -1) {
                _users = null;
                _friends = null;
                _mateFriends = null;
              }
              _longs[0] = user;
              return _longs;
            } else if (_ids == null) {
              requestUsersInFriends();
            }

            break;
          default:
            return _nullLong;
          }
        } else {
          // An empty friend list answers -2 and resets, which marks the end of iteration for
          // Unity.
          _users = null;
          _friends = null;
          _mateFriends = null;
          _longs[0] = -2;
          return _longs;
        }
      } else if (isFailedRequestMyLineFriendList) {
        _longs[0] = -1;
        return _longs;
      }
      break;
    case KEY_RECORDS:
      if (_records != null) {
        if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
            .getDebugLevel().equals("NONE") == false) {
          LOG("caramelLong,KEY_RECORDS," + "users=" + _users + ",records="
              + _records);
        }

        if (_records.size() > 0) {
          HSPScore record = _records.get(0);

          switch ((int) command[2]) {
          case KEY_VALUE:
            // The score is returned as its IEEE 754 bit pattern, written and read back in the same
            // byte order, so Unity rebuilds the double from the long. A score of 1.5 gives
            // 0x3FF8000000000000.
            ByteBuffer buffer = ByteBuffer.allocate(Double.SIZE / 8);

            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putDouble(0, (record != null) ? record.getScore()
                : (double) 0);

            _longs[0] = buffer.getLong(0);
            return _longs;

          default:
            // Returns the record's member number, or the requested member number when the ranking
            // had no record for that player.
            _longs[0] = (record != null) ? record.getMemberNo() : _users.get(0);
            return _longs;
          }
        } else {
          _users = null;
          _records = null;
        }
      }

      break;
    }

    return _nullLong;
  }

  /**
   * State for one KEY_ASSOCIATE lookup. It is created by caramelInt and finished when both lists
   * are null.
   */
  static class Association {
    public ArrayList<Long> _users;
    public ArrayList<String> _ids;
    public int _mate;
  };

  /**
   * One moderation slot. _in is the submitted text while the slot is busy, and _out is the polled
   * result.
   */
  static class Moderation {
    public String _in;
    public String _out;
  }

  /**
   * Fills the slot at _index when a moderation callback arrives. A failure stores "". A successful
   * conversion stores the text id. A successful reversal stores "0" + content for status 0 or 1
   * and "2" for any other status.
   */
  static class ModerationHandler implements InvocationHandler {

    public ModerationHandler(int index, boolean revert) {
      _index = index;
      _reverting = revert;
    }

    public Object invoke(Object proxy, Method method, Object[] args)
        throws Throwable {
      if (method.getName().equals("onSuccess") == false) {
        _mods.get(_index)._out = "";
      } else {
        Object object;

        // The success callback may pass either one object or an array, and only the first element
        // of an array is used.
        if (args[0].getClass().isArray() == false) {
          object = args[0];
        } else {
          object = Array.get(args[0], 0);
        }

        if (_reverting == false) {
          _mods.get(_index)._out = (String) callMethod(object, "getTextId");
        } else {
          switch (((Integer) callMethod(object, "getStatus")).intValue()) {
          case 0:
          case 1:
            _mods.get(_index)._out = "0"
                + (String) callMethod(object, "getContent");
            break;

          default:
            _mods.get(_index)._out = "2";
            break;
          }
        }
      }

      return null;
    }

    int _index;
    boolean _reverting;
  }

  /**
   * Reports FinishResume with the pause state whatever the login result is, so Unity always leaves
   * its paused state.
   */
  static class ResumeCallback implements HSPCore.HSPLoginCB {
    int _pause;

    public ResumeCallback(int pause) {
      _pause = pause;
    }

    public void onLogin(HSPResult result, boolean playable) {
      LOG("ResumeCallback : " + result);

      UnityPlayer.UnitySendMessage(CONTROLLER, "FinishResume",
          Integer.toString(_pause));
    }
  }

  /**
   * Logging is on whenever the HSP debug level is anything other than "NONE".
   */
  static boolean isDebugMode() {
    HSPConfiguration config = HSPConfiguration
        .getInstance(UnityPlayer.currentActivity);
    return (config != null && config.getDebugLevel().equals(
        "NONE") == false);
  }

  static void LOG(String message) {
    if (isDebugMode()) {
      android.util.Log.d(TAG, message);
    }
  }


  /**
   * Drops partial results and raises the flag that caramelLong reports as -1.
   */
  private static void FailedRequestMyLineFriendList() {
    LOG("FailedRequestMyLineFriendList");
    lineFriends.clear();

    isFailedRequestMyLineFriendList = true;
  }

  /**
   * Runs on the UI thread and asks the LINE core for one page of 50 friends, starting at the
   * current page. The listener asks for the next page itself.
   */
  private static void RequestMyLineFriendList() {
    // LINE
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      public void run() {
        int start = (lineFriendRequestPage * REQUEST_FRIEND_COUNT);

        final LGGetFriendsRequestModel lgGetFriendsRequestModel = LGGetFriendsRequestModel
            .create(start + 1, REQUEST_FRIEND_COUNT);

        LGCoreAPI lgcore = LineLoginUtil.getLineCore();
        if (lgcore == null) {
          LOG("LGCoreAPI IS NULL");
          FailedRequestMyLineFriendList();
        } else {
          LOG("Request Line Friend List");
          lgcore.getMyFriends(lgGetFriendsRequestModel, lgChannelAPIListener);
        }
      }
    });
  }

  private static void RequestMyLineGameFriendList() {
    // LINE
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      public void run() {
        int start = (lineGameFriendRequestPage * REQUEST_FRIEND_COUNT);

        final LGGetFriendsRequestModel lgGetFriendsRequestModel = LGGetFriendsRequestModel
            .create(start + 1, REQUEST_FRIEND_COUNT);

        LGCoreAPI lgcore = LineLoginUtil.getLineCore();
        if (lgcore == null) {
          LOG("LGCoreAPI IS NULL");
          FailedRequestMyLineFriendList();
        } else {
          LOG("Request Line GAME Friend List");
          lgcore.getMyGameFriends(lgGetFriendsRequestModel, lgChannelAPIListener);
        }
      }
    });
  }

  /**
   * Finds the first "key=digits" in the message and returns the number. "start=51 count=50
   * total=120" gives 120 for "total", and a missing key or a number too large for a long gives -1.
   */
  static long ExtractionFromString(String key, String message) {
    long result = -1;

    String extractionKey = key + "=[0-9]{1,}";
    Pattern pattern = Pattern.compile(extractionKey);
    Matcher matcher = pattern.matcher(message);

    if (matcher.find()) {
      try {
        String value = matcher.group(0);
        result = Long.parseLong(value.replace(key + "=", ""));
      } catch (Exception e) {

      }
    }

    return result;
  }

  /**
   * String half of the polling protocol. It returns null when nothing is ready or when the command
   * only stores a setting.
   */
  public static String caramelString(long[] command, String value) {
    switch ((int) command[KEY_INITIAL]) {
    case KEY_APPLICATION:
      switch ((int) command[1]) {
      // Returns the Base64 SHA-1 digest of the app signing certificate at index command[2], or
      // null when the index is out of range. Base64 flag 0 is DEFAULT, which ends the output with
      // a line break.
      case 1: // FINGER-PRINT
        try {
          Signature[] signatures = UnityPlayer.currentActivity
              .getPackageManager()
              .getPackageInfo(
                  UnityPlayer.currentActivity.getApplicationContext()
                      .getPackageName(), PackageManager.GET_SIGNATURES).signatures;

          if ((int) command[2] < signatures.length) {
            MessageDigest md = MessageDigest.getInstance("SHA");

            md.update(signatures[(int) command[2]].toByteArray());

            return Base64.encodeToString(md.digest(), 0);
          }
        } catch (Exception e) {
          if (HSPConfiguration
              .getInstance(UnityPlayer.currentActivity)
              .getDebugLevel()
              .equals("NONE") == false) {
            e.printStackTrace();
          }
        }

        break;
      }

      break;

    // The first call fills _id, _nick and _photos through requestUser. A later call returns the id
    // once. For SNS_LINE the fill is synchronous, so the second call succeeds at once.
    case KEY_ID:
      if (command[1] == 0 && _id == null) {
        requestUser((int) command[2]);
      } else if (_id != null) {
        String temporary = _id;
        _id = null;
        return temporary;
      }
      break;

    case KEY_CONFIG:
      switch ((int) command[KEY_CONFIG]) {
      case KEY_DEBUG_LEVEL:
        HSPConfiguration config = HSPConfiguration
            .getInstance(UnityPlayer.currentActivity);
        config.setDebugLevel(value);
        break;

      case KEY_LAUNCHING_ZONE:
        HSPConfiguration.getInstance(UnityPlayer.currentActivity)
            .setLaunchingZone(value);
        break;

      // Each push step is tried on its own, so a failure turning on push in the config does not
      // stop the notification switch. value is parsed with Boolean.valueOf, so only "true" in any
      // case enables notifications.
      case KEY_USE_PUSH:
          try {
            HSPConfiguration.getInstance(UnityPlayer.currentActivity)
                .setIsUsePush(true);
          } catch (Throwable e) {
          }

          try {
              HSPMessage.setPushNotification(Boolean.valueOf(value).booleanValue());
          } catch (Throwable e1) {
          }

        break;

      case KEY_INVITE_MESSAGE:
        _inviteMessage = value;
        break;

      // A non-null value stores the recipient at index command[2] through reassignArray, and an
      // empty value also trims later entries. A null value reads the entry at that index, or null
      // when there is none.
      case KEY_INVITE_FRIENDS:
        if (value != null) {
          reassignArray(_inviteFriends, (int) command[2], value, value.length() <= 0);
        } else if (_inviteFriends.size() > command[2]) {
          return _inviteFriends.get((int) command[2]);
        } else {
          return null;
        }
        break;
      // "0" makes the profile private and any other value makes it public. A change triggers a
      // silent re-login so the login profile handler can apply or drop _defaultPhoto. value must
      // not be null.
      case KEY_USER_PUBLIC:
        if (_userPublic != (!value.equals("0"))) {
          _userPublic = (!value.equals("0"));

          if (HSPCore.getInstance() != null
              && HSPCore.getInstance().getState() != HSPState.HSP_STATE_INIT) {
            HSPCore.getInstance().login(UnityPlayer.currentActivity, false,
                new LoginCallback());
          }
        }

        break;

      case KEY_DEFAULT_NICK:
        _defaultNick = value;
        break;

      case KEY_DEFAULT_PHOTO:
        _defaultPhoto = value;
        break;

      // "true" takes a screen-dim wake lock once, and any other value releases the held lock.
      case KEY_NO_SLEEP:
        if (Boolean.valueOf(value)) {
          if (_wakeLock == null) {
            _wakeLock = ((PowerManager) UnityPlayer.currentActivity
                .getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK,
                UnityPlayer.currentActivity.getClass().getName());

            if (_wakeLock != null) {
              _wakeLock.acquire();
            }
          }
        } else if (_wakeLock != null) {
          _wakeLock.release();
          _wakeLock = null;
        }

        break;
      }

      break;

    // KEY_GENUINE: the first call marks the result "true", and the next call returns it once.
    case 2:
      if (command[1] == 0 && _genuine == null) {
        _genuine = "true";
      } else if (_genuine != null) {
        String temporary = _genuine;
        _genuine = null;
        return temporary;
      }

      break;

    case 3:
      if (command[1] == 0 && _secure == null || _secure == null) {
        break;
      } else {
        String temporary = _secure;
        _secure = null;
        return temporary;
      }

    // Returns the Facebook access token by reflection for SNS_FACEBOOK. For SNS_LINE it returns
    // the access token when command[2] is 0 and the verify token otherwise, or "" without LINE
    // auth. Every other SNS gets the HSP ticket.
    case KEY_TICKET: {
        String result;

        if(command[1] == SNS_FACEBOOK) {
          result = (String)callMethod(callStatic("com.facebook.Session", "getActiveSession"), "getAccessToken");
        } else if(command[1] == SNS_LINE) {
          if(_lgLoginData != null && _lgLoginData.authType()) {
            if(command[2] == 0) { // accessToken
              result = _lgLoginData.accessToken();
            }
            else {
              result = _lgLoginData.verifyToken();
            }
          }
          else {
            result = "";
          }
        } else {
          result = HSPCore.getInstance().getTicket();
        }

      return result;
    }

    case KEY_DEVICE:
      return HSPUtil.getUniqueDeviceID();

    case KEY_COUNTRY:
      return HSPUtil.getCountryCode();

    case KEY_CARRIER:
      return HSPUtil.getCarrierCode();

    // Returns _hash once, and only when asked with KEY_CONTINUE in command[1].
    case KEY_HASH:
      if (command[KEY_CONFIG] == KEY_CONTINUE && _hash != null) {
        String temporary = _hash;
        _hash = null;
        return temporary;
      }

      break;

    case KEY_NICK:
      LOG("caramelRequest(Nick)," + command[KEY_CONFIG] + ",nick=" + _nick
          + ",changed=" + _changedNick);

      // Sub-key 0 with a value changes the nickname. Each path clears _changedNick when its
      // listener fires, and until then a read with sub-key 100 returns null, so the caller sees
      // the new nickname only after the change completes.
      if (command[KEY_CONFIG] == 0) {
        if (value != null) {
          _changedNick = value;

          final Object result = callStatic("net.gree.asdk.api.GreePlatform",
              "getLocalUser");

          if (result != null) {
            callMethod(result, "registerNickname", _changedNick, proxyHandler(
                "net.gree.asdk.api.GreeUser$RegisterNicknameListener",
                new InvocationHandler() {
                  public Object invoke(Object proxy, Method method,
                      Object[] args) throws Throwable {
                    if (method.getName().equals("onSuccess")) {
                      _nick = (String) args[0];
                    }

                    _changedNick = null;
                    return null;
                  }
                }));
          } else {
            HSPMyProfile.loadMyProfile(new MyProfileNicknameCallback());
          }
        }
      } else if (command[KEY_CONFIG] == KEY_CONTINUE && _nick != null
          && _changedNick == null) {
        return _nick;
      }

      break;

    case KEY_PHOTO:
      if (command[1] == 0) {
        if (value != null) {
          // The path is kept so that KEY_PHOTOS can hold back its photo request until the upload
          // (or, for an empty path, the delete) has finished and cleared it.
          _uploadingPath = value;

          HSPMyProfile.loadMyProfile(new ProfileImageCallback());
        }
      } else if (_photos != null && _photos.size() > 0) {
        String temporary = _photos.get(0);

        _photos.remove(0);

        if (_photos.size() <= 0) {
          _users = null;
          _photos = null;
        }

        return temporary;
      }

      break;

    // With a null value, command[2] names the member whose comment is loaded, and a later call
    // returns it once. A non-null value is posted as the player's own comment, with no result sent
    // back.
    case KEY_COMMENT:
      if (value == null) {
        if (command[1] == 0 && _comment == null) {
          ArrayList<Long> users = new ArrayList<Long>();
          users.add(command[2]);

          HSPProfile.loadProfiles(users, new ProfilesCommentCallback());
        } else if (_comment != null) {
          String temporary = _comment;
          _comment = null;
          return temporary;
        }
      } else {
        final String message = value;

        HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
          public void onMyProfileLoad(HSPMyProfile profile, HSPResult result) {
            if (result.isSuccess()) {
              profile.reportTodayWords(message, null);
            }
          }
        });
      }
      break;

    // command[3] is the slot index that caramelInt handed out. Returning the result frees the slot
    // for reuse.
    case KEY_MODERATE:
      switch ((int) command[1]) {
      case KEY_CONVERT:
        if (command[2] == KEY_CONTINUE) {
          Moderation element = _mods.get((int) command[3]);

          if (element._out != null) {
            String temporary = element._out;
            element._out = null;
            element._in = null;
            return temporary;
          }
        }
        break;

      case KEY_REVERT:
        if (command[2] == KEY_CONTINUE) {
          Moderation element = _mods.get((int) command[3]);

          if (element._out != null) {
            String temporary = element._out;
            element._out = null;
            element._in = null;
            return temporary;
          }
        }
        break;

      case KEY_REMOVE:
        long removeKey = command[2];
        break;
      }

      break;

    case KEY_PHOTOS:
      if (_photos == null) {
        if (command[1] == 0) {
          _users = new ArrayList<Long>();

          for (int i = 3; i < command.length && command[i] != 0; i++) {
            _users.add(command[i]);
          }

          if (HSPConfiguration
              .getInstance(UnityPlayer.currentActivity).getDebugLevel()
              .equals("NONE") == false) {
            LOG("caramelString(KEY_PHOTOS),users=" + _users);
          }

          _ids = null;

          // While an own-photo upload is running, the request is parked in _pendingSns. A later
          // poll with command[1] not 0 sends it once _uploadingPath is null.
          if (_uploadingPath == null) {
            requestPhotos((int) command[2]);
          } else {
            _pendingSns = (int) command[2];
          }
        } else if (_pendingSns != -1 && _uploadingPath == null) {
          requestPhotos(_pendingSns);
        }

        break;
      }

      if (_photos.size() > 0) {
        String temporary = _photos.get(0);

        _photos.remove(0);
        _users.remove(0);

        if (_ids != null) {
          _ids.remove(0);

          if (_photos.size() <= 0) {
            _photos = null;
          }
        }

        return (temporary != null && temporary.length() > 0) ? temporary
            : "http://";
      } else {
        _photos = null;
        _users = null;
        _ids = null;

        return "";
      }

    // A non-null value just ensures an empty friend list exists. Start (command[1] 0) loads
    // friends for the saved provider. LINE does nothing here because onGameStart already fetches
    // LINE friends. Facebook and Google load up to 500 friends in one call.
    case KEY_FRIENDS:
      if (value != null) {
        if (_friends == null) {
          _friends = new ArrayList<GlobalFriendData>();
        }
      } else if (command[1] == 0 && _friends == null) {
        SharedPreferences pref = PreferenceUtil
            .getPreferencesWithPackageNm(UnityPlayer.currentActivity);

        int iAuth = pref.getInt(AUTH_VAL, -1);

        if (HSPOAuthProvider.LINE.ordinal() == iAuth) {

        } else if (HSPOAuthProvider.FACEBOOK.ordinal() == iAuth
            || HSPOAuthProvider.GOOGLE.ordinal() == iAuth) {
          // FACEBOOK / GOOGLE

          HSPSocial.GlobalIdp gidp = HSPSocial.GlobalIdp.FRIEND_IDP_FACEBOOK;
          if (HSPOAuthProvider.GOOGLE.ordinal() == iAuth) {
            gidp = HSPSocial.GlobalIdp.FRIEND_IDP_GOOGLEPLUS;
          }

          HSPSocial.loadFriends(gidp, 0, 500, new HSPSocial.HSPLoadFriendsCB() {
            public void onCompletion(List<SocialFriendProfile> profiles,
                HSPResult result) {
              if (result.isSuccess()) {
                ArrayList<GlobalFriendData> friends = new ArrayList<CaramelActivity.GlobalFriendData>();
                for (SocialFriendProfile sfp : profiles) {
                  GlobalFriendData data = new GlobalFriendData();
                  data._socialID = sfp.getSocialId();
                  data._nickName = sfp.getSocialNickname();
                  data._photoUrl = sfp.getSocialPhotoUrl();
                  data._mate = MATE_DEFAULT;
                  friends.add(data);
                }

                _friends = friends;
              } else {
                LOG("get all friend list Fail!!!" + result);
              }
            }
          });

        }

        break;
      } else if (_friends != null && _friends.size() > 0) {
        switch ((int) command[2]) {
        case KEY_ID:
          return getUserId(_friends.get(0));
        case KEY_NICK:
          return getUserNick(_friends.get(0));
        case KEY_HASH:
          return getUserHash(_friends.get(0));
        case KEY_PHOTO:
          return getUserPhoto(_friends.get(0));
        }
      }

      break;

    // Starts a ranking query for the members in command[4] onward, command[3] of them, unless
    // _users already holds a list. command[2] packs the period in its high 32 bits and the factor
    // in its low 32 bits, so (1L << 32) | 3 asks for weekly data of ranking 3.
    case KEY_RECORDS:
      if (command[1] == 0 && _records == null) {
        if (_users == null) {
          _users = new ArrayList<Long>();

          for (int i = 0; i < command[3]; i++) {
            _users.add(command[i + 4]);
          }
        }

        _factor = (int) (command[2] & 0xffffffffL);
        _period = (int) (command[2] >> 32);

        if (HSPConfiguration
            .getInstance(UnityPlayer.currentActivity).getDebugLevel()
            .equals("NONE") == false) {
          LOG("caramelString,KEY_RECORDS,period=" + _period + ",factor="
              + _factor + ",_period=" + _period + ",users=" + _users);
        }

        // A negative factor loads ranking -factor, and its sign bit also picks the relative query
        // paths in requestRecords. A failed load leaves an empty record list, which polls report
        // as the end.
        HSPRanking.loadRanking(_gameNo, (_factor < 0) ? -_factor : _factor,
            new HSPRanking.HSPLoadRankingCB() {
              public void onRankingLoad(HSPRanking ranking, HSPResult result) {
                if (result.isSuccess() == false || ranking == null) {
                  _records = new ArrayList<HSPScore>();
                } else {
                  requestRecords(ranking);
                }
              }
            });

        break;
      }

      if (_records != null) {
        if (HSPConfiguration
            .getInstance(UnityPlayer.currentActivity).getDebugLevel()
            .equals("NONE") == false) {
          LOG("caramelString,KEY_REOCRDS," + "users=" + _users + ",records="
              + _records);
        }

        // Returns the current record's extra data ("" for a null record) and consumes the record
        // and its member. Unity reads the grade and value first, because this call advances the
        // list.
        if (_records.size() > 0) {
          HSPScore record = _records.get(0);

          String temporary = (record != null) ? record.getExtraData() : "";

          if (_users.size() > 0) {
            _users.remove(0);
          }

          _records.remove(0);

          return temporary;
        } else {
          _users = null;
          _records = null;
        }
      }

      break;
    }

    return null;
  }

  /**
   * Sets array[index] = value. A short list is padded with value itself, so ["a"] with index 3 and
   * "x" becomes [a, x, x, x]. With squeeze, entries after index are dropped first, so [a, b, c, d]
   * with index 1 and "" becomes [a, ""].
   */
  static <E> void reassignArray(ArrayList<E> array, int index, E value,
      boolean squeeze) {
    if (array.size() <= index) {
      do {
        array.add(value);
      } while (array.size() <= index);
    } else {
      if (squeeze && array.size() > index + 1) {
        do {
          array.remove(array.size() - 1);
        } while (array.size() > index + 1);
      }

      array.set(index, value);
    }
  }

  /**
   * Friends may be GlobalFriendData, JSON objects, plain id strings or SDK user objects. Each form
   * has its own source for the id, and the last falls back to a reflective getId().
   */
  static String getUserId(Object user) {
    String id;

    if (user instanceof GlobalFriendData) {
      GlobalFriendData entry = (GlobalFriendData) user;
      id =  entry._socialID;
    } else if (user instanceof JSONObject) {
      JSONObject entry = (JSONObject) user;
      id = entry.optString("user_id");
    } else if (user instanceof String) {
      id = (String) user;
    } else {
      id = (String) callMethod(user, "getId");
    }

    return id;
  }

  /**
   * Only the JSON form carries a hash. Strings and GlobalFriendData give null, and SDK objects are
   * asked through getUserHash().
   */
  static String getUserHash(Object user) {
    if (user instanceof JSONObject) {
      JSONObject map = (JSONObject) user;
      return map.optString("hashed_talk_user_id");
    } else if (user instanceof String) {
      return null;
    } else if (user instanceof GlobalFriendData) {
      return null;
    }

    return (String) callMethod(user, "getUserHash");
  }

  static String getUserNick(Object user) {
    String nick;

    if (user instanceof GlobalFriendData) {
      GlobalFriendData entry = (GlobalFriendData) user;
      nick = entry._nickName;
    } else if (user instanceof JSONObject) {
      JSONObject entry = (JSONObject) user;
      nick = entry.optString("nickname");
    } else if (user instanceof String) {
      nick = null;
    } else {
      nick = (String) callMethod(user, "getNickname");
    }

    return nick;

  }

  /**
   * SDK user objects have no getter used here, so the thumbnail is read from their declared
   * mThumbnailUrl field, or null when that field is absent.
   */
  static String getUserPhoto(Object user) {
    if (user instanceof GlobalFriendData) {
      GlobalFriendData entry = (GlobalFriendData) user;
      return entry._photoUrl;
    } else if (user instanceof JSONObject) {
      JSONObject entry = (JSONObject) user;
      return entry.optString("profile_image_url");
    } else if (user instanceof String) {
      return null;
    } else {
      return (String) getField(user, "mThumbnailUrl");
    }
  }

  /**
   * SNS_LINE fills the one-shot slots from the stored LINE profile, with the nickname and photo
   * only for LINE auth, and without login data leaves them empty. Every other SNS asks for the
   * player's own image URL asynchronously and sets _id to "" when it arrives.
   */
  static void requestUser(int sns) {
    switch (sns) {
    case SNS_LINE:  //LINE
      if (_lgLoginData != null) {
        Profile profile = _lgLoginData.profile();

        if (_lgLoginData.authType()) {
          ArrayList<String> photos = new ArrayList<String>();
          photos.add(profile.pictureUrl);
          _photos = photos;
          _nick = profile.displayName;
        } else {
          _photos = new ArrayList<String>();
          _nick = "";
        }
        _uiId = profile.mid;
        _id = _uiId;
      } else {
        _photos = new ArrayList<String>();
        _nick = "";
        _uiId = null;
        _id = "";
      }
      break;

    default:
      _users = new ArrayList<Long>();
      _users.add(HSPCore.getInstance().getMemberNo());

      HSPProfile.requestProfileImageUrls(_users, true,
          new HSPProfile.HSPRequestProileImageUrlsCB() {
            public void onProfileImageUrlsReceive(List<String> urls,
                HSPResult result) {
              if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
                  .getDebugLevel().equals("NONE") == false) {
                LOG("HSPRequestProileImageUrlsCB.onProfileImageUrlsReceive,photos="
                    + urls + ",result=" + result);
              }

              _id = "";
              _uiId = null;
              _nick = "";

              if (urls != null && urls.size() > 0) {
                ArrayList<String> photos = new ArrayList<String>();
                photos.add(urls.get(0));
                _photos = photos;
              } else {
                _photos = null;
              }
            }
          });

      break;
    }
  }

  /**
   * SNS_GREE needs provider ids: without them it first queries them, stores them in _ids and
   * re-arms _pendingSns, and with them it loads the first user's photo. Any other SNS gets HSP
   * image URLs for all of _users, and an empty list on failure.
   */
  static void requestPhotos(int sns) {
    _pendingSns = -1;

    switch (sns) {
    case SNS_GREE:
      if (_ids != null && _ids.size() > 0) {
        callStatic("net.gree.asdk.api.GreeUser",
            "loadUserWithId", _ids.get(0), proxyHandler(
                "net.gree.asdk.api.GreeUser$GreeUserListener",
                new InvocationHandler() {
                  public Object invoke(Object proxy, Method method,
                      Object[] args) throws Throwable {
                    ArrayList<String> photos = new ArrayList<String>();

                    if (method.getName().equals("onSuccess")) {
                      photos.add(getUserPhoto(Array.get(args[2], 0)));
                    } else {
                      photos.add(null);
                    }

                    _photos = photos;
                    _pendingSns = SNS_GREE;
                    return null;
                  }
                }));
      } else {
        // A failed id query leaves an empty photo list, which the next KEY_PHOTOS poll reports as
        // "" and then resets.
        HSPSocial.queryIdpIds(_users, new HSPSocial.HSPQueryIdpIdsCB() {
          public void onOauthIDsReceive(Map<Long, String> userNos,
              HSPResult result) {
            ArrayList<String> photos = new ArrayList<String>();

            if (result.isSuccess()) {
              ArrayList<String> ids = new ArrayList<String>();

              for (Long user : _users) {
                ids.add(userNos.containsKey(user) ? userNos.get(user) : null);
              }

              _ids = ids;
              _pendingSns = SNS_GREE;
              return;
            }

            _photos = photos;
          }
        });
      }

      break;

    default:
      HSPProfile.requestProfileImageUrls(_users, true,
          new HSPProfile.HSPRequestProileImageUrlsCB() {
            public void onProfileImageUrlsReceive(List<String> urls,
                HSPResult result) {
              if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
                  .getDebugLevel().equals("NONE") == false) {
                LOG("HSPRequestProileImageUrlsCB.onprofileImageUrlsReceive,photos="
                    + urls + ",users=" + _users);
              }

              ArrayList<String> photos = new ArrayList<String>();
              if (urls != null) {
                photos.addAll(urls);
              }

              _photos = photos;
            }
          });
      break;
    }
  }

  /**
   * The first call, made with no accumulator, publishes an empty friend list and a _users of [-1].
   * In the SNS_GREE branch, official accounts are skipped, and a page shorter than the page size
   * moves on to the ignore-list pass.
   */
  static void receiveFriends(int sns, int offset, int length, int step,
      Object object) {
    if (_receivingFriends == null) {
      ArrayList<Long> users = new ArrayList<Long>();
      users.add((long) -1);

      _users = users;
      _friends = new ArrayList<GlobalFriendData>();
    } else {
      switch (sns) {
      case SNS_GREE:
        int i;

        for (i = 0; i < Array.getLength(object); i++) {
          Object item = Array.get(object, i);

          if (callMethod(item, "getUserType").equals("official") == false) {
            _receivingFriends.add(item);
          }
        }

        if (length < step) {
          if (_receivingFriends.size() > 0) {
            requestIgnores(0);
          } else {
            receiveIgnores(0, 0, new String[] {});
          }
        } else {
          requestFriends(sns, offset + length);
        }

        break;

      default:
        @SuppressWarnings("unchecked")
        List<Long> users = (List<Long>) object;
        int j;

        for (j = 0; j < users.size(); j++) {
          _users.add(users.get(j));
          _receivingFriends.add("");

          // The mate state recorded for each user depends on the current _friendFilter stage, in
          // the same order requestFriends queries them.
          if ((_friendFilter & MATE_NO_DEFAULT) == 0) {
            _mateFriends.add(MATE_DEFAULT);
          } else if ((_friendFilter & MATE_PLAY) == MATE_PLAY) {
            _mateFriends.add(MATE_PLAY);
          } else if ((_friendFilter & MATE_REQUESTED) == MATE_REQUESTED) {
            _mateFriends.add(MATE_REQUESTED);
          }
        }

        for (j = 0; j < users.size(); j++) {
          if (_friendFilter == 0) {
            _friends = _receivingFriends;
            _receivingFriends = null;
          } else if (length < step) {
            requestFriends(sns, 0);
          } else {
            requestFriends(sns, offset + length);
          }
        }

        break;
      }
    }
  }

  /**
   * Collects ignored ids page by page. After a short page, each friend becomes MATE_GAME when it
   * has the app and MATE_IGNORE when it is ignored; the results are then published and the
   * accumulators cleared.
   */
  static void receiveIgnores(int offset, int length, Object object) {
    if (_receivingIgnores == null) {
      _receivingIgnores = new HashSet<String>();
    }

    for (int i = 0; i < Array.getLength(object); i++) {
      _receivingIgnores.add((String) Array.get(object, i));
    }

    if (length < 100) {
      ArrayList<Integer> mates = new ArrayList<Integer>();

      for (int i = 0; i < _receivingFriends.size(); i++) {
        Object friend = _receivingFriends.get(i);
        int state = 0;

        if ((Boolean) callMethod(friend, "getHasApp")) {
          state |= MATE_GAME;
        }

        if (_receivingIgnores.contains(callMethod(friend, "getId"))) {
          state |= MATE_IGNORE;
        }

        mates.add(state);
      }

      _mateFriends = mates;
      _friends = _receivingFriends;

      _receivingFriends = null;
      _receivingIgnores = null;
    } else {
      requestIgnores(offset + length);
    }
  }

  /**
   * SNS_GREE loads friends 100 at a time. Any other SNS queries 500 at a time, choosing followers,
   * mates or proposals from the _friendFilter stage. A page shorter than 500 ends the current
   * stage in the handler.
   */
  static void requestFriends(int sns, int offset) {
    switch (sns) {
    case SNS_GREE:
      callMethod(callStatic("net.gree.asdk.api.GreePlatform", "getLocalUser"),
          "loadFriends", offset, 100, proxyHandler(
              "net.gree.asdk.api.GreeUser$GreeUserListener",
              new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                    throws Throwable {
                  // A failure before anything arrived publishes an empty list. A failure after
                  // some pages keeps what was collected and goes on to ignored users.
                  if (method.getName().equals("onFailure")) {
                    if (_receivingFriends == null) {
                      receiveFriends(sns, 0, 0, 100, null);
                    } else {
                      requestIgnores(0);
                    }
                  } else {
                    if (_receivingFriends == null) {
                      _receivingFriends = new ArrayList<Object>();
                    }

                    receiveFriends(sns, (Integer) args[0], (Integer) args[1],
                        100, args[2]);
                  }

                  return null;
                }
              }));

      break;

    default:
      Object handler = proxyHandler(
          "com.ixrorio.hsp.sns.HSPAmigo$HSPQueryMateCB",
          new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
              HSPResult result = (HSPResult) args[1];
              int length = ((List<?>) args[0]).size();

              if (length < 500) {
                if ((_friendFilter & MATE_NO_DEFAULT) == 0) {
                  _friendFilter |= MATE_NO_DEFAULT;
                } else if ((_friendFilter & MATE_PLAY) == MATE_PLAY) {
                  _friendFilter &= ~MATE_PLAY;
                } else if ((_friendFilter & MATE_REQUESTED) == MATE_REQUESTED) {
                  _friendFilter &= ~MATE_REQUESTED;
                }
              }

              if (result.isSuccess()) {
                if (_receivingFriends == null) {
                  _receivingFriends = new ArrayList<Object>();
                  _users = new ArrayList<Long>();
                }

                receiveFriends(sns, offset, length, 500, args[0]);
              } else if (_friendFilter != 0) {
                requestFriends(0, 0);
              } else {
                receiveFriends(sns, 0, 0, 500, null);
              }

              return null;
            }
          });

      if ((_friendFilter & MATE_NO_DEFAULT) == 0) {
        callStatic("com.ixrorio.hsp.sns.HSPAmigo", "queryFollowingList",
            getStatic("com.ixrorio.hsp.sns.HSPAmigo$HSPAmigoFollowingType",
                "HSP_AMIGO_FOLLOWER"), offset, 500, handler);
      } else if ((_friendFilter & MATE_PLAY) == MATE_PLAY) {
        callStatic("com.ixrorio.hsp.sns.HSPAmigo", "queryAmigoMates", offset,
            500, handler);
      } else if ((_friendFilter & MATE_REQUESTED) == MATE_REQUESTED) {
        callStatic("com.ixrorio.hsp.sns.HSPAmigo", "queryProposedMates",
            getStatic("com.ixrorio.hsp.sns.HSPAmigo$HSPAmigoProposedType",
                "HSP_AMIGO_PROPOSED_TO_ME"), offset, 500, handler);
      }

      break;
    }
  }

  /**
   * A failed or empty ignore page is treated as the last page, so friend publishing still happens.
   */
  static void requestIgnores(int offset) {
    callMethod(callStatic("net.gree.asdk.api.GreePlatform", "getLocalUser"),
        "loadIgnoredUserIds", offset, 100, proxyHandler(
            "net.gree.asdk.api.GreeUser$GreeIgnoredUserListener",
            new InvocationHandler() {
              public Object invoke(Object proxy, Method method, Object[] args)
                  throws Throwable {
                if (method.getName().equals("onFailure") == false
                    && args[2] != null) {
                  receiveIgnores((Integer) args[0], (Integer) args[1], args[2]);
                } else {
                  receiveIgnores(0, 0, new String[] {});
                }

                return null;
              }
            }));
  }

  /**
   * Turns the social ids of up to the first 500 friends into member numbers. It runs only when the
   * list holds GlobalFriendData. On failure _users becomes [-1], which caramelLong reports; ids
   * with no member give null entries, read as 0.
   */
  static void requestUsersInFriends() {
    _users = null;
    _ids = new ArrayList<String>();
    LOG("RequestUsersInFriends Called");

    if(_friends.get(0) instanceof GlobalFriendData) {
      for (int i = 0; i < _friends.size() && i < 500; i++) {
        GlobalFriendData entry = (GlobalFriendData) _friends.get(i);
        _ids.add(entry._socialID);
      }

      InvocationHandler handler = new InvocationHandler() {
        public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
          HSPResult result = (HSPResult) args[1];
          @SuppressWarnings("unchecked")
          Map<String, Long> userNos = (Map<String, Long>) args[0];

          LOG(method.getName() + "," + (userNos != null ? userNos.size() : 0) + ',' + userNos);
          ArrayList<Long> users = new ArrayList<Long>();

          // The member numbers follow the order of _ids, so _users.get(0) always belongs to
          // _friends.get(0).
          if (result.isSuccess()) {
            for (int i = 0; i < _ids.size(); i++) {
              users.add(userNos.get(_ids.get(i)));
            }
          } else {
            users.add((long) -1);
          }

          _users = users;
          _ids = null;
          return null;
        }
      };

      callStatic("com.ixrorio.hsp.HSPSocial", "queryHSPMemberNos", _ids,
          proxyHandler("com.ixrorio.hsp.HSPSocial$HSPQueryHSPMemeberNosCB",
              handler));
    }
  }

  /**
   * A set sign bit in _factor asks for relative results. If the first member number is 0 the ranks
   * around the first non-zero member are returned; otherwise _users.size() entries from the first
   * value. A clear sign bit asks for the listed members' own scores.
   */
  static void requestRecords(HSPRanking ranking) {
    if ((_factor & 0x80000000) != 0) {
      long userNo = _users.get(0);

      // Requires at least one non-zero member number. _users = [0, 0, 777, 0, 0] gives index 2, so
      // 2 ranks above and 2 below member 777 are requested.
      if (userNo == 0) { // me
        int index = 0;

        // index ends at the first non-zero member number
        while (userNo == 0) {
          userNo = _users.get(++index);
        }

        HSPRanking.HSPQueryScoresAroundMemberNoCB callback = new HSPRanking.HSPQueryScoresAroundMemberNoCB() {
          public void onScoresReceive(List<HSPScore> records, HSPResult result) {
            if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
                .getDebugLevel().equals("NONE") == false) {
              LOG("HSPQueryScroesAroundMemberNoCB.onScoresReceive,scores="
                  + records);
            }

            if (result.isSuccess()) {
              ArrayList<HSPScore> scores = new ArrayList<HSPScore>();

              int i = 0;

              for (; i < _users.size() && i < records.size(); i++) {
                HSPScore record = records.get(i);

                // _users is overwritten with the member numbers actually returned, so later polls
                // report the ranked players. Missing positions keep their requested number and get
                // a null record.
                _users.set(i, record.getMemberNo());
                scores.add(record);
              }

              for (; i < _users.size(); i++) {
                scores.add(null);
              }

              _records = scores;
            } else {
              _records = new ArrayList<HSPScore>();
            }
          }
        };

        if ((_period & 0x80000000) != 0) {
          ranking.queryPreviousScoresAroundMemberNo(userNo, _periods[-_period],
              index, _users.size() - index - 1, callback);
        } else {
          ranking.queryScoresAroundMemberNo(userNo, _periods[_period],
              index, _users.size() - index - 1, callback);
        }
      } else {
        HSPRanking.HSPQueryScoresByScopeCB callback = new HSPRanking.HSPQueryScoresByScopeCB() {
          public void onScoresReceive(HSPScore score, List<HSPScore> objects,
              HSPResult result) {
            if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
                .getDebugLevel().equals("NONE") == false) {
              LOG("HSPQueryScroesByScopeCB.onScoresReceive,score=" + score
                  + ",scores=" + objects);
            }

            if (result.isSuccess()) {
              ArrayList<HSPScore> records = new ArrayList<HSPScore>();

              int i = 0;

              for (; i < _users.size() && i < objects.size(); i++) {
                HSPScore record = objects.get(i);

                _users.set(i, record.getMemberNo());
                records.add(record);
              }

              for (; i < _users.size(); i++) {
                records.add(null);
              }

              _records = records;
            } else {
              _records = new ArrayList<HSPScore>();
            }
          }
        };

        if ((_period & 0x80000000) != 0) {
          ranking.queryPreviousScoresByScope(
              HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_ALL, _periods[-_period],
              (int) userNo, _users.size(), callback);
        } else {
          ranking.queryScoresByScope(HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_ALL,
              _periods[_period], (int) userNo, _users.size(), callback);
        }
      }
    } else {
      // Each requested member is matched against the returned scores by member number. The
      // player's own score fills in when they are not among them, and anyone else missing gets
      // null, so _records lines up with _users.
      HSPRanking.HSPQueryScoresByScopeCB callback = new HSPRanking.HSPQueryScoresByScopeCB() {
        public void onScoresReceive(HSPScore score, List<HSPScore> objects,
            HSPResult result) {
          if (HSPConfiguration.getInstance(UnityPlayer.currentActivity)
              .getDebugLevel().equals("NONE") == false) {
            LOG("HSPQueryScroesByScopeCB.onScoresReceive,score=" + score
                + ",scores=" + objects);
          }

          if (result.isSuccess()) {
            ArrayList<HSPScore> records = new ArrayList<HSPScore>();

            int i;

            for (i = 0; i < _users.size(); i++) {
              int k;

              for (k = 0; k < objects.size(); k++) {
                if (_users.get(i) == objects.get(k).getMemberNo()) {
                  records.add(objects.get(k));
                  break;
                }
              }

              if (k >= objects.size()) {
                if (_users.get(i) == score.getMemberNo()) { // me
                  records.add(score);
                } else {
                  records.add(null);
                }
              }
            }

            _records = records;
          } else {
            _records = new ArrayList<HSPScore>();
          }
        }
      };

      if ((_period & 0x80000000) != 0) {
        ranking.queryPreviousScoresByScopeInMembers(_users,
            _periods[-_period], 1, _users.size(), callback);
      } else {
        ranking.queryScoresByScopeInMembers(_users, _periods[_period], 1,
            _users.size(), callback);
      }
    }
  }

  public static void caramelFeed(int sns, long user, String[] content) {
  }

  static void facebookFeed(String user) {
  }

  public static void caramelMessage(int sns, String user, String[] contents) {
  }

  /**
   * Stores the contents and recipient and then sends on the main thread. Only SNS_LINE sends
   * anything. The result comes back through onSendMessageAsyncComplete as FinishNomad.
   */
  public static void caramelInviteLinkMessage(int sns, String user,
      String[] contents) {
    _feedContents = contents;
    _feedUser = user;

    switch (sns) {
    case SNS_LINE:
      _handler.post(new Runnable() {
        public void run() {
          lineInviteLinkMessage();
        }
      });
      break;

    default:
      break;
    }

  }

  /**
   * contents[1] is the message text and contents[3] the template id. The other maps are sent empty
   * and the only recipient is _feedUser.
   */
  static void lineInviteLinkMessage() {
    LOG("lineLinkMessage templateId : " + _feedContents[3] + ", nickName"
        + _feedContents[1] + ", executeUri=" + _feedContents[4]);

    final String templateId = _feedContents[3];

    // 공통 문구
    Map<String, String> msg = new HashMap<String, String>();
    msg.put("text", _feedContents[1]);

    Map<String, String> subMsg = new HashMap<String, String>();

    // 대체문구
    Map<String, String> altMsg = new HashMap<String, String>();

    Map<String, String> linkMsg = new HashMap<String, String>();

    List<String> userIds = new ArrayList<String>();
    userIds.add(_feedUser);

    final LGSendMessageModel reqSendMsg = LGSendMessageModel.create(userIds,
        templateId, msg, subMsg, altMsg, linkMsg);

    LGCoreAPI lgcore = LineLoginUtil.getLineCore();
    if (lgcore == null) {
      LOG("LGCoreAPI IS NULL");
    } else {
      lgcore.sendMessage(reqSendMsg, lgChannelAPIListener);
    }
  }

  public static void caramelAlert(String title, String message, String cancel,
      String arg5, String arg6) {
    _alertTitle = title;
    _alertMessage = message;
    _alertCancel = cancel;
    _alertButton1 = arg5;
    _alertButton2 = arg6;

    _handler.post(new Runnable() {
      public void run() {
        showAlert();
      }
    });
  }

  /**
   * Buttons whose label is null or empty are left out. FinishAlert sends "1" for the first extra
   * button, "2" for the second, and "0" for the cancel button or for dismissing the dialog.
   */
  static void showAlert() {
    AlertDialog.Builder dlg = new AlertDialog.Builder(UnityPlayer.currentActivity);
    dlg.setTitle(_alertTitle);
    dlg.setMessage(_alertMessage);

    if (_alertButton1 != null && !_alertButton1.equals("")) {
      dlg.setPositiveButton(_alertButton1, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          UnityPlayer.UnitySendMessage(CONTROLLER, "FinishAlert", "1");
        }
      });
    }

    if (_alertButton2 != null && !_alertButton2.equals("")) {
      dlg.setNeutralButton(_alertButton2, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          UnityPlayer.UnitySendMessage(CONTROLLER, "FinishAlert", "2");
        }
      });
    }

    if (_alertCancel != null && !_alertCancel.equals("")) {
      dlg.setNegativeButton(_alertCancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          UnityPlayer.UnitySendMessage(CONTROLLER, "FinishAlert", "0");
        }
      });
    }

    dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface arg0) {
        UnityPlayer.UnitySendMessage(CONTROLLER, "FinishAlert", "0");
      }
    });

    dlg.show();
  }

  /**
   * A width over 10 (with a height over 10) sets the bounds. Widths 1 to 10 keep the old bounds or
   * fill the screen when there are none. Width 0 hides the view and a negative width destroys it.
   * A non-empty url is loaded after that step, so destroy-then-load builds a fresh view.
   */
  public static void caramelWeb(int x, int y, int width, int height,
      String url) {
    if (width > 0) {
      if (width > 10 && height > 10) {
        _webRect.left = x;
        _webRect.top = y;
        _webRect.right = x + width;
        _webRect.bottom = y + height;
      } else {
        if (_webRect.isEmpty()) {
          DisplayMetrics metrics = new DisplayMetrics();
          UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay()
              .getMetrics(metrics);

          _webRect.left = 0;
          _webRect.top = 0;
          _webRect.right = metrics.widthPixels;
          _webRect.bottom = metrics.heightPixels;
        }
      }

      _handler.post(new Runnable() {
        public void run() {
          showWeb();
        }
      });
    } else if (width == 0) {
      _handler.post(new Runnable() {
        public void run() {
          hideWeb();
        }
      });
    } else {
      _handler.post(new Runnable() {
        public void run() {
          destroyWeb();
        }
      });
    }

    if (url != null && url.length() > 0) {
      _webUrl = isFileUrl(url) ? ("file:///android_asset/" + url) : url;

      _handler.post(new Runnable() {
        public void run() {
          loadWeb();
        }
      });
    }
  }

  /**
   * Only a name without '/' counts as a bundled asset: either it has no dot, or its single dot is
   * followed by htm or html. "help" and "index.html" are assets; "help.txt" and "page.v2.html" are
   * loaded as given.
   */
  static boolean isFileUrl(String url) {
    if (url.indexOf('/') < 0) {
      int point = url.lastIndexOf('.');

      if (point < 0) {
        return true;
      }

      if (url.indexOf('.') >= point) {
        String extension = url.substring(point + 1).toLowerCase();

        if (extension.equals("htm") || extension.equals("html")) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * The first call builds an absolute layout over the Unity view with the WebView (id 1) and a
   * 45-pixel spinner (id 2) centred in _webRect. Later calls show the layout again and move both
   * views; for a 1080 by 1920 rect the spinner sits at (517, 937).
   */
  static void showWeb() {
    Activity activity = UnityPlayer.currentActivity;

    if (_webLayout == null) {
      AbsoluteLayout absoluteLayout = new AbsoluteLayout(activity);

      activity.addContentView(absoluteLayout, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      WebView webView = new WebView(UnityPlayer.currentActivity);
      webView.setId(1);

      absoluteLayout.addView(webView, new AbsoluteLayout.LayoutParams(_webRect
          .width(), _webRect.height(), _webRect.left, _webRect.top));

      webView.setWebViewClient(new WebViewClient() {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          if (_webLayout != null) {
            ProgressBar progress = (ProgressBar) _webLayout
                .findViewById(2);

            if (progress != null) {
              progress.setVisibility(View.VISIBLE);
            }
          }
        }

        public void onPageFinished(WebView view, String url) {
          if (_webLayout != null) {
            ProgressBar progress = (ProgressBar) _webLayout
                .findViewById(2);

            if (progress != null) {
              progress.setVisibility(View.INVISIBLE);
            }
          }
        }

        // Returning false lets the WebView load the link itself, while Unity gets the URL through
        // RedirectWeb.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          if (_webLayout != null) {
            UnityPlayer.UnitySendMessage(CONTROLLER, "RedirectWeb", url);
          }

          return false;
        }
      });

      webView.getSettings().setJavaScriptEnabled(true);

      ProgressBar progress = new ProgressBar(activity);
      progress.setId(2);

      absoluteLayout.addView(progress, new AbsoluteLayout.LayoutParams(
          45, 45, _webRect.left + (_webRect.width() - 45) / 2, _webRect.top
              + (_webRect.height() - 45) / 2));
      progress.setIndeterminate(true);

      _webLayout = absoluteLayout;
    } else {
      _webLayout.setVisibility(View.VISIBLE);

      WebView browser = (WebView) _webLayout.findViewById(1);
      _webLayout
          .updateViewLayout(browser, new AbsoluteLayout.LayoutParams(_webRect
              .width(), _webRect.height(), _webRect.left, _webRect.top));

      ProgressBar progress = (ProgressBar) _webLayout.findViewById(2);
      _webLayout.updateViewLayout(progress,
          new AbsoluteLayout.LayoutParams(45, 45, _webRect.left
              + (_webRect.width() - 45) / 2, _webRect.top
              + (_webRect.height() - 45) / 2));
    }
  }

  static void hideWeb() {
    if (_webLayout != null) {
      _webLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Removes the layout from its parent and drops the reference, so the next show or load builds
   * new views.
   */
  static void destroyWeb() {
    if (_webLayout != null) {
      ViewGroup container = (ViewGroup) _webLayout.getParent();

      _webLayout.setVisibility(View.GONE);

      if (container != null) {
        container.removeView(_webLayout);
      }

      _webLayout = null;
    }
  }

  /**
   * Builds the view first when needed, because the WebView is looked up by id 1 inside _webLayout.
   * resumeTimers restarts JavaScript timers that were paused.
   */
  static void loadWeb() {
    if (_webLayout == null) {
      showWeb();
    }

    WebView browser = (WebView) _webLayout.findViewById(1);
    browser.loadUrl(_webUrl);
    browser.resumeTimers();
  }

  public static void caramelStatusbar(boolean enabled) {
    if (enabled) {
      _handler.post(new Runnable() {
        public void run() {
          showStatusbar();
        }
      });
    } else {
      _handler.post(new Runnable() {
        public void run() {
          hideStatusbar();
        }
      });
    }
  }

  /**
   * Builds the status bar once by reflection, pins it to the bottom left of a full-screen overlay
   * and turns off its screenshot button. Later calls only make it visible again. If the class
   * cannot be built, nothing is shown.
   */
  static void showStatusbar() {
    if (_statusbarLayout != null) {
      _statusbarLayout.setVisibility(View.VISIBLE);
    } else {
      RelativeLayout statusBar = (RelativeLayout) newObject(
          "net.gree.asdk.api.ui.StatusBar",
          UnityPlayer.currentActivity, 2, false);

      if (statusBar != null) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        _statusbarLayout = new RelativeLayout(UnityPlayer.currentActivity);
        _statusbarLayout.addView(statusBar, params);

        UnityPlayer.currentActivity.addContentView(_statusbarLayout,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        callMethod(statusBar, "setScreenShotButtonEnabled", false);
      }
    }
  }

  static void hideStatusbar() {
    if (_statusbarLayout != null) {
      _statusbarLayout.setVisibility(View.GONE);
    }
  }

  public static String GetCountryCode() {
    return HSPUtil.getCountryCode();
  }

  /**
   * Reports the LINE login result as a decimal code. "FAILED_WEB_LOGIN" in the detail becomes
   * 131200 and also disables LGCore restart, and a canceled login becomes 131217. A detail that is
   * not JSON sends the original code.
   */
  public static void LeadLineLogin() {
    LOG("LeadLineLogin");

    LineLoginUtil.requestLeadLineLogin(new HSPCallback.HSPResultCB() {
      public void onResult(HSPResult result) {
        LOG("LeadLineLogin result:" + result.toString());

        int code = result.getCode();
        String detail;
        try {
          detail = result.getDetail();
          JSONObject jsonObj = new JSONObject(detail);
          detail = jsonObj.optString("msg");

          if (detail.contains("FAILED_WEB_LOGIN")) {
            code = 131200;
            LGCore.setRestart(false);
          } else if (detail.contains("Login was canceled")) {
            code = 131217;
          }

          UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLeadLineLogin",
              Integer.toString(code));

        } catch (JSONException e) {
          e.printStackTrace();
          UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLeadLineLogin",
              Integer.toString(code));
        }
      }
    });
  }

  /**
   * Queries one product synchronously and stores it for nomadPurchaseLine. Unity receives
   * "currency\tdisplayPrice\tprice\tcountry", or "" when the core is missing or no product
   * matched.
   */
  public static void RequestProductInfo(String productId) {
    LOG("RequestProductInfo productId=" + productId);
    LGCoreAPI lgcore = LineLoginUtil.getLineCore();
    if (lgcore == null) {
      LOG("LGCoreAPI IS NULL in GetProductInfo");
      UnityPlayer
          .UnitySendMessage(CONTROLLER, "FinishRequestProductInfo", "");
    } else {
      ArrayList<String> list = new ArrayList<String>();
      list.add(productId);

      List<LGProductInfoModel> productInfoList = lgcore.getProductsInfo(list);

      if (productInfoList.size() == 0) {
        LOG("PRUDCT SIZE IS 0");
        UnityPlayer.UnitySendMessage(CONTROLLER, "FinishRequestProductInfo",
            "");
      } else {
        LGProductInfoModel LGP = productInfoList.get(0);
        currentProductInfo = LGP;

        String ret = LGP.currency() + "\t" + LGP.displayPrice() + "\t"
            + LGP.price() + "\t" + GetCountryCode();
        LOG("RequestProductInfo ret=" + ret);
        UnityPlayer.UnitySendMessage(CONTROLLER, "FinishRequestProductInfo",
            ret);
      }
    }
  }

  /**
   * Permissions that checkPermission tests and requestPermission asks for.
   * onRequestPermissionsResult reads this list by index, so it relies on the results coming back
   * in the same order.
   */
  public static final String[] permissionStringList = {
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE  };

  /**
   * Below API 23 permissions are granted at install, so "true" is sent. Otherwise "true" is sent
   * only when every listed permission is granted.
   */
  public static void checkPermission() {
    LOG("checkPermission");

    boolean hasPermission = true;

    if (Build.VERSION.SDK_INT >= 23) {
      Context context = UnityPlayer.currentActivity.getApplicationContext();

      for (int i = 0; i < permissionStringList.length; i++) {
        if (context.checkCallingOrSelfPermission(permissionStringList[i]) == PackageManager.PERMISSION_GRANTED) {
          hasPermission = true;
        } else {
          hasPermission = false;
        }

        if (hasPermission == false) {
          break;
        }
      }

      UnityPlayer.UnitySendMessage(INTRO, "OnCheckPermission",
          String.valueOf(hasPermission));

      return;
    }

    UnityPlayer
        .UnitySendMessage(INTRO, "OnCheckPermission", String.valueOf(hasPermission));
  }

  @TargetApi(23)
  public static void requestPermission() {
    LOG("requestPermission");
    UnityPlayer.currentActivity.requestPermissions(permissionStringList,
        PERMISSION_RESULT);
  }

  public static final int PERMISSION_RESULT = 10398;

  /**
   * "true" means every permission was granted. "false" means one was denied while Android still
   * allows a rationale, and so does an empty result. "2" means a denied permission for which
   * Android gives no rationale, so asking again will not show the dialog.
   */
  @TargetApi(23)
  public void onRequestPermissionsResult(int requestCode,
      String permissions[], int[] grantResults) {
    boolean hasPermission = grantResults.length > 0;

    switch (requestCode) {
    case PERMISSION_RESULT:
      for (int i = 0; i < grantResults.length; i++) {
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          if (UnityPlayer.currentActivity
              .shouldShowRequestPermissionRationale(permissionStringList[i])) {
            hasPermission = false;
          } else {
            UnityPlayer.UnitySendMessage(INTRO, "OnRequestPermission", "2");
            return;
          }

          break;
        }
      }

      LOG("onRequestPermissionsResult, requestCode : " + requestCode
          + ", hasAllPermission : " + hasPermission);

      UnityPlayer.UnitySendMessage(INTRO, "OnRequestPermission",
          String.valueOf(hasPermission));

      break;
    default:
      break;
    }
  }

  /**
   * Opens this app's system settings page from the application context, which needs
   * FLAG_ACTIVITY_NEW_TASK. Failures are only logged.
   */
  public static void goToSetting() {
    try {
      Context context = UnityPlayer.currentActivity.getApplicationContext();

      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
          .setData(Uri.parse("package:" + context.getPackageName()));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      LOG("goToSetting, Error : " + e.getMessage());
    }
  }

  /**
   * Removes the keep-screen-on flag that onCreate set, on the UI thread because window flags must
   * be changed there.
   */
  public void clearFlagKeepScreenOn() {
      LOG("clearFlagKeepScreenOn, Clear flag KeepScreenOn");

      CaramelActivity.this.runOnUiThread(new Runnable() {
          public void run() {
              android.util.Log.d(TAG, "runOnUiThread clearFlagKeepScreenOn");
              UnityPlayer.currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          }
      });
  }
}
