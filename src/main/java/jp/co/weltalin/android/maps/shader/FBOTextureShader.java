/*
 * Builds a GL ES 2.0 program that draws a textured quad. Vertices are placed with the single
 * uMVMat matrix, with no separate projection, and each texel is tinted by uDebugColor. The
 * constructor compiles and links the embedded sources via createShader and then records locations
 * in the inherited parameter slots, so callers set values by slot ID. uDebugColor multiplies the
 * texel component by component: (1,1,1,1) leaves it unchanged, while (1,0,0,0.5) keeps only red at
 * half the alpha.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

/**
 * FBOテクスチャ用シェーダ
 */
public class FBOTextureShader extends ShaderBase {
	private int mTextureId;

	/** 頂点シェーダ */
	private static final String mVertexSource = "" +
			"uniform mat4 uMVMat;" +
			"attribute vec4 aTexPos;" +
			"attribute vec2 aTextureUv;" +
			"varying vec2 vTextureUv;" +
			"void main() {" +
			"gl_Position = uMVMat * aTexPos;" +
			"vTextureUv=aTextureUv;" +
			"}";

	/** フラグメントシェーダ */
	private static final String mFragmentSource = "" +
			"precision mediump float;" +
			"uniform sampler2D uTexture;" +
			"varying vec2 vTextureUv;" +
			"uniform vec4 uDebugColor;" +
			"void main() {" +
			"gl_FragColor=uDebugColor*texture2D(uTexture, vTextureUv);" +
			"}";

	public int getmTextureId() {
		return mTextureId;
	}

	public FBOTextureShader(Context context){
		super(context);
		// Construction fails with a RuntimeException if either shader or the program cannot be
		// created.
		createShader();
	}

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
		// Link failure deletes the program and sets mProgramId to 0 instead of throwing.
		if(linkStatus[0] != GLES20.GL_TRUE){
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}

		GLES20.glDeleteShader(mVertexShaderID);
		GLES20.glDeleteShader(mFragmentShaderID);

		// パラメータの取得
		setShaderParamaterId(ID_VaPosition,GLES20.glGetAttribLocation(mProgramId, "aTexPos"));
		setShaderParamaterId(ID_VaUv, GLES20.glGetAttribLocation(mProgramId, "aTextureUv"));
		setShaderParamaterId(ID_VuModelViewMatrix, GLES20.glGetUniformLocation(mProgramId, "uMVMat"));
		setShaderParamaterId(ID_FuTexture, GLES20.glGetUniformLocation(mProgramId, "uTexture"));
		// uDebugColor is stored under the ID_VuOutlineColor slot, so callers tint this shader
		// through that slot.
		setShaderParamaterId(ID_VuOutlineColor, GLES20.glGetUniformLocation(mProgramId, "uDebugColor"));

	}

	/**
	 * No texture is loaded here; the sampler reads whatever texture the caller binds.
	 */
	@Override
	public void loadTexture(){
	}
}
