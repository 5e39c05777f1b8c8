/*
 * Carries one promotion's view JSON and its source type, and implements Parcelable so it can
 * travel in a Parcel. The JSON is written as its string form after a presence byte, and the enum
 * is written with writeValue; the Parcel constructor reads them back in that order. The promotion
 * id and the view class are read from the JSON on first request and then cached.
 */
package abbi.io.abbisdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionViewPojo implements Parcelable {
    private final JSONObject data;
    private final PromotionSourceType source;
    private long promotionId;
    String viewClass;

    /**
     * The JSON string is parsed again here, so a malformed string throws JSONException, which the
     * creator turns into null. promotionId is not parceled and is read again from data after
     * unparceling.
     */
    protected PromotionViewPojo(Parcel in) throws JSONException {
        data = in.readByte() == 0x00 ? null : new JSONObject(in.readString());
        source = (PromotionSourceType) in.readValue(PromotionSourceType.class.getClassLoader());
        promotionId = -532;
    }

    public static final Creator CREATOR = new PromotionViewPojoCreator();

    public PromotionViewPojo(JSONObject data, PromotionSourceType source) {
        this.data = data;
        this.source = source;
        promotionId = -532;
    }

    public JSONObject getData() {
        return data;
    }

    public PromotionSourceType getSource() {
        return source;
    }

    public enum PromotionSourceType {
        DEFAULT("default"),
        LINKED_PROMOTION("linked_promotion"),
        SNAPSHOT("snapshot"),
        PREVIEW("preview");

        public String value;

        PromotionSourceType(String value) {
            this.value = value;
        }
    }

    /**
     * While promotionId still holds the constructors' initial value, it is read from promotion_id.
     * If that key is missing, the error is logged, the initial value is returned and the read is
     * tried again on the next call. data must be non-null.
     */
    public long getPromotionId() {
        try {
            if (promotionId == -532) {
                promotionId = data.getLong("promotion_id");
            }
        } catch (JSONException ex) {
            Logger.log("getId() error: " + ex.getMessage(), new Object[0]);
        }
        return promotionId;
    }

    /**
     * viewClass stays null when cls is missing, and the read is tried again on the next call.
     */
    public String getViewClass() {
        try {
            if(viewClass == null) {
                viewClass = data.getString("cls");
            }
        } catch (JSONException ex) {
            Logger.log("getViewType() error: " + ex.getMessage(), new Object[0]);
        }
        return viewClass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: presence byte, then the optional JSON string,
     * then source.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (data == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeString(data.toString());
        }
        dest.writeValue(source);
    }
}
