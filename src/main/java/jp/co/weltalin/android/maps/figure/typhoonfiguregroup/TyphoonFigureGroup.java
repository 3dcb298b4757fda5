/*
 * Downloads typhoon figure data over HTTP on a background thread and parses it with YDFParser into
 * per-category FigureObject lists. Only the objects of the selected category are shown on the map.
 * addFigureUrl starts run() on a new thread, and run() retries on 404, swaps in the new category
 * map under the instance lock, adds the parsed objects and posts a success or error callback
 * through a Handler. setVisibleForCategory, removeAll, remove and clean share
 * mCategoryFigureObjectList under that same lock. cancel() sets a volatile flag that run() checks
 * between steps, then waits for the thread to end.
 */
package jp.co.weltalin.android.maps.figure.typhoonfiguregroup;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.HttpConnectionManager;
import jp.co.weltalin.android.maps.figure.FigureGroup;
import jp.co.weltalin.android.maps.figure.FigureObject;
import jp.co.weltalin.android.maps.figure.MarkerBitmap;
import jp.co.weltalin.android.maps.figure.ydf.YDFParser;

/**
 * 台風専用のFigureGroupクラスです。このインスタンスをMapViewにadd()して使います。<br>
 * 情報の取得や解析も独自で行います。
 */
public class TyphoonFigureGroup extends FigureGroup implements Runnable {

    /** 3日カテゴリ を表す文字列 */
    public static final String TYPHOONFIGUREGP_3DAYS = "3days";

    /** 5日カテゴリ を表す文字列 */
    public static final String TYPHOONFIGUREGP_5DAYS = "5days";

    /**
     * Called on the thread whose Looper the Handler is bound to; while this is null, load results
     * are not reported to anyone.
     */
    TyphoonFigureGroupListener mTyphoonFigureGroupListener = null;

    /** リトライ回数 */
    private static final int HTTP_RETRY_COUNT = 3;

    /** ダウンロードに使うスレッド */
    private Thread mThread = null;

    /** ダウンロードをキャンセルするフラグ */
    private volatile boolean mCancel = false;

    /** ダウンロードするURL */
    private String mUrl = null;

    /**
     * Handed to the parser for each download; it is set by addFigureUrl before the thread starts,
     * so run() sees it.
     */
    private MarkerBitmap mMarkerBitmap = null;

    /** カテゴリ毎のFigureObjectリスト */
    private Map<String, ArrayList<FigureObject>> mCategoryFigureObjectList = null;

    /** 表示しているカテゴリ */
    private String mCategory = TYPHOONFIGUREGP_3DAYS;

    /** エラーの情報 */
    private int mError = 0;

    /** ハンドラ */
    private Handler handler = new Handler();

    /** HTTPステータスコード */
    private int mStatusCode = 0;

    /**
     * The handler field is created during construction, so it binds to the Looper of the
     * constructing thread, which must have one; listener callbacks run on that thread.
     */
    public TyphoonFigureGroup() {
    }

    /**
     * TyphoonFigureGroupListener
     */
    public void setTyphoonFigureGroupListener(TyphoonFigureGroupListener TyphoonFigureGroupListener) {
        mTyphoonFigureGroupListener = TyphoonFigureGroupListener;
    }

    /**
     * 表示カテゴリを設定します。
     * 
     * @param category
     *            カテゴリ<br>
     *            TyphoonFigureGroup.TYPHOONFIGUREGP_3DAYS<br>
     *            TyphoonFigureGroup.TYPHOONFIGUREGP_5DAYS<br>
     */
    public void setVisibleForCategory(String category) {
        // Locked so that run(), removeAll or clean cannot swap or clear the map while it is being
        // walked.
        synchronized (this) {
            mCategory = category;
            if (mCategoryFigureObjectList != null) {
                for (Map.Entry<String, ArrayList<FigureObject>> rec : mCategoryFigureObjectList.entrySet()) {
                    // For example, with keys "3days" and "5days" and category "5days", the 5-day
                    // objects become visible and the 3-day ones hidden; an unknown key hides
                    // everything.
                    boolean visible = rec.getKey().equals(category);
                    ArrayList<FigureObject> foarray = rec.getValue();
                    for (int i = 0; i < foarray.size(); i++) {
                        foarray.get(i).setVisible(visible);
                    }
                }
                // Redraw happens only when data exists; with no map yet, the category is just
                // stored, and run() applies it after parsing.
                mMapView.redraw();
            }
        }
    }

    /**
     * FigureObjectの追加依頼を行います。
     * 
     * @param url
     *            ダウンロードURL
     * @param markerBitmap
     *            MarkerBitmap
     * @return boolean
     */
    public boolean addFigureUrl(String url, MarkerBitmap markerBitmap) {
        boolean bret = false;
        // mThread is cleared only by cancel(), so after one download has started, further calls
        // return false until cancel() has run.
        if (mThread == null) {
            mMarkerBitmap = markerBitmap;
            mUrl = url;
            // Reset so that getHttpStatusCode and the error check reflect only this download.
            mStatusCode = 0;
            mError = 0;
            mThread = new Thread(this);
            mThread.start();
            bret = true;
        }
        return bret;
    }

    /**
     * 処理をキャンセルします。
     */
    public void cancel() {
        if (mThread != null) {
            // run() polls this flag between its network and parse steps; join blocks the caller
            // until run() returns, which may include an open request or a one-second retry sleep.
            mCancel = true;
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared only after the thread has ended, so the finally block in run() still sees
            // true and skips the listener callbacks.
            mCancel = false;
            mThread = null;
        }
    }

