/*
 * Common base for the map's GL shader programs: it compiles shader sources given as strings or raw
 * resources and keeps, per instance, a table mapping fixed slot constants to attribute and uniform
 * locations. RoadPolygonShader and SPLineShader call createShader from their constructors, which
 * sets mProgramId and fills the table through setShaderParamaterId; drawing code looks locations
 * up with getShaderParameterId using the same constants. The constants are shared by all
 * subclasses, so one slot may stand for different GLSL names in different programs.
 */
package jp.co.weltalin.android.maps.shader;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.co.weltalin.android.maps.DebugLog;

public abstract class ShaderBase {
	/**
	 * Each constant below takes the current value of this counter and bumps it during static
	 * initialisation, so the 60 constants get 0 to 59 in declaration order and ID_MAX ends at 60,
	 * the table size. Being a byte, it wraps to negative past 127, so the list must stay under 128
	 * entries.
	 */
	static public byte ID_MAX = 0;

	static public final byte ID_VU_MODELVIEWPROJECTMATRIX = (byte) ID_MAX++;
	static public final byte ID_VuProjectionMatrix = (byte) ID_MAX++;
	static public final byte ID_VuModelViewMatrix = (byte) ID_MAX++;
	static public final byte ID_VuModelMatrix = (byte) ID_MAX++;
	static public final byte ID_VuOriginMatrix = (byte) ID_MAX++;
	static public final byte ID_VuModelSize = (byte) ID_MAX++;
	static public final byte ID_VaPosition = (byte) ID_MAX++;
	static public final byte ID_VuPointSize = (byte) ID_MAX++;
	static public final byte ID_FuTexture = (byte) ID_MAX++;
	static public final byte ID_VaUv = (byte) ID_MAX++;
	static public final byte ID_FuAlpha = (byte) ID_MAX++;
	static public final byte ID_VaColor = (byte) ID_MAX++;
	static public final byte ID_VuAnimationCounter = (byte) ID_MAX++;
	static public final byte ID_VuOutlineColor = (byte) ID_MAX++;
	static public final byte ID_VaNormal = (byte) ID_MAX++;
	static public final byte ID_VuLightColor = (byte) ID_MAX++;
	static public final byte ID_VuLightDerection = (byte) ID_MAX++;
	static public final byte ID_VuAmblientLight = (byte) ID_MAX++;
	static public final byte ID_VuModelScaleMatrix = (byte) ID_MAX++;
	static public final byte ID_VuScale = (byte) ID_MAX++;
	static public final byte ID_VuNormalMatrix = (byte) ID_MAX++;
	static public final byte ID_VuOriginal = (byte) ID_MAX++;
	static public final byte ID_VU_OFFSETZOOM = (byte) ID_MAX++;

	static public final byte ID_FuHeight = (byte) ID_MAX++;
	static public final byte ID_FuWidth = (byte) ID_MAX++;
	static public final byte ID_FU_LINEPITCH = (byte) ID_MAX++;

