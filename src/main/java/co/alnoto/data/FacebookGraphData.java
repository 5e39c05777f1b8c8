/*
 * Wraps one Graph API user entry: the constructor copies id, name, the picture URL and its
 * silhouette flag from the JSON. Fields are read in order, so a missing key logs a message and
 * leaves that field and every later one null or false.
 */
package co.alnoto.data;

import co.alnoto.util.Logger;

import org.json.JSONObject;

public class FacebookGraphData {
	String id;
	String name;
	String pic;
	boolean is_silhouette;
	
	public FacebookGraphData(JSONObject json) {
        try {
			id = json.getString("id");
			name = json.getString("name");
			pic = json.getJSONObject("picture").getJSONObject("data").getString("url");
			is_silhouette = json.getJSONObject("picture").getJSONObject("data").getBoolean("is_silhouette");
		} catch (Exception e) {
			Logger.logInfo("create FacebookGraphData error - " + e.getLocalizedMessage());
		}
	}
	
	public String getId() { 
		return id; 
	}
	public String getName() {
		return name; 
	}
	public String getPic() { 
		return pic;
	}
	public boolean is_silhouette() { 
		return is_silhouette;
	}
}
