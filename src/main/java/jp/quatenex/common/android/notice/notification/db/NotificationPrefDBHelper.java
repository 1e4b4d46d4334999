package jp.quatenex.common.android.notice.notification.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the notice SDK: banner images by image URL and notice id, and the read state of
 * the notices. Callers make a helper for each use, so each method closes the database when done.
 */
public class NotificationPrefDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "line_notice.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_BANNER_IMG = "banner_img";
	private static final String COL_URL = "url";
	private static final String COL_NOTI_ID = "noti_id";
	private static final String COL_IMG = "img";

	private static final String TABLE_READ = "read_notification";
	private static final String COL_ID = "id";
	private static final String COL_REPEAT = "repeat";

	public NotificationPrefDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A banner image row is keyed by URL and notice id together, so a new image URL for the
		// same notice makes a new row.
		db.execSQL("CREATE TABLE " + TABLE_BANNER_IMG + " (" + COL_URL + " TEXT NOT NULL, " + COL_NOTI_ID + " INTEGER NOT NULL, "
				+ COL_IMG + " BLOB, PRIMARY KEY (" + COL_URL + ", " + COL_NOTI_ID + "))");
		// There is one row per notice id, and repeat is stored as 1 or 0.
		db.execSQL("CREATE TABLE " + TABLE_READ + " (" + COL_ID + " INTEGER PRIMARY KEY, " + COL_REPEAT + " INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores the image, replacing one already stored for the same URL and notice.
	 */
	public void insertBannerImg(String imageUrl, long notiId, byte[] img) {
		ContentValues values = new ContentValues();
		values.put(COL_URL, imageUrl);
		values.put(COL_NOTI_ID, notiId);
		values.put(COL_IMG, img);
		SQLiteDatabase db = getWritableDatabase();
		// CONFLICT_REPLACE deletes the old row with the same URL and notice id, then inserts this
		// one.
		db.insertWithOnConflict(TABLE_BANNER_IMG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		close();
	}

	/**
	 * The stored image, or null when none has been downloaded.
	 */
	public byte[] getBannerImg(String imageUrl, long notiId) {
		// notiId is bound as text. SQLite converts it by the INTEGER column affinity before
		// comparing, so it still matches.
		Cursor cursor = getReadableDatabase().query(TABLE_BANNER_IMG, new String[] { COL_IMG }, COL_URL + " = ? AND " + COL_NOTI_ID + " = ?",
				new String[] { imageUrl, String.valueOf(notiId) }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getBlob(0) : null;
		} finally {
			cursor.close();
			close();
		}
	}

	/**
	 * Records that the notice was read; repeat false means it is not to be shown again.
	 */
	public void insertReadNotification(long id, boolean repeat) {
		ContentValues values = new ContentValues();
		values.put(COL_ID, id);
		values.put(COL_REPEAT, repeat ? 1 : 0);
		// A later read replaces the earlier state, so reading a notice with repeat true after
		// reading it with repeat false lets it show again.
		getWritableDatabase().insertWithOnConflict(TABLE_READ, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		close();
	}

	/**
	 * True when the notice was read with repeat false.
	 */
	public boolean isNotShowAgain(long id) {
		Cursor cursor = getReadableDatabase().query(TABLE_READ, new String[] { COL_REPEAT }, COL_ID + " = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			// A notice with no row, or one read with repeat true, gives false.
			return cursor.moveToFirst() && cursor.getInt(0) == 0;
		} finally {
			cursor.close();
			close();
		}
	}
}
