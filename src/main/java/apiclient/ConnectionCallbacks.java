package apiclient;

/**
 * Settings of a GoogleApi; calls run on the main looper whatever is given.
 */
public interface ConnectionCallbacks {
}
