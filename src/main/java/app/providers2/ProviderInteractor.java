/*
 * Turns provider-directory web service calls into events for one EventSubscriber. Each public
 * fetch method starts an asynchronous ApiClient request. Its callback parses the raw String body
 * with a matching response class, validates it, and hands one event to subscriber.handle together
 * with self. Every request follows the same ladder: checkResponse, parse, validate, then a typed
 * success event. An ApiErrorException becomes a failure event carrying the server's InfoResponse,
 * an EmptyResponseException becomes ServiceError, and a transport failure becomes ConnectionError.
 * Only the inherited context and subscriber are kept between calls, so requests may overlap and
 * their events arrive in completion order.
 */
package app.providers2;

import android.content.Context;

import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.DepartmentBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.MunicipalityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.SpecialityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ZoneBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers.GetAroundMePoliciesResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers.GetAroundMeProvidersResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers.GetCountriesResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers.GetDepartmentsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers.GetMunicipalitiesResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers.GetProviderCategoriesResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers.GetProviderDetailsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers.GetSpecialitiesResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers.GetZonesResponse;

import api.ApiClient;

import app.base.BasePresenter;
import app.base.EventSubscriber;

import app.providers3.ProviderSearchFilter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import errors.ConnectionError;
import errors.ServiceError;

import events.ResponseEvent;
import events.SuccessEventBase;

import java.util.List;

/**
 * Reaches context, subscriber, self and checkResponse through BasePresenter. Callers build it with
 * a Context and the EventSubscriber that is to receive every result, then call whichever fetch
 * methods they need; the nested classes are the event types those methods emit.
 */
public class ProviderInteractor extends BasePresenter {

    /**
     * Sent by fetchCountries once the country catalog parses and validates. The event stores and
     * returns the list reference it was given without copying, so a subscriber that mutates it
     * changes what any other holder of that list sees.
     */
    public static class CountriesSuccess extends SuccessEventBase {
        protected List<CountryBean> countries;

        public CountriesSuccess(InfoResponse info, List<CountryBean> countries) {
            super(info);
            this.countries = countries;
        }

        public List<CountryBean> getCountries() {
            return this.countries;
        }
    }

    public static class DepartmentsFailureStub extends ResponseEvent {
        protected DepartmentsFailureStub() {
            super(null);
        }
    }

    /**
     * Result of fetchDepartments. The event does not record which country it answers, so a
     * subscriber that requests departments for two countries in turn must track which reply
     * belongs to which request itself.
     */
    public static class DepartmentsSuccess extends SuccessEventBase {
        protected List<DepartmentBean> departments;

        public DepartmentsSuccess(InfoResponse info, List<DepartmentBean> departments) {
            super(info);
            this.departments = departments;
        }

        public List<DepartmentBean> getDepartments() {
            return this.departments;
        }
    }

    /**
     * Shared failure event for five catalog lookups: countries, departments, municipalities,
     * specialities and zones. It carries only the InfoResponse taken from the ApiErrorException,
     * so a subscriber with several of these requests in flight cannot tell from the event which
     * one failed.
     */
    public static class GenericFailure extends ResponseEvent {
        public GenericFailure(InfoResponse info) {
            super(info);
        }
    }

    public static class MunicipalitiesFailureStub extends ResponseEvent {
        protected MunicipalitiesFailureStub() {
            super(null);
        }
    }

    /**
     * Result of fetchMunicipalities. Like the other list events, the constructor does no null or
     * emptiness check, so it holds whatever list the parser returned.
     */
    public static class MunicipalitiesSuccess extends SuccessEventBase {
        protected List<MunicipalityBean> municipalities;

        public MunicipalitiesSuccess(InfoResponse info, List<MunicipalityBean> municipalities) {
            super(info);
            this.municipalities = municipalities;
        }

        public List<MunicipalityBean> getMunicipalities() {
            return this.municipalities;
        }
    }

    /**
     * Sent only by fetchAroundMePolicies when its request raises ApiErrorException; an empty reply
     * from the same request gives ServiceError instead.
     */
    public static class PoliciesFailure extends ResponseEvent {
        public PoliciesFailure(InfoResponse info) {
            super(info);
        }
    }

