/*
 * Builds an OpenGL ES 2.0 program that draws textured line geometry. Each vertex is a base point
 * a_pos plus an offset a_Trans, which is rotated by a_rotate and transformed by u_model. The
 * fragment stage samples u_Sampler at a coordinate derived from that offset and u_lineWidth. The
 * constructor compiles and links at once, so it needs a current GL context on the calling thread.
 * The fragment stage first tries high float precision and falls back to medium precision if that
 * fails, and every location found is stored in a ShaderBase slot through setShaderParamaterId.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class LinePolyShader extends ShaderBase{
    private int mTextureId = -1;

    public int getTextureId(){
        return mTextureId ;
    }
    public LinePolyShader(Context context){
        super(context);
        // createShader runs inside the constructor, so a failed compile or a failed program
        // creation reaches the caller as a RuntimeException from construction.
        createShader();
    }
    @Override
    void createShader(){
        // create, compile vertex shader.
        mVertexShaderID = super.loadShader( GLES20.GL_VERTEX_SHADER, mVertexSource );
        // A zero id from loadShader counts as a failed compile, and the vertex stage has no
        // fallback, so construction stops here.
        if( mVertexShaderID == 0 ){
            throw new RuntimeException("mVertexShaderID\u30ed\u30fc\u30c9\u5931\u6557");
        }

        // create, compile fragment shader.
        try{
            // The exception thrown just below is caught by the surrounding catch, so a zero id for
            // the highp source leads to a retry with the mediump source instead of aborting.
            mFragmentShaderID = super.loadShader( GLES20.GL_FRAGMENT_SHADER, mFragmentSourceHigh );
            if( mFragmentShaderID == 0 ){
                throw new RuntimeException("mFragmentShaderID\u30ed\u30fc\u30c9\u5931\u6557 \u30d5\u30e9\u30b0\u30e1\u30f3\u30c8\u30b7\u30a7\u30fc\u30c0\u3092\u5207\u308a\u66ff\u3048\u3066\u518d\u30ed\u30fc\u30c9");
            }
        }catch( RuntimeException e ){
            DebugLog.printStackTrace(e);
            // Fallback path: highp float is optional in OpenGL ES 2.0 fragment shaders, so the
            // same code is compiled again with mediump, and a second zero id propagates out of the
            // constructor.
            mFragmentShaderID = super.loadShader( GLES20.GL_FRAGMENT_SHADER, mFragmentSourceMedium );
            if( mFragmentShaderID == 0 ){
                throw new RuntimeException("mFragmentShaderID\u30ed\u30fc\u30c9\u5931\u6557");
            }
        }

        // create program.
        mProgramId = GLES20.glCreateProgram();
        if( mProgramId != 0 ){
            GLES20.glAttachShader( mProgramId, mVertexShaderID );
            DebugLog.checkGlError(getClass().getName(), "glAttachShader");
            GLES20.glAttachShader( mProgramId, mFragmentShaderID );
            DebugLog.checkGlError(getClass().getName(), "glAttachShader");
            GLES20.glLinkProgram( mProgramId );
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv( mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0 );
            // A link failure is logged with the program info log, and the program is deleted,
            // leaving mProgramId at 0 instead of throwing.
            if (linkStatus[0] != GLES20.GL_TRUE ) {
                DebugLog.e(getClass().getName(), "Could not link program: ");
                DebugLog.e(getClass().getName(), GLES20.glGetProgramInfoLog( mProgramId ));
                GLES20.glDeleteProgram( mProgramId );
                mProgramId = 0;
            }
        } else {
            // Unlike a link failure, being unable to create any program object at all throws.
            throw new RuntimeException("mProgramId\u751f\u6210\u5931\u6557");
        }
        // After linking, the program keeps the compiled code, so both shader objects can be
        // flagged for deletion and GL frees them once they are detached or the program is deleted.
        GLES20.glDeleteShader(mVertexShaderID);
        GLES20.glDeleteShader(mFragmentShaderID);

        // bind attributes.
        super.setShaderParamaterId( ID_VaPosition,	GLES20.glGetAttribLocation(  mProgramId, "a_pos" ) );
        super.setShaderParamaterId( ID_VaDeltaPosition, GLES20.glGetAttribLocation( mProgramId, "a_Trans" ));
        super.setShaderParamaterId( ID_VaNormal,	GLES20.glGetAttribLocation(  mProgramId, "a_rotate" ) );
        super.setShaderParamaterId( ID_VuSampler,	GLES20.glGetUniformLocation(  mProgramId, "u_Sampler" ) );
        super.setShaderParamaterId( ID_VuModelViewMatrix, GLES20.glGetUniformLocation( mProgramId, "u_modelViewProj" ));
        super.setShaderParamaterId( ID_VuModelMatrix, GLES20.glGetUniformLocation( mProgramId, "u_model" ));
        super.setShaderParamaterId( ID_FuWidth,	GLES20.glGetUniformLocation(  mProgramId, "u_lineWidth" ) );
    }

    @Override
    public void loadTexture(){
    }
    private static final String mVertexSource;
    private static final String mFragmentSourceHigh;
    private static final String mFragmentSourceMedium;

    static {
        StringBuilder sb = new StringBuilder();
        sb.append("precision mediump int;");
        sb.append("precision highp float;");
        sb.append("uniform mat4 u_modelViewProj;");
        sb.append("uniform mat4 u_model;");
        sb.append("attribute vec4 a_pos;");
        sb.append("attribute vec2 a_Trans;");
        sb.append("attribute float a_rotate;"); //回転
        sb.append("varying vec2 v_TexCoord;");

        sb.append("void main() {");
        // GLSL fills a mat4 column by column, so this matrix maps (x, y) to (x cos r + y sin r, -x
        // sin r + y cos r); for r = pi/2 and a_Trans = (1, 0) the offset becomes (0, -1).
        sb.append("mat4 rotateMat = mat4(cos(a_rotate),-sin(a_rotate), 0.0, 0.0,");
        sb.append("sin(a_rotate), cos(a_rotate), 0.0, 0.0,");
        sb.append("0.0, 0.0, 1.0, 0.0,");
        sb.append("0.0, 0.0, 0.0, 1.0);");
        // With w set to 0, u_model applies only its rotation and scale to the offset and not its
        // translation, so the translated position comes from a_pos alone.
        sb.append("vec4 basePos = vec4(a_Trans,0.0,0.0);");
        sb.append("basePos = rotateMat * basePos;");
        sb.append("vec4 pos = a_pos + (u_model * basePos);");
        sb.append("gl_Position = u_modelViewProj * pos;");

        // The fragment stage gets the raw a_Trans, before the rotation and before u_model.
        sb.append("v_TexCoord = a_Trans;");
        sb.append("}");

        mVertexSource = sb.toString();

        StringBuilder sbh = new StringBuilder();
        sbh.append("precision highp float;");
        sbh.append("varying vec2 v_TexCoord;");
        sbh.append("uniform float u_lineWidth;");
        sbh.append("uniform sampler2D u_Sampler;");
        sbh.append("void main() {");
        // Maps an offset in [-h/2, h/2] onto [0, 1]: with u_lineWidth 4, x = -2 gives tx = 0 and x
        // = 2 gives tx = 1. abs folds offsets below -h/2 back to positive values, and a
        // u_lineWidth of 0 divides by zero.
        sbh.append("float h = u_lineWidth;");
        sbh.append("float hh = h/2.0;");
        sbh.append("float ntx = v_TexCoord.x + hh;");
        sbh.append("float nty = v_TexCoord.y + hh;");
        sbh.append("float tx = abs(ntx) / h;");
        sbh.append("float ty = abs(nty) / h;");
        sbh.append("gl_FragColor = texture2D(u_Sampler, vec2(tx,ty));");
        sbh.append("}");
        mFragmentSourceHigh = sbh.toString();


        StringBuilder sbm = new StringBuilder();
        // Same computation as the highp source, differing only in float precision.
        sbm.append("precision mediump float;");
        sbm.append("varying vec2 v_TexCoord;");
        sbm.append("uniform float u_lineWidth;");
        sbm.append("uniform sampler2D u_Sampler;");
        sbm.append("void main() {");
        sbm.append("float h = u_lineWidth;");
        sbm.append("float hh = h/2.0;");
        sbm.append("float ntx = v_TexCoord.x + hh;");
        sbm.append("float nty = v_TexCoord.y + hh;");
        sbm.append("float tx = abs(ntx) / h;");
        sbm.append("float ty = abs(nty) / h;");
        sbm.append("gl_FragColor = texture2D(u_Sampler, vec2(tx,ty));");
        sbm.append("}");
        mFragmentSourceMedium = sbm.toString();
    }


}
