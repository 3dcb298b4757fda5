/*
 * Builds a GL ES 2.0 program that draws a textured shape resized by uSize. The x and z of each
 * vertex are multiplied by uSize.x and y by uSize.y, then the model, model-view and projection
 * matrices apply in that order. The fragment output is the texel with its alpha multiplied by
 * uAlpha. The constructor runs createShader, which compiles, links and records locations in the
 * inherited slots. For example, aTexPos (1,1,1,1) with uSize (2,3) becomes (2,3,2,1) before the
 * matrices.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

/**
 * カメラ視錐台用テクスチャシェーダ
 */
public class FrustumTextureShader extends ShaderBase {

	/** 頂点シェーダ */
		private static final String mVertexSource = ""+
				"uniform mat4 uMVMat;" +
				"uniform mat4 u_model;" +
				"uniform mat4 uPMat;" +
				"uniform vec2 uSize;" +
				"attribute vec4 aTexPos;" +
				"attribute vec2 aTextureUv;" +
				"varying vec2 vTextureUv;" +
				"void main() {" +
				"vec4 pos = vec4(aTexPos.x*uSize.x,aTexPos.y*uSize.y,aTexPos.z*uSize.x,aTexPos.w);" +
				"gl_Position = uPMat * uMVMat * u_model * pos;"+
				"vTextureUv = aTextureUv;" +
				"}";

	/** フラグメントシェーダ */
		private static final String mFragmentSource = "" +
				"precision mediump float;" +
				"uniform sampler2D uTexture;" +
				"varying vec2 vTextureUv;" +
				"uniform float uAlpha;" +
				"void main() {" +
				"gl_FragColor = texture2D(uTexture, vTextureUv);" +
				"gl_FragColor.a = gl_FragColor.a * uAlpha;" +
				"}";

	public FrustumTextureShader(Context context){
		super(context);
		// Construction throws a RuntimeException if a shader or the program cannot be created.
		createShader();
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
		// A failed link deletes the program and leaves mProgramId at 0 instead of throwing.
		if(linkStatus[0] != GLES20.GL_TRUE){
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}

		GLES20.glDeleteShader(mVertexShaderID);
		GLES20.glDeleteShader(mFragmentShaderID);

		// パラメータの取得
		super.setShaderParamaterId(ShaderBase.ID_VaPosition,GLES20.glGetAttribLocation(mProgramId, "aTexPos"));
		super.setShaderParamaterId(ShaderBase.ID_VaUv,GLES20.glGetAttribLocation(mProgramId, "aTextureUv"));
		super.setShaderParamaterId(ShaderBase.ID_VuProjectionMatrix,GLES20.glGetUniformLocation(mProgramId, "uPMat"));
		// uSize is stored in the ID_VuPointSize slot, so callers set the width and height scale
		// through that slot.
		super.setShaderParamaterId(ShaderBase.ID_VuPointSize,GLES20.glGetUniformLocation(mProgramId, "uSize"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelViewMatrix,GLES20.glGetUniformLocation(mProgramId, "uMVMat"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix,GLES20.glGetUniformLocation(mProgramId, "u_model"));
		super.setShaderParamaterId(ShaderBase.ID_FuTexture,GLES20.glGetUniformLocation(mProgramId, "uTexture"));
		super.setShaderParamaterId(ShaderBase.ID_FuAlpha,GLES20.glGetUniformLocation(mProgramId, "uAlpha"));
	}

	/**
	 * No texture is loaded here; the uTexture sampler reads whatever texture the caller binds
	 * before drawing.
	 */
	@Override
	public void loadTexture() {
	}
}
