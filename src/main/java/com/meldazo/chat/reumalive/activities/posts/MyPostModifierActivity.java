/*
 * Runs a screen that creates a new post or edits an existing one. onCreate reads the mode and post
 * id from the launching extras, loads or creates the working post and its media list, and
 * initViews wires the save and back buttons before refresh draws the form. Each form row opens a
 * picker through openActivityForResult, and onActivityResult writes the picked value into
 * postToModify or medias, sets somethingChanged and redraws. Saving validates the post, then
 * uploadingMedias moves and uploads new media one at a time, re-entering itself after each
 * successful upload, and finally calls createPost or modifyPost. Success finishes with RESULT_OK;
 * failure hides the indicator and leaves the form open so the user can try again.
 */
package com.meldazo.chat.reumalive.activities.posts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.posts.cells.MyTableRow_PostModifierMedia;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.activities.utils.MyPickerMedia;
import com.meldazo.chat.reumalive.activities.utils.MyPickerOneLineString;
import com.meldazo.chat.reumalive.activities.utils.MyPickerString;
import com.meldazo.chat.reumalive.activities.utils.MyPickerStringMultiValueKey;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.mygui.MyTableRowAuto;
import com.meldazo.chat.reumalive.mygui.MyTableSection;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Main_Media;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.meldazo.mylivechat.utils.sorter.MyLC_Sorter_Sections;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * mContext, showActivityIndicator and hideActivityIndicator are inherited from MyBaseActivity. All
 * edits go into postToModify and medias, and refresh rebuilds the whole form from them.
 */
public class MyPostModifierActivity extends MyBaseActivity {

    /**
     * Each picker gets its own request code so that openActivityForResult and onActivityResult can
     * route by it. The media picker's result is read from MyPickerMedia.mediaResult, not from the
     * returned Intent.
     */
    public static final int REQUEST_OPEN_MEDIA_PICKER = 900;
    public static final int REQUEST_GET_SECTION = 901;
    public static final int REQUEST_GET_TITLE = 902;
    public static final int REQUEST_GET_DESCRIPTION = 903;
    public static final int REQUEST_GET_POST_TYPE = 904;
    public static final int REQUEST_GET_EVENT_DATE = 905;


    //region Bundle Parameters
    public final static String BUNDLE_KEY_MODE = "BUNDLE_KEY_MODE";

    /**
     * onCreate treats any mode value other than MODE_CREATOR as modify mode.
     */
    public final static String MODE_CREATOR = "MODE_CREATOR";
    public final static String MODE_MODIFIER = "MODE_MODIFIER";

    /**
     * Read only in modify mode, where it is passed to postsManager.getPost.
     */
    public final static String BUNDLE_KEY_POST_ID = "BUNDLE_KEY_POST_ID";
    //endregion

    //region Variables
    private boolean isToModify;
    /**
     * Set by every edit that actually changes a value, and read through isSomethingToSave to
     * decide whether to save or to ask before closing.
     */
    private boolean somethingChanged = false;

    /**
     * The working post that the pickers edit in place. Its postId is also the key for generating
     * and locating media ids and files.
     */
    private MyLC_Post postToModify;
    /**
     * The media shown in the form. Its order becomes each uploaded entry's sequence, and
     * uploadingMedias rebuilds the post's media entries from it on every pass.
     */
    private List<MyLC_Media> medias;
    //endregion

    //region OpenOn

    public static void OpenOnCreate(Activity activity, int requestCode, Context mContext) {
        // Only the mode is passed, so onCreate builds a fresh post.
        Intent intent = new Intent(mContext, MyPostModifierActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_MODE, MODE_CREATOR);
        intent.putExtras(bundle);

        // With an activity, the caller receives requestCode in its onActivityResult. With null,
        // the screen is started from the context alone and no result comes back.
        if (activity != null)
            activity.startActivityForResult(intent, requestCode);
        else
            mContext.startActivity(intent);
    }

    /**
     * Carries the post id so that onCreate can load the existing post and its media.
     */
    public static void OpenOnModify(Activity activity, int requestCode, Context mContext, String postId) {
        Intent intent = new Intent(mContext, MyPostModifierActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_MODE, MODE_MODIFIER);
        bundle.putString(BUNDLE_KEY_POST_ID, postId);
        intent.putExtras(bundle);

        if (activity != null)
            activity.startActivityForResult(intent, requestCode);
        else
            mContext.startActivity(intent);
    }

