package abbi.io.abbisdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored user places: per server uid, a JSON object of call counts per time of day plus "DAY".
 */
class UserPlaceModel {
    private final JSONObject places;

    /**
     * @throws JSONException when json is not a JSON object
     */
    UserPlaceModel(String json) throws JSONException {
        places = new JSONObject(json);
    }

    /**
     * @return the place entry of this server uid, or null when there is none
     */
    JSONObject get(String serverUid) {
        return places.optJSONObject(serverUid);
    }

    void put(String serverUid, JSONObject place) throws JSONException {
        places.put(serverUid, place);
    }

    @Override
    public String toString() {
        return places.toString();
    }
}
