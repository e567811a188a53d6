/*
 * Reacts to an instance ID token refresh by queuing an unregister request, then a register
 * request, with GCMRegistrationIntentService.
 */
package me.zang.android.service;

import com.google.android.gms.iid.InstanceIDListenerService;

import me.zang.android.util.Logger;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Logger.debug("GCMInstanceIDListenerService", "onTokenRefresh: " +
                "token needs to be refreshed.");
        // The IntentService handles its intents one at a time in arrival order, so the old
        // subscription is dropped before the new token is sent. Unregistering also clears shown
        // notifications.
        GCMRegistrationIntentService.startUnregister(this);
        GCMRegistrationIntentService.startRegister(this);
    }

}
