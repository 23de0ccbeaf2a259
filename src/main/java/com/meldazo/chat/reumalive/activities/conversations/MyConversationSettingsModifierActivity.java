/*
 * Lets the user change an existing conversation's name and icon, keeping the edits locally until
 * they are saved. onCreate reads the conversation id from the intent, initViews loads the
 * conversation and seeds the pending title, and refresh rebuilds the settings table from the
 * current conversation and the pending edits. Tapping a row starts either the system image picker,
 * whose result goes on to the crop screen, or the one-line string picker, and onActivityResult
 * stores the outcome in convTitle or convImagePath before redrawing. Saving writes the resized
 * image and thumbnail to the conversation's media paths and sends the new details through the
 * conversations manager. Going back with unsaved edits asks for confirmation first.
 */
package com.meldazo.chat.reumalive.activities.conversations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.activities.users.cells.MyTableRow_MyProfile;
import com.meldazo.chat.reumalive.activities.utils.MyPickerOneLineString;
import com.meldazo.chat.reumalive.mygui.MyTableRowAuto;
import com.meldazo.chat.reumalive.mygui.MyTableSection;
import com.meldazo.chat.reumalive.utils.Cropper;
import com.meldazo.chat.reumalive.utils.ImageUtils;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_Details;
import com.meldazo.mylivechat.data.elements.media.MyLC_Image;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class MyConversationSettingsModifierActivity extends MyBaseActivity {

    /**
     * Intent extra key carrying the id of the conversation to edit; onCreate reads it, and every
     * later conversation and media-path lookup uses the value.
     */
    public final static String BUNDLE_CONVERSATION_ID = "BUNDLE_CONVERSATION_ID";

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; the
     * crop step uses its own literal code 7609.
     */
    public final static int REQUEST_OPEN_IMAGE_PICKER = 900;
    public final static int REQUEST_GET_TITLE = 901;

    private String conversationId;

    /**
     * Cached conversation, first loaded in initViews and re-fetched on every refresh; its
     * details.name is the saved name that the pending title is compared against.
     */
    private MyLC_Conversation conversation;

    /**
     * Pending edits: convTitle starts as the saved name and is replaced by the string picker
     * result, while convImagePath stays null until a crop succeeds, and a non-null value alone
     * counts as a change.
     */
    private String convTitle;
    private String convImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_conversation_creator);

        // Get activity data
        Bundle b = getIntent().getExtras();
        // The id is read only when the key is present; initViews has to run after this because it
        // looks the conversation up by this id.
        if (b.containsKey(BUNDLE_CONVERSATION_ID)){
            conversationId = b.getString(BUNDLE_CONVERSATION_ID);
        }

        initViews();
    }

    /**
     * Posts refresh to the main looper so the table is rebuilt on the UI thread whatever thread
     * calls this; onActivityResult uses it after each accepted result.
     */
    private void refreshOnUIThread(){
        Handler threadHandler = new Handler(Looper.getMainLooper());
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void initViews(){
        // The top icon and the bottom button both route to saveClicked, which does nothing when
        // there are no pending changes.
        final ImageView btnDoneTop = findViewById(R.id.info_button);
        btnDoneTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClicked();
            }
        });

        final ImageView btnBack = findViewById(R.id.back_button);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkChangesAndConfirm();
            }
        });

        final Button btnDone = findViewById(R.id.my_save_button);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClicked();
            }
        });

        // SETTINGS
        conversation = MyLiveChat.dataManager.conversationsManager.getConversation(conversationId, null);

        // Seeds the pending title with the saved name, so isSomethingToSave reports no change
        // until the user picks a different title.
        convTitle = conversation.details.name;

        refresh();
    }

    private void checkChangesAndConfirm(){
        // With no pending edits the screen closes at once; otherwise the user must confirm that
        // the edits will be discarded.
        if (isSomethingToSave()) {
            createConfirmClose();
        }else{
            finish();
        }
    }

    private void createConfirmClose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        String strTitle = getString(R.string.strlocConfirmClose);
        String strMess = getString(R.string.strlocConfirmCloseMessage);

        builder.setTitle(strTitle);
        // Setting Dialog Message
        builder.setMessage(strMess);

        // Confirming finishes without saving and without setting a result; the cancel listener is
        // empty, so the dialog just dismisses and the edits remain.
        builder.setPositiveButton(getString(R.string.strlocConfirmClose),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setNegativeButton(MyUtils.getString(R.string.strlocAlertButtonCancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Showing Alert Message
        builder.show();
    }

    /**
     * A chosen image counts as a change regardless of the title; otherwise the pending title is
     * compared with the saved name, so for a saved name "Team" a pending title "Team" gives false
     * and "Team 2" gives true.
     */
    private boolean isSomethingToSave(){
        boolean res = false;
        if (convImagePath != null) {
            res = true;
        } else{
            if (!conversation.details.name.equals(convTitle)){
                res = true;
            }
        }
        return res;
    }

    protected void saveClicked() {

        if (isSomethingToSave()) {

            modifyConversation();

        }
    }

    private void modifyConversation(){
        // The indicator stays up until the update callback fires, which hides it on both success
        // and error.
        showActivityIndicator("");

        String convImageLocalPath = null;
        String convThumbLocalPath = null;

        // Without a new image both local paths stay null, and updateConversation receives null for
        // each.
        if (convImagePath != null){

            // Setup image media
            MyLC_Image image = new MyLC_Image();
            image.setFromLocalPath(convImagePath);
            // The picked image is scaled to at most 800 and a 200 thumbnail is produced; each is
            // written to the conversation's media path resolved through getSdPath, and those
            // resolved paths are what updateConversation receives.
            image.setMaxImageSize(800);
            image.setThumbnailSize(200);

            // Extract media
            String imagePathSaved = MyLiveChat.dataManager.mediaManager.getConversation_MediaPath_Image(conversationId);
            String thumbPathSaved = MyLiveChat.dataManager.mediaManager.getConversation_MediaPath_Thumbnail(conversationId);

            String imageReletiveFilePath = MyUtils.getSdPath(imagePathSaved);
            convImageLocalPath = imageReletiveFilePath;
            Bitmap imageToSave = image.getImage();
            File imaFile = new File(imageReletiveFilePath);
            ImageUtils.saveBitmapToFile(imaFile, imageToSave);

            String thumbReletiveFilePath = MyUtils.getSdPath(thumbPathSaved);
            convThumbLocalPath = thumbReletiveFilePath;
            Bitmap thumbToSave = image.getThumbnail();
            File thumFile = new File(thumbReletiveFilePath);
            ImageUtils.saveBitmapToFile(thumFile, thumbToSave);
        }

        // The name is set on the cached details before the call so the outgoing details carry it;
        // the error callback restores previousName, so a failed save leaves the cached
        // conversation as it was.
        final String previousName = conversation.details.name;
        conversation.details.name = convTitle;
        MyLiveChat.dataManager.conversationsManager.updateConversation(conversation.details, convImageLocalPath, convThumbLocalPath, new CompletionListenerWithDataAndError<MyLC_Conversation_Details, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Conversation_Details details) {
                hideActivityIndicator();

                // Simple Alert
                Context context = mContext;
                CharSequence text = getString(R.string.strlocAlertSuccessTitle);
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();

                // On success a toast is shown, then RESULT_OK is returned and the screen closes;
                // the error path only shows a toast and keeps the screen open so the user can try
                // again.
                endSuccess();
            }

            @Override
            public void onDoneWithError(MyLC_Conversation_Details details, MyLC_Error error) {
                hideActivityIndicator();
                conversation.details.name = previousName;

                // Simple Alert
                Context context = mContext;
                CharSequence text = getString(R.string.strlocErrorConnection);
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        });
    }

    private void endSuccess(){
        Intent finishedIntent = new Intent();
        // The result intent carries no extras, so the caller learns only that the save succeeded.
        setResult(RESULT_OK, finishedIntent);

        finish();
    }

    private void refresh() {

        // UPDATE CONVERSATION DATA IF NEEDED
        conversation = MyLiveChat.dataManager.conversationsManager.getConversation(conversationId, null);

        // Empty container
        LinearLayout linContainer = (LinearLayout) findViewById(R.id.my_table_container);
        // The conversation is re-fetched just above so the rows reflect the latest stored details,
        // and the container is cleared so that repeated refreshes do not stack duplicate sections.
        linContainer.removeAllViews();

        // Creating structure
        addSectionSeparator(linContainer);
        linContainer.addView(getSectionTitle().getMainContainer());

        // Profile image
        addSectionSeparator(linContainer);
        linContainer.addView(getSectionImageProfile().getMainContainer());

        // The trailing separators only add spacing below the two sections.
        addSectionSeparator(linContainer);
        addSectionSeparator(linContainer);
        addSectionSeparator(linContainer);
        addSectionSeparator(linContainer);
        addSectionSeparator(linContainer);
    }

    private MyTableSection getSectionImageProfile() {
        MyTableSection sec = new MyTableSection(mContext);

        final MyTableRow_MyProfile row = new MyTableRow_MyProfile(mContext);
        row.setText(getString(R.string.strlocChatCreator_Image_Command));
        row.showDisclosureIncdicator();

        // Set Image if present
        if (convImagePath != null){
            // A freshly cropped image is shown from its local cache file, and the stored thumbnail
            // is not fetched in that case.
            Bitmap image = ImageUtils.loadBitmapFromFile(convImagePath);
            if (image != null){
                row.setImage(image);
            }
        }else{
            // The placeholder is set first and replaced asynchronously by the stored thumbnail
            // when it arrives; an error or a null image leaves the placeholder in place.
            Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.empty_group);
            if (image != null){
                row.setImage(image);
            }

            // Download image
            conversation.getIconThumbnailWithCompletion(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                @Override
                public void onDone(MyLC_Media media) {
                    if (media == null) return;

                    Bitmap image = media.thumbnailImage();
                    if (image != null){
                        row.setImage(image);
                    }
                }

                @Override
                public void onDoneWithError(MyLC_Media media, MyLC_Error error) {

                }
            });
        }

        // Action
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(REQUEST_OPEN_IMAGE_PICKER);
            }
        });

        sec.addRow(row);
        return sec;
    }

    private MyTableSection getSectionTitle() {
        MyTableSection sec = new MyTableSection(mContext);

        // Section header
        sec.setHeader(getString(R.string.strlocChatCreator_Name_Header));

        final MyTableRowAuto row = new MyTableRowAuto(mContext);
        // Falls back to the prompt text when the pending title is null or empty, for example when
        // the conversation has no name.
        if (!MyUtils.isStringEmptyOrNull(convTitle)) {
            row.setText(convTitle);
        }else{
            row.setText(getString(R.string.strlocChatCreator_Name_Command));
        }
        row.showDisclosureIncdicator();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(REQUEST_GET_TITLE);
            }
        });

        sec.addRow(row);
        return sec;
    }

    protected void openActivityForResult(int requestCode) {

        // The image request opens a chooser for any app that returns image content; the title
        // request opens the one-line picker prefilled with the pending title, whose answer comes
        // back under BUNDLE_RESULT_KEY_STRING.
        if (requestCode == REQUEST_OPEN_IMAGE_PICKER) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Complete action using"), requestCode);

        } else if (requestCode == REQUEST_GET_TITLE) {
            Intent actIntent = new Intent(MyConversationSettingsModifierActivity.this, MyPickerOneLineString.class);

            Bundle b = new Bundle();
            b.putString("BUNDLE_KEY_STARTING_VALUE", convTitle);
            b.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocChatCreator_Title));
            b.putString("BUNDLE_KEY_TITLE_STRING", getString(R.string.strlocChatCreator_Name_Command));
            actIntent.putExtras(b);

            startActivityForResult(actIntent, requestCode);
        }
    }

    private void elaborateImage(Uri newImageUri){
        // The crop writes to a fixed cropped.jpg in the cache directory, which is overwritten on
        // each pick.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
        Cropper cropper = new Cropper(newImageUri);
        Intent cropIntent = cropper.getIntent(MyConversationSettingsModifierActivity.this, outputUri, true);
        startActivityForResult(cropIntent, 7609);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {

        // Any result other than OK is ignored, except a crop reporting Crop.RESULT_ERROR, which
        // passes through so the error toast below can show; for example request 7609 with
        // RESULT_ERROR continues, while a cancelled picker returns here.
        if (resultCode != RESULT_OK && !(requestCode == 7609 && resultCode == Crop.RESULT_ERROR)) {
            return;
        }

        if (requestCode == REQUEST_OPEN_IMAGE_PICKER) {

            Uri newImageUri = resultIntent.getData(); // picked image uri
            elaborateImage(newImageUri);

        } else if (requestCode == 7609) {
            if (resultCode == Crop.RESULT_ERROR) {
                Context context = mContext;
                CharSequence text = getString(R.string.strlocAlertErrorTitle);
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
                return;
            }

            try {
                Crop.getOutput(resultIntent);
                // The stored path is rebuilt from the cache directory and the file name given to
                // the crop in elaborateImage; an exception here shows the error toast and leaves
                // convImagePath unchanged.
                String newImagePath = new File(getCacheDir(), "cropped.jpg").getPath();

                convImagePath = newImagePath;

                refreshOnUIThread();

            }catch (Exception e){
                Context context = mContext;
                CharSequence text = getString(R.string.strlocAlertErrorTitle);
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        } else if (requestCode == REQUEST_GET_TITLE) {
            Bundle b = resultIntent.getExtras();
            String newString = b.getString("BUNDLE_RESULT_KEY_STRING");
            // The title is taken as returned, so an empty result makes the row show the prompt
            // text and counts as a change against a non-empty saved name.
            convTitle = newString;

            refreshOnUIThread();
        }
    }
}
