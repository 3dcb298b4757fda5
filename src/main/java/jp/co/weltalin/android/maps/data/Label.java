/*
 * Builds, rasterizes and draws one map text label, either anchored at a single point or laid along
 * a polyline, with an optional paired icon that many calls are forwarded to first. Point data
 * comes from a binary block through load, and text and ids come from setAttr and setTextStyle.
 * makeSizeAndVertex measures the text and builds the quad vertices, and it must run before
 * createBitmap because it sets the pixel size of the bitmap. createBitmap paints the lines into a
 * bitmap, createTexture uploads it and drops it, and createZDiffWithRenderer and
 * createOriginMatrix position the quad for the frame. draw then renders it with shader 17.
 */
package jp.co.weltalin.android.maps.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;

import java.util.ArrayList;
import java.util.Set;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.data.style.TextStyle;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GVector3D;
import jp.co.weltalin.android.maps.graphics.linelabel.LineLabelOperation;
import jp.co.weltalin.android.maps.shader.NotationShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;

public class Label extends Notation{

	/**
	 * One entry per newline-separated part of name, filled by setAttr; each entry is painted as
	 * its own row, one font height below the previous one.
	 */
	public String[] mLines;
	public String name;

	/**
	 * Margin in unscaled units; it is multiplied by Conf.NOTATION_BITMAP_SIZE_FACTOR and added on
	 * every side of the bitmap, both when measuring and when painting.
	 */
	private final byte margin = 2;
	private TextStyle mTextStyle = null;

	/**
	 * When set, this icon receives the same vertex and index ids and the bitmap and texture calls,
	 * and it supplies the z distance, forced show state and notation point.
	 */
	private Icon pairIcon = null;

	/**
	 * Non-null only between createBitmap and createTexture, releaseBitmap or clean; while it
	 * exists, createBitmap refuses to paint again.
	 */
	private Bitmap mBitmap = null;

	/**
	 * Pixel size computed by makeSizeAndPaint and read by createBitmap, so both methods see the
	 * same box.
	 */
	private int _bitmapWidth;

	private int _bitmapHeight;

	private Integer _haitiCode = null;

	/**
	 * Extra offsets that only point labels use in createOriginMatrix, where they are divided by
	 * the current scale.
	 */
	public float _haitiTx = 0;

	public float _haitiTy = 0;

	/**
	 * Static scratch vector shared by every Label, so its use is wrapped in synchronized.
	 */
	private static final GVector3D _tmp_createZDiffWithRenderer_vec = new GVector3D();
	
	private Canvas mCanvas = new Canvas();

	private Paint mPaint = new Paint();

	private ArrayList<DoublePoint> nearPointsOfLinePolygon3D = new ArrayList<DoublePoint>();

	/**
	 * Remembers whether the last origin matrix flipped a line label by 180 degrees, so the flip
	 * can use a hysteresis band.
	 */
	private boolean mLineInverted = false;
	
	public Label(){
		// Calling clean puts a new object in the same state as a recycled one.
		clean();
	}
	
	public void setTextStyle(TextStyle style, int scale){
		this.mTextStyle = style;
		this.mGuide = mTextStyle.getGuide();
		this.mRoute = mTextStyle.getRoute();
		this.mHighway = mTextStyle.getHighway();
		this.mScale = scale;
	}
	
	@Override
	public void clean(){
		pairIcon = null;
		name = null;
		mLines = null;
		road_num = null;
		mTextStyle = null;
		if(mBitmap != null){
			// Bitmap.recycle is called only on SDK 10 and below; on newer versions the reference
			// is simply dropped.
			if(Build.VERSION.SDK_INT <= 10){
				mBitmap.recycle();
			}
			mBitmap = null;
		}
		_haitiCode = null;
		_haitiTx = 0;
		_haitiTy = 0;
		mPaint.reset();
		// The subclass state is reset first and the base notation state last.
		super.clean();
	}
	
