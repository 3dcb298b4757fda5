/*
 * Keeps the figures already placed on screen and reports whether a figure's hit bounds overlap any
 * of them, checking only figures added since the last clear.
 */
package jp.co.weltalin.android.maps.figure;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.graphics.GRectD;

public class FigureConditioner {
	
	private ArrayList<FigureObject> _viewFigures = new ArrayList<FigureObject>();
	
	public void clear(){
		_viewFigures.clear();
	}
	
	/**
	 * A figure with null bounds never hits. Otherwise the scan skips figures with null bounds and
	 * stops at the first overlap.
	 */
	public boolean isHitFigure( FigureObject figure ){
		
		boolean bRet = false;
		GRectD refRect = figure.getHitBoundsRect();
		GRectD targetRect;
		
		if( refRect != null ){
			for(int i = 0; i < _viewFigures.size(); i++ ){
				targetRect = _viewFigures.get(i).getHitBoundsRect();
				if( targetRect != null && refRect.hitCheck( targetRect) ){
					bRet = true;
					break;
				}
			}
		} else {
			bRet = false;
		}

		return bRet;
	}

	public void addViewFigure( FigureObject figure ){
		
		_viewFigures.add(figure);
	}
	
}
