/*
 * Draws one marker image as a single OpenGL point sprite at a fixed latitude/longitude. The
 * constructor converts the position to an absolute map point with y negated. draw creates the
 * texture on first use and recomputes the sprite's float position when the zoom level or draw-area
 * origin changes. drawTexture then renders one point of size 64 with the point-sprite shader,
 * reading the position from a client-side FloatBuffer. makeHitMesure always reports 0.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.shader.PointSpriteShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

/**
 * マーカー情報用の簡略化された実装です。
 *
 */
public class PointSpriteMarker extends FigureObject {
	private MarkerBitmap mMarkerBitmap = null;
	private DoublePoint mWorldPoint = null;
	/**
	 * Buffer handle checked and deleted by remakeVertexBuffer and clearVRAM; -1 means none.
	 */
	private int m_vetertexBuffer = -1;
	/**
	 * Only the first three floats (x, y, 0) are written, and only they are read as the single
	 * point's position.
	 */
	private float [] m_vertexData = new float[5*4];
	private FloatBuffer m_vertexFloatBuffer = null;

	/**
	 * Zoom level and origin the current position was computed for; a scale of -1 forces
	 * recomputation.
	 */
	private int m_now_scale = -1;
	private double m_now_sporg_x = 0;
	private double m_now_sporg_y = 0;

	private GMatrix tmp_draw_matrix = new GMatrix();

	private FloatPoint tmp_floatPoint = new FloatPoint();
	
	public PointSpriteMarker(LatLng latlng, MarkerBitmap markerb) {
		super(null, ZLEVEL_MARKER);

		mMarkerBitmap = markerb;
		mWorldPoint = CoordinateManager.latLng2AbsoluteMapPoint(latlng);
		// The y axis is flipped after conversion, and every later position is derived from this
		// flipped value.
		mWorldPoint.y = mWorldPoint.y * -1;
	}

	private void remakeVertexBuffer(){

		if(m_vetertexBuffer != -1){
			GLES20.glDeleteBuffers(1, new int[]{m_vetertexBuffer}, 0);
			m_vetertexBuffer = -1;
		}
		// Converts the absolute point to float coordinates at the current zoom level.
		CoordinateManager.worldPoint2FloatPoint(mWorldPoint.getX(), mWorldPoint.getY(), m_now_scale, tmp_floatPoint);

		m_vertexData[0] = tmp_floatPoint.x ;
		m_vertexData[1] = tmp_floatPoint.y ;
		m_vertexData[2] = 0;
		// The FloatBuffer is rebuilt from the array on each recomputation, and drawTexture uses it
		// directly.
		m_vertexFloatBuffer = makeFloatBuffer(m_vertexData);
	}
	
	@Override
	public boolean draw(GL20VectorRenderer renderer, Circle drawArea, float elevationScale, GMatrix projMatrix, GMatrix modelViewMatrix, int zoomLevel) {
		// The texture is created lazily when its id is -1, as on the first draw.
		if (mMarkerBitmap.getTextureId() == -1) {
			mMarkerBitmap.createTexture();
		}

		// Recomputes the position when there is no buffer handle or no scale yet, or when the zoom
		// level or origin moved.
		if (m_vetertexBuffer == -1 || m_now_scale == -1	|| m_now_scale != zoomLevel || (m_now_sporg_x != drawArea.getOrgX()) || (m_now_sporg_y != drawArea.getOrgY())) {
			m_now_scale = zoomLevel;
			m_now_sporg_x = drawArea.getOrgX();
			m_now_sporg_y = drawArea.getOrgY();
			remakeVertexBuffer();
		}
		
		// ○　テクスチャを張り付ける目的(画像表示)
		if(mMarkerBitmap.getTextureId() != -1 && m_vertexFloatBuffer != null){
			drawTexture(renderer, projMatrix, modelViewMatrix);
		}		
		return false;
	}

	private void drawTexture(GL20VectorRenderer renderer, GMatrix projMatrix, GMatrix modelViewMatrix) {
		int textureId = mMarkerBitmap.getTextureId();

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		ShaderManager sm = renderer.getShaderManager();
		sm.setShaderMode(3);
		PointSpriteShader fgs = (PointSpriteShader) sm.getShader(3);
		tmp_draw_matrix.identity();
		// Identity transform, so the point is placed only by the projection and model-view
		// matrices.
		sm.setTransMatrix(tmp_draw_matrix);
		
		GLES20.glUniformMatrix4fv(fgs.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix), 1, false, projMatrix.matrix, 0);
		GLES20.glUniformMatrix4fv(fgs.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, modelViewMatrix.matrix, 0);

		if (m_vertexFloatBuffer != null && textureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			// The sampler is set to texture unit 0, matching the glActiveTexture call above.
			GLES20.glUniform1i(fgs.getShaderParameterId(ShaderBase.ID_FuTexture), 0);
			
			GLES20.glUniform1f(fgs.getShaderParameterId(ShaderBase.ID_VuPointSize), 64.0f);
			GLES20.glEnableVertexAttribArray(fgs.getShaderParameterId(ShaderBase.ID_VaPosition));
			// Three tightly packed floats per vertex, read straight from the client-side buffer;
			// one point is drawn.
			GLES20.glVertexAttribPointer(fgs.getShaderParameterId(ShaderBase.ID_VaPosition), 3, GLES20.GL_FLOAT, false, 0, m_vertexFloatBuffer);
			GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
			GLES20.glDisableVertexAttribArray(fgs.getShaderParameterId(ShaderBase.ID_VaPosition));
		}
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	@Override
	public void clear() {
		// Drops the buffer handle without a GL delete and clears the bitmap's texture id.
		m_vetertexBuffer = -1;
		mMarkerBitmap.clearTextureId();
	}

	@Override
	public void clearFileCache() {
	}

	@Override
	public void clearTextureMemory() {
	}

	@Override
	public void clearVRAM() {
		if (m_vetertexBuffer != -1) {
			GLES20.glDeleteBuffers(1, new int[] { m_vetertexBuffer }, 0);
			m_vetertexBuffer = -1;
		}
	}


	@Override
	public double makeHitMesure(GRectD deviceScreen, GRectD hitRect) {
		// Markers never report a hit distance.
		return 0;
	}
}
