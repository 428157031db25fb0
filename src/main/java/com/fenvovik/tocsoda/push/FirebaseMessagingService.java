/*
 * Receives FingerPush messages delivered over FCM and reads the display fields from the message
 * extras. If the user is logged in and has event push on, it posts a notification that opens
 * IntroActivity. onMessage reads each "data." key into a string that defaults to empty,
 * URL-decodes the message and title, and decodes "data.code" with FingerPushManager to get the
 * mode. showNotification does its work on a background thread, because downloading the optional
 * image blocks on the network. The tap intent carries the link, msgTag, mode and labelCode to
 * IntroActivity as extras.
 */
package com.fenvovik.tocsoda.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import com.fingerpush.android.FingerPushFcmListener;
import com.fingerpush.android.FingerPushManager;
import com.google.firebase.messaging.RemoteMessage;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.prefs.NotificationUtil;
import com.fenvovik.tocsoda.ui.activity.IntroActivity;
import com.fenvovik.tocsoda.util.Logger;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class FirebaseMessagingService extends FingerPushFcmListener {


    /**
     * Reloaded from the event push preference on every onMessage call; a second gate alongside
     * the login status preference.
     */
    boolean  pushEnabled = true;


    /**
     * Fetches and decodes an image over the network, blocking the caller. Returns null for an
     * empty URL, a malformed URL or any read failure, and BitmapFactory also yields null when the
     * bytes are not an image.
     */
    private Bitmap downloadBitmap(String imgUrl ) {

        if (!"".equals(imgUrl)) {
            // The stream is closed on both paths, which also frees the connection.
            try (InputStream in = new URL(imgUrl).openConnection().getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 푸시메세지를 notification tray에 메세지를 보여준다.
     *
     * @param message 푸시 메시지
     */
    private void showNotification(final Context context, final String subtitle, final String message, final String url, final String img, final String imgUrl, final String msgTag, final String mode, final String labelCode) {

        // Runs off the calling thread because downloadBitmap blocks on the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // notiId doubles as the PendingIntent request code below, so each notification
                // keeps its own tap intent instead of FLAG_UPDATE_CURRENT overwriting one shared
                // intent's extras.
                int notiId = NotificationUtil.nextId();

                Intent notificationIntent = new Intent(context, IntroActivity.class);
                // CLEAR_TASK with NEW_TASK starts IntroActivity in a fresh task, removing the
                // app's open activities; NEW_TASK is also needed to start an activity from a
                // non-activity context.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                notificationIntent.putExtra("pushMoveUrl", url);
                notificationIntent.putExtra("clickPush", "clickPush");
                notificationIntent.putExtra("msgTag", msgTag);
                notificationIntent.putExtra("mode", mode);
                notificationIntent.putExtra("labelCode", labelCode);

                PendingIntent pendingIntent;
                // From Android 12 (S) every PendingIntent must state its mutability, so
                // FLAG_IMMUTABLE is added there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(context, notiId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }else {
                    pendingIntent = PendingIntent.getActivity(context, notiId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                NotificationUtil.showNotification(
                        context,
                        notiId,
                        subtitle,
                        message,
                        downloadBitmap(imgUrl),
                        pendingIntent
                );
            }
        }).start();

    }


    @Override
    public void onMessage(final Context context, Bundle extras) {
        // Read for every message, so a change to the event push setting applies to the next push
        // without restarting the service.
        pushEnabled = AppPrefs.getEventPushFlag(context);
        Logger.debug("onMessageReceived : "+pushEnabled);

        String message = "";
        String url = "";
        String img = "0";
        String imgUrl = "";
        String subtitle = "";
        String msgTag = "";
        String mode = "";
        String labelCode = "";

        if (extras.containsKey("data.message") ) {
            message = extras.getString("data.message");
            if (!message.isEmpty()) {
                try {
                    // Percent-decoding turns, e.g., "Hello%21+there" into "Hello! there". A
                    // malformed escape throws IllegalArgumentException and leaves the raw text in
                    // place; an unsupported charset empties the message.
                    message = URLDecoder.decode(message, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    message = "";
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            if (message == null) message = "";
        }
        if (extras.containsKey("data.weblink")) {
            url = extras.getString("data.weblink");
            if (url == null) url = "";
        }
        if (extras.containsKey("data.img")) {
            img = extras.getString("data.img");
            if (img == null) img = "";
        }
        if (extras.containsKey("data.imgUrl")) {
            imgUrl = extras.getString("data.imgUrl");
            if (imgUrl == null) imgUrl = "";
        }
        if (extras.containsKey("data.title")) {
            subtitle = extras.getString("data.title");
            if (!subtitle.isEmpty()) {
                try {
                    // Decoded like the message, with the same fallbacks on failure.
                    subtitle = URLDecoder.decode(subtitle, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    subtitle = "";
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            if (subtitle == null) subtitle = "";
        }
        if (extras.containsKey("data.msgTag")) {
            msgTag = extras.getString("data.msgTag");
            if (msgTag == null) msgTag = "";
        }
        if (extras.containsKey("data.code")) {
            // The code is decoded by the FingerPush SDK and only its "PT" entry is kept; optString
            // gives an empty string when that entry is absent.
            JSONObject decode = FingerPushManager.getInstance(context).getReceiveCode(extras.getString("data.code"));
            mode = decode.optString("PT");
        }
        if (extras.containsKey("data.labelCode")) {
            labelCode = extras.getString("data.labelCode");
            if (labelCode == null) labelCode = "";
        }

        Logger.debug("message : "+message);
        Logger.debug("url : "+url);
        Logger.debug("img : "+img);
        Logger.debug("imgUrl : "+imgUrl);
        Logger.debug("subtitle : "+subtitle);
        Logger.debug("msgTag : "+msgTag);
        Logger.debug("mode : "+mode);
        Logger.debug("labelCode : "+labelCode);

        // 푸시 수신동의가 됬을때만 푸시 메세지 노출
        if (AppPrefs.getLoginStatus(context) && pushEnabled) {
            showNotification(context, subtitle, message, url, img, imgUrl, msgTag, mode, labelCode);
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

}
