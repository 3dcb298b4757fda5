/*
 * Holds the style of a map mark, either a bitmap or a vector. The XML constructor reads the type,
 * rotation and independence attributes and picks markType from the element name. addTag then fills
 * size and the zoom bounds from child elements. The binary constructor zero-pads the numeric type
 * ID and always chooses a vector mark. setNormal or setSpecial may then set the size and change
 * styleType to 4 or 5. setTypeIdNight, setDispFlag and setFontColor fill in the remaining optional
 * fields.
 */
package jp.co.weltalin.android.maps.data.style;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.Coordinate;
import jp.co.weltalin.android.maps.MapView;

import org.xmlpull.v1.XmlPullParser;

public class MarkStyle extends OrderStyle{
    public static final byte MARKTYPE_BITMAP=1;
    public static final byte MARKTYPE_VECTOR=2;

    private byte markType= 0;
    private String type="";
    private String typeNight="";
    private float size=0;
    private float numsize=0;
    private float numwidth=0;
    private float maxzoom=0;
    private float minzoom=0;

    // ベクター独自
    private boolean rotation=false;
    private boolean overlap=false;
    private boolean independence=false;
    private TextStyle mTextStyle = null;
    private int _fontColor;

	/**
	 * All three flags stay −1 until setDispFlag is called.
	 */
	private byte guide = -1;
	private byte route = -1;
	private byte highway = -1;
	private byte margin;

    public MarkStyle( String  name, boolean overlap,
			  String markName, XmlPullParser parser, byte type ) {
		super( name, parser);
		// XmlPullParser returns null for an absent attribute, so type can end up null here.
		this.type=parser.getAttributeValue( null, "type");
		// Only the exact text "yes" turns these on; a missing or different value leaves them
		// false.
		rotation="yes".equals(parser.getAttributeValue( null, "rotation"));
      	independence="yes".equals(parser.getAttributeValue( null, "independence"));
		this.overlap = overlap;
		styleType = type;

		// Any other element name leaves markType at 0.
		if( "vectormark".equals( markName)
		    || "routenum".equals( markName) ) {
	    	markType = MarkStyle.MARKTYPE_VECTOR;
		} else if( "bitmapmark".equals( markName)) {
		    markType = MarkStyle.MARKTYPE_BITMAP;
        }
    }


    public MarkStyle(Integer id, Integer order, short typeid,
    				byte rotation, byte overlap, byte margin,  double min, double max){
    	super(id, order);
    	// 4桁になるまで先頭を0で埋める
    	StringBuffer buf = new StringBuffer( String.valueOf( typeid ));
    	for( int i = buf.length(); i < 4; i++ ) {
    		buf.insert( 0, "0" );
    	}
    	type = buf.toString();
    	buf.delete( 0, buf.length() );
    	// Only exactly 0x01 sets a flag; any other byte leaves it false.
    	if(rotation==(byte)0x01){
    		this.rotation=true;
    	}
    	if(overlap==(byte)0x01){
    		this.overlap=true;
    	}
        // styleType stays 1 unless setNormal or setSpecial is called later.
        styleType=1;
        markType=MarkStyle.MARKTYPE_VECTOR;

		minzoom=(float) min;
		maxzoom=(float) max;

		this.margin=margin;
    }
    
