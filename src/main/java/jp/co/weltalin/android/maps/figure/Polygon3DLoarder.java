/*
 * Reads 3D polygon model data from Android raw resources and collects the textured 3D polygons
 * into mMOPoly3DList for a figure to take. initialize must run first, because loadBlockData uses
 * the stored Context and StyleManager. loadFile dispatches on the load file type. Each successful
 * call parses one resource into a Block and appends the matching polygons, so several loads build
 * up one list until clearData empties it and releases the object pool.
 */
package jp.co.weltalin.android.maps.figure;

import android.content.Context;
import android.util.SparseIntArray;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.data.Block;
import jp.co.weltalin.android.maps.data.MOPoly3DTex;
import jp.co.weltalin.android.maps.data.MapObject;
import jp.co.weltalin.android.maps.data.MapObjectPool;
import jp.co.weltalin.android.maps.data.NotBlockException;
import jp.co.weltalin.android.maps.data.style.OrderStyle;
import jp.co.weltalin.android.maps.data.style.StyleManager;

public class Polygon3DLoarder {

      /** 状態コード LOAD_NONE */
      public final static byte LOAD_STATUS_NONE = 0;
      /** 状態コード LOAD_END */
      public final static byte LOAD_STATUS_END = 1;
      /** 状態コード LOAD_SEND_VRAM */
      public final static byte LOAD_STATUS_SEND_VRAM = 2;
      /** 状態コード LOAD_ERROR */
      public final static byte LOAD_STATUS_ERROR = 3;

      /**
       * Set by initialize; callers check it so initialization happens once, before the first load.
       */
      public boolean endInitialize = false;

    /**
     * Results of every loadFile call are appended here and are not cleared between calls.
     */
    public ArrayList<MOPoly3DTex> mMOPoly3DList = new ArrayList<MOPoly3DTex>(10);

    public int mLoadFileType = 0;              //  0 : blockファイル

    public StyleManager mStyleManager = null;
    public String mFileName = null;
    public int mBlockDataResourceId = -1;
    public File mResourceFile = null;

    private byte mStatus = LOAD_STATUS_NONE;
    /**
     * Pool the Block allocates map objects from; it is released in clearData.
     */
    private MapObjectPool mMoPool = new MapObjectPool();
    private Context mContext = null;

    public Polygon3DLoarder(int loadFileType){
        mLoadFileType = loadFileType;
        mStatus = LOAD_STATUS_NONE;
    }

    public byte getStatus(){
        return mStatus;
    }

    public void initialize(Context context , StyleManager styemanager){
        mContext = context;
        mStyleManager = styemanager;
        endInitialize = true;
    }

    /**
     * Only type 0 reads anything; any other type skips the switch and reports success without
     * loading.
     */
    public boolean loadFile(int resId){

        boolean bRet = true;
        switch (mLoadFileType) {
        case 0:
            bRet = loadBlockFile(resId);
            break;
        }
        return bRet;
    }

     /**
     * Block多角形のデータを読み込む
     */
    public boolean loadBlockFile(int resId){

        // Resource ids of 0 or less are rejected without touching resources.
        if(resId > 0) return loadBlockData(resId);
        else return false;
    }

    /**
     * Block多角形のリソースファイルデータをbyte[]に変換
     *
     * @param resource
     * @return 読み込みに成功したかどうか
     */
    public boolean loadBlockData(int resource) {
        boolean ret = false;
        BufferedInputStream stream;
        byte[] imageBytes = null;
        byte[] buff = new byte[4096];
        int size = 0;
        int index = 0;

        try {
            // Uses mContext, so initialize must have been called first.
            stream = new BufferedInputStream(mContext.getResources().openRawResource(resource));

            // The whole resource is gathered into an array of at least 700000 bytes in 4096-byte reads.
            imageBytes = new byte[700000];
            while ((size = stream.read(buff)) != -1) {
                if (index + size > imageBytes.length) {
                    // Grows to at least double the size, for example 698000 + 4096 bytes exceeds
                    // 700000, so the array becomes max(1400000, 702096) = 1400000 bytes.
                    imageBytes = Arrays.copyOf(imageBytes, Math.max(imageBytes.length * 2, index + size));
                }
                System.arraycopy(buff, 0, imageBytes, index, size);
                index += size;
            }
            stream.close();


            if(imageBytes != null){
                // Parses with the shared pool; the value 2 is the same one used for getOrders,
                // getStylesByOrder and setScale in makeBlockBuffer.
                final Block block = new Block(mMoPool, imageBytes, mStyleManager, 2);
                // 座標データを生成
                makeBlockBuffer(mStyleManager , block);
            }

            // Success once parsing finishes, even when no polygon matched a style.
            ret = true;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (NotBlockException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void makeBlockBuffer(StyleManager styleManager, Block block){
         int styleType;
         int styleId;

        try {
            // Walks the orders for 2 in SparseIntArray index order, and within each order walks
            // its styles in list order, so polygons are appended in that sequence.
            SparseIntArray orders = styleManager.getOrders(2);
            int length = orders.size();
            int orderLength;
            int blockOrder;
            for (int i = 0; i < length; i++) {
                blockOrder = orders.valueAt(i);
                ArrayList<OrderStyle> os = styleManager.getStylesByOrder(2, blockOrder);
                orderLength = os.size();

                for (int j = 0; j < orderLength; j++) {
                    OrderStyle tmpOs = os.get(j);
                    styleId = tmpOs.getStyleid();
                    styleType = tmpOs.getStyleType();
                    // スタイルを持っていないものは表示しない。
                    ArrayList<MapObject> moArray = block.getMapObject(styleId);
                    if(moArray == null) continue;
                    int moLen = moArray.size();
                    switch (styleType) {
                    // Only style type 1 is handled; other types are skipped.
                    case 1:
                        for (int m = 0; m < moLen; ++m) {
                            MapObject mapObj = moArray.get(m);
                            mapObj.setScale(2);
                            mapObj.setFreeway(tmpOs.isFreeway());
                            // 3D多角形のみを取り扱う。
                            if(mapObj.getType() == MapObject.TYPE_3D_POLYGON_TEXTURE && ((MOPoly3DTex)mapObj).makeNormalVertex()){
                                mMOPoly3DList.add((MOPoly3DTex) mapObj);
                            }
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
        } catch (NullPointerException e){
            DebugLog.printStackTrace(e);
        }
      }

      /**
       * Releases pooled objects and empties the list; the figure copies the list before calling
       * this.
       */
      public void clearData(){
        mMoPool.release();
        mMOPoly3DList.clear();
        mStatus = LOAD_STATUS_NONE;
    }
}
