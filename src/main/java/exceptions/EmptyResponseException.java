package exceptions;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

/**
 * The answer held no body, or not the content the caller needs. It carries no info block.
 */
public class EmptyResponseException extends Exception {

    public EmptyResponseException() {
    }

    public InfoResponse getInfoResponse() {
        return null;
    }

    public InfoResponse getResponse() {
        return null;
    }
}
