/*
 * Copies a SuggestionBean's name, email, phone and message into a body nested as content, then
 * suggestion; it mirrors the complaint request except for that inner key.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.faqs;

import com.selsatro.AseguradoraGeneralApp.beans.faqs.SuggestionBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import com.google.gson.annotations.SerializedName;

public class PostCreateSuggestionRequest extends ARequest {

    /**
     * Produces a payload of the form {"content":{"suggestion":{...}}} when serialized.
     */
    @SerializedName("content")
    protected Content content;

    public PostCreateSuggestionRequest(SuggestionBean suggestionBean) {

        Suggestion suggestion = new Suggestion();

        suggestion.setName(suggestionBean.getName());
        suggestion.setEmail(suggestionBean.getEmail());
        suggestion.setPhone(suggestionBean.getPhone());
        suggestion.setMessage(suggestionBean.getMessage());

        this.content = new Content(suggestion);
    }

    static class Content {

        @SerializedName("suggestion")
        public Suggestion suggestion;

        public Content(Suggestion suggestion) {

            this.suggestion = suggestion;
        }
    }

    static class Suggestion {

        protected String name;
        protected String email;
        /**
         * Held as a primitive long, so it defaults to 0 and is never serialized as null.
         */
        protected long phone;
        protected String message;

        public void setEmail(String email) {

            this.email = email;
        }

        public void setMessage(String message) {

            this.message = message;
        }

        public void setName(String name) {

            this.name = name;
        }

        public void setPhone(long phone) {

            this.phone = phone;
        }
    }
}
