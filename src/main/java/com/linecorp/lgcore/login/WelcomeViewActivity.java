/*
 * Shows the login welcome screen with a LINE connect button and a guest play button, localized to
 * the uiLanguageCode passed in the launching intent. Both buttons lead to showTerms, either
 * directly or through one or two confirmation dialogs; showTerms starts the terms activity with
 * the chosen login mode. onActivityResult then calls LGCore login and finishes, but only when the
 * terms were agreed. The phase, termUrl and uiLanguageCode fields are filled in onCreate and
 * forwarded to the terms screen, while the back key sets isCanceledFromWelcomeView so that
 * onDestroy reports the cancellation to LGCore.
 */
package com.linecorp.lgcore.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.linecorp.lgcore.LGCoreConstants;
import com.linecorp.lgcore.enums.LGCoreActivityResult;
import com.linecorp.lgcore.util.LGResourceUtil;

import java.util.Locale;

/*
 * WelcomeViewActivity
 * LGCore
 * 
 * LINE GAME CORE WelcomeView Activity.
 * 
 */
public class WelcomeViewActivity extends Activity {

	public static final String TAG = "WelcomeViewActivity";
	
	/**
	 * Filled from the launching intent in onCreate and passed unchanged to the terms activity by
	 * showTerms.
	 */
	private String phase = "";
	private String termUrl = "";
	private String uiLanguageCode = "";
	
