package jp.quatenex.common.android.notice;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.board.BoardDocumentListTask;
import jp.quatenex.common.android.notice.board.BoardNewDocumentCountTask;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.NotificationManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

/**
 * Static entry points for notices and the notice board, taking the category list as an argument.
 */
public final class LineNoticeLG {

	/**
	 * Returns a new list on each call, so callers may change it freely; the six names are the
	 * default categories passed as lgCategorys.
	 */
	public static ArrayList<String> generateDefaultLgCategorys() {
		ArrayList<String> lgCategorys = new ArrayList<String>(6);
		lgCategorys.add("Event");
		lgCategorys.add("Important");
		lgCategorys.add("Campaign");
		lgCategorys.add("Update");
		lgCategorys.add("Maintenance");
		lgCategorys.add("Others");
		return lgCategorys;
	}

	/**
	 * 공지 표시 용도로 사용하는 NoticeOption
	 * 기본 Notice와 Important Notice를 표시
	 */
	public static NoticeOption generateDefaultNoticeOption() {
		NoticeOption noticeOption = new NoticeOption();
		noticeOption.addDefaultType();
		return noticeOption;
	}

	/**
	 * 기본 공지 표시 함수
	 * 
	 * @param remoteCall
	 *            원격 호출 여부.
	 * @param option
	 *            기본공지와, 이용약관, 업데이트 공지 표시 시 필요한 옵션.
	 * @param LgCategorys
	 *            Notice, Important 이외의 LongPolling을 통해 받는 동적 공지 카테고리 목록. 
	 * @param callback
	 *            공지가 나온 이후 callback에 결과를 돌려준다.
	 */
	public static void showNotices(
			boolean remoteCall, NoticeOption option, ArrayList<String> LgCategorys,
			LineNoticeCallback<UnifiedNotices> callback) {
		// The leading true asks NotificationManager to display the notices; getNotices passes
		// false to only deliver data.
		NotificationManager.executeNotices(true, remoteCall, option, LgCategorys, callback);
	}

	/**
	 * 공지를 표시하지 않고 데이터만 callback에 전달하는 함수.
	 * 
	 * @param remoteCall
	 *            원격 호출 여부.
	 * @param option
	 *            기본공지와, 이용약관, 공지 표시 시 필요한 옵션.
	 * @param LgCategorys
	 *            Notice, Important 이외의 LongPolling을 통해 받는 동적 공지 카테고리 목록. 
	 * @param callback
	 *            결과를 callback에 돌려준다.
	 */
	public static void getNotices(
			boolean remoteCall, NoticeOption option, ArrayList<String> LgCategorys, 
			LineNoticeCallback<UnifiedNotices> callback) {
		NotificationManager.executeNotices(false, remoteCall, option, LgCategorys, callback);
	}

	/**
	 * Loads notice board documents older than oldestId and always updates the stored request
	 * timestamp; the overload below lets the caller choose.
	 */
	public static void getBoardList(
			long oldestId, ArrayList<String> lgCategorys, LineNoticeCallback<DocumentList> callback) {
		// Runs on the parallel executor, so several board requests can be in flight at once.
		new BoardDocumentListTask("notice", oldestId, true, lgCategorys, callback).executeParallel();
	}

	public static void getBoardList(
			long oldestId, boolean updateTimestamp, ArrayList<String> lgCategorys, LineNoticeCallback<DocumentList> callback) {
		new BoardDocumentListTask("notice", oldestId, updateTimestamp, lgCategorys, callback).executeParallel();
	}

	public static void getBoardNewCount(ArrayList<String> lgCategorys, LineNoticeCallback<BoardNewCount> callback) {
		// Counts new documents in the "notice" board for the given categories.
		new BoardNewDocumentCountTask("notice", lgCategorys, callback).executeParallel();
	}
	 /**
     * 배너 형식의 게시물만 리턴한다.
     * 
     * @param bannerViewId
     *            배너 뷰 ID
     * @param types
     *            type 목록
     * @return 배너 게시물 목록
     */
    public static List<NotificationData> getBanners(String bannerViewId, ArrayList<NotificationType> types) {
    	return NotificationManager.getBanners(bannerViewId, types);
    }
}
