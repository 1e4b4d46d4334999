/*
 * Receives the detailed profile requested by ProfilesCommentCallback and stores its today-words
 * text in CaramelActivity._comment. If the load fails, it stores an empty string instead.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

class DetailedProfileCallback implements HSPProfile.HSPLoadDetailedProfileCB {
	final ProfilesCommentCallback outer;

	DetailedProfileCallback(ProfilesCommentCallback outer) {
		this.outer = outer;
	}

	@Override
	public void onDetailedProfileLoad(HSPDetailedProfile hspdetailedprofile, HSPResult result) {
		if (result.isSuccess()) {
			CaramelActivity._comment = hspdetailedprofile.getTodayWords();
		} else {
			CaramelActivity._comment = "";
		}
	}
}
