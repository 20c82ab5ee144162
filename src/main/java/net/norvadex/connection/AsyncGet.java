/*
 * Runs one HTTP GET off the main thread and reports its stages to an AsyncGetCallback.
 * onPreExecute runs before the request, then the body or null arrives after it, and onCancelled
 * runs if the task is cancelled. Only the first URL passed to execute is fetched.
 */
package net.norvadex.connection;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the URL given to execute on a background thread and hands the body to the callback.
 */
public class AsyncGet extends AsyncTask<String, Integer, String> {
    private static final int TIMEOUT_MILLIS = 15000;

    private AsyncGetCallback mCallback;

    public AsyncGet(AsyncGetCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mCallback.onPreExecute();
    }

    /**
     * Returns null when the connection fails or the server answers with an error status.
     */
    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Both timeouts are 15 seconds, so a stalled connect or read ends in an IOException
            // and a null result.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream, so a body
            // of any length is collected whole.
            for (int length = in.read(buffer); length != -1; length = in.read(buffer)) {
                body.write(buffer, 0, length);
            }
            in.close();
            // Decodes the bytes as UTF-8, whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on success and on failure alike, so the connection is always released.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        mCallback.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        mCallback.onCancelled();
    }
}
