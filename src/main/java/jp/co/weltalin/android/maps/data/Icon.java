/*
 * Holds one map marker drawn as a textured square, optionally with a route number drawn over it
 * from a second texture. setParameter or copyFrom takes the position and style from a Label, and
 * makeSizeAndVertex sizes the square and builds its vertex buffer. createBitmap renders the number
 * into mRoadNumBitmap and loads the mark image; createTexture then uploads that bitmap and looks
 * up the mark's texture id. For each frame, createZDiffWithRenderer and createOriginMatrix build
 * the placement matrix, and draw issues one quad for the mark and one for the number. clean,
 * releaseBitmap and releaseTexture free what the number rendering created.
 */
package jp.co.weltalin.android.maps.data;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;

import java.util.Set;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.data.style.MarkStyle;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GVector3D;
import jp.co.weltalin.android.maps.graphics.IconCacheManager;
import jp.co.weltalin.android.maps.graphics.Texture;
import jp.co.weltalin.android.maps.graphics.linelabel.LineLabelOperation;
import jp.co.weltalin.android.maps.shader.NotationShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;

/*----------------------------------------------------------------------------------*/
/* 描画用アイコンデータ
 * Iconクラスは、描画パラメータをロードして保持しています。
 * オブジェクトの表示エリアと、テクスチャ、ポリゴン情報などを管理しています。
 */
@SuppressLint("FloatMath")
public class Icon extends Notation {


	//--------------------------------------------------- メンバ変数
	//メンバ変数 --------------------------
	private Label pairLabel = null;
	/**
	 * Style that drives size, texture names, number font and zoom visibility; most methods return
	 * false or do nothing while it is null.
	 */
	private MarkStyle mMarkStyle = null;

	// バスルート番号用
	private Bitmap mRoadNumBitmap = null;
	/**
	 * GL texture holding the rendered number, -1 meaning none; only createNumTexture sets it, and
	 * clean, clearAndGetTextureIdsToArray and releaseTexture reset it.
	 */
	private int mRoadNumTextureId = -1;
	// ビットマップ用
	private Canvas mCanvas = new Canvas();
	/**
	 * Reused for every number render and reset at the start of createRoadNumBitmap, so no settings
	 * carry over between renders.
	 */
	private Paint mPaint = new Paint();

	/**
	 * Nonzero makes setForcedShow hide the icon by default when its style id is in neither set.
	 */
	protected int mSpecialIcon = 0;
	/**
	 * Product of the map rotation and _originMatrix, rebuilt by createOriginMatrix and handed out
	 * by getDeviceMatrix.
	 */
	private GMatrix _deviceMatrix = new GMatrix();


	//--------------------------------------------------- public method
	public Icon() {
	}
	// label からアイコン生成
	public void copyFrom(Label label, short type, DAttribute attrib){
		//データアトリビュート
		super.setParameter(type, label.mId, label.mStyle, label.mShapeSize, label.mMetaSize, label.mOrg);
		// The anchor point comes from the label, but the attributes come from attrib and not from
		// the label, and the type comes from the caller.
		point = label.getPoint();
		this.setAttr(attrib);
	}


	//アイコンデータのセット
	/*
	 *	ラベルと一緒にアイコンデータを整理してコンストラクタ代わりに呼ぶ
	 * [IN] 	label	元データのラベル
	 * 			markIcon マーカーのスタイルセット
	 * 			scale	スケール
	 * 			dir	回転角
	 *
	 */
	public void setParameter(Label label , MarkStyle markIcon,int scale,float dir){
		// Unlike copyFrom, the type here is taken from the label itself.
		super.setParameter(label.mType, label.mId, label.mStyle, label.mShapeSize, label.mMetaSize, label.mOrg);

		mMarkStyle = markIcon;	//アイコンスタイルの設定
		mScale = scale;
		this.dir = dir;

		//オブジェクトID、ラベルを保持
		pairLabel = label;
		point = label.getPoint();

		//アトリビューションの追加
		setAttr(label.getUid(), label.getTourId(), label.getRoadnum());
	}

