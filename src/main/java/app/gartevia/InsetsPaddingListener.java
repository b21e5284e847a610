/*
 * Pads a container so its content clears the system bars, recomputing the padding each time window
 * insets are dispatched.
 */
package app.gartevia;

import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.codex.locationlab.MainActivity;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final MainActivity activity;
    public final LinearLayout container;

    public InsetsPaddingListener(MainActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Fixed 18 dp on the sides; the top and bottom add 12 dp and 16 dp to the system-bar
        // insets. For example, a 24 px top inset at density 2 gives 24 + 24 = 48 px.
        container.setPadding(activity.dpToPx(18.0f), windowInsets.getSystemWindowInsetTop() + activity.dpToPx(12.0f), activity.dpToPx(18.0f), windowInsets.getSystemWindowInsetBottom() + activity.dpToPx(16.0f));
        // Insets are passed on as received, not consumed.
        return windowInsets;
    }
}
