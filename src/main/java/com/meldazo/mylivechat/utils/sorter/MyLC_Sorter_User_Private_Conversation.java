package com.meldazo.mylivechat.utils.sorter;

import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversation;

import java.util.Comparator;

/**
 * Orders the user's conversations by their last update (recent activity); mode 1 puts the newest
 * first, any other mode the oldest.
 */
public class MyLC_Sorter_User_Private_Conversation implements Comparator<MyLC_User_Private_Conversation> {

    private int mode;

    public MyLC_Sorter_User_Private_Conversation(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(MyLC_User_Private_Conversation o1, MyLC_User_Private_Conversation o2) {
        int result = Long.compare(timestamp(o1), timestamp(o2));
        return mode == 1 ? -result : result;
    }

    private static long timestamp(MyLC_User_Private_Conversation o) {
        return o.timestamp_update;
    }
}
