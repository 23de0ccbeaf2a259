/*
 * Holds the app's palette as public int fields on one lazily created shared instance. getInstance
 * builds the instance on its first call and fills it through updateColors, which copies each field
 * from a private getter. Every getter returns a fixed color, either a hex string parsed by
 * Color.parseColor or a Color constant. Callers read the fields directly, so a later updateColors
 * call reassigns the same values in place for every holder of the instance.
 */
package com.meldazo.chat.reumalive.mysystem;

import android.graphics.Color;

public class MyAppColors {

    private static final String KEY_SERVER_COLOR_MAIN_THEME = "KEY_SERVER_COLOR_MAIN_THEME";
    private static final String KEY_SERVER_COLOR_TOPBAR_BACKGROUND = "KEY_SERVER_COLOR_TOPBAR_BACKGROUND";
    private static final String KEY_SERVER_COLOR_TOPBAR_TEXT = "KEY_SERVER_COLOR_TOPBAR_TEXT";
    private static final String KEY_SERVER_COLOR_BTN_DOWNLOAD_BACKGROUND = "KEY_SERVER_COLOR_BTN_DOWNLOAD_BACKGROUND";
    private static final String KEY_SERVER_COLOR_BTN_DOWNLOAD_TEXT = "KEY_SERVER_COLOR_BTN_DOWNLOAD_TEXT";
    private static final String KEY_SERVER_COLOR_BTN_OPENMEDIA_BACKGROUND = "KEY_SERVER_COLOR_BTN_OPENMEDIA_BACKGROUND";
    private static final String KEY_SERVER_COLOR_BTN_OPENMEDIA_TEXT = "KEY_SERVER_COLOR_BTN_OPENMEDIA_TEXT";
    private static final String KEY_SERVER_COLOR_PROGRESS_BAR = "KEY_SERVER_COLOR_PROGRESS_BAR";
    private static final String KEY_SERVER_COLOR_PAGES_MANAGER_BACKGROUND = "KEY_SERVER_COLOR_PAGES_MANAGER_BACKGROUND";
    private static final String KEY_SERVER_COLOR_PAGES_BACKGROUND = "KEY_SERVER_COLOR_PAGES_BACKGROUND";
    private static final String KEY_SERVER_COLOR_PAGES_TEXT = "KEY_SERVER_COLOR_PAGES_TEXT";
    private static final String KEY_SERVER_COLOR_NEWSLIST_BACKGROUND = "KEY_SERVER_COLOR_NEWSLIST_BACKGROUND";
    private static final String KEY_SERVER_COLOR_NEWS_BACKGROUND = "KEY_SERVER_COLOR_NEWS_BACKGROUND";

    /**
     * Created on the first getInstance call and kept for the life of the process; being static,
     * every caller shares the same field values.
     */
    private static MyAppColors instance;

    /**
     * Packed ARGB ints; they would be 0 (transparent black) only on an instance that has not been
     * through updateColors, and getInstance runs updateColors before returning a new instance.
     */
    public int colorMainTheme;
    public int colorTopBarBackground;
    public int colorTopBarText;
    public int colorButtonDownloadBackground;
    public int colorButtonDownloadText;
    public int colorButtonOpenMediaBackground;
    public int colorButtonOpenMediaText;
    public int colorProgressBar;
    public int colorPagesManagerBackground;
    public int colorPagesBackground;
    public int colorPagesText;
    public int colorNewsListBackground;
    public int colorNewsBackground;

    private MyAppColors() {

    }

    /**
     * The first call both constructs and fills the instance, so callers need not call updateColors
     * themselves before reading the fields.
     */
    public static MyAppColors getInstance() {
        if (instance == null) {
            instance = new MyAppColors();
            instance.updateColors();
        }
        return instance;
    }

    /**
     * The order of these assignments does not matter, because no getter reads any field.
     */
    public void updateColors() {
        colorMainTheme = getColorMainTheme();
        colorTopBarBackground = getColorTopBarBackground();
        colorTopBarText = getColorTopBarText();
        colorButtonDownloadBackground = getColorButtonDownloadBackground();
        colorButtonDownloadText = getColorButtonDownloadText();
        colorButtonOpenMediaBackground = getColorButtonOpenMediaBackground();
        colorButtonOpenMediaText = getColorButtonOpenMediaText();
        colorProgressBar = getColorProgressBar();
        colorPagesManagerBackground = getColorPagesManagerBackground();
        colorPagesBackground = getColorPagesBackground();
        colorPagesText = getColorPagesText();
        colorNewsListBackground = getColorNewsListBackground();
        colorNewsBackground = getColorNewsBackground();
    }

    /**
     * A six-digit hex string parses with full opacity, so "#63b5e5" yields 0xFF63B5E5; the same
     * string is used for the open-media button background and the progress bar.
     */
    private int getColorMainTheme() {
        return Color.parseColor("#63b5e5");
    }

    private int getColorTopBarBackground() {
        return Color.parseColor("#f39200");
    }

    private int getColorTopBarText() {
        // Color.WHITE is 0xFFFFFFFF, the same int that parsing "#ffffff" gives in
        // getColorPagesBackground.
        return Color.WHITE;
    }

    private int getColorButtonDownloadBackground() {
        return Color.parseColor("#f9b000");
    }
    private int getColorButtonDownloadText() {
        return Color.WHITE;
    }
    private int getColorButtonOpenMediaBackground() {
        return Color.parseColor("#63b5e5");
    }
    private int getColorButtonOpenMediaText() {
        return Color.WHITE;
    }

    private int getColorProgressBar() {
        return Color.parseColor("#63b5e5");
    }
    private int getColorPagesManagerBackground() {
        // The same light tone is returned for the pages manager, news list and news backgrounds,
        // so changing one leaves the other two as they are.
        return Color.parseColor("#bee4f9");
    }
    private int getColorPagesBackground() {
        return Color.parseColor("#ffffff");
    }
    private int getColorPagesText() {
        return Color.parseColor("#1a9ae3");
    }

    private int getColorNewsListBackground() {
        return Color.parseColor("#bee4f9");
    }
    private int getColorNewsBackground() {
        return Color.parseColor("#bee4f9");
    }

}
