// Stand-in for the Flutter embedding's FlutterFragment (io.flutter.embedding.android), a library that
// no registry here serves: a fragment that hosts the UI engine. It shows an empty surface and hands its
// engine to the subclass to register channels; no UI engine runs.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterFragment extends Fragment {

    private FlutterEngine flutterEngine;

    public FlutterFragment() {
    }

    /**
     * Makes the fragment's engine the first time it is attached, starts its default entrypoint and
     * hands it to configureFlutterEngine.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context);
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
            configureFlutterEngine(flutterEngine);
        }
    }

    /** The fragment's engine once attached, whose messenger carries the UI's channels. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** Subclasses register their channels on the engine's messenger here. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        FlutterSurfaceView surfaceView = new FlutterSurfaceView(inflater.getContext());
        root.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onFlutterSurfaceViewCreated(surfaceView);
        return root;
    }

    /** Called once the fragment's surface exists, before it is shown. */
    public void onFlutterSurfaceViewCreated(FlutterSurfaceView flutterSurfaceView) {
    }
}
