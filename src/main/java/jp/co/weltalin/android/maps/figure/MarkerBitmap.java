/*
 * Holds one marker image together with its anchor point, a display scale and the OpenGL texture
 * ids built from it. It can also hold a shadow image made from the image's alpha. setShadow must
 * run before createTexture for the shadow texture to be made, because createTexture builds both
 * textures only while the main texture id is -1. clearTextureMemory releases both textures and
 * clearTextureId only forgets them, and either one lets the next createTexture upload again. clear
 * drops the bitmap references when the marker is discarded.
 */
package jp.co.weltalin.android.maps.figure;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.GL20VectorRenderer;

public class MarkerBitmap {

    private Bitmap mBitmap = null;
    private Bitmap mShadowBitmap = null;

    /**
     * Anchor coordinates are stored as given and only returned through getters; nothing in this
     * class reads them.
     */
    private float m_anchor_u = 0.0f;
    private float m_anchor_v = 0.0f;

    /**
     * -1 means no texture has been uploaded yet; createTexture uses it as the test for a fresh
     * upload.
     */
    private int m_texture_id = -1;
    private int m_shadow_texture_id = -1;

    /**
     * Unscaled pixel size read once from the bitmap. setShadow uses it directly, while the public
     * getters apply mScaleFactor.
     */
    private int m_bitmap_width = 0;
    private int m_bitmap_height = 0;

    private int m_shadow_offset_x = 0;
    private int m_shadow_offset_y = 0;

    private float mScaleFactor = 1.0f;

    /**
     * The bitmap must not be null, since its size is read at once.
     */
    public MarkerBitmap(Bitmap bitmap, float u, float v){
        mBitmap = bitmap;
        m_anchor_u = u;
        m_anchor_v = v;

        m_bitmap_width = mBitmap.getWidth();
        m_bitmap_height = mBitmap.getHeight();
    }

    public int getTextureId() {
        return m_texture_id;
    }

    public int getShadowTextureId() {
        return m_shadow_texture_id;
    }

    public void clearTextureId() {
        m_texture_id = -1;
        m_shadow_texture_id = -1;
    }

    /**
     * Releases the GPU copies and resets each id to -1 so that createTexture can upload again.
     * Each texture is deleted only while its bitmap reference is still held.
     */
    public void clearTextureMemory() {
        if( mBitmap != null ) {
            int[] tex = {
                m_texture_id
            };
            GLES20.glDeleteTextures(1, tex, 0);
            m_texture_id = -1;
        }
        if( mShadowBitmap != null ) {
            int[] tex = {
                m_shadow_texture_id
            };
            GLES20.glDeleteTextures(1, tex, 0);
            m_shadow_texture_id  = -1;
        }
    }

