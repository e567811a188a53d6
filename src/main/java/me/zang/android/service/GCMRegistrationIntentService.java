/*
 * Registers and unregisters the device for push notifications on the IntentService worker thread.
 * The static start methods put an Action extra on an intent, and onHandleIntent reads that extra
 * to pick a path. One path gets a GCM token and posts it to the push endpoint, saving the returned
 * subscriber id in the default preferences. The other sends the saved id to the unregister
 * endpoint and deletes the local token. The stored push_subscriber_id links the two paths:
 * unregistering does nothing until a registration has saved an id.
 */
package me.zang.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.alohi.android.R;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import me.zang.android.ZangApp;
import me.zang.android.rest.model.entity.RegisterPushBody;
import me.zang.android.rest.model.entity.RegisterPushResponse;
import me.zang.android.rest.service.AccountService;
import me.zang.android.util.Logger;

public class GCMRegistrationIntentService extends IntentService {
    /**
     * Both fields are assigned anew at the start of each onHandleIntent, and the helper methods
     * rely on that before they use them.
     */
    private SharedPreferences preferences;
    private AccountService accountService;

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    public static void startRegister(Context context) {
        Intent intent = new Intent(context, GCMRegistrationIntentService.class);
        intent.putExtra("Action", "action_register_push");
        context.startService(intent);
    }

    public static void startUnregister(Context context) {
        Intent intent = new Intent(context, GCMRegistrationIntentService.class);
        intent.putExtra("Action", "action_unregister_push");
        context.startService(intent);
        // Notifications are cancelled at once on the caller's thread, before the service has
        // handled the unregister intent.
        cancelNotifications(context);
    }

    public static void cancelNotifications(Context context) {
        NotificationManagerCompat.from(context.getApplicationContext()).cancelAll();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        accountService
                = ZangApp.getRestClient().create(AccountService.class);

        String action = intent.getStringExtra("Action");

        // A missing Action extra gives null, and switching on a null String throws
        // NullPointerException. Any other unknown value falls through with no work.
        switch (action) {
            case "action_register_push":
                registerGcmToken();
                break;
            case "action_unregister_push":
                unregisterToken();
                break;
        }
    }

    private void registerGcmToken() {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken is a blocking network call, which the IntentService worker thread allows.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
            Logger.debug("GCMRegistrationIntentService",
                    "GCM Registration Token: " + token);

            sendTokenToServer(token);
        } catch (Exception e) {
            Logger.error("GCMRegistrationIntentService",
                    "Failed to complete token refresh", e);
        }

        // The broadcast goes out whether or not the token step threw, so receivers cannot tell
        // success from this intent alone.
        Intent registrationComplete = new Intent("REGISTRATION_COMPLETE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void unregisterToken() {
        final String subscriberId = preferences.getString("push_subscriber_id", null);
        // With no saved id, neither the server call nor the local token deletion happens. The
        // saved id itself is not removed here.
        if (subscriberId != null) {
            accountService.unregisterPush(subscriberId)
                    .subscribe(GCMRegistrationIntentService::onUnregisterSuccess,
                            GCMRegistrationIntentService::onUnregisterError);

            try {
                InstanceID instanceID = InstanceID.getInstance(this);
                instanceID.deleteToken(getString(R.string.gcm_defaultSenderId),
                        "GCM");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void onUnregisterSuccess(final Object response) {
    }

    static void onUnregisterError(final Throwable throwable) {
    }

    private void sendTokenToServer(String token) {
        RegisterPushBody body = new RegisterPushBody();
        body.setDevice_id(token);
        body.setNotification_version("1");

        // On success the returned subscriber id overwrites any stored one; a failure is only
        // printed.
        accountService.registerPush(body)
                .subscribe(response -> saveSubscriberId(response),
                        throwable -> printError(throwable));
    }

    /**
     * Writes the key that unregisterToken reads back later.
     */
    private void saveSubscriberId(RegisterPushResponse response) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("push_subscriber_id", response.getSubscriber_id())
                .apply();
    }

    private static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
