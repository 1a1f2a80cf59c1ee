package games.callbacks;

/**
 * Abstract base class for games client implementations.
 */
public abstract class GamesClient extends GamesClientStub {
}
