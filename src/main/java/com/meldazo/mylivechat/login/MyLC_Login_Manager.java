/*
 * Handles sign-in, registration, password reset and sign-out. Network work goes to the shared
 * login network manager, and results are stored through the MyLC_Login_User held in loginUser.
 * Login and registration wrap the caller's listener: a non-empty user id from the network layer is
 * saved to preferences before the caller hears of success, while an empty id or a network error
 * becomes an error callback. Login also posts NotificationUserLoggedIn on the EventBus. Logout
 * shuts down the data, network and push managers, clears saved state, calls back, then posts
 * NotificationUserLoggedOut. initialize must run first, because loginUser is null until then.
 */
package com.meldazo.mylivechat.login;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationUserLoggedIn;
import com.meldazo.mylivechat.notifications.NotificationUserLoggedOut;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.greenrobot.eventbus.EventBus;

public class MyLC_Login_Manager {
    /**
     * Created by initialize; isUserLogged, the login and registration callbacks and logout all
     * dereference it, so calling them earlier throws NullPointerException.
     */
    public MyLC_Login_User loginUser;

    public void initialize(){
        MyLC_Utils.logCurrentMethod("MyLC_Login_Manager:initialize");

        loginUser = new MyLC_Login_User();
    }

    //------------------  USER METHODS

    /*
        Check if the current user is logged in, and user data is avaiblable (token)
     */
    public boolean isUserLogged(){
        MyLC_Utils.logCurrentMethod("MyLC_Login_Manager:isUserLogged");

        // Reads the id stored by saveLoginUser; logout stores an empty string there, so after
        // logout this check fails whatever the Firebase state is.
        String userIdCurrent =  loginUser.getCurrentUserIdLoggeidIn();
        if (userIdCurrent == null || userIdCurrent.length() < 1) return false;

        String userIdFromToken = getUserLoggedId();
        if (userIdFromToken == null || userIdFromToken.length() < 1) return false;

        // Reached only when both earlier checks pass; the stored id and the Firebase uid are each
        // tested for being non-empty, but they are never compared with each other.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        return (currentUser != null);
    }

    /*
        Get the current user id logged in
     */
    public String getUserLoggedId(){
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            return currentUser.getUid();
        } else {
            return null;
        }
    }

    /*
        Get the current user email
     */
    public String getUserLoggedEmail(){
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            return currentUser.getEmail();
        } else {
            // Unlike getUserLoggedId, which gives null when no Firebase user exists, this gives an
            // empty string.
            return "";
        }
    }


    //------------------  FUNCTIONALITY

    public void login(final String email, final String password, final CompletionListener completion){
        MyLC_Utils.logCurrentMethod("MyLC_Login_Manager:login");

        // The wrapper listener lets the result be saved and broadcast before the caller's own
        // listener is told of success.
        MyLiveChat.networkManager.loginNetworkManager.login(email, password, new CompletionListenerWithDataAndError<String, MyLC_Error>() {
            // A null or empty userID counts as failure even though the network layer reported
            // success; on success the order is save, post, complete, so the stored ids are already
            // written when the notification subscribers and the caller run.
            @Override
            public void onDone(String userID){
                // Login success
                if (!MyLC_Utils.isStringEmptyOrNull(userID)){

                    // Saving user data
                    loginUser.saveLoginUser(userID, email, password);

                    // Notify login done
                    EventBus.getDefault().post(new NotificationUserLoggedIn(userID));

                    // Notify completion
                    if (completion != null) completion.onDone();

                } else {

                    // Notify error
                    if (completion != null) {
                        // No MyLC_Error exists on this path, so an empty message string is passed
                        // in its place.
                        completion.onDoneWithError("");
                    }
                }
            }

            @Override
            public void onDoneWithError(String obj, MyLC_Error error) {
                // Only the error's message reaches the caller; the obj value and the rest of the
                // MyLC_Error are dropped.
                if (completion != null) completion.onDoneWithError(error.message);
            }
        });
    }

    /*
        Register a new user
    */
    public void registerNewUser(final String name, final String surname, final String email, final String password,
                                final String city, final String affiliation, final String specialization, final CompletionListenerWithDataAndError<String, MyLC_Error> completion){
        MyLC_Utils.logCurrentMethod("MyLC_Login_Manager:registerNewUser");

        // Only name, surname, email and password go to the network layer; city, affiliation and
        // specialization are stored locally once the id comes back. No login notification is
        // posted and the current-user id key is not written, so isUserLogged does not change
        // because of registration alone.
        MyLiveChat.networkManager.loginNetworkManager.registerNewUser(name, surname, email, password, new CompletionListenerWithDataAndError<String, MyLC_Error>() {
            @Override
            public void onDone(String userID) {

                // Register success
                if (!MyLC_Utils.isStringEmptyOrNull(userID)) {

                    // Saving user data
                    loginUser.saveRegistrationUser(userID, name, surname, email, password, city, affiliation, specialization);

                    // Notify competion
                    if (completion != null) completion.onDone(userID);

                } else {

                    // Notify error
                    if (completion != null) {
                        // An empty userID comes with no error from the network, so one is made
                        // here; the data argument is null on every failure path.
                        MyLC_Error error = new MyLC_Error(0);
                        completion.onDoneWithError(null, error);
                    }
                }

            }

            @Override
            public void onDoneWithError(String obj, MyLC_Error error) {

                // Notify error
                if (completion != null) completion.onDoneWithError(null, error);
            }
        });
    }

    /*
        Send a forgot password request
     */
    public void forgotPassword(final String email, final CompletionListener completion){
        MyLC_Utils.logCurrentMethod("MyLC_Login_Manager:forgotPassword");

        // The caller's listener is passed straight through, so all success and error reporting is
        // left to the network layer.
        MyLiveChat.networkManager.loginNetworkManager.forgotPassword(email, completion);
    }



    // LOGOUT
    public void logout(final CompletionListener completion){
        // Runs synchronously in a fixed order: data managers, then network logout and handler
        // removal, then the saved id is cleared, so the managers' logout steps still run while
        // getCurrentUserIdLoggeidIn returns the old id. The caller's completion runs before
        // NotificationUserLoggedOut is posted.
        MyLC_Utils.logCurrentMethod("MyLC_Login_Manager:logout");

        // 1) Invitation manager logout
        MyLiveChat.dataManager.invitationsManager.logout();

        // 1b) Conversation manager logout
        MyLiveChat.dataManager.conversationsManager.logout();

        // 2) Network logout + clear all handlers
        MyLiveChat.networkManager.loginNetworkManager.logout();
        MyLiveChat.networkManager.removeAllHandlers();

        // 3) Clear saved user data
        loginUser.saveLogout();

        // 4) Push logout
        MyLiveChat.pushManager.logout();

        // 5) Notify completion
        if (completion != null) completion.onDone();

        // 6) post notification logout
        EventBus.getDefault().post(new NotificationUserLoggedOut());
    }
}
