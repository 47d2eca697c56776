/*
 * Runs an addition quiz that pays out through the Firebase Realtime Database after a rewarded
 * StartApp video and a cooldown timer. Two live listeners keep the payout settings and the
 * signed-in user's counters in fields. A correct answer opens a reward dialog. Its button loads a
 * video, and a completed video starts a countdown whose finish writes the new totals back. The
 * "math" counter picks the branch: values 0 to 10 earn points, and 11 earns the dollar bonus and
 * records a break time in SharedPreferences.
 */
package com.telriren.telriren;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.Random;

/**
 * The fields below act as a local cache. Listeners fill them, and the countdown callbacks read
 * them, add to them and write them back as strings.
 */
public class MathQuiz extends AppCompatActivity {
    ImageView backbtn;
   private TextView math1,math2;
   private EditText inputid;
    private Button submitid;
   /**
    * Operands of the current question, set by nextmath; a typed answer is checked against their
    * sum.
    */
   int random1;
   int random2;
    CountDownTimer countDownTimer;
    /**
     * Mirrors the user's "math" node; it decides whether a correct answer pays points, pays the
     * bonus or pays nothing.
     */
    int quizcount;
    /**
     * True only while a countdown is ticking, so onBackPressed knows whether there is a timer to
     * cancel.
     */
    boolean isRunning = false;

    /**
     * Break length in hours, read from settings; waitformath turns it into milliseconds.
     */
    long break_time;
    double math_point;
    private TextView tv_mathcount;

    //for refferer
    String key;
    /**
     * Share credited to the user whose code matches this user's refercode, always a tenth of
     * math_point.
     */
    double point_for_reference;
    String refercode;

    double pointcount;

    double dollarcount ;

    //for Bonus
    double dollar_for_install;
    /**
     * Both listeners are kept so that onDestroy can detach them from the same references.
     */
    ValueEventListener settingsListener, userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_quiz);

        backbtn = findViewById(R.id.backbtn);
        math1 = findViewById(R.id.math1);
        math2 = findViewById(R.id.math2);
        inputid = findViewById(R.id.inputid);
        submitid = findViewById(R.id.submitid);
        tv_mathcount = findViewById(R.id.tv_mathcount);
//gett Data.............

        settingsListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Settings live at the database root; concatenating with "" turns a missing node
                // into "null" before parsing.
                String dollar_for_install1 = "" + snapshot.child("dollar_for_install").getValue();
                String math_point_text = "" + snapshot.child("math_point").getValue();
                 // Realtime Database hands back whole numbers as Long, which is why this cast
                 // works for an integral break_time.
                 break_time = (long)snapshot.child("break_time").getValue();
                 dollar_for_install = Double.parseDouble(dollar_for_install1);
                 math_point = Double.parseDouble(math_point_text);
                 // Ten percent of the per-answer reward: with math_point 50, 50/100*10 gives 5.0
                 // for the referrer.
                 point_for_reference = math_point/100 * 10;


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



        // Fires once on attach and again after every write to this user's node, so the local
        // counters follow the writes made by the countdowns.
        userListener = FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Counters are stored as strings, so they are parsed back into numbers here.
                String data = "" + snapshot.child("math").getValue();
                // Shows progress out of 11, the last count that still earns something.
                tv_mathcount.setText(data+" /11");
                 quizcount = Integer.parseInt(data);


                //pioint
                String point = "" + snapshot.child("point").getValue();
                pointcount = Double.parseDouble(point);



                //dollar
                String dollar = "" + snapshot.child("dollar").getValue();
              dollarcount = Double.parseDouble(dollar);

                refercode = "" + snapshot.child("refercode").getValue();





            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


//Go Back

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



