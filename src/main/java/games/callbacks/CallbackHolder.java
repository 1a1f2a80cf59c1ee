/*
 * Wraps a ClientCallbacks in a CallbackBase subclass, holding it unchanged.
 */
package games.callbacks;

import ipc.CallbackBase;

final class CallbackHolder extends CallbackBase {
    final ClientCallbacks callback;

    CallbackHolder(ClientCallbacks callback) {
        this.callback = callback;
    }
}
