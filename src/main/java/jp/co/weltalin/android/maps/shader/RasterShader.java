/*
 * Builds the GL program for raster tiles: a textured quad, transformed by u_model, whose sampled
 * color is scaled by a brightness uniform. The constructor runs createShader at once, which
 * compiles both sources and throws on a zero shader or program ID. createShader logs a link
 * failure and sets mProgramId to 0, then registers five locations.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class RasterShader extends ShaderBase {

    public RasterShader(final Context context) {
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

        // Both stages must be attached before glLinkProgram, since linking combines whatever is
        // attached at that moment.
        GLES20.glAttachShader(mProgramId, mVertexShaderID);

        GLES20.glAttachShader(mProgramId, mFragmentShaderID);
        GLES20.glLinkProgram(mProgramId);

        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            DebugLog.e(getClass().getName(), "Could not link program: ");
            DebugLog.e(getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
            GLES20.glDeleteProgram(mProgramId);
            mProgramId = 0;
        }
        // The shaders are only marked for deletion here; GL frees them when the program itself is
        // deleted.
        GLES20.glDeleteShader(mVertexShaderID);
        GLES20.glDeleteShader(mFragmentShaderID);

        // The position attribute is named aTexPos in this source but is stored under the shared
        // position ID, so drawing code feeds it like other programs' positions.
        super.setShaderParamaterId(ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "aTexPos"));
        super.setShaderParamaterId(ID_VaUv, GLES20.glGetAttribLocation(mProgramId, "aTextureUv"));
        super.setShaderParamaterId(ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model"));
        super.setShaderParamaterId(ID_FuTexture, GLES20.glGetUniformLocation(mProgramId, "uTexture"));
        // The fragment stage multiplies only rgb by uSceneBrightness and keeps the texture's
        // alpha. Brightness 0.5 turns (0.8, 0.6, 0.4) into (0.4, 0.3, 0.2), and 1.0 leaves the
        // tile unchanged.
        super.setShaderParamaterId(ID_FuBrightness, GLES20.glGetUniformLocation(mProgramId, "uSceneBrightness"));
    }
    /**
     * Nothing is loaded here, so the tile texture sampled through uTexture must be bound outside
     * this class.
     */
    @Override
    public void loadTexture() {
    }

    /**
     * The UV passes through unchanged and is interpolated across the quad for the texture lookup.
     */
    private static final String mVertexSource =
                    "uniform mat4 u_model;" +
                    "attribute vec4 aTexPos;" +
                    "attribute vec2 aTextureUv;" +
                    "varying vec2 vTextureUv;" +
                    "void main() {" +
                    "gl_Position = u_model * aTexPos;" +
                    "vTextureUv=aTextureUv;" +
                    "}";
    /*
     * ラスタータイルの明るさを変える
     */
    private static final String mFragmentSource =
                    "precision mediump float;" +
                    "uniform sampler2D uTexture;" +
                    "varying vec2 vTextureUv;" +
                    "uniform float uSceneBrightness;" +

                    "void main() {" +
                    "gl_FragColor=texture2D(uTexture,vTextureUv);" +
                    "gl_FragColor.rgb=gl_FragColor.rgb*uSceneBrightness;" +
                    "}";
}
