/*
 * Builds the GL program for probe lines, drawn as expanded quads with a color gradient across the
 * width, a circular alpha cutoff and dashes. Both sources are instance fields assigned in the
 * constructor, and createShader runs only after both are set because it reads them. The vertex
 * stage moves each base point by a rotated, zoom-scaled translation plus a zoom-divided offset.
 * The fragment stage works from line-local coordinates and the interpolated line length.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

/**
 * プローブ線のシェーダー
 */
public class ProbeLineShader extends ShaderBase {

    private final String mVertexSource;
    private String mFragmentSource;
    public static final int ELEMENT_PER_VERTEX = 8;

    public ProbeLineShader(final Context context) {
        super(context);
        // The GLSL matrix is filled column by column, so it rotates vectors by minus a_rotate:
        // with a_rotate π/2, (1,0) becomes (0,-1). v_TexCoord copies a_Trans before scaling and
        // rotation, so the fragment stage works in unscaled line-local units. The translation and
        // offset have zero z and w, so pos.w is unchanged.
        mVertexSource="precision mediump int;\n" +
                "precision highp float;" +
                "uniform mat4 u_pmvm;" +				//カメラパース込みのModelViewMatrix
                "uniform vec2 u_zoom_width;" + 		//線用の頂点移動ベクトル/
                "attribute vec4 a_pos;" +						//ベース頂点位置
                "attribute vec2 a_Trans;" +			//線の回転を考慮した移動ベクトル
                "attribute float a_rotate;" +			//移動成分算出のためのラジアン角度
                "attribute float a_lineLength;" +		//始点から終点までの長さ(線の種類ごと、角ごと一律)
                "attribute vec2 a_offset;" +			//線用のオフセット
                "varying vec2 v_TexCoord;" +			//線の始点が(0,0)だとして補正した線上の現在地
                "varying float v_lineLength;" +		//線の長さ
                "void main() {" +
                "mat4 rotateMat"+
                " = mat4(cos(a_rotate),-sin(a_rotate), 0.0, 0.0,"+
                "sin(a_rotate), cos(a_rotate), 0.0, 0.0,"+
                "0.0,           0.0, 1.0, 0.0,"+
                "0.0,           0.0, 0.0, 1.0);"+
                "vec4 baseTrans = vec4(a_Trans,0.0,0.0);"+
                "v_TexCoord = vec2(baseTrans.xy);"+
                "v_lineLength = a_lineLength;"+
                "baseTrans.xy*=u_zoom_width.y;"+
                "baseTrans = rotateMat * baseTrans;"+
                "vec4 pos = a_pos;"+
                "vec4 zoomOffsetVec = vec4(a_offset.xy/u_zoom_width.x,0.0,0.0);\n" +
                "pos += (zoomOffsetVec + baseTrans);"+
                "gl_Position = u_pmvm * pos;" +
                "}";

        // Let x and y come from v_TexCoord and h, hh, z and w from u_lightPatern. Color blends
        // from light toward fill as (|x|/w − hh)/h, clamped to 0..1: with w 4, hh 0.25 and h 0.25,
        // x 1 stays light, 1.5 is halfway and 2 is full fill. Alpha survives only where x²+y² <
        // (w/2)², so (1,1) stays and (2,0) clears. Dashes keep a fragment when fract(length/z) is
        // below u_threshold: with z 10 and threshold 0.5, length 23 gives 0.3 and stays, while 27
        // gives 0.7 and clears.
        mFragmentSource =
                "precision mediump float;" +
                        "varying vec2 v_TexCoord;" +			//線の始点が(0,0)だとして補正した線上の現在地
                        "varying float v_lineLength;" +		//線の長さ
                        "uniform vec4 u_fillcolor;" +				//フィルカラー/
                        "uniform vec4 u_lightcolor;" +				//ライトカラー
                        "uniform float u_basepoint;" +			//ライト中心のu位置
                        "uniform float u_threshold;" +			//破線の削る閾値
                        "uniform vec4 u_lightPatern;" +  		//アンチエリアス線のポリゴンパターン
                        "void main() {" +
                        "vec4 fillCol = u_fillcolor;" +
                        "vec4 lightCol = u_lightcolor;" +
                        "vec4 deltaCol = fillCol - lightCol;" +
                        "float radius = u_lightPatern.w/2.0;" +
                        "float h = u_lightPatern.x;" +			//線分の基準幅
                        "float hh = u_lightPatern.y;" +		//基準線分のベースの幅
                        //A-a-BBBB-a-A
                        "float stx = abs((v_TexCoord.x)/u_lightPatern.w);" +
                        "float sstx = stx - hh;" +
                        "sstx = max(sstx,0.0);" +
                        "float ctx = sstx/h;" +
                        "ctx = min(ctx,1.0);" +
                        "vec4 rc = deltaCol*ctx;" +
                        "lightCol += rc;" +
                        //線の端に丸を書き込む
                        "float ntx = v_TexCoord.x/radius;" +
                        "float nty = v_TexCoord.y/radius;" +
                        "float txy = (ntx*ntx) + (nty*nty);" +
                        "float c = step(1.0, txy);" +
                        "c = 1.0 - c;" +
                        "lightCol.a *= c;" +
                        "gl_FragColor = lightCol;" +

                        //破線の処理
                        "float blankLine = v_lineLength/u_lightPatern.z;" +
                        "float blankLinefloor = floor(blankLine);" +
                        "blankLine = blankLine - blankLinefloor;" +	//小数点以下だけをサンプリング用に取り出す
                        "blankLine = step(u_threshold,blankLine);" +
                        "blankLine = 1.0 - blankLine;" +
                        "gl_FragColor.a *= blankLine;" +
                        "}";
        // This call must stay after both source assignments, because an earlier call would pass
        // unassigned strings to loadShader.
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
        // A link failure is only logged; mProgramId is set to 0 instead of throwing.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            DebugLog.e(getClass().getName(), "Could not link program: ");
            DebugLog.e(getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
            GLES20.glDeleteProgram(mProgramId);
            mProgramId = 0;
        }
        // GL keeps these shaders while they are attached, so deleting them here frees them
        // together with the program.
        GLES20.glDeleteShader(mVertexShaderID);
        GLES20.glDeleteShader(mFragmentShaderID);

        super.setShaderParamaterId(ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));
        super.setShaderParamaterId(ID_VaDeltaPosition, GLES20.glGetAttribLocation(mProgramId, "a_Trans"));
        // The rotation angle a_rotate is stored under the normal slot, so drawing code feeds the
        // per-vertex angle through ID_VaNormal.
        super.setShaderParamaterId(ID_VaNormal, GLES20.glGetAttribLocation(mProgramId, "a_rotate"));
        super.setShaderParamaterId(ID_VA_LINELENGTH, GLES20.glGetAttribLocation(mProgramId, "a_lineLength"));
        super.setShaderParamaterId(ID_VaOffset, GLES20.glGetAttribLocation(mProgramId, "a_offset"));
        super.setShaderParamaterId(ID_VuModelViewMatrix, GLES20.glGetUniformLocation(mProgramId, "u_model"));
        // u_pmvm, the matrix applied last in the vertex stage, is stored under the model-matrix
        // slot.
        super.setShaderParamaterId(ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_pmvm"));
        // Its x component divides a_offset and its y component scales a_Trans. For example, x 2
        // halves the offset and y 3 triples the line's spread.
        super.setShaderParamaterId(ID_VuOriginal, GLES20.glGetUniformLocation(mProgramId, "u_zoom_width"));
        // The fill color that the fragment blend reaches at the line's outer edge is set through
        // the outline-color slot.
        super.setShaderParamaterId(ID_VuOutlineColor, GLES20.glGetUniformLocation(mProgramId, "u_fillcolor"));
        super.setShaderParamaterId(ID_VuLightColor, GLES20.glGetUniformLocation(mProgramId, "u_lightcolor"));
        super.setShaderParamaterId(ID_FU_LIGHTPATTERN, GLES20.glGetUniformLocation(mProgramId, "u_lightPatern"));
        super.setShaderParamaterId(ID_FuThreshold, GLES20.glGetUniformLocation(mProgramId, "u_threshold"));
        DebugLog.checkGlError("devuser", "初期化");
    }
    @Override
    public void loadTexture() {
    }
}
