/*
 * Tests the conversation's media screen, which is reached through the media row of the chat
 * settings. It covers listing the media Anna sent, opening a PDF, and sending a video and a
 * document from that screen. serverMessages reads the stored messages keyed by file type, so the
 * assertions check what reached the server and not only what is shown.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;

import com.meldazo.chat.reumalive.activities.conversations.MyConversationMediaActivity;
import com.meldazo.chat.reumalive.activities.media.MyPdfActivity;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConversationMediaTest extends ConversationTestBase {

    /** The gallery as the app opens it: the chat header, then the settings' media row. */
    private Activity gallery() throws Exception {
        // settings() opens the chat and then its header, so the gallery sits two screens deep.
        tap(settings(), app.getString(R.string.strlocChatSettings_Media));
        Activity gallery = next();
        assertTrue(gallery instanceof MyConversationMediaActivity);
        return gallery;
    }

    @Test
    public void listsTheMediaAndOpensOne() throws Exception {
        chat("IMAGE", "VIDEO", "PDF");
        Activity gallery = gallery();
        // Rows show the sender's name and the captions that picked() gives, which are "the "
        // followed by the type.
        assertTrue(visibleTexts(gallery).containsAll(Arrays.asList("Anna Rossi", "the PDF", "the VIDEO")));
        tap(gallery, "the PDF");
        // The PDF screen gets a local file path, and its bytes must match what picked() wrote for
        // the PDF.
        String pdf = nextIntent().getStringExtra(MyPdfActivity.KEY_PDF_FILE_SD_NAME);
        assertEquals("%PDF-1.4 data of a PDF", new String(Files.readAllBytes(Paths.get(pdf))));
    }

    @Test
    public void sendsAVideoAndADocumentTypedAsSuch() throws Exception {
        chat();
        Activity gallery = gallery();
        for (String type : new String[]{"VIDEO", "PDF"}) {
            // On this screen info_button opens the media picker, and attach answers it with a file
            // of the type.
            attach(gallery, R.id.info_button, type);
            waitFor(() -> visibleTexts(gallery).contains("the " + type));
        }
        Map<String, Map<String, Object>> messages = serverMessages();
        // picked() names the VIDEO file with a .video extension, so the .mp4 ending shows that the
        // stored name follows the media type.
        assertTrue(((String) ((Map<String, Object>) messages.get("VIDEO").get("media")).get("file_url")).endsWith(".mp4"));
        assertTrue(((String) ((Map<String, Object>) messages.get("PDF").get("media")).get("file_url")).endsWith(".pdf"));
    }
}