	int load(byte[] data, int offset){
		// Types other than point text and line text leave the offset unchanged and read nothing.
		switch(mType){
		case TYPE_2D_TEXT:		// point
			offset = loadBase(data, offset);
			break;
		case TYPE_2D_TEXT_LINE:		// line
			offset = loadLine(data, offset, mOrg.getMinX(), mOrg.getMinY());
			break;
		}
		return offset;
	}
	private int loadLine(byte[] data, int offset, double orgX, double orgY){
		// Layout is a signed 16-bit point count followed by that many pairs of unsigned 16-bit
		// coordinates; for example, a count of 3 consumes 2 + 3 × 4 = 14 bytes.
		short pt_n = DataUtil.readShort(data, offset);
		offset += 2;
		final int cnt = pt_n * 2;
		point = new float[cnt];

		int index = 0;
		for(; index < cnt; index+=2){
			// xy
			point[index] = DataUtil.readUShort(data, offset) / Conf.BLOCK_RAITO_FLOAT;
			offset += 2;
			point[index + 1] = DataUtil.readUShort(data, offset) / Conf.BLOCK_RAITO_FLOAT;
			offset += 2;
			// mRect gets the absolute position, which is the local point plus the block origin.
			mRect.set(point[index] + orgX, point[index+1]+orgY);
		}
		return offset;
	}
	
	void setAttr(float dir, String _name, byte[] uid, String tourId, String roadNum){
		this.dir = dir;
		this.name = _name;
		// A null name gives mLines a single empty string, but name itself stays null, so
		// makeSizeAndVertex and createBitmap still reject the label.
		mLines = (_name == null ? "" : _name).split("\n");
		this.uid = uid;
		this.tour_id = tourId;
		this.road_num = roadNum;
		// This overload marks the label as having no group with -1.
		this.group_id = -1;
	}
	void setAttr(float dir, String _name, byte[] uid, String tourId, String roadNum, int groupId){
		this.dir = dir;
		this.name = _name;
		mLines = (_name == null ? "" : _name).split("\n");
		this.uid = uid;
		this.tour_id = tourId;
		this.road_num = roadNum;
		this.group_id = groupId;
	}
	public String getName(){
		return name;
	}
	public String[] getLines(){
		return mLines;
	}

	@Override
	public void setVertexId(int id){
		// The paired icon shares the label's vertex buffer id.
		super.setVertexId(id);
		if(pairIcon != null){
			pairIcon.setVertexId(id);
		}
	}

	@Override
	public void setIndexId(int id){
		// The paired icon shares the label's index buffer id.
		super.setIndexId(id);
		if(pairIcon != null){
			pairIcon.setIndexId(id);
		}
	}
	
	@Override
	public String toString(){
		StringBuffer str = new StringBuffer();
		str.append("dir:" + dir).append("\n");
		str.append("point:" + point[0] + "," + point[1]).append("\n");
		str.append("name:" + name);
		return str.toString();
	}
	
	public void setPairIcon(Icon _pairIcon){
		this.pairIcon = _pairIcon;
	}

	public Icon getPairIcon(){
		return this.pairIcon;
	}


	/**
	 * ライン型文字列の幅と高さを計算。
	 * 原点付近の頂点を作成。
	 */
	@Override
	public boolean makeSizeAndVertex(GL20VectorRenderer renderer){
		// If the icon cannot build its vertices it is dropped, and the label continues on its own.
		if(pairIcon != null && !pairIcon.makeSizeAndVertex(renderer)){
			pairIcon = null;
		}
		if(name == null){
			return false;
		}
		if(point == null){
			return false;
		}
		if(mTextStyle.getPosition() == null){
			return false;
		}
		if(getType() == TYPE_2D_TEXT_LINE){
			makeSizeAndPaint();
			
			// Both scales default to 1; when the icon has a mark style, the label is laid out at
			// the icon's size so that the two fit together along the line.
			float iconCodeMarkScale = 1f;
			float labelMarkScale = 1f;
			float[] iconCodelineOpe_output = null;
			if(pairIcon != null && pairIcon.getMarkStyle() != null){
				iconCodeMarkScale = pairIcon.getMarkStyle().getSize();
				iconCodelineOpe_output = pairIcon._lineope_output;
				// アイコンがある場合はラベルもアイコンのサイズで配置する
				labelMarkScale = iconCodeMarkScale;
			}
			
			// Bit 0 of the result means the label was placed and bit 1 means the icon was placed;
			// with an icon, ret 3 returns true, while ret 1 still builds the icon buffer but
			// returns false.
			int ret = LineLabelOperation.rearrange(
					this.getPoint(),
					mWidth,
					mHeight,
					labelMarkScale,
					iconCodeMarkScale,
					_lineope_output,
					iconCodelineOpe_output);

			if((ret&1)==0){
				return false;
			}
			
			createRouteVertexBuffer(_lineope_output);
			if(pairIcon == null){
				return true;
			}
			pairIcon.createRouteVertexBuffer(iconCodelineOpe_output);
			if((ret&2)!=0){
				return true;
			}
		}else{
			// Point labels build their quad around the first loaded point.
			makeSizeAndPaint();
			createVertexBuffer(point[0], point[1]);
			return true;
		}
		return false;
	}
	
