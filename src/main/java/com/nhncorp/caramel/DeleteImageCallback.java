/*
 * Ends a profile-image delete started by ProfileImageCallback by clearing
 * CaramelActivity._uploadingPath, whatever the result.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class DeleteImageCallback implements HSPMyProfile.HSPDeleteProfileImageCB {
	final ProfileImageCallback outer;

	DeleteImageCallback(ProfileImageCallback outer) {
		this.outer = outer;
	}

	@Override
	public void onDelete(HSPResult result) {
		CaramelActivity._uploadingPath = null;
	}
}
