package jp.quatenex.common.android.notice.api;

import jp.quatenex.common.android.notice.commons.CustomRetryHandler;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.commons.SimpleHttpClient;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeException;

import org.apache.http.HttpResponse;

/**
 * GETs one notice API URL and parses the body with the handler. It never throws: every failure
 * comes back as a pack holding a NoticeException.
 */
public class LineNoticeGetter<T> {
	private static final LogObject log = new LogObject("LAN-Getter");

	private NoticeJsonHandler<T> jsonHandler;

	public LineNoticeGetter() {
	}

	public void setJsonHandler(NoticeJsonHandler<T> jsonHandler) {
		this.jsonHandler = jsonHandler;
	}

	public NoticeApiResultPack<T> getData(String url) {
		String body;
		try {
			SimpleHttpClient httpClient = new SimpleHttpClient();
			// The retry handler reads the config's retry policy on each failure.
			httpClient.setHttpRequestRetryHandler(new CustomRetryHandler());
			HttpResponse res = httpClient.get(url);
			int status = res.getStatusLine().getStatusCode();
			// Any status but 200 is a SERVER failure, other 2xx codes included.
			if (status != 200) {
				// The body is read off and dropped so the connection can be released.
				SimpleHttpClient.consumeContent(res);
				return new NoticeApiResultPack<T>(new NoticeException(NoticeException.Type.SERVER, "HTTP " + status + " " + url));
			}
			body = SimpleHttpClient.extractEntityText(res);
		} catch (Exception e) {
			log.error("getData " + url, e);
			return new NoticeApiResultPack<T>(new NoticeException(NoticeException.Type.NETWORK, String.valueOf(e), e));
		}
		// Kept apart from the request's try, so a network failure and a parse failure get
		// different types.
		try {
			// A jsonHandler not yet set fails here and comes back as a PARSE error.
			return new NoticeApiResultPack<T>(jsonHandler.handle(body));
		} catch (Exception e) {
			log.error("parse " + url, e);
			return new NoticeApiResultPack<T>(new NoticeException(NoticeException.Type.PARSE, String.valueOf(e), e));
		}
	}
}
