/*
 * HTTP request whose response body is parsed as XML; the text of the first htmlString element
 * becomes what HttpRequest stores as the response's htmlString.
 */
package abbi.io.abbisdk;

import android.util.Log;
import android.util.Xml;

import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class XmlHtmlRequest extends HttpRequest {

    public XmlHtmlRequest(String url, JSONObject params, HttpCallback callback) {
        super(url, params, callback);
    }

    @Override
    protected String parseResponse(String response) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(response));

            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                // Stops at the first htmlString start tag anywhere in the document.
                if(eventType == XmlPullParser.START_TAG && parser.getName().equals("htmlString")) {
                    parser.next();
                    // After next(), getText returns the element's text; for an empty element the
                    // next event is END_TAG and getText returns null.
                    return parser.getText();
                } else {
                    eventType = parser.next();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            Logger.log( "==ERR Failed parse mobfox " + e.getLocalizedMessage() ,  this.getClass().getName(), Log.INFO);
        }

        // Reached when no htmlString element exists or parsing throws, so the response then has no
        // htmlString entry.
        return null;
    }

}
