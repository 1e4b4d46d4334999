/*
 * Stand-in for the messaging app's sign-in SDK (jp.line.android.sdk): a page of users.
 */
package jp.line.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class Users {
    public List<User> userList = new ArrayList<User>();
}
