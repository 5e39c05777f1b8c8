/*
 * Builds a one-line label from the first Address in the list. It joins the admin area, sub-admin
 * area, locality and thoroughfare in that order with single spaces, and skips any part that is
 * null or empty.
 */
package co.alnoto.util;

import android.location.Address;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

public class AddressFormatter {
    public static String formatAddress(List<Address> addresses) throws IOException {
        String address = "";

        // A null or empty list returns the empty string.
        if (addresses != null && addresses.size() > 0) {
            Address firstAddress = addresses.get(0);

            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(firstAddress.getAdminArea()))
                sb.append(firstAddress.getAdminArea()).append(" ");

            if (!TextUtils.isEmpty(firstAddress.getSubAdminArea()))
                sb.append(firstAddress.getSubAdminArea()).append(" ");

            if (!TextUtils.isEmpty(firstAddress.getLocality()))
                sb.append(firstAddress.getLocality()).append(" ");

            if (!TextUtils.isEmpty(firstAddress.getThoroughfare()))
                sb.append(firstAddress.getThoroughfare()).append(" ");

            // Each kept part is followed by a space, which trim removes at the end; only admin
            // area "A" and thoroughfare "T" give "A T".
            address = sb.toString().trim();
        }

        return address;
    }
}
