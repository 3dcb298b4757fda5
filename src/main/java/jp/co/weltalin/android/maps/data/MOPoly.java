/*
 * Parses packed map geometry into float vertex arrays plus line and triangle index arrays, for
 * polylines and extruded building polygons, and exposes them to the renderer through getters and
 * offset setters. A caller picks a load overload, which first stores floor and building-type
 * context, then load(data, pos) dispatches on mType to a reader that advances pos past the element
 * and returns it. Each reader also passes every absolute point to mRect. The line and triangle
 * index offsets are filled later, once the arrays have been placed in a shared buffer.
 */
package jp.co.weltalin.android.maps.data;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.BufferPool$BufferObject;
import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.data.style.OrderStyle;
import jp.co.weltalin.android.maps.data.style.StyleManager;

/**
 * ポリライン,ポリゴン取り扱いクラス
 */
public class MOPoly extends MapObject {

    /**
     * インデックスID
     */
    int mIndexId;

    /**
     * LineIndexに格納されている配列の本数
     */
    protected short mLineNum;
    /**
     * ラインのインデックス配列
     */
    protected short[][] mLineIndex;
    /**
     * Per-line index count, parallel to mLineIndex; the line readers set entry i to the length
     * they read for line i.
     */
    protected short[] mLineIndexNum;
    /**
     * Start of each line's indices in a shared index buffer; the line readers allocate it zeroed
     * and setLineIndexOffset fills it afterwards.
     */
    protected int[] mLineIndexOffset;
    /**
     * Triangle-list indices into mVertex, three per triangle.
     */
    protected short[] mTriangleIndex;
    protected short mTriangleIndexNum;
    protected int mTriangleIndexOffset;

    /**
     * Vertex count; the float stride is 3 for the 3D readers and 2 for loadVertex2D, so
     * mVertex.length is mVertexNum times that stride.
     */
    protected int mVertexNum;
    protected float[] mVertex;

    /**
     * 各フロアのIndex格納したリスト.
     */
    protected int mTriangleListNum;
    /**
     * This class only returns these per-floor triangle fields through getters and leaves them at 0
     * or null.
     */
    protected short[][] mTriangleIndexList;
    protected short[] mTriangleIndexNumList;
    protected int[] mTriangleIndexOffsetList;

    /**
     * 各フロアのテクスチャオフセット格納したリスト
     */
    protected int[] mTriangleOffsetList;

    /**
     * マルチの時のサポートフロア
     */
    protected float mFloor;

    /**
     * 初期は、とりあえず未使用扱いの０
     */
    protected Byte mBuildingType = (byte) 0;

    /**
     * マルチのときのベースフロアＩＤ
     */
    protected Byte mFloorId = (byte) 0;

    /**
     * 高さ
     */
    protected float mZ;

    /**
     * マルチのときの表示先フロアＩＤ
     */
    protected Byte mDstFloorId = (byte) 0;

    /**
     * Z方向のスケール値
     */
    protected float mZScale;

    /**
     * 建物の場合の床の高さ
     */
    protected static final short FLOOR_OFFSET = 300;

    /**
     * コンストラクタ
     */
    public MOPoly() {
        // -1 means no index id, which is what existsIndex tests for.
        mIndexId = -1;
        mLineNum = 0;
        mLineIndex = null;
        mLineIndexNum = null;
        mLineIndexOffset = null;
        mTriangleIndex = null;
        mTriangleIndexNum = 0;
        mTriangleIndexOffset = 0;

        mVertexNum = 0;
        mVertex = null;

        mTriangleListNum = 0;
        mTriangleIndexList = null;
        mTriangleIndexNumList = null;
        mTriangleIndexOffsetList = null;

        mTriangleOffsetList = null;

        mFloor = 0f;

        mZ = 0f;
        mZScale = 0f;
        // Freeway starts true because setFreeway can only clear it by AND-ing.
        _freeway = true;
        _isTollway = false;
    }
    
    @Override
    public void clean() {
        super.clean();
        // Drops line and triangle indices; mIndexId, the floor fields and the building type keep
        // their values.
        indexclean();

        mZScale = 0f;
        mVertex = null;

        // Restores the constructor values so a reused object starts a fresh setFreeway AND-chain.
        _freeway = true;
        _isTollway = false;
    }

