/*
 * Declares isSame, a yes/no test against a given FigureObject.
 */
package jp.co.weltalin.android.maps.figure.figureanimation;

import jp.co.weltalin.android.maps.figure.FigureObject;

public interface Cancelable {
    public boolean isSame(FigureObject _obj);
}
