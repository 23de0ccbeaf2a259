package com.meldazo.mylivechat.utils.sorter;

import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;

import java.util.Comparator;

/**
 * Orders users by last name, then first name, ignoring case; mode 1 reverses the order.
 */
public class MyLC_Sorter_Users_Public implements Comparator<MyLC_User_Public> {

    private int mode;

    public MyLC_Sorter_Users_Public(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(MyLC_User_Public o1, MyLC_User_Public o2) {
        int result = String.CASE_INSENSITIVE_ORDER.compare(text(o1.details.lastname), text(o2.details.lastname));
        if (result == 0) result = String.CASE_INSENSITIVE_ORDER.compare(text(o1.details.firstname), text(o2.details.firstname));
        return mode == 1 ? -result : result;
    }

    private static String text(String s) {
        return s != null ? s : "";
    }
}
