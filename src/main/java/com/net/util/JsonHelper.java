/*
 * Holds a response body and HTTP status code, and provides static helpers that parse JSON text
 * into a JSONObject and read nested values from it by slash-separated paths. Parse and lookup
 * failures are logged and give null or the caller's default instead of an exception.
 */
package com.net.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHelper {
    private String body;
    private int statusCode;

    /**
     * Returns null only for null input; other objects go through String.valueOf.
     */
    public static String toStringValue(Object object) {
        if (object instanceof String)
            return (String) object;

        return object != null ? String.valueOf(object) : null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    // Looks up a value by a "/"-separated key path.
    public static Object findValue(JSONObject json, String keys, Object defaultValue) {
        if (json == null || keys == null)
            return defaultValue;

        int index = keys.indexOf("/");
        // Splits at the first slash only, so "data/user/name" looks up "data" here and passes
        // "user/name" down to the next level.
        String curKey = index == -1 ? keys : keys.substring(0, index);
        String nextKeys = index == -1 ? null : keys.substring(index + 1);

        for (Iterator<String> it = json.keys(); it.hasNext();) {
            String key = it.next();
            if (curKey.equals(key)) {
                try {
                    Object value = json.get(key);
                    // Reading "data/user/name" on {"data":{"user":{"name":"x"}}} returns "x"; if a
                    // middle value is not a JSONObject, the default is kept.
                    if (nextKeys == null)
                        defaultValue = value;
                    else if (value instanceof JSONObject)
                        defaultValue = findValue((JSONObject) value, nextKeys, defaultValue);

                } catch (JSONException e) {
                    LogUtil.logException(e);
                }

                // Keys in a JSONObject are unique, so the scan stops at the first match.
                break;
            }
        }

        return defaultValue;
    }

    public static String findString(JSONObject json, String keys, String defaultValue) {
        Object value = findValue(json, keys, null);
        if (value != null)
            return toStringValue(value);
        else
            return defaultValue;
    }

    public static JSONObject parseObject(String jsonString) {
        JSONObject json = null;
        if (jsonString == null)
            return json;

        JSONTokener tokener = new JSONTokener(jsonString);
        try {
            // A top-level value that is not an object, such as "[1,2]", throws ClassCastException
            // here, which is caught so the method returns null.
            json = (JSONObject) tokener.nextValue();
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return json;
    }
}
