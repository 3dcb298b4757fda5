/*
 * Draws a text label as a textured quad at a latitude/longitude on the map. Construction converts
 * the position to world coordinates with y negated, measures the text to size a bitmap, then
 * paints background, border and text into it; the GL texture is made on the first draw.
 * drawTexture selects the shader for mode 18, reads vertices from the shared buffer mBaseVertexId,
 * builds a model-view matrix through makeMarkerMatrix and draws four vertices as a triangle strip.
 * makeHitMesure reads the matrix left by the last draw, while makeHitBoundsRect builds its own
 * matrix for touch bounds. Sizes exist both in bitmap pixels and in graphics units, which are the
 * pixels divided by the density scale.
 */
package jp.co.weltalin.android.maps.figure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.Matrix;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GVector3;
import jp.co.weltalin.android.maps.shader.MakerShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

public class FigureLabel extends FigureObject {

    /**
     * Set by the position setters; nothing in this class reads it.
     */
    protected boolean mRemake = false;

    /**
     * ラベルのDoublePoint座標
     */
    protected DoublePoint mWorldPoint = null;
    
    /**
     * ラベルの表示階数
     */
    protected float mFloorLevel = 0;
    
    /**
     * Bytes per float; each vertex is 5 floats (3 position, 2 UV), giving a 20-byte stride with
     * UVs at byte 12.
     */
    protected static final int FSIZE = 4;

    protected int mVertexCount = -1;

    protected float mAlpha = 1.0f;

    protected FloatPoint tmpFloatPoint = new FloatPoint();

    protected GMatrix tmp_draw_matrix = new GMatrix();
    
    protected GMatrix tmp_draw_matrix3 = new GMatrix();
    
    protected FloatPoint mFloatPos = new FloatPoint();

    /**
     * Bitmaps are painted at scaledDensity × 1.5; with scaledDensity 2, s = 3 and a 20-unit font
     * becomes 60 pixels.
     */
    private static final float BITMAPSIZE_FACTOR = 1.5f;

    private GVector3 tmp_drawTexture_vec = new GVector3();

    protected float mRotateAngle = 0;

    /**
     * No setter here, so it stays false; when true, makeMarkerMatrix ignores the map's elevation
     * tilt.
     */
    private boolean mOnGround = false;

    /**
     * Bitmap size in pixels, filled by createSizeAndBitmap and read by createBitmap.
     */
    private int _bitmapWidth = 0;
    
    private int _bitmapHeight = 0;
    
    /**
     * Bitmap size divided by s; used for the quad half-size, the anchor offsets and the hit
     * rectangles.
     */
    private float _graphicsWidth = 0.0f;
    
    private float _graphicsHeight = 0.0f;
    
    protected GRectD mFloatRect = new GRectD();

    protected LatLng mLatLng = new LatLng(0.0, 0.0);

    private String   _text;
    private Bitmap   _bitmap;
    /**
     * -1 until createTexture uploads _bitmap; reset to -1 by clear and clearVRAM.
     */
    private int      _textureId = -1;
    /**
     * 0.5 centres the label on its point, giving a zero offset in makeMarkerMatrix.
     */
    private float    _anchor_u  = 0.5f;
    private float    _anchor_v  = 0.5f;
    
    /**
     * Stays null until makeHitBoundsRect first runs, so getHitBoundsRect can return null.
     */
    private GRectD  _hitBoundsRect = null;
    private FloatPoint tmp_makeHitBoundsRect_point1 = new FloatPoint();
    private DoublePoint tmp_makeHitBoundsRect_point2 = new DoublePoint();
    private GMatrix tmp_makeHitBoundsRect_matrix1 = new GMatrix();
    FigureLabelStyle _labelStyle = null;   //テキストのスタイル
    
    public FigureLabel(String text, LatLng latlon) {
        this(text, latlon, 0, new FigureLabelStyle());
    }
    
    public FigureLabel(String text, LatLng latlon, int floorLevel) {
        this(text, latlon, floorLevel, new FigureLabelStyle());
    }
    
    public FigureLabel(String text, LatLng latlon, FigureLabelStyle labelStyle) {
        this(text, latlon, 0, labelStyle);
    }
    
    /**
     * Order matters: style and text must be stored before sizing, and sizing must run before
     * createBitmap, which reads the computed pixel size; isReDraw is false so construction
     * requests no redraw.
     */
    public FigureLabel(String text, LatLng latlon, int floorLevel, FigureLabelStyle labelStyle) {
        super(null, ZLEVEL_MARKER);
        _labelStyle = labelStyle;
        _text = text;
        _isOverlap = false;
        setLatlon(latlon, floorLevel, false);
        createSizeAndBitmap();
        createBitmap();
    }
    
