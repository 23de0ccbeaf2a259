package com.meldazo.mylivechat.managers;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.managers.Messages.MyLC_UnreadMessagesCounter_Manager;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

/**
 * Holds one instance of each sub-manager. All fields stay null until initialize() runs, so no
 * manager may be used before that call.
 */
public class MyLC_Data_Manager {
	
	public MyLC_Messages_Manager messagesManager;	
	public MyLC_Posts_Manager postsManager;
	public MyLC_Sections_Manager sectionsManager;
	public MyLC_Conversations_Manager conversationsManager;
	public MyLC_Users_Public_Manager usersPublicManager;
	public MyLC_Users_Private_Manager usersPrivateManager;
	public MyLC_Invitations_Manager invitationsManager;
	public MyLC_Constants_Manager constantsManager;
	public MyLC_Media_Manager mediaManager;
	public MyLC_UnreadMessagesCounter_Manager unreadMessageManager;
	
	public MyLC_User_Logged_Manager userLoggedManager; 
	
	/* init local */
	
	public void initialize()
	{
		MyLC_Utils.logCurrentMethod("MyLC_Data_Manager:initialize");
		
		this.messagesManager = new MyLC_Messages_Manager();
		this.postsManager = new MyLC_Posts_Manager();
		this.conversationsManager = new MyLC_Conversations_Manager();
		this.usersPublicManager = new MyLC_Users_Public_Manager();
		this.usersPrivateManager = new MyLC_Users_Private_Manager();
		this.invitationsManager = new MyLC_Invitations_Manager();
		this.constantsManager = new MyLC_Constants_Manager();
		this.sectionsManager = new MyLC_Sections_Manager();
		
		// userLoggedManager is created here but is reset again on every login by
		// initializeProfileJustLoggedIn.
		this.userLoggedManager = new MyLC_User_Logged_Manager();
		this.mediaManager = new MyLC_Media_Manager();
        this.unreadMessageManager = new MyLC_UnreadMessagesCounter_Manager();
	}
	
	/* methods */
	
	public String getUserLoggedId()
	{
		return MyLiveChat.loginManager.getUserLoggedId();
	}
	
	/*
	 * performed just after login on the server (to initialize the user's profile) 
	 */
	public void initializeProfileJustLoggedIn(final CompletionListener completion)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Data_Manager:initializeProfileJustLoggedIn");
		
		// reset user logged data
		this.userLoggedManager.initialize();
		