	private void makeSizeAndPaint(){
		if(name == null){
			return;
		}
		
		final float ratio = Conf.NOTATION_BITMAP_SIZE_FACTOR;
		
		if(mTextStyle == null){
			return;
		}

		final float outline_width = mTextStyle.getOutline_width() * ratio;
		final float size = mTextStyle.getSize() * ratio;
		final boolean fontweight = mTextStyle.isFontweight();

		String[] lines = (String[]) getLines().clone();
		if(lines == null){
			return;
		}
			
		mPaint.reset();
		mPaint.setAntiAlias(true);

		//テキストの線の幅。これが大きく設定されていると、テキストの外形を縁取るような線の幅が太くなる
		mPaint.setStrokeWidth(outline_width);
		//フォントサイズ
		mPaint.setTextSize(size);
		mPaint.setStyle(Paint.Style.STROKE);
		Typeface face = GL20VectorRenderer.getTypeface(fontweight);
		mPaint.setTypeface(face);

		//フォントの情報
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		//フォントの高さ
		float fh = fm.descent - fm.ascent;
		//改行向けのサイズ測定

		float width = 0; float height = 0;
		//高さを求める
		for (String line : lines) {
			//幅
			float line_width_tmp = mPaint.measureText(line);
			width = Math.max(width, line_width_tmp);
			height += fh;
		}
		// ceil rounds the size up so that fractional measurements still fit inside the bitmap.
		_bitmapWidth = (int)Math.ceil(width + margin * ratio * 2f);
		_bitmapHeight = (int)Math.ceil(height + margin * ratio * 2f);

		// Dividing by the ratio turns pixel size back into the units that the vertices and
		// LineLabelOperation use.
		mWidth = _bitmapWidth / ratio;
		mHeight = _bitmapHeight / ratio;
	}
	
