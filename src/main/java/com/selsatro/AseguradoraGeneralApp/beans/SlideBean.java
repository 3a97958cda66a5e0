/*
 * Describes one slide with an id, image, title, description and order. Only description, image and
 * title have getters. A setter stores each value unchanged, and unset strings read back as null.
 */
package com.selsatro.AseguradoraGeneralApp.beans;

import base.IncidentItem;

public class SlideBean extends IncidentItem {

    private String slideId;
    private String image;
    private String title;
    private String description;
    /**
     * Set through setOrder; the class offers no getter for it, so reading the order back has to go
     * through something other than this class.
     */
    private int order;
    private String backgrondImageUrl;
    private String apiID;
    private int backgrondImageRes;

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSlideId(String slideId) {
        this.slideId = slideId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Object clone() {
        return null;
    }


}
