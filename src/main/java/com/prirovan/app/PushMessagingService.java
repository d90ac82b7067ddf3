package com.prirovan.app;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prirovan.utils.NotificationUtil;
import com.prirovan.utils.PreferenceManager;

import java.util.Map;

/**
 * Receives the app's push messages and shows each as a notification; keeps a new token as
 * "fcmToken", which login and OTP verification send to the backend.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        NotificationUtil.showNotification(this, data.get("title"), data.get("message"));
    }

    @Override
    public void onNewToken(String token) {
        PreferenceManager.saveString(this, "fcmToken", token);
    }
}
