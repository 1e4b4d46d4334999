package jp.quatenex.common.android.notice.util;

public class VersionUtil {

	/**
	 * Keeps the leading digits of each dot-separated part and pads or trims to parts parts:
	 * "4.4" becomes "4.4.0" and "1.2.3.4" becomes "1.2.3" for 3 parts.
	 */
	public static String getNormalizedVersion(String ver, int parts) {
		String[] given = ver == null ? new String[0] : ver.split("\\.");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts; i++) {
			String digits = "";
			if (i < given.length) {
				// Only the leading digits are kept: "3-beta" gives "3", "rc1" gives "" and so "0".
				// A null ver gives all zeros.
				digits = given[i].replaceAll("^(\\d*).*$", "$1");
			}
			if (i > 0) {
				sb.append('.');
			}
			sb.append(digits.length() > 0 ? digits : "0");
		}
		return sb.toString();
	}
}
