/*
 * Binds one chat section onto a list row: title, description, a thumbnail loaded asynchronously,
 * three counters and per-section colors. A tap on the row opens the post screen for that section.
 * The constructor keeps the given view as the row root, tags it with this holder and looks up the
 * child views in init. setSection must therefore come after construction, because it writes into
 * those children. The thumbnail is applied through a post to the main looper, and the click
 * listener captures the section from the latest setSection call.
 */
package com.meldazo.chat.reumalive.activities.sections.cells2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.posts.MyPostSectionActivity;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;

public class MyTableRow_Section_2 extends RecyclerView.ViewHolder
{
    /* Attributes ---------------------------------------------------------------------------------*/
    protected Context context;

    protected TextView sectionTitle;
    protected TextView sectionDescription;
    protected ImageView sectionIcon;
    protected TextView footerLikeLabel;
    protected TextView footerVisualizationLabel;
    protected TextView footerMessagesLabel;

    /**
     * Root view of the row; init searches it for the children and setSection puts the click
     * listener on it.
     */
    protected View mainContainer;

    /* Constructor --------------------------------------------------------------------------------*/
    public MyTableRow_Section_2(View convertView, Context context)
    {
        super(convertView);
        mainContainer = convertView;
        // Tagging the root with the holder lets code that only has the view get back to this
        // object.
        mainContainer.setTag(this);
        this.context = context;
        if(convertView == null) inflate();
        // init runs after any inflate so that its lookups search the container finally in use.
        init();
    }

    /* Inflater -----------------------------------------------------------------------------------*/
    protected void inflate()
    {
        // Inflated with a null parent, so the layout root gets no layout params from a parent view
        // group.
        mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_section_2, null);
    }

    /* Init ---------------------------------------------------------------------------------------*/
    protected void init()
    {
        //Main container
        sectionIcon = (ImageView) mainContainer.findViewById(R.id.my_section_icon);
        // Each id must exist in the layout; findViewById returns null for a missing id, and the
        // first setText in setSection would then throw.
        sectionTitle = (TextView) mainContainer.findViewById(R.id.my_section_title);
        sectionDescription = (TextView) mainContainer.findViewById(R.id.my_section_description);
        footerLikeLabel = (TextView) mainContainer.findViewById(R.id.my_section_footer_like_label);
        footerVisualizationLabel = (TextView) mainContainer.findViewById(R.id.my_section_footer_visualization_label);
        footerMessagesLabel = (TextView) mainContainer.findViewById(R.id.my_section_footer_messages_label);

        //final
        mainContainer.setBackgroundColor(0);
    }

    /**
     * Expects section, its details and its counters to be non-null. Each of the four color strings
     * is handled the same way. Null or empty gives black text or a white background, and the
     * literal "TRASPARENT" gives Color.TRANSPARENT. Anything else goes to Color.parseColor, which
     * accepts values such as "#FF0000" and throws IllegalArgumentException for text it cannot
     * parse.
     */
    public void setSection(final MyLC_Section section)
    {
        sectionTitle.setText(section.details.title);
        sectionDescription.setText(section.details.desc);

        section.details.getThumbnail(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
            @Override
            public void onDone(final MyLC_Media mLCMedia)
            {
                // A null result leaves the icon untouched, so a reused holder keeps the image from
                // its previous section.
                if(mLCMedia != null)
                {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run()
                        {
                            // Passing the resources lets the drawable scale the bitmap for the
                            // screen density.
                            BitmapDrawable bg = new BitmapDrawable(context.getResources(), mLCMedia.thumbnailImage());
                            sectionIcon.setBackground(bg);
                        }
                    });
                }
            }

            // Errors are ignored; the icon keeps whatever background it already had.
            public void onDoneWithError(MyLC_Media mLCMedia, MyLC_Error error) {

            }
        });


        //footer labels
        footerLikeLabel.setText("" + section.counters.counter_post_likes);
        // Concatenating with an empty string turns each counter into text; an int passed straight
        // to setText would be read as a string resource id.
        footerVisualizationLabel.setText("" + section.counters.counter_post_visualizations);
        footerMessagesLabel.setText("" + section.counters.counter_messages_sent);

        //COLOR UTILS
        {
            //title text
            if(MyUtils.isStringEmptyOrNull(section.details.color_title_text)) sectionTitle.setTextColor(Color.BLACK);
            else if(section.details.color_title_text.equals("TRASPARENT")) sectionTitle.setTextColor(Color.TRANSPARENT);
            else sectionTitle.setTextColor(Color.parseColor(section.details.color_title_text));

            //title back
            if(MyUtils.isStringEmptyOrNull(section.details.color_title_back)) sectionTitle.setBackgroundColor(Color.WHITE);
            else if(section.details.color_title_back.equals("TRASPARENT")) sectionTitle.setBackgroundColor(Color.TRANSPARENT);
            else sectionTitle.setBackgroundColor(Color.parseColor(section.details.color_title_back));

            //desc text
            if(MyUtils.isStringEmptyOrNull(section.details.color_desc_text)) sectionDescription.setTextColor(Color.BLACK);
            else if(section.details.color_desc_text.equals("TRASPARENT")) sectionDescription.setTextColor(Color.TRANSPARENT);
            else sectionDescription.setTextColor(Color.parseColor(section.details.color_desc_text));

            //desc back
            if(MyUtils.isStringEmptyOrNull(section.details.color_desc_back)) sectionDescription.setBackgroundColor(Color.WHITE);
            else if(section.details.color_desc_back.equals("TRASPARENT")) sectionDescription.setBackgroundColor(Color.TRANSPARENT);
            else sectionDescription.setBackgroundColor(Color.parseColor(section.details.color_desc_back));
        }

        //Event
        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the captured section at the moment of the tap.
                openSection(section.details.sectionId);
            }
        });

    }

    /**
     * Starts MyPostSectionActivity in section mode; the two bundle keys and the mode string are
     * what the launched screen receives.
     */
    private void openSection(String sectionId)
    {
        //Launch POST section activity
        Intent intent = new Intent(context, MyPostSectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_OPEN_MODE", "OPEN_MODE_SECTION");
        bundle.putString("BUNDLE_KEY_SECTION_ID", sectionId);
        intent.putExtras(bundle);
        // Launches through the context given to the constructor.
        context.startActivity(intent);
    }

}
