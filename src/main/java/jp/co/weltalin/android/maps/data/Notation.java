/*
 * Abstract base for map annotations drawn as textured quads; it tests for Label and Icon
 * subclasses by type. Attributes arrive through setAttr and the anchor point through loadBase.
 * createVertexBuffer or createRouteVertexBuffer then fills the interleaved vertex array and the
 * world rectangle mRect that later tests use. makeArrangedMatrix rebuilds the per-frame transform
 * from a base matrix, and checkHitForRouteline measures the annotation's distance to a route
 * polyline once and caches the answer until clearHitRouteline. Subclasses supply sizing, bitmap,
 * texture and drawing, and clean resets most fields before calling the parent's clean.
 */
package jp.co.weltalin.android.maps.data;

import java.util.List;
import java.util.Set;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.data.style.MarkStyle;
import jp.co.weltalin.android.maps.data.style.TextStyle;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;

public abstract class Notation extends MapObject{
	public static final byte VERTEX_NUM = 4;

	/**
	 * Stage codes held in _notationStatus, which starts at NOTATION_STATUS_INIT and is set back to
	 * it by clean.
	 */
	public static final byte NOTATION_STATUS_ERROR =  (byte)-1;
	public static final byte NOTATION_STATUS_INIT =  (byte)0;
	public static final byte NOTATION_STATUS_SIZE_DONE =  (byte)1;
	public static final byte NOTATION_STATUS_BITMAP_DONE =  (byte)2;
	public static final byte NOTATION_STATUS_TEXTURE_DONE =  (byte)3;
	public static final byte NOTATION_STATUS_RELEASED =  (byte)4;
	public static final byte NOTATION_STATUS_STYLE_CHANGED =  (byte)5;


	public static final byte VERTEX_OFFSET = 0;
	/**
	 * Four vertices of five floats each, as x, y, z (always 0), u, v, in the order top-left,
	 * bottom-left, top-right, bottom-right, matching VERTEX_NUM.
	 */
	public float[] _vertexBuf = new float[20];
	// 線描画用のベクタ情報保持
	public float[] _lineope_output = new float[8];

	//  ラベルアイコンの中心位置
	protected float _pointInBlockX;
	protected float _pointInBlockY;

	protected GMatrix _originMatrix = new GMatrix();
	// ModelMatrixを適用した描画サイズ
	protected float[] _modelSize = new float[2];
	protected float mWidth=0;
	protected float mHeight=0;
	protected int mTextureId = -1;
	//device座標の四角でsearch用
	protected GRectD mDeviceRect = new GRectD();
	//画面回転に応じて一度だけ生成する変換前の行列
	protected GMatrix mBaseMatrix = new GMatrix();
	//画面マトリックスに変換して生成する行列
	protected GMatrix mArrangedMatrix = new GMatrix();

	protected boolean mVisible=false;

	protected String road_num;
	protected byte[] uid;
	protected String tour_id;
	//回転角度 北0 度
	protected float dir;
	protected String _meshkey;
	public int _notationStatus = NOTATION_STATUS_INIT;
	protected byte mGuide;
	protected byte mRoute;
	protected byte mHighway;

	protected float _zdiff = 1f;
	public float get_zdiff(){
		return _zdiff;
	}

	public int group_id;
	/**
	 * Boxed copy of group_id, kept null when the id is 0 or -1 and set by both setAttr forms that
	 * take a group.
	 */
	public Integer group_id_Integer;

	protected boolean _isHitRouteline;
	protected boolean _isProcessedForHitRouteline;
	protected boolean _isNeedAvoidRoute;
	protected int _routeHitIndex;
	protected int _rearrangePriority = -1;

	/**
	 * Hit radii used by checkHitForRouteline; the smaller one applies when mGuide is 4.
	 */
	private static final float ROUTEHIT_MARGIN_50 = 413.0f;
	private static final float ROUTEHIT_MARGIN_20 = 165.2f;
	protected float[] point;
	protected int pointNum;

