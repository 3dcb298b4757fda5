/*
 * Builds the program for plain textured quads: each position goes through uViewProjMat·u_model,
 * UVs pass through unchanged, and the sampled texel's alpha is multiplied by uAlpha. The texture
 * itself is bound by the drawing code, since loadTexture does nothing here.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class TextureShader extends ShaderBase {
	/**
	 * The sources are static, so all instances compile the same text. The projection is applied
	 * after u_model, so u_model places the quad in world space.
	 */
	private static final String mVertexSource = 
			"uniform mat4 uViewProjMat;" 	+
			"uniform mat4 u_model;" 				+
			"attribute vec4 aTexPos;" 		+
			"attribute vec2 aTextureUv;" 	+
			"varying vec2 vTextureUv;" 		+
			"void main() {" 				+
			"gl_Position = uViewProjMat * u_model * aTexPos;" 	+
			"vTextureUv=aTextureUv;" 	+
			"}";
	
	/**
	 * Only alpha is scaled, not RGB; a texel alpha of 0.8 with uAlpha 0.5 gives 0.4.
	 */
	private static final String mFragmentSource = 
			"precision mediump float;" 	+
			"uniform sampler2D uTexture;" 	+
			"varying vec2 vTextureUv;" 		+
			"uniform float uAlpha;" 		+
			"void main() {" 				+
			"gl_FragColor=texture2D(uTexture,vTextureUv);" 	+
			"gl_FragColor.a = gl_FragColor.a * uAlpha;" 		+
			"}";

	public TextureShader(Context context){
		super(context);
		this.createShader();
	}	
	
	@Override
	void createShader(){
		mVertexShaderID = super.loadShader(GLES20.GL_VERTEX_SHADER, mVertexSource);
		if (mVertexShaderID == 0) {
			throw new RuntimeException("mVertexShaderIDロード失敗");
		}
		
		mFragmentShaderID = super.loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentSource);
		if (mFragmentShaderID == 0) {
			throw new RuntimeException("mFragmentShaderIDロード失敗");
		}
	
		mProgramId = GLES20.glCreateProgram();
		if(mProgramId == 0){
			throw new RuntimeException("mProgramId生成失敗");
		}
		
		GLES20.glAttachShader(mProgramId, mVertexShaderID);
		GLES20.glAttachShader(mProgramId, mFragmentShaderID);
		GLES20.glLinkProgram(mProgramId);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);
		// A failed link logs the error and leaves mProgramId at 0 rather than throwing, as the
		// compile checks above do.
		if (linkStatus[0] != GLES20.GL_TRUE) {
			DebugLog.e(getClass().getName(), "Could not link program: ");
			DebugLog.e(getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}

		GLES20.glDeleteShader(mVertexShaderID); 
		GLES20.glDeleteShader(mFragmentShaderID); 
		// The sampler is registered as ID_FuTexture and the alpha factor as ID_FuAlpha; drawing
		// code must use these ids to set them.
		super.setShaderParamaterId(ShaderBase.ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "aTexPos"));
		super.setShaderParamaterId(ShaderBase.ID_VaUv, GLES20.glGetAttribLocation(mProgramId, "aTextureUv"));
		super.setShaderParamaterId(ShaderBase.ID_VU_MODELVIEWPROJECTMATRIX, GLES20.glGetUniformLocation(mProgramId, "uViewProjMat"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model"));
		super.setShaderParamaterId(ShaderBase.ID_FuTexture, GLES20.glGetUniformLocation(mProgramId, "uTexture"));
		super.setShaderParamaterId(ShaderBase.ID_FuAlpha, GLES20.glGetUniformLocation(mProgramId, "uAlpha"));
	}
	
	@Override
	public void loadTexture(){
	}
}
