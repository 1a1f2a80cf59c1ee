package ipc;

import stubs.BinderStub;

/**
 * Stands in for the SDK's binder stub base under this name; the code is in {@link BinderStub}.
 */
public abstract class TransactionStub extends BinderStub {
    protected TransactionStub(String descriptor) {
        super(descriptor);
    }
}
