/*
 * Holds the style of a line drawn with a main colour and a second colour that has day and night
 * variants, plus width, length, outline width and a zoom range. The constructor takes raw binary
 * values and scales them into drawing units. It fixes linetype at 1 and styleType at 7. The night
 * variant of the second colour is set separately through setwColorNight. isDrawable and the zoom
 * getters use the same threshold rules as the other style classes.
 */
package jp.co.weltalin.android.maps.data.style;

public class JRLineStyle extends OrderStyle {
	//style-lineの属性を格納する各部品
    private float width=0;
    private float length=0;
    private byte linetype=0;
    private float maxzoom=0;
    private float minzoom=0;
    private float wcolorR=0;
    private float wcolorG=0;
    private float wcolorB=0;
    private float wcolorAlpha=0;
    /**
     * Every night component stays 0, which includes alpha and so makes the colour fully
     * transparent, until setwColorNight is called.
     */
    private float wcolorNightR=0;
    private float wcolorNightG=0;
    private float wcolorNightB=0;
    private float wcolorNightAlpha=0;    
    private float outlinewidth=0;
	
    public JRLineStyle(Integer id, Integer order, int r, int g, int b,
    					byte alpha, int cwr, int cwg, int cwb, byte alphaw, int width,
    					int length, byte outlinesize, double minval, double maxval){
    	super(id, order);
    	
    	//色
    	mColorR = r / 255f;
        mColorG = g / 255f;
        mColorB = b / 255f;
        mColorAlpha = alpha / 100f;
        
        //その他部品を設定
        this.width = width/10f;
        // The second colour is scaled like the main one: channels are divided by 255 and alpha is
        // divided by 100 as a percentage.
        wcolorR = cwr/255f;
        wcolorG = cwg/255f;
        wcolorB = cwb/255f;
        wcolorAlpha = alphaw/100f;
        // The length is stored unscaled, unlike the width and the outline width.
        this.length=length;
        // Scaled by 10f like width, so 25 gives 2.5.
        outlinewidth =outlinesize/10f;
        linetype=1;
        styleType = 7;
   	
		minzoom=(float) minval;
		maxzoom=(float) maxval;
    }
    
    /**
     * The night colour uses the same scaling as the day colour: cwnr=128 gives about 0.502, and
     * alphawn=100 gives 1.0.
     */
    public void setwColorNight(int cwnr, int cwng, int cwnb, byte alphawn){
        wcolorNightR = cwnr/255f;
        wcolorNightG = cwng/255f;
        wcolorNightB = cwnb/255f;
        wcolorNightAlpha = alphawn/100f;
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
    
	public float getLength(){
	    return length;
	}
	
    /*
     * 縁取り幅を返す
     */
	public float getOutLineWidth(){
		return outlinewidth;
	}
	 
    /*
     * 最小のズームレベルを取得
     */
	public float getMinzoom(int zoom){
	    // The result is twice calcFourPower(zoom) divided by minzoom, with 0.25 as the floor.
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
	
	public float getWColorA(){
		return wcolorAlpha;
	}
	public float getWColorR(){
		return wcolorR;
	}
	public float getWColorG(){
		return wcolorG;
	}
	public float getWColorB(){
		return wcolorB;
	}

	public float getWColorNightA(){
		return wcolorNightAlpha;
	}
	public float getWColorNightR(){
		return wcolorNightR;
	}
	public float getWColorNightG(){
		return wcolorNightG;
	}
	public float getWColorNightB(){
		return wcolorNightB;
	}
	
    /*
     * 図形を描画するのかを判定する
     */
	public boolean isDrawable(int zoom, double calcScaleW){
        boolean draw = true;
        // The line is drawn only when zoom/maxzoom < calcScaleW <= 2*zoom/minzoom. For example,
        // zoom=6, minzoom=3 and maxzoom=12 give the window (0.5, 4].
        if(2 * zoom / minzoom < calcScaleW)//最小
            draw=false;
        else if(zoom / maxzoom >= calcScaleW)//最大
            draw=false;
        return draw;
    }  
}
