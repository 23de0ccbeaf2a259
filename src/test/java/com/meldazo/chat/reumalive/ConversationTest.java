/*
 * Tests the chat screen itself: where it opens, how it pages in older messages, sending text,
 * sending and opening media, and read receipts. Each test builds its conversation through chat(),
 * with Anna's messages sent first and Bruno then signed in, and opens the screen with openChat.
 * shown lists the visible rows ordered by their top edge. serverMessages reads the stored messages
 * keyed by text or by file type.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.activities.media.MyPdfActivity;

import org.junit.Test;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConversationTest extends ConversationTestBase {

    @Test
    public void opensAtTheFirstUnreadReadsItAndPagesInOlderMessages() throws Exception {
        // Thirty messages, m1 to m30, are more than the screen first loads, so both opening at the
        // first unread and paging can be seen.
        String[] texts = new String[30];
        for (int i = 0; i < 30; i++) texts[i] = "m" + (i + 1);
        chat(texts);
        Activity chat = openChat();
        assertEquals("Anna Rossi", ((TextView) chat.findViewById(R.id.my_conversation_title)).getText().toString());
        assertTrue(((TextView) chat.findViewById(R.id.my_conversation_info)).getText().toString().startsWith(app.getString(R.string.strlocChat_Header_LastOnline)));
        // The first unread, m1, shows from the second row on, followed by m2 and m3.
        assertEquals(Arrays.asList("m1", "m2", "m3"), shown(chat).subList(1, 4));
        // Opening the chat marks even the newest message, m30, as READ for Bruno.
        Map<String, Object> receipts = (Map<String, Object>) serverMessages().get("m30").get("recipients");
        assertEquals("READ", ((Map<String, Object>) receipts.get(bruno)).get("status"));

        // All read now: it opens at the newest with the 25 before it; scrolling up pages in the rest.
        chat.finish();
        // A fresh screen is opened so the start position is worked out again now that every
        // message is read.
        chat = openChat();
        // The first load holds m5 to m30, the newest with 25 before it, so m1 to m4 remain to be
        // paged in.
        assertEquals(Arrays.asList("m28", "m29", "m30"), shown(chat).subList(0, 3));
        RecyclerView list = chat.findViewById(R.id.my_conversation_list_messages);
        // There are two scrolls to the current last adapter position, and each is followed by two
        // seconds of main looper time so its load can finish before the next one.
        for (int i = 0; i < 2; i++) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals(Arrays.asList("m1", "m2"), shown(chat).subList(2, 4));
    }

    @Test
    public void sendsATextTheOtherMemberSees() throws Exception {
        chat();
        Activity chat = openChat();
        int before = serverMessages().size();
        click(chat, R.id.my_conversation_ico_send); // empty input: nothing is sent
        assertEquals(before, serverMessages().size());
        type(chat, R.id.my_conversation_input, "Buongiorno Anna");
        // Typing text makes the send icon shown.
        assertTrue(chat.findViewById(R.id.my_conversation_ico_send).isShown());
        click(chat, R.id.my_conversation_ico_send);
        waitFor(() -> shown(chat).contains("Buongiorno Anna"));
        // A sent message clears the input.
        assertEquals("", ((TextView) chat.findViewById(R.id.my_conversation_input)).getText().toString());
        chat.finish();
        // The same message is then checked from Anna's side as the receiver.
        switchTo("anna@reumalive.example", "secret1");
        Activity annasChat = openChat();
        waitFor(() -> shown(annasChat).contains("Buongiorno Anna"));
        Map<String, Object> receipts = (Map<String, Object>) serverMessages().get("Buongiorno Anna").get("recipients");
        // Anna opening the chat marks Bruno's message READ under her id.
        assertEquals("READ", ((Map<String, Object>) receipts.get(anna)).get("status"));
    }

    @Test
    public void sendsAnImageAVideoAndADocument() throws Exception {
        chat();
        Activity chat = openChat();
        // Each caption, such as "the IMAGE", appears once that type's send completes.
        for (String type : new String[]{"IMAGE", "VIDEO", "PDF"}) {
            attach(chat, R.id.my_conversation_ico_attach, type);
            waitFor(() -> shown(chat).contains("the " + type));
        }
        Map<String, Map<String, Object>> messages = serverMessages();
        for (String type : new String[]{"IMAGE", "VIDEO", "PDF"}) {
            Map<String, Object> media = (Map<String, Object>) messages.get(type).get("media");
            // Both URLs are file URIs, so the uploaded file and its thumbnail must exist on disk.
            assertTrue(new File(URI.create((String) media.get("file_url"))).exists());
            assertTrue(new File(URI.create((String) media.get("thumbnail_url"))).exists());
        }
    }

    @Test
    public void opensTheMediaOfAMessage() throws Exception {
        chat("IMAGE", "VIDEO", "PDF");
        Activity chat = openChat();
        // Each media row is opened by tapping its image view. The image shows in a popup found
        // through popupImage, while the video and the PDF start new screens.
        row(chat, "the IMAGE").findViewById(R.id.my_message_image).performClick();
        waitFor(() -> popupImage() != null);
        assertNotNull(popupImage().getDrawable());
        row(chat, "the VIDEO").findViewById(R.id.my_message_image).performClick();
        String video = nextIntent().getStringExtra("KEY_VIDEO_PATH");
        // picked() writes the same text for every non-image type, so the video path must hold
        // exactly the bytes Anna sent.
        assertEquals("%PDF-1.4 data of a VIDEO", new String(Files.readAllBytes(Paths.get(video))));
        row(chat, "the PDF").findViewById(R.id.my_message_image).performClick();
        String pdf = nextIntent().getStringExtra(MyPdfActivity.KEY_PDF_FILE_SD_NAME);
        assertEquals("%PDF-1.4 data of a PDF", new String(Files.readAllBytes(Paths.get(pdf))));
    }
}
