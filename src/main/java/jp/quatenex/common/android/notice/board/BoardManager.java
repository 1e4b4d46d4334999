package jp.quatenex.common.android.notice.board;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.common.android.notice.board.model.BoardInfo;

/**
 * Board settings by category. Every category has one: an unknown category gets a default that is
 * kept from then on.
 */
public class BoardManager {
	private static final Map<String, BoardInfo> boardInfos = new HashMap<String, BoardInfo>();

	static {
		boardInfos.put("notice", new BoardInfo("Notice"));
		boardInfos.put("help", new BoardInfo("Help"));
		boardInfos.put("terms", new BoardInfo("Terms"));
	}

	/**
	 * The default made here is stored, so every later call for this category gets the same object,
	 * and changes to its fields are seen by all callers.
	 */
	public static synchronized BoardInfo getBoardInfo(String category) {
		BoardInfo boardInfo = boardInfos.get(category);
		if (boardInfo == null) {
			boardInfo = new BoardInfo(category);
			boardInfos.put(category, boardInfo);
		}
		return boardInfo;
	}

	public static synchronized void setBoardInfo(String category, BoardInfo boardInfo) {
		boardInfos.put(category, boardInfo);
	}
}
