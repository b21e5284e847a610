/*
 * Carries the failing Status and builds its message from code and text, so code 17 with message x
 * reads 17: x.
 */
package apiclient;

import com.google.android.gms.common.api.Status;

/**
 * A call that Play services answered with a failure status.
 */
public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        super(status.statusCode + ": " + status.statusMessage);
        this.status = status;
    }
}
