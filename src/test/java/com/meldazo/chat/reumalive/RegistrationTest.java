/*
 * Fills the registration form reached from the login screen and checks its outcomes: a successful
 * registration with a picked specialization followed by a login, the error toast for each blank
 * field, the password length rule, an email already in use, and the privacy policy text.
 * openRegistration fills every field with valid values, so each test changes only what it checks.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.meldazo.chat.reumalive.activities.login.MyPrivacyPolicyActivity;
import com.meldazo.chat.reumalive.activities.utils.MyPickerStringMultiValueKey;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegistrationTest extends AppTestBase {

    /**
     * FIELDS and VALUES are parallel by index, and the errors array in eachBlankFieldIsTold
     * follows the same order.
     */
    private static final int[] FIELDS = {R.id.my_registration_name_input, R.id.my_registration_surname_input,
            R.id.my_registration_email_input, R.id.my_registration_city_input, R.id.my_registration_affiliation_input};
    private static final String[] VALUES = {"Bruno", "Verdi", "bruno@reumalive.example", "Torino", "Ospedale Mauriziano"};

    /**
     * Kept so the test can return to the login screen after the registration finishes.
     */
    private Activity login;

    private Activity openRegistration() throws Exception {
        launchApp();
        login = next();
        click(login, R.id.my_login_registration);
        Activity registration = next();
        for (int i = 0; i < FIELDS.length; i++) {
            type(registration, FIELDS[i], VALUES[i]);
        }
        type(registration, R.id.my_registration_pwd_input, "secret1");
        return registration;
    }

    private String register(Activity registration) throws Exception {
        // Clearing earlier toasts makes the wait end only on the toast of this attempt.
        ShadowToast.reset();
        click(registration, R.id.my_button_confirm);
        waitFor(() -> latestToast() != null);
        return latestToast();
    }

    @Test
    public void registersWithTheSpecializationPickedAndLogsInAsTheNewUser() throws Exception {
        Activity registration = openRegistration();
        click(registration, R.id.my_registration_specialization_input);
        Activity picker = next();
        assertTrue(picker instanceof MyPickerStringMultiValueKey);
        assertTrue(visibleTexts(picker).contains("Reumatologia"));
        // Saving the picker without a choice still fills the field with "Reumatologia", while the
        // stored value is its id, "Reumatologia_ID".
        click(picker, R.id.my_picker_save_button);
        answer(registration, picker);
        assertEquals("Reumatologia", ((TextView) registration.findViewById(R.id.my_registration_specialization_input)).getText().toString());
        assertEquals(app.getString(R.string.strlocRegistrationSuccessMessage), register(registration));
        assertTrue(registration.isFinishing());
        // The login screen was paused under the registration; the test resumes it by hand and
        // types nothing, so the login relies on the new account's credentials already being there.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        click(login, R.id.my_button_confirm);
        waitFor(login::isFinishing);
        String uid = MyLiveChat.dataManager.getUserLoggedId();
        Map<?, ?> details = (Map<?, ?>) read("users/" + uid + "/public/details");
        assertEquals("Torino", details.get("city"));
        assertEquals("Reumatologia_ID", details.get("specialization"));
    }

    @Test
    public void eachBlankFieldIsTold() throws Exception {
        Activity registration = openRegistration();
        int[] errors = {R.string.strlocRegistrationNameError, R.string.strlocRegistrationSurnameError, R.string.strlocRegistrationEmailError,
                R.string.strlocRegistrationCityError, R.string.strlocRegistrationAffiliationError};
        for (int i = 0; i < FIELDS.length; i++) {
            // A single space counts as blank; each value is restored afterwards so the next check
            // meets only its own blank field.
            type(registration, FIELDS[i], " ");
            assertEquals(app.getString(errors[i]), register(registration));
            type(registration, FIELDS[i], VALUES[i]);
        }
    }

    @Test
    public void aPasswordOfWrongLengthIsRefused() throws Exception {
        Activity registration = openRegistration();
        type(registration, R.id.my_registration_pwd_input, "1234567890123456");
        // Sixteen characters exceed the 6 to 15 range the message states.
        assertEquals(app.getString(R.string.strlocLoginPasswordInvalid, 6, 15), register(registration));
    }

    @Test
    public void anEmailAlreadyRegisteredIsTold() throws Exception {
        Activity registration = openRegistration();
        // The email is taken after the form was filled and before confirming, so the refusal comes
        // from the server side, and the registration stays open.
        createUser(VALUES[2], "other12", "Bruno", "Neri");
        assertEquals(app.getString(R.string.strlocRegistrationError_EmailAlreadyInUse), register(registration));
        assertTrue(!registration.isFinishing());
    }

    @Test
    public void thePrivacyPolicyShowsTheServersText() throws Exception {
        click(openRegistration(), R.id.my_login_privacy_policy);
        Activity policy = next();
        assertTrue(policy instanceof MyPrivacyPolicyActivity);
        String text = ((TextView) policy.findViewById(R.id.my_details_text)).getText().toString();
        // The policy screen shows text read from the server, checked by its opening words.
        assertTrue(text.startsWith("ReumaLive privacy policy\n\nWe keep the data"));
    }
}
