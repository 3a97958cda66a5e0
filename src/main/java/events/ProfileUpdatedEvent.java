package events;

/**
 * Notice posted on the event bus once the profile editor has saved the user's changes.
 */
public class ProfileUpdatedEvent {
}
