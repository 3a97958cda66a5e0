/*
 * Request body that serializes a MyAuthorizationBean.PhotoBean under the content key. It is filled
 * only through setContent and, unlike the other requests here, does not extend ARequest.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations;

import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SendPhotoRequest implements Serializable {
    
    
    //region Objetos
    
    @SerializedName(value = "content")
    private MyAuthorizationBean.PhotoBean content;
    
    //endregion
    
    
    //region Setters
    
    public void setContent(MyAuthorizationBean.PhotoBean content) {
        this.content = content;
    }
    
    //endregion
    
}
