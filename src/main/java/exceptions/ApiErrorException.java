package exceptions;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

/**
 * The server answered, but not with success: carries its info block (title and message).
 */
public class ApiErrorException extends Exception {
    private final InfoResponse info;

    public ApiErrorException(InfoResponse info) {
        super(info == null ? null : info.getMessage());
        this.info = info;
    }

    public InfoResponse getInfoResponse() {
        return info;
    }

    public InfoResponse getResponse() {
        return info;
    }

    public InfoResponse getInfo() {
        return info;
    }

    public InfoResponse getErrorInfo() {
        return info;
    }
}
