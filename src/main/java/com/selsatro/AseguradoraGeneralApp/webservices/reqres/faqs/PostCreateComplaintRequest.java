/*
 * Copies the name, email, phone and message of a ComplaintBean into a request body nested as
 * content, then complaint, for the inherited request machinery to send.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.faqs;

import com.selsatro.AseguradoraGeneralApp.beans.faqs.ComplaintBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import com.google.gson.annotations.SerializedName;

public class PostCreateComplaintRequest extends ARequest {

    /**
     * Serialized under "content"; with the inner key the body takes the form
     * {"content":{"complaint":{...}}}.
     */
    @SerializedName("content")
    protected Content content;

    public PostCreateComplaintRequest(ComplaintBean complaintBean) {

        Complaint complaint = new Complaint();

        complaint.setName(complaintBean.getName());
        complaint.setEmail(complaintBean.getEmail());
        complaint.setPhone(complaintBean.getPhone());
        complaint.setMessage(complaintBean.getMessage());

        this.content = new Content(complaint);
    }

    static class Content {

        @SerializedName("complaint")
        public Complaint complaint;

        public Content(Complaint complaint) {

            this.complaint = complaint;
        }
    }

    static class Complaint {

        protected String name;
        protected String email;
        /**
         * A primitive, so an unset phone serializes as 0 rather than being left out.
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
