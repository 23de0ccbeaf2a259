/*
 * Incoming document message row that keeps the behaviour of MyTableRow_MessageImage_In and changes
 * only the inflated layout and how the media view is sized.
 */
package com.meldazo.chat.reumalive.activities.conversations.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationActivity;

public class MyTableRow_MessageDoc_In extends MyTableRow_MessageImage_In {
    public MyTableRow_MessageDoc_In(View view, Context context, MyConversationActivity activity) {
        super(view, context, activity);
    }

    /**
     * Builds the view from my_row_message_doc_in with no parent, so the root's layout attributes
     * are not applied until it is attached.
     */
    @Override
    protected void inflate() {
        LayoutInflater inflater;
        inflater = LayoutInflater.from(this.context);
        this.mainContainer = inflater.inflate(R.layout.my_row_message_doc_in, null);
    }

    /**
     * Replaces the media view's layout params with FrameLayout params of exactly width by height.
     */
    @Override
    protected void setLayoutDimensions(int width, int height) {
        this.messageMedia.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }
}
