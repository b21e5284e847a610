package common;

/**
 * Settings a Play services client is built with; this app needs none of its own.
 */
public final class ClientSettings {
}