	public String _regulation_id;
	public String _regulation_comment;
	public String _regulation_date;

	protected boolean isIndoorNotation = false;

	/**
	 * A fresh object starts with mGuide, mRoute, mHighway and group_id at 0, but clean sets them
	 * to -1; _vertexBuf, _originMatrix and mBaseMatrix are left untouched.
	 */
	@Override
	public void clean() {
		this.point = null;
		this.pointNum = 0;
		this.uid = null;
		this.tour_id = null;
		mWidth=0;
		mHeight=0;
		mTextureId = -1;
		mDeviceRect.clear();
		mArrangedMatrix.identity();
		mVisible=false;
		this.road_num = null;
		this.dir = 0;
		this._meshkey = null;
		this._notationStatus = NOTATION_STATUS_INIT;
		mGuide = -1;
		mRoute = -1;
		mHighway = -1;
		_zdiff = 1f;
		group_id = -1;
		group_id_Integer = null;
		_isHitRouteline = false;
		_isProcessedForHitRouteline = false;
		_isNeedAvoidRoute = false;
		_routeHitIndex = -1;
		_isForcedShow = false;
		_isForcedHide = false;
		_rearrangePriority = -1;
		_regulation_id = null;
		_regulation_comment = null;
		_regulation_date = null;
		isIndoorNotation = false;

		super.clean();
	}

	/**
	 * Copies the shared attributes from the parsed record, then the subclass ones: an Icon takes
	 * the special icon value, and a Label takes the name and, when it is not null, its lines split
	 * on newline, so "A\nB" gives two lines.
	 */
	void setAttr(DAttribute attr){
		uid = attr.uid;
		tour_id = attr.tour_id;
		road_num = attr.road_num;
		group_id = attr.group_id;
		if( group_id == 0 || group_id == -1){
			group_id_Integer = null;
		}else{
			group_id_Integer = Integer.valueOf( group_id );
		}
		_regulation_id = attr._regulation_id;
		_regulation_comment = attr._regulation_comment;
		_regulation_date = attr._regulation_date;
		this.dir = attr.sym_dir;
		if( this instanceof Icon){
			((Icon)this).mSpecialIcon = attr.special_icon;
		}else if( this instanceof Label){
			((Label)this).name = attr.name;
			if( attr.name != null){
				((Label)this).mLines = attr.name.split("\n");
			}
		}
	}

	/**
	 * True only when the label's text style or the icon's mark style exists and has rotation off;
	 * any other type or a missing style gives false.
	 */
	public boolean isBillboard(){
		if(this instanceof Label){
			final TextStyle tstyle = ((Label)this).getTextStyle();
			if(tstyle != null){
				return (tstyle.getRotation()==false);
			}
		}else if(this instanceof Icon){
			final MarkStyle mstyle = ((Icon)this).getMarkStyle();
			if(mstyle != null){
				return (mstyle.getRotation()==false);
			}
		}
		return false;
	}

	/**
	 * Reads two 16-bit values at dat_offset as x and y and divides each by Conf.BLOCK_RAITO_FLOAT.
	 * Returns the offset moved four bytes past the start, so the caller can keep parsing from
	 * there.
	 */
	int loadBase(byte[] data, int dat_offset){
		point = new float[2];
		point[0] = (float)DataUtil.readShort(data, dat_offset) / Conf.BLOCK_RAITO_FLOAT; dat_offset += 2;
		point[1] = (float)DataUtil.readShort(data, dat_offset) / Conf.BLOCK_RAITO_FLOAT; dat_offset += 2;
		return dat_offset;
	}

	/**
	 * Clears any group, leaving group_id at -1 and its boxed copy null.
	 */
	public void setAttr(float dir, byte[] uid, String tour_id) {
		this.dir = dir;
		this.uid = uid;
		this.tour_id = tour_id;
		group_id = -1;
		group_id_Integer = null;
	}

