package res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public final class CompatResources {
    /**
     * One TypedValue per thread for resource lookups.
     */
    public static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