//Math.random........................
        nextmath();





        // Checks the typed sum, then picks a dialog by quizcount; a wrong answer leaves the
        // question unchanged.
        submitid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String answer = inputid.getText().toString().trim();
                if (answer.isEmpty()) {
                    inputid.setError(" Enter your answer ");
                    inputid.requestFocus();
                } else if (Integer.parseInt(answer) == random1 + random2) {
                    // Counts outside 0 to 11 fall through to the "No More" toast without any
                    // dialog.
                    if (quizcount >= 0 && quizcount <=11) {



if (quizcount >= 0 && quizcount <=10){
//first Alert
    StartAppAd.showAd(getApplicationContext());

    // Point dialog inflated from a layout and given a transparent window so the layout's own shape
    // shows.
    AlertDialog.Builder alertbuilder = new AlertDialog.Builder(MathQuiz.this);
    ViewGroup viewGroup = findViewById(android.R.id.content);
    View dialogview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
    TextView TV_math_message1 = dialogview.findViewById(R.id.wincointext);
    Button btn_math_collect = dialogview.findViewById(R.id.collectid);

    TV_math_message1.setText("Congratulation \n You Win " + math_point + " point");
    alertbuilder.setView(dialogview);
    final AlertDialog d = alertbuilder.create();
    d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    d.show();
    // Not cancellable, so only the collect button closes it, and that button is the only way into
    // the rewarded video.
    d.setCancelable(false);

    btn_math_collect.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            d.dismiss();

            // Points are not written here; they are written only after the video completes and the
            // countdown ends.
            showads();
        }
    });

                    }