    /**
     * Does nothing once a texture exists, so repeated calls per frame cost only the check.
     * makeTexture returns an array whose first element is taken as the texture id.
     */
    public void createTexture(){
        if (m_texture_id == -1 && mBitmap != null) {
            m_texture_id = GL20VectorRenderer.makeTexture(mBitmap)[0] ;
            if (mShadowBitmap != null) {
                m_shadow_texture_id = GL20VectorRenderer.makeTexture(mShadowBitmap)[0] ;
            }
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public float getAnchorU() {
        return m_anchor_u;
    }

    public float getAnchorV() {
        return m_anchor_v;
    }

    /**
     * The result is truncated. For example, 48 px at scale 1.5 gives 72, and 25 px at scale 0.5
     * gives 12.
     */
    public int getBitmapWidth() {
        return (int)(m_bitmap_width * mScaleFactor);
    }

    public int getBitmapHeight() {
        return (int)(m_bitmap_height * mScaleFactor);
    }

    public Bitmap getShadowBitmap() {
        return mShadowBitmap;
    }

    public int getShadowOffsetX() {
        return m_shadow_offset_x;
    }

    public int getShadowOffsetY() {
        return m_shadow_offset_y;
    }

    /**
     * Builds a flat silhouette: every pixel with any alpha becomes black at the given opacity, and
     * every fully transparent pixel stays transparent. For example, a = 0.5 gives alpha 127, so
     * the color is 0x7F000000. The offsets are only stored for callers to read.
     */
    public void setShadow(int ofs_x , int ofs_y , float a){
        m_shadow_offset_x = ofs_x;
        m_shadow_offset_y = ofs_y;

        int alpha = (int)(255*a);
        int shadow_color = alpha << 24; // shadow color
        int mask = 0xFFFFFF; // color bits; the complement selects the alpha
        int[] buff = new int[m_bitmap_width*m_bitmap_height];

        mBitmap.getPixels( buff , 0 , m_bitmap_width , 0 , 0 , m_bitmap_width , m_bitmap_height );

        for (int i = 0; i < m_bitmap_height; i++) {
            for (int j = 0; j < m_bitmap_width; j++) {
                // Masking away the RGB bits leaves only the alpha byte, so a zero here means the
                // source pixel is fully transparent.
                if ((buff[i * m_bitmap_width + j] & ~mask) == 0) {
                    buff[i * m_bitmap_width + j] = 0;                   // transparent
                } else {
                    buff[i * m_bitmap_width + j] = shadow_color; // shadow color
                }
            }
        }
        // ARGB_4444 keeps 4 bits per channel, so the shadow alpha is stored at reduced precision.
        mShadowBitmap = Bitmap.createBitmap( m_bitmap_width, m_bitmap_height, Bitmap.Config.ARGB_4444 );
        mShadowBitmap.setPixels(buff, 0, m_bitmap_width, 0, 0, m_bitmap_width, m_bitmap_height);
    }

    /**
     * On API level 10 and below, the bitmaps are recycled explicitly and the main reference is
     * dropped. On later levels, only the shadow reference is dropped. A NullPointerException from
     * an already-cleared main bitmap is logged and ignored.
     */
    public void clear(){
        try {
            if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ) {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (mShadowBitmap != null) {
                if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ) {
                    mShadowBitmap.recycle();
                }
                mShadowBitmap = null;
            }
        } catch (NullPointerException e) {
            DebugLog.printStackTrace(e);
        }
    }

    public void setScaleFactor(float scaleFactor){
        mScaleFactor = scaleFactor;
    }

    public float getScaleFactor(){
        return mScaleFactor;
    }

    /**
     * Bitmaps are compared by reference and floats by exact value, so two wrappers around
     * equal-looking but separate Bitmap objects are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if( this == obj) {
            return true;
        }

        if(obj == null ) {
            return false;
        }

        if( getClass() != obj.getClass() ) {
            return false;
        }

        MarkerBitmap other = (MarkerBitmap)obj;
        if(other.mBitmap != this.mBitmap) {
            return false;
        }

        if(other.mShadowBitmap != this.mShadowBitmap) {
            return false;
        }

        if(other.m_anchor_u != this.m_anchor_u) {
            return false;
        }

        if(other.m_anchor_v != this.m_anchor_v) {
            return false;
        }

        if(other.m_texture_id != this.m_texture_id) {
            return false;
        }

        if(other.m_shadow_texture_id != this.m_shadow_texture_id) {
            return false;
        }

        if(other.m_bitmap_width != this.m_bitmap_width) {
            return false;
        }

        if(other.m_bitmap_height != this.m_bitmap_height) {
            return false;
        }

        if(other.m_shadow_offset_x != this.m_shadow_offset_x) {
            return false;
        }

        if(other.m_shadow_offset_y != this.m_shadow_offset_y) {
            return false;
        }

        if(other.mScaleFactor != this.mScaleFactor) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses identity hashes to match the reference comparison in equals. The anchors and scale
        // are left out, which only widens the hash buckets.
        int result = System.identityHashCode(mBitmap);
        result = 31 * result + System.identityHashCode(mShadowBitmap);
        result = 31 * result + m_texture_id;
        result = 31 * result + m_shadow_texture_id;
        result = 31 * result + m_bitmap_width;
        result = 31 * result + m_bitmap_height;
        result = 31 * result + m_shadow_offset_x;
        result = 31 * result + m_shadow_offset_y;
        return result;
    }
}
