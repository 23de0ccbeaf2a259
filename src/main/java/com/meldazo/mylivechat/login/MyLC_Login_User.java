/*
 * Stores login and profile data in the app's shared preferences, obtained from MyLiveChat. Two
 * global keys hold the current user id, which logout clears, and the last user id, which survives
 * logout. Every other value sits under a key made of the user id followed by a fixed suffix, so
 * several users' data can exist side by side. Each setter saves with commit, and each getter falls
 * back to a default: an empty string for every value except the auto-login state, whose default is
 * the OFF literal. saveLoginUser and saveRegistrationUser group the single setters for the two
 * flows the login manager drives.
 */
package com.meldazo.mylivechat.login;

import android.content.SharedPreferences;

import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

/**
 * Holds no fields; all state lives in shared preferences, so separate instances read and write the
 * same values.
 */
public class MyLC_Login_User {

    /*
        Set User data saving: called after register
     */
    public void saveRegistrationUser(String currentUserId, String name, String surname, String email, String password, String city, String affiliation, String specialization){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveRegistrationUser");

        // Records the id as last user but not as current user, and sets no auto-login value, so
        // getAutoLogin for a new id returns the OFF default until a login stores ON.
        saveLastUserIdLoggeidIn(currentUserId);
        saveName(name, currentUserId);
        saveSurname(surname, currentUserId);
        saveEmail(email, currentUserId);
        savePwd(password, currentUserId);
        saveCity(city, currentUserId);
        saveAffiliation(affiliation, currentUserId);
        saveSpecialization(specialization, currentUserId);
    }

    /*
        Set User data saving: called after login
     */
    public void saveLoginUser(String currentUserId, String email, String pwd){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveLoginUser");

        // The last and current user ids are written first, then the per-user values keyed by that
        // same id; auto-login is switched ON for this id.
        saveLastUserIdLoggeidIn(currentUserId);
        saveCurrentUserId(currentUserId);
        saveEmail(email, currentUserId);
        savePwd(pwd, currentUserId);
        saveAutoLogin("MyLC_USER_AUTO_LOGIN_ON", currentUserId);
    }


    // =======================
    // LOGGED USER
    // =======================
    public void saveCurrentUserId(String userId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveCurrentUserId");

        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("MY_LC_CURRENT_USER_USERID", userId);
        // commit writes on the calling thread before returning; its boolean result is ignored here
        // and in every other setter.
        edit.commit();
    }

    public String getCurrentUserIdLoggeidIn(){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:getCurrentUserIdLoggeidIn");

        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        // Returns an empty string, not null, when no id has been saved; isUserLogged treats that
        // as signed out.
        return prefs.getString("MY_LC_CURRENT_USER_USERID", "");
    }

    public void saveLogout(){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveLogout");

        // The auto-login flag must be switched OFF before the id is cleared, because its key is
        // built from the current id; in the reverse order the OFF value would land under the bare
        // suffix "_MY_LC_CURRENT_MyLC_USER_AUTO_LOGIN" and the user's own flag would stay ON.
        saveAutoLogin("MyLC_USER_AUTO_LOGIN_OFF", getCurrentUserIdLoggeidIn());
        // Only the current id is cleared; the last user id and all per-user values stay stored.
        saveCurrentUserId("");
    }



    // =======================
    // LAST USER LOGGED
    // =======================
    public void saveLastUserIdLoggeidIn(String userId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveLastUserIdLoggeidIn");

        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        // Nothing in this class clears this key, so it keeps the most recent user after logout,
        // unlike the current id.
        edit.putString("MY_LC_LAST_USER_USERID", userId);
        edit.commit();
    }

    public String getLastUserIdLoggeidIn(){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:getLastUserIdLoggeidIn");

        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        // Returns an empty string when neither login nor registration has ever stored an id.
        return prefs.getString("MY_LC_LAST_USER_USERID", "");
    }



