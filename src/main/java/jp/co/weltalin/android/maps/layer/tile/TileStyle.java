/*
 * Twelve byte constants identify map tile styles, numbered consecutively from 0x00 to 0x0B with no
 * value repeated, so a style fits in one byte and compares with ==. A new style needs a value
 * outside this range to stay distinct.
 */
package jp.co.weltalin.android.maps.layer.tile;

public class TileStyle {
	public static final byte MAPSTYLE_MERCATOR_NOMALMAP   					=0x00;
	public static final byte MAPSTYLE_MERCATOR_UPPERMAP   					=0x01;
	public static final byte MAPSTYLE_NOSTYLE  							=0x02;
	public static final byte MAPSTYLE_RASTER_NOMALMAP   					=0x03;
	public static final byte MAPSTYLE_RASTER_UPPERMAP   					=0x04;

	public static final byte MAPSTYLE_RAILWAY_NOMALMAP  					=0x05;
	public static final byte MAPSTYLE_RAILWAY_UPPERMAP  					=0x06;
	public static final byte MAPSTYLE_RAILWAY_RASTER_NOMALMAP  				=0x07;

	public static final byte MAPSTYLE_RASTER_HIGHWAY   				 	=0x08;
	public static final byte MAPSTYLE_RASTER_HIGHWAY_UPPERMAP  			=0x09;
	public static final byte MAPSTYLE_RASTER_NEWMEDIA   				    =0x0A;
	public static final byte MAPSTYLE_RASTER_NEWMEDIA_UPPDERMAP         =0x0B;

}
