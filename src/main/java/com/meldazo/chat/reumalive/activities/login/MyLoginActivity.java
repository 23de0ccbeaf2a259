/*
 * Runs the login screen: it fills the email and password fields, checks them, checks the server
 * version, then logs in and loads the profile. After that it either opens the loading screen and
 * starts the database update, or closes and refreshes the main screen's badge. onResume re-runs
 * initViews, asks once for storage write permission, and on the first resume either auto-logs in
 * through the login button's path or runs a version check that never logs in. Network callbacks
 * are posted to the main looper before they touch views. The activity indicator shown when a login
 * attempt starts is hidden on each failure branch.
 */
package com.meldazo.chat.reumalive.activities.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.activities.system.MyLoadingAcitivity;
import com.meldazo.chat.reumalive.activities.system.MyMainActivity;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.constants.MyLC_Constant;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.apache.commons.lang3.StringUtils;

public class MyLoginActivity extends MyBaseActivity {

    // UI references.
    private EditText emailInput;
    private EditText pwdInput;
    private Button confirmButton;
    private TextView registrationSwitchButton;
    private TextView forgotPwdButton;

    /**
     * Request code passed to requestPermissions in onResume and matched in
     * onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    /**
     * Set at the end of the first onResume, so the permission request and the auto-login attempt
     * each happen at most once per activity instance; later resumes only run simpleCheckVersion.
     */
    private boolean resumeChecksDone = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_login);

        // Set up the login form.
        initViews();

        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // init views again.
        initViews();


        // Requested only on the first resume, so a denial does not bring the dialog back each time
        // the screen comes back.
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        // The result arrives later in onRequestPermissionsResult; the rest of onResume goes on
        // without waiting for it.
        if (!hasPermission && !resumeChecksDone) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }

        // try to log in automatically.
        String id = MyLiveChat.loginManager.loginUser.getLastUserIdLoggeidIn();
        // Auto-login only runs on the first resume and when the stored flag equals this exact
        // string. Otherwise only the version check runs, and that path never logs in.
        if (!resumeChecksDone && MyLiveChat.loginManager.loginUser.getAutoLogin(id).equals("MyLC_USER_AUTO_LOGIN_ON")){
            // initViews has already refilled the fields with the stored credentials of the last
            // user, so the auto-login attempt uses those values.
            tryAutoLogin();
        }else {
            // Reached when auto-login is off or on any later resume; it can only warn about
            // maintenance or a newer version.
            this.simpleCheckVersion();
        }
        resumeChecksDone = true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_WRITE_STORAGE) {
            // An empty grantResults array counts as a denial. Only the first entry is checked,
            // since just one permission is requested.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                String text = "Se non viene concesso di scrivere su SD l'applicazione non funzioner\u00e0 correttamente";
                Toast.makeText(MySystem.context, text, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Looks up the form views and attaches listeners. Because it runs on every resume, the fields
     * are overwritten each time with either the just-registered credentials or the stored email
     * and password of the last user, which replaces anything typed before the user left the
     * screen.
     */
    private void initViews(){
        // UI references.
        emailInput = findViewById(R.id.my_login_email_input);
        pwdInput = (EditText) findViewById(R.id.my_login_pwd_input);
        confirmButton = (Button)findViewById(R.id.my_button_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnLoginButtonClicked();
            }
        });

        registrationSwitchButton = (TextView) findViewById(R.id.my_login_registration);
        registrationSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MySystem.context, MyRegistrationActivity.class);
                startActivity(intent);
            }
        });

        // The just-registered values are used only when the flag is set and both the email and the
        // password are non-empty; otherwise the stored values for the last user id are used.
        if (MyRegistrationActivity.JUST_REGISTERED && !MyUtils.isStringEmptyOrNull(MyRegistrationActivity.JUST_REGISTERED_EMAIL)
            && !MyUtils.isStringEmptyOrNull(MyRegistrationActivity.JUST_REGISTERED_PWD)){
            emailInput.setText(MyRegistrationActivity.JUST_REGISTERED_EMAIL);
            pwdInput.setText(MyRegistrationActivity.JUST_REGISTERED_PWD);
        }else{
            String id = MyLiveChat.loginManager.loginUser.getLastUserIdLoggeidIn();
            emailInput.setText(MyLiveChat.loginManager.loginUser.getEmail(id));
            pwdInput.setText(MyLiveChat.loginManager.loginUser.getPwd(id));
        }

        forgotPwdButton = (TextView) findViewById(R.id.my_login_forgot_password);
        forgotPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getString(R.string.strlocLoginForgotPasswordAlertTitle));
                builder.setMessage(getString(R.string.strlocLoginForgotPasswordAlertMessage));

                // This input is the dialog's only content view; its text is read when the recover
                // button is pressed.
                final EditText input = new EditText(mContext);
                builder.setView(input);

                // Set up the buttons
                builder.setPositiveButton(getString(R.string.strlocLoginForgotPasswordAlertButtonRecover), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String email = input.getText().toString();

                        // A blank entry shows the invalid-email toast and returns, so no recovery
                        // request is sent.
                        if (StringUtils.isBlank(email)){
                            // invalid email.
                            String text = getString(R.string.strlocLoginEmailInvalid);
                            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                            return;
                        }

                        MyLiveChat.loginManager.forgotPassword(email, new CompletionListener() {
                            @Override
                            public void onDone() {
                                String text = getString(R.string.strlocLoginForgotPasswordAlertSuccessMessage);
                                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onDoneWithError(String error) {
                                // On failure the toast shows the generic error title; the error
                                // string from the callback is not displayed.
                                String text = getString(R.string.strlocAlertErrorTitle);
                                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                builder.setNegativeButton(MyUtils.getString(R.string.strlocAlertButtonCancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss
                    }
                });

                builder.show();
            }
        });
    }


    /**
     * Auto-login reuses the button path, so it goes through the same validation and version check;
     * a stored password that fails validation produces a toast instead of a login.
     */
    private void tryAutoLogin(){
        this.OnLoginButtonClicked();
    }

    /**
     * Called on the main thread after the login succeeds. It shows an indicator with an empty
     * message while the new session's profile is initialised, then continues to
     * authenticationFinished, or on failure hides the indicator and shows the connection error.
     */
    private void loginSuccess(){
        showActivityIndicator("");

        MyLiveChat.dataManager.initializeProfileJustLoggedIn(new CompletionListener() {
            @Override
            public void onDone() {
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        authenticationFinished();
                    }
                });
            }

            @Override
            public void onDoneWithError(String error) {
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        hideActivityIndicator();
                        String text = MyUtils.getString(R.string.strlocErrorConnection);
                        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }


    /**
     * Not calling super swallows the back key, so this screen is left only by logging in or
     * through the registration button.
     */
    @Override
    public void onBackPressed() {
        // do nothing: forbidden
    }

    private void authenticationFinished(){

        hideActivityIndicator();
        String text = getString(R.string.strlocLoginSuccess);
        Toast.makeText(this.mContext, text, Toast.LENGTH_LONG).show();

        // finish only schedules the close, so the calls after it still run and start the next
        // screen.
        finish();

        // if this is the first time we log in, show loading activity.
        if (!MyLiveChat.isFirstOpeningDone()) {
            Intent intent = new Intent(MySystem.context, MyLoadingAcitivity.class);
            startActivity(intent);

            // The update starts right after the loading screen is launched and only on the first
            // opening; on later logins only the main screen's badge is refreshed.
            MyLiveChat.dbManager.startUpdateAfterLogin();

        }else {
            // just update badge
            MyMainActivity.sUpdateBadge();
        }

    }

    /**
     * Both checks run before any network call, and each one returns after a single toast, so
     * invalid input never shows the loading indicator.
     */
    private void OnLoginButtonClicked(){

        // Store values at the time of the login attempt.
        final String email = emailInput.getText().toString();

        // Check for a valid email address.
        if (StringUtils.isBlank(email)) {
            String text = getString(R.string.strlocLoginEmailInvalid);
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            return;
        }

        final String password = pwdInput.getText().toString();

        // password must be 6 to 15 characters long
        if (StringUtils.isBlank(password) || password.length() > 15 || password.length() < 6){
            // For example "abc12" (5 characters) or a 16-character password is rejected, and 6 and
            // 15 are formatted into the message, while "abcdef" passes. isBlank also rejects an
            // all-space password of valid length.
            String text = String.format(getString(R.string.strlocLoginPasswordInvalid), 6, 15);
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            return;
        }



        // Show a progress spinner, and kick off a background task to
        // perform the user login attempt.
        showActivityIndicator(getString(R.string.strlocLoggingIn));


        // Check if we have new version available... if not GO!

        this.checkVersion(email, password);
    }

    /**
     * Sends the same version request as checkVersion but never logs in. A negative version shows
     * the maintenance toast and a version above 106 opens the update dialog; any other version, or
     * a request error, does nothing.
     */
    private void simpleCheckVersion(){

        MyLiveChat.networkManager.getVersion(new CompletionListenerWithDataAndError<Long, MyLC_Error>() {
            @Override
            public void onDone(Long version) {
                if (version < 0){

                    String text = getString(R.string.strloc_error_app_maintenance);
                    Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                    hideActivityIndicator();

                }else if (106L < version){
                    createDownloadNewVersion();
                }

            }

            @Override
            public void onDoneWithError(Long version, MyLC_Error error) {
            }
        });
    }

    /**
     * Makes the login depend on the server version. For example -1 shows the maintenance toast,
     * 107 opens the update dialog, and 106 or below (including 0) goes on to loginStep2 with the
     * values captured when the button was pressed. A request error stops with a connection toast.
     * Each stopping branch hides the indicator shown by OnLoginButtonClicked.
     */
    private void checkVersion(final String email, final String password){
        MyLiveChat.networkManager.getVersion(new CompletionListenerWithDataAndError<Long, MyLC_Error>() {
            @Override
            public void onDone(Long version) {
                if (version < 0){

                    String text = getString(R.string.strloc_error_app_maintenance);
                    Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                    hideActivityIndicator();

                }else if (106L < version){
                    createDownloadNewVersion();
                    hideActivityIndicator();
                }else {

                    // do real login.
                    loginStep2(email, password);
                }
            }

            @Override
            public void onDoneWithError(Long version, MyLC_Error error) {
                String text = getString(R.string.strlocErrorConnection);
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                hideActivityIndicator();
            }
        });
    }

    /**
     * The OK button opens the URL held in the APP_DOWNLOAD_LINK_ANDROID constant; if that constant
     * is missing, the dialog just closes.
     */
    private void createDownloadNewVersion(){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.strlocAlertErrorTitle));
        builder.setMessage(getString(R.string.strloc_error_app_version_old));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLC_Constant link = MyLiveChat.dataManager.constantsManager.getConstant("APP_DOWNLOAD_LINK_ANDROID");
                if (link != null ){
                    MyUtils.openUrl(mContext, link.details.value);
                }
            }
        });
        builder.show();
    }

    /**
     * Both outcomes are posted to the main looper because the callbacks touch views, so the UI
     * work runs on the main thread whatever thread the listener uses.
     */
    private void loginStep2(String email, String password){
        MyLiveChat.loginManager.login(email, password, new CompletionListener() {
            @Override
            public void onDone() {
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {

                         loginSuccess();
                    }
                });
            }

            @Override
            public void onDoneWithError(String error) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {

                        hideActivityIndicator();
                        String text = getString( R.string.strlocErrorConnection);
                        // Error codes are compared as exact strings. Invalid email and wrong login
                        // share the wrong-password message, user-not-found gets its own message,
                        // and any other code keeps the generic connection message.
                        if (error.equals("MyLC_AUTH_ERROR_CODE_INVALID_EMAIL") || error.equals("MyLC_AUTH_ERROR_CODE_WRONG_LOGIN")){
                            text = MyUtils.getString(R.string.strlocLoginErrorPasswordWrong);
                        }else if (error.equals("MyLC_AUTH_ERROR_CODE_USER_NOT_FOUND")){
                            text = MyUtils.getString(R.string.strlocLoginErrorAccountNotFound);
                        }
                        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }


    /**
     * Initialization
     */
    private void initialize(){
    }


}