	public void setAttr(float dir, byte[] uid, String tour_id, int group_id) {
		this.dir = dir;
		this.uid = uid;
		this.tour_id = tour_id;
		this.group_id = group_id;
		if( group_id == 0 || group_id == -1){
			group_id_Integer = null;
		}else{
			group_id_Integer = Integer.valueOf( group_id );
		}
	}
	public float[] getPoint() {
		return point;
	}

	public float getDirection() {
		return dir;
	}

	public byte[] getUid() {
		return uid;
	}

	public String getTourId() {
		return tour_id;
	}
	public float getWidth(){
		return mWidth;
	}
	public float getHeight(){
		return mHeight;
	}

	public boolean isIndoorNotation() {
		return isIndoorNotation;
	}

	public void setIsIndoorNotation(boolean isIndoorNotation) {
		this.isIndoorNotation = isIndoorNotation;
	}

	/**
	 * Centres an mWidth by mHeight quad on (px, py), so the size must be set first; px 10, py 20,
	 * width 8 and height 4 give l 6, r 14, t 22, b 18. mRect gets the same corners shifted by the
	 * block origin mOrg.
	 */
	protected void createVertexBuffer(float px, float py){
		_pointInBlockX = px;
		_pointInBlockY = py;
		final float l = px - (float)mWidth / 2.0f;
		final float r = px + (float)mWidth / 2.0f;
		final float t = py + (float)mHeight / 2.0f;
		final float b = py - (float)mHeight / 2.0f;

		mRect.clear();
		mRect.set(mOrg.getMinX() + l, mOrg.getMinY() + t);
		mRect.set(mOrg.getMinX() + r, mOrg.getMinY() + b);
		// u runs 0 to 1 from left to right, and v runs 0 at the top to 1 at the bottom.
		_vertexBuf[ 0] = l;		_vertexBuf[ 1] = t;		_vertexBuf[ 2] = (float)0;		_vertexBuf[ 3] = 0.0f;	_vertexBuf[ 4] = 0.0f;
		_vertexBuf[ 5] = l;		_vertexBuf[ 6] = b;		_vertexBuf[ 7] = (float)0;		_vertexBuf[ 8] = 0.0f;	_vertexBuf[ 9] = 1.0f;
		_vertexBuf[10] = r;		_vertexBuf[11] = t;		_vertexBuf[12] = (float)0;		_vertexBuf[13] = 1.0f; _vertexBuf[14] = 0.0f;
		_vertexBuf[15] = r;		_vertexBuf[16] = b;		_vertexBuf[17] = (float)0;		_vertexBuf[18] = 1.0f; _vertexBuf[19] = 1.0f;
	}

	//指定された座標のポリゴンに差し替え
	protected void createRouteVertexBuffer(float points[]) {
		// points needs at least eight entries: four x, y corners in the same order
		// createVertexBuffer writes. The centre is their average, summed in double; x values 0, 0,
		// 4, 4 give 2.
		mRect.clear();
		mRect.setVertex(points,mOrg.getMinX(),mOrg.getMinY());

		_pointInBlockX = (float)(((double)points[0]+ points[2]+ points[4]+ points[6]) / 4.0);
		_pointInBlockY = (float)(((double)points[1]+ points[3]+ points[5]+ points[7]) / 4.0);
		_vertexBuf[ 0] = points[0];_vertexBuf[ 1] = points[1];	_vertexBuf[ 2] = (float)0;		_vertexBuf[ 3] = 0.0f;	_vertexBuf[ 4] = 0.0f;
		_vertexBuf[ 5] = points[2];_vertexBuf[ 6] = points[3];	_vertexBuf[ 7] = (float)0;		_vertexBuf[ 8] = 0.0f;	_vertexBuf[ 9] = 1.0f;
		_vertexBuf[10] = points[4];_vertexBuf[11] = points[5];	_vertexBuf[12] = (float)0;		_vertexBuf[13] = 1.0f; _vertexBuf[14] = 0.0f;
		_vertexBuf[15] = points[6];_vertexBuf[16] = points[7];	_vertexBuf[17] = (float)0;		_vertexBuf[18] = 1.0f; _vertexBuf[19] = 1.0f;
	}

