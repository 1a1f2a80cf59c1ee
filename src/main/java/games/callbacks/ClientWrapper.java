/*
 * Client binder whose getClient returns the GamesParcelable given at construction, for the stub to
 * send back.
 */
package games.callbacks;

import ipc.GamesParcelable;

final class ClientWrapper extends GamesClient {
    final GamesParcelable client;

    ClientWrapper(GamesParcelable client) {
        this.client = client;
    }

    @Override
    public final GamesParcelable getClient() {
        return client;
    }
}
