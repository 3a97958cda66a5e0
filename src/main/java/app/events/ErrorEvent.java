package app.events;

/**
 * Marker for every failure a presenter hands to its view: connection and service errors and the
 * failure events of each request.
 */
public interface ErrorEvent {
}
