package errors;

import app.events.ErrorEvent;

/**
 * The server answered with no usable body, or with a status the caller cannot handle.
 */
public class ServiceError implements ErrorEvent {
    private int code;

    public ServiceError() {
    }

    public ServiceError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
