/*
 * Holds the drawing style for map text: fill, outline and frame colours with separate night
 * values, size, placement codes, zoom bounds and display flags. It is filled in one of two ways.
 * From XML, the constructor reads the tag's attributes and addTag handles each child element
 * according to its parent tag. From decoded binary records, setNormalLine, setOutline,
 * setNightOutline, setWaku, setWakuNight and setDispFlag are used. The colour getters return night
 * values only while setSchene has stored 1, so the scene must be set before colours are read.
 */
package jp.co.weltalin.android.maps.data.style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.Coordinate;
import jp.co.weltalin.android.maps.MapView;

import org.xmlpull.v1.XmlPullParser;

/**
 * The night colour fields start at -1 and keep that value until setNightOutline or setWakuNight
 * runs; while shcene is 1 the getters return that -1 as it is.
 */
public class TextStyle extends OrderStyle {

	/**
	 * 地図を昼/夜を判定する識別子<br>
	 * 0 = 昼, 1 = 夜
	 */
	private int shcene = 0;

	/**
	 * 縁取りの線の色
	 */
	private int outline_colorRGB = 0;

	/**
	 * 縁取りの線の透明度
	 */
	private float outline_colorAlpha = 0;

	/**
	 * 縁取りの線の色の合成モード
	 */
	private int outline_colorBlend = 0;

	/**
	 * 縁取りの線の太さ
	 */
	private float outline_width = 0;

	/**
	 * 縁取りの線の色のR
	 */
	private float outline_colorR;

	/**
	 * 縁取りの線の色のG
	 */
	private float outline_colorG;

	/**
	 * 縁取りの線の色のB
	 */
	private float outline_colorB;

	/**
	 * 縁取りの線の色のR ExtendStyleIdが１ の時（夜モード）
	 */
	private float outlineNightcolorR = -1;

	/**
	 * 縁取りの線の色のG ExtendStyleIdが１ の時（夜モード）
	 */
	private float outlineNightcolorG = -1;

	/**
	 * 縁取りの線の色のB ExtendStyleIdが１ の時（夜モード）
	 */
	private float outlineNightcolorB = -1;

	/**
	 * 縁取りの線の透明度 ExtendStyleIdが１ の時（夜モード）
	 */
	private float outlineNightcolorAlpha = -1;

	/**
	 * 余白ルール
	 */
	private byte margin = 0;

	/**
	 * 枠の線の透明度
	 */
	private float waku_colorAlpha = 0;

	/**
	 * 枠の線の色の合成モード
	 */
	private int waku_colorBlend = 0;

	/**
	 * 枠の外枠の透明度
	 */
	private float waku_frame_colorAlpha = 0;

	/**
	 * 枠の外枠の線の太さ
	 */
	private float waku_frame_width = 0;

	/**
	 * 枠の線の色のR
	 */
	private float waku_colorR = 0;

	/**
	 * 枠の線の色のG
	 */
	private float waku_colorG = 0;

	/**
	 * 枠の線の色のB
	 */
	private float waku_colorB = 0;

	/**
	 * 枠の外枠の線の色のR
	 */
	private float frame_colorR = 0;
	
	/**
	 * 枠の外枠の線の色のG
	 */
	private float frame_colorG = 0;

	/**
	 * 枠の外枠の線の色のB
	 */
	private float frame_colorB = 0;

	/**
	 * 枠の線の色のR ExtendStyleIdが１ の時（夜モード）
	 */
	private float wakuNightcolorR = -1;

	/**
	 * 枠の線の色のG ExtendStyleIdが１ の時（夜モード）
	 */
	private float wakuNightcolorG = -1;

	/**
	 * 枠の線の色のB ExtendStyleIdが１ の時（夜モード）
	 */
	private float wakuNightcolorB = -1;

	/**
	 * 枠の線の透明度 ExtendStyleIdが１ の時（夜モード）
	 */
	private float wakuNightcolorAlpha = -1;

	/**
	 * 枠のフレームの線の色のR ExtendStyleIdが１ の時（夜モード）
	 */
	private float frameNightcolorR = -1;

	/**
	 * 枠のフレームの線の色のG ExtendStyleIdが１ の時（夜モード）
	 */
	private float frameNightcolorG = -1;