	public GMatrix getArrangedMatrix(){
		return mArrangedMatrix;
	}

	public GRectD getDeviceRect(){
		return mDeviceRect;
	}

	public void setVisible(boolean v){
		mVisible = v;
	}
	public boolean isVisible(){
		return mVisible;
	}
	public String getRoadnum(){
		return road_num;
	}
	public void setMeshkey(String key){
		_meshkey =  key;
	}
	public String getMeshkey(){
		return _meshkey;
	}
	/**
	 * Pivots about (offsetX, offsetY): it translates there, applies the rotations and the scale,
	 * then translates back, so that point stays fixed. With is_point set, it turns by move_rotate
	 * minus the map angle and tilts about x; otherwise it turns only by a nonzero move_rotate.
	 */
	public void makeArrangedMatrix(GMatrix baseMatrix, float offsetX, float offsetY, float angle, float tilt, double camZ, boolean is_point, float move_radius, float move_rotate){
		//リサイズで作る変換を掛けたベース変換
		baseMatrix.cloneTo(mArrangedMatrix);
		//表示位置
		android.opengl.Matrix.translateM(mArrangedMatrix.matrix, 0, offsetX, offsetY, 0f);
		//マーカー回転
		float rotate = mRect.getRotate();
		// When the rectangle's own rotation plus the map angle passes ±90 degrees, the quad gets
		// an extra half turn in its plane; rotate 60 with angle 45 gives 105 and flips.
		if(rotate != 0){
			rotate = (rotate + angle);
			if(rotate > 90.0f || rotate < -90.0f){
				android.opengl.Matrix.rotateM(mArrangedMatrix.matrix, 0, 180f, 0.0f, 0.0f, 1.0f);
			}
		}
		//方角
		if(is_point){
			android.opengl.Matrix.rotateM(mArrangedMatrix.matrix, 0, (move_rotate - angle),	0.0f, 0.0f, 1.0f);
			android.opengl.Matrix.rotateM(mArrangedMatrix.matrix, 0, tilt,	1.0f, 0.0f, 0.0f);
		}else if(move_rotate != 0){
			android.opengl.Matrix.rotateM(mArrangedMatrix.matrix, 0, move_rotate,	0.0f, 0.0f, 1.0f);
		}
		//パースでGLスケール倍率変更
		final float sr = (float) (move_radius / camZ);
		android.opengl.Matrix.scaleM(mArrangedMatrix.matrix, 0,sr,sr,1.0f);
		android.opengl.Matrix.translateM(mArrangedMatrix.matrix, 0, -offsetX, -offsetY, -0f);
	}

	public byte getGuide() {
		return mGuide;
	}

	public byte getRoute() {
		return mRoute;
	}

	public byte getHighway() {
		return mHighway;
	}

	public int getGroupeId() {
		return group_id;
	}
	/**
	 * Unboxing a null group_id_Integer throws, so call this only after a group id other than 0 and
	 * -1 was set.
	 */
	public int getGroupeId_Integer() {
		return group_id_Integer;
	}

