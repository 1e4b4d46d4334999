/*
 * Runs ServerCommunicator against a local GameApiServer that is started fresh for each test. The
 * calls here return their Response directly, so each test reads results right after the call. The
 * tests check that Response, the ResultListener that turns raw replies into typed ParsedResponse
 * values, and what lands in the response cache. A listener's boolean result decides caching: in
 * the first test, the POST whose listener returns false leaves no entry and the GET whose listener
 * returns true is cached. tearDown restores both timeouts to their defaults before stopping the
 * server.
 */
package com.linecorp.game.network.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.ResultListener;
import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.game.network.android.http.domain.ResBase;
import com.linecorp.game.network.android.http.domain.Response;
import com.linecorp.game.server.GameApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class ServerCommunicatorTest {

  /**
   * Gson fills this class from the reply's data object.
   */
  static class Player {
    String name;
    int level;
  }

  /**
   * The reply shape handed to the listener through a TypeToken. getData gives the listener the
   * decoded payload.
   */
  static class PlayerRes extends ResBase implements HasData<Player> {
    Player data;

    @Override
    public Player getData() {
      return data;
    }
  }

  /**
   * The server echoes this body back under the request's txid, as the body checks in the first
   * test show.
   */
  private static final String KIM = "{\"name\":\"kim\",\"level\":3}";
  /**
   * Passed as empty_data_error, this value makes a reply without data count as success with status
   * 0 and get cached. With 7 instead, the same reply reports status 7 and is not cached.
   */
  private static final long SUCCESS_ON_EMPTY = 536870911L;

  private final GameApiServer server = new GameApiServer();
  /**
   * Listener callbacks append here in call order, so index i holds the i-th parsed result.
   */
  private final List<ParsedResponse<Player>> results = new ArrayList<>();
  private String url;
  private ServerCommunicator communicator;

  @Before
  public void setUp() throws Exception {
    url = server.start();
    communicator = new ServerCommunicator(new CacheManager(RuntimeEnvironment.getApplication()));
  }

  @After
  public void tearDown() {
    communicator.setReadTimeout(Constants.DEFAULT_READ_TIMEOUT);
    communicator.setAsyncWaitTimeout(Constants.DEFAULT_ASYNC_WAIT_TIMEOUT);
    server.stop();
  }

  /**
   * Builds the parsing listener for one txid. empty_data_error is the status reported when a reply
   * parses but carries no data, unless that value is SUCCESS_ON_EMPTY.
   */
  private ResultListener listener(String txid, long empty_data_error) {
    return ServerCommunicator.makeListener("test", empty_data_error, txid,
        Optional.<Player>absent(), new TypeToken<PlayerRes>() {}, new Gson(), true,
        r -> results.add(r));
  }

  @Test
  public void postAndGetReachTheServerAndTheListenerDecidesCaching() {
    Map<String, String> headers = Collections.singletonMap("X-Game", "lgwpmt");
    Map<String, String> params = Collections.singletonMap("zone", "ja");
    // Cache keys combine the URL with either the query parameters or the POST body, which is why
    // the later lookups pass params or KIM.
    Response posted = communicator.sendRequestAsyncPost(false, url + "/data/player", "tx-1",
        null, headers, KIM, r -> false);
    Response got = communicator.sendRequestAsyncGet(false, url + "/data/player", "tx-2",
        params, headers, r -> true);

    assertEquals(Long.valueOf(200), posted.code());
    assertTrue(got.httpResData().body().contains("\"txid\":\"tx-2\""));
    assertTrue(got.httpResData().body().contains(KIM));
    GameApiServer.Request request = server.received.get(1);
    assertEquals("GET", request.method);
    assertEquals("zone=ja", request.query);
    // The header was sent as X-Game and is found as X-game, so the server's header lookup ignores
    // case.
    assertEquals("lgwpmt", request.headers.get("X-game").get(0));
    // The GET's listener returned true, so its Response is cached under the URL and params. The
    // POST's listener returned false, so a lookup by its body gives the empty constant.
    assertEquals(got, communicator.getCachedDataWithKeyParams(url + "/data/player", params, null));
    assertSame(Constants.empty_cache_response,
        communicator.getCachedDataWithKeyParams(url + "/data/player", null, KIM));
  }

  @Test
  public void listenerTurnsAReplyWithDataIntoTypedResult() {
    // The reply carries data, so the listener decodes a Player, reports status 0 with no
    // exception, and the reply is cached under its body.
    communicator.sendRequestAsyncPost(false, url + "/data/player", "tx-1", null, null, KIM,
        listener("tx-1", 7));

    ParsedResponse<Player> result = results.get(0);
    assertEquals(200, result.httpCode());
    assertEquals(0, result.statusCode());
    assertEquals("kim", result.data().get().name);
    assertEquals(3, result.data().get().level);
    assertFalse(result.exception().isPresent());
    assertTrue(communicator.getCachedDataWithKeyParams(url + "/data/player", null, KIM)
        .httpResData().body().contains(KIM));
  }

  @Test
  public void serverErrorAndEmptyDataFollowTheirRules() {
    // A body that is not JSON gives status 1 and no cache entry. An empty reply with
    // SUCCESS_ON_EMPTY gives status 0 with no data and is cached. An empty reply with 7 gives
    // status 7 and is not cached.
    communicator.sendRequestAsyncPost(false, url + "/data/player", "tx-1", null, null,
        "not json", listener("tx-1", 7));
    communicator.sendRequestAsyncGet(false, url + "/data/none", "tx-2", null, null,
        listener("tx-2", SUCCESS_ON_EMPTY));
    communicator.sendRequestAsyncGet(false, url + "/data/none", "tx-3",
        Collections.singletonMap("n", "3"), null, listener("tx-3", 7));

    assertEquals(1, results.get(0).statusCode());
    assertEquals("body is not JSON", results.get(0).message());
    assertSame(Constants.empty_cache_response,
        communicator.getCachedDataWithKeyParams(url + "/data/player", null, "not json"));
    assertEquals(0, results.get(1).statusCode());
    assertFalse(results.get(1).data().isPresent());
    assertEquals(Long.valueOf(200), communicator.getCachedDataWithKeyParams(url + "/data/none",
        null, null).code());
    assertEquals(7, results.get(2).statusCode());
    assertEquals("Parsed data received empty.", results.get(2).message());
    assertSame(Constants.empty_cache_response, communicator.getCachedDataWithKeyParams(
        url + "/data/none", Collections.singletonMap("n", "3"), null));
  }

  @Test
  public void notOkReplyGoesToHttpNotOk() {
    // An unknown path gets a 404. The listener reports it as both httpCode and statusCode, with
    // the server's message and no exception.
    communicator.sendRequestAsyncGet(false, url + "/unknown", "tx-1", null, null,
        listener("tx-1", 7));

    assertEquals(404, results.get(0).httpCode());
    assertEquals(404, results.get(0).statusCode());
    assertEquals("no such call: /unknown", results.get(0).message());
    assertFalse(results.get(0).exception().isPresent());
  }

  @Test
  public void timeoutsEndSlowRequestsAndIgnoreNonPositiveValues() {
    // Replies now take 1500 ms. The later setting of 0 is ignored, so the 300 ms read timeout
    // stays and the first GET ends in a SocketTimeoutException.
    server.delayReplies(1500);
    communicator.setReadTimeout(300);
    communicator.setReadTimeout(0);
    Response read = communicator.sendRequestAsyncGet(false, url + "/data/x", "tx-1", null, null,
        listener("tx-1", 7));
    communicator.setReadTimeout(Constants.DEFAULT_READ_TIMEOUT);
    // With the normal read timeout restored, a 300 ms async wait ends the second GET first, this
    // time with a TimeoutException.
    communicator.setAsyncWaitTimeout(300);
    Response waited = communicator.sendRequestAsyncGet(false, url + "/data/x", "tx-2", null,
        null, listener("tx-2", 7));

    assertTrue(read.e() instanceof SocketTimeoutException);
    assertTrue(waited.e() instanceof TimeoutException);
    // A failed request still reaches the listener, with status NO_HTTP_CODE, the exception's
    // toString as its message and the very same exception object.
    assertEquals(Constants.NO_HTTP_CODE, results.get(0).statusCode());
    assertEquals(read.e().toString(), results.get(0).message());
    assertSame(read.e(), results.get(0).exception().get());
  }

  @Test
  public void cachedReplyParsesLikeALiveOneAndIsNotCachedAgain() {
    communicator.sendRequestAsyncPost(false, url + "/data/player", "tx-1", null, null, KIM,
        r -> true);
    Response cached = communicator.getCachedDataWithKeyParams(url + "/data/player", null, KIM);

    // This listener parses a stored reply the same way a live one is parsed, but it returns false,
    // so it never asks for the reply to be cached again.
    ResultListener parse = ServerCommunicator.parsingCachedResponse("test", 7, "tx-1",
        Optional.<Player>absent(), new TypeToken<PlayerRes>() {}, new Gson(),
        r -> results.add(r));
    assertFalse(parse.recv(cached));
    // The empty constant still produces a result, with NO_HTTP_CODE and no data, instead of being
    // skipped.
    assertFalse(parse.recv(Constants.empty_cache_response));

    assertEquals("kim", results.get(0).data().get().name);
    assertEquals(Constants.NO_HTTP_CODE, results.get(1).httpCode());
    assertFalse(results.get(1).data().isPresent());
  }
}
