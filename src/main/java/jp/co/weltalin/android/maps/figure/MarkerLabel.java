/*
 * Groups the markers that share one MarkerBitmap and draws them in a single pass with one bound
 * texture. Adding, removing or clearing markers only sets the mRemake flag. The next draw then
 * recomputes each marker's floating position and the group's bounding box, and that box is used to
 * reject or partially clip the whole group against the frustum. Access to mMarkerList during
 * recalculation and drawing is guarded by synchronizing on the list itself. Hit testing asks each
 * marker separately.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GFrustum;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.shader.ShaderBase;

public class MarkerLabel extends FigureObject {
    protected int mBitmapWidth;
    protected int mBitmapHeight;
    /**
     * Guarded by its own monitor while positions are recalculated and while draw copies it.
     */
    ArrayList<Marker> mMarkerList = new ArrayList<Marker>();
    ArrayList<Marker> mHitMarkerList = new ArrayList<Marker>();
    /**
     * Per-draw snapshot, so drawing iterates without holding the lock on mMarkerList.
     */
    private ArrayList<Marker> mDrawMarkerList = new ArrayList<Marker>();
    private Marker mDrawMarker;
    /**
     * True whenever the member set has changed since mBoundingBox was last rebuilt.
     */
    private boolean mRemake = true;
    MarkerBitmap mMarkerBitmap;
    GRectD mBoundingBox = new GRectD();

    /**
     * The group's texture source is taken from this first marker. Markers added later are assumed
     * to share it.
     */
    public MarkerLabel(Marker marker) {
        super(null, ZLEVEL_MARKER);
        mMarkerList.add(marker);
        mMarkerBitmap = marker.mMarkerBitmap;
    }

    public void addMarker(Marker marker) {
        mMarkerList.add(marker);
        mRemake = true;
    }

    /**
     * Frees the marker's own texture memory before dropping it from the group.
     */
    public void removeMarker(Marker marker) {
        marker.clearTextureMemory();
        mMarkerList.remove(marker);
        mRemake = true;
    }

    public int getMarkerNum() {
        return mMarkerList.size();
    }

    public void clearAllMarker() {
        mMarkerList.clear();
        mRemake = true;
    }

    @Override
    public void clear() {
        mMarkerBitmap.clearTextureMemory();
    }

    @Override
    public void clearVRAM() {
        // mBaseVertexId is inherited. -1 marks that no vertex buffer is held, so repeated calls
        // are harmless.
        if( mBaseVertexId != -1 ){
            int[] tex = {
                    mBaseVertexId
            };
            GLES20.glDeleteBuffers( 1 , tex , 0 );
            mBaseVertexId = -1;
        }
    }

    @Override
    public void clearTextureMemory() {
        mMarkerBitmap.clearTextureMemory();
    }
    @Override
    public void clearFileCache() {
    }
    @Override
    public boolean draw(GL20VectorRenderer renderer, Circle viewPort, float z, GMatrix view_matrix, GMatrix proj_matrix, int level) {
        return false;
    }

    /**
     * Rebuilds mBoundingBox from scratch by feeding it every marker's newly computed float
     * position, then clears mRemake.
     */
    public void reCalcFloatPosition(double centerWX,double centerWY,int z) {
        synchronized (mMarkerList) {
            mBoundingBox.clear();
            for(int i = 0; i < mMarkerList.size(); i++) {
                Marker marker = mMarkerList.get(i);
                marker.recalcFloatPosition( z , centerWX , centerWY );
                mBoundingBox.set(marker.tmpFloatPoint.x, marker.tmpFloatPoint.y);
            }
            mRemake = false;
        }
    }
    public boolean draw(GFrustum mViewPort, ShaderBase shader,
            float color_r, float color_g, float z,
            float uv_x, float uv_y,GMatrix proj_matrix, int level, double centerWX, double centerWY) {
        // Recalculation is lazy: list changes only set the flag, and the cost is paid on the next
        // frame that draws this group.
        if( mRemake ) {
            //再計算を保留にした時は、ここで再計算
            reCalcFloatPosition( centerWX , centerWY , level );
        }
        int ret = mViewPort.hitPattern(mBoundingBox);
        // 0: the bounding box is outside the view
        if( ret == 0 || mViewPort.isFar(mBoundingBox) ){
            return false;
        }

        // The size is recomputed only when a texture is freshly made. The pixel size is divided by
        // scaledDensity, so, for example, a 96 px bitmap at density 2.0 gives 48.
        if(mMarkerBitmap.getTextureId() == -1){
            mMarkerBitmap.createTexture();

            mBitmapWidth = (int)(mMarkerBitmap.getBitmapWidth() / MapView.mMetrics.scaledDensity);
            mBitmapHeight = (int)(mMarkerBitmap.getBitmapHeight() / MapView.mMetrics.scaledDensity);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMarkerBitmap.getTextureId());
        // The point-size uniform receives half the width and height, for example 24 × 24 for a 48
        // × 48 marker.
        GLES20.glUniform2f(shader.getShaderParameterId(ShaderBase.ID_VuPointSize),
                mBitmapWidth / 2.0f, mBitmapHeight / 2.0f);

        mDrawMarkerList.clear();
        synchronized (mMarkerList) {
            mDrawMarkerList.addAll(mMarkerList);
        }
        int markerNum = mDrawMarkerList.size();
        // 1: the bounding box is only partly inside, so each marker is checked
        if( ret == 1 ){
            // A partly visible group needs a per-marker frustum hit check in addition to the
            // distance check.
            for(int i = 0; i < markerNum; i++) {
                mDrawMarker = mDrawMarkerList.get(i);
                if(mDrawMarker != null && mViewPort.hitCheck(mDrawMarker.tmpFloatPoint) && !mViewPort.isFar(mDrawMarker.tmpFloatPoint)) {
                    mDrawMarker.calcMarkerMatrix(proj_matrix,z,color_r, color_g, uv_x,uv_y,mBitmapWidth, mBitmapHeight);

                    GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1,
                            false, mDrawMarker.tmp_draw_matrix.matrix, 0);
                    // Each visible marker is one four-vertex strip drawn with its own model-view
                    // matrix.
                    GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP , 0 , 4 );
                }
            }
        } else {
            // Any result other than 0 or 1 skips the per-marker frustum test and applies only the
            // distance check.
            for(int i = 0; i < markerNum; i++) {
                mDrawMarker = mDrawMarkerList.get(i);
                if(mDrawMarker != null && !mViewPort.isFar(mDrawMarker.tmpFloatPoint)) {
                    mDrawMarker.calcMarkerMatrix(proj_matrix,z,color_r, color_g, uv_x,uv_y,mBitmapWidth, mBitmapHeight);

                    GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1,
                            false, mDrawMarker.tmp_draw_matrix.matrix, 0);
                    GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP , 0 , 4 );
                }
            }
        }
        // Always returns false, whether or not anything was drawn.
        return false;
    }

    @Override
    public double makeHitMesure(GRectD viewPort, GRectD bounds) {
        return 0;
    }
    /**
     * Returns the shared mHitMarkerList itself, and the next call clears and refills it. A marker
     * counts as hit when its own makeHitMesure result is positive.
     */
    public List<Marker> getHitMarkers( GRectD mViewPort , GRectD bounds){
        mHitMarkerList.clear();
        for(int i = 0; i < mMarkerList.size(); i++) {
            Marker marker = mMarkerList.get(i);
            if( marker.makeHitMesure( mViewPort , bounds ) > 0.0 ){
                mHitMarkerList.add(marker);
            }
        }
        return mHitMarkerList;
    }
}
