package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Settings of the board screen: the host Activity it runs in and its orientation.
 */
public class BoardConfig {
	/**
	 * The host app may swap in its own Activity subclass to run the board in.
	 */
	private static Class<? extends Activity> boardActivity = NoticeBoardActivity.class;
	/**
	 * UNSPECIFIED leaves the choice to the system; set one of the
	 * ActivityInfo.SCREEN_ORIENTATION_* values.
	 */
	private static int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public static Class<? extends Activity> getBoardActivity() {
		return boardActivity;
	}

	public static void setBoardActivity(Class<? extends Activity> boardActivity) {
		BoardConfig.boardActivity = boardActivity;
	}

	public static int getOrientation() {
		return orientation;
	}

	public static void setOrientation(int orientation) {
		BoardConfig.orientation = orientation;
	}
}
