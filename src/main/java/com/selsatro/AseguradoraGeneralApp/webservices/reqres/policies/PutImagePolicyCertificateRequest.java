/*
 * Wraps an already base64-encoded image as {"content":{"image": ...}} for upload; the string is
 * passed through unchanged, with no encoding or checking here.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import com.google.gson.annotations.SerializedName;

public class PutImagePolicyCertificateRequest extends ARequest {

    // propiedades requeridas para JSON
    @SerializedName("content")
    protected Content content;

    public PutImagePolicyCertificateRequest(String base64Image) {
        this.content = new Content(base64Image);
    }

    static class Content {

        // propiedades requeridas para JSON
        @SerializedName("image")
        public String image;

        public Content(String base64Image) {
            this.image = base64Image;
        }

    }
}
