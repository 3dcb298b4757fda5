/*
 * Chooses an EGL configuration for a GLSurfaceView: 5-6-5 RGB, no alpha, OpenGL ES 2 rendering,
 * and a 24-bit depth buffer, or 16-bit if no 24-bit match exists. chooseConfig counts the matching
 * configs, fetches them, and takes the first with a 5-bit red channel, or the first listed if none
 * has one. It then checks that an ES 2 context can really be created with that config before
 * returning it. Each failure throws IllegalArgumentException.
 */
package jp.co.weltalin.android.maps;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

	private int[] mValue;

	private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	/**
	 * Attribute list for the test context: requests client version 2, ended by EGL_NONE.
	 */
	private int[] checkAttrib = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};

    int[] mConfigSpec = {
            EGL10.EGL_RED_SIZE, 5,
            EGL10.EGL_GREEN_SIZE, 6,
            EGL10.EGL_BLUE_SIZE, 5,
            EGL10.EGL_ALPHA_SIZE, 0,
            EGL10.EGL_DEPTH_SIZE, 24,
            EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE };

    private boolean searchConfig(EGL10 egl, EGLDisplay display, int depth) {
		mValue = new int[1];
		boolean ret = false;
		// Index 9 is the value slot after EGL_DEPTH_SIZE. The spec is an instance field, so the
		// depth last tried stays in it for the fetch that follows in chooseConfig.
		mConfigSpec [9] = depth;
        if (! egl.eglChooseConfig(display, mConfigSpec, null, 0, mValue)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        // Returns true when no config matches, so true means "not found" here.
        if (mValue[0] <= 0) ret = true;
        return ret;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

    	mValue = new int[1];
    	EGLConfig result = null;

		// Ask here for preferred depth size.
		if (searchConfig (egl, display, 24) && searchConfig (egl, display, 16)) {
			// Reached only when both depths fail. If 24 matches, && skips the 16 search and the
			// spec keeps 24; otherwise it keeps 16.
			throw new IllegalArgumentException("No configs match configSpec");
		}

        // Allocate space for the the list.
        int numConfigs = mValue[0];
        // numConfigs is read from mValue before the next eglChooseConfig and findConfigAttrib
        // overwrite it.
        EGLConfig[] configs = new EGLConfig[numConfigs];
        if (! egl.eglChooseConfig(display, mConfigSpec, configs, numConfigs, mValue)) {
			throw new IllegalArgumentException("data eglChooseConfig failed");
		}

        // Select a good...
        int index = 0;
        for (int i = 0, imax = configs.length; i < imax; i++) {
        	int red = findConfigAttrib(egl, display, configs[i],
        			EGL10.EGL_RED_SIZE, 0);
            // The first config with a 5-bit red channel wins; if none has one, index stays 0.
            if (red == 5) {
                index = i;
                break;
            }
        }

        if (configs.length > 0) {
            result = configs[index];
        }
        if (result == null) {
            throw new IllegalArgumentException("No config chosen");
        }

        // check again createContext
        if (!checkCreateContext(egl, display, result)) {
            throw new IllegalArgumentException("No config chosen");
        }

        return result;
    }

    private int findConfigAttrib(EGL10 egl, EGLDisplay display,
    		EGLConfig config, int attribute, int defaultValue) {
		// Reuses the shared mValue array as the output slot.
		if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
			return mValue [0];
		}
    	return defaultValue;
    }

    /**
     * check whether context could create or not.
     * @param egl
     */
    private boolean checkCreateContext(EGL10 egl, EGLDisplay disp, EGLConfig config) {
        EGLContext context = egl.eglCreateContext(
            disp, config, EGL10.EGL_NO_CONTEXT, checkAttrib);
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            return false;
        } else {
            // The test context is destroyed at once; the check only proves that creation succeeds
            // for this config.
            egl.eglDestroyContext(disp, context);
        }
        return true;
    }

}
