/*
 * Keeps media records in the DB_Media table, one row per media id for the logged-in user, and
 * copies each record field by field between the row and MyLC_Media. Reads and writes go through
 * getDBMediaById and hold the shared dbSynchObject lock.
 */
package com.meldazo.mylivechat.data.database;

import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.entities.DB_Media;
import com.meldazo.mylivechat.data.entities.DB_MediaDao;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import org.greenrobot.greendao.Property;

public class MyLC_Media_DBManager {


    /**
     * Public, unlike the other managers' row lookups. It matches MediaId together with OwnerId
     * equal to the logged-in user, so it returns null for media stored under another owner.
     */
    public DB_Media getDBMediaById(String mediaId)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Media_DBManager:getDBMediaById");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            return (DB_Media) DaoCore.fetchEntityWithProperties(
                    DB_Media.class,
                    new Property[]{DB_MediaDao.Properties.MediaId, DB_MediaDao.Properties.OwnerId},
                    new Object[]{mediaId, MyLiveChat.dataManager.getUserLoggedId()}
            );
        }
    }


    /**
     * Copies each stored column into a new MyLC_Media, including paths, status, URLs, size,
     * caption, update time and thumbnail dimensions. It returns null when no row matches.
     */
    public MyLC_Media getMediaById (String mediaId) {

        MyLC_Utils.logCurrentMethod("MyLC_Media_DBManager:getMediaById");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            DB_Media db_media = getDBMediaById(mediaId);

            if (db_media != null) {

                MyLC_Media msg = new MyLC_Media();


                msg.caption = db_media.getCaption();
                msg.data_path = db_media.getData_path();
                msg.data_status = db_media.getData_status();
                msg.data_url = db_media.getData_url();
                msg.mediaId = db_media.getMediaId();
                msg.media_type = db_media.getMedia_type();
                msg.data_size = db_media.getData_size();
                msg.thumbnail_data_path = db_media.getThumbnail_data_path();
                msg.timestamp_update = db_media.getTimestamp_update();
                msg.thumbnail_data_status = db_media.getThumbnail_data_status();
                msg.thumbnail_url = db_media.getThumbnail_url();
                msg.thumbnail_width = db_media.getThumbnail_width();
                msg.thumbnail_height = db_media.getThumbnail_height();

                return msg;
            }
        }


        return null;
    }

    /**
     * Inserts or updates the row for media.mediaId. The media's fields are copied straight across,
     * so the stored row mirrors the object exactly.
     */
    public void insertUpdateMedia (MyLC_Media media)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Media_DBManager:insertUpdateMedia");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            DB_Media db_media = getDBMediaById(media.mediaId);

            // A new row gets the media id (when non-null) and the logged-in user as owner, which
            // are the columns getDBMediaById matches on.
            if (db_media == null) {
                db_media = DaoCore.createEntity(new DB_Media());

                if (media.mediaId != null)
                    db_media.setMediaId(media.mediaId);

                db_media.setOwnerId(MyLiveChat.dataManager.getUserLoggedId());
            }


            // Every field is copied without null checks, so a null value in the object clears the
            // stored column. The conversation and invitation managers instead skip a null type or
            // status.
            db_media.setMedia_type(media.media_type);
            db_media.setData_path (media.data_path);
            db_media.setThumbnail_data_path (media.thumbnail_data_path);
            db_media.setTimestamp_update(media.timestamp_update);
            db_media.setData_url(media.data_url);
            db_media.setData_status(media.data_status);
            db_media.setThumbnail_url(media.thumbnail_url);
            db_media.setThumbnail_data_status(media.thumbnail_data_status);
            db_media.setCaption(media.caption);
            db_media.setData_size(media.data_size);
            db_media.setThumbnail_width(media.thumbnail_width);
            db_media.setThumbnail_height(media.thumbnail_height);

            DaoCore.updateEntity(db_media);
        }

    }
}