    @Override
    protected void finalize() throws Throwable {
        // Releases the texture only if mRenderer is set, as clear requires.
        clear();
        super.finalize();
    }
    
    /**
     * ラベルの座標をDoublePoint(絶対座標)登録
     * @param x double型x座標
     * @param y double型y座標
     */
    public void setWorldPoint(double x, double y) {
        // Writes into the object made by setLatlon in the constructor; mLatLng is not updated and
        // no redraw is requested.
        mRemake = true;
        mWorldPoint.x = x;
        mWorldPoint.y = y;
    }
    
    public DoublePoint getWorldPoint() {
        return mWorldPoint;
    }
    
    /**
     * ラベルの座標を登録　高度は０で登録する
     * @param latlon 緯度経度座標
     */
    public void setLatlon(LatLng latlon) {
        setLatlon(latlon, 0, true);
    }
    
    /**
     * ラベルの座標を高度を指定して登録
     * @param latlon 緯度経度座標
     * @param level フロアレベル
     */
    public void setLatlon(LatLng latlon, int level) {
        setLatlon(latlon, level, true);
    }
    
    /**
     * ラベルの座標を登録
     * @param latlon 緯度経度座標
     */
    public void setLatlon(LatLng latlon, int level, boolean isReDraw) {
        mRemake = true;
        mLatLng = latlon;
        mWorldPoint = CoordinateManager.latLng2AbsoluteMapPoint(latlon);
        // y is negated; drawTexture and makeHitBoundsRect flip the map centre the same way so both
        // share one frame.
        mWorldPoint.y *= -1.0;
        mFloorLevel = level;
        // A redraw needs both the flag and a known mMapView, which draw fills in on its first
        // call.
        if( isReDraw == true ) {
            if( mMapView != null ) mMapView.redraw();
        }
    }
    
    public LatLng getLatLng(){
        return mLatLng;
    }
    
