/*
 * A FigureObject subtype whose constructors all lead to the five-argument one, which hands only
 * the style and z-level to the superclass. The circle forms pass r as both a and b, and omitted
 * arguments become a new FigureStyle or DEFAULT_ZLEVEL. Its only own state is a GL buffer handle
 * released by clearVRAM; draw returns false and makeHitMesure returns 0.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;

import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;

public class Ellipse extends FigureObject {
	/**
	 * GL buffer name, or -1 when none is held; clearVRAM skips the delete at -1.
	 */
	private int mVetertexBuffer = -1;

	public Ellipse(FigureStyle style, LatLng georect, float a, float b) {
		this(style, georect, a, b, DEFAULT_ZLEVEL);
	}

	public Ellipse(FigureStyle style, LatLng georect, float a, float b, int zlevel) {
		super(style, zlevel);
	}

	public Ellipse(FigureStyle style, LatLng georect, float r) {
		this(style, georect, r, r, FigureObject.DEFAULT_ZLEVEL);
	}

	public Ellipse(FigureStyle style, LatLng georect, float r, int zlevel) {
		this(style, georect, r, r, zlevel);
	}

	public Ellipse(LatLng georect, float a, float b) {
		this(new FigureStyle(), georect, a, b);
	}

	public Ellipse(LatLng georect, float a, float b, int zlevel) {
		this(new FigureStyle(), georect, a, b, zlevel);
	}

	public Ellipse(LatLng georect, float r) {
		this(new FigureStyle(), georect, r);
	}

	public Ellipse(LatLng georect, float r, int zlevel) {
		this(new FigureStyle(), georect, r, zlevel);
	}

	@Override
	public void clear() {
		// Only forgets the handle, making no GL call, unlike clearVRAM.
		mVetertexBuffer = -1;
	}

	@Override
	public void clearVRAM() {
		if(mVetertexBuffer != -1) {
			GLES20.glDeleteBuffers(1, new int[]{mVetertexBuffer}, 0);
			mVetertexBuffer = -1;
		}
	}

	@Override
	public void clearTextureMemory() {
	}

	@Override
	public boolean draw(GL20VectorRenderer render, Circle focuseGeoCircle, float sh, GMatrix vertex, GMatrix uv, int vertexAttr_glsl) {
		return false;
	}

	@Override
	public double makeHitMesure(GRectD adjustedRect, GRectD rect) {
		return 0 ;
	}

	@Override
	public void clearFileCache() {
		
	}
}
