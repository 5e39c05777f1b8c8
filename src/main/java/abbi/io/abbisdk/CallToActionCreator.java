/*
 * Rebuilds CallToAction objects from a Parcel for Android's Parcelable machinery; the untyped
 * Creator methods forward to typed helpers that call the Parcel constructor or allocate an array
 * of the requested size.
 */
package abbi.io.abbisdk;

import android.os.Parcel;
import android.os.Parcelable;

final class CallToActionCreator implements Parcelable.Creator {
    public CallToAction createPojo(Parcel source) {
        return new CallToAction(source);
    }

    public CallToAction[] createPojoArray(int size) {
        return new CallToAction[size];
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
