package app.details;

import com.selsatro.AseguradoraGeneralApp.beans.quotations.BenefitBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the product details screen shows: the product's name as title, its category in the
 * toolbar, a description, a banner image and the list of benefits.
 */
public class QuotationDetailsModel {
    private String category;
    private String name;
    private String description;
    private int image;
    private List<BenefitBean> benefits = new ArrayList<>();

    public void setCategory(String category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(int image) {
        this.image = image;
    }

    /**
     * The list itself, so callers add benefits to it.
     */
    public List<BenefitBean> getBenefits() {
        return benefits;
    }

    public String getTitle() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<BenefitBean> getItems() {
        return benefits;
    }

    public int getBannerResId() {
        return image;
    }

    public String getToolbarTitle() {
        return category;
    }
}
