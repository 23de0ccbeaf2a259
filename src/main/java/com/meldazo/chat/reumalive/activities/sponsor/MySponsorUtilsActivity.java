/*
 * Shows a back button and one table section with three tappable rows. The first two rows open
 * their URL in MyInternalWebView, passing a title and a URL as extras. The third row downloads and
 * displays a PDF through MyLC_Pdf, with a busy overlay shown while that runs. refresh clears the
 * container and rebuilds the whole section each time it is called. Each row pairs the title getter
 * and URL getter that share its numeric suffix.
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
import com.meldazo.mylivechat.data.elements.media.MyLC_Pdf;
import com.meldazo.mylivechat.interfaces.CompletionListener;

public class MySponsorUtilsActivity extends MyBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because initViews and refresh look up the back
        // button and the table container by id.
        setContentView(R.layout.my_activity_sponsor_utils);
        initViews();
    }

    /**
     * Posts refresh to the main looper, so the table can be rebuilt from a thread that is not the
     * UI thread.
     */
    private void refreshOnUIThread() {
        // refresh on UI thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MySponsorUtilsActivity.this.refresh();
            }
        });
    }

    // - INIT UI

    private void initViews() {
        // Back button
        ImageView backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this activity returns to whichever screen started it.
                finish();
            }
        });

        // ------------

        refresh();
    }

    /**
     * Rebuilds the three rows from scratch; each row's click handler reads its title and URL from
     * the getters at tap time.
     */
    private void refresh() {
        LinearLayout container = findViewById(R.id.my_table_container);
        // Clearing first stops a repeated refresh from stacking a second copy of the section under
        // the first.
        container.removeAllViews();

        MyTableSection tableSection = new MyTableSection(mContext);

        // -------------

        MyTableRow row0 = new MyTableRow(mContext);
        row0.setText(getUtilsTitle_00());
        row0.showDisclosureIncdicator();
        row0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to activity web
                Intent i = new Intent(mContext, MyInternalWebView.class);
                // The web screen receives the same title text that row0 displays, so the row and
                // the page header match.
                i.putExtra(MyInternalWebView.KEY_TITLE, MySponsorUtilsActivity.this.getUtilsTitle_00());
                i.putExtra(MyInternalWebView.KEY_URL, MySponsorUtilsActivity.this.getUtilsUrl_00());
                mContext.startActivity(i);
            }
        });

        // -------------

        MyTableRow row1 = new MyTableRow(mContext);
        row1.setText(getUtilsTitle_01());
        row1.showDisclosureIncdicator();
        row1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to activity web
                Intent i = new Intent(mContext, MyInternalWebView.class);
                i.putExtra(MyInternalWebView.KEY_TITLE, MySponsorUtilsActivity.this.getUtilsTitle_01());
                i.putExtra(MyInternalWebView.KEY_URL, MySponsorUtilsActivity.this.getUtilsUrl_01());
                mContext.startActivity(i);
            }
        });

        // -------------

        MyTableRow row2 = new MyTableRow(mContext);
        // Unlike the first two rows, this one does not open the web screen; it hands the URL to
        // MyLC_Pdf instead.
        row2.setText(getUtilsTitle_02());
        row2.showDisclosureIncdicator();
        row2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Load and show the PDF
                showActivityIndicator("");
                String url = MySponsorUtilsActivity.this.getUtilsUrl_02();
                MyLC_Pdf pdfTemp = new MyLC_Pdf();
                pdfTemp.setFromWebUrl(url);
                pdfTemp.showPdf(mContext, new CompletionListener() {
                    @Override
                    public void onDone() {
                        // Both the success and error callbacks hide the overlay; without this, the
                        // window would stay untouchable after a failure.
                        hideActivityIndicator();
                    }

                    @Override
                    public void onDoneWithError(String error) {
                        // The error text is discarded, so a failed load only removes the overlay
                        // and shows no message.
                        hideActivityIndicator();
                    }
                });
            }
        });

        // --------------

        tableSection.addRow(row0);
        tableSection.addRow(row1);
        tableSection.addRow(row2);
        container.addView( tableSection.getMainContainer());

        // The separator is added after the section, so it sits below the last row.
        addSectionSeparator(container);
    }

    // -------------------

    private String getUtilsTitle_00() {
        return "DAS 28";
    }

    private String getUtilsTitle_01() {
        return "Rheumakit";
    }

    private String getUtilsTitle_02() {
        return "Note 79";
    }

    // ------------

    private String getUtilsUrl_00() {
        return "http://www.das-score.nl/das28/DAScalculators/dasculators.html";
    }

    private String getUtilsUrl_01() {
        return "http://www.rheumakit.com";
    }

    private String getUtilsUrl_02() {
        // This address is fetched by MyLC_Pdf when row2 is tapped, not shown in a web view.
        return "https://firebasestorage.googleapis.com/v0/b/sample-bucket.example/o/utils%2FNota_79.pdf?alt=media&token=YOUR_DOWNLOAD_TOKEN";
    }
}
