package jp.co.weltalin.android.maps.data.style;

import org.xmlpull.v1.XmlPullParser;

/** SPLINEタグ用スタイル */
public class SpecialLineStyle extends LineStyle {

    /**
     * This stays null except when the boolean[] constructor is used.
     */
    private boolean[] linepattern = null;

    /** 点線の点の長さ */
    private float dl = 2;
    /** 点線の間の空き長さ */
    private float nl = 2;
    /** スペースの長さ */
    private float sl = 1;
    /** 線形 */
    private int linetype = 0;
    /** 線のピッチ */
    private float linepitch = 0;

    /**
     * コンストラクタ 汎用のDRAWタグの初期化
     * 
     * @param _styleid 描画スタイルID
     * @param _order 描画順ID
     * @param _linewidth 線の幅
     * @param _bitmaskdepth 描画マスク用
     * @param _bitmaskenable 描画マスク用
     * @param _colorblend 色、そのまままたは、ブレンド
     * @param _coloralpha アルファ値
     * @param _linetype 線形
     * @param _dashlength 点の長さ
     * @param _gaplength 点の間隔
     * @param _spacelength スペースの長さ
     * @param _minzoom 最小表示ズーム
     * @param _maxzoom 最大表示ズーム
     */
    public SpecialLineStyle(int _styleid, int _order, int _linewidth, int _bitmaskdepth,
            int _bitmaskenable, byte _colorblend, int _coloralpha, int _linetype,
            int _dashlength, int _gaplength, int _spacelength, double _minzoom, double _maxzoom) {
        // Boxing selects the same LineStyle constructor that the boolean[] constructor calls.
        super(Integer.valueOf(_styleid), Integer.valueOf(_order), _linewidth, _bitmaskdepth,
                _bitmaskenable, _colorblend, _coloralpha, _minzoom, _maxzoom);
        this.linetype = _linetype;
        this.dl = _dashlength;
        this.nl = _gaplength;
        this.sl = _spacelength;
        // The pitch is one repeat of the pattern, chosen by linetype band. With dash 4, gap 2 and
        // space 1: below 10 gives 6, 10–19 gives 9, 20–29 gives 12, and 30 or more gives 6.
        // Negative types fall into the first band.
        if (linetype < 10) {
            this.linepitch = dl + nl;
        } else if (linetype < 20) {
            linepitch = dl + nl + sl + nl;
        } else if (linetype < 30) {
            linepitch = dl + nl + sl + nl + sl + nl;
        } else {
            linepitch = dl + nl;
        }
        styleType = OrderStyle.TYPE_SPLINE;
    }

    /**
     * コンストラクタ DRAWタグの初期化
     * 
     * @param _styleid 描画スタイルID
     * @param _order 描画順ID
     * @param _linewidth 線の幅
     * @param _bitmaskdepth 描画マスク用
     * @param _bitmaskenable 描画マスク用
     * @param _colorblend 色、そのまままたは、ブレンド
     * @param _coloralpha アルファ値
     * @param _linepattern 線のパターン
     * @param _minzoom 最小表示ズーム
     * @param _maxzoom 最大表示ズーム
     */
    public SpecialLineStyle(Integer _styleid, Integer _order, int _linewidth, int _bitmaskdepth,
            int _bitmaskenable, byte _colorblend, int _coloralpha, boolean[] _linepattern,
            double _minzoom, double _maxzoom) {
        super(_styleid, _order, _linewidth, _bitmaskdepth, _bitmaskenable, _colorblend, _coloralpha,
                _minzoom, _maxzoom);
        this.linepattern = _linepattern;
        // Here dl, nl and sl keep their defaults of 2, 2 and 1. The pitch is fixed at 30 rather
        // than derived from them.
        this.linetype = 7;
        this.linepitch = 30;
        styleType = OrderStyle.TYPE_SPLINE;
    }

    /**
     * コンストラクタ XMLからの汎用のDRAWタグの初期化
     * 
     * @param _styleid_String 描画スタイルID
     * @param parser
     */
    public SpecialLineStyle(String _styleid_String, XmlPullParser parser) {
        // Here linetype and linepitch stay 0, and styleType is not set to TYPE_SPLINE.
        super(_styleid_String, parser);
    }

    public boolean[] getLinePttern() {
        return this.linepattern;
    }

    public float getDl() {
        return this.dl;
    }

    public float getNl() {
        return this.nl;
    }

    public float getSl() {
        return this.sl;
    }

    public int getSPLinetype() {
        return this.linetype;
    }

    public float getLinepitch() {
        return this.linepitch;
    }

    @Override
    public String toString() {
        return "昼:" + "mColor:" + mColorR * 255.0 + "," + mColorG * 255.0 + "," + mColorB * 255.0 + ","
                + mColorAlpha * 255.0 + "mFrameColor:" + mFreamColorR * 255.0 + "," + mFreamColorG
                * 255.0 + "," + mFreamColorB * 255.0 + "," + mFreamColorAlpha * 255.0;
    }
}
