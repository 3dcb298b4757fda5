/*
 * Holds the base drawing style for one map feature: a style id, a draw order, and day and night
 * fill and frame colors kept as 0–1 floats. A style is built from ids given directly or from an
 * XML element, and StyleLoader then feeds it nested tags through addTag. addTag reads color tags
 * found under area, line, text or mark parents into the channel, blend, alpha and original fields.
 * Night ("extension") and frame colors come only from their setters and hold -1 or 0 until then.
 * Subclasses set styleType and must supply the zoom range and the drawability test.
 */
package jp.co.weltalin.android.maps.data.style;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Every color field here is a 0–1 float except colorRGB, which keeps the parsed 24-bit value.
 */
public abstract class OrderStyle {
    /** 描画スタイルID（参照用） */
    private int styleid = 0;
    /**
     * Boxed copy of styleid; it stays null with the no-argument constructor, while styleid stays
     * 0.
     */
    private Integer styleid_Integer = null;
    /** 描画順ID */
    private int order = 0;
    /** 色 */
    protected int colorRGB = 0;
    /** 色ブレンド */
    protected byte colorBlend = 0;
    /** 色を変更するかどうか */
    protected boolean colorOriginal = false;
    /** スタイルタイプ 基本はダミー */
    protected byte styleType = 0;
    /**
     * Values for styleType. StyleLoader.related tells text, icon and route styles apart by
     * TYPE_TEXT, TYPE_ICON and TYPE_ROUTE and casts on that basis, so a subclass must set the type
     * that matches its class.
     */
    public static final byte TYPE_AREA = 1;
    public static final byte TYPE_LINE = 2;
    public static final byte TYPE_TEXT = 3;
    public static final byte TYPE_ICON = 4;
    public static final byte TYPE_ROUTE = 5;
    public static final byte TYPE_SPLINE = 6;
    public static final byte TYPE_JRLINE = 7;
    public static final byte TYPE_TRAFFICLINE = 8;
    /** 色ブレンド/未使用 */
    public static final byte COLORBLEND_NORMAL = 0;
    /** 色ブレンド/乗算 */
    public static final byte COLORBLEND_MULTIPLY = 1;
    /** 色ブレンド/スクリーン */
    public static final byte COLORBLEND_SCREEN = 2;
    /** 色ブレンド/クリア */
    public static final byte COLORBLEND_CLEAR = 3;
    /** 線像の端スタイル/BUTT */
    public static final byte CAPSTYLE_BUTT = 1;
    /** 線像の端スタイル/ROUND */
    public static final byte CAPSTYLE_ROUND = 2;
    /** 線像の端スタイル/SQUARE */
    public static final byte CAPSTYLE_SQUARE = 3;
    /** 線像のコーナースタイル/BEVEL(斜角) */
    public static final byte JOINTSTYLE_BEVEL = 1;
    /** 線像のコーナースタイル/Miter(鋭角) */
    public static final byte JOINTSTYLE_MITER = 2;
    /** 線像のコーナースタイル/round */
    public static final byte JOINTSTYLE_ROUND = 3;
    /** 赤値 */
    protected float mColorR = 0;
    /** 緑値 */
    protected float mColorG = 0;
    /** 青値 */
    protected float mColorB = 0;
    /** 透明値 */
    protected float mColorAlpha = 0;
    /** ナイトモード赤値 */
    protected float mExtendColorR = -1f;
    /** ナイトモード緑値 */
    protected float mExtendColorG = -1f;
    /** ナイトモード青値 */
    protected float mExtendColorB = -1f;
    /** ナイトモード透明値 */
    protected float mExtendColorAlpha = -1f;
    /** 赤値 */
    protected float mFreamColorR = 0;
    /** 緑値 */
    protected float mFreamColorG = 0;
    /** 青値 */
    protected float mFreamColorB = 0;
    /** 透明値 */
    protected float mFreamColorAlpha = 0;
    /** ナイトモード赤値 */
    protected float mExtendFreamColorR = -1;
    /** ナイトモード緑値 */
    protected float mExtendFreamColorG = -1;
    /** ナイトモード青値 */
    protected float mExtendFreamColorB = -1;
    /** ナイトモード透明値 */
    protected float mExtendFreamColorAlpha = -1;

