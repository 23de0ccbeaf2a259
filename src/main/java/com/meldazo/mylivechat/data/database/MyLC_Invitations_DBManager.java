/*
 * Stores and loads invitations in the DB_Invitations table, scoped to the logged-in user through
 * the UserId column. Each row keeps the invitation details as JSON, plus status and creation-time
 * columns that queries filter or aggregate on. insertUpdateInvitation loads or creates an
 * invitation, merges a map into it and hands it to save. getPendingInvitations and
 * invitationFromDB turn rows back into MyLC_Invitation objects. All access holds the shared
 * dbSynchObject lock.
 */
package com.meldazo.mylivechat.data.database;

import com.meldazo.mylivechat.data.elements.invitations.MyLC_Invitation;
import com.meldazo.mylivechat.data.entities.DB_Invitations;
import com.meldazo.mylivechat.data.entities.DB_InvitationsDao;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.meldazo.mylivechat.utils.sorter.MyLC_Sorter_Invitations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.Property;

public class MyLC_Invitations_DBManager {

    /**
     * Matches the invitation id together with UserId equal to the logged-in user's id, so each
     * user only reaches their own rows.
     */
    private DB_Invitations getDBInvitationById(String invitationId)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Invitations_DBManager:getDBInvitationById");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            return (DB_Invitations) DaoCore.fetchEntityWithProperties(
                    DB_Invitations.class,
                    new Property[]{DB_InvitationsDao.Properties.InvitationId, DB_InvitationsDao.Properties.UserId},
                    new Object[]{invitationId, MyLiveChat.dataManager.getUserLoggedId()}
            );
        }
    }


    /**
     * Returns a rebuilt invitation, or null when the logged-in user has no row with this id.
     */
    public MyLC_Invitation getInvitationById (String invitationId)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Invitations_DBManager:invitationId");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            DB_Invitations invitation = getDBInvitationById(invitationId);

            if (invitation != null)
                return invitationFromDB(invitation);
        }


        return null;
    }

    /**
     * Returns the Timestamp_creation of the row that fetchMaxValueOfType selects for the largest
     * value among rows with the given UserId, or 0 when there is none. Unlike the other lookups,
     * it filters by the userId argument rather than by the logged-in user.
     */
    public long getInvitationMaxTimestamp(String userId)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Invitations_DBManager:getInvitationMaxTimestamp");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            DB_Invitations invitation = (DB_Invitations) DaoCore.fetchMaxValueOfType(
                    DB_Invitations.class,
                    DB_InvitationsDao.Properties.Timestamp_creation,
                    new Property[]{DB_InvitationsDao.Properties.UserId},
                    new Object[]{userId});

            if (invitation != null)
                return invitation.getTimestamp_creation();

            return 0;
        }
    }


    /**
     * Serialises the invitation under DATA_FOR_DATABASE and merges it through the map overload,
     * which takes the lock; the result is a reloaded instance, not the argument.
     */
    public MyLC_Invitation insertUpdateInvitation(MyLC_Invitation invitation)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Invitations_DBManager:insertUpdateInvitation");

        return insertUpdateInvitation (invitation.details.invitationId, invitation.getDictionary("DATA_FOR_DATABASE"));
    }

    /**
     * Read-merge-write: the map is applied to the stored invitation or to a blank one carrying
     * only the id, then saved and returned.
     */
    public MyLC_Invitation insertUpdateInvitation(String invitationId, Map<String, Object> fields)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Invitations_DBManager:insertUpdateInvitation");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_Invitation invitation = getInvitationById(invitationId);

            if (invitation == null) {

                invitation = new MyLC_Invitation();
                invitation.details.invitationId = invitationId;
            }

            invitation.setFromDictionary(fields);

            save(invitation);


            return invitation;
        }
    }


    /**
     * Writes an invitation to its row, creating the row with id and owner on first save.
     */
    public void save (MyLC_Invitation invitation)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Invitations_DBManager:save");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            DB_Invitations db_invitation = getDBInvitationById(invitation.details.invitationId);

            if (db_invitation == null) {
                db_invitation = DaoCore.createEntity(new DB_Invitations());

                if (invitation.details.invitationId != null)
                    db_invitation.setInvitationId(invitation.details.invitationId);

                db_invitation.setUserId(MyLiveChat.dataManager.getUserLoggedId());
            }

            // A null status keeps the stored status column. That column is what
            // getPendingInvitations filters on.
            if (invitation.details.status != null)
                db_invitation.setStatus(invitation.details.status);

            // The details JSON and the creation timestamp are overwritten on every save. The
            // timestamp column feeds getInvitationMaxTimestamp.
            db_invitation.setJson_details(invitation.details.getJson("DATA_FOR_DATABASE"));
            db_invitation.setTimestamp_creation(invitation.details.timestamp_creation);

            DaoCore.updateEntity(db_invitation);
        }

    }


    /**
     * Loads the logged-in user's rows whose status column equals "PENDING" and orders them with
     * MyLC_Sorter_Invitations(1). When nothing is found, the result is an empty list.
     */
    public List<MyLC_Invitation> getPendingInvitations ()
    {
        MyLC_Utils.logCurrentMethod("MyLC_Invitations_DBManager:getPendingInvitations");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            List<DB_Invitations> entities = DaoCore.fetchEntitiesWithProperties(
                    DB_Invitations.class,
                    new Property[]{DB_InvitationsDao.Properties.Status, DB_InvitationsDao.Properties.UserId},
                    new Object[]{"PENDING", MyLiveChat.dataManager.getUserLoggedId()});


            List<MyLC_Invitation> invitations = new ArrayList<MyLC_Invitation>();

            // Guards against a null result from the fetch so the caller always gets a list.
            if (entities != null)
                for (int i = 0; i < entities.size(); i++)
                    invitations.add(invitationFromDB(entities.get(i)));


            Collections.sort(invitations, new MyLC_Sorter_Invitations(1));

            return invitations;
        }
    }



    /**
     * Rebuilds the details from JSON. The status column is copied into the invitation's own status
     * field, separate from the details' status, which comes from the JSON. The timestamp column is
     * not read here.
     */
    public MyLC_Invitation invitationFromDB (DB_Invitations dbInvitation)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Invitations_DBManager:invitationFromDB");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_Invitation invitation = new MyLC_Invitation ();

            if (dbInvitation.getJson_details()!=null)
                invitation.details.setFromJson(dbInvitation.getJson_details());

            // A null status column leaves the invitation's status at its default.
            if (dbInvitation.getStatus()!=null)
                invitation.status = dbInvitation.getStatus();

            return invitation;
        }

    }
}
