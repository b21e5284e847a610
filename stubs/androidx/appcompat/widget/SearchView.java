// Stand-in for AndroidX AppCompat's SearchView (not served by Maven Central): a query box with go,
// voice and close buttons, holding just the members TypedTextWatcher uses.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public CharSequence userQuery;
    public final EditText searchSrcTextView;
    public final Button goButton;
    public final Button voiceButton;
    public final Button closeButton;
    public boolean voiceButtonEnabled;
    /**
     * Collapsed to its icon.
     */
    public boolean iconified;

    public SearchView(Context context) {
        super(context);
        searchSrcTextView = new EditText(context);
        goButton = new Button(context);
        goButton.setText("\u641c\u7d22");
        voiceButton = new Button(context);
        voiceButton.setText("\u8bed\u97f3");
        closeButton = new Button(context);
        closeButton.setText("\u6e05\u9664");
        addView(searchSrcTextView);
        addView(goButton);
        addView(voiceButton);
        addView(closeButton);
    }

    /**
     * Shows the go button while there is text to submit.
     */
    public void updateSubmitButton(boolean hasText) {
        // Ignores focus and whether submit is enabled, unlike AppCompat, which also needs both
        // before showing go.
        goButton.setVisibility(hasText && !iconified ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the close button while the box holds text.
     */
    public void updateCloseButton() {
        closeButton.setVisibility(searchSrcTextView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Disables the box's buttons while iconified.
     */
    public void updateSubmitArea() {
        // AppCompat's version sets the submit area's visibility instead of enabling buttons.
        goButton.setEnabled(!iconified);
        voiceButton.setEnabled(!iconified);
    }
}
