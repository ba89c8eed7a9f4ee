/*
 * Wires a numeric keypad layout to three callbacks: each of the ten digit keys is labelled with
 * its digit and passes that digit to onDigit when clicked, while the back and OK keys call
 * onBackspace and onOk. All binding happens once in the constructor, so root must already contain
 * every key view.
 */
package tv.solvinia.mol3.common.dialog;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import tv.solvinia.mol3.real.R;

public class NumericKeypad {
    public final Function1 onDigit;
    public final Function0 onBackspace;
    public final Function0 onOk;

    public NumericKeypad(View root, Function1 onDigit, Function0 onBackspace, Function0 onOk) {
        this.onDigit = onDigit;
        this.onBackspace = onBackspace;
        this.onOk = onOk;
        int k;
        for(k = 0; k < 10; ++k) {
            // The digit is copied into a final local so each anonymous listener captures its own
            // value rather than the loop counter.
            final int digit = k;
            // The array maps index k to a key id, so key_0 shows "0" and reports 0; an id absent
            // from root would make findViewById return null and setText throw.
            TextView keyView = (TextView)root.findViewById(new int[]{R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9}[k]);
            keyView.setText(String.valueOf(digit));
            keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    NumericKeypad.this.onDigit.invoke(digit);
                }
            });
        }

        root.findViewById(R.id.key_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NumericKeypad.this.onBackspace.invoke();
            }
        });
        root.findViewById(R.id.key_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NumericKeypad.this.onOk.invoke();
            }
        });
    }
}
