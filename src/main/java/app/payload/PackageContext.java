/*
 * Wraps the application context of the given context, falling back to the given context itself
 * when getApplicationContext returns null.
 */
package app.payload;

import android.content.Context;

/**
 * The application context behind any context.
 */
public final class PackageContext {
    public final Context context;

    public PackageContext(Context context) {
        this.context = context;
    }

    public static PackageContext of(Context context) {
        Context applicationContext = context.getApplicationContext();
        return new PackageContext(applicationContext != null ? applicationContext : context);
    }
}