	/**
	 * 枠のフレームの線の色のB ExtendStyleIdが１ の時（夜モード）
	 */
	private float frameNightcolorB = -1;

	/**
	 * 枠のフレームの線の透明度 ExtendStyleIdが１ の時（夜モード）
	 */
	private float waku_frameNightcolorAlpha = -1;

	/**
	 * 文字の高さ
	 */
	private int ht = 0;

	/**
	 * 文字の大きさ
	 */
	private float size = 0F;

	/**
	 * Hailtiタイプ
	 */
	private int[] position = new int[0];

	/**
	 * Hailtiコード
	 */
	private List<Integer> haitiCodes = new ArrayList<Integer>();

	/**
	 * 太字かどうか
	 */
	private boolean fontweight = false;

	/**
	 * 表示が消える最少zoomレベル
	 */
	private float minzoom = 0;

	/**
	 * 表示が消える最大のzoomレベル
	 */
	private float maxzoom = 0;

	/**
	 * 回転を行うかどうか
	 */
	private boolean rotation = false;
	
	/**
	 * オーバーラップしたときに表示を省略するか
	 */
	private boolean overlap = false;

	//-----------------------------------------------------------------------------
	
	/**
	 * マークスタイル
	 */
	private MarkStyle[] mMarkStyles = null;

	//-----------------------------------------------------------------------------

	/**
	 * 経路探索時の名称表示判断用
	 */
	private byte guide = -1;

	/**
	 * 経路探索表示判断用
	 */
	private byte route = -1;

	/**
	 * 高速判断用
	 */
	private byte highway = -1;

	//-----------------------------------------------------------------------------

	public TextStyle() {
	}
	/**
	 * @param name タグ名
	 * @param overlap オーバーラップしたときに表示を省略する場合は true
	 * @param parser XmlPullParser
	 */
	public TextStyle(String name,boolean overlap, XmlPullParser parser) {
		super(name, parser);
		// Only the exact attribute value "bold" turns bold text on.
		fontweight = parser.getAttributeValue(null, "fontweight").equals("bold");
		// Any rotation value other than "yes", including a missing attribute, leaves rotation
		// false.
		rotation = "yes".equals(parser.getAttributeValue(null, "rotation")) ? true : false;
		this.overlap = overlap;
		// Both this constructor and setNormalLine write 3, the value that hasStyletype tests for.
		styleType = 3;
	}

