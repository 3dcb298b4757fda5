/*
 * Keeps per-mesh lists of map objects with their parallel style lists, packs the objects' vertex
 * data into pooled buffers on a worker thread, turns those buffers into GL buffer objects, and
 * draws each object with the shader chosen by its style type. Each pass (drawObject,
 * drawIndoorObject, checkReadyForDraw, drawObjectToFBO) walks a mesh's objects and styles by the
 * same index, clips them, and acts on each object's status: statuses 0, 1 and 11 queue the mesh in
 * the BufferPool and wake the worker through stackWaitLock, while 4 and 10 are drawn. run() calls
 * makeFloatBuffer(), which moves a BufferObject from the make queue to the VRAM-send queue;
 * setVBO() then creates the buffers, records their ids per mesh and sets objects to status 10.
 * setRemoveVBO() queues mesh ids whose buffers and textures removeVRAM() deletes later. Every
 * method that issues GLES20 calls needs the thread holding the GL context; makeFloatBuffer issues
 * none.
 */
package jp.co.weltalin.android.maps.graphics;

import android.opengl.GLES20;
import android.util.SparseIntArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.maps.BufferPool;
import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.FboTile;
import jp.co.weltalin.android.maps.FloatBufferObject;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.ShortBufferObject;
import jp.co.weltalin.android.maps.data.MOPoly;
import jp.co.weltalin.android.maps.data.MOPoly3DTex;
import jp.co.weltalin.android.maps.data.MOPolyLine;
import jp.co.weltalin.android.maps.data.MapObject;
import jp.co.weltalin.android.maps.data.VertexObject;
import jp.co.weltalin.android.maps.data.style.AreaStyle;
import jp.co.weltalin.android.maps.data.style.JRLineStyle;
import jp.co.weltalin.android.maps.data.style.LineStyle;
import jp.co.weltalin.android.maps.data.style.OrderStyle;
import jp.co.weltalin.android.maps.data.style.SpecialLineStyle;
import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.data.style.VICSLineStyle;
import jp.co.weltalin.android.maps.data.triangulate.DoubleAnglePoint;
import jp.co.weltalin.android.maps.shader.IndoorShader;
import jp.co.weltalin.android.maps.shader.JRLineShader;
import jp.co.weltalin.android.maps.shader.Polygon3DShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;
import jp.co.weltalin.android.maps.shader.TrafficArrowShader;
import jp.co.weltalin.android.maps.shader.UnifindShader;

public class GraphicsObjectManager implements Runnable {

	/**
	 * Entry i is 4 to the power i; isDrawableZoomlevel indexes it with the object's scale, so a
	 * scale of 3 hands 64 to the style's isDrawable. Scales outside 0 to 9 fall off the array.
	 */
	private static final int[] powerFourArray = { 1, 4, 16, 64, 256, 1024, 4096, 16384, 65536, 262144 };

	/**
	 * Results of checkReadyForDraw and drawObjectToFBO. NEED_VRAM_TRANSFER is assigned after the
	 * object loop, so it replaces INVALID_MAPOBJECT_STATUS when both apply.
	 */
	private static final int SUCCESS  				= 0;
	private static final int NEED_VRAM_TRANSFER		= 3;
	private static final int INVALID_MAPOBJECT_STATUS		= 2;
	
	/**
	 * Bytes per float (4), used to build vertex strides and attribute offsets.
	 */
	private static final byte FSIZE = Float.SIZE / 8;

	/**
	 * Mesh id to its object list. The list in mDrawStylesMap under the same id must line up with
	 * it: the style at index i styles the object at index i.
	 */
	private Map<String,ArrayList<MapObject>>		mDrawMapObjectsMap	= null;	
	private Map<String, ArrayList<OrderStyle>>	mDrawStylesMap			= null;
	private GL20VectorRenderer										mRenderer						= null;
	/**
	 * Mesh id to the GL buffer ids made for that mesh, each stored with the id as both key and
	 * value. removeVRAM deletes them.
	 */
	private Map<String, SparseIntArray>						mVboIdListMap				= null;

	/**
	 * Mesh ids waiting for removeVRAM. All access locks the list itself, so setRemoveVBO can run
	 * on another thread.
	 */
	private ArrayList<String> 										mRemoveMeshKeyList			= new ArrayList<String>(200);
	/**
	 * Mesh id to texture ids, filled by setTextureId and emptied by removeVRAM in the same way as
	 * the buffer map.
	 */
	private Map<String, SparseIntArray>						mTexIdListMap				= null;

	/**
	 * Monitor the worker waits on. Queueing methods notify it after handing a BufferObject to the
	 * pool, and stopThread notifies it to end the loop.
	 */
	private Object stackWaitLock = new Object();

	/**
	 * Capacity seeds for the maps: 10 * 4 / 3 gives an initial capacity of 13.
	 */
	private int mVboListMapCoefficient = 10;
	private int mTexListMapCoefficient = 10;

	/**
	 * Worker running run(); started by the constructor and joined by stopThread.
	 */
	private Thread				mMakeFloatBufferThred = null;
	/**
	 * Set by stopThread. run() reads it both before waiting and after waking.
	 */
	private boolean				mStopThread = false;
	/**
	 * Reused by the 3D draws to hold a z-only scale, so no matrix is allocated per object.
	 */
	private GMatrix scale_matrix = new GMatrix();
	private UnifindShader	Unishader = null;
	
	/**
	 * Change in z scale per frame while 3D objects grow or sink. Growing from 0.01 takes 7 frames:
	 * 0.16, 0.31, 0.46, 0.61, 0.76, 0.91, then 1.06 clamped to 1.0.
	 */
	private static final float BUILDING_SPEED = 0.15f;
	/**
	 * AMBIENT is the grey ambient term for untextured models in navi view. LIGHTDIR is the light
	 * direction sent to the 3D shader.
	 */
	private final float AMBIENT=0.55f;
	private final float DIFFUSE=0.6f;
	private final GVector3 LIGHTDIR=new GVector3(1.0f,4.0f,5.0f);

	/**
	 * Scale matrix for drawHighwayLinePolygonFBO, rebuilt on each call.
	 */
	private GMatrix mModelMatrix = new GMatrix();
	/**
	 * Clip rects reused by checkReadyForDraw and drawObjectToFBO. smallrect serves far tiles and
	 * tmprect serves near tiles on map type 8.
	 */
	GRectD smallrect = new GRectD();
	GRectD tmprect = new GRectD();
	/**
	 * An odd value makes drawHighwayLinePolygonFBO scale its model by 2.
	 */
	private int mNowZLevel = 0;
	/**
	 * Cycles BufferObjects through free, make and VRAM-send queues between the draw passes, the
	 * worker and setVBO.
	 */
	private BufferPool mBufferPool = null;
	
	/**
	 * Returns the live map, so a caller's changes go straight into what removeVRAM deletes.
	 */
	public Map<String, SparseIntArray> getTexIdListMap() {
		return mTexIdListMap;
	}

	public Map<String, SparseIntArray> getVboIdListMap() {
		return mVboIdListMap;
	}

	/**
	 * Clears and drops the maps and the pool. It does not stop the worker. stopThread must run
	 * first, because it locks stackWaitLock and joins mMakeFloatBufferThred, and both are set to
	 * null here.
	 */
	public void release() {
		mDrawMapObjectsMap.clear(); 
		mDrawMapObjectsMap = null;
		mDrawStylesMap.clear();
		mDrawStylesMap = null;
		mVboIdListMap.clear();
		mVboIdListMap = null;
		mTexIdListMap.clear();
		mTexIdListMap = null;

		// Releasing the pool here means any BufferObject still in a queue is released along with
		// it.
		mBufferPool.release();
		mBufferPool = null;
		
		mRenderer = null;
		scale_matrix = null;

		mMakeFloatBufferThred = null;
		stackWaitLock = null;
		
	}
	/**
	 * The flag is set before the notify. The worker either sees it before it waits or is woken by
	 * this notify and sees it after. If the worker is inside makeFloatBuffer, join waits for that
	 * pass to end.
	 */
	public void stopThread() {
		mStopThread = true;
		synchronized (stackWaitLock) {
			stackWaitLock.notify();
		}
		try {
			mMakeFloatBufferThred.join();
		} catch (InterruptedException e) {
			DebugLog.printStackTrace(e);
		}
		mMakeFloatBufferThred = null;
	}
	
	/**
	 * Starts the worker at once. The worker only packs buffers, so it does not depend on
	 * LINE_WIDTH_RATIO, which is set after the start.
	 */
	public GraphicsObjectManager(GL20VectorRenderer renderer,int mode) 
	{
		mDrawMapObjectsMap = new HashMap<String,ArrayList<MapObject>> (mVboListMapCoefficient*4/3);
		mDrawStylesMap = new HashMap<String, ArrayList<OrderStyle>>(mVboListMapCoefficient*4/3);
		mVboIdListMap = new HashMap<String, SparseIntArray>(mVboListMapCoefficient*4/3);
		mTexIdListMap = new HashMap<String, SparseIntArray>(mTexListMapCoefficient*4/3);
		mBufferPool = new BufferPool();

		mRenderer = renderer;

		mMakeFloatBufferThred = new Thread(this, "GraphicsObjectManager.mMakeFloatBufferThred");
		mMakeFloatBufferThred.start();
		// mode 0 halves line widths in drawPolyLine and drawPolyLineFBO. Any other mode keeps them
		// at full width.
		LINE_WIDTH_RATIO = mode == 0 ? 0.5f : 1.0f;
	}

	/**
	 * Drops only the CPU-side lists. The GL buffers and textures of the mesh stay until
	 * setRemoveVBO and removeVRAM remove them.
	 */
	public void removeMeshData(String meshId) 
	{
		mDrawMapObjectsMap.remove(meshId);
		mDrawStylesMap.remove(meshId);		
		mRenderer.doRender();
	}
	/**
	 * The new list must line up index by index with the mesh's current object list. No redraw is
	 * requested.
	 */
	public void swapStyle(String meshId, ArrayList<OrderStyle> styles)
	{
		mDrawStylesMap.remove(meshId);
		mDrawStylesMap.put(meshId, styles);
	}
	/**
	 * objects and styles must have equal length and matching order. put replaces any earlier lists
	 * for the id, and a redraw is requested so the mesh is picked up.
	 */
	public void addMeshData(String meshId,
			ArrayList<MapObject> objects, ArrayList<OrderStyle> styles) 
	{
		mDrawMapObjectsMap.put(meshId, objects);
		mDrawStylesMap.put(meshId, styles);	
		mRenderer.doRender();
	}
	/**
	 * Draws one 3D building or model with program 4. Each frame it also steps the object's z scale
	 * so buildings rise or sink over several frames.
	 */
	private void draw3DModel(MapObject object, AreaStyle s, double zoom,
			String tile, GMatrix matrix) 
	{
		MOPoly mo = (MOPoly) object;
		// Uses the object's scale as the index into powerFourArray.
		if (!isDrawableZoomlevel(s, zoom, mo.getScale())) {
			return;
		}
		
		// -1 means setVBO has not yet given the object a vertex buffer.
		int id_vbo = object.getVertexId();
		
		if (id_vbo == -1)
		{
			return;
		}
		// setShaderMode reports whether the active program changed. The model matrix is sent only
		// then, so one pass relies on one matrix for every object.
		boolean change = mRenderer.getShaderManager().setShaderMode(4);
		Polygon3DShader shader = (Polygon3DShader) mRenderer.getShaderManager().getShader(4);

		int positionHandle = shader.getShaderParameterId(ShaderBase.ID_VaPosition);
		int normalHandle = shader.getShaderParameterId(ShaderBase.ID_VaNormal);
		int uvHandle = 	 shader.getShaderParameterId(ShaderBase.ID_VaUv);
		
		// A textured model whose texture cannot be created yet is skipped this frame rather than
		// drawn without it.
		if (mo.getType() == MapObject.TYPE_3D_POLYGON_TEXTURE) 
		{
			MOPoly3DTex m2 = ((MOPoly3DTex) mo);
			if(m2.getTexture() != null)
			{
				boolean b = m2.createTexture(mRenderer, tile);
				if (b == false) 
				{
					return;
				}
			}
		}
		
		// The model grows toward 1.0 when seen from right above (per Conf) or when the elevation
		// angle is at least 5 degrees, unless indoor is showing. Otherwise it sinks. Each step
		// that changes the scale asks for another frame so the animation keeps going.
		float scale = mo.getZScale();
		if((Conf.is3DBuildingJustAbove() || mRenderer.getBackDrawElevationAngle() >= 5f) && !mRenderer.isShowingIndoor() )
		{
			if(scale < 1.0f)
			{
					scale+=BUILDING_SPEED;
					scale= scale > 1.0f ? 1.0f:scale;
					mo.setZScale(scale);
					mRenderer.doRender();
			}
		}else{
				// Below one step the scale snaps to 0.01 without asking for a frame. For example
				// 0.1 is less than 0.15, so it becomes 0.01 at once.
				if(scale >= BUILDING_SPEED)
				{
						scale-=BUILDING_SPEED;
						scale= scale <= 0.01f ? 0.01f:scale;
						mo.setZScale(scale);
						mRenderer.doRender();

				}else{
						mo.setZScale(0.01f);
				}
		}

		// The model matrix goes to uniforms only on a program switch, as noted above.
		if(change){
			GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, matrix.matrix, 0);
		}
		
