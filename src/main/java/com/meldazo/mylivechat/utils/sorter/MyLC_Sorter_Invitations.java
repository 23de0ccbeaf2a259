package com.meldazo.mylivechat.utils.sorter;

import com.meldazo.mylivechat.data.elements.invitations.MyLC_Invitation;

import java.util.Comparator;

/**
 * Orders invitations by creation time; mode 1 puts the newest first, any other mode the oldest.
 */
public class MyLC_Sorter_Invitations implements Comparator<MyLC_Invitation> {

    private int mode;

    public MyLC_Sorter_Invitations(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(MyLC_Invitation o1, MyLC_Invitation o2) {
        int result = Long.compare(timestamp(o1), timestamp(o2));
        return mode == 1 ? -result : result;
    }

    private static long timestamp(MyLC_Invitation o) {
        return o.details.timestamp_creation;
    }
}
