/*
 * Lets the logged-in user edit their public profile (picture, first name, last name, affiliation,
 * specialization, city) and log out. onCreate copies the stored details into detailsToSave, and
 * refresh builds a table of rows from that copy. Each row opens a picker or the image chooser with
 * a request code, and onActivityResult writes the returned value into both detailsToSave and the
 * matching row field. save uploads the copy, plus any cropped picture held in newImageDataPath,
 * through the logged-user manager. Closing compares the copy with the stored details and asks for
 * confirmation before unsaved edits are discarded.
 */
package com.meldazo.chat.reumalive.activities.users;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.activities.users.cells.MyTableRow_MyProfile;
import com.meldazo.chat.reumalive.activities.utils.MyPickerOneLineString;
import com.meldazo.chat.reumalive.activities.utils.MyPickerString;
import com.meldazo.chat.reumalive.activities.utils.MyPickerStringMultiValueKey;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.mygui.MyTableRowAuto;
import com.meldazo.chat.reumalive.mygui.MyTableRow_ButtonRed;
import com.meldazo.chat.reumalive.mygui.MyTableSection;
import com.meldazo.chat.reumalive.utils.Cropper;
import com.meldazo.chat.reumalive.utils.ImageUtils;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Image;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Details;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.List;

/**
 * This view controller enables the user to change the public info of his account
 * (picture, firstname, lastname, affiliation, specialization, city).
 * From here the user can also logout.
 */

public class MyProfileActivity extends MyBaseActivity {

    // Data to fill table
    private MyLC_User_Public_Details detailsToSave;
    /**
     * Path of the cropped picture in the cache directory, or null when no new picture was picked.
     * A non-null value alone makes isSomethingToSave report a change, and it decides whether save
     * writes image files and which image getSectionImageProfile shows.
     */
    private String newImageDataPath;
    /**
     * Row references are reassigned on every refresh, so onActivityResult always updates rows that
     * are in the current table rather than ones removed by removeAllViews.
     */
    private MyTableRow rowName, rowSurname, rowAffiliation, rowSpecialization, rowCity;
    private MyTableRow_MyProfile rowProfilePicture;

    /**
     * Request codes 900 to 905 identify which row started a sub-activity. The crop step reuses 900
     * offset by Crop.REQUEST_CROP, so that sum must not equal any of these values.
     */
    protected int REQUEST_CODE_CHANGE_PROFILE_PICTURE = 900;
    protected int REQUEST_CODE_CHANGE_NAME = 901;
    protected int REQUEST_CODE_CHANGE_SURNAME = 902;
    protected int REQUEST_CODE_CHANGE_AFFILIATION = 903;
    protected int REQUEST_CODE_CHANGE_SPECIALIZATION = 904;
    protected int REQUEST_CODE_CHANGE_CITY = 905;

    //<editor-fold desc="Init">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_contacts_my_profile);

        // The user's details are copied into a separate object, so edits stay local until save
        // succeeds. isSomethingToSave relies on this, because it compares the copy against the
        // manager's stored details.
        MyLC_User_Public user = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublic();
        detailsToSave = new MyLC_User_Public_Details();
        detailsToSave.copy(user.details);
        newImageDataPath = null;

