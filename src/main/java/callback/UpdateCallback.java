/*
 * A one-method hook that the activity's tick calls once a second, after pushing the mocked point.
 */
package callback;

/**
 * Called on each mocking tick.
 */
public interface UpdateCallback {
    void postIfReady();
}
