/*
 * Holds the colors and line settings a figure is drawn with. Setters take 0-255 integer channels
 * and store them as 0-1 floats; the three-argument forms leave the stored alpha unchanged.
 * Defaults are an opaque white fill, an opaque blue border and a light color that is all zero,
 * alpha included.
 */
package jp.co.weltalin.android.maps.figure;

public class FigureStyle {
	public static final byte BASE_COLOR_RED = 1;
	public static final byte BASE_COLOR_GREEN = 2;
	public static final byte BASE_COLOR_BLUE = 3;
	public static final byte BASE_COLOR_GLAY = 4;

	public static final byte TYPE_POLYLINE = 1;
	public static final byte TYPE_DOTLINE = 2;

	public static final byte DEFOULT_LINE_WIDTH = 8;

	/* ベースカラー */
	private int base_color = 0;

	//面利用の塗りつぶしカラー (R, G, B, A)
	private float m_fillcolor_r = 1.0f;
	private float m_fillcolor_g = 1.0f;
	private float m_fillcolor_b = 1.0f;
	private float m_fillcolor_a = 1.0f;

	//線画や面枠に利用するライン描画カラー (R, G, B, A)
	private float m_bordercolor_r = 0f;
	private float m_bordercolor_g = 0f;
	private float m_bordercolor_b = 1f;
	private float m_bordercolor_a = 1.0f;

	//照り返し
	private float m_lightcolor_r = 0f;
	private float m_lightcolor_g = 0f;
	private float m_lightcolor_b = 0f;
	private float m_lightcolor_a = 0f;

	private int m_linewidth = 1;
	private int m_linetype = TYPE_POLYLINE;
	/**
	 * Defaults to 16 and is stored as given, with no range check.
	 */
	private float psize = 16f;

	public FigureStyle ( ) {
	}

	public FigureStyle ( int lineWidth ) {
		// Only the width differs from the no-argument constructor; colors and line type keep their
		// defaults.
		this.m_linewidth = lineWidth;
	}


	//baseColor
	public void setBaseColor (int baseColor) {
		this.base_color = baseColor;
	}
	public int getBaseColor() {
		return this.base_color;
	}


	///ALPHA指定
	public void setFillColor (int R, int G, int B, int A)
	{
		// Example: 128 / 255 ≈ 0.502. Values outside 0-255 are not clamped, so 300 gives about
		// 1.18.
		this.m_fillcolor_r = (float)((float)R / 255f);
		this.m_fillcolor_g = (float)((float)G / 255f);
		this.m_fillcolor_b = (float)((float)B / 255f);
		this.m_fillcolor_a = (float)((float)A / 255f);
	}
	///ALPHA指定無し
	public void setFillColor (int R, int G, int B)
	{
		// Alpha keeps its previous value, 1.0 unless set earlier.
		this.m_fillcolor_r = (float)((float)R / 255f);
		this.m_fillcolor_g = (float)((float)G / 255f);
		this.m_fillcolor_b = (float)((float)B / 255f);
	}

	///ALPHA指定
	public void setBorderColor (int R, int G, int B, int A)
	{
		this.m_bordercolor_r = (float)((float)R / 255f);
		this.m_bordercolor_g = (float)((float)G / 255f);
		this.m_bordercolor_b = (float)((float)B / 255f);
		this.m_bordercolor_a = (float)((float)A / 255f);
	}

	///ALPHA指定無し
	public void setBorderColor (int R, int G, int B)
	{
		// Border alpha stays as previously set, 1.0 by default.
		this.m_bordercolor_r = (float)((float)R / 255f);
		this.m_bordercolor_g = (float)((float)G / 255f);
		this.m_bordercolor_b = (float)((float)B / 255f);
	}

	///ALPHA指定無し
	public void setLightColor (int R, int G, int B)
	{
		// Light alpha stays at its current value, which starts at 0.
		this.m_lightcolor_r = (float)((float)R / 255f);
		this.m_lightcolor_g = (float)((float)G / 255f);
		this.m_lightcolor_b = (float)((float)B / 255f);
	}



	///ALPHA指定
	public void setLightColor (int R, int G, int B, int A)
	{
		this.m_lightcolor_r = (float)((float)R / 255f);
		this.m_lightcolor_g = (float)((float)G / 255f);
		this.m_lightcolor_b = (float)((float)B / 255f);
		this.m_lightcolor_a = (float)((float)A / 255f);
	}



	public float getFillcolorR() {
		return this.m_fillcolor_r;
	}

	public float getFillcolorG() {
		return this.m_fillcolor_g;
	}

	public float getFillcolorB() {
		return this.m_fillcolor_b;
	}

	public float getFillcolorA() {
		return this.m_fillcolor_a;
	}

	public float getLightColorR() {
		return this.m_lightcolor_r;
	}

	public float getLightColorG() {
		return this.m_lightcolor_g;
	}

	public float getLightColorB() {
		return this.m_lightcolor_b;
	}

	public float getLightColorA() {
		return this.m_lightcolor_a;
	}

	public float getBordercolorR() {
		return this.m_bordercolor_r;
	}

	public float getBordercolorG() {
		return this.m_bordercolor_g;
	}

	public float getBordercolorB() {
		return this.m_bordercolor_b;
	}

	public float getBordercolorA() {
		return this.m_bordercolor_a;
	}

	public int getLineWidth() {
		return m_linewidth;
	}

	public int getLineType() {
		return m_linetype;
	}

	/**
	 * No range check: any width, including 0 or a negative one, is stored as given.
	 */
	public void setLineWidth(int linewidth){
		this.m_linewidth = linewidth;
	}

	public void setLineType(int linetype){
		// Any type outside TYPE_POLYLINE..TYPE_DOTLINE falls back to TYPE_POLYLINE; for example,
		// both 5 and 0 store 1.
		if(linetype > TYPE_DOTLINE || linetype < TYPE_POLYLINE)
			m_linetype = TYPE_POLYLINE;
		else
			m_linetype = linetype;
	}

	public float getPsize() {
		return psize;
	}

	public void setPsize(float psize) {
		this.psize = psize;
	}

}
