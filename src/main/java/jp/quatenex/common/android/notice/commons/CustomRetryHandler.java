/*
 * Decides whether Apache HttpClient retries a request after an IOException, based on
 * LineNoticeConfig. Retry must be enabled and the execution count must be below the configured
 * limit. An exception class on the blacklist is refused, one on the whitelist is allowed, and any
 * other is refused.
 */
package jp.quatenex.common.android.notice.commons;

import android.util.Log;

import java.io.IOException;

import jp.quatenex.common.android.notice.LineNoticeConfig;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

public class CustomRetryHandler implements HttpRequestRetryHandler {
	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		if(LineNoticeConfig.isDebug()){
			Log.e("retry", "arg0:" + exception);
			Log.e("retry", "arg1:" + executionCount);
			Log.e("retry", "arg2:" + context);
			Log.e("retry", "isUseRetryPolicy:" + LineNoticeConfig.isUseRetryPolicy());
			Log.e("retry", "getRetryCount:" + LineNoticeConfig.getRetryCount());
		}
		
		if(!LineNoticeConfig.isUseRetryPolicy())
			return false;
		
		// With a retry count of 3, calls with executionCount 1 and 2 may retry, and 3 stops, so at
		// most three executions occur.
		if (executionCount >= LineNoticeConfig.getRetryCount())
			return false;

		// Matches the exact runtime class only, so subclasses of a listed exception are not
		// matched. The blacklist is checked first, so it wins when a class is on both lists.
		if (LineNoticeConfig.getExceptionBlacklist().contains(exception.getClass()))
			return false;

		if (LineNoticeConfig.getExceptionWhitelist().contains(exception.getClass()))
			return true;
		return false;
	}

}
