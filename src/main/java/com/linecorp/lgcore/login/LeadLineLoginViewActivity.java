/*
 * Shows a localized screen offering login via LINE, launched with "phase" and "uiLanguageCode"
 * extras. onCreate picks a locale from the language code and inflates a landscape or portrait
 * layout by resource name. It wires the connect button to start a LINE login through LGCore and
 * close the screen, then restores the previous locale. Pressing back marks the screen as canceled
 * and sets an isBackKeyPressed result. onDestroy reads that flag and reports the cancel to LGCore,
 * so leaving through the connect button reports nothing.
 */
package com.linecorp.lgcore.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.util.LGResourceUtil;

import java.util.Locale;

/**
 * LeadLine Login View Activity
 *
 */
public class LeadLineLoginViewActivity extends Activity {
	/** TAG */
	public static final String TAG = "LeadLineLoginViewActivity";

	/** Phase */
	private String phase = "";
	/** UI Language Code */
	private String uiLanguageCode = "";
	/** Back key pressed */
	private boolean isCanceledFromLeadLineLoginView = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate] start");
		super.onCreate(savedInstanceState);
		Log.i(TAG, "this:" + this + ", checkContext:" + LGResourceUtil.getContext());
		Log.i(TAG, "LeadLineLoginViewActivity.this:" + this + ", checkContext:" + LGResourceUtil.getContext());

		// The launching intent must carry extras with a non-null uiLanguageCode, since getExtras()
		// and equals are used without null checks.
		Bundle extras = getIntent().getExtras();
		this.phase = extras.getString("phase");
		this.uiLanguageCode = extras.getString("uiLanguageCode");

		Log.d(TAG, "Check phase:" + this.phase);
		Log.d(TAG, "Check uiLanguageCode:" + this.uiLanguageCode);

		// 현재의 Locale 백업.
		Resources res = getResources();
		Configuration config = res.getConfiguration();
		Locale savedLocale = config.locale;

		// 지정된 Locale로 변경.
		Locale locale;
		// Script tags map to regions: "zh-Hans" becomes zh_CN, "zh-Hant" becomes zh_TW, and any
		// other code such as "ja" is used as a bare language with no country.
		if (uiLanguageCode.equals("zh-Hans")) {
			locale = new Locale("zh", "CN");
		} else if (uiLanguageCode.equals("zh-Hant")) {
			locale = new Locale("zh", "TW");
		} else {
			locale = new Locale(uiLanguageCode);
		}
		config.locale = locale;
		// The override lasts only until the restore at the end of onCreate, so it covers the
		// inflate and view setup below.
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		LayoutInflater layoutInflater = LayoutInflater.from(LGResourceUtil.getContext());

		View mainView = null;
		// Reset on each create so that only a back press on this instance reports a cancel.
		this.isCanceledFromLeadLineLoginView = false;

		// Layout names are looked up by string at run time; an orientation that is neither
		// landscape nor portrait leaves mainView null.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainView = layoutInflater.inflate(
					LGResourceUtil.getContext().getResources().getIdentifier("line_game_leadlinelogin_view_land", "layout",
							LGResourceUtil.getContext().getPackageName()), null);
		}
		else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mainView = layoutInflater.inflate(
					LGResourceUtil.getContext().getResources().getIdentifier("line_game_leadlinelogin_view_port", "layout",
							LGResourceUtil.getContext().getPackageName()), null);
		}

		setContentView(mainView);

		View lineConnectButtonView = LGEnsure.assertNotNull(mainView).findViewWithTag("line.game.lead.line.connect.button");
		lineConnectButtonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "[lineConnectButtonView.setOnClickListener] onClick");

				LGCore.getInstance().login(true, true);

				// Closing here leaves the cancel flag false, so onDestroy reports no cancel after
				// this login starts.
				LeadLineLoginViewActivity.this.finish();
			}
		});

		// Locale 복원.
		config.locale = savedLocale;
		res.updateConfiguration(config, getResources().getDisplayMetrics());

		Log.d(TAG, "[onCreate] end");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "start. isCanceledFromLeadLineLoginView:" + isCanceledFromLeadLineLoginView);
		// The flag is set only in onKeyDown, so this branch runs only when the user left with the
		// back key.
		if (isCanceledFromLeadLineLoginView)
		{
			Log.i(TAG, "User push back key. login is canceled.");
			if (LGCore.getInstance() != null)
			{
				LGCore.getInstance().canceledFromLeadLineLoginView();
			}
		}
		Log.d(TAG, "end");
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			{
				this.isCanceledFromLeadLineLoginView = true;
				Log.d(TAG, "pressed(keyDown) back key. isCanceledFromLeadLineLoginView:" + isCanceledFromLeadLineLoginView);

				Bundle bundle = new Bundle();
				bundle.putBoolean("isBackKeyPressed", true);
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				// The result is RESULT_OK even on back, so callers must read isBackKeyPressed to
				// tell a cancel apart.
				setResult(RESULT_OK, mIntent);
			}
			break;
		}
		// The key is still passed to the default handling, so back behaves as usual after the flag
		// and result are set.
		return super.onKeyDown (keyCode, event);
	}
}
