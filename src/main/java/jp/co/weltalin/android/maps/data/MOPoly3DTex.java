/*
 * Loads a textured 3D polygon made of shared vertices, byte normals, UV pairs and, for each
 * texture, a list of triangle corners that each name a vertex, a normal and a UV. The corners are
 * expanded into flat parallel arrays of positions, normals and UVs, grouped by texture with a
 * start offset per group, so each group can be drawn with its own texture. Bitmaps are queued with
 * setTexture and turned into GL textures by createTexture or createTextureForFigure, whose ids
 * line up with the groups by slot number. set packs the three arrays into the shared buffer, while
 * setUnionVertex builds the same eight-float layout as a plain array.
 */
package jp.co.weltalin.android.maps.data;

import android.graphics.Bitmap;
import android.os.Build;

import jp.co.weltalin.android.maps.BufferPool.BufferObject;
import jp.co.weltalin.android.maps.FloatBufferObject;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.graphics.GRectD;

/**
 * マップオブジェクト：テクスチャを張った多角形3D
 * 
 *
 */
public class MOPoly3DTex extends MOPoly3D {

	private float[] mUV;
	private short[][] mUVIndex;
	private Bitmap[] mTextureList;
	/**
	 * Number of bitmaps accepted by setTexture so far, which is also the next free slot.
	 */
	private int mTextureNum;
	private int[] mTextureImageIdList;
	private int[] mTextureIdList;
	
	/**
	 * Per texture group, the normal number of each triangle corner, read next to its vertex and UV
	 * numbers.
	 */
	private short[][] mNormalIndex;
	public GRectD mObjRect;		// 図形用オブジェクトの頂点範囲を表す矩形
	
	public MOPoly3DTex() {
		super();
		mUV = null;
		mUVIndex = null;
		mTextureList = null;
		mTextureNum = 0;
		mTextureImageIdList = null;
		mTextureIdList = null;
		
		mNormalIndex = null;
		mObjRect = null;
	}

	@Override
	int load(byte[] src, int offset, float floor) {
		// The floor value is stored before the shared load runs.
		this.mFloor = floor;
		return this.load(src, offset);
	}

	@Override
	int load(byte[] src, int offset) {
		offset = loadPolygon3D_TEXTURE(src, offset, mOrg.getMinX(), mOrg.getMinY());
		return offset;
	}

	@Override
	public void clean() {
		super.clean();
		mUV = null;
		mTextureList = null;
		mTextureIdList = null;
	}

	private int loadUV(byte[] src, int offset) {
		// A 16-bit count is followed by that many pairs of 4-byte floats.
		short uvNum = DataUtil.readShort(src, offset);
		offset += 2;
		mUV = new float[uvNum*2];
		for(int i = 0; i < uvNum*2; i+=2) {
			mUV[i  ] = DataUtil.readFloat(src, offset);
			offset += 4;
			mUV[i+1] = DataUtil.readFloat(src, offset);
			offset += 4;
		}
		return offset;
	}

