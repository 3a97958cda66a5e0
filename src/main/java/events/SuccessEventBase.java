package events;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

/**
 * Base of the success events: carries the info block of the server's answer, and whether a
 * screen has already handled it.
 */
public class SuccessEventBase {
    protected InfoResponse infoResponse;
    private boolean consumed = false;

    public SuccessEventBase(InfoResponse infoResponse) {
        this.infoResponse = infoResponse;
    }

    public InfoResponse getResponse() {
        return infoResponse;
    }

    public InfoResponse getInfoResponse() {
        return infoResponse;
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
