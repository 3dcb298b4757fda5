/*
 * Builds a GL program that paints geometry in one flat color. The vertex shader moves each a_pos
 * through the model, model-view and projection matrices, and the fragment shader gives every
 * fragment the u_outlinecolor value. createShader compiles and links the two sources, then stores
 * each attribute and uniform location in ShaderBase under its ID constant, so draw code can look
 * locations up by ID.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

/**
 * 平面を単色で描画するシェーダークラス
 */
public class HeimenShader extends ShaderBase{

  /**
   * u_model is applied first and u_proj last; matrix products don't commute, so reordering the
   * factors moves the geometry.
   */
  private static final String mVertexSource = 
      "uniform mat4 u_modelView;" +  "uniform mat4 u_model;"  + "uniform mat4 u_proj;"  +
      "attribute vec4 a_pos;" +   "attribute vec4 a_color;"  +
      "void main() {" +
      "gl_Position = u_proj * u_modelView * u_model * a_pos;" +
      "}";
  private static final String mFragmentSource = 
      "precision mediump float;"  +
      "uniform vec4 u_outlinecolor;" + "uniform vec4 u_usercolor;"  +
     "void main() {gl_FragColor=u_outlinecolor;}";
  /**
   * Construction compiles and links at once, so a GL context must be current on the calling
   * thread.
   */
  public HeimenShader(Context context) {
    super(context);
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
    // A failed link does not throw: the program is deleted, mProgramId becomes 0, and the location
    // lookups below still run.
    if(linkStatus[0] != GLES20.GL_TRUE){
      GLES20.glDeleteProgram(mProgramId);
      mProgramId = 0;
    }
    // Shaders that are already attached stay alive until their program is deleted, so deleting
    // them here only frees them together with it.
    GLES20.glDeleteShader(mVertexShaderID);
    GLES20.glDeleteShader(mFragmentShaderID);
    super.setShaderParamaterId(ShaderBase.ID_VaPosition, 
        GLES20.glGetAttribLocation(mProgramId, "a_pos"));
    super.setShaderParamaterId(ShaderBase.ID_VaColor, 
        GLES20.glGetAttribLocation(mProgramId, "a_color"));

    super.setShaderParamaterId(ShaderBase.ID_VuProjectionMatrix, 
        GLES20.glGetUniformLocation(mProgramId, "u_proj"));
        
    super.setShaderParamaterId(ShaderBase.ID_VuModelViewMatrix, 
        GLES20.glGetUniformLocation(mProgramId, "u_modelView"));
    super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix, 
        GLES20.glGetUniformLocation(mProgramId, "u_model"));
    super.setShaderParamaterId(ShaderBase.ID_VuOutlineColor, 
        GLES20.glGetUniformLocation(mProgramId, "u_outlinecolor"));    
  }
  @Override
  public void loadTexture() {
    
  }

}
