/*
 * Delivers push data and token events straight to the messaging service found through the app's
 * manifest, then inspects what NotificationManager shows. A message bundle carries a URL-encoded
 * title and message, a link, tags and a JSON code. The service is expected to decode them, attach
 * an optional image, and point the notification at the intro screen. Login status and the
 * event-push preference decide whether anything is shown, and each test starts logged in.
 */
package com.fenvovik.tocsoda.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.ui.activity.IntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import javax.imageio.ImageIO;

/** Push messages and tokens as Firebase hands them to the service the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        // Notifications are only shown to a logged-in user, so every test starts that way and the
        // off cases switch it back.
        AppPrefs.setLoginStatus(app, true);
    }

    private void deliver(Intent intent) throws Exception {
        // The service class is found by resolving the messaging action inside this package and is
        // then built and created by Robolectric, so the test uses whatever class the manifest
        // registers.
        ResolveInfo r = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        Service s = Robolectric.buildService(Class.forName(r.serviceInfo.name).asSubclass(Service.class)).create().get();
        ((com.google.firebase.messaging.FirebaseMessagingService) s).handleIntent(intent);
    }

    private List<Notification> shownAfter(Bundle data) throws Exception {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data));
        List<Notification> shown = null;
        // Polls up to 60 times at 50 ms, about three seconds, because the notification may be
        // posted after background work such as loading the image; an empty list after the loop
        // means nothing was shown.
        for (int i = 0; i < 60 && (shown == null || shown.isEmpty()); i++, Thread.sleep(50)) {
            shown = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
        }
        return shown;
    }

    private static Bundle push(String title) throws Exception {
        Bundle b = new Bundle();
        // Title and message are sent URL-encoded, so the later equality checks show that the
        // service decodes them, including the percent sign in the message.
        b.putString("title", URLEncoder.encode(title, "utf-8"));
        b.putString("message", URLEncoder.encode("새 회차 공개 100%", "utf-8"));
        b.putString("weblink", "https://www.reader.example/content/7");
        b.putString("msgTag", "m-7");
        // The "PT" value in this JSON code comes back as the tap intent's "mode" extra, "E" in the
        // test below.
        b.putString("code", "{\"PT\":\"E\"}");
        b.putString("labelCode", "L1");
        return b;
    }

    @Test
    public void messageShowsDecodedNotificationWithImageThatOpensIntro() throws Exception {
        File png = File.createTempFile("push", ".png");
        // A 4x4 PNG written to a temporary file gives the service an image URL it can load without
        // a network, which yields the big-picture extra.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        Bundle data = push("톡소다 소식");
        data.putString("imgUrl", png.toURI().toString());
        Notification n = shownAfter(data).get(0);
        assertEquals("톡소다 소식", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("새 회차 공개 100%", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        // The content intent opens the intro screen with the link as pushMoveUrl and the tag,
        // mode, label and clickPush marker as extras.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://www.reader.example/content/7", tap.getStringExtra("pushMoveUrl"));
        assertEquals("m-7 E L1 clickPush", tap.getStringExtra("msgTag") + " " + tap.getStringExtra("mode") + " "
                + tap.getStringExtra("labelCode") + " " + tap.getStringExtra("clickPush"));
    }

    @Test
    public void noNotificationWhenLoggedOutOrEventPushIsOff() throws Exception {
        AppPrefs.setLoginStatus(app, false);
        // Each empty case waits out the full polling time before passing, first while logged out
        // and then while logged in with event pushes turned off.
        assertTrue(shownAfter(push("a")).isEmpty());
        AppPrefs.setLoginStatus(app, true);
        AppPrefs.setEventPushFlag(app, false);
        assertTrue(shownAfter(push("b")).isEmpty());
    }

    @Test
    public void newTokenIsStored() throws Exception {
        // A new-token event stores the token in the app preferences.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));
        assertEquals("fcm-token-1", AppPrefs.getPushToken(app));
    }
}
