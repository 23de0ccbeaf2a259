/*
 * Static helpers shared across the app: a per-install identifier kept in private shared
 * preferences, a shortcut to the main activity's lateral menu, and a cached choice between tab-bar
 * and lateral-menu navigation. getSharedPreferences and getUUID both need the static context to be
 * assigned first. withLateralMenu needs MyLiveChat's constants to be loaded before its first call,
 * because that call fixes the answer.
 */
package com.meldazo.chat.reumalive.mysystem;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldazo.chat.reumalive.activities.system.MyMainActivity;
import com.meldazo.mylivechat.data.elements.constants.MyLC_Constant;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.util.UUID;

public class MySystem {
    private static final String UUID_KEY = "DEVICE_UUID";
    public static final String KEY_PREFERENCES = "KEY_PREFERENCES";
    /**
     * Must be assigned before getSharedPreferences or getUUID runs, because the preferences lookup
     * goes through this field.
     */
    public static Context context;
    public static boolean IS_WITH_LATERAL_MENU_INITIALIZED;
    public static boolean IS_WITH_LATERAL_MENU;

    /**
     * Synchronized so that two threads cannot each generate and store a different id. A stored
     * value is reused only if it is longer than one character. Otherwise a random UUID with its
     * dashes removed (32 hex characters) replaces it, and commit writes it synchronously before
     * the method returns.
     */
    public static synchronized String getUUID() {

        SharedPreferences sharedPreferences = getSharedPreferences();
        String uuid;
        if (sharedPreferences.contains(UUID_KEY)) {
            uuid = sharedPreferences.getString(UUID_KEY, "");
            if (uuid != null && uuid.length() > 1)
                return uuid;
        }

        uuid = UUID.randomUUID().toString().replace("-", "");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UUID_KEY, uuid);
        editor.commit();
        return uuid;
    }

    public static SharedPreferences getSharedPreferences() {
        SharedPreferences sharedPreferences = MySystem.context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    public static void openLateralMenu() {
        MyMainActivity.openLateralMenu();
    }

    public static boolean withLateralMenu() {
        // The first call caches its result. A missing constant, or any value other than TABBAR or
        // LATERAL_MENU, falls through to false, and that false is cached too, so a constant that
        // arrives later is ignored.
        if (IS_WITH_LATERAL_MENU_INITIALIZED) {
            return IS_WITH_LATERAL_MENU;
        } else {
            MyLC_Constant myLC_constant = MyLiveChat.dataManager.constantsManager.getConstant("ARCHITECTURE_MODE");
            if (myLC_constant != null) {
                if (myLC_constant.details.value.equals("TABBAR")) {
                    IS_WITH_LATERAL_MENU_INITIALIZED = true;
                    IS_WITH_LATERAL_MENU = false;
                    return IS_WITH_LATERAL_MENU;
                } else if (myLC_constant.details.value.equals("LATERAL_MENU")) {
                    IS_WITH_LATERAL_MENU_INITIALIZED = true;
                    IS_WITH_LATERAL_MENU = true;
                    return IS_WITH_LATERAL_MENU;
                }
            }

            IS_WITH_LATERAL_MENU_INITIALIZED = true;
            IS_WITH_LATERAL_MENU = false;
            return IS_WITH_LATERAL_MENU;
        }
    }

}
