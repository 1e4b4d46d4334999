/*
 * Ends an upload started by ProfileImageCallback by clearing _uploadingPath, regardless of the
 * result.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class UploadImageCallback implements HSPMyProfile.HSPUploadProfileImageCB {
	final ProfileImageCallback outer;

	UploadImageCallback(ProfileImageCallback outer) {
		this.outer = outer;
	}

	@Override
	public void onUpload(HSPResult result) {
		CaramelActivity._uploadingPath = null;
	}
}
