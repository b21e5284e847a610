/*
 * Collects a registration's listener and key; RequestBuilder.build rejects a missing key.
 */
package registration;

public final class RegistrationBuilder {
    public Object listener;
    public ListenerKey key;
}