    /** コンストラクタ */
    public OrderStyle() {

    }

    /** コンストラクタ */
    public OrderStyle(int styleid, int order) {
        // Sets the id, the boxed id and the order together so the two id fields agree.
        this.setIdOrder(styleid, order);
    }

    /** コンストラクタ */
    public OrderStyle(String _styleid_String, XmlPullParser parser) {
        // A null or non-numeric id still ends the constructor with NumberFormatException from
        // Integer.valueOf on the next line, even though this line alone would give 0.
        this.styleid = this.parseInteger(_styleid_String, 0);
        this.styleid_Integer = Integer.valueOf(_styleid_String);
        // A missing or non-numeric order attribute gives order 0.
        this.order = this.parseInteger(parser.getAttributeValue(null, "order"), 0);
    }

    public float getmFreamColorR() {
        return mFreamColorR;
    }

    public float getmFreamColorG() {
        return mFreamColorG;
    }

    public float getmFreamColorB() {
        return mFreamColorB;
    }

    public float getmFreamColorAlpha() {
        return mFreamColorAlpha;
    }

    public float getmExtendFreamColorR() {
        return mExtendFreamColorR;
    }

    public float getmExtendFreamColorG() {
        return mExtendFreamColorG;
    }

    public float getmExtendFreamColorB() {
        return mExtendFreamColorB;
    }

    public float getmExtendFreamColorAlpha() {
        return mExtendFreamColorAlpha;
    }

    /** 描画順IDをセットする */
    protected void setIdOrder(int styleid, int order) {
        this.styleid = styleid;
        this.styleid_Integer = styleid;
        this.order = order;
    }

    /** Xmlタグ分析 */
    public void addTag(ArrayList<String> path, String name, HashMap<String, String> attr,
            String text) {
        // path ends with the current tag name, so the entry before it is the parent; path must
        // hold at least two names or get throws IndexOutOfBoundsException.
        final String parentType = path.get(path.size() - 2);
        if ((parentType.equals("area") ||
                        parentType.equals("line") ||
                        parentType.equals("text") ||
                        parentType.equals("vectormark") ||
                        parentType.equals("routenum") ||
                        parentType.equals("bitmapmark")) &&
                name.equals("color")) {
            // area, line, text, マークタグ内のcolorタグの場合
            colorRGB = this.makeColor(text);
            // Each channel is masked and divided by 256 times its shift, so values lie in
            // 0..255/256: #ff8000 gives R 0.996, G 0.5, B 0.
            mColorR = ((colorRGB & 0x00ff0000) / 16777216.0f);
            mColorG = ((colorRGB & 0x0000ff00) / 65536.0f);
            mColorB = ((colorRGB & 0x000000ff) / 256.0f);
            colorBlend = this.makeColorBlend(attr);
            // makeColorAlpha returns 100 minus the alpha attribute, so alpha="30" gives 70 and
            // then 0.7; with no alpha attribute the result is 0.
            mColorAlpha = this.makeColorAlpha(attr) / 100.0f;
            // Text "original" sets this flag and, having no '#', also leaves colorRGB and the
            // channels at 0.
            colorOriginal = this.makeColorOriginal(text);
        }
    }

    /** 数値解析 */
    protected int parseInt(String val, int defaultInt) {
        try {
            // Any failure, including null input, returns defaultInt.
            return Integer.parseInt(val);
        } catch (Exception e) {
        }
        return defaultInt;
    }

    protected int parseInteger(String val, int defaultInt) {
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {

        }
        return defaultInt;
    }

    /** 基数指定の数値解析 */
    protected int parseInt(String val, int roundSign, int defaultInt) {
        try {
            // roundSign is the radix; makeColor passes 16.
            return Integer.parseInt(val, roundSign);
        } catch (Exception e) {

        }
        return defaultInt;
    }

    /** フロート解析 */
    protected float parseFloat(String val, float defaultFloat) {
        try {
            return Float.parseFloat(val);
        } catch (Exception e) {

        }
        return defaultFloat;
    }

    // ナイトモード（夜）の色を設定する
    public void setExtensionColor(int dutyR, int dutyG, int dutyB, byte dutyA) {
        // Channels arrive as 0–255 and alpha as a percentage: R 128 gives 0.502, A 50 gives 0.5.
        // Until this runs, the night fields hold -1.
        this.mExtendColorR = dutyR / 255f;
        this.mExtendColorG = dutyG / 255f;
        this.mExtendColorB = dutyB / 255f;
        this.mExtendColorAlpha = dutyA / 100f;
    }

