// Stand-in for Google Play services' InstanceIDListenerService (not served): the service the
// system tells when the install's tokens must be renewed; nothing renews them here.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
