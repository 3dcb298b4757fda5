/*
 * Builds the GL program for short arrow strips. Each vertex is an anchor (a_pos) plus a local
 * offset (a_Trans), rotated per vertex and then placed by u_model. The fragment stage maps that
 * offset onto a texture, with width and height set by uniforms. The constructor compiles, links
 * and records every attribute and uniform location through ShaderBase's parameter ids, which
 * callers use to feed data.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public final class ShortArrowLineShader extends ShaderBase {

	public ShortArrowLineShader(Context context){
		super(context);
		createShader();
	}
	@Override
	public void loadTexture() {
	}
	
	final static public int EPV = 5;
	@Override
	protected void createShader() {
		// The offset's y is scaled by u_zoom before rotation and copied unrotated into v_TexCoord,
		// so texture lookup follows the arrow's own axes. GLSL fills mat4 column by column, so
		// rotateMat turns the offset clockwise by a_rotate radians. The rotated offset then passes
		// through u_model, while a_pos does not.
		String vertexShader =
				"precision mediump int;\n" +
				"precision highp float;\n" +			
				"uniform mat4 u_model;\n" +
				"uniform mat4 u_pmvm;\n" +
				"uniform float u_zoom;\n" +	
				"attribute vec4 a_pos;\n" +
				"attribute vec2 a_Trans;\n" +
				"attribute float a_rotate;\n" +
				"varying vec2 v_TexCoord;\n" +
				"void main(){\n" +
				  "mat4 rotateMat=mat4(\n" +
					"cos(a_rotate),-sin(a_rotate),0.0,0.0,\n" +
					"sin(a_rotate),cos(a_rotate),0.0,0.0,\n" +
					"0.0,0.0,1.0,0.0,\n" +
					"0.0,0.0,0.0,1.0\n" +
				");\n" +
				  "vec4 baseTrans=vec4(a_Trans.x,a_Trans.y*u_zoom,0.0,0.0);\n" +
				  "v_TexCoord = vec2(baseTrans.xy);\n" +
				"baseTrans=u_model*rotateMat*baseTrans;\n" +
				  "vec4 pos=a_pos;\n" +
				  "pos+=baseTrans;\n" +
				  "gl_Position=u_pmvm*pos;\n" +
				"}";

		mVertexShaderID = super.loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		DebugLog.checkGlError(getClass().getName() ,"loadshader vertex" );
		// Vertex and fragment compile failures and a failed glCreateProgram throw, stopping
		// construction.
		if (mVertexShaderID == 0) {
			throw new RuntimeException("mVertexShaderIDロード失敗");
		}
		// tx maps an x offset in [-w/2, w/2] to [0, 1]; with u_lineWidth 10, x = -5 gives 0, 0
		// gives 0.5 and 5 gives 1. ty centres the same way on height = w·u_heightzoom: with w 10
		// and heightzoom 2, height is 20, so step·y = 0 gives 0.5 and step·y = 10 gives 1.
		String fragmentShader = 
				"precision mediump float;" +
				"varying vec2 v_TexCoord;" +
				"uniform sampler2D u_texture;" +
				"uniform float u_lineWidth;" +
				"uniform float u_heightzoom;" +
				"uniform float u_step;" +
				"void main(){" +
				  "float tx = (v_TexCoord.x+u_lineWidth/2.0)/(u_lineWidth);\n" +
				  "float height = u_lineWidth * u_heightzoom;" +
				  "float ty = ((u_step*v_TexCoord.y)+(height/2.0))/height;" +
				  "gl_FragColor = texture2D(u_texture, vec2(tx,ty));\n" +
				"}";
		
		mFragmentShaderID = super.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		DebugLog.checkGlError(getClass().getName() ,"loadshader fragment" );
		if (mFragmentShaderID == 0) {
			throw new RuntimeException("mFragmentShaderIDロード失敗");
		}
	
		mProgramId = GLES20.glCreateProgram();
		DebugLog.checkGlError(getClass().getName() ,"glCreateProgram" );
		if (mProgramId == 0) {
			throw new RuntimeException("mProgramId生成失敗");
		}
		GLES20.glAttachShader(mProgramId, mVertexShaderID);
		GLES20.glAttachShader(mProgramId, mFragmentShaderID);			
		GLES20.glLinkProgram(mProgramId);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);
		// A link failure does not throw; it logs the info log and leaves mProgramId at 0, and the
		// location lookups below still run against it.
		if (linkStatus[0] != GLES20.GL_TRUE) {
			DebugLog.e(getClass().getName(), "Could not link program: ");
			DebugLog.e(getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}

		// Attached shaders are only marked for deletion here; GL frees them with the program, so
		// this is safe after linking.
		GLES20.glDeleteShader(mVertexShaderID); 
		GLES20.glDeleteShader(mFragmentShaderID); 

		// The ids are shared slot names, not names tied to this shader: a_rotate goes in
		// ID_VaNormal and u_zoom in ID_VU_OFFSETZOOM, so drawing code must use these exact ids.
		super.setShaderParamaterId(ShaderBase.ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));
		super.setShaderParamaterId(ShaderBase.ID_VaDeltaPosition, GLES20.glGetAttribLocation(mProgramId, "a_Trans"));
		super.setShaderParamaterId(ShaderBase.ID_VaNormal, GLES20.glGetAttribLocation(mProgramId, "a_rotate"));
		super.setShaderParamaterId(ShaderBase.ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model"));
		super.setShaderParamaterId(ShaderBase.ID_VU_MODELVIEWPROJECTMATRIX, GLES20.glGetUniformLocation(mProgramId, "u_pmvm"));
		super.setShaderParamaterId(ShaderBase.ID_VU_OFFSETZOOM, GLES20.glGetUniformLocation(mProgramId, "u_zoom"));
		super.setShaderParamaterId(ShaderBase.ID_FuWidth, GLES20.glGetUniformLocation(mProgramId, "u_lineWidth"));
		super.setShaderParamaterId(ShaderBase.ID_VuSampler, GLES20.glGetUniformLocation(mProgramId, "u_texture"));
		super.setShaderParamaterId(ShaderBase.ID_FuHeight, GLES20.glGetUniformLocation(mProgramId, "u_heightzoom"));
		super.setShaderParamaterId(ShaderBase.ID_FU_STEPBASE, GLES20.glGetUniformLocation(mProgramId, "u_step"));
	}
}
