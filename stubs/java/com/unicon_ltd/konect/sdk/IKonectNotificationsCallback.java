/*
 * Stand-in for the Konect push SDK, which no registry serves: the callback interface that the app
 * implements.
 */
package com.unicon_ltd.konect.sdk;

import org.json.JSONObject;

public interface IKonectNotificationsCallback {
    void onReady();

    void onUpdateMessages();

    void onNotification(String messageId, String action, JSONObject params, boolean foreground, boolean notTapped);

    void onLaunchFromNotification(String messageId, String action, JSONObject params);

    void onLaunchFromMessage(String messageId, String action, JSONObject params);
}
