package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meldazo.chat.reumalive.activities.users.MyContactProfileActivity;
import com.meldazo.chat.reumalive.activities.users.MyContactSearchActivity;
import com.meldazo.chat.reumalive.activities.users.MyProfileActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends AppTestBase {

    /** Taps the row showing the text, as a finger on it would. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no row " + text, view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens one of the main pages by its tab. */
    protected void openTab(int title) {
        tap(main.findViewById(R.id.my_main_tab_bar), app.getString(title));
        idle();
    }

    @Test
    public void theContactsAndSettingsPagesOpenTheProfileAndTheSearch() throws Exception {
        launchApp();
        createUser("anna@reumalive.example", "secret1", "Anna", "Rossi");
        signIn("anna@reumalive.example", "secret1");
        openTab(R.string.title_contacts);
        tap(main.findViewById(R.id.my_main_page_container), app.getString(R.string.strlocUsers_Profile_Title));
        assertTrue(next() instanceof MyProfileActivity);
        tap(main.findViewById(R.id.my_main_page_container), app.getString(R.string.strlocUsersFindUsers));
        assertTrue(next() instanceof MyContactSearchActivity);
        openTab(R.string.title_settings);
        tap(main.findViewById(R.id.my_main_page_container), app.getString(R.string.strlocUsers_Profile_Title));
        assertTrue(next() instanceof MyProfileActivity);
    }

    @Test
    public void searchFindsAnotherUserByEachFieldAndOpensTheirProfile() throws Exception {
        launchApp();
        String bob = createUser("bob@reumalive.example", "secret1", "Bob", "Bianchi");
        createUser("anna@reumalive.example", "secret1", "Anna", "Rossi");
        signIn("bob@reumalive.example", "secret1");
        logOut();
        signIn("anna@reumalive.example", "secret1");
        openTab(R.string.title_contacts);
        Activity search = null;
        for (String keyword : new String[]{"bIAN", "BoB", "rOMa", "REUMAT"}) {
            tap(main.findViewById(R.id.my_main_page_container), app.getString(R.string.strlocUsersFindUsers));
            Activity screen = search = next();
            EditText input = search.findViewById(R.id.my_search_input);
            input.setText(keyword);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> visibleTexts(screen).contains("Bob Bianchi"));
            assertTrue(!visibleTexts(search).contains("Anna Rossi"));
        }
        tap(search.findViewById(R.id.my_list_table_container), "Bob Bianchi");
        Activity profile = next();
        assertEquals(bob, profile.getIntent().getStringExtra(MyContactProfileActivity.BUNDLE_KEY_USER_ID));
        waitFor(() -> visibleTexts(profile).contains("Bob Bianchi"));
        List<String> texts = visibleTexts(profile);
        assertTrue(texts.contains("Roma") && texts.contains("Reumatologia") && texts.contains("Policlinico"));
    }
}
