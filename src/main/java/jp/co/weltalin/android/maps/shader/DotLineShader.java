/*
 * Builds and links the GL ES 2.0 program that draws dotted lines. Each vertex is pushed sideways
 * by a scaled offset, and its colour comes from a bound texture sampler. The constructor compiles
 * both embedded sources through the inherited loadShader, links them, then records each attribute
 * and uniform location with setShaderParamaterId under a ShaderBase slot constant, so drawing code
 * sets values by slot. u_Stylist packs three controls: x is the point size, y above 1 switches
 * sampling to gl_PointCoord, and z at 1 or more turns on alpha smoothing near both ends of the
 * texture x range.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

/**
 * ドットライン用シェーダ
 */
public class DotLineShader extends ShaderBase {
	/** 頂点シェーダ */
	private static final String mVertexSource =
			"precision mediump int;\n" +
			"precision highp float;\n" +

			"uniform mat4 u_modelView;\n" +
			"uniform mat4 u_model;\n" +
			"uniform mat4 u_proj;\n" +
			"uniform vec2 u_scaler;\n" +
			"uniform vec3 u_Stylist;\n" +

			"attribute vec4 a_pos;\n" +
			"attribute vec2 a_Trans;\n" +
			"attribute vec2 a_TexCoord;\n" +

			"varying vec2 v_TexCoord;\n" +
			"varying vec2 v_TexelSize;\n" +
			"varying vec3 v_SetStyle;\n" +

			"void main() {\n" +
			"\tgl_Position = u_proj * u_modelView * u_model * (a_pos + vec4(a_Trans * u_scaler.x,0.0,0.0));\n" +
			"\tv_TexCoord = vec2(a_TexCoord.x,(a_TexCoord.y / u_scaler.y));\n" +
			"\tv_TexelSize = vec2( 1.0/16.0, 0.0 );\n" +
			"\tgl_PointSize = u_Stylist.x;" +
			"\tv_SetStyle = u_Stylist;\n" +
			"}\n";
 	/** フラグメントシェーダ */
	private static final String mFragmentSource =
			"precision mediump float;\n" +
			"varying vec2 v_TexCoord;\n" +
			"varying vec2 v_TexelSize;\n" +

			"uniform sampler2D u_Sampler;\n" +
			"uniform vec4 u_inlinecolor;\n" +
			"uniform vec4 u_outlinecolor;\n" +
			"varying vec3 v_SetStyle;\n" +
			"void main() {\n" +
			"   vec2 u_TexCoord = vec2(0.0,0.0);\n" +
			"\tif(v_SetStyle.y >  1.0 ){" +
			"\t\tu_TexCoord = gl_PointCoord;" +
			"\t}" +
			"\tgl_FragColor = texture2D(u_Sampler, u_TexCoord);" +
			"\tvec4 L = texture2D(u_Sampler, vec2(u_TexCoord.x - v_TexelSize.x, u_TexCoord.y - v_TexelSize.y));\n" +
			"\tvec4 R = texture2D(u_Sampler, vec2(u_TexCoord.x + v_TexelSize.x, u_TexCoord.y + v_TexelSize.y));\n" +
			"\tvec4 U = texture2D(u_Sampler, vec2(u_TexCoord.x - v_TexelSize.y, u_TexCoord.y - v_TexelSize.x));\n" +
			"\tvec4 D = texture2D(u_Sampler, vec2(u_TexCoord.x + v_TexelSize.y, u_TexCoord.y + v_TexelSize.x));\n" +
			"\tvec4 LU = texture2D(u_Sampler, vec2(u_TexCoord.x - v_TexelSize.x, u_TexCoord.y - v_TexelSize.x));\n" +
			"\tvec4 RU = texture2D(u_Sampler, vec2(u_TexCoord.x + v_TexelSize.x, u_TexCoord.y - v_TexelSize.x));\n" +
			"\tvec4 LD = texture2D(u_Sampler, vec2(u_TexCoord.x - v_TexelSize.x, u_TexCoord.y + v_TexelSize.x));\n" +
			"\tvec4 RD = texture2D(u_Sampler, vec2(u_TexCoord.x + v_TexelSize.x, u_TexCoord.y + v_TexelSize.x));\n" +
			"\tfloat A = gl_FragColor.a;" +
			"\tif(v_SetStyle.z >= 1.0){" +
			"\t\tif(v_TexCoord.x <= (3.0/16.0) || v_TexCoord.x >= (13.0/16.0)){\n" +
			"\t\t\tA = (gl_FragColor.a + L.a + R.a + U.a + D.a + LU.a + RU.a + LD.a + RD.a) / 9.0;\n" +
			"\t\t}\n" +
			"\t}" +
			"\tgl_FragColor = vec4(gl_FragColor.rgb,A);\n" +
			"}\n";