	// スタイル情報のセット
	public void setMarkStyle(MarkStyle markIcon, int scale) {
		// Unlike setParameter, this also copies the guide, route and highway flags from the style;
		// a null markIcon throws NullPointerException on the next line.
		mMarkStyle = markIcon;

		//パラメータ
		mGuide = mMarkStyle.getGuide();
		mRoute = mMarkStyle.getRoute();
		mHighway = mMarkStyle.getHighway();
		// スケールの設定
		mScale = scale;

	}

	/*
	 * public void clean
	 * 保持している参照、ビットマップ、テクスチャを解放する
	 */
	@Override
	public void clean(){
		pairLabel = null;
		mMarkStyle = null;
		if (mRoadNumBitmap != null){
			// The bitmap is recycled explicitly only on API level 10 and below; on newer levels
			// the reference is just dropped.
			if(Build.VERSION.SDK_INT <= 10){
				mRoadNumBitmap.recycle();
			}
			mRoadNumBitmap = null;
		}
		if (mRoadNumTextureId != -1){
			// A direct GL call, so clean must run on the thread that owns the GL context.
			GLES20.glDeleteTextures(1, new int[]{mRoadNumTextureId}, 0);
			mRoadNumTextureId =-1;
		}
		mPaint.reset();
		mSpecialIcon = 0;
		super.clean();
	}

	/*
	 * int load
	 * アイコン描画バイトデータの読み込み（Icon用）
	 * [IN]buff	読み込むバイトデータのベース
	 * [IN]ptr	読み込みポインタ　読み込んだ後のポインタを返す
	 */
	int load(byte[] buff, int ptr ){

		// load and loadLine(buff, ptr) do the same thing: mark the type as a 2D icon and leave all
		// reading to loadBase, returning the offset just past the data it read.
		mType = TYPE_2D_ICON;
		// 名称読み込み
		ptr = loadBase(buff, ptr);
		return ptr;

	}


	/*
	 * public int loadLine
	 * アイコン・ラインラベル描画バイトデータの読み込み（Line用）
	 * [IN]buff	読み込むバイトデータのベース
	 * [IN]ptr	読み込みポインタ　読み込んだ後のポインタを返す
	 * [IN]off_x	座標調整
	 * [IN]off_y
	 */
	public int loadLine(byte[] buff, int ptr, double off_x, double off_y){

		short len;
		// Record layout: a signed 16-bit point count, then that many pairs of unsigned 16-bit x
		// and y values, each divided by BLOCK_RAITO_FLOAT; a count of 3 consumes 2 + 12 = 14
		// bytes.
		len = DataUtil.readShort(buff,ptr);
		ptr+=2;

		int max = len*2;
		point = new float[max];
		for( int i = 0; i < max; i+=2 ){
			point[i]   = DataUtil.readUShort(buff,ptr)/Conf.BLOCK_RAITO_FLOAT;
			ptr += 2;
			point[i+1] = DataUtil.readUShort(buff,ptr)/Conf.BLOCK_RAITO_FLOAT;
			ptr += 2;
			// mRect is given each point shifted by off_x/off_y, while point keeps the unshifted
			// block-local values.
			mRect.set(point[i]+off_x,point[i+1]+off_y);
		}


		return ptr;
	}

	/*
	 * int loadLine
	 * アイコン・ラインラベル描画バイトデータの読み込み（Line用バスルート）
	 * [IN]buff	読み込むバイトデータのベース
	 * [IN]ptr	読み込みポインタ　読み込んだ後のポインタを返す
	 *
	  */
	int loadLine(byte[] buff, int ptr ){

		mType = TYPE_2D_ICON;
		// 名称読み込み
		ptr = loadBase(buff, ptr);
		return ptr;

	}

	/*
	 * アトリビューションのセット
	 *
	 */
	void setAttr(byte[] uid,String tour_id,String road_num){
		this.uid = uid;
		this.tour_id = tour_id;
		this.road_num = road_num;
	}

