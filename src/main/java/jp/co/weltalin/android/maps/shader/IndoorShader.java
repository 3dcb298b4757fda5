/*
 * Builds a GL program for indoor-map geometry whose positions go through u_model alone, with no
 * separate view or projection matrix. Each vertex takes u_outlinecolor as its color but scales
 * that color's alpha by its own a_alpha. The fragment shader outputs the interpolated color
 * unchanged. createShader compiles, links and records the locations in ShaderBase by ID.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

/**
 * インドアマップを描画するシェーダ。
 */
public class IndoorShader extends ShaderBase {
  /**
   * Example: a u_outlinecolor alpha of 0.8 and an a_alpha of 0.5 give a vertex alpha of 0.4.
   * Fragments between vertices get linearly interpolated values.
   */
  private static final String vertexSource = 
      "precision highp float;" + 
      "uniform mat4 u_model;" + 
      "uniform vec4 u_outlinecolor;" +
      "varying vec4 v_color;"  +
      "attribute float a_alpha;" +
      "attribute vec4 a_pos;"  +
      "void main() {" +
      "  gl_Position = u_model * a_pos;" +
      "  v_color = u_outlinecolor;" +
      "  v_color.a = u_outlinecolor.a * a_alpha;"+
      "}";
  private static final String fragmentSource = 
      "precision mediump float;"  +
      "varying vec4 v_color;" +
     "void main() {" +
     "   gl_FragColor=v_color;" +
     "}";
  /**
   * A GL context must be current on the calling thread, because construction compiles and links at
   * once.
   */
  public IndoorShader(Context context) {
    super(context);
    createShader();
  }
  @Override
  void createShader() {
    mVertexShaderID = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
    if (mVertexShaderID == 0) {
      throw new RuntimeException("mVertexShaderIDロード失敗");
    }
    mFragmentShaderID = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
    if (mFragmentShaderID == 0) {
      throw new RuntimeException("mFragmentShaderIDロード失敗");
    }
    mProgramId = GLES20.glCreateProgram();
    if (mProgramId == 0) {
      throw new RuntimeException("mProgramId生成失敗");
    }
    // glGetError reads and clears a pending GL error flag, so errors left by earlier calls are not
    // taken as coming from the attach and link below.
    GLES20.glGetError();

    GLES20.glAttachShader(mProgramId, mVertexShaderID);
    GLES20.glAttachShader(mProgramId, mFragmentShaderID);
    GLES20.glLinkProgram(mProgramId);
    
    int[] linkStatus = new int[1];
    GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);
    if(linkStatus[0] != GLES20.GL_TRUE){
      GLES20.glDeleteProgram(mProgramId);
      mProgramId = 0;
    }
    GLES20.glDeleteShader(mVertexShaderID);
    GLES20.glDeleteShader(mFragmentShaderID);
    setShaderParamaterId(ShaderBase.ID_VaPosition, 
        GLES20.glGetAttribLocation(mProgramId, "a_pos"));
    // Per-vertex alpha is stored under ID_FaAlpha, and draw code must feed one float per vertex
    // through it.
    setShaderParamaterId(ShaderBase.ID_FaAlpha, 
        GLES20.glGetAttribLocation(mProgramId, "a_alpha"));
        
    setShaderParamaterId(ShaderBase.ID_VuModelMatrix, 
        GLES20.glGetUniformLocation(mProgramId, "u_model"));

    setShaderParamaterId(ShaderBase.ID_VuOutlineColor, 
        GLES20.glGetUniformLocation(mProgramId, "u_outlinecolor"));
    setShaderParamaterId(ShaderBase.ID_IuAlpha, 
        GLES20.glGetUniformLocation(mProgramId, "u_alpha"));    
  }
  @Override
  public void loadTexture() {

  }

}