	private int mTextureId = -1;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public DotLineShader(Context context){
		super(context);
    	// createShader runs inside the constructor, so a failure to compile a shader or create the
    	// program surfaces as a RuntimeException from new DotLineShader(context).
    	createShader();
	}

	/**
	 * テクスチャロード処理
	 */
	@Override
	public void loadTexture(){
			//ロードなし
	}

	/**
	 * テクスチャID取得
	 * @return テクスチャID
	 */
	public int getTextureId(){
		// Returns the -1 given at declaration, since no method of this class assigns mTextureId.
		return mTextureId;
	}

	/**
	 * シェーダ生成
	 */
	@Override
	void createShader(){
		// A zero id from loadShader is taken as failure and aborts construction before any program
		// object exists.
		mVertexShaderID	 = super.loadShader(GLES20.GL_VERTEX_SHADER, mVertexSource);
		if ( mVertexShaderID == 0 ) {
			throw new RuntimeException("mVertexShaderIDロード失敗");
		}
		mFragmentShaderID = super.loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentSource);
		if ( mFragmentShaderID == 0 ) {
			throw new RuntimeException("mFragmentShaderIDロード失敗");
		}

		mProgramId = GLES20.glCreateProgram();
		if ( mProgramId == 0 ) {
			throw new RuntimeException("mProgramId生成失敗");
		}
		GLES20.glAttachShader(mProgramId, mVertexShaderID);
		GLES20.glAttachShader(mProgramId, mFragmentShaderID);
		GLES20.glLinkProgram(mProgramId);
		// リンクチェック
		int linkStatus[] = new int[1];
		GLES20.glGetProgramiv(mProgramId,GLES20.GL_LINK_STATUS,linkStatus,0);
		// A failed link does not throw: the program is deleted, mProgramId is left at 0, and the
		// location lookups below still run.
		if(linkStatus[0] != GLES20.GL_TRUE){
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}

		// Deleting the shaders after linking only flags them for deletion; GL keeps them while
		// they are attached, so the linked program stays usable.
		GLES20.glDeleteShader(mVertexShaderID);
		GLES20.glDeleteShader(mFragmentShaderID);

		// パラメータの取得
		super.setShaderParamaterId(ShaderBase.ID_VaPosition,GLES20.glGetAttribLocation(mProgramId, "a_pos"));
		// a_Trans is multiplied by u_scaler.x and added to a_pos's x and y before the model,
		// model-view and projection matrices apply. For example, a_pos (10,5,0,1) with a_Trans
		// (0.5,-1) and u_scaler.x 4 gives (12,1,0,1).
		super.setShaderParamaterId(ShaderBase.ID_VaDeltaPosition,GLES20.glGetAttribLocation(mProgramId, "a_Trans"));
		// a_TexCoord reaches the fragment stage with its y divided by u_scaler.y. Only its x is
		// read there, to test the bands at or below 3/16 and at or above 13/16.
		super.setShaderParamaterId(ShaderBase.ID_VaTex,GLES20.glGetAttribLocation(mProgramId, "a_TexCoord"));

		// The fragment shader samples u_Sampler at (0,0) unless u_Stylist.y exceeds 1, and the rgb
		// of that centre sample is always the output colour.
		super.setShaderParamaterId(ShaderBase.ID_VuSampler,GLES20.glGetUniformLocation(mProgramId, "u_Sampler"));
		super.setShaderParamaterId(ShaderBase.ID_VuProjectionMatrix,GLES20.glGetUniformLocation(mProgramId, "u_proj"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelViewMatrix,GLES20.glGetUniformLocation(mProgramId, "u_modelView"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix,GLES20.glGetUniformLocation(mProgramId, "u_model"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelScaler,GLES20.glGetUniformLocation(mProgramId, "u_scaler"));
		super.setShaderParamaterId(ShaderBase.ID_Vuusercolor,GLES20.glGetUniformLocation(mProgramId, "u_inlinecolor"));
		super.setShaderParamaterId(ShaderBase.ID_VuOutlineColor,GLES20.glGetUniformLocation(mProgramId, "u_outlinecolor"));
		// When u_Stylist.z is at least 1 and v_TexCoord.x is at or below 3/16 or at or above
		// 13/16, alpha becomes the mean of nine samples. These are the centre plus eight
		// neighbours offset by 1/16 horizontally, vertically and diagonally. Elsewhere the centre
		// alpha is kept.
		super.setShaderParamaterId(ShaderBase.ID_VuStylist,GLES20.glGetUniformLocation(mProgramId, "u_Stylist"));
	}
}
