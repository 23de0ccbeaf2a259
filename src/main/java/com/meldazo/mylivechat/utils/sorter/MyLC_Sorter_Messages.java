package com.meldazo.mylivechat.utils.sorter;

import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;

import java.util.Comparator;

/**
 * Orders messages by creation time; mode 1 puts the newest first, any other mode the oldest.
 */
public class MyLC_Sorter_Messages implements Comparator<MyLC_Message> {

    private int mode;

    public MyLC_Sorter_Messages(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(MyLC_Message o1, MyLC_Message o2) {
        int result = Long.compare(timestamp(o1), timestamp(o2));
        return mode == 1 ? -result : result;
    }

    private static long timestamp(MyLC_Message o) {
        return o.details.timestamp_creation;
    }
}
