/*
 * Models a provider category with a name, an icon reference, an optional bitmap, a drawable id and
 * a type. The is-checks classify it by lowercasing the name and looking for a Spanish keyword, so
 * a null name makes every check false.
 */
package com.selsatro.AseguradoraGeneralApp.beans.providers;

import android.graphics.Bitmap;

import base.IncidentItem;

public class ProviderCategoryBean extends IncidentItem {

    private Bitmap bitmap;
    private Integer drawable;
    private String icon;
    private String name;
    private int type;

    @Override
    public Object clone() {
        return null;
    }

    /**
     * The marker image made from the icon; null until the icon has loaded.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Matching is by substring, so "Farmacias 24 horas" counts as a pharmacy; toLowerCase uses the
     * device's default locale.
     */
    public boolean isPharmacy(){
        return name != null && name.toLowerCase().contains("farmacia");
    }

    public boolean isLaboratory(){
        return name != null && name.toLowerCase().contains("laboratorio");
    }

    /**
     * The keyword carries an accented é, so a name spelled "Medicos" without the accent does not
     * match.
     */
    public boolean isDoctor(){
        return name != null && name.toLowerCase().contains("médico");
    }

    public boolean isWorkshop(){
        return name != null && name.toLowerCase().contains("taller");
    }

    public boolean isTutorial(){
        return name != null && name.toLowerCase().contains("tutorial");
    }

    @Override
    public String toString() {
        return getName();
    }

    public boolean isVer(){
        return name != null && name.toLowerCase().contains("ver");
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