	@Override
	public void addTag(ArrayList<String> path, String local, HashMap<String, String> attrs, String contents) {
		super.addTag(path, local, attrs, contents);
		// parent is the second-to-last entry of path, so path must hold at least two entries, or
		// get throws IndexOutOfBoundsException.
		String parent = path.get(path.size() - 2);

		if (parent.equals("outline")) {
			if (local.equals("color")) {
				outline_colorRGB = makeColor(contents);
				// Each masked channel is divided so that it ends up as its 0–255 value over 256;
				// for example 0xFF8000 gives R 255/256 ≈ 0.996, G 0.5 and B 0.
				outline_colorR = (outline_colorRGB & 0xFF0000) / 16777216f;
				outline_colorG = (outline_colorRGB & 0x00FF00) / 65536f;
				outline_colorB = (outline_colorRGB & 0x0000FF) / 256f;
				outline_colorBlend = makeColorBlend(attrs);
				// Divided by 100, so an attribute alpha of 50 becomes 0.5.
				outline_colorAlpha = makeColorAlpha(attrs) / 100.0f;
			} else if (local.equals("width")) {
				outline_width = parseFloat(contents, 1F);
			}
		} else if (parent.equals("waku")) {
			if (local.equals("color")) {
				int mFillColor = makeColor(contents);
				// Same channel extraction as the outline colour, but the packed int is not kept.
				waku_colorR = ((mFillColor & 0xFF0000) / 16777216f);
				waku_colorG = ((mFillColor & 0x00FF00) / 65536f);
				waku_colorB = ((mFillColor & 0x0000FF) / 256f);
				waku_colorBlend = makeColorBlend(attrs);
				waku_colorAlpha = makeColorAlpha(attrs) / 100.0f;;
			}
		} else if (parent.equals("frame")) {
			if (local.equals("color")) {
				int mFillColor = makeColor(contents);
				frame_colorR = ((mFillColor & 0xFF0000) / 16777216f);
				frame_colorG = ((mFillColor & 0x00FF00) / 65536f);
				frame_colorB = ((mFillColor & 0x0000FF) / 256f);
				// The frame reads no blend mode; its alpha goes into the waku_frame field.
				waku_frame_colorAlpha = makeColorAlpha(attrs) / 100.0f;
			} else if (local.equals("width")) {
				waku_frame_width = parseFloat(contents, 1F);
			}
		} else if (local.equals("color")) {
		} else if (local.equals("ht")) {
			// ht is written only here; setNormalLine puts its height value into size instead.
			ht = parseInt(contents, 0);
		} else if (local.equals("size")) {
			size = parseFloat(contents, 1F);
		} else if (local.equals("position")) {
			String[] haitis = contents.split(",");
			// The list is cleared first so that a repeated position tag replaces the earlier codes
			// instead of appending to them; "3,5" leaves position {3,5} and haitiCodes [3,5].
			haitiCodes.clear();
			this.position = new int[haitis.length];
			for (int i = 0; i < haitis.length; i++) {
				position[i] = parseInt(haitis[i], 4);
				haitiCodes.add(position[i]);
			}
		} else if (local.equals("minzoom")) {
			// The exponent is lowered by scaledDensity/6 before SCALE_RATE is raised to it, so a
			// density of 3 lowers it by 0.5. MapView.mMetrics must already be set when this tag is
			// parsed.
			float tmp = (float) Math.pow(Conf.SCALE_RATE, Coordinate.log(Conf.SCALE_RATE, parseFloat(contents, 0F))
					- (1.0 / 6.0) * MapView.mMetrics.scaledDensity);
			minzoom = tmp;
		} else if (local.equals("maxzoom")) {
			// Same log-scale density adjustment as minzoom.
			float tmp = (float) Math.pow(Conf.SCALE_RATE, Coordinate.log(Conf.SCALE_RATE, parseFloat(contents, 0F))
					- (1.0 / 6.0) * MapView.mMetrics.scaledDensity);
			maxzoom = tmp;
		}
	}

	/**
	 * 縁取りの線の透明度を返す
	 * 
	 * @return float 縁取りの線の透明度
	 */
	public float getOutline_colorA() {
		// Only shcene == 1 selects the night value; 0 or any other number gives the day value, and
		// the same rule holds in every colour getter below.
		return shcene == 1 ? outlineNightcolorAlpha : outline_colorAlpha;
	}

	/**
	 * 縁取りの線の色のRを返す
	 * 
	 * @return float 縁取りの線の色のR
	 */
	public float getOutline_colorR() {
		return shcene == 1 ? outlineNightcolorR : outline_colorR;
	}

	/**
	 * 縁取りの線の色のGを返す
	 * 
	 * @return float 縁取りの線の色のG
	 */
	public float getOutline_colorG() {
		return shcene == 1 ? outlineNightcolorG : outline_colorG;
	}

	/**
	 * 縁取りの線の色のBを返す
	 * 
	 * @return float 縁取りの線の色のB
	 */
	public float getOutline_colorB() {
		return shcene == 1 ? outlineNightcolorB : outline_colorB;
	}

	/**
	 * 縁取りの線の色の合成モードを返す
	 * 
	 * @return int 縁取りの線の色の合成モード
	 */
	public int getOutline_colorBlend() {
		// The blend mode has no night counterpart and is set only through addTag.
		return outline_colorBlend;
	}

	/**
	 * 枠の線の透明度を返す
	 * 
	 * @return float 枠の線の透明度
	 */
	public float getWaku_colorA() {
		return shcene == 1 ? wakuNightcolorAlpha : waku_colorAlpha;
	}

	/**
	 * 枠の線の色のRを返す
	 * 
	 * @return float 枠の線の色のR
	 */
	public float getWaku_colorR() {
		return shcene == 1 ? wakuNightcolorR : waku_colorR;
	}

	/**
	 * 枠の線の色のGを返す
	 * 
	 * @return float 枠の線の色のG
	 */
	public float getWaku_colorG() {
		return shcene == 1 ? wakuNightcolorG : waku_colorG;
	}

