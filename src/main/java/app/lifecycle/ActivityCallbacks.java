/*
 * Declares the Activity lifecycle calls a Flutter embedding component receives: attaching with an
 * exclusive app component and a Lifecycle, detaching, activity and permission-request results, new
 * intents, state save and restore, destruction and user-leave hints; the two result methods return
 * a boolean.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

public interface ActivityCallbacks {
    void attachToActivity(ExclusiveAppComponent<Activity> binding, Lifecycle lifecycle);
    void detachFromActivity();
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onNewIntent(Intent intent);
    void onDestroy();
    void onSaveInstanceState(Bundle outState);
    void onRestoreInstanceState(Bundle state);
    void onUserLeaveHint();
}
