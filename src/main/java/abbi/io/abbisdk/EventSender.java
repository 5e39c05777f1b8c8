/*
 * Makes the SDK's HTTP requests: send POSTs a JSON body, fetch and request issue GETs, and
 * sendCaptureScreen posts a report to the capture endpoint. All of them end in call, which runs
 * the request on a shared thread pool. A 2xx answer's body is parsed as a JSON object and passed
 * to onSuccess with the response headers on the main thread. Any other status, an exception or a
 * body that is not a JSON object reaches onFailure with null instead. A null callback drops the
 * result.
 */
package abbi.io.abbisdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's calls to its server. Each runs on a background thread; the answer, parsed as JSON,
 * reaches the callback on the main thread.
 */
public class EventSender {
    /**
     * Static, so all instances share it. Threads are created as concurrent requests need them, and
     * idle ones are reclaimed.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so deliver runs callbacks on the UI thread whichever worker
     * finished.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public String getEventsUrl() {
        return ApiConfig.getInstance().getBaseUrl();
    }

    public String getApiUrl() {
        return ApiConfig.getInstance().getBaseUrl();
    }

    /**
     * POSTs the JSON to the url.
     */
    public void send(JSONObject body, String url, HttpCallback callback) {
        call("POST", url, body, callback);
    }

    /**
     * GETs the url with the params as its query string.
     */
    public void fetch(JSONObject params, String url, HttpCallback callback) {
        StringBuilder query = new StringBuilder();
        try {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys and values are URL-encoded; the first pair gets '?' and later pairs '&'.
                // For example, {a:1, b:"x y"} gives ?a=1&b=x+y. If encoding throws partway, the
                // query built so far is still appended.
                query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(params.optString(key), "UTF-8"));
            }
        } catch (Exception e) {
            Logger.error("fetch() couldn't build query. error: %s", e.getMessage());
        }
        call("GET", url + query, null, callback);
    }

    public void request(String baseUrl, String path, HttpCallback callback) {
        call("GET", baseUrl + path, null, callback);
    }

    /**
     * Uploads a capture report for the capture session that pdr names.
     */
    public void sendCaptureScreen(JSONObject report, String pdr, HttpCallback callback) {
        try {
            // String.valueOf turns a null pdr into the text "null", so the encoder never receives
            // null.
            send(report, getApiUrl() + "capture?pdr=" + URLEncoder.encode(String.valueOf(pdr), "UTF-8"), callback);
        } catch (Exception e) {
            Logger.error("sendCaptureScreen() error: %s", e.getMessage());
        }
    }

    private void call(final String method, final String url, final JSONObject body, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                Map headers = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Set on every request, including GETs that send no body.
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    if (body != null) {
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(body.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    // This call exchanges the request and response, subject to the 15-second
                    // connect and read timeouts set above.
                    int status = connection.getResponseCode();
                    headers = connection.getHeaderFields();
                    if (status >= 200 && status < 300) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            bytes.write(buffer, 0, n);
                        }
                        in.close();
                        String text = bytes.toString("UTF-8").trim();
                        // An empty or whitespace-only body becomes {}, so a 2xx with no content
                        // still counts as success. A body that is not a JSON object throws and
                        // ends as a failure.
                        result = new JSONObject(text.isEmpty() ? "{}" : text);
                    } else {
                        Logger.error("%s %s answered %s", method, url, status);
                    }
                } catch (Exception e) {
                    Logger.error("%s %s failed. error: %s", method, url, e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Runs after finally, so the connection is already closed when the callback is
                // scheduled. On every failure path, result is still null.
                deliver(callback, result, headers);
            }
        });
    }

    private void deliver(final HttpCallback callback, final JSONObject result, final Map headers) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The outcome is decided only by whether parsing succeeded. Failures carry no
                // status or message, only null.
                if (result != null) {
                    callback.onSuccess(result, headers);
                } else {
                    callback.onFailure(null);
                }
            }
        });
    }
}
