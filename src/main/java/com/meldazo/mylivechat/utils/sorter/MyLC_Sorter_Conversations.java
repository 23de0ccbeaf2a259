package com.meldazo.mylivechat.utils.sorter;

import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;

import java.util.Comparator;

/**
 * Orders conversations by their last message, or by their last update when they have none; mode 1
 * puts the newest first, any other mode the oldest.
 */
public class MyLC_Sorter_Conversations implements Comparator<MyLC_Conversation> {

    private int mode;

    public MyLC_Sorter_Conversations(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(MyLC_Conversation o1, MyLC_Conversation o2) {
        int result = Long.compare(timestamp(o1), timestamp(o2));
        return mode == 1 ? -result : result;
    }

    private static long timestamp(MyLC_Conversation o) {
        return o.last_message.timestamp_creation != 0 ? o.last_message.timestamp_creation : o.details.timestamp_update;
    }
}
