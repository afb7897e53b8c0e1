/*
 * Shows the registration agreement as one scrollable block of text that onCreate builds from 23
 * string resources. Section headings start flush, and each one after the first follows a blank
 * line. Every other paragraph starts on a new line after two ideographic spaces. Releasing the
 * back key closes the page, and every key event is consumed.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.evnoto.client.R;

/**
 * This class is describe the Register Agreement Page.
 */
public class RegisterAgreePage extends CMActivity {
    private TextView agreeTextView;
    private String indent = "\u3000\u3000"; // Two ideographic spaces.
    /**
     * Built fresh in each onCreate and emptied in onDestroy.
     */
    private StringBuilder agreementText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because Android rejects window
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_argee_page);
        // 500 is only the starting capacity; the builder grows as the resources are appended.
        agreementText = new StringBuilder(500);
        // Resources 1, 7, 12, 18 and 22 open sections and get no indent. Each of these except the
        // first follows "\n\n", which leaves a blank line. Every other resource follows a single
        // newline plus the indent, for example text_2 after text_1.
        agreementText.append(getString(R.string.register_argee_text_1))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_2))
        .append("\n").append(indent)
        .append(getString(R.string.register_argee_text_3))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_4))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_5))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_6))
        .append("\n\n")
        .append(getString(R.string.register_argee_text_7))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_8))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_9))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_10))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_11))
        .append("\n\n")
        .append(getString(R.string.register_argee_text_12))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_13))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_14))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_15))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_16))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_17))
        .append("\n\n")
        .append(getString(R.string.register_argee_text_18))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_19))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_20))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_21))
        .append("\n\n")
        .append(getString(R.string.register_argee_text_22))
        .append("\n")
        .append(indent)
        .append(getString(R.string.register_argee_text_23));
        setTitleBarText(getString(R.string.register_agree_tittle));
        agreeTextView = (TextView) findViewById(R.id.register_argee_textview);
        // Lets the TextView scroll its own content, since the whole agreement is set as one string
        // and not inside a scroll container.
        agreeTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        agreeTextView.setText(agreementText.toString());
    }

    @Override
    protected void onDestroy() {
        // Clears the built text when the page goes away; the next onCreate allocates a new builder
        // anyway.
        agreementText.delete(0, agreementText.length());
        super.onDestroy();
    }

    /**
     * Returns true for every key, so no key event reaches the default handling. Only the release
     * of the back key calls finish; the press itself does nothing.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Override back key.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
