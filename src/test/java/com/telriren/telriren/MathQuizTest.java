/*
 * Drives MathQuiz by setting the user's math count before the screen opens, typing an answer and
 * submitting it, then reading the database to check the pay. A right answer adds the seed's
 * math_point of 10 to the user and a tenth of that to the referrer. When math is 11, the answer
 * also pays dollar_for_install and starts the break. At 12, and for a wrong or empty answer,
 * nothing is written.
 */
package com.telriren.telriren;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MathQuizTest extends AppTest {

    static MathQuiz open(String math) {
        // Set before setupActivity, so the screen's first read of the count already sees this
        // value.
        me().child("math").setValue(math);
        return Robolectric.setupActivity(MathQuiz.class);
    }

    static void answer(MathQuiz quiz, int answer) {
        ((EditText) quiz.findViewById(R.id.inputid)).setText(answer < 0 ? "" : "" + answer);
        quiz.findViewById(R.id.submitid).performClick();
    }

    @Test
    public void rightAnswerPaysPointsAndReferrer() {
        MathQuiz quiz = open("3");
        // The sum of random1 and random2 is taken from the activity itself, so the test always
        // knows the right answer.
        answer(quiz, quiz.random1 + quiz.random2);
        collect(31);
        assertEquals("10.0", mine("point"));
        assertEquals("4", mine("math"));
        assertEquals("1.0", value("user/referrer/point"));
        assertEquals("0", value("user/stranger/point"));
    }

    @Test
    public void lastAnswerPaysDollarsAndStartsTheBreak() {
        MathQuiz quiz = open("11");
        answer(quiz, quiz.random1 + quiz.random2);
        collect(61);
        assertEquals("2.0", mine("dollar"));
        assertEquals("1", mine("math_complete"));
        assertEquals("12", mine("math"));
        // Compares in hours; 6.0 matches the seed's break_time of 6.
        assertEquals(6.0, breakAhead(quiz, "mathtime"), 0.01);
    }

    @Test
    public void refusesAfterTheRoundAndWrongOrEmptyAnswers() {
        MathQuiz quiz = open("12");
        answer(quiz, quiz.random1 + quiz.random2);
        assertEquals("No More for Now", ShadowToast.getTextOfLatestToast());
        answer(quiz, quiz.random1 + quiz.random2 + 1);
        assertEquals("Sorry ! Try again", ShadowToast.getTextOfLatestToast());
        answer(quiz, -1);
        assertEquals(" Enter your answer ", ((EditText) quiz.findViewById(R.id.inputid)).getError().toString());
        assertEquals("12", mine("math"));
    }
}
