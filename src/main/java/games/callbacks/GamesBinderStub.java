package games.callbacks;

import stubs.BinderStub;

/**
 * Abstract base class for games binder stubs.
 */
public abstract class GamesBinderStub extends BinderStub {
}
