package com.meldazo.mylivechat.data.elements.posts;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The main node of a post: title, message, event date, medias and update timestamp.
 */
public class MyLC_Post_Main {

	// ##########################################################################################
	// #################### CONSTANTS ###########################################################

	// CONSTANTS per i nomi delle chiavi del nodo MAIN nel SERVER DATA/DATABASE
	public static final String SERVER_KEY_POST_MAIN_MESSAGE = "message";
	public static final String SERVER_KEY_POST_MAIN_MEDIAS = "medias";
	public static final String SERVER_KEY_POST_MAIN_TITLE = "title";
	public static final String SERVER_KEY_POST_MAIN_EVENT_DATE = "event_date";
	public static final String SERVER_KEY_POST_MAIN_TIMESTAMP_UPDATE = "timestamp_update";

	// #################### <FINE CONSTANTS> ####################
	// ##########################################################################################


	// ##########################################################################################
	// #################### MEMBER VARIABLES #####################################################

	// dati: i dati del nodo MAIN del POST
	public String title; // il titolo del post
	public String message; // il messaggio del post
	public long event_date; //la data dell'evento
	public MyLC_Post_Main_Medias medias;
	public long timestamp_update;

	// #################### <FINE MEMBER VARIABLES> #####################
	// ##########################################################################################


	// ##########################################################################################
	// #################### METODI ##############################################################

	// #################### COSTRUTTORE ####################
	public MyLC_Post_Main(){
		reset();
	} // #################### <FINE COSTRUTTORE> ####################

	// #################### RESET VARIABLES ####################
	private void reset(){
		title = "";
		message = "";
		event_date = 0;
		medias = new MyLC_Post_Main_Medias();
		timestamp_update = 0;
	} // #################### <FINE RESET VARIABLES> ####################

	// #################### SET DA MAPPA DI DATI ####################
	public void setFromDictionary(Map<String, Object> map) {
		MyLC_Utils.logCurrentMethod("MyLC_Post_Main:setFromDictionary:");

		// reset builds a new medias object, so a map without the medias key leaves medias empty
		// instead of keeping the previous ones.
		this.reset();

		title = MyLC_Utils.getMapString(map,SERVER_KEY_POST_MAIN_TITLE);
		message = MyLC_Utils.getMapString(map,SERVER_KEY_POST_MAIN_MESSAGE);
		// event_date is read with getMapNumber, which takes no third argument, unlike
		// timestamp_update.
		event_date = MyLC_Utils.getMapNumber(map,SERVER_KEY_POST_MAIN_EVENT_DATE);
		timestamp_update = MyLC_Utils.getMapNumberNot0(map,SERVER_KEY_POST_MAIN_TIMESTAMP_UPDATE,timestamp_update);

		if (map.containsKey(SERVER_KEY_POST_MAIN_MEDIAS)) {
			// A medias value that is not a map throws ClassCastException out of this method.
			Map<String, Object> map_medias = (Map<String, Object>) map.get(SERVER_KEY_POST_MAIN_MEDIAS);
			medias.setFromDictionary(map_medias);
		}

	} // #################### <FINE SET DA MAPPA DI DATI> ####################

	// #################### OTTIENI MAPPA DI DATI ####################
	public Map<String,Object> getDictionary(String mode) {
		// mode must not be null and is passed unchanged to medias. event_date is always written,
		// even when it is 0.
		MyLC_Utils.logCurrentMethod("MyLC_Post_Main:getDictionary:");
		Map<String,Object> map = new HashMap<>();

		// MEDIAS
		if(medias!=null) map.put(SERVER_KEY_POST_MAIN_MEDIAS, medias.getDictionary(mode));

		if(title!=null) map.put(SERVER_KEY_POST_MAIN_TITLE,title);
		if(message!=null) map.put(SERVER_KEY_POST_MAIN_MESSAGE,message);

		map.put(SERVER_KEY_POST_MAIN_EVENT_DATE,event_date);

		// Creation and update modes write a server timestamp instead of the stored
		// timestamp_update. Every other mode writes the stored value.
		if( mode.equals("DATA_FOR_SERVER_CREATION")
				|| mode.equals("DATA_FOR_SERVER_UPDATE") ) {
			map.put(SERVER_KEY_POST_MAIN_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
		} else map.put(SERVER_KEY_POST_MAIN_TIMESTAMP_UPDATE,timestamp_update);


		return map;
	} // #################### <FINE OTTIENI MAPPA DI DATI> ####################

	// #################### SET DA STRINGA JSON ####################
	public void setFromJson(String dataJson) {
		// A parse failure is only logged.
		MyLC_Utils.logCurrentMethod("MyLC_Post_Main:setFromJson:");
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
		// Returns an empty string when serialization fails.
		MyLC_Utils.logCurrentMethod("MyLC_Post_Main:getJson:");
		Map<String,Object> mapData = getDictionary(mode);
		try {
			return new JSONObject(mapData).toString();
		}
		catch(Throwable t) {
			Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + mapData.toString() + "\"");
		}
		return "";
	} // #################### <FINE OTTIENI STRINGA JSON> ####################

	// #################### OTTIENI EVENT DATE AS DATE ####################
	public Date eventDate_AsDate(){
		MyLC_Utils.logCurrentMethod("MyLC_Post_Details:eventDate_AsDate");
		return MyLC_Utils.getDateFromTimestamp(event_date);
	} // #################### <FINE OTTIENI EVENT DATE AS DATE> ####################


} //################################## <FINE CLASSE MyLC_Post_Main> ##################################
