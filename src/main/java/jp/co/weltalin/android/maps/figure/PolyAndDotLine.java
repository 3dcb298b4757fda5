/*
 * Draws a polyline on the map either as a textured triangle strip or as a row of point sprites,
 * chosen by the style's line type. setLatLonList converts latitude/longitude pairs to world points
 * (y negated) and fills two lists: every point, and a densified run between only the first two
 * points. draw rebuilds the GL vertex buffer through makeVertexBuffer whenever the buffer is
 * missing or the measure or view origin changed. It then renders with shader 6 (7 floats per
 * vertex) or shader 7 (3 floats per vertex). clearVRAM releases the GL buffer, and clear only
 * forgets its id.
 */
package jp.co.weltalin.android.maps.figure;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.data.triangulate.LineTriangulate;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.shader.LinePolyShader;
import jp.co.weltalin.android.maps.shader.LineShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

/**
 * 線と点線をMapView上に描く。
 */
public class PolyAndDotLine extends FigureObject {

	/** 頂点バッファーID */
	private int mVetertexBuffer = -1;

	/** 頂点数 */
	private int mVertexCount = -1;

	/** テクスチャ用の画像 */
	private Bitmap texbitmap = null;

	/** 三角形分割後の頂点配列 */
	private float[][] vertexFloatPoints = null;

	/**
	 * Sent to the shader as the first component of ID_VuStylist: 1 after the FigureStyle
	 * constructor, 0 after the bitmap constructor.
	 */
	private int stylist = 0;
	/**
	 * Set to 1 once the first two points are at least 0.1 degrees apart and passed to the
	 * triangulator; nothing here resets it to 0.
	 */
	private int longlineflg = 0;
	/**
	 * GL texture name, made once from texbitmap on the first buffer build, or taken from the point
	 * shader's texture id in draw.
	 */
	private int texId = -1;// テクスチャ用のID

	/**
	 * Line type copied from the style at each buffer build; 2 selects the point path, any other
	 * value the triangle strip path.
	 */
	private int texSt = 0; // テクスチャの状態


	/** Float型のバイト数 */
	private static final int FSIZE = 4;

	/**
	 * The points are converted at once, so the list must hold at least two entries or
	 * setLatLonList throws IndexOutOfBoundsException.
	 */
	public PolyAndDotLine(FigureStyle style, List<LatLng> latLngList,int zindex) {
		super(style,zindex);
		setLatLonList(latLngList);
		this.stylist = 1;
	}

	/**
	 * Uses a default style with line width 8, and sets stylist back to 0 after the delegated
	 * constructor set it to 1.
	 */
	public PolyAndDotLine(ArrayList<LatLng> mWorldPoint, int zindex, Bitmap tex, int type) {
		this(new FigureStyle(), mWorldPoint, zindex);
		this.texbitmap = tex;// 画像の割り当て
		this.stylist = 0;
		mStyle.setLineType(type);
		mStyle.setLineWidth(8);
	}

	@Override
	public void clear() {
		// Drops the buffer id without calling glDeleteBuffers, so the next draw regenerates the
		// vertices; clearVRAM is the call that releases the GL buffer.
		mVetertexBuffer = -1;
	}

	@Override
	public void clearVRAM() {
		if (mVetertexBuffer != -1) {
			GLES20.glDeleteBuffers(1, new int[] { mVetertexBuffer }, 0);
			mVetertexBuffer = -1;
		}
		mVertexCount = -1;
	}

	@Override
	public void clearFileCache() {
	}

	@Override
	public void clearTextureMemory() {
	}


	public void setLinePolyWidth(int width) {
		mStyle.setLineWidth(width);
	}

	public void setLineType(int mode) {
		mStyle.setLineType(mode);
	}

	/**
	 * Measure and view origin used for the last buffer build; -1 means nothing has been built yet,
	 * and draw compares against these to decide on a rebuild.
	 */
	private int m_now_scale = -1;
	private double m_now_sporg_x = 0;
	private double m_now_sporg_y = 0;

	private GMatrix tmp_draw_matrix = new GMatrix();

	/**
	 * 表示する点列
	 */
	private ArrayList<DoublePoint> mWorldPointList = null;

