/*
 * Lets the user pick or capture one image, video or PDF and edit a caption for it, then hands the
 * result back to the caller through the static field mediaResult. Callers must launch it through
 * one of the static Open methods, which set the static mode flags and mediaSource before start,
 * because the launch intent carries no extras. onCreate copies mediaSource into mediaToSave, the
 * working copy that every later step edits. Each pick comes back through onActivityResult into
 * elaborateFilePicked, which routes by MIME type to cropping, background video compression or a
 * background PDF copy. Each route writes files under the temp folder, fills mediaToSave, sets
 * dataChanged and rebuilds the table; saveClicked returns RESULT_OK only when isSomethingToSave
 * holds.
 */
package com.meldazo.chat.reumalive.activities.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.activities.utils.cells.MyTableRow_MediaPicker_Preview;
import com.meldazo.chat.reumalive.activities.utils.videocompressor.engine.VideoResolutionChanger;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.mygui.MyTableRowAuto;
import com.meldazo.chat.reumalive.mygui.MyTableSection;
import com.meldazo.chat.reumalive.utils.Cropper;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.data.elements.media.MyLC_Document;
import com.meldazo.mylivechat.data.elements.media.MyLC_Image;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.media.MyLC_Video;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.jaiselrahman.filepicker.utils.FilePickerProvider;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class MyPickerMedia extends MyBaseActivity {

    public static final String MODE_MESSAGE = "MODE_MESSAGE";
    public static final String MODE_CREATOR = "MODE_CREATE";
    public static final String MODE_MODIFY = "MODE_MODIFY";


    /**
     * Request codes are spaced by ten, and the crop result comes back under
     * REQUEST_CODE_PICK_IMAGE plus the crop library's own code, so any new code must not equal
     * that sum.
     */
    protected static int REQUEST_CODE_PICK_IMAGE = 900;
    protected static int REQUEST_CODE_PICK_IMAGE_SHOT = 910;
    protected static int REQUEST_CODE_PICK_VIDEO = 920;
    protected static int REQUEST_CODE_PICK_VIDEO_SHOT = 930;
    protected static int REQUEST_CODE_PICK_DOCUMENT = 940;
    protected static int REQUEST_CODE_CHANGE_CAPTION = 950;

    /**
     * Set just before a camera launch and read back when its result arrives; being static, the
     * values outlive this instance while the camera app is in front.
     */
    private static Uri lastCapturedUri;
    private static File lastCapturedFile;

    /**
     * Both flags are reset in onCreate and read only by isSomethingToSave; dataChanged is set by
     * every successful media route, captionChanged only by the caption editor result.
     */
    private static boolean dataChanged;
    private static boolean captionChanged;
    private MyTableRow rowCaption;

    /**
     * Relative paths; the image, PDF and video save steps place their output names under this
     * folder.
     */
    private static final String VIDEO_PICKER_FOLDER = "temp/mediapicker/";
    private static final String VIDEO_CAPTURE_FILEPATH = "temp/mediapicker/video_selected.mp4";
    private static final String DOC_CAPTURE_FILEPATH = "temp/mediapicker/pdf_selected.pdf";
    /**
     * Set by elaborateVideo when a picked video must be processed only once onResume runs;
     * fileVideoDestPath holds the local copy that onResume then compresses.
     */
    private static boolean toElaborateVideoOnResume;
    private static String fileVideoDestPath = "";

    /**
     * Reset to false before each compression attempt and set to true by finishCompression just
     * before it hands the result on.
     */
    boolean compressionFinished = false;

    //*** INPUT DATA
    public static boolean isWithCamera;
    /**
     * Must be assigned before onCreate runs, since onCreate copies it; the Open methods are where
     * that happens.
     */
    public static MyLC_Media mediaSource;
    /**
     * Working copy edited by every pick and caption change; mediaSource itself is not written by
     * the save steps.
     */
    private static MyLC_Media mediaToSave;
    //*** OUTPUT DATA
    public static final String BUNDLE_RESULT_KEY_MEDIA = "BUNDLE_RESULT_KEY_MEDIA";
    /**
     * Filled only by saveClicked on RESULT_OK; the caller reads it from here, and it is not
     * cleared on cancel.
     */
    public static MyLC_Media mediaResult;

    /**
     * Together these choose the title, which save buttons are shown and, through
     * isSomethingToSave, whether a caption edit alone counts as a change.
     */
    private static boolean isForMessage;
    private static boolean isToModify;
    public static final String BUNDLE_KEY_MODE = "BUNDLE_KEY_MODE";

    /**
     * Starts a message-mode session with an empty media of the given type and an empty mediaId.
     * When activity is null the screen is started from context with plain startActivity, so no
     * result is delivered to any caller.
     */
    public static void OpenForMessage(Activity activity, int requestCode, Context context, String mediaType, boolean isWithCamera){

        MyLC_Media media = new MyLC_Media();
        media.mediaId = "";
        media.media_type = mediaType;


        MyPickerMedia.isWithCamera = isWithCamera;
        isToModify = false;
        isForMessage = true;

        Intent i = new Intent(context, MyPickerMedia.class);

        mediaSource = media;


        if(activity != null){
            activity.startActivityForResult(i, requestCode);
        }else{
            context.startActivity(i);
        }
    }

    /**
     * Create mode: only mediaId is set, and the image and PDF save steps put that id into the
     * names of the files they write.
     */
    public static void OpenOnCreate(Activity activity, int requestCode, Context context, String idProfilo){

        MyLC_Media media = new MyLC_Media();
        media.mediaId = idProfilo;

        isWithCamera = false;
        isToModify = false;
        isForMessage = false;

        Intent i = new Intent(context, MyPickerMedia.class);

        mediaSource = media;

        if(activity != null){
            activity.startActivityForResult(i, requestCode);
        }else{
            context.startActivity(i);
        }

    }

    /**
     * Modify mode: the given media is the starting point, and a caption-only edit is enough to
     * return RESULT_OK.
     */
    public static void OpenOnModify(Activity activity, int requestCode, Context context, MyLC_Media media){
        isWithCamera = false;
        isToModify = true;
        isForMessage = false;

        Intent i = new Intent(context, MyPickerMedia.class);

        mediaSource = media;

        if(activity != null){
            activity.startActivityForResult(i, requestCode);
        }else{
            context.startActivity(i);
        }

    }

    //*************************************************
    //*******    HANDLE ACTIVITY CREATION
    //*************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_picker_media);

        // The working copy is rebuilt from mediaSource on each creation, so a new instance starts
        // from the caller's media again.
        mediaToSave = new MyLC_Media();
        mediaToSave.copy(mediaSource);


        dataChanged = false;
        captionChanged = false;

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A picked video is not processed inside onActivityResult but here, after the activity has
        // resumed. The flag is cleared first so the work runs once, and it runs on a new thread
        // because compression blocks until done.
        if(toElaborateVideoOnResume){
            toElaborateVideoOnResume = false;

            showActivityIndicator("");
            new Thread(){
                @Override
                public void run() {
                    saveVideoOnToSaveBeforeCompression(fileVideoDestPath, true);
                }
            }.start();
        }
    }

    //*******    INITIALIZATION
    private void initViews() {

        TextView title = (TextView) this.findViewById(R.id.page_title);
        // Message and create mode share the create title; only modify mode differs.
        if(isForMessage){
            title.setText(getString(R.string.strlocMediaPicker_Title_Create));
        }else if(isToModify){
            title.setText(getString(R.string.strlocMediaPicker_Title_Modify));
        }else{
            title.setText(getString(R.string.strlocMediaPicker_Title_Create));
        }

        //RIGHE SOPRA
        ImageView saveButton = (ImageView) this.findViewById(R.id.info_button);
        // The top icon, the top send icon and the bottom button all lead to saveClicked; the mode
        // decides which icon is visible and the bottom button's label.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveClicked();
            }
        });

        ImageView backButton = (ImageView) this.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkChangesAndConfirm();
            }
        });



        //BOTTONE STANDARD
        Button salvaButton = (Button) this.findViewById(R.id.my_picker_save_button);
        salvaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveClicked();
            }
        });

        //BOTTONE SOPRA X CHAT
        ImageView chatButton = this.findViewById(R.id.info_button_send);
        chatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveClicked();
            }
        });


        if(isForMessage) {
            chatButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            salvaButton.setText(getString(R.string.strlocChat_SendButton));
        }else{
            chatButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            salvaButton.setText(getString(R.string.strlocConfirm));
        }

        refresh();
    }

    //*******    MANAGE SAVE BUTTON
    protected void saveClicked() {
        // With nothing to save the caller gets RESULT_CANCELED and mediaResult keeps whatever
        // value it held before.
        if(isSomethingToSave()){
            mediaResult = new MyLC_Media();
            mediaResult.copy(mediaToSave);

            setResult(RESULT_OK, new Intent());
            finish();
        }else{
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }


    private void checkChangesAndConfirm() {

        // The close confirmation appears only when there is something to save; otherwise the
        // screen closes at once without setting a result.
        if(isSomethingToSave()){

            createConfirmClose();

        }else{
            this.finish();
        }
    }

    private void createConfirmClose() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.mContext);

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.strlocConfirmClose));
        alertDialog.setMessage(getString(R.string.strlocConfirmCloseMessage));

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(getString(R.string.strlocConfirmClose), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                finish();
            }
        });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(MyUtils.getString(R.string.strlocAlertButtonCancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.show();

    }

    /**
     * Example: in modify mode with only the caption edited, captionChanged is true and the result
     * is true; in create or message mode the same edit gives false, so save returns
     * RESULT_CANCELED and the caption is dropped.
     */
    private boolean isSomethingToSave() {
        if(isToModify && (dataChanged || captionChanged)){
            return true;
        }else if(!isToModify && dataChanged){
            return true;
        }else{
            return false;
        }
    }


    //*************************************************
    //*******    GENERATE INTERFACE
    //*************************************************
    private void refresh() {
        // The whole table is rebuilt on every call, and removeAllViews stops each rebuild from
        // stacking on the last; the trailing separators only pad the bottom.
        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.my_table_container);
        mainContainer.removeAllViews();

        addSectionSeparator(mainContainer);

        MyTableSection section = getSectionData();
        mainContainer.addView(section.getMainContainer());

        addSectionSeparator(mainContainer);

        MyTableSection section_caption = getSectionCaption();
        mainContainer.addView(section_caption.getMainContainer());

        addSectionSeparator(mainContainer);
        addSectionSeparator(mainContainer);
        addSectionSeparator(mainContainer);
        addSectionSeparator(mainContainer);
    }

    //***************  SEZIONE DESCRIZIONE
    private MyTableSection getSectionCaption(){
        MyTableSection section_caption = new MyTableSection(mContext);
        section_caption.setHeader(getString(R.string.strlocMediaPicker_Caption_Title));

        // The local row shadows the field of the same name and is stored in it below; the caption
        // shown is read from mediaToSave, so it reflects the last edit.
        MyTableRowAuto rowCaption = new MyTableRowAuto(mContext);
        rowCaption.showDisclosureIncdicator();
        rowCaption.setText(mediaToSave.caption);
        rowCaption.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              openActivityForResult(REQUEST_CODE_CHANGE_CAPTION);
          }
        });
        section_caption.addRow(rowCaption);
        this.rowCaption = rowCaption;


        return section_caption;
    }

    //*************** SEZIONE MEDIA
    private MyTableSection getSectionData() {

        MyTableSection section = new MyTableSection(mContext);
        section.setHeader(getString(R.string.strlocMediaPicker_Media_Title));

        MyTableRow rowModify = new MyTableRow(mContext);
        // The row label depends only on whether a local data path exists yet.
        if(MyUtils.isStringEmptyOrNull(mediaToSave.data_path)) {
            rowModify.setText(getString(R.string.strlocMediaPicker_Media_Choose));
        }else {
            rowModify.setText(getString(R.string.strlocMediaPicker_Media_Modify));
        }
        rowModify.showDisclosureIncdicator();
        rowModify.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                showPopupMediaPicker(v);
            }
        });
        section.addRow(rowModify);


        // The preview row appears only once a local thumbnail exists, which each successful image,
        // video or PDF route sets.
        if(!MyUtils.isStringEmptyOrNull(mediaToSave.thumbnail_data_path)) {

            MyTableRow_MediaPicker_Preview previewCell = new MyTableRow_MediaPicker_Preview(mContext);
            previewCell.setMedia(mediaToSave);
            previewCell.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    openMedia();
                }
            });
            section.addRow(previewCell);

        }


        return section;
    }

    public void openMedia(){
        //APRI CONTENUTO

        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.my_table_container);
        // Dispatch is on the media_type string that the save steps set; a type not listed here
        // opens nothing.
        if(mediaToSave.media_type.equals("IMAGE")){

            MyLC_Image img = new MyLC_Image();
            img.setFromLocalPath(mediaToSave.data_path);
            img.showImage(mContext, mainContainer);

        }else if(mediaToSave.media_type.equals("VIDEO")){
            MyLC_Video vid = new MyLC_Video();
            vid.setFromLocalPath(mediaToSave.data_path);
            vid.showVideo(mContext);
        }else if(mediaToSave.media_type.equals("PDF") ||
                mediaToSave.media_type.equals("PPT") ||
                mediaToSave.media_type.equals("XLS") ||
                mediaToSave.media_type.equals("OTHER")){

            MyLC_Document doc = new MyLC_Document(mContext, mediaToSave.data_path, mediaToSave.media_type);
            doc.showDocument();
        }
    }

    public void showPopupMediaPicker(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        // Item ids 0 to 4 in group 0 are mapped one to one onto request codes in
        // onPopupMenuItemSelected, so both places must change together.
        popup.getMenu().add(0,0,0, getString(R.string.strlocMediaPicker_PickerMedia_Image));
        popup.getMenu().add(0,1,0, getString(R.string.strlocMediaPicker_PickerMedia_Image_Shot));
        popup.getMenu().add(0,2,0, getString(R.string.strlocMediaPicker_PickerMedia_Video));
        popup.getMenu().add(0,3,0, getString(R.string.strlocMediaPicker_PickerMedia_Video_Shot));
        popup.getMenu().add(0,4,0, getString(R.string.strlocMediaPicker_PickerMedia_Document));


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onPopupMenuItemSelected(item);
                return true;
            }
        });

        popup.show();
    }

    private void onPopupMenuItemSelected(MenuItem item) {

        if(item.getGroupId() == 0){
            if(item.getItemId() == 0){
                openActivityForResult(REQUEST_CODE_PICK_IMAGE);
            }else if(item.getItemId() == 1){
                openActivityForResult(REQUEST_CODE_PICK_IMAGE_SHOT);
            }else if(item.getItemId() == 2){
                openActivityForResult(REQUEST_CODE_PICK_VIDEO);
            }else if(item.getItemId() == 3){
                openActivityForResult(REQUEST_CODE_PICK_VIDEO_SHOT);
            }else if(item.getItemId() == 4){
                openActivityForResult(REQUEST_CODE_PICK_DOCUMENT);
            }
        }

    }

    //******************************************************************
    //**********     PICKER
    //******************************************************************

    protected void openActivityForResult(int requestCode) {

        if(requestCode == REQUEST_CODE_PICK_IMAGE){
            // A gallery pick limited to local images; the chosen URI comes back in the result
            // intent's data.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, requestCode);

        }else if(requestCode == REQUEST_CODE_PICK_IMAGE_SHOT){
            // The camera writes to a provider URI for a timestamped file in the public Pictures
            // folder. A MediaStore row pointing at that same file is inserted first, and its
            // content URI is kept in lastCapturedUri, which is what the result handler processes.
            // If the folder is missing and cannot be created, nothing is launched.
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            String fileName = "/IMG_" + MyLC_Utils.getCurrentTimestampString() + ".jpeg";
            File fileImages = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;


            //if existing the medias folder
            if (!fileImages.exists()) {
                //creat medias folder first
                if (!fileImages.mkdir()) {
                    return;
                }
            }

            lastCapturedFile = new File(fileImages.getAbsolutePath() + fileName);
            Uri file = FilePickerProvider.getUriForFile(MyPickerMedia.this, lastCapturedFile);

            ContentValues pictValue = new ContentValues();
            pictValue.put(MediaStore.MediaColumns.DATA, lastCapturedFile.getAbsolutePath());
            pictValue.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            lastCapturedUri = getContentResolver().insert(collection, pictValue);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, file);

            startActivityForResult(cameraIntent, requestCode);
        }else if(requestCode == REQUEST_CODE_PICK_VIDEO){
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Video.Media.INTERNAL_CONTENT_URI);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, requestCode);

        }else if(requestCode == REQUEST_CODE_PICK_VIDEO_SHOT){
            // Same scheme as the photo capture, with the public Movies folder and the video
            // collection.
            Intent cInt = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            String fileName = "/VID_" + MyLC_Utils.getCurrentTimestampString() + ".mp4";
            File fileImages = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;


            //if existing the medias folder
            if (!fileImages.exists()) {
                //creat medias folder first
                if (!fileImages.mkdir()) {
                    return;
                }
            }

            lastCapturedFile = new File(fileImages.getAbsolutePath() + fileName);

            Uri file = FilePickerProvider.getUriForFile(MyPickerMedia.this, lastCapturedFile);

            ContentValues pictValue = new ContentValues();
            pictValue.put(MediaStore.MediaColumns.DATA, lastCapturedFile.getAbsolutePath());
            pictValue.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            lastCapturedUri = getContentResolver().insert(collection, pictValue);
            cInt.putExtra(MediaStore.EXTRA_OUTPUT, file);

            startActivityForResult(cInt, requestCode);

        }else if(requestCode == REQUEST_CODE_PICK_DOCUMENT){
            // With the single PDF type, SDK 19 and later get it both as the type and as
            // EXTRA_MIME_TYPES. Older versions join the types with "|" and drop the last
            // character: {"application/pdf"} gives "application/pdf|" and then "application/pdf".
            String[] mimeTypes =
                    {"application/pdf"};

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= 19) {
                intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
                if (mimeTypes.length > 0) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                }
            } else {
                String mimeTypesStr = "";
                for (String mimeType : mimeTypes) {
                    mimeTypesStr += mimeType + "|";
                }
                intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
            }
            startActivityForResult(intent, requestCode);
        }else if(requestCode == REQUEST_CODE_CHANGE_CAPTION){

            // The caption editor gets the current caption as its starting value, and its answer is
            // read back under BUNDLE_RESULT_KEY_STRING.
            Intent intentNew = new Intent(MyPickerMedia.this, MyPickerString.class);
            Bundle b = new Bundle();
            b.putString("BUNDLE_KEY_STARTING_VALUE", mediaToSave.caption);
            b.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocMediaPicker_Caption_PlaceHolder));
            b.putString("BUNDLE_KEY_TITLE_STRING", getString(R.string.strlocMediaPicker_Caption_Title));
            intentNew.putExtras(b);
            startActivityForResult(intentNew, requestCode);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result other than a crop error, including a cancelled camera or crop, is
        // ignored here and leaves the current media unchanged.
        if(resultCode != RESULT_OK && !(requestCode == REQUEST_CODE_PICK_IMAGE+Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR)){
            // A cancelled or failed capture removes the MediaStore row inserted before the launch,
            // so no entry is left pointing at a file that was never written.
            if((requestCode == REQUEST_CODE_PICK_IMAGE_SHOT || requestCode == REQUEST_CODE_PICK_VIDEO_SHOT) && lastCapturedUri != null){
                getContentResolver().delete(lastCapturedUri, null, null);
            }
            return;
        }

        if(requestCode == REQUEST_CODE_PICK_IMAGE){

            Uri uriPath = data.getData();
            elaborateFilePicked(uriPath, null);


        }else if(requestCode == REQUEST_CODE_PICK_IMAGE_SHOT){

            // Camera results use the URI recorded at launch rather than the result intent, since
            // the file location was chosen beforehand.
            Uri uriPath = lastCapturedUri;
            elaborateFilePicked(uriPath, null);

        }else if(requestCode == REQUEST_CODE_PICK_IMAGE+Crop.REQUEST_CROP){

            if (resultCode == Crop.RESULT_ERROR) {
                Toast.makeText(mContext, getString(R.string.strlocAlertErrorTitle), Toast.LENGTH_LONG).show();
                return;
            }


            try {
                // The returned URI is not used; the crop destination was fixed as cropped.jpg in
                // the cache folder by elaborateImage, so the same path is rebuilt here.
                Crop.getOutput(data);

                String filePath = (new File(getCacheDir(), "cropped.jpg")).getPath();

                saveImageOnToSave(filePath);

                //set data to post
                dataChanged = true;

                refresh();

            }catch (Exception e){
                Toast.makeText(mContext, getString(R.string.strlocAlertErrorTitle), Toast.LENGTH_LONG).show();
            }
        }else if(requestCode == REQUEST_CODE_PICK_VIDEO){

            Uri uriPath = data.getData();
            elaborateFilePicked(uriPath, null);

        }else if(requestCode == REQUEST_CODE_PICK_VIDEO_SHOT){

            Uri uriPath = lastCapturedUri;
            elaborateFilePicked(uriPath, null);

        }else if(requestCode == REQUEST_CODE_PICK_DOCUMENT){

            Uri uriPath = data.getData();
            elaborateFilePicked(uriPath, null);

        }else if(requestCode == REQUEST_CODE_CHANGE_CAPTION){
            String pickedString = data.getExtras().getString("BUNDLE_RESULT_KEY_STRING");
            // The caption is replaced even when the returned value equals the old one, and
            // captionChanged is set either way.
            mediaToSave.caption = pickedString;

            captionChanged = true;
            refresh();
        }




    }

    //******************************************************************
    //**********     MANAGE LOADED DATA
    //******************************************************************
    private void elaborateFilePicked(Uri uriPath, String mimeType) {
        // The MIME type is guessed first from the URI's extension, for example a name ending in
        // ".jpeg" gives "image/jpeg" and goes to elaborateImage. Content URIs without an extension
        // give null, so DocumentFile supplies the provider's type. Every shown caller passes a
        // null mimeType, so a type that is still unknown always reaches the manual choice dialog.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uriPath.toString());
        String mimeTypeFromFileName = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        if(mimeTypeFromFileName == null) {
            DocumentFile documentFile = DocumentFile.fromSingleUri(MyPickerMedia.this, uriPath);
            if (documentFile != null) {
                mimeTypeFromFileName = documentFile.getType();
            }
        }

        if(mimeTypeFromFileName != null && mimeTypeFromFileName.contains("image/")){
            elaborateImage(uriPath);
        }else if(mimeTypeFromFileName != null && mimeTypeFromFileName.contains("video/")){
            // Picked files call elaborateVideo with true, deferring compression to onResume, which
            // runs after this result is delivered.
            elaborateVideo(uriPath, true);
        }else if(mimeTypeFromFileName != null && mimeTypeFromFileName.contains("application/pdf")){
            elaboratePdf(uriPath);
        }else{

            if(!MyUtils.isStringEmptyOrNull(mimeType)){
                if(mimeType.contains("image/")){
                    elaborateImage(uriPath);
                }else if(mimeType.contains("video/")){
                    elaborateVideo(uriPath, true);
                }else if(mimeType.contains("application/pdf")){
                    elaboratePdf(uriPath);
                }else{
                    endPickersError();
                }
            }else{
                autoFileCertification(uriPath);
            }
        }


    }

    /**
     * Posted to the main looper so the dialog is built on the UI thread. The three custom buttons
     * send the file down the image, video or PDF route, and the negative button drops it.
     */
    private void autoFileCertification(Uri uriPath) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setTitle(getString(R.string.strlocMediaPicker_Not_Rec_Title));
                builder.setMessage(getString(R.string.strlocMediaPicker_Not_Rec_Message));
                LayoutInflater inflater = getLayoutInflater();
                View   alertCustomdialog = inflater.inflate(R.layout.alert_4_buttons, null);
                TextView image = (TextView) alertCustomdialog.findViewById(R.id.button_1);
                TextView video = (TextView) alertCustomdialog.findViewById(R.id.button_2);
                TextView pdf = (TextView) alertCustomdialog.findViewById(R.id.button_3);


                builder.setView(alertCustomdialog);
                builder.setNegativeButton(MyUtils.getString(R.string.strlocMediaPicker_Not_Rec_Options_Not_Send),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });


                AlertDialog dialog = builder.create();


                image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        elaborateImage(uriPath);
                        dialog.dismiss();
                    }
                });

                video.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Passing false compresses at once, because the activity is already
                        // resumed while this dialog is shown and onResume will not run again to
                        // pick up a deferred video.
                        elaborateVideo(uriPath, false);
                        dialog.dismiss();
                    }
                });


                pdf.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        elaboratePdf(uriPath);
                        dialog.dismiss();
                    }
                });


                dialog.show();

            }});
    }

    private void elaborateImage(Uri uriPath) {
        // The crop output always goes to the same cache file, and the crop result is handled under
        // REQUEST_CODE_PICK_IMAGE plus the crop library's code.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));

        Cropper cropIntent = new Cropper(uriPath);
        Intent intent = cropIntent.getIntent(this, destination, true);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE+Crop.REQUEST_CROP);
    }

    private void elaborateVideo(Uri uriPath, boolean inResume) {
        try {
            // The content is first copied to a local file, because thumbnailing and compression
            // below work on file paths. A null result shows the invalid-document toast; an
            // exception shows the generic error toast.
            File fileInfo = MyUtils.getFileFromMediaUri(getContentResolver(), uriPath, VIDEO_CAPTURE_FILEPATH);
            if(fileInfo != null){

                String filePath = fileInfo.getAbsolutePath();

                fileVideoDestPath = filePath;

                if(inResume){
                    toElaborateVideoOnResume = true;
                }else {
                    toElaborateVideoOnResume = false;
                    showActivityIndicator("Processing...");

                    new Thread() {
                        @Override
                        public void run() {
                            saveVideoOnToSaveBeforeCompression(fileVideoDestPath, true);
                        }
                    }.start();
                }

            }else{
                endPickersError();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, getString(R.string.strlocAlertErrorTitle), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The copy runs on the calling thread, while the thumbnail and the final copy run on a worker
     * thread, which posts success back to the main thread when done.
     */
    private void elaboratePdf(Uri uriPath) {
        try {
            File fileInfo = MyUtils.getFileFromMediaUri(getContentResolver(), uriPath, DOC_CAPTURE_FILEPATH);
            if(fileInfo != null){

                String fileOut = fileInfo.getAbsolutePath();
                showActivityIndicator("Processing...");

                new Thread() {
                    @Override
                    public void run() {
                        saveDocumentOnToSave(fileOut);
                        endPickersSuccess();
                    }
                }.start();
            }else{
                endPickersError();
            }
        } catch (Exception e) {
            endPickersError();
        }
    }

    /**
     * Posted to the main looper so worker threads can call it; it hides the activity indicator
     * even when none was shown.
     */
    private void endPickersError() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //IO ERROR
                Toast.makeText(mContext, getString(R.string.strlocMediaPicker_Error_Document_Not_Valid), Toast.LENGTH_LONG).show();
                hideActivityIndicator();
            }
        });
    }

    /**
     * The change flag and the table rebuild happen on the main thread because refresh touches
     * views.
     */
    private void endPickersSuccess() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideActivityIndicator();

                //set data to post
                dataChanged = true;

                refresh();
            }});
    }


    /**
     * Runs on a worker thread. The thumbnail comes from MyLC_Utils.getThumbnail, falling back to
     * the bundled PDF icon when that returns null. Remote URLs are cleared so the new local paths
     * define the media.
     */
    private void saveDocumentOnToSave(String filePath) {
        mediaToSave.media_type = "PDF";

        MyLC_Image img = new MyLC_Image();
        img.setMaxImageSize(10000);
        img.setThumbnailSize(600);

        Bitmap thumb = MyLC_Utils.getThumbnail(filePath);
        if(thumb != null){
            img.setFromImage(thumb);
        }else {
            Bitmap bitmap_web_logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pdf);
            img.setFromImage(bitmap_web_logo);
        }

        // Example with mediaId "42" and a clock of 1000: "temp/mediapicker/42pdf_1000_data.pdf".
        // Each name reads the clock separately, so the data and thumbnail names can differ in
        // their timestamp.
        String fileDataName = VIDEO_PICKER_FOLDER + mediaSource.mediaId + "pdf" + "_" + System.currentTimeMillis() + "_data" + ".pdf";
        String fileThumbName = VIDEO_PICKER_FOLDER + mediaSource.mediaId + "pdf" + "_" + System.currentTimeMillis() +  "_thumb" + ".jpg";


        String pathDataName = MyUtils.getSdPath(fileDataName);
        MyUtils.copyFile(filePath, pathDataName);

        String pathThumbName = MyUtils.getSdPath(fileThumbName);
        MyUtils.saveBitmapAsPng( img.getThumbnail(), pathThumbName);


        mediaToSave.data_path = pathDataName;
        mediaToSave.thumbnail_data_path = pathThumbName;
        mediaToSave.data_url = "";
        mediaToSave.thumbnail_url = "";
    }

    /**
     * Loads the cropped file, writes a full image and a 400-pixel thumbnail under the temp folder,
     * and points mediaToSave at them. In message mode mediaId is empty, so a name looks like
     * "temp/mediapicker/_1000_data.jpg".
     */
    private void saveImageOnToSave(String filePath) {
        mediaToSave.media_type = "IMAGE";

        MyLC_Image img = new MyLC_Image();
        img.setFromLocalPath(filePath);
        img.setMaxImageSize(10000);
        img.setThumbnailSize(400);


        String fileDataName = VIDEO_PICKER_FOLDER + mediaSource.mediaId + "_" + System.currentTimeMillis() + "_data" + ".jpg";
        String fileThumbName = VIDEO_PICKER_FOLDER + mediaSource.mediaId + "_" + System.currentTimeMillis() +  "_thumb" + ".jpg";


        String pathDataName = MyUtils.getSdPath(fileDataName);
        MyUtils.saveBitmapAsPng( img.getImage(), pathDataName);

        String pathThumbName = MyUtils.getSdPath(fileThumbName);
        MyUtils.saveBitmapAsPng( img.getThumbnail(), pathThumbName);


        mediaToSave.data_path = pathDataName;
        mediaToSave.thumbnail_data_path = pathThumbName;
        mediaToSave.data_url = "";
        mediaToSave.thumbnail_url = "";
    }

    /**
     * Runs on a worker thread. The thumbnail is taken from the uncompressed source and stored at
     * once. The video is then re-encoded by VideoResolutionChanger into a new timestamped file.
     * Any Exception or Throwable, including errors from the encoder, falls back to handing on the
     * original file, so a video is still attached when compression fails.
     */
    private void saveVideoOnToSaveBeforeCompression(String filePath, boolean shouldCompress) {

        //COME THUMB UTILIZZA IL FILE ORIGINALE
        String fileThumbName = VIDEO_PICKER_FOLDER + "video_thumb_" + + System.currentTimeMillis() + ".jpg";
        String pathThumbName = MyUtils.getSdPath(fileThumbName);

        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);


        MyLC_Image img = new MyLC_Image();
        img.setFromImage(bmp);
        img.setThumbnailSize(400);
        MyUtils.saveBitmapAsPng( img.getThumbnail(), pathThumbName);


        mediaToSave.thumbnail_data_path = pathThumbName;

        try {
            if(shouldCompress){
                //Continuo a comprimere in video

                String fileOutPath = "temp/mediapicker/video_saved_" + System.currentTimeMillis() + ".mp4";
                String pathOut = MyUtils.getSdPath(fileOutPath);

                File fileIn = new File(filePath);
                File fileOut = new File(pathOut);
                compressionFinished = false;
                // The output file is created empty before encoding starts, so the encoder writes
                // into an existing path.
                if(!fileOut.exists()){
                    fileOut.createNewFile();
                }


                startCompressVideoProcess(fileIn, fileOut);
                //if success, trigger "saveVideoOnToSaveAfterCompression"
                finishCompression(fileOut.getAbsolutePath());
            }else {
                compressionFinished = false;
                finishCompression(filePath);
            }
        }catch (Exception e){
            compressionFinished = false;
            //se eccezione, trigger "saveVideoOnToSaveAfterCompression"
            finishCompression(filePath);
            e.printStackTrace();
        }catch (Throwable t){
            compressionFinished = false;
            //se eccezione, trigger "saveVideoOnToSaveAfterCompression"
            finishCompression(filePath);
            t.printStackTrace();
        }
    }

    private void startCompressVideoProcess(File fileIn, File fileOut) throws Throwable {
        VideoResolutionChanger rc = new VideoResolutionChanger();
        rc.changeResolution(fileIn, fileOut);
    }



    /**
     * Called from the worker thread, so all changes to mediaToSave and the view are posted to the
     * main looper. The thumbnail path was already stored before compression, and only the type,
     * data path and URLs are set here.
     */
    private void saveVideoOnToSaveAfterCompression(String videoOut) {
        //Finito di comprimere il video OUTPUT

        if(!compressionFinished){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    hideActivityIndicator();
                }});
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                mediaToSave.media_type = "VIDEO";
                mediaToSave.data_path = videoOut;
                mediaToSave.data_url = "";
                mediaToSave.thumbnail_url = "";

                hideActivityIndicator();

                //set data to post
                dataChanged = true;
                refresh();

            }});
    }

    /**
     * Protected so a subclass can change it; it marks compression done and then hands the chosen
     * file to the main-thread update.
     */
    protected void finishCompression(String fileOut) {
        compressionFinished = true;
        saveVideoOnToSaveAfterCompression(fileOut);
    }
}
