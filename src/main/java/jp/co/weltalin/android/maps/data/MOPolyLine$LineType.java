package jp.co.weltalin.android.maps.data;

/**
 * ポリラインの種別
 * Polyline types
 */
public class MOPolyLine$LineType {
	/** スプライン / Spline[ポリラインにしない移動局用 / Spline to mobile station] */
	public final static byte SPLINE           = 1;
	/** JRライン　/JR line */
	public final static byte JRLINE           = 2;
	/** VICS　/ VICS */
	public final static byte VICSLINE         = 3;
	
	/** その他/Other */
	public final static byte OTHERLINE        = 4;

	/**
	 * Highway lines are always polygonized and drop raw vertices in set(). Value 0 is no type and
	 * marks an unstyled line.
	 */
	public final static byte HIGHWAY_LINE     = 5;

	final MOPolyLine owner;

	public MOPolyLine$LineType(final MOPolyLine owner) {
		this.owner = owner;
	}
}
