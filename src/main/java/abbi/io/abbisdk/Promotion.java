/*
 * Models one promotion entry from server JSON. One constructor wraps a data object and reads
 * trigger and type from it. The other parses a promotion listing node and forces type 6 when its
 * cls is WALKTHROUGH. The show count lives only in memory, and filterView is read lazily from
 * data.
 */
package abbi.io.abbisdk;

import org.json.JSONException;
import org.json.JSONObject;

public class Promotion extends SdkBaseModel {
    private final long id;
    private final boolean enabled;
    private final int priority;
    private final int trigger;
    private final int type;
    private String url;

    private int showCount = 0;
    private String filterView;
    private JSONObject data;

    /**
     * This path sets no url, so getUrl returns null, and trigger defaults to 1 here.
     */
    public Promotion(long id, JSONObject data) {
        this.id = id;
        this.data = data;
        enabled = true;
        priority = 1;
        trigger = data.optInt("trigger", 1);
        type = data.optInt("type", 0);
    }

    /**
     * Only _id is required; a missing or non-numeric _id throws JSONException. Here trigger
     * defaults to 0, unlike the other constructor, and data stays null until setData is called.
     */
    public Promotion(JSONObject promotionJson) throws JSONException {
        id = promotionJson.getLong("_id");
        url = promotionJson.optString("url");
        priority = promotionJson.optInt("priority", 1);
        trigger = promotionJson.optInt("trigger", 0);
        enabled = true;
        if(promotionJson.optString("cls").equals("WALKTHROUGH")) {
            type = 6;
        } else {
            type = promotionJson.optInt("type", 0);
        }
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void incrementShowCount() {
        ++showCount;
    }

    /**
     * Requires data to be non-null. The value is cached after the first read, and a missing key
     * yields an empty string that is cached too.
     */
    public String getFilterView () {
        if(filterView == null) {
            filterView = data.optString("filter_view", "");
        }
        return filterView;
    }

    public long getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() { return url; }

    public int getShowCount() {
        return showCount;
    }

    public int getType() {
        return type;
    }

    public int getTrigger() {
        return trigger;
    }
}
