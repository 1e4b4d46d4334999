package jp.quatenex.common.android.notice.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.common.android.notice.res.NoticeLanguage;

/**
 * The overlay shown when a page fails to load: a message and a reload button.
 */
public class WebViewErrorView extends LinearLayout {
	private Button reloadButton;

	/**
	 * The white background hides the failed page in whatever area the parent gives this view.
	 */
	public WebViewErrorView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		// Catches touches so the failed page below cannot be used.
		setClickable(true);

		TextView message = new TextView(context);
		message.setText(NoticeLanguage.getString("error_message"));
		message.setTextColor(Color.DKGRAY);
		message.setGravity(Gravity.CENTER);
		addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		reloadButton = new Button(context);
		reloadButton.setText(NoticeLanguage.getString("reload"));
		addView(reloadButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Without a listener the reload button does nothing. The listener decides what is reloaded.
	 */
	public void setReloadOnClickListener(OnClickListener listener) {
		reloadButton.setOnClickListener(listener);
	}
}
