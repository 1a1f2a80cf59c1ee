package client;

/**
 * Stands in for the games SDK's client option, looked up by its code.
 */
public final class ClientOption {
    public final int code;

    private ClientOption(int code) {
        this.code = code;
    }

    public static ClientOption fromCode(int code) {
        return new ClientOption(code);
    }
}
