/*
 * Draws a textured marker as four panels placed at 90° steps around a map point. A single
 * six-vertex strip, with a position and a texture coordinate per vertex, is uploaded once. draw
 * records the scale and view origin and rebuilds the buffer only when it is missing; drawTexture
 * then projects the map point to the screen and issues one draw per panel with its own model-view
 * matrix. Panels alternate between the side and base images, and a missing texture stops the
 * remaining panels. All drawing and clearVRAM need a current GL context.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.shader.FrustumTextureShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

/**ImageにZ軸への座標を持たせ、Frustumを作成するクラスです。
 * マップ上に画像を表示します。マップ左上がorigin(0,0)となります。単位はピクセルです。
 */
public class FigureFrustum extends FigureObject{

	protected static final byte FSIZE = 4;

	/** レイアウトのリクエストを再発行します */
	protected boolean mRemakeVertex = false;

	/** 表示する画像(ベース用) */
	private FigureImage mBaseImage = null;
	/** 表示する画像(側面) */
	private FigureImage mSubImage = null;
	/** マップ座標 */
	protected DoublePoint mMapPoint = new DoublePoint();
	/** 作成時のフロアレベル */
	protected float mFloorLevel = 0.0f;
	/** 幅 */
	private float mLineWidth = 0.0f;
		
	/** 頂点データ数 */
	protected int mVertexCount = -1;
	/** 画像用データのIF */
	private int mVertexBufferID = -1;
	
	/** 透明度 */
	protected float mAlpha = 1.0f;
	
	/**
	 * Scale and origin recorded by draw; drawTexture uses them to project mMapPoint, so draw must
	 * run before drawTexture.
	 */
	protected int m_now_scale = -1;
	protected double m_now_sporg_x = 0;
	protected double m_now_sporg_y = 0;	
	protected FloatPoint tmpFloatPoint = new FloatPoint();
	
	/**
	 * Stays identity: it is set in the constructor and only read afterwards.
	 */
	private GMatrix modelMatrix = new GMatrix();
	/**
	 * Reused for each panel as scratch space for the model-view matrix.
	 */
	private GMatrix arrangedMatrix = new GMatrix();
	
	/**
	 * Degrees of turn about the z axis, applied negated in makeMarkerMatrix.
	 */
	private double mRotateY = 0;
	
	/** 作成時のLatLng */
	protected LatLng mLatLng = new LatLng( 0.0, 0.0 );
	
	/**
	 * コンストラクタ
	 * @param baseImage ベース用の画像
	 * @param subImage 側面用の画像
	 * @param mapPoint マップ座標
	 * @param floor 作成時のフロアレベル
	 */
	public FigureFrustum( FigureImage baseImage, FigureImage subImage, DoublePoint mapPoint, int floor )
	{
		// No style is given; the floor level doubles as the z index.
		super( null, floor );
		
		mFloorLevel = floor;
		mRemakeVertex = true;
		m_now_scale = -1;
		mAlpha = 1.0f;
		mVertexCount = 0;
		mVertexBufferID = -1;
		// Default of 32, which becomes a 16×16 point-size uniform and a lift of 16 / backDrawZoom.
		mLineWidth = 32.0f;

		mMapPoint = mapPoint;
		mBaseImage = baseImage;
		mSubImage = subImage;
		
		modelMatrix.identity();
	}
	
	/** 指定した座標に表示します。
	 * 
	 * @param latlng　緯度経度
	 */
	public void setLatlon( LatLng latlng )
	{
		setLatlon( latlng, 0, true );
	}
	
	/** 指定した座標に表示します。
	 * 
	 * @param latlng　緯度経度
	 * @param floor フロアレベル
	 */
	public void setLatlon( LatLng latlng, int floor )
	{
		setLatlon( latlng, floor, true );
	}
	
	/** 指定した座標に表示します。
	 * 
	 * @param latlng　緯度経度
	 * @param floor フロアレベル
	 * @param resetOrg リセットするか否か
	 */
	public void setLatlon( LatLng latlng, int floor, boolean resetOrg )
	{
		// resetOrg is not read. Every overload flags a rebuild and stores the floor, and the
		// one-argument form passes floor 0.
		mRemakeVertex = true;

		mLatLng = latlng;
		CoordinateManager.latLng2MapPoint( mLatLng, mMapPoint );
		
		mFloorLevel = floor;
	}
	
	/** mapPointをセットします
	 * @param mapPoint x,y
	 */
	public void setMapPoint( DoublePoint mapPoint )
	{
		mRemakeVertex = true;
		mMapPoint = mapPoint;
	}
	
