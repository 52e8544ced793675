/*
 * Answers whether the device is online through the application's myDbHelper, and posts form data
 * to a URL, returning the reply's text or an empty string on any failure.
 */
package net.norritor.DronApp;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Network helpers: the online check and a form POST that returns the reply's body.
 */
public class HttpTracer {

    public boolean isOnline(Context c) {
        return ((AppNorritor) c.getApplicationContext()).myDbHelper.isOnline(c);
    }

    /**
     * Posts data as an urlencoded form. Returns the body of a 200 reply, else "".
     */
    public String GetXML(String url, HashMap<String, String> data) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined by & in the HashMap's iteration order, keys and values URL-encoded
            // as UTF-8; e.g. {q: "a b"} gives q=a+b.
            for (Map.Entry<String, String> e : data.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Writing a request body makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any other status gives the same empty string as a network error, so callers can't
            // tell the two apart.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
