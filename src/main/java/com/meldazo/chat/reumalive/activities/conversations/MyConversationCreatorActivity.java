/*
 * Screen that gathers a conversation title, an optional cropped picture and a list of invited user
 * IDs, then asks MyLiveChat's conversations manager to create the conversation. The table on
 * screen is rebuilt from those three fields by refresh. Each row starts a child activity through
 * openActivityForResult, and onActivityResult stores the returned value in the matching field and
 * schedules another refresh. Picking a picture takes two steps: the picked URI goes to a crop
 * screen, which writes cropped.jpg in the cache directory, and that file's path becomes
 * convImagePath. Saving is refused until a title is set and at least two users are selected.
 */
package com.meldazo.chat.reumalive.activities.conversations;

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
import com.meldazo.chat.reumalive.activities.users.MyContactInviteActivity;
import com.meldazo.chat.reumalive.activities.users.cells.MyTableRow_MyContactProfile;
import com.meldazo.chat.reumalive.activities.users.cells.MyTableRow_MyProfile;
import com.meldazo.chat.reumalive.activities.utils.MyPickerOneLineString;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.mygui.MyTableRowAuto;
import com.meldazo.chat.reumalive.mygui.MyTableSection;
import com.meldazo.chat.reumalive.utils.Cropper;
import com.meldazo.chat.reumalive.utils.ImageUtils;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.media.MyLC_Image;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyConversationCreatorActivity extends MyBaseActivity
{
    /**
     * Request codes that openActivityForResult uses to choose the child screen and that
     * onActivityResult uses to route the reply. The crop screen uses its own code, 7609, both
     * where it is started and where its result is handled.
     */
    public static final int REQUEST_OPEN_IMAGE_PICKER=900;
    public static final int REQUEST_GET_TITLE=901;
    public static final int REQUEST_GET_USERS=902;

    /**
     * Null until the title picker returns. It may come back empty, which saveClicked rejects.
     */
    private String convTitle;
    /**
     * Null means no picture is chosen, so the image row shows the bundled empty_group drawable and
     * no image files are sent.
     */
    private String convImagePath;
    /**
     * Replaced as a whole by the list the invite screen returns, and passed back to that screen as
     * its current selection.
     */
    private List<String> convUsersToInvite;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_conversation_creator);
        // Created before initViews because refresh, which initViews calls, iterates this list.
        convUsersToInvite=new ArrayList<String>();

        initViews();
    }

    /**
     * Posts to the main looper so that refresh, which removes and re-adds views, runs on the UI
     * thread. It also runs after the current click or result callback has returned, not inside it.
     */
    private void refreshOnUIThread()
    {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable()
        {
            @Override
            public void run() {
                refresh();
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * List.remove(Object) drops only the first matching ID. An ID that is not in the list leaves
     * it unchanged, but the table is still rebuilt.
     */
    private void removeConvUser(String userID)
    {
        synchronized (convUsersToInvite)
        {
            convUsersToInvite.remove(userID);
        }
        refreshOnUIThread();
    }

    private void initViews()
    {
        // The header icon and the bottom button both lead to the same validation in saveClicked.
        ImageView saveBtn=(ImageView)findViewById(R.id.info_button);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                saveClicked();
            }
        });

        ImageView backBtn=(ImageView)findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        Button saveButton=(Button)findViewById(R.id.my_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                saveClicked();
            }
        });
        // The first build shows the placeholder texts and the default group picture, because all
        // fields are still empty.
        refresh();
    }

    /**
     * The title is checked before the users, so a screen with no title and one user reports only
     * the missing name. For example, a title "Team" with one invited ID shows the user error, and
     * nothing is sent to the server.
     */
    protected void saveClicked()
    {
        if (MyUtils.isStringEmptyOrNull(convTitle))
        {
            Toast.makeText(this, getString(R.string.strlocChatCreator_Error_Name), Toast.LENGTH_LONG).show();
            return;
        }

        if (convUsersToInvite.size()<2)
        {
            Toast.makeText(this, getString(R.string.strlocChatCreator_Error_User), Toast.LENGTH_LONG).show();
            return;
        }

        createConversation();
    }

    /**
     * The activity indicator is shown before the picture is processed, so a slow resize is covered
     * too. Without a picture, both paths stay null and only the title and the user IDs are passed
     * on.
     */
    private void createConversation()
    {
        showActivityIndicator("");

        String imgPath=null;
        String thumbPath=null;
        if (convImagePath!=null)
        {
            MyLC_Image lcImg=new MyLC_Image();
            lcImg.setFromLocalPath(convImagePath);
            // The picture is capped at 800 and its thumbnail at 200. Both are written to fixed
            // temp paths, so each creation overwrites the files from the one before.
            lcImg.setMaxImageSize(800);
            lcImg.setThumbnailSize(200);

            imgPath=MyUtils.getSdPath("temp/mediapicker/conversation_data.jpg");
            MyUtils.saveBitmapAsPng(lcImg.getImage(), imgPath);

            thumbPath=MyUtils.getSdPath("temp/mediapicker/conversation_data_thumb.jpg");
            MyUtils.saveBitmapAsPng(lcImg.getThumbnail(), thumbPath);
        }

        // On success the screen shows a toast and closes itself. On error it stays open with its
        // fields intact, so the user can press save again.
        MyLiveChat.dataManager.conversationsManager.createNewConversationWithName(convTitle, convUsersToInvite, imgPath, thumbPath, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>()
        {
            @Override
            public void onDone(MyLC_Conversation conversation)
            {
                hideActivityIndicator();
                Toast.makeText(mContext, getString(R.string.strlocAlertSuccessTitle), Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onDoneWithError(MyLC_Conversation conversation, MyLC_Error error)
            {
                hideActivityIndicator();
                Toast.makeText(mContext, getString(R.string.strlocErrorConnection), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Clears the container and rebuilds every section in a fixed order: title, picture, users.
     * Rows are never updated in place, except for user details that arrive later, so each state
     * change must go through this method.
     */
    private void refresh()
    {
        LinearLayout contentContainer=(LinearLayout)findViewById(R.id.my_table_container);
        contentContainer.removeAllViews();

        //sectionTop
        addSectionSeparator(contentContainer);
        MyTableSection titleSection=getSectionTitle();
        contentContainer.addView(titleSection.getMainContainer());

        addSectionSeparator(contentContainer);
        MyTableSection profileImageSection=getSectionImageProfile();
        contentContainer.addView(profileImageSection.getMainContainer());

        addSectionSeparator(contentContainer);
        MyTableSection usersSection=getSectionUsersInvited();
        contentContainer.addView(usersSection.getMainContainer());


        // Separators appended after the last section, below the users list.
        addSectionSeparator(contentContainer);
        addSectionSeparator(contentContainer);
        addSectionSeparator(contentContainer);
        addSectionSeparator(contentContainer);
        addSectionSeparator(contentContainer);
    }

    private MyTableSection getSectionImageProfile()
    {
        MyTableSection section=new MyTableSection(mContext);

        final MyTableRow_MyProfile cell=new MyTableRow_MyProfile(mContext);
        cell.setText(getString(R.string.strlocChatCreator_Image_Command));
        cell.showDisclosureIncdicator();
        if (convImagePath!=null)
        {
            // If the cropped file can't be decoded, the row is left without an image rather than
            // falling back to the default drawable.
            Bitmap img= ImageUtils.loadBitmapFromFile(convImagePath);
            if (img!=null)
                cell.setImage(img);
        }
        else
        {
            Bitmap img= BitmapFactory.decodeResource(getResources(), R.drawable.empty_group);
            if (img!=null)
                cell.setImage(img);
        }

        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openActivityForResult(REQUEST_OPEN_IMAGE_PICKER);
            }
        });
        section.addRow(cell);

        return section;
    }

    private MyTableSection getSectionTitle()
    {
        MyTableSection section=new MyTableSection(mContext);
        section.setHeader(getString(R.string.strlocChatCreator_Name_Header));

        final MyTableRowAuto cell= new MyTableRowAuto(mContext);
        // Shows the prompt text until a non-empty title exists.
        if (MyUtils.isStringEmptyOrNull(convTitle))
            cell.setText(getString(R.string.strlocChatCreator_Name_Command));
        else
            cell.setText(convTitle);
        cell.showDisclosureIncdicator();
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openActivityForResult(REQUEST_GET_TITLE);
            }
        });
        section.addRow(cell);

        return section;
    }

    /**
     * The first row opens the invite screen. One contact row follows for each selected ID, and
     * each is filled in later when getUserPublic answers.
     */
    private MyTableSection getSectionUsersInvited()
    {
        MyTableSection section=new MyTableSection(mContext);
        section.setHeader(getString(R.string.strlocChatCreator_User_Header));

        final MyTableRow cell= new MyTableRow(mContext);
        cell.showDisclosureIncdicator();
        cell.setText(getString(R.string.strlocChatCreator_User_Command));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openActivityForResult(REQUEST_GET_USERS);
            }
        });
        section.addRow(cell);

        for(int i=0; i<convUsersToInvite.size(); i++)
        {
            final String userId=convUsersToInvite.get(i);
            final MyTableRow_MyContactProfile c=new MyTableRow_MyContactProfile(mContext);
            // The lookup callback may arrive off the UI thread, so setUser is posted to the main
            // looper. If the lookup fails, the row stays without user details. The captured row c
            // is the one built in this pass, even if a later refresh has replaced it.
            MyLiveChat.dataManager.usersPublicManager.getUserPublic(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
                @Override
                public void onDone(final MyLC_User_Public lcUser)
                {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            c.setUser(lcUser);
                        }
                    };
                    mainHandler.post(myRunnable);
                }
                @Override
                public void onDoneWithError(MyLC_User_Public myLC_user_public, MyLC_Error myLC_error)
                {
                }
            });

            // tapping an invited user removes them from the list
            c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    removeConvUser(userId);
                }
            });
            section.addRow(c);
        }

        return section;
    }

    /**
     * Any request code other than the three constants starts nothing.
     */
    protected void openActivityForResult(int requestCode)
    {
        if (requestCode==REQUEST_OPEN_IMAGE_PICKER)
        {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, requestCode);
        }
        else if (requestCode==REQUEST_GET_TITLE)
        {
            Intent intent=new Intent(this, MyPickerOneLineString.class);
            Bundle b=new Bundle();
            // On the first opening convTitle is null, so the picker starts with no value.
            b.putString("BUNDLE_KEY_STARTING_VALUE", convTitle);
            b.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocChatCreator_Title));
            b.putString("BUNDLE_KEY_TITLE_STRING", getString(R.string.strlocChatCreator_Name_Command));
            intent.putExtras(b);
            startActivityForResult(intent, requestCode);
        }
        else if (requestCode==REQUEST_GET_USERS)
        {
            Intent intent=new Intent(this, MyContactInviteActivity.class);
            Bundle b=new Bundle();
            // Nothing counts as already invited, because the conversation does not exist yet. The
            // current selection is passed so the invite screen starts with it. The cast holds
            // because the field is only ever assigned an ArrayList, either in onCreate or from
            // getStringArrayList.
            b.putStringArrayList("BUNDLE_KEY_ALREADY_INVITED", new ArrayList<String>());
            b.putStringArrayList("BUNDLE_KEY_ALREADY_SELECTED", (ArrayList)convUsersToInvite);
            intent.putExtras(b);
            startActivityForResult(intent, requestCode);
        }
    }

    private void elaborateImage(Uri uri)
    {
        // The crop output always goes to the same cache file, so each new crop overwrites the one
        // before it.
        Uri uriTmp = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
        Cropper cropIntent = new Cropper(uri);
        Intent intent=cropIntent.getIntent(this, uriTmp, true);
        // request code of the crop screen
        startActivityForResult(intent, 7609);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every non-OK result other than a crop error, including a cancelled picker or crop, is
        // ignored with no state change.
        if (resultCode != RESULT_OK && !(requestCode==7609 && resultCode==Crop.RESULT_ERROR))
            return;

        // The picked image is not used directly. It is sent on to the crop screen, and
        // convImagePath changes only once cropping succeeds.
        if (requestCode==REQUEST_OPEN_IMAGE_PICKER)
        {
            Uri selectedImage = data.getData();
            elaborateImage(selectedImage);
        }
        else if (requestCode==7609)
        {
            // Only a crop error gets past the result guard with a non-OK code, and it is reported
            // here.
            if (resultCode==Crop.RESULT_ERROR)
            {
                Toast.makeText(mContext, getString(R.string.strlocAlertErrorTitle), Toast.LENGTH_LONG).show();
                return;
            }

            try
            {
                Crop.getOutput(data);
                // The path is rebuilt from the same cache file name that elaborateImage gave the
                // crop screen. The refresh that follows loads the bitmap from that file.
                convImagePath = new File(getCacheDir(), "cropped.jpg").getPath();
                refreshOnUIThread();
            }
            catch (Exception e)
            {
                Toast.makeText(mContext, getString(R.string.strlocAlertErrorTitle), Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode==REQUEST_GET_TITLE)
        {
            Bundle b=data.getExtras();
            // The title is replaced even with an empty or null reply. saveClicked catches that
            // case later.
            convTitle=b.getString("BUNDLE_RESULT_KEY_STRING");
            refreshOnUIThread();
        }
        else if (requestCode==REQUEST_GET_USERS)
        {
            Bundle b=data.getExtras();
            synchronized (convUsersToInvite)
            {
                // The whole selection is replaced by the returned list, so any removals made in
                // the invite screen take effect here.
                convUsersToInvite=b.getStringArrayList("BUNDLE_KEY_IDS_RESULT");
            }
            refreshOnUIThread();
        }
    }
}
