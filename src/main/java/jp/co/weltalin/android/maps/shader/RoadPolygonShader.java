/*
 * Builds a GLES 2.0 program that draws road shapes as rounded strips whose colour is graded across
 * their width. The constructor compiles and links both sources at once, so a GL context must be
 * current. Drawing code then gets the program with getProgramId and reads attribute and uniform
 * locations from the inherited slot table to feed vertex data, colours, width and the light
 * pattern.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class RoadPolygonShader extends ShaderBase {
	/**
	 * Each vertex is a 2D offset a_pos plus an anchor a_Trans. The anchor is transformed by
	 * u_orign and rotated about z by a_rotate radians, then the offset is added with w 0, so only
	 * the anchor supplies w. v_TexCoord takes the raw a_Trans.xy, so the fragment stage measures
	 * distance in untransformed anchor units.
	 */
	final String mVertexSource = "precision mediump int;\n"
			+ "precision highp float;\n"
			+ "uniform mat4 u_modelView;\n"
			+ "uniform mat4 u_orign;\n"
			+ "uniform mat4 u_proj;\n"
			+ "attribute vec2 a_pos;\n"
			+ "attribute vec4 a_Trans;\n"
			+ "attribute float a_rotate;\n"
			+ "varying vec2 v_TexCoord;\n"
			+ "void main() {\n"
			+ "mat4 rotateMat = mat4(\n"
			+ "    cos(a_rotate),-sin(a_rotate), 0.0, 0.0,\n"
			+ "    sin(a_rotate), cos(a_rotate), 0.0, 0.0,\n"
			+ "              0.0,           0.0, 1.0, 0.0,\n"
			+ "              0.0,           0.0, 0.0, 1.0\n"
			+ "   );\n"
			+ "vec4 basePos = a_Trans;\n"
			+ "basePos = rotateMat * u_orign * basePos;\n"
			+ "vec4 pos = vec4(a_pos.xy,0.0,0.0) + basePos;\n"
			+ "gl_Position = u_proj * u_modelView * pos;\n"
			+ "v_TexCoord = vec2(a_Trans.xy);\n"
			+ "}\n";

	/**
	 * With u_lineWidth 10 the radius is 5, so v_TexCoord.x 2.5 gives ntx 0.5; with u_lightPatern
	 * (0, 1) that is halfway from u_lightcolor to u_fillcolor, and the colour is pure fill from
	 * abs(ntx) 1 outward. Alpha is zeroed where the normalised distance exceeds 1 (c) and where
	 * -ntx is below u_stepbase (rightCull).
	 */
	final String mFragmentSource = "precision mediump float;\n"
			+ "varying vec2 v_TexCoord;\n"
			+ "uniform vec4 u_fillcolor;\n"
			+ "uniform vec4 u_lightcolor;\n"
			+ "uniform float u_lineWidth;\n"
			+ "uniform vec2 u_lightPatern;\n"
			+ "uniform float u_stepbase;\n"
			+ "void main() {\n"
			+ "vec4 fillCol = u_fillcolor;\n"
			+ "vec4 lightCol = u_lightcolor;\n"
			+ "vec4 deltaCol = fillCol - lightCol;\n"
			+ "float radius = u_lineWidth/2.0;\n"
			+ "float ntx = v_TexCoord.x/radius;\n"
			+ "float nty = v_TexCoord.y/radius;\n"
			+ "float txy = abs(sqrt((ntx*ntx) + (nty*nty)));\n"
			+ "float c = step(1.0, (2.0 - txy));\n"
			+ "float rightCull = step(u_stepbase, -ntx);\n"
			+ "float ttxy = abs(abs(ntx) - u_lightPatern.x);\n"
			+ "float ctxy = ttxy/u_lightPatern.y;\n"
			+ "ctxy = min(ctxy,1.0);\n"
			+ "vec4 rc = vec4(deltaCol.r*ctxy, deltaCol.g*ctxy, deltaCol.b*ctxy,deltaCol.a*ctxy);\n"
			+ "lightCol += rc;\n"
			+ "lightCol.a *= c;\n"
			+ "lightCol.a *= rightCull;\n"
			+ "gl_FragColor =lightCol;\n"
			+ "}\n";

	final static public int ELEMENT_PER_VERTEX = 5;
	public RoadPolygonShader(Context context) {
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
		DebugLog.checkGlError(this.getClass().getName(), "glAttachShader");

		GLES20.glAttachShader(mProgramId, mFragmentShaderID);
		DebugLog.checkGlError(this.getClass().getName(), "glAttachShader");

		// LinkProgram;
		GLES20.glLinkProgram(mProgramId);
		int[] idResultParam = new int[1];
		GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, idResultParam, 0);
		// A link failure does not throw: it logs the info log, deletes the program and leaves
		// mProgramId at 0, which getProgramId then returns.
		if (idResultParam[0] != GLES20.GL_TRUE) {
			DebugLog.e(this.getClass().getName(), "Could not link program: ");
			DebugLog.e(this.getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}
		// Both shaders are attached by now, so deleting them only flags them, and GL frees them
		// along with the program.
		GLES20.glDeleteShader(mVertexShaderID);
		GLES20.glDeleteShader(mFragmentShaderID);

		// Slots do not follow the GLSL names: a_rotate goes to ID_VaNormal, u_orign to
		// ID_VuModelScaleMatrix, u_fillcolor to ID_VuOutlineColor and u_lightPatern to
		// ID_VuAmblientLight, so drawing code must use these same slots.
		setShaderParamaterId(ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));
		setShaderParamaterId(ID_VaNormal, GLES20.glGetAttribLocation(mProgramId, "a_rotate"));
		setShaderParamaterId(ID_VaDeltaPosition, GLES20.glGetAttribLocation(mProgramId, "a_Trans"));

		setShaderParamaterId(ID_VuProjectionMatrix, GLES20.glGetUniformLocation(mProgramId, "u_proj"));
		setShaderParamaterId(ID_VuModelViewMatrix, GLES20.glGetUniformLocation(mProgramId, "u_modelView"));
		setShaderParamaterId(ID_VuModelScaleMatrix, GLES20.glGetUniformLocation(mProgramId, "u_orign"));

		setShaderParamaterId(ID_FuWidth, GLES20.glGetUniformLocation(mProgramId, "u_lineWidth"));
		setShaderParamaterId(ID_VuOutlineColor, GLES20.glGetUniformLocation(mProgramId, "u_fillcolor"));
		setShaderParamaterId(ID_VuLightColor, GLES20.glGetUniformLocation(mProgramId, "u_lightcolor"));
		setShaderParamaterId(ID_VuAmblientLight, GLES20.glGetUniformLocation(mProgramId, "u_lightPatern"));
		setShaderParamaterId(ID_FuStepBase, GLES20.glGetUniformLocation(mProgramId, "u_stepbase"));
	}

	@Override
	public void loadTexture() {

	}

}
