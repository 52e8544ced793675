/*
 * Uploads one file from a folder to ApiConstant.URLServerIMG as a single-part multipart/form-data
 * POST under the field uploaded_file, streaming the file in 4 KB chunks.
 */
package net.norritor.DronApp.WorkWithFile;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.norritor.DronApp.API_Norritor.ApiConstant;

/**
 * Sends a user's photo to the upload server as a multipart form.
 */
public class UploadFileToServer {

    /**
     * Returns the server's HTTP status code, or 0 when the file or the server can't be reached.
     */
    public int UPload(String folder, String fileName, Context context) {
        // The time suffix makes a string unlikely to occur inside the image bytes; the same
        // boundary opens the part and, with a trailing --, closes it.
        String boundary = "*****" + System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiConstant.URLServerIMG).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploaded_file\"; filename=\""
                    + fileName + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(new File(folder, fileName));
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            in.close();
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Reading the status sends the request and waits for the reply; a missing file also
            // throws, so 0 covers both local and network failures.
            return connection.getResponseCode();
        } catch (Exception e) {
            return 0;
        }
    }
}