    /**
     * スタイルをチェック.
     *
     * @param sm
     * @param styleId
     * @param styleType
     * @return ポリゴンの場合は、１
     * ライン要素な場合は、２
     */
    int checkStyle(StyleManager sm, int styleId, int styleType) {
        ArrayList<OrderStyle> osl = sm.getStylesByStyleId(styleType, styleId);
        int osl_size = osl.size();

        // Returns 1 as soon as any style in the list has style type 1; an empty list, or one
        // without such a style, gives 2.
        for (int i = 0; i < osl_size; i++) {
            if (1 == osl.get(i).getStyleType()) {
                // ポリゴン
                return 1;
            }
        }
        // ポリゴン以外
        return 2;
    }

    void indexclean() {
        mLineNum = 0;
        mLineIndex = null;
        mLineIndexNum = null;
        mLineIndexOffset = null;
        mTriangleIndex = null;
        mTriangleIndexNum = 0;
        mTriangleIndexOffset = 0;
    }

    /**
     * マルチのときの読み込み用
     *
     * @param data
     * @param pos
     * @param floorId        ベースフロア
     * @param buildingType   建物タイプ
     * @param dstViewFloorId 表示フロア
     * @return
     */
    int load(byte[] data, int pos, Byte floorId, Byte buildingType,
             Byte dstViewFloorId) {
        // These must be stored before the delegate call because loadPolyline2D_3D reads the floor
        // id and building type while it derives z.
        mFloorId = floorId;
        mBuildingType = buildingType;
        mDstFloorId = dstViewFloorId;

        return load(data, pos);
    }

    /**
     * マルチのときの読み込み用
     *
     * @param data
     * @param pos
     * @param floorId      ベースフロア
     * @param buildingType 建物タイプ
     * @return
     */
    int load(byte[] data, int pos, Byte floorId, Byte buildingType) {
        mFloorId = floorId;
        mBuildingType = buildingType;

        return load(data, pos);
    }

    /**
     * マルチのときの読み込み用
     *
     * @param data
     * @param pos
     * @param float1
     * @return
     */
    int load(byte[] data, int pos, float float1) {
        // mFloor only matters for building type 0 polygons, whose top face loadPolygon2D_Building
        // lifts to mFloor * 20, e.g. 3 gives 60.
        mFloor = float1;

        return load(data, pos);
    }

    /**
     * 要素を読み込む.
     * この要素は、ポリ系のみなので、ポリ系のみに対応するものにしてある.
     *
     * @param data
     * @param pos
     */
    int load(byte[] data, int pos) {

        // Only the two 3D types are read here; any other type returns pos unchanged without
        // touching the arrays.
        switch (mType) {
            case TYPE_2D_POLYLINE_3D:
                pos = loadPolyline2D_3D(data, pos, mOrg.getMinX(), mOrg.getMinY());
                break;
            case TYPE_2D_POLYGON_3D:
                pos = loadPolygon2D_Building(data, pos, mOrg.getMinX(),
                        mOrg.getMinY());
                break;
        }

        return pos;
    }

    /**
     * ポリライン読み込み.（3D/2D）
     *
     * @param data
     * @param pos
     * @param baseX
     * @param baseY
     */
    protected int loadPolyline2D_3D(byte[] data, int pos, double baseX,
                                    double baseY) {
        float zx, zy, zz;
        int count;

        // 頂点数
        count = DataUtil.readShort(data, pos);
        // Each vertex is two 2-byte values x and y; z is not in the data but derived from the
        // floor.
        pos += 2;
        mVertexNum = count;
        // 3D
        count = count * 3;

        // 1F(300F) = 1フロアの床～天井の高さ
        zz = mFloorId * FLOOR_OFFSET;
        // Floor height: floor id 2 gives 2 * 300 = 600; any nonzero building type puts the whole
        // line on z = 0 instead.
        if (this.getBuildingType() != 0) {
            zz = 0f;
        }

        mVertex = new float[count];

        // Coordinates are divided by Conf.BLOCK_RAITO_FLOAT into local units; mRect gets each
        // point shifted by the base origin.
        for (int i = 0; i < count; i += 3) {
            //x
            zx = DataUtil.readShort(data, pos) / Conf.BLOCK_RAITO_FLOAT;
            pos += 2;
            //y
            zy = DataUtil.readShort(data, pos) / Conf.BLOCK_RAITO_FLOAT;
            pos += 2;

            mVertex[i] = zx;
            mVertex[i + 1] = zy;
            mVertex[i + 2] = zz;
            mRect.set(zx + baseX, zy + baseY);
        }
        // Polylines carry no index data, so indices left from earlier use are dropped.
        indexclean();
        return pos;
    }

