/*
 * Plain value holder for one lateral menu entry: a title, a drawable resource id and a badge
 * count.
 */
package com.meldazo.chat.reumalive.activities.system;

public class LateralMenuItem {

    public int iconId;
    public String title;
    public long badge;

    public LateralMenuItem(String inTitle, int inIconId, long inBadge)
    {
        title = inTitle;
        iconId = inIconId;
        badge = inBadge;
    }
}
