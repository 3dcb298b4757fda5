/*
 * Builds a GL program that draws either textured line polygons or point sprites from one texture,
 * chosen per draw by the u_Stylist uniform. The vertex shader pushes each a_pos sideways by
 * a_Trans scaled by u_scaler.x, divides the v texture coordinate by u_scaler.y and sets the point
 * size from u_Stylist.x. The fragment shader samples u_Sampler and, when asked, replaces alpha
 * near the line edges with a nine-sample average. createShader links the program and records the
 * locations in ShaderBase by ID.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

/**
 * ラインポリゴンと点による線を描画するシェーダー
 */
public class LinePolyPlusDotLineShader extends ShaderBase{
  /**
   * As an example of the v scaling, an a_TexCoord.y of 6 with a u_scaler.y of 3 gives 2.
   * u_Stylist.x is the point size in pixels and only matters when points are drawn. v_TexelSize is
   * fixed at one sixteenth of the texture.
   */
  private static final String mVertexSource = 
      "precision mediump int;\n"+
      "precision highp float;\n"+
      "uniform mat4 u_modelView;\n"+  
      "uniform mat4 u_model;\n"+  
      "uniform mat4 u_proj;\n"+
      "uniform vec2 u_scaler;\n"+
      "uniform vec3 u_Stylist;\n"+
      "attribute vec4 a_pos;\n"+   
      "attribute vec2 a_Trans;\n"+   
      "attribute vec2 a_TexCoord;\n" + 
      "varying vec2 v_TexCoord;\n" +
      "varying vec2 v_TexelSize;\n" +
      "varying vec3 v_SetStyle;\n" +
      "void main() {\n"+
      "\tgl_Position = u_proj * u_modelView * u_model * (a_pos + vec4(a_Trans * u_scaler.x,0.0,0.0));\n"+
      "\tv_TexCoord = vec2(a_TexCoord.x,(a_TexCoord.y / u_scaler.y));\n"+
      "\tv_TexelSize = vec2( 1.0/16.0, 0.0 );\n"+
      "\tgl_PointSize = u_Stylist.x;"+
      "\tv_SetStyle = u_Stylist;\n"+
      "}\n";
  /**
   * If u_Stylist.y exceeds 1.0 the texture coordinate is gl_PointCoord; otherwise it is the line
   * coordinate. With v_TexelSize = (1/16, 0) the eight extra samples form a 3×3 grid at 1/16 steps
   * around it. If u_Stylist.z is at least 1.0 and the line x coordinate is at most 3/16 or at
   * least 13/16, alpha becomes the mean of the nine samples. For example, a center of 1 with three
   * neighbours at 0 and five at 1 gives 6/9 ≈ 0.67. RGB always comes from the center sample.
   */
  private static final String mFragmentSource = 
      "precision mediump float;\n"+
      "varying vec2 v_TexCoord;\n"+
      "varying vec2 v_TexelSize;\n"+
      "uniform sampler2D u_Sampler;\n"+
      "uniform vec4 u_inlinecolor;\n"+
      "uniform vec4 u_outlinecolor;\n"+
      "varying vec3 v_SetStyle;\n"+
      "void main() {\n"+
      "   vec2 u_TexCoord = vec2(0.0,0.0);\n"+
      "\tif(v_SetStyle.y >  1.0 ){"+
      "\t\tu_TexCoord = gl_PointCoord;"+
      "\t}else{"+
      "\t\tu_TexCoord = v_TexCoord;"+
      "\t}"+
      "\tgl_FragColor = texture2D(u_Sampler, u_TexCoord);"+
      "\tvec4 L = texture2D(u_Sampler, vec2(u_TexCoord.x - v_TexelSize.x, u_TexCoord.y - v_TexelSize.y));\n"+
      "\tvec4 R = texture2D(u_Sampler, vec2(u_TexCoord.x + v_TexelSize.x, u_TexCoord.y + v_TexelSize.y));\n"+
      "\tvec4 U = texture2D(u_Sampler, vec2(u_TexCoord.x - v_TexelSize.y, u_TexCoord.y - v_TexelSize.x));\n"+
      "\tvec4 D = texture2D(u_Sampler, vec2(u_TexCoord.x + v_TexelSize.y, u_TexCoord.y + v_TexelSize.x));\n"+
      "\tvec4 LU = texture2D(u_Sampler, vec2(u_TexCoord.x - v_TexelSize.x, u_TexCoord.y - v_TexelSize.x));\n"+
      "\tvec4 RU = texture2D(u_Sampler, vec2(u_TexCoord.x + v_TexelSize.x, u_TexCoord.y - v_TexelSize.x));\n"+
      "\tvec4 LD = texture2D(u_Sampler, vec2(u_TexCoord.x - v_TexelSize.x, u_TexCoord.y + v_TexelSize.x));\n"+
      "\tvec4 RD = texture2D(u_Sampler, vec2(u_TexCoord.x + v_TexelSize.x, u_TexCoord.y + v_TexelSize.x));\n"+

