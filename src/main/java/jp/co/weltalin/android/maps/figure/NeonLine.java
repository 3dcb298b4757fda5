/*
 * Draws a route polyline as a glowing band with OpenGL ES 2.0. setLatLonList converts
 * latitude/longitude points to map points, and draw rebuilds a triangle-strip vertex buffer from
 * them whenever the zoom level, the screen origin or the center check changes. It then draws that
 * strip three times with the neon shader. makeVertexBuffer clips the points through
 * CoordinateListManager and triangulates them with LineTriangulate before uploading five floats
 * per vertex. makeHitMesure reuses the clipped points together with the scale, origin, model-view
 * matrix and camera Z saved by draw, so before the first rebuild the clipped list is empty and it
 * returns 0.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.NaviView;
import jp.co.weltalin.android.maps.data.triangulate.LineTriangulate;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.DoubleLinePoint;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GVector3;
import jp.co.weltalin.android.maps.shader.NeonShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

public class NeonLine extends FigureObject{

	/**
	 * Lower bound applied to the style's line width when building the vertex buffer: a style width
	 * of 5 is raised to 8, while 12 is kept.
	 */
	final int FIGURESTYLE_DEFAULT_ROUTELINE_WIDTH = 8;


	GL20VectorRenderer mRenderer;

	/**
	 * Configured by setParam on each rebuild, then used to clip mMapPointList into
	 * mMapClipedPointList.
	 */
	CoordinateListManager mCoordinateListManager = new CoordinateListManager();		//　Cliping処理をするためのやつ
	LineTriangulate mLinetriangulate = new LineTriangulate();

	/**
	 * Handle of the GL vertex buffer; -1 means none exists, and draw then skips rendering.
	 */
	int mVertexBufferID = -1;
	ArrayList<DoubleLinePoint> mVertexFloatPoints  = null;
	ArrayList<DoublePoint> mMapPointList = new ArrayList<DoublePoint>();//各点
	/**
	 * Clipped copy of mMapPointList filled by makeVertexBuffer; makeHitMesure walks it, so it
	 * stays empty until the first rebuild.
	 */
	ArrayList<DoublePoint> mMapClipedPointList  = new ArrayList<DoublePoint>();
	ArrayList<DoublePoint> mMapDivisionPointList = new ArrayList<DoublePoint>();	//各点を一定間隔で幾つかに分割した点列（重なり解析用）

	/**
	 * Zoom level the current vertex buffer and clipped list were built for; -1 means nothing has
	 * been built for the current points.
	 */
	int mNowScale = -1;
	int mVertexCount = -1;

	private float mViewWidth = 0f;
	private float mViewHeight = 0f;

	/**
	 * Passed to CoordinateListManager.setParam; before each rebuild, draw sets it to 5 when the
	 * host map view is a NaviView and to 3 otherwise.
	 */
	int mFixScaleLevel = 3;
	/**
	 * Center scaled by SCALE_RATE_INV^(scale-1) at the last rebuild;
	 * checkLineClipOldOldCenterpoint compares the current center against it to decide whether to
	 * rebuild.
	 */
	DoublePoint  mOldCenterPoint = new DoublePoint();
	/**
	 * Scratch output point: draw writes the center offset into it, and makeVertexBuffer overwrites
	 * it for every vertex it converts.
	 */
	FloatPoint mLookAtPoint = new FloatPoint();

	/**
	 * Screen origin of the draw area at the last rebuild, used both in vertex conversion and in
	 * makeHitMesure to shift map points into origin-relative space.
	 */
	double mNowSPOrgX = -1;
	double mNowSPOrgY = -1;

	/**
	 * Camera Z captured at rebuild time for makeHitMesure's device-to-model conversion.
	 */
	float mBaseCameraZ = -1f;

	boolean mUseTexture = false;

	GMatrix mTransMatrix = new GMatrix();
	/**
	 * Copy of the latest model-view matrix, kept so makeHitMesure can project points outside draw.
	 */
	GMatrix mNowMVMatrix = new GMatrix();
	GMatrix mOriginMatrix = new GMatrix();

	/**
	 * Reused snapshot of the clipped points that makeHitMesure iterates.
	 */
	ArrayList<DoublePoint> checkArray = new ArrayList<DoublePoint>();
	
	final boolean mHitCheckWithNotation = false;
    
    public NeonLine(List<LatLng> ptlist, int zlevel, FigureStyle style) {
    	super(style, zlevel);
		setLatLonList(ptlist);
	}

    /**
     * 地点の通過点を指定します。
     * @param ptlist
     */
	public void setLatLonList(List<LatLng> ptlist){
		if(ptlist == null){
			return;
		}

		int size = ptlist.size();;
		if(size < 1){
			return;
		}
		
		// Clearing and refilling under the same lock that makeVertexBuffer holds keeps a rebuild
		// from reading a half-filled list.
		synchronized (mMapPointList) {
			mMapPointList.clear();
			mMapDivisionPointList.clear();
			
			// Marks the cached scale as unset, so draw's comparison with its zoomLevel triggers a
			// rebuild from the new points for any zoom level other than -1.
			mNowScale = -1;

			int i;
			// Each pass adds point i and the interpolated points toward i+1. The last point is
			// added after the loop, so a one-point list skips the loop and yields a single point.
			for(i = 0; i < (size - 1); i++){
				DoublePoint mappt = CoordinateManager.latLng2MapPoint( ptlist.get(i));
				// The same DoublePoint instance is placed in both lists.
				DoublePoint mapdpt = new DoublePoint(mappt.x, mappt.y);
				mMapPointList.add(mapdpt);
				mMapDivisionPointList.add(mapdpt);
				
				// 重なり解析用の補間点を追加
				{
					final LatLng p1 = ptlist.get(i);
					final LatLng p2 = ptlist.get(i + 1);
					final double dLat = p1.latitude  - p2.latitude;
					final double dLon= p1.longitude - p2.longitude;
					// Segment length is measured directly in degrees, treating latitude and
					// longitude alike.
					final double qlen = (dLat * dLat) + (dLon * dLon);
					double lineLength = Math.sqrt(qlen);
					lineLength = Math.abs(lineLength);
					
					final double minlength = 0.1;
					if( lineLength >= minlength ){
						// n is the number of equal sub-segments. For a length of 0.25, n =
						// (int)(2.5 + 1) = 3, so j = 1 and 2 add points one and two thirds of the
						// way toward p2. An exact multiple of 0.1 drops the +1, and segments
						// shorter than 0.1 get no extra points.
						int n = (int)(lineLength / minlength + 1.0);
						if ( (lineLength % minlength) == 0.0 ) {
							n = (int)(lineLength / minlength);
						}
						
						for ( int j = 1; j < n; j++ ) {
							// Subtracting dLat/n steps from p1 walks toward p2, since dLat is p1
							// minus p2.
							final LatLng p = new LatLng(p1.latitude  - (dLat / n) * j, p1.longitude - (dLon / n) * j);
							final DoublePoint mp = CoordinateManager.latLng2MapPoint( p );
							mMapDivisionPointList.add(new DoublePoint(mp.x, mp.y));
						}
					}

				}
			}
			DoublePoint mappt = CoordinateManager.latLng2MapPoint( ptlist.get(i));
			DoublePoint mapdpt = new DoublePoint(mappt.x, mappt.y);
			mMapPointList.add(mapdpt);
			mMapDivisionPointList.add(mapdpt);
		}
	}

	/**
	 * 分割なしのバージョン
	 * @param nowWorldCenter
	 */
	private void makeVertexBuffer(DoublePoint nowWorldCenter) {
		// Frees the old GL buffer and resets mVertexCount, so if triangulation yields no vertices,
		// draw finds no buffer and draws nothing.
		clearVRAM();
		
		int outlineWidth = mStyle.getLineWidth();
		if(outlineWidth < FIGURESTYLE_DEFAULT_ROUTELINE_WIDTH) outlineWidth = FIGURESTYLE_DEFAULT_ROUTELINE_WIDTH;
		
		if( mVertexFloatPoints != null ){
			mVertexFloatPoints.clear();
		}
		mVertexFloatPoints = new ArrayList<DoubleLinePoint>();

		mCoordinateListManager.setParam(mNowScale, nowWorldCenter, mViewWidth, mViewHeight, mFixScaleLevel, outlineWidth);

		synchronized (mMapPointList) {
			mMapClipedPointList.clear();
			// The clipped list starts as a full copy of the input before the manager processes the
			// pair.
			mMapClipedPointList.addAll(mMapPointList);
			mCoordinateListManager.openFixListInputList(mMapPointList, mMapClipedPointList);
			mLinetriangulate.convertNeonLineList(mMapClipedPointList, outlineWidth ,mVertexFloatPoints);
		}

		if( mVertexFloatPoints == null || mVertexFloatPoints.size() < 1) return ;
		
		mVertexCount = mVertexFloatPoints.size();

		// Five floats per vertex: look-at x, y, angle, then dx, dy. This layout must match the
		// 20-byte stride and the offsets 0, 8 and 12 given to glVertexAttribPointer in draw.
		float []floatdata = new float [mVertexCount*5];
		int cnt = 0;
		for(DoubleLinePoint pt: mVertexFloatPoints){
			// Converts each world point at the current scale relative to the stored origin,
			// writing the result into mLookAtPoint.
			CoordinateManager.mapPoint2LookAtPointX(pt.mWorldX, pt.mWorldY, mNowScale, mNowSPOrgX, mNowSPOrgY, mLookAtPoint);
			floatdata[cnt++] = mLookAtPoint.x;
			floatdata[cnt++] = mLookAtPoint.y;
			floatdata[cnt++] = (float)pt.mAngle;
			//u,vを差分から復元('_').
			floatdata[cnt++] = (float)pt.mDx;
			floatdata[cnt++] = (float)pt.mDy;
		}
	
		FloatBuffer fbuffer = makeFloatBuffer(floatdata);
		int bID[] = new int[1];
		GLES20.glGenBuffers(1, bID, 0);
		mVertexBufferID = bID[0];
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferID);
		// Size in bytes is the float count times 4; for example, 10 vertices give 50 floats, or
		// 200 bytes.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, fbuffer.limit()*4, fbuffer, GLES20.GL_STATIC_DRAW );
	}

	
	
	@Override
	public void clear() {
	}

	@Override
	public void clearFileCache() {
	}

	@Override
	public void clearTextureMemory() {
	}

	@Override
	public void clearVRAM() {
		if(mVertexBufferID != -1){
			GLES20.glDeleteBuffers(1, new int[]{mVertexBufferID}, 0);
			mVertexBufferID = -1;
		}
		mVertexCount = -1;
	}

	@Override
	public boolean draw(GL20VectorRenderer renderer, Circle drawArea, float elevationScale, GMatrix projMatrix, GMatrix modelViewMatrix, int zoomLevel) {
		// Saved for makeHitMesure, which runs outside draw.
		modelViewMatrix.cloneTo(mNowMVMatrix);
		//mapcenterpointをLookAtPoint(thetaの原点)に設定('_')
		
		mLookAtPoint.x = (float)(drawArea.getCenterX() - drawArea.getOrgX());
		mLookAtPoint.y = (float)(drawArea.getCenterY() - drawArea.getOrgY());
		
		DoublePoint nowWorldCenter = new DoublePoint();
		CoordinateManager.worldPoint2MapPoint(drawArea.getCenterX(), drawArea.getCenterY(), zoomLevel, nowWorldCenter);
		DoublePoint nowWorldPoint = new DoublePoint(drawArea.getCenterX(), drawArea.getCenterY());
		
		mViewWidth = renderer.getmParentView().getmMapView().getWidth();
		mViewHeight = renderer.getmParentView().getmMapView().getHeight();

		// A rebuild happens when the zoom level or screen origin changed, or when the center check
		// does not return true.
		boolean is_adequacy = CoordinateManager.checkLineClipOldOldCenterpoint(mOldCenterPoint, nowWorldPoint, zoomLevel);
		if(mNowScale != zoomLevel || mNowSPOrgX != drawArea.getOrgX() || mNowSPOrgY != drawArea.getOrgY()  || (is_adequacy != true)){
			if(renderer.getmParentView().getmMapView() instanceof NaviView){
				mFixScaleLevel = 5;
			}else{
				mFixScaleLevel = 3;
			}
			
			mNowScale = zoomLevel;
			mNowSPOrgX = drawArea.getOrgX();
			mNowSPOrgY = drawArea.getOrgY();
			
			DoublePoint flatpt = new DoublePoint(drawArea.getCenterX(), drawArea.getCenterY());
			// At scale 1 the factor is SCALE_RATE_INV^0 = 1, so the raw center is stored.
			mOldCenterPoint.x =  drawArea.getCenterX()*Math.pow((Conf.SCALE_RATE_INV), (mNowScale -1));
			mOldCenterPoint.y =  drawArea.getCenterY()*Math.pow((Conf.SCALE_RATE_INV), (mNowScale -1));
			mBaseCameraZ = renderer.getBackDrawBaseCameraZ();
			// Clipping is parameterised with the center in draw-area coordinates.
			makeVertexBuffer(flatpt);
		}

		// A value of -1 here means no rebuild has produced vertices yet, or the last one produced
		// none.
		if(mVertexBufferID != -1){
			ShaderManager sm = renderer.getShaderManager();
			sm.setShaderMode(20);
			
			NeonShader shader = (NeonShader)sm.getShader(20);

			mTransMatrix.identity();
			// The model matrix is the identity scaled by the truncated inverse of elevationScale.
			makePointElevation(mTransMatrix, elevationScale);

			// With depth testing off, each later pass is alpha-blended over the earlier ones
			// instead of being rejected by depth.
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);		
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			GLES20.glEnable(GLES20.GL_BLEND);

			
			GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix), 1, false, projMatrix.matrix, 0);
			GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false , modelViewMatrix.matrix, 0);
			GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false ,mTransMatrix.matrix, 0);
		
			GLES20.glUniform2f(shader.getShaderParameterId(ShaderBase.ID_VuAmblientLight),0.5f, 0.5f);
			// The first two passes use the fill color as the outline color and the border color as
			// the light color.
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), mStyle.getFillcolorR(), mStyle.getFillcolorG(), mStyle.getFillcolorB(), mStyle.getFillcolorA());
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), mStyle.getBordercolorR(), mStyle.getBordercolorG(), mStyle.getBordercolorB(), mStyle.getBordercolorA());

			
			GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_FuWidth), mStyle.getLineWidth());
			
			// バーテックスバッファをセットします。
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferID);
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition));
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaNormal));

			GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 2, GLES20.GL_FLOAT, false, 5 * 4, 0 * 4);
            GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaNormal), 1, GLES20.GL_FLOAT, false, 5 * 4, 2 * 4);
            GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition), 2, GLES20.GL_FLOAT, false, 5 * 4, 3 * 4);

			float tilteAngle = renderer.getBackDrawElevationAngle();

			mOriginMatrix.identity();
			// The first pass uses a matrix rotated by -tilt; the second uses 90 - tilt. Both draw
			// the same strip and vertex count.
			mOriginMatrix.rotate((float)0, 1, 0, -tilteAngle);
			GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelScaleMatrix), 1, false, mOriginMatrix.matrix, 0);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

			mOriginMatrix.identity();
			mOriginMatrix.rotate((float) 0, 1, 0, 90 - tilteAngle);

			GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelScaleMatrix), 1, false, mOriginMatrix.matrix, 0);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);



			// shader change light path
			// 表面
			GLES20.glUniform2f(shader.getShaderParameterId(ShaderBase.ID_VuAmblientLight), (float) 0.0, 0.75f);
			// The third pass uses the fill color with alpha 0 as the outline, the style's light
			// color, and an identity ModelScale matrix.
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), mStyle.getFillcolorR(), mStyle.getFillcolorG(), mStyle.getFillcolorB(), 0f);
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), mStyle.getLightColorR(), mStyle.getLightColorG(), mStyle.getLightColorB(), mStyle.getLightColorA());

			mOriginMatrix.identity();
			// camera path
			GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelScaleMatrix), 1, false, mOriginMatrix.matrix, 0);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

			//卒のため一応ここでoff
			GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
			GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition));
			GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaNormal));	
			
			// Blending is turned off again; depth testing is left disabled.
			GLES20.glDisable(GLES20.GL_BLEND);
		}
				
		// Always returns false.
		return false;
	}

	/**
	 * 主にpitch変化時の調整のスケール係数を計算します。
	 * @param scale
	 */
	public void makePointElevation(GMatrix currentMatrix, float scale){
		// Truncates 1/scale to two decimals: a scale of 3 gives s = 33.33, floored to 33, for a
		// factor of 0.33.
		final double s = (1f / scale) * 100;
		final double glMapViewScale = Math.floor(s) / 100;
		final float glmapScale = (float) glMapViewScale;
		
		// The scale is applied to the reused tmp_drawmatrix_elevation field, which is then
		// multiplied into currentMatrix.
		tmp_drawmatrix_elevation.scale(glmapScale, glmapScale, glmapScale);
		currentMatrix.multiply(tmp_drawmatrix_elevation);
	}

	
	GMatrix tmp_drawmatrix_elevation = new GMatrix(); 
	/**
	 * Static scratch vector shared by every NeonLine instance; makeHitMesure locks on it while
	 * using it.
	 */
	private static final GVector3 tmp_makeHitMesure_vec = new GVector3();
	
	@Override
	public double makeHitMesure(GRectD deviceScreen, GRectD hitrect) {
		if( mMapClipedPointList == null ) return 0;
		
		if(mMapClipedPointList.size() > 1){
			// Dividing map points by this factor and subtracting the saved origin puts them in the
			// same origin-relative space used at rebuild time.
			double current_scale = Math.pow(Conf.SCALE_RATE, 1 - mNowScale);
			double tstlong = 0;

			final GVector3 tmpPrevVec = new GVector3();
			
			checkArray.clear();
			checkArray.addAll(mMapClipedPointList);
			
			synchronized (tmp_makeHitMesure_vec) {
				DoublePoint prevDevicePoint = null;
							
				for(DoublePoint mapPoint : checkArray){
					//ただしワールド空間のスケールで作成されているため変換が必要となる。
					CoordinateManager.deviceVectorToModelPoint(tmp_makeHitMesure_vec, (float)((mapPoint.x / current_scale)  - mNowSPOrgX), (float)((mapPoint.y / current_scale) - mNowSPOrgY), mNowMVMatrix, mBaseCameraZ);
					// Dividing x and y by -z projects the model point onto the view plane.
					tmp_makeHitMesure_vec.x /=( - tmp_makeHitMesure_vec.z );

					tmp_makeHitMesure_vec.y /= (- tmp_makeHitMesure_vec.z);

					// The first point only seeds the previous vector; segments start from the
					// second point.
					if(prevDevicePoint == null){
						prevDevicePoint = mapPoint;
						tmpPrevVec.x = tmp_makeHitMesure_vec.x;
						tmpPrevVec.y = tmp_makeHitMesure_vec.y;
						continue;
					}

					// ４隅との線分の交差判定を行う
					tstlong = hitrect.getHitLine(tmpPrevVec.x, tmpPrevVec.y, tmp_makeHitMesure_vec.x, tmp_makeHitMesure_vec.y);	
					if(tstlong > 0){
						return tstlong;
					}
					
					tmpPrevVec.x = tmp_makeHitMesure_vec.x;
					tmpPrevVec.y = tmp_makeHitMesure_vec.y;
				}
				// With no positive hit, returns the value from the last segment tested.
				return tstlong;
			}
		}
		return 0;
	}

}