	private int loadTriangleIndexList(byte[] src, int offset) {
		// Format: a 16-bit group count, then for each group a 16-bit image id, a 16-bit corner
		// count and, per corner, three 16-bit numbers for vertex, normal and UV.
		short textureNum = DataUtil.readShort(src, offset);
		offset += 2;
		mTriangleListNum = textureNum;
		mTextureImageIdList = new int[textureNum];
		mTriangleIndexList = new short[textureNum][];
		mTriangleIndexNumList = new short[textureNum];
		mTextureList = new Bitmap[textureNum];
		mTextureNum = 0;
		mTriangleIndexOffsetList = new int[textureNum];

		mNormalIndex = new short[textureNum][];
		mUVIndex = new short[textureNum][];
		mTextureIdList = new int[textureNum];
		mTriangleOffsetList = new int[textureNum];

		int total = 0;
		for(int i = 0; i < textureNum; i++) {
			mTextureImageIdList[i] = DataUtil.readShort(src, offset);
			offset += 2;
			mTriangleIndexNumList[i] = DataUtil.readShort(src, offset);
			offset += 2;
			mTriangleIndexList[i] = new short[mTriangleIndexNumList[i]];
			mNormalIndex[i] = new short[mTriangleIndexNumList[i]];
			mUVIndex[i] = new short[mTriangleIndexNumList[i]];
			// Start of this group in the flattened arrays; groups of 6 and 3 corners start at 0
			// and 6, for 9 corners in total.
			mTriangleOffsetList[i] = total;
			for(int j = 0; j < mTriangleIndexNumList[i]; j++) {
				mTriangleIndexList[i][j] = DataUtil.readShort(src, offset);
				offset += 2;
				mNormalIndex[i][j] = DataUtil.readShort(src, offset);
				offset += 2;
				mUVIndex[i][j] = DataUtil.readShort(src, offset);
				offset += 2;
			}
			total += mTriangleIndexNumList[i];
		}

		float texture[] = new float[total*3];
		float normalTexture[] = new float[total*3];
		float uvTexture[] = new float[total*2];
		int count = 0;
		for(int i = 0; i < mTriangleIndexList.length; i++) {
			for(int j = 0; j < mTriangleIndexList[i].length; j++) {
				// Needs mVertex, mNormalVertex and mUV already loaded, which is why
				// loadPolygon3D_TEXTURE reads them first.
				texture[count*3  ] = mVertex[mTriangleIndexList[i][j]*3];
				texture[count*3+1] = mVertex[mTriangleIndexList[i][j]*3+1];
				texture[count*3+2] = mVertex[mTriangleIndexList[i][j]*3+2];
				normalTexture[count*3  ] = mNormalVertex[mNormalIndex[i][j]*3];
				normalTexture[count*3+1] = mNormalVertex[mNormalIndex[i][j]*3+1];
				normalTexture[count*3+2] = mNormalVertex[mNormalIndex[i][j]*3+2];

				// The same sign rule as the flat normals: x made non-positive and y non-negative.
				if(normalTexture[count*3] > 0) normalTexture[count*3] *= -1.0f;
				if(normalTexture[count*3 +1] < 0) normalTexture[count*3 +1] *= -1.0f;
				uvTexture[count*2] = mUV[mUVIndex[i][j]*2];
				uvTexture[count*2+1] = mUV[mUVIndex[i][j]*2+1];
				count++;
			}
		}

		mVertexNum = total;
		mVertex = texture;
		mNormalVertex = normalTexture;
		mUV = uvTexture;
		// The flattened arrays replace the indexed ones, and the per-group lists are dropped
		// because each group's corners are now consecutive from its offset.
		mTriangleIndexList = null;
		return offset;
	}

	private int loadPolygon3D_TEXTURE(byte[] src, int offset, double x, double y) {
		offset = loadVertex3D(src, offset, x, y);
		offset = loadNormal(src, offset);
		offset = loadUV(src, offset);
		offset = loadTriangleIndexList(src, offset);
		return offset;
	}

	private int loadNormal(byte[] src, int offset){
		// Each normal is three signed bytes stored as raw float values from -128 to 127, with no
		// scaling.
		short num = DataUtil.readShort(src, offset);
		offset += 2;
		mNormalVertex = new float[num*3];
		for(int i = 0; i < num*3; i += 3) {
			mNormalVertex[i  ] = src[offset];
			offset++;
			mNormalVertex[i+1] = src[offset];
			offset++;
			mNormalVertex[i+2] = src[offset];
			offset++;
		}
		return offset;
	}

	@Override
	public boolean makeNormalVertex() {
		if(mNormalVertex != null) return true;

		short[] index = getTriangleIndex();
		float p1[] = new float[3];
		float p2[] = new float[3];
		float p3[] = new float[3];
		float normal[] = new float[3];
		float vertex[] = new float[index.length*3];
		float normalVertex[] = new float[index.length*3];
		short indexTmp[] = new short[index.length];

		if(getVertex() == null) return false;

		for(int i = 0; i < index.length; i+=3) {
			if(!getVertex(index[i], p1)) return false;
			if(!getVertex(index[i+1], p2)) return false;
			if(!getVertex(index[i+2], p3)) return false;
			vertex[i*3  ] = p1[0];
			vertex[i*3+1] = p1[1];
			vertex[i*3+2] = p1[2];
			indexTmp[index[i  ]] = (short)i;
			vertex[i*3+3] = p2[0];
			vertex[i*3+4] = p2[1];
			vertex[i*3+5] = p2[2];
			indexTmp[index[i+1]] = (short)(i+1);
			vertex[i*3+6] = p3[0];
			vertex[i*3+7] = p3[1];
			vertex[i*3+8] = p3[2];
			indexTmp[index[i+2]] = (short)(i+2);
			calculateNormal(p1, p2, p3, normal);
			if(normal[0] > 0) normal[0] *= -1.0f;
			if(normal[1] < 0) normal[1] *= -1.0f;
			normalVertex[i*3  ] = normal[0];
			normalVertex[i*3+1] = normal[1];
			normalVertex[i*3+2] = normal[2];
			normalVertex[i*3+3] = normal[0];
			normalVertex[i*3+4] = normal[1];
			normalVertex[i*3+5] = normal[2];
			normalVertex[i*3+6] = normal[0];
			normalVertex[i*3+7] = normal[1];
			normalVertex[i*3+8] = normal[2];
		}

		mVertex = vertex;
		mVertexNum = index.length;
		mNormalVertex = normalVertex;

		return true;
	}
	
