/*
 * Holds the summary fields of one insurance policy as settable state and turns its type string
 * into a drawable icon for display. Text fields start as empty strings, so their getters return
 * non-null text until a setter stores something else. The two dates start as null. Concrete
 * subclasses add no members; the class only supplies shared storage and icon lookup.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.lite;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.selsatro.AseguradoraGeneralApp.R;

import java.util.Date;

import base.IncidentItem;

public abstract class ALitePolicy extends IncidentItem {

    /**
     * Has no getter or setter in this class, so only subclasses and same-package code can read or
     * change it.
     */
    protected boolean hasHomeAssistance;

    protected String type = "";
    protected String policy = "";
    protected String contractor = "";
    protected String certificate = "";
    protected String image = "";
    /**
     * Both dates start null and can only be set here, never read back through a getter of this
     * class.
     */
    protected Date validSince = null, validUntil = null;
    protected boolean hasPendingPayments;
    /**
     * Private, unlike the other fields, so subclasses reach it only through getUrlNumber and
     * setUrlNumber.
     */
    private String urlNumber = "";

    public void setValidSince(Date validSince) {
        this.validSince = validSince;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public Object clone() {
        return null;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getContractor() {
        return contractor;
    }

    /**
     * The type is lowercased before matching, so "GenAuto" and "genauto" both select ic_genauto.
     * An empty type or any unknown value falls to ic_logo. A type set to null by setType throws
     * NullPointerException at toLowerCase. Keys need not match drawable names; for example "loan"
     * gives ic_gencare and "living_place" gives ic_incendio.
     */
    public Drawable getTypeIcon(Context ctx) {
        int res;
        switch (type.toLowerCase()) {
            case "general_protection":
                res = R.drawable.ic_protecciongeneral;
                break;
            case "student_insurance":
                res = R.drawable.ic_estudiantil;
                break;
            case "safe_people":
                res = R.drawable.ic_gentesegura;
                break;
            case "living_place":
                res = R.drawable.ic_incendio;
                break;
            case "psm":
                res = R.drawable.ic_psm;
                break;
            case "genauto":
                res = R.drawable.ic_genauto;
                break;
            case "mediflex":
                res = R.drawable.ic_mediflex;
                break;
            case "loan":
                res = R.drawable.ic_gencare;
                break;
            case "personal_accidents":
                res = R.drawable.ic_accidentespersonales;
                break;
            default:
                res = R.drawable.ic_logo;
                break;
        }
        // The Context is needed only to resolve the chosen resource id into a Drawable.
        return ContextCompat.getDrawable(ctx, res);
    }

    public String getImage() {
        return image;
    }

    public String getPolicy() {
        return policy;
    }

    public String getUrlNumber() {
        return urlNumber;
    }

    /**
     * The getter reads hasPendingPayments, while its setter is named setPendingPayments.
     */
    public boolean hasPendingPayments() {
        return hasPendingPayments;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public void setPendingPayments(boolean hasPendingPayments) {
        this.hasPendingPayments = hasPendingPayments;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrlNumber(String urlNumber) {
        this.urlNumber = urlNumber;
    }

}
