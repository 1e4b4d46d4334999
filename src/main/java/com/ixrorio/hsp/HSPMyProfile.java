/*
 * Gives the game a fixed snapshot of the logged-in member's profile (member number, nickname and
 * id) and sends the member's profile changes to the game server. An instance exists only after
 * loadMyProfile gets a successful AnsGetMyProfile answer; the change methods go through
 * HSPGameService and pass its result to the given callback. The listeners in the static list,
 * shared by all instances, are fed only by notifyMyProfileChange, not by the change methods here.
 */
package com.ixrorio.hsp;

import android.graphics.Bitmap;

import com.ixrorio.hsp.server.HSPGameService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMyProfile;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import XDR.IMessage;

/**
 * The logged-in member's own profile, read from and written to the game server. The change
 * listeners hear of the changes made in the platform's profile screen (MyProfileChangeHandler);
 * a change the game makes here is answered to its callback only, on the UI thread.
 */
public class HSPMyProfile {
    private static final String TAG = "HSPMyProfile";
    private static final String SERVICE = "PROFILE";

    /**
     * Static and shared by every instance. Listeners can be added but are never removed, and an
     * add during an iteration does not disturb that iteration.
     */
    private static final List<HSPChangeMyProfileListener> sChangeListeners = new CopyOnWriteArrayList<HSPChangeMyProfileListener>();

    private final long mMemberNo;
    private final String mNickname;
    /**
     * All three are copied once from the answer and never change.
     */
    private final String mIxrorioId;

    public interface HSPChangeMyProfileListener {
        void onMyProfileAllPropertiesChange();

        void onMyProfileNicknameChange(String nickname);

        void onMyProfileTodayWordsChange(String todayWords);

        void onMyProfileImageChange(Bitmap photo);

        void onMyProfilePhoneNoChange(String phoneNo);

        void onMyProfileBirthDateChange(int age);

        void onMyProfileGenderChange(HSPDetailedProfile.HSPGender gender);

        void onMyProfileIdpIDChange();

        void onMyProfileGameUserDataChange(String userData);

        void onMyProfileExposeOnlineChange(boolean exposeOnline);

        void onMyProfileExposeAgeChange(boolean exposeAge);

        void onMyProfileExposeGenderChange(boolean exposeGender);

        void onMyProfileExposeIdpIDChange();

        void onMyProfileUseAddressBookChange(boolean useAddressBook);
    }

    public interface HSPLoadMyProfileCB {
        void onMyProfileLoad(HSPMyProfile profile, HSPResult result);
    }

    public interface HSPReportNicknameCB {
        void onReport(HSPResult result);
    }

    public interface HSPReportTodayWordsCB {
        void onReport(HSPResult result);
    }

    public interface HSPUploadProfileImageCB {
        void onUpload(HSPResult result);
    }

    public interface HSPDeleteProfileImageCB {
        void onDelete(HSPResult result);
    }

    /**
     * Reached only from loadMyProfile with a successful answer, so answer.profile is expected to
     * be filled in.
     */
    private HSPMyProfile(AnsGetMyProfile answer) {
        mMemberNo = answer.profile.memberNo;
        mNickname = answer.profile.nickname;
        mIxrorioId = answer.ixrorioId;
    }

    public static void addMyProfileChangeListener(HSPChangeMyProfileListener listener) {
        sChangeListeners.add(listener);
    }

    /**
     * Tells the change listeners that the profile screen changed a property: "nickname" or
     * "todayWords" (a String), "image" (the new Bitmap, null when deleted), "exposeAge" or
     * "exposeGender" (a Boolean).
     */
    public static void notifyMyProfileChange(String property, Object value) {
        // Each listener gets at most one call per notification; a property name outside the five
        // listed reaches no listener.
        for (HSPChangeMyProfileListener listener : sChangeListeners) {
            // The value is cast to the type that the property name implies, so a mismatched value
            // throws ClassCastException.
            if (property.equals("nickname")) {
                listener.onMyProfileNicknameChange((String) value);
            } else if (property.equals("todayWords")) {
                listener.onMyProfileTodayWordsChange((String) value);
            } else if (property.equals("image")) {
                listener.onMyProfileImageChange((Bitmap) value);
            } else if (property.equals("exposeAge")) {
                listener.onMyProfileExposeAgeChange((Boolean) value);
            } else if (property.equals("exposeGender")) {
                listener.onMyProfileExposeGenderChange((Boolean) value);
            }
        }
    }

