/*
 * Lets the user build a provider search filter from a search box and a chain of dependent
 * spinners, then posts the filter on the event bus and closes. Each spinner selection writes into
 * the presenter's ProviderSearchFilter and asks the presenter for the next list: category leads to
 * speciality or policy, then country, department, municipality and zone. The presenter answers
 * through the on...Loaded callbacks. They install adapters headed by a blank placeholder with id
 * -1 and reselect any choice restored from a filter passed in the intent. updateFilterVisibility
 * keeps the speciality and policy rows and values in line with the category. The next button or a
 * submitted query validates and posts the filter; the delete link posts a cleared filter and
 * restarts the chain.
 */
package com.selsatro.AseguradoraGeneralApp.ui.providers.details;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.DepartmentBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.MunicipalityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.SpecialityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ZoneBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewWithUnderline;
import com.selsatro.AseguradoraGeneralApp.ui.signin.SigninActivity;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import errors.ConnectionError;
import errors.ServiceError;
import event.bus.EventBusHelper;
import app.providers3.ProviderSearchFilter;
import base.IncidentItem;
import app.util2.AppPreferences;
import app.events.ErrorEvent;
import app.emergency.spinner.CountrySpinnerAdapter;
import app.emergency.spinner.DepartmentSpinnerAdapter;
import app.emergency.spinner.MunicipalitySpinnerAdapter;
import app.emergency.spinner.ProviderCategorySpinnerAdapter;
import app.emergency.spinner.ProviderPolicySpinnerAdapter;
import app.emergency.spinner.SpecialitySpinnerAdapter;
import app.emergency.spinner.ZoneSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view: the presenter reports loaded lists and errors through the
 * callbacks below, and createPresenter returns the presenter built in onCreate.
 */
public class ProvidersFilterActivity extends BaseActivity implements ProviderDetailsPresenter.ProviderDetailsView {
    private LinearLayout waitLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout headerLayout;
    private LinearLayout specialityLayout;
    private LinearLayout policyLayout;
    private SearchView searchView;
    private AppCompatSpinner categorySpinner;
    private AppCompatSpinner specialitySpinner;
    private AppCompatSpinner policySpinner;
    private AppCompatSpinner countrySpinner;
    private AppCompatSpinner departmentSpinner;
    private AppCompatSpinner municipalitySpinner;
    private AppCompatSpinner zoneSpinner;
    private CustomTextViewWithUnderline deleteFilterText;
    private CustomButton nextButton;
    private ProviderDetailsPresenter presenter;
    /**
     * Filter received in the intent extras. The load callbacks copy its values into the
     * selected... fields so each list can reselect the earlier choice when it arrives. It is
     * dropped when the category changes or the filter is deleted.
     */
    private ProviderSearchFilter savedFilter = null;
    /**
     * Latest text typed in the search box, kept so the next button can use it without a submit.
     */
    private String queryText = "";

    /**
     * Choices to reselect once the matching list loads. The category listener compares against
     * selectedCategory but never assigns it, so it holds only the restored category or null.
     */
    private ProviderCategoryBean selectedCategory;
    private SpecialityBean selectedSpeciality;
    private ProviderBean.Policy selectedPolicy;
    private CountryBean selectedCountry;
    private DepartmentBean selectedDepartment;
    private MunicipalityBean selectedMunicipality;
    private ZoneBean selectedZone;


