/*
 * Holds the style of a plain line: colour, width, line type and zoom range. It can be built from
 * binary values in the first constructor or from XML through the parser constructor and addTag.
 * Both set styleType to 2, which setStyleType can later overwrite. isDrawable and the zoom getters
 * turn the zoom range into display thresholds.
 */
package jp.co.weltalin.android.maps.data.style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class LineStyle extends OrderStyle {
    private float width=0;
    private byte linetype=0;
    private float maxzoom=0;
    private float minzoom=0;
    public byte mExtraStyleType;
	
    /**
     * The binary width is in tenths (15 becomes 1.5). Colours are divided by 255 and alpha by 100
     * as a percentage.
     */
    public LineStyle(Integer id, Integer order, int r, int g, int b,
    					byte alpha, float width, double minval, double maxval){
    	super(id, order);
    	mColorR = r / 255f;
        mColorG = g / 255f;
        mColorB = b / 255f;
        mColorAlpha = alpha / 100f;
        this.width = width/10f;
        linetype=1;
        styleType = 2;
        
		minzoom=(float) minval;
		maxzoom=(float) maxval;
    }
    
	/**
	 * Built this way, minzoom and maxzoom stay 0 because addTag never sets them.
	 */
	public LineStyle(String markName,XmlPullParser parser){
		super(markName,parser);
        styleType = 2;
	}
	
	@Override
	public void addTag(ArrayList<String> parents, String tag, HashMap<String, String> attributes, String value) {
		super.addTag(parents, tag, attributes, value);
		if(tag.equals("width")){
			// The XML width is stored as given, without the division by 10 used in the binary
			// constructor. The call passes 1.0 as the fallback.
			width= (float) parseFloat(value,1.0f);
		}else if(tag.equals("linepattern")) {
			for(Map.Entry<String, String> entry : attributes.entrySet()){
				String key=entry.getKey();
				String val=entry.getValue();
				if(key.equals("linetype")){
					// Byte.parseByte throws NumberFormatException for text that is not a number in
					// −128..127.
					linetype=Byte.parseByte(val);
				}
			}
        }
	}	
    
    /*
     * 幅を返す
     */
    public float getWidth(){
		return width;
	}
	
    /*
     * 線種別を返す
     */
	public byte getLinetype(){
		return linetype;
	}
	 
    /*
     * 最小のズームレベルを取得
     */
	public float getMinzoom(int zoom){
	    // The result is twice calcFourPower(zoom) divided by minzoom, floored at 0.25.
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
        // The line is drawn only when zoom/maxzoom < calcScaleW <= 2*zoom/minzoom. For example,
        // zoom=4, minzoom=2 and maxzoom=8 give the window (0.5, 4].
        if(2 * zoom / minzoom < calcScaleW)//最小
            draw=false;
        else if(zoom / maxzoom >= calcScaleW)//最大
            draw=false;
        return draw;
    }

	public float getMin(){
		return minzoom;
	}
	public float getMax(){
		return maxzoom;
	}

	public byte getExtraStyleType() {
		return mExtraStyleType;
	}

	public void setStyleType(byte style) {
		styleType=style;
	}  
}
