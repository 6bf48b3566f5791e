/*
 * Computes MD5 digests and returns them as lowercase hexadecimal strings of 32 characters, taking
 * a string, a byte array or an input stream. The string version encodes the text as UTF-8 and
 * hands it to the byte-array version. The stream version feeds the digest chunk by chunk,
 * hex-encodes the result the same way, and closes the stream whether it succeeds or fails.
 */
package com.brivaza.base.utils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.util.StreamUtils;

@Keep
public class MD5Utils {

    /**
     * 字符串转MD5
     *
     * @param str 字符串
     * @return md5
     */
    @Keep
    public static String md5(String str) {
        // A null str throws NullPointerException here. Because the encoding is fixed to UTF-8
        // rather than the platform default, the same text gives the same digest on every device.
        return md5(str.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * byte数组转MD5
     *
     * @param bytes byte数组
     * @return md5
     */
    @Keep
    public static String md5(byte[] bytes) {
        MessageDigest instance;
        try {
            // Algorithm names are matched without regard to case, so "md5" finds the standard MD5
            // provider. Each call gets a fresh instance, so no digest state is shared between
            // calls.
            instance = MessageDigest.getInstance("md5");
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception as an unchecked one, so callers need no try/catch.
            throw new RuntimeException(e);
        }
        instance.update(bytes);

        byte[] digest = instance.digest();

        StringBuilder result = new StringBuilder();
        for (byte b : digest) {
            // Masking turns a signed byte such as -1 into 255, so toHexString gives "ff" and not
            // "ffffffff".
            int temp = b & 0xff;
            String str = Integer.toHexString(temp);
            // Values below 16 give a single digit (10 gives "a"), so a leading zero keeps every
            // byte at exactly two characters.
            if (str.length() < 2) {
                result.append("0");
            }
            result.append(str);
        }

        return result.toString();
    }

    /**
     * 输入流转MD5
     *
     * @param is 输入流
     * @return MD5
     */
    @Keep
    @Nullable
    public static String md5(InputStream is) {
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("md5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream and may fill only part of the buffer, so only the
            // first read bytes are passed to the digest.
            while ((read = is.read(buffer)) != -1) {
                instance.update(buffer, 0, read);
            }
            byte[] digest = instance.digest();

            StringBuilder result = new StringBuilder();
            for (byte b : digest) {
                int temp = b & 0xff;
                String str = Integer.toHexString(temp);
                if (str.length() < 2) {
                    result.append("0");
                }
                result.append(str);
            }

            return result.toString();
        } catch (IOException e) {
            // A read failure returns null, which is why the method is marked @Nullable, and the
            // partly read data is discarded.
            return null;
        } finally {
            // Runs on success and on IOException alike, so the caller must not use the stream
            // after this call.
            StreamUtils.closeQuietly(is);
        }
    }
}
