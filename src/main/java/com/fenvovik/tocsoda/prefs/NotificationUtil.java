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

import com.fenvovik.tocsoda.R;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationUtil {

    /**
     * nextId increments before returning, so the first id is 2. Ids are unique only within one
     * process.
     */
    public static final AtomicInteger idCounter = new AtomicInteger(1);

    public static int nextId() {
        return idCounter.incrementAndGet();
    }

    public static void showNotification(Context context,
                                        int id, String subject, String msg, Bitmap bitmap, PendingIntent pi) {

        // 기기별 기본 신호음 사용
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        androidx.core.app.i_2.e_2 builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel id again does nothing. A changed importance here does
            // not reach users who already have the channel.
            NotificationChannel channel = new NotificationChannel("tocsodaPush", "tocsodaPush", NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(channel);

            builder = new androidx.core.app.i_2.e_2(context, channel.getId());
        } else {
            builder = new androidx.core.app.i_2.e_2(context);
        }

        builder.D(R.drawable.noti_small_icon);
        builder.x(BitmapFactory.decodeResource(context.getResources(), R.drawable.noti_large_icon));

        // 오렌지(#ff442c) 색상 지정
        builder.l(Color.parseColor("#FF442C"));

        builder.q(subject);
        builder.p(msg);
        builder.k(true);
        builder.E(soundUri);
        builder.y(173, 500, 2000);
        builder.o(pi);

        // Without a bitmap the default notification style is used.
        if (bitmap != null) {
            // 이미지가 있으면 확장 스타일에 이미지와 제목, 내용을 지정
            androidx.core.app.i_2.b style = new androidx.core.app.i_2.b(builder);
            style.s(bitmap);
            style.t(subject);
            style.u(msg);
        }

        // Reusing an id replaces the notification already shown with that id.
        nm.notify(id, builder.a());

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Turns the screen on. The lock releases itself after 5000 ms.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wl.acquire(5000);
    }

}
