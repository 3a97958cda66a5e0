/*
 * A presenter that keeps a ProviderSearchFilter, caches lookup lists, sends requests through
 * ProviderInteractor, and turns result events received in handle into ProviderDetailsView
 * callbacks. Categories, countries, policies and specialities are fetched on the first load call.
 * Later calls replay the stored list, which is filled only by the matching success event in
 * handle. Departments, municipalities and zones are not cached and depend on the filter: each
 * needs the filter fields above it to be set, otherwise it reports a "Filtro" message instead of
 * fetching. The filter is restored from the bundle key "filter" when present.
 */
package com.selsatro.AseguradoraGeneralApp.ui.providers.details;

import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.DepartmentBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.MunicipalityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.SpecialityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ZoneBean;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import errors.ServiceError;
import events.ResponseEvent;
import app.providers3.ProviderSearchFilter;
import errors.ConnectionError;
import app.providers2.ProviderInteractor;

import java.util.List;

public class ProviderDetailsPresenter extends EventSubscriber
{
    /**
     * Shared with callers through getFilter. The country, department and municipality set on it
     * decide which hierarchical loads can run.
     */
    private ProviderSearchFilter filter;
    private ProviderDetailsView view;
    private ProviderInteractor service;
    /**
     * null means not loaded yet. Once set by a success event, loadCategories stops fetching, even
     * if the list is empty.
     */
    private List<ProviderCategoryBean> categories = null;
    private List<SpecialityBean> specialities = null;
    private List<ProviderBean.Policy> policies = null;
    private List<CountryBean> countries = null;

    /**
     * outState may be null or lack "filter", and in both cases a new empty filter is used. The
     * view's context is read once here to build the interactor, which also receives this
     * presenter.
     */
    public ProviderDetailsPresenter(ProviderDetailsView view, Bundle outState)
    {
        this.view = view;
        this.service = new ProviderInteractor(view.getContext(), this);

        if(outState != null && outState.containsKey("filter"))
        {
            this.filter = (ProviderSearchFilter) outState.getSerializable("filter");
        }
        else
        {
            this.filter = new ProviderSearchFilter();
        }
    }

    /**
     * Routes events by type through several independent if/else-if pairs, so each pair is checked
     * on every call. An event matching none of the types is ignored. Success events for
     * categories, countries, policies and specialities also fill the caches that the load methods
     * replay.
     */
    @Override
    public void handle(Object poster, Object event)
    {
        if(event instanceof ProviderInteractor.PoliciesSuccess)
        {
            ProviderInteractor.PoliciesSuccess policiesSuccess = (ProviderInteractor.PoliciesSuccess) event;

            this.policies = policiesSuccess.getPolicies();

            view.onPoliciesLoaded(policiesSuccess.getPolicies());
        }
        else if(event instanceof ProviderInteractor.PoliciesFailure)
        {
            // The failure event is read through ResponseEvent to get the error's title and
            // message.
            ResponseEvent policiesFailure = (ResponseEvent) event;

            view.onProviderError(policiesFailure.getError().getTitle(), policiesFailure.getError().getMessage());
        }

        if( event instanceof ProviderInteractor.ProviderCategoriesSuccess)
        {
            ProviderInteractor.ProviderCategoriesSuccess categoriesSuccess = (ProviderInteractor.ProviderCategoriesSuccess) event;

            this.categories = categoriesSuccess.getProviderCategories();

            view.onCategoriesLoaded(categoriesSuccess.getProviderCategories());
        }
        else if( event instanceof ProviderInteractor.ProviderCategoriesFailure)
        {
            ResponseEvent categoriesFailure = (ResponseEvent) event;

            view.onCategoriesError(categoriesFailure.getError().getTitle(),categoriesFailure.getError().getMessage());
        }

        if(event instanceof ProviderInteractor.CountriesSuccess)
        {
            ProviderInteractor.CountriesSuccess countriesSuccess = (ProviderInteractor.CountriesSuccess) event;

            this.countries = countriesSuccess.getCountries();

            view.onCountriesLoaded(countriesSuccess.getCountries());
        }
        else if(event instanceof ProviderInteractor.GenericFailure)
        {
            ProviderInteractor.GenericFailure genericFailure = (ProviderInteractor.GenericFailure)event;

            view.onCountriesError(genericFailure.getError().getTitle(), genericFailure.getError().getMessage());
        }

        if(event instanceof ProviderInteractor.MunicipalitiesSuccess)
        {
            ProviderInteractor.MunicipalitiesSuccess municipalitiesSuccess = (ProviderInteractor.MunicipalitiesSuccess) event;

            // Municipalities are passed on without being stored, so each loadMunicipalities call
            // fetches again.
            view.onMunicipalitiesLoaded(municipalitiesSuccess.getMunicipalities());
        }
        else if(event instanceof ProviderInteractor.MunicipalitiesFailureStub)
        {
            ProviderInteractor.MunicipalitiesFailureStub municipalitiesFailureStub = (ProviderInteractor.MunicipalitiesFailureStub) event;

            view.onDepartmentsError(municipalitiesFailureStub.getError().getTitle(), municipalitiesFailureStub.getError().getMessage());
        }

        if(event instanceof ProviderInteractor.ZonesSuccess)
        {
            ProviderInteractor.ZonesSuccess zonesSuccess = (ProviderInteractor.ZonesSuccess) event;

            view.onZonesLoaded(zonesSuccess.getZones());
        }
        else if(event instanceof ProviderInteractor.ZonesFailureStub)
        {
            ProviderInteractor.ZonesFailureStub zonesFailureStub = (ProviderInteractor.ZonesFailureStub)event;

            view.onMunicipalitiesError(zonesFailureStub.getError().getTitle(), zonesFailureStub.getError().getMessage());
        }

        if(event instanceof ProviderInteractor.SpecialitiesSuccess)
        {
            ProviderInteractor.SpecialitiesSuccess specialitiesSuccess = (ProviderInteractor.SpecialitiesSuccess) event;

            this.specialities = specialitiesSuccess.getSpecialities();

            view.onSpecialitiesLoaded(specialitiesSuccess.getSpecialities());
        }
        else if(event instanceof ProviderInteractor.SpecialitiesFailureStub)
        {
            ProviderInteractor.SpecialitiesFailureStub specialitiesFailureStub = (ProviderInteractor.SpecialitiesFailureStub) event;

            view.onSpecialitiesError(specialitiesFailureStub.getError().getTitle(), specialitiesFailureStub.getError().getMessage());
        }
        if(event instanceof ProviderInteractor.DepartmentsSuccess)
        {
            ProviderInteractor.DepartmentsSuccess departmentsSuccess = (ProviderInteractor.DepartmentsSuccess) event;

            // Departments are likewise not stored.
            view.onDepartmentsLoaded(departmentsSuccess.getDepartments());
        }
        else if(event instanceof ProviderInteractor.DepartmentsFailureStub)
        {
            ProviderInteractor.DepartmentsFailureStub departmentsFailureStub = (ProviderInteractor.DepartmentsFailureStub) event;

            view.onZonesError(departmentsFailureStub.getError().getTitle(), departmentsFailureStub.getError().getMessage());
        }

        // ConnectionError and ServiceError can arrive alongside the typed results and are checked
        // after them.
        if(event instanceof ConnectionError || event instanceof ServiceError)
        {
            // ConnectionError and ServiceError are both handled as ErrorEvent and passed to the
            // view unchanged.
            ErrorEvent error = (ErrorEvent)event;

            view.onRegistrationError(error);
        }
    }

