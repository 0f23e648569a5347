/*
 * A compound view whose layout holds three rows, each started on its own animation (plain, left,
 * right), and four text views. Its setters apply one value to all four text views so they always
 * look the same.
 */
package com.mivovex.revolverscreenlock.pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivovex.revolverscreenlock.R;

public class Slide extends RelativeLayout {
    private final TextView tv;
    private final TextView tv1;
    private final TextView tv2;
    private final TextView tv3;

    public Slide(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with a parent attaches the layout to this view and returns this view, so the
        // lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.slider, this);
        LinearLayout rl1 = view.findViewById(R.id.rl1);
        LinearLayout rl2 = view.findViewById(R.id.rl2);
        LinearLayout rl3 = view.findViewById(R.id.rl3);
        // Each row gets its own animation, started once in the constructor.
        Animation animSimple = AnimationUtils.loadAnimation(context, R.anim.move_simple);
        Animation animLeft = AnimationUtils.loadAnimation(context, R.anim.move_left);
        Animation animRight = AnimationUtils.loadAnimation(context, R.anim.move_right);

        rl1.startAnimation(animSimple);
        rl2.startAnimation(animLeft);
        rl3.startAnimation(animRight);

        tv = view.findViewById(R.id.tv);
        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        tv3 = view.findViewById(R.id.tv3);
    }

    /**
     * The text, size and color setters each pass one value to all four views; size is in sp, the
     * TextView default.
     */
    public void setText(String t) {
        tv.setText(t);
        tv1.setText(t);
        tv2.setText(t);
        tv3.setText(t);
    }

    public void setTextSize(int s) {
        tv.setTextSize(s);
        tv1.setTextSize(s);
        tv2.setTextSize(s);
        tv3.setTextSize(s);
    }

    public void setTextColor(int color) {
        tv.setTextColor(color);
        tv1.setTextColor(color);
        tv2.setTextColor(color);
        tv3.setTextColor(color);
    }

}
