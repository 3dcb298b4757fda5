/*
 * Builds and draws a map polyline with OpenGL ES 2.0. setLatLonList converts each
 * latitude/longitude to absolute map coordinates with y negated. It keeps two lists: the original
 * vertices, and a denser list where long segments get extra points, plus a parallel flag list (1
 * for an original vertex, 0 for an inserted point). draw rebuilds the GPU vertex buffer whenever
 * the scale level or the visible circle's origin changes. Below scale 4 the buffer is built from
 * the dense list, otherwise from the original vertices, and it is drawn as a line strip in the
 * style's border color and line width.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.shader.NormalLineShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

/**
 * 折れ線クラス
 * 折れ線を描画するラインクラスです。折れ線の頂点座標と各頂点を結ぶ線のスタイル(書式)の情報を保持します。
 * 任意の緯度、経度と色、線幅を指定可能です。
 * @see FigureObject
 * @see FigureStyle
 */
public class Line extends FigureObject {

	/**
	 * GL buffer name. -1 means no buffer exists, which makes draw rebuild it.
	 */
	private int mVetertexBuffer = -1;
	/**
	 * Vertex count passed to glDrawArrays; it must match what was uploaded. clearVRAM sets it back
	 * to -1.
	 */
	private int mVertexCount =-1;
	/**
	 * スケールと座標の最新値を保持
	 * 
	 */
	private int m_now_scale = -1;
	/**
	 * Visible-circle origin at the last build; a change in either value makes draw rebuild the
	 * buffer.
	 */
	private double m_now_sporg_x = 0;
	private double m_now_sporg_y = 0;
	/**
	 * 描画用の一時行列
	 */
	private GMatrix tmp_draw_matrix = new GMatrix();
	/**
	 * 補間点を含む地図座標リスト
	 */
	private ArrayList<DoublePoint> mMapPointList = null;
	/**
	 * 元の頂点の地図座標リスト
	 */
	private ArrayList<DoublePoint> mMapDefaultPointList = null;
	private ArrayList<DoublePoint> mWorldPointList = null;
	private ArrayList<DoublePoint> mWorldDefaultPointList = null;
	/**
	 * One flag per entry of mMapPointList, 1 for an original vertex and 0 for an inserted point;
	 * makeVertexBuffer relies on both lists staying index-aligned.
	 */
	private ArrayList<Integer> drawp = null;
	/**
	 * Floatポイントオブジェクト
	 */
	private FloatPoint tmp_floatPoint = new FloatPoint();
	/**
	 * FLOATバイト長
	 */
	private static final int FSIZE = 4;


	/**
	 * 折れ線インスタンスを生成します。
	 * @param style 折れ線を表示するためのスタイルを指定します。
	 * @param latLonList 折れ線の頂点となる座標(緯度、経度)の連続を指定します。
	 * @param zLevel 表示順序を指定します。
	 */
	public Line(FigureStyle style, List<LatLng> latLonList,int zLevel) {
		super(style,zLevel);

		setLatLonList(latLonList);
	}

	/**
	 * 折れ線インスタンスを生成します。
	 * @param style 折れ線を表示するためのスタイルを指定します。
	 * @param latLonList 折れ線の頂点となる座標(緯度、経度)の連続を指定します。
	 */
	public Line(FigureStyle style, List<LatLng> latLonList) {
		this(style,latLonList,DEFAULT_ZLEVEL);
	}

	/**
	 * 折れ線インスタンスを生成します。
	 * スタイルはデフォルト値になります。
	 * @param latLonList 折れ線の頂点となる座標(緯度、経度)の連続を指定します。
	 * @param zLevel 表示順序を指定します。
	 */
	public Line(List<LatLng> latLonList,int zLevel) {
		this(new FigureStyle(), latLonList,zLevel);
	}

	/**
	 * 折れ線インスタンスを生成します。
	 * スタイルはデフォルト値になります。
	 * @param latLonList 折れ線の頂点となる座標(緯度、経度)の連続を指定します。
	 */
	public Line(List<LatLng> latLonList) {
		this(new FigureStyle(), latLonList,DEFAULT_ZLEVEL);
	}

