package com.linecorp.game.commons.android;

import com.google.common.base.Optional;

/**
 * Small checks and helpers shared by the game SDK: non-null assertions, fallbacks and parameter
 * logging.
 */
public class LGEnsure {

  /**
   * Returns the value, or throws a NullPointerException if it is null.
   */
  public static <T> T assertNotNull(T value) {
    if (value == null) {
      throw new NullPointerException("value must not be null");
    }
    return value;
  }

  /**
   * Returns the value, or the fallback if the value is null.
   */
  public static <T> T notNull(T value, T fallback) {
    return value == null ? fallback : value;
  }

  /**
   * A null value gives Optional.absent().
   */
  public static <T> Optional<T> optional(T value) {
    return Optional.fromNullable(value);
  }

  /**
   * Logs a method's parameters given as name, value pairs.
   */
  public static void logParams(String tag, String method, Object... key_values) {
    StringBuilder sb = new StringBuilder(method);
    // Pairs are read two at a time, and a trailing key with no value is dropped. Example: ("m",
    // "a", 1, "b") logs "m a=1".
    for (int i = 0; i + 1 < key_values.length; i += 2) {
      sb.append(i == 0 ? " " : ", ").append(key_values[i]).append('=')
          .append(key_values[i + 1]);
    }
    Log.d(tag, sb.toString());
  }
}
