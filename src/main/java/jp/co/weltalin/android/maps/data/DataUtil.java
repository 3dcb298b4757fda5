/*
 * Static helpers that decode fixed-width values from a byte array at a given offset. Methods with
 * plain names read big-endian, high byte first, and methods ending in L read low byte first. None
 * checks bounds, so an offset too close to the end throws ArrayIndexOutOfBoundsException.
 */
package jp.co.weltalin.android.maps.data;

import java.nio.ByteOrder;

/**
 * JAVAとCの変換に関するUtilなどクラス
 */
public class DataUtil {
	static ByteOrder ENDIAN = ByteOrder.LITTLE_ENDIAN;
	
	//データ取得
	public static byte[] readByte(byte b[],int offset,int size){
		byte[] dst = new byte[size];
		System.arraycopy(b,offset,dst, 0, size);
		return dst;
	}
	
	public static String readString(byte b[],int offset,int size){
		// Decodes using the platform default charset.
		return new String(b,offset,size);
	}
	
	public static byte readByte(byte b[],int offset){
		return b[offset];
	}
	
	public static short readUByte(byte b[],int offset){
		return (short)(b[offset] & 0xFF);
	}
	
	public static short readShort(byte b[],int offset){
		// Bytes 0x01, 0x02 give 0x0102 = 258; bytes 0xFF, 0xFE give -2 here but 65534 from
		// readUShort.
		return (short)(((b[offset]&0xFF)<<8) | (b[offset+1]&0xFF));
	}
	
	public static short readShortL(byte b[],int offset){
		return (short)(((b[offset+1]&0xFF)<<8) | (b[offset]&0xFF));
	}
	
	public static int readUShort(byte b[],int offset){
		return (b[offset]&0xFF)<<8 | (b[offset+1]&0xFF);
	}
	
	public static int readInt(byte b[],int offset){
		return (((((b[offset]&0xFF)<<8) | (b[offset+1]&0xFF))<<8 | (b[offset+2]&0xFF))<<8 | (b[offset+3]&0xFF));
	}
	
	public static int readIntL(byte b[],int offset){
		return (((((b[offset+3]&0xFF)<<8) | (b[offset+2]&0xFF))<<8 | (b[offset+1]&0xFF))<<8 | (b[offset]&0xFF));
	}

	/**
	 * Widening to long before shifting keeps values above 0x7FFFFFFF positive: 0xFF,0,0,0 gives
	 * 4278190080 rather than a negative int.
	 */
	public static long readUInt(byte b[],int offset){
		return (((((long)(b[offset]&0xFF)<<8) | (b[offset+1]&0xFF))<<8 | (b[offset+2]&0xFF))<<8 | (b[offset+3]&0xFF));
	}
	
	public static float readFloat(byte b[],int offset){
		// The same four big-endian bytes that readInt reads, reinterpreted as IEEE 754 float bits.
		return Float.intBitsToFloat((int)(((((b[offset]&0xFF)<<8) | (b[offset+1]&0xFF))<<8 | (b[offset+2]&0xFF))<<8 | (b[offset+3]&0xFF)));
	}
	
	public static long readLong(byte b[],int offset){
		return (((((((((long)(b[offset]&0xFF)<<8) | (b[offset+1]&0xFF))<<8 | (b[offset+2]&0xFF))<<8 | (b[offset+3]&0xFF))<<8 | (b[offset+4]&0xFF))<<8 | (b[offset+5]&0xFF))<<8 | (b[offset+6]&0xFF))<<8 | (b[offset+7]&0xFF));
	}
	
	public static double readDouble(byte b[],int offset){
		return Double.longBitsToDouble((((((((((long)(b[offset]&0xFF)<<8) | (b[offset+1]&0xFF))<<8 | (b[offset+2]&0xFF))<<8 | (b[offset+3]&0xFF))<<8 | (b[offset+4]&0xFF))<<8 | (b[offset+5]&0xFF))<<8 | (b[offset+6]&0xFF))<<8 | (b[offset+7]&0xFF)));
	}
	
	public static double readDoubleL(byte b[],int offset){
		return Double.longBitsToDouble((((((((((long)(b[offset+7]&0xFF)<<8) | (b[offset+6]&0xFF))<<8 | (b[offset+5]&0xFF))<<8 | (b[offset+4]&0xFF))<<8 | (b[offset+3]&0xFF))<<8 | (b[offset+2]&0xFF))<<8 | (b[offset+1]&0xFF))<<8 | (b[offset]&0xFF)));
	}
}
