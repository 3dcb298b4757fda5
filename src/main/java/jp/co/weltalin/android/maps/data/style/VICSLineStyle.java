/*
 * Extends LineStyle with a public offset value. It can be built from raw colour, width and zoom
 * values or copied from an existing LineStyle.
 */
package jp.co.weltalin.android.maps.data.style;

/**
 * VICSの簡易線スタイル
 * 
 */
public class VICSLineStyle extends LineStyle {
	
	/**
	 * 中央線からの距離
	 */
	public float mOffset;

	public float getOffset() {
		return mOffset;
	}

	public void setOffset(float mOffset) {
		this.mOffset = mOffset;
	}

	public VICSLineStyle(Integer id, Integer order, int _color_r, int _color_g, int _color_b, byte _color_a, int lineWidth, double _min_zoom, double _max_zoom) {
		super(id, order, _color_r, _color_g, _color_b, _color_a, lineWidth, _min_zoom, _max_zoom);
	}
	
	public VICSLineStyle(LineStyle lineStyle) {
		// Copies id, order, colour, alpha, width and zoom range through the value constructor,
		// casting the getters' results to int or byte; the two style types are copied afterwards
		// because that constructor has no parameters for them.
		this(lineStyle.getStyleid(), lineStyle.getOrder(), (int) lineStyle.getColorR(), (int) lineStyle.getColorG(), (int) lineStyle.getColorB(), (byte) lineStyle.getColorA(), (int) lineStyle.getWidth(), lineStyle.getMin(), lineStyle.getMax());
		this.mExtraStyleType = lineStyle.getExtraStyleType();
		this.styleType = lineStyle.getStyleType();
	}
	
	@Override
	public void setStyleType(byte styleType) {
		this.styleType = styleType;
	}
}
