package com.linecorp.game.network.android.http.domain;

import com.google.auto.value.AutoValue;
import com.google.common.base.Optional;

import org.jspecify.annotations.Nullable;

/**
 * A server reply turned into a result: the HTTP code, the data (or what the caller passed through),
 * the server status code and message, and the exception if the request failed.
 */
@AutoValue
public abstract class ParsedResponse<T> {

  /**
   * Guava's absent Optional is a single shared instance, so replies without a failure can share
   * this one.
   */
  public static final Optional<Exception> NO_EXCEPTION = Optional.absent();

  /**
   * Pass Optional.absent() rather than null for data and exception. Only message may be null,
   * since AutoValue null-checks the other references.
   */
  public static <T> ParsedResponse<T> create(long http_code, Optional<T> data,
      long status_code, String message, Optional<Exception> exception) {
    return new AutoValue_ParsedResponse<T>(http_code, data, status_code, message,
        exception);
  }

  public abstract long httpCode();

  public abstract Optional<T> data();

  public abstract long statusCode();

  public abstract @Nullable String message();

  public abstract Optional<Exception> exception();
}
