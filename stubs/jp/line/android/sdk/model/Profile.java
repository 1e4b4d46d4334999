/*
 * Stand-in for the messaging app's sign-in SDK (jp.line.android.sdk): the signed-in user's profile.
 * Plain public fields, so Gson can cache it.
 */
package jp.line.android.sdk.model;

public class Profile {
    public String mid;
    public String displayName;
    public String pictureUrl;
    public String statusMessage;

    public Profile(String mid, String displayName, String pictureUrl, String statusMessage) {
        this.mid = mid;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "Profile [mid=" + mid + ", displayName=" + displayName + ", pictureUrl=" + pictureUrl
                + ", statusMessage=" + statusMessage + "]";
    }
}
