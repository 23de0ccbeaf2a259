/*
 * Stores and retrieves a user's private record, their private conversations and their private
 * posts in the local greenDAO database. It converts between the MyLC_ element objects and DB_
 * entity rows, which hold them as JSON text. Reads start in the private getDBUser* lookups, which
 * query DaoCore by userId and, where given, a conversationId or postId. The *FromDB converters
 * then rebuild element objects from the rows' JSON columns. Writes go the other way: insertUpdate*
 * methods load the current element or make a new one, apply an incoming dictionary, and pass it to
 * a save* method, which finds or creates the matching row, serialises the element with the
 * DATA_FOR_DATABASE option and updates it. Every method except the constructor synchronises on the
 * shared MyLiveChat.dbManager.dbSynchObject, so each read-modify-write sequence runs without
 * interleaving with other code that takes the same lock.
 */
package com.meldazo.mylivechat.data.database;

import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversation;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversations;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Post;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Posts;
import com.meldazo.mylivechat.data.entities.DB_User_Private;
import com.meldazo.mylivechat.data.entities.DB_User_PrivateDao;
import com.meldazo.mylivechat.data.entities.DB_User_Private_Conversations;
import com.meldazo.mylivechat.data.entities.DB_User_Private_ConversationsDao;
import com.meldazo.mylivechat.data.entities.DB_User_Private_Posts;
import com.meldazo.mylivechat.data.entities.DB_User_Private_PostsDao;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.Property;

public class MyLC_Users_Private_DBManager {
	
	
	/**
	 * Holds no fields, so any instance behaves the same; all state lives in the database rows.
	 */
	public MyLC_Users_Private_DBManager() {
	}
	

	//--- DATABASE ACCESS --------------------------------------------------------------------
	
	private DB_User_Private getDBUser(String userId) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:getDBUser");
		
