/*
 * Tracks which media ids currently have a main-data download or a thumbnail download in progress,
 * in two separate lists, so the same id is not fetched twice at once. A start call acts as a
 * claim: it adds an entry and returns true only if the id is not already listed, and the matching
 * end call removes it. Entries are created with null listeners, and the getters hand back the
 * stored entry itself. All list access goes through synchObject, and the one shared instance comes
 * from getInstance.
 */
package com.meldazo.mylivechat.data.database;

import android.os.RecoverySystem;

import com.meldazo.mylivechat.interfaces.CompletionListener;

import java.util.ArrayList;
import java.util.List;

public class MyLC_Media_Downloader_Manager {

    // Instance
    private static MyLC_Media_Downloader_Manager instance;

    /**
     * Lazily creates the single instance; the method lock keeps two threads from each building one
     * on first use.
     */
    public static synchronized MyLC_Media_Downloader_Manager getInstance() {
        if(instance == null) {
            instance = new MyLC_Media_Downloader_Manager();
        }
        return instance;
    }

    // Lists in Download
    private List<MyMediaDownloadInfo> mediaDataInDownload;
    private List<MyMediaDownloadInfo> mediaThumbnailInDownload;
    /**
     * Guards both lists; containsMedia, addMedia and removeMedia do not lock themselves, so they
     * must only be called while this monitor is held.
     */
    private Object synchObject;

    /**
     * Inner (non-static) class, so instances can only be created through a manager instance, as
     * addMedia does.
     */
    public class MyMediaDownloadInfo {
        public String mediaID;
        public RecoverySystem.ProgressListener progressListener;
        public CompletionListener completionListener;
    }

    private MyLC_Media_Downloader_Manager() {
        mediaDataInDownload = new ArrayList<MyMediaDownloadInfo>();
        mediaThumbnailInDownload = new ArrayList<MyMediaDownloadInfo>();
        synchObject = new Object();
    }

    // Methods for Main Media Data
    public boolean startDownloadingMediaData(String mediaID) {
        boolean result = false;

        // Check and add happen in one locked block so two callers cannot both claim an id: if
        // threads A and B both start "x", whichever locks first gets true and the other gets false
        // until endDownloadingMediaData("x") runs.
        synchronized (synchObject) {
            if(!containsMedia(mediaDataInDownload, mediaID)) {
                addMedia(mediaDataInDownload, mediaID);
                result = true;
            }
        }

        return result;
    }

    /**
     * Removes only the first entry with this id; an id that is not listed is a no-op.
     */
    public void endDownloadingMediaData(String mediaID) {
        synchronized (synchObject) {
            removeMedia(mediaDataInDownload, mediaID);
        }
    }

    // Methods for Media Thumbnail
    public boolean startDownloadingMediaThumbnail(String mediaID) {
        boolean result = false;

        synchronized (synchObject) {
            if(!containsMedia(mediaThumbnailInDownload, mediaID)) {
                addMedia(mediaThumbnailInDownload, mediaID);
                result = true;
            }
        }

        return result;
    }

    public void endDownloadingMediaThumbnail(String mediaID) {
        synchronized (synchObject) {
            removeMedia(mediaThumbnailInDownload, mediaID);
        }
    }

    // Get Media
    public MyMediaDownloadInfo getMediaData(String mediaID) {
        // Returns the stored entry rather than a copy, so listeners set on it are seen by later
        // lookups; returns null when the id is not downloading.
        return getMedia(mediaDataInDownload, mediaID);
    }


    public MyMediaDownloadInfo getMediaThumbanil(String mediaID) {
        return getMedia(mediaThumbnailInDownload, mediaID);
    }


    // Generic Get
    private MyMediaDownloadInfo getMedia(List<MyMediaDownloadInfo> list, String mediaID) {
        synchronized (synchObject) {
            for(MyMediaDownloadInfo media : list) {
                if(media.mediaID.equals(mediaID)) {
                    return media;
                }
            }
            return null;
        }
    }

    // Generic Add
    private void addMedia(List<MyMediaDownloadInfo> list, String mediaID) {
        MyMediaDownloadInfo media = new MyMediaDownloadInfo();

        media.mediaID = mediaID;
        media.progressListener = null;
        media.completionListener = null;

        list.add(media);
    }

    // Generic Contains
    private boolean containsMedia(List<MyMediaDownloadInfo> list, String mediaID) {
        for(MyMediaDownloadInfo media : list) {
            if(media.mediaID.equals(mediaID)) {
                return true;
            }
        }
        return false;
    }

    // Generic remove
    private void removeMedia(List<MyMediaDownloadInfo> list, String mediaID) {
        for(MyMediaDownloadInfo media : list) {
            if(media.mediaID.equals(mediaID)) {
                // Stopping right after the removal keeps the for-each loop from advancing over the
                // changed ArrayList, which would throw ConcurrentModificationException.
                list.remove(media);
                break;
            }
        }
    }
}
