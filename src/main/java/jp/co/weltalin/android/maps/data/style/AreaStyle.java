/*
 * Holds the fill style of an area: a colour, a zoom range, a freeway flag and a pattern byte. It
 * is filled either from XML through the parent's parser constructor and addTag, or from binary
 * values through setBaseData. Both of those paths set styleType to 1, which is what hasStyletype
 * tests. isDrawable and the getMinzoom and getMaxzoom pair turn the stored zoom range into display
 * thresholds.
 */
package jp.co.weltalin.android.maps.data.style;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class AreaStyle extends OrderStyle{
	/**
	 * Both bounds stay 0 unless setBaseData is called, because neither constructor sets them.
	 */
	private float maxzoom=0;
	private float minzoom=0;
	private boolean freeway = true;
	private byte areapattern=0;
	
	public AreaStyle(){
		
	}
	
	public AreaStyle(String markName, XmlPullParser parser){
		super(markName, parser);
		styleType=1;
	}

	@Override
	public void addTag(ArrayList<String> parents, String tag, HashMap<String, String> attributes, String value) {
		super.addTag(parents, tag, attributes, value);
		//areapattern設定 areapattern要素は未サポート
		if(tag.equals("areapattern"))
		{
			
		}
	}
	
	public void setPattern(byte pattern){
		areapattern=pattern;
	}
	
	/**
	 * Colour channels arrive as 0–255 and alpha as a percentage, and all are stored as 0–1 floats:
	 * for example r=255 gives 1.0 and alpha=50 gives 0.5.
	 */
	public void setBaseData(Integer id, Integer order, int r, int g, int b,
			byte alpha, double min, double max) {
		setIdOrder(id, order);
		mColorR = r / 255f;
        mColorG = g / 255f;
        mColorB = b / 255f;
        mColorAlpha = alpha / 100f;
        styleType=1;
        minzoom=(float) min;
        maxzoom=(float) max;
	}

    /*
     * エリアのスタイル種別かどうかを返す
     */
	public boolean hasStyletype(){
		if(styleType==1){
			return true;
		}else{
			return false;
		}
	}
	
    /*
     * 最小のズームレベルを取得
     */
	public float getMinzoom(int zoom){
	    // The result is twice calcFourPower(zoom) divided by minzoom, and it is never returned
	    // below 0.25.
	    float f = 2 * calcFourPower(zoom) / minzoom;
	    if( f < 0.25 )
	        return 0.25f;
	    return f;
	}
	    
    /*
     * 最大のズームレベルを取得する
     */
	public float getMaxzoom(int zoom){
	    float f = calcFourPower(zoom) / maxzoom;
	    if( f < 0.25 )
	        return 0.25f;
	    return f;
    }
	
    /*
     * 図形を描画するのかを判定する
     */
	public boolean isDrawable(int zoom, double calcScaleW){
        boolean draw = true;
        // The division is done in float because minzoom is a float. With zoom=4, minzoom=2 and
        // maxzoom=8, the area draws only when 0.5 < calcScaleW <= 4.
        if(2 * zoom / minzoom < calcScaleW)//最小
            draw=false;
        else if(zoom / maxzoom >= calcScaleW)//最大
            draw=false;
        return draw;
    }

	/**
	 * Only 0 means freeway; any other value clears the flag.
	 */
	public void setFreeway(byte freeway_int) {
		if(freeway_int==(byte)0){
			freeway=true;
		}else{
			freeway=false;
		}
	}

	public boolean isFreeway() {
		return freeway;
	}
}
