/*
 * Stages vertex data in a float array and copies it into a direct, native-order FloatBuffer for
 * GL. The pack methods read caller arrays and write into the array at a shared write position,
 * widening each vertex with constant or flag values; toBegin rewinds that position. The caller
 * then sets the data size and calls setBuffer, which copies that many floats and rewinds the
 * buffer so it reads from index 0.
 */
package jp.co.weltalin.android.maps;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FloatBufferObject {
	static final byte FLOAT_SIZE_BYTES = Float.SIZE / 8;	// 4
	private float[] mList = null;
	private FloatBuffer mBuffer = null;
	private int mDataSize = 0;
	private int mPointer = 0;
	/**
	 * Changed only by addVertexPointer and toBegin; the pack methods leave it alone.
	 */
	private int mVertexPointer = 0;
	

	/**
	 * vertex is the capacity in floats, not vertices: the array and the buffer both hold that
	 * many.
	 */
	public FloatBufferObject(int vertex) {
		// バッファ確保
		this.mList = new float[vertex];
		this.mBuffer = ByteBuffer.allocateDirect(vertex * FLOAT_SIZE_BYTES)
			.order(ByteOrder.nativeOrder())
			.asFloatBuffer();
	}
	
	public float[] getList() {
		return mList;
	}
	
	/**
	 * Copies mDataSize floats from the array's start, then sets position 0 so GL reads from the
	 * start and the next call overwrites from the start; a data size beyond capacity makes put
	 * throw.
	 */
	public void setBuffer() {
		((Buffer) this.mBuffer.put(this.mList, 0, this.mDataSize)).position(0);
	}

	public void setDataSize(int dataSize) {
		this.mDataSize = dataSize;
	}
	
	public int getDataSize() {
		return this.mDataSize;
	}
	
	/**
	 * Resets only the size; the array contents and the write position stay.
	 */
	public void clear() {
		this.mDataSize = 0;
	}
	
	public FloatBuffer getBuffer() {
		return this.mBuffer;
	}
	
	public void addVertexPointer(int num) {
		this.mVertexPointer += num;
	}
	
	public int getVertexPointer() {
		return this.mVertexPointer;
	}
	
	public int getPointer() {
		return this.mPointer;
	}
	
	public void toBegin() {
		this.mPointer = 0;
		this.mVertexPointer = 0;
	}
	
	public boolean isBeyond(int dataSize) {
		if (this.mList.length < dataSize) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Example: capacity 100 with mPointer 96 reports true for 6 floats and false for 4.
	 */
	public boolean willBeyond(int dataSize) {
		if (this.mList.length < (this.mPointer + dataSize)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * size counts floats in f, taken three at a time; mPointer moves by two in the body and one in
	 * the loop update, three per pass, so size 6 writes 6 floats.
	 */
	public int pack3elementsTo3elements(float[] f, int size) {
		for (int i=0; i<size; this.mPointer++) {
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer] = f[i++];
		}
		return this.mPointer;
	}

	/**
	 * i moves once in the body and once in the loop, so each pass reads an x,y pair and writes x,
	 * y, 0, 1: size 4 writes 8 floats.
	 */
	public int pack2elementsTo4elements(float[] f, int size) {
		for (int i = 0; i < size; i++) {
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i];
			this.mList[mPointer++] = 0.0f;
			this.mList[mPointer++] = 1.0f;
		}
		return this.mPointer;
	}

	/**
	 * Each pass reads three floats and adds 1 as a fourth: size 6 writes 8 floats.
	 */
	public int pack3elementsTo4elements(float[] f, int size) {
		for (int i = 0; i < size; i++) {
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i];
			this.mList[mPointer++] = 1.0f;
		}
		return this.mPointer;
	}

	/**
	 * d holds one byte per vertex. Each vertex gets the current flag as its fourth value; where d
	 * is 1 the flag flips and the same x,y is written again with the new flag, and ec counts these
	 * extra vertices. Example: two vertices with d {0,1} write v0 with 1, v1 with 1, then v1 with
	 * 0, and return ec plus 1. Returns that count, not the position.
	 */
	public int pack2_1elementsTo4elements(float[] f, byte[] d, int size, int ec) {
		// 区切りごとに1.0と0.0を切り替える
		float flag = 1.0f;
		for (int i = 0, j = 0; i < size; i++, j++) {
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i];
			this.mList[mPointer++] = 0.0f;
			this.mList[mPointer++] = flag;
			if (d[j] == 1) {
				flag = (flag == 1.0f) ? 0.0f : 1.0f;
				this.mList[mPointer++] = f[i - 1];
				this.mList[mPointer++] = f[i];
				this.mList[mPointer++] = 0.0f;
				this.mList[mPointer++] = flag;
				ec++;
			}
		}
		return ec;
	}

	/**
	 * Same flag packing with x,y,z in place of x,y,0; the repeat reads back f[i-2] to f[i].
	 */
	public int pack3_1elementsTo4elements(float[] f, byte[] d, int size, int ec) {
		float flag = 1.0f;
		for (int i = 0, j = 0; i < size; i++, j++) {
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i];
			this.mList[mPointer++] = flag;
			if (d[j] == 1) {
				flag = (flag == 1.0f) ? 0.0f : 1.0f;
				this.mList[mPointer++] = f[i - 2];
				this.mList[mPointer++] = f[i - 1];
				this.mList[mPointer++] = f[i];
				this.mList[mPointer++] = flag;
				ec++;
			}
		}
		return ec;
	}

	/**
	 * Writes five floats for every four read and returns nothing; getPointer gives the position.
	 */
	public void pack4elementsTo5elements(float[] f, int size) {
		for (int i = 0; i < size; i++) {
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i];
			this.mList[mPointer++] = 1.0f;
		}
	}

	/**
	 * Five-float flag packing: four inputs plus the flag, repeated with the flipped flag where d
	 * is 1.
	 */
	public int pack4_1elementTo5elemnt(float[] f, byte[] d, int size, int ec) {
		float flag = 1.0f;
		for (int i = 0, j = 0; i < size; i++, j++) {
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i++];
			this.mList[mPointer++] = f[i];
			this.mList[mPointer++] = flag;
			if (d[j] == 1) {
				flag = (flag == 1.0f) ? 0.0f : 1.0f;
				this.mList[mPointer++] = f[i - 3];
				this.mList[mPointer++] = f[i - 2];
				this.mList[mPointer++] = f[i - 1];
				this.mList[mPointer++] = f[i];
				this.mList[mPointer++] = flag;
				ec++;
			}
		}
		return ec;
	}

	/**
	 * Here size counts output floats, eight per vertex, while f1 and f2 are read three at a time:
	 * size 16 reads six from each and writes 16, the last two of each eight being 0.
	 */
	public int pack3_3elementsTo8elements(float[] f1, float[] f2, int size) {
		for (int i = 0, i1 = 0, i2 = 0; i < size; i += 8) {
			this.mList[mPointer++] = f1[i1++];
			this.mList[mPointer++] = f1[i1++];
			this.mList[mPointer++] = f1[i1++];
			this.mList[mPointer++] = f2[i2++];
			this.mList[mPointer++] = f2[i2++];
			this.mList[mPointer++] = f2[i2++];
			this.mList[mPointer++] = 0.0f;
			this.mList[mPointer++] = 0.0f;
		}
		return this.mPointer;
	}

	/**
	 * As above, but the last two slots come from f3, read two at a time.
	 */
	public int pack3_3_2elementsTo8elements(float[] f1, float[] f2, float[] f3, int size) {
		for (int i = 0, i1 = 0, i2 = 0, i3 = 0; i < size; i += 8) {
			this.mList[mPointer++] = f1[i1++];
			this.mList[mPointer++] = f1[i1++];
			this.mList[mPointer++] = f1[i1++];
			this.mList[mPointer++] = f2[i2++];
			this.mList[mPointer++] = f2[i2++];
			this.mList[mPointer++] = f2[i2++];
			this.mList[mPointer++] = f3[i3++];
			this.mList[mPointer++] = f3[i3++];
		}
		return this.mPointer;
	}

	/**
	 * Eight-float flag packing with the flag in slot seven and 0 in slot eight; where d is 1 the
	 * six inputs are written again with the flipped flag, so the floats written can exceed size,
	 * which counts only the first copies.
	 */
	public int pack3_3_1elementsTo8elements(float[] f1, float[] f2, byte d[], int size, int ec) {
		float flag = 1.0f;
		for (int i = 0, i1 = 0, i2 = 0, j = 0; i < size; i += 8, j++) {
			this.mList[mPointer++] = f1[i1++];
			this.mList[mPointer++] = f1[i1++];
			this.mList[mPointer++] = f1[i1++];
			this.mList[mPointer++] = f2[i2++];
			this.mList[mPointer++] = f2[i2++];
			this.mList[mPointer++] = f2[i2++];
			this.mList[mPointer++] = flag;
			this.mList[mPointer++] = 0.0f;
			if (d[j] == 1) {
				flag = (flag == 1.0f) ? 0.0f : 1.0f;
				this.mList[mPointer++] = f1[i1 - 3];
				this.mList[mPointer++] = f1[i1 - 2];
				this.mList[mPointer++] = f1[i1 - 1];
				this.mList[mPointer++] = f2[i2 - 3];
				this.mList[mPointer++] = f2[i2 - 2];
				this.mList[mPointer++] = f2[i2 - 1];
				this.mList[mPointer++] = flag;
				this.mList[mPointer++] = 0.0f;
				ec++;
			}
		}
		return ec;
	}

}
