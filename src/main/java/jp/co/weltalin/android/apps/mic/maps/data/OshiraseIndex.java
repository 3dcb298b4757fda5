/*
 * Records a notice's bookkeeping state: its id, its inherited notice id and dates, a creation
 * time, a read time, and shown and read flags. createIndex copies the identifying fields and dates
 * from a parsed notice and resets the state, while createDummy builds an entry from the given
 * values for comparison only. setRead stamps the current time on every call, so the order of calls
 * to setRead and setReadDateTimeMillis decides which read time is kept. isInTime reports whether
 * the current clock falls inside the update-to-expire window.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.util.Date;

import jp.co.weltalin.android.apps.mic.maps.AppLog;

/**
 * お知らせのインデックスデータ.
 */
public class OshiraseIndex extends OshiraseData {

    public static final String TAG = "OshiraseIndex";

    // シリアライズ用ID
    private static final long serialVersionUID = 1L;


    //----------------------------------------------------------
    // フィールド
    //----------------------------------------------------------
    /** お知らせID */
    private String id;

    /**  作成日(UNIX時間) */
    private long createDateTimeMillis;
    
    /** 既読日(UNIX時間) */
    private long readDateTimeMillis;
    
    /** 表示済みフラグ */
    private boolean isShowed;
    
    /** 既読済みフラグ */
    private boolean isRead;
    
    
    //----------------------------------------------------------
    // コンストラクタ
    //----------------------------------------------------------
    /**
     * コンストラクタ。
     */
    public OshiraseIndex() {
        // 現在日時をとっておく
        createDateTimeMillis = System.currentTimeMillis();

        // ID
        id = "";
        
        // フラグ
        isRead = false;
        isShowed =  false;
        
        // 既読
        readDateTimeMillis = 0;
    }

    /** @param isShowed 表示済みフラグ */
    public void setIsShowed(boolean isShowed) {
        // Sets the same flag as setShowed.
        this.isShowed = isShowed;
    }

    
    //----------------------------------------------------------
    // ファクトリ
    //----------------------------------------------------------
    /**
     * インデックスデータを生成
     * @param src お知らせデータ
     * @return 生成済みインデックスデータ
     */
    public static OshiraseIndex createIndex(OshiraseDataBase src) {
        // オブジェクト
        OshiraseIndex index;

        // A null notice gives a null index after an error is logged, so callers must check the
        // result.
        if (src == null) {
            AppLog.error(TAG, "お知らせデータがnull");
            index = null;
        } else {
            index = new OshiraseIndex();
            
            // 重要情報を転記
            index.setNoticeId(src.getNoticeId());
            index.setId(src.getId());

            // 等
            index.setShowed(false);
            index.setRead(false);
            // Must come after setRead, which stamps the current time even when given false; this
            // line puts the read time back to 0.
            index.setReadDateTimeMillis(0);
            
            // 日付
            index.setUpdateDate(src.getUpdateDate());
            index.setExpireDate(src.getExpireDate());
            // Replaces the creation time the constructor took with a fresh reading of the clock.
            index.setCreateDateTimeMillis(System.currentTimeMillis());

            AppLog.debug(TAG, index.toString());
        }
        return index;
    }

    /**
     * ダミーインデックスを生成。チェックを行うためだけのもの。
     * @param _nid お知らせネットワークID
     * @param _created 作成日
     * @param _updated 更新日
     * @param _exp 掲載期限
     * @return ダミーインデックスデータ
     */
    public static OshiraseIndex createDummy(String _nid, Date _created, Date _updated, Date _exp) {
        OshiraseIndex index;

        index = new OshiraseIndex();
        
        // 重要情報を転記
        index.setNoticeId(_nid);
        index.setId("");

        // 等
        index.setShowed(false);
        // setRead is not called here, so the read flag keeps the constructor's false and the read
        // time stays 0.
        index.setReadDateTimeMillis(0);
        
        // 日付
        index.setUpdateDate(_updated);
        index.setExpireDate(_exp);
        // _created must not be null, since getTime is called on it directly.
        index.setCreateDateTimeMillis(_created.getTime());

        AppLog.debug(TAG, index.toString());

        return index;
    }

    //----------------------------------------------------------
    // メソッド
    //----------------------------------------------------------
    @Override
    public String toString() {
        return super.toString();
    }


    //----------------------------------------------------------
    // getter/setter
    //----------------------------------------------------------
    /** @return お知らせID */
    public String getId() {
        return id;
    }

    /** @param id お知らせID */
    public void setId(String id) {
        this.id = id;
    }

    /** @return 作成日時(UNIX時間) */
    public long getCreateDateTimeMillis() {
        return createDateTimeMillis;
    }

    /** @param fromDateStr 作成日時 */
    public void setCreateDateTimeMillis(long fromDateStr) {
        this.createDateTimeMillis = fromDateStr;
    }

    /** @return 既読日 */
    public long getReadDateTimeMillis() {
        return readDateTimeMillis;
    }

    /** @param _dateStr 既読日 */
    public void setReadDateTimeMillis(long _dateStr) {
        readDateTimeMillis = _dateStr;
    }

    /** @return 表示済みフラグ */
    public boolean isShowed() {
        return isShowed;
    }

    /** @param isShowed 表示済みフラグ */
    public void setShowed(boolean isShowed) {
        this.isShowed = isShowed;
    }

    /** @return 既読フラグ */
    public boolean isRead() {
        return isRead;
    }

    /** @param isRead 既読フラグ */
    public void setRead(boolean isRead) {
        // Passing false also overwrites the read time with now, so clearing the flag does not
        // clear the time.
        this.isRead = isRead;
        // 既読時点での日付を適用する。
        setReadDateTimeMillis(System.currentTimeMillis());
    }

    
    //----------------------------------------------------------
    // ユティリティ
    //----------------------------------------------------------
    /**
     * 現在時刻が表示期間にあるかどうか判別（引数は使用しない）。
     * @param _date 日付(UNIX時間)
     * @return 表示期間内ならtrue;そうでなければfalse;
     */
    public boolean isInTime(long _date) {
        boolean result = false;

        Date publish = this.getUpdateDate();
        Date expire = this.getExpireDate();
        // If either date is missing the result stays false.
        if (publish == null || expire == null) {
            // nullはダメ
        } else {
            // 現在時刻が公開-終了区間に入っているか
            long p = System.currentTimeMillis();
            long e = expire.getTime();
            long pub = publish.getTime();
            // Both ends are inclusive and the test uses the clock at call time, not the argument;
            // e.g. update 1000, expire 2000 and a clock of 2000 gives true. This matches
            // getVisibilityList, which takes the time as a parameter instead.
            if ((p >= pub) && (p <= e)) {
                result = true;
            }
        }

        return result;
    }

}
