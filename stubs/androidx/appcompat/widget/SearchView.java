// Stand-in for AndroidX AppCompat's SearchView (not served by Maven Central): a query box with go,
// voice and close buttons, holding just the members TypedTextWatcher uses.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    /**
     * The query text, the query box, the go button and the voice button.
     */
    public CharSequence V;
    public final EditText p;
    public final Button u;
    public final Button w;
    public final Button closeButton;
    /**
     * Voice search enabled; iconified (collapsed).
     */
    public boolean U;
    public boolean N;

    public SearchView(Context context) {
        super(context);
        p = new EditText(context);
        u = new Button(context);
        u.setText("\u641c\u7d22");
        w = new Button(context);
        w.setText("\u8bed\u97f3");
        closeButton = new Button(context);
        closeButton.setText("\u6e05\u9664");
        addView(p);
        addView(u);
        addView(w);
        addView(closeButton);
    }

    /**
     * Shows the go button while there is text to submit.
     */
    public void u(boolean hasText) {
        u.setVisibility(hasText && !N ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the close button while the box holds text.
     */
    public void q() {
        closeButton.setVisibility(p.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Disables the box's buttons while iconified.
     */
    public void t() {
        u.setEnabled(!N);
        w.setEnabled(!N);
    }
}
