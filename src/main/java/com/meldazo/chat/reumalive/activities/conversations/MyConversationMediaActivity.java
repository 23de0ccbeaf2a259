/*
 * Lists the media messages of one conversation, lets the user pick new media to send into it, and
 * opens a tapped media item in a viewer. The conversation id comes from the launching intent in
 * onCreate. Both onResume and message-added events call refresh, which builds or updates the
 * RecyclerView adapter. A picked file comes back through MyPickerMedia to onActivityResult, which
 * hands it to sendMessage_Media; that method moves the files and sends on a background thread,
 * then posts UI updates back to the main looper. EventBus registration follows onStart/onStop, so
 * change events only arrive while the activity is started.
 */
package com.meldazo.chat.reumalive.activities.conversations;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.activities.utils.MyPickerMedia;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Document;
import com.meldazo.mylivechat.data.elements.media.MyLC_Image;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.media.MyLC_Video;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationMessageAdded;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyConversationMediaActivity extends MyBaseActivity {

    /**
     * Intent extra key the caller must set to choose the conversation whose media is listed and
     * into which picked media is sent.
     */
    public static final String BUNDLE_KEY_CONVERSATION_ID = "BUNDLE_KEY_CONVERSATION_ID";
    /**
     * Starts empty and stays empty when the extra is absent, in which case refresh queries and
     * sending target an empty id.
     */
    private String conversationId = "";

    /**
     * Request codes passed to MyPickerMedia; openActivityForResult uses them to choose the media
     * type string and the final boolean flag. onActivityResult does not branch on them.
     */
    private static final int REQUEST_CODE_IMAGE_PICKER = 900;
    private static final int REQUEST_CODE_IMAGE_SHOT_PICKER = 910;

    private static final int REQUEST_CODE_VIDEO_PICKER = 920;
    private static final int REQUEST_CODE_VIDEO_SHOT_PICKER = 930;

    private static final int REQUEST_CODE_DOCUMENT_PICKER = 930;

    /**
     * Created lazily by the first refresh; later refreshes reuse it and only swap its items.
     */
    private MyConversation_Media_RecAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_activity_conversation_media);

        Bundle extras = getIntent().getExtras();
        // Reads the id only when the key is present, otherwise the empty default is kept.
        if (extras.containsKey(BUNDLE_KEY_CONVERSATION_ID))
            conversationId = extras.getString(BUNDLE_KEY_CONVERSATION_ID);

        // Must run before onResume, because refresh dereferences listView, which is assigned only
        // in initViews.
        this.initViews();
    }

    private void initViews() {

        ((ImageView)this.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((ImageView)this.findViewById(R.id.info_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info button opens the picker directly rather than through the popup-menu
                // path in onPopupMenuItemSelected.
                openAttachOption(v);
            }
        });

        // listView stays null until this runs; every later list operation depends on it.
        listView = (RecyclerView) this.findViewById(R.id.my_list_table_container);
    }


    protected void onResume() {
        super.onResume();

        // Refreshing on every resume picks up messages stored while another screen, such as the
        // picker, was in front.
        refresh();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice, which greenrobot EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop stops events reaching a stopped activity; onStart registers
        // again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN thread mode delivers on the UI thread, so refresh can touch the views directly; events
     * for other conversations are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void observerMessageChanges(NotificationMessageAdded notification)
    {
        if (conversationId.equals(notification.conversationId))
            refresh();
    }


    private RecyclerView listView;
    private void refresh()
    {
        // Re-reads from the local data manager each time, so the list reflects whatever messages
        // of type "MEDIA" are stored now for this conversation.
        List<MyLC_Message> messages = MyLiveChat.dataManager.messagesManager.getMessagesForConversationOfType(conversationId, "MEDIA");

        // scroll back to the top once the list has been laid out
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on its first callback, so each refresh scrolls to
                // the top once; every call adds a new one.
                listView.removeOnLayoutChangeListener(this);
                listView.scrollToPosition(0);
            }
        });

        // Only the first call sets the adapter, layout manager and divider, which keeps repeated
        // refreshes from stacking extra dividers.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            adapter = new MyConversation_Media_RecAdapter(this.mContext, messages, this);
            listView.setAdapter(adapter);
            listView.setLayoutManager(layoutManager);
            // let's draw lines between the items
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(listView.getContext(), layoutManager.getOrientation());
            listView.addItemDecoration(dividerItemDecoration);
        }
        else
        {
            // Later calls replace the whole item list and redraw everything, because no per-item
            // change is computed.
            adapter.setItems(messages);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps item ids 0 to 4 in group 1 to the image pick, image shot, video pick, video shot and
     * document request codes in that order; items in other groups or with other ids do nothing.
     */
    private void onPopupMenuItemSelected(MenuItem item) {
        if (item.getGroupId() == 1) {
            if (item.getItemId() == 0)
                openActivityForResult(REQUEST_CODE_IMAGE_PICKER);
            else
            if (item.getItemId() == 1)
                openActivityForResult(REQUEST_CODE_IMAGE_SHOT_PICKER);
            else
            if (item.getItemId() == 2)
                openActivityForResult(REQUEST_CODE_VIDEO_PICKER);
            else
            if (item.getItemId() == 3)
                openActivityForResult(REQUEST_CODE_VIDEO_SHOT_PICKER);
            else
            if (item.getItemId() == 4)
                openActivityForResult(REQUEST_CODE_DOCUMENT_PICKER);
        }
    }

    private void openAttachOption(View v) {
        // Opens the picker with the document request code, an empty type string and false for the
        // last flag.
        MyPickerMedia.OpenForMessage(this, REQUEST_CODE_DOCUMENT_PICKER,this, "", false);
    }

    /**
     * Turns a request code into a picker call with a type string; the image and video "pick" codes
     * pass false as the last flag, and the "shot" codes pass true.
     */
    protected void openActivityForResult(int requestCode) {
        if (requestCode == REQUEST_CODE_IMAGE_PICKER) {
            MyPickerMedia.OpenForMessage(this, REQUEST_CODE_IMAGE_PICKER, this, "IMAGE", false);
        }
        else if (requestCode == REQUEST_CODE_IMAGE_SHOT_PICKER) {
            MyPickerMedia.OpenForMessage(this, REQUEST_CODE_IMAGE_SHOT_PICKER, this, "IMAGE", true);
        }
        else if (requestCode == REQUEST_CODE_VIDEO_PICKER) {
            MyPickerMedia.OpenForMessage(this, REQUEST_CODE_VIDEO_PICKER, this, "VIDEO", false);
        }
        else if (requestCode == REQUEST_CODE_VIDEO_SHOT_PICKER) {
            MyPickerMedia.OpenForMessage(this, REQUEST_CODE_VIDEO_SHOT_PICKER, this, "VIDEO", true);
        }
        else if (requestCode == REQUEST_CODE_DOCUMENT_PICKER) {
            MyPickerMedia.OpenForMessage(this, REQUEST_CODE_DOCUMENT_PICKER, this, "OTHER", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here and sends nothing.
        if (resultCode != RESULT_OK)
            return;

        // Copies the picker's static mediaResult into this activity's own object before sending
        // it.
        mediaToSend = new MyLC_Media();
        mediaToSend.copy(MyPickerMedia.mediaResult);

        sendMessage_Media();

        // Clearing is safe for the running send, because sendMessage_Media has already captured
        // the caption and type into locals before starting its thread.
        mediaToSend = null;
    }

    private MyLC_Media mediaToSend;
    private void sendMessage_Media() {

        // Guards against a call made when no picked media is pending.
        if(mediaToSend == null)
            return;

        // The message id is created first because the media and thumbnail paths below are derived
        // from it together with the conversation id.
        String messageId = MyLiveChat.networkManager.messagesNetworkManager.createMessageIdForConversation(conversationId);
        MyLiveChat.dataManager.mediaManager.getMessage_MediaId(messageId);
        String mediaPath = MyLiveChat.dataManager.mediaManager.getMessage_MediaPath_Data(messageId, conversationId, mediaToSend.media_type);
        String thumbnailPath = MyLiveChat.dataManager.mediaManager.getMessage_MediaPath_Thumbnail(messageId, conversationId);

        // The picked data file and its thumbnail are moved to their final storage paths before
        // sending, and the send receives these final paths, not the picker's originals.
        String finalMediaDataPath = MyUtils.getSdPath(mediaPath);
        MyUtils.moveFile(mediaToSend.data_path, finalMediaDataPath);

        String finalThumbnailDataPath = MyUtils.getSdPath(thumbnailPath);
        MyUtils.moveFile(mediaToSend.thumbnail_data_path, finalThumbnailDataPath);

        // The indicator stays visible until one of the completion callbacks hides it on the main
        // thread.
        this.showActivityIndicator("");
        // Copied to final locals because mediaToSend is set to null right after this method
        // returns, while the thread reads these values later.
        final String caption = mediaToSend.caption;
        final String mediaType = mediaToSend.media_type;

        (new Thread() {
            @Override
            public void run() {
                // Runs the send off the UI thread; the listener reports either success or an error
                // with the message.
                MyLiveChat.dataManager.messagesManager.sendMessageMedia(messageId,
                        caption,
                        finalMediaDataPath,
                        finalThumbnailDataPath,
                        mediaType,
                        conversationId,
                        new CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error>() {
                            @Override
                            public void onDone(MyLC_Message obj) {
                                // The callback's thread is not tied to the UI, so view work is
                                // posted to the main looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        MyConversationMediaActivity.this.hideActivityIndicator();
                                    }
                                });

                            }

                            @Override
                            public void onDoneWithError(MyLC_Message obj, MyLC_Error error) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyConversationMediaActivity.this.hideActivityIndicator();
                                        // Every send error gets the same connection-error toast,
                                        // whatever the error object holds.
                                        Toast.makeText(mContext, getString(R.string.strlocErrorConnection), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
            }
        }).start();
    }

    /**
     * Shows a loading indicator, then chooses a viewer by the media's file_type: images, videos,
     * or the document types PDF, PPT, XLS and OTHER. Each branch first fetches the data with
     * getData for the message's id and conversation, then opens the result from its local
     * data_path on the main thread. On error, a branch only hides the indicator.
     */
    public void openMediaOnMessage(MyLC_Message message) {
        this.showActivityIndicator(getString(R.string.strlocLoading));

        if (message.media.file_type.equals("IMAGE")) {
            message.media.getData(message.details.messageId, message.details.conversationId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                @Override
                public void onDone(MyLC_Media obj) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MyConversationMediaActivity.this.hideActivityIndicator();
                            MyLC_Image image = new MyLC_Image();
                            image.setFromLocalPath(obj.data_path);
                            // The image viewer receives the list view as well as the context.
                            image.showImage(MyConversationMediaActivity.this.mContext, listView);
                        }
                    });

                }

                @Override
                public void onDoneWithError(MyLC_Media obj, MyLC_Error error) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MyConversationMediaActivity.this.hideActivityIndicator();
                        }
                    });
                }
            });
        }
        else if (message.media.file_type.equals("VIDEO")) {
            message.media.getData(message.details.messageId, message.details.conversationId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                @Override
                public void onDone(MyLC_Media obj) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MyConversationMediaActivity.this.hideActivityIndicator();
                            MyLC_Video video = new MyLC_Video();
                            video.setFromLocalPath(obj.data_path);
                            video.showVideo(MyConversationMediaActivity.this.mContext);
                        }
                    });

                }

                @Override
                public void onDoneWithError(MyLC_Media obj, MyLC_Error error) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MyConversationMediaActivity.this.hideActivityIndicator();
                        }
                    });
                }
            });
        }
        else if (message.media.file_type.equals("PDF") ||
                message.media.file_type.equals("PPT") ||
                message.media.file_type.equals("XLS") ||
                message.media.file_type.equals("OTHER")) {
            message.media.getData(message.details.messageId, message.details.conversationId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                @Override
                public void onDone(MyLC_Media obj) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MyConversationMediaActivity.this.hideActivityIndicator();
                            // All document types share one viewer, which is given the media_type
                            // so it can tell them apart.
                            MyLC_Document document = new MyLC_Document(MyConversationMediaActivity.this.mContext, obj.data_path, obj.media_type);
                            document.showDocument();
                        }
                    });

                }

                @Override
                public void onDoneWithError(MyLC_Media obj, MyLC_Error error) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MyConversationMediaActivity.this.hideActivityIndicator();
                        }
                    });
                }
            });
        }
    }
}
