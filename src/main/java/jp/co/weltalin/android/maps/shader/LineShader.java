/*
 * Builds an OpenGL ES 2.0 program that draws points and segments from a_pos vertices and colours
 * them from one texture. When u_type is 0 it samples the texture across each point sprite, and for
 * any other value it samples the centre texel. a_color chooses the point size: u_psize when it is
 * exactly 1.0 and 6.0 otherwise. The constructor compiles and links the program, while loadTexture
 * is a separate call that turns a drawable into the texture whose id getTextureId returns.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.os.Build;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.GL20VectorRenderer;

public class LineShader extends ShaderBase{
    /**
     * Stays at -1 until loadTexture succeeds, and also stays -1 when loading fails, because that
     * method swallows exceptions.
     */
    private int mTextureId = -1;

    public int getTextureId(){
        return mTextureId ;
    }
    public LineShader(Context context){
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
        mFragmentShaderID = super.loadShader( GLES20.GL_FRAGMENT_SHADER, mFragmentSource );
        if( mFragmentShaderID == 0 ){
            throw new RuntimeException("mFragmentShaderID\u30ed\u30fc\u30c9\u5931\u6557");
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
        super.setShaderParamaterId( ID_VaPosition,	GLES20.glGetAttribLocation(  mProgramId, "a_pos" ) );
        // a_color is a single float that selects the point size rather than a colour, and it goes
        // into the ID_VaColor slot.
        super.setShaderParamaterId( ID_VaColor,	GLES20.glGetAttribLocation(  mProgramId, "a_color" ) );
        // Three separate matrices are located because the vertex shader multiplies u_proj,
        // u_modelView and u_model itself.
        super.setShaderParamaterId( ID_VuProjectionMatrix, GLES20.glGetUniformLocation( mProgramId, "u_proj"));
        super.setShaderParamaterId( ID_VuModelViewMatrix, GLES20.glGetUniformLocation( mProgramId, "u_modelView"));
        super.setShaderParamaterId( ID_VuModelMatrix, GLES20.glGetUniformLocation( mProgramId, "u_model"));
        super.setShaderParamaterId( ID_VuOutlineColor, GLES20.glGetUniformLocation( mProgramId, "u_outlinecolor"));
        super.setShaderParamaterId( ID_VuSampler,			GLES20.glGetUniformLocation(  mProgramId, "u_Sampler" ) );
        super.setShaderParamaterId( ID_VuDrawtype,			GLES20.glGetUniformLocation(  mProgramId, "u_type" ) );
        super.setShaderParamaterId( ID_VuPointSize,			GLES20.glGetUniformLocation(  mProgramId, "u_psize" ) );
    }

    @Override
    public void loadTexture(){
        try{
            // getIdentifier resolves the drawable by name at run time and returns 0 when it is
            // missing; a failed decode then either returns null, which the check below turns into
            // an exception, or throws, and both end in the catch.
            String packName = mContext.getPackageName();
            int drawableId = mContext.getResources().getIdentifier("pin_s_ruler", "drawable", packName);
            Bitmap sample = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
            if( sample == null ){
                throw new RuntimeException("画像の読み込みに失敗");
            }
            // GL_REPEAT wraps coordinates outside [0, 1] and GL_NEAREST avoids blending
            // neighbouring texels; only the first id of the returned array is kept.
            mTextureId = GL20VectorRenderer.makeTexture(sample, GLES20.GL_REPEAT, GLES20.GL_REPEAT, GLES20.GL_NEAREST, GLES20.GL_NEAREST)[0];
            // The bitmap is recycled only on API level 10 and below, and on later levels it is
            // left to the garbage collector.
            if (Build.VERSION.SDK_INT <= 10) {
                sample.recycle();
            }
            DebugLog.checkGlError("OpeGL", "LineShader loadTexture");
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * When a_color equals 1.0, gl_PointSize takes u_psize, and any other value gives 6.0. u_type
     * is converted to a float varying so the fragment stage can compare it with 0.0.
     */
    private static final String mVertexSource =
            "uniform mat4 u_modelView;"+
            "uniform mat4 u_model;"+
            "uniform mat4 u_proj;"+
            "uniform vec4 u_outlinecolor;"+
            "uniform float u_psize;"+

            "uniform int u_type;"+

            "attribute vec4 a_pos;"+
            "attribute float a_color;"+

            "varying vec4 v_color;"+
            "varying float v_type;"+
            "varying float v_drawp;"+

            "void main() {"+
                "v_drawp = a_color;"+
                "gl_Position = u_proj * u_modelView * u_model * a_pos;"+
                "v_color = u_outlinecolor;"+
                "if(a_color == 1.0){"+
                    "gl_PointSize = u_psize;"+
                "}else{"+
                    "gl_PointSize = 6.0;"+
                "}"+
                "v_type = float(u_type);"+
                "v_drawp = a_color;"+
            "}";

    /**
     * When v_type is 0, the texture is sampled at gl_PointCoord, which varies only across point
     * sprites, with a level-of-detail bias of 2.0. Otherwise every fragment takes the texel at
     * (0.5, 0.5), giving one colour along lines.
     */
    private static final String mFragmentSource =
            "precision mediump float;"+
            "varying vec4 v_color;"+
            "varying float v_type;"+
            "varying float v_drawp;"+
            "uniform vec4 u_usercolor;"+
            "uniform sampler2D u_Sampler;"+
            "void main() {"+
            "\tvec4 PColor = texture2D(u_Sampler, gl_PointCoord,2.0);"+//端点用
            "\tvec4 LColor = texture2D(u_Sampler, vec2(0.5,0.5));"+//中点用
            "\tvec4 NColor = vec4(1.0, 1.0, 1.0, 0.0);"+//透明用
            "\tif(v_type == 0.0){"+
            "\t\tgl_FragColor = PColor;"+
            "\t}else{"+
            "\t\tgl_FragColor = LColor;"+
            "\t}"+
            "}";
}
