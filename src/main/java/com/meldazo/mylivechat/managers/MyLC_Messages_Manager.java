/*
 * Manages the life of chat messages by passing work between the database, network and media
 * managers, all reached through static fields of MyLiveChat. To send, a builder fills a
 * MyLC_Message with the logged user's id and full name. sendMessage then fills in the conversation
 * type, the creation time and PENDING recipients, and hands the message to the network manager.
 * Media messages first upload their file and thumbnail and copy the returned links into the
 * message. An incoming message goes through saveMessage, which stores it, reconciles its media
 * record in checkMedia, and then calls receiveMessage to update the conversation preview and
 * upload a delivery status. Each status helper writes the new status locally before uploading it,
 * and the read queries go straight to the database.
 */
package com.meldazo.mylivechat.managers;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_LastMessage;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_User;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message_Recipient;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversation;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Details;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationUnreadMessageUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields of its own; every piece of shared state lives in the managers reached through
 * MyLiveChat, so an instance can be called from anywhere without setup.
 */
public class MyLC_Messages_Manager {

    /**
     * Starts network synchronization of one conversation's messages;
     * stopSynchMessagesForConversation is its counterpart and should be called when the
     * conversation is no longer shown.
     */
    public void synchMessagesForConversation(String conversationId) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:synchMessagesForConversation");

