/*
 * Checks the sponsor tab of the main screen under Robolectric: which rows it lists, which screen
 * each row starts, and the extras and URLs those screens receive. Every test goes through
 * sponsorPage, which may first write one server constant, then signs in, taps the tab and returns
 * the texts the page shows. The helpers tap, next, nextIntent, visibleTexts and str come from the
 * base class. page() looks the container up again on each call, so it reads the view present at
 * that moment.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.firebase.database.FirebaseDatabase;
import com.meldazo.chat.reumalive.activities.posts.MyPostSectionActivity;
import com.meldazo.chat.reumalive.activities.sponsor.MySponsorContacts;
import com.meldazo.chat.reumalive.activities.sponsor.MySponsorUtilsActivity;
import com.meldazo.chat.reumalive.activities.utils.MyInternalWebView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SponsorTest extends PostsTestBase {

    /** Signs in with the constant set on the server as given, and opens the sponsor page. */
    private List<String> sponsorPage(String constant, String value) throws Exception {
        launchApp();
        if (constant != null) {
            // The constant lives at prod/constants/<NAME>/details/value and is written before
            // signing in and opening the tab, so it is in place before the page is built.
            FirebaseDatabase.getInstance().getReference().child("prod/constants/" + constant + "/details/value").setValue(value, null);
        }
        signedIn("anna@reumalive.example", "Anna");
        ViewGroup tabs = main.findViewById(R.id.my_main_tab_bar);
        // Index 3 is the fourth tab in the bar, the one every test here uses to reach the sponsor
        // page.
        tabs.getChildAt(3).performClick();
        idle();
        return visibleTexts(page());
    }

    private View page() {
        return main.findViewById(R.id.my_main_page_container);
    }

    private Activity tapAndOpen(View screen, String text) throws Exception {
        tap(screen, text);
        return next();
    }

    private static boolean blocked(Activity screen) {
        // With FLAG_NOT_TOUCHABLE set, the window takes no touches; the PDF test reads this as the
        // sign that the download has begun.
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    @Test
    public void theSponsorPageOpensItsRows() throws Exception {
        // With no constant written, all four row titles must be shown, in any order and among
        // other texts.
        assertTrue(sponsorPage(null, null).containsAll(List.of(str(R.string.strlocSponsor_Utils), str(R.string.strlocAdmin_News),
                str(R.string.strlocSponsor_Contacts), str(R.string.strlocSponsor_News))));
        assertTrue(tapAndOpen(page(), str(R.string.strlocSponsor_Utils)) instanceof MySponsorUtilsActivity);
        assertTrue(tapAndOpen(page(), str(R.string.strlocSponsor_Contacts)) instanceof MySponsorContacts);
        // The admin news row opens a screen whose first visible text is its own title.
        assertEquals(str(R.string.strlocAdmin_News), visibleTexts(tapAndOpen(page(), str(R.string.strlocAdmin_News))).get(0));
        Activity sponsorNews = tapAndOpen(page(), str(R.string.strlocSponsor_News));
        // Sponsor news opens the post section screen with the sponsor value in its open-mode
        // extra.
        assertEquals(MyPostSectionActivity.OPEN_MODE_SPONSOR, sponsorNews.getIntent().getStringExtra(MyPostSectionActivity.BUNDLE_KEY_OPEN_MODE));
    }

    @Test
    public void sponsorNewsIsHiddenUnlessEnabled() throws Exception {
        // DISABLED removes only the sponsor news row; the admin news row stays.
        List<String> texts = sponsorPage("WITH_SPONSOR_SECTION", "DISABLED");
        assertTrue(texts.contains(str(R.string.strlocAdmin_News)));
        assertFalse(texts.contains(str(R.string.strlocSponsor_News)));
    }

    @Test
    public void theUtilitiesOpenTheirPagesAndStartThePdf() throws Exception {
        sponsorPage(null, null);
        Activity utils = tapAndOpen(page(), str(R.string.strlocSponsor_Utils));
        for (String page : new String[]{"DAS 28", "Rheumakit"}) {
            Activity web = tapAndOpen(utils.getWindow().getDecorView(), page);
            assertTrue(web instanceof MyInternalWebView);
            assertEquals(page, visibleTexts(web).get(0));
            // The web view must have loaded exactly the URL given in the intent's KEY_URL extra.
            assertEquals(web.getIntent().getStringExtra(MyInternalWebView.KEY_URL),
                    shadowOf((WebView) web.findViewById(R.id.my_web_view)).getLastLoadedUrl());
        }
        // The row's Storage URL is a placeholder in the code, which no server answers: the test sees the
        // download start and does not wait for it to fail.
        tap(utils, "Note 79");
        assertTrue(blocked(utils));
    }

    @Test
    public void theContactsComeFromTheConstants() throws Exception {
        sponsorPage(null, null);
        Activity contacts = tapAndOpen(page(), str(R.string.strlocSponsor_Contacts));
        tap(contacts, "contacts@reumalive.example");
        Intent chooser = nextIntent();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"contacts@reumalive.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Activity web = tapAndOpen(contacts.getWindow().getDecorView(), "www.reumalive.example");
        assertEquals("https://www.reumalive.example", web.getIntent().getStringExtra(MyInternalWebView.KEY_URL));
    }

    @Test
    public void emptyContactConstantsGiveTheDefaults() throws Exception {
        // Both contact constants are blanked, the website one here and the email one through
        // sponsorPage, so the screen must fall back to the default address and site.
        FirebaseDatabase.getInstance().getReference().child("prod/constants/CONTACTS_WEBSITE/details/value").setValue("", null);
        sponsorPage("CONTACTS_EMAIL", "");
        Activity contacts = tapAndOpen(page(), str(R.string.strlocSponsor_Contacts));
        assertTrue(visibleTexts(contacts).containsAll(List.of("info@sponsor.example", "www.sponsor.example")));
    }
}
