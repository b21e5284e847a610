package apiclient;

/**
 * Options an API is used with; the location API takes none.
 */
public class ConnectionSettings {
}
