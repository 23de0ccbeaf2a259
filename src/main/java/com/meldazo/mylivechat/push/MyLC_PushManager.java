/*
 * Keeps the device subscribed to Firebase Cloud Messaging topics and records the joined topics as
 * one comma-separated string in shared preferences, so a topic already in that record is not
 * subscribed again. initializePushToken stores the token, builds topic names from the user's
 * specialization id and the "all" id, and registers both. Register and unregister hold the same
 * lock, so the record check, the topic call and the record update run as one step. logout only
 * empties the stored record and leaves the Firebase topics as they are.
 */
package com.meldazo.mylivechat.push;

import android.content.SharedPreferences;

import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyLC_PushManager {

    private static final String KEY_ALL_PUSH_SUBSCRIPTIONS = "KEY_ALL_PUSH_SUBSCRIPTIONS";
    /**
     * Lock shared by register and unregister so two threads cannot both pass the subscribed check
     * and write the stored list at the same time.
     */
    private Object synchObject = new Object();
    private String _pushToken = "";


    public void initialize() {
        MyLC_Utils.logCurrentMethod("MyLC_PushManager:initialize");
        _pushToken = "";
    }

    public void initializePushToken(String pushToken) {
        MyLC_Utils.logCurrentMethod("MyLC_PushManager:initializePushToken");
        this._pushToken = pushToken;

        // Needs the logged-in user and its details to be loaded before this is called.
        String specID = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublic().details.specialization;
        String specializationSubscription = getChannelIdBySpecId(specID);
        String allSubscription = getChannelIdBySpecId(MyLiveChat.specializationManager.getSpecializationAll());

        registerForPushChannel(specializationSubscription);
        registerForPushChannel(allSubscription);
    }

    /**
     * Topic names are the fixed prefix plus the id, e.g. "ALL" gives "prod_news_ALL"; a null id
     * gives "prod_news_null" by string concatenation.
     */
    private String getChannelIdBySpecId(String specID) {
        String channelName = "prod_news_";
        return channelName + specID;
    }


    public String getPushToken() {
        return this._pushToken;
    }


    public void registerForPushChannel(String channel) {
        MyLC_Utils.logCurrentMethod("MyLC_PushManager:registerForPushChannel");
        synchronized (synchObject) {
            // The stored list decides this, so after logout empties it the same channel is
            // subscribed again.
            if (isAlreadySubscribed(channel)) return;

            // The returned task is not awaited, so the channel is recorded right after the request
            // is issued, whatever its later outcome.
            FirebaseMessaging.getInstance().subscribeToTopic(channel);
            addSubscription(channel);
        }
    }

    public void unRegisterForPushChannel(String channel) {
        MyLC_Utils.logCurrentMethod("MyLC_PushManager:unRegisterForPushChannel");

        synchronized (synchObject) {

            // Unsubscribes even when the channel is not in the stored list; removeSubscription
            // then leaves the list unchanged.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(channel);
            removeSubscription(channel);
        }
    }


    public void logout() {
        SharedPreferences settings = MySystem.getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        // commit writes synchronously, so the cleared list is visible to the next
        // isAlreadySubscribed call.
        editor.putString(KEY_ALL_PUSH_SUBSCRIPTIONS, "");
        editor.commit();
    }


    /**
     * Matches the channel as a whole entry of the stored list.
     */
    private boolean isAlreadySubscribed(String channel) {
        SharedPreferences settings = MySystem.getSharedPreferences();
        String allChannelsSubscribed = settings.getString(KEY_ALL_PUSH_SUBSCRIPTIONS, "");

        // Wrapping both sides in commas matches whole entries only: for "ab,b" the check for "b"
        // looks for ",b," in ",ab,b," and a check for "a" finds nothing.
        if (("," + allChannelsSubscribed + ",").contains("," + channel + ",")) return true;

        return false;
    }


    private void addSubscription(String channel) {
        if (isAlreadySubscribed(channel)) return;

        SharedPreferences settings = MySystem.getSharedPreferences();
        String allChannelsSubscribed = settings.getString(KEY_ALL_PUSH_SUBSCRIPTIONS, "");
        // The first entry is stored without a leading comma, which is the shape removeSubscription
        // expects.
        if (MyLC_Utils.isStringEmptyOrNull(allChannelsSubscribed)) {
            allChannelsSubscribed = channel;
        } else {
            allChannelsSubscribed += "," + channel;
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_ALL_PUSH_SUBSCRIPTIONS, allChannelsSubscribed);
        editor.commit();
    }


    private void removeSubscription(String channel) {
        if (!isAlreadySubscribed(channel)) return;

        SharedPreferences settings = MySystem.getSharedPreferences();
        String allChannelsSubscribed = settings.getString(KEY_ALL_PUSH_SUBSCRIPTIONS, "");

        String channelBefore = "," + channel;
        String channelAfter = channel + ",";

        // Middle entry: removing "b" from "a,b,c" turns ",b," into "," and leaves "a,c".
        if (allChannelsSubscribed.contains("," + channel + ",")) {
            allChannelsSubscribed = allChannelsSubscribed.replace("," + channel + ",", ",");
        } else if (allChannelsSubscribed.startsWith(channelAfter)) {
            allChannelsSubscribed = allChannelsSubscribed.substring(channelAfter.length());
        } else if (allChannelsSubscribed.endsWith(channelBefore)) {
            allChannelsSubscribed = allChannelsSubscribed.substring(0, allChannelsSubscribed.length() - channelBefore.length());
        } else if (allChannelsSubscribed.equals(channel)) {
            // the channel is the only entry in the list
            allChannelsSubscribed = "";
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_ALL_PUSH_SUBSCRIPTIONS, allChannelsSubscribed);
        editor.commit();
    }


}
