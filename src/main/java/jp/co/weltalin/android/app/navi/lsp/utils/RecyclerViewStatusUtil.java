/*
 * Declares an empty public class with no members.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

public class RecyclerViewStatusUtil {

}
