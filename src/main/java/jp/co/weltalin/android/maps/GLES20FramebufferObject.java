/*
 * Owns one square RGBA texture used as a framebuffer's color attachment. glTexImage2D allocates it
 * and sets its filtering. glFramebufferTexture2D attaches it to whichever framebuffer the caller
 * has bound, and makeMipmap and changeTexture act on it afterwards. release deletes it and stores
 * -1, which every method reads as "no texture".
 */
package jp.co.weltalin.android.maps;

import android.opengl.GLES20;

public class GLES20FramebufferObject {

	private int mWidth;
    private int mHeight;
    /**
     * Holds -1 until a texture is allocated, and again after release.
     */
    private int mTexName; 
	
	public GLES20FramebufferObject() {
		mTexName = -1;
	}
	
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
    public int getTexName() { return mTexName; }
    
    /**
     * The target argument is used as both width and height, and any earlier texture is deleted
     * first. With progressive set, the min filter is trilinear and mipmaps are generated at once
     * from the still-empty image.
     */
    public void glTexImage2D(int target, int level, boolean progressive) {
    	release();
    	try {
	    	mWidth = target;
	    	mHeight = target;
	        final int[] texName = new int[1];
	        GLES20.glGenTextures(texName.length, texName, 0);
	        mTexName = texName[0];
	
	        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexName);
	        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWidth, mHeight,
	                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	        if (progressive) {
		        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
		        
		        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_FASTEST);
		        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
	        }
	        else {
		        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	        }
	        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    	}catch(RuntimeException e){
    		DebugLog.w("FrameBuffer", "FrameBufferObjectの構成に失敗");
    		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    		release();
    		throw e;
    	}
    }
    
    public void changeTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexName);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);    	
    }
    
    /**
     * A framebuffer must already be bound to GL_FRAMEBUFFER. Returns true when there is no texture
     * or the framebuffer is not complete, and false once the attachment is complete.
     */
    public boolean glFramebufferTexture2D() {
    	boolean rc = true;
        if (mTexName != -1) { try {
        	GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
        		GLES20.GL_TEXTURE_2D, mTexName, 0);
	        final int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
	        
	        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
	        	if (status == GLES20.GL_FRAMEBUFFER_UNSUPPORTED) {
	        		DebugLog.w("FrameBuffer", "FrameBufferがサポートされていません。");
	        	}
	        	DebugLog.w("FrameBuffer","Failed to initialize framebuffer object　" + status +" "+Thread.currentThread().getName());
	        	return rc;
	        }
        }catch(RuntimeException e){
        	DebugLog.w("FrameBuffer", "FrameBufferObjectのアタッチメントに失敗");
        }
        rc = false;
        }
        return rc;
    }
    
    public void release() {
        if (mTexName != -1) {
            final int[] texName = new int[1];
            texName[0] = mTexName;
            GLES20.glDeleteTextures(texName.length, texName, 0);
            mTexName = -1;
        }
    }
    
    /**
     * Rebuilds the mip levels from level 0, for example after rendering into the texture. A
     * mipmapped min filter needs these levels before the texture can be sampled.
     */
    public void makeMipmap() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexName);
        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_FASTEST);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
