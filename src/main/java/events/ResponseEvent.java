package events;

import app.events.ErrorEvent;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

/**
 * Base of the failure events: carries the info block of the server's answer.
 */
public class ResponseEvent implements ErrorEvent {
    protected InfoResponse infoResponse;

    public ResponseEvent(InfoResponse infoResponse) {
        this.infoResponse = infoResponse;
    }

    public InfoResponse getResponse() {
        return infoResponse;
    }

    public InfoResponse getInfoResponse() {
        return infoResponse;
    }

    public InfoResponse getError() {
        return infoResponse;
    }
}
