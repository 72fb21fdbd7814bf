/*
 * Static helpers for hashing, hex encoding, URL encoding and building TLS trust from a stream of
 * certificates. sha1Hash and salty_md5 turn their digests into lowercase hex through bytesToHex.
 * getSSLSocketFactory depends on getKeyStore, which reads every certificate in the stream into a
 * new in-memory KeyStore and always closes that stream. Caught failures are logged through
 * DebugLoger and become a fallback return value instead of being thrown: null, the input string,
 * or an empty string, depending on the method.
 */
package com.sf.gather.utils;

import android.text.TextUtils;

import com.sf.gather.gather.Gather;
import com.sf.gather.log.DebugLoger;
import com.sf.network.http.utils.IoUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 字符串编码类
 */
public class SecurityUtils {
    /**
     * Charset name given to URLEncoder and URLDecoder, and to getBytes for the sha1Hash input and
     * for the secret code in salty_md5.
     */
    private static final String CHARC = "UTF-8";

    /**
     * SHA1哈希，返回小写十六进制字符串
     *
     * @param text
     *            需哈希的字符串
     * @return 哈希后的字符串，失败时为null
     */
    public static String sha1Hash(String text) {
        String returnString = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] sha1hash;
            // A null text throws here; the catch logs it and the method returns null.
            byte[] pass = text.getBytes(CHARC);
            digest.update(pass, 0, pass.length);
            sha1hash = digest.digest();
            returnString = bytesToHex(sha1hash);
        } catch (Exception e) {
            DebugLoger.e("Tag.SfGather", "", e);
        }
        return returnString;
    }

    /**
     * Uppercase digit table; bytesToHex lowercases its whole result afterwards, so callers only
     * ever see lowercase hex.
     */
    final private static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * byte数组数据转化为字符串
     *
     * @param bytes
     *            byte数组
     * @return 对应的字符串
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF maps a negative byte into 0..255; without it, byte -1 would stay
            // int -1 and v >>> 4 would index far beyond the 16-entry table.
            int v = bytes[j] & 0xFF;
            // Example: byte 0xAB gives v = 171, high nibble 171 >>> 4 = 10 ('A'), low nibble 171 &
            // 0x0F = 11 ('B'), and the pair ends up as "ab" after lowercasing.
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars).toLowerCase();
    }

    /**
     * URL编码，空字符串原样返回
     *
     * @param str
     * @return String
     */
    public static String encodeUrl(String str) {
        // Null or empty input skips encoding and is returned unchanged; otherwise spaces become
        // '+' and other reserved characters become %XX escapes.
        if (!TextUtils.isEmpty(str)) {
            try {
                return URLEncoder.encode(str, CHARC);
            } catch (UnsupportedEncodingException e) {
                DebugLoger.e("Tag.SfGather", "", e);
            }
        }
        return str;
    }

    /**
     * Mirror of encodeUrl; a malformed escape such as "%G1" makes URLDecoder throw
     * IllegalArgumentException, which is logged, and the undecoded input is returned.
     */
    public static String decodeUrl(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return URLDecoder.decode(str, CHARC);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                DebugLoger.e("Tag.SfGather", "", e);
            }
        }
        return str;
    }

    /**
     * 获取 SSLSocketFactory
     *
     * @param inputStream
     * @return
     */
    public static SSLSocketFactory getSSLSocketFactory(InputStream inputStream) {
        try {
            KeyStore keyStore = getKeyStore(inputStream);
            // getKeyStore has already logged the cause and closed the stream.
            if (keyStore == null) {
                return null;
            }
            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            // Passing null key managers means no client certificate is offered, and the trust
            // managers accept only chains rooted in the certificates loaded from the stream.
            context.init(null, tmf.getTrustManagers(), new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            DebugLoger.e("Tag.SfGather", "", e);
        }
        return null;
    }

    public static KeyStore getKeyStore(InputStream inputStream) {
        KeyStore keyStore = null;
        try {
            // Load CA
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty keystore; setCertificateEntry throws on a keystore
            // that was never loaded.
            keyStore.load(null);
            int i = 0;
            for (Certificate item : cf.generateCertificates(inputStream)) {
                // Aliases are "0", "1", ... in stream order, so each certificate gets its own
                // entry and none overwrites another.
                keyStore.setCertificateEntry(Integer.toString(i++), item);
            }
            return keyStore;
        } catch (Exception e) {
            DebugLoger.e("Tag.SfGather", "", e);
        } finally {
            // The stream is closed on success and failure alike, so callers must not read it
            // again.
            IoUtils.close(inputStream);
        }
        return null;

    }

    /**
     * 获取加盐过的手机唯一标识
     *
     * @param time
     *            时间戳
     * @return
     */
    public static String salty_md5(long time, Gather gather) {
        // gather is dereferenced outside any try block, so a null gather throws instead of
        // producing "".
        return salty_md5(time, gather.getSecretCode(), gather.getDeviceId());
    }

    /**
     * 获取加盐过的手机唯一标识
     *
     * @param time
     *            时间戳
     * @return
     */
    public static String salty_md5(long time, String secretCode, String deviceId) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");

            digest.update(secretCode.getBytes(CHARC));

            // The hashed text is deviceId, then the 32-character hex MD5 of secretCode, then time
            // in decimal; for example, deviceId "abc" and time 1000 give "abc" followed by 32 hex
            // characters and "1000". A null deviceId is appended as "null".
            StringBuilder text = new StringBuilder();
            text.append(deviceId);
            // digest() resets the MessageDigest, which is why the same instance can hash the
            // combined text next.
            text.append(bytesToHex(digest.digest()));
            text.append(time);

            digest.update(text.toString().getBytes());
            return bytesToHex(digest.digest());

        } catch (Exception e) {
            DebugLoger.e("Tag.SfGather", "", e);
            // Unlike sha1Hash, a failure here returns an empty string rather than null; a null
            // secretCode ends up here.
            return "";
        }
    }
}
