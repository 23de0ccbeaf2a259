/*
 * Checks the push topics the app subscribes to through Firebase Messaging around sign-in and
 * logout: the news topic for the user's specialization, the all-news topic and the user's own
 * invitations topic, plus one topic per open conversation named by its id. Logging out drops the
 * user's own topics, and signing in again restores them.
 */
package com.meldazo.chat.reumalive;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;

import java.util.Arrays;
import java.util.Set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PushTopicsTest extends ConversationJobsBase {

    @Test
    public void topicsForTheNewsTheInvitationsAndOpenConversationsUntilLogout() throws Exception {
        annaAndBruno();
        Set<String> topics = FirebaseMessaging.getInstance().getTopics();
        assertTrue(topics.containsAll(Arrays.asList("prod_news_Reumatologia_ID", "prod_news_ALL", "invitations_" + anna)));
        // Only the signed-in user's invitations topic is subscribed, not the other user's.
        assertFalse(topics.contains("invitations_" + bruno));
        String cid = conversationWith(bruno);
        // The conversation topic is named by the conversation id and appears asynchronously, hence
        // the wait.
        waitFor(() -> FirebaseMessaging.getInstance().getTopics().contains(cid));
        logOut();
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("invitations_" + anna));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains(cid));
        signIn("anna@reumalive.example", "secret1");
        // The conversation topic comes back on sign-in without reopening the conversation.
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(Arrays.asList(cid, "invitations_" + anna)));
    }
}
