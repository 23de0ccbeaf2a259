/*
 * Checks that the news feed lists a post created through the library with its author's full name,
 * then picks up a post written straight to the database tree and shows it above the older one. The
 * waits count the RecyclerView's children, one per row laid out.
 */
package com.meldazo.chat.reumalive;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

public class NewsTest extends PostsTestBase {

    @Test
    public void theFeedShowsNewestFirstAndAPostAddedOnTheServer() throws Exception {
        signedIn("anna@reumalive.example", "Anna");
        post("TYPE_NORMAL", "section_reumatologia", "Methotrexate dosing");
        RecyclerView list = main.findViewById(R.id.my_list_table_container);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(visibleTexts(list).contains("Anna Rossi"));

        // The admin section's post shows the team as author, and its message is the title plus "
        // text", as serverPost builds it.
        serverPost("TYPE_NORMAL", "section_admin", "Congress 2025");
        waitFor(() -> list.getChildCount() == 2);
        List<String> texts = visibleTexts(list);
        assertTrue(texts.containsAll(List.of("ReumaLive team", "Congress 2025 text")));
        // visibleTexts returns texts in screen order, so a smaller index means the newer server
        // post sits above the locally created one.
        assertTrue(texts.indexOf("Congress 2025") < texts.indexOf("Methotrexate dosing"));
    }
}