//Sec




        if (quizcount == 11) {
            // The twelfth correct answer (count 11) switches to the dollar bonus dialog and the
            // longer countdown.
            StartAppAd.showAd(getApplicationContext());
            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(MathQuiz.this);
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);
            TextView TV_math_message1 = dialogview.findViewById(R.id.wincointext);
            Button btn_math_collect = dialogview.findViewById(R.id.collectid);

            TV_math_message1.setText("Collect your $ \n " + dollar_for_install + " Bonus !");
            btn_math_collect.setText("Get Bonus");
            alertbuilder.setView(dialogview);
            final AlertDialog d = alertbuilder.create();
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.show();
            d.setCancelable(false);

            btn_math_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    d.dismiss();

                    // Leads to countdownforclick, which credits dollar_for_install and sets the
                    // break time.
                    showadsforclick();

                }
            });

        }





   } else {
       // Shown once the count has passed 11.
       MDToast.makeText(MathQuiz.this, "No More for Now", MDToast.LENGTH_SHORT).show();
   }
                   } else {
                   // Reached for any numeric answer whose value differs from random1 + random2.
                   Toast.makeText(MathQuiz.this, "Sorry ! Try again", Toast.LENGTH_SHORT).show();
               }





            }

        });



    }

    /**
     * Loads a rewarded video for the point path; the countdown starts only from onVideoCompleted,
     * so if no ad loads nothing is credited for that answer.
     */
    public  void showads(){


        StartAppAd rewardedVideo = new StartAppAd(this);

        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                // Completing the video is what starts the 30-second countdown and, through it, the
                // point credit.
                countdown();
            }
        });

        // Load an ad
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Shown as soon as it loads, because the StartAppAd instance is local to this
                // call.
                rewardedVideo.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });

    }

    /**
     * Same flow as showads, but a completed video leads to the bonus countdown instead.
     */
    public  void showadsforclick(){


        StartAppAd rewardedVideo = new StartAppAd(this);

        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                countdownforclick();
            }
        });

        // Load an ad
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });

    }


    /**
     * nextInt(20) gives 0 to 19 for each operand, so answers range from 0 to 38; a new Random is
     * made for each call.
     */
    protected void nextmath() {
        random1 = new Random().nextInt(20);
        math1.setText("" + random1);
        random2 = new Random().nextInt(20);
        math2.setText("" + random2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the same paths the listeners were added to, so later updates do not touch
        // a finished activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(settingsListener);
        FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeEventListener(userListener);
    }

    @Override
    public void onBackPressed() {
        // A timer exists only after a countdown has started; isRunning guards the cancel for the
        // case where none was made.
        if (isRunning) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            finish();
            countDownTimer.cancel();

        } else {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    void countdown() {

        // Thirty seconds in one-second steps; the button shows the seconds left, e.g. 29999 ms
        // displays as "29".
        countDownTimer = new CountDownTimer(30000,1000) {
            @Override
            public void onTick(long timer) {

                String sec = String.valueOf(timer / 1000);
                submitid.setText(sec);
                inputid.setText("");
                // The button stays disabled on every tick, so no new answer can be sent during the
                // wait.
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning = true;

            }

            @Override
            public void onFinish() {

                // The next question is shown only once the wait has ended.
                nextmath();

                isRunning = false;
                submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);
                //point and type a value
                quizcount = quizcount+1;
                // Adds the reward to the cached total; e.g. 120.0 + 50.0 gives 120.0+50.0 = 170.0,
                // stored as "170.0".
                pointcount = pointcount+ math_point;

                // Credits the referrer with point_for_reference, independently of the writes
                // below.
                payrefferer();

                MDToast.makeText(MathQuiz.this, "Congratulation \n You Win " + math_point + " point", Toast.LENGTH_LONG).show();

                // The single read is only used as a trigger; the values written come from the
                // cached fields, not from the snapshot.
                final DatabaseReference userReference = FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                userReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot)
                    {

                        //for point

                        String point_text = String.valueOf(pointcount);
                        // The totals are written as strings, which is the same form the listeners
                        // parse back.
                        userReference.child("point").setValue(point_text);



                        //for math
                        String math_text = String.valueOf(quizcount);
                        userReference.child("math").setValue(math_text);

                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

            }
        }.start();
    }


    void countdownforclick() {

        // Sixty-second countdown for the bonus, with the same tick behavior as countdown.
        countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long timer) {

                String sec = String.valueOf(timer / 1000);
                submitid.setText(sec);
                inputid.setText("");
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning = true;

            }

            @Override
            public void onFinish() {

                // Stores the time at which the break ends before the counters are updated.
                waitformath();
                isRunning = false;
                submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);
                //point and type a value
                quizcount = quizcount+1;

                MDToast.makeText(MathQuiz.this, "Congratulation \n You Win $" + dollar_for_install + " as Bonus", Toast.LENGTH_LONG).show();

                final DatabaseReference userReference = FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                userReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot)
                    {
                        // The bonus is added inside the read callback, onto the dollarcount cached
                        // by the user listener.
                        dollarcount = dollarcount + dollar_for_install;


                        String dollar_text = String.valueOf(dollarcount);
                        userReference.child("dollar").setValue(dollar_text);
                        //for math_complete.............
                        String math_complete = "1";
                        // A "1" flag written next to the bonus, along with the count that now
                        // reads 12.
                        userReference.child("math_complete").setValue(math_complete);






                        //for math
                        String math_text = String.valueOf(quizcount);
                        userReference.child("math").setValue(math_text);

                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

            }
        }.start();
    }


    //for reffer

    public  void payrefferer(){
        // Finds the users whose "myrefercode" equals this user's "refercode"; with an empty result
        // no one is paid.
        Query query = FirebaseDatabase.getInstance().getReference().child("user").orderByChild("myrefercode").equalTo(refercode);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Every matching user is paid, so duplicate codes would each get the share.
                for (DataSnapshot dataSnapshot : snapshot.getChildren())
                {
                    key = dataSnapshot.getKey();
                    Log.d("TAG",key);
                    DatabaseReference referrerReference = FirebaseDatabase.getInstance().getReference("user").child(key);
                    //payment run

                    //for taking Data
                    DatabaseReference referrerPoint = referrerReference.child("point");
                    referrerPoint.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // Only an existing "point" value is increased; a referrer without one
                            // is skipped.
                            if(snapshot.exists())
                            {
                                String pointcount_text = ""+ snapshot.getValue();
                                double data = Double.parseDouble(pointcount_text);
                                // Read-add-write on the referrer's point string, e.g. "40.0" plus
                                // 5.0 is written as "45.0".
                                data = data + point_for_reference;
                                String result = ""+data;
                                referrerPoint.setValue(result);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }



    public void waitformath(){

        // Hours to milliseconds from now, e.g. break_time 2 adds 2*60*60*1000 = 7,200,000 ms.
        long givetime = System.currentTimeMillis()+break_time*60*60*1000;

        SharedPreferences sharedPreferences = getSharedPreferences("mathtime", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mathtime", ""+givetime );
        // commit writes synchronously, so the end time is saved before the method returns.
        editor.commit();


    }


}
