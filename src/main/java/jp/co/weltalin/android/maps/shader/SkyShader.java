/*
 * Builds the GL program for a sky band: a ring of vertices placed on a circle and stretched
 * upward, shaded by height from one colour to another. Vertex positions are generated from indices
 * and angles in the shader, so the caller supplies radius, angle step, height scale, colours and
 * matrices through the parameter ids registered in createShader. No texture is used.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class SkyShader extends ShaderBase {
	private int mTextureId = -1;
	
	/**
	 * a_pos.x and a_pos.y are multiplied by u_increment to give angles for cos and sin, and the
	 * results are scaled by u_radius. For example, with a_pos.x = a_pos.y = 1 and u_increment π/2,
	 * the point is (0, u_radius). a_pos.z·u_height gives the height, which is also sent on to the
	 * fragment stage.
	 */
	private final String mVertexSource =
			"uniform mat4 u_ViewProj;\n" +
			"uniform mat4 u_Model;\n" +
			"attribute vec4 a_pos;\n" +
			"uniform float u_radius;\n" +
			"uniform float u_increment;\n" +
			"uniform float u_height;\n" +
			"varying float v_height;\n" +
			"void main() {\n" +
			"\tvec4 d_pos = vec4(u_radius * cos(a_pos.x * u_increment), u_radius * sin(a_pos.y * u_increment), 0.0, 1.0);\n" +
			"\tvec4 pos = vec4(d_pos.x, d_pos.y, a_pos.z*u_height, 1.0);\n" +
			"\tgl_Position = u_ViewProj * u_Model * pos;\n" +
			"\tv_height = pos.z;\n" +
			"}";

	/**
	 * The colour blends from u_inlinecolor at height 0 toward u_outlinecolor, reaching it at
	 * u_lineheight. With u_lineheight 50, a height of 25 gives the midpoint and 100 is clamped to
	 * u_outlinecolor. Only the upper end is clamped, so negative heights go past the inline
	 * colour.
	 */
	private final String mFragmentSource = 
			"precision mediump float;\n" +
			"uniform vec4 u_outlinecolor;\n" +
			"uniform vec4 u_inlinecolor;\n" +
			"uniform float u_lineheight; \n" +
			"varying float v_height;\n" +
			"void main() {\n" +
			"\tvec4 borderCol = u_inlinecolor;\n" +
			"\tvec4 lightCol = u_outlinecolor;\n" +
			"\tvec4 deltaCol = lightCol - borderCol;\n" +
			"\tfloat h = v_height/u_lineheight;\n" +
			"\th = min(h,1.0);\n" +
			"\tvec4 rc = deltaCol*h;\n" +
			"\tborderCol += rc;\n" +
			"\tgl_FragColor=borderCol;\n" +
			"}\n";
	
	public SkyShader(Context context) {
		super(context);
		this.createShader();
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
	
		// Unlike the other failures, a link failure below does not throw; it logs the error and
		// sets mProgramId to 0.
		mProgramId = GLES20.glCreateProgram();
		if(mProgramId == 0){
			throw new RuntimeException("mProgramId生成失敗");
		}
		
		GLES20.glAttachShader(mProgramId, mVertexShaderID);
		DebugLog.checkGlError(getClass().getName() ,"glAttachShader" );
		GLES20.glAttachShader(mProgramId, mFragmentShaderID);
		DebugLog.checkGlError(getClass().getName() ,"glAttachShader" );
		GLES20.glLinkProgram(mProgramId);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if (linkStatus[0] != GLES20.GL_TRUE) {
			DebugLog.e(getClass().getName(), "Could not link program: ");
			DebugLog.e(getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}

		GLES20.glDeleteShader(mVertexShaderID); 
		GLES20.glDeleteShader(mFragmentShaderID); 
		// The uniforms use generic slots: u_increment goes in ID_OPTION1, u_radius in ID_OPTION2,
		// u_lineheight in ID_OPTION3 and u_height in ID_FuHeight. The inline colour is registered
		// as ID_VuLightColor and the outline colour as ID_VuOutlineColor.
		super.setShaderParamaterId(ShaderBase.ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));
		super.setShaderParamaterId(ShaderBase.ID_VU_MODELVIEWPROJECTMATRIX, GLES20.glGetUniformLocation(mProgramId, "u_ViewProj"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_Model"));
		super.setShaderParamaterId(ShaderBase.ID_OPTION1, GLES20.glGetUniformLocation(mProgramId, "u_increment"));
		super.setShaderParamaterId(ShaderBase.ID_OPTION2, GLES20.glGetUniformLocation(mProgramId, "u_radius"));
		super.setShaderParamaterId(ShaderBase.ID_FuHeight, GLES20.glGetUniformLocation(mProgramId, "u_height"));
		super.setShaderParamaterId(ShaderBase.ID_OPTION3, GLES20.glGetUniformLocation(mProgramId, "u_lineheight"));
		super.setShaderParamaterId(ShaderBase.ID_VuOutlineColor, GLES20.glGetUniformLocation(mProgramId, "u_outlinecolor"));
		super.setShaderParamaterId(ShaderBase.ID_VuLightColor, GLES20.glGetUniformLocation(mProgramId, "u_inlinecolor"));
	}
	
	public int getTextureId(){
		return mTextureId;
	}

	@Override
	public void loadTexture() {
	}
}
