package com.meldazo.mylivechat.managers.Messages;

import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.notifications.NotificationMessageAdded;
import com.meldazo.mylivechat.notifications.NotificationUnreadMessageUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Counts unread messages (stored as "RECEIVED", not SYSTEM) of the logged user from the local
 * database, and tells the badges through NotificationUnreadMessageUpdated when a message arrives.
 */
public class MyLC_UnreadMessagesCounter_Manager {

    public MyLC_UnreadMessagesCounter_Manager() {
        EventBus.getDefault().register(this);
    }

    // A new message is already saved when NotificationMessageAdded is posted, so the counts include it.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationMessageAdded(NotificationMessageAdded notification) {
        EventBus.getDefault().post(new NotificationUnreadMessageUpdated(notification.messageId, notification.conversationId));
    }

    public long getUnreadMessages_Conversation(String conversationId) {
        MyLC_Utils.logCurrentMethod("MyLC_UnreadMessagesCounter_Manager:getUnreadMessages_Conversation");
        return MyLiveChat.dbManager.messagesDBManager.getUnreadMessagesNum(conversationId);
    }

    // All conversations: private ones plus public groups.
    public long getTotalBadge() {
        MyLC_Utils.logCurrentMethod("MyLC_UnreadMessagesCounter_Manager:getTotalBadge");
        return MyLiveChat.dataManager.messagesManager.getUnreadMessagePrivateConversation()
                + MyLiveChat.dataManager.messagesManager.getUnreadMessagePublicConversation();
    }

    public long getSponsorBadge() {
        MyLC_Utils.logCurrentMethod("MyLC_UnreadMessagesCounter_Manager:getSponsorBadge");
        return getSectionsBadge(MyLiveChat.dataManager.sectionsManager.getAllSectionsTypeSponsor());
    }

    public long getAdminBadge() {
        MyLC_Utils.logCurrentMethod("MyLC_UnreadMessagesCounter_Manager:getAdminBadge");
        return getSectionsBadge(MyLiveChat.dataManager.sectionsManager.getAllSectionsTypeAdmin());
    }

    // Unread messages of the posts' conversations; a section listed twice is counted once.
    private long getSectionsBadge(List<MyLC_Section> sections) {
        Set<String> conversationIds = new HashSet<>();
        for (MyLC_Section section : sections) {
            for (MyLC_Post post : MyLiveChat.dataManager.postsManager.getPostsOfSection(section.details.sectionId)) {
                conversationIds.add(post.details.conversationId);
            }
        }
        long result = 0;
        for (String conversationId : conversationIds) {
            result += getUnreadMessages_Conversation(conversationId);
        }
        return result;
    }
}
