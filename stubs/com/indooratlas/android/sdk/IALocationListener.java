// Stand-in for IndoorAtlas's IALocationListener (com.indooratlas.android.sdk), an indoor-positioning SDK
// that no registry here serves. Written from the project's callers.
package com.indooratlas.android.sdk;

import android.os.Bundle;

public interface IALocationListener {
    void onLocationChanged(IALocation location);

    void onStatusChanged(String provider, int status, Bundle extras);
}
