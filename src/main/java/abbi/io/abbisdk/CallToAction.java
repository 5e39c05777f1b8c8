/*
 * Holds a call-to-action record: an id fixed at construction, an action string and the id of the
 * promotion it belongs to. It can be built from values, from a JSON node or from a Parcel.
 * writeToParcel writes the three fields in the same order that the Parcel constructor reads them
 * back, and CREATOR passes reconstruction to CallToActionCreator.
 */
package abbi.io.abbisdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CallToAction implements Parcelable {
    private final long ctaId;
    private String action;
    private long promotionId;

    public static final Creator CREATOR = new CallToActionCreator();

    public CallToAction(long ctaId, String action, long promotionId) {
        this.ctaId = ctaId;
        this.action = action;
        this.promotionId = promotionId;
    }

    /**
     * Reads must mirror writeToParcel as long, string, long; reordering either side scrambles the
     * restored values.
     */
    protected CallToAction(Parcel in) {
        ctaId = in.readLong();
        action = in.readString();
        promotionId = in.readLong();
    }

    /**
     * Missing keys fall back to -1 for the id and CLOSE for the action, so an empty object gives
     * ctaId -1 and action CLOSE.
     */
    public CallToAction(JSONObject cta, long promotionId) {
        ctaId = cta.optLong("cta_id", -1);
        action = cta.optString("cta", "CLOSE");
        this.promotionId = promotionId;
    }

    public long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getCtaId() {
        return ctaId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CTAPojo{" +
                "mId=" + ctaId +
                ", mAction='" + action + '\'' +
                ", mPromotionId=" + promotionId +
                '}';
    }

    public String getAction() {
        return action;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ctaId);
        dest.writeString(action);
        dest.writeLong(promotionId);
    }
}
