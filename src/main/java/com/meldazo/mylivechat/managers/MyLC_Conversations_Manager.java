/*
 * Coordinates the logged user's conversations across the local database, the network layer,
 * message synchronisation and push registration, all reached through MyLiveChat. Reads take the
 * database row first and start a background sync, and fall back to a network check when the row is
 * missing. Creation runs as a chain of callbacks: an optional image upload, a streaming session,
 * the server create, a database insert, message initialisation, and then join and invites. Joining
 * and leaving save the user's private conversation record first, and only after that save succeeds
 * do they start or stop message sync and push. The status strings OPEN, LEFT, ACTIVE and PENDING
 * and the types 1_V_1, PRIVATE_GROUP and PUBLIC_GROUP drive most branches.
 */
package com.meldazo.mylivechat.managers;

import android.os.Handler;
import android.os.Looper;

import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_Counters;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_Details;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_User;
import com.meldazo.mylivechat.data.elements.invitations.MyLC_Invitation;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversation;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversations;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields, so every method reads the current state from the managers reached through
 * MyLiveChat rather than from the instance.
 */
public class MyLC_Conversations_Manager
{
	/**
	 * Restores every OPEN conversation of the logged user: push registration is set to match each
	 * record's notification flag, then each conversation is fetched and its message sync is
	 * started, whether or not the fetch succeeded.
	 */
	public void initializeConversations()
    {
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:initializeConversations");
		MyLC_User_Private_Conversations convs = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversations();
		// Sorting first makes the fetch and message-sync calls below run from the most recently
		// active conversation down.
		convs.orderByRecentActivity();
		final List<String> conversationsIds = new ArrayList<>();
		for (int i = 0; i < convs.elements.size(); i++) {
			MyLC_User_Private_Conversation c = convs.elements.get(i);
			// Only OPEN records count, so a LEFT record or one with any other status gets neither
			// a push change nor a sync.
			if (c.status.equals("OPEN")) {
				conversationsIds.add(c.conversationId);
				// A notification flag that is neither ENABLED nor DISABLED leaves the push
				// registration for that conversation untouched.
				if(c.status_notifications.equals("ENABLED")){
					enablePushForConversation(c.conversationId);
				}else if(c.status_notifications.equals("DISABLED")){
					disablePushForConversation(c.conversationId);
				}
			}
		}
		// The ids are collected in one pass and fetched in a second, so every push registration is
		// issued before any fetch starts.
		for (int i = 0; i < conversationsIds.size(); i++){
			final String convId = conversationsIds.get(i);

			// getConversation may call onDone synchronously from the database row, or later from
			// its network check.
			getConversation(convId, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>() {
				@Override
				public void onDone(MyLC_Conversation data) {
					MyLiveChat.dataManager.messagesManager.synchMessagesForConversation(convId);
				}
				@Override
				public void onDoneWithError(MyLC_Conversation data, MyLC_Error error)
				{
					// Sync is started on the error path too, so a failed fetch does not stop
					// message sync for that id.
					MyLiveChat.dataManager.messagesManager.synchMessagesForConversation(convId);
				}
			});
		}
    }

	/**
	 * Undoes the per-conversation setup of initializeConversations for each OPEN record by
	 * unregistering push and stopping message sync. The records themselves are not changed here.
	 */
	public void logout()
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:logout");

