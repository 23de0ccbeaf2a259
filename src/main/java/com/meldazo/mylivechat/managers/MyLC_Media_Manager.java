/*
 * Builds storage paths and media ids for section, user, conversation, post and message media, and
 * downloads a media record's thumbnail and/or data file to local storage. Path builders combine an
 * owner id, a fixed id prefix and the current timestamp string into a relative path. The download
 * methods resolve the record's temporary relative paths under a writable directory and fetch the
 * remote URLs through an asynchronous downloader. On success they store the absolute paths on the
 * record, mark those parts valid, post a completion event and persist the record. Ids of media
 * being fetched are tracked in one shared list, guarded by synchronizing on that list.
 */
package com.meldazo.mylivechat.managers;

import android.os.RecoverySystem;

import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.notifications.NotificationMediaDownloadCompleted;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_AsynchDownloader;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyLC_Media_Manager
{
    // Variables.
    List<String> downloadInProgress = null;

    //============
    // Initialize.
    //============

    public MyLC_Media_Manager()
    {
        // The list is created once here and never reassigned, so every synchronized block in this
        // class locks the same object.
        downloadInProgress =  new ArrayList<String>();
    }

    //=========
    // Generic.
    //=========

    public MyLC_Media getMedia(String mediaId)
    {
        // Delegates the lookup to the media database manager reached through the static app entry
        // point; nothing is cached here.
        return MyLiveChat.dbManager.mediaDBManager.getMediaById(mediaId);
    }

    //=========================
    // Section - Media Related.
    //=========================

    public String getSection_MediaId(String sectionId)
    {
        // The id depends only on the section id, e.g. "42" gives "section_details_42"; the path
        // builders below add a timestamp, so file names change between calls while the id stays
        // fixed.
        return "section_details_"+sectionId;
    }

    public String getSection_MediaPath_Image(String sectionId)
    {
        // Trace for section "42": "sections/42/details/image/section_details_42_<ts>.jpg". Because
        // the timestamp is read on each call, callers should keep the returned path rather than
        // rebuild it later.
        String mediaId  = getSection_MediaId(sectionId);
        String ts       = MyLC_Utils.getCurrentTimestampString();
        String path     = "sections/"+sectionId+"/details";
        String _path_   = path+"/image/"+mediaId+"_"+ts+".jpg";
        return _path_;
    }

    public String getSection_MediaPath_Thumbnail(String sectionId)
    {
        // Same layout as the image path but under a "thumbnail" folder; both always end in ".jpg".
        String mediaId  = getSection_MediaId(sectionId);
        String ts       = MyLC_Utils.getCurrentTimestampString();
        String path     = "sections/"+sectionId+"/details";
        String _path_   = path+"/thumbnail/"+mediaId+"_"+ts+".jpg";
        return _path_;
    }

    //======================
    // User - Media Related.
    //======================

    public String getUser_MediaId(String userId)
    {
        // E.g. user "u1" gives "user_details_u1".
        return "user_details_"+userId;
    }

    public String getUser_MediaPath_Image(String userId)
    {
        // Trace for user "u1": "users/u1/details/image/user_details_u1_<ts>.jpg".
        String mediaId  = getUser_MediaId(userId);
        String ts       = MyLC_Utils.getCurrentTimestampString();
        String path     = "users/"+userId+"/details";
        String _path_   = path+"/image/"+mediaId+"_"+ts+".jpg";
        return _path_;
    }

    public String getUser_MediaPath_Thumbnail(String userId)
    {
        String mediaId  = getUser_MediaId(userId);
        String ts       = MyLC_Utils.getCurrentTimestampString();
        String path     = "users/"+userId+"/details";
        String _path_   = path+"/thumbnail/"+mediaId+"_"+ts+".jpg";
        return _path_;
    }

    //============================
    // Conversation - Media Related.
    //============================

    public String getConversation_MediaId(String sectionId)
    {
        // The argument is used as the conversation id: "c9" gives "conversation_details_c9".
        return "conversation_details_"+sectionId;
    }

    public String getConversation_MediaPath_Image(String sectionId)
    {
        String mediaId  = getConversation_MediaId(sectionId);
        String ts       = MyLC_Utils.getCurrentTimestampString();
        // Trace for "c9": "conversations/c9/details/image/conversation_details_c9_<ts>.jpg".
        String path     = "conversations/"+sectionId+"/details";
        String _path_   = path+"/image/"+mediaId+"_"+ts+".jpg";
        return _path_;
    }

    public String getConversation_MediaPath_Thumbnail(String sectionId)
    {
        String mediaId  = getConversation_MediaId(sectionId);
        String ts       = MyLC_Utils.getCurrentTimestampString();
        String path     = "conversations/"+sectionId+"/details";
        String _path_   = path+"/thumbnail/"+mediaId+"_"+ts+".jpg";
        return _path_;
    }

    //=================
    // Post Media Paths.
    //=================

    public String getPost_PostMediaId(String postId,String mediaId)
    {
        // Undoes getPost_MediaId: with postId "7", "post_main_7_a" gives "a". replaceAll treats
        // the prefix as a regular expression and removes every match; an id without the prefix is
        // returned unchanged.
        String mediaId_noPrefix = mediaId.replaceAll("post_main_"+postId+"_","");
        return mediaId_noPrefix;
    }

    public String getPost_MediaId(String postId,String mediaId)
    {
        // E.g. post "7" and media "a" give "post_main_7_a".
        return "post_main_"+postId+"_"+mediaId;
    }

    public String getPost_MediaPath_Data           (String postId,String mediaId,String mediaType)
    {
        String mediaId_act  = getPost_MediaId(postId,mediaId);
        String timeStamp    = MyLC_Utils.getCurrentTimestampString();
        String path         = "posts/" + postId+"/main";
        // The extension is chosen by exact, case-sensitive match on the type: "IMAGE" gives .jpg,
        // "PDF" gives .pdf, "VIDEO" gives .mp4. A null type throws NullPointerException here.
        if (mediaType.equals("IMAGE"))
            return path+"/media/"   + mediaId_act+"_"+timeStamp + ".jpg";
        if (mediaType.equals("PDF"))
            return path+"/media/"   + mediaId_act+"_"+timeStamp + ".pdf";
        if (mediaType.equals("VIDEO"))
            return path+"/media/"   + mediaId_act+"_"+timeStamp + ".mp4";
        // Any other type, e.g. "image" in lower case, gets no extension at all.
        return                            path+"/media/"   + mediaId_act+"_"+timeStamp;
    }

    public String getPost_MediaPath_Thumbnail(String postId,String mediaId)
    {
        String mediaId_act  = getPost_MediaId(postId,mediaId);
        String timeStamp    = MyLC_Utils.getCurrentTimestampString();
        String path         = "posts/" + postId+"/main";
        return path+"/thumbnail/"+mediaId_act+"_"+timeStamp+".jpg";
    }

    //========================
    // Conversation Media Paths.
    //========================

    public String getMessage_MediaId(String mediaId)
    {
        // E.g. "m5" gives "conversation_media_m5".
        return "conversation_media_"+mediaId;
    }

    public String getMessage_MediaPath_Data           (String messageId,String conversationId,String mediaType)
    {
        // The message id serves as the media id, so each message maps to a single data path name.
        String mediaId_act  = getMessage_MediaId(messageId);
        String timeStamp    = MyLC_Utils.getCurrentTimestampString();
        // Trace for message "m5" in conversation "c9" with "PDF":
        // "conversations/c9/media/media/conversation_media_m5_<ts>.pdf"; note the doubled "media"
        // folder.
        String path         = "conversations/" + conversationId+"/media";
        if (mediaType.equals("IMAGE"))
            return path+"/media/"   + mediaId_act+"_"+timeStamp + ".jpg";
        if (mediaType.equals("PDF"))
            return path+"/media/"   + mediaId_act+"_"+timeStamp + ".pdf";
        if (mediaType.equals("VIDEO"))
            return path+"/media/"   + mediaId_act+"_"+timeStamp + ".mp4";
        return                            path+"/media/"   + mediaId_act+"_"+timeStamp;
    }

    public String getMessage_MediaPath_Thumbnail(String messageId,String conversationId)
    {
        String mediaId_act  = getMessage_MediaId(messageId);
        String timeStamp    = MyLC_Utils.getCurrentTimestampString();
        String path         = "conversations/" + conversationId+"/media";
        return path+"/thumbnail/"+mediaId_act+"_"+timeStamp+".jpg";
    }

    //=========
    // Manager.
    //=========

    public boolean isAlreadyInDownload(String mediaId)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Media_Manager:isAlreadyInDownload");
        // Callers such as downloadAndSaveData already hold this lock when calling; Java monitors
        // are reentrant, so that does not deadlock.
        synchronized (downloadInProgress)    {
            // Linear scan using equals, so lookup cost grows with the number of active downloads.
            for (int index=0;index<downloadInProgress.size();index++)
                if (downloadInProgress.get(index).equals(mediaId))
                    return true;
            return false;
        }
    }

    private void downloadAndSaveData(final String mediaId,final String url,final String outputPath,final CompletionListener completion, RecoverySystem.ProgressListener progressListener)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Media_Manager:downloadAndSaveData");

        // The id is added only if not already listed, but the download below starts either way, so
        // two calls for the same id both download.
        synchronized (downloadInProgress)    {
            if (isAlreadyInDownload(mediaId)==false)
                downloadInProgress.add(mediaId);
        }

        // The wrapper listener forwards the result and then removes the id; the progress listener
        // is passed through untouched.
        new MyLC_AsynchDownloader(url,outputPath,progressListener,new CompletionListener()
        {
            @Override
            public void onDone()    {
                // The caller's listener runs before the removal, so a follow-up download started
                // from inside that listener sees the id still listed and does not add it again.
                if (completion!=null)
                    completion.onDone();
                synchronized (downloadInProgress)    {
                    downloadInProgress.remove(mediaId);
                }
            }

            @Override
            public void onDoneWithError(String error)   {
                if (completion!=null)
                    completion.onDoneWithError(error);
                synchronized (downloadInProgress)    {
                    // Removing on failure too lets the same media be requested again later.
                    downloadInProgress.remove(mediaId);
                }
            }
        }).execute();
    }

    public void checkAndDownloadMedia(final MyLC_Media media, final CompletionListener completion, final RecoverySystem.ProgressListener progressListener)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Media_Manager:checkAndDownloadMedia");

        // If any of the four fields is null or empty, the method returns without calling
        // completion, so a caller waiting on the listener gets no callback.
        if (MyLC_Utils.isStringEmptyOrNull(media.data_url)==true)
            return;
        if (MyLC_Utils.isStringEmptyOrNull(media.thumbnail_url)==true)
            return;

        if (MyLC_Utils.isStringEmptyOrNull(media.data_path_temp)==true)
            return;
        if (MyLC_Utils.isStringEmptyOrNull(media.thumbnail_data_path_temp)==true)
            return;

        // All downloaded files live under the writable directory obtained with the "RealLive"
        // name.
        final String mainDirAbsolutePath = MyLC_Utils.getAvailableWritingDirectory("RealLive").getAbsolutePath();

        // The record's temporary relative path is passed through fixFileName and resolved against
        // the base directory to give the absolute target.
        final File thumbFile = new File(mainDirAbsolutePath,MyLC_Utils.fixFileName(media.thumbnail_data_path_temp));
        final String thumbOutputUrl = thumbFile.getAbsolutePath();

        // Parent folders must exist before the downloader writes the file.
        if (thumbFile.getParentFile().exists()==false)
            thumbFile.getParentFile().mkdirs();

        // The thumbnail is fetched first; the data download starts only from its success callback,
        // so a thumbnail error skips the data download entirely.
        downloadAndSaveData(media.mediaId,media.thumbnail_url,thumbOutputUrl,new CompletionListener() {
            @Override
            public void onDone()    {
                // The data target is resolved the same way as the thumbnail, but only once the
                // thumbnail has succeeded.
                final File dataFile = new File(mainDirAbsolutePath,MyLC_Utils.fixFileName(media.data_path_temp));
                final String dataOutputUrl = dataFile.getAbsolutePath();

                if (dataFile.getParentFile().exists()==false)
                    dataFile.getParentFile().mkdirs();

                downloadAndSaveData(media.mediaId,media.data_url,dataOutputUrl,new CompletionListener() {
                    @Override
                    public void onDone()    {
                        // Both absolute paths are stored only after both downloads succeed. The
                        // order is: set paths, mark valid, post the event, persist, then notify
                        // the caller.
                        media.data_path         = dataOutputUrl;
                        media.thumbnail_data_path = thumbOutputUrl;
                        media.setThumbnailValid();
                        media.setDataValid();
                        EventBus.getDefault().post(new NotificationMediaDownloadCompleted(media.mediaId));
                        MyLiveChat.dbManager.mediaDBManager.insertUpdateMedia(media);
                        if (completion!=null)
                            completion.onDone();
                    }
                    @Override
                    public void onDoneWithError(String error)   {
                        // If the data download fails, the thumbnail file stays on disk but the
                        // record's paths and valid flags are left as they were.
                        if (completion!=null)
                            completion.onDoneWithError(error);
                    }
                },progressListener);
            }

            @Override
            public void onDoneWithError(String error)   {
                if (completion!=null)
                    completion.onDoneWithError(error);
            }
        },progressListener);
    }

    public void checkAndDownloadMediaOnlyThumbnail(final MyLC_Media media, final CompletionListener completion, RecoverySystem.ProgressListener progressListener)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Media_Manager:checkAndDownloadMediaOnlyThumbnail");

        // Only the thumbnail fields are checked; data fields may be empty. Empty input returns
        // with no callback.
        if (MyLC_Utils.isStringEmptyOrNull(media.thumbnail_url)==true)
            return;
        if (MyLC_Utils.isStringEmptyOrNull(media.thumbnail_data_path_temp)==true)
            return;

        final String mainDirAbsolutePath = MyLC_Utils.getAvailableWritingDirectory("RealLive").getAbsolutePath();

        final File thumbFile = new File(mainDirAbsolutePath,MyLC_Utils.fixFileName(media.thumbnail_data_path_temp));
        final String thumbOutputUrl = thumbFile.getAbsolutePath();

        if (thumbFile.getParentFile().exists()==false)
            thumbFile.getParentFile().mkdirs();

        downloadAndSaveData(media.mediaId,media.thumbnail_url,thumbOutputUrl,new CompletionListener() {
            @Override
            public void onDone()    {
                // Only the thumbnail path and flag change; the data path on the record is left as
                // is.
                media.thumbnail_data_path = thumbOutputUrl;
                media.setThumbnailValid();
                EventBus.getDefault().post(new NotificationMediaDownloadCompleted(media.mediaId));
                MyLiveChat.dbManager.mediaDBManager.insertUpdateMedia(media);
                if (completion!=null)
                    completion.onDone();
            }

            @Override
            public void onDoneWithError(String error)   {
                if (completion!=null)
                    completion.onDoneWithError(error);
            }
        },progressListener);
    }

    public void checkAndDownloadMediaOnlyData(final MyLC_Media media, final CompletionListener completion, RecoverySystem.ProgressListener progressListener)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Media_Manager:checkAndDownloadMediaOnlyData");

        // Only the data fields are checked; empty input returns with no callback.
        if (MyLC_Utils.isStringEmptyOrNull(media.data_url)==true)
            return;
        if (MyLC_Utils.isStringEmptyOrNull(media.data_path_temp)==true)
            return;

        final String mainDirAbsolutePath = MyLC_Utils.getAvailableWritingDirectory("RealLive").getAbsolutePath();

        final File dataFile = new File(mainDirAbsolutePath,MyLC_Utils.fixFileName(media.data_path_temp));
        final String dataOutputUrl = dataFile.getAbsolutePath();

        if (dataFile.getParentFile().exists()==false)
            dataFile.getParentFile().mkdirs();

        downloadAndSaveData(media.mediaId,media.data_url,dataOutputUrl,new CompletionListener() {
            @Override
            public void onDone()    {
                // Only the data path and flag change, followed by the same event, persist and
                // notify order as the full download.
                media.data_path = dataOutputUrl;
                media.setDataValid();
                EventBus.getDefault().post(new NotificationMediaDownloadCompleted(media.mediaId));
                MyLiveChat.dbManager.mediaDBManager.insertUpdateMedia(media);
                if (completion!=null)
                    completion.onDone();
            }

            @Override
            public void onDoneWithError(String error)   {
                if (completion!=null)
                    completion.onDoneWithError(error);
            }
        },progressListener);
    }
}
