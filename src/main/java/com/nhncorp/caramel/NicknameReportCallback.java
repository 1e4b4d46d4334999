/*
 * Copies _changedNick into _nick only when the report succeeds, and clears _changedNick either way
 * so no change stays pending.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class NicknameReportCallback implements HSPMyProfile.HSPReportNicknameCB {
	final MyProfileNicknameCallback outer;

	NicknameReportCallback(MyProfileNicknameCallback outer) {
		this.outer = outer;
	}

	@Override
	public void onReport(HSPResult result) {
		if (result.isSuccess()) {
			CaramelActivity._nick = CaramelActivity._changedNick;
		}
		CaramelActivity._changedNick = null;
	}
}
