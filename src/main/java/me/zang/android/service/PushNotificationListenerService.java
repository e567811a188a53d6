/*
 * Turns incoming GCM messages into system notifications that open MainActivity. onMessageReceived
 * parses the bundle into a PushNotification, then stops if parsing threw, if there was no message
 * text, or if TokenProvider reports no access token; otherwise it shows the notification. The alh
 * extra carries compact JSON whose short keys fill the version, type, view mode, id, flags and,
 * when content is marked available, call details. The whole notification is serialized back to
 * JSON into the activity intent so MainActivity can rebuild it.
 */
package me.zang.android.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.alohi.android.R;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Type;

import me.zang.android.model.TokenProvider;
import me.zang.android.model.entity.push.NotificationContent;
import me.zang.android.model.entity.push.NotificationType;
import me.zang.android.model.entity.push.NotificationViewMode;
import me.zang.android.model.entity.push.PushNotification;
import me.zang.android.util.Logger;
import me.zang.android.view.activity.MainActivity;

public class PushNotificationListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle extras) {
        PushNotification notification = null;
        try {
            // Any failure while reading the compact payload, such as a missing numeric key or a
            // cast to the wrong type, is caught here, so a malformed push is dropped instead of
            // crashing the service.
            notification = buildNotification(from, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (notification == null) {
            return;
        }

        // The token is checked after parsing, so messages are still logged while signed out but
        // are never shown.
        if (!TokenProvider.getInstance(this).hasAccessToken()) {
            return;
        }

        showNotification(notification);
    }

    private PushNotification buildNotification(String from, Bundle extras) {
        PushNotification notification = null;
        String title = extras.getString("title");
        String message = extras.getString("message");
        String jsonData = extras.getString("alh");

        Logger.debug("MyGcmListenerService", "From: " + from);
        Logger.debug("MyGcmListenerService", "Message: " + message);

        // Messages without text are ignored even when they carry a title or a payload.
        if (message != null) {
            notification = new PushNotification();
            notification.title = title;
            notification.body = message;
            // Parsing into Object makes Gson return a LinkedTreeMap for a JSON object, with every
            // number as a Double. A null alh string gives null and skips all the extra fields.
            Object extraData = new Gson().fromJson(jsonData,
                    (Type) Object.class);
            if (extraData != null) {
                LinkedTreeMap<String, Object> serverObject
                        = (LinkedTreeMap<String, Object>) extraData;
                notification.version = (String) serverObject.get("v");
                notification.type
                        = NotificationType.parseValue((String) serverObject.get("t"));
                // The vm, ack and ca keys must be present numbers: a missing key gives a null
                // Double whose unboxing throws, and buildNotification's caller catches that.
                notification.viewMode
                        = NotificationViewMode.parseValue(((Double) serverObject.get("vm"))
                        .intValue());
                notification.notificationID = (String) serverObject.get("id");
                // Only an exact 1 counts as true. For example, ack 1.0 gives true, while 0.0 or
                // 2.0 gives false.
                notification.ack = ((Double) serverObject.get("ack"))
                        .doubleValue() == 1;
                notification.contentAvailable = ((Double) serverObject.get("ca"))
                        .doubleValue() == 1;
                LinkedTreeMap<String, Object> content
                        = ((LinkedTreeMap<String, Object>) serverObject.get("c"));
                // Call details are read only when ca equals 1 and a c object is present; otherwise
                // content stays unset.
                if (notification.contentAvailable && content != null) {
                    notification.content = new NotificationContent();
                    notification.content.cdrID = (String) content.get("id");
                    notification.content.fromNumber = (String) content.get("no");
                    notification.content.toNumber = (String) content.get("uno");
                }
            }
        }
        return notification;
    }

    private void showNotification(PushNotification notification) {
        Intent intent = new Intent(this, MainActivity.class);
        // A distinct action per intent stops PendingIntent.getActivity, with its fixed request
        // code 0, from matching an earlier intent and reusing its stale extras.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        intent.putExtra(MainActivity.pushMessageExtra, new Gson().toJson(notification));
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top, which receives this
        // intent through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        PendingIntent contentIntent
                = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        long[] pattern = {200, 100};

        // Priority is set only on Jelly Bean and later. On older versions it stays null and the
        // builder keeps its default.
        Integer priority = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            priority = NotificationCompat.PRIORITY_MAX;
        }

        NotificationCompat.Builder builder
                = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.alohi_logo_white)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext()
                        .getResources(), R.mipmap.ic_launcher))
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .setWhen(System.currentTimeMillis())
                .setSound(Uri.parse("android.resource://" +
                        getPackageName() + "/" + R.raw.cry))
                .setVibrate(pattern)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        if (priority != null) {
            builder = builder.setPriority(priority);
        }

        acquireWakeLock();
        NotificationManagerCompat.from(getApplicationContext())
                .notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired. It is
     * acquired with a 1000 ms timeout and released straight away, so the device is only woken
     * briefly.
     */
    private void acquireWakeLock() {
        PowerManager powerManager
                = (PowerManager) getSystemService(POWER_SERVICE);
        int flags = PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP;
        PowerManager.WakeLock wakeLock
                = powerManager.newWakeLock(flags, "MyWakelockTag");
        wakeLock.acquire(1000);
        wakeLock.release();
    }

}
