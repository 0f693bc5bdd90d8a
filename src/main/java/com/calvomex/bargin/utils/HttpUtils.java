/*
 * Blocking HTTP GET with only the JDK; the whole body is buffered in memory before it is returned.
 */
package com.calvomex.bargin.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * GETs the url (through the JVM's proxy settings, if any) and returns the body as UTF-8
     * text, or "" when the request fails. Blocks: call it off the main thread.
     */
    public static String get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10 seconds; running out of time throws a SocketTimeoutException,
            // which is an IOException, so the caller gets "".
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // HttpURLConnection throws an IOException here for status 400 and above, so an error
            // reply also comes back as "".
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            conn.disconnect();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
