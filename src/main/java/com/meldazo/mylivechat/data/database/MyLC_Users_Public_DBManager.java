package com.meldazo.mylivechat.data.database;

import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Counters;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Details;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Status;
import com.meldazo.mylivechat.data.entities.DB_User_Public;
import com.meldazo.mylivechat.data.entities.DB_User_PublicDao;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.meldazo.mylivechat.utils.sorter.MyLC_Sorter_Users_Public;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.Property;

/**
 * Reads and writes the cached public profiles of other users, always scoped to the logged-in user
 * through the OwnerId column. Every method locks MyLiveChat.dbManager.dbSynchObject. Java monitors
 * are reentrant, so the nested calls between these methods, which take the same lock again, do not
 * deadlock.
 */
public class MyLC_Users_Public_DBManager {


    /**  *******************************************************************  **/
    /**  ************************    SEARCH METHODS    *******************  **/
    /**  *******************************************************************  **/
	public List<MyLC_User_Public> getUserSearchWithKeyword(String aKeyword){
		
		//Log
		MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:getUserSearchWithKeyword");
        // The lock is held across all four queries and the merge, so a save on another thread
        // cannot land between them and leave the result half-updated.
        synchronized (MyLiveChat.dbManager.dbSynchObject) {//dbSync
        
            //Fetch data from database with single keyword on firstname/lastname/city/specialization
            String owner_id = MyLiveChat.dataManager.getUserLoggedId();
            // Every query is limited to rows owned by the logged-in user, so profiles cached under
            // another account never show up.
            Property[] ownerProperty = {DB_User_PublicDao.Properties.OwnerId};
            Object[] ownerValue = {owner_id};

            // The lastname matches go in first. Because the merge keeps the first row seen for
            // each userId, a user matching both lastname and city is taken from this list.
            List<DB_User_Public> usersDetailsFromDBWithLastname = DaoCore.fetchEntitiesWithPropertyAndLikeOrderLimit(
                    DB_User_Public.class, ownerProperty, ownerValue,
                    DB_User_PublicDao.Properties.Lastname, aKeyword);

            List<DB_User_Public> usersDetailsFromDBWithFirstname = DaoCore.fetchEntitiesWithPropertyAndLikeOrderLimit(
                    DB_User_Public.class, ownerProperty, ownerValue,
                    DB_User_PublicDao.Properties.Firstname, aKeyword);

            // The searched columns hold lowercase copies written by saveUserPublic and
            // saveUserPublicDetails, not the display values kept in the json.
            List<DB_User_Public> usersDetailsFromDBWithCity = DaoCore.fetchEntitiesWithPropertyAndLikeOrderLimit(
                    DB_User_Public.class, ownerProperty, ownerValue,
                    DB_User_PublicDao.Properties.City, aKeyword);

            List<DB_User_Public> usersDetailsFromDBWithSpecialization = DaoCore.fetchEntitiesWithPropertyAndLikeOrderLimit(
                    DB_User_Public.class, ownerProperty, ownerValue,
                    DB_User_PublicDao.Properties.Specialization, aKeyword);

            List<DB_User_Public> usersDetailsFromDB = new ArrayList<>();
            // Only the lastname list is checked for null here; insertNotDuplicated skips a null
            // list for the other three.
            if(usersDetailsFromDBWithLastname!=null){
                usersDetailsFromDB.addAll(usersDetailsFromDBWithLastname);
            }
            //Insert not duplicated
            usersDetailsFromDB = insertNotDuplicated(usersDetailsFromDB, usersDetailsFromDBWithFirstname);
            usersDetailsFromDB = insertNotDuplicated(usersDetailsFromDB, usersDetailsFromDBWithCity);
            usersDetailsFromDB = insertNotDuplicated(usersDetailsFromDB, usersDetailsFromDBWithSpecialization);

            //Get list of users from DB_User_Public
            List<MyLC_User_Public> usersPublicDataFetched = new ArrayList<>();
            for (int i=0; i<usersDetailsFromDB.size(); i++){
                DB_User_Public details = usersDetailsFromDB.get(i);
                MyLC_User_Public user = userPublicFromDB(details);
                usersPublicDataFetched.add(user);
            }

            //Sort list fetched
            Collections.sort(usersPublicDataFetched, new MyLC_Sorter_Users_Public(0));

            return usersPublicDataFetched;

        }//dbSync

    }//getUserSearchWithKeyword
/**
 * Insert detailsToInsert (list) into dbDetailsCollected (list) when there aren't
 * duplicated users (same userId)
 */
private List<DB_User_Public> insertNotDuplicated(List<DB_User_Public> dbDetailsCollected, List<DB_User_Public> detailsToInsertIfNotDuplicated){
    // Merges in place and returns the same list it was given; callers reassign only for
    // readability. A null list to insert leaves the collection unchanged. Equality is by userId
    // alone, so every entry already collected must have a non-null userId. The check is a linear
    // scan per item, so cost grows with the product of both list sizes.
    if(detailsToInsertIfNotDuplicated!=null){
		int count = detailsToInsertIfNotDuplicated.size();
		for(int i=0;i<count;i++){
			DB_User_Public detailToInsert = detailsToInsertIfNotDuplicated.get(i);
			boolean duplicated = false;
			for(int j=0;j<dbDetailsCollected.size();j++){
				// Duplicates inside detailsToInsertIfNotDuplicated itself are also dropped,
				// because each accepted item is added to the list this loop scans.
				if(dbDetailsCollected.get(j).getUserId().equals(detailToInsert.getUserId())){
					duplicated = true;
					break;
				}
			}
			if(!duplicated){
				dbDetailsCollected.add(detailToInsert);
			}
		}//for
	}//
	return dbDetailsCollected;
}





	
	
	
	
	
	
	
	