    /**
     * Returns the live filter, not a copy, so fields set through it take effect in the next load
     * call.
     */
    public ProviderSearchFilter getFilter()
    {
        return filter;
    }

    /**
     * The first call fetches from the service. Any call after a success replays the stored list at
     * once, without a request.
     */
    public void loadCategories()
    {
        if(this.categories == null)
        {
            this.service.fetchProviderCategories();
        }
        else {
            view.onCategoriesLoaded(this.categories);
        }
    }

    public void loadCountries()
    {
        if(this.countries == null)
        {
            this.service.fetchCountries();
        }
        else
        {
            view.onCountriesLoaded(this.countries);
        }
    }

    /**
     * Needs a country on the filter. For example, a filter whose country is null gets the "Filtro"
     * message and no request is sent.
     */
    public void loadDepartments()
    {
        if(filter.getCountry() != null)
        {
            this.service.fetchDepartments(filter.getCountry());
        }
        else
        {
            view.onZonesError("Filtro", "Seleccione previamente un país.");
        }
    }

    /**
     * Needs both country and department. If either is missing, a message is reported and no
     * request is sent.
     */
    public void loadMunicipalities()
    {
        if(filter.getCountry() != null && filter.getDepartment() != null)
        {
            this.service.fetchMunicipalities( filter.getCountry(), filter.getDepartment());
        }
        else
        {
            view.onDepartmentsError("Filtro", "Seleccione previamente un país y un departamento.");
        }
    }

    /**
     * Same cache-or-fetch pattern as loadCategories, using fetchAroundMePolicies.
     */
    public void loadPolicies()
    {
        if(this.policies == null)
        {
            this.service.fetchAroundMePolicies();
        }
        else
        {
            view.onPoliciesLoaded(this.policies);
        }
    }

    public void loadSpecialities()
    {
        if(this.specialities == null)
        {
            this.service.fetchSpecialities();
        }
        else
        {
            view.onSpecialitiesLoaded(this.specialities);
        }
    }

    /**
     * Needs country, department and municipality all set before zones are fetched.
     */
    public void loadZones()
    {
        if(filter.getCountry() != null && filter.getDepartment() != null && filter.getMunicipality() != null)
        {
            this.service.fetchZones(filter.getCountry(), filter.getDepartment(), filter.getMunicipality());
        }
        else
        {
            view.onMunicipalitiesError("Filtro", "Seleccione previamente un país, un departamento y una municipalidad.");
        }
    }

    /**
     * Callbacks the view implements. Loaded callbacks carry result lists, and error callbacks
     * carry a title and a message, taken either from the event's error or from the fixed "Filtro"
     * texts.
     */
    public interface ProviderDetailsView extends PresenterView
    {
        void onZonesLoaded(List<ZoneBean> zones);

        void onMunicipalitiesLoaded(List<MunicipalityBean> municipalities);

        void onProviderError(String title, String message);

        void onCountriesError(String title, String message);

        void onSpecialitiesLoaded(List<SpecialityBean> specialities);

        void onCategoriesLoaded(List<ProviderCategoryBean> categories);

        void onCategoriesError(String title, String message);

        void onPoliciesLoaded(List<ProviderBean.Policy> policies);

        void onSpecialitiesError(String title, String message);

        void onCountriesLoaded(List<CountryBean> countries);

        void onDepartmentsLoaded(List<DepartmentBean> departments);

        void onDepartmentsError(String title, String message);

        void onMunicipalitiesError(String title, String message);

        void onZonesError(String title, String message);
    }
}
