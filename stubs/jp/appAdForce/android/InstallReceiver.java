// Stand-in for the install receiver of an ad-attribution SDK (jp.appAdForce.android) that no registry
// here serves: an ad-tracking service, so it receives the broadcast and reports nothing.
package jp.appAdForce.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // No attribution server is reached from here.
    }
}
