/*
 * Builds the program for traffic arrows. One arrow shape, given as 2D unit coordinates, is scaled,
 * offset, rotated and moved entirely by uniforms. It is then coloured with a gradient from a light
 * colour to a fill colour along its x axis. Unlike the other shaders, every setup failure returns
 * quietly without an exception and without registering any parameter ids.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class TrafficArrowShader extends ShaderBase {

	public TrafficArrowShader(Context context) {
		super(context);
		createShader();
	}
	
	/**
	 * The vertex shader reads only a_pos.xy, which matches two floats per vertex.
	 */
	public static final int ELEMENT_PER_VERTEX				= 2;

	@Override
	void createShader() {
		// scale is u_shape.y / u_shape.x, so u_shape.x must not be 0. Positions are scaled,
		// stretched in y by u_shape.w, shifted left by half the scale and up by u_shape.z. They
		// are then rotated counterclockwise by u_transRot.z and moved by u_transRot.xy. For
		// example, with u_shape (2, 4, 1, 3), vertex (1, 0.5) becomes (2, 1), then (2, 3), then
		// (1, 4) before rotation. The x coordinate is saved in a temporary because pos.x is
		// overwritten before pos.y needs it.
		String vs = "precision mediump int;"
				+"precision highp float;"
				+"uniform mat4 u_pmvm;"
				+"uniform vec4 u_shape;"
				+"uniform vec3 u_transRot;"
				+"attribute vec4 a_pos;"
				+"varying vec2 v_TexCoord;"

				+"void main() {"
				+"v_TexCoord = vec2(a_pos.x+0.1,0.0);"
				+"float scale=u_shape.y/u_shape.x;"
				+"vec4 pos = vec4(a_pos.xy,0.0,1.0);"
				+"pos.xy*=scale;"
				+"pos.y*=u_shape.w;"
				+"pos.x -= scale*0.5;"
				+"pos.y += u_shape.z;"
				+"float x=pos.x;"
				+"pos.x=pos.x*cos(u_transRot.z)-pos.y*sin(u_transRot.z);"
				+"pos.y=x*sin(u_transRot.z)+pos.y*cos(u_transRot.z);"
				+"pos.x+=u_transRot.x;"
				+"pos.y+=u_transRot.y;"		
				+"gl_Position = u_pmvm*pos;"
				+"}";

		// Returns silently on failure, so a caller cannot tell a broken shader from this
		// constructor.
		mVertexShaderID = super.loadShader(GLES20.GL_VERTEX_SHADER, vs);
		if (mVertexShaderID == 0) {
			return;
		}

		// The gradient is measured from v_TexCoord.x, which is a_pos.x + 0.1. The first
		// u_gradation_pattern.x units stay light, and full fill colour is reached after
		// u_gradation_pattern.y more. With an offset of 0.2, a length of 0.5 and a_pos.x of 0.5,
		// stx is 0.4 and ctx is 0.8.
		String fs = "precision mediump float;"
				+ "varying vec2 v_TexCoord;"
				+ "uniform vec4 u_fillcolor;"
				+ "uniform vec4 u_lightcolor;"
				+ "uniform vec2 u_gradation_pattern; "
				+ "void main() {"
				+ " vec4 fillCol = u_fillcolor;"
				+ " vec4 lightCol = u_lightcolor;" 
				+ " vec4 deltaCol = fillCol - lightCol;" 
				+ " float gradation_offset = u_gradation_pattern.x;"
				+ " float stx = max(abs(v_TexCoord.x)-gradation_offset,0.0);"
				+ " float gradation_length = u_gradation_pattern.y;"
				+ " float ctx = stx/gradation_length;"
				+ " ctx = min(ctx,1.0);"
				+ " vec4 rc = deltaCol*ctx;"
				+ " lightCol += rc;" 
				+ " gl_FragColor = lightCol;"
				+ "}";
		mFragmentShaderID = super.loadShader(GLES20.GL_FRAGMENT_SHADER, fs);
		if (mFragmentShaderID == 0) {
			return;
		}
	
		mProgramId = GLES20.glCreateProgram();
		if(mProgramId == 0){
			return;
		}
		GLES20.glAttachShader(mProgramId, mVertexShaderID);
		GLES20.glAttachShader(mProgramId, mFragmentShaderID);
		GLES20.glLinkProgram(mProgramId);

		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if (linkStatus[0] != GLES20.GL_TRUE) {
			DebugLog.e(getClass().getName(), "Could not link program: ");
			DebugLog.e(getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}

		// Deleting after linking only marks the shaders; GL frees them along with the program.
		GLES20.glDeleteShader(mVertexShaderID); 
		GLES20.glDeleteShader(mFragmentShaderID); 
		super.setShaderParamaterId(ShaderBase.ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));

		// u_pmvm is registered under ID_VuModelMatrix, so ShaderManager.setTransMatrix writes the
		// full transform here. The fill colour is registered as ID_VuOutlineColor.
		super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_pmvm"));
		super.setShaderParamaterId(ShaderBase.ID_VU_SHAPE_PARAMETER, GLES20.glGetUniformLocation(mProgramId, "u_shape"));
		super.setShaderParamaterId(ShaderBase.ID_FU_GRADATION_PARAMETER, GLES20.glGetUniformLocation(mProgramId, "u_gradation_pattern"));
		super.setShaderParamaterId(ShaderBase.ID_VuOutlineColor, GLES20.glGetUniformLocation(mProgramId, "u_fillcolor"));
		super.setShaderParamaterId(ShaderBase.ID_VuLightColor, GLES20.glGetUniformLocation(mProgramId, "u_lightcolor"));
		super.setShaderParamaterId(ShaderBase.ID_VU_POSITION_PARAMETER, GLES20.glGetUniformLocation(mProgramId, "u_transRot"));
	}

	@Override
	public void loadTexture() {
	}

}