	/**
	 * テキストマークの文字列からBitmapデータを作成します。
	 */
	@Override
	public boolean createBitmap(GL20VectorRenderer renderer){
		if(mTextStyle == null){
			return false;
		}
		if(pairIcon != null){
			// The icon bitmap is created regardless of whether the label bitmap succeeds below.
			pairIcon.createBitmap(renderer);
		}

		if(mTextStyle == null){
			return false;
		}
		
		// A bitmap that has not been uploaded yet is kept; returning false here avoids painting it
		// twice.
		if(mBitmap != null){
			return false;
		}
		if(mLines == null){
			return false;
		}
		if(name == null){
			return false;
		}
		
		final float ratio = Conf.NOTATION_BITMAP_SIZE_FACTOR;
		
		// The scene is set on the style before any color getter below is read.
		if(renderer.getScene() == 1){
			mTextStyle.setSchene(1);
		}else{
			mTextStyle.setSchene(0);
		}
		String[] lines = (String[]) mLines.clone();
		
		float waku_colorA = mTextStyle.getWaku_colorA();
		float waku_colorR = mTextStyle.getWaku_colorR();
		float waku_colorG = mTextStyle.getWaku_colorG();
		float waku_colorB = mTextStyle.getWaku_colorB();
		float waku_frame_colorA = mTextStyle.getWaku_frame_colorA();
		float waku_frame_colorR = mTextStyle.getWaku_frame_colorR();
		float waku_frame_colorG = mTextStyle.getWaku_frame_colorG();
		float waku_frame_colorB = mTextStyle.getWaku_frame_colorB();
		float colorA = mTextStyle.getColorA();
		float colorR = mTextStyle.getColorR();
		float colorG = mTextStyle.getColorG();
		float colorB = mTextStyle.getColorB();
		float outline_colorA = mTextStyle.getOutline_colorA();
		float outline_colorR = mTextStyle.getOutline_colorR();
		float outline_colorG = mTextStyle.getOutline_colorG();
		float outline_colorB = mTextStyle.getOutline_colorB();

		final float waku_frame_width = mTextStyle.getWaku_frame_width() * ratio;
		final float size = mTextStyle.getSize() * ratio;
		final boolean fontweight = mTextStyle.isFontweight();
		// The outline is painted 1.5 times wider than the width used for measuring.
		final float outline_width = mTextStyle.getOutline_width() * ratio * 1.5f;
		
		if(mTextStyle == null){
			return false;
		}

		// The size comes from the last makeSizeAndPaint, so makeSizeAndVertex must have run first.
		mBitmap = Bitmap.createBitmap(
				_bitmapWidth,
				_bitmapHeight,
				Bitmap.Config.ARGB_4444);
		
		mCanvas.setBitmap(mBitmap);
		
		if(mTextStyle == null){
			return false;
		}
		// The background is painted only when its alpha is above zero, and the frame only inside
		// that branch; color components in the 0 to 1 range are scaled to 0 to 255.
		if(waku_colorA > 0f){
			mPaint.reset();
			// 背景描画
			mPaint.setAntiAlias(true);
			//背景の四角
			mPaint.setStyle(Paint.Style.FILL);
			//背景色
			int a = (int) (255 * waku_colorA); 
			int r = (int) (255 * waku_colorR);
			int g = (int) (255 * waku_colorG);
			int b = (int) (255 * waku_colorB);
			mPaint.setColor(Color.rgb((int)r, (int)g, (int)b));
			// Color.rgb produces an opaque color, so alpha is applied separately afterwards.
			mPaint.setAlpha(a);
			mCanvas.drawRect(0, 0, _bitmapWidth, _bitmapHeight, mPaint);

			if(waku_frame_colorA > 0){
				mPaint.reset();
				//枠
				//枠の幅
				mPaint.setAntiAlias(true);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(waku_frame_width);
				//枠の色
				a = (int)(255 * waku_frame_colorA);
				r = (int)(255 * waku_frame_colorR);
				g = (int)(255 * waku_frame_colorG);
				b = (int)(255 * waku_frame_colorB);
				mPaint.setColor(Color.rgb((int)r, (int)g, (int)b));
				mPaint.setAlpha(a);
				mCanvas.drawRect(0, 0, _bitmapWidth, _bitmapHeight, mPaint);
				// A second rectangle, inset by half the stroke width, lies wholly inside the
				// bitmap while the first one is half clipped at the edges; for example, a width of
				// 4 gives an inset of 2.
				int offset = Math.round(waku_frame_width / 2f);
				mCanvas.drawRect(offset,offset,_bitmapWidth - offset,_bitmapHeight - offset,mPaint);
			}
		}
		
		if(mTextStyle == null){
			return false;
		}
		mPaint.reset();
		mPaint.setAntiAlias(true);
		//テキストサイズ
		mPaint.setTextSize(size);
		mPaint.setTextAlign(Paint.Align.LEFT);
		Typeface face = GL20VectorRenderer.getTypeface(fontweight);
		mPaint.setTypeface(face);

		if(mTextStyle == null){
			return false;
		}
		// Same padding as makeSizeAndPaint, so the text lands inside the measured box.
		final float padding = margin * ratio;
		mPaint.setTextAlign(Paint.Align.LEFT);
		//フォントの情報
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		//フォントの高さ
		float fh = fm.descent - fm.ascent;
		//1行目のベースライン
		float baseLineY = -fm.ascent + padding;

		if(mTextStyle == null){
			return false;
		}
		// The outline stroke is painted first and the fill is painted over it, so the fill covers
		// the inner half of the stroke.
		if(outline_width > 0){
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(outline_width);
			mPaint.setColor(Color.rgb((int)(outline_colorR*255), (int)(outline_colorG*255), (int)(outline_colorB*255)));
			mPaint.setAlpha((int)(outline_colorA*255));

			for (int index = 0; index < lines.length; index++) {
				mCanvas.drawText(lines[index], padding, baseLineY + fh * index, mPaint);
			}
		}

		if(mTextStyle == null){
			return false;
		}
		mPaint.setStyle(Paint.Style.FILL);//塗りつぶし
		mPaint.setStrokeWidth(0);
		mPaint.setColor(Color.rgb((int)(colorR*255), (int)(colorG*255), (int)(colorB*255)));
		mPaint.setAlpha((int)(colorA*255));

		for (int index = 0; index < lines.length; index++) {
			mCanvas.drawText(lines[index], padding, baseLineY + fh * index, mPaint);
		}
		return true;
	}
	@Override
	public boolean createTexture(GL20VectorRenderer renderer){
		if(mTextStyle == null){
			return false;
		}
		if(pairIcon != null){
			pairIcon.createTexture(renderer);
		}
		// No bitmap means nothing is pending upload, which still counts as success.
		if(mBitmap == null){
			return true;
		}
		// 既存のテクスチャを削除
		if(mTextureId != -1){
			renderer.tmp_id_pointer[0] = mTextureId;
			GLES20.glDeleteTextures(1, renderer.tmp_id_pointer, 0);
			mTextureId = -1;
		}
		// After upload the bitmap is no longer needed and is released.
		mTextureId = GL20VectorRenderer.makeTexture(mBitmap)[0]; 
		if(Build.VERSION.SDK_INT <= 10){
			mBitmap.recycle();
		}
		mBitmap = null;
		return true;
	}

	
	/**
	 * 原点の頂点座標とテクスチャを描画します。
	 */	
	@Override
	public void draw(GL20VectorRenderer renderer, double scale){
		if(mTextStyle == null){
			return;
		}
		// Nothing is drawn until createTexture has produced an id.
		if(mTextureId == -1){
			return;
		}

		// Shader 17 is selected once and its alpha uniform is shared by the icon and the label,
		// which is drawn after the icon.
		renderer.getShaderManager().setShaderMode(17);
		NotationShader sg = (NotationShader) renderer.getShaderManager().getShader(17);

		GLES20.glUniform1f(sg.getShaderParameterId(ShaderBase.ID_FuAlpha), renderer.getNotationAlpha());
		if(pairIcon != null && pairIcon.isVisible()){
			pairIcon.drawTexture(renderer, scale);
		}

		if(isVisible()){
			drawTexture(renderer, scale);
		}
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * カメラの位置からオブジェクトまでの距離を計算します。
	 * 
	 * このメソッドに入る前に_pointInBlockX, _pointInBlockYに
	 * 描画点を入れておいてください。
	 * 
	 * @param renderer レンダラー
	 * @param circle 原点の情報.
	 */
	@Override
	public void createZDiffWithRenderer(GL20VectorRenderer renderer, Circle circle){
		// With an icon the label copies the icon's z distance, so both use the same depth value.
		if(pairIcon != null){
			pairIcon.createZDiffWithRenderer(renderer, circle);
			_zdiff = pairIcon.get_zdiff();
		}else{
			// The block origin is taken relative to the circle origin, and then the point inside
			// the block is added.
			float orgX = (float)(mOrg.getMinX() - circle.getOrgX());
			float orgY = (float)(mOrg.getMinY() - circle.getOrgY());
			float worldX = orgX + _pointInBlockX;
			float worldY = orgY + _pointInBlockY;
			synchronized(_tmp_createZDiffWithRenderer_vec){
				CoordinateManager.deviceVectorToModelPoint(_tmp_createZDiffWithRenderer_vec, worldX, worldY,
						renderer.getBackDrawMVMatrix(), renderer.getBackDrawBaseCameraZ());
				// The z sign is flipped before it is stored as _zdiff.
				_tmp_createZDiffWithRenderer_vec.z *= -1f;
				_zdiff = (float)_tmp_createZDiffWithRenderer_vec.z;
			}
		}
	}
	
	@Override
	public void createOriginMatrix(GL20VectorRenderer renderer, Circle circle, double currentScale, float theta,
            float phi, float scale, GMatrix screenRotationMatrix, float apparent_angle) {
		if(pairIcon != null){
			// The icon receives the label's _zdiff before it builds its own matrix.
			pairIcon._zdiff = _zdiff;
			pairIcon.createOriginMatrix(renderer, circle, currentScale, theta, phi, scale, screenRotationMatrix, apparent_angle);
		}

		if(mTextStyle == null){
			return;
		}
		_originMatrix.identity();

		// x goes through dataWorldX2DrawWorldX with the screen width and mScale, while y is a
		// plain offset from the circle origin.
		float _tx = (float) (CoordinateManager.dataWorldX2DrawWorldX(
				(mOrg.getMinX()+ _pointInBlockX), circle.getCenterX(), 
				renderer.getWidht(),
				mScale)
				- circle.getOrgX());
		float _ty = (float) (mOrg.getMinY() - circle.getOrgY()) + _pointInBlockY;
		
		Matrix.translateM(_originMatrix.matrix, 0, _tx, _ty, 0.0f);
		final float calc_dir = mRect.getRotate();
		// A nonzero rect rotation marks a line label, which follows the line direction instead of
		// the screen.
		if(calc_dir != 0f){
			final float offset = 5f;
			float rotateAngle;
			float angle = theta + calc_dir;
			// Angles at 180 or above are brought back into the -180 to 180 range by adjustAngle.
			if(angle >= 180){
				rotateAngle = adjustAngle(angle);
			}else{
				rotateAngle = angle;
			}
			// 反転状態の切り替えにヒステリシスを持たせる
			if(mLineInverted){
				if(rotateAngle > 90f-offset || rotateAngle < -90f+offset){
					mLineInverted = true;
					rotateAngle = calc_dir + 180f;
				}else{
					mLineInverted = false;
					rotateAngle = calc_dir;
				}
			}else{
				if(rotateAngle > 90f+offset || rotateAngle < -90f-offset){
					mLineInverted = true;
					rotateAngle = calc_dir + 180f;
				}else{
					mLineInverted = false;
					rotateAngle = calc_dir;
				}
			}
			
            Matrix.rotateM(_originMatrix.matrix, 0, rotateAngle, 0f, 0f, 1f);
			Matrix.scaleM(_originMatrix.matrix, 0, scale, scale, 1f);
		}else{
			// Point labels cancel the map rotation with -theta and tilt by phi, then scale by the
			// device factor times _zdiff.
			Matrix.rotateM(_originMatrix.matrix, 0, - theta, 0f, 0f, 1f);
			Matrix.rotateM(_originMatrix.matrix, 0, phi, 1.0f, 0f, 0f);

			float scale1 = CoordinateManager.scaleFactWithDevice(_zdiff, scale) * _zdiff;
			Matrix.scaleM(_originMatrix.matrix, 0, scale1, scale1, 1f);
			float _haitiTransRatio = (float) (_haitiTx / currentScale);
			float _haitiTransRatio1 = (float) (_haitiTy / currentScale);
			// The extra offset is applied after scaling, so it acts in label-local units.
			Matrix.translateM(_originMatrix.matrix, 0, _haitiTransRatio, _haitiTransRatio1, 0.0f);
		}
	}

	/**
	 * Uses the base matrix, the origin matrix and a half-size quad divided by scale, with the
	 * texture bound on unit 0.
	 */
	public void drawTexture(GL20VectorRenderer renderer, double scale) {

	    ShaderBase sg = renderer.getShaderManager().getShader(17);
	    if(mTextureId != -1){
	            GLES20.glUniformMatrix4fv(sg.getShaderParameterId(ShaderBase.ID_VU_MODELVIEWPROJECTMATRIX),
	                            1, false, mBaseMatrix.matrix, 0);

	            GLES20.glUniformMatrix4fv(sg.getShaderParameterId(ShaderBase.ID_VuOriginMatrix),
	                            1, false, _originMatrix.matrix, 0);

	            _modelSize[0] = (float) (mWidth / scale / 2);
	            _modelSize[1] = (float) (mHeight / scale / 2);
	            GLES20.glUniform2fv(sg.getShaderParameterId(ShaderBase.ID_VuModelSize),
	                            1, _modelSize, 0);
	
	
	            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
	            GLES20.glUniform1i(sg.getShaderParameterId(ShaderBase.ID_FuTexture), 0);
	
	
	            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexId);

	
            final int vapIndex = sg.getShaderParameterId(ShaderBase.ID_VaPosition);
            final int vauvIndex = sg.getShaderParameterId(ShaderBase.ID_VaUv);
            GLES20.glEnableVertexAttribArray(vapIndex);
            GLES20.glEnableVertexAttribArray(vauvIndex);
            // Each vertex has 5 floats, which is a 20-byte stride: 3 position floats at offset 0
            // and 2 UV floats at byte 12.
            GLES20.glVertexAttribPointer(vapIndex, 3, GLES20.GL_FLOAT,
                            false, 5 * Float.SIZE / Byte.SIZE, 0);
            GLES20.glVertexAttribPointer(vauvIndex, 2, GLES20.GL_FLOAT,
                            false, 5 * Float.SIZE / Byte.SIZE, Float.SIZE
                                            / Byte.SIZE * 3);


	            // Four strip vertices form the quad.
	            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	
	            // Attributes and bindings are undone so that later draws start clean.
	            GLES20.glDisableVertexAttribArray(vapIndex);
	            GLES20.glDisableVertexAttribArray(vauvIndex);
	            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	    }
	}