    /**
     * Looks up the views and attaches the cascade listeners. The listeners read the presenter
     * field only when they fire. Adapters are set only in the load callbacks, after onCreate has
     * created the presenter, so no selection can fire before it exists.
     */
    private void bindViews() {
        waitLayout = findViewById(R.id.lyWait);
        contentLayout = findViewById(R.id.lyContent);
        headerLayout = findViewById(R.id.lyHeader);
        specialityLayout = findViewById(R.id.lySpeciality);
        policyLayout = findViewById(R.id.lyPolicy);
        searchView = findViewById(R.id.searchView);
        categorySpinner = findViewById(R.id.spCategory);
        specialitySpinner = findViewById(R.id.spSpeciality);
        policySpinner = findViewById(R.id.spPolicy);
        countrySpinner = findViewById(R.id.spCountry);
        departmentSpinner = findViewById(R.id.spDepartment);
        municipalitySpinner = findViewById(R.id.spMunicipality);
        zoneSpinner = findViewById(R.id.spZone);
        deleteFilterText = findViewById(R.id.tvDeleteFilter);
        nextButton = findViewById(R.id.btNext);

        if (categorySpinner != null) {
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 of every list is the placeholder with id -1, so selecting it
                    // takes the else branch and empties the speciality list instead of setting a
                    // category.
                    ProviderCategoryBean selectedCategory = (ProviderCategoryBean) parent.getItemAtPosition(position);
                    if (selectedCategory.getId() != -1) {

                        // Runs only when a restored category exists and differs from the new one.
                        // It clears the whole filter and every dependent list so values from the
                        // old category cannot survive, and it stops later loads from reselecting
                        // restored choices.
                        if (ProvidersFilterActivity.this.selectedCategory != null && ProvidersFilterActivity.this.selectedCategory.getId() != selectedCategory.getId()) {
                            presenter.getFilter().clear();
                            specialitySpinner.setAdapter(null);
                            policySpinner.setAdapter(null);
                            countrySpinner.setAdapter(null);
                            departmentSpinner.setAdapter(null);
                            municipalitySpinner.setAdapter(null);
                            zoneSpinner.setAdapter(null);
                            forgetSavedChoices();

                            // Category id 3 needs the speciality list and id 4 the policy list.
                            // Other ids load neither here.
                            if (selectedCategory.getId() == 3)
                                presenter.loadSpecialities();
                            else if (selectedCategory.getId() == 4)
                                presenter.loadPolicies();
                        }

                        // With an active session, policies are requested for every category, and a
                        // progress indicator is shown. onPoliciesLoaded or onProviderError hides
                        // it again.
                        boolean hasSession = AppPreferences.getInstance().hasActiveSession();
                        presenter.getFilter().setCategory(selectedCategory);
                        // The category must be set before updateFilterVisibility, which decides
                        // the visible rows and clears speciality or policy from it.
                        updateFilterVisibility();

                        // Also covers the first selection, when no restored category differs and
                        // the speciality adapter has not been filled yet.
                        if (specialitySpinner.getCount() == 0 && selectedCategory.getId() == 3) {
                            presenter.loadSpecialities();
                        }
                        if (hasSession) {
                            ProvidersFilterActivity.this.showProgress2();
                            presenter.loadPolicies();
                        }
                        // Without a session, category id 4 cannot be used. A dialog is shown whose
                        // button opens the sign-in screen and closes this one.
                        if (!hasSession && selectedCategory.getId() == 4) {
                            final Dialog dialog = new Dialog(ProvidersFilterActivity.this);
                            dialog.setContentView(R.layout.dialog_no_login);

                            TextView tvOk = dialog.findViewById(R.id.tvOk);

                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ProvidersFilterActivity.this.getContext(), SigninActivity.class);
                                    startActivity(intent);
                                    // The activity finishes before the dialog is dismissed. The
                                    // dialog belongs to this activity, so both go away.
                                    finish();
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                        // Countries are requested for every real category, so the location chain
                        // can start before a speciality or policy is chosen.
                        presenter.loadCountries();
                    } else {
                        specialitySpinner.setAdapter(new SpecialitySpinnerAdapter(ProvidersFilterActivity.this, new ArrayList<>()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if (specialitySpinner != null) {
            specialitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SpecialityBean selectedSpeciality = (SpecialityBean) parent.getItemAtPosition(position);
                    // A real speciality is stored, and the country list is reloaded so the
                    // location chain follows it. The placeholder only empties the country list and
                    // leaves any earlier speciality in the filter.
                    if (selectedSpeciality.getId() != -1) {
                        presenter.getFilter().setSpeciality(selectedSpeciality);
                        // updateFilterVisibility keeps the speciality only when the category is a
                        // doctor; for any other category it sets it back to null.
                        updateFilterVisibility();
                        presenter.loadCountries();
                    } else {
                        countrySpinner.setAdapter(new CountrySpinnerAdapter(ProvidersFilterActivity.this, new ArrayList<>()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if (policySpinner != null) {
            policySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ProviderBean.Policy selectedPolicy = (ProviderBean.Policy) parent.getItemAtPosition(position);
                    if (selectedPolicy.getId() != -1) {
                        // updateFilterVisibility nulls the policy unless the category is a
                        // workshop, so a policy set here only survives in that case.
                        presenter.getFilter().setPolicy(selectedPolicy);
                        updateFilterVisibility();
                        presenter.loadCountries();
                    } else {
                        countrySpinner.setAdapter(new CountrySpinnerAdapter(ProvidersFilterActivity.this, new ArrayList<>()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if (countrySpinner != null) {
            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    CountryBean selectedCountry = (CountryBean) parent.getItemAtPosition(position);
                    // Selecting a country loads its departments. The placeholder empties the
                    // department list but leaves the stored country in the filter.
                    if (selectedCountry.getId() != -1) {
                        presenter.getFilter().setCountry(selectedCountry);
                        presenter.loadDepartments();
                    } else {
                        departmentSpinner.setAdapter(new DepartmentSpinnerAdapter(ProvidersFilterActivity.this, new ArrayList<>()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if (departmentSpinner != null) {
            departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    DepartmentBean selectedDepartment = (DepartmentBean) parent.getItemAtPosition(position);
                    if (selectedDepartment.getId() != -1) {
                        // Selecting a department loads its municipalities; the placeholder only
                        // empties the municipality list.
                        presenter.getFilter().setDepartment(selectedDepartment);
                        presenter.loadMunicipalities();
                    } else {
                        municipalitySpinner.setAdapter(new MunicipalitySpinnerAdapter(ProvidersFilterActivity.this, new ArrayList<>()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if (municipalitySpinner != null) {
            municipalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    MunicipalityBean selectedMunicipality = (MunicipalityBean) parent.getItemAtPosition(position);
                    if (selectedMunicipality.getId() != -1) {
                        // Selecting a municipality loads its zones; the placeholder only empties
                        // the zone list.
                        presenter.getFilter().setMunicipality(selectedMunicipality);
                        presenter.loadZones();
                    } else {
                        zoneSpinner.setAdapter(new ZoneSpinnerAdapter(ProvidersFilterActivity.this, new ArrayList<>()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if (zoneSpinner != null) {
            zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ZoneBean selectedZone = (ZoneBean) parent.getItemAtPosition(position);
                    // Zone ends the chain, so nothing further is loaded and the placeholder
                    // changes nothing.
                    if (selectedZone.getId() != -1) {
                        presenter.getFilter().setZone(selectedZone);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Returns the index of the first item whose toString() equals target, ignoring case. With no
     * match it returns 0, the placeholder. For example, items [blank, Clinic, Lab] with target
     * "lab" give 2.
     */
    private int findItemPosition(Spinner spinner, String target) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getItemAtPosition(i);
            if (item.toString().equalsIgnoreCase(target)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Matches the visible rows to the category and drops values that do not apply. A workshop
     * keeps only a policy; a doctor keeps only a speciality; any other category, or none, keeps
     * neither. Listeners call it right after storing a value, so it also decides whether that
     * value survives.
     */
    private void updateFilterVisibility() {
        ProviderSearchFilter filter = presenter.getFilter();
        if (filter.getCategory() != null) {
            if (filter.getCategory().isWorkshop()) {
                specialityLayout.setVisibility(View.GONE);
                policyLayout.setVisibility(View.VISIBLE);
                // The early return below skips the shared setPolicy(null) at the end, which is the
                // only path where a policy is kept.
                filter.setSpeciality(null);
                // Workshops keep the selected policy
                return;
            } else if (filter.getCategory().isDoctor()) {
                specialityLayout.setVisibility(View.VISIBLE);
                policyLayout.setVisibility(View.GONE);
            } else {
                specialityLayout.setVisibility(View.GONE);
                policyLayout.setVisibility(View.GONE);
                filter.setSpeciality(null);
            }
        } else {
            specialityLayout.setVisibility(View.GONE);
            policyLayout.setVisibility(View.GONE);
            filter.setSpeciality(null);
        }
        filter.setPolicy(null);
    }

    /**
     * Copies the adapter's items into a new list in display order. The spinner must already have
     * an adapter, or getCount fails on null. Each caller sets one just before, and the policy
     * callback checks for it.
     */
    public List getSpinnerItems(Spinner spinner) {
        Adapter adapter = spinner.getAdapter();
        int n = adapter.getCount();
        List spinnerItems = new ArrayList(n);
        for (int i = 0; i < n; i++) {
            Object item = adapter.getItem(i);
            spinnerItems.add(item);
        }
        return spinnerItems;
    }

    /**
     * Bus events are not handled by this screen.
     */
    @Override
    protected void onBusEvent(Object eventType, Object data) {

    }

    /**
     * Fills the category spinner and reselects the restored category. An empty or null list only
     * shows a message and leaves the spinner unchanged.
     */
    @Override
    public void onCategoriesLoaded(List<ProviderCategoryBean> providerCategories) {
        if (providerCategories == null || providerCategories.isEmpty()) {
            String message = "No se encontraron categorías.";
            showAndReturnMessageDialog("Categorías", message, this);
            return;
        }
        if (this.categorySpinner != null) {
            // The placeholder is inserted into the caller's list only if it does not already start
            // with id -1, so a list loaded twice never gets two. For example, [Doctors(3),
            // Workshops(4)] becomes [blank(-1), Doctors(3), Workshops(4)].
            if (providerCategories.get(0).getId() != -1) {
                ProviderCategoryBean providerCategory = new ProviderCategoryBean();
                providerCategory.setName("");
                providerCategory.setId(-1);

                providerCategories.add(0, providerCategory);

                this.categorySpinner.setAdapter(new ProviderCategorySpinnerAdapter(this, providerCategories));
            } else {
                this.categorySpinner.setAdapter(new ProviderCategorySpinnerAdapter(this, providerCategories));
            }
        }

        // Once savedFilter has been cleared, the field keeps whatever it already held.
        if (savedFilter != null) this.selectedCategory = savedFilter.getCategory();

        if (categorySpinner != null) {
            // Finds the restored category by id, then selects it by name. With a restored category
            // named Workshops this selects position 2 in the example above. setSelection fires the
            // category listener, which continues the chain.
            for (IncidentItem incidentItem : (List<ProviderCategoryBean>) getSpinnerItems(categorySpinner)) {
                if (selectedCategory != null) {
                    if (selectedCategory.getId() == incidentItem.getId()) {
                        categorySpinner.setSelection(findItemPosition(categorySpinner, selectedCategory.getName()));
                    }
                }
            }
        }
    }

    @Override
    public void onCategoriesError(String message, String details) {
        showAndReturnMessageDialog(message, details, this);
    }

    /**
     * Same steps as onCategoriesLoaded for specialities. Selecting the restored speciality fires
     * its listener, which loads countries.
     */
    @Override
    public void onSpecialitiesLoaded(List<SpecialityBean> specialities) {
        if (specialities == null || specialities.isEmpty()) {
            String message = "No se encontraron especialidades médicas.";
            showAndReturnMessageDialog("Especialidades médicas", message, this);
            return;
        }
        if (this.specialitySpinner != null) {
            if (specialities.get(0).getId() != -1) {
                SpecialityBean providerSpeciality = new SpecialityBean();
                providerSpeciality.setName("");
                providerSpeciality.setId(-1);

                specialities.add(0, providerSpeciality);

                this.specialitySpinner.setAdapter(new SpecialitySpinnerAdapter(this, specialities));
            } else {
                this.specialitySpinner.setAdapter(new SpecialitySpinnerAdapter(this, specialities));
            }
        }
        if (savedFilter != null) this.selectedSpeciality = savedFilter.getSpeciality();

        if (specialitySpinner != null) {
            for (IncidentItem incidentItem : (List<SpecialityBean>) getSpinnerItems(specialitySpinner)) {
                if (selectedSpeciality != null) {
                    if (selectedSpeciality.getId() == incidentItem.getId()) {
                        specialitySpinner.setSelection(findItemPosition(specialitySpinner, selectedSpeciality.getName()));
                    }
                }
            }
        }

    }

    @Override
    public void onSpecialitiesError(String message, String details) {
        showAndReturnMessageDialog(message, details, this);
    }

    /**
     * Fills the policy spinner and reselects the restored policy. It also ends the progress shown
     * by the category listener, so it hides the loading first, before any early return.
     */
    @Override
    public void onPoliciesLoaded(List<ProviderBean.Policy> policies) {
        hideLoading2();
        // Only a category whose displayed text is exactly "Talleres" needs a policy. Then an empty
        // result shows a dialog whose button resets the category. For other categories an empty
        // result falls through and leaves the old adapter in place.
        if ((policies == null || policies.isEmpty()) && categorySpinner.getSelectedItem().toString().equals("Talleres")) {
            showGenericDialog("Pólizas", "Para poder consultar talleres debe contar con una Póliza de Daños.", this);
            return;
        }
        // The null check is needed here because, unlike the other callbacks, the empty case does
        // not always return early.
        if (this.policySpinner != null && policies != null && !policies.isEmpty()) {

            if (policies.get(0).getId() != -1) {
                ProviderBean.Policy provider = new ProviderBean.Policy();
                provider.setTitle("");
                provider.setId(-1);

                policies.add(0, provider);

                this.policySpinner.setAdapter(new ProviderPolicySpinnerAdapter(this, policies));
            } else {
                this.policySpinner.setAdapter(new ProviderPolicySpinnerAdapter(this, policies));
            }
        }
        if (savedFilter != null) this.selectedPolicy = savedFilter.getPolicy();

        if (policySpinner != null && policySpinner.getAdapter() != null) {
            for (IncidentItem incidentItem : (List<ProviderBean.Policy>) getSpinnerItems(policySpinner)) {
                if (selectedPolicy != null) {
                    if (selectedPolicy.getId() == incidentItem.getId()) {
                        // Unlike the other lists, the position comes from casting the adapter to
                        // ArrayAdapter and looking up the bean itself. The match therefore depends
                        // on how the Policy compares for equality, not on its name.
                        policySpinner.setSelection(((ArrayAdapter<ProviderBean.Policy>) policySpinner.getAdapter()).getPosition(selectedPolicy));
                    }
                }
            }
        }
    }

    /**
     * Forgets the saved filter and the choices copied from it, so that lists loaded later do not
     * select them again.
     */
    private void forgetSavedChoices() {
        // selectedCategory is not reset here: the category listener still needs it, and the delete
        // handler clears it itself.
        savedFilter = null;
        selectedSpeciality = null;
        selectedPolicy = null;
        selectedCountry = null;
        selectedDepartment = null;
        selectedMunicipality = null;
        selectedZone = null;
    }

    /**
     * Same steps as onCategoriesLoaded for countries. Selecting the restored country fires its
     * listener, which requests departments.
     */
    @Override
    public void onCountriesLoaded(List<CountryBean> countries) {
        if (countries == null || countries.isEmpty()) {
            String message = "No se encontraron países.";
            showAndReturnMessageDialog("Países", message, this);
            return;
        }
        if (countrySpinner != null) {
            if (countries.get(0).getId() != -1) {
                CountryBean provider = new CountryBean();
                provider.setName("");
                provider.setId(-1);

                countries.add(0, provider);

                countrySpinner.setAdapter(new CountrySpinnerAdapter(this, countries));
            } else {
                countrySpinner.setAdapter(new CountrySpinnerAdapter(this, countries));
            }
        }
        if (savedFilter != null) selectedCountry = savedFilter.getCountry();

        if (countrySpinner != null) {
            for (IncidentItem incidentItem : (List<CountryBean>) getSpinnerItems(countrySpinner)) {
                if (selectedCountry != null) {
                    if (selectedCountry.getId() == incidentItem.getId()) {
                        countrySpinner.setSelection(findItemPosition(countrySpinner, selectedCountry.getName()));
                    }
                }
            }
        }
    }

    @Override
    public void onCountriesError(String message, String details) {
        showAndReturnMessageDialog(message, details, this);
    }

    /**
     * Same steps for departments. Reselecting one requests municipalities, which continues the
     * restore one level down.
     */
    @Override
    public void onDepartmentsLoaded(List<DepartmentBean> departments) {
        if (departments == null || departments.isEmpty()) {
            String message = "No se encontraron departamentos.";
            showAndReturnMessageDialog("Departamentos", message, this);
            return;
        }
        if (departmentSpinner != null) {

            if (departments.get(0).getId() != -1) {
                DepartmentBean provider = new DepartmentBean();
                provider.setName("");
                provider.setId(-1);

                departments.add(0, provider);

                departmentSpinner.setAdapter(new DepartmentSpinnerAdapter(this, departments));
            } else {
                departmentSpinner.setAdapter(new DepartmentSpinnerAdapter(this, departments));
            }
        }
        if (savedFilter != null) this.selectedDepartment = savedFilter.getDepartment();

        if (departmentSpinner != null) {
            for (IncidentItem incidentItem : (List<DepartmentBean>) getSpinnerItems(departmentSpinner)) {

                if (selectedDepartment != null) {
                    if (selectedDepartment.getId() == incidentItem.getId()) {
                        departmentSpinner.setSelection(findItemPosition(departmentSpinner, selectedDepartment.getName()));
                    }
                }
            }
        }

    }

    @Override
    public void onDepartmentsError(String message, String details) {
        showAndReturnMessageDialog(message, details, this);
    }

    @Override
    public void onMunicipalitiesLoaded(List<MunicipalityBean> municipalities) {
        if (municipalities == null || municipalities.isEmpty()) {
            String message = "No se encontraron municipios.";
            showAndReturnMessageDialog("Municipios", message, this);
            return;
        }
        // The municipality list is only filled when the department spinner also exists.
        if (departmentSpinner != null) {
            if (municipalitySpinner != null) {

                if (municipalities.get(0).getId() != -1) {
                    MunicipalityBean provider = new MunicipalityBean();
                    provider.setName("");
                    provider.setId(-1);

                    municipalities.add(0, provider);

                    municipalitySpinner.setAdapter(new MunicipalitySpinnerAdapter(this, municipalities));
                } else {
                    municipalitySpinner.setAdapter(new MunicipalitySpinnerAdapter(this, municipalities));
                }
            }
            if (savedFilter != null) this.selectedMunicipality = savedFilter.getMunicipality();

            if (municipalitySpinner != null) {
                for (IncidentItem incidentItem : (List<MunicipalityBean>) getSpinnerItems(municipalitySpinner)) {

                    if (selectedMunicipality != null) {
                        if (selectedMunicipality.getId() == incidentItem.getId()) {
                            municipalitySpinner.setSelection(findItemPosition(municipalitySpinner, selectedMunicipality.getName()));
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onMunicipalitiesError(String message, String details) {
        showAndReturnMessageDialog(message, details, this);
    }

    /**
     * Same steps for zones, the last list. Reselecting a zone only stores it in the filter.
     */
    @Override
    public void onZonesLoaded(List<ZoneBean> zones) {
        if (zones == null || zones.isEmpty()) {
            String message = "No se encontraron zonas.";
            showAndReturnMessageDialog("Zonas", message, this);
            return;
        }
        if (this.zoneSpinner != null) {

            if (zones.get(0).getId() != -1) {
                ZoneBean provider = new ZoneBean();
                provider.setName("");
                provider.setId(-1);

                zones.add(0, provider);

                this.zoneSpinner.setAdapter(new ZoneSpinnerAdapter(this, zones));
            } else {
                this.zoneSpinner.setAdapter(new ZoneSpinnerAdapter(this, zones));
            }
        }
        if (savedFilter != null) this.selectedZone = savedFilter.getZone();

        if (zoneSpinner != null) {
            for (IncidentItem incidentItem : (List<ZoneBean>) getSpinnerItems(zoneSpinner)) {

                if (selectedZone != null) {
                    if (selectedZone.getId() == incidentItem.getId()) {
                        zoneSpinner.setSelection(findItemPosition(zoneSpinner, selectedZone.getName()));
                    }
                }
            }
        }
    }

    @Override
    public void onZonesError(String message, String details) {
        showAndReturnMessageDialog(message, details, this);
    }

    /**
     * Only ends the progress started before the policy request; no message is shown.
     */
    @Override
    public void onProviderError(String message, String details) {
        hideLoading2();
    }

    /**
     * Returns the field as it is when called. onCreate assigns it after setContentView and
     * bindViews.
     */
    @Override
    public EventSubscriber createPresenter() {
        return this.presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Only connection and service errors produce a toast. Any other ErrorEvent is ignored.
     */
    @Override
    public void onRegistrationError(ErrorEvent error) {
        String message = "";
        if (error instanceof ConnectionError) {
            message = getString(R.string.ServiceConnectionError);
        } else if (error instanceof ServiceError) {
            message = getString(R.string.ServiceError);
        } else {
            return;
        }
        showToast(message);
    }

    /**
     * The search box and both buttons are wired here, after the views are bound and the presenter
     * exists. The category request goes out before the intent's filter is read. onCategoriesLoaded
     * reads savedFilter when it runs, so reselecting the restored category needs that callback to
     * come after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_providers_filter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        CustomTextViewBold title = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            title.setText("¿Qué está buscando?");
            setBackIcon();
        }

        bindViews();

        // The presenter receives the intent extras and owns the ProviderSearchFilter that every
        // handler here reads and changes through getFilter().
        presenter = new ProviderDetailsPresenter(this, getIntent().getExtras());

        presenter.loadCategories();

        // Hides the speciality and policy rows to match the presenter's starting filter.
        updateFilterVisibility();

        // Recibir el filtro desde el Intent
        try {
            // With no extras, getExtras() returns null and the failure is caught below. A missing
            // or wrongly typed entry also just leaves the restored fields as they were.
            savedFilter = (ProviderSearchFilter) getIntent().getExtras().getSerializable("filter");
            if (savedFilter != null) {
                if (savedFilter.getCategory() != null) selectedCategory = savedFilter.getCategory();
                if (savedFilter.getSpeciality() != null) selectedSpeciality = savedFilter.getSpeciality();
                if (savedFilter.getPolicy() != null) selectedPolicy = savedFilter.getPolicy();
                if (savedFilter.getCountry() != null) selectedCountry = savedFilter.getCountry();
                if (savedFilter.getDepartment() != null) selectedDepartment = savedFilter.getDepartment();
                if (savedFilter.getMunicipality() != null) selectedMunicipality = savedFilter.getMunicipality();
                if (savedFilter.getZone() != null) selectedZone = savedFilter.getZone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Finds the EditText inside the platform SearchView by its framework id name, so the input
        // type and the filter can be set on it directly.
        int searchSrcTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchEditText = searchView.findViewById(searchSrcTextId);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | 240);
        // Only letters (including Spanish accented ones), digits and spaces are accepted
        searchEditText.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (source.equals("")) {
                            return source;
                        }
                        // The regex must match the whole inserted chunk. Typing "a" passes, but
                        // pasting "abc!" is rejected as a whole, because returning "" drops all
                        // four characters.
                        if (source.toString().matches("[a-zA-Z0-9áéíóúñÁÉÍÓÚÑ ]+")) {

                            return source;
                        }
                        return "";
                    }
                }
        });


        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expand the SearchView when clicked
                searchView.setIconified(false);
            }
        });
        // Set up the SearchView listener
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // A blank query is ignored. Otherwise the raw query is stored untrimmed, the filter is
            // validated and posted, and the screen closes. A validation exception shows its
            // message instead, and the screen stays open.
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query == null || query.trim().isEmpty()) {
                    return false;
                }
                try {
                    ProviderSearchFilter filter = presenter.getFilter();
                    filter.setSearchText(query);
                    filter.validate();
                    EventBusHelper.postPair(ProvidersFilterActivity.this, filter);
                    finish();
                } catch (Exception ex) {
                    showAndReturnMessageDialog("Filtro", ex.getMessage(), ProvidersFilterActivity.this);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryText = newText;
                return false;
            }
        });

        // Clears the presenter's filter and posts it, so listeners of the bus receive an empty
        // filter. Then every list is emptied and the categories are reloaded. The screen stays
        // open, and because savedFilter and the selections are gone, nothing is reselected.
        deleteFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.getFilter().clear();
                EventBusHelper.postPair(ProvidersFilterActivity.this, presenter.getFilter());
                forgetSavedChoices();
                selectedCategory = null;

                categorySpinner.setAdapter(null);
                specialitySpinner.setAdapter(null);
                policySpinner.setAdapter(null);
                countrySpinner.setAdapter(null);
                departmentSpinner.setAdapter(null);
                municipalitySpinner.setAdapter(null);
                zoneSpinner.setAdapter(null);

                presenter.loadCategories();

                updateFilterVisibility();
            }
        });
        // Finishes the filter and sends it. The typed text is trimmed and used only if not blank,
        // so an earlier search text in the filter stays when the box is empty.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ProviderSearchFilter filter = presenter.getFilter();

                    if (queryText != null && !queryText.trim().isEmpty()) {
                        filter.setSearchText(queryText.trim());
                    }


                    // Any category, speciality, policy or location that is still the -1
                    // placeholder is turned into null, so the placeholder is never sent as a real
                    // choice.
                    if (filter.getCategory() != null && filter.getCategory().getId() == -1) filter.setCategory(null);

                    if (filter.getSpeciality() != null && filter.getSpeciality().getId() == -1)
                        filter.setSpeciality(null);

                    if (filter.getPolicy() != null && filter.getPolicy().getId() == -1) filter.setPolicy(null);

                    if (filter.getCountry() != null && filter.getCountry().getId() == -1) filter.setCountry(null);

                    if (filter.getDepartment() != null && filter.getDepartment().getId() == -1)
                        filter.setDepartment(null);

                    if (filter.getMunicipality() != null && filter.getMunicipality().getId() == -1)
                        filter.setMunicipality(null);

                    if (filter.getZone() != null && filter.getZone().getId() == -1) filter.setZone(null);

                    // Drops a speciality or policy that does not fit the final category before
                    // validation.
                    updateFilterVisibility();

                    // validate() throwing keeps the screen open with its message in a dialog; only
                    // a valid filter is posted and the screen closed.
                    filter.validate();
                    EventBusHelper.postPair(ProvidersFilterActivity.this, filter);
                    finish();
                } catch (Exception ex) {
                    showAndReturnMessageDialog("Filtro", ex.getMessage(), ProvidersFilterActivity.this);
                }
            }
        });

    }

    /**
     * Returns true without inflating any menu, so the toolbar shows no action items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The toolbar's up arrow closes the screen. Every item is reported as handled, including ones
     * other than home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            finish();
        }

        return true;
    }


    /**
     * Shows a message whose OK button also resets the category. Selecting position 0, the
     * placeholder, fires the category listener and empties the speciality list. The category is
     * nulled in the filter, and updateFilterVisibility hides both rows and clears speciality and
     * policy.
     */
    public void showGenericDialog(String message, String details, Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_generic_message);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvBody = dialog.findViewById(R.id.tvBody);
        TextView tvOk = dialog.findViewById(R.id.tvOk);

        tvTitle.setText(message);
        tvBody.setText(details);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                categorySpinner.setSelection(0);
                presenter.getFilter().setCategory(null);
                updateFilterVisibility();
            }
        });

        dialog.show();
    }
}
