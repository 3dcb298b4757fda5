package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.app.carnavi.map.LatLng;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.figure.FigureGroup;
import jp.co.weltalin.android.maps.figure.FigureLayer;
import jp.co.weltalin.android.maps.figure.FigureObject;
import jp.co.weltalin.android.maps.figure.LinePolygon;
import jp.co.weltalin.android.maps.figure.Marker;
import jp.co.weltalin.android.maps.figure.MarkerLabel;
import jp.co.weltalin.android.maps.figure.MarkerLabelLayer;
import jp.co.weltalin.android.maps.figure.MarkerLabelListener;
import jp.co.weltalin.android.maps.file.CacheManager;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.indoor.FloorData;
import jp.co.weltalin.android.maps.indoor.IndoorInfoData;
import jp.co.weltalin.android.maps.indoor.IndoorVectorLayer;
import jp.co.weltalin.android.maps.indoor.IndoorVectorLayer$IndoorVectorListener;
import jp.co.weltalin.android.maps.indoor.indooryml.IndoorDataSet;
import jp.co.weltalin.android.maps.layer.additionalraster.AdditionalRasterVectorLayer;
import jp.co.weltalin.android.maps.layer.notationlayer.NotationObjectManager;
import jp.co.weltalin.android.maps.layer.notationlayer.NotationVectorLayer;
import jp.co.weltalin.android.maps.traffic.TrafficLayer;
import jp.co.weltalin.android.maps.viewlayer.tile.TileHttpLoader;
import jp.co.weltalin.android.maps.viewlayer.tile.TileHttpLoader$TileHttpLoaderListener;
import jp.co.weltalin.android.maps.viewlayer.tile.TileHttpLoader$TileRequestSupplier;
import jp.co.weltalin.android.maps.viewlayer.tile.TileTexture;
import jp.co.weltalin.android.maps.viewlayer.tile.TileTextureManager;
import jp.co.weltalin.android.maps.viewlayer.tile.TileTextureManager$TileTextureManagerListener;
import jp.co.weltalin.android.maps.yml.MapYml;
import jp.co.weltalin.android.maps.yml.MapYml$MapYmlListener;

