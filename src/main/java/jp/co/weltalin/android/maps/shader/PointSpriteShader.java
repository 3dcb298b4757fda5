/*
 * Builds a GL ES 2.0 program that draws each vertex as a textured point sprite. The vertex stage
 * shifts a_position along z by a_Trans.x times u_scaler.x, then transforms it by u_model,
 * u_modelView and u_projection. The point size is u_PointSize times the same u_scaler.x, so one
 * scale drives both the depth offset and the size. The fragment stage samples u_texture at
 * gl_PointCoord, which stretches the whole texture over each point's square.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class PointSpriteShader extends ShaderBase {

	/**
	 * Example: a_Trans.x 2 and u_scaler.x 1.5 shift z by 3, and u_PointSize 16 then gives a
	 * 24-pixel point. Only the x parts of a_Trans and u_scaler are read.
	 */
	private static final String mVertexSource =

	 "uniform mat4 u_projection;" + "uniform mat4 u_modelView;" + "uniform mat4 u_model;"
			+ "attribute vec4 a_position;"
			+ "attribute vec2 a_Trans;\n"
			+ "uniform float u_PointSize;uniform vec2 u_scaler;\n"
			+ "void main(){" + "  gl_Position = u_projection * u_modelView * u_model * (a_position + vec4(0.0, 0.0 ,a_Trans.x * u_scaler.x,0.0));" + "  gl_PointSize = u_PointSize * u_scaler.x;" + "}";

	private static final String mFragmentSource = "precision mediump float;" + "uniform sampler2D u_texture;"
			+ "void main(){" + "  gl_FragColor=texture2D(u_texture, gl_PointCoord);}";


	public PointSpriteShader(Context mContext) {
		super(mContext);
		createShader();
	}

	@Override
	public void loadTexture() {
	}

	@Override
	void createShader() {
		mVertexShaderID = loadShader(GLES20.GL_VERTEX_SHADER, mVertexSource);
		// A vertex compile failure or a program creation failure throws RuntimeException; a link
		// failure is logged and mProgramId drops to 0.
		if (mVertexShaderID == 0) {
			throw new RuntimeException("mVertexShaderIDロード失敗");
		}


		mFragmentShaderID = loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentSource);

		mProgramId = GLES20.glCreateProgram();

		if (mProgramId == 0) {
			throw new RuntimeException("mProgramId生成失敗");
		}

		GLES20.glAttachShader(mProgramId, mVertexShaderID);

		GLES20.glAttachShader(mProgramId, mFragmentShaderID);

		GLES20.glLinkProgram(mProgramId);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);

		if (linkStatus[0] != GLES20.GL_TRUE) {
			DebugLog.e(this.getClass().getName(), "Could not link program: ");
			DebugLog.e(this.getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}

		// プログラムIDに割り当てたしまえばシェーダ自身はクリアしてよい
		GLES20.glDeleteShader(mVertexShaderID);
		GLES20.glDeleteShader(mFragmentShaderID);

		super.setShaderParamaterId(ShaderBase.ID_VuProjectionMatrix,
				GLES20.glGetUniformLocation(mProgramId, "u_projection"));

		super.setShaderParamaterId(ShaderBase.ID_VuModelViewMatrix,
				GLES20.glGetUniformLocation(mProgramId, "u_modelView"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model"));
		super.setShaderParamaterId(ShaderBase.ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_position"));
		// a_Trans goes in ID_VaDeltaPosition and u_scaler in ID_VuModelScaler, so draw code
		// reaches these two inputs through those slots.
		super.setShaderParamaterId(ShaderBase.ID_VaDeltaPosition, GLES20.glGetAttribLocation(mProgramId, "a_Trans"));

		super.setShaderParamaterId(ShaderBase.ID_VuPointSize, GLES20.glGetUniformLocation(mProgramId, "u_PointSize"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelScaler, GLES20.glGetUniformLocation(mProgramId, "u_scaler"));
		super.setShaderParamaterId(ShaderBase.ID_FuTexture, GLES20.glGetUniformLocation(mProgramId, "u_texture"));
	}

}
