// Stand-in for the Flutter embedding's FlutterSurfaceView (io.flutter.embedding.android), a library
// that no registry here serves: the surface the engine would draw on. Nothing draws on it here.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {

    public FlutterSurfaceView(Context context) {
        super(context);
    }
}
