package api;

import android.content.Context;

import com.selsatro.AseguradoraGeneralApp.AseguradoraApp;
import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.DepartmentBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.MunicipalityBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuoteBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations.PostCreateAuthorizationRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations.SendPhotoRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.emergencies.PostCreateEmergencyRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.faqs.PostCreateComplaintRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.faqs.PostCreateSuggestionRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.PayIncidentResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.PaymentDeductibleEncryptRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies.PostPaymentFeeRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies.PutImagePolicyCertificateRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies.PutImagePolicyRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile.PatchPasswordUpdateRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile.PatchProfileUpdateRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.quotation.PostQuoteRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin.PatchRecoveryPasswordRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin.PostForgotPasswordRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin.PostLoginRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration.PostUserRegistrationRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration.PutAccountSettingsRequest;

import app.util2.AppPreferences;

import app.providers3.ProviderSearchFilter;

import fg.d_2;

import hf.g0_2;

/**
 * Thin wrapper over ApiService. Every call rebuilds its headers from the stored user profile and
 * the AseguradoraApp fields, so a change of session is picked up on the next call without
 * recreating the client. Headers are positional: each call keeps the order authorization, content
 * type, platform, clientId, apiKey, appKey, then session token where sent.
 */
public class ApiClient {

    private ApiService service;

    /**
     * The service is resolved once per client through its factory.
     */
    public ApiClient(Context context) {
        service = ApiService.ApiServiceFactory.getService(context);
    }

    /**
     * Never returns null. With no profile, no session data or no token the result is an empty
     * string.
     */
    private String userSessionToken() {
        UserBean user = AppPreferences.getInstance().getUserProfile();
        String token = "";
        if (user != null) {
            if (user.getSessionData() != null) {
                if (user.getSessionData().getToken() != null) {
                    token += user.getSessionData().getToken();
                }
            }
        }
        return token;
    }

    /**
     * By position, the identity slots carry these values: clientId the OS version, apiKey the
     * Android ID, appKey the app version.
     */
    private String appKey() {
        return AseguradoraApp.appVersion;
    }

    /**
     * Same lookup as userSessionToken, prefixed with "Basic ". With no token the result is "Basic
     * " alone, trailing space included. The token is appended as stored, with no encoding applied
     * here.
     */
    private String authorizationHeader() {
        UserBean user = AppPreferences.getInstance().getUserProfile();
        String token = "Basic ";
        if (user != null) {
            if (user.getSessionData() != null) {
                if (user.getSessionData().getToken() != null) {
                    token += user.getSessionData().getToken();
                }
            }
        }
        return token;
    }

    private String contentType() {
        return "application/json";
    }

    private String apiKey() {
        return AseguradoraApp.androidId;
    }

    private String platform() {
        return "android";
    }

    private String clientId() {
        return AseguradoraApp.osVersion;
    }