	/**
	 * Adds or subtracts 360 until the value lies within -180 to 180; for example, 200 becomes -160
	 * and 540 becomes 180.
	 */
	private float adjustAngle(float calc_dirRotate) {
		float reF;
		if(calc_dirRotate < 0){
			reF = calc_dirRotate;
			while(reF < -180f){
				reF += 360f;
			}
		}else{
			reF = calc_dirRotate;
			while(reF > 180f){
				reF -= 360f;
			}
		}
		return reF;
	}

	@Override
	public boolean isDrawableZooomlevel(double level){
		return mTextStyle != null && mTextStyle.getMinzoom(mScale) >= level && mTextStyle.getMaxzoom(mScale) <= level;
	}
	@Override
	public boolean isDrawableZoomlevel(double level, int scale){
		boolean ret = false;

		// A NullPointerException, including one from a null style, is caught and the method
		// returns false.
		try{
			ret = mTextStyle.isDrawable(scale, level);
		}catch(NullPointerException ex){
		}
		return ret;
	}
	public TextStyle getTextStyle() {
		return mTextStyle;
	}

	/**
	 * Uses the icon's point when paired; otherwise the rect center is scaled by Conf.SCALE_RATE to
	 * the power of 1 minus the scale, which leaves it unchanged at scale 1.
	 */
	public DoublePoint getNotationPoint(CoordinateManager cMng) {
		DoublePoint ret = null;
		if(pairIcon != null){
			ret = pairIcon.getNotationPoint(cMng);
		}else{
			double x = mRect.getCenterX();
			double y = mRect.getCenterY();
			final double rate = Math.pow(Conf.SCALE_RATE, 1 - cMng.getScale());
			ret = new DoublePoint();
			ret.x = x * rate;
			ret.y = y * rate;
		}
		return ret;
	}