    // =======================
    // TO REFACTOR
    // =======================
    public void saveName(String name, String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveName");

        // Key example: user id "u1" gives "u1_MY_LC_CURRENT_USER_NAME"; a null id is joined as the
        // text "null", giving "null_MY_LC_CURRENT_USER_NAME".
        String key = currentUserId +  "_MY_LC_CURRENT_USER_NAME";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, name);
        edit.commit();
    }

    public String getName(String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:getName");

        String key = currentUserId +  "_MY_LC_CURRENT_USER_NAME";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        // An empty string comes back both when no name was saved and when an empty name was saved,
        // so the two cases cannot be told apart.
        return prefs.getString(key, "");
    }

    public void saveSurname(String surname, String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveSurname");

        String key = currentUserId +  "_MY_LC_CURRENT_USER_SURNAME";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, surname);
        edit.commit();
    }

    public String getSurname(String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:getSurname");

        String key = currentUserId +  "_MY_LC_CURRENT_USER_SURNAME";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        return prefs.getString(key, "");
    }

    public void saveEmail(String email, String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveEmail");

        // Login and registration both write this key, so a later login overwrites the email saved
        // at registration for the same id.
        String key = currentUserId +  "_MY_LC_CURRENT_USER_EMAIL";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, email);
        edit.commit();
    }

    public String getEmail(String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:getEmail");

        String key = currentUserId +  "_MY_LC_CURRENT_USER_EMAIL";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        return prefs.getString(key, "");
    }

    public void savePwd(String pwd, String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:savePwd");

        String key = currentUserId +  "_MY_LC_CURRENT_USER_PWD";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, pwd);
        edit.commit();
    }

    public String getPwd(String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:getPwd");

        String key = currentUserId +  "_MY_LC_CURRENT_USER_PWD";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        // As with the other getters, a null currentUserId reads from the "null"-prefixed key
        // rather than failing.
        return prefs.getString(key, "");
    }

    public void saveCity(String city, String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveCity");

        String key = currentUserId +  "_MY_LC_CURRENT_USER_CITY";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, city);
        edit.commit();
    }

    public String getCity(String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:getCity");

        String key = currentUserId +  "_MY_LC_CURRENT_USER_CITY";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        return prefs.getString(key, "");
    }

    public void saveAffiliation(String affiliation, String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveAffiliation");

        String key = currentUserId +  "_MY_LC_CURRENT_USER_AFFILIATION";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, affiliation);
        edit.commit();
    }

    public String getAffiliation(String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:getAffiliation");

        String key = currentUserId +  "_MY_LC_CURRENT_USER_AFFILIATION";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        return prefs.getString(key, "");
    }

    public void saveSpecialization(String specialization, String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveSpecialization");

        String key = currentUserId +  "_MY_LC_CURRENT_USER_SPECIALIZATION";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, specialization);
        edit.commit();
    }

    public String getSpecialization(String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:getSpecialization");

        // Values from the registration form are only read back here; no method in this class sends
        // them anywhere.
        String key = currentUserId +  "_MY_LC_CURRENT_USER_SPECIALIZATION";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        return prefs.getString(key, "");
    }

    public void saveToken(String token, String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveToken");

        String key = currentUserId +  "_MY_LC_CURRENT_USER_TOKEN";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, token);
        edit.commit();
    }

    public String getToken(String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:getToken");

        // Same key scheme as the other per-user fields; with nothing stored it returns an empty
        // string.
        String key = currentUserId +  "_MY_LC_CURRENT_USER_TOKEN";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        return prefs.getString(key, "");
    }


    /*
        Saving auto login state (on or off)
     */
    public void saveAutoLogin(String autologinState, String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:saveAutoLogin");

        // This suffix carries an extra MyLC_USER segment that the other per-user keys lack;
        // getAutoLogin must build the same string or every read falls back to the default.
        String key = currentUserId +  "_MY_LC_CURRENT_MyLC_USER_AUTO_LOGIN";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        // The callers in this code pass either MyLC_USER_AUTO_LOGIN_ON or
        // MyLC_USER_AUTO_LOGIN_OFF; any other string would be stored unchanged, since nothing here
        // checks it.
        edit.putString(key, autologinState);
        edit.commit();
    }

    /*
        Getting auto login state (on or off). Default value: MyLC_USER_AUTO_LOGIN_OFF
     */
    public String getAutoLogin(String currentUserId){
        MyLC_Utils.logCurrentMethod("MyLC_Login_User:getAutoLogin");

        String key = currentUserId +  "_MY_LC_CURRENT_MyLC_USER_AUTO_LOGIN";
        SharedPreferences prefs = MyLiveChat.getSharedPreferences();
        // A user id with nothing stored reads as OFF, so only an ON value explicitly saved for
        // this id reads as ON.
        return prefs.getString(key, "MyLC_USER_AUTO_LOGIN_OFF");
    }
}