	/**
	 * 折れ線の座標データを指定します。
	 * @param latLonList 緯度、経度を指定します。
	 */
	public void setLatLonList(List<LatLng> latLonList){
		// A null list leaves all lists as they were. A non-null list replaces the dense list, the
		// original list and the flags, even when it is empty.
		if (latLonList !=null){
				mMapPointList = new ArrayList<DoublePoint>(latLonList.size());
				mMapDefaultPointList = new ArrayList<DoublePoint>(latLonList.size());
				drawp = new ArrayList<Integer>();
			if (latLonList.size() > 0){
				// A single vertex is stored once in the dense list with flag 1; it also reaches
				// the original list through the loop below.
				if(latLonList.size() < 2){
					DoublePoint tmp = CoordinateManager.latLng2AbsoluteMapPoint(latLonList.get(0));
					tmp.y *= (-1);
					mMapPointList.add(tmp);
					drawp.add(1);
				}else{
					// Each segment adds its start vertex plus any inserted points. The last vertex
					// is appended after the loop, so shared vertices are never added twice.
					for(int i=0;i<latLonList.size()-1;i++){
						LatLng start_llg = latLonList.get(i);
						LatLng end_llg = latLonList.get(i+1);
						double latdiff = start_llg.latitude - end_llg.latitude;
						double lngdiff = start_llg.longitude - end_llg.longitude;
						LatLng tmp_llg;
						// Distance is measured in degrees, treating latitude and longitude as
						// planar axes.
						double dist = Math.abs(Math.sqrt(latdiff*latdiff + lngdiff * lngdiff));
						int div_num = 0;
						int index = 0;
						DoublePoint tmp = CoordinateManager.latLng2AbsoluteMapPoint(start_llg);
						tmp.y *= (-1);
						mMapPointList.add(tmp);
						drawp.add(1);
						// 長い区間は0.1度ごとに補間点を追加します
						if(dist >= 0.1){
							// Example: dist 0.25 gives div_num = (int)(2.5 + 1) = 3, so points at
							// one third and two thirds of the segment are inserted.
							div_num = (int)((dist / 0.1) + 1);
							if(dist % 0.1 == 0){//割り切れる場合
								div_num = (int)((dist / 0.1));
							}
							// Adds div_num - 1 points. The break stops before index reaches
							// div_num, because that position is the segment end, which the next
							// iteration or the final append adds.
							while(index != div_num){
								index++;
								if(index >= div_num){break;}
								// The differences are start minus end, so subtracting index
								// fractions of them walks from the start toward the end.
								tmp_llg = new LatLng(start_llg.latitude - (index*(latdiff/div_num)),start_llg.longitude - (index*(lngdiff/div_num)) );
								tmp = CoordinateManager.latLng2AbsoluteMapPoint(tmp_llg);
								tmp.y *= (-1);
								mMapPointList.add(tmp);
								drawp.add(0);
							}
						}
					}
					DoublePoint tmp = CoordinateManager.latLng2AbsoluteMapPoint(latLonList.get(latLonList.size()-1));
					tmp.y *= (-1);
					mMapPointList.add(tmp);
					drawp.add(1);
				}
				// The original vertices get the same conversion and y negation, so both lists
				// share one coordinate space.
				for(LatLng llg:latLonList){
					DoublePoint dp = CoordinateManager.latLng2AbsoluteMapPoint(llg);
					dp.y *=(-1);
					mMapDefaultPointList.add(dp);
				}
			}
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.weltalin.android.maps.figure.FigureObject#clear()
	 */
	@Override
	public void clear() {

		// Drops the handle without deleting the GL buffer, so the next draw generates a new one.
		mVetertexBuffer = -1;
	}

	/* (非 Javadoc)
	 * @see jp.co.weltalin.android.maps.figure.FigureObject#clearVRAM()
	 */
	@Override
	public void clearVRAM()
	{
		if (mVetertexBuffer != -1)
		{
			GLES20.glDeleteBuffers(1,new int[]{mVetertexBuffer}, 0);
			mVetertexBuffer = -1;
		}

		mVertexCount =-1;
	}

	/* (非 Javadoc)
	 * @see jp.co.weltalin.android.maps.figure.FigureObject#clearTextureMemory()
	 */
	@Override
	public void clearTextureMemory(){}

	private void makeVertexBuffer(LatLng center) {
		// Frees the previous buffer and resets the count before a new one is built.
		clearVRAM();

		// The center gets the same conversion as the points so it can serve as the reference for
		// the float conversion below.
		DoublePoint dp = CoordinateManager.latLng2AbsoluteMapPoint(center);
		dp.y *= (-1);
		ArrayList<FloatPoint> FpList = new ArrayList<FloatPoint>();
		ArrayList<Integer> Fpdraw = new ArrayList<Integer>();
		FloatPoint f_p = null;
		float vertices[] =null;
		int index = 0;
		CoordinateListManager mCp_manager = new CoordinateListManager(m_now_scale, dp,0,0,16);
		ArrayList<DoublePoint> cp_list_history = mCp_manager.openFixListInputList(mMapPointList);
		ArrayList<DoublePoint> history_new_alist = new ArrayList<DoublePoint>(cp_list_history.size());
		// At coarse levels the dense list is used. Points the conversion rejects (returns false)
		// are skipped together with their flag, which keeps FpList and Fpdraw aligned.
		if(m_now_scale < 4 ){
			index = 0;
			for(DoublePoint dp_wp:mMapPointList){
				f_p = new FloatPoint();
				if(CoordinateManager.worldPoint2FloatPoint4distanceline(dp_wp.getX(), dp_wp.getY(), m_now_scale, f_p, dp)){
					FpList.add(f_p);
					Fpdraw.add(drawp.get(index));
				}
				index++;
			}
			// Each vertex takes three floats: x, y and its flag. This gives the 12-byte stride
			// used in draw.
			vertices = new float[FpList.size() * 3];
			index = 0;
			int index2 = 0;
			for(FloatPoint p:FpList){
				vertices[index++] = p.x;
				vertices[index++] = p.y;
				vertices[index++] = Fpdraw.get(index2++);
			}
			mVertexCount = FpList.size();
		}else{
			// From scale 4 upward only the original vertices are used, each with flag 1.
			vertices = new float[mMapDefaultPointList.size() * 3];
			index = 0;
			for(DoublePoint dp_wp:mMapDefaultPointList){
				CoordinateManager.worldPoint2FloatPoint(dp_wp.getX(), dp_wp.getY(), m_now_scale, tmp_floatPoint);
				vertices[index++] = tmp_floatPoint.x;
				vertices[index++] = tmp_floatPoint.y;
				vertices[index++] = 1;
			}
			mVertexCount = mMapDefaultPointList.size();
		}
		FloatBuffer vertexBuffer = makeFloatBuffer(vertices);

		int[] buffers = new int[1];
		GLES20.glGenBuffers(1,buffers,0);
		mVetertexBuffer = buffers[0];

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,mVetertexBuffer);
		// Byte size is float count times FSIZE; for example, 5 vertices are 15 floats, which is 60
		// bytes.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,vertexBuffer.limit() * FSIZE,vertexBuffer,GLES20.GL_STATIC_DRAW);
	}

	/* (非 Javadoc)
	 * @see jp.co.weltalin.android.maps.figure.FigureObject#draw(jp.co.weltalin.android.maps.GL20VectorRenderer, jp.co.weltalin.android.maps.graphics.Circle, float, jp.co.weltalin.android.maps.graphics.GMatrix, jp.co.weltalin.android.maps.graphics.GMatrix, int)
	 */
	@Override
	public boolean draw(GL20VectorRenderer render, Circle visibleCircle,
			float ratio, GMatrix projMatrix, GMatrix viewMatrix, int r_level) {
		// Rebuilds when there is no buffer yet, on the first draw, or when the scale level or the
		// visible origin has changed since the last build.
		if(mVetertexBuffer == -1 || m_now_scale == -1 || m_now_scale != r_level || m_now_sporg_x != visibleCircle.getOrgX() || m_now_sporg_y != visibleCircle.getOrgY()){
			m_now_scale = r_level;
			m_now_sporg_x = visibleCircle.getOrgX();
			m_now_sporg_y = visibleCircle.getOrgY();
			makeVertexBuffer(render.getmParentView().getmMapView().getMapController().getCenter4Figure());
		}

		// 通常ライン用シェーダーを使用します
		ShaderManager shaderManager = render.getShaderManager();
		// The mode set here and the shader fetched below both use id 23; the fetched shader is
		// cast to NormalLineShader, so the two ids must stay equal.
		shaderManager.setShaderMode(23);
		NormalLineShader shader = (NormalLineShader)shaderManager.getShader(23);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); //アルファブレンドの指定
		GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix), 1, false, projMatrix.matrix, 0);
		GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, viewMatrix.matrix, 0);

		// 動作のステータスのリセット
		tmp_draw_matrix.identity();
		// Passes an identity transform, so vertices are used exactly as stored.
		shaderManager.setTransMatrix(tmp_draw_matrix);

		// 図形のスタイルを設定します。
		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), mStyle.getBordercolorR(), mStyle.getBordercolorG(), mStyle.getBordercolorB(), mStyle.getBordercolorA());

		// バッファをセットして描画します
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,mVetertexBuffer);
		GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
		// Only the first two floats of each 12-byte vertex feed the position; the stride skips the
		// flag.
		GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 2, GLES20.GL_FLOAT, false, 12, 0);

		// 線幅を設定します
		GLES20.glLineWidth(mStyle.getLineWidth());

		// A line strip joins consecutive vertices, so the buffer order is the drawing order.
		GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, mVertexCount);

		GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);

		// Blending is switched off again so it does not carry over to later drawing.
		GLES20.glDisable(GLES20.GL_BLEND);

		// Always returns false.
		return false;
	}

	/* (非 Javadoc)
	 * @see jp.co.weltalin.android.maps.figure.FigureObject#makeHitMesure(jp.co.weltalin.android.maps.graphics.GRectD, jp.co.weltalin.android.maps.graphics.GRectD)
	 */
	@Override
	public double makeHitMesure(GRectD r1, GRectD r2) {

		// Always reports a hit measure of 0.
		return 0;
	}

	@Override
	public void clearFileCache(){}
}
