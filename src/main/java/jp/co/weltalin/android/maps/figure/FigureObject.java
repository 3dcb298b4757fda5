/*
 * Base type for a drawable map figure. It holds the style, a z-level clamped to four levels,
 * visibility limits, a hit measure and the optional hit bounds used when figures must not overlap.
 * FigureLayer reads these to decide whether and in what order a figure is drawn, then calls the
 * subclass draw. setMapView wires in the renderer and the animation thread. Shared helpers build
 * direct float buffers for GL, per-vertex normals for a point strip, and a model matrix for
 * markers.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Comparator;

import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.data.MOPoly;
import jp.co.weltalin.android.maps.figure.figureanimation.FigureAnimationThread;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;

public abstract class FigureObject {

	/**
	 * Arbitrary data attached by the caller; nothing here reads it.
	 */
	public Object customParam = null;

	/**
	 * These values are not final; toLayerType and the constructor's clamping compare against
	 * whatever they currently hold.
	 */
	public static byte ZLEVEL_ON_GROUND = 0;
	public static byte ZLEVEL_ON_BUILDING = 1;
	public static byte ZLEVEL_ON_TEXT = 2;
	public static byte ZLEVEL_MARKER = 3;
	public static byte NUM_OF_ZLEVEL = 4;
	public static byte DEFAULT_ZLEVEL = ZLEVEL_ON_BUILDING;

	protected FigureAnimationThread mAnimateToThread;
	protected int  m_zlevel = DEFAULT_ZLEVEL;

	protected int mBaseVertexId = -1;
	public FigureGroup	mParentGroup = null;
	public int mFigureGroupPriority = 0;
	protected FigureStyle mStyle = null;
	/**
	 * Secondary sort key in sSortComparator, read here only through getHitMeasure.
	 */
	protected double m_hit_measure = 0;

	protected MapView mMapView = null;
	protected GL20VectorRenderer mRenderer = null;

	protected boolean mVisible = true;
	/**
	 * Defaults are wide: zoom -1..1000 and z 1..24, the z range being checked inclusively by
	 * FigureLayer.draw.
	 */
	private double mVisibleMinZoom = -1;
	private double mVisibleMaxZoom = 1000;
	private int mVisibleMinZ = 1;
	private int mVisibleMaxZ = 24;

	/**
	 * Sorts higher z-levels first, then higher hit measures.
	 */
	public static Comparator<FigureObject> sSortComparator = new Comparator<FigureObject>() {
		@Override
		public int compare(FigureObject first, FigureObject second) {
			// Example: first at level 3 and second at level 1 gives -2, so first sorts ahead;
			// equal levels fall through to the hit measure, larger first.
			int z_diff = second.getZlevel() - first.getZlevel();
			if (z_diff == 0) return Double.compare(second.getHitMeasure(), first.getHitMeasure());
			return z_diff;
		}
	};

	protected GRectD _hitBoundsRect = null;
	/**
	 * True by default, which makes FigureLayer draw the figure without any hit test.
	 */
	protected boolean _isOverlap = true;

	public FigureObject(FigureStyle style, int zlevel) {
		this.mStyle = style;
		// 範囲外のレベルは有効範囲に丸める
		if (zlevel < 0) {
			this.m_zlevel = 0;
		} else if (zlevel >= NUM_OF_ZLEVEL) {
			this.m_zlevel = NUM_OF_ZLEVEL - 1;
		} else {
			this.m_zlevel = zlevel;
		}
	}

	public void setMapView(MapView mapView) {
		this.mMapView = mapView;
		// A null view clears the renderer but keeps the animation thread reference as it was.
		if (this.mMapView == null) {
			this.mRenderer = null;
		} else {
			this.mRenderer = this.mMapView.getSurfaceView().getRenderer();
			this.mAnimateToThread = this.mMapView.getFigureAnimationThread();
		}
	}

	public double getHitMeasure() {
		return this.m_hit_measure;
	}

	public void onAddGroup(FigureGroup group) {
		this.mParentGroup = group;
	}

	/**
	 * Ignores the id at this level; FigureLayer passes its shared quad buffer id here before each
	 * draw, and -1 when that buffer is deleted.
	 */
	public void setBaseVertexId(int baseId) {
	}
	abstract public void clear();
	abstract public void clearVRAM();
	abstract public void clearTextureMemory();
	abstract public void clearFileCache();

	abstract public boolean draw(GL20VectorRenderer renderer, Circle tile_bounds, float alpha, GMatrix viewMatrix, GMatrix viewMarkerMatrix, int error);
	abstract public double makeHitMesure(GRectD view_bounds, GRectD hit_bounds);

	protected FloatBuffer makeFloatBuffer(float[] buf) {
		if (buf == null) {
			throw new IllegalArgumentException();
		}

		ByteBuffer vbb = ByteBuffer.allocateDirect(buf.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = vbb.asFloatBuffer();
		fb.put(buf);
		((Buffer) fb).position(0);

		return fb;
	}

	/**
	 * Copies only the first size floats; a size larger than buf.length makes put throw.
	 */
	protected FloatBuffer makeFloatBuffer(float[] buf, int size) {
		if (buf == null) {
			throw new IllegalArgumentException();
		}

		ByteBuffer vbb = ByteBuffer.allocateDirect(size * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = vbb.asFloatBuffer();
		fb.put(buf, 0, size);
		((Buffer) fb).position(0);

		return fb;
	}

	public FigureGroup getParentGroup(){
		return this.mParentGroup;
	}

	public int getZlevel(){
		return this.m_zlevel;
	}

	/**
	 * Each row of point needs x and y at 0-1 with offsets at 2-3 that are added to them, plus a
	 * height at 6 unless no_height is set, in which case every vertex takes height/2. Fewer than
	 * three points give null.
	 */
	public float[][] makeVertexNormalize(float[][] point, int height, boolean no_height){

		float[][] normalize = null;
		int size = point.length;
		if(size <= 2){
			return null;
		}

		// One face normal for each run of three consecutive points, so size - 2 of them.
		float[][] face_normalize = new float[size - 2][3];
		normalize = new float[size][3];

		int idx = 0;
		float[] v = new float[3];
		float[] v_pre = new float[3];
		float[] v_cur = new float[3];
		float[] v_post = new float[3];
		for(int i = 0; i < size; i++){
			v_post[0] = point[i][0] + point[i][2];
			v_post[1] = point[i][1] + point[i][3];
			if(no_height)
				v_post[2] = (float)height / 2.0f;
			else
				v_post[2] = point[i][6];

			// The first two points only seed the sliding window; from the third on, points i-2,
			// i-1 and i go to MOPoly.calculateNormal.
			if(i == 0){
				v_cur[0] = v_post[0];
				v_cur[1] = v_post[1];
				v_cur[2] = v_post[2];

				continue;
			} else if (i == 1) {
				v_pre[0] = v_post[0];
				v_pre[1] = v_post[1];
				v_pre[2] = v_post[2];

				continue;
			}

			v = new float[3];
			MOPoly.calculateNormal(v_cur, v_pre, v_post, v);
			face_normalize[idx] = new float[3];
			face_normalize[idx][0] = v[0];
			face_normalize[idx][1] = v[1];
			face_normalize[idx][2] = v[2];
			idx++;

			v_cur[0] = v_pre[0]; v_cur[1] = v_pre[1]; v_cur[2] = v_pre[2];
			v_pre[0] = v_post[0]; v_pre[1] = v_post[1]; v_pre[2] = v_post[2];
		}

		// Each vertex normal combines up to three neighbouring face normals, and the ends reuse
		// the nearest face. With size 4 (faces 0 and 1): vertex 0 uses face 0, vertex 1 faces
		// 1,1,0, vertex 2 faces 1,1,0, and vertex 3 face 1.
		for(int i = 0; i < size; i++){
			v = new float[3];
			if(i == 0){
				MOPoly.calculateNormal(face_normalize[i], face_normalize[i], face_normalize[i], v);
			} else if(i == 1) {
				// Math.min keeps the index inside face_normalize when size is 3 and only face 0
				// exists.
				MOPoly.calculateNormal(face_normalize[Math.min(i, size - 3)], face_normalize[Math.min(i, size - 3)], face_normalize[i - 1], v);
			} else if(i == size - 2) {
				MOPoly.calculateNormal(face_normalize[i - 1], face_normalize[i - 1], face_normalize[i - 2], v);
			} else if(i == size - 1) {
				MOPoly.calculateNormal(face_normalize[i - 2], face_normalize[i - 2], face_normalize[i - 2], v);
			} else {
				MOPoly.calculateNormal(face_normalize[i], face_normalize[i - 1], face_normalize[i - 2], v);
			}

			normalize[i][0] = v[0];
			normalize[i][1] = v[1];
			normalize[i][2] = v[2];
		}
		return normalize;
	}

	public void makeMarkerMatrix(GMatrix result, GMatrix viewMarkerMatrix, float alpha, float matAngle, float matTilt, float tx, float ty, float tz, float angle, boolean noheight){
		// Starts from a copy of viewMarkerMatrix. translateM and rotateM post-multiply, so a
		// vertex is scaled first, then turned by angle, tilted, counter-rotated by the map angle,
		// and finally moved to tx, ty, tz.
		viewMarkerMatrix.cloneTo(result);

		if (noheight) {
			// A tilt of 0 makes the X-axis rotation a no-op, so only the map and figure angles
			// apply.
			matTilt = 0;
		}

		// The scale shrinks as alpha grows: alpha 2 halves the x and y size, and z is untouched.
		float cam_scale = 1.0f / alpha;

		Matrix.translateM(result.matrix, 0, tx, ty, tz);
		Matrix.rotateM(result.matrix, 0, -matAngle, 0, 0, 1);
		Matrix.rotateM(result.matrix, 0, matTilt, 1, 0, 0);
		Matrix.rotateM(result.matrix, 0, angle, 0, 0, 1);
		Matrix.scaleM(result.matrix, 0, cam_scale, cam_scale, 1);
	}

	public boolean isVisible() {
		return this.mVisible;
	}

	/**
	 * Maps the four levels to codes 100 to 103; any other value falls back to 100, the
	 * ground-level code.
	 */
	public static int toLayerType(byte zlevel) {
		if (zlevel == FigureObject.ZLEVEL_MARKER) {
			return 102;
		} else if (zlevel == FigureObject.ZLEVEL_ON_BUILDING) {
			return 103;
		} else if (zlevel == FigureObject.ZLEVEL_ON_GROUND) {
			return 100;
		} else if (zlevel == FigureObject.ZLEVEL_ON_TEXT) {
			return 101;
		}
		return 100;
	}

	public void setVisible(boolean visible) {
		this.mVisible = visible;
	}

	public double getVisibleMinZoom() { return this.mVisibleMinZoom; }
	public void setVisibleMinZoom(double minZoom) { this.mVisibleMinZoom = minZoom; }
	public double getVisibleMaxZoom() { return this.mVisibleMaxZoom; }
	public void setVisibleMaxZoom(double maxZoom) { this.mVisibleMaxZoom = maxZoom; }

	public int getVisibleMinZ() { return this.mVisibleMinZ; }
	public void setVisibleMinZ(int minZ) { this.mVisibleMinZ = minZ; }
	public int getVisibleMaxZ() { return this.mVisibleMaxZ; }
	public void setVisibleMaxZ(int maxZ) { this.mVisibleMaxZ = maxZ; }

	public GRectD getHitBoundsRect() { return this._hitBoundsRect; }


	public boolean isOverlap() { return this._isOverlap; }
	public void setOverlap(boolean overlap) { this._isOverlap = overlap; }

	/**
	 * Leaves _hitBoundsRect as it is at this level; FigureLayer.draw calls it only when
	 * isOverlap() is false, just before the collision check.
	 */
	public void makeHitBoundsRect(GL20VectorRenderer renderer, GMatrix mvpm, int error) {
	}
}
