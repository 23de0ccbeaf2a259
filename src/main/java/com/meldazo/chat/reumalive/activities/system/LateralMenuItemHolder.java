/*
 * Inflates one lateral menu row and exposes setters for its label, icon and badge. The constructor
 * runs inflate and then init, so the child views exist before any setter is called.
 */
package com.meldazo.chat.reumalive.activities.system;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;

public class LateralMenuItemHolder {
    protected View mainContainer;
    protected Context context;
    protected TextView label;
    protected TextView badgeLabel;
    protected ImageView icon;

    public View getMainContainer()
    {
        return mainContainer;
    }

    /**
     * The order matters: init looks its views up inside mainContainer, which inflate creates.
     */
    public LateralMenuItemHolder(Context c)
    {
        context = c;

        // Init

        inflate();
        init();
    }

    protected void inflate()
    {
        mainContainer = LayoutInflater.from(context).inflate(R.layout.app_lateral_bar_item, null);
    }

    protected void init()
    {
        badgeLabel = mainContainer.findViewById(R.id.my_row_badge);

        // colors
        mainContainer.setBackgroundColor(Color.TRANSPARENT);

        icon = mainContainer.findViewById(R.id.my_row_icon);

        label = mainContainer.findViewById(R.id.my_row_label);
    }

    public void setName(String str)
    {
        label.setText(str);
    }

    public void setIcon(int iconId)
    {
        icon.setImageDrawable(context.getResources().getDrawable(iconId));
    }

    /**
     * A zero or negative count hides the badge with INVISIBLE, so it keeps its space; for example,
     * 3 shows as "3" and 0 shows nothing.
     */
    public void setBadgeValue(long nr)
    {
        if (nr <= 0) {
            badgeLabel.setVisibility(View.INVISIBLE);
            return;
        }

        badgeLabel.setVisibility(View.VISIBLE);
        badgeLabel.setText("" + nr);
    }
}
