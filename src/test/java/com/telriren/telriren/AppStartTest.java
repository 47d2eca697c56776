/*
 * Checks the launcher's three buttons from a fresh start: each one opens its screen, and that
 * screen's back button brings MainActivity back.
 */
package com.telriren.telriren;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app as its host starts it, on the data the database holds (the seed, when run alone). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void opensEachScreenFromTheLauncherAndComesBack() throws Exception {
        int[] buttons = {R.id.mathquiz, R.id.watchvideo, R.id.redeem};
        Class<?>[] screens = {MathQuiz.class, WatchVideo.class, Redeem.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each pass starts a new launcher, because clicking a button finishes the launcher
            // that was open.
            Activity screen = AppTest.open(AppTest.start(), buttons[i]);
            assertEquals(screens[i], screen.getClass());
            assertEquals(MainActivity.class, AppTest.open(screen, R.id.backbtn).getClass());
        }
    }
}
