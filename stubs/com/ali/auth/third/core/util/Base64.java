// Stands in for the Alibaba login SDK's Base64: hands on to android.util.Base64, no line breaks.
package com.ali.auth.third.core.util;

public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
