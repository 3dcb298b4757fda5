/*
 * Draws a sky band around the map center as a triangle strip of 32 vertices, kept in a GL vertex
 * buffer that makeVBO builds once. On each draw where the renderer reports the sky as visible, it
 * fills shader 16's uniforms: the view-projection matrix, and a model matrix that moves to the
 * circle center and turns by the screen angle. It also passes the angle step, a size taken from
 * the larger screen side, the sky height, and top and bottom colors chosen by the renderer's scene
 * ID. clearVRAM deletes the buffer, so the next draw rebuilds it.
 */
package jp.co.weltalin.android.maps;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GradationColor;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

public class SkyLayer extends VectorLayer
{
	
	private float mSkyHeight;
	private int mVertexBufferID = -1;
	private int mVertexCount = -1;

	private final int SKY_DEVIDE_NUM = 16;
	/**
	 * Angle step between divisions: 2π/16 ≈ 0.3927 radians, passed to the shader as OPTION1.
	 */
	float mIncrement = (float)( 2.0 * Math.PI / SKY_DEVIDE_NUM );
	
	/**
	 * Six floats per division, which is two vertices of three floats each.
	 */
	float[] mVertexData = new float[6 * SKY_DEVIDE_NUM];
	/**
	 * Indexed by getSceneID in draw, so the scene ID must be 0 or 1.
	 */
	GradationColor[] mGradationColor = new GradationColor[2];
	
	public SkyLayer(Context context, GL20VectorRenderer renderer, StyleManager style_manager, MeshManager meshManager) {
		super ( context, renderer, style_manager, meshManager );
		
		// Each GradationColor takes three RGBA sets; draw reads only its top and bottom RGB
		// fields.
		mGradationColor[0] = new GradationColor(  98, 278, 339, 1.0f,   0, 156, 207, 0.5f, 255, 255, 255, 0.0f );
		mGradationColor[1] = new GradationColor( 49,  89,  85, 1.0f,  15,  42,  52, 1.0f, 49,  48,  78, 0.0f );
	}
	
	@Override
	public boolean loadData(Circle circle, float scale, int regionID) {
		return false;
	}
	
	private GMatrix mModelMatrix = new GMatrix();
	
	@Override
	public boolean draw(FboTile fboTile, Circle circle, float scale, float screenRotate, float screenHeight,
			GMatrix projectionMatrix, GMatrix matrixView, int resourceId, boolean selected, double sceneMercY,
			boolean trafficRegistering)
	{

		if ( mRenderer.isSkyAppear() )
		{
			// Example: a screen 1200 high at scale 2 gives a sky height of 1200 × 0.75 / 2 = 450,
			// and OPTION3 receives half of that, 225.
			mSkyHeight = mRenderer.getHeight() * 0.75f / scale;
			// Half the larger screen side in scale units: 1920×1080 at scale 2 gives 1920 × 0.5 /
			// 2 = 480.
			double size = Math.max( mRenderer.getWidht(), mRenderer.getHeight() ) * 0.5 / scale;
			// Builds the buffer only on the first visible draw or after clearVRAM.
			makeVBO();
			ShaderManager shaderManager = mRenderer.getShaderManager();
			shaderManager.setShaderMode(16);
			ShaderBase shader = shaderManager.getShader(16);
			
		    GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		    
		    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		    GLES20.glUniformMatrix4fv( shader.getShaderParameterId ( ShaderBase.ID_VU_MODELVIEWPROJECTMATRIX ), 1, false, mRenderer.getViewProjMatrix().matrix, 0);

		    // place the sky at the map center, turned with the screen
		    mModelMatrix.identity();
		    // Moves the sky to the circle center measured from its origin, so model coordinates
		    // stay relative to the origin point.
		    Matrix.translateM(mModelMatrix.matrix, 0, (float)(circle.getCenterX()-circle.getOrgX()), (float)(circle.getCenterY()-circle.getOrgY()), 0.0f );
		    // A negative angle about Z turns the sky opposite to the screen rotation.
		    Matrix.rotateM(mModelMatrix.matrix, 0, -screenRotate, 0.0f, 0.0f, 1.0f);
		    GLES20.glUniformMatrix4fv( shader.getShaderParameterId ( ShaderBase.ID_VuModelMatrix), 1, false, mModelMatrix.matrix, 0);
			
			GLES20.glUniform1f(shader.getShaderParameterId( ShaderBase.ID_OPTION1 ), mIncrement);
			GLES20.glUniform1f(shader.getShaderParameterId( ShaderBase.ID_OPTION2 ), (float)size);
		    GLES20.glUniform1f(shader.getShaderParameterId( ShaderBase.ID_FuHeight ), mSkyHeight);
			GLES20.glUniform1f(shader.getShaderParameterId( ShaderBase.ID_OPTION3 ), (float)(mSkyHeight * 0.5f));
			
			final int sceneID = mRenderer.getSceneID();
			// The top color is sent with alpha 1.0, while the bottom color on the next line gets
			// alpha 0.1.
			GLES20.glUniform4f( shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), mGradationColor[sceneID].mTopColorR, mGradationColor[sceneID].mTopColorG, mGradationColor[sceneID].mTopColorB, 1.0f );
			GLES20.glUniform4f( shader.getShaderParameterId(ShaderBase.ID_VuLightColor), mGradationColor[sceneID].mBottomColorR, mGradationColor[sceneID].mBottomColorG, mGradationColor[sceneID].mBottomColorB, 0.1f ); 

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferID);
	        GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
	        // A stride of 12 bytes is three floats per vertex, starting at offset 0.
	        GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 3, GLES20.GL_FLOAT, false, 12, 0);
	        // mVertexCount is 32 here, because makeVBO ran earlier in this draw.
	        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);
	        GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
	        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		    
		    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glDisable(GLES20.GL_BLEND);
		}		
		
		// Always false, so the sky never asks for a redraw.
		return false;
	}
	
	public void makeVBO()
	{
		// A buffer ID of -1 means no buffer exists yet; the data is uploaded once as
		// GL_STATIC_DRAW.
		if ( mVertexBufferID == -1 ) {
			int[] vboTmp = new int[1];
			GLES20.glGenBuffers(1, vboTmp, 0);
			mVertexBufferID = vboTmp[0];
			
			int count = 0;
			for (int i = 0; i < SKY_DEVIDE_NUM; ++i) {
				// Vertices carry no coordinates here: each holds the division index i twice plus a
				// third value, 0 or 1. The strip therefore alternates 0 and 1 for each i.
				mVertexData[count++] = i;
				mVertexData[count++] = i;
				mVertexData[count++] = 0;
				mVertexData[count++] = i;
				mVertexData[count++] = i;
				mVertexData[count++] = 1;
			}
			// 96 floats / 3 = 32 vertices.
			mVertexCount = count / 3;
			FloatBuffer vbtmp = GLES20Utils.toFloatBuffer(mVertexData);
			
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferID);
			// The byte size is the float count times 4, so 96 × 4 = 384.
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vbtmp.limit() * Float.SIZE / Byte.SIZE, vbtmp, GLES20.GL_STATIC_DRAW);
		}
	}
	
	public void clearVRAM() {
		if ( mVertexBufferID != -1 )
			GLES20.glDeleteBuffers(1, new int[] { mVertexBufferID }, 0);
		// Both fields are reset even when no buffer existed, so makeVBO rebuilds on the next draw.
		mVertexBufferID	= -1;
		mVertexCount	= -1;
	}
}