    /**
     * Asks the game server for the member's profile (ReqGetMyProfile, answered by AnsGetMyProfile);
     * the profile is null on failure.
     */
    public static void loadMyProfile(final HSPLoadMyProfileCB callback) {
        ReqGetMyProfile request = new ReqGetMyProfile();
        // Each request gets a fresh transaction id. The member number comes from HSPCore, so
        // createInstance must have run, and the number is 0 before any login.
        request.header.transactionId = HSPGameService.nextTransactionId();
        request.memberNo = HSPCore.getInstance().getMemberNo();
        HSPGameService.requestXDR(request, new AnsGetMyProfile(), new HSPGameService.HSPXDRResHandler() {
            @Override
            public void onReceive(HSPResult result, IMessage message) {
                AnsGetMyProfile answer = (AnsGetMyProfile) message;
                // A delivered answer can still carry a non-zero header status. For example, status
                // 3 turns the success into a PROFILE result built from 3, and no profile is made.
                if (result.isSuccess() && answer.header.status != 0) {
                    result = HSPResult.getResult(SERVICE, answer.header.status, "loadMyProfile");
                }
                Log.d(TAG, "loadMyProfile : " + result);
                // The profile is non-null exactly when the result is a success.
                callback.onMyProfileLoad(result.isSuccess() ? new HSPMyProfile(answer) : null, result);
            }
        });
    }

    public String getIxrorioID() {
        return mIxrorioId;
    }

    public void reportNickname(final String nickname, final HSPReportNicknameCB callback) {
        HSPGameService.request("profile/nickname", Collections.singletonMap("nickname", nickname), new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                // Unlike in reportTodayWords, the callback is used here without a null check.
                callback.onReport(result);
            }
        });
    }

    /**
     * The callback may be null.
     */
    public void reportTodayWords(final String todayWords, final HSPReportTodayWordsCB callback) {
        HSPGameService.request("profile/todayWords", Collections.singletonMap("todayWords", todayWords), new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                if (callback != null) {
                    callback.onReport(result);
                }
            }
        });
    }

    /**
     * Sends the image file at the path as the member's photo; an unreadable file fails with
     * INVALID_PARAMETER (4099).
     */
    public void uploadImageFromPath(String path, final HSPUploadProfileImageCB callback) {
        final byte[] image;
        try {
            // The file is read on the caller's thread before any request. On IOException the
            // callback runs at once on that thread and nothing is sent.
            image = readFile(path);
        } catch (IOException e) {
            Log.w(TAG, "uploadImageFromPath : " + e);
            callback.onUpload(HSPResult.getResult(SERVICE, 4099, e.toString()));
            return;
        }
        // The whole file is sent as one byte array.
        HSPGameService.upload("profile/image", image, new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                callback.onUpload(result);
            }
        });
    }

    public void deleteProfileImage(final HSPDeleteProfileImageCB callback) {
        HSPGameService.request("profile/image/delete", Collections.<String, String>emptyMap(), new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                callback.onDelete(result);
            }
        });
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        // Sized from File.length(), which is 0 for a missing file. FileInputStream then throws
        // FileNotFoundException, an IOException, so the caller reports 4099.
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            // readFully fills the whole array, or throws EOFException if the file is shorter by
            // then.
            in.readFully(bytes);
        } finally {
            // The stream is closed on success and on failure alike.
            in.close();
        }
        return bytes;
    }

    @Override
    public String toString() {
        return "HSPMyProfile [memberNo=" + mMemberNo + ", nickname=" + mNickname + ", ixrorioId=" + mIxrorioId + "]";
    }
}
