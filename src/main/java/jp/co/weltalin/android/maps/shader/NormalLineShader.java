/*
 * Builds a GL ES 2.0 program that draws geometry in one flat colour. Positions pass through
 * u_model, then u_modelView, then u_proj, and every fragment takes u_outlinecolor. The constructor
 * runs createShader at once, so a GL context must be current. If either stage fails to compile or
 * the program can't be created, it throws RuntimeException; a link failure is logged and leaves
 * mProgramId at 0. The locations are stored in base class slots for the draw code.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class NormalLineShader extends ShaderBase {

	private static final String mVertexSource = "uniform mat4 u_modelView;" + "uniform mat4 u_model;"
			+ "uniform mat4 u_proj;" + "attribute vec4 a_pos;" + "void main() {"
			+ "gl_Position = u_proj * u_modelView * u_model * a_pos;}";

	private static final String mFragmentSource = "precision mediump float;" + "uniform vec4 u_outlinecolor;"
			+ "void main() {" + "\tgl_FragColor = u_outlinecolor;}";

	@SuppressWarnings("unused")
	private int mTextureId = -1;

	public NormalLineShader(Context mContext) {
		super(mContext);
		createShader();
	}

	@Override
	public void loadTexture() {
	}

	/**
	 * Nothing in this class writes mTextureId, so this returns its initial -1.
	 */
	public int getTextureId() {
		return mTextureId;
	}

	@Override
	void createShader() {
		mVertexShaderID = super.loadShader(GLES20.GL_VERTEX_SHADER, mVertexSource);
		if (mVertexShaderID == 0) {
			throw new RuntimeException("mVertexShaderIDロード失敗");
		}
		mFragmentShaderID = super.loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentSource);
		if (mFragmentShaderID == 0) {
			throw new RuntimeException("mFragmentShaderIDロード失敗");
		}

		mProgramId = GLES20.glCreateProgram();
		if (mProgramId == 0) {
			throw new RuntimeException("mProgramId生成失敗");
		}

		GLES20.glAttachShader(mProgramId, mVertexShaderID);
		// Checking after each attach shows which of the two attaches raised a GL error.
		DebugLog.checkGlError(this.getClass().getName(), "glAttachShader");
		GLES20.glAttachShader(mProgramId, mFragmentShaderID);
		DebugLog.checkGlError(this.getClass().getName(), "glAttachShader");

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

		// Only the position attribute and four uniforms exist here, and ID_VuOutlineColor carries
		// u_outlinecolor.
		super.setShaderParamaterId(ShaderBase.ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));

		super.setShaderParamaterId(ShaderBase.ID_VuProjectionMatrix,
				GLES20.glGetUniformLocation(mProgramId, "u_proj"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelViewMatrix,
				GLES20.glGetUniformLocation(mProgramId, "u_modelView"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model"));
		super.setShaderParamaterId(ShaderBase.ID_VuOutlineColor,
				GLES20.glGetUniformLocation(mProgramId, "u_outlinecolor"));

	}

}
