package abbi.io.abbisdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Result of a call to the SDK's server, delivered on the main thread.
 */
public interface HttpCallback {
    void onSuccess(JSONObject body, Map headers);

    void onFailure(JSONObject error);
}
