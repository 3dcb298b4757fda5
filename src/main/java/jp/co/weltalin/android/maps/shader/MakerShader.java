/*
 * Builds an OpenGL ES 2.0 program that draws a textured quad. Vertex positions in aTexPos are
 * scaled in x and y by uSize and then transformed by uMVMat and uPMat. The fragment stage
 * multiplies the sampled texture's alpha by uAlpha. The constructor compiles and links with no
 * precision fallback and stores the locations in ShaderBase slots, and loadTexture is empty.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class MakerShader extends ShaderBase
{

    public MakerShader(Context context){
        super(context);
        createShader();
    }

    @Override
    void createShader(){
        // create, compile vertex shader.
        mVertexShaderID = loadShader( GLES20.GL_VERTEX_SHADER, vertexSource );
        if( mVertexShaderID == 0 ){
            throw new RuntimeException("mVertexShaderID\u30ed\u30fc\u30c9\u5931\u6557");
        }

        // create, compile fragment shader.
        mFragmentShaderID = loadShader( GLES20.GL_FRAGMENT_SHADER, fragmentSource );
        if( mFragmentShaderID == 0 ){
            throw new RuntimeException("mFragmentShaderID\u30ed\u30fc\u30c9\u5931\u6557");
        }

        // create program.
        mProgramId = GLES20.glCreateProgram();
        if( mProgramId != 0 ){
            // GL error flags stay set until they are read, so this call clears any error left by
            // earlier calls before checkGlError inspects the attach calls.
            GLES20.glGetError();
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
        GLES20.glDeleteShader(mVertexShaderID);
        GLES20.glDeleteShader(mFragmentShaderID);

        // bind attributes.
        super.setShaderParamaterId( ID_VaPosition,	GLES20.glGetAttribLocation(  mProgramId, "aTexPos" ) );	// 座標情報
        super.setShaderParamaterId( ID_VaUv,	GLES20.glGetAttribLocation(  mProgramId, "aTextureUv" ) );
        super.setShaderParamaterId( ID_VuProjectionMatrix, GLES20.glGetUniformLocation( mProgramId, "uPMat"));
        // uSize is a vec2 size, but it is stored in the ID_VuPointSize slot, and aTexPos goes into
        // ID_VaPosition.
        super.setShaderParamaterId( ID_VuPointSize, GLES20.glGetUniformLocation( mProgramId, "uSize"));
        super.setShaderParamaterId( ID_VuModelViewMatrix, GLES20.glGetUniformLocation( mProgramId, "uMVMat"));
        super.setShaderParamaterId( ID_FuTexture, GLES20.glGetUniformLocation( mProgramId, "uTexture"));
        super.setShaderParamaterId( ID_FuAlpha, GLES20.glGetUniformLocation( mProgramId, "uAlpha"));
    }

    @Override
    public void loadTexture(){

    }

    /**
     * Only x and y are scaled: with uSize (32, 48), aTexPos (0.5, -0.5, 0, 1) becomes (16, -24, 0,
     * 1) before uMVMat and then uPMat apply.
     */
    private static final String vertexSource =
            "uniform mat4 uMVMat;"+
            "uniform mat4 uPMat;"+
            "uniform vec2 uSize;"+

            "attribute vec4 aTexPos;"+
            "attribute vec2 aTextureUv;"+

            "varying vec2 vTextureUv;"+
            "void main() {"+
            "  vec4 pos = vec4(aTexPos.x*uSize.x,aTexPos.y*uSize.y,aTexPos.z,aTexPos.w);"+
            "  gl_Position = uPMat * uMVMat * pos;"+
            "  vTextureUv = aTextureUv;"+
            "}";

    /**
     * Colour channels pass through unchanged while alpha is scaled: a texel alpha of 1.0 with
     * uAlpha 0.5 gives 0.5, and uAlpha 0 makes the fragment fully transparent when blending is on.
     */
    private static final String fragmentSource =
            "precision mediump float;"+
            "uniform sampler2D uTexture;"+
            "varying vec2 vTextureUv;"+
            "uniform float uAlpha;"+
            "void main() {\n"+
            "  gl_FragColor = texture2D(uTexture, vTextureUv);"+
            "  gl_FragColor.a = gl_FragColor.a * uAlpha;"+
            "}\n";
}
