/*
 * Builds a table inside a fragment: a profile row, one row per normal chat section, and two rows
 * that open the favorite and my-post modes of the post screen. onCreateView inflates the layout,
 * keeps the context and calls initViews, which wires the back button and performs the first
 * refresh. onResume calls refresh again, so the table is rebuilt every time the fragment returns
 * to the foreground. Each refresh clears the container before adding rows, and the profile image
 * is loaded asynchronously and set on the main looper.
 */
package com.meldazo.chat.reumalive.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.fragments.MyFragment;
import com.meldazo.chat.reumalive.activities.posts.MyPostSectionActivity;
import com.meldazo.chat.reumalive.activities.sections.cells2.MyTableRow_Section_2;
import com.meldazo.chat.reumalive.activities.users.MyProfileActivity;
import com.meldazo.chat.reumalive.activities.users.cells.MyTableRow_MyProfile;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.mygui.MyTableSection;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

public class MySettingsFragmentActivity extends MyFragment
{
    private static final String TAG = "MyContactsFragmentActivity";
    /** Attributes *************************************************************/
    private RelativeLayout mainContainer;
    /**
     * Taken from getContext in onCreateView; every row builder uses it, so none of them can run
     * before the view is created.
     */
    private Context mContext;


    /** Override ***************************************************************/
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        //Inflate
        View root = inflater.inflate(R.layout.my_activity_settings, container, false);

        //View retrieve
        mainContainer = (RelativeLayout) root;

        //Context
        mContext = getContext();

        //Init
        initViews();

        return root;
    }

    @Override
    public void onResume()
    {
        // On first display refresh runs twice, once from initViews and once here; because refresh
        // clears the container first, the second build replaces the first.
        super.onResume();

        //Refresh
        refresh();
    }

    /** UI Init ****************************************************************/
    private void initViews()
    {
        //BUTTON BACK
        ImageView btnBack = (ImageView) mainContainer.findViewById(R.id.back_button);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The back button opens the lateral menu rather than closing the screen.
                MySystem.openLateralMenu();
            }
        });
        // GONE hides the button and also frees its space when no lateral menu is used.
        if(MySystem.withLateralMenu()) btnBack.setVisibility(View.VISIBLE);
        else btnBack.setVisibility(View.GONE);


        /* Refresh -----------------------------------------------------------------------------*/
        refresh();
    }

    private void refresh()
    {
        //container
        LinearLayout tableContainer = (LinearLayout) mainContainer.findViewById(R.id.my_table_container);
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        tableContainer.removeAllViews();


        //Section 1
        addSectionSeparator(tableContainer);
        // Order on screen: separator, profile, separator, section rows, separator, post rows.
        tableContainer.addView(getSectionImageProfile().getMainContainer());


        //Sections
        addSectionSeparator(tableContainer);
        // The section list is read fresh on every refresh; an empty list leaves two separators
        // next to each other.
        for(MyLC_Section section : MyLiveChat.dataManager.sectionsManager.getAllSectionsTypeNormal())
        {
            // Inflating with the container as parent but attachToRoot false gives the tile
            // LinearLayout params without adding it; addView below adds it.
            View tile = LayoutInflater.from(mContext).inflate(R.layout.my_row_section_2, tableContainer, false);
            // A non-null view is passed, so the holder skips its own inflate; the holder is not
            // stored and stays reachable only through the view tag and its listener.
            new MyTableRow_Section_2(tile, mContext).setSection(section);
            tableContainer.addView(tile);
        }

        //Section 2
        addSectionSeparator(tableContainer);
        tableContainer.addView(getSectionMyPosts().getMainContainer());
    }

    /**
     * Both rows open MyPostSectionActivity and differ only in title and open mode.
     */
    private MyTableSection getSectionMyPosts()
    {
        //SECTION
        MyTableSection myPostsSection = new MyTableSection(mContext);
        myPostsSection.addRow(getRowPostSection(R.string.strlocSection_MyFavorite, "OPEN_MODE_MY_FAVORITE"));
        myPostsSection.addRow(getRowPostSection(R.string.strlocSection_MyPost, "OPEN_MODE_MY_POST"));
        return myPostsSection;
    }

    /**
     * title is a string resource id; openMode is final so the click listener can capture it.
     */
    private MyTableRow getRowPostSection(int title, final String openMode)
    {
        MyTableRow row = new MyTableRow(mContext);
        row.setText(getString(title));
        row.showDisclosureIncdicator();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //Launch POST section activity
                Intent i = new Intent(mContext, MyPostSectionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_OPEN_MODE", openMode);
                i.putExtras(bundle);
                mContext.startActivity(i);
            }
        });
        return row;
    }

    private MyTableSection getSectionImageProfile()
    {
        //SECTION
        MyTableSection myProfileSection = new MyTableSection(mContext);

        //Variables
        final MyTableRow_MyProfile myProfile = new MyTableRow_MyProfile(mContext);
        myProfile.setText(getString(R.string.strlocUsers_Profile_Title));

        myProfile.showDisclosureIncdicator();

        //Retrieve logged user image
        MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublic().details.getImage(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
            @Override
            public void onDone(final MyLC_Media media)
            {
                // With no media the row just shows no profile picture.
                if(media != null)
                {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run()
                        {
                            // Posted to the main looper so the view is changed on the UI thread
                            // whatever thread delivers the callback.
                            myProfile.setImage(media.thumbnailImage());
                        }
                    });
                }

            }

            // Load errors are ignored, leaving the row without an image.
            public void onDoneWithError(MyLC_Media data, MyLC_Error error) {}
        });


        //Event
        myProfileSection.addRow(myProfile);
        myProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(mContext, MyProfileActivity.class);
                // Launched through the fragment's own startActivity rather than through mContext.
                MySettingsFragmentActivity.this.startActivity(i);
            }
        });

        return myProfileSection;
    }

    /**
     * No extra setup; all view work happens in onCreateView and onResume.
     */
    @Override
    protected void initialize() {
    }
}
