/*
 * Builds a GL ES 2.0 program that draws a glowing line as a radial colour band. The vertex stage
 * places each vertex from a rotated, transformed anchor point plus an offset, and passes the
 * anchor's raw xy on to the fragment stage, which colours each fragment by its distance from the
 * centre. createShader runs once from the constructor: it compiles both stages, links them, and
 * records each attribute and uniform location in the base class slots that draw code reads later.
 * If either stage fails to compile, it returns without creating a program.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

/**
 * ネオン表現のためのシェーダです<br>
 */
public class NeonShader extends ShaderBase {

	/**
	 * createShader issues GL calls at once, so construct this on a thread with a current GL
	 * context.
	 */
	public NeonShader(Context mContext) {
		super(mContext);
		createShader();
	}

	@Override
	public void createShader() {

		// GLSL fills a mat4 column by column, so rotateMat maps (x, y) to (x cos r + y sin r, -x
		// sin r + y cos r), a turn of -a_rotate radians about z. a_Trans goes through u_orign,
		// then that turn, then u_model; a_pos then shifts only x and y, and w comes from the
		// transformed anchor.
		String vertex =
			"precision mediump int;\n" +
			"precision highp float;\n" +
			"uniform mat4 u_modelView;\n" +
			"uniform mat4 u_model;\n" +
			"uniform mat4 u_orign;\n" +
			"uniform mat4 u_proj;\n" +
			"attribute vec2 a_pos;\n" +
			"attribute vec4 a_Trans;\n" +
			"attribute float a_rotate;\n" +
			"varying vec2 v_TexCoord;\n" +
			"void main() {\n" +
			"mat4 rotateMat = mat4(\n" +
			"    cos(a_rotate),-sin(a_rotate), 0.0, 0.0,\n"+
			"    sin(a_rotate), cos(a_rotate), 0.0, 0.0,\n"+
			"              0.0,           0.0, 1.0, 0.0,\n"+
			"              0.0,           0.0, 0.0, 1.0\n"+
			"   );\n" +
			"vec4 basePos = a_Trans;\n" +
			"basePos = u_model * rotateMat * u_orign * basePos;\n" +
			"vec4 pos = vec4(a_pos.xy,0.0,0.0) + basePos;\n" +
			"gl_Position = u_proj * u_modelView * pos;\n" +
			"v_TexCoord = vec2(a_Trans.xy);\n" +
			"}\n";

		mVertexShaderID = loadShader(GLES20.GL_VERTEX_SHADER, vertex);

		if (mVertexShaderID == 0) {
			return;
		}

		// Distance from the centre is measured in half-widths, and c keeps alpha only within one
		// half-width. Colour is u_lightcolor at distance u_lightPatern.x and blends to u_fillcolor
		// at u_lightPatern.y away from it. Example: width 4 and pattern (0.5, 0.25): coord (1,0)
		// gives 0.5, the pure light colour; (2,0) gives 1.0, c is 1, the full fill colour; (3,0)
		// gives 1.5, alpha 0.
		String frag =
			"precision mediump float;\n" +
			"varying vec2 v_TexCoord;\n" +

			// 輪郭線色
			"uniform vec4 u_fillcolor;\n" +
			// グラデーション色
			"uniform vec4 u_lightcolor;\n" +
			// 線の太さ
			"uniform float u_lineWidth;\n" +
			// u_lightPatern(bandWidth bandScale)
			"uniform vec2 u_lightPatern;\n" +
			"void main() {\n" +
			"vec4 fillCol = u_fillcolor;\n" +
			"vec4 lightCol = u_lightcolor;\n" +
			"vec4 deltaCol = fillCol - lightCol;\n" +
			"float radius = u_lineWidth/2.0;\n" +
			"float ntx = v_TexCoord.x/radius;\n" +
			"float nty = v_TexCoord.y/radius;\n" +
			"float txy = abs(sqrt((ntx*ntx) + (nty*nty)));\n" +
			"float c = step(1.0, (2.0 - txy));\n" +
			"float ttxy = abs(txy - u_lightPatern.x);\n" +
			"float ctxy = ttxy/u_lightPatern.y;\n" +
			"ctxy = min(ctxy,1.0);\n" +
			"vec4 rc = vec4(deltaCol.r*ctxy, deltaCol.g*ctxy, deltaCol.b*ctxy,deltaCol.a*ctxy);\n" +
			"lightCol += rc;\n" +
			"lightCol.a *= c;\n" +
			"gl_FragColor =lightCol;\n" +
			"}\n";

		mFragmentShaderID = loadShader(GLES20.GL_FRAGMENT_SHADER, frag);

		if (mFragmentShaderID == 0) {
			return;
		}

		mProgramId = GLES20.glCreateProgram();

		if (mProgramId != 0) {
			GLES20.glAttachShader(mProgramId, mVertexShaderID);
			GLES20.glAttachShader(mProgramId, mFragmentShaderID);

			GLES20.glLinkProgram(mProgramId);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);

			// On a link failure the error is logged and mProgramId is set to 0.
			if (linkStatus[0] != GLES20.GL_TRUE) {
				DebugLog.e(this.getClass().getName(), "Could not link program: ");
				DebugLog.e(this.getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
				GLES20.glDeleteProgram(mProgramId);
				mProgramId = 0;
			}
			GLES20.glDeleteShader(mVertexShaderID);
			GLES20.glDeleteShader(mFragmentShaderID);
			// Slot names differ from the GLSL names: a_rotate goes in ID_VaNormal, u_orign in
			// ID_VuModelScaleMatrix and u_lightPatern in ID_VuAmblientLight, so draw code must
			// feed the values through those slots.
			setShaderParamaterId(ShaderBase.ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));
			setShaderParamaterId(ShaderBase.ID_VaNormal, GLES20.glGetAttribLocation(mProgramId, "a_rotate"));
			setShaderParamaterId(ShaderBase.ID_VaDeltaPosition, GLES20.glGetAttribLocation(mProgramId, "a_Trans"));

			setShaderParamaterId(ShaderBase.ID_VuProjectionMatrix, GLES20.glGetUniformLocation(mProgramId, "u_proj"));
			setShaderParamaterId(ShaderBase.ID_VuModelViewMatrix, GLES20.glGetUniformLocation(mProgramId, "u_modelView"));
			setShaderParamaterId(ShaderBase.ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model"));
			setShaderParamaterId(ShaderBase.ID_VuModelScaleMatrix,
					GLES20.glGetUniformLocation(mProgramId, "u_orign"));
			setShaderParamaterId(ShaderBase.ID_FuWidth, GLES20.glGetUniformLocation(mProgramId, "u_lineWidth"));
			setShaderParamaterId(ShaderBase.ID_VuOutlineColor, GLES20.glGetUniformLocation(mProgramId, "u_fillcolor"));
			setShaderParamaterId(ShaderBase.ID_VuLightColor, GLES20.glGetUniformLocation(mProgramId, "u_lightcolor"));
			setShaderParamaterId(ShaderBase.ID_VuAmblientLight,
					GLES20.glGetUniformLocation(mProgramId, "u_lightPatern"));
		}

	}

	@Override
	public void loadTexture() {
	}

}
