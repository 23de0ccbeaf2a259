package com.meldazo.mylivechat.data.database;

import com.meldazo.mylivechat.data.elements.constants.MyLC_Constant;
import com.meldazo.mylivechat.data.entities.DB_Constants;
import com.meldazo.mylivechat.data.entities.DB_ConstantsDao;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.Map;

/**
 * Class : Manage all interactions with DB for constants objects. Constants are global (no owner),
 * because they are read before login too.
 */
public class MyLC_Constants_DBManager {

    // ==========================
    // == Getting ...
    // ==========================

    // -- Getting DB object
    private DB_Constants getDBConstantById(String constantId) {
        MyLC_Utils.logCurrentMethod("MyLC_Constants_DBManager:getDBConstantById");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time
            return DaoCore.fetchEntityWithProperty(DB_Constants.class, DB_ConstantsDao.Properties.ConstantId, constantId);
        }
    }

    // -- Getting CONSTANTS: null when the id is not stored or the constant is "DISABLED"
    public MyLC_Constant getConstantsById(String constantId) {
        MyLC_Utils.logCurrentMethod("MyLC_Constants_DBManager:getConstantsById");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time
            DB_Constants dbConstant = getDBConstantById(constantId);

            if (dbConstant != null) {
                MyLC_Constant constant = constantFromDB(dbConstant);
                if (constant.details.isStatusAvailable()) {
                    return constant;
                }
            }

            return null;
        }
    }

    // ==========================
    // == Inserting ...
    // ==========================

    public MyLC_Constant insertUpdateConstant(String constantId, Map<String, Object> constantDic) {
        MyLC_Utils.logCurrentMethod("MyLC_Constants_DBManager:insertUpdateConstant");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {   //prevent form getting and saving at same time

            // -- set data: the server sends the whole constant, so nothing stored is merged in
            MyLC_Constant constant = new MyLC_Constant();
            constant.setFromDictionary(constantDic);
            // The row is keyed by the server key, whatever the details hold.
            constant.details.constantId = constantId;

            // -- do save
            save(constant);

            return constant;
        }
    }

    // ==========================
    // == Updating ...
    // ==========================

    // -- Save CONSTANTS
    private void save(MyLC_Constant constant) {
        MyLC_Utils.logCurrentMethod("MyLC_Constants_DBManager:save");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {    //prevent form getting and saving at same time

            DB_Constants dbConstant = getDBConstantById(constant.details.constantId);

            // -- False : creating a new one
            if (dbConstant == null) {
                dbConstant = DaoCore.createEntity(new DB_Constants());
                dbConstant.setConstantId(constant.details.constantId);
            }

            // -- Fields which are jsons
            dbConstant.setJson_details(constant.getJson("DATA_FOR_DATABASE"));

            //-- do update
            DaoCore.updateEntity(dbConstant);
        }
    }

    // ==========================
    // == Loading ...
    // ==========================

    // -- Transforming DB Object into API Object
    private MyLC_Constant constantFromDB(DB_Constants dbConstant) {
        MyLC_Utils.logCurrentMethod("MyLC_Constants_DBManager:constantFromDB");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time
            MyLC_Constant constant = new MyLC_Constant();

            if (dbConstant.getJson_details() != null) constant.setFromJson(dbConstant.getJson_details());

            return constant;
        }
    }
}
