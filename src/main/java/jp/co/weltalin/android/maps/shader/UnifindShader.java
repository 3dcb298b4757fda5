/*
 * Builds an OpenGL ES 2.0 program that draws geometry in one uniform color, with each vertex's
 * alpha multiplied into that color's alpha. The constructor compiles both shader sources, links
 * them and then stores each attribute and uniform location in the base class under a shared
 * parameter ID. Draw code reads those IDs to bind a_pos, a_alpha, u_model and u_outlinecolor.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class UnifindShader extends ShaderBase{
	
	/**
	 * Transforms a_pos by u_model and passes the outline color on, scaling its alpha per vertex;
	 * for example, a color alpha of 0.8 and an a_alpha of 0.5 give 0.4.
	 */
	private static final String vertexSource = 
			
			"precision highp float;" +
			"uniform mat4 u_model;" +
			"uniform vec4 u_outlinecolor;" +
			"varying vec4 v_color;" +
			"attribute float a_alpha;" +
			"attribute vec4 a_pos;" +
			"void main() {" +
			"  gl_Position = u_model * a_pos;" +
			"  v_color = u_outlinecolor;" +
			"  v_color.a = u_outlinecolor.a * a_alpha;"+//透明度をかけてアルファ値を計算
			"}";
	
	/**
	 * Writes the interpolated color unchanged, so each pixel's alpha blends between the vertices'
	 * a_alpha values.
	 */
	private static final String fragmentSource = 
			
			"precision mediump float;" +
			"varying vec4 v_color;" +
			"void main() {" +
			"   gl_FragColor=v_color;" +
			"}";
	
	public UnifindShader(Context context) {
		super(context);
		createShader();
	}
	
	@Override
	void createShader() {
		mVertexShaderID = super.loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if(mVertexShaderID == 0){
			throw new RuntimeException("mVertexShaderIDロード失敗");
		}
		mFragmentShaderID = super.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if(mFragmentShaderID == 0){
			throw new RuntimeException("mFragmentShaderIDロード失敗");
		}
		//プログラムを生成
		mProgramId = GLES20.glCreateProgram();
		if(mProgramId == 0){
			throw new RuntimeException("mProgramId生成失敗");
		}
		//エラーのクリア
		GLES20.glGetError();
		//プログラムに頂点とフラグメントをアタッチ
		GLES20.glAttachShader(mProgramId, mVertexShaderID);
		DebugLog.checkGlError(this.getClass().getName(), "glAttachShader");
		GLES20.glAttachShader(mProgramId, mFragmentShaderID);
		DebugLog.checkGlError(this.getClass().getName(), "glAttachShader");
//プログラムをリンク
		GLES20.glLinkProgram(mProgramId);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);
		//プログラムのリンクに成功しているかチェック
		if (linkStatus[0] != GLES20.GL_TRUE) {
			DebugLog.e(this.getClass().getName(),"Could not link program: ");
			DebugLog.e(this.getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}
		// Deleting the attached shaders only flags them, and GL frees them together with the
		// program; this is why it is done after linking.
		GLES20.glDeleteShader(mVertexShaderID);
		GLES20.glDeleteShader(mFragmentShaderID);
		super.setShaderParamaterId(ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));
		super.setShaderParamaterId(ID_FaAlpha, GLES20.glGetAttribLocation(mProgramId, "a_alpha"));
		super.setShaderParamaterId(ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model"));
		super.setShaderParamaterId(ID_VuOutlineColor, GLES20.glGetUniformLocation(mProgramId, "u_outlinecolor"));
		super.setShaderParamaterId(ID_IuAlpha, GLES20.glGetUniformLocation(mProgramId, "u_alpha"));	
	}

	@Override
	public void loadTexture() {
		
	}
}
