/*
 * Static string helpers for UTF-8 URL and query encoding, digit search and number checks,
 * full-width letters and spaces, list joining, empty-collection checks and HTML unescaping. Two
 * helpers fit text to a pixel width by measuring it with a Paint at a given font size: one cuts
 * the text and adds an ellipsis, the other splits it in two. No method keeps state; the only
 * shared value is the truncation mark constant used by getEllipsisString.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util;

import android.graphics.Paint;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.core.text.HtmlCompat;

/**
 * [N]文字列に関するユーティリティ・メソッドを提供するクラス。
 */
public class TextUtil {
    /**
     * [S:E]#static# [N]文字列を指定された条件でURLエンコードする。
     *
     * <p>UTF-8で動作する。
     *
     * <p>サポートしていないエンコーディング（UTF-8）を指定した場合、{@link RuntimeException}が発生する。
     *
     * @param source URLエンコードする元の文字列
     * @return エンコード後の文字列
     */
    public static String urlEncode(String source) {
        try {
            // Uses form encoding, so a space becomes "+" and reserved characters become percent
            // escapes; for example "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(source, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so the checked exception is wrapped as an
            // unchecked one instead of being declared.
            throw new RuntimeException("Encoding not supported.", e);
        }
    }
    /**
     * [S:E]#static# [N]文字列の数字の先頭インデックスを返す。
     *
     * @param text 対象の文字列
     * @return 数字が存在する場合は、数字の先頭インデックス。数字がない場合は、-1
     */
    public static int indexOfNumber ( String text ) {
        // The pattern is compiled on every call.
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(text);
        String number = "";

        // find stops at the first run of digits. Any earlier copy of that run would itself have
        // matched first, so indexOf returns where the match starts; for example "ab12c3" gives 2.
        if(m.find()){
            number = m.group();
            if ( TextUtils.isEmpty( number ) ){
                return -1;
            } else {
                return text.indexOf( number );
            }
        }
        return -1;
    }

    /**
     * [S:E]#static# [N]文字列の全角文字を半角文字に置き換えて返す。
     *
     * <p>英字「a〜z」「A〜Z」のみが対象。
     * @param source 全角文字を含む文字列
     * @return 全角文字を半角文字に置き換えた文字列
     */
    public static String changeAlphabetsToHalfWidth(String source) {
        StringBuilder s = new StringBuilder(source );
        for(int i = 0 ; i < s.length() ;i++){
            char str = s.charAt(i);
            // Only full-width Latin letters U+FF21–FF3A and U+FF41–FF5A are changed. Subtracting
            // 0xFEE0 maps them to ASCII, so U+FF21 becomes 0x41 'A'. Full-width digits and symbols
            // stay as they are.
            if( str >= '\uff21' && str <= '\uff3a' || str >= '\uff41' && str <= '\uff5a'){
                s.setCharAt( i , (char)(s.charAt(i) - '\ufee0') );
            }
        }

        return s.toString();
    }

        /**
     * [S:E]#static# [N]指定された文字列の前後の半角スペース以下の文字と全角スペースを取り除く。<br>
     * String.trim() と同様の実装
     * @param source 文字列
     * @return 取り除いた文字列
     */

    public static String trim(String source) {
        int len = source.length();
        char[] val = source.toCharArray();
        int st = 0;
        while ((st < len) && (val[st] <= 0x20 || val[st] == 0x3000)) {
            st++;
        }
        // The st < len guard stops both loops once everything is blank, so an all-blank string
        // gives "".
        while ((st < len) && (val[len - 1] <= 0x20 || val[len - 1] == 0x3000)) {
            len--;
        }
        // The same instance is returned when nothing was removed.
        return ((st > 0) || (len < source.length())) ? source.substring(st, len) : source;
    }

    /**
     * [S:E]#static#[N]文字列が数値かどうかを調べる。
     *
     * @param text 判定対象の文字列
     * @return 数値であれば、true
     */
    public static boolean isNumber(final String text) {
        // Because of the * quantifier the empty string also returns true. Only ASCII digits count,
        // so "-1" and "1.5" return false.
        final Pattern p = Pattern.compile("^[0-9]*$");
        final Matcher m = p.matcher(text);
        return m.find();
    }