	/**
	 * Densified points between the first two input points only, used by the point path at measures
	 * below 3.
	 */
	private ArrayList<DoublePoint> mWorldDotlinePointList = null;

	// 経緯度の座標配列を設定する
	public void setLatLonList(List<LatLng> latlonList) {
		// 座標配列設定する
		mWorldPointList = new ArrayList<DoublePoint>(latlonList.size());
		mWorldDotlinePointList = new ArrayList<DoublePoint>(latlonList.size());
		// 近似させる部分
		LatLng tmp = latlonList.get(0);
		// x and y below hold the latitude and longitude differences in degrees, so their length is
		// a degree distance, not metres.
		LatLng tmp2 = latlonList.get(1);

		double x = tmp.latitude - tmp2.latitude;
		double y = tmp.longitude - tmp2.longitude;

		double dis = Math.sqrt((x * x + y * y)); // 2点の距離を調べる

		dis = Math.abs(dis);

		DoublePoint mWorldPoint = CoordinateManager.latLng2AbsoluteMapPoint(tmp);
		mWorldPoint.y *= -1;

		mWorldDotlinePointList.add(mWorldPoint);

		// 長い距離を一定の距離ごとに点をふる
		if (dis >= 0.1) {
			// Example: dis = 0.25 gives (int)(2.5 + 1) = 3, so the loop adds points at 1/3 and 2/3
			// of the way, and the list ends with 4 points; when dis divides evenly by 0.1 the
			// extra step is not added.
			int cnt_dis = (int) ((dis / 0.1) + 1); // 少数点切捨てがあるため+1
			if ((dis % 0.1) == 0) {
				cnt_dis = (int) (dis / 0.1);
			}
			for (int z = 1; z < cnt_dis; ++z) {
				// Subtracting the fractions of x and y moves from tmp toward tmp2.
				mWorldPoint = CoordinateManager.latLng2AbsoluteMapPoint(new LatLng(tmp.latitude - (x / cnt_dis) * z, tmp.longitude - (y / cnt_dis) * z));
				mWorldPoint.y *= -1;
				mWorldDotlinePointList.add(mWorldPoint);
			}
			longlineflg = 1;
		}
		mWorldPoint = CoordinateManager.latLng2AbsoluteMapPoint(tmp2);
		mWorldPoint.y *= -1;
		mWorldDotlinePointList.add(mWorldPoint);
		// 全点をワールド座標に変換する
		for (LatLng item : latlonList) {
			mWorldPoint = CoordinateManager.latLng2AbsoluteMapPoint(item);
			mWorldPoint.y *= -1;
			mWorldPointList.add(mWorldPoint);
		}
		// setLatLonList does not reset mVetertexBuffer, so draw skips rendering until a measure or
		// origin change triggers a rebuild.
		vertexFloatPoints = null;
	}