	//頂点設定
	/*
	 * GLのデータを作る（頂点データ、BufferID）
	 */
	@Override
	public boolean makeSizeAndVertex(GL20VectorRenderer renderer){

		float[] point = getPoint();
		// アイコンデータが無ければ、無視して終了
		if(point == null){
			return false;
		}
		// スタイルが無ければ、無視して終了
		if(mMarkStyle == null){
			return false;
		}
		//サイズの設定
		int i = (int) Math.ceil(mMarkStyle.getSize());
		// アイコン設定
		Texture tex = renderer.getIconManager().loadMark(mMarkStyle);
		// The style size is rounded up, for example 23.2 becomes 24; a size of 0 falls back to the
		// mark texture's width, and the icon is always square.
		mWidth = (i == 0 ? tex.getWidth() : i);
		mHeight = mWidth;
		// ルート情報を持っている場合
		if (getType() == TYPE_2D_ICON_LINE && pointNum>2){
			//配置を決める
			int ret = LineLabelOperation.rearrange(point, 1, 1, mWidth,mHeight, null, _lineope_output);
			// Bit 1 of the rearrange result must be set; otherwise no vertex buffer is built and
			// false is returned.
			if((ret & 2) == 0 ) return false;
			//VertexBufferの作成
			createRouteVertexBuffer(_lineope_output);
		}else if(getType() != TYPE_2D_TEXT_LINE){
			//VertexBufferの作成
			createVertexBuffer(point[0],point[1]);
		}

		// TYPE_2D_TEXT_LINE builds no buffer here but still reports true.
		return true;

	}


