/*
 * Draws a geographic circle as a filled polygon with an outline through a GLES20 shader. Setters
 * store the centre, the radius in metres, the corner count or the style, and raise mRemakeVertex.
 * draw compares that flag, the scale and the view origin with the values cached at its last
 * rebuild; when any differs, it calls makeVertexBuffer to recompute the pixel radius, angle step
 * and rotation. The vertex buffer holds only vertex indices, so it is reused across frames and
 * regenerated only when more corners are needed or after clearVRAM. draw and the buffer methods
 * issue GL calls and so need a current GL context.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.Timer;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.Coordinate;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

/** サークルの管理クラス
 */
public class FigureCircle extends FigureObject {

	/** 頂点データサイズ */
	private static final byte FSIZE = 4;
	
	/**
	 * Degrees in a full turn. It is also the minimum number of vertices put in the shared buffer.
	 */
	private static final float DEVIDE_NUM = 360.0f;
	// 頂点のIF
	private int mVertexBuffer = -1;
	/**
	 * Holds -1 after clearVRAM, 0 before the first build and at least 360 once the buffer exists.
	 */
	private int mVertexCount = -1;
	/**
	 * Scale used by the last rebuild; -1 means draw has not rebuilt yet, which forces the first
	 * rebuild.
	 */
	private int m_now_scale = -1;
	/**
	 * View origin from the Circle data at the last rebuild; a change in either coordinate triggers
	 * a rebuild.
	 */
	private double m_now_sporg_x = 0;
	private double m_now_sporg_y = 0;	
	/**
	 * Radius in screen units passed to the shader, derived from mMeter in makeVertexBuffer.
	 */
	private float mRadius = 0;
	private DoublePoint mNowCenterPoint = new DoublePoint(0,0);
	/**
	 * Centre passed to the shader, filled by the conversion call in makeVertexBuffer.
	 */
	private FloatPoint mNowMapPointF = new FloatPoint(0.0f,0.0f);
	/**
	 * Angle between corners in radians, 2π / mCornerCount; for example, 6 corners give about
	 * 1.047.
	 */
	private double mIncrement;
	private Timer mTimer;
	/**
	 * Kept as a float so the divisions in makeVertexBuffer run in floating point; draw truncates
	 * it to int for the vertex count.
	 */
	private float mCornerCount;
	/**
	 * Half the corner step in degrees, used as the z rotation of the model matrix; for example, 30
	 * for 6 corners.
	 */
	private float mRotateFigure;
	
	
	//パラメータ変更を通知します。
	private boolean mRemakeVertex;
	
	/** 緯度経度 */
	private LatLng mLatLng = new LatLng(0.0, 0.0);
	/** 緯度経度をグローバルピクセル座標に変換したもの */ 
	private DoublePoint mMapPoint = new DoublePoint();	
	/** 半径に相当するメートルの単位　1m=1*/
	private float mMeter;
	
	private final float DURATION;
	
	/**
	 * When true, draw only sets the width uniform and issues no draw call; the constructor sets it
	 * to false.
	 */
	private boolean mUseNeonCircle;
	
	/**
	 * コンストラクタ
	 * FigureCircleStyleを設定
	 * @param style  FigureCircleStyle(スタイル)
	 * @param z_index 表示順位 (大きい方が上)
	 * @param point  座標
	 * @param meter  半径
	 */
	public FigureCircle(FigureStyle style, int z_index, LatLng point, float meter)
	{
	  // Defaults to 361 corners, one more than the 360 vertices the shared buffer holds at
	  // minimum.
	  this(style,z_index, point , meter, 361);
	}
	
	/**
	 * コンストラクタ
	 * FigureCircleStyleを設定
	 * @param style  FigureCircleStyle(スタイル)
	 * @param z_index 表示順位 (大きい方が上)
	 * @param point  座標
	 * @param meter  半径
	 * @param count  角数
	 */
	public FigureCircle(FigureStyle style, int z_index, LatLng point, float meter, int count)
	{
		super(style,z_index);
		
		DURATION = 10000.0f;
		mLatLng = point;
		setLatLng(mLatLng);		
		mVertexBuffer = -1;
		// Starts with no buffer and a pending rebuild, so the first draw builds it.
		mRemakeVertex = true;
		mVertexCount = 0;
		mCornerCount = count;
		mRotateFigure = 0;
		mMeter = meter;		
		mUseNeonCircle = false;
	}
	