	//頂点バッファの生成
	private void remakeVertexBuffer(){
		
		float [] data;	
		FloatBuffer floatBuffer;
		
		int [] buffer_array = new int[1];
		
		//ワールド座標系をセット
		if( mVertexBufferID == -1){
			mVertexCount = 6;
			// 6 vertices × 5 floats (x, y, z, u, v) = 30 floats.
			data = new float[ (mVertexCount * (3+2) ) ];
			
			int o=0;
			// The first four vertices lie at z 0.75 within ±0.5, and the last two at z 0 with x
			// ±1. As a strip they form the triangles (0,1,2), (1,2,3), (2,3,4) and (3,4,5).
			data[o++] = 0.5f;data[o++] = 0.5f;data[o++] = 0.75f;//0
			data[o++] = 0.75f;data[o++] = 0.25f;//
			
			data[o++] = -0.5f;data[o++] = 0.5f;data[o++] = 0.75f;//1
			data[o++] = 0.25f;data[o++] = 0.25f;//
			
			data[o++] = 0.5f;data[o++] = -0.5f;data[o++] = 0.75f;//2
			data[o++] = 0.75f;data[o++] = 0.4f;//
			
			data[o++] = -0.5f;data[o++] = -0.5f;data[o++] = 0.75f;//3
			data[o++] = 0.25f;data[o++] = 0.4f;//

			data[o++] = 1.0f;data[o++] = -1.0f;data[o++] = 0.0f;//4
			data[o++] = 1.0f;data[o++] = 0.5f;//
			
			data[o++] = -1.0f;data[o++] = -1.0f;data[o++] = 0.0f;//5
			data[o++] = 0.0f;data[o++] = 0.5f;//

			floatBuffer = makeFloatBuffer( data );

			GLES20.glGenBuffers( 1, buffer_array, 0 );
			mVertexBufferID = buffer_array[0];
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferID );
			// 30 floats × 4 bytes = 120 bytes.
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatBuffer.limit() * 4, floatBuffer, GLES20.GL_STATIC_DRAW);
		}

	}

	
	@Override
	public boolean draw( GL20VectorRenderer mRenderer, Circle roundCircleData, 
						float alpha, 
						GMatrix matrixProjection, GMatrix matrixView, 
						int now_scale)
	{
		// No buffer-ID test is needed here because clearVRAM sets mRemakeVertex when it deletes
		// the buffer.
		if( mRemakeVertex 
				|| m_now_scale == -1 || m_now_scale != now_scale 
				|| m_now_sporg_x != roundCircleData.getOrgX() 
				|| m_now_sporg_y != roundCircleData.getOrgY() )
		{

			m_now_scale = now_scale;
			m_now_sporg_x = roundCircleData.getOrgX();
			m_now_sporg_y = roundCircleData.getOrgY();
			
			
			remakeVertexBuffer();
			mRemakeVertex = false;
		}
		this.drawTexture( mRenderer, matrixProjection, matrixView );
		
		// Always returns false.
		return false;
	}
	
	
	protected void drawTexture( GL20VectorRenderer mRenderer, GMatrix matrixProjection, GMatrix matrixView ){

			float rx = 0;
			float ry = 0;
			float angle;
		
		
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); //アルファブレンディング有効化
			
			ShaderManager mShaderManager = mRenderer.getShaderManager();
			mShaderManager.setShaderMode(22);
			
			// The cast assumes the shader registered under this id is a FrustumTextureShader.
			FrustumTextureShader mTextureShader = (FrustumTextureShader) mShaderManager.getShader(22);
	
			//ModelMatrixのセット
			GLES20.glUniformMatrix4fv( mTextureShader.getShaderParameterId( ShaderBase.ID_VuModelMatrix), 1, false, modelMatrix.matrix, 0);
	
			//ProjectionMatrixの設定
			GLES20.glUniformMatrix4fv( mTextureShader.getShaderParameterId( ShaderBase.ID_VuProjectionMatrix), 1, false, matrixProjection.matrix, 0);
			
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferID );
			//頂点データ指定
			GLES20.glEnableVertexAttribArray(mTextureShader.getShaderParameterId( ShaderBase.ID_VaPosition ));
			GLES20.glEnableVertexAttribArray(mTextureShader.getShaderParameterId( ShaderBase.ID_VaUv ));
			// Stride of 20 bytes per vertex; the UVs start 12 bytes in, after the three position
			// floats.
			GLES20.glVertexAttribPointer( mTextureShader.getShaderParameterId( ShaderBase.ID_VaPosition ), 3, GLES20.GL_FLOAT, false, (3+2)*4, 0);
			GLES20.glVertexAttribPointer( mTextureShader.getShaderParameterId( ShaderBase.ID_VaUv ), 2, GLES20.GL_FLOAT, false, (3+2)*4, 3*4);
			
			//ラインの幅
			GLES20.glUniform2f(mTextureShader.getShaderParameterId( ShaderBase.ID_VuPointSize), mLineWidth/2.0f, mLineWidth/2.0f);
			
			//realMapPointを画面座標にマッピングする
			CoordinateManager.mapPoint2LookAtPointX( mMapPoint.x, mMapPoint.y, m_now_scale, m_now_sporg_x , m_now_sporg_y, tmpFloatPoint);
			rx = tmpFloatPoint.x;
			ry = tmpFloatPoint.y;
			
			GLES20.glUniform1f(mTextureShader.getShaderParameterId( ShaderBase.ID_FuAlpha), mAlpha);
			// Angles run 90, 180, 270 and 360. Even passes use the side image and odd passes the
			// base image, so panels alternate side, base, side, base.
			angle = 90f;
			for(int i=0; i<4 ; i++){
				if(i % 2 == 1){
					int mTextureID = mBaseImage.getTextureId();
					if(mTextureID != -1){
						//画像の指定(テクスチャユニットの番号)
						GLES20.glUniform1i(mTextureShader.getShaderParameterId( ShaderBase.ID_FuTexture), 0);
						//テクスチャをバインド
						GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID );
					}else{
						// A texture ID of -1 ends the loop. If the base image is not loaded, only
						// the first side panel is drawn; if the side image is missing, nothing is
						// drawn.
						break;
					}
				}else{
					int mTextureID = mSubImage.getTextureId();
					if(mTextureID != -1){
						//画像の指定(テクスチャユニットの番号)
						GLES20.glUniform1i(mTextureShader.getShaderParameterId( ShaderBase.ID_FuTexture), 0);
						//テクスチャをバインド
						GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID );
					}else{
						break;
					}
				}
				arrangedMatrix.identity();
				makeMarkerMatrix(arrangedMatrix, matrixView, mRenderer.getBackDrawZoom(), 
									rx, ry,
									0, angle);
				//ModelViewMatrixのセット
				GLES20.glUniformMatrix4fv(mTextureShader.getShaderParameterId( ShaderBase.ID_VuModelViewMatrix), 1, false, arrangedMatrix.matrix, 0);
				
				//DrawArray
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount );	
				
				angle += 90f;
			}
			
			
			GLES20.glDisableVertexAttribArray(mTextureShader.getShaderParameterId( ShaderBase.ID_VaPosition ));
			GLES20.glDisableVertexAttribArray(mTextureShader.getShaderParameterId( ShaderBase.ID_VaUv ));

			GLES20.glDisable(GLES20.GL_BLEND);	

	
	
	}
	
	public void makeMarkerMatrix(GMatrix dstMat, GMatrix srcMat, float backDrawZoom,
			float rx, float ry, float elevation, float angle){
		// Android's Matrix operations post-multiply, so vertices take them in reverse order:
		// scaled by 1/backDrawZoom, spun by angle about z, tilted 90° about x, turned by
		// -mRotateY, then lifted and moved to (rx, ry, elevation).
		dstMat.copyFrom(srcMat);

		float zoom = 1.0f / backDrawZoom;
		
		Matrix.translateM(dstMat.matrix, 0, rx, ry, elevation);
		// Lifts by half the line width in screen terms; for example, 32 at zoom 2 gives 8.
		Matrix.translateM(dstMat.matrix, 0, 0.0f, 0.0f, mLineWidth/2.0f/backDrawZoom);
		
		Matrix.rotateM(dstMat.matrix, 0,  (float) -mRotateY, 0f, 0f, 1.0f);
		Matrix.rotateM(dstMat.matrix, 0,  90f, 1f, 0f, 0.0f);
		Matrix.rotateM(dstMat.matrix, 0,  angle, 0f, 0f, 1.0f);
		
		// Scales uniformly by the reciprocal zoom, so zoom 2 halves the figure.
		Matrix.scaleM(dstMat.matrix, 0, zoom, zoom, zoom);
		

	}

	@Override
	public void clear()
	{
	}
	
	@Override
	public void clearVRAM()
	{
		int[] id = new int[1];
		if( mVertexBufferID != -1 ){
			id[0] = mVertexBufferID;
			GLES20.glDeleteBuffers(1, id,0);
			mVertexBufferID = -1;
			// Flags a rebuild so the next draw recreates the buffer; mVertexCount keeps its value
			// of 6.
			mRemakeVertex = true;
		}
	}

	@Override
	public void clearTextureMemory()
	{
	}
	
	@Override
	public void clearFileCache()
	{
	}

	/** ヒットテスト用の値を返します(常に0)
	 */
	@Override
	public double makeHitMesure(GRectD rect1, GRectD rect2)
	{
		return 0.0;
	}
	
	public void setLineWidth(float lineWidth){
		// Read every frame, so no rebuild flag is needed.
		mLineWidth = lineWidth;
	}
	
	public void setRotateY(double rotateY){
		// In degrees; takes effect on the next draw.
		mRotateY = rotateY;
	}

}