	/**
	 * 枠の線の色のBを返す
	 * 
	 * @return float 枠の線の色のB
	 */
	public float getWaku_colorB() {
		return shcene == 1 ? wakuNightcolorB : waku_colorB;
	}

	/**
	 * 枠の線の色の合成モードを返す
	 * 
	 * @return int 枠の線の色の合成モード
	 */
	public int getWaku_colorBlend() {
		// As with the outline, only addTag sets this, and no night variant exists.
		return waku_colorBlend;
	}

	/**
	 * 枠の外枠の透明度を返す
	 * 
	 * @return float 枠の外枠の透明度
	 */
	public float getWaku_frame_colorA() {
		// The night frame alpha lives in waku_frameNightcolorAlpha, set by setWakuNight.
		return shcene == 1 ? waku_frameNightcolorAlpha : waku_frame_colorAlpha;
	}

	/**
	 * 枠の外枠のRを返す
	 * 
	 * @return float 枠の外枠のR
	 */
	public float getWaku_frame_colorR() {
		return shcene == 1 ? frameNightcolorR : frame_colorR;
	}

	public float getWaku_frame_colorG() {
		return shcene == 1 ? frameNightcolorG : frame_colorG;
	}

	public float getWaku_frame_colorB() {
		return shcene == 1 ? frameNightcolorB : frame_colorB;
	}

	/**
	 * 文字の高さを返す
	 * 
	 * @return int 文字の高さ
	 */
	public int getHt() {
		return ht;
	}

	/**
	 * 文字の大きさを返す
	 * 
	 * @return float 文字の大きさ
	 */
	public float getSize() {
		return size;
	}

	/**
	 * 縁取りの線の太さを返す
	 * 
	 * @return float 縁取りの線の太さ
	 */
	public float getOutline_width() {
		return outline_width;
	}

	/**
	 * 枠の外枠の線の太さを返す
	 * 
	 * @return float 枠の外枠の線の太さ
	 */
	public float getWaku_frame_width() {
		return waku_frame_width;
	}

	/**
	 * nightかどうかをセットする
	 * 
	 * @param shcene int
	 */
	public void setSchene(int shcene) {
		// No range check is made here; the value changes every colour getter, including the
		// overridden getColorR/G/B/A.
		this.shcene = shcene;
	}

	/**
	 * MarkStyle取得
	 * @return MarkStyle
	 */
	public MarkStyle getMarkStyle() {
		// Returns the first entry, or null when no array was set or it is empty.
		if(mMarkStyles == null || mMarkStyles.length == 0) {
			return null;
		} else {
			return mMarkStyles[0];
		}
	}
	
	/**
	 * MarkStyle取得
	 * @return MarkStyle[]
	 */
	public MarkStyle[] getMarkStyles() {
		// Returns the stored array itself, which may be null.
		return mMarkStyles;
	}

	public void setMarkStyles(MarkStyle[] mMarkStyles) {
		this.mMarkStyles = mMarkStyles;
	}
	
	/**
	 * hailtType種類を配列にして返す
	 * 
	 * @return int[] hailtType種類
	 */
	public int[] getPosition() {
		// Stays an empty array until a position tag or a known pos code in setNormalLine replaces
		// it.
		return position;
	}

	/**
	 * @return 表示が消えるzoomのMIN
	 */
	@Override
	public float getMinzoom(int metaZoom) {
		// With calcFourPower(metaZoom) = 8 and minzoom = 4 the result is 2*8/4 = 4; results below
		// 0.25 are raised to 0.25. With minzoom still 0 the float division gives infinity, or NaN
		// when the numerator is 0, and either one passes the floor unchanged.
		float max = (2 * calcFourPower(metaZoom)) / minzoom;
		if (max < 0.25)
			return 0.25f;
		return max;
	}

	/**
	 * @return 表示が消えるzoomのMAX
	 */
	@Override
	public float getMaxzoom(int metaZoom) {
		// Uses one factor where getMinzoom uses two: 8/32 = 0.25 is kept, while 8/64 = 0.125 is
		// raised to 0.25.
		float min = calcFourPower(metaZoom) / maxzoom;
		if (min < 0.25)
			return 0.25f;
		return min;
	}

