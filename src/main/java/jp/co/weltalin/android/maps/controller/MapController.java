/*
 * Keeps the camera state of a GL map view (centre, zoom, rotation, tilt and screen offset) and
 * turns it into view and projection matrices for each frame. It also converts between screen
 * pixels, space, world and map coordinates and latitude/longitude. Setters change the state, and
 * when asked to redraw they call renderBirdsView, which rebuilds the matrices and hands them to
 * the surface view. The screen-to-map converters then read the inverse matrix left by that step,
 * so their results follow the last redraw. Touch callbacks turn pans, pinches, tilts and rotations
 * into the same setters, while animated moves are queued on an AnimateToThread and flicks run in
 * gesture objects that call back into moveDiff.
 */
package jp.co.weltalin.android.maps.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.ControlsView;
import jp.co.weltalin.android.maps.Coordinate;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.DrawPosition;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20SurfaceView;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.MapInfo;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.MultiTouch;
import jp.co.weltalin.android.maps.NotationLabel;
import jp.co.weltalin.android.maps.YCoordinateRegin;
import jp.co.weltalin.android.maps.animate.AnimateToThread;
import jp.co.weltalin.android.maps.animate.Animation;
import jp.co.weltalin.android.maps.animate.Easing;
import jp.co.weltalin.android.maps.animate.ElevateAnimation;
import jp.co.weltalin.android.maps.animate.MoveAnimation;
import jp.co.weltalin.android.maps.animate.OffsetAnimation;
import jp.co.weltalin.android.maps.animate.RotateAnimation;
import jp.co.weltalin.android.maps.animate.ZoomAnimation;
import jp.co.weltalin.android.maps.figure.FigureObject;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GCamera;
import jp.co.weltalin.android.maps.graphics.GFrustum;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GMatrixD;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GVector3;
import jp.co.weltalin.android.maps.graphics.GVector3D;
import jp.co.weltalin.android.maps.graphics.GVector4;
import jp.co.weltalin.android.maps.indoor.IndoorInfoData;
import jp.co.weltalin.android.maps.indoor.IndoorVectorLayer;

/**
 * Implements FlickMoveGestureListener so the flick gesture it starts can report its progress back
 * into this controller's camera state.
 */