    /**
     * [S:E]#static#[N]文字列が URL かを判定する.
     *
     * @param urlStr 判定対象の文字列
     * @return URL であれば、true
     */
    public static boolean isValidURL(final String urlStr) {
        try {
            // Only the URL constructor's parse decides the result, so a host name without a scheme
            // is rejected.
            new URL(urlStr);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * [S:E]#static#[N]パラメータMapからクエリー文字を生成する.
     *
     * @param params パラメータ
     * @return クエリー文字
     */
    public static String encodeParameters(final Map<String, String> params) {
        final StringBuilder buf = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each pair ends with '&', so {a=1, b=2} gives "a=1&b=2&", in the map's iteration
                // order. An empty map gives "".
                buf.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
            return buf.toString();
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported.", e);
        }
    }

    /**
     * [S:E]#static#[N]{@link List}の各項目を指定した区切り文字で連結し、1つの文字列に変換する。
     *
     * @param items 連結する項目
     * @param delim 区切り文字
     * @return 連結された文字列
     */
    public static String join(final List<String> items, final String delim) {
        // A null list gives null, while an empty list gives "".
        if (items == null) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            // The delimiter goes before every item except the first, so ["a","b","c"] with ","
            // gives "a,b,c".
            if (i > 0) {
                sb.append(delim);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    /**
     * [S:E]#static#[N]文字列を数値として解釈し、int型にして戻す。
     *
     * <p>例外が発生した場合、-1を戻す。
     * @param str 文字列
     * @return 解釈結果。不明の場合は-1。
     */
    public static int parseInt(final String str) {
        try {
            // A null or non-numeric string also ends in NumberFormatException, so the result -1
            // cannot be told apart from the input "-1".
            return Integer.parseInt(str);
        } catch (final NumberFormatException e) {
            return -1;
        }
    }

    /**
    * [S:E]#static#[N]文字列を指定された幅に収まるように短縮する。<br>
    * 文字列の大きさが指定された幅より大きい場合に、末尾に省略記号を付けた短縮文字列を返す。<br>
    * @param string 短縮する文字列
    * @param px 表示可能な幅
    * @param fontSize フォントサイズ
    * @return 元の文字列、短縮文字列または''
    */
    public static String getEllipsisString ( String string, float px, float fontSize ) {
        // 大きさチェック：文字列の大きさが指定幅以下ならば、その文字列でOK
        Paint paint = new Paint();
        // Subpixel text makes measureText and breakText report fractional widths, so the fit is
        // decided on exact widths.
        paint.setTextSize ( fontSize );
        paint.setSubpixelText( true ); 
        float stringWidth = paint.measureText( string );
        if ( stringWidth <= px ) {
            return string;
        }

        // 短縮処理:幅に収まる文字数から1文字（収まらなければ2文字）削り、省略記号を付ける
        int chars = paint.breakText( string, true, px, (float[])null );
        // chars is the number of leading characters that fit within px, found by breakText
        // measuring forward.
        String returnString;

        // If not even one character fits, the result is empty.
        if ( chars == 0 ) {
            returnString = "";
        } else if ( chars == 1 ) {
            // With room for a single character, the ellipsis alone replaces it if the ellipsis
            // itself fits.
            if ( paint.measureText( TextUtil.TRUNCATION_MARK ) > px ) {
                returnString = "";
            } else {
                returnString = TextUtil.TRUNCATION_MARK;
            }
        } else {
            // One character is dropped to make room for the ellipsis. For example, if 10
            // characters fit, 9 are kept; if those 9 plus the ellipsis still exceed px, 8 are
            // kept.
            returnString = string.substring( 0, chars - 1 );
            if ( paint.measureText( returnString ) + paint.measureText( TextUtil.TRUNCATION_MARK ) > px ) {
                // Here dropping two characters would leave nothing, so the ellipsis alone is
                // returned.
                if ( chars == 2 ) {
                    return TextUtil.TRUNCATION_MARK;
                }
                returnString = string.substring( 0, chars - 2 );
            }
            returnString += TextUtil.TRUNCATION_MARK;
        }
        
        return returnString;
     }

    /**
     * [S:E]#static#[N]文字列が指定幅に収まる場合は1行で、収まらない場合は2つに分割する。<br>
     */

    public static String[] getSplitText (String text,  int max, float fontSize) {
      Paint p = new Paint();
      p.setTextSize( fontSize );
      p.setSubpixelText( true );
      // The width is measured with the same Paint settings that getEllipsisString uses.
      float width = p.measureText( text );

      if ( width <= max ) {
          return new String[]{text};
      }
      // num is how many leading characters fit in max. The first part is that prefix and the
      // second is the rest, which can itself be wider than max.
      int num = p.breakText(text, true, max, (float[])null );
    
          return new String[]{
            text.substring( 0, num ),
            text.substring( num )
        };
    }

    /**
     * 対象がnull・空、または全要素がisEmpty ( "", null ) かを判定する
     */
    public static boolean isEmptySet (Set<String> stringSet) {
        if (stringSet == null || stringSet.isEmpty()) {
            return true;
        }
        // The first non-empty element ends the loop with false, so {"", null} gives true and {"",
        // "a"} gives false.
        for (String string: stringSet) {
            if (TextUtils.isEmpty(string)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * 対象がnull・空、または全要素がisEmpty ( "", null ) かを判定する
     */
    public static boolean isEmptyArray (ArrayList<String> stringArray) {
        if (stringArray == null || stringArray.isEmpty()) {
            return true;
        }
        // Applies the same rule as isEmptySet, walking the list in order.
        for (String string: stringArray) {
            if (TextUtils.isEmpty(string)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * HTMLの特殊文字のエスケープを解除する。
     *
     * @param text 対象の文字列
     * @return エスケープを解除した文字列。空の場合はそのまま
     */
    public static String unescapeHtmlSpecialChars(String text) {
        // A null or empty string is returned as given. Otherwise each pass decodes one level of
        // entities and drops tags, so "&amp;lt;" becomes "&lt;" and then "<".
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        // HTMLとして2回解釈する
        return HtmlCompat.fromHtml(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString();
    }

    /**
     * A single ellipsis character, appended by getEllipsisString.
     */
    private static final String TRUNCATION_MARK = "\u2026";
}
