/*
 * Bundles the notation labels, figures and coordinate given to the constructor, none of which is
 * checked for null. Getters hand back the same list references, so callers share them.
 */
package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.app.carnavi.map.LatLng;
import java.util.List;

import jp.co.weltalin.android.maps.figure.FigureObject;

public class MapPointEvent {
    private List<NotationLabel> mNotationList = null;
    private List<FigureObject> mFigureList = null;
    private LatLng mLatlng = null;

    public MapPointEvent(List<NotationLabel> notationList, List<FigureObject> figureList, LatLng latlng) {
        mNotationList = notationList;
        mFigureList = figureList;
        mLatlng = latlng;
    }

    public List<NotationLabel> getNotationList() {
        return mNotationList;
    }

    public List<FigureObject> getFigureList() {
        return mFigureList;
    }

    public LatLng getLatlng() {
        return mLatlng;
    }
}