    /**
     * Computes sizes only; the bitmap itself is made by createBitmap.
     */
    private void createSizeAndBitmap() {
        // split drops trailing empty strings, so "a\nb" gives two lines, "a\n" gives one, and ""
        // still gives one empty line.
        String lines[] = _text.split("\n");
        float s = MapView.mMetrics.scaledDensity * BITMAPSIZE_FACTOR;
        float fontBorderStroke = _labelStyle.getFontBorderStroke() * s;
        float fontSize = _labelStyle.getFontSize() * s;
        //サイズ計算
        Paint paint = new Paint();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(fontBorderStroke);
        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTypeface(GL20VectorRenderer.getTypeface(_labelStyle.isBold()));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the positive height of one line.
        float lineHeight = metrics.descent - metrics.ascent;
        float textHeight = 0;
        float textWidth = 0;
        float maxWidth = 0;
        for(String str : lines){
            textWidth = paint.measureText(str);
            maxWidth = Math.max( maxWidth, textWidth );
            textHeight += lineHeight;
        }

        // With margins of 2 and s = 3, a widest line of 100.4 pixels gives ceil(6 + 100.4 + 6) =
        // 113 pixels and a graphics width of about 37.67.
        _bitmapWidth  = (int)Math.ceil( _labelStyle.getInnerMarginLeft() * s + maxWidth + _labelStyle.getInnerMarginRight() * s );
        _bitmapHeight = (int)Math.ceil( _labelStyle.getInnerMarginTop() * s + textHeight + _labelStyle.getInnerMarginBottom() * s );
        _graphicsWidth = _bitmapWidth;
        _graphicsHeight = _bitmapHeight;
        // If s is 0 the graphics size stays equal to the pixel size instead of dividing by zero.
        if( s != 0.0f ){
            _graphicsWidth = _graphicsWidth / s;
            _graphicsHeight = _graphicsHeight / s;
        }
    }
    /**
     * Must run after createSizeAndBitmap; it makes a new bitmap every call and returns true
     * whenever it completes.
     */
    public boolean createBitmap() {
        float s = MapView.mMetrics.scaledDensity * BITMAPSIZE_FACTOR;
        String lines[] = _text.split("\n");
        float fontBorderStroke = _labelStyle.getFontBorderStroke() * s;
        float fontSize = _labelStyle.getFontSize() * s;
        Canvas mCanvas = new Canvas();
        Paint  mPaint = new Paint();

        //背景描画
        _bitmap = Bitmap.createBitmap(_bitmapWidth, _bitmapHeight, Bitmap.Config.ARGB_4444);
        mCanvas.setBitmap(_bitmap);
        if( _labelStyle.getFectFillColor() != null ) { //矩形背景塗りつぶし
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(_labelStyle.getFectFillColor().rgb() );
            // setAlpha comes after setColor because it replaces the alpha that setColor took from
            // its argument.
            mPaint.setAlpha(_labelStyle.getFectFillColor().getAlpha());   //透明度
            mCanvas.drawRect(0, 0, _bitmapWidth, _bitmapHeight, mPaint );
        }
        if( _labelStyle.getRectBorderColor() != null ) { //矩形の線
            // The border width is not multiplied by s, unlike font size, stroke and margins.
            float lineWidth = _labelStyle.getRectBorderWidth();
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(lineWidth);
            mPaint.setColor(_labelStyle.getRectBorderColor().rgb());
            mPaint.setAlpha(_labelStyle.getRectBorderColor().getAlpha());
            // The stroke is centred on the path, so insetting by half the width keeps it inside
            // the bitmap; width 1 draws from 0.5 to width - 0.5.
            mCanvas.drawRect(lineWidth/2.0f, lineWidth/2.0f, _bitmapWidth - (lineWidth/2.0f), _bitmapHeight - (lineWidth/2.0f), mPaint );
        }

        //描画
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(fontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTypeface(GL20VectorRenderer.getTypeface(_labelStyle.isBold()));
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float stepHeight = metrics.descent - metrics.ascent;
        float sx = (_labelStyle.getInnerMarginLeft() * s);
        // The baseline sits -ascent below the top margin so the tallest glyphs start at the
        // margin; with ascent -45 and margin 6, the first baseline is at y = 51.
        float sy = (-metrics.ascent) + (_labelStyle.getInnerMarginTop() * s );
        // The outline is drawn first and the fill on top, so the border shows only around the
        // glyphs.
        if( _labelStyle.getFontBorderColor() != null ) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(fontBorderStroke);
            mPaint.setColor(_labelStyle.getFontBorderColor().rgb());
            mPaint.setAlpha(_labelStyle.getFontBorderColor().getAlpha());   //透明度
            for ( int i = 0; i < lines.length; i++ ) {
                mCanvas.drawText(lines[i], sx, sy + (stepHeight * i), mPaint);
            }
        }
        
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        // The font color is read without a null check, so the style must always provide one.
        mPaint.setColor(_labelStyle.getFontColor().rgb());
        mPaint.setAlpha(_labelStyle.getFontColor().getAlpha());   //透明度
        for ( int i = 0; i < lines.length; i++ ) {
            mCanvas.drawText(lines[i], sx, sy + (stepHeight * i), mPaint);
        }
        return true;
    }
    
    public void createTexture() {
        if( _textureId == -1 ) {
            if( _bitmap != null ){
                _textureId  = GL20VectorRenderer.makeTexture( _bitmap )[0];
            }
        }
    }
    
    @Override
    public boolean draw(GL20VectorRenderer renderer, Circle hit_Circle, float hitmesure, GMatrix scr_matrix, GMatrix base_matrix, int level) {
        // A label without a bitmap draws nothing; in every path draw returns false.
        if( _textureId == -1 ) {
            if( _bitmap == null ){
                return false;
            }
            createTexture();
        }
        // The map view is taken from the renderer on first draw; the redraw in setLatlon and the
        // map centre lookups below depend on it.
        if( mMapView == null ) mMapView = renderer.getmParentView().getmMapView();

        drawTexture(renderer, scr_matrix, base_matrix, level);
        return false;
    }
    
