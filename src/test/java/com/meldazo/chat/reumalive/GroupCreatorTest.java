/*
 * Exercises the group creator opened from the Chats page's + button. A name is typed through a
 * picker, an image is picked from the gallery and cropped, and people are found by searching the
 * invite screen for a city and ticked. Saving with the creator's info button either finishes the
 * screen with a success toast or leaves it open with an error toast. On success the group is
 * stored as a PRIVATE_GROUP conversation with Anna as admin, and each invitee is PENDING with an
 * invitation in their mailbox. The failing cases check that a group needs a name and two invitees.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupCreatorTest extends ConversationJobsBase {

    /** The Chats page's + button. */
    private Activity openCreator() throws Exception {
        chatsTab();
        main.findViewById(R.id.info_button).performClick();
        // next() returns the creator screen that the + button started.
        return next();
    }

    private void name(Activity creator, String name) throws Exception {
        tap(creator, app.getString(R.string.strlocChatCreator_Name_Command));
        typeInPicker(creator, name);
    }

    /** Searches the invite screen by city and ticks the people named. */
    private void invite(Activity creator, String... names) throws Exception {
        tap(creator, app.getString(R.string.strlocChatCreator_User_Command));
        Activity invite = next();
        EditText search = invite.findViewById(R.id.my_search_input);
        // Only people this search for roma lists can be ticked below, so anyone a test invites
        // must come up for it.
        search.setText("roma");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (String name : names)
            tap(invite, name);
        click(invite, R.id.my_save_button);
        // answer hands the invite screen's saved result back to the creator; without it the
        // creator never receives the ticked people.
        answer(creator, invite);
    }

    @Test
    public void aGroupWithANameAPictureAndTwoPeopleInvited() throws Exception {
        annaAndBruno();
        // Carla is created and signed in once, the way a first login publishes a profile, before
        // Anna signs back in to create the group.
        logOut();
        String carla = createUser("carla@reumalive.example", "secret3", "Carla", "Neri");
        signIn("carla@reumalive.example", "secret3");
        switchTo("anna@reumalive.example", "secret1");
        Activity creator = openCreator();
        name(creator, "Rheumatology board");
        tap(creator, app.getString(R.string.strlocChatCreator_Image_Command));
        // The image request started by the tap is answered with a PNG gallery entry, which the
        // crop step then processes.
        shadowOf(creator).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(galleryFile("21", "image/png", png())));
        crop(creator);
        invite(creator, "Bruno Verdi", "Carla Neri");
        click(creator, R.id.info_button);
        // Saving finishes the screen only after the write completes, so the test waits for that
        // before checking the toast and the database.
        waitFor(creator::isFinishing);
        assertEquals(app.getString(R.string.strlocAlertSuccessTitle), latestToast());
        // This takes the first stored conversation, which works because this test creates exactly
        // one.
        Map<?, ?> conversation = (Map<?, ?>) ((Map<?, ?>) read("conversations")).values().iterator().next();
        Map<?, ?> details = (Map<?, ?>) ((Map<?, ?>) conversation.get("info")).get("details");
        assertEquals("Rheumatology board", details.get("name"));
        assertEquals("PRIVATE_GROUP", details.get("conversation_type"));
        assertEquals(anna, details.get("adminId"));
        assertTrue(((String) details.get("image_url")).startsWith("file:"));
        String cid = (String) details.get("conversationId");
        for (String invited : new String[]{bruno, carla}) {
            assertEquals("PENDING", read("conversations/" + cid + "/info/users/" + invited + "/status"));
            // The match relies on Map.toString order, with invitationId printed right after
            // conversationId in each invitation.
            assertTrue(read("mailbox/" + invited + "/invitations").toString().contains("conversationId=" + cid + ", invitationId="));
        }
    }

    @Test
    public void aGroupNeedsAName() throws Exception {
        signInAsAnna();
        Activity creator = openCreator();
        click(creator, R.id.info_button);
        assertEquals(app.getString(R.string.strlocChatCreator_Error_Name), latestToast());
        // A refused save keeps the creator open so the user can correct the form.
        assertFalse(creator.isFinishing());
    }

    @Test
    public void aGroupNeedsTwoPeople() throws Exception {
        annaAndBruno();
        Activity creator = openCreator();
        name(creator, "Rheumatology board");
        invite(creator, "Bruno Verdi");
        click(creator, R.id.info_button);
        assertEquals(app.getString(R.string.strlocChatCreator_Error_User), latestToast());
        assertFalse(creator.isFinishing());
        // read returns null here because no conversation was written for a one-person group.
        assertEquals(null, read("conversations"));
    }
}
