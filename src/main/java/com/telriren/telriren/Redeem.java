/*
 * Lets the signed-in user ask for a dollar payout. Firebase listeners show the payout notice, the
 * minimum amount and the formatted balance. A spinner sets the payment method and the kind of
 * input the account field expects, and the next button checks the form in order. changeData then
 * re-reads the balance, subtracts the amount and calls addData, which pushes a pending request
 * under "withdraw" and returns to MainActivity.
 */
package com.telriren.telriren;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.text.DecimalFormat;

public class Redeem extends AppCompatActivity {
    Spinner spinner;
    EditText paymentnumber;
    EditText howmuchpayment;
    Button nextbtn;

    RadioButton radioButton;
    String paymentmethod;
    /**
     * 0 means no method chosen; the spinner sets 1 to 4.
     */
    int selectedId = 0;
    int number = 0;
    String referencenumber;

    TextView textViewCoins;

    ImageView backbtn;
    private TextView tvdollar;

    /**
     * Whole-number minimum read from settings; the entered amount is compared against it as an
     * int.
     */
    int minimum_withdraw;
    TextView withdraw_notice;
    String dollar;
    RadioGroup radioGroup;
    ValueEventListener settingsListener, userListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        spinner = findViewById(R.id.spinner);
        paymentnumber = findViewById(R.id.paymentnumber);
        howmuchpayment = findViewById(R.id.howmuchpayment);
        nextbtn = findViewById(R.id.nextbtn);
        backbtn = findViewById(R.id.backbtn);
        tvdollar = findViewById(R.id.tvdollar);
        withdraw_notice = findViewById(R.id.withdraw_notice);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        settingsListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String notice_text = ""+snapshot.child("withdraw_notice").getValue();
                withdraw_notice.setText(notice_text);
                String minimum_value_text = ""+snapshot.child("Minimum_withdraw").getValue();
                // Parsed on every settings update, so a changed minimum applies without reopening
                // the screen.
                minimum_withdraw = Integer.parseInt(minimum_value_text);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        userListener = FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                dollar = ""+snapshot.child("dollar").getValue();
                double data = Double.parseDouble(dollar);
                // The "##.##" pattern keeps at most two decimals, e.g. 3.14159 shows as "$ 3.14".
                tvdollar.setText("$ "+new DecimalFormat("##.##").format(data));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });





        // payment method selection......................................

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

                // Position 0 has no branch, so choosing it keeps whatever selectedId and method
                // were set before.
                if (i == 1) {
                    selectedId = 1;
                    paymentmethod = "Bikash";
                    paymentnumber.setHint("Entre your Account");
                    paymentnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                if (i == 2) {
                    selectedId = 2;
                    paymentmethod = "Paypal";
                    paymentnumber.setHint("Enter your paypal email..");
                    paymentnumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }
                if (i == 3) {
                    selectedId = 3;
                    paymentmethod = "Paytm";
                    paymentnumber.setHint("Entre your Account");
                    paymentnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                if (i == 4) {
                    selectedId = 4;
                    paymentmethod = "Coinbase";
                    paymentnumber.setHint("Enter your coinbase email..");
                    paymentnumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                }
            }

            @Override
            public void onNothingSelected (AdapterView < ? > adapterView){

            }
        });



        // The checks run in order, so only the first missing item is reported.
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = number + 1;


                String paymentnumber1 = paymentnumber.getText().toString();

                String coin1 = howmuchpayment.getText().toString();

                // All three empty together gives one combined message instead of the method-only
                // one.
                if (TextUtils.isEmpty(coin1) && TextUtils.isEmpty(paymentnumber1) && selectedId == 0) {

                    MDToast.makeText(getApplicationContext(), "Please Enter your Minimum Withdraw amount, account Number and Payment Method", MDToast.LENGTH_SHORT).show();

                } else if (selectedId == 0) {

                    MDToast.makeText(getApplicationContext(), "Please Select a Payment Method..", MDToast.LENGTH_SHORT).show();


                } else if (TextUtils.isEmpty(paymentnumber1)) {
                    MDToast.makeText(getApplicationContext(), "Please Enter your account Number Where you want to receve money..", MDToast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(coin1)) {
                    MDToast.makeText(getApplicationContext(), "Please Enter your Amount", MDToast.LENGTH_SHORT).show();

                }else if(Integer.parseInt(howmuchpayment.getText().toString())< minimum_withdraw)
                {
                    // Reached when the amount, read as an int, is below minimum_withdraw.
                    MDToast.makeText(getApplicationContext(), "Minimum Amount is "+minimum_withdraw , MDToast.LENGTH_SHORT).show();



                } else {

                    // Only exceptions thrown while starting the read reach this catch; the later
                    // callback runs outside it.
                    try{
                        changeData();
                    }catch(Exception e){
                        Toast.makeText(getApplicationContext(),"This is very sad "+e,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
//remove dollar form database
    public void changeData(){
        DatabaseReference userReference = FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        userReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // The balance is re-read here rather than taken from the cached "dollar" field.
                String balance_text = ""+snapshot.child("dollar").getValue();
                double balance = Double.parseDouble(balance_text);

                double coinsselected = Double.parseDouble(howmuchpayment.getText().toString());

                // An amount equal to the balance is allowed and leaves 0.0.
                if(balance >= coinsselected) {

                    double balance_left = balance - coinsselected;

                    Log.i("123321", balance + "selected amount   " + coinsselected);
                    String balance_left_text = String.valueOf(balance_left);
                    // Stored back as a string, e.g. balance 12.5 minus 10 writes "2.5".
                    userReference.child("dollar").setValue(balance_left_text);
                    // The request is recorded only after the deduction has been sent, and only
                    // when the balance covered it.
                    addData();
                }else{
                    MDToast.makeText(getApplicationContext(),"  Not enough Dollar found",MDToast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

//Added Data to Server
    public void addData(){
        // push creates a new child key, so each request becomes its own entry under this user's
        // uid.
        DatabaseReference myref = FirebaseDatabase.getInstance().getReference("withdraw").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push();
        myref.child("account").setValue(paymentnumber.getText().toString());
        myref.child("amount").setValue(howmuchpayment.getText().toString());
        myref.child("method").setValue(paymentmethod);
        // Every request starts as "pending"; nothing on this screen changes it later.
        myref.child("status").setValue("pending");

        MDToast.makeText(getApplicationContext(),"Success! Please Wait some moment",MDToast.LENGTH_SHORT).show();

        // After a request the screen is finished and MainActivity is started.
        Intent i = new Intent(getApplicationContext(),MainActivity.class);
        startActivity(i);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the two listeners from the paths they were attached to.
        FirebaseDatabase.getInstance().getReference().removeEventListener(settingsListener);
        FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeEventListener(userListener);
    }

//back button
        @Override
        public void onBackPressed() {

            // Back always starts MainActivity and finishes this screen, rather than just popping
            // the stack.
            Intent i = new Intent(getApplicationContext(), MainActivity.class);

            startActivity(i);
            finish();

    }
}
