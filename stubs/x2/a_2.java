package x2;

/**
 * Stand-in for the ad SDK's wrapper that passes an object across its binder interfaces (oo0).
 */
public interface a_2 {
}
