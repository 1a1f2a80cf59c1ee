package ipc;

/**
 * Stands in for the SDK's parcel helpers under this name; the code is in {@link binder.ParcelUtils}.
 */
public class ParcelUtils extends binder.ParcelUtils {
}