	@Override
	public void setMapView(MapView mapView) {
		this.mMapView = mapView;
	}
	
	/** スタイルを設定します
	 * @param style スタイル
	 */
	public void setStyle( FigureStyle style )
	{
		mStyle = style;
		mRemakeVertex = true;
	}

	/** 緯度経度をセットします
	 * @param latlng 緯度経度
	 */
	public void setLatLng( LatLng latlng )
	{
		// Stores the point with y negated, the same sign convention draw applies to the view
		// centre. This setter leaves mRemakeVertex untouched; setParamaterLatLng wraps it and sets
		// the flag.
		mLatLng = latlng;
		DoublePoint mapPoint = CoordinateManager.latLng2AbsoluteMapPoint( latlng );
		mapPoint.y *= -1.0;
		mMapPoint = mapPoint;
	}
	
	/** 緯度経度を取得します
	 * @return 緯度経度
	 */
	public LatLng getLatLng()
	{
		// Reverses setLatLng: converts the stored point back, negates the latitude and caches the
		// result in mLatLng.
		LatLng latlng = CoordinateManager.absolueMapPoint2LatLng( mMapPoint.x ,mMapPoint.y );
		latlng.latitude *= -1.0;
		mLatLng = latlng;
		
		return mLatLng;
	}
	
	/**
	 * MapPointをセットします
	 * @param mapPoint 
	 */
	public void setMapPoint( DoublePoint mapPoint )
	{
		mMapPoint = mapPoint;
		mRemakeVertex = true;
	}

	/**
	 * Meterをセットします
	 * @param meter 半径
	 */
	public void setMeter( float meter )
	{
		mMeter = meter;
		// Zeroed here; makeVertexBuffer recomputes it from mMeter on the next rebuild.
		mRadius = 0;
		mRemakeVertex = true;
	}

	/**
	 * 角数をセットします
	 * @param cornerCnt 角数
	 */
	public void setCornerCount( int cornerCnt )
	{
		mCornerCount = cornerCnt;
		mRemakeVertex = true;
	}
	
	/**
	 * 角数を取得します
	 * @return 角数
	 */
	public float getCornerCount()
	{
		return mCornerCount;
	}
	
	/**
	 * 緯度経度、Meterを設定します
	 * @param point 座標
	 * @param meter 半径
	 */
	public void setParamaterLatLng( LatLng point, float meter )
	{
		setLatLng( point );
		mMeter = meter;
		mRemakeVertex = true;
	}
	
	/**
	 * 緯度経度、Meter、測度を設定します
	 * @param point 座標
	 * @param meter 半径
	 * @param count 測度
	 */
	public void setParamaterLatlng( LatLng point, float meter, int count )
	{
		
		setLatLng( point );
		mMeter = meter;
		mCornerCount = count;
		mRemakeVertex = true;
	}
	
	
	
