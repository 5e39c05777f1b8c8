/*
 * Base for HTTP requests that run on an AsyncTask and report to an HttpCallback from
 * onPostExecute. execute starts an HttpRequestTask, whose background step builds the connection
 * from url, params and method and, for POST, writes the params wrapped under "data". On a 200
 * status it reads the body, passes it to the subclass hook parseResponse, and stores the result
 * under "htmlString" in the response JSON. deliverResult then calls onSuccess with that JSON and
 * the connection's header fields, or onFailure(null) otherwise. method starts as "GET" and is
 * protected, so subclasses can change it.
 */
package abbi.io.abbisdk;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpRequest {

    protected String url;
    protected JSONObject params;
    protected String method;

    protected HttpCallback callback;

    public HttpRequest(String url, JSONObject params, HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.method = "GET";
        this.callback = callback;
    }

    /**
     * Default returns null; JSONObject.put with a null value removes the key, so the response then
     * has no htmlString entry.
     */
    protected String parseResponse(String res) { return null; }

    public void execute() {
        try {
            // Each call starts a new task on AsyncTask's default executor; the catch covers only
            // errors raised while starting it, as request failures are handled inside the task.
            new HttpRequestTask().execute();
        } catch(Exception e) {
            Logger.log("Failed to execute async http get in " + this.getClass().getSimpleName() + " , ERR " + e.getLocalizedMessage(), this.getClass().getName(), Log.ERROR);
        }
    }

    class HttpRequestTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled only on a 200 response and read by deliverResult after the background step.
         */
        JSONObject response;
        private boolean success = false;

        /**
         * Kept in a field so deliverResult can read its header fields after performRequest
         * returns.
         */
        HttpURLConnection connection = null;

        private HttpRequestTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            performRequest();
            return null;
        }

        protected void performRequest() {
            try {
                URL dest = new URL(url);
                StringBuffer data = new StringBuffer();

                // For GET, params become the query string, e.g. {"q":"a b"} gives "?q=a%20b". Values
                // are percent-encoded as UTF-8. A value that is not a String throws ClassCastException,
                // which ends in the outer catch as a failure.
                if ("GET".equals(method)) {
                    Iterator<String> iter = params.keys();
                    while (iter.hasNext()) {
                        if(data.length() == 0) {
                            data.append("?");
                        } else {
                            data.append("&");
                        }

                        String key = iter.next();
                        try {
                            data.append(key + "=" + URLEncoder.encode((String)params.get(key), "UTF-8").replace("+", "%20"));
                        } catch (JSONException e) {
                        }
                    }

                    String urlfull = dest.toString() + data.toString();
                    connection = (HttpURLConnection) new URL(urlfull).openConnection();
                } else {
                    // Other methods keep the URL as given and enable output; only POST writes a
                    // body below.
                    connection = (HttpURLConnection) dest.openConnection();
                    connection.setDoOutput(true);
                }

                // Redirects are not followed, so a 3xx status ends in onFailure.
                connection.setInstanceFollowRedirects(false);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setRequestMethod(method);
                connection.connect();

                Logger.log("JSON " + method + " Req : " + params.toString(), this.getClass().getName(), Log.INFO);

                if("POST".equals(method)) {
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                    JSONObject obj = new JSONObject();
                    // The params are wrapped, e.g. {"a":"1"} is sent as {"data":{"a":"1"}}.
                    obj.put("data", params);
                    writer.write(obj.toString());
                    writer.flush();
                    writer.close();
                }

                // getInputStream throws for error statuses such as 404, so those reach the catch
                // rather than the else branch.
                InputStream input = connection.getInputStream();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder resultBuffer = new StringBuilder();
                    String line = "";

                    // readLine drops line breaks, so the body is joined into one line before
                    // parsing.
                    while ((line = reader.readLine()) != null) {
                        resultBuffer.append(line);
                    }

                    Logger.log("JSON " + method + "Res : " + resultBuffer.toString(), this.getClass().getName(), Log.INFO);

                    String html = resultBuffer.toString();
                    // The raw body is replaced by what parseResponse extracts.
                    html = parseResponse(html);
                    response = new JSONObject();
                    response.put("htmlString",html);

                    success = true;
                } else {
                    success = false;
                }
            } catch (Exception e) {
                // Any exception, such as a ClassCastException from a non-String GET value or a
                // JSON error, marks the request failed.
                Logger.logException(e);
                Logger.log("ABWebApi Failed - doHTTPNativeGet : " + e.getLocalizedMessage() + " , ERR "  + e.getLocalizedMessage(), this.getClass().getName(), Log.ERROR);
                success = false;
            } finally {
                if(connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Header fields are read from the connection kept in the field after performRequest's
         * finally block has disconnected it. onFailure always gets null, so the callback learns
         * nothing of the cause; callback must not be null.
         */
        protected void deliverResult(Void result) {
            if (success) {
                callback.onSuccess(response, connection.getHeaderFields());
            } else {
                callback.onFailure(null);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            deliverResult(result);
        }

    }

}
