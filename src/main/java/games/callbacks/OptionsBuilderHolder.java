package games.callbacks;

/**
 * Tag type of OptionsBuilder's synthetic constructor parameter; callers pass null.
 */
final class OptionsBuilderHolder {
}
