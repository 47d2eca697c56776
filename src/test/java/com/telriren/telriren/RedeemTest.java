/*
 * Drives the Redeem screen with a chosen dollar balance. The request helper picks a payment method
 * by spinner position, fills in the account and the amount, presses next and returns the latest
 * toast. One test checks that two valid requests deduct their amounts (20 - 5 - 6 = 9) and each
 * leave a pending record under withdraw/<uid>. The other test walks through each refusal and
 * asserts that none of them changed the balance or wrote a withdrawal.
 */
package com.telriren.telriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RedeemTest extends AppTest {

    static Redeem open(String dollar) {
        me().child("dollar").setValue(dollar);
        return Robolectric.setupActivity(Redeem.class);
    }

    static String request(Redeem redeem, int method, String account, String amount) {
        ((Spinner) redeem.findViewById(R.id.spinner)).setSelection(method);
        ((EditText) redeem.findViewById(R.id.paymentnumber)).setText(account);
        ((EditText) redeem.findViewById(R.id.howmuchpayment)).setText(amount);
        // The looper is idled before and after the click, so that posted work, such as database
        // callbacks, runs on both sides of it.
        shadowOf(Looper.getMainLooper()).idle();
        redeem.findViewById(R.id.nextbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the latest toast of the whole test, so a click that shows no toast returns the
        // previous text.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void validRequestDeductsAndRecordsTheWithdrawal() {
        Redeem redeem = open("20");
        assertEquals("$ 20", ((TextView) redeem.findViewById(R.id.tvdollar)).getText().toString());
        assertEquals("Paid in 3 days", ((TextView) redeem.findViewById(R.id.withdraw_notice)).getText().toString());
        // Position 2 is the Paypal entry, as the recorded method shows; position 1 is used for a
        // number account and position 0 means no method.
        request(redeem, 2, "me@mail.example", "5");
        // A new screen is opened for the second request, because the first one has already started
        // MainActivity, as the last assertion checks.
        request(Robolectric.setupActivity(Redeem.class), 1, "017", "6");
        assertEquals("9.0", mine("dollar"));
        // Withdrawals sit under the user's id, one child per request, so the two requests make two
        // children.
        Map<?, ?> withdraws = (Map<?, ?>) value("withdraw/" + UID);
        assertEquals(2, withdraws.size());
        // The first child is the request for 5: keys grow with each request and the tree keeps the
        // order of insertion.
        Map<?, ?> withdraw = (Map<?, ?>) withdraws.values().iterator().next();
        assertEquals("me@mail.example", withdraw.get("account"));
        assertEquals("5", withdraw.get("amount"));
        assertEquals("Paypal", withdraw.get("method"));
        assertEquals("pending", withdraw.get("status"));
        assertEquals(MainActivity.class.getName(), shadowOf(redeem).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedRequestsWriteNothing() {
        Redeem redeem = open("20");
        assertEquals("Please Enter your Minimum Withdraw amount, account Number and Payment Method", request(redeem, 0, "", ""));
        assertEquals("Please Select a Payment Method..", request(redeem, 0, "017", "5"));
        assertEquals("Please Enter your account Number Where you want to receve money..", request(redeem, 1, "", "5"));
        assertEquals("Please Enter your Amount", request(redeem, 1, "017", ""));
        assertEquals("Minimum Amount is 5", request(redeem, 1, "017", "4"));
        // The open screen hears this lower balance, so the next request fails for lack of dollars
        // rather than for the minimum.
        me().child("dollar").setValue("5");
        assertEquals("  Not enough Dollar found", request(redeem, 1, "017", "6"));
        assertEquals("5", mine("dollar"));
        // null means that no withdraw node was ever written.
        assertNull(value("withdraw"));
    }
}
