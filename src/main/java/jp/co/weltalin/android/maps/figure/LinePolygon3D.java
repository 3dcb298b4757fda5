/*
 * Draws a route line on an OpenGL ES 2.0 map as a textured strip. setLatLonList turns a
 * latitude/longitude list into map points with y negated and adds interpolated points on long
 * segments. On each draw, if the zoom level, the LOD circle origin or the center check calls for
 * it, makeVertexBuffer does three things. It reduces the points through a CoordinateListManager,
 * triangulates them with LineTriangulate into vertex data and a short index array, and uploads
 * both to GPU buffers. It also places FigureFrustum markers at the start and end. draw then
 * renders the sub image twice along the indexed strip, the base image over the whole vertex strip,
 * and finally both markers.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.data.triangulate.LineTriangulate;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.shader.LinePoly3DShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

public class LinePolygon3D extends FigureObject{
    /**
     * Bytes per float (4), used to turn the vertex buffer's float count into a byte size for
     * glBufferData.
     */
    private static final byte FSIZE = Float.SIZE / 8;
    /**
     * Bytes per short (2), used the same way for the index buffer size.
     */
    private final byte SSIZE = Short.SIZE / 8;

    /**
     * GL buffer name of the interleaved vertex data; clear and clearVRAM set it to -1, and draw
     * returns false while it is -1.
     */
    private int mVertexBufferID;
    private int mVertexIndexBufferID;
    private int mVertexCount;
    private int mIndexCount;
    /**
     * Map points built by setLatLonList with y negated and interpolated points added; each rebuild
     * in makeVertexBuffer reads this list.
     */
    private ArrayList<DoublePoint> mWorldDivisionPointList = null;

    private FigureImage mBaseImage = null;
    private FigureImage mSubImage = null;

    private GMatrix mTransMatrix = null;
    /**
     * Zoom level the current buffers were built for; starting at -1 makes the first draw rebuild.
     */
    private int m_now_scale = -1;
    private double m_now_sporg_x = 0;
    private double m_now_sporg_y = 0;
    /**
     * Center used at the last rebuild, compared with the current center by
     * checkLineClipOldOldCenterpoint to decide whether to rebuild.
     */
    private DoublePoint oldCenterPoint;
    private DoublePoint centerpoint;
	/**
	 * View size captured at each rebuild, but passed on only when the CoordinateListManager is
	 * first created.
	 */
	private double mViewWidth = 0;
	private double mViewHeight = 0;
	
    LineTriangulate LT;
    CoordinateListManager listManager = null;
    ArrayList<DoublePoint> mReducedMapPoints;
    private FigureFrustum mStPointFig = null;
    private FigureFrustum mEnPointFig = null;
    
    /**
     * Only calls the superclass; mTransMatrix, oldCenterPoint and LT stay null here and are set by
     * the other constructor.
     */
    public LinePolygon3D(FigureStyle style, int accuracyLevel) {
        super(style, accuracyLevel);
    }

    public LinePolygon3D(ArrayList<LatLng> latlnglist, int lineType,
            float lineWide, FigureImage baseImage, FigureImage subImage) {
        // lineType is passed as the superclass accuracy level.
        this(new FigureStyle(), lineType);
        mTransMatrix = new GMatrix();
        oldCenterPoint = new DoublePoint();
        setLatLonList(latlnglist);
        // The width is truncated to an int, so 12.7f becomes 12.
        mStyle.setLineWidth((int)lineWide);
        mStyle.setBaseColor(3);
        mBaseImage = baseImage;
        mSubImage = subImage;
        
        LT = new LineTriangulate();
    }

    @Override
    public void clear() {
        // Only marks the vertex buffer as absent; no GL buffer is deleted and the index buffer id
        // is left as it is.
        mVertexBufferID = -1;
    }

    @Override
    public void clearVRAM() {
        // Each buffer is deleted only when its id is not -1 and is then reset, so a second call
        // does nothing.
        if (mVertexBufferID != -1) {
            int[] tmpArgV = new int[1];
            tmpArgV[0] = mVertexBufferID;
            GLES20.glDeleteBuffers(1, tmpArgV, 0);
            mVertexBufferID = -1;
        }
        if (mVertexIndexBufferID != -1) {
            int[] tmpArgV = new int[1];
            tmpArgV[0] = mVertexIndexBufferID;
            GLES20.glDeleteBuffers(1, tmpArgV, 0);
            mVertexIndexBufferID = -1;
        }
    }

    /**
     * Releases the images and markers in this order; if any of them is null the
     * NullPointerException is caught and logged, so the fields after it keep their values, e.g.
     * before the first rebuild the images end up null but no marker exists to clear.
     */
    public void clearFigureImage() {
        try {

            mBaseImage.clear();
            mBaseImage = null;

            mSubImage.clear();
            mSubImage = null;

            mStPointFig.clear();
            mStPointFig = null;
            mEnPointFig.clear();
            mEnPointFig = null;
            
        } catch (NullPointerException e) {
            DebugLog.printStackTrace(e);
        }
    }

    @Override
    public void clearTextureMemory() {
        // なにもしない。クラス内で直接管理しない。

    }

    public void setLatLonList(List<LatLng> LLP) {
        // A null or empty list returns early and keeps the previously built points.
        if (LLP == null || LLP.size() <= 0) {
            return;
        }
        // A single point is stored on its own, with y negated and nothing interpolated.
        if (LLP.size() <= 1) {

            mWorldDivisionPointList = new ArrayList<DoublePoint>(LLP.size());
            DoublePoint dpp = CoordinateManager.latLng2AbsoluteMapPoint(LLP
                    .get(0));
            dpp.y *= -1.0;
            mWorldDivisionPointList.add(dpp);

        } else {

            mWorldDivisionPointList = new ArrayList<DoublePoint>(LLP.size());

            // savePoint holds the previous converted point; an exact repeat is not added, but its
            // segment is still interpolated.
            DoublePoint savePoint = new DoublePoint();
            int nSize = LLP.size();
            // 点列のポイントを変換して格納していく。
            for (int i = 0; i < nSize - 1; i++) {

                LatLng latLng = LLP.get(i);

                DoublePoint dp = CoordinateManager
                        .latLng2AbsoluteMapPoint(latLng);

                // 直前と同じ座標のポイントは飛ばす。
                boolean isSamePoint = (savePoint.x == dp.x && savePoint.y == dp.y);

                savePoint.x = dp.x;
                savePoint.y = dp.y;

                LatLng NEXTlatLng = LLP.get(i + 1);
                // 点間の距離を算出する。
                double dblatSub = latLng.latitude - NEXTlatLng.latitude;
                double dblonSub = latLng.longitude - NEXTlatLng.longitude;
                double dDIST = Math.sqrt((dblatSub * dblatSub)
                        + (dblonSub * dblonSub));

                // y is negated only after the comparison, so savePoint keeps the unnegated values.
                dp.y *= -1.0;
                if (!isSamePoint) {
                    mWorldDivisionPointList.add(dp);
                }

                // 割るべき座標ポイントのジオメトリ間距離に対する大きさをもっているかを判断する。
                if (dDIST < 0.1) {
                    // Segments shorter than 0.1 degrees get no interpolated points.
                    continue;
                }

                // 刻み数をここで算出する。
                int iDivision = (int) ((dDIST / 0.1) + 1.0);
                // Example: a distance of 0.35 gives 3.5 + 1 = 4.5, truncated to 4 divisions. An
                // exact multiple such as a zero remainder at 0.3 gives 3, not 4.
                if (dDIST % 0.1 == 0.0) {
                    iDivision = (int) (dDIST / 0.1);
                }

                int iDivisionCount = 1;

                // Adds iDivision - 1 inner points, e.g. at 1/4, 2/4 and 3/4 for 4 divisions; the
                // segment end comes from the next iteration or from the final add below.
                while (iDivisionCount < iDivision) {

                    // カウント深さに応じた位置の算出。
                    double dlat = latLng.latitude - (dblatSub / iDivision)
                            * iDivisionCount;
                    double dlon = latLng.longitude - (dblonSub / iDivision)
                            * iDivisionCount;

                    LatLng LL = new LatLng(dlat, dlon);
                    dp = CoordinateManager.latLng2AbsoluteMapPoint(LL);

                    dp.y *= -1.0;
                    mWorldDivisionPointList.add(dp);

                    iDivisionCount++;
                }
            }

            // リストの最後のジオメトリポイントを追加する。
            DoublePoint endDp = CoordinateManager
                    .latLng2AbsoluteMapPoint(LLP.get(LLP.size() - 1));
            // The last point is always added, even if it repeats the one before.
            endDp.y *= -1.0;
            mWorldDivisionPointList.add(endDp);
        }
    }

    public void setLinePolyWidth(int w) {
    	mStyle.setLineWidth(w);
    }
    
    public void setLineType(int t) {
    	mStyle.setLineType(t);
    }
    
    private void makeVertexBuffer(DoublePoint btmLeftPointLatLng) {
        // Deletes the old GL buffers first, so any early return below leaves no vertex buffer and
        // draw returns false.
        clearVRAM();
        
        // The view extent is multiplied by 10 when the manager is created.
        int viewExpand = 10;
        int mod = mStyle.getLineWidth();
        // The line width, raised to at least 8, is the value passed to the manager and used as the
        // marker width.
        if(mod < 8){
        	mod = 8;
        }
        // An existing manager is reused with the new scale and center; the view size is not passed
        // to it again.
        if (listManager != null) {
        	listManager.setNowSituation(m_now_scale, btmLeftPointLatLng, mod);
        } else {
        	listManager = new CoordinateListManager(m_now_scale, btmLeftPointLatLng, 
        											mViewHeight * viewExpand, 
                                                    mViewWidth * viewExpand, mod);
        }
		mReducedMapPoints = listManager
				.openFixListInputList(mWorldDivisionPointList);

		if (mReducedMapPoints != null) {
			mMapView.setRouteLineList(mReducedMapPoints);
		}

        // A null or empty reduction ends here with no buffers and no marker update.
        if (mReducedMapPoints == null || mReducedMapPoints.isEmpty()) {
            return;
        }

        // Sized at four indices per point minus four, e.g. 10 points give 36 indices;
        // convertLine2Polygon3DArray fills the array.
        short[] shortIndical = new short[(mReducedMapPoints.size() * 4) - 4];

        float[] floatPolyData = LT.convertLine2Polygon3DArray(mReducedMapPoints,
                shortIndical, m_now_scale, m_now_sporg_x, m_now_sporg_y);
        if (floatPolyData == null) {
            return;
        }
        // Each vertex holds 5 floats (position 2, normal 1, delta 2), matching the 20-byte stride
        // used in draw.
        mVertexCount = floatPolyData.length / 5;// 頂点数

		// The start marker's rotation comes from floatPolyData[2], the third float of the first
		// vertex, treated as radians by toDegrees.
		DoublePoint stPoint = mReducedMapPoints.get(0);
		{
			if (mStPointFig == null) {
				mStPointFig = new FigureFrustum(mBaseImage, mSubImage,
						stPoint, FigureObject.ZLEVEL_ON_GROUND);
				int sw = mod;
				mStPointFig.setLineWidth(sw);
				mStPointFig.setRotateY(Math
						.toDegrees(floatPolyData[2]));

			} else {
				mStPointFig.setMapPoint(stPoint);
				int sw = mod;
				mStPointFig.setLineWidth(sw);
				mStPointFig.setRotateY(Math
						.toDegrees(floatPolyData[2]));

			}
		}
		// The end marker reads index length - 3, the third float of the last vertex, and adds 180
		// degrees so it faces the opposite way.
		DoublePoint enPoint = mReducedMapPoints.get(mReducedMapPoints.size() - 1);
		{

			if (mEnPointFig == null) {
				mEnPointFig = new FigureFrustum(mBaseImage, mSubImage,
						enPoint, FigureObject.ZLEVEL_ON_GROUND);
				int sw = mod;
				mEnPointFig.setLineWidth(sw);

				mEnPointFig.setRotateY(180.0 + Math
						.toDegrees(floatPolyData[floatPolyData.length - 1 - 2]));

			} else {
				mEnPointFig.setMapPoint(enPoint);
				int sw = mod;
				mEnPointFig.setLineWidth(sw);

				mEnPointFig.setRotateY(180.0 + Math
						.toDegrees(floatPolyData[floatPolyData.length - 1 - 2]));

			}

		}

        // The reduced list is cleared only after both markers have read their end points from it.
        mReducedMapPoints.clear();

        mIndexCount = shortIndical.length;

        // Two names are generated: element 0 for vertices and element 1 for indices.
        int[] argVertex = new int[2];
        GLES20.glGenBuffers(2, argVertex, 0);

        ShortBuffer indicalBuf = LinePolygon3D.makeShortBuffer(shortIndical);

        mVertexIndexBufferID = argVertex[1];
        // インデックスの設定
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexIndexBufferID);
        // Byte size is the short count times 2, e.g. 36 indices upload 72 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, (indicalBuf.limit() * SSIZE), indicalBuf,
                GLES20.GL_STATIC_DRAW);

        FloatBuffer vertexBuf = LinePolygon3D.makeFloatBuffer(floatPolyData);
    
        mVertexBufferID = argVertex[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferID);
        // Byte size is the float count times 4.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, (vertexBuf.limit() * FSIZE), vertexBuf,
                GLES20.GL_STATIC_DRAW);

    }

    @Override
    public boolean draw(GL20VectorRenderer vectorRender, Circle lodCircle,
            float scaleFactor, GMatrix projectionMatrix, GMatrix viewMatrix, int nowLevel) {
        
        // The current center is converted and its y negated to match the stored point list.
        centerpoint = CoordinateManager
                .latLng2AbsoluteMapPoint(
                        vectorRender.getmParentView().getmMapView()
                                .getMapController().getCenter4Figure());
        centerpoint.y = centerpoint.y * -1.0;

        boolean isChangeCenter = CoordinateManager
                .checkLineClipOldOldCenterpoint(oldCenterPoint, centerpoint, m_now_scale);

        // Rebuilds when the level or the LOD origin changes, or when the center check returns
        // false.
        if (m_now_scale != nowLevel || isChangeCenter == false
                || m_now_sporg_x != lodCircle.getOrgX()
                || m_now_sporg_y != lodCircle.getOrgY()) {// スケール・中心・原点が変化した場合
            m_now_scale = nowLevel;
            m_now_sporg_x = lodCircle.getOrgX();
            m_now_sporg_y = lodCircle.getOrgY();
            oldCenterPoint = centerpoint;
        	mViewWidth = vectorRender.getmParentView().getmMapView().getWidth();
        	mViewHeight = vectorRender.getmParentView().getmMapView().getHeight();
            
            makeVertexBuffer(centerpoint);
        }

        // Without a vertex buffer or a base image nothing is drawn, including the markers.
        if (mVertexBufferID == -1 || mBaseImage == null) {
            return false;
        }

        // The base texture is created on first use; if it is still missing, drawing stops.
        if (mBaseImage.getTextureId() == -1) {
            // テクスチャがない場合、生成しつつ使用する。

            mBaseImage.createTexture();
            if (mBaseImage.getTextureId() == -1) {
                return false;
            }

        }

        // The sub texture is also created on demand, but if that fails only the arrow pass is
        // skipped.
        if (mSubImage.getTextureId() == -1
                && mVertexIndexBufferID != -1) {
                    // テクスチャがない場合、生成しつつ使用する。

                    mSubImage.createTexture();
        }

        // シェーダー初期化
        ShaderManager sm = vectorRender.getShaderManager();
        // The same id selects the shader mode and fetches the shader, which is cast to
        // LinePoly3DShader.
        sm.setShaderMode(11);

        LinePoly3DShader shader = (LinePoly3DShader) sm
                .getShader(11);

        // 透過合成を有効にする。
        GLES20.glEnable(GLES20.GL_BLEND);
        // ONE and ONE_MINUS_SRC_ALPHA is the premultiplied-alpha blend.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // The same width goes to both the vertex and the fragment uniforms.
        float LineWidth = mStyle.getLineWidth();

        GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_VuLineWidth),
                           LineWidth);
        GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_FuWidth),
                           LineWidth);

        GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix),
                                  1,
                                  false,
                                  projectionMatrix.matrix,
                                  0);

        GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix),
                                  1,
                                  false,
                                  viewMatrix.matrix,
                                  0);

        // Reciprocal of scaleFactor truncated to two decimals, e.g. 3 gives 0.333, then 33.33,
        // then floor 33, then 0.33.
        float sfactor = (float) Math.floor((1 / scaleFactor) * 100) / 100;

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferID);

        GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
        GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaNormal));
        GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition));

        // 座標系情報
        GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition),
        		2, GLES20.GL_FLOAT, false, 20, 0);
        // Attributes are read at byte offsets 0, 8 and 12 within each 20-byte vertex.
        GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaNormal),
        		1, GLES20.GL_FLOAT, false, 20, 8);
        // 補正値情報
        GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition),
        		2, GLES20.GL_FLOAT, false, 20, 12);
        
        // 矢印描画
        if ((mSubImage.getTextureId() != -1)&&mVertexIndexBufferID != -1 ) {
            // Arrow pass: it needs both a sub texture and an index buffer, and draws the same
            // indexed strip twice with different model matrices.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSubImage.getTextureId());

            GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_VuSampler), 0);

            // インデックスを起動
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,mVertexIndexBufferID);
            // 矢印画像を計算。
            // 進行方向に向けるため、-90度回転させる。
            mTransMatrix.identity();
            // The first copy is scaled, shifted by -width/2 in x and +width/2 in z, then rotated
            // -90 degrees about y.
            Matrix.scaleM(mTransMatrix.matrix, 0, sfactor, sfactor, sfactor);
            Matrix.translateM(mTransMatrix.matrix, 0,
                    -(LineWidth / 2.0f), 0.0f,
                    (LineWidth / 2.0f));
            Matrix.rotateM(mTransMatrix.matrix, 0, -90.0f, 0, 1.0f, 0);

            // モデル行列を転送する。
            GLES20.glUniformMatrix4fv(shader
                .getShaderParameterId(ShaderBase.ID_VuModelMatrix),
                1, false, mTransMatrix.matrix, 0);

            // executeDraw
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, mIndexCount, GLES20.GL_UNSIGNED_SHORT, 0);

            // The second copy mirrors the first: +width/2 in x and a +90 degree rotation.
            mTransMatrix.identity();
            Matrix.scaleM(mTransMatrix.matrix, 0, sfactor, sfactor, sfactor);
            Matrix.translateM(mTransMatrix.matrix, 0,
                    (LineWidth / 2.0f), 0.0f,
                    (LineWidth / 2.0f));
            Matrix.rotateM(mTransMatrix.matrix, 0, +90.0f, 0, 1.0f, 0);
            // モデル行列を転送する。
            GLES20.glUniformMatrix4fv(shader
                .getShaderParameterId(ShaderBase.ID_VuModelMatrix),
                1, false, mTransMatrix.matrix, 0);

            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, mIndexCount, GLES20.GL_UNSIGNED_SHORT, 0);

            // Unbinds the index buffer so it is not left bound after the pass.
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        }

        // ベース画像のバインディング
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBaseImage.getTextureId());
        // テクスチャユニット0を設定
        GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_VuSampler), 0);

        // Base pass: scaled like the arrows and raised by the line width in z, then drawn without
        // indices over every vertex.
        mTransMatrix.identity();
        Matrix.scaleM(mTransMatrix.matrix, 0, sfactor, sfactor, sfactor);
        Matrix.translateM(mTransMatrix.matrix, 0,
        			0.0f , 0.0f, 0.0f + LineWidth);
        // モデル行列を転送する。
        GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix),
                                  1, false, mTransMatrix.matrix, 0);

        // 頂点バッファの全頂点を描画する。
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

        // Attributes and blending are turned off before the markers draw.
        GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
        GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaNormal));
        GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition));

        GLES20.glDisable(GLES20.GL_BLEND); // 透過サポート

        
        // START・ENDの図形を描画する
        if(mStPointFig != null){
        	// Markers get the same matrices and level as the line.
        	mStPointFig.draw(vectorRender, lodCircle, scaleFactor, projectionMatrix, viewMatrix, nowLevel);
        }
        if(mEnPointFig != null){
        	mEnPointFig.draw(vectorRender, lodCircle, scaleFactor, projectionMatrix, viewMatrix, nowLevel);
        }
        // Every path returns false.
        return false;
    }

    @Override
    public double makeHitMesure(GRectD btmLeftPointLatLng,
            GRectD topRightPointLatLng) {
        // Always 0; this figure gives no hit measure.
        return 0;
    }

    /**
     * ルート線のキャッシュをクリアする。
     */
    @Override
    public void clearFileCache() {

        // Clears the route line list that makeVertexBuffer handed to the map view.
        mMapView.clearRouteLineList();

    }
    /**
     * short配列からネイティブバイト順のダイレクトバッファを生成する。
     * @param array 格納するshort配列
     * @return 先頭に位置づけたShortBuffer
     */
    public static ShortBuffer makeShortBuffer(short[] array) {
        // Null is rejected; an empty array gives a zero-capacity buffer.
        if (array == null) {
            throw new IllegalArgumentException();
        }
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * Short.SIZE / 8);
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer buffer = bb.asShortBuffer();
        // put leaves the position at the end, so it is reset to 0 on the next line so GL reads
        // from the start.
        buffer.put(array);
        ((Buffer) buffer).position(0);
        return buffer;
    }

}
