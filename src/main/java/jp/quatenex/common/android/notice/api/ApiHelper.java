package jp.quatenex.common.android.notice.api;

import java.security.MessageDigest;
import java.util.List;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.commons.EscapeUtils;

/**
 * Builds the notice API URLs from the configured host; every path is /v1/{appId}/android/...
 */
public class ApiHelper {
	/**
	 * The %s values go in order: appId first, then the escaped path parts.
	 */
	private static final String SEND_LOG_URL = "/v1/%s/android/log/%s/%s";
	private static final String MARKETING_EVENT_LIST_URL = "/v1/%s/android/marketing/%s";
	/**
	 * oldestId and size fill the %d places; oldestId 0 asks for the newest page.
	 */
	private static final String BOARD_DOCUMENT_LIST_URL = "/v1/%s/android/%s/documents?oldestId=%d&size=%d&categories=%s";
	private static final String BOARD_NEW_COUNT_URL = "/v1/%s/android/%s/documents/newcount?since=%d&categories=%s";
	private static final String NOTICE_LIST_URL = "/v1/%s/android/notices?types=%s&categories=%s&userHash=%s";
	// Web pages shown in the board screen; the screen appends its own query string.
	private static final String BOARD_WEB_URL = "/web/%s/android/%s";
	private static final String BOARD_WEB_HELP_URL = "/web/%s/android/help/%s";
	private static final String BOARD_WEB_TERMS_URL = "/web/%s/android/terms/%s";

	public static String getHost() {
		return LineNoticeConfig.getApiHost();
	}

	public static String getSendLogUrl(String subCategory, String id) {
		// appId goes into the path unescaped; subCategory and id are escaped.
		return getHost() + String.format(SEND_LOG_URL, LineNoticeConfig.getAppId(), EscapeUtils.encodeUrl(subCategory), EscapeUtils.encodeUrl(id));
	}

	public static String getMarketingEventListUrl(String category) {
		return getHost() + String.format(MARKETING_EVENT_LIST_URL, LineNoticeConfig.getAppId(), EscapeUtils.encodeUrl(category));
	}

	/**
	 * Documents older than oldestId (0 = the newest), at most size of them, in the given
	 * categories (all when the list is null or empty).
	 */
	public static String getBoardDocumentListUrl(String category, long oldestId, int size, List<String> lgCategorys) {
		return getHost() + String.format(BOARD_DOCUMENT_LIST_URL, LineNoticeConfig.getAppId(), EscapeUtils.encodeUrl(category), oldestId, size, joinCategorys(lgCategorys));
	}

	/**
	 * Count of the documents registered after since (epoch ms) in the given categories.
	 */
	public static String getBoardNewCountUrl(String category, long since, List<String> lgCategorys) {
		return getHost() + String.format(BOARD_NEW_COUNT_URL, LineNoticeConfig.getAppId(), EscapeUtils.encodeUrl(category), since, joinCategorys(lgCategorys));
	}

	private static String joinCategorys(List<String> lgCategorys) {
		StringBuilder sb = new StringBuilder();
		if (lgCategorys != null) {
			for (String lgCategory : lgCategorys) {
				// A comma goes only between items: ["a", "b"] gives "a,b", and null or empty gives
				// "".
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(lgCategory);
			}
		}
		// Escaped after joining, so the commas pass through encodeUrl as well.
		return EscapeUtils.encodeUrl(sb.toString());
	}

	/**
	 * The notices of the given types and categories, for this user.
	 */
	public static String getNoticeListUrl(List<String> types, List<String> lgCategorys) {
		// types reuses the category join, so it is sent as one escaped comma list too.
		return getHost() + String.format(NOTICE_LIST_URL, LineNoticeConfig.getAppId(), joinCategorys(types), joinCategorys(lgCategorys), makeUserHash());
	}

	public static String getBoardWebUrl(String category) {
		return getHost() + String.format(BOARD_WEB_URL, LineNoticeConfig.getAppId(), EscapeUtils.encodeUrl(category));
	}

	public static String getBoardWebHelpUrl(boolean pcView) {
		// Only "pc" or "mobile" reaches the path.
		return getHost() + String.format(BOARD_WEB_HELP_URL, LineNoticeConfig.getAppId(), pcView ? "pc" : "mobile");
	}

	public static String getBoardWebTermsUrl(String documentId) {
		return getHost() + String.format(BOARD_WEB_TERMS_URL, LineNoticeConfig.getAppId(), EscapeUtils.encodeUrl(documentId));
	}

	/**
	 * Hex SHA-256 of the configured user id, so the server can tell users apart without the id;
	 * "" when no user id is set.
	 */
	public static String makeUserHash() {
		String userId = LineNoticeConfig.getUserId();
		if (userId == null) {
			return "";
		}
		try {
			StringBuilder sb = new StringBuilder();
			// The UTF-8 bytes are hashed, so the hash does not depend on the device's default
			// charset.
			for (byte b : MessageDigest.getInstance("SHA-256").digest(userId.getBytes("UTF-8"))) {
				// Two lowercase hex digits per byte, 64 characters in all; a byte of -1 prints as
				// "ff".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// A missing algorithm or encoding gives "", the same as no user id.
			return "";
		}
	}
}