      "\tfloat A = gl_FragColor.a;"+
      "\tif(v_SetStyle.z >= 1.0){"+
      "\t\tif(v_TexCoord.x <= (3.0/16.0) || v_TexCoord.x >= (13.0/16.0)){\n"+
      "\t\t\tA = (gl_FragColor.a + L.a + R.a + U.a + D.a + LU.a + RU.a + LD.a + RD.a) / 9.0;\n"+
      "\t\t}\n"+
      "\t}"+
      "\tgl_FragColor = vec4(gl_FragColor.rgb,A);\n"+
      "}"+
      "\n";

  
  
  /**
   * Construction compiles and links at once, so a GL context must be current on this thread.
   */
  public LinePolyPlusDotLineShader(Context context) {
    super(context);
    createShader();
  }
  
  /**
   * Field initializers run after super(context) but before the constructor body, so the -1 is in
   * place before createShader runs. getTextureId returns the stored value.
   */
  private int mTextureId = -1;
  
  public int getTextureId(){
    return mTextureId;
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
    // A link failure is logged with the info log and leaves mProgramId at 0; no exception is
    // thrown.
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
    // a_Trans is the sideways offset and a_TexCoord the texture coordinate. Draw code binds them
    // by ID_VaDeltaPosition and ID_VaTex.
    super.setShaderParamaterId(ShaderBase.ID_VaDeltaPosition, 
        GLES20.glGetAttribLocation(mProgramId, "a_Trans"));
    super.setShaderParamaterId(ShaderBase.ID_VaTex, 
        GLES20.glGetAttribLocation(mProgramId, "a_TexCoord"));
    super.setShaderParamaterId(ShaderBase.ID_VuSampler, 
        GLES20.glGetUniformLocation(mProgramId, "u_Sampler"));

    super.setShaderParamaterId(ShaderBase.ID_VuProjectionMatrix, 
        GLES20.glGetUniformLocation(mProgramId, "u_proj"));
    super.setShaderParamaterId(ShaderBase.ID_VuModelViewMatrix, 
        GLES20.glGetUniformLocation(mProgramId, "u_modelView"));
    super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix, 
        GLES20.glGetUniformLocation(mProgramId, "u_model"));
    super.setShaderParamaterId(ShaderBase.ID_VuModelScaler, 
        GLES20.glGetUniformLocation(mProgramId, "u_scaler"));
    super.setShaderParamaterId(ShaderBase.ID_Vuusercolor, 
        GLES20.glGetUniformLocation(mProgramId, "u_inlinecolor"));
    super.setShaderParamaterId(ShaderBase.ID_VuOutlineColor, 
        GLES20.glGetUniformLocation(mProgramId, "u_outlinecolor"));
    // u_Stylist packs three settings into one vec3: the point size (x), the point-sprite switch
    // (y) and the edge-alpha switch (z).
    super.setShaderParamaterId(ShaderBase.ID_VuStylist,
        GLES20.glGetUniformLocation(mProgramId, "u_Stylist"));
  }

  @Override
  public void loadTexture() {

  }
}
