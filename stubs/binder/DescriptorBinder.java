package binder;

import stubs.BinderStub;

/**
 * Stands in for the SDK's binder stub base under this name; the code is in {@link BinderStub}.
 */
public abstract class DescriptorBinder extends BinderStub {
    protected DescriptorBinder(String descriptor) {
        super(descriptor);
    }
}
