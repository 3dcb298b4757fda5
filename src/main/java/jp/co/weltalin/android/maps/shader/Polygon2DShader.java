/*
 * Builds a GL ES 2.0 program that draws a regular polygon in one colour, computing the vertices on
 * the GPU from a centre, a radius and an angle step. Each vertex supplies only an index, in
 * a_pos.x. The fragment stage outputs u_outlinecolor with its alpha scaled by u_alpha.
 * createShader runs from the constructor and checks for GL errors after each step. It throws
 * RuntimeException when a stage fails to compile or the program can't be created, and logs a link
 * failure, leaving mProgramId at 0.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

/**
 * 中心点と半径から頂点位置を求めて単色で図形を描くシェーダ<br>
 */
public class Polygon2DShader extends ShaderBase {

	/**
	 * The angle is the index times u_increment. The point at u_radius along that angle goes
	 * through u_model, and only its x and y are added to u_centerpoint, so z is always 0. Example:
	 * u_increment 2π/6, radius 10, centre (100, 50) and an identity model: index 0 gives (110,
	 * 50), index 1 gives about (105, 58.66), and indices 0 to 5 trace a hexagon.
	 */
	private static final String mVertexSource = "uniform mat4 u_modelView;" + "uniform mat4 u_model;"
			+ "uniform mat4 u_proj;" + "uniform vec2 u_centerpoint;" + "uniform float u_radius;" + "uniform float u_increment;"
			+ "attribute vec4 a_pos;" + "void main() {"+
			"vec4 ppos = u_model * vec4(u_radius * cos(a_pos.x * u_increment),u_radius * sin(a_pos.x * u_increment),0.0,1.0);"
			+
			"vec4 pos = vec4(u_centerpoint.x + ppos.x,u_centerpoint.y + ppos.y,0.0,1.0);"
			+"gl_Position = u_proj * u_modelView * pos;}";


	/**
	 * u_alpha fades the whole shape on top of the colour's own alpha; for example, 0.5 with a
	 * colour alpha of 0.8 gives 0.4.
	 */
	private static final String mFragmentSource = "precision mediump float;" + "uniform vec4 u_outlinecolor;"
	// 全図形アルファ
	+ "uniform float u_alpha;" + "void main() {"

	+ "gl_FragColor = u_outlinecolor;" + "gl_FragColor.a = gl_FragColor.a * u_alpha;}";

	public Polygon2DShader(Context mContext) {
		super(mContext);
		createShader();
	}

	@Override
	public void loadTexture() {
	}

	@Override
	void createShader() {
		mVertexShaderID = super.loadShader(GLES20.GL_VERTEX_SHADER, mVertexSource);
		// Each step is followed by a GL error check, so the log shows which stage of program
		// creation raised an error.
		DebugLog.checkGlError(this.getClass().getName(), "loadshader vertex");
		if (mVertexShaderID == 0) {
			throw new RuntimeException("mVertexShaderIDロード失敗");
		}
		mFragmentShaderID = super.loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentSource);
		DebugLog.checkGlError(this.getClass().getName(), "loadshader fragment");
		if (mFragmentShaderID == 0) {
			throw new RuntimeException("mFragmentShaderIDロード失敗");
		}

		mProgramId = GLES20.glCreateProgram();
		DebugLog.checkGlError(this.getClass().getName(), "glCreateProgram");
		if (mProgramId == 0) {
			throw new RuntimeException("mProgramId生成失敗");
		}

		GLES20.glAttachShader(mProgramId, mVertexShaderID);
		DebugLog.checkGlError(this.getClass().getName(), "glAttachShader vertex pgid=" + mProgramId + ",id="
				+ mVertexShaderID);
		GLES20.glAttachShader(mProgramId, mFragmentShaderID);
		DebugLog.checkGlError(this.getClass().getName(), "glAttachShader fragment");

		GLES20.glLinkProgram(mProgramId);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if (linkStatus[0] != GLES20.GL_TRUE) {
			DebugLog.e(this.getClass().getName(), "Could not link program: ");
			DebugLog.e(this.getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}

		// プログラムIDに割り当てたしまえばシェーダ自身はクリアしてよい
		GLES20.glDeleteShader(mVertexShaderID);
		GLES20.glDeleteShader(mFragmentShaderID);

		// The shape comes only from ID_VuCenterPoint, ID_VuRadius and ID_VuIncrement together with
		// the index attribute, so draw code sets these for each shape.
		super.setShaderParamaterId(ShaderBase.ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));

		super.setShaderParamaterId(ShaderBase.ID_FuAlpha, GLES20.glGetUniformLocation(mProgramId, "u_alpha"));
		super.setShaderParamaterId(ShaderBase.ID_VuProjectionMatrix,
				GLES20.glGetUniformLocation(mProgramId, "u_proj"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelViewMatrix,
				GLES20.glGetUniformLocation(mProgramId, "u_modelView"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model"));
		super.setShaderParamaterId(ShaderBase.ID_VuOutlineColor,
				GLES20.glGetUniformLocation(mProgramId, "u_outlinecolor"));
		super.setShaderParamaterId(ShaderBase.ID_VuCenterPoint,
				GLES20.glGetUniformLocation(mProgramId, "u_centerpoint"));
		super.setShaderParamaterId(ShaderBase.ID_VuRadius, GLES20.glGetUniformLocation(mProgramId, "u_radius"));
		super.setShaderParamaterId(ShaderBase.ID_VuIncrement,
				GLES20.glGetUniformLocation(mProgramId, "u_increment"));
	}

}