    public void loadSettings(d_2<String> callback) {
        service.getHomeSlides(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void loadDefaults(d_2<String> callback) {
        service.getIncidents(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void loadDetailsById(String id, d_2<String> callback) {
        service.getIncident(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .I(callback);
    }

    /**
     * Sends no session token. getBrandLines receives only the header set and the numeric id.
     */
    public void loadPolicyById(long id, d_2<String> callback) {
        service.getBrandLines(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), id)
                .I(callback);
    }

    /**
     * Takes a g0_2 callback rather than d_2<String>, as downloadGenautoQuotation does.
     */
    public void downloadFile(String id, d_2<g0_2> callback) {
        service.getMediflexQuotation(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .I(callback);
    }

    /**
     * The token argument is passed last to getBrandModels. The session token is never sent on this
     * call.
     */
    public void updateStatus(long id, String token, d_2<String> callback) {
        service.getBrandModels(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), id, token)
                .I(callback);
    }

    /**
     * country and department must be non-null. Their ids go out as trimmed strings, so an id of 5
     * is sent as "5".
     */
    public void loadMunicipalities(CountryBean country, DepartmentBean department, d_2<String> callback) {
        service.getMunicipalities(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), String.valueOf(country.getId()).trim(), String.valueOf(department.getId()).trim())
                .I(callback);
    }

    public void loadByCode(String code, d_2<String> callback) {
        service.getNotification(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), code)
                .I(callback);
    }

    /**
     * A null query is sent as "", so the parameter is always filled.
     */
    public void searchByName(String query, d_2<String> callback) {
        service.getNotifications(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), query == null ? "" : query)
                .I(callback);
    }

    public void loadHistory(d_2<String> callback) {
        service.getOnboardingSlides(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void loadPaymentMethods(d_2<String> callback) {
        service.getPaymentMethods(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void loadSummary(d_2<String> callback) {
        service.getPendingPayments(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void loadPolicyDetail(String id, d_2<String> callback) {
        service.getPolicyPayments(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .I(callback);
    }

    public void loadIncidentTypes(d_2<String> callback) {
        service.getPendingPaymentFees(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void loadPlans(d_2<String> callback) {
        service.getPolicies(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void loadBranches(d_2<String> callback) {
        service.getAuthorizationPolicies(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void loadCategories(d_2<String> callback) {
        service.getCategories(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void loadReports(String id, d_2<String> callback) {
        service.getProvider(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .I(callback);
    }

    /**
     * Flattens the filter for getProviders. Each null part becomes "", and speciality contributes
     * its code rather than its id. The sort is fixed at "asc" and the last argument is always "".
     * Example: a filter holding only the search text "clinic" sends "clinic", then seven empty
     * strings, then "asc" and "".
     */
    public void searchIncidents(ProviderSearchFilter filter, d_2<String> callback) {
        service.getProviders(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), filter.getSearchText() == null ? "" : filter.getSearchText(), filter.getCategory() == null ? "" : String.valueOf(filter.getCategory().getId()), filter.getSpeciality() == null ? "" : String.valueOf(filter.getSpeciality().getCode()), filter.getCountry() == null ? "" : String.valueOf(filter.getCountry().getId()), filter.getDepartment() == null ? "" : String.valueOf(filter.getDepartment().getId()), filter.getMunicipality() == null ? "" : String.valueOf(filter.getMunicipality().getId()), filter.getZone() == null ? "" : String.valueOf(filter.getZone().getId()), filter.getProviderType() != null ? String.valueOf(filter.getProviderType().getId()) : "", "asc", "")
                .I(callback);
    }

    public void loadCountries(d_2<String> callback) {
        service.getSpecialities(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void loadCities(String id, d_2<String> callback) {
        service.getUser(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .I(callback);
    }

    /**
     * All three beans must be non-null. Ids go out as trimmed strings in country, department,
     * municipality order.
     */
    public void loadDistricts(CountryBean country, DepartmentBean department, MunicipalityBean municipality, d_2<String> callback) {
        service.getZones(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), String.valueOf(country.getId()).trim(), String.valueOf(department.getId()).trim(), String.valueOf(municipality.getId()).trim())
                .I(callback);
    }

    public void changePassword(String id, PatchPasswordUpdateRequest request, d_2<String> callback) {
        service.updatePassword(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, request)
                .I(callback);
    }

    /**
     * Sends the Basic header but no session token, like requestPasswordRecovery and registerUser.
     */
    public void recoverPassword(PatchRecoveryPasswordRequest request, d_2<String> callback) {
        service.recoverPassword(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), request)
                .I(callback);
    }

    public void updateProfile(String id, PatchProfileUpdateRequest request, d_2<String> callback) {
        service.updateProfile(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, request)
                .I(callback);
    }

    public void deleteUser(String id, d_2<String> callback) {
        service.deleteUser(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .I(callback);
    }

    /**
     * The only call here with a typed PayIncidentResponse callback. The rest take d_2<String> or
     * d_2<g0_2>.
     */
    public void payIncidentDeductible(String id, PaymentDeductibleEncryptRequest request, d_2<PayIncidentResponse> callback) {
        service.payIncidentDeductible(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, request)
                .I(callback);
    }

    public void deleteNotification(String id, d_2<String> callback) {
        service.deleteNotification(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .I(callback);
    }

    public void createAuthorization(PostCreateAuthorizationRequest request, d_2<String> callback) {
        service.createAuthorization(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), request)
                .I(callback);
    }

    public void loadAccountSettings(String id, d_2<String> callback) {
        service.getAccountSettings(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .I(callback);
    }

    public void createComplaint(PostCreateComplaintRequest request, d_2<String> callback) {
        service.createComplaint(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), request)
                .I(callback);
    }

    public void loadAroundMePolicies(d_2<String> callback) {
        service.getAroundMePolicies(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void createEmergency(PostCreateEmergencyRequest request, d_2<String> callback) {
        service.createEmergency(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), request)
                .I(callback);
    }

    /**
     * The service receives id before category and subcategory, which is not the order of this
     * signature.
     */
    public void loadAroundMeByCategory(String category, String subcategory, long id, d_2<String> callback) {
        service.getAroundMeByCategory(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, category, subcategory)
                .I(callback);
    }

    public void createSuggestion(PostCreateSuggestionRequest request, d_2<String> callback) {
        service.createSuggestion(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), request)
                .I(callback);
    }

    /**
     * The service order is id, category, latitude, longitude, unlike this signature. Keep the
     * mapping intact when editing either side.
     */
    public void loadAroundMe(String latitude, String longitude, long id, String category, d_2<String> callback) {
        service.getAroundMe(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, category, latitude, longitude)
                .I(callback);
    }

    public void requestPasswordRecovery(PostForgotPasswordRequest request, d_2<String> callback) {
        service.requestPasswordRecovery(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), request)
                .I(callback);
    }

    public void loadAroundMeByLocation(String latitude, String longitude, d_2<String> callback) {
        service.getAroundMeByLocation(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), latitude, longitude)
                .I(callback);
    }

    /**
     * Login omits both the authorization header and the session token. Only the five identity
     * headers and the request are sent.
     */
    public void login(PostLoginRequest request, d_2<String> callback) {
        service.login(contentType(), platform(), clientId(), apiKey(), appKey(), request)
                .I(callback);
    }

    public void loadAuthorization(String idFile, d_2<String> callback) {
        service.getAuthorization(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), idFile)
                .I(callback);
    }

    public void createPaymentFee(PostPaymentFeeRequest request, d_2<String> callback) {
        service.createPaymentFee(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), request)
                .I(callback);
    }

    public void loadAuthorizations(d_2<String> callback) {
        service.getAuthorizations(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    /**
     * The insurance type goes out as type.name(), so renaming a QuoteBean.Insurance constant
     * changes the value sent.
     */
    public void createQuotation(PostQuoteRequest request, QuoteBean.Insurance type, d_2<String> callback) {
        service.createQuotation(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), type.name(), request)
                .I(callback);
    }

    public void loadAuthorizationTypes(d_2<String> callback) {
        service.getAuthorizationTypes(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void payFee(String type, String policyId, d_2<String> callback) {
        service.payFee(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), type, policyId)
                .I(callback);
    }

    /**
     * Sends no session token, as loadUserFormsCatalog also does.
     */
    public void loadBrands(d_2<String> callback) {
        service.getBrands(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey())
                .I(callback);
    }

    public void registerUser(PostUserRegistrationRequest request, d_2<String> callback) {
        service.registerUser(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), request)
                .I(callback);
    }

    public void loadUserFormsCatalog(d_2<String> callback) {
        service.getUserFormsCatalog(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey())
                .I(callback);
    }

    /**
     * The service takes id before request, the reverse of this signature.
     */
    public void updateAccountSettings(PutAccountSettingsRequest request, String id, d_2<String> callback) {
        service.updateAccountSettings(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, request)
                .I(callback);
    }

    public void loadCountryCatalog(d_2<String> callback) {
        service.getCountries(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void updatePolicyImage(String id, PutImagePolicyRequest request, d_2<String> callback) {
        service.updatePolicyImage(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, request)
                .I(callback);
    }

    public void loadDepartments(CountryBean country, d_2<String> callback) {
        service.getDepartments(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), String.valueOf(country.getId()).trim())
                .I(callback);
    }

    public void updateCertificateImage(String id, String noFile, PutImagePolicyCertificateRequest request, d_2<String> callback) {
        service.updateCertificateImage(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, noFile, request)
                .I(callback);
    }

    public void loadElectronicCards(d_2<String> callback) {
        service.getElectronicCards(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void uploadAuthorizationFile(SendPhotoRequest request, String idFile, d_2<String> callback) {
        service.uploadAuthorizationFile(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), idFile, request)
                .I(callback);
    }

    public void loadEmergencies(d_2<String> callback) {
        service.getEmergencies(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    public void loadEmergencyPolicies(d_2<String> callback) {
        service.getEmergencyPolicies(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .I(callback);
    }

    /**
     * Passes null for both the authorization header and the session token. The other identity
     * headers are still built.
     */
    public void loadFaqs(d_2<String> callback) {
        service.getFaqs(null, contentType(), platform(), clientId(), apiKey(), appKey(), null)
                .I(callback);
    }

    public void loadPolicy(String id, d_2<String> callback) {
        service.getPolicy(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .I(callback);
    }

    public void downloadGenautoQuotation(String id, d_2<g0_2> callback) {
        service.getGenautoQuotation(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .I(callback);
    }

}
