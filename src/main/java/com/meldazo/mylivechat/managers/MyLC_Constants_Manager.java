/*
 * Gives the app read access to server-defined constants. initializeConstants asks the network
 * layer to synchronize them, and getConstant reads one by id from the local database, so a lookup
 * made before synchronization has stored it can return null.
 */
package com.meldazo.mylivechat.managers;

import com.meldazo.mylivechat.data.elements.constants.MyLC_Constant;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

public class MyLC_Constants_Manager {
	
	/* init local */
	
	public void initializeConstants()
	{
		MyLC_Utils.logCurrentMethod("MyLC_Constants_Manager:initializeConstants");
	
		MyLiveChat.networkManager.constantsNetworkManager.synchConstants();
	}
	
	/* methods */
	
	public MyLC_Constant getConstant(String constantId)
	{
		MyLC_Utils.logCurrentMethod("MyLC_Constants_Manager:getConstant");
		
		return MyLiveChat.dbManager.constantsDBManager.getConstantsById(constantId);		
	}
	
	// architecture mode of the app (TABBAR when no constant is set)
	public String getArchitectureMode(){
		MyLC_Constant constant = MyLiveChat.dataManager.constantsManager.getConstant("ARCHITECTURE_MODE");
	    // A missing ARCHITECTURE_MODE row falls through to the TABBAR default below.
	    if(constant != null) {
	       return constant.details.value;
		}
		return "TABBAR";
	}

}
