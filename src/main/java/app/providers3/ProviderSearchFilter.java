/*
 * Holds the choices for a provider search: free text, a category with an optional speciality or
 * policy, and a location chain of country, department, municipality and zone. It is Serializable,
 * so the filter can be passed between components. The setters for category and for each location
 * level clear the choices that depended on the old value, so a changed parent never keeps stale
 * children. validate either throws an Exception whose message can be shown to the user or adjusts
 * the fields.
 */
package app.providers3;

import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.DepartmentBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.MunicipalityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.SpecialityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ZoneBean;

import java.io.Serializable;

public class ProviderSearchFilter implements Serializable {

    private ProviderCategoryBean category;
    private SpecialityBean speciality;
    private ProviderBean.Policy policy;
    private CountryBean country;
    private DepartmentBean department;
    private MunicipalityBean municipality;
    private ZoneBean zone;
    private String searchText = "";

    public ProviderCategoryBean getCategory() { return category; }

    public CountryBean getCountry() { return country; }

    public DepartmentBean getDepartment() { return department; }

    public MunicipalityBean getMunicipality() { return municipality; }

    public ProviderBean.Policy getPolicy() { return policy; }

    public String getSearchText() { return searchText; }

    public SpecialityBean getSpeciality() { return speciality; }

    public ZoneBean getZone() { return zone; }

    public void clear() {
        searchText = "";
        category = null;
        speciality = null;
        policy = null;
        country = null;
        department = null;
        municipality = null;
        zone = null;
    }

    public void setCategory(ProviderCategoryBean category) {
        // Dependents are cleared only when a category was already set and the new one is null or
        // has a different id; for example, going from id 3 to id 5 drops the policy and
        // speciality, while setting id 3 again keeps them.
        if (this.category != null && (category == null || this.category.getId() != category.getId())) {
            this.policy = null;
            this.speciality = null;
        }
        // Separately from that, a policy survives only under a workshop category and a speciality
        // only under a doctor category.
        if(category != null && !category.isWorkshop()) {
            policy = null;
        }
        if(category != null && !category.isDoctor()) {
            speciality = null;
        }
        this.category = category;
    }

    public void setCountry(CountryBean country) {
        // The same rule applies one level down the chain: a changed or cleared country drops the
        // department, municipality and zone, while setting the first country clears nothing.
        if (this.country != null && (country == null || this.country.getId() != country.getId())) {
            this.department = null;
            this.municipality = null;
            this.zone = null;
        }
        this.country = country;
    }

    public void setDepartment(DepartmentBean department) {
        if (this.department != null && (department == null || this.department.getId() != department.getId())) {
            this.municipality = null;
            this.zone = null;
        }
        this.department = department;
    }


    public void setMunicipality(MunicipalityBean municipality) {
        if (this.municipality != null && (municipality == null || this.municipality.getId() != municipality.getId())) {
            this.zone = null;
        }
        this.municipality = municipality;
    }

    public void setPolicy(ProviderBean.Policy policy) { this.policy = policy; }

    public void setSearchText(String searchText) { this.searchText = searchText; }

    public void setSpeciality(SpecialityBean speciality) { this.speciality = speciality; }

    public void setZone(ZoneBean zone) { this.zone = zone; }

    public void validate() throws Exception {
        // Free text takes precedence: with any non-blank text, no category is required and the
        // text is only trimmed.
        if(searchText == null || searchText.trim().isEmpty()) {
            if(category == null) {
                throw new Exception("Seleccione una categoría.");
            } else {
                // For these categories the speciality and policy are discarded before the workshop
                // check.
                if(category.isPharmacy() || category.isLaboratory() || category.isTutorial() || category.getId()==18) {
                    speciality = null;
                    policy = null;
                }
                // A workshop category with no policy is the only other case that fails.
                if(category.isWorkshop() && policy == null){
                    throw new Exception("Seleccione una póliza.");
                }
            }
        } else {
            searchText = "" + searchText.trim();
        }
    }
}
