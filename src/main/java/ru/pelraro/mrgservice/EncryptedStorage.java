/*
 * Keeps one value per name in the mrgs_storage preferences, stored as Base64 of a random 16-byte
 * IV followed by the AES-CBC ciphertext of the value's JSON. Subclasses supply only the JSON
 * mapping, and save, load and clear all work on the preference entry under name. The key is
 * derived from encryptString on each call, so load needs the same string that save used.
 */
package ru.pelraro.mrgservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ru.pelraro.mrgservice.utils.optional.Optional;

/**
 * One value in the app's preferences as JSON, AES-encrypted with a key made from a string.
 */
abstract class EncryptedStorage<T> {
    private final String name;
    private final String encryptString;

    EncryptedStorage(String name, String encryptString) {
        this.name = name;
        this.encryptString = encryptString;
    }

    abstract JSONObject toJson(T value) throws JSONException;

    abstract T fromJson(JSONObject json) throws JSONException;

    public void save(T value) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV on each save means that saving the same value twice stores different
            // text.
            new SecureRandom().nextBytes(iv);
            byte[] data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(toJson(value).toString().getBytes(StandardCharsets.UTF_8));
            String stored = Base64.encodeToString(ByteBuffer.allocate(16 + data.length).put(iv).put(data).array(), Base64.NO_WRAP);
            preferences().edit().putString(name, stored).apply();
        } catch (GeneralSecurityException | JSONException e) {
            // On failure nothing is written, so any earlier stored value stays in place.
            MRGSLog.error(name + ": " + e);
        }
    }

    public Optional<T> load() {
        String stored = preferences().getString(name, null);
        try {
            if (stored != null) {
                byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
                // The first 16 bytes are the IV and the rest is the ciphertext. A wrong key or
                // damaged text fails in padding or in JSON parsing, and is logged and returns
                // empty just like a bad Base64 string.
                byte[] json = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(bytes, 16)).doFinal(bytes, 16, bytes.length - 16);
                return Optional.of(fromJson(new JSONObject(new String(json, StandardCharsets.UTF_8))));
            }
        } catch (GeneralSecurityException | JSONException | IllegalArgumentException e) {
            MRGSLog.error(name + ": " + e);
        }
        return Optional.empty();
    }

    public void clear() {
        preferences().edit().remove(name).apply();
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        // SHA-256 turns any encryptString into 32 bytes, so the cipher runs as AES-256.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(encryptString.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private SharedPreferences preferences() {
        return MRGService.getAppContext().getSharedPreferences("mrgs_storage", Context.MODE_PRIVATE);
    }
}
