/*
 * Holds the summary data of one incident in the container's third category. It has the medical
 * bean's fields minus the certificate, and Lombok generates accessors for all of them.
 */
package com.selsatro.AseguradoraGeneralApp.beans.incidents;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import base.IncidentItem;

@Setter
@Getter
public class VariousIncidentsBean extends IncidentItem {
    private String type;
    private String number;
    private String numberDisplay;
    private String policy;

    private String title;
    private String subtitle;
    private String image;

    private Date createdAt;
    private String status;

    // Cloning is not supported; always returns null.
    @Override
    public Object clone() {
        return null;
    }
}
