/*
 * Builds a GL ES 2.0 program that draws a textured quad that is scaled, placed and faded on each
 * draw. The vertex stage scales aTexPos by u_size in x and y, applies u_origin, then u_model, then
 * the single combined matrix uViewModelMat. The fragment stage samples uTexture at the
 * passed-through UV and multiplies the sample's alpha by uAlpha. createShader runs from the
 * constructor. It throws RuntimeException if a stage fails to compile or the program can't be
 * created; on a link failure it logs the error and sets mProgramId to 0.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class NotationShader extends ShaderBase {

	/**
	 * Example: aTexPos (0.5, 0.5, 0, 1) with u_size (64, 32) becomes (32, 16, 0, 1) before
	 * u_origin. z and w are multiplied by 1, so for unit-quad geometry the size comes from u_size
	 * alone.
	 */
	private static final String mVertexSource = "uniform mat4 uViewModelMat;" + "uniform mat4 u_model;"
			+ "uniform mat4 u_origin;" + "attribute vec4 aTexPos;" + "attribute vec2 aTextureUv;" + "uniform vec2 u_size;"
			+ "varying vec2 vTextureUv;" + "void main() {" + "\t vec4 texPos = aTexPos * vec4(u_size, 1.0,1.0);"
			+ "\t gl_Position = uViewModelMat * (u_model * u_origin * texPos);"
			+ "\t vTextureUv=aTextureUv;}";

	private static final String mFragmentSource = "precision mediump float;" + "uniform sampler2D uTexture;"
			+ "varying vec2 vTextureUv;"
			// アルファ
			+ "uniform float uAlpha;" + "void main() {" + "gl_FragColor=texture2D(uTexture,vTextureUv);"
			+ "gl_FragColor.a = gl_FragColor.a * uAlpha;}";


	public NotationShader(Context mContext) {
		super(mContext);
		createShader();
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

		GLES20.glAttachShader(mProgramId, mFragmentShaderID);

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

		super.setShaderParamaterId(ShaderBase.ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "aTexPos"));
		super.setShaderParamaterId(ShaderBase.ID_VaUv, GLES20.glGetAttribLocation(mProgramId, "aTextureUv"));

		// This program has no separate projection uniform: uViewModelMat must already hold the
		// full view and projection product, and it is stored in ID_VU_MODELVIEWPROJECTMATRIX.
		super.setShaderParamaterId(ShaderBase.ID_VU_MODELVIEWPROJECTMATRIX,
				GLES20.glGetUniformLocation(mProgramId, "uViewModelMat"));

		super.setShaderParamaterId(ShaderBase.ID_VuOriginMatrix, GLES20.glGetUniformLocation(mProgramId, "u_origin"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelSize, GLES20.glGetUniformLocation(mProgramId, "u_size"));
		super.setShaderParamaterId(ShaderBase.ID_FuTexture, GLES20.glGetUniformLocation(mProgramId, "uTexture"));
		super.setShaderParamaterId(ShaderBase.ID_FuAlpha, GLES20.glGetUniformLocation(mProgramId, "uAlpha"));
		
	}

	@Override
	public void loadTexture() {
	}

}
