/*
 * Runs a reward screen where a signed-in user watches StartApp ads to earn points and a one-time
 * dollar bonus, with balances kept in the Firebase Realtime Database. onCreate attaches two live
 * listeners, one on the database root for reward settings and one on the user's node, and these
 * keep the fields below current for the click handlers. Each reward follows the same chain: an
 * interstitial, a dialog, a rewarded video, a CountDownTimer, and then, when the timer finishes, a
 * write of the new balance. Credits are computed from the cached balances and rates, so both
 * listeners must have delivered data before a reward finishes.
 */
package com.telriren.telriren;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class WatchVideo extends AppCompatActivity {
    ImageView backbtn;
    private LinearLayout getbonus;
    private LinearLayout watchads;
    /**
     * Ads watched so far, loaded from the user's watchads child. Rewards are offered while it is
     * between 0 and 10, and countdown's onFinish raises it by one before saving.
     */
    int watchadscount=0;
    CountDownTimer countDownTimer;
    /**
     * True while either countdown runs. It is set on every tick and cleared in onFinish, and
     * onBackPressed checks it to decide whether to cancel the timer.
     */
    boolean isrunning=false;
    TextView tv_watchads,tv_getbonus;
    private LinearLayout layoutforbonus;
    TextView tv_watchcount;
    /**
     * Cached balances from the user node. Credits are added to these copies and the sums are
     * written back, so they must be loaded before a timer finishes.
     */
    double pointcount,dollarcount;
    /**
     * Flags read as integers where 1 means done; the code writes them back as the string "1".
     */
    int    install_completed;
    int    watchads_completed;
    String refercode;
    /**
     * Points credited to the referrer for each watched video, derived from watch_video_point
     * whenever the settings change.
     */
    double point_for_reference;
    double dollar_for_install;
    double watch_video_point;
    /**
     * Wait length in hours, read from settings and turned into milliseconds by waitforwatch.
     */
    long break_time ;
    /**
     * Database key of the last referrer matched in payrefferer.
     */
    String key;
    /**
     * Kept as fields so onDestroy can detach the same listener instances that were added.
     */
    ValueEventListener settingsListener, userListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video);

        getbonus=findViewById(R.id.getbonus);
        watchads=findViewById(R.id.watchads);
        tv_watchads=findViewById(R.id.tv_watchads);
        tv_getbonus=findViewById(R.id.tv_getbonus);
        tv_watchcount=findViewById(R.id.tv_watchcount);
        backbtn=findViewById(R.id.backbtn);
        layoutforbonus=findViewById(R.id.layoutforbonus);





        final DatabaseReference rootReference =FirebaseDatabase.getInstance().getReference();

        // Fires on every change anywhere under the root and re-reads the settings. Each value is
        // concatenated into a String before parsing, so a missing child becomes the text null and
        // parseDouble throws NumberFormatException.
        settingsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String dollarPerInstall=""+snapshot.child("dollar_for_install").getValue();
                String pointPerVideo=""+snapshot.child("watch_video_point").getValue();

                // The cast needs the stored break_time to come back as a Long, which Firebase
                // returns for whole numbers.
                break_time= (long) snapshot.child("break_time").getValue();

                dollar_for_install= Double.parseDouble(dollarPerInstall);
                // Example: a watch_video_point of 50 gives a point_for_reference of 5.0.
                watch_video_point= Double.parseDouble(pointPerVideo);
                // the referrer earns 10% of the video reward
                point_for_reference=(watch_video_point/100.0) * 10.0;


            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
        rootReference.addValueEventListener(settingsListener);



        // getCurrentUser must return a user here; the screen assumes someone is signed in.
        final DatabaseReference userReference =FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        // Re-runs whenever the user's node changes, including after this screen's own writes, so
        // the cached counts and balances follow every save.
        userListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String watchadsstring =""+snapshot.child("watchads").getValue();


                watchadscount=Integer.parseInt(watchadsstring);
                // Shows progress out of the eleven allowed views, for example 4 /11.
                tv_watchcount.setText(watchadsstring+" /11");



                String watchadscompletedstring =""+snapshot.child("watchads_completed").getValue();
                watchads_completed=Integer.parseInt(watchadscompletedstring);
                String installcompletedstring =""+snapshot.child("install_completed").getValue();
                install_completed=Integer.parseInt(installcompletedstring);






                String pointcountstring=""+snapshot.child("point").getValue();
                pointcount= Double.parseDouble(pointcountstring);


                String dollarcountstring=""+snapshot.child("dollar").getValue();
                dollarcount=Double.parseDouble(dollarcountstring);

                refercode =""+snapshot.child("refercode").getValue();

                // The bonus section is visible only once watchads_completed is 1.
                if (watchads_completed==1){
                    layoutforbonus.setVisibility(View.VISIBLE);
                }
                else{
                    layoutforbonus.setVisibility(View.GONE);
                }




            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
        userReference.addValueEventListener(userListener);


        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();


            }
        });



        watchads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Counts 0 through 10 allow eleven rewarded views. At 11 or above, the else
                 // branch marks the quota done instead of showing an ad.
                 if(watchadscount>=0 && watchadscount <=10) {
                     // The interstitial comes first; the rewarded video starts only after the user
                     // presses collect.
                     StartAppAd.showAd(getApplicationContext());
                     AlertDialog.Builder builder = new AlertDialog.Builder(WatchVideo.this);

                    // creating variable for our root view and inflating it.
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);

                    // creating variables for our text view and button.
                    TextView wincointext = dialogView.findViewById(R.id.wincointext);


                    Button collectid = dialogView.findViewById(R.id.collectid);
                     wincointext.setText("Congratulation \n You Win "+watch_video_point+" point");




                     builder.setView(dialogView);

                    // below line is for displaying our alert dialog.
                    AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                    // The dialog is not cancelable, so back or an outside tap does not close it;
                    // collect is the only way forward.
                    alertDialog.setCancelable(false);

                     collectid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            alertDialog.dismiss();

                            // No points are credited here. Credit happens only after the video
                            // completes and the 30-second countdown finishes.
                            showRewardedVideo() ;
                        }
                    });




                }
                else{

                     DatabaseReference reference=FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                     // The read's result is ignored, and the flag is written once the read
                     // returns. The layout on the next lines is shown right away without waiting
                     // for the write.
                     reference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                           reference.child("watchads_completed").setValue("1");

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                    layoutforbonus.setVisibility(View.VISIBLE);
                }
            }
        });
        getbonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // install_completed becomes 1 after the bonus is paid, so each user can collect it
                // only once.
                if (install_completed==1){
                    MDToast mdToast = MDToast.makeText(WatchVideo.this, "No more for now",MDToast.LENGTH_LONG);
                    mdToast.show();
                }
                else{


                    // Uses the same interstitial-then-dialog step as the watch flow, but collect
                    // leads to the install video.
                    StartAppAd.showAd(getApplicationContext());
                    AlertDialog.Builder builder = new AlertDialog.Builder(WatchVideo.this);

                    // creating variable for our root view and inflating it.
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);

                    // creating variables for our text view and button.
                    TextView wincointext = dialogView.findViewById(R.id.wincointext);


                    Button collectid = dialogView.findViewById(R.id.collectid);
                    wincointext.setText("Collect your $ \n "+dollar_for_install+" Bonus !");
                    collectid.setText("Get Bonus");
                    builder.setView(dialogView);

                    // below line is for displaying our alert dialog.
                    AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                    alertDialog.setCancelable(false);

                    collectid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            alertDialog.dismiss();
                            showRewardedVideoForInstall() ;


                        }
                    });


                }


            }
        });


    }







    /**
     * Loads a rewarded video and shows it as soon as it arrives. Only onVideoCompleted leads to
     * countdown, so a failed load or an unfinished video earns nothing. Each call creates a new
     * StartAppAd.
     */
    public void showRewardedVideo() {




          StartAppAd rewardedVideo = new StartAppAd(this);
          rewardedVideo.setVideoListener(new VideoListener() {
              @Override
              public void onVideoCompleted() {
                  countdown();
              }

          });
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
     * Follows the same load-and-show flow as showRewardedVideo, but completion starts the
     * 60-second countdownForInstall.
     */
    public void showRewardedVideoForInstall() {




        StartAppAd rewardedVideo = new StartAppAd(this);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                countdownForInstall();
            }

        });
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
     * Detaches both live listeners by building references to the same paths they were added on;
     * removal matches on path and listener instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference().removeEventListener(settingsListener);
        FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeEventListener(userListener);
    }

    /**
     * Both branches return to MainActivity and close this screen. A running timer is cancelled
     * first, so its onFinish never runs and no reward is saved.
     */
    @Override
    public void onBackPressed() {

        if(isrunning) {
            countDownTimer.cancel();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }else{

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

    }


    /**
     * Runs for 30 seconds with one-second ticks and shows the seconds left on the watch button;
     * for example, 29000 ms is shown as 29.
     */
    void countdown(){


        countDownTimer=new CountDownTimer(30000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = String.valueOf(millisUntilFinished/1000);
                tv_watchads.setText(time);

                // Disabling the button on every tick keeps it locked for the whole countdown.
                watchads.setEnabled(false);
                watchads.setClickable(false);
                isrunning=true;
            }
            @Override
            public void onFinish() {
                isrunning=false;

                tv_watchads.setText("WATCH ADS");
                watchads.setEnabled(true);
                watchads.setClickable(true);

                // Credits the referrer before this user's own balance changes.
                payrefferer();
                // Example: with pointcount at 120.0 and watch_video_point at 50, finalcoin becomes
                // "170.0", and a watchadscount of 4 becomes 5.
                watchadscount++;
                pointcount+=watch_video_point;
                String finalcoin = String.valueOf(pointcount);





                DatabaseReference userReference = FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                ValueEventListener eventListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // The snapshot is not read. Both values come from fields captured before
                        // the read and are stored as strings.
                        userReference.child("point").setValue(finalcoin);


                        String finalwatchads=String.valueOf(watchadscount);
                             userReference.child("watchads").setValue(finalwatchads);





                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                };
                userReference.addListenerForSingleValueEvent(eventListener);



                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Congratulations You have own "+watch_video_point+" Points",MDToast.LENGTH_SHORT);
                mdToast.show();


            }
        }.start();

    }
    /**
     * Runs for 60 seconds and shows minutes and seconds; 45000 ms gives 45 seconds, shown as 0 :
     * 45. Seconds are not zero-padded, so 5 seconds shows as 0 : 5.
     */
    void countdownForInstall(){


        countDownTimer=new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                long secondsUntilFinished=millisUntilFinished/1000;
                long wholeMinutes= secondsUntilFinished/60;
                String seconds=String.valueOf(secondsUntilFinished%60);
                String min=String.valueOf(wholeMinutes);



                tv_getbonus.setText(min+" : "+seconds);

                isrunning=true;
                // Locks both buttons while this timer runs, since countDownTimer holds only one
                // timer at a time.
                watchads.setFocusable(false);
                watchads.setClickable(false);
                getbonus.setEnabled(false);
            }
            @Override
            public void onFinish() {
                watchads.setFocusable(true);
                watchads.setClickable(true);
                getbonus.setEnabled(true);


                // Records when the waiting period ends before the bonus is written.
                waitforwatch();




                isrunning=false;
                tv_getbonus.setText("Get Bonus");
                // Example: a dollarcount of 1.5 with dollar_for_install at 0.25 gives 1.75, which
                // is saved as the string "1.75".
                dollarcount=dollarcount+dollar_for_install;

                DatabaseReference userReference = FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                ValueEventListener eventListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // Once userListener reloads this flag, the getbonus handler refuses any
                        // further payouts.
                        userReference.child("install_completed").setValue("1");
                        String finaldollar = String.valueOf(dollarcount);
                        userReference.child("dollar").setValue(finaldollar);




                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                };
                userReference.addListenerForSingleValueEvent(eventListener);


                MDToast mdToast = MDToast.makeText(WatchVideo.this, "Congratulation \n You Win $"+dollar_for_install+" as Bonus",MDToast.LENGTH_LONG);
                mdToast.show();
            }
        }.start();

    }











    /**
     * Finds every user whose myrefercode equals this user's refercode and adds point_for_reference
     * to that user's point. Each match's point is read and then written back as a string, in its
     * own single read.
     */
    public void payrefferer(){
        DatabaseReference rootReference = FirebaseDatabase.getInstance().getReference();
        Query ourquery =rootReference.child("user").orderByChild("myrefercode").equalTo(refercode);

        ourquery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // When no user matches, the loop does not run and nobody is credited.
                for (DataSnapshot ds:snapshot.getChildren()){
                    key=ds.getKey();

                    Log.d("TAG",key);

                    DatabaseReference referrerPoint = FirebaseDatabase.getInstance().getReference("user").child(key).child("point");





                        referrerPoint.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {

                                 // A matched user without a point child is skipped rather than
                                 // given a new one.
                                 if (snapshot.exists()) {

                                     String pointcountstring = "" + snapshot.getValue();
                                     double pc = Double.parseDouble(pointcountstring);
                                     // Example: a stored point of 200 with point_for_reference at
                                     // 5.0 becomes "205.0".
                                     pc = pc + point_for_reference;
                                     pointcountstring = "" + pc;

                                     referrerPoint.setValue(pointcountstring);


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









    /**
     * Stores the moment the wait ends, in milliseconds since the epoch, as a string in the private
     * watchtime preferences. Nothing in this class reads it back.
     */
    public void waitforwatch (){
           long currenttime=System.currentTimeMillis() ;
           // break_time is in hours, so a value of 2 gives 2 × 3,600,000 = 7,200,000 ms.
           long gap=break_time *60 * 60 * 1000;
           long waitendtime=currenttime + gap;
        SharedPreferences sharedPreferences = getSharedPreferences("watchtime", MODE_PRIVATE);
        SharedPreferences.Editor  myEdit = sharedPreferences.edit();
        myEdit.putString("watchtime",""+ waitendtime);
        // commit writes synchronously and returns only after the value is saved.
        myEdit.commit();




    }
}
