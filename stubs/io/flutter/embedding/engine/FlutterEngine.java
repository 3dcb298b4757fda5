// Stand-in for the Flutter embedding's FlutterEngine (io.flutter.embedding.engine), a library that no
// registry here serves: a UI engine host, so it renders nothing and only holds its messenger.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    /** Nothing is loaded from the context: no engine binary exists here. */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
