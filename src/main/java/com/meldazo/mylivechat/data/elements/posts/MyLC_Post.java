package com.meldazo.mylivechat.data.elements.posts;

import android.util.Log;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A post made of three child nodes, details, counters and main, each stored under its own key.
 */
public class MyLC_Post {

	// ##########################################################################################
	// #################### CONSTANTS ###########################################################

	// CONSTANTS per i nomi delle chiavi dei figli di POST nel SERVER DATA/DATABASE
	public static final String SERVER_KEY_POST_DETAILS = "details";
	public static final String SERVER_KEY_POST_COUNTERS = "counters";
	public static final String SERVER_KEY_POST_MAIN = "main";

	// ==========================================================================================
	// #################### VALORI POSSIBILI PER IL POST_STATUS

	public static final String POST_STATUS_NONE = "NONE";
	public static final String POST_STATUS_FAVORITE = "FAVORITE";

	// #################### <FINE VALORI POSSIBILI PER IL POST_STATUS>

	// ==========================================================================================
	// #################### VALORI POSSIBILI PER IL POST_TYPE

	public static final String POST_TYPE_NORMAL = "TYPE_NORMAL";
	public static final String POST_TYPE_EVENT = "TYPE_EVENT";

	// #################### <FINE VALORI POSSIBILI PER IL POST_TYPE>

	// #################### <FINE CONSTANTS> ####################
	// ##########################################################################################


	// ##########################################################################################
	// #################### MEMBER VARIABLES #####################################################

	// dati: tutti i dati del post
	public MyLC_Post_Details details;
	public MyLC_Post_Counters counters;
	public MyLC_Post_Main main;

	// #################### <FINE MEMBER VARIABLES> #####################
	// ##########################################################################################


	// ##########################################################################################
	// #################### METODI ##############################################################

	// #################### COSTRUTTORE ####################
	public MyLC_Post(){
		details = new MyLC_Post_Details();
		counters = new MyLC_Post_Counters();
		main = new MyLC_Post_Main();
	} // #################### <FINE COSTRUTTORE> ####################

	// #################### SET DA MAPPA DI DATI ####################
	public void setFromDictionary(Map<String, Object> mapData) {
		// Only keys present in mapData are applied. A missing key leaves that child as it was and
		// does not reset it. A value that is not a map throws ClassCastException out of this
		// method.
		MyLC_Utils.logCurrentMethod("MyLC_Post:setFromDictionary:");

		// DETAILS
		if(mapData.containsKey(SERVER_KEY_POST_DETAILS)) {
			Map<String, Object> map_details = (Map<String, Object>) mapData.get(SERVER_KEY_POST_DETAILS);
			details.setFromDictionary(map_details);
		}

		// COUNTERS
		if(mapData.containsKey(SERVER_KEY_POST_COUNTERS)) {
			Map<String, Object> map_counters = (Map<String, Object>) mapData.get(SERVER_KEY_POST_COUNTERS);
			counters.setFromDictionary(map_counters);
		}

		// MAIN
		if(mapData.containsKey(SERVER_KEY_POST_MAIN)) {
			Map<String, Object> map_main = (Map<String, Object>) mapData.get(SERVER_KEY_POST_MAIN);
			main.setFromDictionary(map_main);
		}

	} // #################### <FINE SET DA MAPPA DI DATI> ####################

	// #################### OTTIENI MAPPA DI DATI ####################
	public Map<String,Object> getDictionary(String mode) {
		// mode is passed unchanged to each child, and each child uses it to decide whether to
		// write its stored timestamps or a server timestamp. A null child is left out of the map.
		MyLC_Utils.logCurrentMethod("MyLC_Post:getDictionary:");
		Map<String,Object> mapData = new HashMap<>();

		// DETAILS
		if(details!=null) mapData.put(SERVER_KEY_POST_DETAILS, details.getDictionary(mode));

		// COUNTERS
		if(counters!=null) mapData.put(SERVER_KEY_POST_COUNTERS, counters.getDictionary(mode));

		// MAIN
		if(main!=null) mapData.put(SERVER_KEY_POST_MAIN, main.getDictionary(mode));

		return mapData;
	} // #################### <FINE OTTIENI MAPPA DI DATI> ####################

	// #################### SET DA STRINGA JSON ####################
	public void setFromJson(String dataJson) {
		// Failures are only logged. If the error comes after parsing, some children may already
		// have been updated.
		MyLC_Utils.logCurrentMethod("MyLC_Post:setFromJson:");
		try {
			JSONObject jsonObject = new JSONObject(dataJson);
			Map<String,Object> mapData = MyLC_Utils.jsonToMap(jsonObject);
			setFromDictionary(mapData);
		}
		catch(Throwable t) {
			Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dataJson + "\"");
		}

	} // #################### <FINE SET DA STRINGA JSON> ####################

	// #################### OTTIENI STRINGA JSON ####################
	public String getJson(String mode) {
		// Returns an empty string when serialization fails.
		MyLC_Utils.logCurrentMethod("MyLC_Post:getJson:");
		Map<String,Object> mapData = getDictionary(mode);
		try {
			return new JSONObject(mapData).toString();
		}
		catch(Throwable t) {
			Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + mapData.toString() + "\"");
		}
		return "";
	} // #################### <FINE OTTIENI STRINGA JSON> ####################

	// #################### PRINT ON LOG ####################
	public void printOnLog(){
		// None of the children treat "DATA_FOR_DATABASE" as creation or update mode, so the stored
		// timestamps are printed, not server timestamps.
		Log.d("REUMALIVE", "MyLC_Post: " + getJson("DATA_FOR_DATABASE"));
	} // #################### <FINE PRINT ON LOG> ####################

	// #################### OTTIENI VALORI POSSIBILI TIPO POST ####################
	public static String[] getAllPostType(){
		// Builds a new array on every call, ordered normal then event.
		return new String[] {POST_TYPE_NORMAL,POST_TYPE_EVENT};
	} // #################### <FINE OTTIENI VALORI POSSIBILI TIPO POST> ####################

	// #################### OTTIENI DESCRIZIONE TIPO POST ####################
	public static String getPostTypeDescription(String type){

		// type must not be null, since equals is called on it. Any unknown value falls back to the
		// normal-post description.
		if(type.equals(POST_TYPE_NORMAL)) return MyUtils.getString(R.string.strlocPostCreator_Type_Normal);
		else if(type.equals(POST_TYPE_EVENT)) return MyUtils.getString(R.string.strlocPostCreator_Type_Event);

		// SE ARRIVO QUI ALLORA SIGNIFICA CHE IL PARAMETRO PASSATO NON E' VALIDO
		return MyUtils.getString(R.string.strlocPostCreator_Type_Normal);
	} // #################### <FINE OTTIENI DESCRIZIONE TIPO POST> ####################

} //################################## <FINE CLASSE MyLC_Post> ##################################
