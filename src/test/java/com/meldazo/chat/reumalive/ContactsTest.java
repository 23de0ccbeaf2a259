/*
 * Tests the Contacts and Settings pages and the user search screen by driving the app's views.
 * Tabs on the main tab bar are tapped by their label. Each tap that starts a screen is followed by
 * next(), which takes the new activity. waitFor polls until asynchronous results reach the screen.
 * bobThenAnna creates both accounts and signs Bob in once so that he can be found, then leaves
 * Anna on the Contacts page. search fills the search box and fires the keyboard's search action.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.meldazo.chat.reumalive.activities.users.MyContactProfileActivity;
import com.meldazo.chat.reumalive.activities.users.MyContactSearchActivity;
import com.meldazo.chat.reumalive.activities.users.MyProfileActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ContactsTest extends AppTestBase {

    /** Opens one of the main pages by its tab. */
    private void openTab(int title) throws InterruptedException {
        // The tab is found by its localized label rather than by position, so the title resource
        // must match the text the tab bar shows.
        tap(main.findViewById(R.id.my_main_tab_bar), app.getString(title));
    }

    @Test
    public void theContactsAndSettingsPagesOpenTheProfileAndTheSearch() throws Exception {
        signInAsAnna();
        openTab(R.string.title_contacts);
        tap(main.findViewById(R.id.my_main_page_container), app.getString(R.string.strlocUsers_Profile_Title));
        // next() yields the activity started by the previous tap, so the instanceof check confirms
        // which screen the row leads to.
        assertTrue(next() instanceof MyProfileActivity);
        tap(main.findViewById(R.id.my_main_page_container), app.getString(R.string.strlocUsersFindUsers));
        assertTrue(next() instanceof MyContactSearchActivity);
        // The Settings page offers the same profile row, and it must lead to the same profile
        // screen.
        openTab(R.string.title_settings);
        tap(main.findViewById(R.id.my_main_page_container), app.getString(R.string.strlocUsers_Profile_Title));
        assertTrue(next() instanceof MyProfileActivity);
    }

    /** Bob signs in once so his public records exist; then Anna signs in and opens the Contacts page. Returns Bob's id. */
    private String bobThenAnna() throws Exception {
        launchApp();
        String bob = createUser("bob@reumalive.example", "secret1", "Bob", "Bianchi");
        createUser("anna@reumalive.example", "secret1", "Anna", "Rossi");
        signIn("bob@reumalive.example", "secret1");
        logOut();
        signIn("anna@reumalive.example", "secret1");
        openTab(R.string.title_contacts);
        return bob;
    }

    private void search(Activity screen, String keyword) {
        EditText input = screen.findViewById(R.id.my_search_input);
        input.setText(keyword);
        // Firing IME_ACTION_SEARCH directly runs whatever editor-action listener the screen
        // installed, as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFindsAnotherUserByEachFieldAndOpensTheirProfile() throws Exception {
        String bob = bobThenAnna();
        Activity search = null;
        // Mixed-case keywords check that matching ignores case. Each keyword hits a different
        // field of Bob's: "bIAN" matches Bianchi, "BoB" matches Bob, "rOMa" matches Roma and
        // "REUMAT" matches the start of Reumatologia.
        for (String keyword : new String[]{"bIAN", "BoB", "rOMa", "REUMAT"}) {
            // The search screen is reopened for each keyword, so every search starts on a fresh
            // screen.
            tap(main.findViewById(R.id.my_main_page_container), app.getString(R.string.strlocUsersFindUsers));
            // search keeps the last screen so that its result list can be tapped after the loop.
            Activity screen = search = next();
            search(screen, keyword);
            waitFor(() -> visibleTexts(screen).contains("Bob Bianchi"));
            // Anna, the signed-in user, must not appear in her own results.
            assertTrue(!visibleTexts(search).contains("Anna Rossi"));
        }
        tap(search.findViewById(R.id.my_list_table_container), "Bob Bianchi");
        Activity profile = next();
        // The profile screen receives the chosen user's id as an intent extra, and it must equal
        // the id createUser returned for Bob.
        assertEquals(bob, profile.getIntent().getStringExtra(MyContactProfileActivity.BUNDLE_KEY_USER_ID));
        waitFor(() -> visibleTexts(profile).contains("Bob Bianchi"));
        List<String> texts = visibleTexts(profile);
        // The texts that the "rOMa" and "REUMAT" searches matched must show on the profile, along
        // with "Policlinico".
        assertTrue(texts.contains("Roma") && texts.contains("Reumatologia") && texts.contains("Policlinico"));
    }

    @Test
    public void aSearchThatFindsNobodyClearsTheLastResults() throws Exception {
        bobThenAnna();
        tap(main.findViewById(R.id.my_main_page_container), app.getString(R.string.strlocUsersFindUsers));
        Activity screen = next();
        search(screen, "bob");
        waitFor(() -> visibleTexts(screen).contains("Bob Bianchi"));
        // A query with no match must empty the list instead of leaving Bob's row from the previous
        // search.
        search(screen, "nobody");
        waitFor(() -> !visibleTexts(screen).contains("Bob Bianchi"));
    }

    @Test
    public void theSearchButtonSearchesAndASearchFindingOnlyMeEnds() throws Exception {
        bobThenAnna();
        tap(main.findViewById(R.id.my_main_page_container), app.getString(R.string.strlocUsersFindUsers));
        Activity screen = next();
        ((EditText) screen.findViewById(R.id.my_search_input)).setText("bob");
        // The text is set directly, so no editor action fires and the search comes only from the
        // my_search_img button.
        click(screen, R.id.my_search_img);
        waitFor(() -> visibleTexts(screen).contains("Bob Bianchi"));
        // "anna" matches only the signed-in user, whom results omit, so this search finds nobody
        // else.
        search(screen, "anna");
        // The wait passes once the window no longer carries FLAG_NOT_TOUCHABLE, meaning the screen
        // takes touches again after a search that found only the signed-in user.
        waitFor(() -> (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
    }
}