    /*
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        int errorRetry = 0;
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br = null;

        try {
            if (mCancel) {
                return;
            }
            // Three 404 responses in a row each sleep one second, leave errorRetry at 3 and lead
            // to mError being set below.
            for (errorRetry = 0; errorRetry < HTTP_RETRY_COUNT; errorRetry++) {
                connection = HttpConnectionManager.take(mUrl);
                connection.setRequestMethod("GET");
                connection.connect();
                mStatusCode = connection.getResponseCode();

                // Breaking here leaves errorRetry below the limit and mError at 0, so no error is
                // recorded; the finally block then returns on the flag without any callback.
                if (mCancel) {
                    HttpConnectionManager.disconnect(connection);
                    break;
                }

                // Only 404 is retried; any other status goes on to read the body, where
                // HttpURLConnection throws for error codes and the catch block records an error.
                if (mStatusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    // データが見つからず404が返された場合リトライ
                    HttpConnectionManager.disconnect(connection);
                    Thread.sleep(1000);
                } else {
                    // 404以外の場合ループを抜けて処理を続ける
                    is = connection.getInputStream();
                    br = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();

                    String line = null;
                    while ((line = br.readLine()) != null) {
                        // readLine strips the line breaks, so the parser receives the whole body
                        // as one joined line.
                        builder.append(line);
                    }
                    if (mCancel) {
                        if (is != null) {
                            is.close();
                        }

                        if (br != null) {
                            br.close();
                        }
                        HttpConnectionManager.disconnect(connection);
                        return;
                    }

                    YDFParser parser = new YDFParser();
                    parser.parseYDF(builder.toString(), mMarkerBitmap);

                    if (mCancel) {
                        if (is != null) {
                            is.close();
                        }

                        if (br != null) {
                            br.close();
                        }
                        HttpConnectionManager.disconnect(connection);
                        return;
                    }

                    Map<String, ArrayList<FigureObject>> category = parser.getCategoryFigureObjectList();
                    // removeAll takes the same reentrant lock; it detaches the previous download's
                    // figures and empties the old map before the new one is installed.
                    synchronized (this) {
                        removeAll();
                        mCategoryFigureObjectList = category;
                    }

                    // 最初から表示などの調整
                    setVisibleForCategory(mCategory);

                    for (FigureObject obj : parser.getFigureObjectList()) {
                        add(obj);
                    }

                    mMapView.redraw();

                    break;
                }
            }

            // リトライ回数を超えた場合はエラー
            if (HTTP_RETRY_COUNT == errorRetry) {
                mError = 1;
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
            // Any failure, including an interrupted sleep or a parse exception, ends the loop with
            // no further retries.
            mError = 1;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (br != null) {
                    br.close();
                }
                // Returning here skips both callbacks after a cancel, while the inner finally
                // still disconnects.
                if (mCancel) {
                    return;
                }

                // エラーの有無を判定
                if (mError != 0) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (mTyphoonFigureGroupListener != null) {
                                mTyphoonFigureGroupListener.onTyphoonFigureGroupErrorLoading(TyphoonFigureGroup.this);
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            if (mTyphoonFigureGroupListener != null) {
                                mTyphoonFigureGroupListener.onTyphoonFigureGroupDidFinishLoading(TyphoonFigureGroup.this);
                            }
                        }
                    });
                }
            } catch (IOException e) {
                DebugLog.printStackTrace(e);
            } finally {
                HttpConnectionManager.disconnect(connection);
            }
        }
    }

    @Override
    public void clean() {
        // Dropping the map before superclass cleanup makes later setVisibleForCategory, removeAll
        // or remove calls skip the category lists.
        synchronized (this) {
            if (mCategoryFigureObjectList != null) {
                mCategoryFigureObjectList.clear();
                mCategoryFigureObjectList = null;
            }
            super.clean();
        }
    }

    /**
     * すべてのFigureObjectを削除します。
     */
    public void removeAll() {
        synchronized (this) {
            if (mCategoryFigureObjectList != null) {
                for (Map.Entry<String, ArrayList<FigureObject>> rec : mCategoryFigureObjectList.entrySet()) {
                    ArrayList<FigureObject> foarray = rec.getValue();
                    for (int i = 0; i < foarray.size(); i++) {
                        // Calls super.remove directly, because this class's remove would also take
                        // objects out of the list being walked by index.
                        super.remove(foarray.get(i));
                    }
                    foarray.clear();
                }
                // The map is left non-null but empty, unlike in clean(), so later
                // setVisibleForCategory calls still redraw.
                mCategoryFigureObjectList.clear();
                mMapView.redraw();
            }
        }
    }

    /**
     * 指定したFigureObjectを削除します
     * 
     * @param figureobject
     *            FigureObject
     */
    @Override
    public boolean remove(FigureObject figureobject) {
        // The object is taken out of every category list, since nothing records which list holds
        // it.
        synchronized (this) {
            if (mCategoryFigureObjectList != null) {
                for (Map.Entry<String, ArrayList<FigureObject>> rec : mCategoryFigureObjectList.entrySet()) {
                    ArrayList<FigureObject> foarray = rec.getValue();
                    foarray.remove(figureobject);
                }
            }
        }

        // Runs outside the lock; the return value reflects only the superclass removal.
        return super.remove(figureobject);
    }

    /**
     * HttpStatusCodeを取得します
     * 
     * @return
     *         HttpStatusCode
     */
    public int getHttpStatusCode() {
        // Holds the response code of the latest attempt, or 0 if no response has arrived since
        // addFigureUrl; the download thread writes it without a lock.
        return mStatusCode;
    }
}
