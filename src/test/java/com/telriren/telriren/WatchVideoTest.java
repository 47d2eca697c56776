/*
 * Drives WatchVideo with ads that play a video to its end unless StartAppAd.noFill is set. A watch
 * pays the seed's watch_video_point of 5, gives 0.5 to the referrer and counts one; a failed load
 * pays nothing. A watch with the count at 11 marks watchads_completed and shows the bonus area.
 * The bonus pays dollar_for_install once and starts the six-hour break. One test also checks that
 * a destroyed screen no longer updates its counter.
 */
package com.telriren.telriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.startapp.sdk.adsbase.StartAppAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class WatchVideoTest extends AppTest {

    static WatchVideo open(String counter, String value) {
        me().child(counter).setValue(value);
        return Robolectric.setupActivity(WatchVideo.class);
    }

    @Test
    public void watchingPaysPointsAndReferrer() {
        WatchVideo watch = open("watchads", "0");
        watch.findViewById(R.id.watchads).performClick();
        collect(31);
        assertEquals("5.0", mine("point"));
        assertEquals("1", mine("watchads"));
        assertEquals("0.5", value("user/referrer/point"));
    }

    @Test
    public void unwatchedVideoPaysNothing() {
        StartAppAd.noFill = true;
        WatchVideo watch = open("watchads", "0");
        watch.findViewById(R.id.watchads).performClick();
        collect(31);
        assertEquals("0", mine("point"));
        assertEquals("0", mine("watchads"));
    }

    @Test
    public void closedScreenHearsNoMoreChanges() {
        ActivityController<WatchVideo> controller = Robolectric.buildActivity(WatchVideo.class).setup();
        // The check passes only if destroying the screen has removed its database listener,
        // because the write below is idled through.
        controller.pause().stop().destroy();
        me().child("watchads").setValue("3");
        shadowOf(Looper.getMainLooper()).idle();
        // "0" is the seed's count from before the screen was destroyed.
        assertEquals("0 /11", ((TextView) controller.get().findViewById(R.id.tv_watchcount)).getText().toString());
    }

    @Test
    public void lastWatchOpensTheBonus() {
        WatchVideo watch = open("watchads", "11");
        assertEquals(View.GONE, watch.findViewById(R.id.layoutforbonus).getVisibility());
        watch.findViewById(R.id.watchads).performClick();
        // No dialog is collected here; idling alone is enough for the completion to be written.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", mine("watchads_completed"));
        assertEquals(View.VISIBLE, watch.findViewById(R.id.layoutforbonus).getVisibility());
    }

    @Test
    public void bonusPaysDollarsOnceAndStartsTheBreak() {
        WatchVideo watch = open("watchads_completed", "1");
        watch.findViewById(R.id.getbonus).performClick();
        // After 10 seconds the button is already disabled, before the pay arrives.
        collect(10);
        assertFalse(watch.findViewById(R.id.getbonus).isEnabled());
        // 51 more seconds, 61 in all, let the payout arrive, which the assertions below rely on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("2.0", mine("dollar"));
        assertEquals("1", mine("install_completed"));
        assertEquals(6.0, breakAhead(watch, "watchtime"), 0.01);
        watch.findViewById(R.id.getbonus).performClick();
        assertEquals("No more for now", ShadowToast.getTextOfLatestToast());
        assertEquals("2.0", mine("dollar"));
    }
}