	/**
	 * After the first call, this returns the stored answer whatever list or zoom is passed, until
	 * clearHitRouteline. A label with a paired icon tests the icon's rectangle and takes the
	 * nearest link rather than the first.
	 */
	public boolean checkHitForRouteline(List<DoublePoint> routeLineList , int zoomlevel) {
		if( _isProcessedForHitRouteline ){
			return _isHitRouteline;
		}
		_isProcessedForHitRouteline = true;

		_isNeedAvoidRoute = false;
		// The cast relies on TYPE_2D_TEXT objects being Labels.
		if( mType == TYPE_2D_TEXT){
			if( ((Label)this).getPairIcon() != null){
				// ラベルでアイコン付の場合はアイコンも一緒に含む
				_isNeedAvoidRoute = true;
			}
		}

		// Scales the object's centre by SCALE_RATE to the power of 1 minus zoomlevel before
		// comparing it with route points; at zoomlevel 1 the factor is 1.
		final double dispratio = Math.pow(Conf.SCALE_RATE, 1-zoomlevel);
		final float ROUTEHIT_MARGIN = (float) (( mGuide == 4 ) ? (ROUTEHIT_MARGIN_20 ) : ( ROUTEHIT_MARGIN_50 ));
		GRectD objR;
		if( (this instanceof Label) && ((Label)this).getPairIcon() != null ){
			objR = ((Label)this).getPairIcon().getRect() ;
		}else{
			objR = getRect() ;
		}
		_routeHitIndex =  checkHitCircleAndLine( objR.getCenterX() * dispratio, objR.getCenterY()* dispratio, ROUTEHIT_MARGIN, routeLineList , _isNeedAvoidRoute);
		if( _routeHitIndex < 0 ){
			_isHitRouteline = false;
		}else{
			_isHitRouteline = true;
		}
		return _isHitRouteline;
	}
	/**
	 * Treats each consecutive point pair as a link and returns the index of the first link within
	 * margin, or with isAvoid the closest one. Returns -1 when none is close or the list has fewer
	 * than two points; zero-length links and links with an end on the centre are skipped.
	 */
	private int checkHitCircleAndLine(double circleX , double circleY , double margin , List<DoublePoint> routeLList, boolean isAvoid){
		int result = -1;
		double dist;
		final int listSize = routeLList.size();
		double minLength = Double.MAX_VALUE;
		for( int i = 0 ; i < listSize-1 ; i++ ){
			final DoublePoint p1 = routeLList.get(i);
			final DoublePoint p2 = routeLList.get(i+1);
			final double x1 = p1.getX();
			final double y1 = p1.getY();
			final double x2 = p2.getX();
			final double y2 = p2.getY();
			//被試験リンクの長さ
			final double base = Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
			if(base == 0){
				continue;
			}

			final double rr1 = Math.sqrt((x1-circleX)*(x1-circleX) + (y1-circleY)*(y1-circleY));
			if(rr1 == 0){
				continue;
			}else{
				final double rr2 = Math.sqrt((circleX-x2)*(circleX-x2) + (circleY-y2)*(circleY-y2));
				if(rr2 == 0){
					continue;
				}else{
					// r1 is the angle at p2 and r2 the angle at p1, each opposite the named side;
					// NaN appears when rounding pushes the cosine past ±1.
					final double r1 = radOfTriangleD(rr1, rr2,base);
					if(Double.isNaN(r1)){
						continue;
					}
					final double r2 = radOfTriangleD(rr2, base,rr1);
					if(Double.isNaN(r2)){
						continue;
					}

					// An obtuse angle at either end puts the perpendicular's foot outside the
					// link, so the nearer end gives the distance. Otherwise rr1 times the sine of
					// the angle at p1 is the height, so rr1 5 at 30 degrees gives 2.5.
					if( r1 > Math.PI / 2 ){
						dist = Math.min(rr1 , rr2);
					}else if( r2 > Math.PI / 2 ){
						dist = Math.min(rr1 , rr2);
					}else {
						//点と直線の距離
						dist = rr1*Math.sin(r2);
					}
				}
			}
			if( dist <= margin){
				// With isAvoid, the <= lets a later link at an equal distance replace the earlier
				// one.
				if( dist <= minLength ){
					// 回避が必要な場合は最も近いリンクを、それ以外は最初に当たったリンクを採用
					if( isAvoid){
						minLength = dist;
						result = i;
					}else{
						result = i;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Law of cosines: the angle in radians opposite side r1 of the triangle r1, r2, r3, so sides
	 * 5, 3, 4 give π/2.
	 */
	float radOfTriangleF(float r1, float r2, float r3){
		return (float)Math.acos((r2*r2 + r3*r3 - r1 * r1) / (2 * r2 * r3));
	}
	double radOfTriangleD(double r1, double r2, double r3){
		return Math.acos((r2*r2 + r3*r3 - r1 * r1) / (2 * r2 * r3));
	}

	// client forced targets
	boolean _isForcedShow , _isForcedHide ;
	public abstract void setForcedShow( Set<Integer> show , Set<Integer> hide );
 	public boolean isForcedShow(){
 		return _isForcedShow ;
 	}
 	public boolean isForcedHide(){
 		return _isForcedHide ;
 	}
 	public int getRouteHitIndex(){
 		return _routeHitIndex;
 	}

 	public int getRearrangePriority(){
 		return _rearrangePriority;
 	}
	public void setRearrangePriority(int priority){
 		_rearrangePriority = priority;
 	}
 	/**
 	 * Only the cached flags are reset; _routeHitIndex keeps its last value until the next check.
 	 */
 	public void clearHitRouteline(){
		_isHitRouteline = false;
		_isProcessedForHitRouteline = false;
 	}
 	public abstract boolean isDrawReady();
	public boolean isLineNotation() {
		return mType == TYPE_2D_TEXT_LINE || mType == TYPE_2D_ICON_LINE;
	}
	/**
	 * Anything that is not a Label is cast to Icon; the style's order is returned, or -1 without a
	 * style.
	 */
	public int getOrderId(){
		if(this instanceof Label){
			final TextStyle tstyle = ((Label)this).getTextStyle();
			if(tstyle != null){
				return tstyle.getOrder();
			}
		}else{
			final MarkStyle mstyle = ((Icon)this).getMarkStyle();
			if(mstyle != null){
				return mstyle.getOrder();
			}
		}
		return -1;
	}
	/**
	 * True for an Icon whose mark style id is one of three fixed ids; unlike getOrderId, this
	 * reads the style without a null check.
	 */
	public boolean isTrafficExtention(){
		if(this instanceof Icon){
			int id = ((Icon)this).getMarkStyle().getStyleid();
			if( id == 1900100020 || id == 1900200010 || id == 1900300010){
				return true;
			}
		}
		return false;
	}
	public abstract boolean makeSizeAndVertex(GL20VectorRenderer render);

	public abstract boolean createBitmap(GL20VectorRenderer render);

	public abstract boolean createTexture(GL20VectorRenderer render);

	public abstract boolean releaseBitmap();

	public abstract void releaseTexture(GL20VectorRenderer render);

	public abstract int getEnableTextureIdCount();

	public abstract boolean isDrawableZoomlevel(double zoomlevel,int display_zoomlevel);

	public abstract boolean isDrawableZooomlevel(double zoomlevel);

	public abstract void draw(GL20VectorRenderer render, double camZ);

	public abstract void createOriginMatrix(GL20VectorRenderer render,Circle p_gl_center, double sin, float post_x, float post_y,
			float triad_point_direction_cos_ez, GMatrix originMatrix,
			float scale_ratio);

	public abstract void createZDiffWithRenderer(GL20VectorRenderer renderer,Circle mGLMapInfo);

	public abstract int clearAndGetTextureIdsToArray(int[] textureIds, int textureIdCount);	// clear textureIDs & return count

	public GMatrix getOriginMatrix(){
		return _originMatrix;
	}
	public String getRegulationId(){
		return _regulation_id;
	}
	public String getRegulationComment(){
		return _regulation_comment;
	}
	public String getRegulationDate(){
		return _regulation_date;
	}

}
