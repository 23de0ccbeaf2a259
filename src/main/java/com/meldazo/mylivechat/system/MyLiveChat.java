/*
 * Holds the app-wide context and manager singletons as static fields and wires them up. configure
 * must run first with a Context: it stores it, enables Firebase database offline persistence, gets
 * the Auth and Messaging instances, initializes DaoCore, then initializes each manager in a fixed
 * order. getSharedPreferences and the first-opening flag methods read through the stored context,
 * and the flag is kept per logged-in user id.
 */
package com.meldazo.mylivechat.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldazo.mylivechat.data.database.DaoCore;
import com.meldazo.mylivechat.data.database.MyLC_DBManager;
import com.meldazo.mylivechat.login.MyLC_Login_Manager;
import com.meldazo.mylivechat.managers.MyLC_Data_Manager;
import com.meldazo.mylivechat.network.MyLC_NetworkManager;
import com.meldazo.mylivechat.push.MyLC_PushManager;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyLiveChat {

    /**
     * Null until configure runs; getSharedPreferences dereferences it.
     */
    public static Context ctx;

    public static MyLC_Data_Manager dataManager = new MyLC_Data_Manager();
    public static MyLC_DBManager dbManager = new MyLC_DBManager();
    public static MyLC_NetworkManager networkManager = new MyLC_NetworkManager();
    public static MyLC_Login_Manager loginManager = new MyLC_Login_Manager();
    public static MyLC_PushManager pushManager = new MyLC_PushManager();
    public static MyLC_SpecializationManager specializationManager = new MyLC_SpecializationManager();

    public static void configure(Context ctx){

        MyLiveChat.ctx = ctx;

        // Firebase allows enabling persistence only before any other use of the database instance,
        // so this comes before any manager initialization.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        FirebaseAuth.getInstance();
        FirebaseMessaging.getInstance();

        DaoCore.init(ctx);

        dataManager.initialize();
        loginManager.initialize();
        dbManager.initialize();
        networkManager.initialize();
        pushManager.initialize();
    }

    public static SharedPreferences getSharedPreferences() {
        // MODE_PRIVATE keeps the file readable only by this app; every caller shares the same
        // named file.
        return ctx.getSharedPreferences("MYLC_KEY_PREFERENCES", Context.MODE_PRIVATE);
    }


    public static void setFirstOpeningDone(){
        String myID = dataManager.getUserLoggedId();
        SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        // The key includes the user id, e.g. id "42" gives "MY_LC_FIRST_OPENING_DONE_42", so each
        // user on the device has a separate flag.
        editor.putString("MY_LC_FIRST_OPENING_DONE_"+myID, "YES");
        editor.commit();
    }


    public static boolean isFirstOpeningDone(){
        String myID = dataManager.getUserLoggedId();
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:getCurrentUserIdLoggeidIn");
        SharedPreferences settings = getSharedPreferences();
        // A missing key reads as "NO", so a user who never completed first opening gets false.
        String result = settings.getString("MY_LC_FIRST_OPENING_DONE_"+myID, "NO");
        return "YES".equals(result);
    }


}
