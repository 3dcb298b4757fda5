/*
 * Keeps one shader object per render type in an array indexed by the ShaderType constants, and
 * tracks which program is bound in OpenGL ES. makeShader must run first, with a GL context
 * current, because every shader constructor compiles and links its program there; until then each
 * slot is null. setShaderMode binds a slot's program and records its index in mShaderType.
 * setTransMatrix writes to the program picked by the last setShaderMode call, so it must not run
 * before one. loadTexture walks all slots and skips empty ones.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.graphics.GMatrix;

public class ShaderManager {

	private Context mContext = null;
	
	/**
	 * Slot n holds the shader for ShaderType n; the length is TYPE_SHADERMAX, so valid indices run
	 * from 0 to 29.
	 */
	ShaderBase[] mShaderList = null;
	/**
	 * Index of the program last passed to glUseProgram. It starts at -1, matching TYPE_NONE, so
	 * the first setShaderMode call with any real type always binds.
	 */
	int mShaderType = -1;
	
	public ShaderManager(Context context){
		mContext = context;
		mShaderList = new ShaderBase[ShaderType.TYPE_SHADERMAX];
	}
	
	/**
	 * The constants are contiguous from 0 and double as array indices; a new type needs its own
	 * value below TYPE_SHADERMAX, and TYPE_SHADERMAX must be raised to stay one past the highest.
	 */
	public class ShaderType{
		public static final byte TYPE_NONE = -1;
		public static final byte TYPE_TEXTURE = 0;
		public static final byte TYPE_HEIMEN = 1;
		public static final byte TYPE_FRAMEBUFFER_TEXTURE = 2;
		public static final byte TYPE_POINTSPRITE = 3;
		public static final byte TYPE_POLYGON3D = 4;
		public static final byte TYPE_POLYGON3D_FIGURE = 5;
		public static final byte TYPE_POLYLINE = 6;
		public static final byte TYPE_LINE = 7;
		public static final byte TYPE_JRLINE = 8;
		public static final byte TYPE_SPLINE = 9;
		public static final byte TYPE_DOTLINE = 10;
		public static final byte TYPE_POLYLINE_3D = 11;
		public static final byte TYPE_POLYLINEPLUSDOTLINE = 12;
		public static final byte TYPE_INDOOR = 13;
		public static final byte TYPE_UNIFIND = 14;
		public static final byte TYPE_RASTER = 15;
		public static final byte TYPE_SKY = 16;
		public static final byte TYPE_NOTATION = 17;
		public static final byte TYPE_MARKER = 18;
		public static final byte TYPE_POLYGON2D = 19;
		public static final byte TYPE_NEON_LINE = 20;
		public static final byte TYPE_VICS = 21;
		public static final byte TYPE_FRUSTUM = 22;
		public static final byte TYPE_NORMALLINE = 23;
		public static final byte TYPE_POLYLINE_PLAIN = 24;
		public static final byte TYPE_ROADPOLYGON = 25;
		public static final byte TYPE_PROBE = 26;
    	public static final byte TYPE_TRAFFIC_ARROW = 27;
    	public static final byte TYPE_SHORTARROW = 28;
    	public static final byte TYPE_POLYGON = 29;
    	
    	public static final byte TYPE_SHADERMAX = 30;
	}

	/**
	 * Fills every index from 0 to 29, though not in numeric order. Each constructor creates GL
	 * objects, so calling this again builds new programs and replaces the objects held in the
	 * slots.
	 */
	public void makeShader(){
		mShaderList[ShaderType.TYPE_POLYLINEPLUSDOTLINE]= new LinePolyPlusDotLineShader(mContext);
		mShaderList[ShaderType.TYPE_POLYLINE]			= new LinePolyShader(mContext);
		mShaderList[ShaderType.TYPE_LINE]				= new LineShader(mContext);
		mShaderList[ShaderType.TYPE_TEXTURE]			= new TextureShader(mContext);
		mShaderList[ShaderType.TYPE_HEIMEN]				= new HeimenShader(mContext);
		mShaderList[ShaderType.TYPE_FRAMEBUFFER_TEXTURE]= new FBOTextureShader(mContext);
		mShaderList[ShaderType.TYPE_POINTSPRITE]		= new PointSpriteShader(mContext);
		mShaderList[ShaderType.TYPE_POLYGON3D]			= new Polygon3DShader(mContext);
		mShaderList[ShaderType.TYPE_POLYGON3D_FIGURE]	= new Figure3DShader(mContext);
		mShaderList[ShaderType.TYPE_JRLINE]				= new JRLineShader(mContext);
		mShaderList[ShaderType.TYPE_SPLINE]				= new SPLineShader(mContext);
		mShaderList[ShaderType.TYPE_DOTLINE]			= new DotLineShader(mContext);
		mShaderList[ShaderType.TYPE_POLYLINE_3D]		= new LinePoly3DShader(mContext);
		mShaderList[ShaderType.TYPE_INDOOR]				= new IndoorShader(mContext);
		mShaderList[ShaderType.TYPE_UNIFIND]			= new UnifindShader(mContext);
		mShaderList[ShaderType.TYPE_RASTER]				= new RasterShader(mContext);
		mShaderList[ShaderType.TYPE_SKY]				= new SkyShader(mContext);
		mShaderList[ShaderType.TYPE_NOTATION]			= new NotationShader(mContext);
		mShaderList[ShaderType.TYPE_MARKER]				= new MakerShader(mContext);
		mShaderList[ShaderType.TYPE_POLYGON2D]			= new Polygon2DShader(mContext);
		mShaderList[ShaderType.TYPE_NEON_LINE]			= new NeonShader(mContext);
		mShaderList[ShaderType.TYPE_VICS]				= new VICSShader(mContext);
		mShaderList[ShaderType.TYPE_FRUSTUM]			= new FrustumTextureShader(mContext);
		mShaderList[ShaderType.TYPE_NORMALLINE]			= new NormalLineShader(mContext);
		mShaderList[ShaderType.TYPE_POLYLINE_PLAIN]		= new LinePolygonPlainShader(mContext);
		mShaderList[ShaderType.TYPE_ROADPOLYGON]		= new RoadPolygonShader(mContext);
		mShaderList[ShaderType.TYPE_PROBE]				= new ProbeLineShader(mContext);
    	mShaderList[ShaderType.TYPE_TRAFFIC_ARROW]		= new TrafficArrowShader(mContext);
    	mShaderList[ShaderType.TYPE_SHORTARROW]			= new ShortArrowLineShader(mContext);
    	mShaderList[ShaderType.TYPE_POLYGON]			= new PolygonShader(mContext);
	}
	
	public void loadTexture(){
		for(int n = 0 ; n < ShaderType.TYPE_SHADERMAX ; n++){
			if(null != mShaderList[n]){
				mShaderList[n].loadTexture();
			}
		}
	}
	
	/**
	 * Out-of-range indices, including negatives such as TYPE_NONE, raise
	 * ArrayIndexOutOfBoundsException, which is caught here, so the caller gets null. A valid index
	 * also returns null before makeShader has run.
	 */
	public ShaderBase getShader(int type){
		ShaderBase retval = null;
		try{
			retval = mShaderList[type];
		}catch(IndexOutOfBoundsException e){
			retval = null;
		}
		return retval;
	}
	
	/**
	 * Returns true only when the program actually changed; repeating the current type skips
	 * glUseProgram. The type must be a filled slot, or the array access or getProgramId call
	 * throws. For example, with mShaderType at -1, passing -1 returns false and binds nothing.
	 */
	public boolean setShaderMode(int shaderType){
		boolean isChanged = false;
		if(mShaderType != shaderType){
			mShaderType = shaderType;
			GLES20.glUseProgram(mShaderList[mShaderType].getProgramId());
			isChanged = true;
		}
		return isChanged;
	}
	
	/**
	 * The uniform written is whatever the current shader registered as ID_VuModelMatrix; for
	 * TrafficArrowShader that is u_pmvm, not a model matrix.
	 */
	public void setTransMatrix(GMatrix matrix){
		GLES20.glUniformMatrix4fv(mShaderList[mShaderType].getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, matrix.matrix, 0);
	}
}
