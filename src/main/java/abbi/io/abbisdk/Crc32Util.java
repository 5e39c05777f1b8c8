/*
 * Computes the CRC-32 checksum of a string's bytes and returns it as a decimal string, or an empty
 * string when hashing throws.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.zip.CRC32;

public class Crc32Util {

    public static String crc32Hash(String input) {
        String result = "";
        try {
            // Encodes with the platform default charset; a null input throws here, so the method
            // returns an empty string.
            byte[] bytes = input.getBytes();
            CRC32 checksum = new CRC32();
            checksum.update(bytes);
            // getValue() is the unsigned 32-bit checksum held in a long, so the text ranges from 0
            // to 4294967295.
            result = String.valueOf(checksum.getValue());
            return result;
        } catch (Exception e) {
            SdkLog.log("Failed to Encrypt CRC32" + e.getLocalizedMessage(),
                    Crc32Util.class.getName(), Log.ERROR);
        }
        return result;
    }
}
