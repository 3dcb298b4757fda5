package jp.co.weltalin.android.maps.figure.typhoonfiguregroup;

/**
 * 台風クラスからのコールバックです。
 */
public interface TyphoonFigureGroupListener {
    /**
     * ダウンロードが正常終了した場合、呼び出されます。
     * 
     * @param aTyphoonFigureGroup
     *            TyphoonFigureGroup
     */
    void onTyphoonFigureGroupDidFinishLoading(TyphoonFigureGroup aTyphoonFigureGroup);

    /**
     * ダウンロードが失敗した場合、呼び出されます。
     * 
     * @param aTyphoonFigureGroup
     *            TyphoonFigureGroup
     */
    void onTyphoonFigureGroupErrorLoading(TyphoonFigureGroup aTyphoonFigureGroup);
}
