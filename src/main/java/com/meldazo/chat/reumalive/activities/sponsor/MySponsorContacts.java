/*
 * Shows a contact screen with an email row and a website row, whose values come from server
 * constants with built-in defaults. onCreate sets the layout and calls initViews, which wires the
 * back button and builds the table through refresh. refresh clears the container and adds two
 * headed sections followed by separators. Tapping the email row opens a send chooser addressed to
 * the contact. Tapping the website row opens the internal web view, with the address minus its
 * scheme as title and the full address as URL.
 */
package com.meldazo.chat.reumalive.activities.sponsor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.activities.utils.MyInternalWebView;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.mygui.MyTableSection;
import com.meldazo.mylivechat.data.elements.constants.MyLC_Constant;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

public class MySponsorContacts extends MyBaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up views in it.
        setContentView(R.layout.my_activity_sponsor_contacts);

        //Init UI
        initViews();
    }

    /* Refresh ------------------------------------------------------------------------------------*/
    private void refreshOnUIThread()
    {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            // Posting refresh to the main looper lets it be requested from any thread while views
            // are only touched on the UI thread.
            public void run()
            {
                refresh();
            }
        });
    }

    /* UI Init ------------------------------------------------------------------------------------*/
    private void initViews()
    {
        //BUTTON BACK
        ImageView btnBack = (ImageView) findViewById(R.id.back_button);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // finish closes this screen and returns to the previous one.
                finish();
            }
        });

        /* Refresh ---------------------------------------------------------------------------------*/
        refresh();
    }

    /* Table -----------------------------------------------------------------------------------*/
    private void refresh()
    {
        //container
        LinearLayout tableContainer = (LinearLayout) findViewById(R.id.my_table_container);
        // Cleared first so a repeated refresh does not duplicate sections.
        tableContainer.removeAllViews();

        /* Utils - Section  --------------------------------------------------------------------*/
        final MyTableSection sectionUtils = new MyTableSection(mContext);
        sectionUtils.setHeader(getString(R.string.strlocSponsor_Contacts_Msg));

        //Contact first mail
        MyTableRow rowContactMail = new MyTableRow(mContext);
        rowContactMail.setText(getContactEmail());
        rowContactMail.showDisclosureIncdicator();
        rowContactMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The address is looked up again at tap time, so it follows the current constant
                // value.
                String to = getContactEmail();
                Intent email = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL expects an array of recipient addresses, here holding a single one.
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{ to});

                // The MIME type decides which apps the chooser offers.
                email.setType("text/html");

                // createChooser shows the app picker on every tap instead of falling back to a
                // default app.
                startActivity(Intent.createChooser(email, "Send mail"));

            }
        });
        sectionUtils.addRow(rowContactMail);

        //Extra info
        final MyTableSection sectionExtraInfo = new MyTableSection(mContext);
        sectionExtraInfo.setHeader(getString(R.string.strlocSponsor_Contacts_ExtraInfo));
        MyTableRow rowContactWebsite = new MyTableRow(mContext);
        // Strips the scheme for display only; replace acts on every occurrence in the string, not
        // just a leading one.
        final String finalWebSite = getContactWebsite().replace("https://", "").replace("http://", "");
        rowContactWebsite.setText(finalWebSite);
        rowContactWebsite.showDisclosureIncdicator();
        rowContactWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(mContext, MyInternalWebView.class);
                i.putExtra(MyInternalWebView.KEY_TITLE, finalWebSite);
                // The web view gets the full address, scheme included.
                i.putExtra(MyInternalWebView.KEY_URL, getContactWebsite());
                mContext.startActivity(i);
            }
        });
        sectionExtraInfo.addRow(rowContactWebsite);

        //Add sections
        tableContainer.addView(sectionUtils.getMainContainer());
        // Four separators follow the two sections: one after each, then two more as trailing
        // spacing.
        addSectionSeparator(tableContainer);
        tableContainer.addView(sectionExtraInfo.getMainContainer());
        addSectionSeparator(tableContainer);


        //Sections
        addSectionSeparator(tableContainer);
        addSectionSeparator(tableContainer);
    }

    /* Utils --------------------------------------------------------------------------------------*/
    private String getContactEmail()
    {
        //Retrieve constant
        String email = "info@sponsor.example";
        // A constant that is missing, or whose value is null or empty, leaves the built-in default
        // address.
        MyLC_Constant constant = MyLiveChat.dataManager.constantsManager.getConstant("CONTACTS_EMAIL");
        if(constant != null && !MyLC_Utils.isStringEmptyOrNull(constant.details.value)) email = constant.details.value;
        return email;
    }

    private String getContactWebsite()
    {
        //Retrieve constant
        String web = "https://www.sponsor.example";
        // Same fallback rule as the email: a missing or empty constant keeps the default site.
        MyLC_Constant constant = MyLiveChat.dataManager.constantsManager.getConstant("CONTACTS_WEBSITE");
        if(constant != null && !MyLC_Utils.isStringEmptyOrNull(constant.details.value)) web = constant.details.value;
        return web;
    }
}