	static public final byte ID_FuLength = (byte) ID_MAX++;
	static public final byte ID_FuThreshold = (byte) ID_MAX++;
	static public final byte ID_FuRadius = (byte) ID_MAX++;
	static public final byte ID_FuClipAlpha = (byte) ID_MAX++;
	static public final byte ID_FuStepBase = (byte) ID_MAX++;
	static public final byte ID_FuFadeInAlpha = (byte) ID_MAX++;
	static public final byte ID_FU_LIGHTPATTERN = (byte) ID_MAX++;
	static public final byte ID_FU_LIGHTOFFSET = (byte) ID_MAX++;
	static public final byte ID_VaTex = (byte) ID_MAX++;
	static public final byte ID_VuSampler = (byte) ID_MAX++;
	static public final byte ID_FaAlpha = (byte) ID_MAX++;
	static public final byte ID_IuAlpha = (byte) ID_MAX++;
	static public final byte ID_VaDeltaPosition = (byte) ID_MAX++;
	static public final byte ID_VaOffset = (byte) ID_MAX++;
	static public final byte ID_VA_LINELENGTH = (byte) ID_MAX++;
	static public final byte ID_Vuusercolor = (byte) ID_MAX++;
	static public final byte ID_OPTION1 = (byte) ID_MAX++;
	static public final byte ID_OPTION2 = (byte) ID_MAX++;
	static public final byte ID_OPTION3 = (byte) ID_MAX++;
	static public final byte ID_OPTION4 = (byte) ID_MAX++;
	static public final byte ID_OPTION5 = (byte) ID_MAX++;
	static public final byte ID_FuBrightness = (byte) ID_MAX++;
	static public final byte ID_VuUseTexture = (byte) ID_MAX++;
	static public final byte ID_VuModelScaler = (byte) ID_MAX++;
	static public final byte ID_VuStylist = (byte) ID_MAX++;
	static public final byte ID_VuDrawtype = (byte) ID_MAX++;
	static public final byte ID_VuCenterPoint = (byte) ID_MAX++;
	static public final byte ID_VuRadius = (byte) ID_MAX++;
	static public final byte ID_VuLineWidth = (byte) ID_MAX++;
	static public final byte ID_FU_STEPBASE = (byte) ID_MAX++;
	static public final byte ID_VuIncrement = (byte) ID_MAX++;
	static public final byte ID_VU_SHAPE_PARAMETER = (byte) ID_MAX++;
	static public final byte ID_VU_POSITION_PARAMETER = (byte) ID_MAX++;
	static public final byte ID_FU_GRADATION_PARAMETER = (byte) ID_MAX++;

	protected int mProgramId = 0;
	protected int mVertexShaderID = 0;
	protected int mFragmentShaderID = 0;
	protected Context mContext = null;
	/**
	 * Indexed by slot constant; entries never set stay 0, which GL also treats as a valid
	 * location.
	 */
	protected int[] mShaderParameter = null;

	public ShaderBase(Context context) {
		mContext = context;
		// Static initialisation finishes before any constructor runs, so ID_MAX already holds the
		// full count here.
		mShaderParameter = new int[ID_MAX];
	}

	/**
	 * Reads a raw resource as UTF-8 and compiles it. readLine strips line ends, so each line gets
	 * a newline back; without it a // comment or a preprocessor line would swallow the rest of the
	 * source. On IOException the error is logged and whatever was read, possibly nothing, is still
	 * passed to loadShader.
	 */
	protected int loadShaderFromResouce(int type, int resId) {
		Resources r = mContext.getResources();
		StringBuffer buf = new StringBuffer();
		String str;
		try (BufferedReader br = new BufferedReader(new InputStreamReader(r.openRawResource(resId),
					"UTF-8"))) {
			while ((str = br.readLine()) != null) {
				buf.append(str);
				buf.append("\n");
			}
		} catch (IOException e) {
			DebugLog.printStackTrace(e);
		}
		return loadShader(type, buf.toString());
	}

	/**
	 * Returns a compiled shader object name, or 0 when the object could not be created or did not
	 * compile; a failed object is deleted and its info log written out. The subclasses here turn 0
	 * into a RuntimeException.
	 */
	protected int loadShader(int type, String shaderSource) {
		int shader = GLES20.glCreateShader(type);
		if (shader == 0) {
			DebugLog.d(this.getClass().getName(), "Create Shader failed.");
			shader = 0;
		} else {
			GLES20.glShaderSource(shader, shaderSource);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				DebugLog.e(this.getClass().getName(), "Could not compile shader " + type
						+ ":");
				DebugLog.e(this.getClass().getName(), GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}

	public int getProgramId() {
		return mProgramId;
	}

	public int getVertexShaderID() {
		return mVertexShaderID;
	}

	public int getFragmentShaderID() {
		return mFragmentShaderID;
	}

	/**
	 * id must lie in 0 to ID_MAX - 1, else the array access throws ArrayIndexOutOfBoundsException.
	 * A location of -1, as GL returns for a name not active in the program, is stored as is.
	 */
	public void setShaderParamaterId(byte id, int location) {
		mShaderParameter[id] = location;
	}

	public int getShaderParameterId(byte id) {
		return mShaderParameter[id];
	}

	/**
	 * Package-private, so only classes in this package can implement it; it must build the program
	 * and fill the slot table.
	 */
	abstract void createShader();

	abstract public void loadTexture();
}
