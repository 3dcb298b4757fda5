/*
 * Builds an OpenGL ES 2.0 program that draws lines in one flat colour. Each vertex is a 2D point
 * a_pos pushed out by an offset a_Trans, which is scaled by u_linewidth, rotated by a_rotate and
 * then projected by u_modelViewProj. The fragment stage only writes u_color. Compiling and linking
 * happen in the constructor, with a highp-to-mediump fallback for the fragment stage, and the
 * resulting locations are recorded in ShaderBase slots.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

/**
 * 線描画(line)用シェーダです.
 */
public class LinePolygonPlainShader extends ShaderBase{
    /**
     * Equals the component total of the vertex attributes read below: 2 for a_pos, 1 for a_rotate
     * and 2 for a_Trans.
     */
    public static int ELEMENTE_PER_VERTEX =  5;
    public LinePolygonPlainShader(Context context){
        super(context);
        createShader();
    }
    @Override
    void createShader(){
        // create, compile vertex shader.
        mVertexShaderID = super.loadShader( GLES20.GL_VERTEX_SHADER, mVertexSource );
        if( mVertexShaderID == 0 ){
            throw new RuntimeException("mVertexShaderID\u30ed\u30fc\u30c9\u5931\u6557");
        }

        // create, compile fragment shader.
        try{
            // Throwing on a zero id hands control to the catch below, which retries with mediump.
            mFragmentShaderID = super.loadShader( GLES20.GL_FRAGMENT_SHADER, mFragmentSourceHigh );
            if( mFragmentShaderID == 0 ){
                throw new RuntimeException("mFragmentShaderID\u30ed\u30fc\u30c9\u5931\u6557 \u30d5\u30e9\u30b0\u30e1\u30f3\u30c8\u30b7\u30a7\u30fc\u30c0\u3092\u5207\u308a\u66ff\u3048\u3066\u518d\u30ed\u30fc\u30c9");
            }
        }catch( RuntimeException e ){
            DebugLog.printStackTrace(e);
            // The mediump source differs only in its precision line, and a second failure
            // propagates out of the constructor.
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
            // A failed link is logged and leaves mProgramId at 0 without throwing.
            if( linkStatus[0] != GLES20.GL_TRUE ){
                DebugLog.e(getClass().getName(), "Could not link program: ");
                DebugLog.e(getClass().getName(), GLES20.glGetProgramInfoLog( mProgramId ));
                GLES20.glDeleteProgram( mProgramId );
                mProgramId = 0;
            }
        } else {
            throw new RuntimeException("mProgramId\u751f\u6210\u5931\u6557");
        }
        // The linked program keeps its code, so the shader objects are only flagged for deletion
        // here.
        GLES20.glDeleteShader(mVertexShaderID);
        GLES20.glDeleteShader(mFragmentShaderID);

        // bind attributes.
        super.setShaderParamaterId( ID_VaPosition,	GLES20.glGetAttribLocation(  mProgramId, "a_pos" ) );
        super.setShaderParamaterId( ID_VaNormal,	GLES20.glGetAttribLocation(  mProgramId, "a_rotate" ) );	// 回転
        super.setShaderParamaterId( ID_VaDeltaPosition,		GLES20.glGetAttribLocation(  mProgramId, "a_Trans" ) );
        // In this shader the combined u_modelViewProj matrix sits in the ID_VuModelMatrix slot,
        // and ID_FuWidth points at u_linewidth with a lowercase w, so callers must fill the slots
        // to match this layout.
        super.setShaderParamaterId( ID_VuModelMatrix,	GLES20.glGetUniformLocation(  mProgramId, "u_modelViewProj") );
        super.setShaderParamaterId( ID_FuWidth,			GLES20.glGetUniformLocation(  mProgramId, "u_linewidth" ) );
        super.setShaderParamaterId( ID_VuOutlineColor,	GLES20.glGetUniformLocation(  mProgramId, "u_color" ) );
    }

    @Override
    public void loadTexture(){
    }

    private static final String mVertexSource;

    static {
        StringBuilder sb = new StringBuilder();
        sb.append("precision mediump int;");
        sb.append("precision highp float;");
        sb.append("uniform mat4 u_modelViewProj;");
        sb.append("uniform float u_linewidth;");
        sb.append("attribute vec2 a_pos;");
        sb.append("attribute float a_rotate;");
        sb.append("attribute vec2 a_Trans;");
        sb.append("void main() {");
        // The offset is scaled first and then rotated counterclockwise: with u_linewidth 2,
        // a_Trans (1, 0) and a_rotate pi/2, basePos goes to (2, 0) and then to (0, 2).
        sb.append("vec2 basePos=vec2(a_Trans.x*u_linewidth,a_Trans.y*u_linewidth);");
        // The unrotated x is saved because the next statement overwrites basePos.x before the y
        // formula needs it.
        sb.append("float originalX=basePos.x;");
        sb.append("basePos.x=(basePos.x*cos(a_rotate)-basePos.y*sin(a_rotate));");
        sb.append("basePos.y=(originalX*sin(a_rotate)+basePos.y*cos(a_rotate));");
        // Setting z to 0 and w to 1 makes the 2D sum a point, so the translation part of
        // u_modelViewProj applies to it.
        sb.append("vec4 pos = vec4(a_pos+basePos,0,1);");
        sb.append("gl_Position = u_modelViewProj * pos;");
        sb.append("}");
        mVertexSource = sb.toString();
    }
    private static final String mFragmentSourceHigh;
    static {
        StringBuilder sb = new StringBuilder();
        sb.append("precision highp float;");
        // Every fragment takes the uniform colour unchanged, so no varyings pass from the vertex
        // stage.
        sb.append("uniform vec4 u_color;");
        sb.append("void main() {");
        sb.append("gl_FragColor = u_color;");
        sb.append("}");
        mFragmentSourceHigh = sb.toString();
    }
    private static final String mFragmentSourceMedium;
    static {
        StringBuilder sb = new StringBuilder();
        sb.append("precision mediump float;");
        sb.append("uniform vec4 u_color;");
        sb.append("void main() {");
        sb.append("gl_FragColor = u_color;");
        sb.append("}");
        mFragmentSourceMedium = sb.toString();
    }
}
