/*
 * Checks the two break cases in openround. A break that is still ahead keeps the round closed and
 * leaves its counter untouched. A break that has passed opens the round, resets its counters and
 * removes the saved time.
 */
package com.telriren.telriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    static void saveBreak(String name, long fromNow) {
        // Stores the end time the way the round screens do: a String of epoch milliseconds, in a
        // file and under a key both named name. A negative fromNow gives a break that is already
        // over.
        RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit()
                .putString(name, "" + (System.currentTimeMillis() + fromNow)).commit();
    }

    @Test
    public void breakHoldsTheRoundWhileItsTimeIsAhead() throws Exception {
        // 90 minutes ahead shows as "1 h 30 min" as long as the click comes within a minute,
        // because openround rounds the remaining time up.
        saveBreak("mathtime", 90 * 60000);
        me().child("math").setValue("12");
        assertNull(open(start(), R.id.mathquiz));
        assertEquals("Please wait 1 h 30 min", ShadowToast.getTextOfLatestToast());
        assertEquals("12", mine("math"));
    }

    @Test
    public void passedBreakStartsTheRoundAfresh() throws Exception {
        saveBreak("watchtime", -1000);
        me().child("watchads").setValue("11");
        me().child("watchads_completed").setValue("1");
        me().child("install_completed").setValue("1");
        assertEquals(WatchVideo.class, open(start(), R.id.watchvideo).getClass());
        assertEquals("0", mine("watchads"));
        assertEquals("0", mine("watchads_completed"));
        assertEquals("0", mine("install_completed"));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("watchtime", Context.MODE_PRIVATE).contains("watchtime"));
    }
}
