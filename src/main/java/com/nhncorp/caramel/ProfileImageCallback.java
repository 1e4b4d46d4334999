/*
 * After the member's own profile loads, uploads the image at _uploadingPath, or deletes the
 * profile image when the path is empty. _uploadingPath must be non-null here. A failed load clears
 * the path.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class ProfileImageCallback implements HSPMyProfile.HSPLoadMyProfileCB {
	ProfileImageCallback() {
	}

	@Override
	public void onMyProfileLoad(HSPMyProfile hspmyprofile, HSPResult hspresult) {
		if (hspresult.isSuccess()) {
			if (CaramelActivity._uploadingPath.length() > 0) {
				hspmyprofile.uploadImageFromPath(CaramelActivity._uploadingPath, new UploadImageCallback(this));
			} else {
				hspmyprofile.deleteProfileImage(new DeleteImageCallback(this));
			}
		} else {
			CaramelActivity._uploadingPath = null;
		}
	}
}
