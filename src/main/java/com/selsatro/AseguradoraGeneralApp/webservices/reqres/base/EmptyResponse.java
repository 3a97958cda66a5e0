package com.selsatro.AseguradoraGeneralApp.webservices.reqres.base;

/**
 * Clase de respuesta del servicio que solo contiene información de status, sin datos adicionales
 * salvo el número de autorización
 */
public class EmptyResponse extends AResponse {

    protected String authorizationNumber;

    public EmptyResponse(String res) {
        super(res);
        // authorizationNumber stays null when "authorization_number" is absent or cannot be
        // parsed.
        authorizationNumber = (String) getContentValue("authorization_number", String.class);
    }

    public void clear() {

    }

}