	@Override
	public int[] getTextureImageId() {
		return mTextureImageIdList;
	}
	
	/**
	 * GL texture id per group; a slot stays zero until a texture is made for it.
	 */
	public int[] getTextureId() {
		return mTextureIdList;
	}

	public void setTexture(Bitmap texture) {
		// Slots are filled in call order, and null bitmaps or calls beyond the group count are
		// ignored, so the n-th accepted bitmap becomes group n's texture.
		if(mTextureNum < mTextureList.length && texture != null) {
			mTextureList[mTextureNum] = texture;
			mTextureNum++;
		}
	}

	@Override
	public float[] getUV() {
		return mUV;
	}

	public Bitmap[] getTexture() {
		return mTextureList;
	}
	
	public boolean createTexture(GL20VectorRenderer gl20view, String svg) {
		// Converts only the first remaining bitmap per call, registers its id under svg and
		// returns false; it returns true, dropping the list, only once no bitmap is left, so
		// callers repeat it until true.
		if(mTextureList == null) return true;

		boolean result = true;
		for(int i = 0; i < mTextureList.length; i++) {
			if(mTextureList[i] != null) {
				int id[] = GL20VectorRenderer.makeTexture(mTextureList[i]);
				mTextureIdList[i] = id[0];
				gl20view.getGraphicsObjectManager().setTextureId(svg, id);
				// The bitmap is recycled only on API level 10 or lower; its slot is cleared either
				// way.
				if(Build.VERSION.SDK_INT <= 10)
					mTextureList[i].recycle();
				mTextureList[i] = null;
				result = false;
				break;
			}
		}
		if(result) mTextureList = null;
		return result;
	}
	
	@Override
	public void set(BufferObject buf){
		FloatBufferObject fbo = buf.getFBO();
			
		buf.setObject(this);
		mVertexOffset = fbo.getVertexPointer();
			
		// Eight floats per vertex (three position, three normal, two UV), matching
		// calcTotalElementNum.
		fbo.pack3_3_2elementsTo8elements(mVertex, mNormalVertex, mUV, calcTotalElementNum());
		fbo.addVertexPointer(mVertexNum);

		// Only positions are released here; normals and UVs stay.
		mVertex = null;
	}

	@Override
	public int calcTotalElementNum() {
		return mVertex.length + mNormalVertex.length + mUV.length;
	}
	
	public float[] setUnionVertex()
	{
		// 頂点データ
		float[] vVertex = getVertex();
		float[] vNormal = getNormalVertex();
		float[] vUV = getUV();
		
		// For vertex i, floats 8i to 8i+2 hold position, 8i+3 to 8i+5 the normal and 8i+6 to 8i+7
		// the UV; vertex 2 fills 16 to 23.
		float[] v_union = new float[mVertexNum*8]; 
		
		// 頂点座標の範囲を矩形に記録する
		if (mObjRect == null) {
			// The rectangle is created and cleared only once, so later calls keep feeding the same
			// rectangle without clearing it.
			mObjRect = new GRectD();
			mObjRect.clear();
		}
		
		// 頂点、法線、UVの順で統合する
		int u_count=0;
		int v_count=0;
		int n_count=0;
		
		for (int i=0;i<mVertexNum;i++) {
			v_union[u_count++] = vVertex[v_count++];
			v_union[u_count++] = vVertex[v_count++];
			v_union[u_count++] = vVertex[v_count++];
			v_union[u_count++] = vNormal[n_count++];
			v_union[u_count++] = vNormal[n_count++];
			v_union[u_count++] = vNormal[n_count++];
			v_union[u_count++] = vUV[i*2];
			v_union[u_count++] = vUV[i*2+1];
			
			// Only x and y of the vertex just copied reach the rectangle.
			mObjRect.set(vVertex[(v_count - 3)], vVertex[(v_count - 2)]);
		}
		
		return v_union;
	}
	
	// 図形用のテクスチャ作成
	public boolean createTextureForFigure() {
		// Unlike createTexture, this converts every bitmap in one call, registers no id with the
		// graphics object manager and always returns true.
		if(mTextureList == null) return true;

		for(int i = 0; i < mTextureList.length; i++) {
			if(mTextureList[i] != null) {
				int id[] = GL20VectorRenderer.makeTexture(mTextureList[i]);
				mTextureIdList[i] = id[0];
				if(Build.VERSION.SDK_INT <= 10)
					mTextureList[i].recycle();
				mTextureList[i] = null;
			}
		}
		mTextureList = null;
		return true;
	}
}