    protected int loadPolyline3D(byte[] data, int pos, double baseX, double baseY) {

        // Reads vertices with z taken from the data, then drops index data.
        int p = loadVertex3D(data, pos, baseX, baseY);
        indexclean();
        return p;
    }


    /**
     * ポリゴン（押し出す）読み込み.
     * 入力：外形エリア、ライン、ポリゴン
     * 読み込んだ頂点情報からインデックスを計算する
     *
     * @param data
     * @param pos
     * @param baseX
     * @param baseY
     */
    protected int loadPolygon2D_Building(byte[] data, int pos, double baseX,
                                         double baseY) {
        float zx, zy;
        int two = 2;
        int count;
        int num, tmpnum, index_total;
        int tv_offset;

        // 頂点数を読み込み
        count = DataUtil.readShort(data, pos);
        pos += 2;

        // The data gives n base vertices; the array holds 2n, with bottom copies at floats [0, 3n)
        // with z 0 and top copies at [3n, 6n) with z zz, so top vertex k has index k + n.
        mVertexNum = count * two;
        count = count * 3 * two;
        mVertex = new float[count];

        float zz = 0;

        // Building types 1 and 2, like any other nonzero type, leave the top at z 0; only type 0
        // is raised to mFloor * 20.
        if (mBuildingType == 0) {
            zz = (mFloor) * 20f;
        } else if (mBuildingType == 1) {
            zz = 0f;
        } else if (mBuildingType == 2) {
            zz = 0f;
        }


        mZ = 0f;

        // 頂点情報
        tv_offset = 0;
        // count becomes 3n, the float offset where the top copies begin.
        count = mVertexNum / 2 * 3;
        for (int i = 0; i < mVertexNum / 2; i++, tv_offset += 3) {
            zx = DataUtil.readShort(data, pos) / Conf.BLOCK_RAITO_FLOAT;
            pos += 2;

            zy = DataUtil.readShort(data, pos) / Conf.BLOCK_RAITO_FLOAT;
            pos += 2;

            mRect.set(zx + baseX, zy + baseY);

            mVertex[tv_offset] = zx;
            mVertex[tv_offset + 1] = zy;
            mVertex[tv_offset + 2] = 0f;
            mVertex[count + tv_offset] = zx;
            mVertex[count + tv_offset + 1] = zy;
            mVertex[count + tv_offset + 2] = zz;
        }

        // 2D用IndexデータLINEデータの取得
        num = DataUtil.readShort(data, pos);
        pos += 2;

        // 線分の数：底面と天面の両方分のインデックスが必要
        mLineNum = (short) num;
        mLineIndex = new short[num][];
        mLineIndexNum = new short[num];
        mLineIndexOffset = new int[num];

        index_total = 0;

        // index_total sums segments: a line of k indices adds k - 1, and each segment later
        // becomes one wall of two triangles.
        for (int i = 0; i < num; i++) {
            tmpnum = DataUtil.readShort(data, pos);
            pos += 2;
            mLineIndexNum[i] = (short) tmpnum;
            // 上記にあるようにインデックス数=頂点数－線分の数（１つのインデクス＝線分の長さとなっている）
            index_total += tmpnum - 1;

            mLineIndex[i] = new short[tmpnum];

            for (int j = 0; j < tmpnum; j++, pos += 2) {
                mLineIndex[i][j] = DataUtil.readShort(data, pos);
            }
        }

        // UNIEQUEIndexデータの取得
        num = DataUtil.readShort(data, pos);
        pos += 2;

        // インデックスデータ
        count = num;

        // スカートは、ライン　…　インデックス数＊３＊２
        // 蓋は底面天面になるので、面の数＊２＊１（一枚あたり３）の面が必要
        count = index_total * 3 * two + count * two;
        mTriangleIndexNum = (short) count;
        mTriangleIndex = new short[count];
        count = 0;

        // 三角形のIndexの取得
        for (int i = 0; i < num; i++, pos += 2) {

            // Each cap index is written twice: shifted by n into the first num slots for the top
            // face, and unshifted into the next num slots for the bottom face.
            mTriangleIndex[count] = (short) (DataUtil.readShort(data, pos) + mVertexNum / 2);
            mTriangleIndex[count + num] = DataUtil.readShort(data, pos);

            ++count;
        }
        // Skips past the bottom-cap block so wall triangles start at 2 * num.
        count += num;

        // スカートの場合
        int c;
        short a, b;
        short a1, b1;

        // 底面のみ頂点とIndexがあるので壁面分は後から足し込み
        for (int i = 0; i < mLineNum; i++) {
            // c is the segment count; a line with fewer than two indices yields no walls and keeps
            // its bottom indices.
            c = mLineIndex[i].length - 1;

            for (int j = 0; j < c; j++) {
                a = mLineIndex[i][j];
                b = mLineIndex[i][j + 1];

                a1 = (short) (a + mVertexNum / 2);
                b1 = (short) (b + mVertexNum / 2);

                // Line indices are moved onto the top copies so outlines sit at roof height; the
                // last index moves along with the final segment.
                mLineIndex[i][j] = a1; // 線分
                if (j == mLineIndex[i].length - 2) {
                    mLineIndex[i][j + 1] = b1; // 最終
                }

                // index Buffer
                mTriangleIndex[count++] = a1;
                mTriangleIndex[count++] = a;
                mTriangleIndex[count++] = b;

                mTriangleIndex[count++] = b;
                mTriangleIndex[count++] = b1;
                mTriangleIndex[count++] = a1;

            }
        }

        // 末尾の値を読み飛ばす
        num = DataUtil.readShort(data, pos);
        pos += 2;

        return pos;
    }

