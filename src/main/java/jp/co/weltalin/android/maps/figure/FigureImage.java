/*
 * Holds a bitmap with an anchor point and turns it into GL textures on request, optionally
 * together with a shadow bitmap built from the bitmap's alpha channel. Width and height are
 * captured once in the constructor, and setShadow and the size getters work from those captured
 * values. The create methods upload only while the stored id is -1, and clearTextureId only resets
 * the ids to -1, so the next create call uploads again. clear drops the bitmap references,
 * recycling them first only on SDK 10 or lower.
 */
package jp.co.weltalin.android.maps.figure;

import android.graphics.Bitmap;
import android.os.Build;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.GL20VectorRenderer;

public class FigureImage {
    private Bitmap mBitmap = null;
    private Bitmap mShadowBitmap = null;
    private float m_anchor_u = 0, m_anchor_v = 0;
    /**
     * -1 means no texture has been made yet; both create methods test it before uploading.
     */
    private int m_texture_id = -1;
    private int m_shadow_texture_id = -1;
    private int m_bitmap_width = 0, m_bitmap_height = 0;
    private int m_shadow_offset_x = 0, m_shadow_offset_y = 0;
    /**
     * Applied only by getBitmapWidth and getBitmapHeight; the shadow and the textures use the
     * unscaled bitmap, so a scale of 0.5 on a 64-pixel bitmap reports 32 while the texture stays
     * 64.
     */
    private float mScaleFactor = 1.0f;;  
    
    public FigureImage( Bitmap bmp, float u, float v ){
        mBitmap = bmp;
        m_anchor_u = u;
        m_anchor_v = v;
        m_bitmap_width = bmp.getWidth();
        m_bitmap_height = bmp.getHeight(); 
    }
    
    public int getTextureId(){
        return m_texture_id;
    }
    public int getShadowTextureId(){
        return m_shadow_texture_id;
    }
    
    public void clearTextureId(){
        m_texture_id = -1;
        m_shadow_texture_id = -1;
    }

    public void createTexture(){
        if( m_texture_id == -1  ){            
            if( mBitmap != null ){
                // makeTexture returns an array whose first element is the texture id; the shadow
                // is uploaded only in the same call as the main texture, so a shadow set after the
                // main texture exists waits until clearTextureId.
                m_texture_id = GL20VectorRenderer.makeTexture( mBitmap )[0];
                if( mShadowBitmap != null ){
                    m_shadow_texture_id = GL20VectorRenderer.makeTexture(mShadowBitmap)[0];
                }
            }
        }
    }
    
    /**
     * Same lazy rule as createTexture but uses the nearest-filter upload and never creates a
     * shadow texture.
     */
    public void createTexutreNearest(){
        if( m_texture_id == -1 ){
            if( mBitmap != null ){
                m_texture_id = GL20VectorRenderer.makeTextureForNearrest( mBitmap )[0];
            }
        }
    }
    
    public Bitmap getBitmap(){
        return mBitmap;
    }
    
    public float getAnchorU(){
        return m_anchor_u;
    }
    
    public float getAnchorV(){
        return m_anchor_v;
    }
        
    public int getBitmapWidth(){
        return (int)(m_bitmap_width * mScaleFactor);
    }
    
    public int getBitmapHeight(){
        return (int)(m_bitmap_height * mScaleFactor);
    }
    
    public Bitmap getShadowBitmap(){
        return mShadowBitmap;
    }
    
    public int getShadowOffsetX(){
        return m_shadow_offset_x;
    }
    
    public int getShadowOffsetY(){
        return m_shadow_offset_y;
    }
    
    public void setShadow( int offset_x, int offset_y, float alphaRate ){
        m_shadow_offset_x = offset_x;
        m_shadow_offset_y = offset_y;
        // Puts the alpha byte into the top 8 bits with RGB left at 0, so the shadow is black;
        // alphaRate 0.5 gives (int)127.5 = 127, i.e. 0x7F000000.
        int alpha = (int)(255.0f * alphaRate ) << 24;
        int[] pixels = new int[ m_bitmap_width*m_bitmap_height ];
        mBitmap.getPixels(pixels, 0, m_bitmap_width, 0, 0, m_bitmap_width, m_bitmap_height);
        for( int y = 0; y < m_bitmap_height; ++y){
            for( int x = 0; x < m_bitmap_width; ++x){
                // Fully transparent pixels stay 0 and every other pixel, whatever its own alpha,
                // gets the same shadow alpha, giving a flat silhouette.
                if( (pixels[ y*m_bitmap_width + x ]& 0xff000000 ) == 0 ){    //alphaが0の場合は0に
                    pixels[ y*m_bitmap_width + x ] = 0;
                }
                else{
                    pixels[ y*m_bitmap_width + x ] = alpha;
                } 
            };
        };
        // ARGB_4444 keeps only 4 bits per channel, so the shadow alpha is quantised to 16 steps.
        mShadowBitmap = Bitmap.createBitmap(m_bitmap_width, m_bitmap_height, Bitmap.Config.ARGB_4444);
        mShadowBitmap.setPixels(pixels, 0, m_bitmap_width, 0, 0, m_bitmap_width, m_bitmap_height);
    }
    
    public void clear(){
        try{
            // Explicit recycle runs only on SDK 10 or lower; on newer versions the references are
            // just dropped.
            if( Build.VERSION.SDK_INT <= 10 ){
                mBitmap.recycle();
                if( mShadowBitmap != null ){
                    mShadowBitmap.recycle();
                }
            }            
            mBitmap = null;
            mShadowBitmap = null;
        } catch (NullPointerException e) {
            DebugLog.printStackTrace(e);
        }
    }
    
    public void setScaleFactor(float scale) {
        mScaleFactor = scale;
    }
    
    public float getScaleFactor() {
        
        return mScaleFactor;
    }
    
    
}
