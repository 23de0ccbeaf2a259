/*
 * Holds a post's counters node as five long fields and converts it to and from a string-keyed map
 * and JSON text. setFromJson parses text into a map and hands it to setFromDictionary, which
 * zeroes every field before reading each key. getDictionary builds the outgoing map that getJson
 * serializes. Its mode argument decides whether timestamp_update is the stored value or a fresh
 * value from MyLC_Utils.getServerTimestamp().
 */
package com.meldazo.mylivechat.data.elements.posts;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Post_Counters {

	// ##########################################################################################
	// #################### CONSTANTS ###########################################################

	// CONSTANTS per i nomi delle chiavi del nodo COUNTERS nel SERVER DATA/DATABASE
	public static final String SERVER_KEY_POST_COUNTERS_LIKES = "counter_likes";
	public static final String SERVER_KEY_POST_COUNTERS_VISUALIZATIONS = "counter_visualizations";
	public static final String SERVER_KEY_POST_COUNTERS_MESSAGES_SENT = "counter_messages_sent";
	public static final String SERVER_KEY_POST_COUNTERS_STREAMING_SECONDS = "counter_streaming_seconds";
	/**
	 * The details and main nodes use the same "timestamp_update" key string, so each node carries
	 * its own update time inside its own map.
	 */
	public static final String SERVER_KEY_POST_COUNTERS_TIMESTAMP_UPDATE = "timestamp_update";

	// #################### <FINE CONSTANTS> ####################
	// ##########################################################################################


	// ##########################################################################################
	// #################### MEMBER VARIABLES #####################################################

	// dati: i dati del nodo COUNTERS del POST
	public long counter_likes;
	public long counter_visualizations;
	public long counter_messages_sent;
	public long counter_streaming_seconds;
	public long timestamp_update;

	// #################### <FINE MEMBER VARIABLES> #####################
	// ##########################################################################################


	// ##########################################################################################
	// #################### METODI ##############################################################

	// #################### COSTRUTTORE ####################
	public MyLC_Post_Counters(){
		// The constructor goes through reset, so a new object and a freshly loaded one start from
		// the same zeros.
		reset();
	} // #################### <FINE COSTRUTTORE> ####################

	// #################### RESET VARIABLES ####################
	private void reset(){
		counter_likes = 0;
		counter_visualizations = 0;
		counter_messages_sent = 0;
		counter_streaming_seconds = 0;
		timestamp_update = 0;
	} // #################### <FINE RESET VARIABLES> ####################

	// #################### SET DA MAPPA DI DATI ####################
	public void setFromDictionary(Map<String, Object> map) {
		MyLC_Utils.logCurrentMethod("MyLC_Post_Counters:setFromDictionary:");

		// Resetting first means each read below receives the just-zeroed field as its third
		// argument, so no value from an earlier load is passed back in.
		this.reset();

		counter_likes = MyLC_Utils.getMapNumberNot0(map,SERVER_KEY_POST_COUNTERS_LIKES,counter_likes);
		counter_visualizations = MyLC_Utils.getMapNumberNot0(map,SERVER_KEY_POST_COUNTERS_VISUALIZATIONS,counter_visualizations);
		counter_messages_sent = MyLC_Utils.getMapNumberNot0(map,SERVER_KEY_POST_COUNTERS_MESSAGES_SENT,counter_messages_sent);
		counter_streaming_seconds = MyLC_Utils.getMapNumberNot0(map,SERVER_KEY_POST_COUNTERS_STREAMING_SECONDS,counter_streaming_seconds);

		// TIMESTAMP_UPDATE
		timestamp_update = MyLC_Utils.getMapNumberNot0(map,SERVER_KEY_POST_COUNTERS_TIMESTAMP_UPDATE,timestamp_update);

	} // #################### <FINE SET DA MAPPA DI DATI> ####################

	// #################### SET COUNTER SINGOLO  ####################
	public void setSingleCounter(String counterName, long counterValue) {
		// counterName is matched against the same key constants used in the map. A name that
		// matches none leaves every field unchanged, and a null name throws on the first equals.
		MyLC_Utils.logCurrentMethod("MyLC_Post_Counters:setSingleCounter");

		// Each branch hands the helper the new value and the field's current value, so what gets
		// stored is decided by MyLC_Utils.setCorrectValue_Number_Not0, not by counterValue
		// directly.
		if(counterName.equals(SERVER_KEY_POST_COUNTERS_LIKES)) counter_likes = MyLC_Utils.setCorrectValue_Number_Not0(counterValue,counter_likes);
		else if(counterName.equals(SERVER_KEY_POST_COUNTERS_VISUALIZATIONS)) counter_visualizations = MyLC_Utils.setCorrectValue_Number_Not0(counterValue,counter_visualizations);
		else if(counterName.equals(SERVER_KEY_POST_COUNTERS_MESSAGES_SENT)) counter_messages_sent = MyLC_Utils.setCorrectValue_Number_Not0(counterValue,counter_messages_sent);
		else if(counterName.equals(SERVER_KEY_POST_COUNTERS_STREAMING_SECONDS)) counter_streaming_seconds = MyLC_Utils.setCorrectValue_Number_Not0(counterValue,counter_streaming_seconds);
		else if(counterName.equals(SERVER_KEY_POST_COUNTERS_TIMESTAMP_UPDATE)) timestamp_update = MyLC_Utils.setCorrectValue_Number_Not0(counterValue,timestamp_update);
	} // #################### <FINE SET COUNTER SINGOLO> ####################

	// #################### OTTIENI MAPPA DI DATI ####################
	public Map<String,Object> getDictionary(String mode) {
		MyLC_Utils.logCurrentMethod("MyLC_Post_Counters:getDictionary:");
		Map<String,Object> map = new HashMap<>();

		// All four counters are written even when they are 0, so every mode yields the same five
		// keys.
		map.put(SERVER_KEY_POST_COUNTERS_LIKES,counter_likes);
		map.put(SERVER_KEY_POST_COUNTERS_VISUALIZATIONS,counter_visualizations);
		map.put(SERVER_KEY_POST_COUNTERS_MESSAGES_SENT,counter_messages_sent);
		map.put(SERVER_KEY_POST_COUNTERS_STREAMING_SECONDS,counter_streaming_seconds);

		// Only the two server-write modes replace the timestamp with a server timestamp. Any other
		// mode, such as the "DATA_FOR_DATABASE" that MyLC_Post.printOnLog passes down, writes the
		// stored timestamp_update. A null mode throws here.
		if( mode.equals("DATA_FOR_SERVER_CREATION")
				|| mode.equals("DATA_FOR_SERVER_UPDATE") ) {
			map.put(SERVER_KEY_POST_COUNTERS_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
		} else map.put(SERVER_KEY_POST_COUNTERS_TIMESTAMP_UPDATE,timestamp_update);


		return map;
	} // #################### <FINE OTTIENI MAPPA DI DATI> ####################

	// #################### SET DA STRINGA JSON ####################
	public void setFromJson(String dataJson) {
		MyLC_Utils.logCurrentMethod("MyLC_Post_Counters:setFromJson:");
		// Any Throwable from parsing or loading is caught and only logged, so callers can't tell a
		// failed load from a good one. If the JSONObject constructor fails, setFromDictionary
		// never runs and the fields keep their earlier values.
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
		MyLC_Utils.logCurrentMethod("MyLC_Post_Counters:getJson:");
		Map<String,Object> mapData = getDictionary(mode);
		try {
			return new JSONObject(mapData).toString();
		}
		catch(Throwable t) {
			Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + mapData.toString() + "\"");
		}
		// On a serialization failure the caller receives an empty string, not null.
		return "";
	} // #################### <FINE OTTIENI STRINGA JSON> ####################

} //################################## <FINE CLASSE MyLC_Post_Counters> ##################################
