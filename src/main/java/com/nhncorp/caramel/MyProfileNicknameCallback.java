/*
 * Once the member's own profile loads, reports the pending nickname _changedNick through
 * NicknameReportCallback. If the load fails, the pending change is dropped.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class MyProfileNicknameCallback implements HSPMyProfile.HSPLoadMyProfileCB {
	MyProfileNicknameCallback() {
	}

	@Override
	public void onMyProfileLoad(HSPMyProfile hspmyprofile, HSPResult hspresult) {
		if (hspresult.isSuccess()) {
			hspmyprofile.reportNickname(CaramelActivity._changedNick, new NicknameReportCallback(this));
		} else {
			CaramelActivity._changedNick = null;
		}
	}
}
