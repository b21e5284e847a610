/*
 * Binder callback under the IStatusCallback descriptor that completes a TaskCompletionSource's
 * task from a Status sent by the remote side. Success sets the stored Boolean as the result, and
 * failure sets an ApiException.
 */
package locationclient;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import tasks.TaskCompletionSource;

import binder.BinderStub;
import binder.ParcelReader;

import apiclient.ApiException;
import apiclient.ResolvableApiException;

public final class StatusCallbackStub extends BinderStub {
    public final TaskCompletionSource callback;
    public final Boolean success;

    public StatusCallbackStub(Boolean result, TaskCompletionSource taskCompletionSource) {
        super("com.google.android.gms.common.api.internal.IStatusCallback", 0);
        success = result;
        callback = taskCompletionSource;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        // Only transaction code 1 is handled; any other code returns false without touching data
        // or the task.
        if (code == 1) {
            Status status = ParcelReader.readParcelable(data, Status.CREATOR);
            ParcelReader.finish(data);
            // A status code of zero or below counts as success; for example, statusCode 0 sets the
            // result to the success value passed to the constructor, which may be null.
            if (status.statusCode <= 0) {
                callback.task.setResult(success);
                return true;
            } else {
                ApiException apiException;
                // When a resolution is set the failure is raised as ResolvableApiException,
                // otherwise as plain ApiException.
                if (status.resolution != null) {
                    apiException = new ResolvableApiException(status);
                } else {
                    apiException = new ApiException(status);
                }
                callback.task.setException(apiException);
                return true;
            }
        }
        return false;
    }
}
