/*
 * Handles conversation invitations for the logged-in user, keeping each change in the local
 * database and on the server. Setup sends a placeholder REJECTED invitation with a fixed id. Only
 * once the server accepts it does setup synchronize pending invitations and subscribe to the
 * user's push channel, which logout unsubscribes from. A received pending invitation creates or
 * refreshes the user's private reference to its conversation. Accepting joins the conversation
 * before marking the invitation ACCEPTED; rejecting marks it REJECTED, then updates the private
 * conversation and the conversation's user entry, chaining each step through completion callbacks.
 */
package com.meldazo.mylivechat.managers;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_User;
import com.meldazo.mylivechat.data.elements.invitations.MyLC_Invitation;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversation;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.List;

public class MyLC_Invitations_Manager {
	
	/* init local */
	
	public void initializeInvitation()
	{
		MyLC_Utils.logCurrentMethod("MyLC_Invitations_Manager:initializeInvitation");
		
		// send a first invitation with "rejected" status, then start the push listener
		MyLC_Invitation invitation = new MyLC_Invitation();
		
		// Fixed id, so every login rewrites the same server record rather than adding a new one.
		invitation.details.invitationId = "___INITIALIZATION___";
		invitation.details.status = "REJECTED";
		invitation.details.invited_UserId = MyLiveChat.dataManager.getUserLoggedId();
		
		// Synchronization and push registration run only on success; on failure nothing further
		// starts for invitations.
		MyLiveChat.networkManager.invitationsNetworkManager.updateInvitations(invitation,new CompletionListener() {
			
			public void onDone()
			{
				// initialize the pending invitations
				MyLiveChat.networkManager.invitationsNetworkManager.synchInvitations();
								
				// initialize push
				initializePush();
			}
			
			public void onDoneWithError(String message)
			{
				
			}
		});
	}
	
	private void initializePush()
	{
		MyLC_Utils.logCurrentMethod("MyLC_Invitations_Manager:initializePush");
		
		// The channel name is built from the logged-in user id, e.g. user "u42" gets
		// "invitations_u42"; logout must rebuild the same name while that id is still set.
		String channelName = "invitations_" + MyLiveChat.dataManager.getUserLoggedId();
		MyLiveChat.pushManager.registerForPushChannel(channelName);
	}
	
	/* logout */
	
	public void logout()
	{
		MyLC_Utils.logCurrentMethod("MyLC_Invitations_Manager:logout");
		
		// Must run before the logged-in user id is cleared, otherwise the name no longer matches
		// the registered channel.
		String channelName = "invitations_" + MyLiveChat.dataManager.getUserLoggedId();
		MyLiveChat.pushManager.unRegisterForPushChannel(channelName);
	}
	
	/* get */
	
	public List<MyLC_Invitation> getAllPendingInvitations()
	{
		MyLC_Utils.logCurrentMethod("MyLC_Invitations_Manager:getAllPendingInvitations");
		
		return MyLiveChat.dbManager.invitationsDBManager.getPendingInvitations();
	}
	
	public MyLC_Invitation getInvitation(String invitationId)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Invitations_Manager:getInvitation");
		