@SuppressLint("FloatMath")
public class MapController extends BaseController implements
        FlickMoveGesture.FlickMoveGestureListener {

    /**************************************************************
     * 視点角度を変更するための情報
     **************************************************************/
    // 俯瞰角の上限
    public static final float BIRDS_ANGLE_LIMIT_MAP = 45.0f;

    // 俯瞰角の上限（ナビ画面用）
    public static final float BIRDS_ANGLE_LIMIT_NAVI = 50.0f;

    // 俯瞰時の変更速度
    public static final byte BIRDS_CHANGE_SPEED = 15;

    // Y方向の視野角（地図）
    public static final double FIELD_OF_VIEW_Y_RAD_MAP = 0.06981317007977318;
    // Y方向の視野角（ナビ）
    public static final double FIELD_OF_VIEW_Y_RAD_NAVI = 0.6981317007977318;

    // 俯瞰切替ズームレベル
    public static final double BIRD_SWITCH_ZOOM_LEVEL = 0.125;

    // 前面設置用パラメータ（地図）
    public static final float FRONT_DEVICE_RATIO_MAP = 0.79f;

    // 前面設置用パラメータ（ナビ）
    public static final float FRONT_DEVICE_RATIO_NAVI = 0.28f;

    // ナビの距離カリング面のbaseZに対する倍率
    public static final float BASEZ_DISTANCECULL_RATIO_FOR_NAVI = 2.4115775f;

    // 距離カリングパラメータ（マップ）
    private static final float DISTANCE_CULLING_PARAMETER_FOR_MAP = 0.025f;

    // 移動アニメーションを行う最小距離（地図座標）
    private static final double ANIMATION_TRANSLATE_THRESHOLD = 1.0;

    private static final byte INVALID_EVENT_CNT = 7;

    /**
     * Under the 0.5^(21 − z) mapping used by setMaxZLevel and setMinZLevel, level 23 corresponds
     * to a world zoom of 4.0, the same as MAX_WORLD_ZOOM_LEVEL, and level 3 to 0.5^18.
     */
    public static final int MAP_ZLEVEL_MAX = 23;

    public static final int MAP_ZLEVEL_MIN = 3;

    public static final float NORMAL_ANGLE = 0;

    // 地図データ状態判定定数
    public static int MapExistUncertainty = 0;

    public static int MapExistYes = 1;

    public static int MapExistNo = 2;

    /**
     * Highest scale index that setScale and calcScaleZoomLevel accept. Despite its constant-style
     * name it changes at run time: scaleLimitInit sets it to the constructor's maxScale (9 for the
     * short constructor), and setMaxScale lowers it to MAX_SCALE_UNDERGROUND for map type 6 and
     * restores mDefaultMaxScale in its ordinary branch.
     */
    private int MAX_SCALE = 0;

    /**
     * Lowest scale index; setScale and calcScaleZoomLevel clamp into MIN_SCALE..MAX_SCALE, and
     * init also uses it as the starting world zoom of 1.
     */
    private static final byte MIN_SCALE = 1;

    // 地下街の最大スケール
    private static final byte MAX_SCALE_UNDERGROUND = 1;

    // 最大ズーム倍率
    private static final float MAX_WORLD_ZOOM_LEVEL = 4.0f;

    // AD 動作確認のためのtest用。
    public boolean AD_TEST_MODE = false;

    // スケール再表示判定（暫定的）
    private double mChangeMaxZoom;

    /**
     * Current scale index, derived from the world zoom as floor(log base SCALE_RATE of zoom) + 1.
     * It starts at -1, which no clamped scale can equal, so the first setScale call always passes
     * the same-value check and updates the coordinate manager.
     */
    private int mScale = -1;

    // 視点座標
    private Object mCenterLock = new Object();

    /**
     * Camera centre in space coordinates, that is, absolute map coordinates multiplied by
     * mWorldZoomLevel. setZoomLevel rescales it by the zoom ratio so the same map point stays
     * centred, and diffScroll and renderBirdsView read or write it under mCenterLock.
     */
    private DoublePoint mCenter = new DoublePoint();

    /**
     * Centre in world units (space divided by mScaleZoomLevel, with y negated), written by
     * renderBirdsView and onceMakeInvMatrix. renderBirdsView later overwrites it with the
     * unprojected screen middle for the clip circle, and getWorldCenter hands out this same
     * instance.
     */
    private DoublePoint mWorldCenter = new DoublePoint();

    private DoublePoint mSinglePrecisionPointZoomed = new DoublePoint();

    /**
     * Origin from which world positions are measured before they are cast to float. The matrices
     * work in these local float coordinates, so every conversion back to world space adds this
     * origin again and every forward conversion subtracts it.
     */
    private DoublePoint mSinglePrecisionOrg = new DoublePoint();

    /**
     * Camera centre relative to mSinglePrecisionOrg. mSinglePrecisionPointZoomed holds this point
     * multiplied by the scale zoom level, and the camera is translated by that value.
     */
    private DoublePoint mSinglePrecisionPoint = new DoublePoint();

    // ズーム倍率
    private double mWorldZoomLevel = 1;

    /**
     * Zoom within the current scale band: mWorldZoomLevel divided by mChangeMaxZoom, recomputed at
     * the end of setZoomLevel. Model matrices scale by it, and space coordinates divided by it
     * give world units.
     */
    public double mScaleZoomLevel = 1;

    /**
     * Z level derived from the world zoom by the renderer's worldZoom2Z and passed to the draw
     * position each frame.
     */
    public int mZ = 0;

    // 画面回転角度を保持
    float mAngleDegree = 0;

    // スクロール用オフセット
    private FloatPoint mOffset = new FloatPoint();

    // 消失点のオフセット座標
    private FloatPoint mVanishingPoint = new FloatPoint();

    // カメラ移動用のオフセット（密度補正済み）
    private FloatPoint mOffsetFloat = new FloatPoint();

    /**
     * True while tilted or tilting towards the limit. setElevation derives it from whether the
     * angle differs from NORMAL_ANGLE, and setBirdsViewAngle uses it to choose the step direction.
     */
    private boolean mBirdsViewMode = false;

    /**
     * Per-frame matrices rebuilt by renderBirdsView and onceMakeInvMatrix: the view from the
     * camera, the model as a uniform scale by the scale zoom level, and their products with the
     * projection.
     */
    private final GMatrix mViewMatrix = new GMatrix();

    private final GMatrix mModelMatrix = new GMatrix();

    private final GMatrix mModelViewMatrix = new GMatrix();

    private final GMatrix mInvModelViewMatrix = new GMatrix();

    private final GMatrix mModelViewProjMatrix = new GMatrix();

    /**
     * Inverse of the combined matrix. It is also the lock object for screen-to-map conversions, so
     * a conversion never reads it while it is being rewritten inside the same lock.
     */
    private final GMatrix mInvModelViewProjMatrix = new GMatrix();

    /**
     * The model-view matrix multiplied by the shorter distance-culling projection, used only to
     * build the far plane for distance culling.
     */
    private final GMatrix mModelViewProjMatrixForDistanceCull = new GMatrix();

    /**
     * Perspective projection set up in onSizeChanged from the view size, vanishing point, mNear
     * and mFar. The culling projection below uses mNearFar as its far distance instead.
     */
    private final GMatrix mProjMatrix = new GMatrix();

    // 距離カリング用
    private final GMatrix mProjMatrixForDistanceCull = new GMatrix();

    /**
     * Frustum derived from the combined matrix. It supplies the circumscribed rectangle of visible
     * blocks, the far-plane test used by the device2FloatPoint variants and the near rectangle
     * read by updateYml.
     */
    private final GFrustum mFrustum = new GFrustum();

    /**
     * Circle around the unprojected screen centre that bounds the visible ground; it is handed to
     * the draw position together with the frustum.
     */
    private final Circle mClipCircle = new Circle();

    // Position pool
    private DoublePoint mFromPosMap = new DoublePoint();

    private DoublePoint mToPosMap = new DoublePoint();

    // 視点位置ベクトル
    private GVector3D mEyePositionToLookAtDirection = new GVector3D();

    /**
     * Basis vectors of the plane at the near distance, rebuilt on every call by
     * deviceOffsetCoord2RelativeSpaceCoord to cast a ray through a screen offset.
     */
    private GVector3D mVecZ = new GVector3D();

    private GVector3D mVecX = new GVector3D();

    private GVector3D mVecY = new GVector3D();

    /**
     * Camera whose transforms are replayed from scratch each frame. It is also the lock that keeps
     * the frame setup and the ray casting in deviceOffsetCoord2RelativeSpaceCoord from
     * interleaving.
     */
    private GCamera mCamera = new GCamera();

    /**
     * Upper bound for the tilt. onSizeChanged treats any value above BIRDS_ANGLE_LIMIT_MAP as the
     * navigation layout and picks a different far plane.
     */
    public float mBirdsAngleLimit = MapController.BIRDS_ANGLE_LIMIT_MAP;

    /**
     * Current tilt in degrees, kept between NORMAL_ANGLE and mBirdsAngleLimit by adjustElevation,
     * setBirdsViewAngle and the two-finger tilt gesture.
     */
    private float mBirdsAngle = 0;

    /**
     * Timer created by setBirdsViewMode that steps the tilt; setBirdsViewAngle cancels it and
     * drops the reference once the tilt reaches either end.
     */
    private Timer mBirdsViewTimer = null;

    /**
     * Vertical field-of-view angle in radians. onSizeChanged uses it to place the camera and the
     * sky test uses it too; it defaults to the map value.
     */
    public double mFieldOfViewYrad = FIELD_OF_VIEW_Y_RAD_MAP;

    /**
     * Fraction of the camera distance at which the near plane sits. The same factor scales the
     * frustum extents and the ray offsets in deviceOffsetCoord2RelativeSpaceCoord.
     */
    public float mFrontDeviceRatio = FRONT_DEVICE_RATIO_MAP;

    GMatrixD mDummyModelViewProjMatrix = new GMatrixD();

    private float mDpiFactor = 1.0f;

    // 広域画面でのズーム関連
    private float mMaxWorldZoomLevel = MAX_WORLD_ZOOM_LEVEL;

    /**
     * Lowest world zoom allowed. scaleLimitInit sets it to SCALE_RATE raised to the maximum scale,
     * and setMaxScale and setMinZLevel replace it.
     */
    private float mMinWorldZoomLevel;

    /**
     * Two-finger gesture thresholds. mRouteCount and mRouteValue gate rotation, and mBirdsCount
     * and mBirdsValue gate tilting; each counts down seven events while summing movement.
     * onPinchGestureEnd and onTwoFingerUpGesture reset all of them.
     */
    private float mRouteCount = 7.0f;

    private float mBirdsCount = 7.0f;

    /**
     * Pinch movement summed in onPinchGesture. Once it reaches 50, mNoBirds is set so that further
     * two-finger drags pan instead of tilting.
     */
    private float mPinchDist = 0.0f;

    private float mRouteValue = 0.0f;

    private float mBirdsValue = 0.0f;

    /**
     * mNoBirds turns two-finger drags into pans after a large pinch. mNoMoves is set once tilting
     * starts and makes onPinchGesture ignore further pinches in the same gesture.
     */
    private boolean mNoBirds = false;

    private boolean mNoMoves = false;

    /**
     * Set on the first two-finger move after the start event has been sent, so
     * doTwoFingerMoveStartGesture fires once per gesture; onTwoFingerUpGesture clears it.
     */
    private boolean mNowTwoFingerMoving = false;

    private CoordinateManager mCoordManager = new CoordinateManager();

    private FlickMoveGesture mScrollGestureAnimation = null;

    private FlickZoomGesture mZoomGestureAnimation = null;

    /**
     * Worker thread that plays queued Animation objects; it is created and started in init and
     * released in release.
     */
    private AnimateToThread mAnimateToThread = null;

    /**
     * Created along with the controller, so posted scalebar refreshes and listener calls run on
     * the looper of the thread that constructed this object, not on the thread that posts them.
     */
    private Handler mHandler = new Handler();

    /**
     * Scratch objects reused by calcVectorRotate and moveDiff; each one also serves as the lock
     * that guards its own reuse.
     */
    private GMatrix tmp_calcVectorRotate_matrix1 = new GMatrix();

    private GVector3 tmp_moveDiff_vector1 = new GVector3();

    /**
     * Set by release. throwZoomChangedEvent, the gesture stop callbacks and updateYml skip their
     * work once it is true.
     */
    private boolean mReleased = false;

    private boolean mEnableOnRotateGesture = true;

    private boolean mEnableOnElevateGesture = true;

    private GVector4 mTmp1 = new GVector4();

    private GVector4 mTmp2 = new GVector4();

    private GVector3 mRayDir = new GVector3();

    private GVector4 mTmp3 = new GVector4();

    /**
     * View size in pixels, stored by init(int, int) and by onSizeChanged on every frame. The
     * converters treat a zero value as no view and return -1 sentinels or leave their output
     * untouched.
     */
    public int mWidth = 0;

    public int mHeight = 0;

    /**
     * View size in density-independent units (pixels divided by scaledDensity), used for the
     * camera distance and the frustum size.
     */
    public float mMapWidth = 0f;

    public float mMapHeight = 0f;

    // マーカービーコン同期モード（視点追従）
    private boolean mSynchronizedWithMarkerBeacon = false;

    /**
     * True when the tilt is steep enough for the far plane to show. Unprojected points beyond the
     * far plane are then rejected, and isSky can report a screen point as sky.
     */
    boolean mIsSkyAppear = false;

    DoublePoint mRotateVector = new DoublePoint();

    /**
     * Reused output for the rotation pivot that onRotateGesture computes from the gesture focus
     * point.
     */
    DoublePoint mPivotSpace = new DoublePoint();

    /**
     * Set after a clamped setZoomLevel call has posted one scalebar refresh. Repeated out-of-range
     * requests then post nothing more until an in-range zoom clears the flag.
     */
    private boolean mScaleError = false;

    // デフォルトは制限なしスクロール
    private boolean mLimitScroll = false;

    /**
     * Scroll and target limits in degrees. animateTo, animateMove and isLocationViewableOnMap
     * reject points on or outside them, and setScroollLimit replaces them.
     */
    private double mEasternLimit = 180;

    private double mWesternLimit = -180;

    private double mNorthernLimit = 89.75;

    private double mSouthernLimit = -89.75;

    /**
     * The same limits as absolute map coordinates, or the bounds of the underground area for map
     * type 6. diffScroll multiplies them by the world zoom before comparing them with the
     * space-coordinate centre.
     */
    private double mMapPointLeft;

    private double mMapPointRight;

    private double mMapPointTop;

    private double mMapPointBottom;

    /**
     * Reused container of camera and matrix parameters, filled every frame by renderBirdsView and
     * passed to the surface view.
     */
    private DrawPosition mDrawPosition = new DrawPosition();

    private boolean mZoomGestureAnimating = false;

    private boolean mScrollGestureAnimating = false;

    /**
     * Time at which stopGestureAnimation last stopped a running gesture animation.
     * onSingleTapGesture swallows a tap that arrives within 350 ms of it.
     */
    private long m_animation_stop_time = 0;

    /**
     * Camera distance, followed by the near, far and culling-far planes, all derived in
     * onSizeChanged from the view size and field of view.
     */
    private float mBaseCameraZ;

    private float mNear;

    private float mFar;

    private float mNearFar;

    /**
     * Zoom stored for flick gestures through setFlickGoalZoomLevel; init seeds it with the
     * starting world zoom.
     */
    private double mFlickGoalZoomLevel;

    /**
     * Maximum world zoom that setMaxScale's ordinary branch restores. It starts at
     * MAX_WORLD_ZOOM_LEVEL and setMaxZLevel overwrites it; mMinWorldZoomLevelBackup plays the same
     * role for the minimum.
     */
    private float mMaxWorldZoomLevelBackup = mMaxWorldZoomLevel;

    /**
     * Maximum scale passed to the constructor (9 for the short form), restored as MAX_SCALE when
     * setMaxScale handles a type other than 6 outside the navigation view.
     */
    private int mDefaultMaxScale;

    private float mMinWorldZoomLevelBackup;

    /**
     * Uses the default world-wide limits and a maximum scale of 9. scaleLimitInit must run before
     * the backup is taken, so that the minimum zoom setMaxScale restores later is the one derived
     * from that scale.
     */
    public MapController(Context context, MapView mapView,
            GL20SurfaceView surfaceview) {
        super(context, mapView, surfaceview);
        init(context);
        mDefaultMaxScale = 9;
        scaleLimitInit(mDefaultMaxScale);
        mMinWorldZoomLevelBackup = mMinWorldZoomLevel;
    }

    /**
     * Same as the short constructor, but takes the scroll limits in degrees and the maximum scale.
     * The limits are stored before init, so rangeLimitInit converts these values rather than the
     * defaults.
     */
    public MapController(Context context, MapView mapView,
            GL20SurfaceView surfaceview, double easternLimit,
            double westernLimit, double northernLimit, double southernLimit,
            int maxScale) {
        super(context, mapView, surfaceview);
        mMaxWorldZoomLevelBackup = mMaxWorldZoomLevel;
        mEasternLimit = easternLimit;
        mWesternLimit = westernLimit;
        mNorthernLimit = northernLimit;
        mSouthernLimit = southernLimit;
        init(context);
        mDefaultMaxScale = maxScale;
        scaleLimitInit(mDefaultMaxScale);
        mMinWorldZoomLevelBackup = mMinWorldZoomLevel;
    }

    /**
     * Puts the camera at a fixed starting point with world zoom 1, no rotation and no offset. It
     * then converts the scroll limits to map coordinates and starts the animation thread at the
     * renderer's frame rate, which is -1 when no renderer is available. Both constructors call it
     * before scaleLimitInit, so MAX_SCALE and the minimum zoom are still unset when setScale and
     * setZoomLevel run here.
     */
    private void init(Context context) {
        if (mViewMatrix == null) {
            return;
        }

        mViewMatrix.identity();
        mViewMatrix.setLook(0, 0, 5f, 0f, 0f, 0f, 0f, 1f, 0f);
        mAngleDegree = 0;
        mFlickGoalZoomLevel = mWorldZoomLevel;
        LatLng start = new LatLng(35.665721, 139.731006);
        setScale(MIN_SCALE);
        setZoomLevel(MIN_SCALE, false);
        // The false flag reaches setOffset as its redraw flag, so the offset is reset to 0,0
        // without drawing.
        setCenter(start, 0, 0, false);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(dm);
        mDpiFactor = 1.0f;

        rangeLimitInit();

        mAnimateToThread = new AnimateToThread(mMapView, this);
        mAnimateToThread.setFPS(getFPS());
        mAnimateToThread.start();
    }

    /**
     * スクロールの制限をセットします。
     * 
     * @param flag
     *            <code>true</code>:参照可能な地図領域
     *            <code>false</code>:制限なし（デフォルト）
     */
    public void setLimitScroll(boolean flag) {
        // Turning the limit off restores the world-wide bounds through setScroollLimit. That call
        // sets mLimitScroll to true itself, so the assignment after it is what leaves the flag
        // false.
        if (!flag) {
            // 北西(北緯89.75°、西経180°) 南東(南緯89.75°、東経180°)
            setScroollLimit(new LatLng(89.75, -180), new LatLng(-89.75, 180));
        }
        mLimitScroll = flag;
    }

    /**
     * スクロールの表示領域を指定します。
     * 
     * @param northWest
     *            表示領域の北西座標
     * @param southEast
     *            表示領域の南東座標
     */
    public void setScroollLimit(LatLng northWest, LatLng southEast) {
        // Converts each limit separately: longitudes at latitude 0 give the left and right x, and
        // latitudes at longitude 0 give the top and bottom y. It then enables the limit and
        // redraws.
        mWesternLimit = northWest.longitude;
        mNorthernLimit = northWest.latitude;
        mEasternLimit = southEast.longitude;
        mSouthernLimit = southEast.latitude;
        mMapPointLeft = CoordinateManager.latLng2AbsoluteMapPoint(
                new LatLng(0.0, mWesternLimit)).x;
        mMapPointRight = CoordinateManager.latLng2AbsoluteMapPoint(
                new LatLng(0.0, mEasternLimit)).x;
        mMapPointTop = CoordinateManager.latLng2AbsoluteMapPoint(
                new LatLng(mNorthernLimit, 0.0)).y;
        mMapPointBottom = CoordinateManager.latLng2AbsoluteMapPoint(
                new LatLng(mSouthernLimit, 0.0)).y;
        mLimitScroll = true;
        mMapView.redraw();
    }

    /**
     * Same conversion as setScroollLimit, without changing the flag or redrawing; setMapType uses
     * it to drop the underground bounds.
     */
    private void rangeLimitInit() {
        mMapPointLeft = CoordinateManager.latLng2AbsoluteMapPoint(
                new LatLng(0.0, mWesternLimit)).x;
        mMapPointRight = CoordinateManager.latLng2AbsoluteMapPoint(
                new LatLng(0.0, mEasternLimit)).x;
        mMapPointTop = CoordinateManager.latLng2AbsoluteMapPoint(
                new LatLng(mNorthernLimit, 0.0)).y;
        mMapPointBottom = CoordinateManager.latLng2AbsoluteMapPoint(
                new LatLng(mSouthernLimit, 0.0)).y;
    }

    /**
     * The minimum world zoom is SCALE_RATE raised to the power of the maximum scale.
     */
    private void scaleLimitInit(int scale) {
        mMinWorldZoomLevel = (float) Math.pow(Conf.SCALE_RATE, scale);
        MAX_SCALE = scale;
    }

    /**
     * Only records the size; the projection is rebuilt from the view's own size on the next
     * redraw.
     */
    public void init(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void release() {
        // Marked released first, so callbacks that arrive during shutdown skip their work, before
        // the animation thread and any flick gesture are stopped.
        mReleased = true;
        mAnimateToThread.release();
        stopGestureAnimation();
        super.release();
    }

    public void setMapType(int mapType) {
        setMapType(mapType, true);
    }

    public void setMapType(int mapType, boolean redraw) {
        // 6: 地下街
        if (mapType == 6) {
            MapInfo.UGInfo info = searchUGInfo();
            if (info == null) {
                return;
            }
            GRectD bounds = info.getBounds();
            if (bounds == null) {
                return;
            }
            mMapPointLeft = bounds.getMinX();
            mMapPointRight = bounds.getMaxX();
            mMapPointTop = bounds.getMinY();
            mMapPointBottom = bounds.getMaxY();
        } else {
            rangeLimitInit();
        }

        // 表示レンジを再設定する。
        setMaxScale(mapType);

        if (mSurfaceView != null) {
            mSurfaceView.setMapType(mapType);
            if (mMapView != null) {
                mMapView.setCopyright((byte) mapType, mSurfaceView
                        .getCopyright((byte) mapType));
                mMapView.setScalebar();
                if (redraw) {
                    mMapView.redraw();
                }
            }
        }
    }

    /**
     * Returns -1 when there is no surface view.
     */
    public int getMapType() {
        return mSurfaceView != null ? mSurfaceView.getMapType() : -1;
    }

    public void setCenter(LatLng position) {
        setCenter(position, 0, 0, true);
    }

    public void setCenter(LatLng position, boolean relativeOffset) {
        setCenter(position, 0, 0, relativeOffset);
    }

    /**
     * Sets the centre without drawing, then sets the offset with a redraw.
     */
    public void setCenter(LatLng position, float offsetX, float offsetY) {
        if (position != null) {
            DoublePoint point = CoordinateManager.latLng2AbsoluteMapPoint(
                    position.latitude, position.longitude);
            setCenterByMapCoord(point.x, point.y, false);
            setOffset(offsetX, offsetY);
        }
    }

    /**
     * Despite its name, relativeOffset is passed on as setOffset's redraw flag.
     */
    public void setCenter(LatLng position, float offsetX, float offsetY,
            boolean relativeOffset) {
        if (position != null) {
            DoublePoint point = CoordinateManager.latLng2AbsoluteMapPoint(
                    position.latitude, position.longitude);
            setCenterByMapCoord(point.x, point.y, false);
            setOffset(offsetX, offsetY, relativeOffset);
        }
    }

    /**
     * Returns the current center location of this MapView.
     * 
     * @return current center of this MapView.
     */
    public LatLng getCenter() {
        // マーカービーコン同期モードの場合はマップ中心位置を取得
        return mSynchronizedWithMarkerBeacon ? CoordinateManager
                .absolueMapPoint2LatLng((mCenter.x + mOffsetFloat.x)
                        / mWorldZoomLevel, (mCenter.y + mOffsetFloat.y)
                        / mWorldZoomLevel) : device2LatLng(mWidth * 0.5f,
                mHeight * 0.5f);
    }

    /**
     * Returns the live field, which renderBirdsView overwrites on each frame.
     */
    public DoublePoint getWorldCenter() {
        return mWorldCenter;
    }

    /**
     * Centre in absolute map coordinates converted to latitude/longitude. Unlike getCenter it
     * ignores the screen offset and the tilt, and the animate methods compare their target against
     * it.
     */
    public LatLng getCenter4Figure() {
        return CoordinateManager.absolueMapPoint2LatLng(mCenter.x
                / mWorldZoomLevel, mCenter.y / mWorldZoomLevel);
    }

    protected DoublePoint getCenterBySpaceCoord() {
        return mCenter;
    }

    public DoublePoint getCenterByMapCoord() {
        return CoordinateManager.spaceCoord2MapCoord(mCenter, mWorldZoomLevel);
    }

    /**
     * Cancels a queued animation of the same type, without finishing it, before adding the new
     * one, so a second call of one kind replaces the first. Any flick or zoom gesture animation is
     * stopped first.
     */
    public void animateTo(Animation animation) {
        try {
            stopGestureAnimation();
            if (animation != null) {
                mAnimateToThread.cancelAnimation(false, animation.getType());
                mAnimateToThread.addAnimation(animation);
                mAnimateToThread.wakeUp();
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }

    }

    /**
     * Unlike the single-animation form, nothing already queued is cancelled, so these animations
     * join whatever is running.
     */
    public void animateTo(List<Animation> list) {
        try {
            stopGestureAnimation();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    mAnimateToThread.addAnimation(list.get(i));
                }
                mAnimateToThread.wakeUp();
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    @Deprecated
    public void animateTo(List<Animation> list, AnimationListener listener) {
        // The listener is set again for every element, and gesture animations are not stopped
        // here.
        if (list != null) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    Animation animation = list.get(i);
                    mAnimateToThread.setAnimationListener(listener);
                    mAnimateToThread.addAnimation(animation);
                }
                mAnimateToThread.wakeUp();
            } catch (Exception e) {
                DebugLog.printStackTrace(e);
            }
        }
    }

    @Deprecated
    public boolean animateTo(LatLng latLng, double zoomLevel, float rotate,
            float birdsView, float offsetX, float offsetY, Easing easing,
            int duration) {
        // Checks that the target is finite and strictly inside the scroll limits; a point exactly
        // on a limit is refused. It then queues only the parts that change: a move when the target
        // is more than one map unit from getCenter4Figure, and offset, zoom, rotation and tilt
        // animations when those values differ. Returns true once validation passes, even if
        // queuing throws.
        if (latLng == null) {
            return false;
        }

        try {

            if (Double.isInfinite(latLng.latitude)
                    || Double.isInfinite(latLng.longitude)
                    || Double.isNaN(latLng.latitude)
                    || Double.isNaN(latLng.longitude)) {
                return false;
            }
            if (latLng.longitude <= mWesternLimit) {
                return false;
            }
            if (mEasternLimit <= latLng.longitude) {
                return false;
            }
            if (latLng.latitude <= mSouthernLimit) {
                return false;
            }
            if (mNorthernLimit <= latLng.latitude) {
                return false;
            }

            stopGestureAnimation();

            LatLng currentPosition = getCenter4Figure();
            if (currentPosition.latitude != latLng.latitude
                    || currentPosition.longitude != latLng.longitude) {
                DoublePoint currentPoint = CoordinateManager
                        .latLng2MapPoint(currentPosition);
                DoublePoint endPoint = CoordinateManager.latLng2MapPoint(latLng);
                double dist = Math.hypot(currentPoint.x - endPoint.x,
                        currentPoint.y - endPoint.y);
                // 1地図座標以下の場合で、Offsetを移動させ中心座標を移動させる場合があり、この場合はMoveを設定しない。
                if (dist > ANIMATION_TRANSLATE_THRESHOLD) {
                    MoveAnimation animation = new MoveAnimation(latLng,
                            duration, easing);
                    mAnimateToThread.addAnimation(animation);
                }
            }
            if (mOffset.x != offsetX || mOffset.y != offsetY) {
                OffsetAnimation animation = new OffsetAnimation(offsetX,
                        offsetY, duration, easing);
                mAnimateToThread.addAnimation(animation);
            }
            if (getZoomLevel() != zoomLevel) {
                ZoomAnimation animation = new ZoomAnimation(zoomLevel, duration,
                        easing);
                mAnimateToThread.addAnimation(animation);
            }
            // BIRDS_CHANGE_SPEED / 3 is integer division, 15 / 3 = 5, so rotations that differ by
            // 5 degrees or less are not animated: 0 to 4 keeps the angle, while 0 to 6 animates.
            // The plain difference is used, so 358 against 2 counts as 356.
            if (getRotate() != rotate
                    && Math.abs(getRotate() - rotate) > BIRDS_CHANGE_SPEED / 3) {
                RotateAnimation animation = new RotateAnimation(rotate,
                        duration, easing);
                mAnimateToThread.addAnimation(animation);
            }
            if (getElevation() != birdsView) {
                ElevateAnimation animation = new ElevateAnimation(birdsView,
                        duration, easing);
                mAnimateToThread.addAnimation(animation);
            }
            mAnimateToThread.wakeUp();
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }

        return true;
    }

    /**
     * Same as the form without a listener, except that the listener is set on the animation thread
     * before anything is queued.
     */
    @Deprecated
    public boolean animateTo(LatLng latLng, double zoomLevel, float rotate,
            float birdsView, float offsetX, float offsetY, Easing easing,
            int duration, AnimationListener listener) {
        if (latLng == null) {
            return false;
        }

        try {

            if (Double.isInfinite(latLng.latitude)
                    || Double.isInfinite(latLng.longitude)
                    || Double.isNaN(latLng.latitude)
                    || Double.isNaN(latLng.longitude)) {
                return false;
            }
            if (latLng.longitude <= mWesternLimit) {
                return false;
            }
            if (mEasternLimit <= latLng.longitude) {
                return false;
            }
            if (latLng.latitude <= mSouthernLimit) {
                return false;
            }
            if (mNorthernLimit <= latLng.latitude) {
                return false;
            }

            stopGestureAnimation();
            mAnimateToThread.setAnimationListener(listener);

            LatLng currentPosition = getCenter4Figure();
            if (currentPosition.latitude != latLng.latitude
                    || currentPosition.longitude != latLng.longitude) {
                DoublePoint currentPoint = CoordinateManager
                        .latLng2MapPoint(currentPosition);
                DoublePoint endPoint = CoordinateManager.latLng2MapPoint(latLng);
                double dist = Math.hypot(currentPoint.x - endPoint.x,
                        currentPoint.y - endPoint.y);
                // 1地図座標以下の場合で、Offsetを移動させ中心座標を移動させる場合があり、この場合はMoveを設定しない。
                if (dist > ANIMATION_TRANSLATE_THRESHOLD) {
                    MoveAnimation animation = new MoveAnimation(latLng,
                            duration, easing);
                    mAnimateToThread.addAnimation(animation);
                }
            }
            if (mOffset.x != offsetX || mOffset.y != offsetY) {
                OffsetAnimation animation = new OffsetAnimation(offsetX,
                        offsetY, duration, easing);
                mAnimateToThread.addAnimation(animation);
            }
            if (getZoomLevel() != zoomLevel) {
                ZoomAnimation animation = new ZoomAnimation(zoomLevel, duration,
                        easing);
                mAnimateToThread.addAnimation(animation);
            }
            if (getRotate() != rotate
                    && Math.abs(getRotate() - rotate) > BIRDS_CHANGE_SPEED / 3) {
                RotateAnimation animation = new RotateAnimation(rotate,
                        duration, easing);
                mAnimateToThread.addAnimation(animation);
            }
            if (getElevation() != birdsView) {
                ElevateAnimation animation = new ElevateAnimation(birdsView,
                        duration, easing);
                mAnimateToThread.addAnimation(animation);
            }
            mAnimateToThread.wakeUp();
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }

        return true;
    }

    @Deprecated
    public boolean animateTo(LatLng latLng, double zoomLevel, float rotate,
            float birdsView, float offsetX, float offsetY) {
        // Uses constant easing over 900 ms.
        return animateTo(latLng, zoomLevel, rotate, birdsView, offsetX,
                offsetY, Easing.CONSTANT, 900);
    }

    @Deprecated
    public boolean animateTo(LatLng latLng, double zoomLevel, float rotate,
            float birdsView, float offsetX, float offsetY,
            AnimationListener listener) {
        return animateTo(latLng, zoomLevel, rotate, birdsView, offsetX,
                offsetY, Easing.CONSTANT, 900, listener);
    }

    @Deprecated
    public boolean animateTo(LatLng latLng, double zoomLevel, float rotate,
            float birdsView) {
        // Keeps the current screen offset, so no offset animation is queued.
        return animateTo(latLng, zoomLevel, rotate, birdsView, mOffset.x,
                mOffset.y);
    }

    @Deprecated
    public boolean animateTo(LatLng latLng, double zoomLevel, float rotate,
            float birdsView, AnimationListener listener) {
        return animateTo(latLng, zoomLevel, rotate, birdsView, mOffset.x,
                mOffset.y, listener);
    }

    @Deprecated
    public boolean animateTo(LatLng latLng, double zoomLevel, float rotate,
            float birdsView, Easing easing, int duration) {
        return animateTo(latLng, zoomLevel, rotate, birdsView, mOffset.x,
                mOffset.y, easing, duration);
    }

    @Deprecated
    public boolean animateTo(LatLng latLng, double zoomLevel, float rotate,
            float birdsView, Easing easing, int duration,
            AnimationListener listener) {
        return animateTo(latLng, zoomLevel, rotate, birdsView, mOffset.x,
                mOffset.y, easing, duration,
                listener);
    }

    @Deprecated
    public boolean animateMove(LatLng latLng, float offsetX, float offsetY) {
        return animateMove(latLng, offsetX, offsetY, Easing.CONSTANT,
                900);
    }

    @Deprecated
    public boolean animateMove(LatLng latLng, float offsetX, float offsetY,
            AnimationListener listener) {
        return animateMove(latLng, offsetX, offsetY, Easing.CONSTANT,
                900, listener);
    }

    @Deprecated
    public boolean animateMove(LatLng latLng, float offsetX, float offsetY,
            Easing easing, int duration) {
        // Returns false without queuing when the target is invalid, outside the limits, equal to
        // the current centre, or less than one map unit away; unlike animateTo, a distance of
        // exactly one unit still moves. Pending animations of types 1 and 0 are cancelled right
        // before the new offset and move are queued, so repeated calls replace each other instead
        // of stacking.
        if (latLng == null) {
            return false;
        }

        if (Double.isInfinite(latLng.latitude)
                || Double.isInfinite(latLng.longitude)
                || Double.isNaN(latLng.latitude)
                || Double.isNaN(latLng.longitude)) {
            return false;
        }

        if (latLng.longitude <= mWesternLimit) {
            return false;
        }
        if (mEasternLimit <= latLng.longitude) {
            return false;
        }
        if (latLng.latitude <= mSouthernLimit) {
            return false;
        }
        if (mNorthernLimit <= latLng.latitude) {
            return false;
        }

        LatLng currentPosition = getCenter4Figure();
        if (currentPosition.latitude != latLng.latitude
                || currentPosition.longitude != latLng.longitude) {
            DoublePoint currentPoint = CoordinateManager
                    .latLng2MapPoint(currentPosition);
            DoublePoint endPoint = CoordinateManager.latLng2MapPoint(latLng);
            double dist = Math.hypot(currentPoint.x - endPoint.x,
                    currentPoint.y - endPoint.y);
            if (dist < ANIMATION_TRANSLATE_THRESHOLD) {
                return false;
            }
        } else {
            return false;
        }

        stopGestureAnimation();

        if (mOffset.x != offsetX || mOffset.y != offsetY) {
            OffsetAnimation animationOffset = new OffsetAnimation(offsetX,
                    offsetY, duration, easing);
            mAnimateToThread.cancelAnimation(false, (byte) 1);
            mAnimateToThread.addAnimation(animationOffset);
        }

        MoveAnimation animationMove = new MoveAnimation(latLng, duration,
                easing);
        mAnimateToThread.cancelAnimation(false, (byte) 0);
        mAnimateToThread.addAnimation(animationMove);
        mAnimateToThread.wakeUp();

        return true;
    }

    @Deprecated
    public boolean animateMove(LatLng latLng, float offsetX, float offsetY,
            Easing easing, int duration, AnimationListener listener) {
        // Same checks and queuing as the form without a listener; the listener is set only after
        // validation succeeds.
        if (latLng == null) {
            return false;
        }

        if (Double.isInfinite(latLng.latitude)
                || Double.isInfinite(latLng.longitude)
                || Double.isNaN(latLng.latitude)
                || Double.isNaN(latLng.longitude)) {
            return false;
        }

        if (latLng.longitude <= mWesternLimit) {
            return false;
        }
        if (mEasternLimit <= latLng.longitude) {
            return false;
        }
        if (latLng.latitude <= mSouthernLimit) {
            return false;
        }
        if (mNorthernLimit <= latLng.latitude) {
            return false;
        }

        LatLng currentPosition = getCenter4Figure();
        if (currentPosition.latitude != latLng.latitude
                || currentPosition.longitude != latLng.longitude) {
            DoublePoint currentPoint = CoordinateManager
                    .latLng2MapPoint(currentPosition);
            DoublePoint endPoint = CoordinateManager.latLng2MapPoint(latLng);
            double dist = Math.hypot(currentPoint.x - endPoint.x,
                    currentPoint.y - endPoint.y);
            if (dist < ANIMATION_TRANSLATE_THRESHOLD) {
                return false;
            }
        } else {
            return false;
        }

        stopGestureAnimation();

        mAnimateToThread.setAnimationListener(listener);

        if (mOffset.x != offsetX || mOffset.y != offsetY) {
            OffsetAnimation animationOffset = new OffsetAnimation(offsetX,
                    offsetY, duration, easing);
            mAnimateToThread.cancelAnimation(false, (byte) 1);
            mAnimateToThread.addAnimation(animationOffset);
        }

        MoveAnimation animationMove = new MoveAnimation(latLng, duration,
                easing);
        mAnimateToThread.cancelAnimation(false, (byte) 0);
        mAnimateToThread.addAnimation(animationMove);
        mAnimateToThread.wakeUp();

        return true;
    }

    @Deprecated
    public boolean animateMove(LatLng latLng) {
        return animateMove(latLng, mOffset.x, mOffset.y);
    }

    @Deprecated
    public boolean animateMove(LatLng latLng, AnimationListener listener) {
        return animateMove(latLng, mOffset.x, mOffset.y, listener);
    }

    @Deprecated
    public boolean animateMove(LatLng latLng, Easing easing, int duration) {
        return animateMove(latLng, mOffset.x, mOffset.y, easing, duration);
    }

    @Deprecated
    public boolean animateMove(LatLng latLng, Easing easing, int duration,
            AnimationListener listener) {
        return animateMove(latLng, mOffset.x, mOffset.y, easing, duration,
                listener);
    }

    /**
     * Forwards a null listener, so the animation thread's listener is set to null.
     */
    public boolean animateOffset(float offsetX, float offsetY) {
        return animateOffset(offsetX, offsetY, Easing.CONSTANT,
                900, null);
    }

    @Deprecated
    public boolean animateOffset(float offsetX, float offsetY,
            AnimationListener listener) {
        return animateOffset(offsetX, offsetY, Easing.CONSTANT,
                900, listener);
    }

    @Deprecated
    public boolean animateOffset(float offsetX, float offsetY, Easing easing,
            int duration) {
        // Returns false and queues nothing when the offset already equals the target. Otherwise it
        // stops gestures and replaces any pending animation of type 1.
        if (mOffset.x != offsetX || mOffset.y != offsetY) {
            stopGestureAnimation();
            mAnimateToThread.cancelAnimation(false, (byte) 1);
            OffsetAnimation animation = new OffsetAnimation(offsetX, offsetY,
                    duration, easing);
            mAnimateToThread.addAnimation(animation);
            mAnimateToThread.wakeUp();
        } else {
            return false;
        }
        return true;
    }

    @Deprecated
    public boolean animateOffset(float offsetX, float offsetY, Easing easing,
            int duration, AnimationListener listener) {
        // Same as the form above, with the listener set before the old offset animation is
        // cancelled.
        if (mOffset.x != offsetX || mOffset.y != offsetY) {
            stopGestureAnimation();
            mAnimateToThread.setAnimationListener(listener);
            mAnimateToThread.cancelAnimation(false, (byte) 1);
            OffsetAnimation animation = new OffsetAnimation(offsetX, offsetY,
                    duration, easing);
            mAnimateToThread.addAnimation(animation);
            mAnimateToThread.wakeUp();
        } else {
            return false;
        }
        return true;
    }

    @Deprecated
    public boolean animateZoom(double zoomLevel) {
        return animateZoom(zoomLevel, Easing.CONSTANT,
                900);
    }

    @Deprecated
    public boolean animateZoom(double zoomLevel, AnimationListener listener) {
        return animateZoom(zoomLevel, Easing.CONSTANT,
                900, listener);
    }

    @Deprecated
    public boolean animateZoom(double zoomLevel, Easing easing, int duration) {
        // The comparison is exact. When the world zoom already equals the target it returns false;
        // otherwise it replaces any pending animation of type 2 with the new zoom.
        if (getZoomLevel() != zoomLevel) {
            stopGestureAnimation();
            mAnimateToThread.cancelAnimation(false, (byte) 2);
            ZoomAnimation animation = new ZoomAnimation(zoomLevel, duration,
                    easing);
            mAnimateToThread.addAnimation(animation);
            mAnimateToThread.wakeUp();
        } else {
            return false;
        }
        return true;
    }

    @Deprecated
    public boolean animateZoom(double zoomLevel, Easing easing, int duration,
            AnimationListener listener) {
        if (getZoomLevel() != zoomLevel) {
            stopGestureAnimation();
            mAnimateToThread.setAnimationListener(listener);
            mAnimateToThread.cancelAnimation(false, (byte) 2);
            ZoomAnimation animation = new ZoomAnimation(zoomLevel, duration,
                    easing);
            mAnimateToThread.addAnimation(animation);
            mAnimateToThread.wakeUp();
        } else {
            return false;
        }
        return true;
    }

    @Deprecated
    public boolean animateRotate(float angle) {
        return animateRotate(angle, Easing.CONSTANT, 900);
    }

    @Deprecated
    public boolean animateRotate(float angle, AnimationListener listener) {
        return animateRotate(angle, Easing.CONSTANT, 900,
                listener);
    }

    @Deprecated
    public boolean animateRotate(float angle, Easing easing, int duration) {
        // Replaces any pending animation of type 3. Unlike animateTo there is no 5-degree
        // threshold, so any difference animates.
        if (getRotate() != angle) {
            stopGestureAnimation();
            mAnimateToThread.cancelAnimation(false, (byte) 3);
            RotateAnimation animation = new RotateAnimation(angle, duration,
                    easing);
            mAnimateToThread.addAnimation(animation);
            mAnimateToThread.wakeUp();
        } else {
            return false;
        }
        return true;
    }

    @Deprecated
    public boolean animateRotate(float angle, Easing easing, int duration,
            AnimationListener listener) {
        if (getRotate() != angle) {
            stopGestureAnimation();
            mAnimateToThread.setAnimationListener(listener);
            mAnimateToThread.cancelAnimation(false, (byte) 3);
            RotateAnimation animation = new RotateAnimation(angle, duration,
                    easing);
            mAnimateToThread.addAnimation(animation);
            mAnimateToThread.wakeUp();
        } else {
            return false;
        }
        return true;
    }

    @Deprecated
    public boolean animateElevate(float angle) {
        return animateElevate(angle, Easing.CONSTANT, 900);
    }

    @Deprecated
    public boolean animateElevate(float angle, AnimationListener listener) {
        return animateElevate(angle, Easing.CONSTANT, 900,
                listener);
    }

    @Deprecated
    public boolean animateElevate(float angle, Easing easing, int duration) {
        // Replaces any pending animation of type 4; the target is not clamped here, only when
        // setElevation applies it.
        if (getElevation() != angle) {
            stopGestureAnimation();
            mAnimateToThread.cancelAnimation(false, (byte) 4);
            ElevateAnimation animation = new ElevateAnimation(angle, duration,
                    easing);
            mAnimateToThread.addAnimation(animation);
            mAnimateToThread.wakeUp();
        } else {
            return false;
        }
        return true;
    }

    @Deprecated
    public boolean animateElevate(float angle, Easing easing, int duration,
            AnimationListener listener) {
        if (getElevation() != angle) {
            stopGestureAnimation();
            mAnimateToThread.setAnimationListener(listener);
            mAnimateToThread.cancelAnimation(false, (byte) 4);
            ElevateAnimation animation = new ElevateAnimation(angle, duration,
                    easing);
            mAnimateToThread.addAnimation(animation);
            mAnimateToThread.wakeUp();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clamps to NORMAL_ANGLE..mBirdsAngleLimit: with the map limit of 45, an input of 60 becomes
     * 45 and -3 becomes 0.
     */
    private float adjustElevation(float elevation) {
        float adjElevation = elevation;

        // 0 〜 mBirdsAngleLimit の範囲に収める
        if (mBirdsAngleLimit < elevation) {
            adjElevation = mBirdsAngleLimit;
        } else if (NORMAL_ANGLE > elevation) {
            adjElevation = NORMAL_ANGLE;
        }

        return adjElevation;
    }

    public void cancelAllAnimation(boolean finish) {
        // Does nothing if the animation thread was never created.
        if (mAnimateToThread != null) {
            mAnimateToThread.cancelAllAnimation(finish);
        }
    }

    public void cancelAnimate(boolean finish, byte type) {
        if (mAnimateToThread != null) {
            mAnimateToThread.cancelAnimation(finish, type);
        }
    }

    /**
     * マップを指定角度（0 〜 360）に回転します。
     * 
     * @param degree
     *            マップを回転させる角度
     * @param outside
     *            再描画要求のフラグ<br>
     *            <code>true</code>:マップの回転と同時に再描画を行う<br>
     *            <code>false</code>:再描画を行わない<br>
     */
    public void setRotate(float degree, boolean outside) {
        // Pivoting on mCenter itself gives a zero radius, so only the angle changes and the centre
        // stays put.
        setRotate(degree, mCenter, outside);
    }

    /**
     * マップを指定角度（0 〜 360）に回転します。
     * 
     * @param degree
     *            マップを回転させる角度
     * @param center
     *            回転軸となる中心座標
     * @param outside
     *            再描画要求のフラグ<br>
     *            <code>true</code>:マップの回転と同時に再描画を行う<br>
     *            <code>false</code>:再描画を行わない<br>
     */
    public void setRotate(float degree, DoublePoint center, boolean outside) {
        // Rotates the camera centre around the pivot by the change in angle, so the pivot keeps
        // its screen position. Example: centre (10, 0), pivot (0, 0), angle going from 0 to 90.
        // The centre lies at 0 degrees from the pivot with radius 10, the new direction is 0 + (90
        // − 0) = 90, and the centre moves to about (0, 10).
        degree = CoordinateManager.adjustAngle(degree);

        double vectorX = (float) (mCenter.x - center.x);
        double vectorY = (float) (mCenter.y - center.y);
        double r = Math.hypot(vectorX, vectorY);
        float rad = (float) Math.toDegrees(Math.atan2(vectorY, vectorX));
        // atan2 returns -180..180 degrees here; negatives are shifted into 0..360, the range the
        // javadoc gives for angles.
        if (rad < 0.0f) {
            rad += 360.0f;
        }
        float rotate = CoordinateManager.adjustAngle(rad
                + (degree - mAngleDegree));
        double toX = r * Math.cos(Math.toRadians(rotate));
        double toY = r * Math.sin(Math.toRadians(rotate));

        mCenter.x = toX + center.x;
        mCenter.y = toY + center.y;

        // Stored only after the move, because the delta above is computed from the old angle.
        mAngleDegree = degree;

        if (outside) {
            redraw();
        }

        // The compass is set directly, but the scalebar refresh is posted to the handler.
        if (mMapView != null && mMapView.getControlsView() != null) {
            mMapView.getControlsView().setCompassAngle(mAngleDegree);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mMapView != null) {
                        mMapView.setScalebar();
                    }
                }
            });
        }
    }

    @Deprecated
    public void animateRotate(float rotate, LatLng latlng) {
        // Goes through animateTo, so it replaces a pending animation of the same type.
        RotateAnimation animation = new RotateAnimation(rotate, latlng);
        animateTo(animation);
    }

    /**
     * 指定したLatLngを回転中心としたマップを回転させます。
     * 
     * @param degree
     *            マップを回転させる角度
     * @param latlng
     *            回転中心となる座標
     */
    public void setRotate(float degree, LatLng latlng) {
        // Ignored when latlng is null; the pivot is converted with the current world zoom.
        if (latlng != null) {
            setRotate(degree, latlng2SpacePoint(latlng), true);
        }
    }

    /**
     * 地図を角度に合わせて回転します。
     * 
     * @param degree
     *            マップを回転させる角度
     */
    public void setRotate(float degree) {
        setRotate(degree, mCenter, true);
    }

    /**
     * 現在のマップの回転角度を取得します。
     * 
     * @return マップの回転角度
     */
    public float getRotate() {
        return mAngleDegree;
    }

    /**
     * 設定された角度に合わせてベクターを回転させます。
     */
    private void calcVectorRotate(double x, double y, GVector3 output) {
        // Builds a fresh rotation about z by the map angle converted to world degrees and applies
        // it to (x, y, 0); the matrix is a shared scratch object, hence the lock.
        synchronized (tmp_calcVectorRotate_matrix1) {
            if (tmp_calcVectorRotate_matrix1 == null) {
                return;
            }
            tmp_calcVectorRotate_matrix1.identity();
            tmp_calcVectorRotate_matrix1.rotate(0f, 0f, 1f,
                    CoordinateManager.compassDegree2worldDegree(mAngleDegree));
            tmp_calcVectorRotate_matrix1.transformPoint((float) x, (float) y,
                    0f, output);
        }
    }

    public void moveDiff(double diffX, double diffY) {
        moveDiff(diffX, diffY, true);
    }

    /**
     * Screen deltas are rotated into the map's orientation and divided by scaledDensity before
     * scrolling. Example where the rotation matrix is the identity and scaledDensity is 2: a flick
     * step of (20, 0) pixels moves the centre by 10 space units. Scroll limits are enforced by
     * diffScroll.
     */
    public void moveDiff(double diffX, double diffY, boolean redraw) {
        double dx = 0, dy = 0;
        synchronized (tmp_moveDiff_vector1) {
            tmp_moveDiff_vector1.set(0f, 0f, 0f);
            calcVectorRotate(diffX, diffY, tmp_moveDiff_vector1);

            dx = tmp_moveDiff_vector1.x;
            dy = tmp_moveDiff_vector1.y;
            dx /= MapView.mMetrics.scaledDensity;
            dy /= MapView.mMetrics.scaledDensity;
        }
        diffScroll(dx, dy);
        if (redraw) {
            redraw();
        }
    }

    /**
     * Space coordinates are map coordinates times the world zoom; unlike diffScroll, no scroll
     * clamping is applied here.
     */
    public void setCenterByMapCoord(double x, double y, boolean redraw) {
        // ズーム対応
        double worldX = x * mWorldZoomLevel;
        double worldY = y * mWorldZoomLevel;
        setCenterBySpaceCoord(worldX, worldY, redraw);
    }

    /**
     * With redraw, the frame is rendered before the scalebar and updateYml run, so both read the
     * new matrices and frustum.
     */
    protected void setCenterBySpaceCoord(double x, double y, boolean redraw) {
        mCenter.x = x;
        mCenter.y = y;
        if (redraw) {
            redraw();
            mMapView.setScalebar();
            updateYml();
        }
    }

    public void setOffset(float offsetX, float offsetY) {
        setOffset(offsetX, offsetY, true);
    }

    /**
     * The offset is kept in screen pixels. renderBirdsView divides it by scaledDensity and shifts
     * the camera by it, so the centre appears away from the screen middle.
     */
    public void setOffset(float offsetX, float offsetY, boolean redraw) {
        mOffset.x = offsetX;
        mOffset.y = offsetY;
        if (redraw) {
            redraw();
            mMapView.setScalebar();
            updateYml();
        }
    }

    public boolean isOffset() {
        return mOffset.x != 0 || mOffset.y != 0;
    }

    /**
     * Casts both screen points onto the ground plane relative to the centre and scrolls by the
     * difference, so the ground point under the finger follows it.
     */
    public void movePos(double fromX, double fromY, double toX, double toY) {
        deviceCoord2RelativeSpaceCoord(fromX, fromY, mFromPosMap);
        deviceCoord2RelativeSpaceCoord(toX, toY, mToPosMap);
        diffScroll(mFromPosMap.x - mToPosMap.x, mFromPosMap.y - mToPosMap.y);
    }

    /**
     * Moves the map so that latlng lands on screen point (x, y). The screen point is unprojected
     * to an absolute map point through the current inverse matrix, and the centre shifts by the
     * map-space difference times the world zoom. The shift goes through addmCenter, so scroll
     * limits are not applied.
     */
    public void moveCoord2DeviceCoord(LatLng latlng, double x, double y,
            boolean redraw) {
        DoublePoint worldpoint = new DoublePoint();

        synchronized (mInvModelViewProjMatrix) {
            FloatPoint floatpoint = new FloatPoint();
            device2FloatPoint((float) x, (float) y, floatpoint);
            worldpoint = CoordinateManager.singlePrecision2WorldPoint(
                    floatpoint.x, floatpoint.y, mSinglePrecisionOrg.x,
                    mSinglePrecisionOrg.y);
            CoordinateManager.worldPoint2MapPoint(worldpoint.x, worldpoint.y,
                    mScale, worldpoint);
        }

        DoublePoint toMapPoint = CoordinateManager
                .latLng2AbsoluteMapPoint(latlng);
        double dx = toMapPoint.x - worldpoint.x;
        double dy = toMapPoint.y - worldpoint.y;
        addmCenter(dx * mWorldZoomLevel, dy * mWorldZoomLevel);

        if (redraw) {
            redraw();
        }
    }

    /**
     * Nothing moves in marker beacon sync mode. Otherwise the centre is moved and then bounded
     * against the map-coordinate limits scaled by the current world zoom. Map type 6 and the
     * limited mode clamp both axes. The unlimited mode clamps y and, when the longitude limits are
     * exactly ±180, wraps x by adding or subtracting the right edge instead of clamping.
     */
    private void diffScroll(double dx, double dy) {
        if (!mSynchronizedWithMarkerBeacon) {
            synchronized (mCenterLock) {
                mCenter.x += dx;
                mCenter.y += dy;
                //地下街マップの場合
                if (getMapType() == 6) {
                    double left = mMapPointLeft * mWorldZoomLevel;
                    double right = mMapPointRight * mWorldZoomLevel;
                    if (mCenter.x < left) {
                        mCenter.x = left;
                    } else if (mCenter.x > right) {
                        mCenter.x = right;
                    }
                    double top = mMapPointTop * mWorldZoomLevel;
                    double bottom = mMapPointBottom * mWorldZoomLevel;
                    if (mCenter.y < top) {
                        mCenter.y = top;
                    } else if (mCenter.y > bottom) {
                        mCenter.y = bottom;
                    }
                } else if (mLimitScroll) {
                    //その他マップの場合
                    double left = mMapPointLeft * mWorldZoomLevel;
                    double right = mMapPointRight * mWorldZoomLevel;
                    if (mCenter.x < left) {
                        mCenter.x = left;
                    } else if (mCenter.x > right) {
                        mCenter.x = right;
                    }
                    double top = mMapPointTop * mWorldZoomLevel;
                    double bottom = mMapPointBottom * mWorldZoomLevel;
                    if (mCenter.y < top) {
                        mCenter.y = top;
                    } else if (mCenter.y > bottom) {
                        mCenter.y = bottom;
                    }
                } else {
                    //制限なしの場合
                    if (mEasternLimit == 180d && mWesternLimit == -180d) {
                        //地球一周ぐるぐる対応
                        double left = mMapPointLeft * mWorldZoomLevel;
                        double right = mMapPointRight * mWorldZoomLevel;
                        if (mCenter.x < left) {
                            mCenter.x += right;
                        }
                        if (mCenter.x > right) {
                            mCenter.x -= right;
                        }
                    } else {
                        //地球一周ぐるぐる非対応
                        //スペース座標に合わせるために、ズーム倍率をかける
                        double left = mMapPointLeft * mWorldZoomLevel;
                        double right = mMapPointRight * mWorldZoomLevel;
                        if (mCenter.x < left) {
                            mCenter.x = left;
                        }
                        if (mCenter.x > right) {
                            mCenter.x = right;
                        }
                    }
                    //上
                    double top = mMapPointTop * mWorldZoomLevel;
                    if (mCenter.y < top) {
                        mCenter.y = top;
                    }

                    //下
                    double bottom = mMapPointBottom * mWorldZoomLevel;
                    if (mCenter.y > bottom) {
                        mCenter.y = bottom;
                    }
                }
            }
        }
    }

    private void deviceCoord2RelativeSpaceCoord(double x, double y,
            DoublePoint space) {
        // Uses the current rotation and the ground plane z = 0; failures are logged and leave the
        // output unchanged.
        try {
            deviceCoord2RelativeSpaceCoord(x, y, space, mAngleDegree, 0.0);
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    private void deviceOffsetCoord2RelativeSpaceCoord(double offsetX,
            double offsetY, DoublePoint space, float angle, double z) {
        // Casts a ray from the camera through a screen offset and intersects it with the plane at
        // height z. The pixel offset from the screen middle is scaled by mFrontDeviceRatio,
        // divided by scaledDensity and flipped in y. It is then laid out on the plane at distance
        // mNear along the viewing axis, using an x axis turned by -angle and a y axis from the
        // cross product. The result is an offset from the centre in space coordinates, which
        // callers add to mCenter.
        synchronized (mCamera) {
            mCamera.calcCameraPositionToLookAtDir(mEyePositionToLookAtDirection);
        }

        double dx = mFrontDeviceRatio * offsetX;
        double dy = mFrontDeviceRatio * offsetY;
        dx /= MapView.mMetrics.scaledDensity;
        dy /= MapView.mMetrics.scaledDensity;
        dy *= -1.0;

        // lookAtDirectionを反転し、「視点平面」での垂直ベクトルを作る
        mEyePositionToLookAtDirection.invert(mVecZ);
        mVecZ.normalize();
        float dxACK = mNear;
        double ackX = mEyePositionToLookAtDirection.x + mVecZ.x * dxACK;
        double ackY = mEyePositionToLookAtDirection.y + mVecZ.y * dxACK;
        double ackZ = mEyePositionToLookAtDirection.z + mVecZ.z * mNear;

        // 投影先の視点平面上の点を求める
        double heading = Math.toRadians(-angle);
        mVecX.x = Math.cos(heading);
        mVecX.y = Math.sin(heading);
        mVecX.z = 0;
        GVector3D.crossProduct(mVecX, mVecZ, mVecY);
        mVecY.normalize();

        double pX = ackX + mVecX.x * dx + mVecY.x * dy;
        double pY = ackY + mVecX.y * dx + mVecY.y * dy;
        double pZ = ackZ + mVecX.z * dx + mVecY.z * dy;

        // 視点から求めた点への方向ベクトル
        double directionX = pX - mEyePositionToLookAtDirection.x;
        double directionY = pY - mEyePositionToLookAtDirection.y;
        double directionZ = pZ - mEyePositionToLookAtDirection.z;

        // 視点からZ=zの平面までの距離R
        double R = (z - mEyePositionToLookAtDirection.z) / directionZ;

        // 視点からの方向*R + 視点で座標を求める。求めるものが地図座標上での派生なのでY座標反転
        if (space != null) {
            space.x = directionX * R + mEyePositionToLookAtDirection.x;
            space.y = directionY * R + mEyePositionToLookAtDirection.y;

            space.y *= -1.0;
        }
    }

    private void deviceCoord2RelativeSpaceCoord(double x, double y,
            DoublePoint space, float angle, double z) {
        // Offsets are measured from the view's middle; when the view has zero width or height,
        // space is left unchanged.
        int width = mMapView.getWidth();
        int height = mMapView.getHeight();

        if (width != 0 && height != 0) {
            double offsetX = x - width / 2.0;
            double offsetY = y - height / 2.0;
            deviceOffsetCoord2RelativeSpaceCoord(offsetX, offsetY, space, angle,
                    z);
        }
    }

    public void setZoomLevel(double zoomLevel) {
        setZoomLevel(zoomLevel, true);
    }

    public void setZoomLevel(double worldZoomLevel, boolean redraw) {

        // Clamps the zoom to the allowed range and rescales the centre so the same map point stays
        // centred, then derives the Z level, scale index and in-band zoom. Example: going from
        // zoom 1 to 2 turns a centre of (100, 50) into (200, 100), which is still map point (100,
        // 50). A zoom of SCALE_RATE squared gives scale 2 + 1 = 3, before clamping to
        // MIN_SCALE..MAX_SCALE.
        if (worldZoomLevel == 0.25) {
            worldZoomLevel += 0.0001; // 浮動小数点誤差対策
        }

        // Only the first clamped call posts a scalebar refresh; mScaleError stays set until a call
        // lands inside the range.
        if (worldZoomLevel < mMinWorldZoomLevel) {
            worldZoomLevel = mMinWorldZoomLevel;
            if (!mScaleError) {
                mScaleError = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMapView.setScalebar();
                    }
                });
            }
        } else if (worldZoomLevel > mMaxWorldZoomLevel) {
            worldZoomLevel = mMaxWorldZoomLevel;
            if (!mScaleError) {
                mScaleError = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMapView.setScalebar();
                    }
                });
            }
        } else {
            mScaleError = false;
        }

        if (mWorldZoomLevel != worldZoomLevel) {
            // 描画スケール変化時の座標補正係数
            double rate = worldZoomLevel / mWorldZoomLevel;
            mWorldZoomLevel = worldZoomLevel;
            mCenter.x *= rate;
            mCenter.y *= rate;
        }

        mZ = GL20VectorRenderer.worldZoom2Z(mWorldZoomLevel, 0);

        setScale((int) Math.floor(Coordinate.log(Conf.SCALE_RATE,
                worldZoomLevel) + 1.0));
        // mChangeMaxZoom was just updated by setScale for the current scale, so this gives the
        // zoom relative to the scale band.
        mScaleZoomLevel = mWorldZoomLevel / mChangeMaxZoom;

        if (redraw) {
            mMapView.setScalebar();
            redraw();
        }
    }

    private double calcScaleZoomLevel(double worldZoomLevel) {

        // Computes the in-band zoom for an arbitrary zoom, using the same clamping and scale
        // formula as setZoomLevel, without touching the centre or mWorldZoomLevel. It does write
        // mScale and the coordinate manager's scale, so a call for a zoom in another band changes
        // the scale that later conversions use.
        if (worldZoomLevel == 0.25) {
            worldZoomLevel += 0.0001; // 浮動小数点誤差対策
        }

        if (worldZoomLevel < mMinWorldZoomLevel) {
            worldZoomLevel = mMinWorldZoomLevel;
        } else if (worldZoomLevel > mMaxWorldZoomLevel) {
            worldZoomLevel = mMaxWorldZoomLevel;
        }

        int scale = (int) Math.floor(Coordinate.log(Conf.SCALE_RATE,
                worldZoomLevel) + 1.0);

        if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
        } else if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        }

        mCoordManager.setScale(scale);
        mScale = scale;
        // スケールズームレベル
        // （スケール区分の最大レベルと実ズームレベルの比率）
        return worldZoomLevel / getZoomRangeMax(scale - 1);
    }

    /**
     * 指定した倍率の状態で描画ができる状態かチェックを行います。
     * 
     * @param worldZoomLevel
     *            指定する倍率.
     * @return 指定した倍率で描画ができる場合は true を、できない場合は false を返します.
     */
    public boolean isDrawableZoomLevel(double worldZoomLevel) {
        // The bounds are inclusive: a zoom equal to the minimum or maximum is drawable.
        if (worldZoomLevel < mMinWorldZoomLevel) {
            // 最小倍率未満
            return false;
        } else if (worldZoomLevel > mMaxWorldZoomLevel) {
            // 最大倍率超過
            return false;
        }

        return true;
    }

    private void setScale(int scale) {
        // 範囲制限を行う
        if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
        } else if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        }

        // スケール再表示判定（暫定的）
        if (mScale == scale) {
            // 前回と同じであれば更新なし
            return;
        }

        mCoordManager.setScale(scale);
        mScale = scale;
        mChangeMaxZoom = getZoomRangeMax(mScale - 1);
        mScaleZoomLevel += 1.0f - Conf.SCALE_RATE;
    }

    public CoordinateManager getCoordManager() {
        return mCoordManager;
    }

    private double getZoomRangeMax(int scale) {
        return Math.pow(Conf.SCALE_RATE, mScale - 1);
    }

    /**
     * このMapView現在のスケールを取得します。
     * 
     * @return スケール
     */
    public int getScale() {
        return mScale;
    }

    /**
     * このMapView現在のズームレベルを取得します。
     * 
     * @return ([スケール-1]〜[スケール]付近)
     */
    public double getZoomLevel() {
        return mWorldZoomLevel;
    }

    /**
     * このMapView現在のオフセットを取得します。
     * 
     * @return オフセット
     */
    public FloatPoint getOffset() {
        return mOffset;
    }

    public float getOffsetX() {
        return mOffset.x;
    }

    public float getOffsetY() {
        return mOffset.y;
    }

    public void setVanishingPointX(float x) {
        mVanishingPoint.x = x;
    }

    public void to(LatLng latlng, double zoom, float angle, float birdsAngle,
            float offsetX, float offsetY) {
        // Applies every part without drawing and redraws once at the end through setOffset. The
        // centre is set first and the zoom then rescales it, which keeps the same map point
        // centred.
        setCenter(latlng, false);
        setZoomLevel(zoom, false);
        setRotate(angle, false);
        setElevation(birdsAngle, false);
        setOffset(offsetX, offsetY);
    }

    public float getVanishingPointX() {
        return mVanishingPoint.x;
    }

    private float getVanishingPointY() {
        return mVanishingPoint.y;
    }

    public double getScaleZoomLevel() {
        return mScaleZoomLevel;
    }

    private boolean onSizeChanged(final int w, final int h) {
        // Returns true, meaning skip the frame, when either side is zero; otherwise it rebuilds
        // the projection. The camera distance makes the larger side, in dp, fill the field of
        // view. For a 360 × 640 dp view with the map angle of about 0.0698 rad, tan is about
        // 0.0699, so the camera sits about 320 / 0.0699 ≈ 4576 units away.
        if (w == 0 || h == 0) {
            // 描画画面サイズがゼロの時はどうしようもない
            return true;
        }

        mMapWidth = w / MapView.mMetrics.scaledDensity;
        mMapHeight = h / MapView.mMetrics.scaledDensity;

        mBaseCameraZ = (float) (Math.max(mMapWidth, mMapHeight) / 2.0f / Math
                .tan(mFieldOfViewYrad));
        // Map-layout example with that distance: near ≈ 4576 × 0.79 ≈ 3615, far = 4576 + 20000 =
        // 24576, and the culling far plane ≈ 4576 + 20000 × 0.025 = 5076.
        mNear = mBaseCameraZ * mFrontDeviceRatio;
        if (mBirdsAngleLimit > BIRDS_ANGLE_LIMIT_MAP) {
            // 制限がデフォルトの角度より大きい = ナビ画面の場合
            // 遠景頂点削減のため遠景平面を傾き角度に依存して、視錘台体積が一定となるように決定
            mFar = (float) Math.sqrt(Conf.FRUSTUM_VOLUME_BY_MAX_ELEVATION
                    / mBirdsAngleLimit * 2.0 * Math.cos(mFieldOfViewYrad)
                    * Math.cos(mFieldOfViewYrad)
                    / Math.sin(mFieldOfViewYrad * 2.0));

            // カリング作成用の近接カメラ生成
            mNearFar = mBaseCameraZ * BASEZ_DISTANCECULL_RATIO_FOR_NAVI;
        } else {
            // 地図画面の通常設定
            mFar = mBaseCameraZ + 20000f;
            // カリング作成用の近接カメラ生成
            mNearFar = mBaseCameraZ
                    + (mFar - mBaseCameraZ)
                    * MapController.DISTANCE_CULLING_PARAMETER_FOR_MAP;
        }
        mFrustum.setNearFar(mNearFar);

        // projが囲む視錐台の近クリッピング面と遠クリッピング面は正であること
        mProjMatrix.identity();
        // The frustum is the view size scaled to the near plane and shifted by the vanishing
        // point, so the projection centre moves by that amount.
        float mFrustumWidth = mMapWidth * mFrontDeviceRatio;
        float mFrustumHeight = mMapHeight * mFrontDeviceRatio;
        float mFrustumOffsetX = (getVanishingPointX() / MapView.mMetrics.scaledDensity)
                * mFrontDeviceRatio;
        float mFrustumOffsetY = (getVanishingPointY() / MapView.mMetrics.scaledDensity)
                * mFrontDeviceRatio;

        float mLeft = -mFrustumWidth / 2.0f - mFrustumOffsetX;
        float mRight = mFrustumWidth / 2.0f - mFrustumOffsetX;
        float mBottom = -mFrustumHeight / 2.0f - mFrustumOffsetY;
        float mTop = mFrustumHeight / 2.0f - mFrustumOffsetY;
        mProjMatrix.frustum(mLeft, mRight, mBottom, mTop, mNear, mFar);
        mProjMatrixForDistanceCull.frustum(mLeft, mRight, mBottom, mTop, mNear,
                mNearFar);

        // The pixel size is stored on every frame, so the converters use the size of the last
        // rendered frame.
        mWidth = w;
        mHeight = h;

        return false;
    }

    private void renderBirdsView() {
        // Builds the camera for the current state and renders one frame. The order matters: the
        // projection is refreshed first, and the camera is offset, tilted about x and turned about
        // z before it moves to the centre. The combined matrix must be invertible, or the frame is
        // abandoned. The frustum, sky test, block rectangle, clip circle and draw position are
        // then derived from these matrices before the surface view draws.
        if (mMapView == null) {
            return;
        }
        if (onSizeChanged(mMapView.getWidth(), mMapView.getHeight())) {
            return;
        }

        double scaleZoomLevel = mScaleZoomLevel;

        synchronized (mCamera) {
            float angle = (float) (mBirdsAngle * Math.PI / 180);
            float rotate = -(float) (CoordinateManager
                    .compassDegree2worldDegree(mAngleDegree) * Math.PI / 180);

            mCamera.set(0f, 0f, mBaseCameraZ, 0f, 0f, 0f, 0f, 1.0f, 0f);
            // 回転中心のオフセット処理
            mOffsetFloat.x = (mOffset.x - mVanishingPoint.x)
                    / MapView.mMetrics.scaledDensity;
            mOffsetFloat.y = mOffset.y / MapView.mMetrics.scaledDensity;
            mCamera.translate(-mOffsetFloat.x, -mOffsetFloat.y, 0f);
            mCamera.rotate(1f, 0f, 0f, angle);
            mCamera.rotate(0f, 0f, 1f, rotate);

            // 視点位置ベクトルの算出
            synchronized (mCenterLock) {
                // The world centre is divided by the in-band zoom, while the frustum centre is
                // divided by the world zoom, so the frustum gets absolute map coordinates; both
                // flip y.
                mWorldCenter.x = mCenter.x / scaleZoomLevel;
                mWorldCenter.y = (mCenter.y) * -1.0 / scaleZoomLevel;

                mFrustum.setMapCenter(mCenter.x / mWorldZoomLevel,
                        (mCenter.y) * -1.0 / mWorldZoomLevel);
            }

            // Splits the world centre into a float-safe origin and a remainder; the camera then
            // translates by the remainder scaled back up by the in-band zoom.
            CoordinateManager.worldPoint2SinglePrecision(mWorldCenter.x,
                    mWorldCenter.y, mSinglePrecisionOrg, mSinglePrecisionPoint);

            mSinglePrecisionPointZoomed.x = mSinglePrecisionPoint.x
                    * scaleZoomLevel;
            mSinglePrecisionPointZoomed.y = mSinglePrecisionPoint.y
                    * scaleZoomLevel;

            mCamera.translate((float) mSinglePrecisionPointZoomed.x,
                    (float) mSinglePrecisionPointZoomed.y, 0f);

            mViewMatrix.identity();
            mCamera.setLook(mViewMatrix);

            mModelMatrix.identity();
            mModelMatrix.scale((float) scaleZoomLevel, (float) scaleZoomLevel,
                    (float) scaleZoomLevel);

            mModelViewMatrix.identity();
            mModelViewMatrix.multiply(mViewMatrix, mModelMatrix);

            mModelViewMatrix.invert(mInvModelViewMatrix);

            mModelViewProjMatrix.safeMultiply(mProjMatrix, mModelViewMatrix);

            synchronized (mInvModelViewProjMatrix) {
                // On failure the previous inverse is kept, the error is logged and nothing is
                // drawn this frame.
                if (false == mModelViewProjMatrix
                        .invert(mInvModelViewProjMatrix)) {
                    Log.e("YMK_LOG", "異常なモデルビュー投影行列検出描画更新せずにreturn "
                            + mModelViewProjMatrix + " "
                            + Thread.currentThread().getName() + " "
                            + DebugLog.callerInfo());
                    return;
                }
            }

            mFrustum.calcFloatCoordinate(mModelViewProjMatrix);

            // 空が見えるか見えないかを判断する
            {
                // 遠景平面距離カリング用のモデルビュー投影行列生成
                mModelViewProjMatrixForDistanceCull.multiply(
                        mProjMatrixForDistanceCull, mModelViewMatrix);
                // 遠景平面カリング作成
                mFrustum.calcFarPlaneForDistanceCulling(mModelViewProjMatrixForDistanceCull);

                double tanFOV = Math.tan(mFieldOfViewYrad);

                // Y軸方向の角度を計算
                double skyAngle = Math.atan2(mFar - this.mBaseCameraZ,
                        (mFar * tanFOV));
                double nearFarAngle = Math.atan2(mNearFar - this.mBaseCameraZ,
                        (mNearFar * tanFOV));

                // The tilt in radians is compared with atan((far − baseZ) / (far · tan fov));
                // above that angle the sky counts as visible. The same test with the culling far
                // plane decides whether that plane is drawn.
                mIsSkyAppear = (skyAngle < angle);
                // farplane描画の有無
                boolean bNearFarPlaneAppear = (nearFarAngle < angle);

                // 画面四隅を包含する矩形を求める。この矩形で四分木から読み込むブロックを判定する。
                // 画面の端が空を向いている場合、空を含んで計算
                if (mFrustum.calcCircumscribedRect(mIsSkyAppear,
                        bNearFarPlaneAppear, mSinglePrecisionOrg.x,
                        mSinglePrecisionOrg.y)) {
                    return;
                }
                
                // A visible range that reaches below 0 or past the world width for the current
                // scale flags the frustum as across the line.
                if (mFrustum.getWorldMinX() < 0
                        || mFrustum.getWorldMaxX() > CoordinateManager.WOLRD_MAX[mScale]) {
                    mFrustum.setAcrossTheLine(true);
                } else {
                    mFrustum.setAcrossTheLine(false);

                }
                // 中心点からの最大距離を計算し、その距離の円に外接する矩形で四分木
                // から読む込むブロックを判定する
                // 空がみえる場合はFar平面までを含んで計算する
                double dParallel;

                // Ground reach along the viewing direction, in world units. With sky visible it is
                // the far distance beyond the camera divided by sin(tilt); otherwise it is the eye
                // height times (tan(tilt + fov) − tan(tilt)). Combined with half the map width, it
                // gives the clip circle's radius.
                if (mIsSkyAppear) {
                    dParallel = ((mFar - mBaseCameraZ) / Math.sin(angle))
                            / scaleZoomLevel;
                } else {
                    double t = mCamera.getEyePosition().z * (Math
                            .tan(angle + mFieldOfViewYrad) - Math.tan(angle));
                    dParallel = t / scaleZoomLevel;
                }
                double dWidth = ((mMapWidth / 2.0) / scaleZoomLevel);
                double r = Math.sqrt((dParallel * dParallel) + (dWidth * dWidth));

                // mWorldCenter is reused here for the unprojected screen middle, replacing the
                // camera centre written above.
                device2WorldPoint(mWidth * 0.5f, mHeight * 0.5f, mWorldCenter);

                float mContext_Rotate = CoordinateManager
                        .compassDegree2worldDegree(mAngleDegree);

                mClipCircle.setCircle(mWorldCenter.x, mWorldCenter.y, r);

                mClipCircle.setOrigin(mSinglePrecisionOrg.x,
                        mSinglePrecisionOrg.y);
                mClipCircle.setAngle(mContext_Rotate);

                // 描画座標を設定する
                mDrawPosition.setCameraParameter(mContext_Rotate,
                        mBirdsAngle, mBaseCameraZ, mZ, (int) mScale,
                        (float) scaleZoomLevel, mFar);
                mDrawPosition.setFarAppearFlag(bNearFarPlaneAppear);
                mDrawPosition.setSkyAppearFlag(mIsSkyAppear);
                mDrawPosition.setGraphics(mViewMatrix, mModelViewMatrix,
                        mProjMatrix, mModelViewProjMatrix, mSinglePrecisionOrg,
                        mClipCircle, mFrustum);
            }
        }
        // Runs outside the camera lock, because the draw position already holds this frame's
        // values.
        mSurfaceView.setDrawPosision(mDrawPosition);
        mSurfaceView.doRenderering();
    }

    private void onceMakeInvMatrix(float rotateAngle, float birdsAngle,
            GMatrix modelViewProjMatrix) {
        // The onceMakeInvMatrix overloads build a combined matrix for a hypothetical centre, zoom,
        // rotation and tilt in a matrix the caller supplies; this one uses the current centre and
        // world zoom.
        onceMakeInvMatrix(getCenter4Figure(), mWorldZoomLevel, rotateAngle,
                birdsAngle, modelViewProjMatrix);
    }

    private void onceMakeInvMatrix(LatLng tmpCenter, float rotateAngle,
            float birdsAngle, GMatrix modelViewProjMatrix) {
        onceMakeInvMatrix(tmpCenter, mWorldZoomLevel, rotateAngle, birdsAngle,
                modelViewProjMatrix);
    }

    private void onceMakeModelViewProjMatrix(float rotateAngle,
            float birdsAngle, GMatrix modelViewProjMatrix) {
        // Builds the forward combined matrix for another rotation and tilt around the current
        // centre and in-band zoom, following the same order as renderBirdsView, without inverting.
        // latLng2device pairs it with float points measured from mSinglePrecisionOrg.
        if (modelViewProjMatrix == null) {
            return;
        }

        GCamera camera = new GCamera();
        camera.set(0f, 0f, mBaseCameraZ, 0f, 0f, 0f, 0f, 1f, 0f);
        if (mOffsetFloat != null) {
            camera.translate(-mOffsetFloat.x, -mOffsetFloat.y, 0f);
        } else {
            return;
        }
        float angleCvt = -(float) (CoordinateManager
                .compassDegree2worldDegree(rotateAngle) * Math.PI / 180);
        camera.rotate(1f, 0f, 0f, (float) (birdsAngle * Math.PI / 180));
        camera.rotate(0f, 0f, 1f, angleCvt);

        DoublePoint worldCenter = new DoublePoint();

        worldCenter.x = CoordinateManager.worldPoint2FloatPoint(mCenter.x
                / mScaleZoomLevel);
        worldCenter.y = CoordinateManager.worldPoint2FloatPoint(mCenter.y
                * -1.0 / mScaleZoomLevel);

        camera.translate((float) (worldCenter.x * mScaleZoomLevel),
                (float) (worldCenter.y * mScaleZoomLevel), 0f);

        GMatrix viewMatrix = new GMatrix();
        camera.setLook(viewMatrix);

        // スケール行列にビュー行列、射影行列の順に適用
        modelViewProjMatrix.identity();
        modelViewProjMatrix.scale((float) mScaleZoomLevel,
                (float) mScaleZoomLevel, (float) mScaleZoomLevel);
        modelViewProjMatrix.multiply(viewMatrix, modelViewProjMatrix);
        //モデルビュー行列に射影行列を適用
        modelViewProjMatrix.multiply(mProjMatrix, modelViewProjMatrix);
    }

    private void onceMakeInvMatrix(LatLng tmpCenter, double scaleLevel,
            float rotateAngle, float birdsAngle, GMatrix modelViewProjMatrix) {
        // Same construction for an explicit centre and world zoom, then inverted in place. The
        // in-band zoom comes from calcScaleZoomLevel, which also changes mScale as a side effect.
        if (tmpCenter == null) {
            return;
        }

        if (modelViewProjMatrix == null) {
            return;
        }

        GCamera camera = new GCamera();
        camera.set(0f, 0f, mBaseCameraZ, 0f, 0f, 0f, 0f, 1.0f, 0f);
        if (mOffsetFloat == null) {
            return;
        }

        camera.translate(-mOffsetFloat.x, -mOffsetFloat.y, 0f);
        float angleCvt = -(float) (CoordinateManager
                .compassDegree2worldDegree(rotateAngle) * Math.PI / 180);
        camera.rotate(1f, 0f, 0f, (float) (birdsAngle * Math.PI / 180));
        camera.rotate(0f, 0f, 1f, angleCvt);

        DoublePoint spaceCenter = CoordinateManager.latlng2SpacePoint(
                tmpCenter.latitude, tmpCenter.longitude, scaleLevel);
        double scaleZoomLevel = calcScaleZoomLevel(scaleLevel);
        DoublePoint floatpoint = new DoublePoint();
        floatpoint.x = CoordinateManager.worldPoint2FloatPoint(spaceCenter.x
                / scaleZoomLevel);
        floatpoint.y = CoordinateManager.worldPoint2FloatPoint(spaceCenter.y
                * -1.0 / scaleZoomLevel);

        camera.translate((float) (floatpoint.x * scaleZoomLevel),
                (float) (floatpoint.y * scaleZoomLevel), 0f);

        GMatrix viewMatrix = new GMatrix();
        camera.setLook(viewMatrix);

        // スケール行列にビュー行列、射影行列の順に適用
        modelViewProjMatrix.identity();
        modelViewProjMatrix.scale((float) scaleZoomLevel,
                (float) scaleZoomLevel, (float) scaleZoomLevel);
        modelViewProjMatrix.multiply(viewMatrix, modelViewProjMatrix);
        //モデルビュー行列に射影行列を適用
        modelViewProjMatrix.multiply(mProjMatrix, modelViewProjMatrix);

        modelViewProjMatrix.invert();
    }

    public void onceMakeInvMatrix() {
        // Rebuilds the live view, model-view and combined matrices and the inverse from the
        // current state, without touching the projection, the frustum or rendering, so conversions
        // can run before the next frame. The inverse is reset to identity before it is recomputed.
        GCamera camera = new GCamera();
        camera.set(0f, 0f, mBaseCameraZ, 0f, 0f, 0f, 0f, 1.0f, 0f);

        if (mOffsetFloat == null) {
            return;
        }
        camera.translate(-mOffsetFloat.x, -mOffsetFloat.y, 0f);
        float angle = (float) (mBirdsAngle * Math.PI / 180);
        float rotate = -(float) (CoordinateManager
                .compassDegree2worldDegree(mAngleDegree) * Math.PI / 180);
        camera.rotate(1f, 0f, 0f, angle);
        camera.rotate(0f, 0f, 1f, rotate);

        synchronized (mCamera) {

            if (null == mWorldCenter || null == mCenter) {
                return;
            }

            mWorldCenter.x = mCenter.x / mScaleZoomLevel;
            mWorldCenter.y = (mCenter.y) * -1.0 / mScaleZoomLevel;
            CoordinateManager.worldPoint2SinglePrecision(mWorldCenter.x,
                    mWorldCenter.y, mSinglePrecisionOrg, mSinglePrecisionPoint);

            if (null == mSinglePrecisionPointZoomed
                    || null == mSinglePrecisionPoint) {
                return;
            }
            mSinglePrecisionPointZoomed.x = mSinglePrecisionPoint.x
                    * mScaleZoomLevel;
            mSinglePrecisionPointZoomed.y = mSinglePrecisionPoint.y
                    * mScaleZoomLevel;

            camera.translate((float) mSinglePrecisionPointZoomed.x,
                    (float) mSinglePrecisionPointZoomed.y, 0f);

            if (null == mViewMatrix) {
                return;
            }
            mViewMatrix.identity();
            camera.setLook(mViewMatrix);

            if (null == mModelMatrix) {
                return;
            }
            mModelMatrix.identity();
            mModelMatrix.scale((float) mScaleZoomLevel,
                    (float) mScaleZoomLevel, (float) mScaleZoomLevel);

            if (null == mModelViewMatrix) {
                return;
            }
            mModelViewMatrix.identity();
            mModelViewMatrix.multiply(mViewMatrix, mModelMatrix);
            mModelViewMatrix.invert(mInvModelViewMatrix);

            if (null == mModelViewProjMatrix) {
                return;
            }
            mModelViewProjMatrix
                    .multiply(mProjMatrix, mModelViewMatrix);

            if (null == mInvModelViewProjMatrix) {
                return;
            }
            synchronized (mInvModelViewProjMatrix) {
                mInvModelViewProjMatrix.identity();
                mModelViewProjMatrix
                        .invert(mInvModelViewProjMatrix);
            }
        }
    }

    public boolean device2WorldPoint(float x, float y, DoublePoint world) {
        // Unprojects to local float coordinates and adds mSinglePrecisionOrg. Returns false when
        // the point misses the ground, or lies beyond the far plane while the sky is visible.
        if (device2FloatPoint(x, y, world)) {
            if (world != null && mSinglePrecisionOrg != null) {
                world.x += mSinglePrecisionOrg.x;
                world.y += mSinglePrecisionOrg.y;
                return true;
            }
        }
        return false;
    }

    private boolean device2FloatPoint(float x, float y, LatLng latlng,
            double scaleZoom, float angle, float birdsAngle, DoublePoint fp) {

        // The device2FloatPoint overloads unproject a screen point to local float coordinates on
        // the ground. The first three build a temporary inverse for the given centre, zoom,
        // rotation or tilt, and the last two use the live inverse. All of them reject points
        // beyond the far plane while the sky is visible.
        GMatrix invCombinedMtx = new GMatrix();
        onceMakeInvMatrix(latlng, scaleZoom, angle, birdsAngle, invCombinedMtx);

        if (!CoordinateManager.device2FloatPoint(x, y, mWidth, mHeight,
                invCombinedMtx, fp)) {
            return false;
        }

        if (mIsSkyAppear && mFrustum.isPointBeyondFar((float) fp.x, (float) fp.y)) {
            return false;
        }
        return true;
    }

    private boolean device2FloatPoint(float x, float y, LatLng latlng,
            float angle, float birdsAngle, DoublePoint fp) {

        GMatrix invCombinedMtx = new GMatrix();
        onceMakeInvMatrix(latlng, angle, birdsAngle, invCombinedMtx);

        if (!CoordinateManager.device2FloatPoint(x, y, mWidth, mHeight,
                invCombinedMtx, fp)) {
            return false;
        }

        if (mIsSkyAppear && mFrustum.isPointBeyondFar((float) fp.x, (float) fp.y)) {
            return false;
        }
        return true;
    }

    private boolean device2FloatPoint(float x, float y, float angle,
            float birdsAngle, DoublePoint fp) {

        GMatrix invCombinedMtx = new GMatrix();
        onceMakeInvMatrix(angle, birdsAngle, invCombinedMtx);

        if (!CoordinateManager.device2FloatPoint(x, y, mWidth, mHeight,
                invCombinedMtx, fp)) {
            return false;
        }

        if (mIsSkyAppear && mFrustum.isPointBeyondFar((float) fp.x, (float) fp.y)) {
            return false;
        }
        return true;
    }

    private boolean device2FloatPoint(float x, float y, DoublePoint fp) {

        if (!CoordinateManager.device2FloatPoint(x, y, mWidth, mHeight,
                mInvModelViewProjMatrix, fp)) {
            return false;
        }
        if (mIsSkyAppear && mFrustum.isPointBeyondFar((float) fp.x, (float) fp.y)) {
            return false;
        }
        return true;
    }

    public boolean device2FloatPoint(float x, float y, FloatPoint fp) {

        if (!CoordinateManager.device2FloatPoint(x, y, mWidth, mHeight,
                mInvModelViewProjMatrix, fp)) {
            return false;
        }
        if (mIsSkyAppear && mFrustum.isPointBeyondFar(fp.x, fp.y)) {
            return false;
        }
        return true;
    }

    public Circle getCircleInBlockCoord(float x, float y, float r) {

        // Circle around a touched ground point in block-unit map coordinates. The relative ray hit
        // is added to the centre, divided by the in-band zoom and flipped in y, and the radius is
        // divided by the same zoom.
        DoublePoint center = new DoublePoint(); // ブロック単位地図座標

        deviceCoord2RelativeSpaceCoord(x, y, center);

        Circle circle = null;

        if (mCenter == null) {
            circle = new Circle();
        } else {
            center.x = (mCenter.x + center.x) / mScaleZoomLevel;
            center.y = -1.0 * (mCenter.y + center.y) / mScaleZoomLevel;
            float correct = (float) (r / mScaleZoomLevel);
            circle = new Circle(center.x, center.y, correct);
        }
        return circle;
    }

    public DoublePoint device2AbsoluteMapPoint(double x, double y) {

        // Synchronised on the inverse matrix so it is never read mid-rewrite. Returns (-1, -1)
        // when the point cannot be unprojected, for example beyond the far plane with the sky
        // showing; otherwise the world point is converted to an absolute map point at the current
        // scale.
        synchronized (mInvModelViewProjMatrix) {
            FloatPoint fp = new FloatPoint();
            DoublePoint mapPoint = null;
            if (!device2FloatPoint((float) x, (float) y, fp)) {
                mapPoint = new DoublePoint(-1.0, -1.0);
            } else if (mSinglePrecisionOrg == null) {
                mapPoint = new DoublePoint(-1.0, -1.0);
            } else {
                mapPoint = CoordinateManager.singlePrecision2WorldPoint(fp.x,
                        fp.y, mSinglePrecisionOrg.x, mSinglePrecisionOrg.y);
                CoordinateManager.worldPoint2MapPoint(mapPoint.x, mapPoint.y,
                        mScale, mapPoint);

            }
            return mapPoint;
        }
    }

    public DoublePoint device2AbsoluteMapPoint(double x, double y,
            LatLng latlng, double scaleZoom, float angle, float birdsAngle) {
        // Uses a temporary inverse for the given centre, zoom, rotation and tilt; (-1, -1) comes
        // back only when the origin is missing.
        DoublePoint fp = new DoublePoint();
        device2FloatPoint((float) x, (float) y, latlng, scaleZoom, angle,
                birdsAngle, fp);

        DoublePoint mapPoint = null;
        if (mSinglePrecisionOrg == null) {
            mapPoint = new DoublePoint(-1.0, -1.0);
        } else {
            mapPoint = CoordinateManager.singlePrecision2WorldPoint(fp.x,
                    fp.y, mSinglePrecisionOrg.x, mSinglePrecisionOrg.y);
            CoordinateManager.worldPoint2MapPoint(mapPoint.x, mapPoint.y,
                    mScale, mapPoint);

        }
        return mapPoint;
    }

    public DoublePoint device2AbsoluteMapPoint(double x, double y,
            LatLng latlng, float angle, float birdsAngle) {
        DoublePoint fp = new DoublePoint();
        device2FloatPoint((float) x, (float) y, latlng, angle, birdsAngle, fp);

        DoublePoint mapPoint = null;
        if (mSinglePrecisionOrg == null) {
            mapPoint = new DoublePoint(-1.0, -1.0);
        } else {
            mapPoint = CoordinateManager.singlePrecision2WorldPoint(fp.x,
                    fp.y, mSinglePrecisionOrg.x, mSinglePrecisionOrg.y);
            CoordinateManager.worldPoint2MapPoint(mapPoint.x, mapPoint.y,
                    mScale, mapPoint);

        }
        return mapPoint;
    }

    public DoublePoint device2AbsoluteMapPoint(double x, double y,
            float angle, float birdsAngle) {
        DoublePoint fp = new DoublePoint();
        device2FloatPoint((float) x, (float) y, angle, birdsAngle, fp);

        DoublePoint mapPoint = null;
        if (mSinglePrecisionOrg == null) {
            mapPoint = new DoublePoint(-1.0, -1.0);
        } else {
            mapPoint = CoordinateManager.singlePrecision2WorldPoint(fp.x,
                    fp.y, mSinglePrecisionOrg.x, mSinglePrecisionOrg.y);
            CoordinateManager.worldPoint2MapPoint(mapPoint.x, mapPoint.y,
                    mScale, mapPoint);
        }
        return mapPoint;
    }

    public DoublePoint device2AbsoluteWorldPoint(double x, double y) {
        // Converts to world coordinates, then rescales by mScaleZoomLevel / mWorldZoomLevel.
        FloatPoint fp = new FloatPoint();
        device2FloatPoint((float) x, (float) y, fp);

        DoublePoint worldPoint = null;
        if (mSinglePrecisionOrg == null) {
            worldPoint = new DoublePoint(-1.0, -1.0);
        } else {
            worldPoint = CoordinateManager.singlePrecision2WorldPoint(fp.x,
                    fp.y, mSinglePrecisionOrg.x, mSinglePrecisionOrg.y);
            worldPoint.x *= mScaleZoomLevel;
            worldPoint.y *= mScaleZoomLevel;

            worldPoint.x /= mWorldZoomLevel;
            worldPoint.y /= mWorldZoomLevel;
        }
        return worldPoint;
    }

    private void device2SpacePoint(double x, double y, DoublePoint space) {
        // Produces space coordinates like mCenter: world times the in-band zoom, with y negated
        // back. The output is rewritten in place.
        device2FloatPoint((float) x, (float) y, space);
        if (space != null && mSinglePrecisionOrg != null) {
            CoordinateManager.singlePrecision2WorldPoint(space.x, space.y,
                    mSinglePrecisionOrg.x, mSinglePrecisionOrg.y, space);
            space.x *= mScaleZoomLevel;
            space.y *= mScaleZoomLevel;
            space.y *= -1.0;
        }

    }

    public DoublePoint latlng2SpacePoint(LatLng latlng) {
        // Returns (-1, -1) for a null input.
        if (latlng == null) {
            return new DoublePoint(-1.0, -1.0);
        }
        return latlng2SpacePoint(latlng.latitude, latlng.longitude);
    }

    public void latlng2SpacePoint(LatLng latlng, DoublePoint space) {
        if (latlng == null || space == null) {
            return;
        }
        // Writes into space the absolute map point times the world zoom.
        CoordinateManager.latLng2AbsoluteMapPoint(latlng.latitude,
                latlng.longitude, space);
        space.x *= mWorldZoomLevel;
        space.y *= mWorldZoomLevel;
    }

    public DoublePoint latlng2SpacePoint(double lat, double lng) {
        DoublePoint space = CoordinateManager.latLng2AbsoluteMapPoint(lat, lng);
        if (space == null) {
            return new DoublePoint(-1.0, -1.0);
        }
        return new DoublePoint(space.x * mWorldZoomLevel, space.y
                * mWorldZoomLevel);
    }

    public DoublePoint device2RelativeFloatPoint(double x, double y,
            float angle, DoublePoint space) {
        // The relative ray hit at ground level is converted to float units by dividing by the
        // world zoom and flipping y; the caller supplies the output.
        deviceCoord2RelativeSpaceCoord(x, y, space, angle, 0);
        if (space == null) {
            return new DoublePoint(-1.0, -1.0);
        } else {
            space.x = CoordinateManager
                    .worldPoint2FloatPoint(space.x / mWorldZoomLevel);
            space.y = CoordinateManager
                    .worldPoint2FloatPoint((space.y * -1.0) / mWorldZoomLevel);
            return space;
        }

    }

    public DoublePoint device2AbsoluteMapPoint(double x, double y, float angle) {
        // A ray-cast path that needs no inverse matrix: the relative hit at z = 0 is added to the
        // centre and divided by the world zoom.
        DoublePoint space = new DoublePoint();
        deviceCoord2RelativeSpaceCoord(x, y, space, angle, 0);

        DoublePoint point = null;
        if (mCenter == null) {
            point = new DoublePoint(-1.0, -1.0);
        } else {
            double relativeX = (mCenter.x + space.x) / mWorldZoomLevel;
            double relativeY = (mCenter.y + space.y) / mWorldZoomLevel;
            point = new DoublePoint(relativeX, relativeY);
        }
        return point;
    }

    public LatLng device2LatLng(float x, float y, LatLng latlng,
            double scaleZoom, float angle, float birdsAngle) {
        // The device2LatLng overloads map a screen point to an absolute map point with the
        // matching device2AbsoluteMapPoint, then convert it to latitude/longitude.
        DoublePoint point = device2AbsoluteMapPoint(x, y, latlng, scaleZoom,
                angle, birdsAngle);
        return CoordinateManager.absolueMapPoint2LatLng(point.x, point.y);
    }

    public LatLng device2LatLng(float x, float y, LatLng latlng, float angle,
            float birdsAngle) {
        DoublePoint point = device2AbsoluteMapPoint(x, y, latlng, angle,
                birdsAngle);
        return CoordinateManager.absolueMapPoint2LatLng(point.x, point.y);
    }

    public LatLng device2LatLng(float x, float y, float angle, float birdsAngle) {
        DoublePoint point = device2AbsoluteMapPoint(x, y, angle, birdsAngle);
        return CoordinateManager.absolueMapPoint2LatLng(point.x, point.y);
    }

    public LatLng device2LatLng(float x, float y) {
        DoublePoint point = device2AbsoluteMapPoint(x, y);
        return CoordinateManager.absolueMapPoint2LatLng(point.x, point.y);
    }

    public boolean device2LatLng(float x, float y, LatLng latlng) {
        // Writes into latlng and reports success instead of returning a sentinel. The tap and
        // press handlers use this form, so a point that cannot be unprojected is not reported.
        synchronized (mInvModelViewProjMatrix) {
            FloatPoint fp = new FloatPoint();
            if (!device2FloatPoint(x, y, fp) || mSinglePrecisionOrg == null) {
                return false;
            } else {
                DoublePoint point = CoordinateManager.singlePrecision2WorldPoint(
                        fp.x, fp.y, mSinglePrecisionOrg.x,
                        mSinglePrecisionOrg.y);
                CoordinateManager.worldPoint2MapPoint(point.x, point.y, mScale,
                        point);
                CoordinateManager.absolueMapPoint2LatLng(point.x, point.y,
                        latlng);
                return true;
            }
        }
    }

    public DoublePoint latLng2device(LatLng latlng) {
        // Returns (-1, -1) when the view has no size, the position is null or no origin exists;
        // otherwise it projects the position's world point at the current scale through
        // world2device.
        DoublePoint point = null;
        if (mWidth == 0 || mHeight == 0) {
            point = new DoublePoint(-1.0, -1.0);
        } else {
            synchronized (mModelViewProjMatrix) {
                if (latlng == null) {
                    point = new DoublePoint(-1.0, -1.0);
                } else if (mSinglePrecisionOrg == null) {
                    point = new DoublePoint(-1.0, -1.0);
                } else {
                    DoublePoint worldPoint = CoordinateManager.latLng2WorldPoint(
                            latlng, mScale);
                    point = new DoublePoint();
                    world2device(worldPoint, point);
                }
            }
        }
        return point;
    }

    public DoublePoint latLng2device(LatLng latlng, float angle,
            float birdsAngle) {
        // Projects with a temporary matrix for another rotation and tilt around the current
        // centre; getZoomToSpan calls it with tilt 0 to measure points as if the map were flat.
        DoublePoint point = null;
        if (mSinglePrecisionOrg == null) {
            point = new DoublePoint(-1.0, -1.0);
        } else {
            FloatPoint fp = new FloatPoint();
            CoordinateManager.latLng2FloatPoint(latlng, mScale,
                    mSinglePrecisionOrg.x, mSinglePrecisionOrg.y, fp);

            GMatrix modelViewProjMatrix = new GMatrix();
            onceMakeModelViewProjMatrix(angle, birdsAngle, modelViewProjMatrix);

            point = new DoublePoint();
            CoordinateManager.float2Device(fp.x, fp.y, mWidth, mHeight,
                    modelViewProjMatrix, point);
        }
        return point;
    }

    private DoublePoint centerToDevice() {
        // Screen position of the camera centre: the space centre divided by the in-band zoom, with
        // y negated, then projected.
        DoublePoint point = new DoublePoint();
        world2device(new DoublePoint(mCenter.x / mScaleZoomLevel, mCenter.y
                * -1.0 / mScaleZoomLevel), point);
        return point;
    }

    public void world2device(DoublePoint worldPoint, DoublePoint device) {

        // Subtracts mSinglePrecisionOrg from worldPoint in place, so the caller's point changes.
        // With no view size or no origin, the device point is left as it was.
        if (mWidth == 0 || mHeight == 0) {
            return;
        }
        synchronized (mModelViewProjMatrix) {
            if (mSinglePrecisionOrg == null) {
                return;
            }
            worldPoint.x -= mSinglePrecisionOrg.x;
            worldPoint.y -= mSinglePrecisionOrg.y;

            if (mModelViewProjMatrix != null) {
                CoordinateManager.float2Device((float) worldPoint.x,
                        (float) worldPoint.y, mWidth, mHeight,
                        mModelViewProjMatrix, device);
            }
        }
    }

    public void setBirdsViewMode(boolean enable) {
        // Restarts the tilt timer with no delay and a 10 ms period; any previous timer is
        // cancelled first.
        mBirdsViewMode = enable;
        if (mBirdsViewTimer != null) {
            mBirdsViewTimer.cancel();
        }
        mBirdsViewTimer = new Timer();
        // タイマーの作成
        mBirdsViewTimer.schedule(new TimerChangeBirdsViewTask(this), 0L, 10L);
    }

    public void setBirdsViewAngle() {
        // One timer step. It moves the tilt one degree towards the limit or towards NORMAL_ANGLE,
        // cancels the timer once an end is reached, and redraws only if the angle changed. From 0
        // with the map limit of 45, entering the birds view takes 45 steps.
        float angle = 0;
        if (mBirdsViewMode) {
            angle = mBirdsAngle + 1;
            if (angle > mBirdsAngleLimit) {
                angle = mBirdsAngleLimit;
                if (mBirdsViewTimer != null) {
                    mBirdsViewTimer.cancel();
                }
                mBirdsViewTimer = null;
            }
        } else {
            angle = mBirdsAngle - 1;
            if (angle < NORMAL_ANGLE) {
                angle = NORMAL_ANGLE;
                if (mBirdsViewTimer != null) {
                    mBirdsViewTimer.cancel();
                }
                mBirdsViewTimer = null;
            }
        }

        if (angle != mBirdsAngle) {
            mBirdsAngle = angle;
            onElevationChanged(mBirdsAngle);
            redraw();
        }
    }

    public void setElevation(float angle, boolean redraw) {
        // Nothing happens, not even a redraw, when the requested angle equals the current one.
        // Out-of-range values are clamped, so a request of 60 under the limit of 45 leaves 45 and
        // still redraws; the mode flag follows the clamped angle.
        if (mBirdsAngle != angle) {
            float adjAngle = adjustElevation(angle);
            if (adjAngle != mBirdsAngle) {
                mBirdsAngle = adjAngle;
                onElevationChanged(mBirdsAngle);
            }
            mBirdsViewMode = mBirdsAngle != NORMAL_ANGLE;
            if (redraw) {
                redraw();
            }
        }
    }

    public void setElevation(float angle) {
        setElevation(angle, true);
    }

    public float getElevation() {
        return mBirdsAngle;
    }

    public boolean isBirdsViewMode() {
        return mBirdsViewMode;
    }

    public LatLng[] getBoundingLatLng() {
        // Unprojects the opposite corners (0, 0) and (width, height) with tilt 0 at the current
        // rotation; returns null without a map view.
        return mMapView == null ? null : new LatLng[] {
                device2LatLng(0, 0, getRotate(), 0),
                device2LatLng(mMapView.getWidth(), mMapView.getHeight(),
                        getRotate(), 0) };
    }

    public LatLng[] getBoundingLatLngForSearch() {
        // Square around the centre whose half-side is half the map diagonal, in space units,
        // converted through the world zoom. Example: a 300 × 400 map gives halves of 150 and 200
        // and r = 250, so the box spans the centre ± 250 on each axis. Rotation and tilt are
        // ignored.
        if (mMapView == null) {
            return null;
        }

        double halfMapW = mMapView.getMapWidth() / 2.0;
        double halfMapH = mMapView.getMapHeight() / 2.0;

        double r = Math.sqrt(Math.pow(halfMapW, 2) + Math.pow(halfMapH, 2));

        LatLng[] latlngs = null;
        if (mCenter != null) {
            // 各頂点の地点を求める
            double x1 = (mCenter.x - r) / mWorldZoomLevel;
            double y1 = (mCenter.y - r) / mWorldZoomLevel;
            double x2 = (mCenter.x + r) / mWorldZoomLevel;
            double y2 = (mCenter.y + r) / mWorldZoomLevel;
            LatLng topleft = CoordinateManager.absolueMapPoint2LatLng(x1, y1);
            LatLng bottomright = CoordinateManager.absolueMapPoint2LatLng(x2,
                    y2);
            latlngs = new LatLng[] { topleft, bottomright };
        }
        return latlngs;
    }

    public LatLng[] getBoundingLatLngOfInnerCircle(double margin) {
        // Square around the centre with half-side min(half width, half height) minus margin: 300 ×
        // 400 with margin 10 gives r = 140. Returns an empty array when there is no map view or
        // centre.
        if (mMapView == null) {
            return new LatLng[0];
        }
        double halfMapW = mMapView.getMapWidth() / 2.0;
        double halfMapH = mMapView.getMapHeight() / 2.0;

        double r = (halfMapW > halfMapH ? halfMapH : halfMapW) - margin;

        LatLng[] latlngs = null;
        if (mCenter != null) {
            // 各頂点の地点を求める
            double x1 = (mCenter.x - r) / mWorldZoomLevel;
            double y1 = (mCenter.y - r) / mWorldZoomLevel;
            double x2 = (mCenter.x + r) / mWorldZoomLevel;
            double y2 = (mCenter.y + r) / mWorldZoomLevel;
            LatLng topleft = CoordinateManager.absolueMapPoint2LatLng(x1, y1);
            LatLng bottomright = CoordinateManager.absolueMapPoint2LatLng(x2,
                    y2);
            latlngs = new LatLng[] { topleft, bottomright };
        } else {
            latlngs = new LatLng[0];
        }
        return latlngs;
    }

    /**
     * 指定した距離の中心地点が新たな中心座標となるよう移動し、 指定した複数の地点がコントロール範囲に収まるようズーム倍率が調整されます。
     * 
     * @param latlngs
     */
    public void zoomToSpan(List<LatLng> latlngs) {
        // Uses the whole view as the margin rectangle, with the current rotation.
        zoomToSpan(latlngs,
                new Rect(0, 0, mMapView.getWidth(), mMapView.getHeight()));
    }

    public void zoomToSpan(List<LatLng> latlngs, Rect margin) {
        zoomToSpan(latlngs, margin, mAngleDegree);
    }

    public YCoordinateRegin getZoomToSpan(List<LatLng> latlngs) {
        return getZoomToSpan(latlngs, new Rect(0, 0, mWidth, mHeight));
    }

    public YCoordinateRegin getZoomToSpan(List<LatLng> latlngs, Rect margin) {
        return getZoomToSpan(latlngs, margin, getRotate());
    }

    public YCoordinateRegin getZoomToSpan(List<LatLng> latlngs, Rect margin,
            float rotate) {
        return getZoomToSpan(latlngs, margin, rotate, 8, 8);
    }

    public YCoordinateRegin getZoomToSpan(List<LatLng> latlngs, Rect margin,
            float rotate, float paddingX, float paddingY) {
        // Fits the points inside margin minus padding. Each point is projected flat at the given
        // rotation and fed into rect, the rectangle's centre is unprojected as the new centre, and
        // the zoom becomes the current zoom times the smaller of the width and height ratios.
        // Example: a 1080-wide margin with padding 8 leaves 1064; points spanning 532 px give a
        // ratio of 2, and with a height ratio of 3 the zoom doubles. An empty list or null margin
        // gives an empty YCoordinateRegin.
        if (latlngs == null || latlngs.size() == 0) {
            return new YCoordinateRegin();
        }
        if (margin == null) {
            return new YCoordinateRegin();
        }

        GRectD rect = new GRectD();
        for (int i = 0, length = latlngs.size(); i < length; i++) {
            DoublePoint toStartPoint = latLng2device(latlngs.get(i), rotate,
                    0f);
            rect.set(toStartPoint.x, toStartPoint.y);
        }
        LatLng start = device2LatLng((float) rect.getCenterX(),
                (float) rect.getCenterY(), rotate, 0f);
        double rateW = (margin.width() - (2f * paddingX)) / rect.width();
        double rateH = (margin.height() - (2f * paddingY)) / rect.height();
        double zoomScale = Math.min(rateW, rateH) * mWorldZoomLevel;

        // 最適zoomレベルと中心を求め
        double rotateRad = Math
                .toRadians(CoordinateManager.compassDegree2worldDegree(rotate));

        // Shifts the result so the span sits at the margin's centre rather than the screen's. The
        // pixel gap between the two centres is divided by the new zoom and scaledDensity, turned
        // by the map rotation and added to the span centre in map coordinates. mWidth / 2 is
        // integer division.
        double x = ((mWidth / 2) - margin.centerX()) / zoomScale
                / MapView.mMetrics.scaledDensity;
        double y = ((mHeight / 2) - margin.centerY()) / zoomScale
                / MapView.mMetrics.scaledDensity;
        DoublePoint point = new DoublePoint(x, y);
        point.rotate(rotateRad);

        DoublePoint defPoint = CoordinateManager
                .latLng2AbsoluteMapPoint(start);
        defPoint.x += point.x;
        defPoint.y += point.y;
        return new YCoordinateRegin(CoordinateManager.mapPoint2LatLng(defPoint),
                zoomScale);
    }

    public YCoordinateRegin getZoomToSpan(LatLng start, LatLng goal) {
        return getZoomToSpan(start, goal, new Rect(0, 0, mWidth, mHeight),
                getRotate(), 8, 8);
    }

    public YCoordinateRegin getZoomToSpan(LatLng start, LatLng goal,
            Rect margin, float rotate, float paddingX, float paddingY) {
        if (start == null || goal == null) {
            return new YCoordinateRegin();
        }
        if (margin == null) {
            return new YCoordinateRegin();
        }

        // The caller's objects are changed in place: latitudes are clamped to ±90 and longitudes
        // beyond ±180 are wrapped by one turn, so 190 becomes -170 and -200 becomes 160.
        if (start.latitude > 90) {
            start.latitude = 90;
        } else if (start.latitude < -90) {
            start.latitude = -90;
        }

        if (start.longitude > 180) {
            start.longitude = -180 + (start.longitude - 180);
        } else if (start.longitude < -180) {
            start.longitude = 180 + (start.longitude + 180);
        }

        if (goal.latitude > 90) {
            goal.latitude = 90;
        } else if (goal.latitude < -90) {
            goal.latitude = -90;
        }

        if (goal.longitude > 180) {
            goal.longitude = -180 + (goal.longitude - 180);
        } else if (goal.longitude < -180) {
            goal.longitude = 180 + (goal.longitude + 180);
        }

        // Two-point version of the list algorithm above, with the same zoom and centre-shift
        // steps.
        GRectD rect = new GRectD();
        DoublePoint toStartPoint = latLng2device(start, rotate, 0);
        rect.set(toStartPoint.x, toStartPoint.y);
        DoublePoint toGoalPoint = latLng2device(goal, rotate, 0);
        rect.set(toGoalPoint.x, toGoalPoint.y);

        LatLng center = device2LatLng((float) rect.getCenterX(),
                (float) rect.getCenterY(), rotate, 0);
        double rateW = (margin.width() - (2 * paddingX)) / rect.width();
        double rateH = (margin.height() - (2 * paddingY)) / rect.height();
        double zoomScale = Math.min(rateW, rateH) * mWorldZoomLevel;

        // 最適zoomレベルと中心を求め
        double rotateRad = Math
                .toRadians(CoordinateManager.compassDegree2worldDegree(rotate));

        double x = ((mWidth / 2) - margin.centerX()) / zoomScale
                / MapView.mMetrics.scaledDensity;
        double y = ((mHeight / 2) - margin.centerY()) / zoomScale
                / MapView.mMetrics.scaledDensity;
        DoublePoint point = new DoublePoint(x, y);
        point.rotate(rotateRad);

        DoublePoint defPoint = CoordinateManager.latLng2AbsoluteMapPoint(center);
        defPoint.x += point.x;
        defPoint.y += point.y;
        return new YCoordinateRegin(CoordinateManager.mapPoint2LatLng(defPoint),
                zoomScale);
    }

    public void zoomToSpan(List<LatLng> latlngs, Rect margin, float rotate) {
        // Applies the fitted zoom before the centre, so setCenter converts the target with the new
        // world zoom. The scalebar, a redraw and updateYml then follow once.
        if (latlngs == null || latlngs.size() == 0) {
            return;
        }
        if (margin == null) {
            return;
        }
        YCoordinateRegin rect = getZoomToSpan(latlngs, margin, rotate);
        setZoomLevel(rect.getZoomLevel(), false);
        setCenter(rect.getLatLng(), false);
        mMapView.setScalebar();
        redraw();
        updateYml();
    }

    public void animateZoomToSpan(List<LatLng> latlngs, Rect rc, Easing easing,
            int duration) {
        animateZoomToSpan(latlngs, rc, getRotate(), easing, duration);
    }

    @Deprecated
    public void animateZoomToSpan(List<LatLng> latlngs, Rect rc, Easing easing,
            int duration, AnimationListener listener) {
        animateZoomToSpan(latlngs, rc, getRotate(), easing, duration, listener);
    }

    public void animateZoomToSpan(List<LatLng> latlngs, int duration) {
        animateZoomToSpan(latlngs, new Rect(0, 0, mWidth, mHeight), getRotate(),
                Easing.CONSTANT, duration);
    }

    public void animateZoomToSpan(List<LatLng> latlngs, Easing easing,
            int duration) {
        animateZoomToSpan(latlngs, new Rect(0, 0, mWidth, mHeight), getRotate(),
                easing, duration);
    }

    public void animateZoomToSpan(List<LatLng> latlngs, Rect rc) {
        animateZoomToSpan(latlngs, rc, getRotate(), Easing.CONSTANT,
                900);
    }

    public void animateZoomToSpan(List<LatLng> latlngs, Easing easing,
            int duration, AnimationListener listener) {
        animateZoomToSpan(latlngs, new Rect(0, 0, mWidth, mHeight),
                getRotate(), easing, duration, listener);
    }

    public void animateZoomToSpan(List<LatLng> latlngs, Rect rc, float rotate,
            Easing easing, int duration) {
        // Clears every queued animation and any gesture, then queues a zoom, a tilt back to
        // NORMAL_ANGLE and a move, all with the same duration and easing, and wakes the thread.
        // The fit is computed from the state before anything animates.
        if (latlngs == null || latlngs.size() == 0) {
            return;
        }
        if (rc == null) {
            return;
        }
        YCoordinateRegin rect = getZoomToSpan(latlngs, rc, rotate);

        ElevateAnimation elevateAnim = new ElevateAnimation(NORMAL_ANGLE,
                duration, easing);
        ZoomAnimation zoomAnim = new ZoomAnimation(rect.getZoomLevel(),
                duration, easing);

        stopGestureAnimation();
        cancelAllAnimation(false);
        mAnimateToThread.addAnimation(zoomAnim);
        MoveAnimation moveAnim = new MoveAnimation(rect.getLatLng(), duration,
                easing);
        mAnimateToThread.addAnimation(elevateAnim);
        mAnimateToThread.addAnimation(moveAnim);
        mAnimateToThread.wakeUp();
    }

    public void animateZoomToSpan(List<LatLng> latlngs, Rect rc, float rotate,
            Easing easing, int duration, AnimationListener listener) {
        if (latlngs == null || latlngs.size() == 0) {
            return;
        }
        if (rc == null) {
            return;
        }
        // Sets the listener before queuing; otherwise the same as the form above.
        mAnimateToThread.setAnimationListener(listener);
        YCoordinateRegin rect = getZoomToSpan(latlngs, rc, rotate);

        ElevateAnimation elevateAnim = new ElevateAnimation(NORMAL_ANGLE,
                duration, easing);
        ZoomAnimation zoomAnim = new ZoomAnimation(rect.getZoomLevel(),
                duration, easing);

        stopGestureAnimation();
        cancelAllAnimation(false);
        mAnimateToThread.addAnimation(zoomAnim);
        MoveAnimation moveAnim = new MoveAnimation(rect.getLatLng(), duration,
                easing);
        mAnimateToThread.addAnimation(elevateAnim);
        mAnimateToThread.addAnimation(moveAnim);
        mAnimateToThread.wakeUp();
    }

    /**
     * 指定地点がコントロール範囲に収まるようズーム倍率が調整されます 中心が座標が一致している場合その座標の中心にズームされます
     * 
     * @param start
     * @param goal
     */
    public void zoomToSpan(LatLng start, LatLng goal) {
        zoomToSpan(start, goal,
                new Rect(0, 0, mMapView.getWidth(), mMapView.getHeight()));
    }

    public void zoomToSpan(LatLng start, LatLng goal, Rect rc) {
        // Wraps the two points into a list for the list form.
        List<LatLng> latlnglist = new ArrayList<LatLng>();
        latlnglist.add(start);
        latlnglist.add(goal);
        zoomToSpan(latlnglist, rc);
    }

    private GRectD makeBillboadRect(float x, float y, float radius) {
        // Touch square of side 2 × radius, converted from pixels by scaledDensity and re-centred
        // on the map middle with y pointing up. Example with scaledDensity 2, touch (200, 300),
        // radius 20 and a 360 × 640 map size: left -90, right -70, top 160, bottom 180.
        float dx = (x - radius) / MapView.mMetrics.scaledDensity;
        float dy = (y - radius) / MapView.mMetrics.scaledDensity;
        float uX = (x + radius) / MapView.mMetrics.scaledDensity;
        float uY = (y + radius) / MapView.mMetrics.scaledDensity;

        double left = dx - mMapView.getMapWidth() / 2;
        double top = -1f * (uY - mMapView.getMapHeight() / 2);
        double right = uX - mMapView.getMapWidth() / 2;
        double bottom = -1f * (dy - mMapView.getMapHeight() / 2);

        GRectD r = new GRectD(left, top, right, bottom);
        return r;
    }

    public List<NotationLabel> getNotationList(float x, float y, float radius) {
        // Hit-tests labels against the touch square and sorts them with the label comparator.
        GRectD r = makeBillboadRect(x, y, radius);

        List<NotationLabel> result = mSurfaceView.getRenderer()
                .getHitNotations(r, mCoordManager);
        Collections.sort(result, NotationLabel.sSortComparator);
        return result;
    }

    public List<FigureObject> getFigureList(float x, float y, float radius) {
        // Hit-tests figures with two rectangles. One is the touch square in screen-centred units;
        // the other is a box of ±16 × SCALE_RATE_INV^(scale − 1) map units around the touched map
        // point, with y negated. A touch that misses the ground gives map point (-1, -1), and the
        // box is built around that.
        GRectD figureRectCenter = makeBillboadRect(x, y, radius);

        float baseDist = (float) (16 * Math.pow(Conf.SCALE_RATE_INV, mScale - 1));
        DoublePoint tmpCenterPoint = new DoublePoint();
        tmpCenterPoint = device2AbsoluteMapPoint(x, y);
        GRectD boundRectCenter = new GRectD(tmpCenterPoint.x - baseDist,
                -1 * (tmpCenterPoint.y - baseDist), tmpCenterPoint.x
                        + baseDist,
                -1 * (tmpCenterPoint.y + baseDist));

        List<FigureObject> result = mSurfaceView.getHitFigures(boundRectCenter,
                figureRectCenter);
        Collections.sort(result, FigureObject.sSortComparator);
        return result;
    }

    public List<FigureObject> getMarkerLabelList(float x, float y, float radius) {
        // Same two rectangles as getFigureList with a factor of 12, hit-testing marker labels.
        GRectD figureRectCenter = makeBillboadRect(x, y, radius);

        float baseDist = (float) (12 * Math.pow(Conf.SCALE_RATE_INV, mScale - 1));
        DoublePoint tmpCenterPoint = new DoublePoint();
        tmpCenterPoint = device2AbsoluteMapPoint(x, y);
        GRectD boundRectCenter = new GRectD(tmpCenterPoint.x - baseDist,
                -1 * (tmpCenterPoint.y - baseDist), tmpCenterPoint.x
                        + baseDist,
                -1 * (tmpCenterPoint.y + baseDist));

        List<FigureObject> result = mSurfaceView.getHitMarkerLabels(
                boundRectCenter, figureRectCenter);
        Collections.sort(result, FigureObject.sSortComparator);
        return result;
    }

    public List<FigureObject> getMarkerList(float x, float y, float radius) {
        // Same rectangles as getMarkerLabelList, hit-testing markers.
        GRectD figureRectCenter = makeBillboadRect(x, y, radius);

        float baseDist = (float) (12 * Math.pow(Conf.SCALE_RATE_INV, mScale - 1));
        DoublePoint tmpCenterPoint = new DoublePoint();
        tmpCenterPoint = device2AbsoluteMapPoint(x, y);
        GRectD boundRectCenter = new GRectD(tmpCenterPoint.x - baseDist,
                -1 * (tmpCenterPoint.y - baseDist), tmpCenterPoint.x
                        + baseDist,
                -1 * (tmpCenterPoint.y + baseDist));

        List<FigureObject> result = mSurfaceView.getHitMarkers(boundRectCenter,
                figureRectCenter);
        Collections.sort(result, FigureObject.sSortComparator);
        return result;
    }

    public List<FigureObject> getLinePolygonList(float x, float y, float radius) {
        // Same rectangles as getMarkerList; the result keeps the surface view's order, without
        // sorting.
        GRectD figureRectCenter = makeBillboadRect(x, y, radius);

        float baseDist = (float) (12 * Math.pow(Conf.SCALE_RATE_INV, mScale - 1));
        DoublePoint tmpCenterPoint = new DoublePoint();
        tmpCenterPoint = device2AbsoluteMapPoint(x, y);
        GRectD boundRectCenter = new GRectD(tmpCenterPoint.x - baseDist,
                -1 * (tmpCenterPoint.y - baseDist), tmpCenterPoint.x
                        + baseDist,
                -1 * (tmpCenterPoint.y + baseDist));

        List<FigureObject> result = mSurfaceView.getHitLinePolygons(
                boundRectCenter, figureRectCenter);
        return result;
    }

    /**
     * 現在表示中の地図の中心座標の屋内図付近から屋内図の詳細情報を取得します
     * 
     * @return 現在表示中の地図の中心座標の屋内図付近の詳細情報データ
     */
    public IndoorInfoData getCenterIndoorInfoData() {
        // Returns an empty IndoorInfoData, not null, when there is no surface view or indoor
        // layer.
        IndoorVectorLayer layer = null;

        if (null != mSurfaceView) {
            layer = mSurfaceView.getIndoorVectorLayer();

            if (null != layer) {
                return layer.getCurrentIndoorInfoData();
            }
        }

        return new IndoorInfoData();
    }

    /**
     * 現在表示中の地図の中心座標の屋内図付近から表示中のフロアを取得します
     * 
     * @return 現在表示中の地図の中心座標の屋内図付近から表示中のフロアを取得します
     */
    public int getCenterFloorId() {
        IndoorVectorLayer layer = null;
        // 0 when there is no surface view or indoor layer.
        int floorId = 0;

        if (null != mSurfaceView) {
            layer = mSurfaceView.getIndoorVectorLayer();

            if (null != layer) {
                floorId = layer.getCurrentFloorId();
            }
        }

        return floorId;
    }

    /**
     * 指定座標と指定フロアで屋内図を選択します
     * 
     * @param geoPoint
     *            緯度経度座標
     * @param floorId
     *            フロアID
     */
    public void selectFloor(LatLng geoPoint, int floorId) {
        // Does nothing without a surface view or indoor layer.
        IndoorVectorLayer layer = null;

        if (null != mSurfaceView) {
            layer = mSurfaceView.getIndoorVectorLayer();

            if (null != layer) {
                layer.selectIndoorWithFloor(geoPoint, floorId);
            }
        }
    }

    /**
     * 指定フロアで屋内図を選択します
     * 
     * @param floorId
     *            フロアID
     */
    public void selectFloor(int floorId) {
        IndoorVectorLayer layer = null;

        if (null != mSurfaceView) {
            layer = mSurfaceView.getIndoorVectorLayer();

            if (null != layer) {
                layer.selectFloor(floorId);
            }
        }
    }

    /**
     * 屋内図を表示してるかの取得
     * 
     * @return true : 表示中/false : 非表示
     */
    public boolean isShowingIndoor() {

        return (null != mSurfaceView ? mSurfaceView.isShowingIndoor() : false);
    }

    /**
     * 屋内図の表示状態を設定する
     * 
     * @param isVisible
     *            表示する場合 true
     */
    public void setIndoorVisible(boolean isVisible) {
        if (null != mSurfaceView) {
            mSurfaceView.setIndoorVisible(isVisible);
        }
    }

    /**
     * 屋内図の表示状態を取得する
     * 
     * @return 表示する設定の場合 true
     */
    public boolean getIndoorVisible() {
        return (null != mSurfaceView ? mSurfaceView.getIndoorVisible() : false);
    }

    /**
     * 屋内図が画面中央付近に存在するかチェックする
     * 
     * @return true : 中央付近に屋内図アリ false : 無し
     */
    public boolean checkIndoorInCenter() {
        return (null != mSurfaceView ? mSurfaceView.checkIndoorInCenter()
                : false);
    }

    /**
     * すべての屋内図情報を取得する
     * 
     * @return 取得した屋内図情報
     */
    public ArrayList<IndoorInfoData> getIndoorInfoDataList() {
        // Returns an empty list when there is no surface view or indoor layer.
        IndoorVectorLayer layer = null;

        if (null != mSurfaceView) {
            layer = mSurfaceView.getIndoorVectorLayer();

            if (null != layer) {
                return layer.getIndoorInfoDataList();
            }
        }

        return new ArrayList<IndoorInfoData>();
    }

    @Override
    public boolean redraw() {
        // Runs renderBirdsView directly; exceptions are logged and reported as false.
        try {
            renderBirdsView();
            return true;
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
        return false;
    }

    @Override
    protected void onTouchMoveGesture(double fromX, double fromY, double toX,
            double toY) {
        // Drags cancel all animations first. A jump of more than 200 px on either axis between two
        // events is ignored, and a zero move does nothing.
        try {
            cancelAllAnimation(false);
            stopGestureAnimation();
            if (Math.abs(fromX - toX) > 200 || Math.abs(fromY - toY) > 200) {
                return;
            }
            if (Math.abs(fromX - toX) + Math.abs(fromY - toY) > 0) {
                movePos(fromX, fromY, toX, toY);
                if (mMapView != null) {
                    mMapView.redraw();
                }
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    @Override
    protected void onFlickGesture(double velocityX, double velocityY) {
        // Starts a flick scroll that reports its steps back through onScrollGestureAnimationMove.
        // Any previous animation or gesture is stopped first, so only one drives the centre.
        try {
            cancelAllAnimation(false);
            stopGestureAnimation();
            mScrollGestureAnimation = new FlickMoveGesture(mMapView, velocityX,
                    velocityY, this);
            mScrollGestureAnimation.setFPS(getFPS());
            mScrollGestureAnimation.start();
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    @Override
    protected void onPinchGesture(MultiTouch mt, MultiTouch base) {
        // Zooms by the ratio of finger distances and pans so the pinch centre stays put. Example:
        // distances of 220 and 200 give zoom 1.1 and v1 = 220 / 20 = 11. A pinch centre 120 px
        // right of the offset screen centre then adds 120 / 12 = 10 px to the pan, plus the
        // negated sum of the fingers' movement. Steps whose pan exceeds 50 px are ignored, and
        // pinching is off while a tilt is in progress.
        try {
            cancelAllAnimation(false);
            stopGestureAnimation();

            if (mNoMoves) {
                return;
            }

            if (mt == null || base == null) {
                return;
            }

            float distance1 = mt.getDistance();
            float distance2 = base.getDistance();
            if (distance2 == 0.0f || distance1 == 0.0f) {
                return;
            }

            float zoom = distance1 / distance2;
            if (zoom == 1.0f) {
                return;
            }

            float vx1 = mt.getPointX_max() - base.getPointX_max();
            float vx2 = mt.getPointX_min() - base.getPointX_min();
            float vy1 = mt.getPointY_max() - base.getPointY_max();
            float vy2 = mt.getPointY_min() - base.getPointY_min();
            float vx = -1f * (vx1 + vx2);
            float vy = -1f * (vy1 + vy2);

            if (mMapView == null) {
                return;
            }

            float v1 = distance1 / (distance1 - distance2);
            float ox = (float) (mt.getCenterX() - (mMapView.getWidth() / 2 + mOffset.x));
            float oy = (float) (mt.getCenterY() - (mMapView.getHeight() / 2 - mOffset.y));
            float dx = vx + ox / (1 + v1);
            float dy = vy + oy / (1 + v1);

            if (Math.abs(dx) > 50 || Math.abs(dy) > 50) {
                return;
            }

            setZoomLevel(mWorldZoomLevel * zoom, false);
            if (!mSynchronizedWithMarkerBeacon) {
                moveDiff(dx, dy, false);
            }
            mMapView.redraw();

            // Sums distance changes until 50, after which two-finger drags in this gesture pan
            // instead of tilting.
            if (mPinchDist < 50.0f) {
                mPinchDist += Math.abs(distance1 - distance2);
            } else {
                mNoBirds = true;
            }

        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    @Override
    protected void onPinchFlickGesture(MultiTouch mt, float rotate) {
        // In marker beacon sync mode the zoom animation centres on the map centre; otherwise it
        // centres on the pinch centre, and a null event ends the call before the listener is told.
        try {
            cancelAllAnimation(false);
            stopGestureAnimation();
            if (mSynchronizedWithMarkerBeacon) {
                zoomGestureAnimateMapCenter(rotate);
            } else {
                if (mt != null) {
                    zoomGestureAnimate(rotate, mt.getCenterX(), mt.getCenterY());
                } else {
                    return;
                }
            }
            if (mEventListeners != null && mMapView != null) {
                mEventListeners.doPinchFlickGesture(mMapView);
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    @Override
    protected void onPinchTouchGestureEnd() {
        if (mEventListeners != null && mMapView != null) {
            mEventListeners.doZoomChanged(mMapView);
        }
    }

    @Override
    protected void onPinchGestureEnd() {
        if (mMapView != null) {
            mMapView.setScalebar();
        }
        updateYml();

        mRouteCount = 7.0f;
        mBirdsCount = 7.0f;
        mPinchDist = 0.0f;
        mRouteValue = 0.0f;
        mBirdsValue = 0.0f;
        mNoBirds = false;
        mNoMoves = false;
    }

    public void enableOnElevateGesture(boolean flag) {
        mEnableOnElevateGesture = flag;
    }

    @Override
    protected void onTwoFingerMoveGesture(MultiTouch main,
            MultiTouch secondoloy) {
        // The first move sends the start event once; without listeners the call returns and the
        // flag stays clear. After a large pinch, drags pan. Otherwise tilting waits until the
        // first seven events add up to at least 20 (|deltaY| / 5 each); if the total is still
        // below 5 after them, the counters reset. Each accepted event tilts by deltaY / 15
        // degrees, so 30 px adds 2 degrees, clamped to the limits.
        if (main == null || secondoloy == null) {
            return;
        }
        try {
            if (!mNowTwoFingerMoving) {
                if (mEventListeners != null && mMapView != null) {
                    mEventListeners.doTwoFingerMoveStartGesture(mMapView);
                } else {
                    return;
                }
                mNowTwoFingerMoving = true;
            }
            cancelAllAnimation(false);
            stopGestureAnimation();

            if (mNoBirds) {

                // The second event's centre is the from point and the main event's centre the to
                // point.
                onTouchMoveGesture(secondoloy.getCenterX(),
                        secondoloy.getCenterY(), main.getCenterX(),
                        main.getCenterY());

            } else if (mEnableOnElevateGesture) {

                double deltaX = secondoloy.getCenterX() - main.getCenterX();
                double deltaY = secondoloy.getCenterY() - main.getCenterY();
                double distance = Math.sqrt(Math.pow(deltaX, 2)
                        + Math.pow(deltaY, 2));

                if (distance < 0) {
                    distance *= -1;
                }

                if (mBirdsCount > 0) {
                    mBirdsCount -= 1.0f;
                    mBirdsValue += Math.abs(deltaY / 5);
                    if (mBirdsValue < 20.0f) {
                        return;
                    }
                } else {
                    if (mBirdsValue < 5.0f) {
                        mBirdsCount = 7.0f;
                        mBirdsValue = 0.0f;
                        return;
                    }
                }
                // Once tilting starts, pinch zoom stays disabled until the fingers lift.
                mNoMoves = true;

                // 徐々に変化させるように
                float angle = (float) (mBirdsAngle + (deltaY / 15));
                mBirdsViewMode = true;
                if (angle > mBirdsAngleLimit) {
                    angle = mBirdsAngleLimit;
                } else if (angle < NORMAL_ANGLE) {
                    angle = NORMAL_ANGLE;
                    mBirdsViewMode = false;
                }
                if (angle != mBirdsAngle) {
                    mBirdsAngle = angle;
                    onElevationChanged(mBirdsAngle);
                    redraw();
                }
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    public void enableOnRotateGesture(boolean flag) {
        mEnableOnRotateGesture = flag;
    }

    @Override
    protected void onRotateGesture(MotionEvent currentEvent, float focusX,
            float focusY, float rotateAngle) {
        // Rotation needs 30 degrees summed over the first seven events; after those, a total under
        // 10 resets the counters. Accepted events turn the map around the focus point projected to
        // space coordinates, or around the centre in marker beacon sync mode.
        if (mEnableOnRotateGesture) {
            try {
                cancelAllAnimation(false);
                stopGestureAnimation();
                if (mRouteCount > 0) {
                    mRouteCount -= 1.0f;
                    mRouteValue += Math.abs(rotateAngle);
                    if (mRouteValue < 30.0f) {
                        return;
                    }
                } else {
                    if (mRouteValue < 10.0f) {
                        mRouteCount = 7.0f;
                        mRouteValue = 0;
                        return;
                    }
                }

                if (mSynchronizedWithMarkerBeacon) {
                    setRotate(getRotate() + rotateAngle, true);
                } else {
                    device2SpacePoint(focusX, focusY, mPivotSpace);
                    setRotate(getRotate() + rotateAngle, mPivotSpace, true);
                }
                if (mEventListeners != null && mMapView != null) {
                    mEventListeners.doRotated(mMapView, currentEvent);
                }
            } catch (Exception e) {
                DebugLog.printStackTrace(e);
            }
        }
    }

    public boolean isSky(double y) {
        // Always false while the sky is not visible. Otherwise it projects half the map height out
        // to the far plane and subtracts the far plane's ground offset, (far − baseZ) / tan(tilt).
        // The result is scaled back to the camera distance and converted to pixels, and the method
        // reports whether y lies above it.
        if (!mIsSkyAppear) {
            return false;
        }

        double fDestY = mMapHeight * 0.5f / mBaseCameraZ * mFar
                - (mFar - mBaseCameraZ) / Math.tan(Math.toRadians(mBirdsAngle));
        fDestY = fDestY / mFar * mBaseCameraZ;
        fDestY *= MapView.mMetrics.scaledDensity;

        return fDestY > y;
    }

    @Override
    protected void onDoubleTapGesture(MultiTouch mt) {
        // Zooms with a gesture value of 1.0 at the first pointer, or on the map centre in sync
        // mode; nothing happens without listeners or a map view.
        try {

            if (mt == null) {
                return;
            }
            if (mEventListeners != null && mMapView != null) {
                mEventListeners.doDoubleTapGesture(mMapView);
                cancelAllAnimation(false);
                stopGestureAnimation();
                if (mSynchronizedWithMarkerBeacon) {
                    zoomGestureAnimateMapCenter(1.0f);
                } else {
                    zoomGestureAnimate(1.0f, mt.getPointX1(), mt.getPointY1());
                }
            } else {
                return;
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }

    }

    @Override
    protected void onSingleTapGesture(MotionEvent e) {
        // A tap within 350 ms after a gesture animation was stopped only clears the stop time, so
        // the tap that stopped a flick is not reported. Otherwise, taps that cannot be unprojected
        // are dropped.
        try {
            if (e == null) {
                return;
            }
            stopGestureAnimation();
            float posx = e.getX();
            float posy = e.getY();
            if ((System.currentTimeMillis() - m_animation_stop_time) < 350L) {
                m_animation_stop_time = 0;
            } else {
                LatLng latlng = new LatLng();
                if (device2LatLng(posx, posy, latlng)) {
                    if (mEventListeners != null) {
                        mEventListeners.doSingleTap(mMapView, e, latlng);
                    }
                }
            }
        } catch (Exception ex) {
            DebugLog.printStackTrace(ex);
        }
    }

    @Override
    protected void onTwoFingerTapGesture(MultiTouch mt) {
        // Like a double tap, but with a gesture value of -1.0 at the two fingers' centre.
        try {
            if (mt == null) {
                return;
            }
            if (mEventListeners != null && mMapView != null) {
                mEventListeners.doTwoFingerTapGesture(mMapView);
                cancelAllAnimation(false);
                stopGestureAnimation();
                if (mSynchronizedWithMarkerBeacon) {
                    zoomGestureAnimateMapCenter(-1.0f);
                } else {
                    zoomGestureAnimate(-1.0f, mt.getCenterX(), mt.getCenterY());
                }
            } else {
                return;
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    @Override
    protected void onLongPressGesture(MotionEvent e) {
        // Reports the pressed ground point; presses that cannot be unprojected are dropped.
        if (e == null) {
            return;
        }
        try {
            cancelAllAnimation(false);
            stopGestureAnimation();
            float posx = e.getX();
            float posy = e.getY();
            LatLng latlng = new LatLng();
            if (device2LatLng(posx, posy, latlng)) {
                if (mEventListeners != null) {
                    mEventListeners.doLongPress(mMapView, e, latlng);
                }
            }
        } catch (Exception ex) {
            DebugLog.printStackTrace(ex);
        }
    }

    @Override
    protected void onShowPressGesture(MotionEvent e) {
        if (e == null) {
            return;
        }
        try {
            cancelAllAnimation(false);
            stopGestureAnimation();
            float posx = e.getX();
            float posy = e.getY();
            LatLng latlng = new LatLng();
            if (device2LatLng(posx, posy, latlng)) {
                if (mEventListeners != null) {
                    mEventListeners.doShortPress(mMapView, e, latlng);
                }
            }
        } catch (Exception ex) {
            DebugLog.printStackTrace(ex);
        }
    }

    @Override
    protected void onPositionChanged() {
        // updateYml runs on the calling thread, while the scalebar update is posted to the
        // handler.
        updateYml();
        if (mMapView != null && mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mMapView != null) {
                        mMapView.setScalebar();
                    }
                }
            });
        }
    }

    @Override
    protected void onElevationChanged(final float birdsAngle) {
        // The tilt is captured in the posted task, so the scalebar shows the angle from the time
        // of the call.
        if (mMapView != null && mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mMapView != null) {
                        mMapView.setScalebar(birdsAngle);
                    }
                }
            });
        }
    }

    public void onAnimateToStart() {
        // Turns on the surface view's partial shutoff.
        if (mMapView != null) {
            mMapView.getSurfaceView().setPartlyShutoff(true);
        }
    }

    public void throwZoomChangedEvent() {
        // Skipped after release; the listener is called from the handler.
        if (!mReleased && mMapView != null) {
            mMapView.setScalebar();
            updateYml();
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mMapView != null) {
                            mEventListeners.doZoomChanged(mMapView);
                        }
                    }
                });
            }
        }
    }

    public void onZoomGestureAnimationStart() {
        // Marks a zoom gesture as running for isGestureAnimating and turns on partial shutoff.
        mZoomGestureAnimating = true;
        if (mMapView != null) {
            mMapView.getSurfaceView().setPartlyShutoff(true);
        }
    }

    public void onZoomGestureAnimationStop(boolean canceled) {
        // Nothing runs after release. The gesture-ended event is posted only when the animation
        // finished on its own; the animation-ended event is posted in both cases and checks
        // mReleased again when it runs.
        if (!mReleased && mMapView != null) {
            mZoomGestureAnimating = false;
            mMapView.getSurfaceView().setPartlyShutoff(false);
            mMapView.setScalebar();
            updateYml();

            if (!canceled) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mMapView != null) {
                                mEventListeners.doZoomGestureEnded(mMapView);
                            }
                        }
                    });
                }
            }
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMapView != null && !mReleased) {
                            mEventListeners.doZoomAnimationEndedEnded(mMapView);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onScrollGestureAnimationStart() {
        // Marks scrolling and turns on partial shutoff only when listeners exist.
        if (mMapView != null && mEventListeners != null) {
            mScrollGestureAnimating = true;
            mMapView.getSurfaceView().setPartlyShutoff(true);
            mEventListeners.doScrollGestureAnimationStart(mMapView);
        }
    }

    @Override
    public void onScrollGestureAnimationStop(boolean canceled) {
        // Like the zoom stop callback, the ended event is posted only for a flick that was not
        // cancelled.
        if (!mReleased && mMapView != null) {
            mScrollGestureAnimating = false;
            mMapView.setScalebar();
            updateYml();
            mMapView.getSurfaceView().setPartlyShutoff(false);
            if (!canceled) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mMapView != null) {
                                mEventListeners
                                        .doScrollGestureAnimationEnded(mMapView);
                            }
                        }
                    });
                }
            }
        }
    }

    public boolean isAnimating() {
        return mAnimateToThread.isAnimating();
    }

    public boolean isGestureAnimating() {
        return mZoomGestureAnimating || mScrollGestureAnimating;
    }

    public boolean stopGestureAnimation() {
        // Stops and forgets both gesture animations. Returns true if either was running, and in
        // that case records the time onSingleTapGesture checks.
        boolean stopped = false;
        if (this.mScrollGestureAnimation != null) {
            this.mScrollGestureAnimation.stopAnimation();
            this.mScrollGestureAnimation = null;
            stopped = true;
        }

        if (this.mZoomGestureAnimation != null) {
            this.mZoomGestureAnimation.stopAnimation();
            this.mZoomGestureAnimation = null;
            stopped = true;
        }

        if (stopped) {
            m_animation_stop_time = System.currentTimeMillis();
        }

        return stopped;
    }

    private void zoomGestureAnimate(float rotate, double x, double y) {
        // 水平より上ならしない
        if (isSky(y)) {
            return;
        }
        stopGestureAnimation();
        mZoomGestureAnimation = new FlickZoomGesture(mMapView, rotate, x, y);
        mZoomGestureAnimation.setFPS(getFPS());
        mZoomGestureAnimation.start();
    }

    private void zoomGestureAnimateMapCenter(float rotate) {
        stopGestureAnimation();
        mZoomGestureAnimation = new FlickZoomGesture(mMapView, rotate);
        mZoomGestureAnimation.setFPS(getFPS());
        mZoomGestureAnimation.start();
    }

    public void updateYml() {
        // Sends the visible area to the surface view. The near circumscribed rectangle plus the
        // origin gives the corners, and the top-left corner uses the rectangle's maximum y because
        // world y is the negated space y. The centre comes from unprojecting the screen middle
        // flat at the current rotation. If the surface view reports a change, the
        // indoor-visibility event is posted. Skipped for the navigation view, after release and
        // while the view has no size.
        if (mMapView != null && !mMapView.isNaviView() && !mReleased) {
            float width = mMapView.getWidth();
            float height = mMapView.getHeight();
            if (width == 0 || height == 0) {
                // 描画画面サイズがゼロの時はどうしようもないので無視
                return;
            }

            // 画面四隅を包含する矩形
            GRectD rcT = mFrustum.getCircumscribedRectNear();
            LatLng topLeft = CoordinateManager.worldPoint2LatLng(rcT.getMinX()
                    + mSinglePrecisionOrg.x, rcT.getMaxY()
                    + mSinglePrecisionOrg.y, mScale);
            LatLng bottomRight = CoordinateManager.worldPoint2LatLng(rcT
                    .getMaxX() + mSinglePrecisionOrg.x, rcT.getMinY()
                    + mSinglePrecisionOrg.y, mScale);
            LatLng center = device2LatLng(mWidth * 0.5f, mHeight * 0.5f,
                    getRotate(), 0f);

            if (mSurfaceView != null
                    && mSurfaceView.updateYML(center.latitude,
                            center.longitude, topLeft, bottomRight, mScale,
                            mWorldZoomLevel)) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mMapView != null) {
                                mEventListeners.doIndoorVisibilityChanged(mMapView);
                            }
                        }
                    });
                }
            }
        }
    }

    private void setMaxScale(int maptype) {
        // Map type 6 limits the zoom to SCALE_RATE^MAX_SCALE_UNDERGROUND + 0.01 and the scale to
        // that same maximum, then reapplies the current zoom. Type 8 uses Z levels 8 to 15. Other
        // types use Z levels 6 to 21 in the navigation view, and otherwise restore the
        // constructor's scale and the saved zoom bounds.
        if (maptype == 6) {
            mMinWorldZoomLevel = (float) Math.pow(Conf.SCALE_RATE,
                    MAX_SCALE_UNDERGROUND);
            mMinWorldZoomLevel += 0.01f;
            MAX_SCALE = MAX_SCALE_UNDERGROUND;
            setScale(MAX_SCALE);
            setZoomLevel(getZoomLevel());
        } else if (maptype == 8) {
            setMaxZLevel(15);
            setMinZLevel(8);
        } else {
            if (mMapView != null && mMapView.isNaviView()) {
                setMaxZLevel(21);
                setMinZLevel(6);
            } else {
                MAX_SCALE = mDefaultMaxScale;
                mMinWorldZoomLevel = mMinWorldZoomLevelBackup;
                mMaxWorldZoomLevel = mMaxWorldZoomLevelBackup;
                setZoomLevel(getZoomLevel());
            }
        }
    }

    public void setMaxZLevel(int zlevel) {
        // World zoom for a Z level is 0.5^(21 − z): level 21 gives 1.0 and level 15 gives 0.5^6 =
        // 0.015625. The bound is also saved as the restore value, and a current zoom above it is
        // pulled down with a redraw.
        mMaxWorldZoomLevel = (float) Math.pow(0.5, 21 - zlevel);
        mMaxWorldZoomLevelBackup = mMaxWorldZoomLevel;
        if (getZoomLevel() > mMaxWorldZoomLevel) {
            setZoomLevel(mMaxWorldZoomLevel);
        }
    }

    public void setMinZLevel(int zlevel) {
        // Same mapping for the minimum: level 6 gives 0.5^15 ≈ 0.0000305, and a current zoom below
        // it is raised with a redraw.
        mMinWorldZoomLevel = (float) Math.pow(0.5, 21 - zlevel);
        mMinWorldZoomLevelBackup = mMinWorldZoomLevel;
        if (getZoomLevel() < mMinWorldZoomLevel) {
            setZoomLevel(mMinWorldZoomLevel);
        }
    }

    @Override
    public void onScrollGestureAnimationMove(double diffX, double diffY,
            boolean redraw) {
        // Each flick step moves by the given screen delta through moveDiff, so rotation and scroll
        // limits apply.
        moveDiff(diffX, diffY, redraw);
    }

    @Override
    protected void onTwoFingerUpGesture(MultiTouch mt, MultiTouch base) {
        // Clears all two-finger state, including the start-event flag.
        mRouteCount = 7.0f;
        mBirdsCount = 7.0f;
        mPinchDist = 0.0f;
        mRouteValue = 0.0f;
        mBirdsValue = 0.0f;
        mNoBirds = false;
        mNoMoves = false;
        mNowTwoFingerMoving = false;
    }

    /**
     * 中心座標を含む地下街情報を取得します。該当しない場合はnullを返します。
     * 
     * @return 中心座標を含む地下街情報
     */
    public MapInfo.UGInfo searchUGInfo() {
        return searchUGInfo(true);
    }

    /**
     * 中心座標を含む地下街情報を取得します。
     * 
     * @param redraw
     *            再描画要求フラグ
     * @return 中心座標を含む地下街情報
     */
    public MapInfo.UGInfo searchUGInfo(boolean redraw) {
        // Among the areas whose bounds contain the centre in map coordinates, picks the one whose
        // reference point is nearest. Returns null when none contains it, but an empty UGInfo when
        // the list itself is missing.
        MapInfo.UGInfo ret = null;
        List<MapInfo.UGInfo> infoList = MapInfo.getUGInfoList(redraw);
        if (infoList == null) {
            return new MapInfo.UGInfo();
        }
        int count = infoList.size();
        double min = 0d;
        DoublePoint center = new DoublePoint(mCenter.x / mWorldZoomLevel,
                mCenter.y / mWorldZoomLevel);
        for (int i = 0; i < count; i++) {
            MapInfo.UGInfo info = infoList.get(i);
            GRectD r = info.getBounds();
            if (r.hitCheck(center.getX(), center.getY())) {
                double distance = center.distance(info.getPoint());
                if (ret == null || min > distance) {
                    min = distance;
                    ret = info;
                }
            }
        }
        return ret;
    }

    private MapInfo.UGInfo getUGInfo(String ugId) {
        return getUGInfo(ugId, true);
    }

    private MapInfo.UGInfo getUGInfo(String ugId, boolean redraw) {
        // Case-insensitive id match. Returns an empty UGInfo rather than null when the list is
        // missing or no id matches.
        MapInfo.UGInfo ret = null;
        List<MapInfo.UGInfo> infoList = MapInfo.getUGInfoList(redraw);
        if (infoList == null) {
            return new MapInfo.UGInfo();
        }
        int count = infoList.size();
        for (int i = 0; i < count; i++) {
            MapInfo.UGInfo info = infoList.get(i);
            if (info.getId().compareToIgnoreCase(ugId) == 0) {
                ret = info;
                break;
            }
        }
        if (ret == null) {
            return new MapInfo.UGInfo();
        }
        return ret;
    }

    /**
     * 地下街情報リストを取得します。<br>
     * 地下街データが破損している場合もnullとなるため、得られた値を処理に使用する前にnullチェックをしてください。
     * 
     * @return 地下街情報リスト
     * @see MapController#getUGInfoList()
     */
    @Deprecated
    public List<MapInfo.UGInfo> getUGInfo() {
        return MapInfo.getUGInfoList(true);
    }

    /**
     * 地下街情報リストを取得します。<br>
     * 地下街データが破損している場合もnullとなるため、得られた値を処理に使用する前にnullチェックをしてください。
     * 
     * @return 地下街情報リスト
     */
    public List<MapInfo.UGInfo> getUGInfoList() {
        return getUGInfoList(true);
    }

    /**
     * 地下街情報リストを取得します。
     * 
     * @param redraw
     *            再描画要求フラグ
     * @return 地下街情報リスト
     */
    public List<MapInfo.UGInfo> getUGInfoList(boolean redraw) {
        return MapInfo.getUGInfoList(redraw);
    }

    /**
     * 現在表示中の地下街情報を取得します。
     * 
     * @return 現在表示中の地下街情報
     */
    public MapInfo.UGInfo getCurrentUGInfo() {
        // Null unless map type 6 is active.
        if (getMapType() != 6) {
            return null;
        }
        return searchUGInfo();
    }

    /**
     * 地下街モードに移行します。
     * 
     * @param ugId
     *            地下街情報のID
     */
    public void setUndergroundMode(String ugId) {
        // An unknown id yields an empty UGInfo, whose position is then passed on.
        MapInfo.UGInfo ugInfo = getUGInfo(ugId);
        setUndergroundMode(ugInfo.getLatLng(), 0, 0);
    }

    /**
     * 
     * @param latLng
     *            中心座標
     * @param offsetX
     *            X軸オフセット
     * @param offsetY
     *            Y軸オフセット
     */
    public void setUndergroundMode(LatLng latLng, float offsetX, float offsetY) {
        // The centre must be set first, because setMapType searches for the underground area
        // around the centre to take its bounds.
        setCenter(latLng, offsetX, offsetY, false);
        setMapType(6);
    }

    /**
     * FPS を設定します
     * 
     * @param fps
     *            設定する FPS
     */
    public void setFPS(MAP_FPS fps) {
        // Does nothing when the renderer is missing; otherwise the renderer and the animation
        // thread get the same rate.
        if (mSurfaceView != null) {
            GL20VectorRenderer renderer = mSurfaceView.getRenderer();
            if (renderer != null) {
                renderer.setFPS(fps.getFps());
                mAnimateToThread.setFPS(fps.getFps());
            }
        }
    }

    /**
     * FPS を取得します
     * 
     * @return 設定されている FPS [fps]
     */
    public int getFPS() {
        // Returns -1 when there is no renderer; init passes whatever this returns to the animation
        // thread.
        if (mSurfaceView != null) {
            GL20VectorRenderer renderer = mSurfaceView.getRenderer();
            if (renderer != null) {
                return renderer.getFPS();
            }
        }
        return -1;
    }

    /**
     * スケールバーを表示します。
     * 
     * @param visible
     *            スケールバーを表示するか
     */
    public void setScalebarVisibility(boolean visible) {
        setScalebarVisibility(visible, 0, 0);
    }

    /**
     * スケールバーを表示します。
     * 
     * @param visible
     *            スケールバーを表示するか
     * @param dx
     *            スケールバーのX座標
     * @param dy
     *            スケールバーのY座標
     */
    public void setScalebarVisibility(boolean visible, float dx, float dy) {
        // The offset and visibility change only when the scalebar view exists, but setScalebar
        // runs whenever there is a map view.
        if (mMapView != null) {
            ControlsView.ScalebarView scalebarView = mMapView
                    .getScalebarView();
            if (scalebarView != null) {
                scalebarView.setOffset(dx, dy);
                if (visible) {
                    scalebarView.setVisibility(View.VISIBLE);
                } else {
                    scalebarView.setVisibility(View.INVISIBLE);
                }
            }
            mMapView.setScalebar();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mCenter:").append(mCenter).append("offset:").append(mOffset);
        sb.append(" 緯度経度:").append(getCenter()).append(" mWorldZoomLevel:")
                .append(mWorldZoomLevel).append(" 仰角:").append(mBirdsAngle)
                .append(" 回転:").append(mAngleDegree);
        return sb.toString();
    }

    /**
     * 走行用の視点（中心座標・回転・ズーム・仰角）を設定します。
     */
    public void setDriveMode(final LatLng latlng, float direction) {
        // Each setter redraws on its own, so this can render up to four times. A zoom of exactly
        // 0.25 takes setZoomLevel's 0.25 branch, and the tilt of 60 is clamped to
        // mBirdsAngleLimit, so with either preset limit (45 or 50) it ends below 60.
        setCenter(latlng);
        setRotate(direction);
        setZoomLevel(0.25d);
        setElevation(60.0f);
    }

    /**
     * 1ピクセルあたりの距離（メートル）を取得します。
     */
    public double getMetrePerPixel() {
        // Measures the ground distance through the view's middle, shifted by the offset, across
        // the narrower side, then divides by that side's pixel count. In portrait (height > width)
        // the horizontal line is used; otherwise the vertical one. Returns -1 when the view has no
        // size.
        double dMetre = -1;

        if (mWidth == 0 || mHeight == 0 || mOffset == null) {
            return dMetre;
        }

        LatLng leftTop, rightBottom;

        if (mHeight > mWidth) { // 横方向の距離から算出する
            leftTop = device2LatLng(0 - mOffset.x, mHeight / 2f - mOffset.y);
            rightBottom = device2LatLng(mWidth - mOffset.x, mHeight / 2f
                    - mOffset.y);
            dMetre = CoordinateManager.getMetre(leftTop, rightBottom) / mWidth;

        } else {// 縦方向の距離から算出する
            leftTop = device2LatLng(mWidth / 2f - mOffset.x, 0 - mOffset.y);
            rightBottom = device2LatLng(mWidth / 2f - mOffset.x, mHeight
                    - mOffset.y);
            dMetre = CoordinateManager.getMetre(leftTop, rightBottom) / mHeight;
        }
        return dMetre;
    }

    /**
     * 指定位置での1ピクセルあたりの距離（メートル）を取得します。
     */
    public double getMetrePerPixel(float x, float y) {
        // Ground distance between the given pixel and its right neighbour.
        LatLng lefttop = device2LatLng(x, y);
        LatLng rightbottom = device2LatLng(x + 1, y);
        return CoordinateManager.getMetre(lefttop, rightbottom);
    }

    /**
     * マーカービーコン同期モードを設定します（視点追従用）
     */
    public void setSynchronizedWithMarkerBeaconFlag(boolean flag) {
        // While set, drags and flicks leave the centre alone, rotation pivots on the centre, and
        // zoom gestures centre on the map.
        mSynchronizedWithMarkerBeacon = flag;
    }

    /**
     * マーカービーコン同期モードを取得します（視点追従用）
     */
    protected boolean isSyncWithMarkerBeaconFlag() {
        return mSynchronizedWithMarkerBeacon;
    }

    /**
     * スペース座標を加算します（視点追従用：スペース座標はmWorldZoomLevelが乗算されたもの）
     */
    public void addmCenter(double x, double y) {
        // Adds without clamping to the scroll limits.
        if (mCenter != null) {
            mCenter.x += x;
            mCenter.y += y;
        }
    }

    /**
     * 指定したLatLngが表示可能かチェックします。
     */
    public boolean isLocationViewableOnMap(LatLng latlng) {
        // Applies the same checks as the animate methods: finite, and strictly inside the limits.
        if (latlng == null) {
            return false;
        }
        if (Double.isInfinite(latlng.latitude)
                || Double.isInfinite(latlng.longitude)) {
            return false;
        }
        if (Double.isNaN(latlng.latitude) || Double.isNaN(latlng.longitude)) {
            return false;
        }
        if (latlng.longitude <= mWesternLimit) {
            return false;
        }
        if (mEasternLimit <= latlng.longitude) {
            return false;
        }
        if (latlng.latitude <= mSouthernLimit) {
            return false;
        }
        if (mNorthernLimit <= latlng.latitude) {
            return false;
        }
        return true;
    }

    /**
     * フリックアニメーションのゴールのズームレベルを取得します。
     * 
     * @return フリックアニメーションのゴールのズームレベル
     */
    public double getFlickGoalZoomLevel() {
        return mFlickGoalZoomLevel;
    }

    /**
     * フリックアニメーションのゴールのズームレベルを設定します。
     * 
     * @param flickGoalZoomLevel
     *            フリックアニメーションのゴールのズームレベル
     */
    public void setFlickGoalZoomLevel(double flickGoalZoomLevel) {
        mFlickGoalZoomLevel = flickGoalZoomLevel;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * ワールド座標をデバイス座標へ変換します。 引数のDoublePointオブジェクトの値は書き換えられます。
     */
    public float[] world2DevicePoint(DoublePoint worldPoint) {
        // Scales the point by the zoom range for the current scale and makes it relative to
        // mSinglePrecisionOrg. It then transforms the point with the model-view matrix and divides
        // x and y by -z for a perspective result. The caller's point is modified.
        float[] ret = new float[] { 0, 0 };
        // 地図座標変換（現時点のスケールから地図座標系へ変換する）
        double zoom = getZoomRangeMax(mScale);
        worldPoint.x *= zoom;
        worldPoint.y *= zoom;
        GVector3 deviceVector = CoordinateManager.deviceVectorToModelPointX(
                (float) (worldPoint.x - mSinglePrecisionOrg.x),
                (float) (worldPoint.y - mSinglePrecisionOrg.y), 0F,
                mModelViewMatrix, mBaseCameraZ);
        deviceVector.x /= -deviceVector.z;
        deviceVector.y /= -deviceVector.z;

        ret[0] = deviceVector.x;
        ret[1] = deviceVector.y;
        return ret;
    }

    public void setAnimationListener(AnimationListener listener) {
        // Passes the listener to the animation thread; the deprecated overloads that take a
        // listener set it the same way.
        mAnimateToThread.setAnimationListener(listener);
    }
}
