/*
 * Runs the sign-up screen. It prefills the form from the stored data of the last logged-in user,
 * and it keeps the chosen specialization id in specializationId, which the picker result can
 * update. On confirm, the fields are checked in a fixed order. A server version check then gates
 * the actual registration request. The flow is OnRegistrationButtonClicked, then checkVersion,
 * then registrationStep2, then either loginSuccess or an error toast. The activity indicator is
 * shown before the version check and is hidden on every failure branch.
 */
package com.meldazo.chat.reumalive.activities.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.activities.utils.MyPickerStringMultiValueKey;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.constants.MyLC_Constant;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MyRegistrationActivity extends MyBaseActivity {

    /**
     * GLOBAL VARS AND UI
     */
    private EditText pwdInput, emailInput, nameInput, surnameInput, affiliationInput, cityInput;
    /**
     * Both are plain text views used as links: one goes back to login, the other opens the privacy
     * policy.
     */
    private TextView loginSwitchButton, privacyPolicyButton;
    /**
     * Shows the human-readable specialization name, while specializationId keeps the id that is
     * actually sent to registration.
     */
    private TextView specializationInput;
    private String specializationId;

    private Button confirmButton;

    /**
     * Static, so the values outlive this activity instance. They are set to true with the
     * credentials on a successful registration and reset to false on failure; the email and
     * password are not cleared on failure.
     */
    public static boolean JUST_REGISTERED = false;
    public static String JUST_REGISTERED_EMAIL = "";
    public static String JUST_REGISTERED_PWD = "";

    /**
     * The same code launches the specialization picker and routes its result back in
     * onActivityResult, so both places must keep using this field.
     */
    protected int REQUEST_CODE_CHANGE_SPECIALIZATION = 900;



    /** STANDARD CLASS METHODS **/
    /////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there resolves
        // against it.
        setContentView(R.layout.my_activity_registration);
        setTitle(getString(R.string.strlocRegistrationRegisterTitle));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** UI INITILIZATIONs **/
    /////////////////////////////////

    private void initViews() {
        // Views are looked up once and kept in fields, so later validation reads the current text
        // straight from them.
        nameInput = (EditText) findViewById(R.id.my_registration_name_input);
        surnameInput = (EditText) findViewById(R.id.my_registration_surname_input);
        emailInput = (EditText) findViewById(R.id.my_registration_email_input);
        pwdInput= (EditText) findViewById(R.id.my_registration_pwd_input);
        cityInput = (EditText) findViewById(R.id.my_registration_city_input);
        affiliationInput = (EditText) findViewById(R.id.my_registration_affiliation_input);

        // Tapping the specialization text opens the picker instead of allowing free typing.
        specializationInput = (TextView) findViewById(R.id.my_registration_specialization_input);specializationInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_chooseSpecialization();
            }
        });


        confirmButton = (Button) findViewById(R.id.my_button_confirm);confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnRegistrationButtonClicked();
            }
        });

        loginSwitchButton = (TextView) findViewById(R.id.my_registration_login);
        loginSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the previous activity in the back stack.
                finish();
            }
        });

        privacyPolicyButton = (TextView) findViewById(R.id.my_login_privacy_policy);
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_PrivacyPolicy();
            }
        });


        /// PRECOMPLETE FIELDS
        String lastUserId = MyLiveChat.loginManager.loginUser.getLastUserIdLoggeidIn();
        // Each prefilled value is looked up by the last logged-in user id, so a user who started
        // registering before gets their earlier entries back.
        emailInput.setText(MyLiveChat.loginManager.loginUser.getEmail(lastUserId));
        pwdInput.setText(MyLiveChat.loginManager.loginUser.getPwd(lastUserId));
        nameInput.setText(MyLiveChat.loginManager.loginUser.getName(lastUserId));
        surnameInput.setText(MyLiveChat.loginManager.loginUser.getSurname(lastUserId));
        cityInput.setText(MyLiveChat.loginManager.loginUser.getCity(lastUserId));
        affiliationInput.setText(MyLiveChat.loginManager.loginUser.getAffiliation(lastUserId));
        specializationId = MyLiveChat.loginManager.loginUser.getSpecialization(lastUserId);
        // With no stored specialization, the first id from the manager becomes the default; this
        // relies on the manager returning at least one id.
        if(MyUtils.isStringEmptyOrNull(specializationId)) specializationId = MyLiveChat.specializationManager.getAllSpecializationIds().get(0);
        // Only the name is displayed; the id stays in specializationId for the request.
        specializationInput.setText(MyLiveChat.specializationManager.getSpecializationNameWithId(specializationId));
    }

    ////////////////////////////////
    /** CLICKs **/
    /////////////////////////////////

    private void onClick_chooseSpecialization() {
        openActivityForResult(REQUEST_CODE_CHANGE_SPECIALIZATION);
    }

    private void onClick_PrivacyPolicy() {
        Intent i = new Intent(this, MyPrivacyPolicyActivity.class);
        startActivity(i);
    }

    ////////////////////////////
    /** REGISTRATION STEPS **/
    /////////////////////////////////

    private void OnRegistrationButtonClicked() {

        // CHECK fields
        String name = nameInput.getText().toString();
        // Checks run in display order, and the first blank field shows its toast and returns, so
        // the user sees one error at a time. Whitespace-only input counts as blank.
        if(StringUtils.isBlank(name)) {
            Toast.makeText(this, getString(R.string.strlocRegistrationNameError), Toast.LENGTH_LONG).show();
            return;
        }

        String surname = surnameInput.getText().toString();
        if(StringUtils.isBlank(surname)) {
            Toast.makeText(this, getString(R.string.strlocRegistrationSurnameError), Toast.LENGTH_LONG).show();
            return;
        }

        String email = emailInput.getText().toString();
        if (StringUtils.isBlank(email)) {
            Toast.makeText(this, getString(R.string.strlocRegistrationEmailError), Toast.LENGTH_LONG).show();
            return;
        }

        String city = cityInput.getText().toString();
        if (StringUtils.isBlank(city)) {
            Toast.makeText(this, getString(R.string.strlocRegistrationCityError), Toast.LENGTH_LONG).show();
            return;
        }

        String affiliation = affiliationInput.getText().toString();
        if (StringUtils.isBlank(affiliation)) {
            Toast.makeText(this, getString(R.string.strlocRegistrationAffiliationError), Toast.LENGTH_LONG).show();
            return;
        }

        // This check reads the displayed name, but the value sent later is specializationId.
        String specialization = specializationInput.getText().toString();
        if (StringUtils.isBlank(specialization)) {
            Toast.makeText(this, getString(R.string.strlocRegistrationSpecializationError), Toast.LENGTH_LONG).show();
            return;
        }

        String pwd = pwdInput.getText().toString();
        // The password must be 6 to 15 characters inclusive: length 5 is rejected, and lengths 6
        // and 15 pass. The same bounds are formatted into the error text.
        if (StringUtils.isBlank(pwd) || pwd.length() > 15 || pwd.length() < 6 ) {
            Toast.makeText(this, String.format(getString(R.string.strlocLoginPasswordInvalid), 6, 15), Toast.LENGTH_LONG).show();
            return;
        }

        // Email, name, surname and city are trimmed. The password and affiliation are passed
        // exactly as typed, so surrounding spaces stay part of them.
        String _email = email.trim();
        String _name = name.trim();
        String _surname = surname.trim();
        String _city = city.trim();
        String _specialization = specializationId;
        String _pwd = pwd;
        String _affiliation = affiliation;

        // The indicator stays visible across the asynchronous version check into registration;
        // each branch that stops the flow must hide it.
        showActivityIndicator(getString(R.string.strlocRegistrationRegistrationHud));
        checkVersion(_name, _surname, _email, _pwd, _city, _affiliation, _specialization);
    }

    private void loginAuthenticationFinished() {
        hideActivityIndicator();
        finish();
    }

    private void loginSuccess(String userId) {

        // The indicator is shown with empty text just before finish; no hide call follows on this
        // path.
        showActivityIndicator("");
        Toast.makeText(mContext, MyUtils.getString(R.string.strlocRegistrationSuccessMessage), Toast.LENGTH_LONG).show();
        finish();

    }

    private void checkVersion(final String _FIN_name, final String _FIN_surname, final String _FIN_email, final String _FIN_pwd, final String _FIN_city, final String _FIN_affiliation, final String _FIN_specialization){
        MyLiveChat.networkManager.getVersion(new CompletionListenerWithDataAndError<Long, MyLC_Error>() {
            @Override
            public void onDone(Long result) {
                // A negative version means maintenance. A version above 106 means this build is
                // too old and shows the download dialog. Anything else proceeds: 107 opens the
                // dialog, while 106 or 0 continues to registration.
                if (result < 0) {
                    Toast.makeText(mContext, getString(R.string.strloc_error_app_maintenance), Toast.LENGTH_LONG).show();
                    hideActivityIndicator();
                } else if (106L < result) {
                    createDownloadNewVersion();
                    hideActivityIndicator();
                } else {
                    // The indicator is left showing here, because registrationStep2 hides it on
                    // error or finishes on success.
                    registrationStep2(_FIN_name, _FIN_surname, _FIN_email, _FIN_pwd, _FIN_city, _FIN_affiliation, _FIN_specialization);
                }
            }

            @Override
            public void onDoneWithError(Long result, MyLC_Error error) {
                // Any failure of the version request stops registration with a generic connection
                // message.
                Toast.makeText(mContext, getString(R.string.strlocErrorConnection), Toast.LENGTH_LONG).show();
                hideActivityIndicator();
            }

        });
    }

    private void createDownloadNewVersion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.strlocAlertErrorTitle));
        builder.setMessage(getString(R.string.strloc_error_app_version_old));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download link is looked up only when OK is pressed; if the constant is
                // missing, the dialog just closes.
                MyLC_Constant downloadUrl = MyLiveChat.dataManager.constantsManager.getConstant("APP_DOWNLOAD_LINK_ANDROID");
                if (downloadUrl != null)
                    MyUtils.openUrl(mContext, downloadUrl.details.value);
            }
        });
        builder.show();
    }

    private void registrationStep2(final String _FIN_name, final String _FIN_surname, final String _FIN_email, final String _FIN_pwd, final String _FIN_city, final String _FIN_affiliation, final String _FIN_specialization) {

        // SEND REQUEST to register via auth
        MyLiveChat.loginManager.registerNewUser(_FIN_name, _FIN_surname, _FIN_email, _FIN_pwd, _FIN_city, _FIN_affiliation, _FIN_specialization,
                new CompletionListenerWithDataAndError<String, MyLC_Error>() {
            @Override
            public void onDone(final String result) {
                // The static fields are written before the post, so they are already set when
                // loginSuccess finishes the activity.
                JUST_REGISTERED = true;
                JUST_REGISTERED_EMAIL = _FIN_email;
                JUST_REGISTERED_PWD = _FIN_pwd;

                //noinspection Convert2Lambda
                new Handler(Looper.getMainLooper()).post(new Runnable() {  public void run() {
                    loginSuccess(result);
                }});
            }

            @Override
            public void onDoneWithError(final String result, final MyLC_Error error) {
                JUST_REGISTERED = false;

                //noinspection Convert2Lambda
                new Handler(Looper.getMainLooper()).post(new Runnable() {  public void run() {
                hideActivityIndicator();

                // Each of the two known auth error codes selects the email-in-use text; any other
                // message falls back to the connection-error text.
                String errorMsg = getString(R.string.strlocErrorConnection);
                if (error.message.equals("MyLC_AUTH_ERROR_CODE_USER_ALREADY_EXISTS")) errorMsg = MyUtils.getString(R.string.strlocRegistrationError_EmailAlreadyInUse);
                else if (error.message.equals("MyLC_AUTH_ERROR_CODE_INVALID_EMAIL")) errorMsg = MyUtils.getString(R.string.strlocRegistrationError_EmailAlreadyInUse);
                else errorMsg = getString(R.string.strlocErrorConnection);

                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }});
            }
        });
    }




    /** START ACTIVITY FOR RESULTS **/
    /////////////////////////////////

    protected void openActivityForResult(int requestCode) {
        // Request code 0 is ignored here, and also in onActivityResult.
        if(requestCode == 0){
            return;
        }
        else if(requestCode == REQUEST_CODE_CHANGE_SPECIALIZATION) {
            // The ids and names are passed to the picker as two arrays, in the order the manager
            // returns them.
            List<String> stringIds = MyLiveChat.specializationManager.getAllSpecializationIds();
            List<String> stringValues = MyLiveChat.specializationManager.getAllSpecializationNames();

            String[] ids = stringIds.toArray(new String[stringIds.size()]);
            String[] values = stringValues.toArray(new String[stringValues.size()]);

            Intent i = new Intent(this, MyPickerStringMultiValueKey.class);
            Bundle b = new Bundle();

            b.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocRegistrationSpecializationLabel));
            // The current id is passed as the preselected value, and multi-selection is switched
            // off, so one choice is expected back.
            b.putString("BUNDLE_KEY_SELECTED_ID", specializationId);
            b.putStringArray("BUNDLE_KEY_IDS", ids);
            b.putStringArray("BUNDLE_KEY_VALUES", values);
            b.putBoolean("BUNDLE_KEY_MULTI_SELECTION_ENABLED", false);
            i.putExtras(b);
            startActivityForResult(i, requestCode);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or any result other than OK, leaves the current specialization
        // unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 0) return;
        else
            if (requestCode == REQUEST_CODE_CHANGE_SPECIALIZATION) {
                Bundle b = data.getExtras();

                // Commas in the returned string are replaced with newlines, so "a,b" becomes
                // "a\nb"; with single selection, a plain id passes through unchanged.
                String specializationStringId = b.getString("BUNDLE_RESULT_KEY_STRING").replace(",", "\n");
                // An empty or null result keeps the previous id and label instead of clearing
                // them.
                if(!MyUtils.isStringEmptyOrNull(specializationStringId)) {
                    specializationId = specializationStringId;
                    specializationInput.setText(MyLiveChat.specializationManager.getSpecializationNameWithId(specializationStringId));
                    // Asks the label to redraw with the new name.
                    specializationInput.invalidate();
                }
            }
    }


}