		return MyLiveChat.dbManager.invitationsDBManager.getInvitationById(invitationId);
	}
	
	/* received */
	
	public void newInvitationReceived(final MyLC_Invitation invitation,final CompletionListener completion)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Invitations_Manager:newInvitationReceived");
				
		// Only invitations whose status is PENDING are processed; every other status reports an
		// error with an empty message and changes nothing.
		if(invitation.status.equals("PENDING"))
		{
			// pending -> add local User Private reference
			
			String conversationId = invitation.details.conversationId;
			
			// The server copy of the conversation supplies the type and id for a new private
			// reference.
			MyLiveChat.networkManager.conversationsNetworkManager.checkConversation(conversationId, new CompletionListenerWithDataAndError<MyLC_Conversation,MyLC_Error>() {
				
				public void onDone(MyLC_Conversation conversation)
				{
					// check if we already have the reference to the conversation
					MyLC_User_Private_Conversation user_private_conversation = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversation(conversationId);
					
					// A new reference starts as PENDING with notifications DISABLED; an existing
					// one keeps its status and notification setting.
					if(user_private_conversation == null)
					{
						user_private_conversation = new MyLC_User_Private_Conversation();
						user_private_conversation.conversationId = conversation.details.conversationId;
						user_private_conversation.conversation_type = conversation.details.conversation_type;
						user_private_conversation.status = "PENDING";
						user_private_conversation.status_notifications = "DISABLED";
					}
					
					// set the pending timestamp
					if(!user_private_conversation.status.equals("ACTIVE"))
					{
						user_private_conversation.timestamp_invited = invitation.details.timestamp_creation;
					}
					
					// update the user private conversation
					MyLiveChat.dataManager.userLoggedManager.updateUserPrivateConversation(user_private_conversation,completion);
				}
				
				public void onDoneWithError(MyLC_Conversation conversation,MyLC_Error error)
				{
					// error
					if(completion != null)
					{
						completion.onDoneWithError(error.message);
					}
				}
			});
		}
		else
		{
			if(completion != null)
	    	{
				completion.onDoneWithError("");
	    	}
			
			return;
		}
	}
	
	public void newRevokeInvitationReceived(MyLC_Invitation invitation,CompletionListener listener)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Invitations_Manager:newRevokeInvitationReceived");
	}
	
	/* 
	 * USER ACTION on invitation
	 */
	
	public void acceptInvitation(final MyLC_Invitation invitation,final CompletionListener completion)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Invitations_Manager:acceptInvitation");
		
		if(invitation.status.equals("PENDING"))
		{
			String conversationId = invitation.details.conversationId;
			
			// JOIN (last connected: PENDING timestamp)
			MyLiveChat.dataManager.conversationsManager.joinConversation(conversationId,invitation.details.timestamp_creation,true,new CompletionListener() {
				
				public void onDone()
				{
					// update local invitation
					invitation.details.status = "ACCEPTED";
					// Saved locally first, so the local copy reads ACCEPTED even if the server
					// update then fails; that server result goes straight to the caller.
					MyLiveChat.dbManager.invitationsDBManager.insertUpdateInvitation(invitation);
					
					// send the invitation to the server
					MyLiveChat.networkManager.invitationsNetworkManager.updateInvitations(invitation, completion);	
				}
				
				public void onDoneWithError(String message)
				{
					// error
					if(completion != null)
					{
						// The join's error message is dropped; the caller receives an empty
						// string.
						completion.onDoneWithError("");
					}
				}
			});
		}
		else
		{
			// error
			if(completion != null)
			{
				completion.onDoneWithError("");
			}
			
			return;
		}
	}
	
	public void rejectInvitation(final MyLC_Invitation invitation,final CompletionListener completion)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Invitations_Manager:rejectInvitation");
		
		if(invitation.status.equals("PENDING"))
		{
			final String conversationId = invitation.details.conversationId;
			
			// update local invitation
			invitation.details.status = "REJECTED";
			// Local state changes before any server call, and it is not rolled back if a later
			// step fails.
			MyLiveChat.dbManager.invitationsDBManager.insertUpdateInvitation(invitation);
			
			// send the invitation to the server
			// The caller's completion runs once, after the user update below.
			MyLiveChat.networkManager.invitationsNetworkManager.updateInvitations(invitation, null);
			
			// update local user private with "rejected" status
			final MyLC_Conversation conversation = MyLiveChat.dbManager.conversationsDBManager.getConversationById(conversationId);
			
			// The logged-in user id is needed twice: to find the private conversation row and,
			// later, to find this user among the conversation's users.
			final String userId = MyLiveChat.dataManager.getUserLoggedId();
			
			MyLC_User_Private_Conversation user_private_conversation = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateConversationById(userId,conversationId);
			
			// With no stored row, a new one is built; the fields below are set in both cases, so
			// the result is the same either way.
			if(user_private_conversation == null)
			{
				user_private_conversation = new MyLC_User_Private_Conversation();
			}
			
			user_private_conversation.conversationId = conversationId;
			user_private_conversation.conversation_type = conversation.details.conversation_type;
			user_private_conversation.status = "REJECTED";
			user_private_conversation.status_notifications = "DISABLED";
			
			MyLiveChat.dataManager.userLoggedManager.updateUserPrivateConversation(user_private_conversation, new CompletionListener() {
				
				public void onDone()
				{
					// update also the user of the conversation
					MyLC_Conversation_User user = conversation.users.getUserById(userId);
										
					// If the user is not among the conversation's users, the flow stops with an
					// empty error. The private conversation has already been saved as REJECTED by
					// then.
					if(user == null)
					{
						// error
						if(completion != null)
						{
							completion.onDoneWithError("");
						}
			    		
						return;
					}
					
					// The conversation-user entry gets the string "REJECT", while the invitation
					// and private conversation use "REJECTED".
					user.status = "REJECT";
					
					// update user on the server
					MyLiveChat.networkManager.conversationsNetworkManager.updateUser(user, conversationId, new CompletionListenerWithDataAndError<MyLC_Conversation_User,MyLC_Error>() {
						
						public void onDone(MyLC_Conversation_User chatUser)
						{
				    		if(completion != null)
				    		{
				    			completion.onDone();
				    		}
						}
						
						// Only this last server step passes its real error message on; earlier
						// failures report an empty string.
						public void onDoneWithError(MyLC_Conversation_User chatUser,MyLC_Error error)
						{
				    		if(completion != null)
				    		{
				    			completion.onDoneWithError(error.message);
				    		}
						}
					});
				}
				
				public void onDoneWithError(String message)
				{
					// error
					if(completion != null)
					{
						completion.onDoneWithError("");
					}
				}
			});
		}
		else
		{
			// error
			if(completion != null)
			{
				completion.onDoneWithError("");
			}
		}
	}
}
