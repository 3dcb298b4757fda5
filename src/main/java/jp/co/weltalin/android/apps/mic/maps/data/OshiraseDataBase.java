package jp.co.weltalin.android.apps.mic.maps.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.weltalin.android.apps.mic.maps.AppLog;

/**
 * お知らせAPIより取得するデータ.
 *
 */
public class OshiraseDataBase extends OshiraseData {

    public static final String TAG = "OshiraseDataBase";

    // シリアライズ用ID
    private static final long serialVersionUID = 1L;

    // 解析用のフィールド名定義
    public static final String FLD_ID = "id";                   /**< string フィールド名 */
    public static final String FLD_NOTICE_ID = "notice:notice_id";              /**< string フィールド名 */
    public static final String FLD_CATEGORY = "category";       /**< object フィールド名 */
    public static final String FLD_TRANSITION = "notice:transition";            /**< string フィールド名 */
    public static final String FLD_TITLE = "title";             /**< string フィールド名 */
    public static final String FLD_CONTENT = "content";         /**< string フィールド名 */
    public static final String FLD_UPDATED = "updated";         /**< string フィールド名 */
    public static final String FLD_EXPIRE_DATE = "notice:expire_date";          /**< string フィールド名 */

    // 日付形式
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ssXXX"; /**< 日付文字列のフォーマット */

    
    //----------------------------------------------------------
    // フィールド変数 (APIレスポンスのフォーマットにあわせる)
    //----------------------------------------------------------
    /** お知らせID */
    private String id;
    
    /** 掲載期限[string: date YYYY-MM-DDTHH:MI:SS+09:00] */
    private String expireDateString;
    
    /** お知らせカテゴリ(ステータス) */
    private NoticeCategory category;
    
    /**
     * 既読(once)か継続(always)かの表示指定。[string: 'once'|'always] 
     */
    private String transition;
    
    /** お知らせタイトル */
    private String title;
    
    /** お知らせ本文 */
    private String content;
    
