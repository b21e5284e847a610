/*
 * Holds the same data as ApiException; only the subtype differs, so resolvable failures can be
 * caught apart.
 */
package apiclient;

import com.google.android.gms.common.api.Status;

/**
 * A failure the user can resolve through the status's resolution.
 */
public final class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}