/**
 * The lint check is suppressed because the only constructor takes a MapView, YtaListManager and
 * listener list instead of the standard Context/AttributeSet pair, so this view can be created
 * only in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class GL20SurfaceView extends GLSurfaceView
					implements IndoorVectorLayer$IndoorVectorListener, TileTextureManager$TileTextureManagerListener, MapYml$MapYmlListener {

	/**
	 * Map type of the last YML request that was started; it starts at -1, so the first updateYML
	 * is not skipped by the map-type test unless the renderer itself reports -1.
	 */
	private int mLastYmlMapType = -1;
	private Context mContext;
	private GL20VectorRenderer mRenderer;
	private RoadVectorLayer mRoadLayer = null;
	private RoadVectorLayer mUpperRoadLayer = null;
	private FigureLayer [] mFigureLayers = null;
	private HeimenVectorLayer   mHeimenLayer    = null;
	private HeimenVectorLayer   mUpperHeimenLayer    = null;
	private NotationVectorLayer mNotationLayer  = null;
	private TrafficLayer mTrafficLayer  = null;
	private FrameBufferLayer    mFrameBufferLayer   = null;
	private IndoorVectorLayer   mIndoorVectorLayer   = null;
	private RasterLayer 		mRasterLayer = null;
	private RasterLayer 		mUpperRasterLayer = null;
	private RasterLayer			mFarRasterLayer = null;
	private RittaiVectorLayer	mVector3DLayer = null;
	private SkyLayer			mSkyLayer = null;
	private MarkerLabelLayer	mMarkerLabelLayer = null;
	private ExtensionVectorLayer mVICSLayer = null;
	private MeshManager mMeshManager = null;
	private MapYml mMapYml = null;
	private TileTextureManager mTileTextureManager = null;
	/**
	 * Figure groups handed, as the same list object, to every FigureLayer built in createLayers;
	 * the hit tests walk it group by group, then z-level by z-level.
	 */
	private List<FigureGroup> mFigureGroupList = new ArrayList<FigureGroup>();
	/**
	 * Marker-label groups passed to the MarkerLabelLayer, which only navigation views create;
	 * getHitMarkerLabels reads from this list.
	 */
	private List<FigureGroup> mMarkerLabelList = new ArrayList<FigureGroup>();
	private CacheManager mCacheManager = null;
	/**
	 * Created during field initialisation, so it posts to the Looper of the thread that constructs
	 * this view; indoor and YML listener notifications run on that thread.
	 */
	private Handler mapEventHandler = new Handler();
	private StyleManager mStyleManager = null;
	/**
	 * Center and zoom of the last YML request that was actually started; all start at 0.0, and
	 * updateYML measures movement from these values.
	 */
	private double mLastYmlLat , mLastYmlLon , mLastYmlZ ;
	/**
	 * Base distance for YML throttling; updateYML divides it by the current zoom, so 30 / 15 = 2,
	 * and at higher zoom less movement is needed before a new request.
	 */
	private double mRestrictDistance = 30 ;
	private FrameBufferFarLayer    mUpperFrameBufferLayer   = null;
	MapViewListenerList mEventListeners = null;
	MapView mMapView = null;
	/**
	 * True when the last successful YML result carried an indoor data set; exposed through
	 * checkIndoorInCenter.
	 */
	private boolean mCheckIndoorInCenter = false;
	private MapInfo$UGInfo mUgInfoInCenter = null;
	/**
	 * Kept even while no indoor layer exists, so a layer built later in addLayerToRenderer starts
	 * with this visibility.
	 */
	private boolean mIndoorVisible = false;
	private String mLang = null;
	/**
	 * 0 (normal) or 1 (low) from GL20SurfaceView$MemoryType; set by checkMemory and passed to both
	 * frame-buffer layers when createLayers builds them.
	 */
	private int mMemoryType = 0;

		public GL20SurfaceView(Context context, MapView mapView ,
				YtaListManager ytaListManager,
				MapViewListenerList eventListeners ) {
				// The application context goes to the superclass and to mContext, so the view and
				// every layer built later receive it rather than the context passed in.
				super(context.getApplicationContext());
			mContext = context.getApplicationContext();
			mMapView = mapView;
				// Must run after mContext is set, since it looks up the ActivityManager through
				// it, and before createLayers, which hands mMemoryType to the frame-buffer layers.
				checkMemory();
				mLang = mContext.getResources().getConfiguration().locale.getLanguage();

			// GLSurfaceView requires the client version and config chooser to be set before
			// setRenderer, which is why both come first.
			this.setEGLContextClientVersion(2);
			this.setEGLConfigChooser(new ConfigChooser());

			// Wraps the GL interface so GL errors are checked and GL calls are logged on every
			// frame.
			setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);

		    mCacheManager = mapView.getFileManager().getCacheManager();
		    mMeshManager = new MeshManager();
			// The renderer is built before the StyleManager because
			// restartWithNewMapType(getMapType()) below reads the map type from it.
			mRenderer = new GL20VectorRenderer(mContext, this, ytaListManager, mMeshManager);
			setRenderer(mRenderer);
			// Navigation views build the StyleManager with 3 as its second argument, all other map
			// views with 1.
			if( mMapView instanceof NaviView ){
				mStyleManager = new StyleManager(this, 3);
			} else {
				mStyleManager = new StyleManager(this, 1);
			}
		    mStyleManager.restartWithNewMapType(getMapType());
		    // The tile manager has to exist before createLayers, because every RasterLayer
		    // receives it.
		    mTileTextureManager = new TileTextureManager(this ,mMapView.getFileManager());
			mEventListeners = eventListeners;
			// createLayers reads mMapView.isNaviView() and every manager set above, so it must
			// come after all of them.
			createLayers();

	    	ChangeLayerListFlagON();
			// GLSurfaceView accepts a render mode only after setRenderer; in RENDERMODE_WHEN_DIRTY
			// a frame is drawn only on requestRender, so each change must end in doRender or
			// doRenderering to become visible.
			setRenderMode(RENDERMODE_WHEN_DIRTY);
		}

		public void surfaceCreated(SurfaceHolder surfaceHolder){
			super.surfaceCreated(surfaceHolder);
		}

		public void onPause(){
			super.onPause();
		}

		public void onResume(){
			super.onResume();
		}

		public void surfaceDestroyed(SurfaceHolder surfaceHolder){
			// Exceptions from GLSurfaceView teardown are logged and swallowed so they do not leave
			// the surface callback.
			try{
				super.surfaceDestroyed(surfaceHolder);
			}catch(Exception ex){
				DebugLog.printStackTrace(ex);
			}
		}

		public void checkMemory(){
			ActivityManager mgr = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			mgr.getMemoryInfo(info);
			int pids[] = new int[1];
			pids[0] = android.os.Process.myPid();
			mgr.getProcessMemoryInfo(pids);
			// Texture memory reserved by both frame-buffer layers is subtracted from total RAM
			// before the threshold test.
			long fboMemor = FrameBufferLayer.calcTextureSize() + FrameBufferFarLayer.calcTextureSize();
			// Example: 3,221,225,472 bytes total minus a 100,000,000-byte FBO budget stays above
			// 524,288,000, so mMemoryType keeps its initial 0. If /proc/meminfo cannot be read,
			// readTotalMem returns 0, the difference is negative, and low mode is chosen.
			if ( readTotalMem() - fboMemor < GL20SurfaceView$MemoryType.LOWMEMORYVALUE ) {
				mMemoryType = GL20SurfaceView$MemoryType.LOWMODE;
				// Low mode uses a fixed notation bitmap factor of 1.5; normal mode scales by
				// display density, so a scaledDensity of 3.0 gives 4.5.
				Conf.NOTATION_BITMAP_SIZE_FACTOR = 1.5f;
			} else {
				Conf.NOTATION_BITMAP_SIZE_FACTOR = MapView.mMetrics.scaledDensity * 1.5f;
			}
		}

		public void setMapViewListenerList( MapViewListenerList eventListeners){
			mEventListeners = eventListeners;
		}

		/**
		 * Stops the background threads of the mesh, tile, style and notation managers and drops
		 * references; afterwards methods that use mRenderer or mStyleManager without a null check
		 * will throw, while getScene returns -1.
		 */
		public void release(){
			mMapView = null;

			mContext = null;
			mapEventHandler = null;
			mEventListeners = null;
			mUgInfoInCenter = null;
			if( mMeshManager != null ){
				mMeshManager.stopThread();
				mMeshManager = null;
			}
			if(mTileTextureManager != null){
				mTileTextureManager.stopLoadThread();
				mTileTextureManager = null;
			}
			// Each figure group is cleaned before the list is cleared and set to null;
			// removeFigureGroup then returns false.
			if(mFigureGroupList != null){
				for(FigureGroup figureGroup : mFigureGroupList){
					figureGroup.clean();
				}
				mFigureGroupList.clear();
				mFigureGroupList = null;
			}

			MapInfo.stop();
			if (mStyleManager != null) {
				mStyleManager.stop();
				mStyleManager.release();
				mStyleManager = null;
			}

			if( mCacheManager != null ){
				mCacheManager = null;
			}

			// The notation, indoor and traffic layers each expose a NotationObjectManager, whose
			// thread is stopped before the manager is released.
			if( mNotationLayer != null ){
				NotationObjectManager notationObjectManager = mNotationLayer.getNotationObjectManager();
				if( notationObjectManager != null ){
					notationObjectManager.stopThread();
					notationObjectManager.release();
				}
			}
			mNotationLayer = null;

			if( mIndoorVectorLayer != null) {
				NotationObjectManager notationObjectManager = mIndoorVectorLayer.getNotationObjectManager();
				if( notationObjectManager != null ){
					notationObjectManager.stopThread();
					notationObjectManager.release();
				}
			}
			mIndoorVectorLayer = null;

			if( mTrafficLayer != null) {
				NotationObjectManager notationObjectManager = mTrafficLayer.getNotationObjectManager();
				if( notationObjectManager != null ){
					notationObjectManager.stopThread();
					notationObjectManager.release();
				}
			}
			mTrafficLayer = null;
			
			if(mVICSLayer != null){
				mVICSLayer.stopAutoUpdate();
				mVICSLayer = null;
			}

			if( mMarkerLabelLayer != null) {
				mMarkerLabelLayer.setEventNotification(false);
				mMarkerLabelLayer = null;
			}

			mRoadLayer = null;
			mHeimenLayer = null;
			mUpperHeimenLayer = null;
			mFigureLayers = null;
			mFrameBufferLayer = null;
			mUpperFrameBufferLayer = null;
			mRasterLayer = null;
			mUpperRasterLayer = null;
			mUpperRoadLayer = null;
			mFarRasterLayer = null;
			mVector3DLayer = null;

			// The renderer is released after the layers built around it have been dropped.
			if( mRenderer != null ){
				mRenderer.release();
				mRenderer = null;
			}
			mMapYml = null;
		}
		
		/**
		 * Flags the renderer to rebuild its layer list; every mode setter and the VICS methods
		 * call it after changing layers.
		 */
		public void ChangeLayerListFlagON(){
			mRenderer.ChangeLayerListFlagON();
		}

		public void setScene( int scene ){
			mRenderer.setScene( scene );
		}

		/**
		 * Returns -1 once release has cleared the renderer.
		 */
		public int getScene(){
			return mRenderer == null ? -1 : mRenderer.getScene();
		}

		public void setHighway( boolean isHighway ){
			mRenderer.setHighway(isHighway);
		}

		public boolean getHighway(){
			return mRenderer.getHighway();
		}


		public void setMapType( int mapType ){
			// Only map types 1, 7 and 8 keep their own style map type; every other value maps to
			// style type 0. Example: setMapType(2) while the style manager is on 7 restarts it
			// with 0, runs setRasterMapMode, clears meshes and reloads.
			int styleMapType = 0;
			switch( mapType ){
			case 1:
				styleMapType = mapType;
				break;
			case 7:
				styleMapType = mapType;
				break;
			case 8:
				styleMapType = mapType;
				break;
			}
			// The style manager restarts only when its type actually changes, and this happens
			// even for map types that the switch below rejects.
			if( styleMapType != mStyleManager.getMapType() ){
				mStyleManager.restartWithNewMapType(styleMapType);
			}
			try{
				switch( mapType ){
				case 0:
					setMapMode();
					break;
				case 2:
					setRasterMapMode();
					break;
				case 1:
					setPhotoMode();
					break;
				case 6:
					setUndergroundMode();
					break;
				case 7:
					setRailwayMode();
					break;
				case 8:
					setHighwayMode();
					break;
				// Unlisted types such as 3 return here, skipping clearMesh and the redraw.
				default:
					return;
				}
				// Meshes built for the old mode are cleared before doRenderering reloads and
				// requests a frame.
				clearMesh();
				doRenderering();
			} catch (Exception ex) {
				DebugLog.printStackTrace(ex);
			}
		}
		
		public void clearMesh(){
			mRenderer.clearMesh();
		}

		/**
		 * Refreshing the frame-buffer tiles is done entirely by clearing the renderer's meshes.
		 */
		public void refreshAllFBOTiles() {
			clearMesh();
		}

		/**
		 * Each frame-buffer layer that exists swaps its style; the far one exists only for
		 * navigation views.
		 */
		public void swapFBOTileStyles() {
			if (mFrameBufferLayer != null) {
				mFrameBufferLayer.swapStyle();
			}
			if (mUpperFrameBufferLayer != null) {
				mUpperFrameBufferLayer.swapStyle();
			}

		}
		
		public void reloadStyle() {
			if (mStyleManager != null) {
				mStyleManager.stop();
				mStyleManager.start();
			}
		}

		/**
		 * The scene is set before stop, and the cached style file is deleted while the manager is
		 * stopped, before start runs again.
		 */
		public void reloadStyleForSceneChange(int scene) {
			if (mStyleManager != null) {
				mStyleManager.setScene(scene);
				mStyleManager.stop();
				mStyleManager.deleteStyleCashFile();
				mStyleManager.start();
			}
		}

		/**
		 * レイヤーの生成
		 */
		private void createLayers(){
			// Each layer is built only when its field is null, so repeated calls leave existing
			// layers in place. One FigureLayer is built per z-level index from 0 to
			// NUM_OF_ZLEVEL-1, each given that index.
			if(mFigureLayers == null){
				mFigureLayers = new FigureLayer[FigureObject.NUM_OF_ZLEVEL];
				int length = mFigureLayers.length;
				for(int i = 0; i < length; i++){
					mFigureLayers[i] = new FigureLayer(mContext, mRenderer, mStyleManager, mMeshManager, mFigureGroupList, i);
				}
			}

			if(mRoadLayer == null){
				mRoadLayer = new RoadVectorLayer(mContext, mRenderer,mStyleManager, mMeshManager);
			}

			if(mHeimenLayer == null){
				mHeimenLayer = new HeimenVectorLayer(mContext, mRenderer, mStyleManager, mMeshManager);
			}

			if(mNotationLayer == null){
				mNotationLayer = new NotationVectorLayer(mContext, mRenderer,mStyleManager, mMeshManager);
			}

			if ( mRasterLayer == null ){
				// The near raster and near frame-buffer layers use depth LAYER_DEPTH_Z_VALUES[0],
				// the predraw raster [4] and the far frame buffer [3].
				mRasterLayer = new RasterLayer(	mContext, mRenderer, mStyleManager, mMeshManager,mTileTextureManager ,Conf.LAYER_DEPTH_Z_VALUES[0] );
			}
			if ( mFrameBufferLayer == null ){
				mFrameBufferLayer = new FrameBufferLayer(
						mContext, mRenderer,
						mStyleManager, mMeshManager,
						true ,
						mMemoryType,
						Conf.LAYER_DEPTH_Z_VALUES[0]);

			}

			if ( mUpperRasterLayer == null ){
				mUpperRasterLayer = new RasterLayer(mContext, mRenderer, mStyleManager, mMeshManager,mTileTextureManager ,Conf.LAYER_DEPTH_Z_VALUES[4] );
			}

			// The traffic layer exists only when Conf.MAPINFO_TRAFFIC is set; addLayerToRenderer
			// checks the same flag before adding it.
			if(Conf.MAPINFO_TRAFFIC && mTrafficLayer == null){
				mTrafficLayer = new TrafficLayer(mContext, mRenderer, mStyleManager, mMeshManager );
			}

			// The 3D layer reuses the heimen layer's mesh list, so it must be built after
			// mHeimenLayer.
			if(mVector3DLayer == null && mHeimenLayer != null){
				mVector3DLayer = new RittaiVectorLayer(mContext, mRenderer, mStyleManager , mMeshManager);
				mVector3DLayer.setMeshList(mHeimenLayer.getMeshList());
			}

			// Navigation views get the sky, marker-label, far raster, far frame-buffer and upper
			// road and heimen layers (mesh types 8 and 9); other views get only the indoor layer,
			// so those fields stay null there.
			if(mMapView.isNaviView()) {
				if(mSkyLayer == null){
					mSkyLayer = new SkyLayer(mContext, mRenderer, mStyleManager, mMeshManager);
				}
				if(mMarkerLabelLayer == null){
					mMarkerLabelLayer = new MarkerLabelLayer(mContext, mRenderer, mStyleManager, mMeshManager, mMarkerLabelList ,0);
				}
				if(mFarRasterLayer == null){
					mFarRasterLayer = new RasterLayer(mContext ,mRenderer, mStyleManager, mMeshManager, mTileTextureManager ,Conf.LAYER_DEPTH_Z_VALUES[0]);
				}
				if(mUpperFrameBufferLayer == null){
					mUpperFrameBufferLayer = new FrameBufferFarLayer(
							mContext, mRenderer,
							mStyleManager, mMeshManager,
							true ,
							mMemoryType,
							Conf.LAYER_DEPTH_Z_VALUES[3]);
				}
				if(mUpperRoadLayer == null){
					mUpperRoadLayer = new RoadVectorLayer(mContext, mRenderer, mStyleManager, mMeshManager);
					mUpperRoadLayer.setMeshTypes(new int[]{8});
				}
				if(mUpperHeimenLayer == null){
					mUpperHeimenLayer = new HeimenVectorLayer(mContext, mRenderer, mStyleManager, mMeshManager);
					mUpperHeimenLayer.setMeshTypes(new int[]{9});
				}

			} else {
				if(mIndoorVectorLayer == null){
					mIndoorVectorLayer = new IndoorVectorLayer(mContext ,mRenderer, mStyleManager, mMeshManager);
					// This view receives the indoor layer's load, draw, remove and floor
					// callbacks.
					mIndoorVectorLayer.setIndoorVectorListener(this);
				}
			}
		}



		/**
		 * レイヤーリストから全てのレイヤーをrenderer から削除する
		 */
		public void removeAllLayer(List<VectorLayer> layerList){
			// Does nothing once the renderer is released or when the list is null.
			if(mRenderer == null || layerList == null){
				return;
			}
			VectorLayer vectorLayer = null;

			// Each pass reads index 0 again, so the loop ends only when mRenderer.removeLayer
			// takes that layer out of this same list.
			while (layerList.size() > 0) {
				 vectorLayer = layerList.get(0);
				 mRenderer.removeLayer(vectorLayer);
			}
			// The frame-buffer layers' own child lists are emptied as well.
			if(mFrameBufferLayer != null){
				mFrameBufferLayer.removeAllLayer();
			}
			if(mUpperFrameBufferLayer != null){
				mUpperFrameBufferLayer.removeAllLayer();
			}
		}
		


		/**
		 * テクスチャを持たないレイヤー(=テクスチャを持つレイヤーに描画されないレイヤー)の追加
		 */
		public void addLayerToRenderer(int aLayerType){


			// Maps a MapLayer type constant to its layer field and adds that layer directly to the
			// renderer; types with no branch are ignored.
			if(aLayerType == MapLayer.LAYER_NOTATION){
				mRenderer.addLayer(mNotationLayer);
			}else if (aLayerType == MapLayer.LAYER_FIGURE_ZLEVEL_MARKER) {
				mRenderer.addLayer(mFigureLayers[FigureObject.ZLEVEL_MARKER]);
			}else if (aLayerType == MapLayer.LAYER_FIGURE_ZLEVEL_ON_BUILDING) {
				mRenderer.addLayer(mFigureLayers[FigureObject.ZLEVEL_ON_BUILDING]);
			}else if (aLayerType == MapLayer.LAYER_FIGURE_ZLEVEL_ON_GROUND) {
				mRenderer.addLayer(mFigureLayers[FigureObject.ZLEVEL_ON_GROUND]);
			}else if (aLayerType == MapLayer.LAYER_FIGURE_ZLEVEL_ON_TEXT) {
				mRenderer.addLayer(mFigureLayers[FigureObject.ZLEVEL_ON_TEXT]);
			}else if(aLayerType == MapLayer.LAYER_FRAMEBUFFER){
				mRenderer.addLayer( mFrameBufferLayer );
			}else if(aLayerType == MapLayer.LAYER_FRAMEBUFFER_FAR){
				mRenderer.addLayer( mUpperFrameBufferLayer);
			} else if (aLayerType == MapLayer.LAYER_HEIMEN) {
				mRenderer.addLayer( mHeimenLayer );
			} else if (aLayerType == MapLayer.LAYER_VECTOR3D ) {
				mRenderer.addLayer( mVector3DLayer );
			} else if (aLayerType == MapLayer.LAYER_FAR_HEIMEN) {
				mRenderer.addLayer( mUpperHeimenLayer );
			} else if (aLayerType == MapLayer.LAYER_SKY) {
				mRenderer.addLayer( mSkyLayer );
			} else if (aLayerType == MapLayer.LAYER_MARKER_LABEL) {
				mRenderer.addLayer( mMarkerLabelLayer );
			} else if (aLayerType == MapLayer.LAYER_VICS) {
				// VICS is added only after createVICSLayer has built it.
				if( mVICSLayer != null )
					mRenderer.addLayer( mVICSLayer );
			}else if( aLayerType == MapLayer.LAYER_PREDRAW_RASTER ){
		    	mRenderer.addLayer( mUpperRasterLayer);
		    }else if( aLayerType == MapLayer.LAYER_RASTER ){
		    	mRenderer.addLayer( mRasterLayer);
		    } else if (aLayerType == MapLayer.LAYER_ROAD) {
		    	mRenderer.addLayer( mRoadLayer );
			} else if (aLayerType == MapLayer.LAYER_INDOOR) {
				// Navigation views get no indoor layer from createLayers, so it is built here on
				// demand, with the stored visibility applied before it is added.
				if(mIndoorVectorLayer == null){
					mIndoorVectorLayer = new IndoorVectorLayer(mContext ,mRenderer, mStyleManager, mMeshManager);
					mIndoorVectorLayer.setIndoorVectorListener(this);
				}
				mIndoorVectorLayer.setVisible(mIndoorVisible);
				mRenderer.addLayer(mIndoorVectorLayer);
			} else if( aLayerType == MapLayer.LAYER_TRAFFIC ){
				// Skipped unless traffic is enabled, matching createLayers, so mTrafficLayer is
				// set whenever it is added here.
				if(Conf.MAPINFO_TRAFFIC){
					mRenderer.addLayer( mTrafficLayer);
				}
			} else if( aLayerType == MapLayer.LAYER_FAR_ROAD ){
				mRenderer.addLayer( mUpperRoadLayer);
			} else if( aLayerType == MapLayer.LAYER_FAR_RASTER ){
				mRenderer.addLayer(mFarRasterLayer);
			}
		}

		/**
		 * テクスチャを持つレイヤーに描画されるレイヤーを追加。(TypeがLAYER_NOMAL)
		 */
		public void addLayerToFrameBuffer( int aLayerType ){


		    // Same type-to-field mapping as addLayerToRenderer, but the layer is drawn into the
		    // near frame-buffer texture; sky, marker label, VICS, indoor and traffic have no
		    // branch here and are ignored.
		    if(aLayerType == MapLayer.LAYER_NOTATION){
		    	mFrameBufferLayer.addLayer(mNotationLayer);
				}else if (aLayerType == MapLayer.LAYER_FIGURE_ZLEVEL_MARKER) {
					mFrameBufferLayer.addLayer(mFigureLayers[FigureObject.ZLEVEL_MARKER]);
				}else if (aLayerType == MapLayer.LAYER_FIGURE_ZLEVEL_ON_BUILDING) {
					mFrameBufferLayer.addLayer(mFigureLayers[FigureObject.ZLEVEL_ON_BUILDING]);
				}else if (aLayerType == MapLayer.LAYER_FIGURE_ZLEVEL_ON_GROUND) {
					mFrameBufferLayer.addLayer(mFigureLayers[FigureObject.ZLEVEL_ON_GROUND]);
				}else if (aLayerType == MapLayer.LAYER_FIGURE_ZLEVEL_ON_TEXT) {
					mFrameBufferLayer.addLayer(mFigureLayers[FigureObject.ZLEVEL_ON_TEXT]);
				}else if(aLayerType == MapLayer.LAYER_FRAMEBUFFER){
					mFrameBufferLayer.addLayer (mFrameBufferLayer );
				}else if(aLayerType == MapLayer.LAYER_FRAMEBUFFER_FAR){
					mFrameBufferLayer.addLayer (mUpperFrameBufferLayer);
				}  else if (aLayerType == MapLayer.LAYER_HEIMEN) {
					mFrameBufferLayer.addLayer(mHeimenLayer);
				}  else if (aLayerType == MapLayer.LAYER_VECTOR3D) {
					mFrameBufferLayer.addLayer(mVector3DLayer);
				} else if (aLayerType == MapLayer.LAYER_FAR_HEIMEN) {
					mFrameBufferLayer.addLayer(mUpperHeimenLayer);
				}else if( aLayerType == MapLayer.LAYER_PREDRAW_RASTER ){
					mFrameBufferLayer.addLayer(mUpperRasterLayer);
				}else if( aLayerType == MapLayer.LAYER_RASTER ){
					mFrameBufferLayer.addLayer(mRasterLayer);
				} else if (aLayerType == MapLayer.LAYER_ROAD) {
					mFrameBufferLayer.addLayer(mRoadLayer);
				} else if( aLayerType == MapLayer.LAYER_FAR_ROAD ){
					mFrameBufferLayer.addLayer( mUpperRoadLayer);
				} else if( aLayerType == MapLayer.LAYER_FAR_RASTER ){
					mFrameBufferLayer.addLayer(mFarRasterLayer);
				}
		}

		/**
		 * FarRayerのテクスチャに描く用のレイヤー(車用の遠くを表示)
		 */
		public void addLayerToFrameBufferFar ( int aLayerType ){
			// Does nothing for non-navigation views, which have no far frame buffer;
			// LAYER_VECTOR3D has no branch here, unlike addLayerToFrameBuffer.
			if( mUpperFrameBufferLayer != null ){
				if(aLayerType == MapLayer.LAYER_NOTATION){
					mUpperFrameBufferLayer.addLayer(mNotationLayer);
					}else if (aLayerType == MapLayer.LAYER_FIGURE_ZLEVEL_MARKER) {
						mUpperFrameBufferLayer.addLayer(mFigureLayers[FigureObject.ZLEVEL_MARKER]);
					}else if (aLayerType == MapLayer.LAYER_FIGURE_ZLEVEL_ON_BUILDING) {
						mUpperFrameBufferLayer.addLayer(mFigureLayers[FigureObject.ZLEVEL_ON_BUILDING]);
					}else if (aLayerType == MapLayer.LAYER_FIGURE_ZLEVEL_ON_GROUND) {
						mUpperFrameBufferLayer.addLayer(mFigureLayers[FigureObject.ZLEVEL_ON_GROUND]);
					}else if (aLayerType == MapLayer.LAYER_FIGURE_ZLEVEL_ON_TEXT) {
						mUpperFrameBufferLayer.addLayer(mFigureLayers[FigureObject.ZLEVEL_ON_TEXT]);
					}else if(aLayerType == MapLayer.LAYER_FRAMEBUFFER){
						mUpperFrameBufferLayer.addLayer (mFrameBufferLayer );
					}else if(aLayerType == MapLayer.LAYER_FRAMEBUFFER_FAR){
						mUpperFrameBufferLayer.addLayer (mUpperFrameBufferLayer);
					}  else if (aLayerType == MapLayer.LAYER_HEIMEN) {
						mUpperFrameBufferLayer.addLayer(mHeimenLayer);
					}  else if (aLayerType == MapLayer.LAYER_FAR_HEIMEN) {
						mUpperFrameBufferLayer.addLayer(mUpperHeimenLayer);
					}else if( aLayerType == MapLayer.LAYER_PREDRAW_RASTER ){
						mUpperFrameBufferLayer.addLayer(mUpperRasterLayer);
					}else if( aLayerType == MapLayer.LAYER_RASTER ){
						mUpperFrameBufferLayer.addLayer(mRasterLayer);
					} else if (aLayerType == MapLayer.LAYER_ROAD) {
						mUpperFrameBufferLayer.addLayer(mRoadLayer);
					} else if( aLayerType == MapLayer.LAYER_FAR_ROAD ){
						mUpperFrameBufferLayer.addLayer( mUpperRoadLayer);
					} else if( aLayerType == MapLayer.LAYER_FAR_RASTER ){
						mUpperFrameBufferLayer.addLayer(mFarRasterLayer);
					}
			}
		}

		/**
		 * Set under ground mode
		 */
		private void setUndergroundMode(){
			// Raster layer settings stay as they were; only the frame-buffer alphas and the
			// renderer's init arguments (6, 3) change.
			if(mFrameBufferLayer != null){
				mFrameBufferLayer.setAlpha(1f);
			}
			if(mUpperFrameBufferLayer != null){
				mUpperFrameBufferLayer.setAlpha(1f);
			}
			mRenderer.init((byte)6, (byte)3);
			mRenderer.ChangeLayerListFlagON();
		}

		/**
		 * レイヤーの指定(車用)
		 */
		public void setFarFBOueseRaster ( boolean aUseRasterLayer ){
			// Writes the flag straight into the far frame-buffer layer; does nothing when that
			// layer is absent.
			if(mUpperFrameBufferLayer != null ){
				mUpperFrameBufferLayer.mUseRasterLayer = aUseRasterLayer;
			}
		}

		private void setRasterMapMode() {
			// The predraw raster gets map type 0, layer offset 3 and a smartphone style with
			// labels and buildings off; unlike the other mode setters, this one does not call
			// mRenderer.init.
			mUpperRasterLayer.setMapType(0);
			mUpperRasterLayer.setUpperLayerNoDiff(3);
			mUpperRasterLayer.setStyle("base:smartphone|off:label|off:building");
			mUpperRasterLayer.setStyleType((byte)4);
			mUpperRasterLayer.setStyleArray(null);
			// Korean-language non-navigation views take base tiles of map type 5 with no style
			// string; all others use map type 0 with the smartphone style and labels off.
			if( mLang.equals("ko") && !mMapView.isNaviView() ){
				mRasterLayer.setMapType(5);
				mRasterLayer.setUpperLayerNoDiff(0);
				mRasterLayer.setStyle(null);
				mRasterLayer.setStyleArray(null);
				mRasterLayer.setStyleType((byte)2);
			} else {
				mRasterLayer.setMapType(0);
				mRasterLayer.setUpperLayerNoDiff(0);
				mRasterLayer.setStyle("base:smartphone|off:label");
				mRasterLayer.setStyleArray(null);
				mRasterLayer.setStyleType((byte)3);
			}
			if( mFrameBufferLayer != null ){
				mFrameBufferLayer.setAlpha(1f);
			}
			if(mUpperFrameBufferLayer != null){
				mUpperFrameBufferLayer.setAlpha(1f);
			}
			mRenderer.ChangeLayerListFlagON();
		}

		private void setPhotoMode() {
			// Both raster layers switch to map type 1 with an empty style string, and the predraw
			// layer's offset is 4.
			mUpperRasterLayer.setMapType( 1 );
			mUpperRasterLayer.setUpperLayerNoDiff( 4 );
			mUpperRasterLayer.setStyle("");
			mUpperRasterLayer.setStyleType((byte)2);
			mUpperRasterLayer.setStyleArray(null);
			mRasterLayer.setMapType(1);
			mRasterLayer.setUpperLayerNoDiff(0);
			mRasterLayer.setStyle("");
			mRasterLayer.setStyleType((byte)2);
			mRasterLayer.setStyleArray(null);
			if( mFrameBufferLayer != null ){
				mFrameBufferLayer.setAlpha(1f);
			}
			if(mUpperFrameBufferLayer != null){
				mUpperFrameBufferLayer.setAlpha(1f);
			}
			// When the renderer is not seamless, both raster layers are forced to seamless "off";
			// endYmlHttpLoader later sets the value per location.
			if( !mRenderer.getSeamless() ){
				mUpperRasterLayer.setSeamless("off");
				mRasterLayer.setSeamless("off");
			}
			mRenderer.init((byte)1, (byte)1);
			mRenderer.ChangeLayerListFlagON();
		}

		private void setRailwayMode(){
			// Sixteen style strings for the base raster layer: the first ten keep water, nature
			// and area on, and the last six drop nature.
			ArrayList<String> styleArray = new ArrayList<String>();
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,nature,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,nature,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,nature,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,nature,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,nature,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,nature,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,nature,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,nature,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,nature,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,nature,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,area" );
			styleArray.add("base:railway|off:label,figure,additional_info|on:water,area" );
			mUpperRasterLayer.setMapType(0);
			mUpperRasterLayer.setUpperLayerNoDiff(4);
			mUpperRasterLayer.setStyle("base:railway|off:label,additional_info|off:building");
			mUpperRasterLayer.setStyleType((byte)6);
			mUpperRasterLayer.setStyleArray(null);
			// In the Korean branch setStyle is not called, so the base layer keeps its previous
			// style string while still receiving the railway style array below.
			if( mLang.equals("ko") && !mMapView.isNaviView() ){
				mRasterLayer.setMapType(5);
				mRasterLayer.setUpperLayerNoDiff(0);
				mRasterLayer.setStyleType((byte)2);
			} else {
				mRasterLayer.setMapType( 0 );
				mRasterLayer.setUpperLayerNoDiff( 0 );
				mRasterLayer.setStyle ( "base:railway" );
				mRasterLayer.setStyleType((byte)5);
			}
			mRasterLayer.setStyleArray(styleArray);
			if( !mRenderer.getSeamless() ){
				mUpperRasterLayer.setSeamless("off");
				mRasterLayer.setSeamless("off");
			}
			// Only the near frame buffer's alpha is reset here, with no null check, and the far
			// frame buffer keeps its alpha.
			mFrameBufferLayer.setAlpha(1f);
			mRenderer.init((byte)7, (byte)1);
			mRenderer.ChangeLayerListFlagON();
		}

		private void setMapMode(){
			// Sixteen entries: indexes 0 to 9 turn on water and nature, 10 and 11 only water, and
			// 12 to 15 water and area.
			ArrayList<String> styleArray = new ArrayList<String>();
			styleArray.add("base:mercator|off:label,figure|on:water,nature" );
			styleArray.add("base:mercator|off:label,figure|on:water,nature" );
			styleArray.add("base:mercator|off:label,figure|on:water,nature" );
			styleArray.add("base:mercator|off:label,figure|on:water,nature" );
			styleArray.add("base:mercator|off:label,figure|on:water,nature" );
			styleArray.add("base:mercator|off:label,figure|on:water,nature" );
			styleArray.add("base:mercator|off:label,figure|on:water,nature" );
			styleArray.add("base:mercator|off:label,figure|on:water,nature" );
			styleArray.add("base:mercator|off:label,figure|on:water,nature" );
			styleArray.add("base:mercator|off:label,figure|on:water,nature" );
			styleArray.add("base:mercator|off:label,figure|on:water" );
			styleArray.add("base:mercator|off:label,figure|on:water" );
			styleArray.add("base:mercator|off:label,figure|on:water,area" );
			styleArray.add("base:mercator|off:label,figure|on:water,area" );
			styleArray.add("base:mercator|off:label,figure|on:water,area" );
			styleArray.add("base:mercator|off:label,figure|on:water,area" );
			mUpperRasterLayer.setMapType(0);
			mUpperRasterLayer.setUpperLayerNoDiff(4);
			mUpperRasterLayer.setStyle("base:mercator|off:label|off:building");
			mUpperRasterLayer.setStyleType((byte)1);
			mUpperRasterLayer.setStyleArray(null);
			// The far raster layer exists only for navigation views.
			if( mFarRasterLayer != null ){
				mFarRasterLayer.setMapType(0);
				mFarRasterLayer.setUpperLayerNoDiff(0);
				mFarRasterLayer.setStyle("base:mercator|off:label|off:building");
				mFarRasterLayer.setStyleType((byte)0);
				mFarRasterLayer.setStyleArray(null);
			}
			// Same Korean rule as in the other modes; setStyle is skipped, so the previous style
			// string remains.
			if( mLang.equals("ko") && !mMapView.isNaviView() ){
				mRasterLayer.setMapType(5);
				mRasterLayer.setStyleType((byte)2);
				mRasterLayer.setUpperLayerNoDiff(0);
			} else {
				mRasterLayer.setMapType( 0 );
				mRasterLayer.setUpperLayerNoDiff( 0 );
				mRasterLayer.setStyle("base:mercator");
				mRasterLayer.setStyleType((byte)0);
			}
			mRasterLayer.setStyleArray( styleArray );
			if( !mRenderer.getSeamless() ){
				mUpperRasterLayer.setSeamless("off");
				mRasterLayer.setSeamless("off");
			}
			if(mFrameBufferLayer != null){
				mFrameBufferLayer.setAlpha(1f);
			}
			if(mUpperFrameBufferLayer != null){
				mUpperFrameBufferLayer.setAlpha(1f);
			}
			mRenderer.init((byte)0, (byte)1);
			mRenderer.ChangeLayerListFlagON();
		}

		/* ハイウェイマップ */
		private void setHighwayMode(){
			// Same sixteen-entry pattern as setMapMode, with the highway base.
			ArrayList<String> styleArray = new ArrayList<String>();
			styleArray.add("base:highway|off:label,figure|on:water,nature" );
			styleArray.add("base:highway|off:label,figure|on:water,nature" );
			styleArray.add("base:highway|off:label,figure|on:water,nature" );
			styleArray.add("base:highway|off:label,figure|on:water,nature" );
			styleArray.add("base:highway|off:label,figure|on:water,nature" );
			styleArray.add("base:highway|off:label,figure|on:water,nature" );
			styleArray.add("base:highway|off:label,figure|on:water,nature" );
			styleArray.add("base:highway|off:label,figure|on:water,nature" );
			styleArray.add("base:highway|off:label,figure|on:water,nature" );
			styleArray.add("base:highway|off:label,figure|on:water,nature" );
			styleArray.add("base:highway|off:label,figure|on:water" );
			styleArray.add("base:highway|off:label,figure|on:water" );
			styleArray.add("base:highway|off:label,figure|on:water,area" );
			styleArray.add("base:highway|off:label,figure|on:water,area" );
			styleArray.add("base:highway|off:label,figure|on:water,area" );
			styleArray.add("base:highway|off:label,figure|on:water,area" );
			mUpperRasterLayer.setMapType(0);
			mUpperRasterLayer.setUpperLayerNoDiff(4);
			mUpperRasterLayer.setStyle("base:highway|off:label|off:building");
			mUpperRasterLayer.setStyleType((byte)9);
			mUpperRasterLayer.setStyleArray(null);
			if( mFarRasterLayer != null ){
				mFarRasterLayer.setMapType(0);
				mFarRasterLayer.setUpperLayerNoDiff(0);
				mFarRasterLayer.setStyle("base:highway|off:label|off:building");
				mFarRasterLayer.setStyleType((byte)9);
				mFarRasterLayer.setStyleArray(null);
			}
			// Unlike the other modes, the Korean branch here also applies to navigation views.
			if( mLang.equals("ko") ){
				mRasterLayer.setMapType(5);
				mRasterLayer.setUpperLayerNoDiff(0);
				mRasterLayer.setStyleType((byte)2);
			} else {
				mRasterLayer.setMapType( 0 );
				mRasterLayer.setUpperLayerNoDiff( 0 );
				mRasterLayer.setStyle("base:mercator");
				mRasterLayer.setStyleType((byte)8);
			}
			mRasterLayer.setStyleArray( styleArray );
			if( !mRenderer.getSeamless() ){
				mUpperRasterLayer.setSeamless("off");
				if( mFarRasterLayer != null ){
					mFarRasterLayer.setSeamless("off");
				}
				mRasterLayer.setSeamless("off");
			}
			if(mFrameBufferLayer != null){
				mFrameBufferLayer.setAlpha(1f);
			}
			if(mUpperFrameBufferLayer != null){
				mUpperFrameBufferLayer.setAlpha(1f);
			}
			mRenderer.init((byte)8, (byte)1);
			mRenderer.ChangeLayerListFlagON();

		}

		public void setDrawPosision(DrawPosition aDrawPosition){
			mRenderer.setFrontDrawPosition( aDrawPosition );
		}


		/**
		 * Asks the renderer to reload its data, then requests one frame.
		 */
		public void doRenderering(){
			mRenderer.doReload();
			requestRender();
		}

		/**
		 * レインダーリクエストのみ送信。
		 */
		public void doRender(){
			// Only requests a frame, without a reload; tile arrivals and visibility changes use
			// this.
			requestRender();
		}

		public void setChukiVisible( boolean aVisible ){
			mNotationLayer.setVisible( aVisible );
		}

		public boolean isChukiVisible(){
			return mNotationLayer.isVisible();
		}

		public void setWireframe( boolean aWireFrame ) {
			mRenderer.setWireframe( aWireFrame );
		}

		public void setFrameBufferReadraw(boolean read) {
			mRenderer.setFrameBufferReadraw(read);
		}

		public boolean isWireframe(){
			return mRenderer.isWireframe();
		}

		public void setUseZGip( boolean aUseZIndex ){
			mRenderer.setUseZGip( aUseZIndex );
		}

		public boolean getUseZGip(){
			return mRenderer.getUseZGip();
		}

	public void addFigureGroup(FigureGroup figureGroup){
		addFigureGroup(mMapView, figureGroup);
	}

	public void addMarkerLabelGroup(FigureGroup figureGroup){
		addMarkerLabelGroup(mMapView, figureGroup);
	}

	/**
	 * Adds without a duplicate check, so a group added twice is walked, and reported in hits,
	 * twice; removeFigureGroup removes one copy per call.
	 */
	public void addFigureGroup(MapView mapView, FigureGroup figureGroup){
		figureGroup.setMapView(mapView);
		mFigureGroupList.add(figureGroup);
		figureGroup.getFigureList(FigureObject.ZLEVEL_ON_BUILDING);
	}

	public void addMarkerLabelGroup(MapView mapView, FigureGroup figureGroup){
		figureGroup.setMapView(mapView);
		mMarkerLabelList.add(figureGroup);
	}

	public void setMarkerLabelListener(MarkerLabelListener listener) {
		if (mMarkerLabelLayer != null) mMarkerLabelLayer.setListener(listener);
	}

	public List<FigureGroup> getFigureGroupList() {
		return mFigureGroupList;
	}

	private void clearFigures(){
		if (mFigureGroupList != null) {
			int length = mFigureGroupList.size();
			for (int i = 0; i < length; i++) {
				FigureGroup group = mFigureGroupList.get(i);
				byte zLevels = FigureObject.NUM_OF_ZLEVEL;
				for (byte j = 0; j < zLevels; ++j) {
					List<FigureObject> list = group.getFigureList(j);
					int listLength = list.size();
					for (int k = 0; k < listLength; k++) {
						FigureObject object = list.get(k);
						object.clear();
					}
				}
			}
		}
	}

	/**
	 * Holds this list's monitor while walking it, excluding other code that synchronizes on
	 * mFigureGroupList. An object counts as hit when makeHitMesure returns more than 0; results
	 * follow group, then z-level, then list order, and the measure value itself is dropped.
	 */
	public List<FigureObject> getHitFigures (GRectD touchRect, GRectD mapClickRect) {
		List<FigureObject> touchedObjects = new ArrayList<FigureObject>();
		synchronized (mFigureGroupList) {
			int length = mFigureGroupList.size();
			for (int i = 0; i < length; i++) {
				FigureGroup group = mFigureGroupList.get(i);
				byte zLevels = FigureObject.NUM_OF_ZLEVEL;
				for (byte j = 0; j < zLevels; ++j) {
					List<FigureObject> list = group.getFigureList(j);
					int listLength = list.size();
					for (int k = 0; k < listLength; k++) {
						FigureObject object = list.get(k);
						double mesure = object.makeHitMesure(touchRect, mapClickRect);
						if (mesure > 0) {
							touchedObjects.add(object);
						}
					}
				}
			}
			return touchedObjects;
		}
	}

	/**
	 * Each MarkerLabel does its own hit test; this method only concatenates the results, group by
	 * group.
	 */
	public List<FigureObject> getHitMarkerLabels(GRectD touchRect, GRectD mapClickRect) {
		List<FigureObject> touchedObjects = new ArrayList<FigureObject>();
		int grouplength = mMarkerLabelList.size();
		for (int i = 0; i < grouplength; i++) {
			FigureGroup groupMarkerLabel = mMarkerLabelList.get(i);
			List<MarkerLabel> groupMarkerLabels = groupMarkerLabel.getMarkerLabel();

			for (MarkerLabel markerLabel : groupMarkerLabels) {
				List<FigureObject> hits = markerLabel.getHitMarkers(touchRect, mapClickRect);
				touchedObjects.addAll(hits);
			}
		}
		return touchedObjects;
	}

	/**
	 * Same walk as getHitFigures, limited to Marker instances and done without locking the list.
	 */
	public List<FigureObject> getHitMarkers(GRectD touchRect, GRectD mapClickRect) {
		List<FigureObject> touchedObjects = new ArrayList<FigureObject>();
		int length = mFigureGroupList.size();
		for (int i = 0; i < length; i++) {
			FigureGroup group = mFigureGroupList.get(i);
			byte zLevels = FigureObject.NUM_OF_ZLEVEL;
			for (byte j = 0; j < zLevels; ++j) {
				List<FigureObject> list = group.getFigureList(j);
				int listLength = list.size();
				for (int k = 0; k < listLength; k++) {
					FigureObject object = list.get(k);
					if(object instanceof Marker){
						double mesure = object.makeHitMesure(touchRect, mapClickRect);
						if (mesure > 0) {
							touchedObjects.add(object);
						}
					}
				}
			}
		}
		return touchedObjects;
	}

	/**
	 * Same walk, limited to LinePolygon instances.
	 */
	public List<FigureObject> getHitLinePolygons(GRectD touchRect, GRectD mapClickRect) {
		List<FigureObject> touchedObjects = new ArrayList<FigureObject>();
		int length = mFigureGroupList.size();
		for (int i = 0; i < length; i++) {
			FigureGroup group = mFigureGroupList.get(i);
			byte zLevels = FigureObject.NUM_OF_ZLEVEL;
			for (byte j = 0; j < zLevels; ++j) {
				List<FigureObject> list = group.getFigureList(j);
				int listLength = list.size();
				for (int k = 0; k < listLength; k++) {
					FigureObject object = list.get(k);
					if(object instanceof LinePolygon){
						double mesure = object.makeHitMesure(touchRect, mapClickRect);
						if (mesure > 0) {
							touchedObjects.add(object);
						}
					}
				}
			}
		}
		return touchedObjects;
	}

	public boolean removeFigureGroup(FigureGroup figureGroup){
		// Returns false after release, when the list is null; otherwise List.remove takes out the
		// first equal group.
		return mFigureGroupList == null ? false : mFigureGroupList.remove(figureGroup);
	}

	public boolean removeMarkerLabelGroup(FigureGroup figureGroup){
		return mMarkerLabelList == null ? false : mMarkerLabelList.remove(figureGroup);
	}

	public int getMapTypeForStyleManager() {
	    // Can differ from getMapType, because setMapType maps every type except 1, 7 and 8 to
	    // style type 0.
	    return mStyleManager.getMapType();
	}
	public int getMapType(){
		return mRenderer.getMapType();
	}

	/**
	 * Until a raster URL arrives mMapYml stays null, so updateYML swallows the resulting
	 * NullPointerException and returns false, and getCopyright returns an empty string.
	 */
	public void onMapInfoLoaded(){
		if (mStyleManager != null) {
			mStyleManager.completedMapInfoLoading();
		}

		String url = MapInfo.getRasterUrl();
		if(url != null){
			mTileTextureManager.setRasterUrl(url);
			// Each load with a URL replaces any earlier MapYml; results come back through
			// endYmlHttpLoader.
			mMapYml = new MapYml();
			mMapYml.setMapYmlListener(this);
		}
	}

	public void setPartlyShutoff( boolean isShutoff ) {
		mRenderer.setPartlyShutoff(isShutoff);
	}
	public boolean isPartlyShutoff() {
		return mRenderer.isPartlyShutoff();
	}

	public CacheManager getCacheManager(){
		return mCacheManager;
	}

	public TileTextureManager getTileTextureManager(){
		return mTileTextureManager;
	}

	@Override
	public void endLoadImage(TileTexture tile) {
		// A finished tile only needs a new frame; no reload is made.
		doRender();
	}

	public IndoorVectorLayer getIndoorVectorLayer(){
		return mIndoorVectorLayer;
	}

	public NotationVectorLayer getNotationVectorLayer(){
		return mNotationLayer;
	}

	public RoadVectorLayer getRoadVectorLayer(){
		return mRoadLayer;
	}

	public void setMaxBlockLoaderSize( int aSize ){
		mRenderer.getBlockLoader().setMaxBlockLoaderSize( aSize );
	}

	public void createCaptureToBitmap( CaptureListener aCaptureListener ){
		mRenderer.createCaptureToBitmap( aCaptureListener );
		// A frame is requested after the listener is registered, since in when-dirty mode nothing
		// draws otherwise.
		doRender();
	}

	public boolean updateYML( double nowLat , double nowLon ,LatLng nowSouthWest ,LatLng nowNortmEast, int aId, double nowZ) {
		boolean ymlRequest = false;
		// The request is skipped only when the center moved less than mRestrictDistance / nowZ and
		// both zoom and map type are unchanged. Example: nowZ 10 gives a threshold of 3, so a move
		// of 2 at the same zoom and type is skipped, while a move of 4 or a zoom change is not. A
		// nowZ of 0 gives an infinite threshold, so only zoom or type changes trigger a request.
		double nowPostionDistance = Coordinate.distance( mLastYmlLat, mLastYmlLon, nowLat, nowLon );
		double yamlLoadDistance = mRestrictDistance / nowZ;
		int mapType = getMapType();
		
		if( !( nowPostionDistance < yamlLoadDistance && mLastYmlZ == nowZ && mLastYmlMapType == mapType ) ) {
			// A NullPointerException, for example from mMapYml before onMapInfoLoaded or from null
			// corner arguments, is swallowed and false is returned.
			try{
					// Ids above 2 request by center only; others also send the south-west and
					// north-east corners.
					if( aId > 2 ){
						if(!mMapYml.ThredYmlGet(nowLat, nowLon,	aId,MapPackageManager.mapTypeToMode(mapType), nowZ)){
							// When the request cannot be started, the last-request values stay
							// unchanged and the retry flag is set, which endYmlHttpLoader then
							// reports as true.
							mMapYml.setRetry(true);
							return ymlRequest;
						}else{
							mLastYmlLat = nowLat;
							mLastYmlLon = nowLon;
							mLastYmlZ = nowZ;
							mLastYmlMapType =mapType;
							ymlRequest = true;
						}
					}else{
						if(!mMapYml.ThredYmlGet(nowLat, nowLon,	nowSouthWest.latitude ,nowSouthWest.longitude ,nowNortmEast.latitude , nowNortmEast.longitude, aId ,MapPackageManager.mapTypeToMode(mapType), nowZ)){
							mMapYml.setRetry(true);
							return ymlRequest;
						}else{
							mLastYmlLat = nowLat;
							mLastYmlLon = nowLon;
							mLastYmlZ = nowZ;
							mLastYmlMapType =mapType;
							ymlRequest = true;
						}
					}

			}catch(NullPointerException ex){
				
			}
		}
		return ymlRequest;
	}

	/**
	 * Returns true only when the MapYml retry flag is set. State is read from mMapYml rather than
	 * the mapYml argument, except for the indoor data set. Returns false at once after release has
	 * cleared mMapView.
	 */
	public boolean endYmlHttpLoader(MapYml mapYml){
		
		if( mMapView == null )
			return false;
		
		boolean retry = false;
		if(mMapYml.getRetry()){
			retry = true;
		}else{
			try{
				if(mMapYml.getSuccess()){
					int mapType =  mRasterLayer.getMapType() ;

					boolean japan = mMapYml.checkJapan();
					int searchWorldZoomLevel =  CoordinateManager.newZoomLevelToOldZoomLevel(mMapYml.getSearchWorldZoomLevel());
					int setType = -1;	// -1: unchanged, 1: seamless, 2: not seamless.
					// For base raster types 0, 3 and 1: if the tile exists at the search zoom plus
					// the layer's offset, or the area is Japan, seamless is turned off; otherwise
					// 0 and 3 use gws and 1 uses gws_aero. setType changes only when setSeamless
					// returns true. Example: type 0, no tile at zoom 12 + 0, outside Japan, and
					// setSeamless("gws") returning true gives setType 1.
					if(mapType == 0 || mapType == 3 || mapType == 1  ){
						if( mMapYml.checkTile(
								mapType,
								searchWorldZoomLevel+ mRasterLayer.getUpperLayerNoDiff()) == true
								|| japan){
							if( mRasterLayer.setSeamless("off")){
								setType = 2;
							}
						}else{
							if (mapType == 0 || mapType == 3) {
								if( mRasterLayer.setSeamless("gws")){
									setType = 1;
								}
							} else if (mapType == 1) {// hybrid
								if ( mRasterLayer.setSeamless("gws_aero")) {
									setType = 1;
								}
							}
						}
					}
					// The upper layer only triggers a refresh; the seamless flag follows the base raster layer.
					mapType =  mUpperRasterLayer.getMapType() ;
					// Only types 0 and 3 enter here; setSeamless is called first, so the upper
					// layer's setting changes even when setType keeps the base layer's value, and
					// 2 is recorded only when the base left setType at -1.
					if( mapType == 0 || mapType == 3 ){
						if( mMapYml.checkTile(
								mapType,
								searchWorldZoomLevel+ mUpperRasterLayer.getUpperLayerNoDiff()) == true
								|| japan){
							if( mUpperRasterLayer.setSeamless("off") && setType == -1 ){
								setType = 2;
							}
						}else{
							if (mapType == 0 || mapType == 3) {
								if( mUpperRasterLayer.setSeamless("gws") && setType == -1 ){
									setType = 2;
								}
							} else if (mapType == 1) {// hybrid
								if ( mUpperRasterLayer.setSeamless("gws_aero") && setType == -1 ) {
									setType = 2;
								}
							}
						}
					}

					// 屋内地図のチェック
					mUgInfoInCenter = mMapView.getMapController().searchUGInfo();

					// The indoor data set comes from the mapYml argument, and its presence alone
					// sets mCheckIndoorInCenter.
					IndoorDataSet indoorDataSet = mapYml.getIndoorDataSet();
					String areaId = null;
					if (indoorDataSet != null) {
						mCheckIndoorInCenter = true;
						areaId = indoorDataSet.getAreaId();
					} else {
						mCheckIndoorInCenter = false;
					}

					if (!loadIndoorMapThread(areaId, indoorDataSet)) {
						// 屋内地図をロードするIndoorMapが取れなかった場合は、onDrawIndoorDataが呼び出されないので
						// 中心座標の確認（屋内情報を含む or 屋内地図はない）してYmlChangedを発火する
						final IndoorInfoData outIndoorInfoData = mIndoorVectorLayer != null ? mIndoorVectorLayer.getCurrentIndoorInfoData() : null;
						// Values are copied into finals now, so the posted Runnable reports this
						// result even if the fields change before it runs; mMapView is checked
						// again inside because release may clear it in the meantime.
						final MapInfo$UGInfo outUgInfoInCenter = mUgInfoInCenter;
						mapEventHandler.post(new Runnable(){
							@Override
							public void run() {
								if (mMapView != null) {
									mEventListeners.doChangeYml(mMapView, outIndoorInfoData, outUgInfoInCenter);
								}
							}
						});
					}

					mMapView.setCopyright((byte) getMapType(), getCopyright());
					// To apply a change, the renderer's seamless flag becomes true only for
					// setType 1, then the layer list, both frame buffers and the render are
					// refreshed.
					if( setType != -1 ){
						mRenderer.setSeamless( (setType == 1 ) );
						ChangeLayerListFlagON();
						if(mFrameBufferLayer != null){
							mFrameBufferLayer.doRedraw();
						}
						if(mUpperFrameBufferLayer != null){
							mUpperFrameBufferLayer.doRedraw();
						}
						doRenderering();
					}
				}
			}catch(NullPointerException ex){
				// Null layers or fields, for example after release, end processing here, and retry
				// stays false.
				DebugLog.printStackTrace(ex);
			}
		}
		
		return retry;
	}

	public TileHttpLoader createTileHttpLoader(TileHttpLoader$TileHttpLoaderListener listener, TileHttpLoader$TileRequestSupplier tileData, CacheManager cacheManager){
		// Returns null for every argument.
		return null;
	}

	public boolean loadIndoorMapThread(String areaId, IndoorDataSet indoorDataSet) {
		// False when no indoor layer exists (navigation views before LAYER_INDOOR is added), which
		// makes endYmlHttpLoader post doChangeYml itself.
		if (mIndoorVectorLayer == null) {
			return false;
		}
		// The renderer's back-draw scale is passed along with the area data.
		float apiScale = mRenderer.getBackDrawScale();
		return mIndoorVectorLayer.loadAreaData(areaId, indoorDataSet, apiScale);
	}

	public boolean checkIndoorInCenter() {
		return mCheckIndoorInCenter;
	}

	/**
	 * IndoorDataのロード時に呼び出される
	 * @param indoorInfoData
	 */
	@Override
	public void onLoadFinishIndoorData(final IndoorInfoData indoorInfoData) {
		// Ignored after release or when no indoor layer exists; otherwise a frame is requested at
		// once, and the listeners are notified on the handler's thread with the underground info
		// captured now.
		if (mMapView != null && mIndoorVectorLayer != null) {
			final MapInfo$UGInfo outUgInfoInCenter = mUgInfoInCenter;
			doRender();

			mapEventHandler.post(new Runnable(){
				@Override
				public void run() {
					if (mMapView != null) {
						mEventListeners.doChangeYml(mMapView, indoorInfoData, outUgInfoInCenter);
					}
				}
			});
		}
	}

	/**
	 * 描画データの更新時に呼び出される
	 * @param indoorInfoData
	 */
	@Override
	public void onDrawIndoorData(final IndoorInfoData indoorInfoData) {
		// Posted so that listeners run on the handler's thread; mMapView is checked when the
		// Runnable runs, not when it is posted.
		mapEventHandler.post(new Runnable(){
			@Override
			public void run() {
				if (mMapView != null) {
					mEventListeners.doDrawIndoorMap(mMapView, indoorInfoData);
				}
			}
		});
	}

	/**
	 * 描画データが削除されたら呼び出される
	 * @param indoorInfoData
	 */
	@Override
	public void onRemoveIndoorData(final IndoorInfoData indoorInfoData) {
		// The area id is read from indoorInfoData only when the Runnable runs.
		mapEventHandler.post(new Runnable(){
			@Override
			public void run() {
				if (mMapView != null) {
					mEventListeners.doRemoveIndoorMap(mMapView, indoorInfoData.getAreaId());
				}
			}
		});
	}

	public void setIndoorVisible(boolean visible) {
		// Stored first so that a layer created later picks it up, then applied and redrawn.
		mIndoorVisible = visible;
		if (mIndoorVectorLayer != null) {
			mIndoorVectorLayer.setVisible(mIndoorVisible);
		}
		doRender();
	}

	public boolean getIndoorVisible() {
		return mIndoorVisible;
	}

	public boolean isShowingIndoor() {
		// True only when visibility is on, the layer exists, and the layer reports a drawn indoor
		// map.
		if (mIndoorVisible && mIndoorVectorLayer != null) {
			return mIndoorVectorLayer.isDrawnIndoorMap();
		}
		return false;
	}

	@Override
	public void onFloorSelect(FloorData floorData) {}

	/**
	 * Unlike the other indoor callbacks, this one notifies listeners directly on the calling
	 * thread, not through mapEventHandler.
	 */
	@Override
	public void onCurrentFloorIdChanged(int currentFloorId) {
		// フロア情報変更イベント通知
		mEventListeners.doCurrentFloorIdChanged(mMapView, currentFloorId);
	}

	public ExtensionVectorLayer createVICSLayer(){
		// Reuses an existing VICS layer but registers it with the renderer on every call; its
		// layer type is taken from the ground z-level.
		if(mVICSLayer == null){
			mVICSLayer = new ExtensionVectorLayer(mContext, mRenderer,mStyleManager, mMeshManager ,FigureObject.toLayerType(FigureObject.ZLEVEL_ON_GROUND));
		}
		mRenderer.addExtensionVectorLayer(mVICSLayer);
		ChangeLayerListFlagON();
		doRender();
		return mVICSLayer;
	}
	
	public void removeVICSLayer(){
		// Releases the layer but keeps mVICSLayer set, so getVicsView and createVICSLayer still
		// return that instance; only releaseVICSLayer clears the field.
		if(mVICSLayer != null){
			if(mRenderer != null){
				mRenderer.removeExtensionVectorLayer(mVICSLayer);
			}
			ChangeLayerListFlagON();
			mVICSLayer.release();
			doRender();
		}
	}

	public void releaseVICSLayer(){
		// Removes the layer through removeLayer rather than removeExtensionVectorLayer, then
		// releases it and clears the field.
		if(mVICSLayer != null){
			if(mRenderer != null){
				mRenderer.removeLayer(mVICSLayer);
			}
			mVICSLayer.release();
			mVICSLayer = null;
		}
	}

	public GL20VectorRenderer getRenderer(){
		return mRenderer;
	}

	public MapView getmMapView(){
		return mMapView;
	}


	public String getCopyright(){
		return getCopyright( (byte) getMapType());
	}

	public String getCopyright( byte aMapType ){
		String copyright = "";
		if(mMapView.isNaviView() ) return copyright;

		try{
			if( mMapYml == null || mRasterLayer == null ){
				return copyright;
			}
			// Type normalisation: 7 or 11 become 0; 0 becomes 5 when the base raster is on Korean
			// tiles (type 5); 1 becomes 9 unless the language is Korean. Example: railway type 7
			// in a Korean non-navigation view goes from 7 to 0 to 5.
			if( aMapType == 7	|| aMapType == 11 ){
				aMapType = 0 ;
			}

			if( mRasterLayer != null && mRasterLayer.getMapType() == 5
					&& aMapType == 0 ){
				aMapType = 5 ;
			}

			if( aMapType == 1 ){
				if( !mLang.equals("ko") )
					aMapType = 9 ;
			}
			// The lookup uses the base raster layer's current zoom.
			return mMapYml.getCopyright(aMapType ,
					mRasterLayer.getZ() );

		}catch( Exception ex ){
			// Any failure yields the empty string.
			DebugLog.printStackTrace(ex);
			return copyright;
		}
	}

	/**
	 * Sums the MemFree and Cached lines of /proc/meminfo, in bytes, and returns 0 when the file
	 * cannot be opened or read.
	 */
	public	static long readAvailMem () {
	    long availSize = 0 ;
	    // Only the first 1024 bytes are read, so lines beyond them are never seen.
	    byte[] buffer = new byte[1024];
	    try {
	      FileInputStream is = new FileInputStream("/proc/meminfo");
	      int len = is.read(buffer);
	      is.close();
	      final int BUFLEN = buffer.length;
	      int offset = 0;
	      long memFree = 0 ;
	      long memCached = 0 ;
	      // The non-short-circuit & and | give the same result here; scanning stops when both
	      // values are found or the bytes read run out.
	      for (; offset < len & ( memFree == 0 | memCached == 0 ) ; offset++) {
	        if (matchText(buffer, offset, "MemFree")) {
	          // Moves past the key before parsing the number that follows it.
	          offset += 7;
	          memFree = extractMemValue(buffer, offset);
	        } else if (matchText(buffer, offset, "Cached")) {
	          offset += 6;
	          memCached = extractMemValue(buffer, offset);
	        }
	        // Advancing to the newline, with the loop's offset++ past it, keeps every match test
	        // at a line start, so "Cached" matches the Cached line but not SwapCached.
	        while (offset < BUFLEN && buffer[offset] != '\n') {
	          offset++;
	        }
	      }
	      availSize =  memFree + memCached;
	    } catch (FileNotFoundException e) {
	    } catch (IOException e) {
	    }
	    return availSize;
	  }


	/**
	 * Same scan as readAvailMem for MemTotal alone, stopping at the first match and returning 0
	 * when unreadable or not found. Example: "MemTotal: 3882920 kB" yields 3,976,110,080.
	 */
	public static long readTotalMem () {
	    long totalSize = 0 ;
	    byte[] buffer = new byte[1024];
	    try {
	      FileInputStream is = new FileInputStream("/proc/meminfo");
	      int len = is.read(buffer);
	      is.close();
	      final int BUFLEN = buffer.length;
	      int offset = 0;
	      long memTotel = 0 ;
	      for (; offset < len & ( memTotel == 0 ) ; offset++) {
	        if (matchText(buffer, offset, "MemTotal")) {
	          offset += 8;
	          memTotel = extractMemValue(buffer, offset);
	        }
	        while (offset < BUFLEN && buffer[offset] != '\n') {
	          offset++;
	        }
	      }
	      totalSize =  memTotel;
	    } catch (FileNotFoundException e) {
	    } catch (IOException e) {
	    }
	    return totalSize;
	  }

	  /**
	   * Check if the text in the buffer is the same as the given text.
	   *
	   * @param buffer
	   *          The buffer to be checked
	   * @param offset
	   *          the offset into the buffer to start the check
	   * @param text
	   *          The text to match in the buffer at the given offset
	   * @return true if matched, false otherwise
	   */
	  private static boolean matchText(byte[] buffer, int offset, String text) {
	    boolean match = false;
	    final int tEnd = text.length();
	    // The strict < keeps one byte after the match inside the buffer; bytes are compared with
	    // chars, which matches only for ASCII keys.
	    if (offset + tEnd < buffer.length) {
	      match = true;
	      for (int i = 0; i < tEnd; i++) {
	        if (buffer[i + offset] != text.charAt(i)) {
	          match = false;
	          break;
	        }
	      }
	    }
	    return match;
	  }

	  /**
	   * Extract the memory value from the buffer starting at the given offset. It
	   * skips non-digit characters up to the end of the line, multiplies the first
	   * number found with 1024 and returns it as a long.
	   *
	   * @param buffer
	   *          The buffer to extract memory value from the given offset
	   * @param offset
	   *          the offset into the buffer start the extraction
	   * @return the memory value in bytes
	   */
	  private static long extractMemValue(byte[] buffer, int offset) {
	    while (offset < buffer.length && buffer[offset] != '\n') {
	      if (buffer[offset] >= '0' && buffer[offset] <= '9') {
	        int start = offset;
	        offset++;
	        while (offset < buffer.length && buffer[offset] >= '0'
	            && buffer[offset] <= '9') {
	          offset++;
	        }
	        // The hibyte constructor turns each byte into a char with high byte 0, which is enough
	        // for ASCII digits.
	        String str = new String(buffer, 0, start, offset - start);
	        return ((long)Integer.parseInt(str))*1024;
	      }
	      offset++;
	    }
	    return 0;
	  }

	/**
	 * These geohash accessors return null or do nothing when no MarkerLabelLayer exists, which is
	 * the case for non-navigation views and after release.
	 */
	public Set<String> getGeoHashSet() {
		return mMarkerLabelLayer == null ? null : mMarkerLabelLayer.getGeoHashSet();
	}
	public List<String> getRemovedGeoHashList() {
		return mMarkerLabelLayer == null ? null : mMarkerLabelLayer.getRemovedGeoHashList();
	}
	public List<String> getNewGeoHashList() {
		return mMarkerLabelLayer == null ? null : mMarkerLabelLayer.getNewGeoHashList();
	}
	public void setGeoHashNotification(boolean necessary) {
		if (mMarkerLabelLayer != null) mMarkerLabelLayer.setEventNotification(necessary);
	}
	public void setGeoHashCalcRange(int geoHashDigit, int range) {
		if (mMarkerLabelLayer != null) mMarkerLabelLayer.setRange(geoHashDigit ,range);
	}
	public ExtensionVectorLayer getVicsView() {
		return mVICSLayer;
	}

	public void setNextGuidPoint( DoublePoint aPosition , String aAngle ){
		// Requires the notation layer, which createLayers always builds and release clears.
		mNotationLayer.setNextGuidPoint( aPosition , aAngle );
	}
	
	public StyleManager getStyleManager(){
		return mStyleManager;
	}
	
	public int getMemoryType(){
		return mMemoryType;
	}

	public VectorLayer createExtensionLayer(int layerType) {
		// Only type 400 builds a layer, an AdditionalRasterVectorLayer with layer offset 1; any
		// other type returns null.
		AdditionalRasterVectorLayer extensionLayer = null;
		switch (layerType) {
		case 400:
			extensionLayer = new AdditionalRasterVectorLayer(mContext, mRenderer, mStyleManager,mMeshManager, mMapView.getFileManager());
			extensionLayer.setUpperLayerNoDiff(1);
			break;
		}
		return extensionLayer;
	}

	public void addExtensionLayer(VectorLayer newLayer ,int layerType) {
		// Adding is skipped after release, but the YML update is still requested through the map
		// controller, which needs mMapView.
		if (mRenderer != null) {
			mRenderer.addExtensionLayer(newLayer, layerType);
		}
		mMapView.getMapController().updateYml();
	}

}
