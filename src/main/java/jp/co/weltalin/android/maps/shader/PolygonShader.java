/*
 * Builds a flat-color GL program that multiplies each vertex by the single u_modelViewProj matrix
 * and gives every fragment the u_color uniform, with no lighting or texture. The constructor calls
 * createShader at once, so a current GL context is needed. createShader compiles both sources and
 * throws if a shader or program ID comes back as 0. It logs a link failure and sets mProgramId to
 * 0, then registers three locations.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class PolygonShader extends ShaderBase {

    public PolygonShader(final Context context) {
        super(context);
        createShader();
    }

    @Override
    void createShader() {
        mVertexShaderID = super.loadShader(GLES20.GL_VERTEX_SHADER, mVertexSource);
        DebugLog.checkGlError(getClass().getName(), "loadshader vertex");
        if (mVertexShaderID == 0) {
            throw new RuntimeException("mVertexShaderIDロード失敗");
        }
        mFragmentShaderID = super.loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentSource);
        DebugLog.checkGlError(getClass().getName(), "loadshader fragment");
        if (mFragmentShaderID == 0) {
            throw new RuntimeException("mFragmentShaderIDロード失敗");
        }
        mProgramId = GLES20.glCreateProgram();
        DebugLog.checkGlError(getClass().getName(), "glCreateProgram");
        if (mProgramId == 0) {
            throw new RuntimeException("mProgramId生成失敗");
        }
        GLES20.glAttachShader(mProgramId, mVertexShaderID);
        DebugLog.checkGlError(getClass().getName(), "glAttachShader vertex pgid=" + mProgramId + ",id=" + mVertexShaderID);
        GLES20.glAttachShader(mProgramId, mFragmentShaderID);
        DebugLog.checkGlError(getClass().getName(), "glAttachShader fragment");
        GLES20.glLinkProgram(mProgramId);
        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            DebugLog.e(getClass().getName(), "Could not link program: ");
            DebugLog.e(getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
            GLES20.glDeleteProgram(mProgramId);
            mProgramId = 0;
        }
        // Deleting the shaders after linking is allowed because GL frees attached shaders only
        // together with their program.
        GLES20.glDeleteShader(mVertexShaderID);
        GLES20.glDeleteShader(mFragmentShaderID);

        super.setShaderParamaterId(ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));
        super.setShaderParamaterId(ID_VuModelViewMatrix, GLES20.glGetUniformLocation(mProgramId, "u_modelViewProj"));
        // The u_color location goes under the outline-color ID, so callers set the fill color
        // through that slot.
        super.setShaderParamaterId(ID_VuOutlineColor, GLES20.glGetUniformLocation(mProgramId, "u_color"));
    }
    @Override
    public void loadTexture() {
    }

    /**
     * One matrix carries the whole model, view and projection transform, so the caller must
     * combine these into it before drawing.
     */
    private static final String mVertexSource =
            "uniform mat4 u_modelViewProj;" +
            "attribute vec4 a_pos;" +
            "void main() {" +
            "gl_Position = u_modelViewProj * a_pos;" +
            "}";
    private static final String mFragmentSource =
            "precision mediump float;" +
            "uniform vec4 u_color;" +
            "void main() {" +
            "gl_FragColor = u_color;" +
            "}";
}
