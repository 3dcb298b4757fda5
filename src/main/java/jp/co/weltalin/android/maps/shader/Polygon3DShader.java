/*
 * Compiles and links a lit-polygon GL program from the two source strings below, then records its
 * attribute and uniform locations with the base class. The constructor runs createShader at once,
 * so a GL context must be current when the object is built. The vertex stage applies u_model_scale
 * and then u_model to each vertex and computes a per-vertex diffuse-plus-ambient color from one
 * directional light. The fragment stage uses u_UseTexture to choose among that color, a texture
 * multiplied by it, or an alpha fade.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class Polygon3DShader extends ShaderBase {

    public Polygon3DShader(final Context context) {
        super(context);
        createShader();
    }

    @Override
    void createShader() {
        // A zero ID from loadShader counts as failure and stops construction with an exception, so
        // no program is built with a stage missing.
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
        // Unlike the compile and create checks above, a link failure does not throw: it is logged,
        // the program is deleted and mProgramId is left at 0.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            DebugLog.e(getClass().getName(), "Could not link program: ");
            DebugLog.e(getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
            GLES20.glDeleteProgram(mProgramId);
            mProgramId = 0;
        }
        // Deleting the shaders after linking only marks them for deletion, because GL keeps
        // attached shaders alive until their program is deleted.
        GLES20.glDeleteShader(mVertexShaderID);
        GLES20.glDeleteShader(mFragmentShaderID);

        // Each name must match a declaration in the sources below, and each location is stored
        // under the base-class ID that drawing code uses to feed it.
        super.setShaderParamaterId(ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));
        super.setShaderParamaterId(ID_VaNormal, GLES20.glGetAttribLocation(mProgramId, "a_normal"));
        super.setShaderParamaterId(ID_VaUv, GLES20.glGetAttribLocation(mProgramId, "aTextureUv"));
        super.setShaderParamaterId(ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model"));
        super.setShaderParamaterId(ID_VuOutlineColor, GLES20.glGetUniformLocation(mProgramId, "u_outlinecolor"));
        super.setShaderParamaterId(ID_VuLightColor, GLES20.glGetUniformLocation(mProgramId, "u_lightcolor"));
        // u_lightderection goes into the dot product unchanged, so a face whose normal equals it
        // gets full diffuse light. Example: light color 1.0, outline color 0.5, nDotL 0.6 and
        // ambient 0.2 give 0.3 + 0.1 = 0.4 per channel, and alpha comes from u_outlinecolor.
        super.setShaderParamaterId(ID_VuLightDerection, GLES20.glGetUniformLocation(mProgramId, "u_lightderection"));
        super.setShaderParamaterId(ID_VuAmblientLight, GLES20.glGetUniformLocation(mProgramId, "u_amblientLight"));
        super.setShaderParamaterId(ID_VuNormalMatrix, GLES20.glGetUniformLocation(mProgramId, "u_normalMatrix"));
        super.setShaderParamaterId(ID_VuModelScaleMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model_scale"));
        super.setShaderParamaterId(ID_VuUseTexture, GLES20.glGetUniformLocation(mProgramId, "u_UseTexture"));
        super.setShaderParamaterId(ID_FuTexture, GLES20.glGetUniformLocation(mProgramId, "uTexture"));

    }
    /**
     * Nothing is loaded here, so any texture sampled through uTexture has to be bound outside this
     * class.
     */
    @Override
    public void loadTexture() {
    }

    // ノーマルマップ無しの場合
    private static final String mVertexSource =
            "uniform mat4 u_model;" +
            "uniform mat4 u_model_scale;" +
            "uniform vec4 u_outlinecolor;" +
            "attribute vec4 a_pos;" +
            "attribute vec2 aTextureUv;" +
            "attribute vec4 a_normal;" +
            "uniform vec4 u_lightcolor;" +
            "uniform vec4 u_lightderection;" +
            "uniform vec4 u_amblientLight;" +
            "varying vec4 v_color;" +
            "uniform mat4 u_normalMatrix;" +
            "varying vec2 vTextureUv;" +
            "void main() {" +
            "gl_Position = u_model * u_model_scale * a_pos;" +
            "vec3 normal = normalize(a_normal.xyz);" +
            "vec3 lightderection = normalize(u_lightderection.xyz);" +
            "float nDotL = max(dot(lightderection,normal), 0.0);" +
            "vec3 diffuse = u_lightcolor.rgb * u_outlinecolor.rgb * nDotL;" +
            "vec3 ambient = u_amblientLight.rgb * u_outlinecolor.rgb;" +
            "v_color = vec4(diffuse + ambient, u_outlinecolor.a);" +
            "vTextureUv = aTextureUv;" +
            "}";
    /**
     * With u_UseTexture 1 the texture is multiplied by the lit color. With 3 the alpha is scaled
     * by the u coordinate and fragments at or below 0.01 are discarded: alpha 0.8 with u 0.01
     * gives 0.008, which is dropped. Any other value draws the lit color alone.
     */
    private static final String mFragmentSource =
            "precision mediump float;" +
            "varying vec4 v_color;" +
            "uniform int u_UseTexture;" +
            "uniform sampler2D uTexture;" +
            "varying vec2 vTextureUv;" +
            "void main() {" +
            "\tif(u_UseTexture == 1) {" +
            "\t\tgl_FragColor = texture2D(uTexture,vTextureUv) * v_color;" +
            "\t} else if (u_UseTexture == 3) {" +
            "\t\tvec4 col = vec4(v_color.r, v_color.g, v_color.b, v_color.a * vTextureUv.x);" +
            "\t\tif (col.a <= 0.01) {" +
            "\t\t\tdiscard;" +
            "\t\t}" +
            "\t\tgl_FragColor = col;" +
            "\t}else{" +
            "\t\tgl_FragColor = v_color;" +
            "\t}" +
            "}";
}
