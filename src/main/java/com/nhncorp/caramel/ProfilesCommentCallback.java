/*
 * Loads the detailed profile of the first returned profile so DetailedProfileCallback can fill
 * _comment. On failure _comment becomes empty.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

import java.util.List;

class ProfilesCommentCallback implements HSPProfile.HSPLoadProfilesCB {
	ProfilesCommentCallback() {
	}

	@Override
	public void onProfilesLoad(List<HSPProfile> list, HSPResult result) {
		if (result.isSuccess()) {
			(list.get(0)).loadDetailedProfile(new DetailedProfileCallback(this));
		} else {
			CaramelActivity._comment = "";
		}
	}
}
