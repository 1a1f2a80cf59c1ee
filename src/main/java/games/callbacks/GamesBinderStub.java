package games.callbacks;

import binder.BinderStub;

/**
 * Abstract base class for games binder stubs.
 */
public abstract class GamesBinderStub extends BinderStub {
}
