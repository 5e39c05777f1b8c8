/*
 * Parcelable creator for PromotionViewPojo. createPojo catches the JSON parsing failure of the
 * Parcel constructor, logs it and returns null instead of an object, so code reading a parceled
 * PromotionViewPojo must handle null.
 */
package abbi.io.abbisdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

final class PromotionViewPojoCreator implements Parcelable.Creator {
    public PromotionViewPojo createPojo(Parcel source) {
        try {
            return new PromotionViewPojo(source);
        } catch (JSONException ex) {
            Logger.log("PromotionViewPojo() error: " + ex.getMessage(), new Object[0]);
        }
        return null;
    }

    public PromotionViewPojo[] createPojoArray(int size) {
        return new PromotionViewPojo[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createPojo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createPojoArray(size);
    }
}
