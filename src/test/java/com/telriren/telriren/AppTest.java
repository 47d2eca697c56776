/*
 * Serves as the base for the screen tests. Before each test it turns ad loading back on and
 * replaces the whole database tree with known data. It then gives helpers that start activities
 * the way the host does, click through to the next screen, read database values back and run
 * dialog countdowns. Database reads reach their listeners only through posts to the main looper,
 * so value idles that looper before returning. The signed-in user's record holds "CODE-U" as its
 * own code and "CODE-R" as its refercode, which ties it to the "referrer" record; "stranger" has
 * no such link.
 */
package com.telriren.telriren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Puts the data each test starts from into the database through its own calls, and reads it back. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Read once when the class loads; every test and the data set in setData use this same id.
     */
    static final String UID = FirebaseAuth.getInstance().getCurrentUser().getUid();

    @Before
    public void setData() {
        // noFill is static, so without this reset a test that turns it on would leak into the
        // tests after it.
        StartAppAd.noFill = false;
        Map<String, Object> root = new HashMap<>();
        root.put("math_point", 10L);
        root.put("watch_video_point", 5L);
        root.put("dollar_for_install", 2L);
        root.put("break_time", 6L);
        root.put("Minimum_withdraw", 5L);
        root.put("withdraw_notice", "Paid in 3 days");
        Map<String, Object> users = new HashMap<>();
        users.put(UID, user("CODE-R", "CODE-U"));
        users.put("referrer", user("", "CODE-R"));
        users.put("stranger", user("", "CODE-S"));
        root.put("user", users);
        // Writing at the root replaces the whole tree, so counters and withdrawals written by an
        // earlier test don't carry over. Breaks live in SharedPreferences, not in this tree.
        FirebaseDatabase.getInstance().getReference().setValue(root);
    }

    static Map<String, Object> user(String refercode, String myrefercode) {
        Map<String, Object> user = new HashMap<>();
        // The counters are Strings, matching the form the app writes, so tests compare them with
        // "0" and not with 0L.
        for (String counter : new String[] {"math", "math_complete", "point", "dollar", "watchads", "watchads_completed", "install_completed"}) {
            user.put(counter, "0");
        }
        // An empty refercode marks a user whom nobody referred.
        user.put("refercode", refercode);
        user.put("myrefercode", myrefercode);
        return user;
    }

    /** Starts the activity that the manifest's launcher entry names, as the host does. */
    static Activity start() throws Exception {
        // Goes through the package manager, so the manifest's launcher entry is what gets tested
        // rather than a class named here.
        return launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.telriren.telriren"));
    }

    /** Clicks the button and starts the activity that it asks for, if any. */
    static Activity open(Activity from, int button) throws Exception {
        from.findViewById(button).performClick();
        // Takes the next intent off the application's record of started activities; it is null
        // when the click started nothing, for example while a break holds the round.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : launch(next);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    static Activity launch(Intent intent) throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the screen's listeners
        // and first posts are in place; passing the intent lets the activity see its extras.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static DatabaseReference me() {
        return FirebaseDatabase.getInstance().getReference("user").child(UID);
    }

    static Object value(String path) {
        // An array, because the anonymous listener can only capture effectively final locals.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The single read is posted to the main looper, so idling the looper runs onDataChange
        // before value[0] is returned. value[0] stays null when nothing is stored at the path, and
        // also if onCancelled were called instead.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    static Object mine(String counter) {
        return value("user/" + UID + "/" + counter);
    }

    /** How far ahead of now the break that a screen saved under this name ends, in hours. */
    static double breakAhead(Context context, String name) {
        // A missing break reads as "0", which gives a large negative figure; a break saved six
        // hours ahead gives about 6.0.
        String saved = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(name, "0");
        return (Long.parseLong(saved) - System.currentTimeMillis()) / 3600000.0;
    }

    /** Clicks the collect button of the dialog that opened last, then runs out its countdown. */
    static void collect(int seconds) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.collectid).performClick();
        // Moves the main looper's clock forward, so that delayed work posted after the click, such
        // as the dialog's countdown, actually runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
