package errors;

import app.events.ErrorEvent;

/**
 * The request never got an answer from the server.
 */
public class ConnectionError implements ErrorEvent {
    private Throwable cause;

    public ConnectionError() {
    }

    public ConnectionError(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
