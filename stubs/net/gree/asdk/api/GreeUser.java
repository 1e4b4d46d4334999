/*
 * Stand-in for the Gree platform SDK's user (net.gree.asdk.api.GreeUser), which the game reaches by
 * reflection only. A user holds its id, nickname, grade, thumbnail URL and the ids of the users it
 * ignores; the users are those GreePlatform holds. Listeners are called on the main thread after
 * the call returns, as a server's answer would be.
 */
package net.gree.asdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class GreeUser {
    public interface GreeUserListener {
        void onSuccess(int index, int count, GreeUser[] users);

        void onFailure(int responseCode, String response);
    }

    public interface GreeIgnoredUserListener {
        /** ignoredUserIds holds the asked ids that are ignored, or is null when none is. */
        void onSuccess(int index, int count, String[] ignoredUserIds);

        void onFailure(int responseCode, String response);
    }

    public interface RegisterNicknameListener {
        void onSuccess(String nickname);

        void onFailure(int responseCode, String response);
    }

    final String id;
    private String nickname;
    private final int grade;
    private final String mThumbnailUrl;
    private final Set<String> ignoredUserIds = new LinkedHashSet<String>();

    public GreeUser(String id, String nickname, int grade, String thumbnailUrl) {
        this.id = id;
        this.nickname = nickname;
        this.grade = grade;
        this.mThumbnailUrl = thumbnailUrl;
    }

    /** Puts the user with that id on this user's ignore list. */
    public synchronized void ignoreUser(String userId) {
        ignoredUserIds.add(userId);
    }

    public static void loadUserWithId(final String userId, final GreeUserListener listener) {
        post(new Runnable() {
            public void run() {
                GreeUser user = GreePlatform.findUser(userId);
                if (user == null) {
                    listener.onFailure(404, "no user " + userId);
                } else {
                    listener.onSuccess(0, 1, new GreeUser[] { user });
                }
            }
        });
    }

    public int getUserGrade() {
        return grade;
    }

    public void registerNickname(final String nickname, final RegisterNicknameListener listener) {
        post(new Runnable() {
            public void run() {
                if (nickname == null || nickname.trim().length() == 0) {
                    listener.onFailure(400, "empty nickname");
                    return;
                }
                synchronized (GreeUser.this) {
                    GreeUser.this.nickname = nickname;
                }
                listener.onSuccess(nickname);
            }
        });
    }

    public void isIgnoringUserWithId(final String userId, final GreeIgnoredUserListener listener) {
        post(new Runnable() {
            public void run() {
                boolean ignoring;
                synchronized (GreeUser.this) {
                    ignoring = ignoredUserIds.contains(userId);
                }
                listener.onSuccess(0, ignoring ? 1 : 0, ignoring ? new String[] { userId } : null);
            }
        });
    }

    @Override
    public synchronized String toString() {
        return "GreeUser [id=" + id + ", nickname=" + nickname + ", grade=" + grade + "]";
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
