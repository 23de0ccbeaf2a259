package com.meldazo.chat.reumalive;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command (see README): launches the app from its manifest, as Android would, and prints
 * what the first screen shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        launchApp();
        Activity screen = next();
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : visibleTexts(screen)) {
            System.out.println(text);
        }
    }
}
