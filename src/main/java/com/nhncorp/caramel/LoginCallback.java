/*
 * When login completes, sends FinishNomad to Unity with a marker prefix followed by the
 * _userPublic flag. When the debug level is not NONE, it also loads the member's own profile, only
 * so ProfilesLoadCallback can log it.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

class LoginCallback implements HSPCore.HSPLoginCB {
	LoginCallback() {
	}

	@Override
	public void onLogin(HSPResult hspresult, boolean bool) {
		if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE")) {
			ArrayList<Long> n = new ArrayList<Long>();
			n.add(HSPCore.getInstance().getMemberNo());
			HSPProfile.loadProfiles(n, new ProfilesLoadCallback(this));
		}
		// For example, when _userPublic is true, the message is "##$$!!!!!1"; when it is false,
		// the last character is "0".
		UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "##$$!!!!!" + (CaramelActivity._userPublic ? "1" : "0"));
	}
}
