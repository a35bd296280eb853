/*
 * When the daily repeating alarm set by BikeCatmanRideActivity fires, builds an auto-cancelling
 * notification with the default notification sound whose tap reopens that activity. The icon
 * depends on the platform level.
 */
package elnoren.studio.bikerace;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Shows the daily reminder notification when the alarm fires.
 */
@SuppressWarnings("deprecation")
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long when = System.currentTimeMillis();
        String title = "Catman Ride";
        String message = "Hey, the cat is missing you";
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of the activity in the task by
        // clearing activities above it, instead of stacking a new copy.
        Intent notificationIntent = new Intent(context, BikeCatmanRideActivity.class);
        notificationIntent
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_UPDATE_CURRENT reuses the pending intent with request code 0 and updates it instead
        // of creating a second one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification =
                builder.setSmallIcon(getNotificationIcon()).setContentTitle(title)
                .setContentText(message).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setAutoCancel(true)
                .setWhen(when).setContentIntent(contentIntent).build();
        // The fixed id 1 means each firing replaces the previous reminder instead of adding
        // another.
        notificationManager.notify(1, notification);
    }

    private int getNotificationIcon() {
        // On API 21 (Lollipop) and later the white icon is used; earlier versions get the launcher
        // icon.
        boolean whiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return whiteIcon ? R.drawable.ic_white : R.drawable.ic_launcher;
    }
}