		// Scales only z, so the footprint stays put while the height follows the animated z scale.
		scale_matrix.identity();
		scale_matrix.scale(1.0f, 1.0f, mo.getZScale());
		GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelScaleMatrix), 1, false, scale_matrix.matrix, 0);
		
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// The outline alpha starts at 0.65. At night it takes the style's extended alpha. By day
		// it takes the style alpha only in navi view or for textured models.
		float color[]={0.0f,0.0f,0.0f,1.0f};
		float border_color[]={0.0f,0.0f,0.0f,0.65f};
		if (mRenderer.getSceneID() == 1) {
			//ナイト
			color[0]=s.getExtendColorR();
			color[1]=s.getExtendColorG();
			color[2]=s.getExtendColorB();
			border_color[3] = s.getExtendColorA();
		} else {
			color[0]=s.getColorR();
			color[1]=s.getColorG();
			color[2]=s.getColorB();
			if (mRenderer.isNaviView() || mo.getType() == MapObject.TYPE_3D_POLYGON_TEXTURE) {
				border_color[3] = s.getColorA();
			}
		}
		
		// Both branches bind the same layout. They differ in the texture flag and the light terms:
		// navi view uses fixed greys, otherwise the lights come from the style colour, scaled 0.8
		// and 1.0 for textured models and 0.4 and 0.8 for untextured ones.
		if(mo.getType() == MapObject.TYPE_3D_POLYGON_TEXTURE){
			GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_VuUseTexture), 1);
			if(mRenderer.getmParentView().getmMapView().isNaviView()){
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), 0.6f, 0.6f, 0.6f, 1.0f);							//ディフューズ色
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightDerection),LIGHTDIR.x,LIGHTDIR.y,LIGHTDIR.z, 1.0f);		//光源方向
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuAmblientLight),0.55f,0.55f,0.55f, 1.0f);					//アンビエント
			}else{
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), color[0]*0.8f, color[1]*0.8f, color[2]*0.8f, 1.0f);							//ディフューズ色
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightDerection),LIGHTDIR.x,LIGHTDIR.y,LIGHTDIR.z, 1.0f);		//光源方向
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuAmblientLight),color[0],color[1],color[2], 1.0f);					//アンビエント
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id_vbo);																	//頂点バッファ参照
			GLES20.glEnableVertexAttribArray(positionHandle);
			// Interleaved 8-float vertex: position 3, normal 3, UV 2. That gives a stride of 32
			// bytes and offsets 0, 12 and 24.
			GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 8 * FSIZE, 0);			//頂点座標バッファ
			GLES20.glEnableVertexAttribArray(normalHandle);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 8 * FSIZE, FSIZE*3);		//法線ベクトルバッファ
			GLES20.glEnableVertexAttribArray(uvHandle);
			GLES20.glVertexAttribPointer(uvHandle, 2, GLES20.GL_FLOAT, false, 8 * FSIZE, FSIZE*6);			//UV座標バッファ
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), color[0],color[1],color[2],border_color[3]);				// 輪郭線色
		}else{
			GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_VuUseTexture), 0);
			if(mRenderer.getmParentView().getmMapView().isNaviView()){
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), 0.6f, 0.6f, 0.6f, 1.0f);							//ディフューズ色
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightDerection),LIGHTDIR.x,LIGHTDIR.y,LIGHTDIR.z, 1.0f);		//光源方向
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuAmblientLight),AMBIENT,AMBIENT,AMBIENT,1.0f);					//アンビエント
			}else{
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), color[0]*0.4f, color[1]*0.4f, color[2]*0.4f, 1.0f);							//ディフューズ色
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightDerection),LIGHTDIR.x,LIGHTDIR.y,LIGHTDIR.z, 1.0f);		//光源方向
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuAmblientLight),color[0]*0.8f, color[1]*0.8f, color[2]*0.8f,1.0f);//アンビエント
			}
			
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id_vbo);															//頂点バッファ参照
			GLES20.glEnableVertexAttribArray(positionHandle);
			GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 8 * FSIZE, 0);			//頂点座標バッファ
			GLES20.glEnableVertexAttribArray(normalHandle);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 8 * FSIZE, FSIZE*3);		//法線ベクトルバッファ
			GLES20.glEnableVertexAttribArray(uvHandle);
			GLES20.glVertexAttribPointer(uvHandle, 2, GLES20.GL_FLOAT, false, 8 * FSIZE, FSIZE*6);			//UV座標バッファ
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), color[0],color[1],color[2],border_color[3]);				// 輪郭線色
		}
		// Wireframe draws the whole vertex range as one closed outline.
		if (mRenderer.isWireframe()) {
			GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, object.getVertexOffset(), mo.getVertexNum());

		} else {
			if(mo.getType() == MapObject.TYPE_3D_POLYGON_TEXTURE){
				MOPoly3DTex m2 = ((MOPoly3DTex) mo);
				
				// Textured models are drawn in sub-ranges, one per texture. Range i starts at the
				// object's vertex offset plus off[i], spans sl[i] vertices and uses texture tl[i].
				// All three arrays need at least `last` entries.
				int last = mo.getTriangleListNum();
				
				if (last > 0) {
					short[] sl = mo.getTriangleIndexNumList();
					int[] tl = m2.getTextureId();
					int[] off = mo.getTriangleOffsetList();
					
			        for (int i = 0; i < last; i++) {
			            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tl[i]);				//テクスチャ参照
			            GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_FuTexture), 0);	//フラグメントシェーダーへ受け渡し
			            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, object.getVertexOffset() + off[i], sl[i]);	
			        }
				}
		        
			}else{
			       GLES20.glDrawArrays(GLES20.GL_TRIANGLES, object.getVertexOffset(), mo.getVertexNum());
			}		
		}
		// Restores the state the other draws expect: depth test off, attributes disabled and no
		// array buffer bound.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(normalHandle);
		GLES20.glDisableVertexAttribArray(uvHandle);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}
	/**
	 * Draws a 3D object's lines as a line strip with program 4, using the same z-scale animation
	 * as draw3DModel but without the indoor check.
	 */
	private void draw3DLine(MapObject object, LineStyle s, double zoom,double ratio) {
		MOPoly mo = (MOPoly) object;
		if (!isDrawableZoomlevel(s, zoom, mo.getScale())) {
			return;
		}
		
		int id_vbo = object.getVertexId();
		// Besides a vertex buffer, the object needs at least one line.
		if (id_vbo == -1 || object.getLineNum() < 1) {
			return;
		}

		// The switch result is ignored, so no model matrix is sent here. The value already held by
		// program 4 is used.
		mRenderer.getShaderManager().setShaderMode(4);
		Polygon3DShader shader = (Polygon3DShader) mRenderer.getShaderManager().getShader(4);
		
		// This animation differs from draw3DModel only in ignoring isShowingIndoor. The local
		// scale feeds the matrix below, and it equals the stored value unless the snap-to-0.01
		// branch ran.
		float scale = mo.getZScale();
		if(Conf.is3DBuildingJustAbove() || mRenderer.getBackDrawElevationAngle() >= 5f ){
			if(scale < 1.0f){
					scale+=BUILDING_SPEED;
					scale= scale > 1.0f ? 1.0f:scale;
					mo.setZScale(scale);
					mRenderer.doRender();
			}
		}else{
				if(scale >= BUILDING_SPEED)
				{
						scale-=BUILDING_SPEED;
						scale= scale <= 0.01f ? 0.01f:scale;
						mo.setZScale(scale);
						mRenderer.doRender();

				}else{
						mo.setZScale(0.01f);
				}
		}


		scale_matrix.identity();
		scale_matrix.scale(1.0f, 1.0f, scale);
		GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelScaleMatrix), 1, false, scale_matrix.matrix, 0);
		GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_VuUseTexture), 3);
		// GL line width shrinks with ratio. For example, ratio 2 gives 1.0.
		GLES20.glLineWidth((float)(2.0f / ratio)); 

		
		float color[]={0.0f,0.0f,0.0f,1.0f};

		if (mRenderer.getSceneID() == 1) {
			//ナイト
			color[0]=s.getExtendColorR();
			color[1]=s.getExtendColorG();
			color[2]=s.getExtendColorB();
		} else {
			color[0]=s.getColorR();
			color[1]=s.getColorG();
			color[2]=s.getColorB();
		}
		// Diffuse is the style colour divided by 2.5 and ambient is the colour times 0.8. The
		// light direction here is (1,4,6), not LIGHTDIR.
		float light_color[]={0.0f,0.0f,0.0f,1.0f};	
		light_color[0] = color[0] / 2.5f;
		light_color[1] = color[1] / 2.5f;
		light_color[2] = color[2] / 2.5f;

		float light_dir[]=new float[4];
		light_dir[0]=1.0f;
		light_dir[1]=4.0f;
		light_dir[2]=6.0f;
		light_dir[3]=1.0f;
		float ambl[]={0.0f,0.0f,0.0f,1.0f};	
		ambl[0] = color[0] * 0.8f;
		ambl[1] = color[1] * 0.8f;
		ambl[2] = color[2] * 0.8f;
		
		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), light_color[0], light_color[1], light_color[2], 1.0f);							//ディフューズ色
		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightDerection), light_dir[0], light_dir[1], light_dir[2], 1.0f);	//光源方向
		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuAmblientLight), ambl[0], ambl[1], ambl[2], 1.0f);						//アンビエント

		int positionHandle = shader.getShaderParameterId(ShaderBase.ID_VaPosition);
		int normalHandle = shader.getShaderParameterId(ShaderBase.ID_VaNormal);
		int uvHandle = shader.getShaderParameterId(ShaderBase.ID_VaUv);
		
		final int FLOAT_SIZE = Float.SIZE / 8;

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id_vbo);
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, FLOAT_SIZE * 8, FLOAT_SIZE * 0);
		GLES20.glEnableVertexAttribArray(normalHandle);
		GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, FLOAT_SIZE * 8, FLOAT_SIZE * 3);
		GLES20.glEnableVertexAttribArray(uvHandle);
		GLES20.glVertexAttribPointer(uvHandle, 2, GLES20.GL_FLOAT, false, FLOAT_SIZE * 8, FLOAT_SIZE * 6);
		
		// The outline uses the line colour at a fixed alpha of 0.15.
		float border_color[]={0.0f,0.0f,0.0f,0.15f};
		border_color[0] = color[0];
		border_color[1] = color[1];
		border_color[2] = color[2];
		
		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), border_color[0],border_color[1],border_color[2],border_color[3]);				// 輪郭線色	
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		// Wireframe closes the strip into a loop; the normal case draws an open strip over the
		// same vertex range.
		if (mRenderer.isWireframe()) {	
		GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, object.getVertexOffset(), mo.getVertexNum());
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		} else {
		GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, object.getVertexOffset(), mo.getVertexNum());
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		}

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(normalHandle);
		GLES20.glDisableVertexAttribArray(uvHandle);
	}
	
	/**
	 * Fills a 2D area with program 14. It draws indexed triangles when the object has indices and
	 * plain triangles otherwise.
	 */
	private void drawArea2d(MapObject object, AreaStyle s, double zoom, GMatrix matrix) 
	{
		MOPoly mo = (MOPoly) object;
		if (!isDrawableZoomlevel(s, zoom, mo.getScale())) 
		{
			return;
		}

		int id_vbo = object.getVertexId();
		if (id_vbo == -1) 
		{
			
			return;
		}

		// As in draw3DModel, the model matrix is uploaded only when program 14 was not already
		// active.
		boolean bchange = mRenderer.getShaderManager().setShaderMode(14);
		UnifindShader shader = (UnifindShader) mRenderer.getShaderManager().getShader(14);

        int positionHandle = shader.getShaderParameterId(ShaderBase.ID_VaPosition);
        int alphaHandle = shader.getShaderParameterId(ShaderBase.ID_FaAlpha);

        if(bchange)
        {
            GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, matrix.matrix,0);			
        }
        // Depth testing is turned on per object on request and turned off again before returning.
        boolean istest = object.isDepthTest();
        if(istest){
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        }

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id_vbo);
        
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glEnableVertexAttribArray(alphaHandle);
		// 4-float vertex: xyz then one alpha value, giving a stride of 16 bytes with alpha at byte
		// 12.
		GLES20.glVertexAttribPointer(positionHandle,    3, GLES20.GL_FLOAT, false, 4*FSIZE, 0);       // 0で頂点配列
		GLES20.glVertexAttribPointer(alphaHandle,    1, GLES20.GL_FLOAT, false, 4*FSIZE, 3*FSIZE);     // FSIZE*3でalpha値
		
		if (mRenderer.getSceneID() == 1) {
			//ナイト
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),s.getExtendColorR(),s.getExtendColorG(),s.getExtendColorB(),s.getExtendColorA());
		} else {
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),s.getColorR(),s.getColorG(),s.getColorB(),s.getColorA());
		}
		
		// The index offset counts unsigned shorts, so it is doubled to get a byte offset. For
		// example, an offset of 30 starts at byte 60.
		if (object.getTriangleIndexNum() != 0) {
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, object.getIndexId());
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, object.getTriangleIndexNum(), GLES20.GL_UNSIGNED_SHORT, object.getTriangleIndexOffset() * 2);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		} else {
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, mo.getVertexOffset(), mo.getVertexNum());
		}
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        if(istest){
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(alphaHandle);
	}
	/**
	 * Fills an indoor area with program 13. It uses the day colour even at night and uploads no
	 * model matrix.
	 */
	private void drawIndoorArea(MapObject object, AreaStyle s, double zoom) {
		MOPoly mo = (MOPoly) object;
		
		if (!isDrawableZoomlevel(s, zoom, mo.getScale())) 
		{
			return;
		}

		int id_vbo = object.getVertexId();
		if (id_vbo == -1) 
		{
			return;
		}

		// The switch result is not used, so the program keeps whatever matrix it was last given.
		mRenderer.getShaderManager().setShaderMode(13);
		IndoorShader shader = (IndoorShader) mRenderer.getShaderManager().getShader(13);

        boolean istest = object.isDepthTest();
        if(istest){
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        }
		// The colour goes to the uniform before the buffer is bound. Order does not matter here,
		// since the draw call comes last.
		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),s.getColorR(),s.getColorG(),s.getColorB(),s.getColorA());
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id_vbo);
		
		
        int positionHandle = shader.getShaderParameterId(ShaderBase.ID_VaPosition);
        int alphaHandle = shader.getShaderParameterId(ShaderBase.ID_FaAlpha);
        
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glEnableVertexAttribArray(alphaHandle);
		GLES20.glVertexAttribPointer(positionHandle,    3, GLES20.GL_FLOAT, false, 4*Float.SIZE/8, 0);       // 0で頂点配列
		GLES20.glVertexAttribPointer(alphaHandle,    1, GLES20.GL_FLOAT, false, 4*Float.SIZE/8, 3*Float.SIZE/8);
		
		if (object.getTriangleIndexNum() != 0) 
		{
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, object.getIndexId());
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, object.getTriangleIndexNum(), GLES20.GL_UNSIGNED_SHORT, object.getTriangleIndexOffset() * 2);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		} 
		else 
		{
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, mo.getVertexOffset(), mo.getVertexNum());
		}

		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(alphaHandle);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        if(istest){
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
	}
	
	/**
	 * Fills a 2D area into an FBO tile. It has the same layout as drawArea2d, plus a wireframe
	 * path and per-tile visibility.
	 */
	private void drawArea2dFBO(MapObject object, AreaStyle s, FboTile tile, double zoom, GMatrix matrix) 
	{
		MOPoly mo = (MOPoly) object;
		
		// A far tile tests visibility at four times the zoom. For example, zoom 2 is checked as 8.
		if (tile.mIsFar) {
			if (!isDrawableZoomlevel(s, zoom * 4, mo.getScale())) {
				return;
			}
		} else {
			if (!isDrawableZoomlevel(s, zoom, mo.getScale())) {
				return;
			}
		}
		
		int id_vbo = object.getVertexId();
		if (id_vbo == -1) 
		{	
			return;
		}
		
		// The shader is also stored in Unishader, which drawLine2dFBO assigns in the same way.
		boolean b = mRenderer.getShaderManager().setShaderMode(14);
	
		Unishader = (UnifindShader) mRenderer.getShaderManager().getShader(14);
		UnifindShader shader = Unishader;

        int positionHandle = shader.getShaderParameterId(ShaderBase.ID_VaPosition);
        int alphaHandle = shader.getShaderParameterId(ShaderBase.ID_FaAlpha);
		
        boolean istest = object.isDepthTest();
        if(istest){
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        }

        if (b) {
            GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, matrix.matrix, 0);            
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id_vbo);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(alphaHandle);
        GLES20.glVertexAttribPointer(positionHandle,    3, GLES20.GL_FLOAT, false, 4*FSIZE, 0*FSIZE);       // 0で頂点配列
        GLES20.glVertexAttribPointer(alphaHandle     ,    1, GLES20.GL_FLOAT, false, 4*FSIZE, 3*FSIZE);     // FSIZE*3でalpha値
        // The alpha flag is cleared for areas, while drawLine2dFBO sets it to 1 for lines.
        GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_IuAlpha), 0); // 半透明off

    	if (mRenderer.getSceneID() == 1) {
    	    //ナイト
    		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),s.getExtendColorR(),s.getExtendColorG(),s.getExtendColorB(),s.getExtendColorA());
    	} else {
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),s.getColorR(),s.getColorG(),s.getColorB(),s.getColorA());
    	}

	
		// Wireframe outlines the vertex range as a loop instead of filling triangles.
		if (mRenderer.isWireframe()) {
			GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, mo.getVertexOffset(), mo.getVertexNum());
		} else {
			int index_num = object.getTriangleIndexNum();
			if (index_num != 0) {
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, object.getIndexId());
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, object.getTriangleIndexNum(), GLES20.GL_UNSIGNED_SHORT, object.getTriangleIndexOffset() * 2);
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			} else {
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, mo.getVertexOffset(), mo.getVertexNum());
			}
		}
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        if(istest){
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
        
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(alphaHandle);
	}
	
	/**
	 * Draws VICS-road highway lines into an FBO tile as triangle strips with program 25. Each
	 * segment is drawn twice with different colour settings.
	 */
	private void drawHighwayLinePolygonFBO(MapObject object, LineStyle style, double zoom, GMatrix matrix, double ratio){
		MOPolyLine mo = (MOPolyLine)object;
		if (!isDrawableZoomlevel(style, zoom, mo.getScale())) {
			return;
		}
		ShaderManager sm = mRenderer.getShaderManager();
		ArrayList<VertexObject> list = mo.getPolyLineVertList();
		
		// The first segment's buffer id serves as the readiness test. An empty segment list throws
		// here, and drawFBO's catch logs it.
		if(list.get(0).vramid == -1){
			return;
		}
		if(sm == null){
			sm = mRenderer.getShaderManager();
		}
		sm.setShaderMode(25);
		ShaderBase shader = sm.getShader(25);
		
		GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix), 1, false, matrix.matrix, 0);
		GMatrix mod = new GMatrix();
		mod.identity();
		GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, mod.matrix, 0);
		
		// Width is divided by ratio and rounded. For example, width 5 at ratio 2 gives 2.5, which
		// rounds to 3.
		float width_pixel = (float)Math.round(style.getWidth()/ratio);
		mModelMatrix.identity();

		// The model matrix scales x, y and z by 2 when mNowZLevel is odd and by 1 when it is even.
		float model_scale = 1.0f;
		if(mNowZLevel%2==1){
			model_scale = 2.0f;
		}

        mModelMatrix.scale(model_scale,model_scale,model_scale);
        GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelScaleMatrix), 1, false, mModelMatrix.matrix, 0);

		GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_FuWidth), width_pixel);
        
        if(!StyleManager.checkStyleIdForStep(style.getStyleid())){
        	GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_FuStepBase), -1);
        }else{
        	GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_FuStepBase), 0.3f);
        }
		float color_r = 1.0f;
		float color_g = 1.0f;
		float color_b = 1.0f;
		float color_a = 1.0f;
	        
		float frame_color_r = 1.0f;
		float frame_color_g = 1.0f;
		float frame_color_b = 1.0f;
		float frame_color_a = 1.0f;

	        if (mRenderer.getSceneID() == 1) {
	            //ナイト
	            color_r = style.getExtendColorR();
	            color_g = style.getExtendColorG();
	            color_b = style.getExtendColorB();
	            color_a = style.getExtendColorA();
	            frame_color_r = style.getmExtendFreamColorR();
	            frame_color_g = style.getmExtendFreamColorG();
	            frame_color_b = style.getmExtendFreamColorB();
	            frame_color_a = style.getmExtendFreamColorAlpha();
	        } else {
	        	color_r = style.getColorR();
	            color_g = style.getColorG();
	            color_b = style.getColorB();
	            color_a = style.getExtendColorA();
	            frame_color_r = style.getmFreamColorR();
	            frame_color_g = style.getmFreamColorG();
	            frame_color_b = style.getmFreamColorB();
	            frame_color_a = style.getmFreamColorAlpha();
	    	}
	    	
	    	// Segments without a buffer id are skipped, so a partly uploaded line draws only its
	    	// ready parts.
	    	for(VertexObject vo : list){
	    		
	    		int vramid = vo.vramid;
	    		int vsize = vo.vsize;
	    		if(vramid == -1){
	    			continue;
	    		}
	    		
	    		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vramid);
	    		
	    		GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
	    		GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition));
	    		GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaNormal));

	    		GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 2, GLES20.GL_FLOAT, false, FSIZE * 5, 0);
	    		GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition), 2, GLES20.GL_FLOAT, false, FSIZE * 5, FSIZE * 2);
	    		GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaNormal), 1, GLES20.GL_FLOAT, false, FSIZE * 5, FSIZE * 4);

	    		//色を渡す
	    		GLES20.glUniform2f(shader.getShaderParameterId(ShaderBase.ID_VuAmblientLight), 0.5f, 0.25f);
	            GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), color_r, color_g, color_b, 1.0f);
	            GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), frame_color_r, frame_color_g, frame_color_b, 0.0f);

	    		// First pass: the line colour at alpha 1 and the frame colour at alpha 0, with
	    		// ambient (0.5, 0.25).
	    		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vsize);

	    		//色を渡す
	    		GLES20.glUniform2f(shader.getShaderParameterId(ShaderBase.ID_VuAmblientLight), 0.0f, 0.4f);
	            GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), color_r, color_g, color_b, frame_color_a );
	            GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), frame_color_r, frame_color_g, frame_color_b, 1.0f);

	    		// Second pass over the same strip: ambient (0.0, 0.4), the style's frame alpha on
	    		// the line colour, and the frame colour at alpha 1.
	    		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vsize);
	    		
				GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
				GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition));
				GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaNormal));
	    		
	    	}
	}
	
	/**
	 * Draws a textured JR line as triangle strips with program 8, using the shader's own JR
	 * texture. One strip is drawn per uploaded segment.
	 */
	private void drawJRLine(MapObject object, OrderStyle s, double zoom, GMatrix matrix, double ratio) 
	{
		JRLineStyle style = (JRLineStyle)s;
		MOPolyLine mo = (MOPolyLine) object;
		if (!isDrawableZoomlevel(style, zoom, mo.getScale())) {
			return;
		}

		boolean b = mRenderer.getShaderManager().setShaderMode(8);
		JRLineShader shader = (JRLineShader) mRenderer.getShaderManager().getShader(8);
		
        if(b)
        {
            GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, matrix.matrix, 0);
        }
        
        // A texture id of -1 means the shader has no JR texture, and nothing is drawn.
        int texture_id = shader.getJrTextureId();
        if(texture_id == -1)
        {
        	return;
        }
        
        int handlePosition 		= shader.getShaderParameterId(ShaderBase.ID_VaPosition);
       	int handleTexPosition 	= shader.getShaderParameterId(ShaderBase.ID_VaTex);
       	int handleRelPosition 	= shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition);
       	
		// The scale uniform is 1/zoom; for example, zoom 4 gives 0.25. scale_matrix is scaled
		// without an identity() call here.
		float vsize = (float) (1/zoom);
        scale_matrix.scale(vsize,vsize,1.0f);
        GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_VuModelScaleMatrix), vsize);
        
		// OPTION2 carries the line colour and OPTION3 the second (W) colour. Both switch to their
		// night variants when the scene id is 1.
		GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_OPTION1), 1.0f / 1.0f);
        
        if (mRenderer.getSceneID() == 1) {
        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_OPTION2), style.getExtendColorR(), style.getExtendColorG(), style.getExtendColorB(), style.getExtendColorA());
        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_OPTION3), style.getWColorNightR(), style.getWColorNightG(), style.getWColorNightB(), style.getWColorNightA());
        } else {
        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_OPTION2), style.getColorR(), style.getColorG(), style.getColorB(), style.getColorA());
        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_OPTION3), style.getWColorR(), style.getWColorG(), style.getWColorB(), style.getWColorA());
    	}
    	// Outline width and line width are both divided by ratio before reaching the shader.
    	GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_OPTION4), (float) (style.getOutLineWidth() / ratio));
                
    	GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_OPTION5), (float) (style.getWidth() / ratio)); // 線の太さ

 		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
 		 		
 		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_id);

 		GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_VuSampler), 0);

		// The attributes are enabled once and repointed per segment, because each segment has its
		// own buffer.
		GLES20.glEnableVertexAttribArray(handlePosition);
		GLES20.glEnableVertexAttribArray(handleTexPosition);
		GLES20.glEnableVertexAttribArray(handleRelPosition);

		for(VertexObject vo : mo.getPolyLineVertList()) 
		{
			int mVboID = vo.vramid;
			int fcount = vo.vsize;
		
			if (mVboID == -1) 
			{
				continue;
			}

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVboID);       	

			// 7-float stride (28 bytes), with position at byte 0, texture coordinates at byte 8
			// and delta position at byte 16.
			GLES20.glVertexAttribPointer(handlePosition, 2, GLES20.GL_FLOAT, false,
					4 * 7, 0); // 頂点
			GLES20.glVertexAttribPointer(handleTexPosition, 2, GLES20.GL_FLOAT, false,
					4 * 7, 4 * 2); // テクスチャ
			GLES20.glVertexAttribPointer(handleRelPosition, 2, GLES20.GL_FLOAT, false,
					4 * 7, 4 * 4);
			
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, fcount); 
		}
		// 片付け
		GLES20.glDisableVertexAttribArray(handlePosition);
		GLES20.glDisableVertexAttribArray(handleTexPosition);
		GLES20.glDisableVertexAttribArray(handleRelPosition);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	/**
	 * Draws a special line as GL line strips with program 9, with the style's line type and
	 * lengths packed into one uniform.
	 */
	private void drawSpecialLine(MapObject object, OrderStyle style, double zoom, GMatrix matrix, double ratio) {
		
		MOPolyLine mo = (MOPolyLine) object;
		SpecialLineStyle s=(SpecialLineStyle)style;
		if (!isDrawableZoomlevel(s, zoom, mo.getScale())) 
		{
			return;
		}

		boolean b = mRenderer.getShaderManager().setShaderMode(9);
		ShaderBase shader = mRenderer.getShaderManager().getShader(9);
		// GL line width is the style width divided by ratio.
		float view_width = (float) (s.getWidth() / ratio);
		int handlePosition 		= shader.getShaderParameterId(ShaderBase.ID_VaPosition);
       	int handleTexPosition 	= shader.getShaderParameterId(ShaderBase.ID_VaTex);
       	int alphaHandle 		= shader.getShaderParameterId(ShaderBase.ID_FaAlpha);
       	if (b) 
		{
            GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, matrix.matrix, 0);
        }
       	// Turns on per-vertex alpha, which comes from the third attribute.
       	GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_IuAlpha), 1);
       	
       	// OPTION3 packs the style's line type, Dl, Nl and Sl into one vec4.
       	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_OPTION3),s.getSPLinetype(),s.getDl(),s.getNl(),s.getSl());
        
       	// The scale uniform is 1/zoom; for example, zoom 2 gives 0.5.
       	float vsize = (float) (1/zoom);
        GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_VuModelScaleMatrix), vsize);

        if (mRenderer.getSceneID() == 1) {
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), s.getExtendColorR(), s.getExtendColorG(), s.getExtendColorB(), s.getExtendColorA() );
        } else {
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), s.getColorR(), s.getColorG(), s.getColorB(), s.getColorA() );
    	}
        GLES20.glEnableVertexAttribArray(handlePosition);
        GLES20.glEnableVertexAttribArray(handleTexPosition);
        GLES20.glEnableVertexAttribArray(alphaHandle);

		// The line width is set once, and every segment of the object is drawn with it.
		GLES20.glLineWidth(view_width);
		for(VertexObject vo : mo.getPolyLineVertList()) 
		{
			int mVboID = vo.vramid;
			int fcount = vo.vsize;
			if (mVboID == -1) 
			{
				continue;
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVboID);	
		  
			// 5-float stride (20 bytes): position at 0, texture coordinates at 8 and alpha at 16.
			GLES20.glVertexAttribPointer(handlePosition, 2, GLES20.GL_FLOAT, false,4*5 , 0 	);
			GLES20.glVertexAttribPointer(handleTexPosition, 2, GLES20.GL_FLOAT, false,4*5 , 4* 2);
			GLES20.glVertexAttribPointer(alphaHandle, 1, GLES20.GL_FLOAT, false,4*5 , 4* 4);
			GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, fcount);

		}
		// 片付け
		GLES20.glDisableVertexAttribArray(handlePosition);
		GLES20.glDisableVertexAttribArray(handleTexPosition);
		GLES20.glDisableVertexAttribArray(alphaHandle);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}
	
	/**
	 * Draws a special line into an FBO tile. It matches drawSpecialLine step for step, including
	 * the same vertex layout.
	 */
	private void drawSpecialLineFBO(MapObject object, OrderStyle style, double zoom, GMatrix matrix, double ratio) 
	{
		MOPolyLine mo = (MOPolyLine) object;
		SpecialLineStyle s=(SpecialLineStyle)style;
		if (!isDrawableZoomlevel(s, zoom, mo.getScale())) 
		{
			return;
		}

		boolean b = mRenderer.getShaderManager().setShaderMode(9);
		ShaderBase shader = mRenderer.getShaderManager().getShader(9);
		float view_width = (float) (s.getWidth() / ratio);

        if (b) 
		{
            GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, matrix.matrix, 0);
        }
       	int handlePosition 		= shader.getShaderParameterId(ShaderBase.ID_VaPosition);
       	int handleTexPosition 	= shader.getShaderParameterId(ShaderBase.ID_VaTex);
       	int alphaHandle 		= shader.getShaderParameterId(ShaderBase.ID_FaAlpha);
        GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_IuAlpha), 1);
		
        GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_OPTION3),s.getSPLinetype(),s.getDl(),s.getNl(),s.getSl());
       
        float vsize = (float) (1/zoom);
        GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_VuModelScaleMatrix), vsize);

    	if (mRenderer.getSceneID() == 1) {
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), s.getExtendColorR(), s.getExtendColorG(), s.getExtendColorB(), s.getExtendColorA() );
    	} else {
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), s.getColorR(), s.getColorG(), s.getColorB(), s.getColorA() );
    	}
     	GLES20.glEnableVertexAttribArray(handlePosition);
        GLES20.glEnableVertexAttribArray(handleTexPosition);
        GLES20.glEnableVertexAttribArray(alphaHandle);
    	GLES20.glLineWidth(view_width);
        
		for(VertexObject vo : mo.getPolyLineVertList()) 
		{
			int mVboID = vo.vramid;
			int fcount = vo.vsize;
			if (mVboID == -1) 
			{
				continue;
			}
			
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVboID);	

			GLES20.glVertexAttribPointer(handlePosition, 2, GLES20.GL_FLOAT, false,4*5 , 0 	);
			GLES20.glVertexAttribPointer(handleTexPosition, 2, GLES20.GL_FLOAT, false,4*5 , 4* 2);
			GLES20.glVertexAttribPointer(alphaHandle, 1, GLES20.GL_FLOAT, false,4*5 , 4* 4);
			GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, fcount);
		}
		
		// 片付け
		GLES20.glDisableVertexAttribArray(handlePosition);
		GLES20.glDisableVertexAttribArray(handleTexPosition);
		GLES20.glDisableVertexAttribArray(alphaHandle);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		
	}
	
	
	/**
	 * Draws a dashed probe line as triangle strips with program 26. Arrow tips are drawn around it
	 * when the object has them: outlines first, then margins and filled tips on top.
	 */
	private void drawProbeSpecialLine(MapObject object, OrderStyle style, double zoom, GMatrix matrix, double ratio)
	{
		MOPolyLine mo = (MOPolyLine) object;
		SpecialLineStyle s=(SpecialLineStyle)style;
		if (!isDrawableZoomlevel(s, zoom, mo.getScale())) 
		{
			return;
		}
		
		// The first segment's buffer id is the readiness test, so the list must hold at least one
		// segment.
		int vramId = mo.getPolyLineVertList().get(0).vramid; 
		if(vramId == -1){
			return;
		}
		
		// Tip outlines are drawn before the line so the line lies over them. drawArrowTipPoint
		// switches to program 27, which makes the switch below report a change and upload the
		// model matrix.
		if(mo.getArrowTipList() != null){
			drawArrowTipPoint(mo, s , zoom, true, matrix, ratio);
		}
		
		boolean b = mRenderer.getShaderManager().setShaderMode(26);
		ShaderBase shader = mRenderer.getShaderManager().getShader(26);
		
		int handlePosition 		= shader.getShaderParameterId(ShaderBase.ID_VaPosition);
       	int handleDelta 	= shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition);
       	int alphaHandle 		= shader.getShaderParameterId(ShaderBase.ID_VaNormal);
       	int len_handle 		= shader.getShaderParameterId(ShaderBase.ID_VA_LINELENGTH);

        if (b) 
		{
            GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, matrix.matrix, 0);
        }

    	if (mRenderer.getSceneID() == 1) {
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), s.getExtendColorR(), s.getExtendColorG(), s.getExtendColorB(), s.getExtendColorA() );
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), s.getmExtendFreamColorR(), s.getmExtendFreamColorG(), s.getmExtendFreamColorB(), s.getmExtendFreamColorAlpha() );
    	} else {
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), s.getColorR(), s.getColorG(), s.getColorB(), s.getColorA() );
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), s.getmFreamColorR(), s.getmFreamColorG(), s.getmFreamColorB(), s.getmFreamColorAlpha() );
    	}
		
     	GLES20.glEnableVertexAttribArray(handlePosition);
        GLES20.glEnableVertexAttribArray(handleDelta);
        GLES20.glEnableVertexAttribArray(alphaHandle);
        GLES20.glEnableVertexAttribArray(len_handle);
        
        // The pattern pitch doubles when zoom is below 0.5. For example, pitch 8 becomes 16,
        // because it is divided by drawpatern = 0.5.
        float linewidth = s.getWidth();
        float drawpatern = 1.0f;
        if (zoom < 0.5) {
	       	drawpatern = 0.5f;
        	
        }
        
        GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_FU_LIGHTPATTERN), 0.1f, 0.2f, s.getLinepitch() / drawpatern, linewidth);        
		
        // Dash threshold = Dl / (Nl + Dl). For example, Dl 3 and Nl 1 give 0.75.
        float spaceset = s.getDl() / (s.getNl() + s.getDl());
        GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_FuThreshold), spaceset);
        // Dash scale = floor(ratio / zoom * 100) / 100. For example, zoom 3 and ratio 1 give
        // 0.333…, which becomes 33.33 → 33 → 0.33.
        float todashscale = (float)Math.floor((float)(1.0 / zoom * ratio) * 100.0) / 100.0f;
        GLES20.glUniform2f(shader.getShaderParameterId(ShaderBase.ID_VuOriginal), (float)(zoom / ratio), todashscale);

		// Each segment binds its own buffer and draws fcount vertices starting at vertex
		// vo.offset.
		for(VertexObject vo : mo.getPolyLineVertList()) 
		{
			int mVboID = vo.vramid;
			int fcount = vo.vsize;
			// Here vo.offset is the first vertex of the draw, unlike the other strip draws, which
			// start at 0.
			int vlen = vo.offset;
			if (mVboID == -1) 
			{
				continue;
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVboID);	
		  
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition));
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaNormal));
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VA_LINELENGTH));		
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaOffset));

			GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 2, GLES20.GL_FLOAT, false,32 , 0 );
			GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition), 2, GLES20.GL_FLOAT, false,32 , 8);
			GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaNormal), 1, GLES20.GL_FLOAT, false,32 , 16);
			GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VA_LINELENGTH), 1, GLES20.GL_FLOAT, false,32 , 20);
			GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaOffset), 2, GLES20.GL_FLOAT, false,32 , 24);
			// 8-float stride (32 bytes): position 2 at 0, delta 2 at 8, normal 1 at 16, line
			// length 1 at 20 and offset 2 at 24.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, vlen, fcount);

		}

		// Margins go first and filled tips last, so the tips end up on top.
		if(mo.getArrowTipList() != null){
			drawArrowMargin(mo, s , zoom, matrix, ratio);
			drawArrowTipPoint(mo, s , zoom, false, matrix, ratio);
		}
	}
	
	/**
	 * Draws a polyline as triangle strips with program 24. The width scales inversely with zoom
	 * and follows the constructor mode.
	 */
	private void drawPolyLine(MOPolyLine mo, LineStyle style, double zoom,
			GMatrix matrix, double ratio) {
		// Visibility is tested at zoom times ratio, not at the plain zoom.
		if (!isDrawableZoomlevel((LineStyle) style, zoom * ratio, mo.getScale())) {
			return;
		}
		boolean b = mRenderer.getShaderManager().setShaderMode(24);
		ShaderBase shader = mRenderer.getShaderManager().getShader(24);

		if (b) {
			GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false,
					matrix.matrix, 0);
		}

		// Width = style width / zoom × LINE_WIDTH_RATIO. For example, width 6 at zoom 2 in mode 0
		// gives 1.5.
		float width_pixel = (float) (style.getWidth()
				/ zoom * LINE_WIDTH_RATIO);

		
		GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_FuWidth), width_pixel);
        
        if (mRenderer.getSceneID() == 1)
        {
	        //ナイト
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), style.getExtendColorR(), style.getExtendColorG(), style.getExtendColorB(), style.getExtendColorA());
        }
        else
        {
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), style.getColorR(), style.getColorG(), style.getColorB(), style.getColorA());
        }
		
		
		int handlePosition = 		shader.getShaderParameterId(ShaderBase.ID_VaPosition);
       	int handleNormal = 			shader.getShaderParameterId(ShaderBase.ID_VaNormal);
       	int handleDeltaPosition = 	shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition);
       	
        GLES20.glEnableVertexAttribArray(handlePosition);
        GLES20.glEnableVertexAttribArray(handleNormal);
        GLES20.glEnableVertexAttribArray(handleDeltaPosition);

		for (VertexObject vo : mo.getPolyLineVertList()) {
			int mVboID = vo.vramid;
			int fcount = vo.vsize;
			if (mVboID == -1) {
				continue;
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVboID);
			GLES20.glVertexAttribPointer(handlePosition, 2, GLES20.GL_FLOAT, false, 5* 4, 0);
			GLES20.glVertexAttribPointer(handleNormal, 1, GLES20.GL_FLOAT, false, 5* 4, 2*4);
			GLES20.glVertexAttribPointer(handleDeltaPosition, 2, GLES20.GL_FLOAT, false, 5* 4, 3*4);
			
			// Wireframe outlines each triangle i, i+1, i+2 for i up to fcount − 4, then fills the
			// strip again at alpha 0.3.
			if(mRenderer.isWireframe()){
				
	        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), style.getColorR(), style.getColorG(), style.getColorB(), 1.0f);// 輪郭線色

				// The loop stops at fcount − 3, so the last triangle of the strip is not outlined.
				for(int i = 0;i < fcount - 3;i++){
					GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, i, 3);
				}
				
	        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), style.getColorR(), style.getColorG(), style.getColorB(), 0.3f);// 輪郭線色
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, fcount);
				
			}else{
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, fcount);
			}
			
		}
		// 片付け
		GLES20.glDisableVertexAttribArray(handlePosition);
		GLES20.glDisableVertexAttribArray(handleNormal);
		GLES20.glDisableVertexAttribArray(handleDeltaPosition);
	}
	/**
	 * Draws 2D lines as GL line strips with program 14, one strip per indexed line, or the whole
	 * vertex range when there are no lines.
	 */
	private void drawLine2d(MapObject object, LineStyle style, double zoom, GMatrix matrix, double ratio) 
	{
		MOPoly mo = (MOPoly) object;
		// As in drawPolyLine, visibility is tested at zoom times ratio.
		if (!isDrawableZoomlevel(style, zoom * ratio, mo.getScale())) 
		{
			return;
		}
		
		int id_vbo = object.getVertexId();
		if (id_vbo == -1) 
		{
			return;
		}
		boolean b = mRenderer.getShaderManager().setShaderMode(14);
		UnifindShader shader = (UnifindShader) mRenderer.getShaderManager().getShader(14);
        int handlePosition = shader.getShaderParameterId(ShaderBase.ID_VaPosition);
        int alphaHandle = shader.getShaderParameterId(ShaderBase.ID_FaAlpha);
        if (b) 
        {
            GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, matrix.matrix, 0);
        }
        // Width is divided by ratio and rounded. For example, width 3 at ratio 2 gives 1.5, which
        // rounds to 2.
        float line_width = Math.round(style.getWidth()/ratio);
        GLES20.glLineWidth(line_width);
        
        if (mRenderer.getSceneID() == 1) {
        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),style.getExtendColorR(),style.getExtendColorG(),style.getExtendColorB(),style.getExtendColorA());
        } else {
            // 線の色
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),style.getColorR(),style.getColorG(),style.getColorB(),style.getColorA());
        }
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id_vbo);    
        GLES20.glEnableVertexAttribArray(handlePosition);
        GLES20.glEnableVertexAttribArray(alphaHandle);
		GLES20.glVertexAttribPointer(handlePosition,    3, GLES20.GL_FLOAT, false,4*Float.SIZE/8, 0);       // 0で頂点配列
		GLES20.glVertexAttribPointer(alphaHandle,    1, GLES20.GL_FLOAT, false,4*Float.SIZE/8, 3*Float.SIZE/8);

		// Line i draws indexnum[i] indices starting at byte indexoffset[i] × 2 of the index
		// buffer. Both arrays need `last` entries.
		short last = mo.getLineNum();
		if (last > 0) 
		{
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mo.getIndexId());
			short[] indexnum = object.getLineIndexNum();
			int[] indexoffset = object.getLineIndexOffset();
			for (int i = 0; i < last; i++) 
			{
				GLES20.glDrawElements(GLES20.GL_LINE_STRIP, indexnum[i], GLES20.GL_UNSIGNED_SHORT, indexoffset[i] * 2);				
			}
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		} 
		else 
		{
			GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, mo.getVertexOffset(), mo.getVertexNum());
		}
		GLES20.glDisableVertexAttribArray(handlePosition);
		GLES20.glDisableVertexAttribArray(alphaHandle);
	}
	
	/**
	 * Draws an indoor line as one GL line strip with program 13, blended by source alpha and
	 * coloured with the day colour.
	 */
	private void drawIndoorLine(MapObject object, LineStyle style, double zoom) 
	{
		MOPoly mo = (MOPoly) object;
		if (!isDrawableZoomlevel(style, zoom, mo.getScale())) 
		{
			return;
		}

		int id_vbo = object.getVertexId();
		if (id_vbo == -1) 
		{
			return;
		}
		mRenderer.getShaderManager().setShaderMode(13);
		IndoorShader shader = (IndoorShader) mRenderer.getShaderManager().getShader(13);

		// Blending is switched on here and is not switched off in this method.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); // 半透明

		// The width is used as given, without division by ratio.
		GLES20.glLineWidth(style.getWidth());
        // 線の色
		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),style.getColorR(),style.getColorG(),style.getColorB(),style.getColorA());
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id_vbo);    
        int handlePosition = shader.getShaderParameterId(ShaderBase.ID_VaPosition);
        int alphaHandle = shader.getShaderParameterId(ShaderBase.ID_FaAlpha);
        GLES20.glEnableVertexAttribArray(handlePosition);
        GLES20.glEnableVertexAttribArray(alphaHandle);
		GLES20.glVertexAttribPointer(handlePosition,    3, GLES20.GL_FLOAT, false,4*Float.SIZE/8, 0);       // 0で頂点配列
		GLES20.glVertexAttribPointer(alphaHandle,    1, GLES20.GL_FLOAT, false,4*Float.SIZE/8, 3*Float.SIZE/8);
		GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, mo.getVertexOffset(), mo.getVertexNum());
		GLES20.glDisableVertexAttribArray(handlePosition);
		GLES20.glDisableVertexAttribArray(alphaHandle);
	}
	
	/**
	 * 0.5 or 1.0, fixed by the constructor's mode argument.
	 */
	private final float LINE_WIDTH_RATIO;
	/**
	 * Draws 2D lines into an FBO tile with program 14. It works like drawLine2d but always uploads
	 * the matrix and keeps the width at least 1.
	 */
	private void drawLine2dFBO(MapObject object, LineStyle style, FboTile tile, double zoom, GMatrix matrix, double ratio) {
		
		MOPoly mo = (MOPoly) object;
		// A far tile tests visibility at four times the zoom, the same as drawArea2dFBO.
		if (tile.mIsFar) {
			if (!isDrawableZoomlevel(style, zoom * 4, mo.getScale())) {
				return;
			}
		} else {
			if (!isDrawableZoomlevel(style, zoom, mo.getScale())) {
				return;
			}
		}
		
		int id_vbo = object.getVertexId();
		if (id_vbo == -1) 
		{	
			return;
		}
		mRenderer.getShaderManager().setShaderMode(14);
		Unishader = (UnifindShader) mRenderer.getShaderManager().getShader(14);

		UnifindShader shader = Unishader;
        int handlePosition = shader.getShaderParameterId(ShaderBase.ID_VaPosition);
        int alphaHandle = shader.getShaderParameterId(ShaderBase.ID_FaAlpha);
        GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, matrix.matrix, 0);            
        // The rounded width is raised to 1 when it reaches 0. For example, width 1 at ratio 3
        // gives 0.33, which rounds to 0 and becomes 1.
        float line_width = Math.round(style.getWidth()/ratio);
        line_width = line_width == 0 ? 1 : line_width;
        GLES20.glLineWidth(line_width);
        // 線の色
    	if (mRenderer.getScene() == 1) {
    	    //ナイト
    		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),style.getExtendColorR(),style.getExtendColorG(),style.getExtendColorB(),style.getExtendColorA());
    	} else {
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),style.getColorR(),style.getColorG(),style.getColorB(),style.getColorA());
    	}

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id_vbo);    
        GLES20.glEnableVertexAttribArray(handlePosition);
        GLES20.glEnableVertexAttribArray(alphaHandle);
        GLES20.glVertexAttribPointer(handlePosition,    3, GLES20.GL_FLOAT, false,4*FSIZE, 0);       // 0で頂点配列
        GLES20.glVertexAttribPointer(alphaHandle,    1, GLES20.GL_FLOAT, false,4*FSIZE, 3*FSIZE);     // FSIZE*3はalpha値
        // Per-vertex alpha is switched on for lines; areas switch it off.
        GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_IuAlpha), 1); // 半透明on
        
		// The indexed path draws one strip per line, each starting at its index offset converted
		// to bytes.
		short last = object.getLineNum();
		if (last > 0) {
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, object.getIndexId());
			short[] indexnum = object.getLineIndexNum();
			int[] indexoffset = object.getLineIndexOffset();
			for (int i = 0; i < last; i++) {
				int offset = indexoffset[i] * 2;
				
		        GLES20.glDrawElements(GLES20.GL_LINE_STRIP , indexnum[i], GLES20.GL_UNSIGNED_SHORT, offset);				
			}
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		} else {
			GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, mo.getVertexOffset(), mo.getVertexNum());
		}
		GLES20.glDisableVertexAttribArray(handlePosition);
		GLES20.glDisableVertexAttribArray(alphaHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

    /**
     * Sends one on-screen object to its draw method by style type: 1 areas, 2 lines, 6 special
     * lines, 7 JR lines. Any other type draws nothing.
     */
    private void draw(MapObject mapobj, OrderStyle style, 
    		double zoom, String tile, GMatrix matrix, double ratio) 
    		{
    	// Any exception from a draw method is logged and swallowed, so one bad object does not end
    	// the pass.
    	try {
    		switch (style.getStyleType()) {
        	case 1:
        		// Objects that are 3D polygons with building type 0 take the 3D path. All others
        		// take the 2D path.
        		if (mapobj.isPolygon3D() && mapobj.getBuildingType() == 0) {
        			draw3DModel(mapobj, (AreaStyle) style, zoom, tile, matrix);
        			return;
        		} else {
        			drawArea2d(mapobj, (AreaStyle) style, zoom, matrix);
        		}
        		break;
        	case 2:
        		if (mapobj.isPolygon3D() && mapobj.getBuildingType() == 0) {
        			draw3DLine(mapobj, (LineStyle) style, zoom,ratio);
        		} else {
        			// A line style with extra type 8 is drawn as a VICS line, and any other as a
        			// plain 2D line.
        			if(((LineStyle)style).mExtraStyleType == 8){
        				drawVICSLine(mapobj,(LineStyle)style,zoom,matrix,ratio);
        			}else{
        				drawLine2d(mapobj, (LineStyle) style, zoom, matrix,ratio);
        			}
        		}
        		break;
        	case 6:
        		// A special style with extra type 8 is drawn as a probe line with arrow tips.
        		if(((SpecialLineStyle)style).mExtraStyleType == 8){
        			drawProbeSpecialLine(mapobj,style,zoom,matrix,ratio);
        		} else {
        			drawSpecialLine(mapobj,style,zoom,matrix,ratio);
        		}
        		break;
        	case 7:
        		drawJRLine(mapobj,style,zoom,matrix,ratio);
        		break;
        	}
        } catch (Exception e) {
        	// A failed object is still counted as handled by the caller's status switch.
        	DebugLog.printStackTrace(e);
        }
    }

	/**
	 * FBO-tile counterpart of draw(). Type 1 always uses the 2D fill, type 6 has no probe branch,
	 * and highway polygons replace plain lines under the condition below.
	 */
	private void drawFBO(MapObject mapobj, OrderStyle style, FboTile tile,double zoom, GMatrix matrix, double ratio) {
		try {
			switch (style.getStyleType()) {
			case 1:
				drawArea2dFBO(mapobj, (AreaStyle) style, tile, zoom,matrix);
				break;
			case 2:
				if (mapobj.isPolygon3D()
						&& mapobj.getBuildingType() == 0) {
					draw3DLine(mapobj, (LineStyle) style, zoom, ratio);
				} else {

					// VICS-road style ids on map type 8 are drawn as highway polygons. All other
					// lines are drawn as FBO line strips.
					if (StyleManager.checkStyleIdForVicsRoad(style.getStyleid())
							&& mRenderer.getMapType() == 8) {
						// ハイウェイ特殊処理
						drawHighwayLinePolygonFBO(mapobj, (LineStyle) style, zoom, matrix, ratio);
					} else {
						drawLine2dFBO(mapobj,(LineStyle) style, tile, zoom, matrix, ratio);
					}
				}
				break;

			case 6:
				drawSpecialLineFBO(mapobj,style,zoom,matrix,ratio);
				break;
			case 7:
				drawJRLine(mapobj, style, zoom, matrix, ratio);
				break;
			}
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		}
	}

    /**
     * Indoor dispatch: only areas (type 1) and lines (type 2) are drawn, and other types are
     * ignored.
     */
    private void drawIndoor(MapObject mapobj, OrderStyle style, double zoom) {
        try {

            switch (style.getStyleType()) {
            case 1:
                drawIndoorArea(mapobj, (AreaStyle) style, zoom);
                break;
            case 2:
            	drawIndoorLine(mapobj, (LineStyle) style, zoom);
                break;

            }
        } catch (Exception e) {
        	DebugLog.printStackTrace(e);
        }

    }

    /**
     * One pass over a mesh. It draws the objects that are ready and inside the screen circle, and
     * queues the mesh for packing when any object still needs vertex data. It returns true when
     * the mesh is not yet fully drawable, either because packing was asked for or because an
     * object has an unlisted status.
     */
    public boolean drawObject(GL20VectorRenderer gr, String tile, Circle screen, double zoom, GMatrix matrix, double ratio, boolean mode) 
    {
    	ArrayList<MapObject> 	drawlist=null;
    	ArrayList<OrderStyle> 	stylelist = null;  
    	boolean set = false;
    	boolean result = false;

    	// Both lists must be present. A mesh that was removed or never added returns false and
    	// draws nothing.
    	drawlist = mDrawMapObjectsMap.get(tile);
		if (drawlist == null) 
		{
			return false;
		} 

		stylelist = mDrawStylesMap.get(tile);
		if (stylelist == null) 
		{
			return false;
 		}
        
        int size = drawlist.size();
    	for (int i = 0; i < size; i++) 
    	{
    		MapObject mapobject = drawlist.get(i);
    		// Objects outside the screen are neither drawn nor queued.
    		if (!mapobject.isClip(screen)) 
		{ continue; } 

    		OrderStyle style = stylelist.get(i);
		
    		// objectのstatusで最初描くかどうか、描けなければ、FB制作フラグをたてる、
    		switch (mapobject.getStatus()) 
    		{
    		// These statuses are passed over with no effect on the result.
    		case -2:
    		case 2:
    		case 3:
    			break;
    		// Statuses 0 and 1 need packing. The flag queues the whole mesh once, after the loop.
    		case 0:
    	    case 1:
    	    	set = true;
    			break;
    		// Ready objects are drawn only when mode is true, so a pass with mode false only
    		// queues packing.
    		case 4:
    		case 10:
				if(mode == true) {
					draw(mapobject, style, zoom, tile, matrix, ratio);
				}
    			break;
    		// Status 11 is reset to 0 so makeFloatBuffer packs the object again.
    		case 11:
    			mapobject.setStatus(0);
    			set = true;
    			break;
    		// Any unlisted status marks the result true without drawing.
    		default:
    			result = true;
    			break;
    		}

    	}
    		
        // When the send counter is 0 the mesh is not queued and the worker is not woken, yet the
        // result stays true. The caller still learns that the mesh is not ready.
        if (set) 
        {
			// The send counter gates both queueing here and uploading in setVBO.
			if (gr.getVramSendCounter() == 0) 
			{
				set = false;
			} 
			else 
			{
				// The free BufferObject takes the mesh's lists and id. makeFloatBuffer later packs
				// from those same lists.
				BufferPool.BufferObject bo = mBufferPool.getFreeQueue();
				if (bo != null) {
					bo.setSource(drawlist);
					bo.setSourceStyle(stylelist);
					bo.setMeshId(tile);
					mBufferPool.putMakeBufferQueue(bo);
				} else {
					// With no free BufferObject the worker is woken only if the make queue still
					// holds work. Otherwise there is nothing for it to do.
					if (mBufferPool.getMakeFloatBufferQuereCount() == 0) {
	    				set = false;
					}
				}
			}
			// Packing was asked for, so the caller gets true even if nothing was queued this
			// frame.
			result = true;
        }
        
		// The notify happens under the monitor, as wait/notify requires.
		if (set) {
			synchronized (stackWaitLock) {
				stackWaitLock.notify();
			}
		}
		return result;
    }

    /**
     * Same pass as the first overload, but it handles one group of styles. With
     * excludeTrafficSmoothLine true it skips traffic smooth-line styles, and with false it handles
     * only them. Two calls, one with each value, cover every object.
     */
    public boolean drawObject(GL20VectorRenderer gr, StyleManager manager, String tile, Circle screen, double zoom, GMatrix matrix, double ratio, boolean mode, boolean excludeTrafficSmoothLine) 
    {
    	ArrayList<MapObject> 	drawlist=null;
    	ArrayList<OrderStyle> 	stylelist = null;  
    	boolean set = false;
    	boolean result = false;

    	drawlist = mDrawMapObjectsMap.get(tile);
		if (drawlist == null) 
		{
			return false;
		} 

		stylelist = mDrawStylesMap.get(tile);
		if (stylelist == null) 
		{
			return false;
 		}
        
        int size = drawlist.size();
    	for (int i = 0; i < size; i++) 
    	{
    		MapObject mapobject = drawlist.get(i);
    		if (!mapobject.isClip(screen)) 
		{ continue; } 

    		OrderStyle style = stylelist.get(i);
    		// The style id decides the group before the status switch, so skipped objects are
    		// neither drawn nor queued.
    		boolean isTrafficSmoothLine = manager.isTrafficSmoothLineStyle(style.getStyleid());
    		// excludeTrafficSmoothLineがtrueなら渋滞スムーズ線以外、falseなら渋滞スムーズ線だけを扱う
    		if ((excludeTrafficSmoothLine && isTrafficSmoothLine) || (!excludeTrafficSmoothLine && !isTrafficSmoothLine)) {
    			continue;
    		}
		
    		// objectのstatusで最初描くかどうか、描けなければ、FB制作フラグをたてる、
    		switch (mapobject.getStatus()) 
    		{
    		case -2:
    		case 2:
    		case 3:
    			break;
    		case 0:
    	    case 1:
    	    	set = true;
    			break;
    		case 4:
    		case 10:
				if(mode == true) {
					draw(mapobject, style, zoom, tile, matrix, ratio);
				}
    			break;
    		case 11:
    			mapobject.setStatus(0);
    			set = true;
    			break;
    		default:
    			result = true;
    			break;
    		}

    	}
    		
        if (set) 
        {
			if (gr.getVramSendCounter() == 0) 
			{
				set = false;
			} 
			else 
			{
				BufferPool.BufferObject bo = mBufferPool.getFreeQueue();
				if (bo != null) {
					bo.setSource(drawlist);
					bo.setSourceStyle(stylelist);
					bo.setMeshId(tile);
					mBufferPool.putMakeBufferQueue(bo);
				} else {
					if (mBufferPool.getMakeFloatBufferQuereCount() == 0) {
	    				set = false;
					}
				}
			}
			result = true;
        }
        
		if (set) {
			synchronized (stackWaitLock) {
				stackWaitLock.notify();
			}
		}
		return result;
    }

    /**
     * Indoor version of drawObject. It always draws ready objects and has no mode flag; otherwise
     * the status handling and queueing are the same.
     */
    public boolean drawIndoorObject(GL20VectorRenderer gr, String tile, Circle screen, double zoom) 
    {
    	ArrayList<MapObject> drawlist = null;
    	ArrayList<OrderStyle> stylelist = null;

    	boolean set = false;
    	boolean result = false;

    	drawlist = mDrawMapObjectsMap.get(tile);
    	if (drawlist == null) {
    		return false;
    	}

    	stylelist = mDrawStylesMap.get(tile);
    	if (stylelist == null) {
    		return false;
    	}
    	
    	int size = drawlist.size();
    	for (int i = 0; i < size; i++) {
    		MapObject one = drawlist.get(i);

    		if (!one.isClip(screen)) {
    			continue;
    		}

    		OrderStyle style = stylelist.get(i);

    		// objectのstatusで最初描くかどうか、描けなければ、FB制作フラグをたてる、
    		switch (one.getStatus()) {
    		case -2:
    		case 2:
    		case 3:
    			break;
    		case 0:
    	    case 1:
    	    	set = true;
    			break;
    		// Status 4 is drawn and followed by glFlush, while status 10 is drawn without a flush.
    		case 4:
    	        drawIndoor(one, style, zoom);
    			GLES20.glFlush();
    			break;
    		case 10:
    	        drawIndoor(one, style, zoom);
    			break;
    		case 11:
    			one.setStatus(0);
    			set = true;
    			break;
    		default:
    			result = true;
    			break;
    		}

    	}

    	// Queueing and wake-up follow the same rules as drawObject.
    	if (set) {
			if (gr.getVramSendCounter() == 0) {
				set = false;
			} else {
				BufferPool.BufferObject bo = mBufferPool.getFreeQueue();
				if (bo != null) {
					bo.setSource(drawlist);
					bo.setSourceStyle(stylelist);
					bo.setMeshId(tile);
					mBufferPool.putMakeBufferQueue(bo);
				} else {
					if (mBufferPool.getMakeFloatBufferQuereCount() == 0) {
	    				set = false;
					}
				}
			}
			result = true;
		}

    	if (set) {
			synchronized (stackWaitLock) {
				stackWaitLock.notify();
			}
		}

		return result;
    }
    /**
     * Runs the status check of drawObjectToFBO without drawing. It queues the mesh for packing
     * when any object clipped to the FBO tile needs vertex data, and returns NEED_VRAM_TRANSFER in
     * that case. Callers use it before drawObjectToFBO, which does no queueing of its own.
     */
    public int checkReadyForDraw(GL20VectorRenderer gr, String tile, FboTile ft) 
    {
    	
    	ArrayList<MapObject>	drawlist=null;
		ArrayList<OrderStyle>	stylelist=null;  
		int	 makeresult=SUCCESS	;
		boolean isset = false;

		drawlist = mDrawMapObjectsMap.get(tile);
		if(drawlist==null)
		{
			return SUCCESS;
		} 
		
		stylelist = mDrawStylesMap.get(tile);
		if(stylelist==null)
		{
			return SUCCESS;
		}
		
		// The clip area depends on the tile. Far tiles use the bounds divided by 4; for example,
		// minX 400 becomes 100.
		GRectD cliprect = ft.getWorldTileBounds();
		smallrect.clear();
		tmprect.clear();
		// Near tiles on map type 8 use the bounds widened by 10% about the centre. For example,
		// width 100 becomes 110, that is, 55 on each side.
		if(ft.mIsFar){
			double left = cliprect.getMinX()/4f;
			double bottom = cliprect.getMinY()/4f;
			double right = cliprect.getMaxX()/4f;
			double top = cliprect.getMaxY()/4f;
			smallrect.set(left, bottom);
			smallrect.set(right, top);

		} else {
			// tmprect is built from the centre with 1.1 times the width and height.
			double left = cliprect.getCenterX() - cliprect.getWidth() * 1.1 / 2;
			double bottom = cliprect.getCenterY() - cliprect.getHeight() * 1.1 / 2;
			double right = cliprect.getCenterX() + cliprect.getWidth() * 1.1 / 2;
			double top = cliprect.getCenterY() + cliprect.getHeight() * 1.1 / 2;
			tmprect.set(left, bottom);
			tmprect.set(right, top);
		}
		int size= drawlist.size();
    	for(int i = 0;i < size;i++)
		{
			MapObject one = drawlist.get(i);
			// Objects that fail the test for their tile type are skipped, the same way in both
			// methods.
			if(ft.mIsFar){
				if (!one.isClip(smallrect)) {
					continue;
				}
			} else {
				// On other map types, exact tile bounds are used, with the across-the-line test
				// when the back-draw frustum reports one.
				if(mRenderer.getMapType() == 8){
					if (!one.isClip(tmprect)) {
						continue;
					}
					 
				} else {
					if(gr.getBackDrawFrustum().getAcrossTheLine()){
						if (!one.isClipAcrossTheLine(cliprect)) {
							continue;
						}
					} else {
						if (!one.isClip(cliprect)) {
							continue;
						}
					}
					 
				}
				
			}	

			OrderStyle style = stylelist.get(i);
			
			// objectのstatusで最初描くかどうか、描けなければ、FB制作フラグをたてる、
			switch(one.getStatus())
			{
				// 4 and 10 count as ready here, and the other listed statuses need no action.
				case -2:
				case 2:
				case 3:
				case 4:
				case 10:
					break;
				case 0:
				case 1:
					isset = true;
					break;
				case 11:
					one.setStatus(0);
					isset = true;
					break;
				default:
					// An unknown status gives INVALID_MAPOBJECT_STATUS, unless packing was also
					// asked for.
					makeresult=INVALID_MAPOBJECT_STATUS				;
					break;
			}
		}

		// Same queueing and wake-up logic as drawObject. Any packing request yields
		// NEED_VRAM_TRANSFER.
		if (isset == true) {
			if (gr.getVramSendCounter() == 0) {
				isset = false;
			} else {
				BufferPool.BufferObject bo = mBufferPool.getFreeQueue();
				if (bo != null) {
					bo.setSource(drawlist);
					bo.setSourceStyle(stylelist);
					bo.setMeshId(tile);
					mBufferPool.putMakeBufferQueue(bo);
					isset = true;
				} else {
					if (mBufferPool.getMakeFloatBufferQuereCount() == 0) {
						isset = false;
					}
				}
			}
			// This is assigned after the loop, so it overrides INVALID_MAPOBJECT_STATUS.
			makeresult = NEED_VRAM_TRANSFER;
		}

		if (isset) {
			synchronized (stackWaitLock) {
				stackWaitLock.notify();
			}
		}
		
		return makeresult;
    }

	/**
	 * Draws the objects of a mesh that clip to the FBO tile and already have GPU buffers. Objects
	 * that need packing are passed over silently, so checkReadyForDraw must queue them first.
	 */
	public int drawObjectToFBO(GL20VectorRenderer gr, String tile, FboTile ft,double zoom, GMatrix matrix, double ratio) 
	{

		ArrayList<MapObject> drawlist = null;
		ArrayList<OrderStyle> stylelist = null;
		int makeresult = SUCCESS;

		drawlist = mDrawMapObjectsMap.get(tile);
		if (drawlist == null) {
			return SUCCESS;
		}

		stylelist = mDrawStylesMap.get(tile);
		if (stylelist == null) {
			return SUCCESS;
		}

		// Same clip rules as checkReadyForDraw, using the shared smallrect and tmprect.
		GRectD cliprect = ft.getWorldTileBounds();
		smallrect.clear();
		tmprect.clear();
		if(ft.mIsFar){
			double left = cliprect.getMinX()/4f;
			double bottom = cliprect.getMinY()/4f;
			double right = cliprect.getMaxX()/4f;
			double top = cliprect.getMaxY()/4f;
			smallrect.set(left, bottom);
			smallrect.set(right, top);

		} else {
			double left = cliprect.getCenterX() - cliprect.getWidth() * 1.1 / 2;
			double bottom = cliprect.getCenterY() - cliprect.getHeight() * 1.1 / 2;
			double right = cliprect.getCenterX() + cliprect.getWidth() * 1.1 / 2;
			double top = cliprect.getCenterY() + cliprect.getHeight() * 1.1 / 2;
			tmprect.set(left, bottom);
			tmprect.set(right, top);
		}
		int size = drawlist.size();
		for (int i = 0; i < size; i++) {
			MapObject one = drawlist.get(i);

			if(ft.mIsFar){
				if (!one.isClip(smallrect)) {
					continue;
				}
			} else {
				if(mRenderer.getMapType() == 8){
					if (!one.isClip(tmprect)) {
						continue;
					}
					 
				} else {
					if(gr.getBackDrawFrustum().getAcrossTheLine()){
						if (!one.isClipAcrossTheLine(cliprect)) {
							continue;
						}
					} else {
						if (!one.isClip(cliprect)) {
							continue;
						}
					}
					 
				}
				
			}

			OrderStyle style = stylelist.get(i);

			switch (one.getStatus()) {
			// Objects that still need packing, including status 11, are skipped and left unchanged
			// here.
			case -2:
			case 0:
			case 1:
			case 2:
			case 3:
			case 11:
				break;
			// Only statuses 4 and 10 reach drawFBO.
			case 4:
			case 10:
				drawFBO(one, style, ft, zoom, matrix, ratio);
				break;
			// Unknown statuses make the result INVALID_MAPOBJECT_STATUS, and the remaining objects
			// are still drawn.
			default:
				makeresult = INVALID_MAPOBJECT_STATUS;
				break;
			}
		}

		return makeresult;
	}

    /**
     * Worker loop: one makeFloatBuffer pass per wake-up, until stopThread sets the flag.
     */
    @Override
    public void run() {
        while(true)    
        {
            try 
            {
                synchronized(stackWaitLock) 
                {
                	// The flag is checked inside the monitor before waiting. A stop request made
                	// earlier is therefore not missed.
                	if (!mStopThread) {
                		stackWaitLock.wait();
                	}
                }
                
                // It is checked again after waking, so stopThread's notify ends the loop instead
                // of starting another pass.
                if (mStopThread) {
                	return;
                }
                // A wake-up with an empty make queue just makes a pass that returns false.
                makeFloatBuffer();
            } 
            catch (Exception e) 
            {
	            DebugLog.printStackTrace(e);
            }
        }
    }

	/**
	 * Takes one BufferObject from the make queue and packs the status-0 objects of its source list
	 * into its float and short buffers until the buffer is full. It then passes the BufferObject
	 * to the VRAM-send queue, or back to the free queue when nothing was packed. Returns true when
	 * something was queued for upload.
	 */
	public boolean makeFloatBuffer() 
	{
		BufferPool.BufferObject bo=null;
		MOPoly lastNode =null;
		FloatBufferObject fbo = null;
		ShortBufferObject sbo = null;
		boolean res = false;
		
		int ofsetf = 0, ofsets = 0;
		try 
		{
			// An empty make queue returns false at once, and the finally block has nothing to do.
			bo = mBufferPool.getMakeBufferQueue();
	        if(bo == null)
	        {
	            return false;
	        }
			ArrayList<MapObject> alobj = bo.getSource();
			// Both buffers are rewound, so packing overwrites the data from any earlier use.
			fbo = bo.getFBO();
			fbo.toBegin();
			sbo = bo.getSBO();
			sbo.toBegin();
			int idx = 0;
			int listSize = alobj.size();
            
            // Objects are visited in list order. The loop ends at the end of the list or at the
            // first object that does not fit.
            while(true) 
            { 
            	if (idx >= listSize) 
            	{
            		break;
            	}

				// The write positions are saved before each object. On failure, the finally block
				// cuts the data back to the end of the last object packed in full.
				ofsetf = fbo.getPointer();
				ofsets = sbo.getPointer();

            	lastNode = (MOPoly) alobj.get(idx);

            	idx++;
            	// Only status 0 is packed. Objects already packed, uploaded or failed are left
            	// alone.
            	if (lastNode.getStatus() != 0) { continue;	}

            	// Vertex data is loaded first. An object that reports an error is marked -2 and is
            	// not retried by this loop.
            	lastNode.getVertex();
            	if (lastNode.hasError()) 
                {
            		lastNode.setStatus(-2);
            		continue;
            	}
				// The total element count decides the fit. An object too large for any buffer is
				// marked -2 for good, while one that only overflows what is left stays at 0 for a
				// later pass.
				int total = lastNode.calcTotalElementNum();

				if (fbo.isBeyond(total)) {
					lastNode.setStatus(-2);
				} 
                else 
                {
					// 入りきらない場合は残りを次のバッファに回す
					if (fbo.willBeyond(total)) {
						break;
					}
					// Status 1 marks the object as packed into this BufferObject and waiting for
					// upload.
					lastNode.setStatus(1);

					// Writes the object's data into the BufferObject.
					lastNode.set(bo);
				}
				
            }
            
			// Packed data is given its used length and made ready for upload. Line objects that
			// carry their own FloatBuffers (FbObjectList) are uploaded even when nothing was
			// packed.
			if (bo.getObjectSize() > 0 ) 
			{
	            res = true;
				
				// The data size is the write position after the last packed object.
				fbo.setDataSize(fbo.getPointer());
				sbo.setDataSize(sbo.getPointer());
				fbo.setBuffer();
				sbo.setBuffer();

				mBufferPool.putVramSendQueue(bo);
				bo = null;
			} else if(bo.getFbObjectListSize() > 0) {
                res = true;

				mBufferPool.putVramSendQueue(bo);
				bo = null;
			} else {
				// Nothing to upload: the BufferObject is reset and returned to the free pool.
				bo.resetStatusWait();
				bo.clear();
				mBufferPool.putFreeQueue(bo);
				bo = null;
			}
		} 
        catch (Exception e) 
        {
			DebugLog.printStackTrace(e);
		} 
        finally
        {
            // bo is still set only when an exception came before the hand-off. Data packed so far
            // is cut to the saved offsets and sent, and the failing object goes back to status 0
            // to be repacked. With nothing packed, the BufferObject returns to the free pool.
            if (bo != null) 
            {
    			// 途中で失敗した場合は作成済みの分だけ転送し、処理中のオブジェクトは作り直す
    			if (bo.getObjectSize() > 0) {
					fbo.setDataSize(ofsetf);
					sbo.setDataSize(ofsets);
					fbo.setBuffer();
					sbo.setBuffer();
					// lastNode is the object that was being packed when the exception was thrown.
					lastNode.setStatus(0);

					mBufferPool.putVramSendQueue(bo);
					res = true;
				} else {
					bo.resetStatusWait();
					bo.clear();
					mBufferPool.putFreeQueue(bo);
				}
            }
        }
           
        return res;

    }
	
	/**
	 * Uploads one BufferObject from the VRAM-send queue. Packed data becomes one vertex/index
	 * buffer pair shared by its objects, and each line segment gets its own buffer. Returns false
	 * only when uploading is paused or the queue is empty.
	 */
	public boolean setVBO(GL20VectorRenderer gr ) 
	{
    	// A send counter of 0 pauses uploading. Work waits in the queue until a later call.
    	if(gr.getVramSendCounter() == 0)
    	{
    		return false;
    	}
    	
    	// One BufferObject per call, which spreads the upload work over several frames.
    	BufferPool.BufferObject bo = mBufferPool.getVramSendQueue();
	    if(bo == null)
	    {
            return false;
	    }
        
	    try {
            String tile = bo.getMeshId();
            FloatBufferObject fbo = bo.getFBO();
            ShortBufferObject sbo = bo.getSBO();
            
			// makeVBO returns the vertex buffer id in res[0] and the index buffer id in res[1].
			// The ids are recorded under the mesh so removeVRAM can delete them.
			if(fbo.getDataSize() > 0)
			{
				// If the upload fails, the objects keep status 1 and their vertex data.
				int[] res = GL20VectorRenderer.makeVBO(fbo.getBuffer(), fbo.getDataSize(), sbo.getBuffer(), sbo.getDataSize());
				if(res != null && res[0] != -1)
		        {
		            setVboId(tile,res);
		           
		            // Every packed object shares the two buffers and finds its own data through
		            // its own offsets. Status 10 makes it drawable.
		            for (MapObject mo : bo.getObjectList()) 
		            {
		            	mo.setVertexId(res[0]);
		            	mo.setIndexId(res[1]);
		            	mo.setStatus(10);
		            	// 3D building-type-0 objects keep their CPU vertex arrays, while the rest
		            	// free them once uploaded.
		            	if (mo.isPolygon3D() && mo.getBuildingType() == 0) {
							continue;
	            		}
						MOPoly tmp = (MOPoly) mo;
						tmp.clearVertex();
		            }	
				}
			}
			
			// Line objects with per-segment FloatBuffers: each segment becomes its own buffer, and
			// vo.vramid points the draw methods at it.
			ArrayList<MapObject> polyLineObjectList = bo.getFbObjectList();
			if(polyLineObjectList.size() > 0)
			{
				int polyLineSize = polyLineObjectList.size();
				for(int i = 0; i < polyLineSize; i++){
					
					MOPoly mo = (MOPoly)polyLineObjectList.get(i);
					
					// The object stays locked while its segments and buffers change.
					synchronized(mo){
						if(mo instanceof MOPolyLine){
							ArrayList<VertexObject> vertexList = ((MOPolyLine)mo).getPolyLineVertList();
							
							int vertexSize = vertexList.size();
							
				
							for(int j = 0;j<vertexSize;j++){
								VertexObject vo = vertexList.get(j);
								FloatBuffer fb = vo.fb;
								// Traffic polylines can have segments without data. Those segments
								// are skipped and keep vramid as it was.
								if(mo.getType() == MapObject.TYPE_2D_POLYLINE_TRAFFIC) {
									if (fb == null) {
										continue;
									}
								}
								
								// The size passed is fb.limit(), the number of floats in the
								// segment.
								int[] res = GL20VectorRenderer.makeVBO(fb, fb.limit());
								if(res != null && res[0] != -1)
								{
									setVboId(tile,res);
									// After a successful upload the segment's arrays are dropped,
									// and only the GL id is kept.
									vo.vramid = res[0];
									mo.setStatus(10);
									if (!mo.isPolygon3D() || mo.getBuildingType() != 0) {
										mo.clearVertex();
				            		}		
									vo.vertex = null;
									vo.fb = null;
								}
								else
								{
									// A failed segment sets -2, but a later segment that succeeds
									// sets 10 again. The status follows the last segment handled.
									mo.setStatus(-2);
								}
							}
						
						}
					}
					
					
				}
				
			}

			// Asks for a frame so the uploaded objects appear.
			mRenderer.doRender();
		} 
	    catch (Exception e) 
	    {
	    	DebugLog.printStackTrace(e);
		}
        
        // The BufferObject is cleared and freed even after an exception, so the pool does not run
        // out.
        bo.clear();
        mBufferPool.putFreeQueue(bo);

        return true;
    }
    
    /**
     * Any thread may call this. The GL deletion waits until removeVRAM runs.
     */
    public void setRemoveVBO(String meshId) 
    {
    	synchronized(mRemoveMeshKeyList)
    	{
    		mRemoveMeshKeyList.add(meshId);
    	}
	}
	
    /**
     * Deletes the GL buffers and textures of every queued mesh id, then empties the queue. Ids are
     * removed from the maps, so a duplicate id in the queue finds nothing the second time.
     */
    public void removeVRAM() 
    {
    	
    	synchronized(mRemoveMeshKeyList)
    	{
            SparseIntArray list = null;
    		// The monitor is held for the whole run, so setRemoveVBO blocks until the deletions
    		// finish.
    		for(String id : mRemoveMeshKeyList)
    		{
    			list = mVboIdListMap.remove(id);
    			if(list != null && list.size() > 0)
    			{
    				
    				// The SparseIntArray values are the GL ids; they are copied into an array for
    				// the delete call.
    				int[] vbos = new int[list.size()];
    				int size = list.size();
    				for(int i = 0; i < size; i++)
    				{
    					vbos[i]=(list.valueAt(i));
    				}
    				// Deletion uses the renderer's GL call, so it has to run on the GL thread.
    				mRenderer.deleteVBO(vbos,vbos.length);
    				
    				list.clear();
    			}
    			// Textures recorded by setTextureId are removed in the same way.
    			SparseIntArray texlist =  mTexIdListMap.remove(id);
    			if (texlist != null && texlist.size() > 0) {
    				
    				int[] texs = new int[texlist.size()];
    				int size = texlist.size();
    				
    				for(int i = 0; i < size; i++)
    				{
    					texs[i]=(texlist.valueAt(i));
    				}
    				
    				mRenderer.deleteTexture(texs, texs.length);
    				
    				texlist.clear();
    			}
    		}
    		
    		mRemoveMeshKeyList.clear();
    	}

		
    }
    /**
     * Records each id as both key and value, so the same id given twice is stored once.
     * SparseIntArray.append behaves like put when the key is not above the current largest key. A
     * map entry is created for the mesh the first time.
     */
    public void setVboId(String tile,int[] idx){
    	SparseIntArray list = mVboIdListMap.get(tile);
    	int length = idx.length;
    	if(list != null)
    	{
    		for (int id = 0; id < length ; id++) 
    		{
    			// Both branches add ids the same way; they differ only in creating the set first.
    			list.append(idx[id], idx[id]);
    		} 
    	} 
    	else 
    	{
    		list = new SparseIntArray();
    		mVboIdListMap.put(tile, list);
    		for (int id = 0; id < length ; id++) 
    		{
    			list.append(idx[id], idx[id]);
    		}  
    	}
    	
    }
    /**
     * Records texture ids for a mesh in the same way as setVboId, for removeVRAM to delete.
     */
    public void setTextureId(String tile,int[] idx){
    	SparseIntArray list = mTexIdListMap.get(tile);
    	int length = idx.length;
    	if(list != null)
    	{
    		for (int id = 0; id < length ; id++) 
    		{
    			list.append(idx[id], idx[id]);
    		}
    	} 
    	else 
    	{
    		list = new SparseIntArray();
    		mTexIdListMap.put(tile, list);
    		for (int id = 0; id < length ; id++) 
    		{
    			list.append(idx[id], idx[id]);
    		} 
    	}
    	
    }

    /**
     * [0] is the arrow-tip buffer and [1] the margin buffer. Both stay -1 until
     * createVBOForTrafficArrow runs.
     */
    private int[] mVertexBufferIDforVICSs = new int[]{-1,-1};
	/**
	 * Number of vertices drawn from each buffer: 3 for the tip and 4 for the margin.
	 */
	private int[] mVertexBufferCountforVICSs = new int[]{-1,-1};
	/**
	 * Builds the two arrow buffers once, in the first call from drawArrowTipPoint or
	 * drawArrowMargin. It sends GL calls, so it must run on the GL thread.
	 */
	private void createVBOForTrafficArrow() {
		// Checking [0] alone suffices, since both ids are set in the same pass.
		if(mVertexBufferIDforVICSs[0] == -1){
			float[] v = new float[15];

			//Arrow
			mVertexBufferCountforVICSs[0] = 3;
			// Tip: three 2-float vertices, (0.4, 0), (−2.1, −3) and (0.4, −3), drawn as one
			// triangle.
			v[0] = 0.4f;v[1] = 0;	v[2] = -2.1f;
			v[3] = -3.0f;v[4] = 0.4f;	v[5] = -3;
			
			//Margin
			float[] mv = new float[20];
			mVertexBufferCountforVICSs[1] = 4;
			// Margin: four 2-float vertices, (−0.6, 0), (−0.6, −3), (0.4, 0) and (0.4, −3). As a
			// triangle strip they make the rectangle x −0.6…0.4, y −3…0.
			mv[0] = -0.6f;mv[1] = 0;	mv[2] = -0.6f;
			mv[3] = -3.0f;mv[4] = 0.4f;	mv[5] = 0;
			mv[6] = 0.4f;mv[7] = -3;
			
			// Uses the float[] overload below, not the worker method of the same name.
			FloatBuffer buf = makeFloatBuffer(v);
			final int NUM_VERT_BUF = 2;
			int[] vbos = new int[NUM_VERT_BUF];
			// Both ids are generated in one call and then filled one after the other.
			GLES20.glGenBuffers(NUM_VERT_BUF, vbos, 0);
			mVertexBufferIDforVICSs[0] = vbos[0];
		    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferIDforVICSs[0]);
		    // limit() × 4 turns the float count into the byte size glBufferData expects.
		    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buf.limit() * 4, buf, GLES20.GL_STATIC_DRAW);
			
			FloatBuffer marginBuf = makeFloatBuffer(mv);
			mVertexBufferIDforVICSs[1] = vbos[1];
		    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferIDforVICSs[1]);
		    
		    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, marginBuf.limit() * 4, marginBuf, GLES20.GL_STATIC_DRAW);
			
		}
	}
	/**
	 * Draws a VICS traffic line as triangle strips with program 21. Arrow-tip outlines come first,
	 * and margins and filled tips are drawn after the line.
	 */
	private void drawVICSLine(MapObject object, LineStyle ls, double zoom, GMatrix matrix, double ratio) {
		VICSLineStyle style = (VICSLineStyle)(ls);
		MOPolyLine mo = (MOPolyLine)object;

		if (!isDrawableZoomlevel(style, zoom, mo.getScale())) {
			return;
		}

		float width = style.getWidth();
		float color_frame_r;
		float color_frame_g;
		float color_frame_b;
		float color_frame_a;

		float color_r;
		float color_g;
		float color_b;
		float color_a;
		
		ShaderManager sm = mRenderer.getShaderManager();
		ArrayList<VertexObject> list = mo.getPolyLineVertList();

		// The first segment's buffer id is the readiness test, so the list needs at least one
		// segment.
		if(list.get(0).vramid == -1){
			return;
		}
		float fzoom = (float) zoom;
		// Arrow outlines go first so the line covers their inner part.
		if(mo.getArrowTipList() != null){
			drawArrowTipPoint(mo, style , fzoom, true, matrix, ratio);
		}
		if(sm == null){
			sm = mRenderer.getShaderManager();
		}

		// On a program switch the matrix goes in through the shader manager instead of a direct
		// uniform call.
		boolean b = sm.setShaderMode(21);
		ShaderBase shader = sm.getShader(21);


		// setTransMatrix is used only when program 21 has just become active.
		if(b)
		{
			sm.setTransMatrix(matrix);
		}
        
    	if (mRenderer.getSceneID() == 1) {
    	    //ナイト
    		color_frame_r = style.getmExtendFreamColorR();
    		color_frame_g = style.getmExtendFreamColorG();
    		color_frame_b = style.getmExtendFreamColorB();
    		color_frame_a = style.getmExtendFreamColorAlpha();
    		color_r = style.getExtendColorR();
    		color_g = style.getExtendColorG();
    		color_b = style.getExtendColorB();
    		color_a = style.getExtendColorA();
    	} else {
    		color_frame_r = style.getmFreamColorR();
    		color_frame_g = style.getmFreamColorG();
    		color_frame_b = style.getmFreamColorB();
    		color_frame_a = style.getmFreamColorAlpha();
    		color_r = style.getColorR();
    		color_g = style.getColorG();
    		color_b = style.getColorB();
    		color_a = style.getColorA();
    	}

    	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), color_frame_r, color_frame_g, color_frame_b, color_frame_a );
    	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), color_r, color_g, color_b, color_a );
    	 
    	// On map type 8 the pattern's third value is half the width. For example, width 6 gives
    	// (0.5, 0.3, 3, 6); other map types send (0.1, 0.2, 0, width).
    	if(mRenderer.getMapType() == 8){
    		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_FU_LIGHTPATTERN), 0.5f, 0.3f, 0.5f * width, width);	
    	} else {
    		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_FU_LIGHTPATTERN), 0.1f, 0.2f, 0, width);    		
    	}
		
		// Scale = floor(ratio / zoom × 100) / 100. For example, zoom 1.5 and ratio 1 give 0.666…,
		// which becomes 0.66.
		float vsize = (float) (Math.floor((float) (1.0 / (zoom / ratio)) * 100.0) / 100.0);
        GLES20.glUniform2f(shader.getShaderParameterId(ShaderBase.ID_VuOriginal), (float) (zoom / ratio), vsize);
		
		// Each segment with a buffer draws its whole strip from vertex 0.
		for(VertexObject vo : list) 
		{
			int mVboID = vo.vramid;

			int fcount = vo.vsize;
		
			if (mVboID == -1) 
			{
				continue;
			}

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVboID);
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition));
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaNormal));
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaOffset));
			// 7-float stride (28 bytes): position 2 at 0, delta 2 at 8, normal 1 at 16 and offset
			// 2 at 24.
			GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 2, GLES20.GL_FLOAT, false, 7 * 4, 0 * 4);
			GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition), 2, GLES20.GL_FLOAT, false, 7 * 4, 2 * 4);
			GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaNormal), 1, GLES20.GL_FLOAT, false, 7 * 4, 4 * 4);
			GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaOffset), 2, GLES20.GL_FLOAT, false, 7 * 4, 5 * 4);

			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, fcount);
		}

		// Margins are drawn over the line and filled tips over the margins.
		if(mo.getArrowTipList() != null){
			drawArrowMargin(mo, style , fzoom, matrix, ratio);
			drawArrowTipPoint(mo, style , fzoom, false, matrix, ratio);
		}
	}

	/**
	 * Draws one arrow tip at each point in the object's tip list, placed by a per-tip uniform (x,
	 * y, angle). With buffer true the tip is outlined in the frame colour, and with false it is
	 * filled in the line colour.
	 */
	private void drawArrowTipPoint(MOPolyLine object, LineStyle ls, double zoom, boolean buffer, GMatrix matrix, double ratio) {
		// Creates the shared arrow buffers the first time they are needed.
		if(mVertexBufferIDforVICSs[0] == -1){
			createVBOForTrafficArrow();
		}
		
		// Tips are drawn only when ratio is 1, within 1e-7. For example, ratio 2 returns here.
		if(mVertexBufferIDforVICSs[0] == -1 || Math.abs(ratio - 1) > 0.0000001){
			return;
		}

		// An empty tip list draws nothing and leaves the current program unchanged.
		if(object.getArrowTipList().size() == 0){
			return;
		}
		
		ShaderManager sm = mRenderer.getShaderManager();
		sm.setShaderMode(27);
		TrafficArrowShader shader = (TrafficArrowShader)sm.getShader(27);
		
		// The model matrix is uploaded on every call, because program 27 is selected without
		// checking for a switch.
		GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, matrix.matrix, 0);
		
		float line_width = ls.getWidth();
		GLES20.glUniform2f(shader.getShaderParameterId(ShaderBase.ID_FU_GRADATION_PARAMETER), 0, 0.5f);
		// The shape uniform carries the zoom and line width; the margin call sends different
		// values.
		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VU_SHAPE_PARAMETER), (float)zoom, line_width, 0, 1);
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferIDforVICSs[0]);
		GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
		GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
		
		// Fill: the line colour at the style's alpha. Outline: the frame colour, whose alpha is
		// forced to 1 by day.
		if(!buffer){
			if (mRenderer.getSceneID() == 1) {
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), ls.getExtendColorR(), ls.getExtendColorG(), ls.getExtendColorB(), ls.getExtendColorA());
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), ls.getExtendColorR(), ls.getExtendColorG(), ls.getExtendColorB(), ls.getExtendColorA());
			} else {
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), ls.getColorR(), ls.getColorG(), ls.getColorB(), ls.getColorA());
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), ls.getColorR(), ls.getColorG(), ls.getColorB(), ls.getColorA());
			}
		} else {
			if (mRenderer.getSceneID() == 1) {
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), ls.getmExtendFreamColorR(), ls.getmExtendFreamColorG(), ls.getmExtendFreamColorB(), ls.getmExtendFreamColorAlpha());							//ディフューズ色
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), ls.getmExtendFreamColorR(), ls.getmExtendFreamColorG(), ls.getmExtendFreamColorB(), ls.getmExtendFreamColorAlpha());
			} else {
				// The day outline ignores the frame alpha and draws fully opaque.
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), ls.getmFreamColorR(), ls.getmFreamColorG(), ls.getmFreamColorB(), 1.0f);							//ディフューズ色
				GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), ls.getmFreamColorR(), ls.getmFreamColorG(), ls.getmFreamColorB(), 1.0f);
			}
			// Outline width is half the line width. For example, width 6 gives 3.
			GLES20.glLineWidth(line_width / 2); 
		}
		// One draw per tip. The same 3-vertex buffer is moved by the position uniform and drawn as
		// a strip or a loop.
		for(DoubleAnglePoint pt : object.getArrowTipList()){
			GLES20.glUniform3f(shader.getShaderParameterId(ShaderBase.ID_VU_POSITION_PARAMETER), (float)pt.x, (float)pt.y, (float)pt.angle);
			
			if(!buffer){
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexBufferCountforVICSs[0]);
			} else {
				GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, mVertexBufferCountforVICSs[0]);
			}
		}
		
	}
	
	
	/**
	 * FBO-tile counterpart of drawPolyLine. A far tile tests visibility at four times the zoom,
	 * ratio does not enter the visibility test, and the width still scales with zoom and
	 * LINE_WIDTH_RATIO.
	 */
	private void drawPolyLineFBO(MOPolyLine mo, LineStyle style, FboTile tile, double zoom, GMatrix matrix) {
		// Visibility is tested at the plain zoom on near tiles, not zoom times ratio as in
		// drawPolyLine.
		if (tile.mIsFar) {
			if (!isDrawableZoomlevel((LineStyle) style, zoom * 4, mo.getScale())) {
				return;
			}
		} else {
			if (!isDrawableZoomlevel((LineStyle) style, zoom, mo.getScale())) {
				return;
			}
		}
		boolean b = mRenderer.getShaderManager().setShaderMode(24);
		ShaderBase shader = mRenderer.getShaderManager().getShader(24);

		if (b) {
			GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false,
					matrix.matrix, 0);
		}

		// Width = style width / zoom × LINE_WIDTH_RATIO. For example, width 4 at zoom 4 in mode 1
		// gives 1.0.
		float width_pixel = (float) (style.getWidth()
				/ zoom * LINE_WIDTH_RATIO);

		
		GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_FuWidth), width_pixel);
        
        if (mRenderer.getSceneID() == 1)
        {
	        //ナイト
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), style.getExtendColorR(), style.getExtendColorG(), style.getExtendColorB(), style.getExtendColorA());
        }
        else
        {
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), style.getColorR(), style.getColorG(), style.getColorB(), style.getColorA());
        }
		
		
		int handlePosition = 		shader.getShaderParameterId(ShaderBase.ID_VaPosition);
       	int handleNormal = 			shader.getShaderParameterId(ShaderBase.ID_VaNormal);
       	int handleDeltaPosition = 	shader.getShaderParameterId(ShaderBase.ID_VaDeltaPosition);
       	
        GLES20.glEnableVertexAttribArray(handlePosition);
        GLES20.glEnableVertexAttribArray(handleNormal);
        GLES20.glEnableVertexAttribArray(handleDeltaPosition);

		for (VertexObject vo : mo.getPolyLineVertList()) {
			int mVboID = vo.vramid;
			int fcount = vo.vsize;
			if (mVboID == -1) {
				continue;
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVboID);
			GLES20.glVertexAttribPointer(handlePosition, 2, GLES20.GL_FLOAT, false, 5* 4, 0);
			GLES20.glVertexAttribPointer(handleNormal, 1, GLES20.GL_FLOAT, false, 5* 4, 2*4);
			GLES20.glVertexAttribPointer(handleDeltaPosition, 2, GLES20.GL_FLOAT, false, 5* 4, 3*4);
			
			if(mRenderer.isWireframe()){
				
	        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), style.getColorR(), style.getColorG(), style.getColorB(), 1.0f);// 輪郭線色

				for(int i = 0;i < fcount - 3;i++){
					GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, i, 3);
				}
				
	        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), style.getColorR(), style.getColorG(), style.getColorB(), 0.3f);// 輪郭線色
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, fcount);
				
			}else{
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, fcount);
			}
			
		}
		// 片付け
		GLES20.glDisableVertexAttribArray(handlePosition);
		GLES20.glDisableVertexAttribArray(handleNormal);
		GLES20.glDisableVertexAttribArray(handleDeltaPosition);
	}
	
	/**
	 * Copies a float array into a direct buffer in native byte order, which glBufferData can read.
	 * A null array throws IllegalArgumentException.
	 */
	private FloatBuffer makeFloatBuffer(float[] fb)
	{
        if(fb==null)throw new IllegalArgumentException();

        // 4 bytes per float. For example, 15 floats need 60 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(fb.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer ret=bb.asFloatBuffer();
        ret.put(fb);
        // The position is reset to 0 so the upload reads from the first float.
        ret.position(0);
        return  ret;
	}
	
	/**
	 * Zoom exactly 0.25 counts as drawable for every style. Any other zoom is decided by the style
	 * against 4 to the power index; for example, index 2 passes 16.
	 */
	private static boolean isDrawableZoomlevel(OrderStyle s, double z, int index) {
		return z == 0.25 || s.isDrawable(powerFourArray[index], z);
	}
	
	/**
	 * Draws the margin rectangle behind each arrow tip with program 27. It is skipped when zoom is
	 * at most 1 or ratio is not 1; for example, zoom 1 draws nothing.
	 */
	private void drawArrowMargin(MOPolyLine object, LineStyle ls, double zoom, GMatrix matrix, double ratio) {
		if(mVertexBufferIDforVICSs[0] == -1){
			createVBOForTrafficArrow();
		}
		
		// The ratio test matches drawArrowTipPoint, so margins and tips appear under the same
		// conditions.
		if(mVertexBufferIDforVICSs[0] == -1 || zoom <= 1 || Math.abs(ratio - 1) > 0.0000001){
			return;
		}

		if(object.getArrowTipList().size() == 0){
			return;
		}
		
		
		ShaderManager sm = mRenderer.getShaderManager();
		sm.setShaderMode(27);
		TrafficArrowShader shader = (TrafficArrowShader)sm.getShader(27);
		
		GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, matrix.matrix, 0);
		
		float line_width = ls.getWidth();
		GLES20.glUniform2f(shader.getShaderParameterId(ShaderBase.ID_FU_GRADATION_PARAMETER), 0.25f, 0.125f);
		// The third shape value is −2 × width / zoom. For example, width 4 at zoom 2 gives −4.
		GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VU_SHAPE_PARAMETER), (float)zoom, line_width, -line_width * 2.0f / (float)zoom, (float)zoom);
		
		if (mRenderer.getSceneID() == 1) {
        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), ls.getExtendColorR(), ls.getExtendColorG(), ls.getExtendColorB(), ls.getExtendColorA());
        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), ls.getmExtendFreamColorR(), ls.getmExtendFreamColorG(), ls.getmExtendFreamColorB(), ls.getmExtendFreamColorAlpha());
		} else {
        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuLightColor), ls.getColorR(), ls.getColorG(), ls.getColorB(), ls.getColorA());
        	GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), ls.getmFreamColorR(), ls.getmFreamColorG(), ls.getmFreamColorB(), ls.getmFreamColorAlpha());
		}
		
		// Uses the 4-vertex margin buffer, one triangle-strip draw per tip at the tip's position
		// and angle.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferIDforVICSs[1]);
		GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
		GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
		
		for(DoubleAnglePoint pt : object.getArrowTipList()){
			GLES20.glUniform3f(shader.getShaderParameterId(ShaderBase.ID_VU_POSITION_PARAMETER), (float)pt.x, (float)pt.y, (float)pt.angle);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexBufferCountforVICSs[1]);
		}
		
	}
	
}