	/*
	 * 描画用ビットマップを作る（ルート番号、マーカー画像）
	 */
	@Override
	public boolean createBitmap( GL20VectorRenderer renderer) {
		// スタイルが無ければ、無視して終了
		if(mMarkStyle == null){
			return false;
		}
		IconCacheManager cmgr = renderer.getIconManager();

		// The number bitmap is sized from mWidth, which makeSizeAndVertex sets, so that method
		// must run before this one.
		createRoadNumBitmap();
		// Scene によってマーカーの画像変える、マーカーの画像作る
		if(renderer.getScene() == 1 ){
			// Scene 1 selects the night variant of the mark; createTexture uses the same test to
			// choose the texture name.
			cmgr.loadNightMark(mMarkStyle);
		}else{
			cmgr.loadMark(mMarkStyle);
		}

		return true;

	}
	// ルート表示用ビットマップ作成
	public boolean createRoadNumBitmap(){
		if (this.road_num != null){

			String nums = this.road_num;
			// The bitmap side is ceil(mWidth * factor), and the font size and maximum text width
			// are multiplied by the same factor.
			float p = Conf.NOTATION_BITMAP_SIZE_FACTOR;	//テクスチャ倍率
			// アイコンのサイズを設定する
			int i = 	(int) Math.ceil(mWidth*p);
			float fontSize = mMarkStyle.getNumsize();
			// テキスト描画の最大横幅
			float fontWidth = mMarkStyle.getNumwidth();
			// 倍率を設定する
			fontSize *= p;
			fontWidth *= p;

			// 描画を有効化
			mPaint.reset();
			mPaint.setAntiAlias(true); // アンチエイリアス設定
			mPaint.setTextSize(fontSize);

			mPaint.setColor(mMarkStyle.getFontColor());
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setStrokeWidth(0);

			// 数字の部分を書き込む
			// サイズを教えてもらう
			float tw = mPaint.measureText(nums);

			Paint.FontMetrics fontMetric = mPaint.getFontMetrics();

			mRoadNumBitmap = Bitmap.createBitmap(i,i,Bitmap.Config.ARGB_4444);
			mCanvas = new Canvas(mRoadNumBitmap);

			float scale = 1;
			// 描画幅を超える場合scale設定をする
			if (tw>fontWidth){
				// Text wider than fontWidth is squeezed horizontally only; for example, tw 80 with
				// fontWidth 60 gives a scale of 0.75.
				scale = fontWidth/tw;
				mCanvas.scale(scale,1);
			}

			// x is in squeezed canvas units, so the width is divided by scale before centring: i
			// 64, scale 0.75 and tw 80 give ceil((85.33 - 80) / 2) = 3.
			int x  = (int) Math.ceil((i/scale-tw)/2);
			// The baseline centres the glyph box vertically, with ascent negative: i 64, ascent
			// -30 and descent 8 give ceil((64 + 30 - 8) / 2) = 43.
			int y  = (int) Math.ceil((i-fontMetric.ascent-fontMetric.descent)/2);

			mCanvas.drawText(nums,x,y, mPaint);

		}
		return false;
	}
	/**
	 * Uploads the number bitmap at most once and then drops it; returns true when there is no
	 * number or it is already uploaded, and false when the style or the pending bitmap is missing.
	 */
	public boolean createNumTexture(){
		// スタイルが無ければ、無視して終了
		if(mMarkStyle == null){
			return false;
		}

		// 数字が無ければ、テクスチャ不要で終了
		if(road_num == null){
			return true;
		}

		// 既に生成されていれば OK
		if( mRoadNumTextureId != -1){
			return true;
		}

		if(mRoadNumBitmap != null){
			mRoadNumTextureId = GL20VectorRenderer.makeTexture(mRoadNumBitmap)[0];

			if(Build.VERSION.SDK_INT <= 10){
				mRoadNumBitmap.recycle();
			}
			mRoadNumBitmap = null;
		}else{
			return false;
		}
		return true;
	}
	/*
	 * openGLの状態なので（テクスチャの設定）
	 */
	@Override
	public boolean createTexture( GL20VectorRenderer renderer) {
		// スタイルが無ければ、無視して終了
		if(mMarkStyle == null){
			return false;
		}

		// The number texture must be ready before the mark texture is looked up; if it is not, the
		// method stops here.
		if(!createNumTexture()){
			return false;
		}

		// Scene によってマーカーの画像変える
		String iconname = "";
		if(renderer.getScene() == 1 ){
			iconname = mMarkStyle.getTypeNight();
		}else{
			iconname = mMarkStyle.getType();
		}

		// A missing mark or a texture that was never generated is only logged, leaving mTextureId
		// unchanged and still returning true; draw skips the icon while mTextureId is -1.
		try{
			IconCacheManager cmgr = renderer.getIconManager();
			Texture tex = cmgr.getTexture(iconname);
			if(tex == null){
				throw new RuntimeException("存在しないアイコンです："+iconname);
			}

			//テクスチャの設定
			if(tex.getTextureId() == -1){
				throw new RuntimeException("texture生成失敗："+iconname);
			}
			mTextureId = tex.getTextureId();

		}catch (RuntimeException e) {
			DebugLog.printStackTrace(e);
		}

		return true;

	}

	//zの差を計算する
	/*
	 * IN:[Renderer]GL20VectorRenderer renderer:基準点からの差分
	 * [Circle]origin: 基準円
	 */
	private static final GVector3D _tmp_createZDiffWithRenderer_vec = new GVector3D();
	/**
	 * Depth of this point relative to the reference circle, stored in _zdiff for billboard
	 * scaling; the static scratch vector is shared by all icons and locked while in use.
	 */
	@Override
	public void createZDiffWithRenderer(GL20VectorRenderer renderer, Circle origin) {
		// World offset from the reference origin, from the block's minimum corner plus the point's
		// position within the block.
		float ax = (float)(this.mOrg.getMinX() - origin.getOrgX());	//基準地からのワールド座標の差
		float ay = (float)(this.mOrg.getMinY() - origin.getOrgY());
		ax +=_pointInBlockX;
		ay +=_pointInBlockY;

		//ax,ayの数値でモデル座標系に戻す
		synchronized (_tmp_createZDiffWithRenderer_vec) {
			CoordinateManager.deviceVectorToModelPoint(_tmp_createZDiffWithRenderer_vec,
					ax, ay, renderer.getBackDrawMVMatrix(),renderer.getBackDrawBaseCameraZ());

			_tmp_createZDiffWithRenderer_vec.z *= -1;	//座標系の変換（右手系を左手系へ）
			//基準点とポイントのｚを保持
			_zdiff = (float)_tmp_createZDiffWithRenderer_vec.z;
		}
	}


