/*
 * Fetches a URL's body as text on a background thread and returns it to onPostExecute, where
 * subclasses such as ConfigCacheTask handle it.
 */
package abbi.io.abbisdk;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class UrlFetchTask extends AsyncTask<Void, Void, String> {

    private final String url;

    UrlFetchTask(String url) {
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;
        // Returned empty when the status is not 200 or the request fails before reading; an error
        // during reading returns the lines read so far.
        String result = "";
        try {
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            int status = urlConnection.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks and the lines are joined with no separator, e.g.
                    // "a\nb" becomes "ab".
                    result += line;
                }
                in.close();
            }

        } catch (Exception e) {
            Logger.error("Failed to request data. error: %s", e.getMessage());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }
}