	@Override
	public int clearAndGetTextureIdsToArray(int[] array, int index) {
		if(mTextureId != -1){
			array[index] = mTextureId;
			mTextureId = -1;
			index++;
		}
		if(pairIcon != null){
			index = pairIcon.clearAndGetTextureIdsToArray(array, index);
		}
		return index;
	}

	@Override
	public int getEnableTextureIdCount() {
		// Counts the label's texture and, recursively, the icon's texture, matching what
		// clearAndGetTextureIdsToArray will write.
		int ret = 0;
		if(mTextureId != -1){
			ret++;
		}
		if(pairIcon != null){
			ret += pairIcon.getEnableTextureIdCount();
		}
		return ret;
	}

	@Override
	public boolean releaseBitmap() {
		boolean release = false;
		if(mBitmap != null){
			if(Build.VERSION.SDK_INT <= 10){
				mBitmap.recycle();
			}
			mBitmap = null;
			release = true;
		}
		return release;
	}

	@Override
	public boolean isDrawReady() {
		
		boolean ret = false;

		// The label is ready only when the paired icon, if any, is ready and the label has both a
		// texture and a vertex buffer.
		ret = pairIcon != null ? pairIcon.isDrawReady() : true;
		ret = ret && mTextureId != -1;
		ret = ret && mVertexId != -1;
		
		return ret;
	}

	@Override
	public void setForcedShow(Set<Integer> showSet, Set<Integer> hideSet) {
		// Forced flags come only from the icon; without one they are cleared.
		if(pairIcon != null){
			pairIcon.setForcedShow(showSet, hideSet);
			_isForcedShow = pairIcon.isForcedShow();
			_isForcedHide = pairIcon.isForcedHide();
		}else{
			_isForcedShow = false;
			_isForcedHide = false;
		}
	}
	
	public Integer getHaitiCode() {
		return this._haitiCode;
	}

	public void setHaitiCode(Integer haitiCode) {
		this._haitiCode = haitiCode;
	}
	
	@Override
	public void releaseTexture(GL20VectorRenderer renderer){
		if(pairIcon != null){
			pairIcon.releaseTexture(renderer);
		}
		// Status becomes 4 only when a texture was actually handed back to the renderer.
		if(mTextureId != -1){
			renderer.releaseTextureId(mTextureId);
			mTextureId = -1;
			_notationStatus = 4;
		}
	}
}