	/*
 * Circle origin:基準点
 * float theta_z, theta_x: マップの回転角度
 * float scale_factor: アイコン用スケール
 * GMatrix _globalRotate: マップの回転行列
 */
	@Override
	public void createOriginMatrix(GL20VectorRenderer renderer, Circle origin , double zoom , float theta_z , float theta_x , float scale_factor,
			GMatrix _globalRotate,  float scale){

		// With no style, both matrices keep their previous contents.
		if(mMarkStyle != null){
			synchronized (_originMatrix) {
				_originMatrix.identity();
				//最初に原点からの移動を行列に反映

				//ドロースケールを直接
				float nx = (float)(CoordinateManager.dataWorldX2DrawWorldX(mOrg.getMinX()+_pointInBlockX, origin.getCenterX(), renderer.getWidht(), mScale) - origin.getOrgX());
				float ny = (float)(mOrg.getMinY()-origin.getOrgY());
				Matrix.translateM(_originMatrix.matrix, 0, nx, ny+_pointInBlockY, 0.0f);



				// 表示回転角をセットする
				if (!isBillboard()) {
					// A flat icon turns by its own direction within the map plane.
					float r = dir;
					Matrix.rotateM(_originMatrix.matrix,0, r	, 0.0f, 0.0f, 1.0f);	//基準点からの移動
				}else{
					// A billboard undoes the map's z rotation and tilts by theta_x to face the
					// camera, and its scale is derived from _zdiff, so createZDiffWithRenderer
					// must run first.
					Matrix.rotateM(_originMatrix.matrix,0,-theta_z	,0.0f, 0.0f, 1.0f );
					Matrix.rotateM(_originMatrix.matrix,0,theta_x	,1.0f, 0.0f, 0.0f );
					scale_factor = CoordinateManager.scaleFactWithDevice(_zdiff, scale_factor) * _zdiff;
				}

				Matrix.scaleM(_originMatrix.matrix, 0,
						scale_factor
						, scale_factor
						, 1);		//Icon用スケール
			}

			//行列積計計算
			synchronized (_deviceMatrix) {
				_deviceMatrix.identity();
				// Device matrix = global rotation × origin matrix.
				Matrix.multiplyMM(_deviceMatrix.matrix, 0, _globalRotate.matrix, 0, _originMatrix.matrix, 0);		//カメラ回転
			}

		}
	}

