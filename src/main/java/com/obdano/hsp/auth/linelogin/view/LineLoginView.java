/*
 * Lets the line route do a plain login only. In any other mode it records an error result, clears
 * the login state and closes the views; in LOGIN mode it starts LineLoginActivity for a result.
 */
package com.obdano.hsp.auth.linelogin.view;

import android.content.Intent;

import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.linelogin.LineLoginActivity;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.view.ToastLoginView;

public class LineLoginView extends ToastLoginView{
    private static final String TAG = "LineLoginView";
    /**
     * Passed to startActivityForResult so that the activity's result can be matched to this
     * request.
     */
    private static final int REQUEST_CODE = 1001;
    public LineLoginView(HSPUiUri uri) {
        super(uri);
        Log.d(TAG, "LineLoginView");
        // Reads the static mLoginTp, so a mode has to be set before this view is built.
        if(LoginUtil.mLoginTp.getValue() != LoginUtil.LoginType.LOGIN.getValue()){
            LoginService.getLoginService().setIsLoginProcessing(false);
            LoginUtil.mResultObj.setCode(16385);
            LoginUtil.mResultObj.setDetail("we can't allow you mapping with line");
            HSPSilosService.setLoginResult(LoginUtil.mResultObj);
            // The welcome flag is set on this rejection too, the same call handleResult makes on
            // success.
            HSPLoginService.setWelcomeLogin(true);
            DialogManager.closeAllProgressDialog();
            closeAllView();
        }else{
            Intent intent = new Intent(ResourceUtil.getContext(), LineLoginActivity.class);
            ResourceUtil.getActivity().startActivityForResult(intent, REQUEST_CODE);

        }
    }
}
