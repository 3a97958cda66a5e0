package stubserver;

/** Thrown from a handler to answer with an error envelope. */
public final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final transient Reply reply;

    public ApiError(int status, String title, String message) {
        super(title + ": " + message);
        this.reply = InsurerServer.error(status, title, message);
    }
}
