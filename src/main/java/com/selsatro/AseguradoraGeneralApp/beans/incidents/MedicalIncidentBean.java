/*
 * Holds the summary data of one medical incident: identifiers, policy and certificate, title and
 * subtitle, image, creation date and status. Lombok generates accessors for all of these fields.
 */
package com.selsatro.AseguradoraGeneralApp.beans.incidents;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import base.IncidentItem;

@Setter
@Getter
public class MedicalIncidentBean extends IncidentItem {
    private String type;
    private String number;
    private String numberDisplay;
    private String policy;

    private String title;
    private String subtitle;
    private String certificate;
    private String image;

    private Date createdAt;
    private String status;

    // Cloning is not supported; always returns null.
    @Override
    public Object clone() {
        return null;
    }
}
