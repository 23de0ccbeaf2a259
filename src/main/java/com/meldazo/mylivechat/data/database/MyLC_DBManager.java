/*
 * Creates one manager per kind of stored data and the lock object those managers synchronise on.
 * It also tracks when the burst of writes that follows a login has gone quiet. The lock exists
 * from construction, but the manager fields stay null until initialize() runs.
 */
package com.meldazo.mylivechat.data.database;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.Date;

public class MyLC_DBManager {

    public MyLC_Messages_DBManager  messagesDBManager;
    public MyLC_Posts_DBManager     postsDBManager;

    public MyLC_Users_Public_DBManager      usersPublicDBManager;
    public MyLC_Users_Private_DBManager     usersPrivateDBManager;
    public MyLC_Conversations_DBManager     conversationsDBManager;
    public MyLC_Sections_DBManager          sectionsDBManager;
    public MyLC_Constants_DBManager         constantsDBManager;
    public MyLC_Invitations_DBManager       invitationsDBManager;
    public MyLC_Media_DBManager             mediaDBManager;


    /**
     * startedUpdate and finishedUpdate together mark an update window that is open from
     * startUpdateAfterLogin until isCalm first reports quiet; lastWrite holds milliseconds since
     * the epoch.
     */
    private boolean startedUpdate   = false;
    private boolean finishedUpdate  = false;
    private long lastWrite          = 0;

    public Object dbSynchObject;

    public MyLC_DBManager()
    {
        dbSynchObject = new Object();
    }

    /**
     * Replaces every manager with a new instance. Calls to them before this method runs meet null
     * fields.
     */
    public void initialize()
    {
        MyLC_Utils.logCurrentMethod("MyLC_DBManager:initialize");

        messagesDBManager = new MyLC_Messages_DBManager();
        postsDBManager = new MyLC_Posts_DBManager();
        usersPublicDBManager = new MyLC_Users_Public_DBManager();
        usersPrivateDBManager = new MyLC_Users_Private_DBManager();
        conversationsDBManager = new MyLC_Conversations_DBManager();
        sectionsDBManager = new MyLC_Sections_DBManager();
        constantsDBManager = new MyLC_Constants_DBManager();
        invitationsDBManager = new MyLC_Invitations_DBManager();
        mediaDBManager = new MyLC_Media_DBManager();
    }

    /**
     * Opens a new window and counts its start as a write, so the 3000 ms quiet period is measured
     * from the login at the earliest.
     */
    public void startUpdateAfterLogin ()
    {
        startedUpdate = true;
        finishedUpdate = false;
        lastWrite = new Date().getTime();
    }

    /**
     * Restarts the quiet period; it has an effect only while a window is open.
     */
    public void write()
    {
        lastWrite = new Date().getTime();
    }

    /**
     * Returns true exactly once per window: the first call made more than 3000 ms after the last
     * write. It then closes the window, so later calls return false until startUpdateAfterLogin
     * runs again. Example: start at 0, write at 2000; a call at 4000 sees 2000 ms → false; a call
     * at 5001 sees 3001 ms → true; a call at 6000 → false.
     */
    public boolean isCalm ()
    {
        if (startedUpdate && !finishedUpdate)
        {
            Date now = new Date();
            long timeSinceLastWrite = now.getTime() - lastWrite;
            if (timeSinceLastWrite > 3000)
            {
                finishedUpdate = true;
                return true;
            }
        }

        return false;
    }
}
