/*
 * Stand-in for the messaging app's sign-in SDK (jp.line.android.sdk): one user of a friend list.
 */
package jp.line.android.sdk.model;

public class User {
    public String mid;
    public String displayName;
    public String pictureUrl;

    public User(String mid, String displayName, String pictureUrl) {
        this.mid = mid;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
    }
}
