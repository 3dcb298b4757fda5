/*
 * Keeps notices in a linked list and adds a time-window filter. getVisibilityList walks the
 * notices in list order and copies those whose update-to-expire span contains a given time, up to
 * an optional count. toString joins the text of each non-null notice. createSample fills a list
 * with identical placeholder notices built from string resources.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import jp.co.weltalin.android.apps.mic.maps.R;

/**
 * お知らせデータ配列。
 * 期間を考慮するメソッドを追加。
 *
 */
public class OshiraseDataArrayList extends LinkedList<OshiraseDataBase> {
    
    public static final String TAG = "OshiraseDataArrayList";

    // シリアライズ用ID
    private static final long serialVersionUID = 1L;

    //----------------------------------------------------------
    // コンストラクタ
    //----------------------------------------------------------
    /**
     * コンストラクタ。
     */
    public OshiraseDataArrayList() {
        super();
    }
    
    /**
     * コンストラクタ。
     */
    public OshiraseDataArrayList(Collection collection) {
        // Copies the given collection's elements in its iteration order; later changes to that
        // collection do not reach this list.
        super(collection);
    }
    
    
    //----------------------------------------------------------
    // ListにPublishDate/ExpireDate機能をつけるラッパー
    //----------------------------------------------------------
    /**
     * 現在時刻から表示中かどうか判別し、表示リストを返す。
     * @return 表示するお知らせ配列
     */
    public synchronized OshiraseDataArrayList getVisibilityList(long now, int queueLength) {
        // Holds this list's lock while iterating, as toString does, so the two do not run at the
        // same time on one instance.
        long expire, publish;
        
        // 戻り値
        OshiraseDataArrayList list = new OshiraseDataArrayList();
        
        for (OshiraseDataBase info: this) {
            // 更新日・期限日のどちらかが無いお知らせは表示しない

            // 表示判別
            Date updateDate = info.getUpdateDate();
            Date expireDate = info.getExpireDate();
            // Items missing an update or expire date are skipped.
            if (updateDate == null || expireDate == null) continue;
            publish = updateDate.getTime();
            expire = expireDate.getTime();
            
            
            // Both ends are inclusive: with publish 1000 and expire 2000, a now of 1000 or 2000 is
            // shown and 2001 is not. Times are epoch milliseconds from Date.getTime, so now must
            // use the same unit.
            if ((now >= publish) && (now <= expire)) {
                // 表示対象
                list.add(info);
                
                // キュー長をチェックして、終わらせる
                int len = list.size();
                // A queueLength of zero or below means no limit; with 3, the loop stops right
                // after the third shown notice, so later notices are not checked.
                if ((queueLength > 0) && (len >= queueLength)) {
                    break;
                }
            }
        }

        return list;
    }
    
    
    //----------------------------------------------------------
    // ToString
    //----------------------------------------------------------
    /**
     * 格納値をString化して返す。
     */
    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();

        for (OshiraseDataBase data: this) {
            if (data == null) continue;

            // The last entry also ends with a line break, and an empty or all-null list gives an
            // empty string.
            sb.append(data.toString());
            // The separator is a line break.
            sb.append("\n");
        }
        
        return sb.toString();
    }
    
    
    /**
     * デバッグ用（処理なし）。
     * @param msg タグ。
     */
    public void dump(String msg) {
    }
            
            

    //----------------------------------------------------------
    // サンプルデータ生成
    //----------------------------------------------------------
    /**
     * 開発確認用に任意の件数を生成
     * @param context Context
     * @param num 生成数
     * @return サンプル配列
     */
    public static OshiraseDataArrayList createSample(Context context, final int num) {
        // dateフォーマッタ
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

        // 現在日時
        Date data = new Date();

        // 戻りデータ
        OshiraseDataArrayList list = new OshiraseDataArrayList();

        // サンプルデータを生成
        for (int i=0; i<num; i++) {
            // サンプル
            OshiraseDataBase od = new OshiraseDataBase() {
            };

            // Every sample gets the same resource title and body, and today's date written in the
            // pattern above as its update-date string; a num of zero or below gives an empty list.
            od.setTitle(context.getString(R.string.oshirase_sample_title)); 
            od.setContent(context.getString(R.string.oshirase_sample_content));
            od.setUpdateDateString(sdf.format(data));
            list.add(od);
        }

        return list;
    }
    
}
