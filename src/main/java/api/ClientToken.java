package api;

/**
 * Key of the client telemetry API.
 */
public final class ClientToken {
}