	@Override
	public boolean isDrawable(int metaZoom, double scale) {
		// Works on metaZoom directly rather than calcFourPower. With metaZoom 4, minzoom 2 and
		// maxzoom 8, the bounds are 4 and 0.5, so the text draws only for 0.5 < scale <= 4.
		if (!((metaZoom * 2) / minzoom < scale) && !((metaZoom / maxzoom) >= scale)) {
			return true;
		}
		return false;
	}

	/**
	 * fontweightを行うかどうか
	 * 
	 * @return fontweightを行う場合は true 行わない場合は false
	 */
	public boolean isFontweight() {
		return fontweight;
	}

	/**
	 * 回転を行うかどうか
	 * 
	 * @return 回転を行う場合は true 行わない場合は false
	 */
	public boolean getRotation() {
		return rotation;
	}
	
	/**
	 * オーバーラップしたときに表示を省略するか
	 * @return オーバーラップしたときに表示を省略する場合は true 省略しない場合は false
	 */
	public boolean getOverlap() {
		return overlap;
	}

	// **********************************************************************
	// デコードデータを格納する
	// **********************************************************************
	public void setNormalLine(Integer id, Integer order, byte rotation, byte font_weight, int normal_c_r, int normal_c_g, int normal_c_b, byte normal_c_a, short ht,
			byte pos, byte margin, double minzoom, double maxzoom) {
		this.setIdOrder(id, order);
		// Channels arrive as 0–255 and are divided by 255 (128 → about 0.502); alpha is divided by
		// 100.
		mColorR = normal_c_r / 255.0f;
		mColorG = normal_c_g / 255.0f;
		mColorB = normal_c_b / 255.0f;
		mColorAlpha = normal_c_a / 100.0f;

		// These flags are only ever set to true here, so a style that is already rotated or bold
		// stays so when it is called with 0.
		if (rotation == 1) {
			this.rotation = true;
		}

		if (font_weight == 1) {
			this.fontweight = true;
		}

		// Height arrives in hundredths, so 1200 gives a size of 12.0; the ht field is not touched.
		size = ht / 100.0f;

		// Each known pos code maps to a fixed, ordered list of position codes, for example 0x14
		// gives {3,5}. Any other code leaves the previous position array in place.
		switch (pos) {
		case 0x0a:
			position = new int[1];
			position[0] = 4;
			break;
		case 0x14:
			position = new int[2];
			position[0] = 3;
			position[1] = 5;
			break;
		case 0x15:
			position = new int[2];
			position[0] = 7;
			position[1] = 1;
			break;
		case 0x1e:
			position = new int[3];
			position[0] = 4;
			position[1] = 7;
			position[2] = 1;
			break;
		case 0x28:
			position = new int[4];
			position[0] = 3;
			position[1] = 5;
			position[2] = 7;
			position[3] = 1;
			break;
		case 0x29:
			position = new int[4];
			position[0] = 7;
			position[1] = 1;
			position[2] = 3;
			position[3] = 5;
			break;
		case 0x3c:
			position = new int[6];
			position[0] = 3;
			position[1] = 5;
			position[2] = 6;
			position[3] = 8;
			position[4] = 0;
			position[5] = 2;
			break;
		case 0x5a:
			position = new int[9];
			position[0] = 4;
			position[1] = 1;
			position[2] = 7;
			position[3] = 3;
			position[4] = 5;
			position[5] = 0;
			position[6] = 6;
			position[7] = 2;
			position[8] = 8;
			break;

		default:
			break;
		}
		styleType = 3;

		// Stored as given, without the density adjustment that addTag applies.
		this.minzoom = (float) minzoom;
		this.maxzoom = (float) maxzoom;

		this.margin = margin;

		// Rebuilt so that haitiCodes mirrors the position array in the same order.
		haitiCodes.clear();
		for (int i = 0; i < position.length; i++) {
			haitiCodes.add(position[i]);
		}
	}

	/**
	 * 縁取り線を設定する
	 * 
	 * @param r
	 * @param g
	 * @param b
	 * @param a
	 * @param width
	 */
	public void setOutline(int r, int g, int b, byte a, int width) {
		outline_colorR = r / 255.0f;
		outline_colorG = g / 255.0f;
		outline_colorB = b / 255.0f;
		outline_colorAlpha = a / 100.0f;;
		// Width arrives in tenths, so 15 gives 1.5; the blend mode and outline_colorRGB are left
		// unchanged.
		outline_width = width / 10.0f;
	}

