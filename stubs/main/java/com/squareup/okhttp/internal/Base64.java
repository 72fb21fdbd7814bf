/*
 * Stand-in for okhttp 1.x's internal Base64 (FallbackDaoImpl): standard padded Base64 through
 * java.util.Base64; decode returns null on bad input, as the old class did.
 */
package com.squareup.okhttp.internal;

public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] in) {
        return java.util.Base64.getEncoder().encodeToString(in);
    }

    public static byte[] decode(byte[] in) {
        try {
            return java.util.Base64.getMimeDecoder().decode(in);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