	/**
	 * Recomputes the pixel radius, corner step and rotation for the current scale on every call.
	 * The GL buffer is created once and recreated only when more corners are needed.
	 */
	private void makeVertexBuffer(){

		float [] data;
		FloatBuffer floatBuffer;
		int buffer_array[] = new int[1];
		
		//centerPointを地理円中心の画面上ピクセル座標にセット。
		CoordinateManager.mapPoint2LookAtPointX(mMapPoint.x, mMapPoint.y, m_now_scale, mNowMapPointF, mNowCenterPoint);
		// Converts the metre radius to a world distance at this latitude, then divides by
		// SCALE_RATE raised to (1 − scale); at scale 1 the divisor is 1.
		mRadius = (float) (Coordinate.detachedWorldDistanceX(0, mMeter, mLatLng) / Math.pow(Conf.SCALE_RATE, 1 - m_now_scale));
		mIncrement = 2 * Math.PI / mCornerCount;
		mRotateFigure = DEVIDE_NUM / mCornerCount / 2.0f;
		// Divides by the cosine of half the corner step. For 6 corners, cos 30° ≈ 0.866, so the
		// radius grows by about 15%; for 361 corners the factor is almost 1. For a regular
		// polygon, this gives the corner distance whose edge midpoints lie at the original radius.
		mRadius = (float) (mRadius / Math.cos(Math.toRadians(mRotateFigure)));

		// Builds when there is no buffer and the radius is positive, or when an existing buffer
		// holds fewer vertices than the corner count. With mMeter ≤ 0 and no buffer, nothing is
		// built, so draw skips rendering and repeats this computation every frame.
		if( (mVertexBuffer == -1 && !(mMeter <= 0)) || (mVertexBuffer != -1 && mVertexCount < mCornerCount)){
			if( mVertexBuffer != -1 ){
				GLES20.glDeleteBuffers(1, new int[]{ mVertexBuffer }, 0);
			}
			// At least 360 vertices: 6 corners still get 360 and 400 corners get 400, so later
			// smaller counts reuse the buffer.
			mVertexCount = Math.max((int) DEVIDE_NUM, (int) mCornerCount);
			data = new float[ (mVertexCount * FSIZE) ];
			
			int o = 0;
			// Each vertex carries only its index in x, with w = 1. Nothing here depends on radius,
			// centre or corner count, so the data only needs rebuilding when more vertices are needed.
			for(int i = 0; i < mVertexCount; i++){
				data[o++] = i;
				data[o++] = 0;
				data[o++] = 0;
				data[o++] = 1;
			}
			
			floatBuffer = makeFloatBuffer( data );
			GLES20.glGenBuffers(1, buffer_array, 0);
			mVertexBuffer = buffer_array[0];
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBuffer);
			// Size in bytes: vertex count × 4 floats × 4 bytes (5760 for 360 vertices).
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatBuffer.limit() * Float.SIZE / 8, floatBuffer, GLES20.GL_STATIC_DRAW);
		
		}		
	}

	@Override
	public boolean draw(GL20VectorRenderer mRenderer, Circle roundCircleData, float alpha, GMatrix matrixProjection,
			GMatrix matrixView, int now_scale)
	{
		// rMapPoint and mapPoint are the same object, so negating y here also changes the values
		// copied into mNowCenterPoint below.
		DoublePoint rMapPoint = CoordinateManager.latLng2AbsoluteMapPoint( mRenderer.getmParentView().getmMapView().getMapController().getCenter4Figure() );
		DoublePoint mapPoint = rMapPoint;
		rMapPoint.y *= -1.0;
		
		// A missing buffer, after clear or clearVRAM, also forces a rebuild, as does any change of
		// scale or origin, since the pixel radius and centre depend on them.
		if(mRemakeVertex 
				|| mVertexBuffer == -1
				|| m_now_scale == -1 || m_now_scale != now_scale 
				|| m_now_sporg_x != roundCircleData.getOrgX() || m_now_sporg_y != roundCircleData.getOrgY() ){

			m_now_scale = now_scale;
			m_now_sporg_x = roundCircleData.getOrgX();
			m_now_sporg_y = roundCircleData.getOrgY();
			
			//centerPointを中心座標にリセットする。
			mNowCenterPoint.x = mapPoint.x;
			mNowCenterPoint.y = mapPoint.y;
		
			makeVertexBuffer();	
			mRemakeVertex = false;
		}
		if(mVertexBuffer != -1){
			
			
			ShaderManager mShaderManager = mRenderer.getShaderManager();
			// The mode and the fetched shader use the same numeric id; if no shader is returned,
			// nothing is drawn.
			mShaderManager.setShaderMode(19);
			ShaderBase mCircleShader = mShaderManager.getShader(19);

			if(mCircleShader != null){
				GLES20.glEnable(GLES20.GL_BLEND);
				GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); //アルファブレンディング有効化
				
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBuffer);
				
				GLES20.glUniformMatrix4fv( mCircleShader.getShaderParameterId( ShaderBase.ID_VuProjectionMatrix ), 1, false, matrixProjection.matrix, 0);
				GLES20.glUniformMatrix4fv( mCircleShader.getShaderParameterId( ShaderBase.ID_VuModelViewMatrix ), 1, false, matrixView.matrix, 0);
				
				GMatrix modelMatrix = new GMatrix();
				makeFigureMatrix(modelMatrix);
				GLES20.glUniformMatrix4fv( mCircleShader.getShaderParameterId( ShaderBase.ID_VuModelMatrix), 1, false, modelMatrix.matrix, 0);
						
				GLES20.glUniform2f( mCircleShader.getShaderParameterId( ShaderBase.ID_VuCenterPoint), mNowMapPointF.x, mNowMapPointF.y);
				GLES20.glUniform1f( mCircleShader.getShaderParameterId( ShaderBase.ID_VuIncrement), (float)mIncrement );
				GLES20.glUniform1f( mCircleShader.getShaderParameterId( ShaderBase.ID_VuRadius), mRadius );
				// Alpha is fixed at 1 and the alpha argument of draw is not read; transparency
				// comes from each colour's own alpha component.
				GLES20.glUniform1f( mCircleShader.getShaderParameterId( ShaderBase.ID_FuAlpha), 1.0f);
				
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBuffer);

				GLES20.glEnableVertexAttribArray( mCircleShader.getShaderParameterId( ShaderBase.ID_VaPosition) );
				// Four floats per vertex with a 16-byte stride, matching the layout written in
				// makeVertexBuffer.
				GLES20.glVertexAttribPointer( mCircleShader.getShaderParameterId( ShaderBase.ID_VaPosition), 4, GLES20.GL_FLOAT, false, FSIZE*4, 0);
				
				if(mUseNeonCircle){
					GLES20.glUniform1f(mCircleShader.getShaderParameterId( ShaderBase.ID_FuWidth ), mRadius);
				}else{
					GLES20.glUniform4f( mCircleShader.getShaderParameterId( ShaderBase.ID_VuOutlineColor), mStyle.getFillcolorR(), mStyle.getFillcolorG(), mStyle.getFillcolorB(), mStyle.getFillcolorA() );				
					// Draws only the first mCornerCount entries of the buffer, and the check in
					// makeVertexBuffer ensures it holds at least that many. The fill goes first so
					// the border loop is drawn over it.
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, (int)mCornerCount );		
					GLES20.glUniform4f( mCircleShader.getShaderParameterId( ShaderBase.ID_VuOutlineColor), mStyle.getBordercolorR(), mStyle.getBordercolorG(), mStyle.getBordercolorB(), mStyle.getBordercolorA() );				
					GLES20.glLineWidth(mStyle.getLineWidth());
					GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, (int)mCornerCount);
				}
				
				// Blending, the attribute array and the buffer binding are reset so the next
				// figure's draw does not inherit them.
				GLES20.glDisable(GLES20.GL_BLEND);
				GLES20.glDisableVertexAttribArray( mCircleShader.getShaderParameterId( ShaderBase.ID_VaPosition) );				
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
			}
		}
	
		// Always returns false.
		return false;
	}
	
	public void makeFigureMatrix(GMatrix mat){
		mat.identity();
		// Rotates about the z axis by mRotateFigure degrees.
		Matrix.rotateM(mat.matrix, 0,  mRotateFigure, 0f, 0f, 1.0f);
	}
	
	public void startTimerDuration(float duration){
		if(mUseNeonCircle && mTimer != null){
		}else{
		}
	}
	
	/**
	 * Cancels and drops any timer; doAnimation reports true only while a timer is held.
	 */
	public void stopTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	public boolean doAnimation(){
		return (mTimer != null) ? true : false;
	}
	
	@Override
	public double makeHitMesure(GRectD rect1, GRectD rect2)
	{
		return 0.0;
	}

	@Override
	public void clear()
	{
		// Drops the buffer handle without a glDeleteBuffers call, unlike clearVRAM, which releases
		// it; the next draw generates a new buffer.
		mVertexBuffer = -1;
	}
	
	@Override
	public void clearVRAM()
	{
		int[] id = new int[1];
		if( mVertexBuffer != -1 ){
			id[0] = mVertexBuffer;
			GLES20.glDeleteBuffers(1, id,0);	
			mVertexBuffer = -1;
		}
		// -1 marks the count as unknown; the next build enters through the no-buffer branch and
		// resets it.
		mVertexCount = -1;
	}
	
	@Override
	public void clearTextureMemory()
	{		
	}

	@Override
	public void clearFileCache()
	{	
	}

}