	/*
	 * void draw
	 * 描画
	 */
	@Override
	public void draw(GL20VectorRenderer renderer, double zoom){
		if(this.mMarkStyle == null) return;	//スタイルが無い場合は表示しない
		if(!this.mVisible) return;	//無効の場合は描画しない
		if(this.mTextureId == -1) return;		//テクスチャバインドが完了して無い場合は描画しない
		// Line types also need the number texture before anything is drawn.
		if (this.mType == TYPE_2D_ICON_LINE || this.mType == TYPE_2D_TEXT_LINE) {
			if (this.mRoadNumTextureId == -1)
				return;	//バスの数字は別のテクスチャに描画するため
		}

		// Shader 17 is activated and its alpha set here; drawTexture only fetches shader 17 and
		// assumes it is already active.
		renderer.getShaderManager().setShaderMode(17);
		NotationShader shader = (NotationShader)renderer.getShaderManager().getShader(17);
		GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_FuAlpha), renderer.getNotationAlpha());

		drawTexture(renderer , zoom);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}
	/**
	 * テクスチャの描画
	 */
	public void drawTexture(GL20VectorRenderer renderer , double zoom){
		// 数字テクスチャも準備できてなかったら、何もしない
		if(this.mTextureId == -1) return;
		if ((this.mType == TYPE_2D_ICON_LINE || this.mType == TYPE_2D_TEXT_LINE)
				&& this.mRoadNumTextureId == -1) return;	//バスの数字は別のテクスチャに描画するため

		//シェーダの取得
		ShaderBase sh = renderer.getShaderManager().getShader(17);

		// マップの座標系の行列をセットする
		GLES20.glUniformMatrix4fv(sh.getShaderParameterId(ShaderBase.ID_VU_MODELVIEWPROJECTMATRIX),
				1, false, mBaseMatrix.matrix, 0);

		GLES20.glUniformMatrix4fv(sh.getShaderParameterId(ShaderBase.ID_VuOriginMatrix),
				1, false, _originMatrix.matrix, 0);


		//アイコンのベースサイズを設定
		_modelSize[0] = (float)(mWidth/zoom/2);
		// Half-size in model units, shrinking as zoom grows: mWidth 48 at zoom 2 gives 12.
		_modelSize[1] = (float)(mHeight/zoom/2);
		GLES20.glUniform2fv(sh.getShaderParameterId(ShaderBase.ID_VuModelSize), 1, _modelSize, 0);

		//テクスチャをセット
		//テクスチャの設定
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);	// テクスチャのバインド
		GLES20.glUniform1i(sh.getShaderParameterId(ShaderBase.ID_FuTexture), 0);

		// 頂点バインド
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexId);

		//頂点関係をセット
		int positionHandle = sh.getShaderParameterId(ShaderBase.ID_VaPosition);	//頂点
		int uvHandle = sh.getShaderParameterId(ShaderBase.ID_VaUv);	//UV
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glEnableVertexAttribArray(uvHandle);
		// Interleaved vertices of five floats (20 bytes): xyz at offset 0 and uv at byte 12; four
		// strip vertices form the quad.
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT,
				false,5*4 ,0);
		GLES20.glVertexAttribPointer(uvHandle, 2, GLES20.GL_FLOAT,
				false,5*4,3*4);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, (2*2));

		//バインド解除
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

		// バスルートの場合、ルートテクスチャを描画する
		if(mRoadNumTextureId != -1){

			//RouteテクスチャをGLにセット
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mRoadNumTextureId);	// テクスチャのバインド
			// The number is drawn second into the same quad, over the mark, reusing the vertex
			// buffer and texture unit 0.
			GLES20.glUniform1i(sh.getShaderParameterId(ShaderBase.ID_FuTexture), 0);

			// 頂点バインド
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexId);

			//頂点関係をセット
			GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT,
					false,5*4 ,0);
			GLES20.glVertexAttribPointer(uvHandle, 2, GLES20.GL_FLOAT,
					false,5*4,3*4);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, (2*2));

			//バインド解除
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		}

		// The attribute arrays stay enabled across both passes and are disabled only here.
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(uvHandle);

	}


	/*
	 * boolean isDrawableZooomlevel
	 * 指定したZoomレベルで描画可能な状態か
	 * [IN] zoomlevel 判断したいZoomレベル
	 * [Return] true 表示可能
	 */
	@Override
	public
	boolean isDrawableZooomlevel(double zoomlevel){

		// With no style the icon is never drawable; otherwise the result depends on the style's
		// minimum and maximum zoom for mScale.
		if(mMarkStyle == null)
			 return false;
		else
			return (mMarkStyle.getMinzoom(mScale) >= zoomlevel) && (mMarkStyle.getMaxzoom(mScale) <= zoomlevel);
	}
	@Override
	public
	/*
	 * Icon用ズームレベル確認
	 */
	boolean isDrawableZoomlevel(double zoomlevel,int scale){
		// A NullPointerException from a missing style is answered with false.
		try{
			return mMarkStyle.isDrawable(scale, zoomlevel);
		}catch(NullPointerException e){
		}
		return false;
	}

	//----------------------------------------------- getter
	public MarkStyle getMarkStyle(){
		return mMarkStyle;
	}

	public Label getPairLabel(){
		return pairLabel;
	}

	// マップ描画時のdataポイントを取得する
	public DoublePoint getNotationPoint(CoordinateManager cmgr){
		// 拡大されている量
		double rx = getRect().getCenterX();
		// The rect centre is multiplied by SCALE_RATE^(1 - scale); a rate of 2 at scale 3
		// multiplies it by 0.25.
		double ry = getRect().getCenterY();
		//スケール
		double scale = Math.pow(Conf.SCALE_RATE,1-cmgr.getScale());

		DoublePoint p = new DoublePoint();
		p.x = rx*scale;
		p.y = ry*scale;
		return p;
	}

	//----------------------------------------------- 継承method

	// テクスチャIDをセットした配列から、空いているところに現在もっているテクスチャを入れる
	// 空いている配列の次のインデックスを返す
	// テクスチャの無いサブクラスはオーバライドする必要がない
	@Override
	public int clearAndGetTextureIdsToArray(int[] ids, int start_index) {
		// Only the number texture is handed over, and its field is cleared so it is not reported
		// twice; the caller needs room for getEnableTextureIdCount entries, which is 0 or 1.
		int idx = start_index;
		if(mRoadNumTextureId != -1){
			ids[idx] = mRoadNumTextureId;
			mRoadNumTextureId = -1;
			idx++;
		}
		return idx;
	}

	// 保有テクスチャ数を入手する int[]用
	// テクスチャの無いサブクラスはオーバライドする必要がない
	@Override
	public int getEnableTextureIdCount() {
		// Counts only the number texture; the mark texture is not counted here.
		int c = 0;
		if(mRoadNumTextureId != -1){
			c++;
		}
		return c;
	}

	// mRoadNumBitmapを解放する
	// テクスチャの無いサブクラスはオーバライドする必要がない
	@Override
	public boolean releaseBitmap() {
		// Returns true only when a pending number bitmap existed.
		boolean release = false;
		if (mRoadNumBitmap != null){
			if(Build.VERSION.SDK_INT <= 10){
				mRoadNumBitmap.recycle();
			}
			mRoadNumBitmap = null;
			release=true;
		}
		return release;
	}

	// 描画可能なステータス
	// テクスチャの無いサブクラスはオーバライドする必要がない
	@Override
	public boolean isDrawReady() {
    	// Ready needs the mark texture, the number texture for line types, and a vertex buffer.
    	if(mTextureId == -1) return false;
		if (this.mType == TYPE_2D_ICON_LINE || this.mType == TYPE_2D_TEXT_LINE) {
    		if (mRoadNumTextureId == -1) return false;
    	}
    	if(mVertexId == -1) return false;
    	return true;
	}

	@Override
	public String toString() {
		return "Icon [pairLabel=" + pairLabel + ", mMarkStyle=" + mMarkStyle
				+ ", mRoadNumBitmap=" + mRoadNumBitmap + ", mRoadNumTextureId="
				+ mRoadNumTextureId + ", mCanvas=" + mCanvas + ", mPaint="
				+ mPaint + "]";
	}

	//----------------------------------- 公開用Getter
	@Override
	public int isSpecialIcon() {
		return this.mSpecialIcon;
	}

	/**
	 * The show set is checked first, so a style id found in both sets is shown; with a null style
	 * this throws NullPointerException.
	 */
	@Override
	public void setForcedShow(Set<Integer> forced_show, Set<Integer> forced_hide) {
		// 強制表示全てから探す
		if (forced_show.contains(this.mMarkStyle.getStyleidInteger())) {
			_isForcedShow=true;
			_isForcedHide=false;
		} else if (forced_hide.contains(this.mMarkStyle.getStyleidInteger())) {
			_isForcedShow=false;
			_isForcedHide=true;
		} else {
			// デフォルトでの状態を設定
			if (this.mSpecialIcon == 0) {
				_isForcedShow=false;
				_isForcedHide=false;
			} else {
				// 特殊アイコン
				_isForcedShow=false;
				_isForcedHide=true;
			}
		}
	}

	public GMatrix getDeviceMatrix(){
		return _deviceMatrix;
	}



	/**
	 * Gives only the number texture back to the renderer and sets status 4; the mark texture is
	 * left alone.
	 */
	@Override
	public void releaseTexture(GL20VectorRenderer renderer) {
		if (mRoadNumTextureId != -1) {
			renderer.releaseTextureId(mRoadNumTextureId);
			mRoadNumTextureId = -1;
			_notationStatus = 4;
		}
	}
}
