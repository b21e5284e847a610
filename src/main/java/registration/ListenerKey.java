/*
 * A map key for a registration, compared by listener identity and never by the listener's own
 * equals.
 */
package registration;

/**
 * Names a registration by its listener: equal only for the same listener instance.
 */
public final class ListenerKey {
    public final Object listener;

    public ListenerKey(Object listener) {
        this.listener = listener;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListenerKey && ((ListenerKey) other).listener == listener;
    }

    @Override
    public int hashCode() {
        // Matches equals: identity hashes agree exactly when the listeners are the same object.
        return System.identityHashCode(listener);
    }
}
