/*
 * Renders one contact row: the user's full name, a secondary line, and a profile thumbnail that is
 * loaded asynchronously. setUser fills the text at once and shows a placeholder image. It then
 * asks the user details for the thumbnail and applies the result on the main thread, but only if
 * no newer setUser call has happened since. The checkmark and the disclosure indicator overrides
 * keep the two trailing markers mutually exclusive.
 */
package com.meldazo.chat.reumalive.activities.users.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;

public class MyTableRow_MyContactProfile extends MyTableRow{

    protected TextView labelDetails;

    /**
     * Generation counter for thumbnail requests; each setUser bumps it, so only the newest
     * request's callback may change the icon.
     */
    private int thumbnailRequestId;

    public MyTableRow_MyContactProfile(Context context) {
        super(context);
    }

    @Override
    protected void inflate() {
        mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_contacts_contact_profile, null);
    }

    @Override
    protected void init() {
        super.init();
        iconContainer = (LinearLayout)mainContainer.findViewById(R.id.my_row_icon_container);
        icon = (ImageView)mainContainer.findViewById(R.id.my_row_icon);
        label = (TextView)mainContainer.findViewById(R.id.my_row_label);
        labelDetails = (TextView)mainContainer.findViewById(R.id.my_row_label_details);
        disclosureIndicator = (ImageView)mainContainer.findViewById(R.id.my_row_disclosure_indicator);
        checkmark = (ImageView)mainContainer.findViewById(R.id.my_row_checkmark);
    }

    public void setUser (MyLC_User_Public user){
        setUser(user, null);
    }

    /**
     * A non-null textDetails replaces the affiliation as the secondary line, even when it is
     * empty; in every case an empty or null line hides the view so the row collapses to the name
     * alone.
     */
    public void setUser (MyLC_User_Public user, String textDetails){
        label.setText(user.details.fullName());
        if(textDetails == null){
            labelDetails.setText(user.details.affiliation);
            if(MyUtils.isStringEmptyOrNull(user.details.affiliation)) {
                labelDetails.setVisibility(View.GONE);
            }else {
                labelDetails.setVisibility(View.VISIBLE);
            }
        }else{
            labelDetails.setText(textDetails);
            if(MyUtils.isStringEmptyOrNull(textDetails)) {
                labelDetails.setVisibility(View.GONE);
            }else {
                labelDetails.setVisibility(View.VISIBLE);
            }
        }

        // Resets to the placeholder before loading, so a row being reused for another user never
        // keeps the previous user's picture while the new one loads.
        Bitmap bitmap  = BitmapFactory.decodeResource(MySystem.context.getResources(), R.drawable.empty_profile);
        icon.setImageBitmap(bitmap);
        // Captured in the callback: if setUser runs for user A (id 1) and then for user B (id 2),
        // A's late thumbnail sees 1 != 2 and is dropped.
        final int requestId = ++thumbnailRequestId;
        user.details.getThumbnail(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
            @Override
            public void onDone(final MyLC_Media myLC_media) {
                if(myLC_media != null) {
                    // Posts to the main looper so the ImageView is touched on the UI thread
                    // whatever thread delivers onDone; a null media skips the post and leaves the
                    // placeholder.
                    final Handler mainLoopHandler = new Handler(Looper.getMainLooper());
                    mainLoopHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Compared on the main thread after posting, so a setUser made between
                            // the callback and the run is still detected.
                            if (requestId != thumbnailRequestId) {
                                return;
                            }
                            Bitmap bitmap  = myLC_media.thumbnailImage();
                            icon.setImageBitmap(bitmap);
                        }
                    });
                }
            }

            @Override
            public void onDoneWithError(MyLC_Media data, MyLC_Error error) {

            }
        });
    }

    @Override
    public void showCheckmark() {
        hideDisclosureIncdicator();
        super.showCheckmark();
    }

    @Override
    public void showDisclosureIncdicator() {
        hideCheckmark();
        super.showDisclosureIncdicator();
    }

}