	/**
	 * centerLatlng : 描画している中心の座標です
	 */
	private void makeVertexBuffer(LatLng centerLatlng) {
		// Style widths below 8 are raised to 8.
		int width = 8;// 線幅の最小値
		// Deletes the previous GL buffer before a new one is generated, so rebuilds do not pile up
		// buffers.
		clearVRAM();
		vertexFloatPoints = null; // 配列の初期化を行う

		texSt = mStyle.getLineType();
		int outwidth = mStyle.getLineWidth();
		if (outwidth >= 8) {
			width = outwidth;
		}

		// 中心座標をワールド座標に変換する
		DoublePoint ofpoint = CoordinateManager.latLng2AbsoluteMapPoint(centerLatlng);
		ofpoint.y *= -1;

		LineTriangulate tri = new LineTriangulate();
		int stride; // 1頂点あたりのfloat数
		if (texSt == 2) {

			// テクスチャの座標計算を行う
			ArrayList<FloatPoint> points = new ArrayList<FloatPoint>();
			// Points that the conversion rejects are dropped, so the vertex count can be smaller
			// than the list size.
			if (m_now_scale < 3) {
				for (DoublePoint item : mWorldDotlinePointList) {
					FloatPoint tmp_pos = new FloatPoint();
					if (CoordinateManager.worldPoint2FloatPoint4distanceline(item.getX(), item.getY(), m_now_scale, tmp_pos, ofpoint)) {
						points.add(tmp_pos);
					}
				}
			} else {
				for (DoublePoint item : mWorldPointList) {
					FloatPoint tmp_pos = new FloatPoint();
					if (CoordinateManager.worldPoint2FloatPoint4distanceline(item.getX(), item.getY(), m_now_scale, tmp_pos, ofpoint)) {
						points.add(tmp_pos);
					}
				}
			}
			vertexFloatPoints = new float[points.size()][];
			for (int i = 0; i < points.size(); i++) {
				vertexFloatPoints[i] = new float[] { points.get(i).x, points.get(i).y };
			}
			// Point vertices are x, y and a constant 1.0 that the point shader reads as its color
			// attribute.
			stride = 3;
		} else {
			// Each returned row must hold at least 6 floats; columns 2 to 5 are copied below.
			vertexFloatPoints = tri.previousConvert(mWorldPointList, width, m_now_scale, longlineflg, texSt, ofpoint);
			stride = 7;
		}

		float vertexarray[] = new float[vertexFloatPoints.length * stride]; // 開始位置、開き位置、uv

		int j = 0;
		for (int i = 0; i < vertexFloatPoints.length; i++) {
			vertexarray[j++] = vertexFloatPoints[i][0];
			vertexarray[j++] = vertexFloatPoints[i][1];
			if (texSt == 2) { // 点描画用は位置と1.0のみ
				vertexarray[j++] = 1.0f;
			} else {
				// Strip vertices are x, y, 0 (position), then columns 2 and 3 as UV at byte 12 and
				// columns 4 and 5 as delta at byte 20, matching the attribute offsets in draw.
				vertexarray[j++] = 0.0f;

				vertexarray[j++] = vertexFloatPoints[i][2];
				vertexarray[j++] = vertexFloatPoints[i][3];

				vertexarray[j++] = vertexFloatPoints[i][4];
				vertexarray[j++] = vertexFloatPoints[i][5];
			}
		}

		// Equals vertexFloatPoints.length, since every row writes exactly stride floats.
		mVertexCount = vertexarray.length / stride;

		FloatBuffer bBuffer = makeFloatBuffer(vertexarray);
		final int buffer[] = new int[1];
		GLES20.glGenBuffers(1, buffer, 0);
		mVetertexBuffer = buffer[0];
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVetertexBuffer);
		// Size is given in bytes: float count times FSIZE.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, bBuffer.limit() * FSIZE, bBuffer, GLES20.GL_STATIC_DRAW);

