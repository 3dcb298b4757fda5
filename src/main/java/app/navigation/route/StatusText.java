/*
 * Formats a route status code as a readable name with the code in parentheses.
 */
package app.navigation.route;

public class StatusText {
    public static String describeStatus(int status) {
        if (status == -1) return "STATUS_INIT(" + status + ")";
        if (status == 0) return "STATUS_NORMAL(" + status + ")";
        if (status == 1) return "STATUS_IGNORE(" + status + ")";
        if (status == 2) return "STATUS_FAR_OFF(" + status + ")";
        if (status == 3) return "STATUS_LATE_FOR(" + status + ")";
        if (status == 4) return "STATUS_IMPOSSIBLE(" + status + ")";
        if (status == 5) return "STATUS_EXTRABAD_ACCURACY(" + status + ")";
        if (status == 6) return "STATUS_GOAL(" + status + ")";
        if (status == 8) return "STATUS_AWAY_FROM_ROUTE(" + status + ")";
        // A code with no name, such as 7, comes back as the bare number "7", with no parentheses.
        return "" + status;
    }
}
