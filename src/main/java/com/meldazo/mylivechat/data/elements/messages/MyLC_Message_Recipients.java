package com.meldazo.mylivechat.data.elements.messages;

import android.util.Log;

import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Message_Recipients {

	public List<MyLC_Message_Recipient> elements = null;

	// #################### COSTRUTTORE ####################
	public MyLC_Message_Recipients(){
		elements = new ArrayList<MyLC_Message_Recipient>();
	}

	// #################### SET DA MAPPA DI DATI ####################
	public void setFromDictionary(Map<String,Object> map) {
		// Replaces the whole list with one recipient per non-null map value. An empty map leaves
		// the list empty.
		MyLC_Utils.logCurrentMethod("MyLC_Message_Recipients:setFromDictionary");

		synchronized (this) {

			// Clearing inside the lock keeps the other methods from seeing a half-filled list.
			elements.clear();

			for(Map.Entry<String, Object> entry : map.entrySet()) {
				String userId = entry.getKey();
				Map<String,Object> map_recipient = (Map<String,Object>) entry.getValue();
				if(map_recipient==null) continue; // se per qualche ragione quello corrente è nullo allora passo al prossimo elemento
				MyLC_Message_Recipient recipient = new MyLC_Message_Recipient();
				recipient.setFromDictionary(map_recipient);
				elements.add(recipient);
			}

		}

	} // #################### <FINE SET DA MAPPA DI DATI> ####################

	// #################### OTTIENI MAPPA DI DATI ####################
	public Map<String,Object> getDictionary(String mode) {
		// The result is keyed by each recipient's userId, so two recipients with the same userId
		// end up as one entry, and the later one in the list wins.
		MyLC_Utils.logCurrentMethod("MyLC_Message_Recipients:getDictionary");

		Map<String,Object> map = new HashMap<>();

		synchronized (this) {


			for(int i=0;i<elements.size();i++){
				MyLC_Message_Recipient item = elements.get(i);
				Map<String,Object> map_recipient = item.getDictionary(mode);
				map.put(item.userId,map_recipient);
			}

		}

		return map;
	} // #################### <FINE OTTIENI MAPPA DI DATI> ####################

	// #################### SET DA STRINGA JSON ####################
	public void setFromJson(String dataJson) {
		// A parse failure is only logged. If it happens before setFromDictionary runs, the list is
		// left as it was.
		MyLC_Utils.logCurrentMethod("MyLC_Message_Recipients:setFromJson:");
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
		MyLC_Utils.logCurrentMethod("MyLC_Message_Recipients:getJson:");
		Map<String,Object> mapData = getDictionary(mode);
		try {
			return new JSONObject(mapData).toString();
		}
		catch(Throwable t) {
			Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + mapData.toString() + "\"");
		}
		return "";
	} // #################### <FINE OTTIENI STRINGA JSON> ####################

	// #################### OTTIENI ELEMENTO RECIPIENT BY USERID ####################
	public MyLC_Message_Recipient getUserById(String userId) {
		// userId must not be null, since equals is called on it. Returns the first match, or null
		// when there is none.
		MyLC_Utils.logCurrentMethod("MyLC_Message_Recipients:getUserById");

		synchronized (this) {
			for(int i=0;i<elements.size();i++){
				MyLC_Message_Recipient item = elements.get(i);
				if(userId.equals(item.userId)) return item;
			}
			return null;
		}

	} // #################### <FINE OTTIENI ELEMENTO RECIPIENT BY USERID> ####################

	// #################### INSERISCI/AGGIORNA RECIPIENT ####################
	public void insertUpdateRecipient(MyLC_Message_Recipient newRecipient) {
		// Keeps userIds unique. The lookup and the add share one lock, so two concurrent inserts
		// of the same userId cannot both add. The lock is reentrant, so the nested lock in
		// getUserById does not block.
		MyLC_Utils.logCurrentMethod("MyLC_Message_Recipients:insertUpdateRecipient");

		synchronized (this) {

			MyLC_Message_Recipient currRecipient = getUserById(newRecipient.userId);

			// se non c'è un recipient con stesso userId allora procedo con l'inserimento
			if (currRecipient == null) {
				elements.add(newRecipient);
			}
			else{ // se invece già esiste allora aggiorno con il nuovo valore
				currRecipient.copy(newRecipient); //aggiorno il valore del recipient corrente
			}

		}

	} // #################### <FINE INSERISCI/AGGIORNA RECIPIENT> ####################

	// #################### CHECK SE RECEIVED AT LEAST BY ONE ####################
	public boolean isReceivedAtLeastByOne() {
		// An empty list gives false. The status must match "RECEIVED" exactly, including case.
		MyLC_Utils.logCurrentMethod("MyLC_Message_Recipients:isReceivedAtLeastByOne");

		synchronized (this) {
			for(int i=0;i<elements.size();i++){
				MyLC_Message_Recipient item = elements.get(i);
				if(item.status.equals("RECEIVED")) return true;
			}
			return false;
		}
	} // #################### <FINE CHECK SE RECEIVED AT LEAST BY ONE> ####################

	// #################### CHECK SE READ BY ALL ####################
	public boolean isReadByAll() {
		// The logged-in user's own entry is skipped, so an empty list, or one holding only that
		// user, gives true.
		MyLC_Utils.logCurrentMethod("MyLC_Message_Recipients:isReadByAll");

		synchronized (this) {
			String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();
			for(int i=0;i<elements.size();i++){
				MyLC_Message_Recipient item = elements.get(i);
				if(item.userId.equals(userLoggedId)) continue; //non controllo il mio id (utente loggato)
				if(item.status.equals("READ")) continue;
				return false;
			}
			return true;
		}

	}// #################### <FINE CHECK SE READ BY ALL> ####################

	// #################### OTTIENI MAX TIMESTAMP UPDATE ####################
	public long getMaxTimestampUpdate() {
		// Starts from 0, so an empty list, or one with only non-positive timestamps, gives 0. For
		// example, 5, 12 and 8 give 12.
		MyLC_Utils.logCurrentMethod("MyLC_Message_Recipients:getMaxTimestampUpdate");

		synchronized (this) {
			long maxTimestampUpdate = 0;
			for(int i=0;i<elements.size();i++){
				MyLC_Message_Recipient item = elements.get(i);
				if(maxTimestampUpdate<item.timestamp_update) maxTimestampUpdate=item.timestamp_update;
			}
			return maxTimestampUpdate;
		}

	} // #################### <FINE OTTIENI MAX TIMESTAMP UPDATE> ####################

}
