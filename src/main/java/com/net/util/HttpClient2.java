/*
 * Blocking HTTP helpers on HttpURLConnection: GET requests whose response body and status go into
 * a JsonHelper, and file downloads. Before its first request, doRequest installs a process-wide
 * default SSL socket factory and sets a static flag so later calls skip that step. Errors are
 * logged and never thrown, so callers must check the returned body, status or length.
 */
package com.net.util;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpClient2 {
    private static boolean sslInitialized = false;

    private static String buildUrl(String url, Map<String, String> params) {
        if (url == null)
            return null;
        if (params == null)
            return url;

        url += (url.lastIndexOf('?') == -1 ? "?" : "&");

        for (String key : params.keySet()) {
            try {
                // A pair that fails to encode, such as one with a null value, is logged and left
                // out while the others are kept.
                url += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(params.get(key), "UTF-8") + "&";
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }

        return url;
    }

    public static JsonHelper get(String url, Map<String, String> params) {
        return doRequest(buildUrl(url, params), null, 1);
    }

    /**
     * Returns the Content-Length header, not the bytes written. That is -1 if the header is
     * missing, or 0 if the download fails.
     */
    public static int download(String url, File dest) {
        int total = 0;

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            String agent = System.getProperty("http.agent");
            conn.setRequestProperty("User-Agent", agent == null ? "Android" : agent);
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(300 * 1000);

            // The length is read before the body is streamed, so it is returned even if the file
            // holds fewer bytes.
            total = conn.getContentLength();
            StreamUtil.writeToFile(conn.getInputStream(), dest);

        } catch (Exception e) {
            LogUtil.logException(e);
            total = 0;
        }

        return total;
    }

    private static JsonHelper doRequest(String url, Object body, int requestMethod) {
        HttpURLConnection conn = null;

        if (!sslInitialized) {
            try {
                // default trust managers and hostname verification of the platform
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, null, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                // The flag is set only after setup succeeds, so a failed setup is tried again on
                // the next request.
                sslInitialized = true;
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }

        LogUtil.debug("Request : " + url);
        JsonHelper result = new JsonHelper();

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            String agent = System.getProperty("http.agent");
            conn.setRequestProperty("User-Agent", agent == null ? "Android" : agent);
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(300 * 1000);
            conn.setUseCaches(false);

            // If the server answers with an error status, getInputStream throws and control goes
            // to the catch block; the status code is never set there, so it stays 0.
            InputStream is = conn.getInputStream();
            result.setBody(StreamUtil.readString(is, "UTF-8"));
            result.setStatusCode(conn.getResponseCode());

            is.close();
            conn.disconnect();
        } catch (Exception e) {
            LogUtil.logException(e);
            if (conn != null) {
                try {
                    // Reading the error stream keeps the server's error text, such as a JSON error
                    // message, available to the caller through getBody.
                    if (result.getBody() == null && conn.getErrorStream() != null) {
                        result.setBody(StreamUtil.readString(conn.getErrorStream(), "UTF-8"));
                    }
                } catch (Exception e1) {
                    LogUtil.logException(e1);
                }
            }
        }

        return result;
    }
}
