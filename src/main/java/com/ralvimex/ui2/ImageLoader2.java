/*
 * Fetches an image over HTTP(S) and decodes it into a Bitmap in one blocking static call; the
 * empty constructor holds no state.
 */
package com.ralvimex.ui2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image synchronously, so it must be called off the main thread.
 */
public class ImageLoader2 {

    public ImageLoader2() {

    }

    /**
     * Returns the decoded image, or null when the download fails or the data is not an image.
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            // A malformed url throws MalformedURLException, which is an IOException, so it is
            // logged and null returned like a failed download.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream gives null for data it cannot decode, and that null is returned as is.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            Log.e("ERROR_MSG", "Cannot load image " + url + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, so the connection is always released once
                // opened.
                connection.disconnect();
            }
        }
        return bitmap;
    }
}
