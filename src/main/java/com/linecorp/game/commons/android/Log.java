package com.linecorp.game.commons.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logging over android.util.Log with a level per tag. A tag logs info and errors unless its level
 * is set: "HIGH" adds debug messages, "LOW" keeps errors only.
 */
public class Log {

  /**
   * Concurrent, because HttpClient logs from pool threads while levels may be set elsewhere.
   */
  private static final Map<String, Integer> levels =
      new ConcurrentHashMap<String, Integer>();

  /**
   * Any other level, null included, sets the tag to INFO.
   */
  public static void setDebugLevel(String tag, String level) {
    int priority = android.util.Log.INFO;
    if ("HIGH".equals(level)) {
      priority = android.util.Log.DEBUG;
    } else if ("LOW".equals(level)) {
      priority = android.util.Log.ERROR;
    }
    levels.put(tag, priority);
  }

  public static void d(String tag, String msg) {
    if (isLoggable(tag, android.util.Log.DEBUG)) {
      android.util.Log.d(tag, msg);
    }
  }

  public static void i(String tag, String msg) {
    if (isLoggable(tag, android.util.Log.INFO)) {
      android.util.Log.i(tag, msg);
    }
  }

  public static void e(String tag, String msg) {
    if (isLoggable(tag, android.util.Log.ERROR)) {
      android.util.Log.e(tag, msg);
    }
  }

  public static void e(String tag, String msg, Throwable tr) {
    if (isLoggable(tag, android.util.Log.ERROR)) {
      android.util.Log.e(tag, msg, tr);
    }
  }

  /**
   * Android priorities rise with severity (DEBUG 3, INFO 4, ERROR 6), so a message passes when it
   * is at least the tag's level. Unset tags use INFO.
   */
  private static boolean isLoggable(String tag, int priority) {
    Integer level = levels.get(tag);
    return priority >= (level == null ? android.util.Log.INFO : level);
  }
}