    //endregion

    //region LifeCycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_post_modifier);

        // Expects the extras set by OpenOnCreate or OpenOnModify. If the mode key is missing,
        // isToModify stays false and the screen opens in create mode.
        Bundle bundle = getIntent().getExtras();

        String postId = null;
        if (bundle.containsKey(BUNDLE_KEY_MODE)) {
            String modValue = bundle.getString(BUNDLE_KEY_MODE);
            // Only an exact MODE_CREATOR selects create mode; any other string loads the post by
            // BUNDLE_KEY_POST_ID.
            if (modValue.equals(MODE_CREATOR)) {
                isToModify = false;
            } else {
                isToModify = true;
                postId = bundle.getString(BUNDLE_KEY_POST_ID);
            }
        }
        somethingChanged = false;
        medias = new ArrayList<>();

        if (isToModify) {
            postToModify = MyLiveChat.dataManager.postsManager.getPost(postId, null);
            // Copies the post's stored media entries into medias in stored order. Entries for
            // which getMedia returns null are skipped, so the form can list fewer media than the
            // post holds.
            for (int i = 0; i < postToModify.main.medias.elements.size(); i++) {
                MyLC_Post_Main_Media m = postToModify.main.medias.elements.get(i);
                MyLC_Media media = m.getMedia(postToModify.details.postId);
                if (media != null)
                    medias.add(media);
            }
        } else {
            // Create mode starts from an empty post made by postsManager with the "TYPE_NORMAL"
            // type string.
            postToModify = MyLiveChat.dataManager.postsManager.createNewEmptyPostWithType("TYPE_NORMAL");
        }
        initViews();
    }

    private void initViews() {
        TextView page_title = (TextView) findViewById(R.id.page_title);
        if (isToModify) {
            page_title.setText(getString(R.string.strlocPostCreator_Modifier_Title));
        } else {
            page_title.setText(getString(R.string.strlocPostCreator_Creator_Title));
        }


        // The info button is wired to save.
        ImageView infoButton = (ImageView) findViewById(R.id.info_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveClicked();
            }
        });

        // Back asks for confirmation only when there are unsaved changes; otherwise it closes at
        // once.
        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkChangesAndConfirm();
            }
        });

        refresh();
    }

    protected void saveClicked() {
        // With no changes there is nothing to upload, so the screen closes with RESULT_CANCELED
        // and no network call.
        if (!isSomethingToSave()) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        // Checks run in the order section, title, message. The first empty one shows its toast and
        // stops the save, leaving the form as it is.
        if (MyUtils.isStringEmptyOrNull(postToModify.details.sectionId)) {
            Toast.makeText(this, getString(R.string.strlocPostCreator_Error_No_Section), Toast.LENGTH_LONG).show();
            return;
        }
        if (MyUtils.isStringEmptyOrNull(postToModify.main.title)) {
            Toast.makeText(this, getString(R.string.strlocPostCreator_Error_No_Title), Toast.LENGTH_LONG).show();
            return;
        }
        if (MyUtils.isStringEmptyOrNull(postToModify.main.message)) {
            Toast.makeText(this, getString(R.string.strlocPostCreator_Error_No_Message), Toast.LENGTH_LONG).show();
            return;
        }
        uploadingMedias();
    }

    /**
     * Uploads at most one media per call and re-enters itself from the upload callback. Example
     * with three media where the second and third have no data_url: pass one rebuilds entries 1
     * and 2, starts the upload of 2 and breaks; its onDone runs pass two, which rebuilds entries 1
     * to 3 and uploads 3; pass three finds every data_url set and creates or modifies the post.
     */
    private void uploadingMedias() {
        showActivityIndicator(getString(R.string.strlocSaving));

        // Entries are rebuilt from medias on every pass, so removed media drop out and repeated
        // passes do not pile up duplicates.
        postToModify.main.medias.elements.clear();

        int currentMediaIndex = 0;
        boolean uploadingAtLeastOne = false;
        for (int i = 0; i < medias.size(); i++) {
            final MyLC_Media m = medias.get(i);

            // Sequence is 1-based and follows the list position, so the first media gets 1.
            currentMediaIndex += 1;

            // Media without an id get one generated the same way OnClick_Media_Create does: a post
            // media id from the network manager, turned into a media id by mediaManager.
            if (MyUtils.isStringEmptyOrNull(m.mediaId)) {
                String postMediaId = MyLiveChat.networkManager.postsNetworkManager.createPostMediaID(postToModify.details.postId);
                String mediaId = MyLiveChat.dataManager.mediaManager.getPost_MediaId(postToModify.details.postId, postMediaId);
                m.mediaId = mediaId;
            }

            String themediaId = m.mediaId;
            // Derives the post-level media id back from the media id. It names the local files and
            // the uploaded entry.
            final String postMediaId = MyLiveChat.dataManager.mediaManager.getPost_PostMediaId(postToModify.details.postId, themediaId);
            // Only media not yet uploaded have their files moved. After a successful upload
            // data_url is set, so later passes skip the move and read the paths already stored on
            // m.
            if (MyUtils.isStringEmptyOrNull(m.data_url)) {
                // dobbiamo salvare su file
                String data_local_path = MyLiveChat.dataManager.mediaManager.getPost_MediaPath_Data(postToModify.details.postId, postMediaId, m.media_type);
                String thumb_local_path = MyLiveChat.dataManager.mediaManager.getPost_MediaPath_Thumbnail(postToModify.details.postId, postMediaId);

                data_local_path = MyUtils.getSdPath(data_local_path);
                thumb_local_path = MyUtils.getSdPath(thumb_local_path);

                // Moves the picked data and thumbnail into the post's own media paths on the SD
                // path, then points m at them so that file_size, the DB row and uploadData all use
                // the moved files.
                MyUtils.moveFile(m.data_path, data_local_path);
                MyUtils.moveFile(m.thumbnail_data_path, thumb_local_path);

                m.data_path = data_local_path;
                m.thumbnail_data_path = thumb_local_path;
            }
            final MyLC_Post_Main_Media mp = new MyLC_Post_Main_Media();
            mp.mediaId = postMediaId;
            // copyFromMedia fills the entry from m, and then sequence and the file size read from
            // the moved data file are set on it.
            mp.copyFromMedia(m);
            mp.sequence = currentMediaIndex;
            mp.file_size = MyLC_Utils.getFileDataSize(m.data_path);
            postToModify.main.medias.insertUpdateMedia(mp);

            // The media is marked valid and saved to the media DB before any upload starts, so the
            // local copy is recorded even if the upload fails.
            m.setDataValid();
            m.setThumbnailValid();
            MyLiveChat.dbManager.mediaDBManager.insertUpdateMedia(m);

            // An empty data_url marks a media that still needs uploading. Only the first such
            // media in list order is handled in this pass.
            if (MyUtils.isStringEmptyOrNull(m.data_url)) {
                //da fare upload
                uploadingAtLeastOne = true;
                final int finalCurrentMediaIndex = currentMediaIndex;
                // The progress text is posted to the main looper because this method is also
                // entered from the upload callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showActivityIndicator(getString(R.string.strlocPostCreator_Saving_Media_X) + finalCurrentMediaIndex);
                    }
                });

                MyLiveChat.dataManager.postsManager.uploadData(m.data_path, m.thumbnail_data_path, m.media_type, m.caption, postMediaId, postToModify.details.postId, mp.sequence,
                        new CompletionListenerWithDataAndError<MyLC_Post_Main_Media, MyLC_Error>() {
                            @Override
                            public void onDone(MyLC_Post_Main_Media data) {
                                // Hands the returned entry to insertUpdateMedia and copies its
                                // file and thumbnail URLs onto m. The next pass then sees m as
                                // uploaded and moves on to the next media.
                                postToModify.main.medias.insertUpdateMedia(data);
                                m.data_url = data.file_url;
                                m.thumbnail_url = data.thumbnail_url;
                                // Re-entering rebuilds the entries and either starts the next
                                // upload or saves the post.
                                uploadingMedias();
                            }

                            @Override
                            public void onDoneWithError(MyLC_Post_Main_Media data, MyLC_Error error) {
                                // The toast names the 1-based position of the media that failed.
                                // Media uploaded earlier keep their URLs, so pressing save again
                                // resumes from this one.
                                String msg = getString(R.string.strlocPostCreator_Error_saving_media) + finalCurrentMediaIndex;
                                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                postSavedError(error.message);
                            }
                        });
                // Stops the loop so that only one upload is in flight. Later media are handled by
                // the pass that onDone starts.
                break;
            }
        }
        // Reached without a started upload only when every media already has a data_url, or the
        // list is empty. Only then is the post itself sent.
        if (!uploadingAtLeastOne) {
            //tutti gli upload sono stati effettuati, dobbiamo fare l'upload del post...

            if (isToModify) {
                modifyPost();
            } else {
                createPost();
            }
        }
    }

    /**
     * Sends the assembled post as new. modifyPost differs only in the postsManager call it makes.
     */
    private void createPost() {
        // Posted to the main looper because this can run from inside an upload callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showActivityIndicator(getString(R.string.strlocPostCreator_Saving_Creating_Post));
            }
        });
        MyLiveChat.dataManager.postsManager.createNewPost(postToModify, new CompletionListenerWithDataAndError<MyLC_Post, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Post data) {
                postSavedSuccess();
            }

            @Override
            public void onDoneWithError(MyLC_Post data, MyLC_Error error) {
                postSavedError(error.message);
            }
        });
    }

    private void modifyPost() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showActivityIndicator(getString(R.string.strlocPostCreator_Saving_Creating_Post));
            }
        });
        // Sends the edited post, including the media entries rebuilt by the last uploadingMedias
        // pass.
        MyLiveChat.dataManager.postsManager.modifyPost(postToModify, new CompletionListenerWithDataAndError<MyLC_Post, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Post data) {
                postSavedSuccess();
            }

            @Override
            public void onDoneWithError(MyLC_Post data, MyLC_Error error) {
                postSavedError(error.message);
            }
        });
    }

    private void postSavedSuccess() {
        String msg = getString(R.string.strlocAlertSuccessTitle);
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();

        // RESULT_OK tells the caller that opened the screen for a result that the post was saved.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Keeps the activity and all edits in place and only hides the indicator, so the user can
     * press save again.
     */
    private void postSavedError(String error) {
        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
        hideActivityIndicator();
    }


    private void checkChangesAndConfirm() {
        if (isSomethingToSave()) {
            createConfirmClose();
        } else {
            finish();
        }
    }

    /**
     * Confirming closes the screen with finish and no setResult, so the caller gets Android's
     * default RESULT_CANCELED and the edits are lost.
     */
    private void createConfirmClose() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        builder.setTitle(getString(R.string.strlocConfirmClose));

        String msg = getString(R.string.strlocConfirmCloseMessage);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.strlocConfirmClose), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });

        String strAlertButtonCancel = MyUtils.getString(R.string.strlocAlertButtonCancel);
        // The empty handler simply lets the dialog dismiss and keeps the form open.
        builder.setNegativeButton(strAlertButtonCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }

    private boolean isSomethingToSave() {
        // Both mode branches return somethingChanged, so the result is that flag in either mode.
        if (isToModify && somethingChanged)
            return true;
        if (!isToModify && somethingChanged)
            return true;
        return false;
    }


    //endregion

    //region refresh

    private void refresh() {
        // Removes and rebuilds every view from postToModify and medias. Every change handled in
        // onActivityResult calls this to redraw.
        LinearLayout my_table_container = (LinearLayout) findViewById(R.id.my_table_container);
        my_table_container.removeAllViews();

        addSectionSeparator(my_table_container);

        MyTableSection section_type = getSectionPostType();
        my_table_container.addView(section_type.getMainContainer());

        addSectionSeparator(my_table_container);

        // Until a post type is chosen, only the type row is shown. Each post type shows section,
        // title, message and media, and an event also shows its date row after the section.
        if (!MyUtils.isStringEmptyOrNull(postToModify.details.post_type)) {
            if (postToModify.details.post_type.equals("TYPE_EVENT")) {
                MyTableSection section = getSectionPostSection();
                my_table_container.addView(section.getMainContainer());

                addSectionSeparator(my_table_container);

                section = getSectionEventDate();
                my_table_container.addView(section.getMainContainer());

                addSectionSeparator(my_table_container);

                section = getSectionPostTitle();
                my_table_container.addView(section.getMainContainer());

                addSectionSeparator(my_table_container);

                section = getSectionPostMessage();
                my_table_container.addView(section.getMainContainer());

                addSectionSeparator(my_table_container);

                section = getSectionMedias();
                my_table_container.addView(section.getMainContainer());

                addSectionSeparator(my_table_container);

            } else {
                MyTableSection section = getSectionPostSection();
                my_table_container.addView(section.getMainContainer());

                addSectionSeparator(my_table_container);

                section = getSectionPostTitle();
                my_table_container.addView(section.getMainContainer());

                addSectionSeparator(my_table_container);

                section = getSectionPostMessage();
                my_table_container.addView(section.getMainContainer());

                addSectionSeparator(my_table_container);

                section = getSectionMedias();
                my_table_container.addView(section.getMainContainer());

                addSectionSeparator(my_table_container);
            }
        }

        // Four trailing separators close the form after the last section.
        addSectionSeparator(my_table_container);

        addSectionSeparator(my_table_container);

        addSectionSeparator(my_table_container);

        addSectionSeparator(my_table_container);
    }

    private MyTableSection getSectionPostSection() {
        MyTableSection section = new MyTableSection(mContext);
        String title;
        title = getString(R.string.strlocPostCreator_ChooseSection_Title);
        section.setHeader(title);

        MyTableRowAuto mRowSection = new MyTableRowAuto(mContext);
        // Looks the section up by the post's sectionId. A null result, for example when no section
        // is chosen yet, shows the placeholder instead of a title.
        MyLC_Section theSection = MyLiveChat.dataManager.sectionsManager.getSection(postToModify.details.sectionId);
        if (theSection == null) {
            title = getString(R.string.strlocPostCreator_ChooseSection_PlaceHolder);
            mRowSection.setText(title);
        } else {
            mRowSection.setText(theSection.details.getTitleWithSpecialization());
        }
        mRowSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivityForResult(REQUEST_GET_SECTION);
            }
        });
        mRowSection.showDisclosureIncdicator();
        section.addRow(mRowSection);


        return section;
    }

    private MyTableSection getSectionPostType() {
        MyTableSection section = new MyTableSection(mContext);
        String title;
        title = getString(R.string.strlocPostCreator_ChoosePostType_Title);
        section.setHeader(title);

        MyTableRowAuto mRowSection = new MyTableRowAuto(mContext);
        // With no post type set, the row shows a placeholder; otherwise it shows the description
        // that MyLC_Post gives for the type id.
        if (MyUtils.isStringEmptyOrNull(postToModify.details.post_type)) {
            title = getString(R.string.strlocPostCreator_ChoosePostType_PlaceHolder);
            mRowSection.setText(title);
        } else {
            mRowSection.setText(MyLC_Post.getPostTypeDescription(postToModify.details.post_type));
        }
        mRowSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivityForResult(REQUEST_GET_POST_TYPE);
            }
        });
        mRowSection.showDisclosureIncdicator();
        section.addRow(mRowSection);


        return section;
    }

    private MyTableSection getSectionEventDate() {
        MyTableSection section = new MyTableSection(mContext);
        String title;
        title = getString(R.string.strlocPostCreator_Choose_Event_Date);
        section.setHeader(title);

        MyTableRowAuto mRowSection = new MyTableRowAuto(mContext);
        // A zero or negative event_date means no date has been chosen yet.
        if (postToModify.main.event_date <= 0) {
            title = getString(R.string.strlocPostCreator_Choose_Event_Date_PlaceHolder);
            mRowSection.setText(title);
        } else {
            SimpleDateFormat fmt = new SimpleDateFormat();
            // Uses the same pattern as the date picker, so the row text matches the picker's
            // labels.
            fmt = new SimpleDateFormat("EEEE dd MMMM");
            String sTime = fmt.format(postToModify.main.eventDate_AsDate());
            mRowSection.setText(sTime);
        }

        mRowSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivityForResult(REQUEST_GET_EVENT_DATE);
            }
        });
        mRowSection.showDisclosureIncdicator();
        section.addRow(mRowSection);

        return section;
    }

    private MyTableSection getSectionPostTitle() {
        MyTableSection section = new MyTableSection(mContext);
        String title;
        // Calls equals on post_type directly. refresh builds this section only once post_type is
        // non-empty, which keeps that call from running on null. Events get their own header and
        // placeholder.
        if (postToModify.details.post_type.equals("TYPE_EVENT"))
            title = getString(R.string.strlocPostCreator_Choose_Event_Title);
        else
            title = getString(R.string.strlocPostCreator_ChooseTitle_Title);
        section.setHeader(title);

        MyTableRowAuto mRowSection = new MyTableRowAuto(mContext);
        if (MyUtils.isStringEmptyOrNull(postToModify.main.title)) {
            if (postToModify.details.post_type.equals("TYPE_EVENT"))
                title = getString(R.string.strlocPostCreator_Choose_Event_Title_PlaceHolder);
            else
                title = getString(R.string.strlocPostCreator_ChooseTitle_PlaceHolder);
            mRowSection.setText(title);
        } else {
            mRowSection.setText(postToModify.main.title);
        }
        mRowSection.showDisclosureIncdicator();
        mRowSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivityForResult(REQUEST_GET_TITLE);
            }
        });
        section.addRow(mRowSection);

        return section;
    }

    private MyTableSection getSectionPostMessage() {
        MyTableSection section = new MyTableSection(mContext);
        String title;
        title = getString(R.string.strlocPostCreator_ChooseMessage_Title);
        section.setHeader(title);

        MyTableRowAuto row = new MyTableRowAuto(mContext);
        if (MyUtils.isStringEmptyOrNull(postToModify.main.message)) {
            title = getString(R.string.strlocPostCreator_ChooseMessage_PlaceHolder);
            row.setText(title);
        } else {
            row.setText(postToModify.main.message);
        }
        row.showDisclosureIncdicator();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivityForResult(REQUEST_GET_DESCRIPTION);
            }
        });
        section.addRow(row);

        return section;
    }

    private MyTableSection getSectionMedias() {
        MyTableSection section = new MyTableSection(mContext);
        String title;
        title = getString(R.string.strlocPostCreator_ChooseMedia_Title);
        section.setHeader(title);

        // The first row always adds a new media. One row per entry in medias follows, in list
        // order.
        MyTableRow row = new MyTableRow(mContext);
        row.setText(getString(R.string.strlocPostCreator_ChooseMedia_PlaceHolder));
        row.showDisclosureIncdicator();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick_Media_Create();
            }
        });
        section.addRow(row);

        for (int i = 0; i < medias.size(); i++) {
            MyTableRow_PostModifierMedia row_media = new MyTableRow_PostModifierMedia(mContext);
            // Each media row receives this activity and calls back OnClick_Media_Trash or
            // OnClick_Media_Modify.
            row_media.setPostMedia(medias.get(i), this);
            section.addRow(row_media);
        }

        return section;
    }


    /**
     * Removes by equality from medias only. The post's stored entries are rebuilt from medias at
     * save, so the removal takes effect there.
     */
    public void OnClick_Media_Trash(MyLC_Media media) {
        medias.remove(media);
        somethingChanged = true;
        refresh();
    }

    public void OnClick_Media_Modify(MyLC_Media media) {
        openMediaPicker(media, true);
    }

    /**
     * Generates the media id before the picker opens, so the picked result carries an id that
     * onActivityResult does not find in medias and appends.
     */
    public void OnClick_Media_Create() {
        MyLC_Media media = new MyLC_Media();
        String postMediaId = MyLiveChat.networkManager.postsNetworkManager.createPostMediaID(postToModify.details.postId);
        String mediaId = MyLiveChat.dataManager.mediaManager.getPost_MediaId(postToModify.details.postId, postMediaId);
        media.mediaId = mediaId;
        openMediaPicker(media, false);
    }

    /**
     * The isToModify parameter here refers to the media, not the post, and hides the field of the
     * same name. Modify passes the whole media; create passes only its id.
     */
    protected void openMediaPicker(MyLC_Media media, boolean isToModify) {
        if (isToModify)
            MyPickerMedia.OpenOnModify(this, REQUEST_OPEN_MEDIA_PICKER, mContext, media);
        else
            MyPickerMedia.OpenOnCreate(this, REQUEST_OPEN_MEDIA_PICKER, mContext, media.mediaId);
    }

    //endregion

    //region Open Edit Something
    protected void openActivityForResult(int requestCode) {
        if (requestCode == REQUEST_GET_SECTION) {
            // Offers only the sections returned by getAllSectionsToWriteOn, sorted by
            // MyLC_Sorter_Sections before display.
            List<MyLC_Section> sections = MyLiveChat.dataManager.sectionsManager.getAllSectionsToWriteOn();

            Collections.sort(sections, new MyLC_Sorter_Sections(0));

            // ids and values are parallel arrays: the picker shows values[i] and returns ids[i].
            // The current sectionId is passed so the picker can preselect it.
            String[] ids = new String[sections.size()];
            String[] values = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                MyLC_Section s = sections.get(i);
                ids[i] = s.details.sectionId;
                values[i] = s.details.getTitleWithSpecialization();
            }
            Intent intent = new Intent(this, MyPickerStringMultiValueKey.class);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocPostCreator_ChooseSection_Title));
            bundle.putString("BUNDLE_KEY_SELECTED_ID", postToModify.details.sectionId);
            bundle.putStringArray("BUNDLE_KEY_IDS", ids);
            bundle.putStringArray("BUNDLE_KEY_VALUES", values);
            bundle.putBoolean("BUNDLE_KEY_MULTI_SELECTION_ENABLED", false);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        } else if (requestCode == REQUEST_GET_TITLE) {
            // Title uses the one-line picker and message uses the multi-line MyPickerString. Each
            // starts from the current text.
            Intent intent = new Intent(this, MyPickerOneLineString.class);

            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_STARTING_VALUE", postToModify.main.title);
            bundle.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocPostCreator_ChooseTitle_Title));
            bundle.putString("BUNDLE_KEY_TITLE_STRING", getString(R.string.strlocPostCreator_ChooseTitle_PlaceHolder));
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);

        } else if (requestCode == REQUEST_GET_DESCRIPTION) {
            Intent intent = new Intent(this, MyPickerString.class);

            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_STARTING_VALUE", postToModify.main.message);
            bundle.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocPostCreator_ChooseMessage_Title));
            bundle.putString("BUNDLE_KEY_TITLE_STRING", getString(R.string.strlocPostCreator_ChooseMessage_PlaceHolder));
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);

        } else if (requestCode == REQUEST_GET_POST_TYPE) {
            // Type ids come from MyLC_Post.getAllPostType, and each id is shown with its
            // description.
            String[] ids = MyLC_Post.getAllPostType();
            String[] values = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                values[i] = MyLC_Post.getPostTypeDescription(ids[i]);
            }
            Intent intent = new Intent(this, MyPickerStringMultiValueKey.class);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocPostCreator_ChoosePostType_Title));
            bundle.putString("BUNDLE_KEY_SELECTED_ID", postToModify.details.post_type);
            bundle.putStringArray("BUNDLE_KEY_IDS", ids);
            bundle.putStringArray("BUNDLE_KEY_VALUES", values);
            bundle.putBoolean("BUNDLE_KEY_MULTI_SELECTION_ENABLED", false);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);

        } else if (requestCode == REQUEST_GET_EVENT_DATE) {
            // Builds 90 consecutive days starting from now, each a separate Date copied from curr
            // and advanced with MyUtils.addDaysToDate. Each is labeled with the weekday, two-digit
            // day and month name. Within 90 days no day-and-month pair repeats, so each label
            // identifies one entry.
            List<Date> listDates = new ArrayList<Date>();
            Date curr = new Date();
            for (int i = 0; i < 90; i++) {
                Date next = new Date();
                next.setTime(curr.getTime());
                listDates.add(next);
                curr = MyUtils.addDaysToDate(curr, 1);
            }
            SimpleDateFormat fmt = new SimpleDateFormat();
            fmt = new SimpleDateFormat("EEEE dd MMMM");

            String[] ids = new String[listDates.size()];
            for (int i = 0; i < listDates.size(); i++) {
                ids[i] = fmt.format(listDates.get(i));
            }
            // Passes an empty selection when no date is set. Otherwise the stored millis are
            // formatted directly, since SimpleDateFormat.format accepts a Number.
            String currentDate = "";
            if (postToModify.main.event_date > 0) {
                currentDate = fmt.format(postToModify.main.event_date);
            }


            Intent intent = new Intent(this, MyPickerStringMultiValueKey.class);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocPostCreator_Choose_Event_Date));
            bundle.putString("BUNDLE_KEY_SELECTED_ID", currentDate);
            bundle.putStringArray("BUNDLE_KEY_IDS", ids);
            // The labels serve as both ids and display values, so the picker returns the label
            // text and onActivityResult maps it back to a date.
            bundle.putStringArray("BUNDLE_KEY_VALUES", ids);
            bundle.putBoolean("BUNDLE_KEY_MULTI_SELECTION_ENABLED", false);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        }
    }
    //endregion

    //region Save values
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_GET_SECTION) {
            Bundle bundle = data.getExtras();
            String res = bundle.getString("BUNDLE_RESULT_KEY_STRING");
            // Commas in the returned string are turned into newlines before it is compared with
            // and stored as sectionId.
            res = res.replace(",", "\n");
            if (!postToModify.details.sectionId.equals(res)) {
                somethingChanged = true;
                postToModify.details.sectionId = res;
                refresh();
            }
        } else if (requestCode == REQUEST_OPEN_MEDIA_PICKER) {
            boolean alreadyExist = false;
            for (int i = 0; i < medias.size(); i++) {
                MyLC_Media m = medias.get(i);
                // Matches the picker's result by mediaId. An existing media is replaced at the
                // same index, which keeps its list position and so its upload sequence; an unknown
                // id is appended.
                if (m.mediaId != null && m.mediaId.equals(MyPickerMedia.mediaResult.mediaId)) {
                    MyLC_Media newMedia = new MyLC_Media();
                    // Copies into a new MyLC_Media, so medias does not hold the object that
                    // MyPickerMedia keeps in its static field.
                    newMedia.copy(MyPickerMedia.mediaResult);
                    medias.set(i, newMedia);
                    alreadyExist = true;
                    break;
                }
            }
            if (!alreadyExist) {
                MyLC_Media newMedia = new MyLC_Media();
                newMedia.copy(MyPickerMedia.mediaResult);
                medias.add(newMedia);
            }
            // Any media picker result marks the post changed, even if nothing in the media
            // differs.
            somethingChanged = true;
            refresh();
        } else if (requestCode == REQUEST_GET_TITLE) {
            Bundle bundle = data.getExtras();
            String res = bundle.getString("BUNDLE_RESULT_KEY_STRING");
            // Calls equals on the stored title, which assumes title is non-null. Only a different
            // value marks the post changed and redraws; message and post type below follow the
            // same rule.
            if (!postToModify.main.title.equals(res)) {
                somethingChanged = true;
                postToModify.main.title = res;
                refresh();
            }
        } else if (requestCode == REQUEST_GET_DESCRIPTION) {
            Bundle bundle = data.getExtras();
            String res = bundle.getString("BUNDLE_RESULT_KEY_STRING");
            if (!postToModify.main.message.equals(res)) {
                somethingChanged = true;
                postToModify.main.message = res;
                refresh();
            }

        } else if (requestCode == REQUEST_GET_POST_TYPE) {
            Bundle bundle = data.getExtras();
            String res = bundle.getString("BUNDLE_RESULT_KEY_STRING");
            // Handles the returned type string the same way as the section result before comparing
            // it with post_type.
            res = res.replace(",", "\n");
            if (!postToModify.details.post_type.equals(res)) {
                somethingChanged = true;
                postToModify.details.post_type = res;
                refresh();
            }
        } else if (requestCode == REQUEST_GET_EVENT_DATE) {
            Bundle bundle = data.getExtras();
            String res = bundle.getString("BUNDLE_RESULT_KEY_STRING");
            res = res.replace(",", "\n");

            // Rebuilds the same 90-day list so that the returned label can be mapped back to its
            // index.
            List<Date> listDates = new ArrayList<Date>();
            Date curr = new Date();
            for (int i = 0; i < 90; i++) {
                Date next = new Date();
                next.setTime(curr.getTime());
                listDates.add(next);
                curr = MyUtils.addDaysToDate(curr, 1);
            }
            SimpleDateFormat fmt = new SimpleDateFormat();
            fmt = new SimpleDateFormat("EEEE dd MMMM");

            String[] ids = new String[listDates.size()];
            for (int i = 0; i < listDates.size(); i++) {
                ids[i] = fmt.format(listDates.get(i));
            }
            // If no label matches, selectedDate keeps the current time. A match takes the Date at
            // that index: picking the third label gives the entry two steps after now.
            Date selectedDate = new Date();
            for (int i = 0; i < ids.length; i++) {
                if (res.equals(ids[i])) {
                    selectedDate = listDates.get(i);
                    break;
                }
            }
            // The stored millis keep the time of day at which this list was built. Re-picking the
            // same day therefore yields a different value from the one stored, and it is recorded
            // as a change.
            long millis = selectedDate.getTime();

            if (postToModify.main.event_date != millis) {
                somethingChanged = true;
                postToModify.main.event_date = millis;
                refresh();
            }
        }
    }
    //endregion
}