	/**
	 * Set only by the back key and read in onDestroy; reset in onCreate so a recreated activity
	 * starts uncancelled.
	 */
	private boolean isCanceledFromWelcomeView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate] start");
		super.onCreate(savedInstanceState);

		Log.i(TAG, "this:" + this + ", checkContext:"+LGResourceUtil.getContext());
		Log.i(TAG, "WelcomeViewActivity.this:" + this + ", checkContext:"+LGResourceUtil.getContext());

		// The intent must carry extras with a non-null uiLanguageCode, since that value is
		// dereferenced below by equals.
		Bundle b = getIntent().getExtras();
		phase = b.getString("phase");
		termUrl = b.getString("termUrl");
		uiLanguageCode = b.getString("uiLanguageCode");
		Log.d(TAG, "Check phase:"+phase);
		Log.d(TAG, "Check termUrl:"+termUrl);
		Log.d(TAG, "Check uiLanguageCode:"+uiLanguageCode);
		
		
		// set language by uiLanguageCode.
		Resources res = getResources();
		Configuration conf = res.getConfiguration();
		// Kept so the original locale can be put back once the view has been inflated.
		Locale origin_locale = conf.locale;
		// Maps the two script codes to region locales, e.g. "zh-Hant" becomes zh_TW; any other
		// code, such as "ja", is used as a bare language.
		if(uiLanguageCode.equals("zh-Hans"))
			conf.locale = new Locale("zh", "CN");
		else if(uiLanguageCode.equals("zh-Hant"))
			conf.locale = new Locale("zh", "TW");
		else
			conf.locale = new Locale(uiLanguageCode);
		// The locale is applied before inflation so the layout's strings resolve in the requested
		// language.
		getResources().updateConfiguration(conf,getResources().getDisplayMetrics());

		// get main layout resource id
		LayoutInflater li = LayoutInflater.from(LGResourceUtil.getContext());

		View welcomeView = null;
		isCanceledFromWelcomeView = false;
		// Layout names are looked up at run time in the package of LGResourceUtil's context; an
		// orientation that is neither landscape nor portrait leaves the view null.
		if(conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			welcomeView = li.inflate(LGResourceUtil.getContext().getResources().getIdentifier("line_game_welcome_view_land", "layout", LGResourceUtil.getContext().getPackageName()),null);
		}
		else if(conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			welcomeView = li.inflate(LGResourceUtil.getContext().getResources().getIdentifier("line_game_welcome_view_port", "layout", LGResourceUtil.getContext().getPackageName()),null);
		}

		// the view is expected to be inflated for either orientation
		welcomeView = LGEnsure.assertNotNull(welcomeView);

		// setOnClickListener --> open for login!
        View lineConnectButtonView = welcomeView.findViewWithTag("line.game.welcome.line.connect.button");
        // The layout must contain a view with this tag, otherwise findViewWithTag returns null and
        // this call throws.
        lineConnectButtonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Log.d(TAG, "[lineConnectButtonView.setOnClickListener] onClick");
            	// true selects LINE login on the terms screen.
            	showTerms(true);
            }
        });

        // setOnClickListener --> guest login!
        View guestPlayButtonView = welcomeView.findViewWithTag("line.game.welcome.guest.connect.button");
        guestPlayButtonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Log.d(TAG, "[guestPlayButtonView.setOnClickListener] onClick");
            	// Guest play goes through confirmation dialogs before the terms screen is opened.
            	showCheckingGuestLogin();
            }
        });
        
        Log.i(TAG, "check SIM country code:"+LGCoreConstants.countryCode);
        if(
        		LGCoreConstants.countryCode.equals("JP") ||
        		LGCoreConstants.countryCode.equals("TH") ||
        		LGCoreConstants.countryCode.equals("TW") ||
        		LGCoreConstants.countryCode.equals("ID")
        		){
        	Log.i(TAG, "guest login button property will not change to invisible.");
        }
        
     // generate main view
 		setContentView(welcomeView);
 		// Restored after setContentView so later resource lookups use the original locale again.
 		conf.locale = origin_locale;
		res.updateConfiguration(conf,getResources().getDisplayMetrics());

		Log.d(TAG, "[onCreate] end");
	}
	
	/**
	 * Resolves a string resource name to its id in the package of LGResourceUtil's context and
	 * logs the text; getIdentifier returns 0 for an unknown name, and getString then throws
	 * Resources.NotFoundException.
	 */
	public int get(String name){
		Log.i(TAG, "====================="+"["+LGResourceUtil.getContext().getPackageName()+"]"+"=====================");
		int id = LGResourceUtil.getContext().getResources().getIdentifier(name, "string", LGResourceUtil.getContext().getPackageName());
		String msg = LGResourceUtil.getContext().getString(id);
		Log.i(TAG, "====================="+"["+id+"]"+"=====================");
		Log.i(TAG, "====================="+"["+msg+"]"+"=====================");
		return id;
	}
	
	/**
	 * check guest login 
	 */
	public void showCheckingGuestLogin(){
		Log.d(TAG, "showCheckingGuestLogin start");
		
		// set language by uiLanguageCode.
		Resources res = getResources();
		Configuration conf = res.getConfiguration();
		Locale origin_locale = conf.locale;
		// Same locale mapping as in onCreate, applied so the dialog strings come out in the
		// requested language.
		if(uiLanguageCode.equals("zh-Hans"))
			conf.locale = new Locale("zh", "CN");
		else if(uiLanguageCode.equals("zh-Hant"))
			conf.locale = new Locale("zh", "TW");
		else
			conf.locale = new Locale(uiLanguageCode);
		getResources().updateConfiguration(conf,getResources().getDisplayMetrics());

		// First dialog: the positive button switches to LINE login, and the negative one asks for
		// guest confirmation a second time.
		final AlertDialog.Builder checkingGuestLoginBuilder = new AlertDialog.Builder(this);
		checkingGuestLoginBuilder
				.setMessage(get("auth.line.guest.message.1"))
				.setCancelable(true)
				// login line.
				.setPositiveButton(get("auth.line.line.connect"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Log.d(TAG, "Accepts line login!");
						showTerms(true);
					}
				})
						// login guest.
				.setNegativeButton(get("auth.line.guest.connect"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Log.d(TAG, "Could not accept line login! rechecking guest login!");
						showRecheckingGuestLogin();
					}
				});
		AlertDialog guestLoginAlertDialog = checkingGuestLoginBuilder.create();
		guestLoginAlertDialog.show();
		
		Log.d(TAG, "showCheckingGuestLogin end");

		// The original locale is restored right after show, since show returns without waiting for
		// a choice.
		conf.locale = origin_locale;
		res.updateConfiguration(conf,getResources().getDisplayMetrics());
	}

	/**
	 * re-check guest login 
	 */
	public void showRecheckingGuestLogin(){
		Log.d(TAG, "showRecheckingGuestLogin start");
		
		Resources res = getResources();
		Configuration conf = res.getConfiguration();
		Locale origin_locale = conf.locale;
		// set language by uiLanguageCode.
		if(uiLanguageCode.equals("zh-Hans"))
			conf.locale = new Locale("zh", "CN");
		else if(uiLanguageCode.equals("zh-Hant"))
			conf.locale = new Locale("zh", "TW");
		else
			conf.locale = new Locale(uiLanguageCode);
		getResources().updateConfiguration(conf,getResources().getDisplayMetrics());
		
		
		// Second dialog: OK opens the terms screen for guest login, and Cancel closes the dialog
		// and leaves the welcome view in place.
		AlertDialog.Builder reCheckingGuestLoginBuilder = new AlertDialog.Builder(this);
		reCheckingGuestLoginBuilder
				.setMessage(get("auth.line.guest.message.2"))
				.setCancelable(true)
				// login guest.
				.setPositiveButton(get("auth.line.button.ok"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Log.d(TAG, "Accepts guest login!");
						// false selects guest login on the terms screen.
						showTerms(false);
					}
				})
						// back to the welcome view.
				.setNegativeButton(get("auth.line.button.cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Log.d(TAG, "return back to welcomeview activity!");
					}
				});
		
		AlertDialog gusetLoginAlertDialog = reCheckingGuestLoginBuilder.create();
		gusetLoginAlertDialog.show();
		Log.d(TAG, "showRecheckingGuestLogin end");
		
		conf.locale = origin_locale;
		res.updateConfiguration(conf,getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onDestroy() {
		 super.onDestroy();
		Log.d(TAG, "start. " + "isCanceledFromWelcomeView:" + isCanceledFromWelcomeView);
		// check cancel login and delete instance.
		if(isCanceledFromWelcomeView) {
			Log.i(TAG, "User push back key. login is canceled.");
			if(LGCore.getInstance() != null)
				LGCore.getInstance().canceledFromWelcomeView();
		}
		Log.d(TAG, "end");
	 }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // handle the back key.
		switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
        	// cancel login by user request.
        	isCanceledFromWelcomeView = true;
        	Log.d(TAG, "pressed(keyDown) back key. isCanceledFromWelcomeView:"+isCanceledFromWelcomeView);
        	
        	Bundle bundle = null;
			// The result is set before the default back handling finishes the activity, so the
			// caller sees RESULT_OK with isBackKeyPressed=true.
			bundle = new Bundle();
			bundle.putBoolean("isBackKeyPressed", true);
			
			// bundle set to intent.
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			setResult(Activity.RESULT_OK, mIntent);
        	
        	break;
        	}        
        }
		// Other keys, and the back key after the flag is set, fall through to the default Activity
		// handling.
		return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * start LineGameTermsActivity.
	 * @param isLine
	 */
	public void showTerms(boolean isLine) {
		Log.d(TAG, "start! isLine : " + isLine);

		// The three values from the launching intent are forwarded so the terms screen gets the
		// same phase, URL and language.
		Intent intentT = new Intent(this, LineGameTermsActivity.class);
		intentT.putExtra("isline", isLine);
		intentT.putExtra("phase", phase);
		intentT.putExtra("termUrl", termUrl);
		intentT.putExtra("uiLanguageCode", uiLanguageCode);
		// The same request code is matched in onActivityResult to recognize the terms result.
		startActivityForResult(intentT, LGCoreActivityResult.TERMS_RETURN_RET.getCode());

		Log.d(TAG, "end!");
	}
	
	 /**
	 * from terms.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d(TAG, "[Term] start!");
		Log.d(TAG, "[Term] requestCode:"+requestCode+", resultCode:"+resultCode+", intent:"+intent);
		
		// return from LineGameTermsActivity.
		if(requestCode == LGCoreActivityResult.TERMS_RETURN_RET.getCode()) {
			if(resultCode == Activity.RESULT_OK){
				if(intent != null) {
					Bundle extras = intent.getExtras();
					
					// when agreements is false, do nothing.
					boolean isAgreement = extras.getBoolean("termAgreement");
					boolean isLine = extras.getBoolean("isline");
					// When the terms are declined, the welcome view stays open so the user can
					// choose again.
					if(isAgreement == false) {
						Log.d(TAG, "CANCEL GAME TERMS!!!! : isLine? " + isLine);
					} 
					// agreement is true, log in.
					else {
						Bundle bundle = null;
						bundle = new Bundle();
						bundle.putBoolean("isTermAgreement", true);
						
						// bundle set to intent.
						Intent mIntent = new Intent();
						mIntent.putExtras(bundle);
						// The result is set before finish so the caller receives
						// isTermAgreement=true.
						setResult(Activity.RESULT_OK, mIntent);
						
						
						
						Log.i(TAG, "Do LOGIN!!! isAgreement:"+isAgreement+", isLine:"+isLine);
						// Login uses the mode returned by the terms screen, not a value stored in
						// this activity.
						LGCore.getInstance().login(isAgreement, isLine);
						finish();
					}
				}else {
					// no result data.
					Log.d(TAG, "end without any information");
				}
			}else {
				// user push back key on termview. 
				Log.d(TAG, "the user pushed back key on termview activity.");
			}
		}
		Log.d(TAG, "[Term] end!");
	}
}