    protected void drawTexture(GL20VectorRenderer renderer, GMatrix scr_matrix,GMatrix base_matrix, int level) {
        //ブレンディング
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        tmp_draw_matrix.identity();
        // Shader mode 18 selects the shader that is cast to MakerShader for the uniforms below.
        int mode = 18;
        ShaderManager sm = renderer.getShaderManager();
        sm.setShaderMode(mode);
        ShaderBase makerShader = (MakerShader) sm.getShader(mode);

        if (_textureId != -1) {
            GLES20.glUniformMatrix4fv (makerShader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix), 1, false, scr_matrix.matrix, 0);
            GLES20.glUniform1i (makerShader.getShaderParameterId(ShaderBase.ID_FuTexture), 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glEnableVertexAttribArray(makerShader.getShaderParameterId(ShaderBase.ID_VaPosition));
            GLES20.glEnableVertexAttribArray(makerShader.getShaderParameterId(ShaderBase.ID_VaUv));
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBaseVertexId);
            // Position is 3 floats at offset 0 and UV is 2 floats at offset FSIZE*3 within each
            // 20-byte vertex.
            GLES20.glVertexAttribPointer(makerShader.getShaderParameterId(ShaderBase.ID_VaPosition), 3, GLES20.GL_FLOAT, false, FSIZE * 5, 0);
            GLES20.glVertexAttribPointer(makerShader.getShaderParameterId(ShaderBase.ID_VaUv), 2, GLES20.GL_FLOAT, false, FSIZE * 5, FSIZE * 3);
            
            // The shader receives half the graphics size, matching the half-size rectangles used
            // for hit testing.
            GLES20.glUniform2f(makerShader.getShaderParameterId(ShaderBase.ID_VuPointSize), _graphicsWidth / 2.0f, _graphicsHeight / 2.0f);
            // With no base vertex buffer only the attribute setup and teardown run and nothing is
            // drawn.
            if (mBaseVertexId != -1) {
                DoublePoint mapCenter = CoordinateManager.latLng2AbsoluteMapPoint( mMapView.getMapController().getCenter() );
                mapCenter.y *= -1.0;
                // The x coordinate passes through dataMapX2DrawMapX with the frustum centre and
                // view width before projection; makeHitBoundsRect skips this step.
                double mapX = CoordinateManager.dataMapX2DrawMapX(mWorldPoint.x, renderer.getBackDrawFrustum().mMapCenterX, renderer.getWidht(), level);
                CoordinateManager.mapPoint2LookAtPointX( mapX, mWorldPoint.y, level, tmpFloatPoint, mapCenter);

                float drawX = tmpFloatPoint.x;
                float drawY = tmpFloatPoint.y;
                
                tmp_draw_matrix.identity();
                // The result stays in tmp_draw_matrix, which makeHitMesure reads later, so hit
                // measures reflect the last drawn position.
                makeMarkerMatrix(tmp_draw_matrix, base_matrix, renderer.getBackDrawZoom(), renderer.getBackDrawAngle(), renderer.getBackDrawElevationAngle(),drawX,drawY, 0.0f, mRotateAngle, mOnGround );
                
                GLES20.glUniform1f(makerShader.getShaderParameterId(ShaderBase.ID_FuAlpha), mAlpha);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _textureId);
                GLES20.glUniformMatrix4fv (makerShader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, tmp_draw_matrix.matrix, 0);
                mVertexCount = 4;
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);
            }
            GLES20.glDisableVertexAttribArray(makerShader.getShaderParameterId(ShaderBase.ID_VaPosition));
            GLES20.glDisableVertexAttribArray(makerShader.getShaderParameterId(ShaderBase.ID_VaUv));
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }
    
    @Override
    public void clear() {
        // Without a renderer the id is kept and nothing is released.
        if (mRenderer != null){
            if (_textureId != -1) {
                mRenderer.releaseTextureId(_textureId);
                _textureId = -1;
            }                
        }
    }
    
    @Override
    public void clearVRAM(){
        // Deletes through GL directly and needs no renderer, unlike clear.
        if (_textureId != -1) {
            GLES20.glDeleteTextures(1, new int[] {_textureId}, 0);
            _textureId = -1;
        }
    }
    
    @Override
    public void clearTextureMemory() {
    }
    
    @Override
    public double makeHitMesure(GRectD bounds, GRectD matchBounds) {
        // Takes the label origin from the last draw matrix and builds a rectangle half the
        // graphics size to each side around it.
        tmp_draw_matrix.transformPoint(0, 0, 0, tmp_drawTexture_vec);
        mFloatRect.clear();
        mFloatRect.set(tmp_drawTexture_vec.x - (_graphicsWidth / 2.0f), tmp_drawTexture_vec.y - (_graphicsHeight / 2.0f));
        mFloatRect.set(tmp_drawTexture_vec.x + (_graphicsWidth / 2.0f), tmp_drawTexture_vec.y + (_graphicsHeight / 2.0f));
        m_hit_measure = mFloatRect.getHitMeasure(matchBounds);
        return m_hit_measure;
    }
    
    @Override
    public void clearFileCache() {
    }
    
    
    @Override
    public void setBaseVertexId(int id) {
        // -1 is ignored so an existing buffer id is kept.
        if (id != -1) {
            mBaseVertexId = id;
        } 
    }
    
    @Override
    public void makeMarkerMatrix(
            GMatrix dstMatrix,
            GMatrix baseMatrix,
            float zoom,
            float mapRotate,
            float mapElevationAngle,
            float drawX,
            float drawY,
            float drawZ,
            float mRotateAngle,
            boolean onGround) {
        // OpenGL Matrix calls post-multiply, so vertices get the anchor offset first, then 1/zoom
        // scaling, label rotation, elevation tilt, inverse map rotation and finally the move to
        // (drawX, drawY) on top of baseMatrix.
        baseMatrix.cloneTo(dstMatrix);
        float elevationAngle = onGround ? 0 : mapElevationAngle;
        float of_x = 0.0f;
        float of_y = 0.0f;
        // Anchor 0.5 gives no shift; anchor_u 0 shifts the quad right by half its width, e.g. 18.8
        // for a graphics width of 37.6.
        of_x = _graphicsWidth * (0.5f - _anchor_u);
        of_y = _graphicsHeight * (0.5f - _anchor_v);
        
        // zoom must be non-zero; dividing by zero would give an infinite scale.
        float invZoom = 1.0f / zoom;
        Matrix.translateM(dstMatrix.matrix, 0, drawX, drawY, drawZ);
        Matrix.rotateM(dstMatrix.matrix, 0, -mapRotate, 0, 0, 1f);
        Matrix.rotateM(dstMatrix.matrix, 0, elevationAngle, 1f, 0f, 0);
        Matrix.rotateM(dstMatrix.matrix, 0, mRotateAngle, 0, 0, 1f);
        Matrix.scaleM(dstMatrix.matrix, 0, invZoom, invZoom, 1.0f);
        Matrix.translateM(dstMatrix.matrix, 0, of_x, of_y, 0.0f);
    }

    /**
     * 自信のタッチ範囲を更新する
     * @param renderer
     * @param base_matrix
     * @param level
     */
    @Override
    public void makeHitBoundsRect( GL20VectorRenderer renderer, GMatrix base_matrix,  int level ){
        // Uses the raw world x without dataMapX2DrawMapX, a label rotation of 0 and a tilted (not
        // on-ground) matrix.
        DoublePoint mapCenter =CoordinateManager.latLng2AbsoluteMapPoint(mMapView.getMapController().getCenter());
        mapCenter.y *= -1.0;
        CoordinateManager.mapPoint2LookAtPointX(mWorldPoint.x, mWorldPoint.y, level, tmp_makeHitBoundsRect_point1, mapCenter);
        float drawX = tmp_makeHitBoundsRect_point1.x;
        float drawY = tmp_makeHitBoundsRect_point1.y;
        makeMarkerMatrix(tmp_makeHitBoundsRect_matrix1, base_matrix, renderer.getBackDrawZoom(), renderer.getBackDrawAngle(), renderer.getBackDrawElevationAngle(), drawX, drawY, 0.0f,0.0f, false );        
        //中心を原点に移動
        Matrix.translateM(tmp_makeHitBoundsRect_matrix1.matrix, 0, -drawX, -drawY, 0.0f);
        tmp_makeHitBoundsRect_matrix1.transformPoint(drawX, drawY, 0.0f, tmp_makeHitBoundsRect_point2);

        if( _hitBoundsRect == null) {
            _hitBoundsRect = new GRectD();
        } else {
            _hitBoundsRect.clear();
        }
        // The rectangle extends half the graphics size each way and is not scaled by zoom.
        _hitBoundsRect.set(tmp_makeHitBoundsRect_point2.x - _graphicsWidth / 2.0f, tmp_makeHitBoundsRect_point2.y - _graphicsHeight / 2.0f);
        _hitBoundsRect.set(tmp_makeHitBoundsRect_point2.x + _graphicsWidth / 2.0f, tmp_makeHitBoundsRect_point2.y + _graphicsHeight / 2.0f);
    }
    
    
    
    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public float getAlpha() {
        return mAlpha;
    }
    
    public float getAnchorU(){ return _anchor_u; }
    public void setAnchorU( float u ){ _anchor_u = u; }
    
    public float getAnchorV(){ return _anchor_v; }
    public void setAnchorV( float v ){ _anchor_v = v; }    
    public float getGraphicsWidth(){ return _graphicsWidth; };
    public float getGraphicsHeight(){ return _graphicsHeight; };
    
    @Override
    public GRectD getHitBoundsRect() { return _hitBoundsRect; }

    

}
