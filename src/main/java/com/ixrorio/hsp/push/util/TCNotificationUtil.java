/*
 * One shared instance holds public fields that the push code fills in, and build() reads them into
 * a Notification.Builder. clearInputContent resets every field and the intent. Without that reset,
 * any field left unset keeps the value of the previous push. build downloads the small icon, large
 * icon and big picture in turn before it returns.
 */
package com.ixrorio.hsp.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Builds the notification of a push from the fields the push services fill in: text and colours,
 * the sound (res/raw/&lt;name&gt; or the default), the icons and picture fetched from their URLs,
 * the priority, and the intent opened when it is tapped.
 */
public final class TCNotificationUtil {
	private static final String TAG = TCNotificationUtil.class.getSimpleName();
	private static final String CHANNEL_ID = "hsp_push";

	private static TCNotificationUtil sInstance;

	private final Context mContext;
	private Intent mNotificationIntent;

	public String mTitle;
	public String mMessage;
	public String mSoundFilename;
	public String mTitleColor;
	public String mMessageColor;
	public String mBackgoundColor;
	public String mLargeIcon_url;
	public String mSmall_icon_label;
	public String mSmall_icon_url;
	public String mBig_picture_url;
	public String mNotificationPriority;

	private TCNotificationUtil(Context context) {
		// The application context is kept when there is one, so the singleton does not hold on to
		// an Activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The context of the first call is the one kept; the context given in any later call is
	 * ignored.
	 */
	public static synchronized TCNotificationUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new TCNotificationUtil(context);
		}
		return sInstance;
	}

	public void clearInputContent() {
		mNotificationIntent = null;
		mTitle = null;
		mMessage = null;
		mSoundFilename = null;
		mTitleColor = null;
		mMessageColor = null;
		mBackgoundColor = null;
		mLargeIcon_url = null;
		mSmall_icon_label = null;
		mSmall_icon_url = null;
		mBig_picture_url = null;
		mNotificationPriority = null;
	}

	public void setNotificationIntent(Intent intent) {
		mNotificationIntent = intent;
	}

	@SuppressWarnings("deprecation")
	public Notification build() {
		Notification.Builder builder;
		// A sound of 0 means either that no name is set or that getIdentifier found no res/raw
		// resource with that name. In both cases the default sound is used.
		int sound = StringUtil.isEmpty(mSoundFilename) ? 0
				: mContext.getResources().getIdentifier(mSoundFilename, "raw", mContext.getPackageName());
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// From API 26 the sound belongs to the channel and is fixed when the channel is
			// created, so each custom sound gets its own channel. For example, a sound named
			// "bell" gets the channel "hsp_push_bell".
			String channelId = sound != 0 ? CHANNEL_ID + "_" + mSoundFilename : CHANNEL_ID;
			NotificationChannel channel = new NotificationChannel(channelId, "Push", NotificationManager.IMPORTANCE_DEFAULT);
			if (sound != 0) {
				channel.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + sound),
						new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
								.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
			}
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(mContext, channelId);
		} else {
			builder = new Notification.Builder(mContext);
		}

		// The app's "ic_stat" drawable is used when it exists, else the app icon. From API 23 a
		// downloaded small icon replaces either one.
		int smallIcon = mContext.getResources().getIdentifier("ic_stat", "drawable", mContext.getPackageName());
		builder.setSmallIcon(smallIcon != 0 ? smallIcon : mContext.getApplicationInfo().icon);
		Bitmap smallIconBitmap = loadBitmap(mSmall_icon_url);
		if (smallIconBitmap != null && Build.VERSION.SDK_INT >= 23) {
			builder.setSmallIcon(Icon.createWithBitmap(smallIconBitmap));
		}
		if (!StringUtil.isEmpty(mSmall_icon_label)) {
			builder.setSubText(mSmall_icon_label);
		}
		// The title and message are coloured only when they have a colour value that parses;
		// otherwise the plain text is kept.
		builder.setContentTitle(colored(mTitle, mTitleColor));
		builder.setContentText(colored(mMessage, mMessageColor));
		builder.setTicker(mMessage);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);

		Integer bgColor = parseColor(mBackgoundColor);
		// setColor exists only from API 21, so on older devices the background colour is dropped.
		if (bgColor != null && Build.VERSION.SDK_INT >= 21) {
			builder.setColor(bgColor);
		}

		Bitmap largeIcon = loadBitmap(mLargeIcon_url);
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
		// When no big picture loads, BigTextStyle lets a long message expand instead of being cut
		// to one line.
		Bitmap bigPicture = loadBitmap(mBig_picture_url);
		if (bigPicture != null) {
			builder.setStyle(new Notification.BigPictureStyle().bigPicture(bigPicture).setSummaryText(mMessage));
		} else {
			builder.setStyle(new Notification.BigTextStyle().bigText(mMessage));
		}

		if (!StringUtil.isEmpty(mNotificationPriority)) {
			try {
				// The value is used as a platform priority number, for example "1" is
				// PRIORITY_HIGH. A value that is not a number is logged and the default priority
				// is kept.
				builder.setPriority(Integer.parseInt(mNotificationPriority));
			} catch (NumberFormatException e) {
				Log.w(TAG, "unknown notification priority : " + mNotificationPriority);
			}
		}

		// DEFAULT_ALL includes DEFAULT_SOUND, which would override the custom sound, so only
		// vibration and lights stay at their defaults.
		if (sound != 0) {
			builder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + sound));
			builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		} else {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}

		if (mNotificationIntent != null) {
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 23) {
				// From API 23 the intent is made immutable; newer releases require every
				// PendingIntent to declare whether it is mutable.
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			// The time-based request code differs for each notification. Because of that,
			// FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's
			// pending intent.
			builder.setContentIntent(PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), mNotificationIntent, flags));
		}
		return builder.build();
	}

	private static CharSequence colored(String text, String color) {
		Integer value = parseColor(color);
		// A null text, or a colour that is empty or cannot be parsed, returns the text unchanged.
		// Otherwise the span covers the whole text.
		if (text == null || value == null) {
			return text;
		}
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new ForegroundColorSpan(value), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * @return the colour of a hex value with or without "#", null when empty or unknown
	 */
	private static Integer parseColor(String color) {
		if (StringUtil.isEmpty(color)) {
			return null;
		}
		try {
			// For example, "FF0000" becomes "#FF0000", which is red; anything Color.parseColor
			// rejects is logged and returns null.
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "unknown color : " + color);
			return null;
		}
	}

	private static Bitmap loadBitmap(String url) {
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		// Any failure, such as a bad URL or a network error, is logged and gives null.
		// decodeStream also returns null for data that is not an image. The stream is closed in
		// every case.
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "can't load image " + url + " : " + e);
			return null;
		}
	}
}
