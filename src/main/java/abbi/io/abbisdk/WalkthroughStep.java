/*
 * Describes one walkthrough element, built either from a live View or WebView on screen or from a
 * stored step JSON, and turns it into the artifact JSON produced by toJson. The view constructors
 * get the element's search data from ViewPathBuilder, the current screen path from
 * ViewTransitionTracker and a position JSON from ElementHighlight. The JSON constructor reads only
 * the element data, label and action, leaving screen and position null.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkthroughStep extends SdkBaseModel{

    private final ElementJson elementJson;
    private final String elementLabel;
    private final String currentScreen;
    private final String action;

    /**
     * Null unless given to the WebView constructor or present in the stored data.
     */
    private String webElementDescription;
    /**
     * Set only by the view constructors, as a JSON string of screen and element sizes and the x, y
     * position.
     */
    private String position;

    public WalkthroughStep(View view, Activity activity) throws JSONException {

        ViewPathBuilder searchLayoutBuilder = new ViewPathBuilder(view, activity);
        elementJson = searchLayoutBuilder.getSearchData();

        currentScreen = ViewTransitionTracker.getInstance().getCurrentViewPath();

        // Text inputs are recorded as "input" with their hint as label; every other view as
        // "click" with its view label.
        if (view instanceof android.widget.EditText) {
            this.action = "input";
            this.elementLabel = ViewUtils.getHintText((android.widget.EditText) view);
        } else {
            this.action = "click";
            this.elementLabel = ViewUtils.getViewLabel(view);
        }

        //get the position of this element on the screen
        ElementHighlight helper = new ElementHighlight(activity, view);

        // The position string looks like
        // {"screenWidth":1080,"screenHeight":1920,"elementWidth":200,"elementHeight":80,"x":40,"y":300}.
        JSONObject posJSON = new JSONObject();
        posJSON.put("screenWidth"  , helper.getScreenWidth());
        posJSON.put("screenHeight" , helper.getScreenHeight());
        posJSON.put("elementWidth" , helper.getElementWidth());
        posJSON.put("elementHeight", helper.getElementHeight());
        posJSON.put("x", helper.getX());
        posJSON.put("y", helper.getY());
        this.position = posJSON.toString();
    }

    public WalkthroughStep(WebView view, Activity activity, String webDescription, String action, String label) throws JSONException {

        ViewPathBuilder searchLayoutBuilder = new ViewPathBuilder(view,activity);
        elementJson = searchLayoutBuilder.getSearchData();

        currentScreen = ViewTransitionTracker.getInstance().getCurrentViewPath();

        this.webElementDescription = webDescription;
        // Unlike the View constructor, action and label come from the caller rather than from the
        // view.
        this.action = action;
        this.elementLabel = label;

        //get the position of this element on the screen
        ElementHighlight helper = new ElementHighlight(activity, view);
        JSONObject posJSON = new JSONObject();
        posJSON.put("screenWidth"  , helper.getScreenWidth());
        posJSON.put("screenHeight" , helper.getScreenHeight());
        posJSON.put("elementWidth" , helper.getElementWidth());
        posJSON.put("elementHeight", helper.getElementHeight());
        posJSON.put("x", helper.getX());
        posJSON.put("y", helper.getY());
        this.position = posJSON.toString();
    }

    public WalkthroughStep(JSONObject json) throws JSONException {
        // The "data" field holds JSON as a string; if it is absent optString gives "" and new
        // JSONObject("") throws JSONException.
        JSONObject data = new JSONObject(json.optString("data"));
        this.elementJson = new ElementJson(data);

        // The null fallback keeps a missing description as null rather than "".
        this.webElementDescription = data.optString("web_element_description", null);
        this.elementLabel = json.optString("label");
        this.action = json.optString("action");
        this.currentScreen = null;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject element = elementJson.toJson();
        // put with a null description removes the key, so the element data carries
        // web_element_description only when one is set.
        element.put("web_element_description", webElementDescription);

        String data = element.toString();

        JSONObject json = new JSONObject();
        json.put("artifact_data", data);
        // The artifact id is a CRC32 hash of the serialized element data, so identical data gives
        // the same id.
        json.put("artifact_id", Crc32Util.crc32Hash(data));
        json.put("artifact_label", elementLabel);
        // For steps built from JSON, view_id and position are null, so put leaves them out.
        json.put("view_id", currentScreen);
        json.put("action", action);
        json.put("position", position);
        json.put("type", "element");

        return json;
    }

    public String getWebElementDescription() {
        return webElementDescription;
    }

    public ElementJson getElementJson() {
        return elementJson;
    }

    @Override
    public String toString() {
        return "WalkthroughStepPojo{" +
                "mElementJson=" + elementJson +
                ", mElementLabel='" + elementLabel + '\'' +
                ", mCurrentScreen='" + currentScreen + '\'' +
                ", mAction='" + action + '\'' +
                ", mPosition='" + position + '\'' +
                '}';
    }
}