    /**
     * Success event of fetchAroundMePolicies, built from getInfo and getPolicies of the same
     * parsed response, so the list is paired with the status of the reply that held it.
     */
    public static class PoliciesSuccess extends SuccessEventBase {
        protected List<ProviderBean.Policy> policies;

        public PoliciesSuccess(InfoResponse info, List<ProviderBean.Policy> policies) {
            super(info);
            this.policies = policies;
        }

        public List<ProviderBean.Policy> getPolicies() {
            return this.policies;
        }
    }

    /**
     * Failure event used only by fetchProviderCategories for an ApiErrorException.
     */
    public static class ProviderCategoriesFailure extends ResponseEvent {
        public ProviderCategoriesFailure(InfoResponse info) {
            super(info);
        }
    }

    /**
     * Success event of fetchProviderCategories; its list comes from the parser's getCategories.
     */
    public static class ProviderCategoriesSuccess extends SuccessEventBase {
        protected List<ProviderCategoryBean> providerCategories;

        public ProviderCategoriesSuccess(InfoResponse info, List<ProviderCategoryBean> providerCategories) {
            super(info);
            this.providerCategories = providerCategories;
        }

        public List<ProviderCategoryBean> getProviderCategories() {
            return this.providerCategories;
        }
    }

    /**
     * Failure event used only by fetchProviderDetails for an ApiErrorException.
     */
    public static class ProviderDetailsFailure extends ResponseEvent {
        public ProviderDetailsFailure(InfoResponse info) {
            super(info);
        }
    }

    /**
     * Holds a single ProviderBean rather than a list, because the details request answers for one
     * providerId.
     */
    public static class ProviderDetailsSuccess extends SuccessEventBase {
        protected ProviderBean provider;

        public ProviderDetailsSuccess(InfoResponse info, ProviderBean provider) {
            super(info);
            this.provider = provider;
        }

        public ProviderBean getProvider() {
            return this.provider;
        }
    }

    /**
     * Being a separate type from ProvidersFailure lets a subscriber tell a failed criteria search
     * from a failed around-me lookup, even though both replies are parsed by
     * GetAroundMeProvidersResponse.
     */
    public static class ProvidersByFilterFailure extends ResponseEvent {
        public ProvidersByFilterFailure(InfoResponse info) {
            super(info);
        }
    }

    /**
     * Sent only by fetchProvidersByCriteria. Its provider list comes from the same parser getter
     * as ProvidersSuccess, but it arrives under its own type so the two searches can be routed
     * apart.
     */
    public static class ProvidersByFilterSuccess extends SuccessEventBase {
        protected List<ProviderBean> providers;

        public ProvidersByFilterSuccess(InfoResponse info, List<ProviderBean> providers) {
            super(info);
            this.providers = providers;
        }

        public List<ProviderBean> getProviders() {
            return this.providers;
        }
    }

    /**
     * Shared by fetchAroundMeProviders, fetchAroundMeProvidersNear and
     * fetchAroundMeProvidersFiltered, so the type alone does not show which of the three failed.
     */
    public static class ProvidersFailure extends ResponseEvent {
        public ProvidersFailure(InfoResponse info) {
            super(info);
        }
    }

    /**
     * Success event for the three around-me provider lookups. If two are in flight, the one that
     * completes later is delivered last, whatever order they were started in. A subscriber that
     * shows only the latest list must therefore track which request is current itself.
     */
    public static class ProvidersSuccess extends SuccessEventBase {
        protected List<ProviderBean> providers;

        public ProvidersSuccess(InfoResponse info, List<ProviderBean> providers) {
            super(info);
            this.providers = providers;
        }

        public List<ProviderBean> getProviders() {
            return this.providers;
        }
    }

    public static class SpecialitiesFailureStub extends ResponseEvent {
        protected SpecialitiesFailureStub() {
            super(null);
        }
    }

    /**
     * Success event of fetchSpecialities, carrying the list read by GetSpecialitiesResponse.
     */
    public static class SpecialitiesSuccess extends SuccessEventBase {
        protected List<SpecialityBean> specialities;

