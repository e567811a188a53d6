// Stand-in for Google Play services' GcmListenerService (not served; GCM is a push service and is
// not rebuilt): deliver() hands a message to the app's listener service, the service the manifest
// declares for com.google.android.c2dm.intent.RECEIVE, as GCM's client would.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates the app's listener service, passes it the message on the caller's thread, then
     * destroys it.
     */
    public static void deliver(Context context, String from, Bundle data) throws ReflectiveOperationException {
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(receive, 0)) {
            GcmListenerService service = (GcmListenerService) context.getClassLoader()
                    .loadClass(info.serviceInfo.name).getDeclaredConstructor().newInstance();
            service.attachBaseContext(context.getApplicationContext());
            service.onCreate();
            // Play services calls onMessageReceived on a background thread. Here it runs on the
            // thread that called deliver, so a slow listener holds that thread.
            service.onMessageReceived(from, data);
            service.onDestroy();
        }
    }
}