	public void addTag(ArrayList<String> parents, String tag, HashMap<String, String> attributes, String value) {

		super.addTag(parents, tag, attributes, value);

        // The second-to-last entry of parents is used as the parent. A list with fewer than two
        // entries throws IndexOutOfBoundsException.
        String parent = parents.get( parents.size() - 2 );
        // Nothing under an outline element and no color tag is handled past the super call.
        if( ! ( parent.equals( "outline" ) || tag.equals( "color" ) ) ) {

            // タグ名に応じた処理
            if(tag.equals("size")){
                size=(float) parseFloat(value,1.0f);
            }else if(tag.equals("shieldsize")){
                // shieldsize writes the same field as size, so whichever tag comes later wins.
                size=(float) parseFloat(value,1.0f);
            }else if(tag.equals("numsize")){
                numsize=(float) parseFloat(value,1.0f);
            }else if(tag.equals("numwidth")){
                numwidth=(float) parseFloat(value,1.0f);
            }else if( !parent.equals("style") && tag.equals("minzoom")){
                float metMinzoom = parseFloat(value, 0f);
                // The value goes through Coordinate.log with base Conf.SCALE_RATE. It is then
                // lowered by one sixth of scaledDensity and raised back as a power of SCALE_RATE.
                // For example, scaledDensity=3 lowers the exponent by 0.5.
                minzoom = (float)Math.pow( Conf.SCALE_RATE,
                			     Coordinate.log(Conf.SCALE_RATE, metMinzoom)
                                             - 1 / 6.0 * MapView.mMetrics.scaledDensity);
            }else if( !parent.equals("style") && tag.equals("maxzoom")){
                float metMaxzoom = parseFloat(value, 0f);
                maxzoom = (float)Math.pow( Conf.SCALE_RATE,
                			     Coordinate.log(Conf.SCALE_RATE, metMaxzoom)
                                             - 1 / 6.0 * MapView.mMetrics.scaledDensity);
            }
        }
	}
	
	
	
    public String getType(){
        return type;
    }
    
    public String getTypeNight(){
        return typeNight;
    }
    
    public byte getMarkType(){
        return markType;
    }

    public float getSize(){
        return size;
    }
    
    public TextStyle getTextStyle(){
        return mTextStyle;
    }
    
    public void setTextStyle(TextStyle style){
        mTextStyle=style;
    }
    
    /*
     * 最小のズームレベルを取得
     */
    public float getMinzoom(int zoom){
        // If no minzoom tag was read, minzoom is still 0 when this divides by it.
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
        // The mark is drawn only when zoom/maxzoom < calcScaleW <= 2*zoom/minzoom.
        if(2 * zoom / minzoom < calcScaleW)//最小
            draw=false;
        else if(zoom / maxzoom >= calcScaleW)//最大
            draw=false;
        
        return draw;
    }

    public boolean getRotation(){
        return rotation;
    }
    
    public boolean getOverlap(){
        return overlap;
    }
    
    public boolean getIndependence(){
        return independence;
    }
  
    public float getNumsize(){
        return numsize;
    }

    public float getNumwidth(){
        return numwidth;
    }

    /**
     * The size arrives in hundredths, so 150 gives 1.5. Independence can only be switched on here,
     * never back off.
     */
    public void setNormal(byte independ, short size){
    	if(independ==(byte)0x01){
    		independence=true;
    	}
    	this.size=size/100f;
    	styleType=4;
        markType=MarkStyle.MARKTYPE_VECTOR;
    }

    /**
     * size and numsize are in hundredths and numwidth is in tenths. For example, numsize=80 gives
     * 0.8 and numwidth=25 gives 2.5.
     */
    public void setSpecial( short size, short numsize, int numwidth) {
    	this.size=size/100f;
    	this.numsize=numsize/100f;
    	this.numwidth=numwidth/10f;
    	styleType=5;
        markType=MarkStyle.MARKTYPE_VECTOR;
	}
    
    /**
     * The night type ID is padded the same way as the day type in the binary constructor, for
     * example 7 becomes "0007".
     */
    public void setTypeIdNight(short typeidn) {
    	StringBuffer buf = new StringBuffer( String.valueOf( typeidn ));
    	for( int i = buf.length(); i < 4; i++ ) {
    		buf.insert( 0, "0" );
    	}
    	typeNight = buf.toString();
    	buf.delete( 0, buf.length() );
	}

	public byte getMargin() {
		return margin;
	}

	public void setDispFlag(byte guide, byte route, byte highway) {
		this.guide = guide;
		this.route = route;
		this.highway = highway;
	}

	public void setFontColor(int r, int g, int b, int a) {
		// Color.argb takes alpha first, so the call reorders the r,g,b,a arguments. Each value
		// should be 0–255.
		_fontColor = Color.argb(a, r, g, b);
	}

	public int getFontColor() {
		return _fontColor;
	}

	public byte getGuide() {
		return guide;
	}

	public byte getRoute() {
		return route;
	}

	public byte getHighway() {
		return highway;
	}
}
