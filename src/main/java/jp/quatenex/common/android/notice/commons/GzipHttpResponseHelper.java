/*
 * Returns the same response object, with its entity wrapped only when needed; a response without
 * an entity passes through unchanged.
 */
package jp.quatenex.common.android.notice.commons;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.GzipDecompressingEntity;

public class GzipHttpResponseHelper {

	/**
	 * Replaces a gzip-encoded entity with one that decompresses while it is read.
	 */
	public static HttpResponse checkAndSetGzipEntity(HttpResponse res) {
		HttpEntity entity = res.getEntity();
		if (entity != null) {
			Header encoding = entity.getContentEncoding();
			// The test ignores case and matches a substring, so values such as "GZIP" or "x-gzip"
			// also count.
			if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
				res.setEntity(new GzipDecompressingEntity(entity));
			}
		}
		return res;
	}
}