        MyLiveChat.networkManager.messagesNetworkManager.synchConversation(conversationId);
    }
    public void stopSynchMessagesForConversation(String conversationId) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:stopSynchMessagesForConversation");

        // The conversation's sync is removed first, then every handler is cleared for both flag
        // values; the true call is the same one stopSynchAllMessageRecipients makes, so recipient
        // listeners are dropped too.
        MyLiveChat.networkManager.messagesNetworkManager.removeSynchConversation(conversationId);
        MyLiveChat.networkManager.messagesNetworkManager.removeAllHandlers(true);
        MyLiveChat.networkManager.messagesNetworkManager.removeAllHandlers(false);
    }

    /**
     * Does nothing for a message already read by everyone or for a PUBLIC_GROUP message. Public
     * groups never get recipients from sendMessage, so there would be nothing to track.
     */
    public void synchMessageRecipients(MyLC_Message message) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:synchMessageRecipients");

        if(message.isReadByAll()){
            return;
        }
        if(!message.details.conversation_type.equals("PUBLIC_GROUP")){
            MyLiveChat.networkManager.messagesNetworkManager.synchMessageRecipients(message);
        }
    }

    public void stopSynchMessageRecipients(MyLC_Message message) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:stopSynchMessageRecipients");

        MyLiveChat.networkManager.messagesNetworkManager.removeSynchForMessageRecipients(message);
    }

    /**
     * Clears every handler of the true kind in one call; the conversationId argument is only part
     * of the signature and is not read.
     */
    public void stopSynchAllMessageRecipients(String conversationId) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:stopSynchAllMessageRecipients");

        MyLiveChat.networkManager.messagesNetworkManager.removeAllHandlers(true);
    }

    /**
     * Called after each recipient update is saved. It reloads the message from the database so
     * isReadByAll sees the new recipient, and it stops recipient sync once every recipient has
     * read the message.
     */
    public void receiveRecipient(String messageId) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:receiveRecipient");

        MyLC_Message message = MyLiveChat.dbManager.messagesDBManager.getMessageById(messageId);
        if(message.isReadByAll()){
            stopSynchMessageRecipients(message);
        }
    }

    /**
     * The message must already be in the database, because it is reloaded by id. Its
     * conversation's last message is updated before the SYSTEM check, so system messages still
     * change the conversation preview even though they get no status upload.
     */
    public void receiveMessage(String messageId) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:receiveMessage");

        final MyLC_Message msg = MyLiveChat.dbManager.messagesDBManager.getMessageById(messageId);

        MyLC_Conversation_LastMessage lastMessage = new MyLC_Conversation_LastMessage();
        lastMessage.setLastMessage(msg);
        MyLiveChat.dbManager.conversationsDBManager.insertUpdateConversationLastMessage(lastMessage,msg.details.conversationId);

        if(msg.details.message_type.equals("SYSTEM")){
            return;
        }
        if(msg.details.conversation_type.equals("1_V_1")||msg.details.conversation_type.equals("PRIVATE_GROUP")) {

            // For the logged user's own message in a 1_V_1 or PRIVATE_GROUP conversation, the
            // message is marked SENT both locally and on the network, and the user's last-read
            // point moves up to it.
            if(MyLiveChat.dataManager.getUserLoggedId().equals(msg.details.senderId)){
                MyLiveChat.dbManager.messagesDBManager.insertUpdateMessage(msg.details.messageId, "SENT");
                MyLC_Utils.logCurrentMethod("receiveMessage_pre:"+msg.details.messageId);

                // The callback only logs; an upload error is ignored, and the local status stays
                // SENT.
                uploadStatusMessageSent(msg, new CompletionListener() {
                    @Override
                    public void onDone() {
                        MyLC_Utils.logCurrentMethod("receiveMessage_post:"+msg.details.messageId);

                    }

                    @Override
                    public void onDoneWithError(String message_error) {

                    }
                });
                // A message sent by the logged user counts as read by that user, so it advances
                // their last-read pointer.
                MyLiveChat.dataManager.userLoggedManager.updateLastMessageRead(msg);
            }else{
                MyLC_User_Private_Conversation privateConversation = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversation(msg.details.conversationId);
                // A message created before the user's stored last-read time counts as already
                // read. With a last-read time of 1000, a message created at 900 becomes READ. A
                // message created at 1000 or 1100 keeps its stored status, because the comparison
                // is strict.
                if(privateConversation!=null && privateConversation.last_message_read_timestamp > msg.details.timestamp_creation) {
                    msg.status = "READ";
                    MyLiveChat.dbManager.messagesDBManager.insertUpdateMessage(messageId, "READ");
                }
                // msg.status may already be READ from the database even when the timestamp check
                // failed, so the stored status also decides which upload happens.
                if (msg.status.equals("READ")) {
                    MyLiveChat.networkManager.messagesNetworkManager.uploadStatusMessageRead(msg, null);
                }else{
                    // Calls the network manager directly rather than this class's
                    // uploadStatusMessageReceived, so neither the local status nor msg.status is
                    // changed to RECEIVED here.
                    MyLiveChat.networkManager.messagesNetworkManager.uploadStatusMessageReceived(msg, null);
                }
            }
        }
    }



    /**
     * Uploads READ only for another user's message in a 1_V_1 or PRIVATE_GROUP conversation. The
     * local write and the NotificationUnreadMessageUpdated event happen only when the status
     * actually changes, so repeated calls post no duplicate event. The last-read pointer is
     * advanced on every call.
     */
    public void readMessage(String messageId) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:readMessage");

        MyLC_Message msg = MyLiveChat.dbManager.messagesDBManager.getMessageById(messageId);

        if((msg.details.conversation_type.equals("1_V_1")||msg.details.conversation_type.equals("PRIVATE_GROUP"))&&
                !MyLiveChat.dataManager.getUserLoggedId().equals(msg.details.senderId)){
            MyLiveChat.networkManager.messagesNetworkManager.uploadStatusMessageRead(msg, null);
        }

        if(!msg.status.equals("READ")) {
            MyLiveChat.dbManager.messagesDBManager.insertUpdateMessage(messageId, "READ");
            EventBus.getDefault().post(new NotificationUnreadMessageUpdated(messageId, msg.details.conversationId));
        }
        MyLiveChat.dataManager.userLoggedManager.updateLastMessageRead(msg);
    }

    public void initializeMessagesForConversation(MyLC_Conversation conversation, final CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:initializeMessagesForConversation");

        // The SYSTEM message text is the localized initialization string, a space, then the logged
        // user's full name.
        MyLC_Message message = new MyLC_Message();
        message.details.conversationId = conversation.details.conversationId;
        message.details.message_type = "SYSTEM";
        MyLC_User_Public_Details userLoggedDetails = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublicDetails();
        message.details.senderId = userLoggedDetails.userId;
        message.details.sender_fullname = userLoggedDetails.fullName();
        String text = MyLC_Utils.getString(R.string.strloc_mylc_Message_System_Initialization);
        text+=" "+userLoggedDetails.fullName();
        message.details.text = text;

        // Adapts the data-and-error callback to the plain CompletionListener. Only error.message
        // is passed on, so the error must not be null when onDoneWithError fires.
        sendMessage(message, new CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Message result) {
                if(completion!=null)
                    completion.onDone();
            }

            @Override
            public void onDoneWithError(MyLC_Message result, MyLC_Error error) {
                if(completion!=null)
                    completion.onDoneWithError(error.message);
            }
        });
    }

    /**
     * Uploads the media and then sends the message. If either local path is empty or null, no
     * upload happens and the message is sent as it is, keeping whatever URLs it already carries.
     */
    public void sendMessageMedia(final MyLC_Message message,String pathOfDataToUpload, String pathOfThumbnailToUpload, final CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:sendMessageMedia");

        if(MyLC_Utils.isStringEmptyOrNull(pathOfDataToUpload) || MyLC_Utils.isStringEmptyOrNull(pathOfThumbnailToUpload)){
            sendMessage(message,completion);
            return;
        }
        // The message id must exist before the lines below, because the media id and both storage
        // paths are derived from it; a missing id is created by the network manager for this
        // conversation.
        if(MyUtils.isStringEmptyOrNull(message.details.messageId)){
            message.details.messageId = MyLiveChat.networkManager.messagesNetworkManager.createMessageIdForConversation(message.details.conversationId);
        }
        String conversationId = message.details.conversationId;
        String mediaId = MyLiveChat.dataManager.mediaManager.getMessage_MediaId(message.details.messageId);
        String pathOfDataStored = MyLiveChat.dataManager.mediaManager.getMessage_MediaPath_Data(message.details.messageId, conversationId,message.media.file_type);
        String pathOfThumbnailStored = MyLiveChat.dataManager.mediaManager.getMessage_MediaPath_Thumbnail(message.details.messageId,conversationId);


        // tempMedia is only used to measure the new data and thumbnail, so the message carries the
        // file size and thumbnail dimensions before it is sent.
        MyLC_Media tempMedia = new MyLC_Media();
        tempMedia.setNewData(pathOfDataToUpload);
        tempMedia.setNewThumbnail(pathOfThumbnailToUpload);
        message.media.file_size = tempMedia.data_size;
        message.media.thumbnail_width = tempMedia.thumbnail_width;
        message.media.thumbnail_height = tempMedia.thumbnail_height;

        MyLiveChat.dataManager.uploadSaveNewMedia(mediaId, message.media.file_type, pathOfDataToUpload, pathOfThumbnailToUpload,pathOfDataStored, pathOfThumbnailStored, new CompletionListenerWithDataAndError<String[], MyLC_Error>() {
            @Override
            public void onDone(String[] arrayDownloadLink) {
                // The links are copied only when at least two are returned, data first and
                // thumbnail second. With fewer, the message is still sent without new URLs.
                if (arrayDownloadLink != null && arrayDownloadLink.length > 1) {
                    String downloadLinkOfFileData = arrayDownloadLink[0];
                    message.media.file_url = downloadLinkOfFileData;
                    String downloadLinkOfFileThumbnail = arrayDownloadLink[1];
                    message.media.thumbnail_url = downloadLinkOfFileThumbnail;
                }
                sendMessage(message,completion);
            }

            @Override
            public void onDoneWithError(String[] result, MyLC_Error error) {
                // On upload failure the message is marked FAILED and returned through the error
                // callback; it is not sent.
                message.status = "FAILED";
                if(completion!=null){
                    completion.onDoneWithError(message, error);
                }
            }
        });

    }
    /**
     * Resends a failed MEDIA message by re-uploading from the paths kept in its stored media
     * record. A missing record reports MyLC_Error(0) with a null message. For any other message
     * type the method returns without calling completion.
     */
    public void sendMessageFailed(MyLC_Message message, final CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:sendMessageFailed");

        if(message.details.message_type.equals("MEDIA")) {

            String mediaId = MyLiveChat.dataManager.mediaManager.getMessage_MediaId(message.details.messageId);

            MyLC_Media mediaFailed = MyLiveChat.dataManager.mediaManager.getMedia(mediaId);
            if (mediaFailed == null) {
                if(completion!=null)
                    completion.onDoneWithError(null, new MyLC_Error(0));
                return;
            }

            sendMessageMedia(message, mediaFailed.data_path, mediaFailed.thumbnail_data_path, completion);
        }
    }

    /**
     * Sends an already built message unchanged through sendMessage.
     */
    public void sendMessageText(MyLC_Message message,final CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:sendMessageText");

        sendMessage(message,completion);
    }

    public void sendMessage(MyLC_Message message,final CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:sendMessage");

        // A missing conversation type is copied from the locally known conversation, and a type
        // already set is kept. Every non-SYSTEM message needs that conversation to exist locally,
        // because its type is read below without a null check.
        MyLC_Conversation conversationOfMessage = MyLiveChat.dataManager.conversationsManager.getConversation(message.details.conversationId, null);
        if(MyLC_Utils.isStringEmptyOrNull(message.details.conversation_type) && conversationOfMessage!=null){
            message.details.conversation_type = conversationOfMessage.details.conversation_type;
        }
        // A creation time below 10, such as the default 0, is treated as unset and replaced with
        // the current time; a caller-supplied time is kept.
        if(message.details.timestamp_creation<10){
            message.details.timestamp_creation = MyLC_Utils.getCurrentTimestampNumber();
        }

        // SYSTEM messages go out without recipients and without needing the local conversation.
        if("SYSTEM".equals(message.details.message_type)){

            MyLiveChat.networkManager.messagesNetworkManager.sendMessage(message,completion);
            return;
        }
        // In a PRIVATE_GROUP, every active member except the logged user becomes a PENDING
        // recipient. A group with the sender plus three active members gives three recipients.
        if(conversationOfMessage.details.conversation_type.equals("PRIVATE_GROUP")){
            List<MyLC_Conversation_User> usersActive = conversationOfMessage.users.getAllUserActive();

            String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();

            for(int i=0;i<usersActive.size();i++){
                MyLC_Conversation_User user = usersActive.get(i);
                //the message recipients only if different that logged user
                if(!userLoggedId.equals(user.userId)) {
                    MyLC_Message_Recipient recipient = new MyLC_Message_Recipient();
                    recipient.userId = user.userId;
                    recipient.status = "PENDING";
                    message.recipients.insertUpdateRecipient(recipient);
                }
            }
        }else if(conversationOfMessage.details.conversation_type.equals("1_V_1")){
            String userId = conversationOfMessage.users.getOtherUserIn1v1Conversation();
            MyLC_Message_Recipient recipient = new MyLC_Message_Recipient();
            recipient.userId = userId;
            recipient.status = "PENDING";
            message.recipients.insertUpdateRecipient(recipient);
        }

        MyLiveChat.networkManager.messagesNetworkManager.sendMessage(message,completion);
    }



    /**
     * Builds a SYSTEM message whose text is the user's full name, a space, and the localized join
     * string, which is the reverse of the initialization message's order.
     */
    public void sendSystemMessageJoinToConversation(String conversationId,final CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:sendSystemMessageJoinToConversation");

        MyLC_Message message = new MyLC_Message();
        message.details.conversationId = conversationId;
        message.details.message_type = "SYSTEM";
        MyLC_User_Public_Details userLoggedDetails = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublicDetails();
        message.details.senderId = userLoggedDetails.userId;
        message.details.sender_fullname = userLoggedDetails.fullName();
        String text = userLoggedDetails.fullName();
        text+=" "+MyLC_Utils.getString(R.string.strloc_mylc_Message_System_Join);
        message.details.text = text;

        sendMessage(message,completion);
    }

    /**
     * Same as the join message but with the localized left string, so the text reads as the full
     * name followed by that string.
     */
    public void sendSystemMessageLeftToConversation(String conversationId,final CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:sendSystemMessageLeftToConversation");

        MyLC_Message message = new MyLC_Message();
        message.details.conversationId = conversationId;
        message.details.message_type = "SYSTEM";
        MyLC_User_Public_Details userLoggedDetails = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublicDetails();
        message.details.senderId = userLoggedDetails.userId;
        message.details.sender_fullname = userLoggedDetails.fullName();

        String text = userLoggedDetails.fullName();
        text+=" "+MyLC_Utils.getString(R.string.strloc_mylc_Message_System_Left);
        message.details.text = text;

        sendMessage(message,completion);
    }

    /**
     * This and the two helpers below follow the same order: set the in-memory status, write it to
     * the database, then upload. The local state therefore reflects the status even if the upload
     * fails.
     */
    public void uploadStatusMessageSent(MyLC_Message message, CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:uploadStatusMessageSent");

        message.status = "SENT";
        MyLiveChat.dbManager.messagesDBManager.insertUpdateMessage(message.details.messageId,"SENT");

        MyLiveChat.networkManager.messagesNetworkManager.uploadStatusMessageSent(message, completion);
    }

    public void uploadStatusMessageReceived(MyLC_Message message, CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:uploadStatusMessageReceived");

        message.status = "RECEIVED";
        MyLiveChat.dbManager.messagesDBManager.insertUpdateMessage(message.details.messageId,"RECEIVED");

        MyLiveChat.networkManager.messagesNetworkManager.uploadStatusMessageReceived(message, completion);
    }

    public void uploadStatusMessageRead(MyLC_Message message, CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:uploadStatusMessageRead");

        message.status = "READ";
        MyLiveChat.dbManager.messagesDBManager.insertUpdateMessage(message.details.messageId,"READ");

        MyLiveChat.networkManager.messagesNetworkManager.uploadStatusMessageRead(message, completion);
    }

    /**
     * Builds a TEXT message from the logged user's details and sends it through sendMessage.
     */
    public void sendMessageText(String messageText, String conversationId, final CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:sendMessageText");

        MyLC_Message message = new MyLC_Message();
        message.details.conversationId = conversationId;
        message.details.message_type = "TEXT";
        MyLC_User_Public_Details userLoggedDetails = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublicDetails();
        message.details.senderId = userLoggedDetails.userId;
        message.details.sender_fullname = userLoggedDetails.fullName();
        message.details.text = messageText;

        sendMessage(message,completion);
    }

    /**
     * Builds a MEDIA message. messageId may be empty or null, in which case the message overload
     * below creates one before any media paths are computed.
     */
    public void sendMessageMedia(String messageId,String caption, String pathOfDataToUpload, String pathOfThumbnailToUpload, String mediaType, String conversationId, final CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:sendMessageMedia");

        MyLC_Message message = new MyLC_Message();
        message.details.messageId = messageId;
        message.details.conversationId = conversationId;
        message.details.message_type = "MEDIA";
        message.media.file_type = mediaType;
        MyLC_User_Public_Details userLoggedDetails = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublicDetails();
        message.details.senderId = userLoggedDetails.userId;
        message.details.sender_fullname = userLoggedDetails.fullName();
        message.media.caption = caption;

        sendMessageMedia(message, pathOfDataToUpload, pathOfThumbnailToUpload,completion);
    }

    /**
     * The insert must come first, because receiveMessage reloads the message by id. checkMedia
     * runs for every saved message, whatever its type. The object returned is the one the database
     * manager produced, not the argument.
     */
    public MyLC_Message saveMessage(MyLC_Message message) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:saveMessage");

        MyLC_Message messageSaved = MyLiveChat.dbManager.messagesDBManager.insertUpdateMessage(message);

        checkMedia(message);
        receiveMessage(message.details.messageId);

        return messageSaved;
    }

    /**
     * The recipient is stored before receiveRecipient reloads the message, so the read-by-all
     * check includes this update.
     */
    public MyLC_Message_Recipient saveMessageRecipient(MyLC_Message_Recipient messageRecipient, String messageId) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:saveMessageRecipient");

        MyLC_Message_Recipient messageRecipientSaved = MyLiveChat.dbManager.messagesDBManager.insertUpdateMessageRecipient(messageRecipient, messageId);

        receiveRecipient(messageId);
        return messageRecipientSaved;
    }

    /**
     * Reconciles the local media record keyed from the message id with the URLs in the received
     * message.
     */
    public void checkMedia(MyLC_Message messageReceived) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_Manager:checkMedia");

        String messageId = messageReceived.details.messageId;
        String mediaId = MyLiveChat.dataManager.mediaManager.getMessage_MediaId(messageId);
        MyLC_Media media = MyLiveChat.dbManager.mediaDBManager.getMediaById(mediaId);
        if(media != null){
            // A URL that changed marks the local data or thumbnail invalid, while an unchanged URL
            // keeps the cached copy valid. The stored URLs must not be null, because equals is
            // called on them.
            if(!media.data_url.equals(messageReceived.media.file_url)){
                media.setDataNotValid();
            }
            if(!media.thumbnail_url.equals(messageReceived.media.thumbnail_url)){
                media.setThumbnailNotValid();
            }
            media.media_type = messageReceived.media.file_type;
            media.thumbnail_url = messageReceived.media.thumbnail_url;
            media.data_url = messageReceived.media.file_url;
            media.timestamp_update = messageReceived.media.timestamp_update;
        }else{
            // With no existing record, both the data and the thumbnail start invalid, since
            // nothing is stored locally yet.
            media = new MyLC_Media();
            media.mediaId = mediaId;
            media.media_type = messageReceived.media.file_type;
            media.data_url = messageReceived.media.file_url;
            media.thumbnail_url = messageReceived.media.thumbnail_url;
            media.timestamp_update = messageReceived.media.timestamp_update;
            media.setDataNotValid();
            media.setThumbnailNotValid();
        }
        // The record is written whether it was updated or newly created.
        MyLiveChat.dbManager.mediaDBManager.insertUpdateMedia(media);
    }

    /**
     * Both unread counts are computed by the database manager, one for public conversations and
     * one for private ones.
     */
    public long getUnreadMessagePublicConversation() {
        return MyLiveChat.dbManager.messagesDBManager.getUnreadMessagesNumPublic();
    }

    public long getUnreadMessagePrivateConversation() {
        return MyLiveChat.dbManager.messagesDBManager.getUnreadMessagesNumPrivate();
    }

    public MyLC_Message getMessageById(String messageId) {
        return MyLiveChat.dbManager.messagesDBManager.getMessageById(messageId);
    }

    /**
     * Loads up to numberMaxItems messages older than fromMessage's creation time, or older than
     * now when fromMessage is null.
     */
    public void getPreviousMessages(final String conversationId, MyLC_Message fromMessage, final int numberMaxItems, boolean onlyLocalMessages, final CompletionListenerWithDataAndError<List<MyLC_Message>, MyLC_Error> completion) {
        long timestamp = MyLC_Utils.getCurrentTimestampNumber();
        if(fromMessage!=null){
            timestamp = fromMessage.details.timestamp_creation;
        }
        final List<MyLC_Message> messagesLocalDB = MyLiveChat.dbManager.messagesDBManager.getPreviousMessagesForConversation(conversationId,timestamp,numberMaxItems);

        // The network is asked only when remote loading is allowed and fewer than 5 local messages
        // were found. Asking for 20 with 3 found locally triggers a fetch, while 7 found locally
        // returns just those 7.
        if(!onlyLocalMessages&&(messagesLocalDB==null || messagesLocalDB.size()<5)){
            MyLiveChat.networkManager.messagesNetworkManager.checkPreviousMessages(conversationId, numberMaxItems, new CompletionListenerWithDataAndError<List<MyLC_Message>, MyLC_Error>() {
                @Override
                public void onDone(List<MyLC_Message> messages) {
                    // Local messages come first and fetched ones are appended after them, with no
                    // sorting or deduplication in this method.
                    List<MyLC_Message> messagesResult = new ArrayList<MyLC_Message>();
                    messagesResult.addAll(messagesLocalDB);
                    messagesResult.addAll(messages);

                    if(completion!=null){
                        completion.onDone(messagesResult);
                    }
                }

                @Override
                public void onDoneWithError(List<MyLC_Message> result, MyLC_Error error) {
                    if(completion!=null){
                        // A network error still reports success with the local list only, so
                        // callers never receive onDoneWithError from this method.
                        completion.onDone(messagesLocalDB);
                    }
                }
            });
        }else{
            if(completion!=null){
                completion.onDone(messagesLocalDB);
            }
        }
    }

    public void getNextMessages(String conversationId, MyLC_Message fromMessage, int numberMaxItems,final CompletionListenerWithDataAndError<List<MyLC_Message>, MyLC_Error> completion) {
        // With no fromMessage the anchor time is 0, so messages are read from the start of the
        // conversation. The result is read only from the database and the callback is called
        // immediately.
        long timestamp = 0;
        if(fromMessage!=null){
            timestamp = fromMessage.details.timestamp_creation;
        }

        List<MyLC_Message> messagesLocalDB = MyLiveChat.dbManager.messagesDBManager.getNextMessagesForConversation(conversationId,timestamp,numberMaxItems);

        if(completion!=null)
            completion.onDone(messagesLocalDB);
    }

    public MyLC_Message getFirstUnreadMessageForConversation(String conversationId) {
        return MyLiveChat.dbManager.messagesDBManager.getFirstUnreadMessageForConversation(conversationId);
    }

    public List<MyLC_Message> getMessagesForConversation(String conversationId, int numberMax) {
        return MyLiveChat.dbManager.messagesDBManager.getMessagesForConversation(conversationId,numberMax);
    }

    /**
     * The id comes from the conversation's last_message record, which receiveMessage updates on
     * every incoming message; the conversation must exist locally.
     */
    public MyLC_Message getLastMessageForConversation(String conversationId) {
        String lastMessageId = MyLiveChat.dbManager.conversationsDBManager.getConversationById(conversationId).last_message.messageId;

        return MyLiveChat.dbManager.messagesDBManager.getMessageById(lastMessageId);
    }

    /**
     * Returns the conversation's messages whose type matches message_type, such as "MEDIA", read
     * from the database.
     */
    public List<MyLC_Message> getMessagesForConversationOfType(String conversationId, String message_type) {
        return  MyLiveChat.dbManager.messagesDBManager.getMessagesForConversationOfType(conversationId, message_type);
    }


}
