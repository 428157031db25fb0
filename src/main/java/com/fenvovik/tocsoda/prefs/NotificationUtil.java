/*
 * Posts a notification with the app's icons, accent color, default sound, lights and tap action.
 * When a bitmap is given it uses a big-picture style. It then wakes the screen for a short time.
 * nextId hands out increasing ids from a shared atomic counter, starting at 2, so separate
 * notifications do not replace each other. On Android O and later the "tocsodaPush" channel is
 * created on each call, which does nothing once the channel exists.
 */
package com.fenvovik.tocsoda.prefs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.fenvovik.tocsoda.R;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationUtil {

    public static final AtomicInteger idCounter = new AtomicInteger(1);

    public static int nextId() {
        return idCounter.incrementAndGet();
    }

    public static void showNotification(Context context,
                                        int id, String subject, String msg, Bitmap bitmap, PendingIntent pi) {

        // 기기별 기본 신호음 사용
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("tocsodaPush", "tocsodaPush", NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(channel);

            // From O the builder must name the channel; older levels use the constructor without a
            // channel.
            builder = new NotificationCompat.Builder(context, channel.getId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(R.drawable.noti_small_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.noti_large_icon));

        // 오렌지(#ff442c) 색상 지정
        builder.setColor(Color.parseColor("#FF442C"));

        builder.setContentTitle(subject);
        builder.setContentText(msg);
        builder.setAutoCancel(true);
        // From O the channel's own sound and light settings apply, and these builder values are
        // ignored.
        builder.setSound(soundUri);
        builder.setLights(173, 500, 2000);
        builder.setContentIntent(pi);

        if (bitmap != null) {
            // 이미지가 있으면 확장 스타일에 이미지와 제목, 내용을 지정
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
            style.bigPicture(bitmap);
            style.setBigContentTitle(subject);
            // In the expanded view the summary line takes the place of the content text.
            style.setSummaryText(msg);
        }

        // Posting with an id already shown replaces that notification.
        nm.notify(id, builder.build());

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        // The timed acquire releases the lock after 5000 ms; ACQUIRE_CAUSES_WAKEUP turns the
        // screen on when the lock is taken.
        wl.acquire(5000);
    }

}
