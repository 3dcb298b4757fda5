/*
 * Static GL ES 2.0 helpers for shader compiling, program linking, an error check that throws,
 * bitmap texture upload with filter setup, and float vertex-buffer creation. The buffer helpers
 * unbind GL_ARRAY_BUFFER when they finish. The texture loaders leave their new texture bound to
 * GL_TEXTURE_2D.
 */
package jp.co.weltalin.android.maps;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;


/**
 * ユーティリティ．GL関連の共通処理をまとめる
 * 
 */
public class  GLES20Utils{
	

	/**
	 * ２つのshaderをリンク→error処理
	 * @param shader1 シェーダ
	 * @param shader2 シェーダ
	 * @return プログラムオブジェクト
	 */
	public static int
	createProgram(final int shader1,final int shader2) {
		// glCreateProgram returns 0 on failure, and that 0 is passed back as the result.
		int program = GLES20.glCreateProgram();
		if (program != 0) {
			GLES20.glAttachShader(program, shader1);
			// Throws a GLException if attaching left a GL error, so a bad shader handle stops the
			// method before linking.
			checkGlError("glAttachShader");
			GLES20.glAttachShader(program, shader2);
			checkGlError("glAttachShader");
			GLES20.glLinkProgram(program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			// On link failure, logs the info log, deletes the program and returns 0.
			if (linkStatus[0] != GLES20.GL_TRUE) {
				DebugLog.e(TAG, "Could not link program: ");
				DebugLog.e(TAG, GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		return program;
	}
	
	/**
	 * ２つshaderコンパイル→リンク→error処理
	 * @param vsSource
	 * @param fsSource
	 * @return プログラムオブジェクト
	 */
	public static int
	createProgram(final String vsSource, final String fsSource) {
		// Either compile failure returns 0. If the fragment shader fails, the already compiled
		// vertex shader is deleted first.
		int vshader = loadShader(GLES20.GL_VERTEX_SHADER, vsSource);
		if (vshader == 0) {
			return 0;
		}
		
		int fshader = loadShader(GLES20.GL_FRAGMENT_SHADER, fsSource);
		if (fshader == 0) {
			GLES20.glDeleteShader(vshader);
			return 0;
		}
		return createProgram(vshader, fshader);
	}

	private GLES20Utils() {
	}

	private static final byte DEFAULT_OFFSET = 0;
	public static final byte INVALID = 0;
	private static final byte FIRST_INDEX = 0;
	

	private static final byte FLOAT_SIZE_BYTES = 4;
	private static String TAG = "GLES20Utils";
	
	/**
	 * Returns 0 when the shader cannot be created or does not compile. A failed shader is deleted
	 * without its info log being logged.
	 */
	public static int loadShader(int shader_type, String source) {
		int shader = GLES20.glCreateShader(shader_type);
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}

		return shader;
	}

	public static void checkGlError(String op) {
		int error;
		// Throws on the first pending error, so the loop body runs at most once.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			DebugLog.e(TAG, op + ": glError " + error);
			throw new GLException(error, op + ": glError " + error);
		}
	}

	/**
	 * Uploads the bitmap into a new texture with nearest minification and linear magnification,
	 * and leaves that texture bound.
	 */
	public static int loadTexture(Bitmap bitmap) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		int texture = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		return texture;
	}

	/**
	 * min sets the minification filter and max sets the magnification filter.
	 */
	public static int loadTexture(Bitmap bitmap, int min, int max) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		int texture = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		/* 最小化処理 */
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, min);
		/* 拡大化処理 */
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, max);
		return texture;
	}

	/**
	 * Acts on the texture currently bound to target and clamps both axes to the edge.
	 */
	public static void setupSampler(int target, int min, int max) {
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, max);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, min);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);
	}

	public static FloatBuffer toFloatBuffer(final float[] a) {
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(a.length
				* FLOAT_SIZE_BYTES);
		// Allocates a direct buffer in native byte order at 4 bytes per float, so 3 floats take 12
		// bytes. The position is reset because put leaves it at the end.
		FloatBuffer result = byteBuffer.order(ByteOrder.nativeOrder())
				.asFloatBuffer().put(a);
		((Buffer) result).position(0);
		return result;
	}

	public static int createBuffer(float[] point) {
		return createBuffer(toFloatBuffer(point));
	}

	public static int createBuffer(final FloatBuffer buffer) {
		int[] buf = new int[1];
		GLES20.glGenBuffers(buf.length, buf, 0);
		updateBufferData(buf[0], buffer);
		return buf[0];
	}

	public static void updateBufferData(int vbo, float[] point) {
		updateBufferData(vbo, toFloatBuffer(point));
	}

	public static void updateBufferData(int vbo, final FloatBuffer buffer) {
		// Size comes from capacity, not remaining, so the whole buffer is uploaded: 6 floats
		// upload 24 bytes.
		final int size = buffer.capacity() * FLOAT_SIZE_BYTES;
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, size, buffer,
				GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

}
