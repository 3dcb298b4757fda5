/*
 * Builds a GL ES 2.0 program for textured 3D models. Each vertex is scaled by u_model_scale and
 * then transformed by the single combined matrix u_pmvm. Each fragment takes its texel, scales rgb
 * by uBrightness and scales alpha by uAlpha. createShader, run from the constructor, compiles and
 * links the sources and registers locations in the inherited ShaderBase slots. For example, a
 * texel (0.8,0.6,0.4,1.0) with uBrightness 0.5 and uAlpha 0.5 gives (0.4,0.3,0.2,0.5).
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

/**
 * 三次元図形用シェーダ
 */
public class Figure3DShader extends ShaderBase {

	/**
	 * 頂点シェーダ
	 */
		private static final String mVertexSource =
				"uniform mat4 u_pmvm;" +
				"uniform mat4 u_model_scale;" +
				"attribute vec4 a_pos;" +
				"attribute vec4 a_normal;" +
				"attribute vec2 aTextureUv;" +
				"varying vec4 v_color;" +
				"varying vec2 vTextureUv;" +
				"void main() {"+
				"vec4 orgPos = u_model_scale * a_pos;" +
				"gl_Position = u_pmvm * orgPos;" +
				"v_color = a_normal;" +
				"vTextureUv=aTextureUv;" +
				"}";

	/** フラグメントシェーダ */
		private static final String mFragmentSource =
				"precision mediump float;" +
				"uniform float uBrightness;" +
				"uniform float uAlpha;" +
				"uniform sampler2D uTexture;" +
				"varying vec2 vTextureUv;" +
				"varying vec4 v_color;" +
				"void main() {" +
				"gl_FragColor=texture2D(uTexture,vTextureUv);" +
				"gl_FragColor.r = gl_FragColor.r * uBrightness;" +
				"gl_FragColor.g = gl_FragColor.g * uBrightness;" +
				"gl_FragColor.b = gl_FragColor.b * uBrightness;" +
				"gl_FragColor.a = gl_FragColor.a * uAlpha;" +
				"}";

	/**
	 * コンストラクタ
	 */
	public Figure3DShader(Context context){
		super(context);
		// A failure to create either shader or the program throws a RuntimeException out of this
		// constructor.
		createShader();
	}

	/**
	 * テクスチャロード
	 */

	@Override
	public void loadTexture() {
	}

	/**
 	 * シェーダ生成
	 */
	@Override
	void createShader(){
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
		// On link failure mProgramId becomes 0 rather than an exception being thrown, and the
		// lookups below still run against it.
		if(linkStatus[0] != GLES20.GL_TRUE){
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}

		GLES20.glDeleteShader(mVertexShaderID);
		GLES20.glDeleteShader(mFragmentShaderID);

		// パラメータの取得
		super.setShaderParamaterId(ShaderBase.ID_VaPosition,GLES20.glGetAttribLocation(mProgramId, "a_pos"));
		// a_normal is copied into the v_color varying, while the fragment output depends only on
		// the texture, uBrightness and uAlpha.
		super.setShaderParamaterId(ShaderBase.ID_VaNormal,GLES20.glGetAttribLocation(mProgramId, "a_normal"));
		super.setShaderParamaterId(ShaderBase.ID_VaUv,GLES20.glGetAttribLocation(mProgramId, "aTextureUv"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelScaleMatrix,GLES20.glGetUniformLocation(mProgramId, "u_model_scale"));
		// The combined matrix u_pmvm goes into the ID_VuModelMatrix slot, and u_model_scale into
		// ID_VuModelScaleMatrix. The scale matrix acts on the position first, then u_pmvm.
		super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix,GLES20.glGetUniformLocation(mProgramId, "u_pmvm"));
		super.setShaderParamaterId(ShaderBase.ID_FuBrightness,GLES20.glGetUniformLocation(mProgramId, "uBrightness"));
		super.setShaderParamaterId(ShaderBase.ID_FuAlpha,GLES20.glGetUniformLocation(mProgramId, "uAlpha"));
		super.setShaderParamaterId(ShaderBase.ID_FuTexture,GLES20.glGetUniformLocation(mProgramId, "uTexture"));
	}
}
