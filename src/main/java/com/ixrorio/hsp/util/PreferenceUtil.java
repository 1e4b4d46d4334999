/*
 * Reads and writes booleans and encrypted strings in one private preferences file, committing each
 * write synchronously. An encrypted entry is Base64 of a fresh random 16-byte IV followed by
 * AES-CBC ciphertext. getKey derives the same key from the package name for both saving and
 * reading.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The platform's values in one preferences file named after the app package. "Enc" values are
 * stored AES-encrypted with a key made from the package name.
 */
public final class PreferenceUtil {
    private static final String TAG = "PreferenceUtil";
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private PreferenceUtil() {
    }

    public static SharedPreferences getPreferencesWithPackageNm(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * @return the value, false when absent
     */
    public static boolean getBooleanValPreferenceWithPackg(String key) {
        // A non-boolean value stored under this key makes getBoolean throw ClassCastException.
        return getPreferencesWithPackageNm(ResourceUtil.getContext()).getBoolean(key, false);
    }

    public static void savePreferenceWithPackg(String key, boolean value) {
        // commit writes to disk before returning, unlike apply.
        getPreferencesWithPackageNm(ResourceUtil.getContext()).edit().putBoolean(key, value).commit();
    }

    public static void saveAndEncPreference(String key, String value) {
        String stored = null;
        if (value != null) {
            try {
                // A new IV on each save makes equal values store as different text.
                byte[] iv = new byte[IV_LENGTH];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance(CIPHER);
                cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
                byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                // The layout is IV then ciphertext: a 5-character ASCII value pads to 16 bytes,
                // giving 32 bytes and 44 Base64 characters.
                byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
                System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
                stored = Base64.encodeToString(data, Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                Log.e(TAG, "Can't encrypt " + key, e);
                // Returning here leaves any earlier stored value untouched.
                return;
            }
        }
        // A null value stores null, which removes the key, so a later read returns "".
        getPreferencesWithPackageNm(ResourceUtil.getContext()).edit().putString(key, stored).commit();
    }

    /**
     * @return the decrypted value, or "" when the key is absent or its value can't be read
     */
    public static String getEncValPreference(String key) {
        String stored = getPreferencesWithPackageNm(ResourceUtil.getContext()).getString(key, null);
        if (stored == null) {
            return "";
        }
        try {
            // Malformed Base64, or data shorter than the 16-byte IV, raises
            // IllegalArgumentException; a wrong key or cut ciphertext usually fails the padding
            // check; both are caught below.
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Can't decrypt " + key, e);
            return "";
        }
    }

    private static SecretKeySpec getKey() throws GeneralSecurityException {
        // SHA-256 gives 32 bytes; keeping the first 16 makes an AES-128 key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(ResourceUtil.getContext().getPackageName().getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
