package net.norvadex.connection;

/**
 * Receives the steps of an AsyncGet on the main thread.
 */
public interface AsyncGetCallback {
    void onPreExecute();

    void onProgressUpdate(int progress);

    /**
     * @param result the response body, or null when the request failed
     */
    void onPostExecute(String result);

    void onCancelled();
}