        initViews();
    }

    private void initViews() {
        ImageView saveButton = findViewById(R.id.info_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save icon does nothing when nothing differs, because save returns early in
                // that case.
                save();
            }
        });

        ImageView closeButton = findViewById(R.id.back_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes at once when there are no changes, and otherwise shows a
                // confirmation dialog.
                checkChangesAndConfirm();
            }
        });

        // set all data from current user
        refresh();
    }
    //</editor-fold>

    //<editor-fold desc="Data manipulation">
    private void save() {
        // Returning here also skips the activity indicator, so an unchanged profile never shows
        // "saving".
        if (!isSomethingToSave())
            return;

        showActivityIndicator(getString(R.string.strlocSaving));

        // build MyLC_Image
        String imagePNG = null;
        String thumbnailPNG = null;
        // Image files are built only for a newly cropped picture. Otherwise imagePNG and
        // thumbnailPNG stay null when passed to updateUserPublicDetails.
        if (newImageDataPath != null) {
            MyLC_Image myImage = new MyLC_Image();
            myImage.setFromLocalPath(newImageDataPath);
            // The image is capped at 800 and its thumbnail at 200, in the units MyLC_Image uses,
            // before both are written as PNG files to the logged user's media and thumbnail paths.
            myImage.setMaxImageSize(800);
            myImage.setThumbnailSize(200);

            // build save paths
            String userId = MyLiveChat.dataManager.getUserLoggedId();
            String mediaPath = MyLiveChat.dataManager.mediaManager.getUser_MediaPath_Image(userId);
            String thumbPath = MyLiveChat.dataManager.mediaManager.getUser_MediaPath_Thumbnail(userId);

            // The storage paths are derived from the logged user's id, so the same paths are
            // reused for that user on every save.
            imagePNG = MyUtils.getSdPath(mediaPath);
            MyUtils.saveBitmapAsPng(myImage.getImage(), imagePNG);

            thumbnailPNG = MyUtils.getSdPath(thumbPath);
            MyUtils.saveBitmapAsPng(myImage.getThumbnail(), thumbnailPNG);
        }

        MyLiveChat.dataManager.userLoggedManager.updateUserPublicDetails(detailsToSave, imagePNG, thumbnailPNG, new CompletionListener() {
            @Override
            public void onDone() {
                String logString = getString(R.string.strlocSaveDone);
                Toast.makeText(mContext, logString, Toast.LENGTH_LONG).show();
                hideActivityIndicator();
                // refresh runs while newImageDataPath is still set, so the picture row is rebuilt
                // from the local cropped file instead of the stored thumbnail. The path is cleared
                // only afterwards, which makes later change checks compare details only.
                refresh();
                newImageDataPath = null;
            }

            @Override
            public void onDoneWithError(String error) {
                // On failure, detailsToSave and newImageDataPath are kept, so the edits remain on
                // screen and pressing save again retries the same data.
                String logString = getString(R.string.strlocErrorConnection);
                Toast.makeText(mContext, logString, Toast.LENGTH_LONG).show();
                hideActivityIndicator();
            }
        });

    }
    //</editor-fold>

    //<editor-fold desc="Navigation">

    private void checkChangesAndConfirm() {
        // Unsaved edits are detected the same way save detects them, so the dialog appears exactly
        // when save would have work to do.
        if (isSomethingToSave()) {
            // show alert and ask
            createConfirmClose();
        } else {
            finish();
        }
    }

    /**
     * Ask confirmation.
     */
    private void createConfirmClose() {
        // Positive button discards the local edits by finishing the activity. The negative button
        // has an empty handler, so the dialog just closes and editing continues.
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

        alert.setTitle(getString(R.string.strlocConfirmClose));
        alert.setMessage(getString(R.string.strlocConfirmCloseMessage));

        alert.setPositiveButton(getString(R.string.strlocConfirmClose), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });

        alert.setNegativeButton(MyUtils.getString(R.string.strlocAlertButtonCancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();
    }

    /**
     * Check if there is something to save.
     *
     * @return true if the picture or any detail differs from the logged user's stored details
     */
    private boolean isSomethingToSave() {

        // A pending picture counts as a change without looking at the text fields. The fields are
        // then checked in order, and the first mismatch returns true.
        if (newImageDataPath != null)
            return true;

        // The comparison is against the manager's current stored details, not the snapshot taken
        // in onCreate. After a successful save, the copy matches again and false is returned.
        MyLC_User_Public_Details userDetails = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublicDetails();
        if (!detailsToSave.firstname.equals(userDetails.firstname)) {
            return true;
        }
        if (!detailsToSave.lastname.equals(userDetails.lastname)) {
            return true;
        }
        if (!detailsToSave.affiliation.equals(userDetails.affiliation)) {
            return true;
        }
        if (!detailsToSave.specialization.equals(userDetails.specialization)) {
            return true;
        }
        if (!detailsToSave.city.equals(userDetails.city)) {
            return true;
        }

        return false;
    }

    //</editor-fold>

    //<editor-fold desc="Fill Table">

    /**
     * Refresh the table
     */
    private void refresh() {

        // All existing rows are removed before rebuilding, so repeated calls do not duplicate
        // sections. Every section is rebuilt from detailsToSave and newImageDataPath.
        LinearLayout rootLayout = findViewById(R.id.my_table_container);
        rootLayout.removeAllViews();

        // A separator comes before each section, and two follow the logout section at the end of
        // the table.
        addSectionSeparator(rootLayout);

        // add image profile
        MyTableSection tableImage = getSectionImageProfile();
        rootLayout.addView(tableImage.getMainContainer());

        addSectionSeparator(rootLayout);

        // add name
        MyTableSection tableName = getSectionName();
        rootLayout.addView(tableName.getMainContainer());

        addSectionSeparator(rootLayout);

        // add surname
        MyTableSection tableSurname = getSectionSurname();
        rootLayout.addView(tableSurname.getMainContainer());

        addSectionSeparator(rootLayout);

        // add affiliation
        MyTableSection tableAffiliation = getSectionAffiliation();
        rootLayout.addView(tableAffiliation.getMainContainer());

        addSectionSeparator(rootLayout);

        // add specialization
        MyTableSection tableSpecialization = getSectionSpecialization();
        rootLayout.addView(tableSpecialization.getMainContainer());

        addSectionSeparator(rootLayout);

        // add city
        MyTableSection tableCity = getSectionCity();
        rootLayout.addView(tableCity.getMainContainer());

        addSectionSeparator(rootLayout);

        // add logout
        MyTableSection tableLogout = getButtonLogout();
        rootLayout.addView(tableLogout.getMainContainer());

        addSectionSeparator(rootLayout);
        addSectionSeparator(rootLayout);
    }

    /**
     * Create section for button logout.
     *
     * @return MyTableSection
     */
    private MyTableSection getButtonLogout() {
        MyTableSection logoutSection = new MyTableSection(mContext);
        logoutSection.setFooter(getString(R.string.strlocProfileLogoutMessage));

        MyTableRow_ButtonRed logoutRow = new MyTableRow_ButtonRed(mContext);
        logoutRow.setButtonText(getString(R.string.strlocProfileLogout));
        logoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes whether logout succeeds or fails, so the user never stays
                // on this screen after tapping logout.
                MyLiveChat.loginManager.logout(new CompletionListener() {
                    @Override
                    public void onDone() {
                        finish();
                    }

                    @Override
                    public void onDoneWithError(String error) {
                        finish();
                    }
                });
            }
        });

        logoutSection.addRow(logoutRow);
        // The logout section's table background is set to transparent, overriding whatever
        // background MyTableSection gives its other sections.
        logoutSection.getTable().setBackgroundColor(Color.TRANSPARENT);

        return logoutSection;
    }

    /**
     * Create section for name.
     *
     * @return MyTableSection
     */
    private MyTableSection getSectionName() {
        MyTableSection sectionName = new MyTableSection(mContext);
        sectionName.setHeader(getString(R.string.strlocProfileName));

        // first name
        MyTableRowAuto rowFirstName = new MyTableRowAuto(mContext);
        rowFirstName.showDisclosureIncdicator();
        // Rows show the local copy, so after a picker returns and refresh runs, the row keeps the
        // edited value rather than the stored one.
        rowFirstName.setText(detailsToSave.firstname);
        rowFirstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(REQUEST_CODE_CHANGE_NAME);
            }
        });
        sectionName.addRow(rowFirstName);
        this.rowName = rowFirstName;


        return sectionName;
    }

    /**
     * Create section for surname.
     *
     * @return MyTableSection
     */
    private MyTableSection getSectionSurname() {
        MyTableSection sectionSurname = new MyTableSection(mContext);
        sectionSurname.setHeader(getString(R.string.strlocProfileSurname));

        // last name
        MyTableRowAuto rowLastName = new MyTableRowAuto(mContext);
        rowLastName.showDisclosureIncdicator();
        rowLastName.setText(detailsToSave.lastname);
        rowLastName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(REQUEST_CODE_CHANGE_SURNAME);
            }
        });
        sectionSurname.addRow(rowLastName);
        this.rowSurname = rowLastName;

        return sectionSurname;
    }

    /**
     * Create section for affiliation.
     *
     * @return MyTableSection
     */
    private MyTableSection getSectionAffiliation() {
        MyTableSection sectionAffiliation = new MyTableSection(mContext);
        sectionAffiliation.setHeader(getString(R.string.strlocProfileAffiliation));

        // affiliation
        MyTableRowAuto rowAffiliation = new MyTableRowAuto(mContext);
        rowAffiliation.showDisclosureIncdicator();
        rowAffiliation.setText(detailsToSave.affiliation);
        rowAffiliation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(REQUEST_CODE_CHANGE_AFFILIATION);
            }
        });
        sectionAffiliation.addRow(rowAffiliation);
        this.rowAffiliation = rowAffiliation;

        return sectionAffiliation;
    }

    /**
     * Create section for specialization.
     *
     * @return MyTableSection
     */
    private MyTableSection getSectionSpecialization() {
        MyTableSection sectionSpecialization = new MyTableSection(mContext);
        sectionSpecialization.setHeader(getString(R.string.strlocProfileSpecialization));

        // specialization
        MyTableRowAuto rowSpecialization = new MyTableRowAuto(mContext);
        rowSpecialization.showDisclosureIncdicator();
        // detailsToSave.specialization holds an id, and the row shows the display name that the
        // specialization manager maps it to.
        rowSpecialization.setText(MyLiveChat.specializationManager.getSpecializationNameWithId(detailsToSave.specialization));
        rowSpecialization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(REQUEST_CODE_CHANGE_SPECIALIZATION);
            }
        });
        sectionSpecialization.addRow(rowSpecialization);
        this.rowSpecialization = rowSpecialization;

        return sectionSpecialization;
    }

    /**
     * Create section for city.
     *
     * @return MyTableSection
     */
    private MyTableSection getSectionCity() {
        MyTableSection sectionCity = new MyTableSection(mContext);
        sectionCity.setHeader(getString(R.string.strlocProfileCity));

        // city
        MyTableRowAuto rowFirstName = new MyTableRowAuto(mContext);
        rowFirstName.showDisclosureIncdicator();
        rowFirstName.setText(detailsToSave.city);
        rowFirstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(REQUEST_CODE_CHANGE_CITY);
            }
        });
        sectionCity.addRow(rowFirstName);
        this.rowCity = rowFirstName;

        return sectionCity;
    }

    /**
     * Create section for image profile.
     *
     * @return MyTableSection
     */
    private MyTableSection getSectionImageProfile() {
        MyTableSection sectionImage = new MyTableSection(mContext);

        MyTableRow_MyProfile rowImage = new MyTableRow_MyProfile(mContext);
        rowImage.setText(getString(R.string.strlocProfilePicturePlaceHolder));
        rowImage.showDisclosureIncdicator();

        // A freshly cropped picture takes priority over the stored thumbnail, so refresh keeps
        // showing the user's unsaved choice.
        if (newImageDataPath != null) {
            // image was just set
            Bitmap image = ImageUtils.loadBitmapFromFile(newImageDataPath);
            // When the file cannot be decoded, the row keeps its placeholder text and gets no
            // image.
            if (image != null)
                rowImage.setImage(image);
        } else {
            // get stored thumbnail
            detailsToSave.getThumbnail(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                @Override
                public void onDone(MyLC_Media data) {
                    if (data != null) {
                        // jump on UI thread
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            public void run() {
                                rowImage.setImage(data.thumbnailImage());
                            }
                        });
                    }
                }

                @Override
                public void onDoneWithError(MyLC_Media data, MyLC_Error error) {

                }
            });
        }

        sectionImage.addRow(rowImage);

        rowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(REQUEST_CODE_CHANGE_PROFILE_PICTURE);
            }
        });

        // Stored so that the crop result can update the picture row in place without a full
        // refresh.
        this.rowProfilePicture = rowImage;

        return sectionImage;
    }

    /**
     * Open sublevel
     *
     * @param requestCode
     */
    protected void openActivityForResult(int requestCode) {

        if (requestCode == REQUEST_CODE_CHANGE_PROFILE_PICTURE) {
            Intent activityIntent = new Intent();
            activityIntent.setType("image/*");
            activityIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(activityIntent, requestCode);
        } else if (requestCode == REQUEST_CODE_CHANGE_NAME) {
            // Name, surname and city use the one-line string picker. Each passes its current local
            // value as the starting text, and the result comes back under
            // BUNDLE_RESULT_KEY_STRING.
            Intent activityIntent = new Intent(this, MyPickerOneLineString.class);
            Bundle b = new Bundle();
            b.putString("BUNDLE_KEY_STARTING_VALUE", this.detailsToSave.firstname);
            b.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocProfileNamePlaceHolder));
            b.putString("BUNDLE_KEY_TITLE_STRING", getString(R.string.strlocProfileName));
            activityIntent.putExtras(b);
            startActivityForResult(activityIntent, requestCode);
        } else if (requestCode == REQUEST_CODE_CHANGE_SURNAME) {
            Intent activityIntent = new Intent(this, MyPickerOneLineString.class);
            Bundle b = new Bundle();
            b.putString("BUNDLE_KEY_STARTING_VALUE", this.detailsToSave.lastname);
            b.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocProfileSurnamePlaceHolder));
            b.putString("BUNDLE_KEY_TITLE_STRING", getString(R.string.strlocProfileSurname));
            activityIntent.putExtras(b);
            startActivityForResult(activityIntent, requestCode);
        } else if (requestCode == REQUEST_CODE_CHANGE_CITY) {
            Intent activityIntent = new Intent(this, MyPickerOneLineString.class);
            Bundle b = new Bundle();
            b.putString("BUNDLE_KEY_STARTING_VALUE", this.detailsToSave.city);
            b.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocProfileCityPlaceHolder));
            b.putString("BUNDLE_KEY_TITLE_STRING", getString(R.string.strlocProfileCity));
            activityIntent.putExtras(b);
            startActivityForResult(activityIntent, requestCode);
        } else if (requestCode == REQUEST_CODE_CHANGE_AFFILIATION) {
            // Affiliation uses MyPickerString rather than the one-line picker, with the same
            // bundle keys for the starting value and titles.
            Intent activityIntent = new Intent(this, MyPickerString.class);
            Bundle b = new Bundle();
            b.putString("BUNDLE_KEY_STARTING_VALUE", this.detailsToSave.affiliation);
            b.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocProfileAffiliationPlaceHolder));
            b.putString("BUNDLE_KEY_TITLE_STRING", getString(R.string.strlocProfileAffiliation));
            activityIntent.putExtras(b);
            startActivityForResult(activityIntent, requestCode);
        } else if (requestCode == REQUEST_CODE_CHANGE_SPECIALIZATION) {
            // Ids and display names are fetched as two lists and passed as two arrays. The picker
            // gets them in the order the manager returns each list, with the current id marked as
            // selected and multi-selection turned off.
            List<String> idList = MyLiveChat.specializationManager.getAllSpecializationIds();
            List<String> nameList = MyLiveChat.specializationManager.getAllSpecializationNames();

            // toArray fills the pre-sized array when it is large enough, so presetValues ends up
            // with one entry per id.
            String[] presetValues = new String[idList.size()];
            presetValues = idList.toArray(presetValues);

            String[] availableValues = new String[nameList.size()];
            availableValues = nameList.toArray(availableValues);

            Intent activityIntent = new Intent(this, MyPickerStringMultiValueKey.class);
            Bundle b = new Bundle();
            b.putString("BUNDLE_KEY_TITLE_PAGE", getString(R.string.strlocRegistrationSpecializationLabel));
            b.putString("BUNDLE_KEY_SELECTED_ID", detailsToSave.specialization);
            b.putStringArray("BUNDLE_KEY_IDS", presetValues);
            b.putStringArray("BUNDLE_KEY_VALUES", availableValues);
            b.putBoolean("BUNDLE_KEY_MULTI_SELECTION_ENABLED", false);
            activityIntent.putExtras(b);
            startActivityForResult(activityIntent, requestCode);
        }

    }
    //</editor-fold>

    //<editor-fold desc="onActivityResult">

    private void elaborateImage(Uri sourceUri) {
        // The crop output always goes to the same cache file, so each new crop overwrites the
        // previous one. onActivityResult reads it back from the same name.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));

        Intent cropIntent = new Cropper(sourceUri).getIntent(this, destinationUri, true);
        // The crop screen is started with 900 plus Crop.REQUEST_CROP, so its result can be told
        // apart from the gallery pick that used 900 alone.
        startActivityForResult(cropIntent, (REQUEST_CODE_CHANGE_PROFILE_PICTURE + Crop.REQUEST_CROP));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped, such as a cancelled picker. The one exception
        // is a crop result carrying Crop.RESULT_ERROR, which is let through so its error toast can
        // be shown.
        if (resultCode != RESULT_OK
                && !(requestCode == (REQUEST_CODE_CHANGE_PROFILE_PICTURE + Crop.REQUEST_CROP) && resultCode == Crop.RESULT_ERROR))
            return;

        if (requestCode == REQUEST_CODE_CHANGE_PROFILE_PICTURE) {
            // A picked image is not used directly. It is first sent to the cropper, and only the
            // cropped file becomes the new picture.
            elaborateImage(data.getData());
        } else if (requestCode == (REQUEST_CODE_CHANGE_PROFILE_PICTURE + Crop.REQUEST_CROP)) {
            if (resultCode == Crop.RESULT_ERROR) {
                Toast.makeText(mContext, getString(R.string.strlocAlertErrorTitle), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                Crop.getOutput(data);

                // The path is rebuilt from the same cache file name given to the cropper, and
                // storing it marks the profile as changed for isSomethingToSave.
                File cropFile = new File(getCacheDir(), "cropped.jpg");
                newImageDataPath = cropFile.getPath();

                Bitmap image = ImageUtils.loadBitmapFromFile(newImageDataPath);
                if (image != null)
                    rowProfilePicture.setImage(image);

            } catch (Exception e) {
                // Any exception while reading the crop output is reported with the generic error
                // toast. newImageDataPath keeps whatever value it had before the failure.
                Toast.makeText(mContext, getString(R.string.strlocAlertErrorTitle), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_CHANGE_NAME) {
            Bundle b = data.getExtras();
            String value = b.getString("BUNDLE_RESULT_KEY_STRING");
            // The returned string replaces the local value as is, and the row text is updated
            // directly without a full refresh.
            detailsToSave.firstname = value;
            rowName.setText(value);
        } else if (requestCode == REQUEST_CODE_CHANGE_SURNAME) {
            Bundle b = data.getExtras();
            String value = b.getString("BUNDLE_RESULT_KEY_STRING");
            detailsToSave.lastname = value;
            rowSurname.setText(value);
        } else if (requestCode == REQUEST_CODE_CHANGE_CITY) {
            Bundle b = data.getExtras();
            String value = b.getString("BUNDLE_RESULT_KEY_STRING");
            detailsToSave.city = value;
            rowCity.setText(value);
        } else if (requestCode == REQUEST_CODE_CHANGE_AFFILIATION) {
            Bundle b = data.getExtras();
            String value = b.getString("BUNDLE_RESULT_KEY_STRING");
            detailsToSave.affiliation = value;
            rowAffiliation.setText(value);
        } else if (requestCode == REQUEST_CODE_CHANGE_SPECIALIZATION) {
            Bundle b = data.getExtras();
            String value = b.getString("BUNDLE_RESULT_KEY_STRING");
            // Commas in the returned value are turned into newlines before it is stored as the
            // specialization id. A selection with no commas, for example a single id, is stored
            // unchanged.
            value = value.replace(",", "\n");
            // An empty or null result is ignored, so the specialization cannot be cleared through
            // the picker, and the previous id and row text remain.
            if (!MyUtils.isStringEmptyOrNull(value)) {
                detailsToSave.specialization = value;
                rowSpecialization.setText(MyLiveChat.specializationManager.getSpecializationNameWithId(value));
            }
        }
    }
    //</editor-fold>

}
