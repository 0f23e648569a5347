/*
 * Draws a four-box PIN keypad and drives it from key clicks: each click records the key, raises
 * counter and calls counter(), which fills, clears or checks the boxes. When the fourth box fills,
 * the static flag ConstantDataClass.LOCK_SCREEN_PIN_CODE picks the mode. With the flag off, a
 * two-step flow takes the PIN, asks for it again, and on a match stores it under "password" in
 * shared preferences and finishes the host Activity with RESULT_OK. With the flag on, the PIN is
 * compared with the stored one, and a match calls the listener.
 */
package com.mivovex.revolverscreenlock.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivovex.revolverscreenlock.R;
import com.mivovex.revolverscreenlock.util.ConstantDataClass;
import com.mivovex.revolverscreenlock.util.PinCodeMatchListener;

public class NumberClass extends RelativeLayout {

    private EditText password1;
    private EditText password2;
    private EditText password3;
    private EditText password4;
    private TextView tv_passcode;
    private Context context;
    private PinCodeMatchListener pinCodeMatchListener;
    private SharedPreferences sharedPreferences;
    /**
     * Number of filled boxes, from 0 to 4; each key click raises it before counter() runs.
     */
    private int counter = 0;
    /**
     * 0 while waiting for the first entry of a new PIN, 1 while waiting for its confirmation.
     */
    private int firstTry = 0;
    private int value;
    /**
     * Prompt that clearPinPattern shows; it stays null until the set-PIN flow sets it, and until
     * then the prompt text is left unchanged.
     */
    private String msgTxt;
    /**
     * First entry of a new PIN, held until the confirmation is compared with it.
     */
    private String comparePinResult;

