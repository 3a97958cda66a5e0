/*
 * Wraps the reply to an authorization creation. The base AResponse takes the raw text, and the
 * constructor then reads the authorization_number value from its content as a String, which
 * getAutorizationNumber returns.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CreateAuthorizationResponse extends AResponse implements Serializable {
    
    //region Objetos
    
    private String autorizationNumber = "";
    private CreateAuthorizationContentResponse content;
    
    //endregion
    
    
    //region Constructor
    
    public CreateAuthorizationResponse(String rawData) {
        super(rawData);
        
        // Número de autorización
        setAutorizationNumber((String) getContentValue("authorization_number", String.class));
    }
    
    //endregion
    
    
    //region Utilerías
    
    public String getAutorizationNumber() {
        // The empty-string default is always overwritten in the constructor by whatever
        // getContentValue returned for authorization_number.
        return autorizationNumber;
    }

    public void setAutorizationNumber(String autorizationNumber) {
        this.autorizationNumber = autorizationNumber;
    }

    public void validateContent() {
        
    }
    
    //endregion
    
    
    //region Clases
    
    public class CreateAuthorizationContentResponse implements Serializable {

        //region Objetos

        @SerializedName(value = "authorization_number")
        private String authorization_number;

        //endregion

    }
    
    //endregion
    
}
