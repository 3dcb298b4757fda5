/*
 * Builds a GL program that draws wide lines from per-vertex offsets. Each vertex carries a point
 * on the line (a_pos), an offset in line-width units (a_Trans) and an angle (a_rotate). The vertex
 * shader scales the offset by vu_lineWidth, applies u_model, rotates it about z and adds it to the
 * point before the view and projection matrices. The fragment shader turns the scaled offset into
 * texture coordinates across the line and samples u_Sampler, so the texture decides how the line
 * looks.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

/**
 * 線幅と回転を指定してラインポリゴンを描画するシェーダー
 */
public class LinePoly3DShader extends ShaderBase{

  /**
   * The mat4 constructor fills columns, so rotateMat sends (x, y) to (cos·x + sin·y, −sin·x +
   * cos·y). With a_rotate = π/2 the offset (1, 0) becomes (0, −1), a clockwise turn for positive
   * angles. a_pos is added with w = 0, so the final w comes from a_Trans.w.
   */
  private static final String mVertexSource = 
    "precision mediump int;"+
    "precision highp float;"  +
    "uniform mat4 u_modelView;" +  
    "uniform mat4 u_model;"  + 
    "uniform mat4 u_proj;"  +
    "uniform float vu_lineWidth;" +
    "attribute vec2 a_pos;" +   
    "attribute vec4 a_Trans;"  +
    "attribute float a_rotate;"  +
      "varying vec2 v_TexCoord;"+
      "void main() {"+
      "mat4 rotateMat = mat4("+
        "cos(a_rotate),-sin(a_rotate), 0.0, 0.0,"+
        "sin(a_rotate), cos(a_rotate), 0.0, 0.0,"+
        "0.0, 0.0, 1.0, 0.0,"+
        "0.0, 0.0, 0.0, 1.0"+
      ");"+
      "vec4 basePos = vec4(a_Trans.x*vu_lineWidth,a_Trans.y*vu_lineWidth,a_Trans.zw);"+
      "basePos = rotateMat * u_model * basePos;"+
      "vec4 pos = vec4(a_pos.xy, 0.0, 0.0) + basePos;"+
      "gl_Position = u_proj * u_modelView * pos;"+
      "v_TexCoord = vec2(a_Trans.xy)*vu_lineWidth;"+
    "}";
  /**
   * With fu_lineWidth = 4, hh is 2: an offset x of −2 gives tx = 0 and +2 gives tx = 1, so offsets
   * in [−h/2, h/2] span the texture. This only lines up with the vertex side when fu_lineWidth
   * equals vu_lineWidth.
   */
  private static final String mFragmentSource = 
    "precision mediump float;"+
    "varying vec2 v_TexCoord;"+
    "uniform float fu_lineWidth;" +
    "uniform sampler2D u_Sampler;"+
    "void main() {"+
    "float h = fu_lineWidth;"+
    "float hh = h/2.0;"+
    "float ntx = v_TexCoord.x + hh;"+
    "float nty = v_TexCoord.y + hh;"+
    "float tx = abs(ntx) / h;"+
    "float ty = abs(nty) / h;"+
    "gl_FragColor = texture2D(u_Sampler, vec2(tx,ty));"+
    "}";

  public LinePoly3DShader(Context context) {
    super(context);
    createShader();
  }
  @Override
  void createShader() {
    //前処理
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
    DebugLog.checkGlError(getClass().getName(), "glAttachShader");
    GLES20.glAttachShader(mProgramId, mFragmentShaderID);
    DebugLog.checkGlError(getClass().getName(), "glAttachShader");
    GLES20.glLinkProgram(mProgramId);
    
    int[] linkStatus = new int[1];
    GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);
    // A failed link logs the driver's info log, deletes the program and sets mProgramId to 0
    // without throwing.
    if(linkStatus[0] != GLES20.GL_TRUE){
        DebugLog.e(getClass().getName(), "Could not link program: ");
        DebugLog.e(getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
        GLES20.glDeleteProgram(mProgramId);
        mProgramId = 0;
      }
    GLES20.glDeleteShader(mVertexShaderID);
    GLES20.glDeleteShader(mFragmentShaderID);
    super.setShaderParamaterId(ShaderBase.ID_VaPosition, 
        GLES20.glGetAttribLocation(mProgramId, "a_pos"));
    super.setShaderParamaterId(ShaderBase.ID_VaDeltaPosition, 
        GLES20.glGetAttribLocation(mProgramId, "a_Trans"));
    // The angle attribute is stored under ID_VaNormal, so draw code must bind rotations through
    // that ID.
    super.setShaderParamaterId(ShaderBase.ID_VaNormal,
        GLES20.glGetAttribLocation(mProgramId, "a_rotate"));
    super.setShaderParamaterId(ShaderBase.ID_VuSampler, 
        GLES20.glGetUniformLocation(mProgramId, "u_Sampler"));

    super.setShaderParamaterId(ShaderBase.ID_VuProjectionMatrix, 
        GLES20.glGetUniformLocation(mProgramId, "u_proj"));
    super.setShaderParamaterId(ShaderBase.ID_VuModelViewMatrix, 
        GLES20.glGetUniformLocation(mProgramId, "u_modelView"));
    super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix, 
        GLES20.glGetUniformLocation(mProgramId, "u_model"));
    super.setShaderParamaterId(ShaderBase.ID_VuLineWidth,
        GLES20.glGetUniformLocation(mProgramId, "vu_lineWidth"));
    super.setShaderParamaterId(ShaderBase.ID_FuWidth,
        GLES20.glGetUniformLocation(mProgramId, "fu_lineWidth"));
  }

  @Override
  public void loadTexture() {

  }
}
