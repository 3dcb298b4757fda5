/*
 * Turns a latitude and longitude into a 12-character base-32 geohash and finds a hash in a
 * tab-separated asset file. encode splits each axis into 30 bits with encodeBits, interleaves them
 * as a binary string, parses that into a long and renders it with encodeBase32; the three-argument
 * encode cuts the result to a precision.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;

public final class GeoHashUtils {
    private static final char[] BASE32 = {'0', '1', '2', '3', '4', '5', '6', '7'
            , '8', '9', 'b', 'c', 'd', 'e', 'f', 'g'
            , 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r'
            , 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
    /**
     * Reverse map from each alphabet character to its index, filled once by the static block.
     */
    private static final Map<Character, Integer> CHAR_INDEX = new HashMap<>();

    static {
        for (int i = 0, j = BASE32.length; i < j; i++) {
            CHAR_INDEX.put(BASE32[i], i);
        }
    }

    /**
     * Negates non-negative input and takes digits from the negative value, so Long.MIN_VALUE,
     * which has no positive long counterpart, also works; digits fill a 65-character buffer from
     * the right.
     */
    private static String encodeBase32(long longValue){
        char[] buf = new char[65];
        int charPos = 64;
        boolean negative = (longValue < 0);
        if (!negative){
            longValue = -longValue;
        }
        while (longValue <= -32) {
            buf[charPos--] = BASE32[(int) (-(longValue % 32))];
            longValue /= 32;
        }
        buf[charPos] = BASE32[(int) (-longValue)];

        if (negative) {
            buf[--charPos] = '-';
        }
        return new String(buf, charPos, (65 - charPos));

    }

    /**
     * Interleaves 30 longitude bits and 30 latitude bits, longitude first, into 60 bits, which is
     * at most 12 characters. For (0, 0) the first five bits are 11000, which is 24, giving 's', so
     * the result is "s00000000000". Leading zero groups are kept as '0', so the result is 12 characters.
     */
    public static String encode(double latitude, double longitude){
        BitSet latitudeBitSet = encodeBits(latitude, -90D, 90D);
        BitSet longitudeBitSet = encodeBits(longitude, -180D, 180D);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            builder.append((longitudeBitSet.get(i)) ? '1' : '0');
            builder.append((latitudeBitSet.get(i)) ? '1' : '0');
        }
        // The 60-digit binary string parses to a non-negative value, so encodeBase32 never adds a
        // '-' here.
        return String.format("%12s", encodeBase32(Long.parseLong(builder.toString(), 2))).replace(' ', '0');
    }

    public static String encode(double lat,double lng, int precision) {
        // Negative precision gives "" and 0 also gives "" through substring; anything above 12
        // returns the full hash, and 5 for (0, 0) gives "s0000".
        if (precision < 0) {
            return "";
        }
        String encodeStr = encode(lat, lng);

        if (encodeStr.length() > precision) {
            encodeStr = encodeStr.substring(0, precision);
        }

        return encodeStr;
    }


    public static String[] lookupEntries(String geoHashString) {
        String tgtline;
        String[] data = null;

        try {
            AssetManager as = MainApplication.getInstance().getApplicationContext().getResources().getAssets();
            InputStream is = as.open("geohash5_pref.tsv", AssetManager.ACCESS_BUFFER);

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            // Stops at the first line whose first tab field equals the hash and returns its second
            // field split on commas; no match, or an exception before a match, such as a matching
            // line without a tab, leaves null.
            while ((tgtline = reader.readLine()) != null) {
                String[] tmpArr = tgtline.split("\t");
                if (tmpArr[0].equals(geoHashString)) {
                    data = tmpArr[1].split(",");
                    break;
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Each step halves the range and sets the bit when the value is in the upper half; the
     * midpoint counts as upper, so latitude 0 gives 1 and then 0 (0 < 45).
     */
    private static BitSet encodeBits(double value, double min, double max) {
        BitSet bits = new BitSet(30);
        for (int i = 0; i < 30; i++) {
            double middle = (min + max) / 2;
            if (value >= middle) {
                bits.set(i);
                min = middle;
            } else {
                max = middle;
            }
        }
        return bits;
    }
}