    /**
     * 頂点情報のみの読み込み.
     *
     * @param data
     * @param pos
     * @param baseX
     * @param baseY
     */
    protected int loadVertex2D(byte[] data, int pos, double baseX, double baseY) {
        short s1, s2;
        int two = 2;
        int count;

        // 頂点数
        count = DataUtil.readShort(data, pos);
        pos += 2;

        // Two floats per vertex and no z; unlike the other vertex readers in this class, existing
        // line and triangle indices are kept.
        mVertexNum = count;
        count = count * two;
        mVertex = new float[count];

        for (int i = 0; i < count; i += 2) {
            // Builds a signed big-endian 16-bit value from two bytes, e.g. bytes 0xFF 0xFE give
            // -2.
            s1 = (short) (((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff));
            pos += 2;

            s2 = (short) (((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff));
            pos += 2;

            mVertex[i] = s1 / Conf.BLOCK_RAITO_FLOAT;
            mVertex[i + 1] = s2 / Conf.BLOCK_RAITO_FLOAT;
            mRect.set(mVertex[i] + baseX, mVertex[i + 1] + baseY);
        }

        return pos;
    }

    /**
     * 頂点情報のみの読み込み.
     *
     * @param data
     * @param pos
     * @param baseX
     * @param baseY
     */
    protected int loadVertex3D(byte[] data, int pos, double baseX, double baseY) {
        float zx, zy, zz;
        int count;


        // 頂点数
        count = DataUtil.readShort(data, pos);
        pos += 2;
        mVertexNum = count;
        // 3D
        count = count * 3;

        mVertex = new float[count];

        // All three coordinates come from the data with the same divisor; mRect still only gets x
        // and y.
        for (int i = 0; i < count; i += 3) {
            //x
            zx = DataUtil.readShort(data, pos) / Conf.BLOCK_RAITO_FLOAT;
            pos += 2;
            //y
            zy = DataUtil.readShort(data, pos) / Conf.BLOCK_RAITO_FLOAT;
            pos += 2;

            //z
            zz = DataUtil.readShort(data, pos) / Conf.BLOCK_RAITO_FLOAT;
            pos += 2;

            mVertex[i] = zx;
            mVertex[i + 1] = zy;
            mVertex[i + 2] = zz;
            mRect.set(zx + baseX, zy + baseY);
        }
        return pos;
    }

    /**
     * ラインのインデックスデータを読み込み
     *
     * @param data
     * @param pos
     * @return
     */
    protected int loadOutlineIndex(byte[] data, int pos) {
        int num, tmpnum;

        // 2D用IndexデータLINEデータの取得
        num = DataUtil.readShort(data, pos);
        pos += 2;

        // 線分の数
        mLineNum = (short) num;
        mLineIndex = new short[num][];
        mLineIndexNum = new short[num];
        mLineIndexOffset = new int[num];

        // Lines are stored as read, without the segment total or top-face shift done in
        // loadPolygon2D_Building.
        for (int i = 0; i < num; i++) {
            tmpnum = DataUtil.readShort(data, pos);
            mLineIndexNum[i] = (short) tmpnum;

            pos += 2;

            mLineIndex[i] = new short[tmpnum];

            for (int j = 0; j < tmpnum; j++, pos += 2) {
                mLineIndex[i][j] = DataUtil.readShort(data, pos);
            }
        }
        return pos;
    }

    protected int loadTriangleIndex(byte[] data, int pos) {
        short s1;
        int index = 0, size, two = 2;

        // インデックス数
        size = DataUtil.readShort(data, pos);
        pos += 2;

        // Indices are 2-byte big-endian values, read as one block of size * 2 bytes.
        mTriangleIndexNum = (short) size;
        mTriangleIndex = new short[size];

        byte idx[] = DataUtil.readByte(data, pos, size * two);
        pos = pos + size * two;

        for (int j = 0; j < size; j++, index += two) {
            s1 = (short) (((idx[index + 0] & 0xff) << 8) | (idx[index + 1] & 0xff));
            mTriangleIndex[j] = s1;
        }

        return pos;
    }

    protected int loadStripIndex(byte[] data, int pos) {
        // Only the 2-byte count is consumed; no strip data is kept.
        DataUtil.readShort(data, pos);
        pos += 2;

        return pos;
    }


    /**
     * Writes 18 floats from vp as six vertices, the triangles (x,y,0),(x1,y1,0),(x,y,z) and
     * (x1,y1,0),(x1,y1,z),(x,y,z), which cover the wall over segment x,y to x1,y1 up to height z;
     * v needs 18 free slots and the returned vp points past them.
     */
    protected static int set3DMiddle(float v[], int vp, float x, float y, float x1, float y1, float z) {
        // 底面
        v[vp++] = x;
        v[vp++] = y;
        v[vp++] = 0f;
        v[vp++] = x1;
        v[vp++] = y1;
        v[vp++] = 0f;

        // 四角設定
        v[vp++] = (float) x;
        v[vp++] = (float) y;
        v[vp++] = z;

        v[vp++] = (float) x1;
        v[vp++] = (float) y1;
        v[vp++] = 0f;

        v[vp++] = (float) x1;
        v[vp++] = (float) y1;
        v[vp++] = z;

        v[vp++] = (float) x;
        v[vp++] = (float) y;
        v[vp++] = z;

        return vp;
    }

    /**
     * @return
     * @see jp.co.weltalin.android.maps.data.MapObject#getZ()
     */
    @Override
    public float getZ() {
        return mZ;
    }

    /**
     * インデックスID
     *
     * @return
     */
    @Override
    public int getIndexId() {
        return mIndexId;
    }

    /**
     * インデックスIDをセットする。
     */
    @Override
    public void setIndexId(int id) {
        this.mIndexId = id;
    }

    /**
     * ポリラインに対するインデックス保持しているか否かの判断
     * 2D,3D用
     *
     * @return true=有, false=無
     */
    @Override
    public boolean existsIndex() {
        // True once setIndexId has stored any value other than the constructor's -1.
        return mIndexId != -1;
    }

    /**
     * getLineNum
     *
     * @return short
     */
    @Override
    public short getLineNum() {
        return mLineNum;
    }

    /**
     * getLineIndex
     *
     * @return short[][]
     */
    @Override
    public short[][] getLineIndex() {
        return mLineIndex;
    }

    /**
     * getLineIndexNum
     *
     * @return short[]
     */
    @Override
    public short[] getLineIndexNum() {
        return mLineIndexNum;
    }

    @Override
    public int[] getLineIndexOffset() {
        return mLineIndexOffset;
    }

    /**
     * mLineIndexOffsetをセット
     */
    @Override
    public void setLineIndexOffset(int idx, int offset) {
        // Needs mLineIndexOffset allocated by a line reader; after indexclean it is null.
        mLineIndexOffset[idx] = offset;
    }

    /**
     * getTriangleIndex
     *
     * @return short[]
     */
    @Override
    public short[] getTriangleIndex() {
        return mTriangleIndex;
    }

    /**
     * getTriangleIndexNum
     *
     * @return short
     */
    @Override
    public short getTriangleIndexNum() {
        return mTriangleIndexNum;
    }

    /**
     * mTriangleIndexOffsetを返す
     */
    @Override
    public int getTriangleIndexOffset() {
        return mTriangleIndexOffset;
    }

    /**
     * mTriangleIndexOffsetをセット
     */
    @Override
    public void setTriangleIndexOffset(int triangleIndexOffset) {
        this.mTriangleIndexOffset = triangleIndexOffset;
    }

    /**
     * 指定インデックスの頂点座標を取得
     * 
     * out:
     * 0~2: 頂点座標
     *
     * @param index
     * @param out
     * @return
     */
    protected boolean getVertex(int index, float[] out) {
        boolean flg = true;

        // Assumes three floats per vertex, as the 3D readers store; out must hold at least 3
        // floats.
        int two = 1;
        float[] tv = getVertex();
        if ((tv) != null) {
            out[0] = tv[index * 3 * two];
            out[1] = tv[index * 3 * two + 1];
            out[2] = tv[index * 3 * two + 2];
        } else {
            // With no vertex array, out is left untouched and false is returned.
            flg = false;
        }

        return flg;
    }

    /**
     * 法線を算出
     *
     * @param v1
     * @param v2
     * @param v3
     * @param nor
     * @return
     */
    public static boolean calculateNormal(float[] v1, float[] v2, float[] v3, float[] nor) {
        boolean result = false;
        float[] a = new float[3];
        float[] b = new float[3];
        float[] n = new float[3];

        // a = v1 - v2 and b = v3 - v2, so both edges start at v2.
        for (int i = 0; i < 3; i++) {
            a[i] = v1[i] - v2[i];
        }
        for (int i = 0; i < 3; i++) {
            b[i] = v3[i] - v2[i];
        }

        // n is the cross product b x a; for v1 (1,0,0), v2 at the origin and v3 (0,1,0) it is
        // (0,0,-1).
        for (int i = 0; i < 3; i++) {
            n[i] = b[(i + 1) % 3] * a[(i + 2) % 3] - b[(i + 2) % 3] * a[(i + 1) % 3];
        }
        float d = (float) Math.sqrt((n[0] * n[0]) + (n[1] * n[1]) + (n[2] * n[2]));
        // Collinear or repeated points give zero length; then false is returned and nor is left
        // unchanged.
        if (d != 0) {
            for (int i = 0; i < 3; ++i) {
                nor[i] = n[i] / d;
            }
            result = true;
        }
        return result;
    }

    /**
     * get mZScale
     *
     * @return float
     */
    public float getZScale() {
        return mZScale;
    }

    /**
     * set mZScale
     *
     * @param scale float
     */
    public void setZScale(float scale) {
        mZScale = scale;
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.android.maps.data.MapObject#getBuildingType()
     */
    @Override
    public int getBuildingType() {
        // Unboxes the Byte field set by the load overloads.
        return mBuildingType;
    }

    /**
     * @return mVertexNum
     */
    public int getVertexNum() {
        return mVertexNum;
    }

    /**
     * @return mVertex
     */
    public float[] getVertex() {
        return mVertex;
    }

    public void setVertexNum(int n) {
        mVertexNum = n;
    }

    public void setVertex(float[] v, int n) {
        mVertex = v;
        mVertexNum = n;
    }

    public void clearVertex() {
        // Only the array is dropped; mVertexNum keeps its value.
        mVertex = null;
    }

    public void set(BufferPool$BufferObject bo) {

    }

    /**
     * @return 常にnull
     */
    public int[] getTextureImageId() {
        return null;
    }


    public boolean isIndoor() {
        return false;
    }

    public int getTriangleListNum() {
        return mTriangleListNum;
    }

    public short[] getTriangleIndexNumList() {
        return mTriangleIndexNumList;
    }

    public int[] getTriangleOffsetList() {
        return mTriangleOffsetList;
    }

    /**
     * インデックス情報から、FloatPointの２次元配列情報を返す.
     * 頂点情報は含まない
     *
     * @return ラインごとのFloatPointリスト
     */
    public ArrayList<ArrayList<FloatPoint>> makeIndexToFloatPoint(ArrayList<FloatPoint> vList) {
        ArrayList<ArrayList<FloatPoint>> lngFpList = new ArrayList<>();

        // Builds one list per line holding copies of the vList points at that line's indices;
        // vList must cover every index the lines use.
        if (mLineNum > 0) {
            short lpStrIdxList[][] = getLineIndex();
            short lpStrNumIdxList[] = getLineIndexNum();

            for (int num = 0; num < mLineNum; num++) {
                ArrayList<FloatPoint> fpList = new ArrayList<>();

                short vSize = lpStrNumIdxList[num];
                for (int i = 0; i < vSize; i++) {
                    int po = lpStrIdxList[num][i];
                    // Clones so the returned points can be changed without altering vList.
                    fpList.add(vList.get(po).clone());
                }

                lngFpList.add(fpList);
            }
        }

        int ppStrNumIdxList = getTriangleIndexNum();
        if (ppStrNumIdxList > 0) {
            ArrayList<FloatPoint> fpList2 = new ArrayList<>();

            short[] ppStrIdxList = getTriangleIndex();
            for (int i = 0; i < ppStrNumIdxList; i++) {
                int po = ppStrIdxList[i];
                fpList2.add(vList.get(po).clone());
            }
        }

        return lngFpList;
    }

    /**
     * 高速の接続線か否かをセット
     */
    private boolean _freeway = true;

    @Override
    public void setFreeway(boolean freeway) {
        // AND-accumulates: once any call passes false the flag stays false until clean resets it.
        _freeway = _freeway && freeway;
    }

    /**
     * 高速の接続線か否かを返す
     */
    @Override
    public boolean isFreeway() {
        // Every 3D polygon type reports true whatever the flag holds.
        return isPolygon3D() ? true : _freeway;
    }

    /**
     * 有料道路か否かをセット
     */
    private boolean _isTollway = false;

    @Override
    public void setTollway(boolean tollway) {
        _isTollway = tollway;
    }

    /**
     * 有料道路か否かを返す
     */
    @Override
    public boolean isTollway() {
        return _isTollway;
    }

    /**
     * 表示不正な物か否かを返す.
     *
     * @return
     */
    public boolean hasError() {
        // Invalid when there are no vertex floats, or when a 3D type with building type 0 has a
        // zero vertex count.
        return mVertex == null || mVertex.length == 0 ||
                (isPolygon3D() && mBuildingType == 0 && mVertexNum == 0);
    }

    public int calcTotalElementNum() {
        // Counts floats, not vertices, and needs mVertex to be non-null.
        int elmNum = mVertex.length;
        return elmNum;
    }

    @Override
    public boolean isPolygon3D() {
        // Four types count as 3D, including the two indoor joint types that load does not read.
        return (mType == TYPE_2D_POLYLINE_3D ||
                mType == TYPE_2D_POLYGON_3D ||
                mType == TYPE_2D_POLYLINE_INDOOR_JOINT ||
                mType == TYPE_2D_POLYLINE_INDOOR_JOINT_TEXT);
    }

}