	/**
	 * 縁取り線（夜用）を設定する
	 * 
	 * @param r
	 * @param g
	 * @param b
	 * @param a
	 */
	public void setNightOutline(int r, int g, int b, byte a) {
		// Replaces the -1 markers, after which night scenes return these values.
		outlineNightcolorR = r / 255.0f;
		outlineNightcolorG = g / 255.0f;
		outlineNightcolorB = b / 255.0f;
		outlineNightcolorAlpha = a / 100.0f;
	}

	/**
	 * 表示フラグ類
	 * 
	 * @param guide
	 * @param route
	 * @param highway
	 */
	public void setDispFlag(byte guide, byte route, byte highway) {
		// All three flags stay -1 until this call, and their getters return them unchanged.
		this.guide = guide;
		this.route = route;
		this.highway = highway;
	}
	
	public byte getGuide(){
		return this.guide;
	}
	
	public byte getRoute(){
		return this.route;
	}
	
	public byte getHighway(){
		return this.highway;
	}

	/**
	 * 枠線（昼用）を設定する
	 * 
	 * @param wR
	 * @param wG
	 * @param wB
	 * @param wA
	 * @param fR
	 * @param fG
	 * @param fB
	 * @param fA
	 * @param fW
	 */
	public void setWaku(int wR, int wG, int wB, byte wA, int fR, int fG, int fB, byte fA, int fW) {
		// Day colours are divided by 255, alphas by 100, and the frame width is in tenths;
		// waku_colorBlend is not touched.
		waku_colorR =wR / 255.0f;;
		waku_colorG = wG / 255.0f;
		waku_colorB = wB / 255.0f;
		this.waku_colorAlpha = wA / 100.0f;

		frame_colorR = fR / 255.0f;
		frame_colorG = fG / 255.0f;
		frame_colorB = fB / 255.0f;
		this.waku_frame_colorAlpha = fA / 100.0f;
		
		this.waku_frame_width = fW / 10.0f;
	}

	/**
	 * 枠線（夜用）を設定する
	 * 
	 * @param wNR
	 * @param wNG
	 * @param wNB
	 * @param wNA
	 * @param fNR
	 * @param fNG
	 * @param fNB
	 * @param fNA
	 */
	public void setWakuNight(int wNR, int wNG, int wNB, byte wNA, int fNR, int fNG, int fNB, byte fNA) {
		// Night frame alpha is written to waku_frameNightcolorAlpha, which getWaku_frame_colorA
		// reads while shcene is 1.
		this.wakuNightcolorR = wNR / 255.0f;
		this.wakuNightcolorG = wNG / 255.0f;
		this.wakuNightcolorB = wNB / 255.0f;
		this.wakuNightcolorAlpha = wNA / 100.0f;

		this.frameNightcolorR = fNR / 255.0f;;
		this.frameNightcolorG = fNG / 255.0f;;
		this.frameNightcolorB = fNB / 255.0f;;
		this.waku_frameNightcolorAlpha = fNA / 100.0f;
	}

	/**
	 * テキストスタイルか
	 * 
	 * @return テキストスタイルの場合は true、そうでなければ false
	 */
	public boolean hasStyletype() {
		return styleType == 3;
	}

	/**
	 * 余白ルール
	 * 
	 * @return byte型の余白ルール
	 */
	public byte getMargin() {
		return margin;
	}

	@Override
	public float getColorA() {
		// The extended colour fields come from the base class and serve as the night colour.
		return shcene == 1 ? mExtendColorAlpha : mColorAlpha;
	}

	@Override
	public float getColorR() {
		return shcene == 1 ? mExtendColorR : mColorR;
	}

	@Override
	public float getColorG() {
		return shcene == 1 ? mExtendColorG : mColorG;
	}

	@Override
	public float getColorB() {
		return shcene == 1 ? mExtendColorB : mColorB;
	}

	public List<Integer> getHaitiCodes() {
		// Returns the instance's own list, so callers see it refilled by later addTag or
		// setNormalLine calls.
		return haitiCodes;
	}
}
