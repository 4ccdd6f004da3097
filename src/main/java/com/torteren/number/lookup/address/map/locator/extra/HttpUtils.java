/*
 * fetchUrl and postJson each open an HttpURLConnection, do their method-specific setup and share
 * readBody to collect the response. Each disconnects in a finally block and turns any exception
 * into a printed trace and an empty result.
 */
package com.torteren.number.lookup.address.map.locator.extra;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls for background tasks. Each returns the response body, or "" on any failure
 * (never null), so callers can test the result with equals("").
 */
public class HttpUtils {

    /**
     * GETs the URL and returns the body.
     */
    public static String fetchUrl(URL url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // The body is fully read before the finally block runs, so disconnect never cuts
                // the read short.
                return readBody(connection);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * POSTs the JSON text as the request body and returns the response body.
     */
    public static String postJson(URL url, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                // setDoOutput(true) is needed before getOutputStream can send a body.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
                // Closing the stream completes the request body, and the response is then read on
                // the same connection.
                return readBody(connection);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the whole body as UTF-8; an error status makes getInputStream throw.
     */
    private static String readBody(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        in.close();
        // Decoding once at the end keeps intact a multi-byte character split across two 4096-byte
        // reads.
        return body.toString("UTF-8");
    }
}
