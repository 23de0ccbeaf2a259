/*
 * Tests the library's local store and managers directly, without going through screens: message
 * paging, user search, server constants and the unread count. Anna is signed in before each test.
 * The test object then registers on the default EventBus, collecting constant-update notifications
 * as objects and unread-message notifications as their message ids into events. The constant and
 * unread tests count those events. message builds a minimal record and timestamps reduces a result
 * list to creation times for comparison.
 */
package com.meldazo.chat.reumalive;

import com.google.firebase.database.FirebaseDatabase;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.notifications.NotificationConstantsUpdated;
import com.meldazo.mylivechat.notifications.NotificationUnreadMessageUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The local store's rules the jobs rest on, driven through the library's own managers. */
public class LibraryStoreTest extends AppTestBase {

    /**
     * Filled by both subscribers in the order events arrive, so a test can count occurrences of a
     * message id or of all events.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void signInAnna() throws Exception {
        signInAsAnna();
        // Registration follows sign-in, so events raised while signing in are not collected and
        // the counts below cover only the test's own changes.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void on(NotificationConstantsUpdated n) { events.add(n); }

    @Subscribe
    public void on(NotificationUnreadMessageUpdated n) { events.add(n.messageId); }

    /**
     * Fills only the details fields set here: id, conversation, a 1_V_1 TEXT type, sender and
     * creation time.
     */
    private static MyLC_Message message(String id, String conversationId, String senderId, long timestamp) {
        MyLC_Message m = new MyLC_Message();
        m.details.messageId = id;
        m.details.conversationId = conversationId;
        m.details.conversation_type = "1_V_1";
        m.details.message_type = "TEXT";
        m.details.senderId = senderId;
        m.details.timestamp_creation = timestamp;
        return m;
    }

    private static List<Long> timestamps(List<MyLC_Message> messages) {
        List<Long> result = new ArrayList<>();
        for (MyLC_Message m : messages) result.add(m.details.timestamp_creation);
        return result;
    }

    @Test
    public void messagesArePagedNewestFirstStrictlyInsideTheRangeUpToTheLimit() {
        var db = MyLiveChat.dbManager.messagesDBManager;
        // Conversation c1 gets messages at 1000, 2000, 3000 and 4000; the one at 2500 belongs to
        // c2 and must never appear in c1's pages.
        for (long t = 1000; t <= 4000; t += 1000) db.insertUpdateMessage(message("m" + t, "c1", "marco", t));
        db.insertUpdateMessage(message("other", "c2", "marco", 2500));
        // Before 4000 with limit 2 gives 3000 then 2000: 4000 itself is excluded, newest comes
        // first, and the list is cut at two. After 1000 with limit 0 gives 4000, 3000 and 2000:
        // 1000 is excluded and 0 sets no cap.
        assertEquals(Arrays.asList(3000L, 2000L), timestamps(db.getPreviousMessagesForConversation("c1", 4000, 2)));
        assertEquals(Arrays.asList(4000L, 3000L, 2000L), timestamps(db.getNextMessagesForConversation("c1", 1000, 0)));
    }

    @Test
    public void aMixedCaseSearchFindsTheLowerCasedNamesSortedBySurname() {
        // Cantù is u1's surname and u2's city, while u3 has neither.
        String[][] people = {{"u1", "Anna", "Cant\u00f9", "Roma"}, {"u2", "Marco", "Bianchi", "Cant\u00f9"}, {"u3", "Luca", "Neri", "Milano"}};
        for (String[] p : people) MyLiveChat.dbManager.usersPublicDBManager.insertUpdateUserPublic(p[0],
                Map.of("details", Map.of("userId", p[0], "firstname", p[1], "lastname", p[2], "city", p[3])));
        List<String> found = new ArrayList<>();
        for (MyLC_User_Public u : MyLiveChat.dbManager.usersPublicDBManager.getUserSearchWithKeyword("cANT\u00d9")) found.add(u.details.userId);
        // cANTÙ finds both u1 and u2, so the match ignores case, including the accented letter,
        // and covers the city as well as the surname. Marco Bianchi comes before Anna Cantù
        // because results are ordered by surname, and Luca is left out.
        assertEquals(Arrays.asList("u2", "u1"), found);
    }

    @Test
    public void aConstantChangedOnTheServerIsAnsweredByGetConstant() throws Exception {
        // The test starts from the constant value already loaded at sign-in.
        assertEquals("contacts@reumalive.example", MyLiveChat.dataManager.constantsManager.getConstant("CONTACTS_EMAIL").details.value);
        FirebaseDatabase.getInstance().getReference().child("prod/constants/CONTACTS_EMAIL/details/value").setValue("info@reumalive.example", null);
        waitFor(() -> "info@reumalive.example".equals(MyLiveChat.dataManager.constantsManager.getConstant("CONTACTS_EMAIL").details.value));
        // The single collected event shows one server change raises exactly one update
        // notification.
        assertEquals(1, events.size()); // one NotificationConstantsUpdated
    }

    @Test
    public void theUnreadCountRisesOnAReceivedMessageAndFallsWhenItIsRead() throws Exception {
        String c = conversationWith("marco");
        var unread = MyLiveChat.dataManager.unreadMessageManager;
        // Syncing starts before the message is written, so it arrives as a live change and is
        // counted as unread.
        MyLiveChat.dataManager.messagesManager.synchMessagesForConversation(c);
        assertEquals(0, unread.getTotalBadge());
        FirebaseDatabase.getInstance().getReference().child("prod/conversations/" + c + "/messages/hi")
                .setValue(message("hi", c, "marco", System.currentTimeMillis() + 1000).getDictionary("DATA_FOR_DATABASE"), null);
        waitFor(() -> unread.getUnreadMessages_Conversation(c) == 1);
        assertEquals(1, unread.getTotalBadge());
        // Receiving the message raises one unread notification carrying its id.
        assertEquals(1, Collections.frequency(events, "hi"));
        // readMessage updates the counts before it returns, because the assertions below do not
        // wait.
        MyLiveChat.dataManager.messagesManager.readMessage("hi");
        assertEquals(0, unread.getUnreadMessages_Conversation(c));
        assertEquals(0, unread.getTotalBadge());
        // Reading raises a second notification for the same id.
        assertEquals(2, Collections.frequency(events, "hi"));
    }
}
