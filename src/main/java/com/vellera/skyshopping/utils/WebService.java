/*
 * Performs one blocking HTTP request, described by a RequestPackage, and returns the response body
 * as a string, so it must run off the main thread. sendRequest adds a Basic Authorization header
 * built from the server credentials in WebServiceConstants. It serialises the package's parameters
 * to JSON and writes them as the body only for POST. It then reads the error stream or the normal
 * stream depending on the status code. If any exception occurs, the method returns an empty
 * string.
 */
package com.vellera.skyshopping.utils;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebService {

    static String result;
    static JSONArray res = null;
    static Bitmap bitmap = null;

    public static String sendRequest(RequestPackage rp) {

        JSONObject jsonObject;
        InputStream is;
        byte[] loginBytes;
        StringBuilder LoginBuilder;
        String jsonString;

        String uri = rp.getUri();

        // getBytes uses the platform default charset; NO_WRAP keeps the Base64 text on a single
        // line so the header value contains no newline.
        loginBytes = (WebServiceConstants.SERVER_USERNAME + ":" + WebServiceConstants.SERVER_PASSWORD).getBytes();
        LoginBuilder = new StringBuilder()
                .append("Basic ")
                .append(Base64.encodeToString(loginBytes, Base64.NO_WRAP));

        // Stays empty if anything in the try block throws, so callers receive "" rather than null
        // on failure.
        String result = "";

        try {

            URL url = new URL(uri);
            Log.e("all product uri: ", uri);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            //optional request header
            conn.setRequestMethod(rp.getMethod());

            conn.addRequestProperty("Authorization", LoginBuilder.toString());
            //optional request body

            if (rp.isContainParameter()) {

                // The JSON is built for every method, but it is sent only in the POST branch
                // below; GET parameters must already be in the URI.
                jsonObject = new JSONObject(rp.getParams());
                jsonString = jsonObject.toString();

            } else {

                jsonObject = new JSONObject();
                jsonString = jsonObject.toString();

            }

            // The method name is compared case-insensitively, so "post" also sends a body;
            // setDoOutput must be set before getOutputStream is called.
            if (rp.getMethod().equalsIgnoreCase(WebServiceConstants.REQEST_METHOD_POST)) {

                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(jsonString);
                writer.flush();
                writer.close();
            }


            // For a status of 400 or above, getInputStream would throw, so the server's error body
            // is read instead; for example, a 404 response returns its error page text.
            if (conn.getResponseCode() >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }

            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));

            result = convertInputStreamToString(bufferedReader).toString();
            bufferedReader.close();
            conn.disconnect();
            Log.v("result: ", result);

        } catch (Exception e) {

            e.printStackTrace();
            Log.d("InputStream Error: ", String.valueOf(e.getLocalizedMessage()));

        }

        return result;
    }

    private static String convertInputStreamToString(BufferedReader bis) {

        StringBuilder total = new StringBuilder();
        String line;
        try {
            // readLine drops line terminators, so lines are joined with no separator: a body of
            // "a" newline "b" becomes "ab".
            while ((line = bis.readLine()) != null) {
                total.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Partial text is discarded on a read error, so the caller sees an empty string rather
            // than a truncated body.
            total.setLength(0);
        }
        return total.toString();
    }
}
