/*
 * Builds a GLES 2.0 program that draws lines in one colour, optionally faded per vertex, and cut
 * into a repeating dash pattern along the line. The constructor compiles and links at once, so a
 * GL context must be current; drawing code then reads attribute and uniform locations from the
 * inherited slot table.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class SPLineShader extends ShaderBase {
	/**
	 * u_alpha must be exactly 1 for the per-vertex a_alpha to scale the outline alpha. Dividing
	 * v_TexCoord.y by u_vscale makes one pattern period cover u_vscale units of a_TexCoord.y.
	 */
	private static final String vertexSource = "precision highp float;"
			+ "uniform mat4 u_model;"
			+ "uniform vec4 u_outlinecolor;"
			+ "uniform int u_alpha;"
			+ "uniform float u_vscale;"
			+ "attribute vec4 a_pos;"
			+ "attribute float a_alpha;"
			+ "attribute vec2 a_TexCoord;"
			+ "\nvarying vec4 v_color;"
			+ "varying vec2 v_TexCoord;"
			+ "\nvoid main() {"
			+ "  gl_Position = u_model * a_pos;"
			+ "  v_color = u_outlinecolor;"
			+ "  if (u_alpha == 1) {"
			+ "    v_color.a = u_outlinecolor.a * a_alpha;"
			+ "  }"
			+ "  v_TexCoord = a_TexCoord;"
			+ "  v_TexCoord.y = a_TexCoord.y / u_vscale;"
			+ "}";

	/**
	 * u_usercolor2 encodes the dashes: r below 10, 20 or 30 selects one, two or three dashes per
	 * period, g is the first dash, b each gap and a each later dash. A fragment keeps v_color if
	 * fract(y) falls inside a dash and gets alpha 0 otherwise; r of 30 or more hides the whole
	 * line. Example: r 15, g 2, b 1, a 1 gives a period of 5 with dashes on 0 to 0.4 and 0.6 to
	 * 0.8.
	 */
	private static final String fragmentSource = "precision mediump float;"
			+ "varying vec4 v_color;"
			+ "varying vec2 v_TexCoord;"
			+ "uniform vec4 u_usercolor2;"
			+ "void main() {"
			+ "  float alpha = v_color.a;"
			+ "  vec4 pt = u_usercolor2;"
			+ "  float texfH = fract(v_TexCoord.y);"
			+ "  gl_FragColor = v_color;"
			+ "  float x = 0.0;"
			+ "  float y = 0.0;"
			+ "  float z = 0.0;"
			+ "  if(pt.r < 10.0){"
			+ "    float ptlen = pt.g + pt.b;"
			+ "    z = pt.g / ptlen;"
			+ "    x = clamp(texfH, y, z);"
			+ "    if(x == texfH) return;"
			+ "  } else if(pt.r < 20.0) {"
			+ "    float ptlen = pt.g + pt.b + pt.a + pt.b;"
			+ "    z = pt.g / ptlen;"
			+ "    x = clamp(texfH, y, z);"
			+ "    if(x == texfH) return;"
			+ "    y = (pt.g + pt.b) / ptlen;"
			+ "    z = (pt.g + pt.b + pt.a) / ptlen;"
			+ "    x = clamp(texfH, y, z);"
			+ "    if(x == texfH) return;"
			+ "  } else if(pt.r < 30.0) {"
			+ "    float ptlen = pt.g + pt.b + pt.a + pt.b + pt.a + pt.b;"
			+ "    z = pt.g / ptlen;"
			+ "    x = clamp(texfH, y, z);"
			+ "    if(x == texfH) return;"
			+ "    y = (pt.g + pt.b) / ptlen;"
			+ "    z = (pt.g + pt.b + pt.a) / ptlen;"
			+ "    x = clamp(texfH, y, z);"
			+ "    if(x == texfH) return;"
			+ "    y = (pt.g + pt.b + pt.a + pt.b) / ptlen;"
			+ "    z = (pt.g + pt.b + pt.a + pt.b + pt.a) / ptlen;"
			+ "    x = clamp(texfH, y, z);"
			+ "    if(x == texfH) return;"
			+ "  }"
			+ "  gl_FragColor.a = 0.0;"
			+ "}";

	public SPLineShader(Context context) {
		super(context);
		createShader();
	}

	@Override
	void createShader() {
		mVertexShaderID = super.loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (mVertexShaderID == 0) {
			throw new RuntimeException("mVertexShaderIDロード失敗");
		}

		mFragmentShaderID = super.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (mFragmentShaderID == 0) {
			throw new RuntimeException("mFragmentShaderIDロード失敗");
		}

		mProgramId = GLES20.glCreateProgram();
		if (mProgramId == 0) {
			throw new RuntimeException("mProgramId生成失敗");
		}

		// Clears a pending GL error flag so the check after glAttachShader reports only errors
		// raised by the attach.
		GLES20.glGetError();
		GLES20.glAttachShader(mProgramId, mVertexShaderID);
		DebugLog.checkGlError(this.getClass().getName(), "glAttachShader");
		GLES20.glAttachShader(mProgramId, mFragmentShaderID);
		DebugLog.checkGlError(this.getClass().getName(), "glAttachShader");

		// LinkProgram;
		GLES20.glLinkProgram(mProgramId);
		int[] idResultParam = new int[1];
		GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, idResultParam, 0);
		if (idResultParam[0] != GLES20.GL_TRUE) {
			DebugLog.e(this.getClass().getName(), "Could not link program: ");
			DebugLog.e(this.getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}
		GLES20.glDeleteShader(mVertexShaderID);
		GLES20.glDeleteShader(mFragmentShaderID);

		setShaderParamaterId(ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));
		setShaderParamaterId(ID_VaTex, GLES20.glGetAttribLocation(mProgramId, "a_TexCoord"));
		setShaderParamaterId(ID_FaAlpha, GLES20.glGetAttribLocation(mProgramId, "a_alpha"));

		setShaderParamaterId(ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model"));
		setShaderParamaterId(ID_IuAlpha, GLES20.glGetUniformLocation(mProgramId, "u_alpha"));
		// u_vscale is a float yet goes into ID_VuModelScaleMatrix, and the dash pattern
		// u_usercolor2 into ID_OPTION3, so callers must set them through these slots with float
		// and vec4 uniform calls.
		setShaderParamaterId(ID_VuModelScaleMatrix, GLES20.glGetUniformLocation(mProgramId, "u_vscale"));
		setShaderParamaterId(ID_OPTION3, GLES20.glGetUniformLocation(mProgramId, "u_usercolor2"));
		setShaderParamaterId(ID_VuOutlineColor, GLES20.glGetUniformLocation(mProgramId, "u_outlinecolor"));
	}

	@Override
	public void loadTexture() {
	}
}
