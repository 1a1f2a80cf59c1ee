package games.callbacks;

/**
 * Tag type of ActivityCallbacks' synthetic constructor parameter; callers pass null.
 */
final class ActivityTrackerAccess {
}
