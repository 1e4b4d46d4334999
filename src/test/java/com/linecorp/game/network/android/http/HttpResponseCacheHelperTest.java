/*
 * Writes a Response through one HttpResponseCacheHelper and reads it back through a second helper
 * built on a separate CacheManager. The test therefore passes only if the entry is stored where
 * another CacheManager for the same application can see it. It checks every Response field,
 * including the exception, and checks that an unknown key returns the shared empty-response
 * constant.
 */
package com.linecorp.game.network.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.domain.HttpResData;
import com.linecorp.game.network.android.http.domain.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpResponseCacheHelperTest {

  @Test
  public void storedResponseReadsBackAndAMissGivesTheEmptyResponse() {
    HttpResponseCacheHelper writer =
        new HttpResponseCacheHelper(new CacheManager(RuntimeEnvironment.getApplication()));
    HttpResponseCacheHelper reader =
        new HttpResponseCacheHelper(new CacheManager(RuntimeEnvironment.getApplication()));
    Map<String, List<String>> headers =
        Collections.singletonMap("Retry-After", Collections.singletonList("5"));
    writer.setHttpResponseToCache("busy", Response.create("tx-9",
        HttpResData.create(headers, "<busy & retry>"), 503L, new IOException("server busy")));

    Response back = reader.getCachedResponseWithClassType("busy", Response.class);
    assertEquals("tx-9", back.txid());
    assertEquals(HttpResData.create(headers, "<busy & retry>"), back.httpResData());
    assertEquals(Long.valueOf(503), back.code());
    // The message read back is the original's toString, class name included, so the check compares
    // that text and not the exception object.
    assertEquals("java.io.IOException: server busy", back.e().getMessage());
    // A miss returns the exact constant instance, so callers can detect it by reference.
    assertSame(Constants.empty_cache_response, reader.getCachedResponse("other"));
  }
}
