/*
 * Implements the Konect SDK notifications callback so an instance can be handed to that SDK; every
 * callback body is empty, so ready, message-update, notification and launch events cause no action
 * here, and the constructor only stores the given context.
 */
package net.norvadex.ukiyoe;

import android.content.Context;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;

import org.json.JSONObject;

public class NotificationsCallback implements IKonectNotificationsCallback {

    private Context context;

    public NotificationsCallback(Context context) {

        this.context = context;

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onUpdateMessages() {

    }

    @Override
    public void onNotification(String messageId, String action, JSONObject params, boolean foreground, boolean notTapped) {

    }

    @Override
    public void onLaunchFromNotification(String messageId, String action, JSONObject params) {

    }

    @Override
    public void onLaunchFromMessage(String messageId, String action, JSONObject params) {

    }
}