        public SpecialitiesSuccess(InfoResponse info, List<SpecialityBean> specialities) {
            super(info);
            this.specialities = specialities;
        }

        public List<SpecialityBean> getSpecialities() {
            return this.specialities;
        }
    }

    public static class ZonesFailureStub extends ResponseEvent {
        protected ZonesFailureStub() {
            super(null);
        }
    }

    /**
     * Success event of fetchZones, the last level below country, department and municipality.
     */
    public static class ZonesSuccess extends SuccessEventBase {
        protected List<ZoneBean> zones;

        public ZonesSuccess(InfoResponse info, List<ZoneBean> zones) {
            super(info);
            this.zones = zones;
        }

        public List<ZoneBean> getZones() {
            return this.zones;
        }
    }

    /**
     * Passes both arguments to BasePresenter. Every event from the fetch methods goes to this
     * subscriber, so it must be able to handle all the event types above before the first fetch
     * call.
     */
    public ProviderInteractor(Context context, EventSubscriber subscriber) {
        super(context, subscriber);
    }

    /**
     * Takes no parameters; the request is built entirely inside ApiClient.loadAroundMePolicies. A
     * new ApiClient is made from the stored context on each call, and the method returns at once,
     * with the outcome arriving later through the callback.
     */
    public void fetchAroundMePolicies() {
        new ApiClient(this.context).loadAroundMePolicies(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit calls onResponse for any HTTP reply, error statuses included.
                // checkResponse therefore runs before the body is read, and the two catch clauses
                // below take whatever it or the parsing throws.
                try {
                    ProviderInteractor.this.checkResponse(response);
                    // The body arrives as an unparsed String, so all decoding happens in the
                    // response class constructor.
                    String data = response.body();
                    GetAroundMePoliciesResponse parsedResponse = new GetAroundMePoliciesResponse(data);
                    // validatePolicies() runs before the success event is built, so subscribers
                    // only get policies from a response that passed it; an ApiErrorException
                    // thrown here carries the InfoResponse that PoliciesFailure forwards.
                    parsedResponse.validatePolicies();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new PoliciesSuccess(parsedResponse.getInfo(), parsedResponse.getPolicies()));
                } catch (ApiErrorException e) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new PoliciesFailure(e.getInfo()));
                } catch (EmptyResponseException e2) {
                    // An empty reply is reported as ServiceError, a type shared by every fetch
                    // method here, so the event gives no hint which request it belongs to.
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // onFailure covers cases where no HTTP reply exists, such as no network or a
                // timeout; the Throwable is passed as-is into ConnectionError.
                ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ConnectionError(t));
            }
        });
    }

    /**
     * Passes term and language straight to ApiClient.loadAroundMeByLocation. Nothing here checks
     * them for null or emptiness, so any such check is up to the caller or ApiClient.
     */
    public void fetchAroundMeProviders(String term, String language) {
        new ApiClient(this.context).loadAroundMeByLocation(term, language, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    ProviderInteractor.this.checkResponse(response);
                    String data = response.body();
                    GetAroundMeProvidersResponse parsedResponse = new GetAroundMeProvidersResponse(data);
                    // validate() runs before the event is built, so ProvidersSuccess only carries
                    // providers from a reply that passed it.
                    parsedResponse.validate();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ProvidersSuccess(parsedResponse.getInfo(), parsedResponse.getProviders()));
                } catch (ApiErrorException e) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ProvidersFailure(e.getInfo()));
                } catch (EmptyResponseException e2) {
                    // The stack trace is printed before ServiceError is sent; the subscriber still
                    // receives only the generic error.
                    e2.printStackTrace();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ConnectionError(t));
            }
        });
    }

    /**
     * Same flow as fetchAroundMeProviders, but through loadAroundMeByCategory with the extra long
     * num. It reports through the same ProvidersSuccess and ProvidersFailure types.
     */
    public void fetchAroundMeProvidersNear(String term, String language, long num) {
        new ApiClient(this.context).loadAroundMeByCategory(term, language, num, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    ProviderInteractor.this.checkResponse(response);
                    String data = response.body();
                    GetAroundMeProvidersResponse parsedResponse = new GetAroundMeProvidersResponse(data);
                    parsedResponse.validate();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ProvidersSuccess(parsedResponse.getInfo(), parsedResponse.getProviders()));
                } catch (ApiErrorException e) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ProvidersFailure(e.getInfo()));
                } catch (EmptyResponseException e2) {
                    e2.printStackTrace();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ConnectionError(t));
            }
        });
    }

    /**
     * Adds typePath to the arguments of fetchAroundMeProvidersNear and calls loadAroundMe.
     * Parsing, validation and all four outcome events (ProvidersSuccess, ProvidersFailure,
     * ServiceError, ConnectionError) match the other around-me lookups.
     */
    public void fetchAroundMeProvidersFiltered(String term, String language, long num, String typePath) {
        new ApiClient(this.context).loadAroundMe(term, language, num, typePath, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    ProviderInteractor.this.checkResponse(response);
                    String data = response.body();
                    GetAroundMeProvidersResponse parsedResponse = new GetAroundMeProvidersResponse(data);
                    parsedResponse.validate();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ProvidersSuccess(parsedResponse.getInfo(), parsedResponse.getProviders()));
                } catch (ApiErrorException e) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ProvidersFailure(e.getInfo()));
                } catch (EmptyResponseException e2) {
                    e2.printStackTrace();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ConnectionError(t));
            }
        });
    }

    /**
     * Fetches the category list via loadCategories. The parser exposes it as getCategories, which
     * the subscriber then reads through ProviderCategoriesSuccess.getProviderCategories.
     */
    public void fetchProviderCategories() {
        new ApiClient(this.context).loadCategories(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    ProviderInteractor.this.checkResponse(response);
                    String data = response.body();
                    GetProviderCategoriesResponse parsedResponse = new GetProviderCategoriesResponse(data);
                    parsedResponse.validate();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ProviderCategoriesSuccess(parsedResponse.getInfo(), parsedResponse.getCategories()));
                } catch (ApiErrorException e) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ProviderCategoriesFailure(e.getInfo()));
                } catch (EmptyResponseException e2) {
                    e2.printStackTrace();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ConnectionError(t));
            }
        });
    }

    /**
     * The CountryBean values delivered here are the kind fetchDepartments, fetchMunicipalities and
     * fetchZones take as arguments, so a caller walking down the location levels starts with this
     * call.
     */
    public void fetchCountries() {
        new ApiClient(this.context).loadCountryCatalog(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    ProviderInteractor.this.checkResponse(response);
                    String data = response.body();
                    GetCountriesResponse parsedResponse = new GetCountriesResponse(data);
                    parsedResponse.validate();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new CountriesSuccess(parsedResponse.getInfo(), parsedResponse.getCountries()));
                } catch (ApiErrorException e) {
                    // A server-side error becomes GenericFailure rather than a country-specific
                    // type, unlike the provider lookups.
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new GenericFailure(e.getInfo()));
                } catch (EmptyResponseException e2) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ConnectionError(t));
            }
        });
    }

    /**
     * Needs a CountryBean, such as one delivered in CountriesSuccess. The bean goes to
     * ApiClient.loadDepartments unchanged, and what it contributes to the request is decided
     * there.
     */
    public void fetchDepartments(CountryBean country) {
        new ApiClient(this.context).loadDepartments(country, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    ProviderInteractor.this.checkResponse(response);
                    String data = response.body();
                    GetDepartmentsResponse parsedResponse = new GetDepartmentsResponse(data);
                    parsedResponse.validate();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new DepartmentsSuccess(parsedResponse.getInfo(), parsedResponse.getDepartments()));
                } catch (ApiErrorException e) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new GenericFailure(e.getInfo()));
                } catch (EmptyResponseException e2) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ConnectionError(t));
            }
        });
    }

    /**
     * Takes both the country and the department, so a caller must keep the selected country after
     * fetching departments. The result arrives as MunicipalitiesSuccess or, on a server error, as
     * GenericFailure.
     */
    public void fetchMunicipalities(CountryBean country, DepartmentBean department) {
        new ApiClient(this.context).loadMunicipalities(country, department, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    ProviderInteractor.this.checkResponse(response);
                    String data = response.body();
                    GetMunicipalitiesResponse parsedResponse = new GetMunicipalitiesResponse(data);
                    parsedResponse.validate();
                    // getInfo() and getMunicipalities() are read from the same parsed object, so
                    // the event pairs the list with the status of the reply that held it.
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new MunicipalitiesSuccess(parsedResponse.getInfo(), parsedResponse.getMunicipalities()));
                } catch (ApiErrorException e) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new GenericFailure(e.getInfo()));
                } catch (EmptyResponseException e2) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ConnectionError(t));
            }
        });
    }

    /**
     * Looks up one provider by providerId through ApiClient.loadReports and delivers a single
     * ProviderBean rather than a list.
     */
    public void fetchProviderDetails(String providerId) {
        new ApiClient(this.context).loadReports(providerId, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    ProviderInteractor.this.checkResponse(response);
                    String data = response.body();
                    GetProviderDetailsResponse parsedResponse = new GetProviderDetailsResponse(data);
                    parsedResponse.validate();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ProviderDetailsSuccess(parsedResponse.getInfo(), parsedResponse.getProvider()));
                } catch (ApiErrorException e) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ProviderDetailsFailure(e.getInfo()));
                } catch (EmptyResponseException e2) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ConnectionError(t));
            }
        });
    }

    /**
     * Sends the ProviderSearchFilter through ApiClient.searchIncidents. The reply is parsed by the
     * same GetAroundMeProvidersResponse class as the around-me lookups, but it is reported with
     * the ProvidersByFilter event types.
     */
    public void fetchProvidersByCriteria(ProviderSearchFilter searchFilter) {
        new ApiClient(this.context).searchIncidents(searchFilter, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    ProviderInteractor.this.checkResponse(response);
                    String data = response.body();
                    GetAroundMeProvidersResponse parsedResponse = new GetAroundMeProvidersResponse(data);
                    parsedResponse.validate();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ProvidersByFilterSuccess(parsedResponse.getInfo(), parsedResponse.getProviders()));
                } catch (ApiErrorException e) {
                    // Here it is the ApiErrorException whose stack trace is printed, whereas the
                    // around-me lookups print it for EmptyResponseException.
                    e.printStackTrace();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ProvidersByFilterFailure(e.getInfo()));
                } catch (EmptyResponseException e2) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ConnectionError(t));
            }
        });
    }

    /**
     * Delivers the specialities list as SpecialitiesSuccess. Server errors come back as
     * GenericFailure and an empty reply as ServiceError, the same mapping as the other catalog
     * lookups.
     */
    public void fetchSpecialities() {
        new ApiClient(this.context).loadCountries(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    ProviderInteractor.this.checkResponse(response);
                    String data = response.body();
                    GetSpecialitiesResponse parsedResponse = new GetSpecialitiesResponse(data);
                    parsedResponse.validate();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new SpecialitiesSuccess(parsedResponse.getInfo(), parsedResponse.getSpecialities()));
                } catch (ApiErrorException e) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new GenericFailure(e.getInfo()));
                } catch (EmptyResponseException e2) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ConnectionError(t));
            }
        });
    }

    /**
     * Last level of the location chain: it needs the country, department and municipality chosen
     * at the three earlier levels. All three are passed to ApiClient.loadDistricts, and the answer
     * is a ZonesSuccess holding ZoneBean entries.
     */
    public void fetchZones(CountryBean country, DepartmentBean department, MunicipalityBean municipality) {
        new ApiClient(this.context).loadDistricts(country, department, municipality, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    ProviderInteractor.this.checkResponse(response);
                    String data = response.body();
                    GetZonesResponse parsedResponse = new GetZonesResponse(data);
                    parsedResponse.validate();
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ZonesSuccess(parsedResponse.getInfo(), parsedResponse.getZones()));
                } catch (ApiErrorException e) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new GenericFailure(e.getInfo()));
                } catch (EmptyResponseException e2) {
                    ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // As in every method here, a transport failure yields ConnectionError, so one
                // handler for that type covers all fetch calls.
                ProviderInteractor.this.subscriber.handle(ProviderInteractor.this.self, new ConnectionError(t));
            }
        });
    }
}
