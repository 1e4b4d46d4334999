/*
 * Converts dp to pixels by display density, rounded: 10 dp at density 1.5 gives 15.
 */
package jp.quatenex.common.android.notice.util;

import android.content.Context;

public class UiUtils {

	public static int dp2Px(Context context, double dp) {
		return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
