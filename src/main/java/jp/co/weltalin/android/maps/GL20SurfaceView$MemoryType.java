/*
 * Memory-mode constants for the map view: normal 0, low 1, and a 524,288,000-byte threshold under
 * which checkMemory selects low mode.
 */
package jp.co.weltalin.android.maps;

public class GL20SurfaceView$MemoryType {
	public static final byte NOMALMODE = 0;
	public static final byte LOWMODE = 1;
	public static final long LOWMEMORYVALUE = (1024 * 1024 * 500);
		final GL20SurfaceView surfaceView;

			public GL20SurfaceView$MemoryType(GL20SurfaceView aGL20SurfaceView ) {
				surfaceView = aGL20SurfaceView;
			}
		}
