/*
 * Shows the launcher screen, whose three buttons lead to the math round, the video round and the
 * redeem screen; each button leaves by starting the next activity and finishing this one. The two
 * rounds go through openround, which looks for a break end time that the round screen saved in
 * SharedPreferences, with the file and the key both named after the round. While that time is
 * still ahead, it shows the wait as a toast and stays on this screen. Once the time has passed, it
 * sets the user's round counters in the database back to "0" and drops the saved time before
 * opening the round.
 */
package com.telriren.telriren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.valdesekamdem.library.mdtoast.MDToast;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.mathquiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The math round keeps its break under "mathtime"; when that break has ended, math
                // and math_complete go back to "0".
                openround("mathtime", MathQuiz.class, "math", "math_complete");
            }
        });

        findViewById(R.id.watchvideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video round resets three counters, install_completed among them, which the
                // bonus sets to 1 once it has paid.
                openround("watchtime", WatchVideo.class, "watchads", "watchads_completed", "install_completed");
            }
        });

        findViewById(R.id.redeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Redeem.class));
                // Finishing removes the launcher from the back stack, so the redeem screen returns
                // by starting MainActivity afresh.
                finish();
            }
        });
    }

    //a round waits for the time that its screen saved, then starts afresh
    public void openround(String name, Class<?> screen, String... counters) {
        // Both the preferences file and its key use name, so "mathtime" is read from a file named
        // "mathtime".
        SharedPreferences sharedPreferences = getSharedPreferences(name, MODE_PRIVATE);
        // No saved time means the round is not on a break, so it opens at once and nothing is
        // reset.
        String savedtime = sharedPreferences.getString(name, null);
        if (savedtime != null) {
            // The saved value is an absolute time in epoch milliseconds, kept as a String; text
            // that is not a number makes parseLong throw.
            long left = Long.parseLong(savedtime) - System.currentTimeMillis();
            if (left > 0) {
                // Rounds up to whole minutes, so a wait of under a minute still shows 1 min. With
                // 90 minutes left, (5400000 + 59999) / 60000 = 90, shown as "1 h 30 min". With 30
                // seconds left the result is 1, shown as "0 h 1 min".
                long minutes = (left + 59999) / 60000;
                MDToast.makeText(MainActivity.this, "Please wait " + minutes / 60 + " h " + minutes % 60 + " min", MDToast.LENGTH_LONG).show();
                // Returns before any database write or preference change, so the counters and the
                // break stay as they are during the wait.
                return;
            }
            // Needs a signed-in user, since getUid is called on the current user without a check.
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            for (String counter : counters) {
                // The counters are stored as the String "0", the same form the user's record uses;
                // these writes are not awaited.
                databaseReference.child(counter).setValue("0");
            }
            // commit() writes at once, so the break is gone before the round opens and the next
            // click goes straight in.
            sharedPreferences.edit().remove(name).commit();
        }
        startActivity(new Intent(getApplicationContext(), screen));
        finish();
    }
}
