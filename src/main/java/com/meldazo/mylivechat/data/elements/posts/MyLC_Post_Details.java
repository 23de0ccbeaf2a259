/*
 * Holds a post's details node (post, section, creator and conversation ids, post type, creation
 * and update times, availability) and converts it to and from a string-keyed map and JSON text.
 * setFromJson parses text into a map for setFromDictionary, which resets every field and then
 * reads each key. getDictionary builds the map that getJson serializes, and its mode argument
 * picks between stored timestamps and fresh server timestamps. Small helpers turn the two
 * timestamps into Date objects and derive availability from availability_status.
 */
package com.meldazo.mylivechat.data.elements.posts;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Post_Details {

	// ##########################################################################################
	// #################### CONSTANTS ###########################################################

	// CONSTANTS per i nomi delle chiavi del nodo DETAILS nel SERVER DATA/DATABASE
	public static final String SERVER_KEY_POST_DETAILS_ID = "postId";
	public static final String SERVER_KEY_POST_DETAILS_SECTION_ID = "sectionId";
	public static final String SERVER_KEY_POST_DETAILS_CREATOR_ID = "creatorId";
	public static final String SERVER_KEY_POST_DETAILS_POST_TYPE = "post_type";
	public static final String SERVER_KEY_POST_DETAILS_CONVERSATION_ID = "conversationId";
	public static final String SERVER_KEY_POST_DETAILS_TIMESTAMP_CREATION = "timestamp_creation";
	public static final String SERVER_KEY_POST_DETAILS_TIMESTAMP_UPDATE = "timestamp_update";
	/**
	 * Within this class the only value of availability_status that changes behaviour is
	 * "DISABLED", checked by isStatusAvailable.
	 */
	public static final String SERVER_KEY_POST_DETAILS_AVAILABILITY_STATUS = "availability_status";


	// #################### <FINE CONSTANTS> ####################
	// ##########################################################################################


	// ##########################################################################################
	// #################### MEMBER VARIABLES #####################################################

	// dati: i dati del nodo DETAILS del POST
	public String postId;
	public String sectionId;
	public String creatorId;
	public String post_type;
	public String conversationId;
	public long timestamp_creation;
	public long timestamp_update;
	public String availability_status;


	// #################### <FINE MEMBER VARIABLES> #####################
	// ##########################################################################################


	// ##########################################################################################
	// #################### METODI ##############################################################

	// #################### COSTRUTTORE ####################
	public MyLC_Post_Details(){
		// reset sets the strings to "" rather than null, so a new object passes every null check
		// in getDictionary and writes all eight keys.
		reset();
	} // #################### <FINE COSTRUTTORE> ####################


	// #################### RESET VARIABLES ####################
	private void reset(){
		postId = "";
		sectionId = "";
		creatorId = "";
		post_type = "";
		conversationId = "";
		timestamp_creation = 0;
		timestamp_update = 0;
		availability_status = "";

	} // #################### <FINE RESET VARIABLES> ####################

	// #################### SET DA MAPPA DI DATI ####################
	public void setFromDictionary(Map<String, Object> map) {
		MyLC_Utils.logCurrentMethod("MyLC_Post_Details:setFromDictionary:");

		// Resetting first means each read that takes a fallback receives the just-reset "" or 0,
		// so nothing from an earlier load is passed back in.
		this.reset();

		postId = MyLC_Utils.getMapString_NotEmpty(map,SERVER_KEY_POST_DETAILS_ID,postId);
		sectionId = MyLC_Utils.getMapString_NotEmpty(map,SERVER_KEY_POST_DETAILS_SECTION_ID,sectionId);
		// post_type and availability_status take no fallback argument, so their values rest
		// entirely on what MyLC_Utils.getMapString returns, not on the reset value.
		post_type = MyLC_Utils.getMapString(map,SERVER_KEY_POST_DETAILS_POST_TYPE);
		creatorId = MyLC_Utils.getMapString_NotEmpty(map,SERVER_KEY_POST_DETAILS_CREATOR_ID,creatorId);
		conversationId = MyLC_Utils.getMapString_NotEmpty(map,SERVER_KEY_POST_DETAILS_CONVERSATION_ID,conversationId);
		// TIMESTAMP_CREATION
		timestamp_creation = MyLC_Utils.getMapNumberNot0(map,SERVER_KEY_POST_DETAILS_TIMESTAMP_CREATION,timestamp_creation);
		timestamp_update = MyLC_Utils.getMapNumberNot0(map,SERVER_KEY_POST_DETAILS_TIMESTAMP_UPDATE,timestamp_update);

		availability_status = MyLC_Utils.getMapString(map,SERVER_KEY_POST_DETAILS_AVAILABILITY_STATUS);

	} // #################### <FINE SET DA MAPPA DI DATI> ####################

	// #################### OTTIENI MAPPA DI DATI ####################
	public Map<String,Object> getDictionary(String mode) {
		MyLC_Utils.logCurrentMethod("MyLC_Post_Details:getDictionary:");
		Map<String,Object> map = new HashMap<>();

		// A string field that is null is left out of the map instead of being written as null. The
		// two timestamps are always written.
		if(postId!=null) map.put(SERVER_KEY_POST_DETAILS_ID,postId);
		if(sectionId!=null) map.put(SERVER_KEY_POST_DETAILS_SECTION_ID,sectionId);
		if(creatorId!=null) map.put(SERVER_KEY_POST_DETAILS_CREATOR_ID,creatorId);
		if(post_type!=null) map.put(SERVER_KEY_POST_DETAILS_POST_TYPE,post_type);
		if(conversationId!=null) map.put(SERVER_KEY_POST_DETAILS_CONVERSATION_ID,conversationId);

		// Creation time is replaced by a server timestamp only in "DATA_FOR_SERVER_CREATION". For
		// example, with "DATA_FOR_SERVER_UPDATE" the stored timestamp_creation is sent unchanged
		// while timestamp_update below gets a fresh server value, so an edit leaves the creation
		// time in place.
		if( mode.equals("DATA_FOR_SERVER_CREATION") ) {
			map.put(SERVER_KEY_POST_DETAILS_TIMESTAMP_CREATION, MyLC_Utils.getServerTimestamp());
		} else map.put(SERVER_KEY_POST_DETAILS_TIMESTAMP_CREATION,timestamp_creation);

		// The update time is refreshed for both creation and update, so a newly created post
		// carries server timestamps in both fields. A null mode throws at the first equals above.
		if( mode.equals("DATA_FOR_SERVER_CREATION")
				|| mode.equals("DATA_FOR_SERVER_UPDATE") ) {
			map.put(SERVER_KEY_POST_DETAILS_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
		} else map.put(SERVER_KEY_POST_DETAILS_TIMESTAMP_UPDATE,timestamp_update);

		if(availability_status!=null) map.put(SERVER_KEY_POST_DETAILS_AVAILABILITY_STATUS,availability_status);



		return map;
	} // #################### <FINE OTTIENI MAPPA DI DATI> ####################

	// #################### SET DA STRINGA JSON ####################
	public void setFromJson(String dataJson) {
		MyLC_Utils.logCurrentMethod("MyLC_Post_Details:setFromJson:");
		// Any Throwable is caught and only logged. If the JSONObject constructor fails,
		// setFromDictionary never runs and the fields keep their previous values.
		try {
			JSONObject jsonObject = new JSONObject(dataJson);
			Map<String,Object> map = MyLC_Utils.jsonToMap(jsonObject);
			setFromDictionary(map);
		}
		catch(Throwable t) {
			Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dataJson + "\"");
		}

	} // #################### <FINE SET DA STRINGA JSON> ####################

	// #################### OTTIENI STRINGA JSON ####################
	public String getJson(String mode) {
		MyLC_Utils.logCurrentMethod("MyLC_Post_Details:getJson:");
		Map<String,Object> mapData = getDictionary(mode);
		try {
			return new JSONObject(mapData).toString();
		}
		catch(Throwable t) {
			Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + mapData.toString() + "\"");
		}
		// Callers receive an empty string, not null, when serialization fails.
		return "";
	} // #################### <FINE OTTIENI STRINGA JSON> ####################

	// #################### OTTIENI TIMESTAMP_CREATION AS DATE ####################
	public Date timestamp_creation_AsDate(){
		MyLC_Utils.logCurrentMethod("MyLC_Post_Details:timestamp_creation_AsDate");
		// The resulting Date is whatever MyLC_Utils.getDateFromTimestamp makes of the raw long,
		// including the 0 left by reset when no creation time was loaded.
		return MyLC_Utils.getDateFromTimestamp(timestamp_creation);
	} // #################### <FINE OTTIENI TIMESTAMP_CREATION AS DATE> ####################

	// #################### OTTIENI TIMESTAMP_UPDATE AS DATE ####################
	public Date timestamp_update_AsDate(){
		MyLC_Utils.logCurrentMethod("MyLC_Post_Details:timestamp_update_AsDate");
		// This uses the same conversion as timestamp_creation_AsDate, applied to the last loaded
		// or default update time.
		return MyLC_Utils.getDateFromTimestamp(timestamp_update);
	} // #################### <FINE OTTIENI TIMESTAMP_UPDATE AS DATE> ####################

	// #################### CHECK SE STATUS AVAILABLE ####################
	public boolean isStatusAvailable(){
		// The constant goes first in equals, so a null status counts as available. Only the exact,
		// case-sensitive "DISABLED" returns false, so "", null and "disabled" all return true.
		return !("DISABLED".equals(availability_status));
	}// #################### <FINE CHECK SE STATUS AVAILABLE> ####################


} //################################## <FINE CLASSE MyLC_Post_Details> ##################################
