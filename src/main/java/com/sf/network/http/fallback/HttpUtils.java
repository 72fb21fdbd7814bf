/*
 * Sends a form-encoded POST with HttpURLConnection and returns the response body as a string. The
 * map becomes a key=value body joined by ampersands; headers and timeouts are set, then the body
 * is written. The reply is read only when the status is 200. Any other status, or any exception,
 * gives null, and the opened streams are closed in finally.
 */
package com.sf.network.http.fallback;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpUtils {
    public static String httpPost(String restUrl, Map<String, String> restMap,
                                  int conTimeout, int readTimeout) {
        HttpURLConnection urlCon = null;
        InputStream is = null;
        OutputStream os = null;
        ByteArrayOutputStream baos = null;
        try {
            urlCon = (HttpURLConnection) (new URL(restUrl)).openConnection();
            urlCon.setRequestMethod("POST");
            urlCon.setReadTimeout(readTimeout);
            urlCon.setConnectTimeout(conTimeout);

            StringBuffer bufRequestData = new StringBuffer();
            Set<String> set = restMap.keySet();
            // Holds the index of the last key, and an ampersand follows each pair while i is at
            // most this, so every pair but the last gets one; for {a="1 2", b="x"} in that order
            // the body is a=1+2&b=x, and an empty map gives an empty body.
            int size = set.size() - 1;
            int i = 0;
            for (String key : set) {
                i++;
                bufRequestData.append(key);
                bufRequestData.append("=");
                // Only values are URL-encoded as UTF-8, while keys are appended as given; a null
                // value makes encode throw, so the call returns null.
                bufRequestData.append(URLEncoder.encode(restMap.get(key),
                        "UTF-8"));
                if (i <= size) {
                    bufRequestData.append("&");
                }
            }
            String param = bufRequestData.toString();

            urlCon.setRequestProperty("Connection", "keep-alive");
            urlCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlCon.setRequestProperty("Content-Length",
                    String.valueOf(param.getBytes().length));
            urlCon.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
            urlCon.setDoOutput(true);
            urlCon.setDoInput(true);

            os = urlCon.getOutputStream();
            os.write(param.getBytes());
            os.flush();
            if (urlCon.getResponseCode() == 200) {
                baos = new ByteArrayOutputStream();
                is = urlCon.getInputStream();
                byte[] buf = new byte[1024];
                int len = -1;
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                // Decoded with the platform default charset; the charset in the response
                // Content-Type is not consulted.
                return new String(baos.toByteArray());
            } else {
                System.out.println("链接失败.........");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            closeSafely(os);
            closeSafely(is);
            closeSafely(baos);
        }
        return null;
    }

    private static void closeSafely(Closeable close) {
        try {
            if (close != null) {
                close.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