		// The reset must come first so the server check and later steps never see the previous
		// user's data.
		initializeProfileJustLogged(completion);
	}
	
	private void initializeProfileJustLogged(final CompletionListener completion)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Data_Manager:initializeProfileJustLogged");
		
		// check if the user exists on the server
    	MyLiveChat.networkManager.usersNetworkManager.checkMyUserPublicWithCompletion(new CompletionListenerWithDataAndError<MyLC_User_Public,MyLC_Error>() {
			
			public void onDone(MyLC_User_Public userPublic)
			{
				// user EXISTS on server
				initializeMyUserPrivateStep1(false,completion);
			}
			
			public void onDoneWithError(MyLC_User_Public userPublic,MyLC_Error error)
			{
				
				// Code 99 means the public user does not exist, so it gets created. Any other
				// error ends login here: no private init, no other stuff, and setOnline is never
				// called.
				if(error.code == 99)
				{
					// user does not exist -> we need to create it on the server
					initializeMyUserPrivateStep1(true,completion);
				}
				else
				{
					if(completion != null)
					{
						completion.onDoneWithError(error.message);
					}
				}
			}
		});
	}
	
	/**
	 * The create flag comes from the public user check. A failed public init does not stop the
	 * flow: both branches go on to the private init, and only the private result reaches
	 * completion.
	 */
	private void initializeMyUserPrivateStep1(boolean create,final CompletionListener completion)
	{				
		// init MyUserPublic
		initializeMyUserPublic(create,new CompletionListener() {
			
			public void onDone()
			{				
				// init user Private
				initializeMyUserPrivateWithCompletion(new CompletionListener() {
					
					public void onDone()
					{
						// done
						if(completion != null)
						{
							// setOnline runs after completion is notified, on success and on error
							// alike, once the private step has reported back.
							completion.onDone();
						}
						
						// set ONLINE
						MyLiveChat.networkManager.usersNetworkManager.setOnline();
					}
					
					public void onDoneWithError(String message)
					{
						if(completion != null)
						{
							completion.onDoneWithError(message);
						}
						
						// set ONLINE
						MyLiveChat.networkManager.usersNetworkManager.setOnline();
					}
				});
			}
			
			// The public init error message is dropped here; only the private init outcome is
			// reported.
			public void onDoneWithError(String message)
			{			
				// init user Private
				initializeMyUserPrivateWithCompletion(new CompletionListener() {
					
					public void onDone()
					{
						// done
						if(completion != null)
						{
							completion.onDone();
						}
						
						// set ONLINE
						MyLiveChat.networkManager.usersNetworkManager.setOnline();
					}
					
					public void onDoneWithError(String message)
					{
						if(completion != null)
						{
							completion.onDoneWithError(message);
						}
						
						// set ONLINE
						MyLiveChat.networkManager.usersNetworkManager.setOnline();
					}
				});
			}
		});
	}
	
	/* 
	 * User Public
	 * here I need to create the user public on the server if it does not exist
	 */
    private void initializeMyUserPublic(boolean create,final CompletionListener completion)
    {
    	MyLC_Utils.logCurrentMethod("MyLC_Data_Manager:initializeMyUserPublic");
		
    	if(create)
    	{
    		// create the user Public on the server
    		MyLiveChat.networkManager.usersNetworkManager.createMyUserPublicWithCompletion(new CompletionListener() {
    			
    			// Synch after creation so the local copy reflects what the server now holds.
    			public void onDone()
    			{					
    				// after the creation we do a "synch" of the user public
    				MyLiveChat.networkManager.usersNetworkManager.synchMyUserPublic();
    				
    				// completion
    				if(completion != null)
    				{
    					completion.onDone();
    				}
    			}
    			
    			// Synch runs even when creation failed, so any server copy is still loaded
    			// locally.
    			public void onDoneWithError(String message)
    			{
    				// try to continue
    				MyLiveChat.networkManager.usersNetworkManager.synchMyUserPublic();
    				
    				if(completion != null)
    				{
    					completion.onDoneWithError(message);
    				}
    			}
    		});
    	}
    	else
    	{   			
    		// update local user public
    		MyLiveChat.networkManager.usersNetworkManager.synchMyUserPublic();
    		
    		if(completion != null)
    		{
    			completion.onDone();
    		}
    	}
    }
    
	/* 
	 * User Private
	 * here I need to create the user private on the server if it does not exist
	 */
    private void initializeMyUserPrivateWithCompletion(final CompletionListener completion)
    {
    	MyLC_Utils.logCurrentMethod("MyLC_Data_Manager:initializeMyUserPrivateWithCompletion");
		
    	// check if the user exists on the server
    	MyLiveChat.networkManager.usersNetworkManager.checkMyUserPrivateWithCompletion(new CompletionListenerWithDataAndError<MyLC_User_Private,MyLC_Error>() {
			
			public void onDone(MyLC_User_Private user)
			{
				// user EXISTS on server
				
				// update local user private
	    		MyLiveChat.networkManager.usersNetworkManager.synchMyUserPrivate();
	    			    		
	    		// init other stuff (conversations, invitations etc)
	    		initializeAllOtherStuff();
	    		
	    		// OK
	    		if(completion != null)
	    		{
	    			completion.onDone();
	    		}
			}
			
			public void onDoneWithError(MyLC_User_Private user,MyLC_Error error)
			{
				// Code 99 means the private user is missing; updateMyUserPrivateWithCompletion is
				// used to create it.
				if(error.code == 99)
				{
					// user does not exist -> create it
					MyLiveChat.networkManager.usersNetworkManager.updateMyUserPrivateWithCompletion(new CompletionListener() {
						
		    			public void onDone()
		    			{
		    				// update local user private
		    	    		MyLiveChat.networkManager.usersNetworkManager.synchMyUserPrivate();
		    	    			    	    		
		    	    		// init other stuff (conversations, invitations etc)
		    	    		initializeAllOtherStuff();
		    	    		
		    	    		// OK
		    	    		if(completion != null)
		    	    		{
		    	    			completion.onDone();
		    	    		}
		    			}
		    			
		    			public void onDoneWithError(String message)
		    			{
		    				// try to continue
		    				MyLiveChat.networkManager.usersNetworkManager.synchMyUserPrivate();
		    				
		    				// init other stuff (conversations, invitations etc)
		    	    		initializeAllOtherStuff();
		    	    		
		    				// error
		    	    		if(completion != null)
		    	    		{
		    	    			completion.onDoneWithError(message);
		    	    		}
		    			}
					});	
					
				}
				else
				{
					// other errors -> we stop to manage the user
					if(completion != null)
					{
						// For other errors initializeAllOtherStuff is skipped, so invitations,
						// conversations, constants, sections and posts are not loaded.
						completion.onDoneWithError(error.message);
					}
				}
			}			
		});
    }
    
    /**
     * Runs only once the private user check has finished. Invitations come first because their
     * success path registers the push channel; the later calls do not wait for each other.
     */
    private void initializeAllOtherStuff()
	{
    	MyLC_Utils.logCurrentMethod("MyLC_Data_Manager:initializeAllOtherStuff");
		
		// initialize one-time invitation ("initialization" invitation) and pending invitations
		MyLiveChat.dataManager.invitationsManager.initializeInvitation();
		
		// get the conversations (get the common params - not the messages)
		MyLiveChat.dataManager.conversationsManager.initializeConversations();
		
		// get the constants 
		MyLiveChat.dataManager.constantsManager.initializeConstants();
		
		// get the Sections
		MyLiveChat.dataManager.sectionsManager.initializeSections();
		
		// get post datas that I may have already wrote before
    	MyLiveChat.dataManager.postsManager.initializePosts();
	}
    
    /*
     * Media
     */
    public void uploadSaveNewMedia(final String mediaId,String media_type,String data_path_local,String thumbnail_path_local,String data_path_server,String thumbnail_path_server,final CompletionListenerWithDataAndError<String[],MyLC_Error> completion)
    {
    	// Saves the local paths and marks both files valid before any upload, so the media can be
    	// used locally at once. If an upload fails, the record keeps its local paths and gets no
    	// URLs.
    	MyLC_Utils.logCurrentMethod("MyLC_Data_Manager:uploadSaveNewMedia");
    	
    	String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();
    	
    	// update local media   	
    	MyLC_Media media = MyLiveChat.dataManager.mediaManager.getMedia(mediaId);
    	
    	// A new record is owned by the logged user; an existing record keeps its owner.
    	if(media == null)
    	{
    		media = new MyLC_Media();
    		media.mediaId = mediaId;
    		media.ownerId = userLoggedId;
    	}
    	
    	media.media_type = media_type;
        media.setNewData(data_path_local);
        media.setNewThumbnail(thumbnail_path_local);
        media.setDataValid();
        media.setThumbnailValid();
        
        MyLiveChat.dbManager.mediaDBManager.insertUpdateMedia(media);
        
    	// upload the thumbnail and the data on the server, then update local "media"
    	final MyLC_Media final_media = media;
    	// Final copies let the anonymous listeners capture these values.
    	final String final_data_path_local = data_path_local;
    	final String final_data_path_server = data_path_server;
    	final String final_thumbnail_path_server = thumbnail_path_server;
    	
    	// The thumbnail is uploaded first; the data upload starts only after the thumbnail
    	// succeeds.
    	MyLiveChat.networkManager.uploadFileAndGetUrl(thumbnail_path_local, final_thumbnail_path_server, new CompletionListenerWithDataAndError<String,MyLC_Error>() {
			
			public void onDone(final String thumbnailUrl)
			{
				// thumbnail OK
				MyLiveChat.networkManager.uploadFileAndGetUrl(final_data_path_local, final_data_path_server, new CompletionListenerWithDataAndError<String,MyLC_Error>() {
					
					public void onDone(String data_url)
					{
						// data OK
						final_media.data_url = data_url;
						final_media.thumbnail_url = thumbnailUrl;
				        
						// URLs are stored only after both uploads succeed.
						MyLiveChat.dbManager.mediaDBManager.insertUpdateMedia(final_media);
						
						// completion
						if(completion != null)
						{
							// Result order is fixed: [0] data URL, [1] thumbnail URL.
							String[] urls = new String[2];
							urls[0] = data_url;
							urls[1] = thumbnailUrl;
							completion.onDone(urls);
						}
					}
					
					public void onDoneWithError(String data_url,MyLC_Error error)
					{
						// completion
						if(completion != null)
						{
							// On failure the data argument is always null; only the error is
							// passed on.
							completion.onDoneWithError(null,error);
						}
					}					
				});
			}
			
			public void onDoneWithError(String thumbnail_url,MyLC_Error error)
			{
				// completion
				if(completion != null)
				{
					completion.onDoneWithError(null,error);
				}
			}
		});
    }
}
