/*
 * Loads a drawable through Context.getDrawable, resolved with the context's theme.
 */
package res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class CompatResources {
    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
