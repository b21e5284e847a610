// Stand-in for Material Components' TextInputLayout (not served by Maven Central): a label, an
// optional counter and placeholder, holding just the members TypedTextWatcher uses.
package com.google.android.material.textfield;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    public final EditText editText;
    public final TextView label;
    public final TextView counter;
    public final TextView placeholder;
    /**
     * While the saved state is being restored, the label moves without animation.
     */
    public boolean restoringSavedState;
    public boolean counterEnabled;
    public boolean placeholderEnabled;
    public int counterMaxLength = -1;
    public CharSequence suffixText;

    public TextInputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        label = new TextView(context);
        editText = new EditText(context);
        counter = new TextView(context);
        placeholder = new TextView(context);
        addView(label);
        addView(editText);
        addView(placeholder);
        addView(counter);
    }

    public CharSequence getSuffixText() {
        return suffixText;
    }

    /**
     * Shows the label as a hint inside the empty box, above it once there is text or when forced.
     */
    public void updateLabelState(boolean animate, boolean force) {
        // Ignores animate and focus, unlike Material, which also collapses the label while focused
        // and animates when asked.
        boolean collapsed = force || editText.getText().length() > 0;
        label.setAlpha(collapsed ? 1.0f : 0.5f);
    }

    public void updateCounter(int length) {
        counter.setText(counterMaxLength < 0 ? String.valueOf(length) : length + "/" + counterMaxLength);
    }

    public void updatePlaceholderText(int length) {
        // Ignores placeholderEnabled, which Material requires before showing the placeholder.
        placeholder.setVisibility(length == 0 ? View.VISIBLE : View.GONE);
    }
}