    /** 更新日 */
    private String updateDateString;
    
    
    //----------------------------------------------------------
    // メソッド
    //----------------------------------------------------------
    @Override
    public String toString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuilder sb = new StringBuilder();
        sb.append("id: "+getId());
        sb.append(" noticeId: "+getNoticeId());
        sb.append(" expDateStr: "+expireDateString);
        Date date = getExpireDate();
        if (date != null) {
            sb.append(" expireDate: "+sdf.format(date));
        } else {
            sb.append(" expireDate: null");
        }
        if (category != null) {
            sb.append(" category: {"+category.toString()+"}");
        } else {
            sb.append(" category: null");
        }
        sb.append("");
        sb.append(" transition: "+transition);
        sb.append(" title: "+title);
        sb.append(" content: "+content);
        sb.append(" updDateStr: "+updateDateString);
        date = getUpdateDate();
        if (date != null) {
            sb.append(" updateDate: "+sdf.format(date));
        } else {
            sb.append(" updateDate: null");
        }
        return sb.toString();
    }
    
    
    //----------------------------------------------------------
    // getter&setter
    //----------------------------------------------------------
    /** @return お知らせID */
    public String getId() {
        return id;
    }

    /** @param id お知らせID */
    public void setId(String id) {
        this.id = id;
    }

    /** @return 掲載期限[string: date YYYY-MM-DDTHH:MI:SS+09:00] */
    public String getExpireDateString() {
        return expireDateString;
    }

    /** @param expireDateString 掲載期限(文字列[string: date YYYY-MM-DDTHH:MI:SS+09:00]) */
    public void setExpireDateString(String expireDateString) {
        this.expireDateString = expireDateString;
        // Setting the string also replaces the parsed Date. An empty, "null" or unparseable string
        // leaves the Date null.
        setExpireDate(strToDate(this.expireDateString));
    }

    /** @return お知らせカテゴリ */
    public NoticeCategory getCategory() {
        return category;
    }

    /** @param category お知らせカテゴリ */
    public void setCategory(NoticeCategory category) {
        this.category = category;
    }

    /** @return 既読(once)か継続(always)かの表示指定。[string: 'once'|'always] */
    public String getTransition() {
        return transition;
    }

    /**
     * 既読(once)か継続(always)かの表示指定。
     * @param transition 既読(once)か継続(always)かの表示指定。
     */
    public void setTransition(String transition) {
        this.transition = transition;
    }

    /** @return お知らせタイトル */
    public String getTitle() {
        return title;
    }

    /** @param title タイトル */
    public void setTitle(String title) {
        this.title = title;
    }

    /** @return お知らせ本文 */
    public String getContent() {
        return content;
    }

    /** @param content 本文 */
    public void setContent(String content) {
        this.content = content;
    }

    /** @return 更新日（文字列） */
    public String getUpdateDateString() {
        return updateDateString;
    }

    /** @param updateDateString 更新日(文字列) */
    public void setUpdateDateString(String updateDateString) {
        this.updateDateString = updateDateString;
        // As with the expire date, the parsed Date follows the string and is null when parsing
        // fails.
        setUpdateDate(strToDate(this.updateDateString));
    }


    //============================================================
    // ユティリティ
    //============================================================
    /**
     * 文字列をDate型に変換する。
     * @param data 変換対象データ
     * @return 変換結果Dateデータ
     */
    protected Date strToDate(String data) {
        // Null, empty and "null" (in any case) are all treated as missing, with no parse
        // attempted. Every "T" is replaced by a space before parsing.
        Date date = null;
        // パースエラーのときはnullのままとする。

        if ((data == null) || ("".equals(data)) || ("null".equalsIgnoreCase(data))) {
            // スキップ
        } else {
            // T を 半角スペースに置換 
            String wk = data.replace("T", " ");

            // SimpleDateFormatで整形
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);

            // 日付文字列を日付オブジェクトに変換
            try {
                // The offset in the string (+09:00 or Z) is parsed as a zone offset, so the time
                // does not depend on the device's default time zone. Trailing text after the
                // pattern is ignored.
                date = sdf.parse(wk);
            } catch (ParseException e) {
                // A failed parse is logged as a warning and yields null. No exception reaches the
                // caller.
                AppLog.warn(TAG, e.getMessage() + " " + e.getClass().getName());
            }
        }

        return date;
    }

    /**
     * お知らせJSONデータ解析.
     * 
     * @param item お知らせJSONオブジェクト
     * @return 管理するお知らせデータ
     */
    public static OshiraseDataBase parse(JSONObject item) {
        // オブジェクト
        OshiraseDataBase data = new OshiraseDataBase();

        // Missing keys become empty strings. A JSON null arrives as the text "null", which
        // strToDate treats as missing.
        data.setTitle(item.optString(FLD_TITLE, ""));   // タイトル
        data.setId(item.optString(FLD_ID, ""));                 // ID
        // The update date is parsed at once. getVisibilityList skips items without it.
        data.setUpdateDateString(item.optString(FLD_UPDATED, ""));   // 更新日（必須)

        // お知らせネットワークID
        data.setNoticeId(item.optString(FLD_NOTICE_ID, ""));     // ネットワークID

        // 有効期限
        data.setExpireDateString(item.optString(FLD_EXPIRE_DATE, ""));
        NoticeCategory category = null;
        // A missing or non-object category is logged and replaced by an empty NoticeCategory, and
        // the rest of the parse still runs.
        try {
            //==========
            // カテゴリ
            //==========
            JSONObject obj = item.getJSONObject(FLD_CATEGORY);
            category = NoticeCategory.fromJson(obj);
        } catch (JSONException e) {
            AppLog.error(TAG, e.getMessage());
            // 取得できなければ空のカテゴリ
            category = new NoticeCategory();
        }

        data.setCategory(category);

        // 本文
        data.setContent(item.optString(FLD_CONTENT, ""));

        // トランジション
        data.setTransition(item.optString(FLD_TRANSITION, ""));

        return data;
    }
}