		// Java monitors are reentrant, so public methods that already hold this lock can call this
		// lookup, which takes it again, without blocking themselves.
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			// The property and source arrays are parallel: each Property is paired with the value
			// at the same index, here only the UserId column.
			Property[] properties = {DB_User_PrivateDao.Properties.UserId};
			Object[] sources = {userId};
			return (DB_User_Private) DaoCore.fetchEntityWithProperties(DB_User_Private.class,properties,sources);
		}
	}
	
	
	private DB_User_Private_Conversations getDBUser_Conversations(String userId, String conversationId) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:getDBUser");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			// Two columns together pick one conversation row, so the same conversationId under a
			// different userId is a separate row.
			Property[] properties = {DB_User_Private_ConversationsDao.Properties.UserId,
					DB_User_Private_ConversationsDao.Properties.ConversationId};
			Object[] sources = {userId,conversationId};
			return (DB_User_Private_Conversations) DaoCore.fetchEntityWithProperties(DB_User_Private_Conversations.class,properties,sources);
		}
	}
	
	
	/**
	 * Returns the user's conversation rows; userPrivateConversationsFromDB keeps the order in
	 * which DaoCore returns them.
	 */
	private List<DB_User_Private_Conversations> getDBUser_Conversations(String userId) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:getDBUser_Conversations");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			Property[] properties = {DB_User_Private_ConversationsDao.Properties.UserId};
			Object[] sources = {userId};
			return DaoCore.fetchEntitiesWithProperties(DB_User_Private_Conversations.class,properties,sources);
		}
	}
	
	
	/**
	 * Two columns together pick one post row, matching the pair used by saveUserPrivatePost.
	 */
	private DB_User_Private_Posts getDBUser_Posts(String userId, String postId) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:getDBUser");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			Property[] properties = {DB_User_Private_PostsDao.Properties.UserId,
					DB_User_Private_PostsDao.Properties.PostId};
			Object[] sources = {userId,postId};
			return (DB_User_Private_Posts) DaoCore.fetchEntityWithProperties(DB_User_Private_Posts.class,properties,sources);
		}
	}
	
	
	private List<DB_User_Private_Posts> getDBUser_Posts(String userId) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:getDBUser_Posts");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			Property[] properties = {DB_User_Private_PostsDao.Properties.UserId};
			Object[] sources = {userId};
			return DaoCore.fetchEntitiesWithProperties(DB_User_Private_Posts.class,properties,sources);
		}
	}
	
	
	//--- GET ELEMENTS -----------------------------------------------------------------------
	
	public MyLC_User_Private getUserPrivateById(String userId) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:getUserPrivateById");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			// A missing row gives null rather than an empty object; the insertUpdate* methods rely
			// on that null to decide when to build a new one.
			DB_User_Private dbUser = getDBUser(userId);
			if (dbUser != null)
				return(userPrivateFromDB(dbUser));
			else
				return null;
		}
	}	
	
	
	public MyLC_User_Private_Posts getUserPrivatePostsById(String userId) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:getUserPrivatePostsById");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			List<DB_User_Private_Posts> dbUser_Posts = getDBUser_Posts(userId);
			// Only a null list yields null; an empty list still produces an empty
			// MyLC_User_Private_Posts.
			if (dbUser_Posts != null)
				return(userPrivatePostsFromDB(dbUser_Posts));
			else
				return null;
		}
	}	
	
	
	public MyLC_User_Private_Post getUserPrivatePostById(String userId, String postId) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:getUserPrivatePostById");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			DB_User_Private_Posts dbUser_Posts = getDBUser_Posts(userId,postId);
			// Null means no row for this (userId, postId) pair; insertUpdateUserPrivatePost then
			// starts from a new post.
			if (dbUser_Posts != null)
				return(userPrivatePostFromDB(dbUser_Posts));
			else
				return null;
		}
	}	
	
	
	public MyLC_User_Private_Conversations getUserPrivateConversationsById(String userId) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:getUserPrivateConversationsById");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			List<DB_User_Private_Conversations> dbUser_Conversations = getDBUser_Conversations(userId);
			// As with posts, an empty list gives an empty collection rather than null.
			if (dbUser_Conversations != null)
				return(userPrivateConversationsFromDB(dbUser_Conversations));
			else
				return null;
		}
	}	
	
	
	public MyLC_User_Private_Conversation getUserPrivateConversationById(String userId, String conversationId) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:getUserPrivateConversationById");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			DB_User_Private_Conversations dbUser_Conversations = getDBUser_Conversations(userId,conversationId);
			if (dbUser_Conversations != null)
				return(userPrivateConversationFromDB(dbUser_Conversations));
			else
				return null;
		}
	}
	
	
	/**
	 * Asks DaoCore for the user's conversation row with the highest Timestamp_update and returns
	 * that timestamp. When no row matches it returns 0, so a user with nothing stored reads as 0.
	 */
	public long getUserPrivateConversationMaxTimestamp(String userId)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:getUserPrivateConversationMaxTimestamp");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			Property[] properties = {DB_User_Private_ConversationsDao.Properties.UserId};
			Object[] sources = {userId};			
			DB_User_Private_Conversations item = (DB_User_Private_Conversations)DaoCore.fetchMaxValueOfType(DB_User_Private_Conversations.class, DB_User_Private_ConversationsDao.Properties.Timestamp_update,properties, sources);
			if (item!=null)
				return(item.getTimestamp_update());
			else return 0;
		}
	}
	
	
	/**
	 * Mirrors getUserPrivateConversationMaxTimestamp over the posts rows, with the same 0 result
	 * when the user has no posts.
	 */
	public long getUserPrivatePostMaxTimestamp(String userId)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:getUserPrivatePostMaxTimestamp");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			Property[] properties = {DB_User_Private_PostsDao.Properties.UserId};
			Object[] sources = {userId};
			DB_User_Private_Posts item = (DB_User_Private_Posts)DaoCore.fetchMaxValueOfType(DB_User_Private_Posts.class, DB_User_Private_PostsDao.Properties.Timestamp_update,properties, sources);
			if (item!=null)
				return(item.getTimestamp_update());
			else return 0;
		}
	}
	
	
	//--- INSERT-UPDATE ELEMENTS -----------------------------------------------------------------------

	public MyLC_User_Private insertUpdateUserPrivate(String userId, Map<String, Object> r)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:insertUpdateUserPrivate");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			// Starting from the stored object lets fields that r does not mention keep their
			// stored values, to the extent setFromDictionary leaves them alone. On a first write
			// the object starts from its constructor defaults.
			MyLC_User_Private uu = getUserPrivateById(userId);
			if (uu == null) uu = new MyLC_User_Private();
			uu.setFromDictionary(r);
			
			// saveUserPrivate persists only the counters and details parts of uu; the same object
			// is returned so the caller sees the merged result.
			saveUserPrivate(uu, userId);	
			return uu;
		}
	}
	
	
	public void insertUpdateUserPrivateCounters(String userId, Map<String, Object> r)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:insertUpdateUserPrivateCounters");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			MyLC_User_Private uu = getUserPrivateById(userId);
			if (uu == null) uu = new MyLC_User_Private();
			// Only the counters part is taken from r. The details just loaded are written back
			// unchanged by saveUserPrivate, which always rewrites both columns.
			uu.counters.setFromDictionary(r);		
			saveUserPrivate(uu, userId);	
		}
	}
	
	
	public void insertUpdateUserPrivateDetails(String userId, Map<String, Object> r)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:insertUpdateUserPrivateDetails");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			MyLC_User_Private uu = getUserPrivateById(userId);
			if (uu == null) uu = new MyLC_User_Private();
			// Mirror of the counters update: r touches only details, and the counters just loaded
			// are saved back as they were.
			uu.details.setFromDictionary(r);		
			saveUserPrivate(uu, userId);	
		}
	}
	
	
	public void insertUpdateUserPrivateConversation(String userId, MyLC_User_Private_Conversation r)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:insertUpdateUserPrivateConversation");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			// Writes the given object as is, without reading the stored row first, so the stored
			// JSON becomes r's serialised form; the row is keyed by r.conversationId.
			saveUserPrivateConversation(r, userId);	
		}
	}
	
	
	public void insertUpdateUserPrivateConversation(String userId, String conversationId, Map<String, Object> r)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:insertUpdateUserPrivateConversation");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			// The stored conversation, or a new one, takes r's values. saveUserPrivateConversation
			// keys the row by uu.conversationId, not by the conversationId argument, so for a new
			// conversation the id is whatever setFromDictionary reads out of r.
			MyLC_User_Private_Conversation uu = getUserPrivateConversationById(userId,conversationId);
			if (uu == null) uu = new MyLC_User_Private_Conversation();
			uu.setFromDictionary(r);
			saveUserPrivateConversation(uu, userId);	
		}
	}
	
	
	public void insertUpdateUserPrivateConversations(String userId, MyLC_User_Private_Conversations r)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:insertUpdateUserPrivateConversations");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			// Each element is turned back into its DATA_FOR_DATABASE dictionary and sent through
			// the per-conversation merge, so it is applied onto its stored row rather than written
			// outright. An empty list writes nothing, and a null r or elements list throws
			// NullPointerException.
			for(int i=0; i<r.elements.size(); i++) {
				MyLC_User_Private_Conversation uu = r.elements.get(i);
				insertUpdateUserPrivateConversation(userId,uu.conversationId,uu.getDictionary("DATA_FOR_DATABASE"));
			}
		}
	}
	
	
	public void insertUpdateUserPrivateConversations(String userId, Map<String, Object> r)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:insertUpdateUserPrivateConversations");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			MyLC_User_Private_Conversations uu = new MyLC_User_Private_Conversations();
			// Parses the whole dictionary into a collection first, then reuses the
			// element-by-element overload, which takes the lock again without blocking.
			uu.setFromDictionary(r);	
			insertUpdateUserPrivateConversations(userId,uu);
		}
	}
	
	
	public void insertUpdateUserPrivatePost(String userId,MyLC_User_Private_Post r)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:insertUpdateUserPrivatePost");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			// Replaces the stored post JSON with r's serialised form, keyed by r.postId, without
			// reading the existing row.
			saveUserPrivatePost(r, userId);	
		}
	}	
	
	
	public void insertUpdateUserPrivatePost(String userId, String postId, Map<String, Object> r)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:insertUpdateUserPrivatePost");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			// Same merge pattern as conversations: the stored post, or a new one, takes r's
			// values, and the row is keyed by uu.postId.
			MyLC_User_Private_Post uu = getUserPrivatePostById(userId,postId);
			if (uu == null) uu = new MyLC_User_Private_Post();
			uu.setFromDictionary(r);
			saveUserPrivatePost(uu, userId);	
		}
	}
	
	
	public void insertUpdateUserPrivatePosts(String userId, MyLC_User_Private_Posts r)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:insertUpdateUserPrivatePosts");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			// Each post costs one lookup and one update. All of them run under a single hold of
			// the lock, so other writers using it cannot interleave with the batch.
			for(int i=0; i<r.elements.size(); i++) {
				MyLC_User_Private_Post uu = r.elements.get(i);
				insertUpdateUserPrivatePost(userId,uu.postId,uu.getDictionary("DATA_FOR_DATABASE"));
			}
		}
	}	
	
	
	public void insertUpdateUserPrivatePosts(String userId, Map<String, Object> r)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:insertUpdateUserPrivatePosts");
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			MyLC_User_Private_Posts uu = new MyLC_User_Private_Posts();
			// Builds the collection from the dictionary and hands it to the element-by-element
			// overload above.
			uu.setFromDictionary(r);	
			insertUpdateUserPrivatePosts(userId,uu);
		}
	}	
	

	//--- SAVE ELEMENTS -----------------------------------------------------------------------
	
	public void saveUserPrivate(MyLC_User_Private mlcup, String userId) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:saveUserPrivate");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			DB_User_Private dbUser = getDBUser(userId);
			// Find-or-create: an existing row is updated in place. Otherwise a row from
			// createEntity gets its UserId before the JSON columns are filled, so updateEntity
			// stores a complete row.
			if (dbUser == null) {
				dbUser = DaoCore.createEntity(new DB_User_Private());
				dbUser.setUserId(userId);
			}
			
			// Both JSON columns are rewritten on every save, whichever part the caller changed, so
			// counters and details in mlcup must both hold current values.
			dbUser.setJson_counters(mlcup.counters.getJson("DATA_FOR_DATABASE"));
			dbUser.setJson_details(mlcup.details.getJson("DATA_FOR_DATABASE"));
			
			DaoCore.updateEntity(dbUser);
		}
	}
	
	
	public void saveUserPrivateConversation(MyLC_User_Private_Conversation mlcupc, String userId) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:saveUserPrivateConversation");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			// The row key is (userId, mlcupc.conversationId); a first save for that pair creates
			// the row and sets both key columns.
			DB_User_Private_Conversations dbUser_Conversations = getDBUser_Conversations(userId,mlcupc.conversationId);
			if (dbUser_Conversations == null) {
				dbUser_Conversations = DaoCore.createEntity(new DB_User_Private_Conversations());
				dbUser_Conversations.setUserId(userId);
				dbUser_Conversations.setConversationId(mlcupc.conversationId);
			}
			dbUser_Conversations.setJson_details(mlcupc.getJson("DATA_FOR_DATABASE"));
			// The timestamp gets its own column so that getUserPrivateConversationMaxTimestamp can
			// query it directly instead of parsing JSON.
			dbUser_Conversations.setTimestamp_update(mlcupc.timestamp_update);
			DaoCore.updateEntity(dbUser_Conversations);
		}
	}
	
	
	public void saveUserPrivatePost(MyLC_User_Private_Post mlcupc, String userId) {
			MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager:saveUserPrivatePost");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			// Same find-or-create as conversations, keyed by (userId, mlcupc.postId).
			DB_User_Private_Posts dbUser_Posts = getDBUser_Posts(userId,mlcupc.postId);
			if (dbUser_Posts == null) {
				dbUser_Posts = DaoCore.createEntity(new DB_User_Private_Posts());
				dbUser_Posts.setUserId(userId);
				dbUser_Posts.setPostId(mlcupc.postId);
			}
			dbUser_Posts.setJson_details(mlcupc.getJson("DATA_FOR_DATABASE"));
			// Copied into its own column for getUserPrivatePostMaxTimestamp.
			dbUser_Posts.setTimestamp_update(mlcupc.timestamp_update);
			DaoCore.updateEntity(dbUser_Posts);
		}
	}
	
	
	private MyLC_User_Private userPrivateFromDB(DB_User_Private dbup) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager(userPrivateFromDB");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			MyLC_User_Private mlcup = new MyLC_User_Private();
			
			// A null JSON column is skipped, leaving that part at the defaults of a new
			// MyLC_User_Private, so a row without details still yields a usable object.
			if (dbup.getJson_details() != null) mlcup.details.setFromJson(dbup.getJson_details());
			if (dbup.getJson_counters() != null) mlcup.counters.setFromJson(dbup.getJson_counters());	
			
			return(mlcup);
		}
	}
	
	
	private MyLC_User_Private_Post userPrivatePostFromDB(DB_User_Private_Posts dbpp) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager(userPrivatePostFromDB");
			
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			MyLC_User_Private_Post mlcup = new MyLC_User_Private_Post();
				
			// Only the JSON column is read; the PostId and Timestamp_update columns are not copied
			// onto the object here, so those fields hold whatever the JSON carries.
			if (dbpp.getJson_details() != null) mlcup.setFromJson(dbpp.getJson_details());
				
			return(mlcup);
		}
	}
	
	
	private MyLC_User_Private_Posts userPrivatePostsFromDB(List<DB_User_Private_Posts> dbpps) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager(userPrivatePostsFromDB");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			List<MyLC_User_Private_Post> ppose = new ArrayList<MyLC_User_Private_Post>();
			
			// Converts the rows one by one into a temporary list, then adds them all to the
			// collection's elements in the same order; an empty input gives an empty collection.
			for (int i=0; i<dbpps.size(); i++) {
				MyLC_User_Private_Post ppp = userPrivatePostFromDB(dbpps.get(i));
				ppose.add(ppp);
			}
			
			MyLC_User_Private_Posts mlcup = new MyLC_User_Private_Posts();
			mlcup.elements.addAll(ppose);				
				
			return(mlcup);
		}
	}
	
	
	private MyLC_User_Private_Conversation userPrivateConversationFromDB(DB_User_Private_Conversations dbcc) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager(userPrivateConversationFromDB");
			
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			MyLC_User_Private_Conversation mlcup = new MyLC_User_Private_Conversation();
				
			// As with posts, only the JSON column is read; the ConversationId and Timestamp_update
			// columns are not copied onto the object here.
			if (dbcc.getJson_details() != null) mlcup.setFromJson(dbcc.getJson_details());
				
			return(mlcup);
		}
	}
	
	
	private MyLC_User_Private_Conversations userPrivateConversationsFromDB(List<DB_User_Private_Conversations> dbccs) {
		
		MyLC_Utils.logCurrentMethod("MyLC_Users_Private_DBManager(userPrivateConversationsFromDB");
		
		synchronized(MyLiveChat.dbManager.dbSynchObject)
		{
			List<MyLC_User_Private_Conversation> ccse = new ArrayList<MyLC_User_Private_Conversation>();
			
			// Each row goes through the single-conversation converter, so a row with null JSON
			// becomes a default conversation rather than being dropped.
			for (int i=0; i<dbccs.size(); i++) {
				MyLC_User_Private_Conversation ccc = userPrivateConversationFromDB(dbccs.get(i));
				ccse.add(ccc);
			}
			
			MyLC_User_Private_Conversations mlcup = new MyLC_User_Private_Conversations();
			mlcup.elements.addAll(ccse);				
				
			return(mlcup);
		}
	}
}
