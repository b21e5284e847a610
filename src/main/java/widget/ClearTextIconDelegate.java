/*
 * Shows the clear-text icon of a text input layout, or hides it from layout.
 */
package widget;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The clear-text end icon of a TextInputLayout: shown only while there is text to clear.
 */
public final class ClearTextIconDelegate {
    public final TextInputLayout textInputLayout;
    public final View icon;

    public ClearTextIconDelegate(TextInputLayout textInputLayout, View icon) {
        this.textInputLayout = textInputLayout;
        this.icon = icon;
    }

    public void setIconVisible(boolean visible) {
        // GONE, unlike INVISIBLE, frees the icon's space in the layout.
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
