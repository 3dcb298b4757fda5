/*
 * Draws the figure objects held by a shared list of FigureGroup instances at one z-level, over map
 * tiles through OpenGL ES 2.0. On the first draw it uploads one small quad vertex buffer that
 * every object reuses and passes its id to each object; clearBaseVBO deletes it and passes back
 * -1. Each draw pass walks groups, then objects, in list order and drops hidden or out-of-range
 * ones. Objects marked as non-overlapping claim screen space, so later objects that collide with
 * them are skipped. The group list and each object list are always locked in that same order.
 */
package jp.co.weltalin.android.maps.figure;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.FboTile;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.MeshManager;
import jp.co.weltalin.android.maps.VectorLayer;
import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;

public class FigureLayer extends VectorLayer {
	protected static final byte FSIZE = 4;//FLOATサイズ
	/**
	 * Selects which per-level list is read from each group; fixed at construction.
	 */
	protected int m_zlevel;
	/**
	 * -1 means no GL buffer exists yet; draw creates one lazily and clearBaseVBO resets it to -1.
	 */
	protected int mBaseVertexId = -1;//基本矩形の頂点バッファID
	protected List<FigureGroup> mFigureGroupList = null;

	public FigureLayer(Context context, GL20VectorRenderer renderer, StyleManager style_manager, MeshManager mesh_manager, List<FigureGroup> groupList, int z) {
		super(context, renderer, style_manager, mesh_manager);
		this.mRenderer = renderer;
		this.mFigureGroupList = groupList;
		this.m_zlevel = z;
	}

	@Override
	public boolean loadData(Circle boundsRect, float scale, int option) {
		return false;
	}

	/**
	 * Reset at the start of each draw, so collisions are checked only against figures accepted
	 * earlier in the same pass.
	 */
	private FigureConditioner _figureConditioner = new FigureConditioner();

	@Override
	public boolean draw(FboTile fbo_tile, Circle tile_bounds, float alpha, float matAngle, float matTilt, GMatrix mvpMatrix, GMatrix mvpMarkerMatrix, int error, boolean labelVisible, double zoomLevel, boolean animating) {

		// Buffer creation needs a current GL context, so this must run on the thread that calls
		// draw.
		if(this.mBaseVertexId == -1)
			this.makeBaseVBO();

		this._figureConditioner.clear();

		// Figures are drawn without depth testing, so list order decides what lies on top.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		boolean ret = false;

		synchronized (mFigureGroupList) {
			this.mRenderer.getmParentView().getmMapView().getMapController().getZoomLevel();

			//高さレベルを取得
			int z = this.mRenderer.getBackDrawZLevel();

			for (int index = 0; index < mFigureGroupList.size(); index++) {
				FigureGroup figure_group = mFigureGroupList.get(index);

				List<FigureObject> objects = figure_group.getFigureList(m_zlevel);
				synchronized (objects) {
					for (int o_index = 0; o_index < objects.size(); o_index++) {
						try {

							FigureObject figure_object = objects.get(o_index);

							if (figure_object.isVisible() == false) continue;
							if (figure_object.getVisibleMinZ() > z) continue;
							if (figure_object.getVisibleMaxZ() < z) continue;

							boolean is_hit_figure = false;
							// Overlapping objects (the default) skip hit testing and are always
							// drawn; others get screen bounds and are dropped if they hit a figure
							// already accepted in this pass.
							if (figure_object.isOverlap() == false) {
								figure_object.makeHitBoundsRect(this.mRenderer, mvpMarkerMatrix, error);

								is_hit_figure = this._figureConditioner.isHitFigure(figure_object);
							}

							if (is_hit_figure == false) {
								this._figureConditioner.addViewFigure(figure_object);

								// Set every frame, so an object sees the current buffer even after
								// a clearBaseVBO and rebuild.
								figure_object.setBaseVertexId(this.mBaseVertexId);

								if (figure_object.draw(getRenderer(), tile_bounds, alpha, mvpMatrix, mvpMarkerMatrix, error)) {
									ret = true;
								}
							}

						} catch (Exception ex) {
							DebugLog.printStackTrace(ex);
						}
					}
				}
			}
			// True if at least one object's draw reported true.
			return ret;
		}
	}

	public void makeBaseVBO() {
		// One quad of four vertices with five floats each: position from -1 to 1 around the origin
		// and texture coordinates from 0 to 1.
		final float polygon_base_vertex[] =
		{
				// X, Y, Z, U, V
				-1.0f,  1.0f, 0.0f, 0.0f, 0.0f,
				-1.0f, -1.0f, 0.0f, 0.0f, 1.0f,
				1.0f,  1.0f, 0.0f, 1.0f, 0.0f,
				1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
		};

		int VB[] = new int[1];
		GLES20.glGenBuffers(1, VB, 0);
		this.mBaseVertexId = VB[0];

		FloatBuffer vertexData = this.makeFloatBuffer(polygon_base_vertex);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.mBaseVertexId);
		// Size in bytes is FSIZE times the float count: 4 × 20 = 80.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, FSIZE * vertexData.limit(), vertexData, GLES20.GL_STATIC_DRAW);

		//他の塗りつぶしオブジェクトも生成済みの場合はそこは参照するように差し替え
		synchronized (mFigureGroupList) {
			for (FigureGroup figure_group : this.mFigureGroupList) {
				List<FigureObject> objects = figure_group.getFigureList(this.m_zlevel);
				synchronized (objects) {
					for (FigureObject fc : objects) {
						fc.setBaseVertexId(this.mBaseVertexId);
					}
				}
			}
		}
	}

	protected void clearBaseVBO() {
		if (this.mBaseVertexId != -1) {
			// After the delete, objects are given -1, so none keeps the deleted id.
			GLES20.glDeleteBuffers(1, new int[]{this.mBaseVertexId}, 0);
			this.mBaseVertexId = -1;

			//他の塗りつぶしオブジェクトも生成済みの場合はそこを無効化
			synchronized (mFigureGroupList) {
				for (FigureGroup figure_group : this.mFigureGroupList) {
					List<FigureObject> objects = figure_group.getFigureList(this.m_zlevel);
					synchronized (objects) {
						for (FigureObject fc : objects) {
							fc.setBaseVertexId(this.mBaseVertexId);
						}
					}
				}
			}
		}
	}

	protected FloatBuffer makeFloatBuffer(float[] buf) {
		if (buf == null) {
			throw new IllegalArgumentException();
		}

		// Direct native-order memory is used for GL uploads; position is reset to 0 so reading
		// starts at the first float.
		ByteBuffer vbb = ByteBuffer.allocateDirect(buf.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = vbb.asFloatBuffer();
		fb.put(buf);
		((Buffer) fb).position(0);

		return fb;
	}

	public int getZlevel() {
		return this.m_zlevel;
	}

}