		MyLC_User_Private_Conversations convs = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversations();
		for (int i = 0; i < convs.elements.size(); i++) {
			MyLC_User_Private_Conversation c = convs.elements.get(i);
			if (c.status.equals("OPEN")) {
				disablePushForConversation(c.conversationId);
				MyLiveChat.dataManager.messagesManager.stopSynchMessagesForConversation(c.conversationId);
			}
		}
	}

	/**
	 * True only when the logged user has a private record for the id and its status is OPEN. An
	 * unknown id gives false, and so does a LEFT record.
	 */
	public boolean isToSynch(String conversationId)
	{
		MyLC_User_Private_Conversation uc = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversation(conversationId);
		if(uc!=null)
		{
            return uc.status.equals("OPEN");
		}
		return false;
	}



    /**
     * Builds a list synchronously from local data: it takes the OPEN records that are not
     * PUBLIC_GROUP, resolves each one through getConversation without a listener, and keeps it
     * only when the database has it and details.isStatusAvailable() is true.
     */
    public List<MyLC_Conversation> getAllPrivateConversations()
    {
        MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:getAllPrivateConversations");
        MyLC_User_Private_Conversations convs = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversations();
        List<String> conversationsIds = new ArrayList<>();
        for (int i = 0; i < convs.elements.size(); i++)
        {
            MyLC_User_Private_Conversation c = convs.elements.get(i);
            if (c.status.equals("OPEN") && !c.conversation_type.equals("PUBLIC_GROUP")){
                conversationsIds.add(c.conversationId);
            }
        }

        List<MyLC_Conversation> results = new ArrayList<>();
        for (int i = 0; i < conversationsIds.size(); i++){
            String convId = conversationsIds.get(i);
            // With a null listener, getConversation returns only the database row. A missing row
            // gives null here and is skipped, although a network check is still started for it.
            MyLC_Conversation conv = getConversation(convId, null);
			if(conv!=null && conv.details.isStatusAvailable()){
				results.add(conv);
			}
        }
        return results;
    }



    /**
     * Scans every 1_V_1 conversation in the database and returns the first whose user list holds
     * both the logged user and mmUserId, or null when none does.
     */
    public MyLC_Conversation getConversationWithUser(String mmUserId)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:getConversationWithUser");

		String loggedUserId = MyLiveChat.dataManager.getUserLoggedId();
        List<MyLC_Conversation> conversations = MyLiveChat.dbManager.conversationsDBManager.getAllConversationsOfType("1_V_1");
        for(int i=0; i<conversations.size(); i++){
			MyLC_Conversation conv = conversations.get(i);
			boolean loggedUserFound = false;
			boolean otherUserFound = false;
			// The user list is locked while it is scanned, so changes made by other code under the
			// same lock cannot interleave with the loop.
			synchronized (conv.users)
			{
				for (int u = 0; u < conv.users.elements.size(); u++)
				{
					MyLC_Conversation_User cu = conv.users.elements.get(u);
					// Because of the else-if, an mmUserId equal to the logged user's id only sets
					// loggedUserFound, so asking for a conversation with oneself returns null.
					if (cu.userId.equals(loggedUserId))
					{
						loggedUserFound = true;
					} else if (cu.userId.equals(mmUserId))
					{
						otherUserFound = true;
					}
				}
			}

            if(loggedUserFound && otherUserFound){
                return conv;
            }
        }
		return null;
	}

	/**
	 * Builds a PRIVATE_GROUP conversation with admin mode ENABLED and the logged user as both
	 * creator and admin, then passes it to the image-aware create.
	 */
	public void createNewConversationWithName(String name, final List<String> usersIdsToInvite, final String imagePath, final String thumbnailPath, final CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error> completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:createNewConversationWithName");

		String loggedUserId = MyLiveChat.dataManager.getUserLoggedId();
		final MyLC_Conversation conversation = new MyLC_Conversation();
		conversation.details.conversation_type = "PRIVATE_GROUP";
		conversation.details.creatorId = loggedUserId;
		conversation.details.with_admin = "ENABLED";
		conversation.details.adminId = loggedUserId;
		conversation.details.name = name;
		conversation.details.streamingId = ""; //streaming_id is empty before connection
		createNewConversation(conversation, usersIdsToInvite, imagePath, thumbnailPath, completionListener);
	}

	/**
	 * Image-aware entry point. When both paths are non-empty, the images are moved to the
	 * conversation's media location and uploaded before creation; otherwise the method goes
	 * straight to the three-argument createNewConversation.
	 */
	public void createNewConversation(final MyLC_Conversation conversation, final List<String> usersIdsToInvite, String imagePath, String thumbnailPath, final CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error> completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:createNewConversation");
		if (!MyLC_Utils.isStringEmptyOrNull(imagePath) && !MyLC_Utils.isStringEmptyOrNull(thumbnailPath))
        {
			// The id must exist before creation on this path, because the media id and both media
			// paths are derived from it. The later create keeps it, since it only generates an id
			// when the field is empty.
			String conversationId = MyLiveChat.networkManager.conversationsNetworkManager.createConversationID();
			conversation.details.conversationId = conversationId;

			String conversationMediaId = MyLiveChat.dataManager.mediaManager.getConversation_MediaId(conversationId);
            String pathMediaImage = MyLiveChat.dataManager.mediaManager.getConversation_MediaPath_Image(conversationId);
            String pathMediaThumbnail = MyLiveChat.dataManager.mediaManager.getConversation_MediaPath_Thumbnail(conversationId);
			// The upload receives the paths returned by getSdPath for the moved files, together
			// with the unconverted media paths.
			String sdMediaImage = MyUtils.getSdPath(pathMediaImage);
			String sdMediaThumbnail = MyUtils.getSdPath(pathMediaThumbnail);
            MyUtils.moveFile(imagePath, sdMediaImage);
            MyUtils.moveFile(thumbnailPath, sdMediaThumbnail);
			MyLiveChat.dataManager.uploadSaveNewMedia(conversationMediaId, "IMAGE", sdMediaImage, sdMediaThumbnail, pathMediaImage, pathMediaThumbnail, new CompletionListenerWithDataAndError<String[], MyLC_Error>() {
				@Override
				public void onDone(String[] data)
				{
					// IMAGE DA WEB ELABORATE, AGGIORNO IMAGE E THUMBNAIL
					if (data != null && data.length > 1) {
						conversation.details.image_url = data[0];
						conversation.details.thumbnail_url = data[1];
					}
					createNewConversation(conversation, usersIdsToInvite, completionListener);
				}
				@Override
				public void onDoneWithError(String[] data, MyLC_Error error) {
					// An upload failure ends the flow: no conversation is created, and the
					// upload's own error is passed on with a null result.
					if(completionListener!=null)
					{
						completionListener.onDoneWithError(null, error);
					}

				}
			});
		}
        else
        {
			createNewConversation(conversation, usersIdsToInvite, completionListener);
		}
	}

    /**
     * Returns an existing 1_V_1 conversation with mmUserId straight from the database, with no
     * network call. Otherwise it creates a new 1_V_1 conversation with admin mode DISABLED and
     * mmUserId as the only invitee.
     */
    public void createOrOpenConversationWithUserId(final String mmUserId, final CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error> completionListener)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:createOrOpenConversationWithUserId");
        MyLC_Conversation existingConversation = getConversationWithUser(mmUserId);
        if(existingConversation!=null)
        {
            //se la conversazione esiste già nel DB la restituisce
			if(completionListener!=null)
			{
				// On this path the listener fires synchronously, before this method returns.
				completionListener.onDone(existingConversation);
			}
            return;
        }
        String loggedUserId = MyLiveChat.dataManager.getUserLoggedId();
        final MyLC_Conversation conversation = new MyLC_Conversation();
        conversation.details.conversation_type = "1_V_1";
        conversation.details.creatorId = loggedUserId;
        conversation.details.with_admin = "DISABLED";
        conversation.details.adminId = loggedUserId;
        conversation.details.name = "";
        conversation.details.streamingId = ""; //streaming_id is empty before connection

        List<String> otherUserId = new ArrayList<>();
        otherUserId.add(mmUserId);

        createNewConversation(conversation, otherUserId, completionListener);
    }

	/**
	 * Creates a PUBLIC_GROUP conversation named after the post's title and linked to it through
	 * postId, with nobody invited. It uses the image-less create, so no media is uploaded.
	 */
	public void createConversationForPost(MyLC_Post post, final CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error> completionListener)
	{
        MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:createConversationForPost");
        final MyLC_Conversation conversation = new MyLC_Conversation();
        String loggedUserId = MyLiveChat.dataManager.getUserLoggedId();
		conversation.details.conversation_type = "PUBLIC_GROUP";
        conversation.details.adminId = loggedUserId;
        conversation.details.creatorId = loggedUserId;
		conversation.details.streamingId = ""; //streaming_id is empty before connection
        conversation.details.name = post.main.title;
        conversation.details.with_admin = "DISABLED";
		conversation.details.postId =post.details.postId;
		createNewConversation(conversation, new ArrayList<String>(), completionListener);
	}

	/**
	 * Core creation chain: adds the logged user as an ACTIVE member, ensures an id, gets a
	 * streaming session, creates the conversation on the server, stores it, initialises its
	 * messages, then joins and invites. Every failure in this chain reports a null result with a
	 * new MyLC_Error(0).
	 */
	public void createNewConversation(final MyLC_Conversation mlcc, final List<String> usersIdsToInvite, final CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error> completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:createNewConversation");
		final String loggedUserId = MyLiveChat.dataManager.getUserLoggedId();

		// With admin mode ENABLED, the logged user is forced as admin, overriding any adminId the
		// caller set.
		if(mlcc.details.with_admin.equals("ENABLED"))
		{
			mlcc.details.adminId = loggedUserId;
		}

		MyLC_Conversation_User cu = new MyLC_Conversation_User();
		cu.userId = loggedUserId;
		cu.status = "ACTIVE";
		// The creator is appended before the server call, so the server receives at least this
		// member. The list is appended to without checking for an existing entry.
		mlcc.users.elements.add(cu);

		// An id that is already set, for example by the image upload path, is kept so the uploaded
		// media stays tied to it.
		if(MyLC_Utils.isStringEmptyOrNull(mlcc.details.conversationId))
		{
			String conversationId = MyLiveChat.networkManager.conversationsNetworkManager.createConversationID();
			mlcc.details.conversationId = conversationId;
		}
		// The streaming session is requested first because its id replaces the empty streamingId
		// placeholder before the conversation is sent to the server.
		MyLiveChat.networkManager.streaming_getSessionForConversation(mlcc.details.conversationId, mlcc.details.conversation_type, loggedUserId, new CompletionListenerWithDataAndError<String, MyLC_Error>()
		{
			@Override
			public void onDone(String data)
			{
				// The session id returned by the streaming service is stored here; the server
				// create below reads it from mlcc.
				mlcc.details.streamingId = data;
				MyLiveChat.networkManager.conversationsNetworkManager.createConversation(mlcc, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>()
				{
					@Override
					public void onDone(final MyLC_Conversation convR)
					{
						// The last-message timestamp is set to the current time before storing, so
						// a conversation with no messages yet still has a value in that field.
						convR.last_message.timestamp_creation = MyLC_Utils.getCurrentTimestampNumber();
						MyLiveChat.dbManager.conversationsDBManager.insertUpdateConversation(convR.details.conversationId, convR.getDictionary("DATA_FOR_DATABASE"));
						// Join and invites wait for message initialisation, so message sync is
						// started only after the conversation's messages have been initialised.
						MyLiveChat.dataManager.messagesManager.initializeMessagesForConversation(convR, new CompletionListener()
						{
							@Override
							public void onDone()
							{
								// The conversation's update timestamp is passed as the invite
								// time. Passing false skips the server joinUser call, since the
								// creator was already added as ACTIVE, and the null listener means
								// completion does not wait for the join.
								joinConversation(convR.details.conversationId, convR.details.timestamp_update, false, null);
								//inserisci tutti gli utenti nella converszaione
								if (!convR.details.conversation_type.equals("PUBLIC_GROUP"))
								{
									// Public groups invite nobody. The listener below is called
									// without waiting for the invitations, which run on their own.
									inviteUsers(usersIdsToInvite, convR, null);
								}
								if (completionListener != null)
								{
									completionListener.onDone(convR);
								}
							}
							@Override
							public void onDoneWithError(String message)
							{
								if (completionListener != null)
								{
									// A message initialisation failure is reported the same way as
									// a server failure, with a null result and error code 0, even
									// though the conversation is already stored.
									completionListener.onDoneWithError(null, new MyLC_Error(0));
								}
							}
						});
					}
					@Override
					public void onDoneWithError(MyLC_Conversation data, MyLC_Error error)
					{
						if (completionListener != null)
						{
							completionListener.onDoneWithError(null, new MyLC_Error(0));
						}
					}
				});
			}
			@Override
			public void onDoneWithError(String message, MyLC_Error error)
			{
				// The streaming service may fail on its worker thread, so the screens are told
				// on the main looper.
				new Handler(Looper.getMainLooper()).post(() -> {
					if (completionListener != null)
					{
						completionListener.onDoneWithError(null, new MyLC_Error(0));
					}
				});
			}
		});


	}

	/**
	 * Image-aware update. When both paths are non-empty, the images are uploaded under the
	 * conversation's media id, and the returned urls are written into the details and the local
	 * database before the server update; otherwise only the server update runs.
	 */
	public void updateConversation(final MyLC_Conversation_Details mlcCD, String imagePath, String thumbnailPath, final CompletionListenerWithDataAndError<MyLC_Conversation_Details, MyLC_Error> completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:updateConversation");
		if(!MyLC_Utils.isStringEmptyOrNull(imagePath) && !MyLC_Utils.isStringEmptyOrNull(thumbnailPath))
		{
			String conversationId = mlcCD.conversationId;
            String conversationMediaId = MyLiveChat.dataManager.mediaManager.getConversation_MediaId(conversationId);
            String pathMediaImage = MyLiveChat.dataManager.mediaManager.getConversation_MediaPath_Image(conversationId);
            String pathMediaThumbnail = MyLiveChat.dataManager.mediaManager.getConversation_MediaPath_Thumbnail(conversationId);
			// Unlike creation, the local files are passed to the upload as they are, without first
			// being moved.
			MyLiveChat.dataManager.uploadSaveNewMedia(conversationMediaId, "IMAGE", imagePath, thumbnailPath, pathMediaImage, pathMediaThumbnail, new CompletionListenerWithDataAndError<String[], MyLC_Error>(){
				@Override
				public void onDone(String[] data){
					if(data!=null && data.length>1) {
						mlcCD.image_url = data[0];
						mlcCD.thumbnail_url = data[1];
					}
					// The details are saved locally before the server call, so the new urls are
					// already in the database even if the server update then fails.
					MyLiveChat.dbManager.conversationsDBManager.insertUpdateConversationDetails(mlcCD);
					updateConversation(mlcCD, completionListener);
				}

				@Override
				public void onDoneWithError(String[] data, MyLC_Error error) {
					if(completionListener!=null)
					{
						completionListener.onDoneWithError(null, error);
					}
				}
			});
		}
		else{
			updateConversation(mlcCD, completionListener);
		}
	}

	/**
	 * Sends the details to the server. On success it stores the details returned by the server
	 * under their conversationId; on failure the listener gets a null result with the server's
	 * error.
	 */
	public void updateConversation(final MyLC_Conversation_Details mlcCD, final CompletionListenerWithDataAndError<MyLC_Conversation_Details, MyLC_Error> completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:updateConversation");
		MyLiveChat.networkManager.conversationsNetworkManager.updateConversationDetails(mlcCD, new CompletionListenerWithDataAndError<MyLC_Conversation_Details, MyLC_Error>()
		{
			@Override
			public void onDone(MyLC_Conversation_Details data)
			{
				// The returned data is stored rather than mlcCD, so the local row reflects the
				// server's version.
				MyLiveChat.dbManager.conversationsDBManager.insertUpdateConversationDetails(data.conversationId, data.getDictionary("DATA_FOR_DATABASE"));
				if (completionListener != null)
				{
					completionListener.onDone(data);
				}
			}
			@Override
			public void onDoneWithError(MyLC_Conversation_Details data, MyLC_Error error)
			{
				if (completionListener != null)
				{
					completionListener.onDoneWithError(null, error);
				}
			}
		});
	}


	/**
	 * Returns the database row at once, or null, and also reports through the listener. With a
	 * row, onDone fires synchronously before the return and a background sync starts; without one,
	 * the network check reports later, and only a successful check starts the sync.
	 */
	public MyLC_Conversation getConversation(final String conversationId, final CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error> completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:getConversation");

		MyLC_Conversation mlcc = MyLiveChat.dbManager.conversationsDBManager.getConversationById(conversationId);
		if (mlcc != null)
		{
			if (completionListener != null)
			{
				completionListener.onDone(mlcc);
			}
			// The sync starts after the listener has already been given the cached row, so callers
			// see local data first.
			MyLiveChat.networkManager.conversationsNetworkManager.synchConversation(conversationId);
		} else
		{
			MyLiveChat.networkManager.conversationsNetworkManager.checkConversation(conversationId, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>()
			{
				@Override
				public void onDone(MyLC_Conversation data)
				{
					if (completionListener != null)
					{
						completionListener.onDone(data);
					}
					MyLiveChat.networkManager.conversationsNetworkManager.synchConversation(conversationId);
				}

				@Override
				public void onDoneWithError(MyLC_Conversation data, MyLC_Error error)
				{
					if (completionListener != null)
					{
						// Any check failure is reported as a new MyLC_Error(0), so the check's own
						// error is dropped.
						completionListener.onDoneWithError(null, new MyLC_Error(0));
					}
				}
			});
		}
		return mlcc;
	}

	/**
	 * Marks the user PENDING in memory and in the database, asks the server to add them, and on
	 * success creates an invitation record. A user who is already ACTIVE is skipped and the
	 * listener is never called.
	 */
	public void inviteUser(final String userIdToInvite, final MyLC_Conversation conversation, final CompletionListener completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:inviteUser");
		MyLC_Conversation_User u = conversation.users.getUserById(userIdToInvite);
		if (u == null)
		{
			u = new MyLC_Conversation_User();
			u.userId = userIdToInvite;
		}
		// Only users who are not ACTIVE are invited, so a LEFT or PENDING member is reset to
		// PENDING and invited again.
		if(!u.status.equals("ACTIVE"))
		{
			u.status = "PENDING";
			conversation.users.insertUpdateUser(u);
			// The whole user list is rewritten in the database before the server call, so the
			// PENDING entry stays locally even if the server call fails.
			MyLiveChat.dbManager.conversationsDBManager.insertUpdateConversationUsers(conversation.users, conversation.details.conversationId);
			MyLiveChat.networkManager.conversationsNetworkManager.inviteUser(u, conversation.details.conversationId, new CompletionListenerWithDataAndError<MyLC_Conversation_User, MyLC_Error>()
			{
				@Override
				public void onDone(MyLC_Conversation_User data)
				{
					MyLC_Invitation inv = new MyLC_Invitation();
					inv.details.conversationId = conversation.details.conversationId;
					inv.details.invited_UserId = userIdToInvite;
					inv.details.invited_by_UserId = MyLiveChat.dataManager.getUserLoggedId();
					inv.details.status = "PENDING";
					// The caller's listener is handed to createInvitation, which reports the final
					// outcome.
					MyLiveChat.networkManager.invitationsNetworkManager.createInvitation(inv, completionListener);
				}
				@Override
				public void onDoneWithError(MyLC_Conversation_User data, MyLC_Error error)
				{
					if (completionListener != null)
					{
						completionListener.onDoneWithError("");
					}
				}

			});
		}
	}
	/**
	 * Starts one inviteUser per id with no listener, then calls onDone at once. It reports neither
	 * individual results nor failures, and an empty list just calls onDone.
	 */
	public void inviteUsers(List<String> userIdsToInvite, final MyLC_Conversation conversation, CompletionListener completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:inviteUsers");
		for(int i=0; i<userIdsToInvite.size(); i++)
		{
			String userIdToInvite = userIdsToInvite.get(i);
			inviteUser(userIdToInvite, conversation, null);
		}
		if(completionListener!=null)
		{
			completionListener.onDone();
		}
	}
	/**
	 * Marks the logged user's private record LEFT and saves it. Only after that save succeeds are
	 * the server member entry, conversation sync, message sync, push and the left system message
	 * handled.
	 */
	public void leaveConversation(final String conversationId, final CompletionListener completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:leaveConversation");

		//SEGNALO A ME STESSO CHE SONO OUT = LEFT
		MyLC_User_Private_Conversation uc = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversation(conversationId);
		if (uc != null)
		{
			uc.status = "LEFT";
		}
		// The conversation is read from the database before the save, so the callback can branch
		// on its type.
		final MyLC_Conversation conversation = MyLiveChat.dbManager.conversationsDBManager.getConversationById(conversationId);

        MyLiveChat.dataManager.userLoggedManager.updateUserPrivateConversation(uc, new CompletionListener()
        {
            @Override
            public void onDone()
            {
				// Public groups have no member entry to update and get no left message, while
				// other types mark the logged user LEFT on the server.
				if(!conversation.details.conversation_type.equals("PUBLIC_GROUP"))
				{
					String loggedUserId = MyLiveChat.dataManager.getUserLoggedId();
					MyLC_Conversation_User cu = conversation.users.getUserById(loggedUserId);
					// Without a member entry for the logged user, the leave stops here with an
					// error. By then the private record is already saved as LEFT, and sync and
					// push stay as they were.
					if (cu == null)
					{
						if (completionListener != null)
						{
							completionListener.onDoneWithError("");
						}
						return;
					}
					cu.status = "LEFT";
					//AVVISO IL SERVER CHE NON SONO PIU ATTIVO
					MyLiveChat.networkManager.conversationsNetworkManager.updateUser(cu, conversationId, null);
				}
                //TERMINA I SEGUENTI THREAD
                MyLiveChat.networkManager.conversationsNetworkManager.desynchConversation(conversationId);
                // The message sync stop and the push unregistration undo the
                // synchMessagesForConversation and enablePushForConversation calls made by
                // joinConversation.
                MyLiveChat.dataManager.messagesManager.stopSynchMessagesForConversation(conversationId);
                disablePushForConversation(conversationId);
                if(!conversation.details.conversation_type.equals("PUBLIC_GROUP"))
                {
                    MyLiveChat.dataManager.messagesManager.sendSystemMessageLeftToConversation(conversationId, null);
                }

                if (completionListener != null)
                {
                    completionListener.onDone();
                }
            }

            @Override
            public void onDoneWithError(String message)
            {
                if (completionListener != null)
                {
                    completionListener.onDoneWithError("");
                }
            }
        });
	}
	public void kickUser(MyLC_User_Public u, MyLC_Conversation mlcc, CompletionListener completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:kickUser");
	}
	/**
	 * Loads the conversation, then saves the logged user's private record as OPEN with
	 * notifications ENABLED. Once saved, it may activate the member on the server, then starts
	 * message sync, posts a join system message for non-public types and registers push.
	 */
	public void joinConversation(final String conversationId, final long timestamp_invited, final boolean toUpdateConversationUser, final CompletionListener completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:joinConversation");

		getConversation(conversationId, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>(){

			@Override
			public void onDone(final MyLC_Conversation conversation)
			{

				final String loggedUserId = MyLiveChat.dataManager.getUserLoggedId();
				// An existing record is reused, so any fields not set below keep their stored
				// values.
				MyLC_User_Private_Conversation uc = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateConversationById(loggedUserId, conversationId);

				if (uc == null)
				{
					uc = new MyLC_User_Private_Conversation();
				}
				uc.conversationId = conversationId;
				uc.conversation_type = conversation.details.conversation_type;
				uc.status = "OPEN";
				uc.status_notifications = "ENABLED";
				// Public groups have no invitation, so both times are set to now. Other types keep
				// the given invite time, for example the update timestamp passed by
				// createNewConversation.
				if(conversation.details.conversation_type.equals("PUBLIC_GROUP"))
				{
					uc.timestamp_joined = MyLC_Utils.getCurrentTimestampNumber();
					uc.timestamp_invited = MyLC_Utils.getCurrentTimestampNumber();
				}
				else{
					uc.timestamp_joined = MyLC_Utils.getCurrentTimestampNumber();
					uc.timestamp_invited = timestamp_invited;
				}

				final MyLC_User_Private_Conversation uc2 = uc;

				MyLiveChat.dataManager.userLoggedManager.updateUserPrivateConversation(uc2, new CompletionListener()
				{
					@Override
					public void onDone()
					{
						// The member entry is set ACTIVE and sent through joinUser only when the
						// caller asks for it, and never for public groups.
						if(toUpdateConversationUser && !conversation.details.conversation_type.equals("PUBLIC_GROUP"))
						{
							MyLC_Conversation_User cu = conversation.users.getUserById(loggedUserId);
							if (cu == null)
							{
								if (completionListener != null)
								{
									completionListener.onDoneWithError("");
								}
								return;
							}

							cu.status = "ACTIVE";
							//AVVISO IL SERVER CHE SONO ATTIVO
							MyLiveChat.networkManager.conversationsNetworkManager.joinUser(cu, conversationId, null);
						}
						//LANCIA IL THREAD MESSAGGI
						MyLiveChat.dataManager.messagesManager.synchMessagesForConversation(conversationId);
						if(!conversation.details.conversation_type.equals("PUBLIC_GROUP"))
						{
							MyLiveChat.dataManager.messagesManager.sendSystemMessageJoinToConversation(conversationId, null);
						}
						enablePushForConversation(conversationId);
						if (completionListener != null)
						{
							completionListener.onDone();
						}
					}
					@Override
					public void onDoneWithError(String message)
					{
						if (completionListener != null)
						{
							completionListener.onDoneWithError(message);
						}
					}
				});
			}
			@Override
			public void onDoneWithError(MyLC_Conversation data, MyLC_Error error)
			{
				if (completionListener != null)
				{
					// The message comes from the MyLC_Error that getConversation builds on its
					// failure path.
					completionListener.onDoneWithError(error.message);
				}
			}
		});
	}

	/**
	 * Lets the user follow a PUBLIC_GROUP's messages without joining it: the private record is
	 * saved as LEFT with notifications ENABLED and message sync starts, but push is not registered
	 * and no system message is sent. Non-public conversations are rejected with an empty error
	 * message.
	 */
	public void joinTempPublicConversation(final String conversationId, final CompletionListener completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:joinTempPublicConversation");

		getConversation(conversationId, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>(){

			@Override
			public void onDone(final MyLC_Conversation conversation)
			{

				if(!conversation.details.conversation_type.equals("PUBLIC_GROUP"))
				{
					if (completionListener != null)
					{
						completionListener.onDoneWithError("");
					}
					return;
				}
				final String loggedUserId = MyLiveChat.dataManager.getUserLoggedId();
				MyLC_User_Private_Conversation uc = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateConversationById(loggedUserId, conversationId);

				// A new record gets both timestamps set to now, while an existing record keeps its
				// stored timestamps and type.
				if (uc == null)
				{
					uc = new MyLC_User_Private_Conversation();
					uc.conversationId = conversationId;
					uc.conversation_type = conversation.details.conversation_type;
					uc.timestamp_joined = MyLC_Utils.getCurrentTimestampNumber();
					uc.timestamp_invited = MyLC_Utils.getCurrentTimestampNumber();
				}
				// LEFT keeps the record out of isToSynch, initializeConversations and
				// getAllPrivateConversations, which only take OPEN records.
				uc.status = "LEFT";
				uc.status_notifications = "ENABLED";

				final MyLC_User_Private_Conversation uc2 = uc;

				MyLiveChat.dataManager.userLoggedManager.updateUserPrivateConversation(uc2, new CompletionListener()
				{
					@Override
					public void onDone()
					{
						//LANCIA IL THREAD MESSAGGI
						MyLiveChat.dataManager.messagesManager.synchMessagesForConversation(conversationId);
						if (completionListener != null)
						{
							completionListener.onDone();
						}
					}
					@Override
					public void onDoneWithError(String message)
					{
						if (completionListener != null)
						{
							completionListener.onDoneWithError(message);
						}
					}
				});
			}
			@Override
			public void onDoneWithError(MyLC_Conversation data, MyLC_Error error)
			{
				if (completionListener != null)
				{
					completionListener.onDoneWithError(error.message);
				}
			}
		});
	}

	/**
	 * Counterpart of joinTempPublicConversation: saves the record as LEFT and, once it is saved,
	 * stops conversation sync, message sync and push. Unlike leaveConversation, it sends no
	 * message and touches no member entry.
	 */
	public void leaveTempPublicConversation(final String conversationId, final CompletionListener completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:leaveTempPublicConversation");

		//SEGNALO A ME STESSO CHE SONO OUT = LEFT
		MyLC_User_Private_Conversation uc = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversation(conversationId);
		if (uc != null)
		{
			uc.status = "LEFT";
		}

		MyLiveChat.dataManager.userLoggedManager.updateUserPrivateConversation(uc, new CompletionListener()
		{
			@Override
			public void onDone()
			{
                //TERMINA I SEGUENTI THREAD
                MyLiveChat.networkManager.conversationsNetworkManager.desynchConversation(conversationId);
				MyLiveChat.dataManager.messagesManager.stopSynchMessagesForConversation(conversationId);
                disablePushForConversation(conversationId);
                if (completionListener != null)
                {
                    completionListener.onDone();
                }
            }
			@Override
			public void onDoneWithError(String message)
			{
				if (completionListener != null)
				{
					completionListener.onDoneWithError("");
				}
			}
		});
	}

	/**
	 * The conversation id itself is passed as the push channel, so enabling and disabling must be
	 * given the same id.
	 */
	public void enablePushForConversation(String conversationId)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:enablePushForConversation");
		MyLiveChat.pushManager.registerForPushChannel(conversationId);
	}

	public void disablePushForConversation(String conversationId)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:disablePushForConversation");
		MyLiveChat.pushManager.unRegisterForPushChannel(conversationId);
	}

	/**
	 * Sets adminId on the database copy of the conversation and sends its details through the
	 * plain update, which stores the server's version on success. The conversation must already be
	 * in the database.
	 */
	public void changeAdminOfConversation(final String conversationId, String new_admin_userId, final CompletionListenerWithDataAndError<MyLC_Conversation_Details, MyLC_Error> completionListener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:changeAdminOfConversation");
		MyLC_Conversation mlcC = MyLiveChat.dbManager.conversationsDBManager.getConversationById(conversationId);

        // The new admin is set only on the loaded object; the database row changes only after the
        // server update succeeds.
        mlcC.details.adminId = new_admin_userId;
		updateConversation(mlcC.details, new CompletionListenerWithDataAndError<MyLC_Conversation_Details, MyLC_Error>()
		{
			@Override
			public void onDone(MyLC_Conversation_Details data)
			{
				MyLiveChat.dbManager.conversationsDBManager.getConversationById(conversationId);
				if (completionListener != null)
				{
					completionListener.onDone(data);
				}
			}

			@Override
			public void onDoneWithError(MyLC_Conversation_Details data, MyLC_Error error)
			{
				if (completionListener != null)
				{
					completionListener.onDoneWithError(null, error);
				}
			}
		});
	}

	/**
	 * Forwards straight to the network layer; nothing is stored locally.
	 */
	public void updateWritingFlagForUser(String conversationId, final String isWriting_userId)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:updateWritingFlagForUser");
		MyLiveChat.networkManager.conversationsNetworkManager.updateWritingFlagForUser(conversationId, isWriting_userId);
	}

	/**
	 * Stores the conversation, then brings its media record into line with the details' image
	 * urls, and returns the object that the database layer gives back.
	 */
	public MyLC_Conversation saveConversation(MyLC_Conversation mlcC)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:saveConversation");
		MyLC_Conversation saved = MyLiveChat.dbManager.conversationsDBManager.insertUpdateConversation(mlcC);
		checkMedia(mlcC.details);
		return saved;
	}

	/**
	 * Same as saveConversation, but for the details alone. The media check runs after the store.
	 */
	public MyLC_Conversation_Details saveConversationDetails(MyLC_Conversation_Details mlcCD)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:saveConversationDetails");
		MyLC_Conversation_Details cd = MyLiveChat.dbManager.conversationsDBManager.insertUpdateConversationDetails(mlcCD);
		checkMedia(mlcCD);
		return cd;

	}
	/**
	 * A plain pass-through to the database. Unlike the two saves above, it runs no media check.
	 */
	public MyLC_Conversation_Counters saveConversationCounters(MyLC_Conversation_Counters mlcCC, String conversationId)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:saveConversationCounters");
		return MyLiveChat.dbManager.conversationsDBManager.insertUpdateConversationCounters(mlcCC, conversationId);
	}
	public MyLC_Conversation_User saveConversationUser(MyLC_Conversation_User mlccu, String conversationId)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:saveConversationUser");
		return MyLiveChat.dbManager.conversationsDBManager.insertUpdateConversationUser(mlccu, conversationId);
	}

	/**
	 * Keeps the conversation's media record in step with image_url and thumbnail_url. A changed
	 * url marks only that part not valid, and a new record marks both; for example, a new
	 * thumbnail url with the same image url invalidates only the thumbnail. Then the urls and
	 * update time are copied over and the record is saved.
	 */
	public void checkMedia(MyLC_Conversation_Details mlcCD){
        MyLC_Utils.logCurrentMethod("MyLC_Conversations_Manager:checkMedia");
        String conversationId = mlcCD.conversationId;
        String conversationMediaId = MyLiveChat.dataManager.mediaManager.getConversation_MediaId(conversationId);

        //VERIFICA MEDIA
        MyLC_Media media = MyLiveChat.dbManager.mediaDBManager.getMediaById(conversationMediaId);
        if (media != null)
        {
            // The comparison is called on the stored url, so a null url in the details simply
            // counts as a change.
            if(!media.data_url.equals(mlcCD.image_url))
            {
                media.setDataNotValid();
            }
            if(!media.thumbnail_url.equals(mlcCD.thumbnail_url))
            {
				media.setThumbnailNotValid();
            }
            // The urls are overwritten only after both checks, so the comparisons must come first.
            media.thumbnail_url = mlcCD.thumbnail_url;
			media.data_url = mlcCD.image_url;
			media.timestamp_update = mlcCD.timestamp_update;
        } else
        {
            // A conversation seen for the first time gets a new IMAGE media record under the media
            // id derived from its conversationId.
            media = new MyLC_Media();
            media.mediaId = conversationMediaId;
            media.media_type = "IMAGE";
            media.data_url = mlcCD.image_url;
            media.thumbnail_url = mlcCD.thumbnail_url;
			media.timestamp_update = mlcCD.timestamp_update;
			media.setDataNotValid();
			media.setThumbnailNotValid();
        }
        MyLiveChat.dbManager.mediaDBManager.insertUpdateMedia(media);

    }
}