		// Made only on the first build and reused by later rebuilds; this runs in point mode too.
		if (texId == -1) {
			texId = GL20VectorRenderer.makeTexture(texbitmap)[0]; // テクスチャ
		}

	}

	GMatrix mModelViewProjMatrix = new GMatrix();

	@Override
	public boolean draw(GL20VectorRenderer renderer, Circle viewCircle, float mapScale, GMatrix projmatrix, GMatrix mvmatrix, int measure) {
		// 必要な頂点を生成する
		if (mVetertexBuffer == -1 || m_now_scale == -1 || m_now_scale != measure || m_now_sporg_x != viewCircle.getOrgX() || m_now_sporg_y != viewCircle.getOrgY()) {
			 m_now_scale = measure;
			 m_now_sporg_x = viewCircle.getOrgX();
			 m_now_sporg_y = viewCircle.getOrgY();

			// The map controller supplies the center that vertices are built relative to.
			this.makeVertexBuffer( renderer.getmParentView().getmMapView().getMapController().getCenter4Figure());
		}

		if (vertexFloatPoints != null) {

			ShaderManager shader_mgr = renderer.getShaderManager();

			if(texSt != 2) {

				shader_mgr.setShaderMode(6);
				LinePolyShader shader = ((LinePolyShader) shader_mgr.getShader(6));
				final int texSamplerVuId = shader.getTextureId();
				// Both the uniforms and the draw run when either texture id is set.
				if (texId != -1 || texSamplerVuId != -1) {

					GLES20.glEnable(GLES20.GL_BLEND);
					GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

					GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix), 1, false, projmatrix.matrix, 0);
					GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, mvmatrix.matrix, 0);

					float[] fillcolor = new float[] { mStyle.getFillcolorR(), mStyle.getFillcolorG(), mStyle.getFillcolorB(), mStyle.getFillcolorA() };
					float[] outlinecolor = new float[] { mStyle.getBordercolorR(), mStyle.getBordercolorG(), mStyle.getBordercolorB(), mStyle.getBordercolorA() };

					// 色を設定する
					GLES20.glUniform4fv(shader.getShaderParameterId(ShaderBase.ID_Vuusercolor), 1, fillcolor, 0);
					GLES20.glUniform4fv(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), 1, outlinecolor, 0);

					// リッチテクスチャ用
					float dis = (float)Math.floor(1 / mapScale * 100) / 100;
					float[] scalecolor = new float[] { dis, dis };
					if(texSt != 2 ){
						scalecolor[1] = 1.f;
					}


					GLES20.glUniform2fv(shader.getShaderParameterId(ShaderBase.ID_VuModelScaler), 1, scalecolor, 0);// テクスチャスケールのみ渡す

					// バインド・テキスチャー・ユニット
					GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

					GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_VuSampler), 1);// GL_TEXTURE1

					// 描画タイプを変更
					GLES20.glUniform2i(shader.getShaderParameterId(ShaderBase.ID_VuStylist), stylist, texSt);

					tmp_draw_matrix.identity();
					shader_mgr.setTransMatrix(tmp_draw_matrix);

					// バッファーオブジェクトをバインド
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVetertexBuffer);

					// Set position attribute
					GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
					// Stride 28 bytes = 7 floats times FSIZE; position is 3 floats at offset 0, UV
					// at 12, delta at 20.
					GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 3, GLES20.GL_FLOAT, false, 28, 0); // float 7個 = 28バイト

					// Set UV attribute
					GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaTex));
					GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaTex), 2, GLES20.GL_FLOAT, false, 28, 12); // float 7個 = 28バイト

					// Set DeltaPosition attribute
					GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition));
					GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition), 2, GLES20.GL_FLOAT, false, 28, 20); // float 7個 = 28バイト

					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

					// -- 終了処理

					GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
					GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaTex));
					GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition));

					// バインドを解除
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
					GLES20.glDisable(GLES20.GL_BLEND);
				}
			}else{
				//ここに点状の描画処理を行う
				shader_mgr.setShaderMode(7);

				LineShader shader = ((LineShader) shader_mgr.getShader(7));

				GLES20.glEnable(GLES20.GL_BLEND);
				GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

				mModelViewProjMatrix.identity();
				// The point shader takes one combined matrix, so projection and model-view are
				// multiplied here.
				mModelViewProjMatrix.multiply(projmatrix, mvmatrix);

				GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, mModelViewProjMatrix.matrix, 0);
				final int texSamplerVuId = shader.getTextureId();

				// Without a texture of its own, the shader's texture is borrowed, and with
				// neither, nothing is drawn.
				if (texId == -1) {
					if (texSamplerVuId != -1) {
						texId = texSamplerVuId;
					} else {
						return false;
					}
				}




				tmp_draw_matrix.identity();
				shader_mgr.setTransMatrix(tmp_draw_matrix);

				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), mStyle.getFillcolorR(), mStyle.getFillcolorG(), mStyle.getFillcolorB(), mStyle.getFillcolorA());

				// バッファーオブジェクトをバインド
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVetertexBuffer);

				// Set position attribute
				GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
				// Stride 12 bytes = 3 floats; position is 2 floats at offset 0 and the color is 1
				// float at offset 8.
				GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 2, GLES20.GL_FLOAT, false, 12, 0);

				// Set Color attribute
				GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaColor));
				GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaColor), 1, GLES20.GL_FLOAT, false, 12, 8);

				// テクスチャ IDをバインド
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

				float psize = mStyle.getPsize();
				GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_VuPointSize), psize);

				GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_VuDrawtype), 0);

				GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mVertexCount);

				GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaColor));
				GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));

				GLES20.glDisable(GLES20.GL_BLEND);

				// バインドを解除
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			}
		}

		// Every path of draw returns false.
		return false;
	}


	@Override
	public double makeHitMesure(GRectD circle, GRectD hitcircle) {
		// Always reports 0 for hit testing.
		return 0;
	}
}
