/*
 * Turns a route type code into a Japanese label followed by the code, and tests groups of bits in
 * that code.
 */
package app.navigation.route;

public class RouteTypeText {
    /**
     * Only exact values match, so a combined code such as 3 (1 | 2) gets no label and comes back
     * as "(3)".
     */
    public static String describeType(int type) {
        if (type == 1) return "JR新幹線(" + type + ")";
        if (type == 2) return "JR特急(" + type + ")";
        if (type == 4) return "JR在来線(" + type + ")";
        if (type == 8) return "私鉄特急(" + type + ")";
        if (type == 16) return "私鉄(" + type + ")";
        if (type == 32) return "高速バス(" + type + ")";

        if (type == 64) return "連絡バス(" + type + ")";
        if (type == 128) return "路線バス(" + type + ")";
        if (type == 256) return "フェリー(" + type + ")";
        if (type == 512) return "徒歩(" + type + ")";
        if (type == 1024) return "空路(" + type + ")";
        if (type == 2048) return "自動車（有料道路）(" + type + ")";
        if (type == 4096) return "自動車（一般道）(" + type + ")";
        return "(" + type + ")";
    }


    public static boolean hasFlag0x200(int type) {
        return (type & 512) != 0;
    }

    /**
     * The mask is 2048 | 4096 = 6144, the two codes that describeType labels as automobile travel.
     */
    public static boolean isTollFlagSet(int type) {
         return (type & ((1 << 11) | (1 << 12))) != 0;
    }

    public static boolean hasAnyMask(int type) {
         // The mask is 31, which covers codes 1 through 16.
         return (type & (1 | 2 | 4 | 8 | 16)) != 0;
    }
}
