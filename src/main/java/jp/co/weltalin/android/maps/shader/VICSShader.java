/*
 * Builds an OpenGL ES 2.0 program that draws round light markers. The vertex shader places each
 * corner around an anchor point: the corner is scaled by zoom, rotated and then moved by an offset
 * that shrinks with zoom. The fragment shader fades from the light color to the fill color along x
 * by a pattern, and it clears the alpha of pixels outside a circle. createShader stores the
 * attribute and uniform locations in the base class by ID for the draw code.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.DebugLog;

public class VICSShader extends ShaderBase {

	public final static int ELEMENT_PER_VERTEX = 7;
	
	// 頂点シェーダプログラムソース
	private static final String mVertexSource = 
		"precision mediump int;"+
		"precision highp float;"+
		
		"uniform mat4 u_pmvm;"+
		"uniform vec2 u_offset_zoom;"+	// zoom値を取得
		
		"attribute vec4 a_pos;"+				// 頂点座標
		"attribute vec4 a_Trans;"+			// トランス座標
		"attribute float a_rotate;"+		// 回転角
		"attribute vec2 a_offset;"+			// オフセット
		
		"varying vec2 v_TexCoord;"+
		
		"void main() {"+

		"mat4 rotateMat = mat4(cos(a_rotate),-sin(a_rotate), 0.0, 0.0,"+
							   "sin(a_rotate), cos(a_rotate), 0.0, 0.0,"+
					 		   "0.0, 0.0, 1.0, 0.0,"+
					      	   "0.0, 0.0, 0.0, 1.0);"+
						 	   
		"vec4 basePos = a_Trans;\n"+
		"basePos.xy*=u_offset_zoom.y;"+
		"basePos = rotateMat * basePos\n;"+
		"vec4 pos = vec4(a_pos.xy,0.0,0.0) + basePos;\n"+
		"vec4 zoomOffsetVec = vec4(a_offset.xy/u_offset_zoom.x,0.0,0.0);\n"+
		"pos += zoomOffsetVec;\n"+
		"gl_Position = u_pmvm * pos;"+
		
		"v_TexCoord = vec2(a_Trans.xy);"+
		"}";
	
	/**
	 * The fade uses u_lightPatern as x=h, y=hh, z=start and w=width. stx = |(tx.x+z)/w|, and ctx =
	 * min(max(stx-hh,0)/h, 1), which mixes from the light color (ctx 0) to the fill color (ctx 1).
	 * For example, w=2, z=0, hh=0.5, h=1 and tx.x=1.2 give stx 0.6 and ctx 0.1. The radius is w/2;
	 * a pixel gets alpha 0 when (tx/radius)² summed over x and y is 1 or more.
	 */
	private static final String mFragmentSource = 
		"precision mediump float;"+
		"varying vec2 v_TexCoord;"+
		"uniform vec4 u_fillcolor;"+
		"uniform vec4 u_lightcolor;"+ 	// 光の指標色
		"uniform vec4 u_lightPatern;"+ 	// 光のパターン x=h値 y=hh値 z=開始位置 w=onePiece
		
		"void main() {"+
		"vec4 fillCol = u_fillcolor;"+
		"vec4 lightCol = u_lightcolor;"+

		"vec4 deltaCol = fillCol - lightCol;"+
		
		"float radius = u_lightPatern.w/2.0;"+
		
		"float h = u_lightPatern.x;"+
		"float hh = u_lightPatern.y;"+
		
		// 開始位置だけずらしたＴｘ座標を正規化する
		"float stx = abs((v_TexCoord.x+u_lightPatern.z)/u_lightPatern.w);"+
		
		"float sstx = stx - hh;sstx = max(sstx, 0.0);"+

		// ラインに入っていたら0〜1まで入れる
		// ラインから出たら1以上になるので、min関数で丸める
		"float ctx = sstx / h;ctx = min(ctx , 1.0);"+

		"vec4 rc = deltaCol*ctx;"+

		"lightCol += rc;"+
		
		"float ntx = v_TexCoord.x/radius;"+
		"float nty = v_TexCoord.y/radius;"+
		
		"float txy = (ntx*ntx) + (nty*nty);"+

		//　半径の外側を切り捨てる
		"float c = step(1.0, txy);"+ 
		
		//　反転させる
		"c = 1.0 - c;"+
		
		"lightCol.a *= c;"+
		"gl_FragColor = lightCol;"+
		"}";
	
	public VICSShader(Context context) {
		super(context);
		createShader();
	}
	
	
	
	@Override
	void createShader() {
		mVertexShaderID = super.loadShader(GLES20.GL_VERTEX_SHADER, mVertexSource);
		if(mVertexShaderID == 0){
			throw new RuntimeException("mVertexShaderIDロード失敗");
		}
		mFragmentShaderID = super.loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentSource);
		if(mFragmentShaderID == 0){
			throw new RuntimeException("mFragmentShaderIDロード失敗");
		}
		//プログラムの生成
		mProgramId = GLES20.glCreateProgram();
		if(mProgramId == 0){
			throw new RuntimeException("mProgramId生成失敗");
		}
		//プログラムに頂点とフラグメントをアタッチ
		GLES20.glAttachShader(mProgramId, mVertexShaderID);
		DebugLog.checkGlError(this.getClass().getName(), "glAttachShader");
		GLES20.glAttachShader(mProgramId, mFragmentShaderID);
		DebugLog.checkGlError(this.getClass().getName(), "glAttachShader");
		
		//プログラムをリンク
		GLES20.glLinkProgram(mProgramId);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);
		//プログラムのリンクに成功しているかチェック
		if (linkStatus[0] != GLES20.GL_TRUE) {
			DebugLog.e(this.getClass().getName(),"Could not link program: ");
			DebugLog.e(this.getClass().getName(), GLES20.glGetProgramInfoLog(mProgramId));
			GLES20.glDeleteProgram(mProgramId);
			mProgramId = 0;
		}
		GLES20.glDeleteShader(mVertexShaderID);
		GLES20.glDeleteShader(mFragmentShaderID);
		
		super.setShaderParamaterId(ID_VaPosition, GLES20.glGetAttribLocation(mProgramId, "a_pos"));
		// Several inputs reuse base IDs named for other roles: a_Trans uses DeltaPosition,
		// a_rotate uses Normal, u_offset_zoom uses Original and u_fillcolor uses OutlineColor.
		// Draw code must bind these inputs through those IDs.
		super.setShaderParamaterId(ID_VaDeltaPosition, GLES20.glGetAttribLocation(mProgramId, "a_Trans"));
		super.setShaderParamaterId(ID_VaNormal, GLES20.glGetAttribLocation(mProgramId, "a_rotate"));
		super.setShaderParamaterId(ID_VaOffset, GLES20.glGetAttribLocation(mProgramId, "a_offset"));
		super.setShaderParamaterId(ID_VuModelMatrix, GLES20.glGetUniformLocation(mProgramId, "u_pmvm"));
		super.setShaderParamaterId(ID_VuOriginal, GLES20.glGetUniformLocation(mProgramId, "u_offset_zoom"));
		super.setShaderParamaterId(ID_VuOutlineColor, GLES20.glGetUniformLocation(mProgramId, "u_fillcolor"));
		super.setShaderParamaterId(ID_VuLightColor, GLES20.glGetUniformLocation(mProgramId, "u_lightcolor"));
		super.setShaderParamaterId(ID_FU_LIGHTPATTERN, GLES20.glGetUniformLocation(mProgramId, "u_lightPatern"));
		super.setShaderParamaterId(ID_VuModelScaleMatrix, GLES20.glGetUniformLocation(mProgramId, "u_scale"));
		super.setShaderParamaterId(ID_VuNormalMatrix, GLES20.glGetUniformLocation(mProgramId, "u_org"));
		
	}

	@Override
	public void loadTexture() {
		
	}

}