    public NumberClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public NumberClass(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NumberClass(Context context, PinCodeMatchListener pinCodeMatchListener) {
        super(context);
        this.context = context;
        this.pinCodeMatchListener = pinCodeMatchListener;
        init();
    }

    private void init() {

        // The same preferences file supplies the stored PIN in lock mode and receives a newly
        // confirmed one.
        sharedPreferences = context.getSharedPreferences(ConstantDataClass.SHARE_PREFERENCE, Activity.MODE_PRIVATE);

        addView(View.inflate(getContext(), R.layout.twelve_key_entry, null));

        tv_passcode = findViewById(R.id.tv_passcode);
        password1 = findViewById(R.id.password01);
        password2 = findViewById(R.id.password02);
        password3 = findViewById(R.id.password03);
        password4 = findViewById(R.id.password04);

        twelve_button();

    }

    /**
     * the method is responsible for handling and clicking Pin Key digits
     */
    private void twelve_button() {
        TextView one = findViewById(R.id.one);
        TextView two = findViewById(R.id.two);
        TextView three = findViewById(R.id.three);
        TextView four = findViewById(R.id.four);
        TextView five = findViewById(R.id.five);
        TextView six = findViewById(R.id.six);
        TextView seven = findViewById(R.id.seven);
        TextView eight = findViewById(R.id.eight);
        TextView nine = findViewById(R.id.nine);
        TextView zero = findViewById(R.id.zero);
        TextView cancel = findViewById(R.id.cancel);

        // One typeface is loaded and shared by all keys and the prompt; digits use 35sp, while
        // cancel and the prompt use 20sp.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Thin.otf");

        one.setTextSize(35);
        one.setTypeface(tf);
        two.setTypeface(tf);
        two.setTextSize(35);
        three.setTypeface(tf);
        three.setTextSize(35);
        four.setTypeface(tf);
        four.setTextSize(35);
        five.setTypeface(tf);
        five.setTextSize(35);
        six.setTypeface(tf);
        six.setTextSize(35);
        seven.setTypeface(tf);
        seven.setTextSize(35);
        eight.setTypeface(tf);
        eight.setTextSize(35);
        nine.setTypeface(tf);
        nine.setTextSize(35);
        zero.setTypeface(tf);
        zero.setTextSize(35);
        cancel.setTypeface(tf);
        cancel.setTextSize(20);
        tv_passcode.setTypeface(tf);
        tv_passcode.setTextSize(20);


        // Every digit key follows one pattern: remember the digit, step counter to the next box,
        // then let counter() fill that box.
        one.setOnClickListener(v -> {
            value = 1;
            counter += 1;
            counter(value);

        });
        two.setOnClickListener(v -> {
            value = 2;
            counter += 1;
            counter(value);
        });
        three.setOnClickListener(v -> {
            value = 3;
            counter += 1;
            counter(value);

        });
        four.setOnClickListener(v -> {
            value = 4;
            counter += 1;
            counter(value);

        });
        five.setOnClickListener(v -> {
            value = 5;
            counter += 1;
            counter(value);

        });
        six.setOnClickListener(v -> {
            value = 6;
            counter += 1;
            counter(value);

        });
        seven.setOnClickListener(v -> {
            value = 7;
            counter += 1;
            counter(value);

        });
        eight.setOnClickListener(v -> {
            value = 8;
            counter += 1;
            counter(value);

        });
        nine.setOnClickListener(v -> {
            value = 9;
            counter += 1;
            counter(value);

        });
        zero.setOnClickListener(v -> {
            value = 0;
            counter += 1;
            counter(value);

        });
        // Cancel raises counter like a digit does, and counter(-1) takes that step back first, so
        // the net effect is to remove the last digit.
        cancel.setOnClickListener(v -> {
            value = -1;
            counter += 1;
            counter(value);

        });

    }

    /**
     * -2 clears all digits, -1 removes the last digit, any other value fills the next box.
     */
    public void counter(int x) {
        // Callers must raise counter before calling, as the key listeners do, because the digit
        // branch writes into the box at index counter and the -1 branch first takes that raise
        // back.
        if (x == -2) {
            password1.setText("");
            password2.setText("");
            password3.setText("");
            password4.setText("");
            // The -2 path then falls into the else branch below with counter at 0, where no case
            // matches.
            counter = 0;
        }

        if (x == -1) {
            // Example: with three digits shown, cancel raises counter to 4 and this takes it back
            // to 3; case 3 then clears the third box and leaves counter at 2. With no digits
            // shown, counter returns to 0 and no case matches.
            counter = counter - 1;
            switch (counter) {
                case 1:
                    password1.setText("");
                    password1.setBackgroundResource(R.drawable.pin_step_off);
                    counter -= 1;
                    break;

                case 2:
                    password2.setText("");
                    password2.setBackgroundResource(R.drawable.pin_step_off);
                    counter -= 1;
                    break;

                case 3:
                    password3.setText("");
                    password3.setBackgroundResource(R.drawable.pin_step_off);
                    counter -= 1;
                    break;

                case 4:
                    password4.setText("");
                    password4.setBackgroundResource(R.drawable.pin_step_off);
                    counter -= 1;
                    break;

            }


        } else {
            // Values above 4 match no case, so further presses show nothing until the count is
            // reset.
            switch (counter) {
                case 1:
                    password1.setText(x + "");

                    password1.setBackgroundResource(R.drawable.pin_step_on);

                    break;

                case 2:
                    password2.setText(x + "");
                    password2.setBackgroundResource(R.drawable.pin_step_on);
                    break;

                case 3:
                    password3.setText(x + "");
                    password3.setBackgroundResource(R.drawable.pin_step_on);
                    break;

                case 4:
                    password4.setText(x + "");
                    password4.setBackgroundResource(R.drawable.pin_step_on);
                    // The PIN is read back from the four boxes, so keys 1, 9, 0, 4 give "1904".
                    String pin = password1.getText().toString() + password2.getText().toString() + password3.getText().toString() + password4.getText().toString();

                    if (!ConstantDataClass.LOCK_SCREEN_PIN_CODE) {


                        // First entry: remember it, prompt for it again and empty the boxes for
                        // the confirmation.
                        if (firstTry == 0) {
                            comparePinResult = pin;
                            msgTxt = "Enter Passcode Again";
                            clearPinPattern();
                            firstTry++;

                        } else if (firstTry == 1) {

                            // A matching confirmation saves the PIN and closes the host, which
                            // requires the context to be an Activity.
                            if (comparePinResult.equals(pin)) {

                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("password", pin);
                                editor.apply();

                                ((Activity) context).setResult(Activity.RESULT_OK);
                                ((Activity) context).finish();

                            } else {

                                // A mismatch drops the first entry and restarts the flow from step
                                // one.
                                msgTxt = "Wrong passcode try again";
                                clearPinPattern();
                                firstTry = 0;
                            }
                        }

                    } else {
                        // If no PIN is stored yet, a lock-mode entry must match "1234".
                        if (pin.equals(sharedPreferences.getString("password", "1234"))) {
                            pinCodeMatchListener.matchPinCode();
                        } else {
                            // A wrong PIN only empties the boxes for another attempt; failed
                            // attempts are not counted.
                            clearPinPattern();
                        }
                    }

                    break;

            }
        }
    }

    /**
     * Empties the four boxes and switches them off, shows msgTxt if it is set, and returns counter
     * to 0 so the next digit lands in the first box.
     */
    private void clearPinPattern() {
        if (msgTxt != null) {
            tv_passcode.setText(msgTxt);
        }
        password1.setText("");
        password1.setBackgroundResource(R.drawable.pin_step_off);
        password2.setText("");
        password2.setBackgroundResource(R.drawable.pin_step_off);
        password3.setText("");
        password3.setBackgroundResource(R.drawable.pin_step_off);
        password4.setText("");
        password4.setBackgroundResource(R.drawable.pin_step_off);
        counter = 0;
    }
}
