/*
 * Mutable set of drawing settings that FigureLabel reads while sizing and painting its bitmap.
 * Sizes here are unconverted: FigureLabel multiplies font size, border stroke and margins by
 * scaledDensity × 1.5, but uses the rectangle border width as given. A null fill, rectangle border
 * or font border color makes FigureLabel skip that layer, while the font color is read
 * unconditionally. Size changes made after a label is constructed have no effect on it, because
 * sizing runs only in the constructor; a later createBitmap call re-reads the colors.
 */
package jp.co.weltalin.android.maps.figure;

import jp.co.weltalin.android.maps.util.StyleColor;

public class FigureLabelStyle {
    /**
     * One instance serves as the default font color for every style.
     */
    private static final StyleColor DEFAULT_FONT_COLOR = new StyleColor(255,0,0,0);

    private float _fontSize = 20.0f;            //デフォルトでのサイズ
    private boolean _isBold = false;            //太字を使う
    private StyleColor _fontColor = DEFAULT_FONT_COLOR;    //文字のフォントカラー
    /**
     * When null, createBitmap draws no outline stroke around the text.
     */
    private StyleColor _fontBorderColor = null; //フォントの枠線の色 指定しない場合は縁取りしない
    /**
     * Multiplied by s in FigureLabel; with s = 3 the default becomes a 6-pixel stroke.
     */
    private float _fontBorderStroke = 2.0f;     //フォントの枠線の幅

    /**
     * When null, no background rectangle is filled and the bitmap stays transparent behind the
     * text.
     */
    private StyleColor _rectFillColor = null;                //塗りつぶし色  null指定でなし
    private StyleColor _rectBorderColor = null;              //矩形の線の色 null指定でなし
    /**
     * Used in pixels as given, so its share of the label shrinks on denser screens while the text
     * grows.
     */
    private int        _rectBorderWidth = 1;            //矩形のボーダーサイズ
    
    /**
     * Each margin is multiplied by s and added to the measured text size, so the defaults of 2
     * become 6 pixels at s = 3.
     */
    private float _innerMarginTop = 2.0f;       //枠と文字の間
    private float _innerMarginBottom = 2.0f;
    private float _innerMarginLeft = 2.0f;
    private float _innerMarginRight = 2.0f;
    
    public FigureLabelStyle() { }
    
    /** フォントサイズ(dp)から　Pixelへの変換はなし */
    public float getFontSize() {
        return _fontSize;
    }

    /** フォントサイズ(dp)から　Pixelへの変換はなし */
    public void setFontSize(float fontSize) {
        this._fontSize = fontSize;
    }

    public boolean isBold() {
        return _isBold;
    }

    public void setBold(boolean isBold) {
        this._isBold = isBold;
    }

    public StyleColor getFontColor() {
        return _fontColor;
    }

    public void setFontColor(StyleColor fontColor) {
        this._fontColor = fontColor;
    }

    public StyleColor getFontBorderColor() {
        return _fontBorderColor;
    }

    /**
     * 縁取り線を使用する場合 StyleColor 指定する
     * 指定しない場合は使用しない
     */
    public void setFontBorderColor(StyleColor fontBorderColor) {
        this._fontBorderColor = fontBorderColor;
    }
    
    public float getFontBorderStroke() {
        return _fontBorderStroke;
    }
    
    public void setFontBorderStroke( float stroke) {
        _fontBorderStroke = stroke;
    }

    /**
     * Returns the rectangle fill color despite the spelling; FigureLabel calls it under this name.
     */
    public StyleColor getFectFillColor() {
        return _rectFillColor;
    }

    public void setRectFillColor(StyleColor _fectFillColor) {
        this._rectFillColor = _fectFillColor;
    }

    public StyleColor getRectBorderColor() {
        return _rectBorderColor;
    }

    public void setRectBorderColor(StyleColor rectBorderColor) {
        this._rectBorderColor = rectBorderColor;
    }
    
    /** 矩形のボーダーサイズ */
    public int getRectBorderWidth() {
        return _rectBorderWidth;
    }
    
    /** 矩形のボーダーサイズ */
    public void setRectBorderWidth( int width ) {
        _rectBorderWidth = width ;
    }

    public float getInnerMarginTop() {
        return _innerMarginTop;
    }

    public void setInnerMarginTop(float innerMarginTop) {
        this._innerMarginTop = innerMarginTop;
    }

    public float getInnerMarginBottom() {
        return _innerMarginBottom;
    }

    public void setInnerMarginBottom(float innerMarginBottom) {
        this._innerMarginBottom = innerMarginBottom;
    }

    public float getInnerMarginLeft() {
        return _innerMarginLeft;
    }

    public void setInnerMarginLeft(float innerMarginLeft) {
        this._innerMarginLeft = innerMarginLeft;
    }

    public float getInnerMarginRight() {
        return _innerMarginRight;
    }

    public void setInnerMarginRight(float innerMarginRight) {
        this._innerMarginRight = innerMarginRight;
    }
    
}