    /**  **********************************************************  **/
    /**  ************************    DB GET    **********************  **/
    /**  **********************************************************  **/

    /**
     * Search inside database the key "userId", if found return a DB object
     * @param aUserId is the key searched
     * @return object data fetched
     */
    private DB_User_Public getDBUserById(String aUserId) {

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:DB_User_Public");
        // Rows are keyed by the pair (userId, ownerId), so the same userId can be stored once for
        // each account that has logged in on the device.
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
		
            //Fetch data from database
            String owner_id = MyLiveChat.dataManager.getUserLoggedId();
			// With nobody logged in, no lookup is made and the method returns null, the same
			// result as "not stored".
			if(MyUtils.isStringEmptyOrNull(owner_id)){
				return null;
			}
            Property[] userIdProperty = {DB_User_PublicDao.Properties.UserId, DB_User_PublicDao.Properties.OwnerId};
            Object[] userIdValue = {aUserId, owner_id};

            // Returns null when no row matches.
            DB_User_Public result = (DB_User_Public) DaoCore.fetchEntityWithProperties(DB_User_Public.class,
                    userIdProperty, userIdValue);

            return result;

        }//dbSync

    }//getDBUserById

    /**
     * Return a MyLC_User_Public from database, or null if not stored
     * @param aUserId is the key searched
     * @return found data
     */
    public MyLC_User_Public getUserPublicById(String aUserId) {

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:getUserPublicById");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            MyLC_User_Public result = null;
			
            //Get data from database
            DB_User_Public details = getDBUserById(aUserId);
            // Returns null both when the user is not stored and when no user is logged in.
            if(details!=null){
                //There is details into db for that userId
                MyLC_User_Public user = userPublicFromDB(details);
                result = user;
            }

            return result;

        }//dbSync

    }//getUserPublicById






    /**  *****************************************************************  **/
    /**  ************************    DB UPDATES    *************************  **/
    /**  *****************************************************************  **/

    /**
     * Update or insert into database if his key "userId" isn't found
     * @param aUserId is the key to put or update
     * @param aData data to put or update to the key
     */
    public MyLC_User_Public insertUpdateUserPublic(String aUserId, Map<String, Object> aData) {

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:insertUpdateUserPublic");
        // The read, the merge and the save run under one lock, so a concurrent update of the same
        // userId cannot interleave and overwrite the result with stale data.
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_User_Public result = null;

            //There is object already stored into db for that userId
            result = getUserPublicById(aUserId);

            if(result==null){
                //Create object if not previously stored into db
                result = new MyLC_User_Public();
            }

            //Update data
            result.setFromDictionary(aData);

            //Update database
            saveUserPublic(result, aUserId);

            return result;

        }//synch

    }//insertUpdateUserPublic

    /**
     * Update or insert into database if his key "userId" isn't found
     * @param aData data to put or update to the key
     * @param aUserId is the key to put or update
     */
    public MyLC_User_Public insertUpdateUserPublic(MyLC_User_Public aData, String aUserId) {

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:insertUpdateUserPublic");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_User_Public result = null;

            //Return user updated
            result = insertUpdateUserPublic(aUserId, aData.getDictionary("DATA_FOR_DATABASE"));

            return result;

        }//synch

    }//insertUpdateUserPublic

    /**
     * Update or insert into database if his key "userId" isn't found
     * @param aUserId is the key to put or update
     * @param aData data to put or update to the key
     */
    public MyLC_User_Public_Details insertUpdateUserPublicDetails(String aUserId, Map<String, Object> aData) {

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:insertUpdateUserPublicDetails");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_User_Public result = null;

            //There is object already stored into db for that userId
            result = getUserPublicById(aUserId);

            if(result==null){
                //Create object if not previously stored into db
                result = new MyLC_User_Public();
            }

            //Update data
            result.details.setFromDictionary(aData);

            //Update database
            saveUserPublicDetails(result, aUserId);

            return result.details;

        }//dbSync

    }//insertUpdateUserPublicDetails

    /**
     * Update or insert into database if his key "userId" isn't found
     * @param aData data to put or update to the key
     * @param aUserId is the key to put or update
     */
    public MyLC_User_Public_Details insertUpdateUserPublicDetails(MyLC_User_Public_Details aData, String aUserId) {

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:insertUpdateUserPublicDetails");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_User_Public_Details result = null;

            //Return user updated
            result = insertUpdateUserPublicDetails(aUserId, aData.getDictionary("DATA_FOR_DATABASE"));

            return result;

        }//dbSync

    }//insertUpdateUserPublicDetails


    /**
     * Update or insert into database if his key "userId" isn't found
     * @param aUserId is the key to put or update
     * @param aData data to put or update to the key
     */
    public MyLC_User_Public_Status insertUpdateUserPublicStatus(String aUserId, Map<String, Object> aData) {

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:insertUpdateUserPublicStatus");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_User_Public result = null;

            //There is object already stored into db for that userId
            result = getUserPublicById(aUserId);

            if(result==null){
                //Create object if not previously stored into db
                result = new MyLC_User_Public();
            }

            //Update data
            result.status.setFromDictionary(aData);

            //Update database
            saveUserPublicStatus(result, aUserId);

            return result.status;

        }//dbSync

    }//insertUpdateUserPublicStatus

    /**
     * Update or insert into database if his key "userId" isn't found
     * @param aData data to put or update to the key
     * @param aUserId is the key to put or update
     */
    public MyLC_User_Public_Status insertUpdateUserPublicStatus(MyLC_User_Public_Status aData, String aUserId) {

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:insertUpdateUserPublicStatus");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_User_Public_Status result = null;

            //Return user updated
            result = insertUpdateUserPublicStatus(aUserId, aData.getDictionary("DATA_FOR_DATABASE"));

            return result;

        }//dbSync

    }//insertUpdateUserPublicStatus


    /**
     * Update or insert into database if his key "userId" isn't found
     * @param aUserId is the key to put or update
     * @param aData data to put or update to the key
     */
    public MyLC_User_Public_Counters insertUpdateUserPublicCounters(String aUserId, Map<String, Object> aData) {

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:insertUpdateUserPublicCounters");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_User_Public result = null;

            //There is object already stored into db for that userId
            result = getUserPublicById(aUserId);

            if(result==null){
                //Create object if not previously stored into db
                result = new MyLC_User_Public();
            }

            //Update data
            result.counters.setFromDictionary(aData);

            //Update database
            saveUserPublicCounters(result, aUserId);

            return result.counters;

        }//dbSync

    }//insertUpdateUserPublicCounters

    /**
     * Update or insert into database if his key "userId" isn't found
     * @param aData data to put or update to the key
     * @param aUserId is the key to put or update
     */
    public MyLC_User_Public_Counters insertUpdateUserPublicCounters(MyLC_User_Public_Counters aData, String aUserId) {

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:insertUpdateUserPublicCounters");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_User_Public_Counters result = null;

            //Return user updated
            result = insertUpdateUserPublicCounters(aUserId, aData.getDictionary("DATA_FOR_DATABASE"));

            return result;

        }//dbSync

    }//insertUpdateUserPublicCounters










    /**  *********************************************************************  **/
    /**  ************************    SAVE DETAILS    ***************************  **/
    /**  *********************************************************************  **/
    /**
     * Save a user into database. Save jsons, but also others fields (ex. "city")
     * because are the key for searching (ex. searchUserByCity)
     * @param aUserToSave is user to save
     * @param aUserId is his key
     */
    public void saveUserPublic(MyLC_User_Public aUserToSave, String aUserId){

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:saveUserPublic");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            //Search inside db for aUserId
            DB_User_Public userPublic = getDBUserById(aUserId);

            // A new row gets its userId and ownerId only here, and an existing row keeps its keys.
            // ownerId is read again from the logged-in user at save time.
            if(userPublic==null){
                //Details not stored into db, not contact present
                userPublic = DaoCore.createEntity(new DB_User_Public());
                userPublic.setUserId(aUserId);
                userPublic.setOwnerId(MyLiveChat.dataManager.getUserLoggedId());
            }

            //Update and save status
            userPublic.setJson_status(aUserToSave.status.getJson("DATA_FOR_DATABASE"));

            //Update and save counters
            userPublic.setJson_counters(aUserToSave.counters.getJson("DATA_FOR_DATABASE"));

            //Update and save details
            userPublic.setJson_details(aUserToSave.details.getJson("DATA_FOR_DATABASE"));

            //Update and save others fields
            if(aUserToSave.details.firstname!=null){
                // A null field leaves the previous column value in place; only non-null values
                // overwrite the search columns. The columns are lowercased so the keyword search
                // compares lowercase values.
                userPublic.setFirstname(aUserToSave.details.firstname.toLowerCase());//lowercase to searching
            }
            if(aUserToSave.details.lastname!=null){
                userPublic.setLastname(aUserToSave.details.lastname.toLowerCase());//lowercase to searching
            }
            if(aUserToSave.details.city!=null){
                userPublic.setCity(aUserToSave.details.city.toLowerCase());//lowercase to searching
            }
            if(aUserToSave.details.affiliation!=null){
                userPublic.setAffiliation(aUserToSave.details.affiliation.toLowerCase());//lowercase to searching
            }
            if(aUserToSave.details.specialization!=null){
                userPublic.setSpecialization(aUserToSave.details.specialization.toLowerCase());//lowercase to searching
            }

            //Persist on DB
            DaoCore.updateEntity(userPublic);

        }//dbSync

    }//saveUserPublic

    /**
     * Save user details into database. Save json, but also others fields (ex. "city")
     * because are the key for searching (ex. searchUserByCity)
     * @param aUserToSave is user to save
     * @param aUserId is his key
     */
    public void saveUserPublicDetails(MyLC_User_Public aUserToSave, String aUserId){

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:saveUserPublicDetails");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            //Search inside db for aUserId
            DB_User_Public userPublic = getDBUserById(aUserId);

            // Same create-or-load rule as saveUserPublic. Only the details json and the search
            // columns derived from it are written here.
            if(userPublic==null){
                //Details not stored into db, not contact present
                userPublic = DaoCore.createEntity(new DB_User_Public());
                userPublic.setUserId(aUserId);
                userPublic.setOwnerId(MyLiveChat.dataManager.getUserLoggedId());
            }

            //Update and save details
            userPublic.setJson_details(aUserToSave.details.getJson("DATA_FOR_DATABASE"));

            //Update and save others fields
            if(aUserToSave.details.firstname!=null){
                userPublic.setFirstname(aUserToSave.details.firstname.toLowerCase());//lowercase to searching
            }
            if(aUserToSave.details.lastname!=null){
                userPublic.setLastname(aUserToSave.details.lastname.toLowerCase());//lowercase to searching
            }
            if(aUserToSave.details.city!=null){
                userPublic.setCity(aUserToSave.details.city.toLowerCase());//lowercase to searching
            }
            if(aUserToSave.details.affiliation!=null){
                userPublic.setAffiliation(aUserToSave.details.affiliation.toLowerCase());//lowercase to searching
            }
            if(aUserToSave.details.specialization!=null){
                userPublic.setSpecialization(aUserToSave.details.specialization.toLowerCase());//lowercase to searching
            }

            //Persist on DB
            DaoCore.updateEntity(userPublic);

        }//dbSync

    }//saveUserPublicDetails

    /**
     * Save user counters json into database
     * @param aUserToSave is user to save
     * @param aUserId is his key
     */
    public void saveUserPublicCounters(MyLC_User_Public aUserToSave, String aUserId){

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:saveUserPublicCounters");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            //Search inside db for aUserId
            DB_User_Public userPublic = getDBUserById(aUserId);

            // Only the counters json changes. For a newly created row, details and status stay
            // unset until another save writes them.
            if(userPublic==null){
                //Details not stored into db, not contact present
                userPublic = DaoCore.createEntity(new DB_User_Public());
                userPublic.setUserId(aUserId);
                userPublic.setOwnerId(MyLiveChat.dataManager.getUserLoggedId());
            }

            //Update and save counters
            userPublic.setJson_counters(aUserToSave.counters.getJson("DATA_FOR_DATABASE"));

            //Persist on DB
            DaoCore.updateEntity(userPublic);

        }//dbSync

    }//saveUserPublicCounters

    /**
     * Save user status json into database
     * @param aUserToSave is user to save
     * @param aUserId is his key
     */
    public void saveUserPublicStatus(MyLC_User_Public aUserToSave, String aUserId){

        //Synchronized database
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:saveUserPublicStatus");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            //Search inside db for aUserId
            DB_User_Public userPublic = getDBUserById(aUserId);

            // Only the status json changes. For a newly created row, details and counters stay
            // unset until another save writes them.
            if(userPublic==null){
                //Details not stored into db, not contact present
                userPublic = DaoCore.createEntity(new DB_User_Public());
                userPublic.setUserId(aUserId);
                userPublic.setOwnerId(MyLiveChat.dataManager.getUserLoggedId());
            }

            //Update and save status
            userPublic.setJson_status(aUserToSave.status.getJson("DATA_FOR_DATABASE"));

            //Persist on DB
            DaoCore.updateEntity(userPublic);

        }//dbSync

    }//saveUserPublicStatus








    /**  **********************************************************************  **/
    /**  ************************    RETRIEVE SOME USERS    ***************************  **/
    /**  **********************************************************************  **/


	public List<MyLC_User_Public> getAllUsersWithStatus(String aStatusRequested){
		
		//Log
		MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:getAllUsersWithStatus");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {//dbSync
        
            //Get all users stored on DB with the requested status
            String owner_id = MyLiveChat.dataManager.getUserLoggedId();
            // Filters on both the owner and the Status column, then again in code on
            // details.isStatusAvailable(). A row must pass both checks to be returned.
            Property[] ownerProperty = {DB_User_PublicDao.Properties.OwnerId, DB_User_PublicDao.Properties.Status};
            Object[] ownerValue = {owner_id, aStatusRequested};

            List<DB_User_Public> usersDetailsFromDb = DaoCore.fetchEntitiesWithProperties(DB_User_Public.class, ownerProperty, ownerValue);

            //Get list of available users from DB
            List<MyLC_User_Public> usersPublicDataFetched = new ArrayList<>();
            // Relies on the fetch returning a list, not null.
            for (int i=0; i<usersDetailsFromDb.size(); i++){
                DB_User_Public details = usersDetailsFromDb.get(i);
                MyLC_User_Public userPublic = userPublicFromDB(details);
                // Rows whose details are not available are skipped, even when their Status column
                // matched.
                if(userPublic.details.isStatusAvailable())
                	usersPublicDataFetched.add(userPublic);
            }

            //Sort list fetched
            Collections.sort(usersPublicDataFetched, new MyLC_Sorter_Users_Public(0));

            return usersPublicDataFetched;

        }//dbSync

    }//getAllUsersWithStatus





	
	
	
	public List<MyLC_User_Public> getAllUsersOnDBExceptMyUser(){
		
		//Log
		MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:getAllUsersOnDBExceptMyUser");
        synchronized (MyLiveChat.dbManager.dbSynchObject) {//dbSync
        
            //Get all users stored on DB
            String owner_id = MyLiveChat.dataManager.getUserLoggedId();
            Property[] ownerProperty = {DB_User_PublicDao.Properties.OwnerId};
            Object[] ownerValue = {owner_id};

            // Relies on the fetch returning a list, not null.
            List<DB_User_Public> usersDetailsFromDb = DaoCore.fetchEntitiesWithProperties(DB_User_Public.class, ownerProperty, ownerValue);

            //Get list of users from DB and don't contain my user logged
            List<MyLC_User_Public> usersPublicDataFetched = new ArrayList<>();
            for (int i=0; i<usersDetailsFromDb.size(); i++){
                DB_User_Public details = usersDetailsFromDb.get(i);
                // The logged-in user's own profile can be cached under its own ownerId; it is
                // excluded by comparing userId with the owner id. Every row must have a non-null
                // userId for this call.
                if(!details.getUserId().equals(owner_id)){
                    MyLC_User_Public userPublic = userPublicFromDB(details);
                    // Only users whose details report an available status are returned.
                    if(userPublic.details.isStatusAvailable())
                    	usersPublicDataFetched.add(userPublic);
                }
            }

            //Sort list fetched
            Collections.sort(usersPublicDataFetched, new MyLC_Sorter_Users_Public(0));

            return usersPublicDataFetched;
        
        }//dbSync
        
    }//getAllUsersOnDBExceptMyUser











    /**  **********************************************************************  **/
    /**  ************************    DATA MANAGEMENT - JSON/OBJECT    **********************  **/
    /**  **********************************************************************  **/

    /**
     * Return a MyLC_User_Public from user details fetched from DB
     */
    private MyLC_User_Public userPublicFromDB(DB_User_Public aContactDetails) {

        //Log
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_DBManager:userPublicFromDB");
        // Each json section is parsed on its own. A null column leaves that section as the default
        // built by new MyLC_User_Public(), so a row saved only with counters still yields a full
        // object with empty details and status.
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            //Init result
            MyLC_User_Public result = new MyLC_User_Public();

            //Fetch json_details and insert into returning object
            if (aContactDetails.getJson_details() != null) {
                // Parses with the same shape that saveUserPublic writes using "DATA_FOR_DATABASE",
                // so changing one side means changing the other.
                result.details.setFromJson(aContactDetails.getJson_details());
            }

            //Fetch json_counters and insert into returning object
            if (aContactDetails.getJson_counters() != null) {
                result.counters.setFromJson(aContactDetails.getJson_counters());
            }

            //Fetch json_status and insert into returning object
            if (aContactDetails.getJson_status() != null) {
                result.status.setFromJson(aContactDetails.getJson_status());
            }

            return result;

        }//dbSync

    }//userPublicFromDB


}//MyLC_Users_Public_DBManager
