package jp.quatenex.common.android.notice.notification.model;

/**
 * Kinds of notice; the server's "type" string is the constant's name.
 */
public enum NotificationType {
	/**
	 * Renaming a constant changes which server type strings are accepted.
	 */
	page, banner2, system, update, forceupdate, maintenance
}
