package jp.quatenex.common.android.notice.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import jp.quatenex.common.android.notice.commons.LogObject;

/**
 * Images the SDK carries as Java resources beside this class (e.g. "images/img_topbar_bg.9.png").
 * An image that cannot be read gives a plain dark colour.
 */
public class NoticeImages {
	private static LogObject log = new LogObject("LAN-Images");

	public static Drawable getDrawable(Context context, String path) {
		// The path is resolved against this class's package unless it starts with "/".
		InputStream in = NoticeImages.class.getResourceAsStream(path);
		try {
			// decodeStream gives null for data that is not an image, so both bad files and missing
			// files end in the colour.
			Bitmap bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
			if (bitmap != null) {
				return new BitmapDrawable(context.getResources(), bitmap);
			}
		} finally {
			// The stream is closed on every path, and a failed close is ignored.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		log.error("image not found " + path);
		return new ColorDrawable(Color.parseColor("#2b3a55"));
	}
}
