package com.meldazo.mylivechat.utils.sorter;

import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;

import java.util.Comparator;

/**
 * Orders posts by creation time; mode 1 puts the newest first, any other mode the oldest.
 */
public class MyLC_Sorter_Posts implements Comparator<MyLC_Post> {

    private int mode;

    public MyLC_Sorter_Posts(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(MyLC_Post o1, MyLC_Post o2) {
        int result = Long.compare(timestamp(o1), timestamp(o2));
        return mode == 1 ? -result : result;
    }

    private static long timestamp(MyLC_Post o) {
        return o.details.timestamp_creation;
    }
}
