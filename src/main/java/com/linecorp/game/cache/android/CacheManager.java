package com.linecorp.game.cache.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.linecorp.game.commons.android.Log;

import java.io.IOException;

/**
 * Local cache: each value is kept as JSON under its key in the app's private preferences, so it
 * lasts across restarts.
 */
public class CacheManager {

  private static final String TAG = CacheManager.class.getSimpleName();

  /**
   * Every key shares this one private preferences file, so callers' keys must not collide.
   */
  private static final String PREFS_NAME = "LGCacheManager";

  private final SharedPreferences prefs;

  /**
   * An exception is kept as its text (class name and message) only: the JDK does not let Gson
   * reach into Throwable's fields. It is read back as an Exception with that text as message.
   */
  private final Gson gson = new GsonBuilder().disableHtmlEscaping()
      .registerTypeHierarchyAdapter(Exception.class, new TypeAdapter<Exception>() {
        @Override
        public void write(JsonWriter out, Exception value) throws IOException {
          if (value == null) {
            out.nullValue();
          } else {
            out.value(value.toString());
          }
        }

        @Override
        public Exception read(JsonReader in) throws IOException {
          if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
          }
          // The stack trace and the original class are not kept, and a cached error comes back as
          // a plain Exception.
          return new Exception(in.nextString());
        }
      }).create();

  public CacheManager(Context context) {
    this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Returns the value stored under the key as the given type, or null if there is none.
   */
  public <V> V readLocalCachingData(String key, Class<V> type) {
    // A missing key returns null without calling Gson.
    String json = prefs.getString(key, null);
    Log.d(TAG, "readLocalCachingData key:" + key + ", found:" + (json != null));
    return json == null ? null : gson.fromJson(json, type);
  }

  public <V> void writeLocalCachingData(String key, V value) {
    Log.d(TAG, "writeLocalCachingData key:" + key);
    // apply() persists in the background, so a read in this process sees the value at once. A null
    // value is stored as the text "null", and then reads back as found yet gives null.
    prefs.edit().putString(key, gson.toJson(value)).apply();
  }
}
