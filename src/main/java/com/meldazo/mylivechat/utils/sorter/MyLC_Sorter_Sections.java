package com.meldazo.mylivechat.utils.sorter;

import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;

import java.util.Comparator;

/**
 * Orders sections by sequence (mode 1 highest first, any other mode lowest first), then by title
 * ignoring case.
 */
public class MyLC_Sorter_Sections implements Comparator<MyLC_Section> {

    private int mode;

    public MyLC_Sorter_Sections(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(MyLC_Section o1, MyLC_Section o2) {
        int result = Long.compare(o1.details.sequence, o2.details.sequence);
        if (mode == 1) result = -result;
        if (result == 0) result = String.CASE_INSENSITIVE_ORDER.compare(text(o1.details.title), text(o2.details.title));
        return result;
    }

    private static String text(String s) {
        return s != null ? s : "";
    }
}