    public void setVicsFreamColor(int fR, int fG, int fB, byte fA, int fEr, int fEg, int fEb,
            byte fEa) {
        // Day frame color first, then night frame color, each channel over 255 and alpha over 100,
        // the same scaling as setExtensionColor.
        mFreamColorR = fR / 255f;
        mFreamColorG = fG / 255f;
        mFreamColorB = fB / 255f;
        mFreamColorAlpha = fA / 100f;
        mExtendFreamColorR = fEr / 255f;
        mExtendFreamColorG = fEg / 255f;
        mExtendFreamColorB = fEb / 255f;
        mExtendFreamColorAlpha = fEa / 100f;
    }

    /** 色ブレンドの取得 */
    protected byte makeColorBlend(HashMap<String, String> attr) {
        // Unknown or absent blend values fall to COLORBLEND_NORMAL.
        String val = attr.get("blend");
        if (val != null) {
            if (val.equals("multiply")) {
                return COLORBLEND_MULTIPLY;
            } else if (val.equals("screen")) {
                return COLORBLEND_SCREEN;
            } else if (val.equals("clear")) {
                return COLORBLEND_CLEAR;
            }
        }
        return COLORBLEND_NORMAL;
    }

    /** アルファーの取得 */
    protected byte makeColorAlpha(HashMap<String, String> attr) {
        return (byte) (100 - this.parseInt(attr.get("alpha"), 100));
    }

    /** 色の取得 */
    protected int makeColor(String text) {
        // Needs '#' plus six hex digits, and characters after the sixth are ignored: "#12" gives
        // 0, and "#zzzzzz" gives 0xffffff from the parse fallback.
        if (text.startsWith("#") && 7 <= text.length()) {
            return this.parseInt(text.substring(1, 7), 16, 0xffffff);
        }
        return 0;
    }

    /** 色の変化 */
    protected boolean makeColorOriginal(String text) {
        return ("original".equals(text)) ? true : false;
    }

    public int getStyleid() {
        return this.styleid;
    }

    public Integer getStyleidInteger() {
        return this.styleid_Integer;
    }

    public int getOrder() {
        return this.order;
    }

    public float getColorA() {
        return mColorAlpha;
    }

    public float getColorR() {
        return mColorR;
    }

    public float getColorG() {
        return mColorG;
    }

    // get the color's  light brightness
    public float getBrightness() {
        // Plain mean of the day channels, so at most 255/256 given how addTag scales them.
        return (mColorR + mColorG + mColorB) / 3;
    }

    public float getColorB() {
        return mColorB;
    }

    public float getExtendColorA() {
        return mExtendColorAlpha;
    }

    public float getExtendColorR() {
        return mExtendColorR;
    }

    public float getExtendColorG() {
        return mExtendColorG;
    }

    public float getExtendColorB() {
        return mExtendColorB;
    }

    public byte getColorBlend() {
        return this.colorBlend;
    }

    public boolean isColorOriginal() {
        return this.colorOriginal;
    }

    public byte getStyleType() {
        return this.styleType;
    }

    // 4のloop乗
    public int calcFourPower(int loop) {
        // Gives 4 to the power loop by shifting 1 left two places per step: loop 3 gives 1 << 6 =
        // 64. The result fits only up to loop 15 (1 << 30); Java masks int shift counts to five
        // bits, so loop 16 gives 1.
        return 1 << (loop * 2);
    }

    public boolean isFreeway() {
        // The base answer is true for every style.
        return true;
    }

    @Override
    public String toString() {
        // Prints only the night color, each stored fraction multiplied by 255 and truncated to
        // int.
        return "夜:" + (int) (mExtendColorR * 255.0) + "," + (int) (mExtendColorG * 255.0) + "," +
                (int) (mExtendColorB * 255.0) + "," + (int) (mExtendColorAlpha * 255.0);
    }

    public abstract float getMinzoom(int bitmap);

    public abstract float getMaxzoom(int bitmap);

    public abstract boolean isDrawable(final int level, final double angle);
}
