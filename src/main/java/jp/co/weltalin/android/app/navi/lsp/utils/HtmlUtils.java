/*
 * Converts an HTML string into styled Spanned text in legacy mode, returning null for null input.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    public static Spanned toSpanned(String source){
        Spanned markup = null;

        if(source != null){
            markup = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }

        return markup;
    }
}
