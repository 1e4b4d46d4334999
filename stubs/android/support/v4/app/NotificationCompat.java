/*
 * Stand-in for the support library's NotificationCompat (not part of this project).
 * Builder and BigTextStyle pass everything on to the platform's Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

	public abstract static class Style {
		abstract Notification.Style toPlatform();
	}

	public static class BigTextStyle extends Style {
		private CharSequence bigText;

		public BigTextStyle bigText(CharSequence text) {
			bigText = text;
			return this;
		}

		@Override
		Notification.Style toPlatform() {
			return new Notification.BigTextStyle().bigText(bigText);
		}
	}

	public static class Builder {
		private final Notification.Builder builder;

		@SuppressWarnings("deprecation")
		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setTicker(CharSequence tickerText) {
			builder.setTicker(tickerText);
			return this;
		}

		public Builder setWhen(long when) {
			builder.setWhen(when);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		/**
		 * Unlike the support library, whose setStyle accepts null and applies the style only at
		 * build, this stub converts the style at once. Here null throws, and later bigText changes
		 * are lost.
		 */
		public Builder setStyle(Style style) {
			builder.setStyle(style.toPlatform());
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		@SuppressWarnings("deprecation")
		public Builder setDefaults(int defaults) {
			builder.setDefaults(defaults);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
