/*
 * ApiClient turns each remote operation into one method. The method builds the shared header
 * values, passes them with its own arguments to the ApiService from ApiService.ApiServiceFactory,
 * and enqueues the call with the caller's callback. The private helpers read the stored profile
 * from AppPreferences and static values on AseguradoraApp each time a request is built. A login or
 * logout between calls therefore changes what is sent without creating a new client. No method
 * returns data; results reach the caller only through the callback when the asynchronous call
 * finishes. Most methods send both the authorization header and the session token, but a few leave
 * out one or both.
 */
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

import retrofit2.Callback;

import okhttp3.ResponseBody;

/**
 * Keeps no request state beyond the service, so one instance can serve any number of calls. The
 * caller owns each callback and must handle both the response and the failure path there.
 */
public class ApiClient {

    /**
     * Assigned once in the constructor and shared by every request method below.
     */
    private ApiService service;

    /**
     * The context is passed only to the factory; this class keeps no reference to it.
     */
    public ApiClient(Context context) {
        service = ApiService.ApiServiceFactory.getService(context);
    }

    /**
     * Returns the stored user's session ID. It returns an empty string when there is no profile,
     * no session data or a null ID, so this position never receives null. Example: a session ID of
     * "abc" gives "abc", and a logged-out state gives "".
     */
    private String userSessionToken() {
        UserBean user = AppPreferences.getInstance().getUserProfile();
        String token = "";
        if (user != null) {
            if (user.getSessionData() != null) {
                if (user.getSessionData().getSessionID() != null) {
                    token += user.getSessionData().getSessionID();
                }
            }
        }
        return token;
    }

    /**
     * Returns AseguradoraApp.appVersion as it stands when the request is built; nothing is cached
     * here.
     */
    private String appKey() {
        return AseguradoraApp.appVersion;
    }

    /**
     * Uses the same lookup as userSessionToken, but starts from "Basic " instead of "". A session
     * ID of "abc" gives "Basic abc", and with no user, session or ID the result is "Basic " with
     * its trailing space. It never returns null or an empty string.
     */
    private String authorizationHeader() {
        UserBean user = AppPreferences.getInstance().getUserProfile();
        String token = "Basic ";
        if (user != null) {
            if (user.getSessionData() != null) {
                if (user.getSessionData().getSessionID() != null) {
                    token += user.getSessionData().getSessionID();
                }
            }
        }
        return token;
    }

    /**
     * Fixed JSON media type sent in the content-type position of every request, login and loadFaqs
     * included.
     */
    private String contentType() {
        return "application/json";
    }

    /**
     * Returns AseguradoraApp.androidId, read again for each request.
     */
    private String apiKey() {
        return AseguradoraApp.androidId;
    }

    /**
     * Fixed platform label sent with every request.
     */
    private String platform() {
        return "android";
    }

    /**
     * Returns AseguradoraApp.osVersion, read again for each request.
     */
    private String clientId() {
        return AseguradoraApp.osVersion;
    }

    /**
     * Calls getHomeSlides. The callback receives the body as a String, and the caller must parse
     * it into beans.
     */
    public void loadSettings(Callback<String> callback) {
        service.getHomeSlides(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    /**
     * Calls getIncidents with the full header set. As with every Callback<String> method here,
     * parsing is left to the caller.
     */
    public void loadDefaults(Callback<String> callback) {
        service.getIncidents(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    /**
     * The id is forwarded to getIncident with no null or blank check here.
     */
    public void loadDetailsById(String id, Callback<String> callback) {
        service.getIncident(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .enqueue(callback);
    }

    /**
     * Leaves out userSessionToken, so the session reaches getBrandLines only through the
     * authorization header.
     */
    public void loadPolicyById(long id, Callback<String> callback) {
        service.getBrandLines(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), id)
                .enqueue(callback);
    }

    /**
     * Takes a ResponseBody callback rather than Callback<String>, as downloadGenautoQuotation does.
     */
    public void downloadFile(String id, Callback<ResponseBody> callback) {
        // The caller gets the raw body and must read and close it, as OkHttp requires for every
        // ResponseBody.
        service.getMediflexQuotation(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .enqueue(callback);
    }

    /**
     * Adds no userSessionToken. The caller's token goes in the last position, so the caller
     * decides which token getBrandModels receives.
     */
    public void updateStatus(long id, String token, Callback<String> callback) {
        service.getBrandModels(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), id, token)
                .enqueue(callback);
    }

    public void loadMunicipalities(CountryBean country, DepartmentBean department, Callback<String> callback) {
        // Each id goes through String.valueOf and then trim, so an id of 502 becomes "502". A null
        // country or department throws NullPointerException before any call is created.
        service.getMunicipalities(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), String.valueOf(country.getId()).trim(), String.valueOf(department.getId()).trim())
                .enqueue(callback);
    }

    public void loadByCode(String code, Callback<String> callback) {
        // The code is forwarded unchanged to getNotification.
        service.getNotification(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), code)
                .enqueue(callback);
    }

    public void searchByName(String query, Callback<String> callback) {
        // A null query becomes "", so the service never gets null here. Any other value, including
        // whitespace, is sent as given.
        service.getNotifications(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), query == null ? "" : query)
                .enqueue(callback);
    }

    /**
     * This loader and the callback-only loaders after it, down to loadCategories, differ only in
     * the ApiService method they call. Each sends the same seven header values.
     */
    public void loadHistory(Callback<String> callback) {
        service.getOnboardingSlides(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void loadPaymentMethods(Callback<String> callback) {
        service.getPendingPaymentsHistory(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void loadSummary(Callback<String> callback) {
        service.getPendingPayments(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void loadPolicyDetail(String id, Callback<String> callback) {
        // The id is forwarded unchanged to getPolicyPayments.
        service.getPolicyPayments(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .enqueue(callback);
    }

    public void loadIncidentTypes(Callback<String> callback) {
        service.getPendingPaymentFees(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void loadPlans(Callback<String> callback) {
        service.getPolicies(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void loadBranches(Callback<String> callback) {
        service.getAuthorizationPolicies(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void loadCategories(Callback<String> callback) {
        service.getCategories(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void loadReports(String id, Callback<String> callback) {
        // Sends the id to getProvider without checking it.
        service.getProvider(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .enqueue(callback);
    }

    /**
     * Flattens the filter for getProviders. Each null part becomes "", and the policy contributes
     * its category. The sort is fixed at "asc" and the last argument is always "".
     * Example: a filter holding only the search text "clinic" sends "clinic", then seven empty
     * strings, then "asc" and "".
     */
    public void searchIncidents(ProviderSearchFilter filter, Callback<String> callback) {
        // A null filter throws NullPointerException. A set policy contributes getCategory()
        // unchanged, while the other filter parts contribute their ids through String.valueOf.
        service.getProviders(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), filter.getSearchText() == null ? "" : filter.getSearchText(), filter.getCategory() == null ? "" : String.valueOf(filter.getCategory().getId()), filter.getPolicy() == null ? "" : filter.getPolicy().getCategory(), filter.getSpeciality() == null ? "" : String.valueOf(filter.getSpeciality().getId()), filter.getCountry() == null ? "" : String.valueOf(filter.getCountry().getId()), filter.getDepartment() == null ? "" : String.valueOf(filter.getDepartment().getId()), filter.getMunicipality() == null ? "" : String.valueOf(filter.getMunicipality().getId()), filter.getZone() == null ? "" : String.valueOf(filter.getZone().getId()), "asc", "")
                .enqueue(callback);
    }

    public void loadCountries(Callback<String> callback) {
        // Calls getSpecialities. The country catalog request is loadCountryCatalog, which calls
        // getCountries.
        service.getSpecialities(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void loadCities(String id, Callback<String> callback) {
        // Sends the id to getUser.
        service.getUser(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .enqueue(callback);
    }

    public void loadDistricts(CountryBean country, DepartmentBean department, MunicipalityBean municipality, Callback<String> callback) {
        // Applies the same conversion and trimming as loadMunicipalities, extended to the
        // municipality. All three beans must be non-null, and the ids go in country, department,
        // municipality order.
        service.getZones(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), String.valueOf(country.getId()).trim(), String.valueOf(department.getId()).trim(), String.valueOf(municipality.getId()).trim())
                .enqueue(callback);
    }

    public void changePassword(String id, PatchPasswordUpdateRequest request, Callback<String> callback) {
        // The id comes before the request body, matching the parameter order of this method.
        service.updatePassword(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, request)
                .enqueue(callback);
    }

    public void recoverPassword(PatchRecoveryPasswordRequest request, Callback<String> callback) {
        // Sends no userSessionToken. The authorization header is still built and is just "Basic "
        // when no user is stored.
        service.recoverPassword(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), request)
                .enqueue(callback);
    }

    public void updateProfile(String id, PatchProfileUpdateRequest request, Callback<String> callback) {
        // Uses the same id-then-body order as changePassword.
        service.updateProfile(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, request)
                .enqueue(callback);
    }

    public void deleteUser(String id, Callback<String> callback) {
        // The id is forwarded unchanged, and the outcome is reported only through the callback.
        service.deleteUser(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .enqueue(callback);
    }

    /**
     * The only call here with a typed PayIncidentResponse callback. The rest take Callback<String> or
     * Callback<ResponseBody>.
     */
    public void payIncidentDeductible(String id, PaymentDeductibleEncryptRequest request, Callback<PayIncidentResponse> callback) {
        // Unlike the String calls, the service converts the response into PayIncidentResponse
        // before the callback sees it.
        service.payIncidentDeductible(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, request)
                .enqueue(callback);
    }

    public void deleteNotification(String id, Callback<String> callback) {
        service.deleteNotification(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .enqueue(callback);
    }

    /**
     * createAuthorization, createComplaint, createEmergency and createSuggestion send only the
     * headers, the session token and the request body.
     */
    public void createAuthorization(PostCreateAuthorizationRequest request, Callback<String> callback) {
        service.createAuthorization(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), request)
                .enqueue(callback);
    }

    public void loadAccountSettings(String id, Callback<String> callback) {
        service.getAccountSettings(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .enqueue(callback);
    }

    public void createComplaint(PostCreateComplaintRequest request, Callback<String> callback) {
        service.createComplaint(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), request)
                .enqueue(callback);
    }

    public void loadAroundMePolicies(Callback<String> callback) {
        service.getAroundMePolicies(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void createEmergency(PostCreateEmergencyRequest request, Callback<String> callback) {
        service.createEmergency(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), request)
                .enqueue(callback);
    }

    public void loadAroundMeByCategory(String category, String subcategory, long id, Callback<String> callback) {
        // Argument order differs from this method's: getAroundMeByCategory gets the id first, then
        // category and subcategory. Changing either signature means keeping this mapping in step.
        service.getAroundMeByCategory(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, category, subcategory)
                .enqueue(callback);
    }

    public void createSuggestion(PostCreateSuggestionRequest request, Callback<String> callback) {
        service.createSuggestion(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), request)
                .enqueue(callback);
    }

    public void loadAroundMe(String latitude, String longitude, long id, String category, Callback<String> callback) {
        // Arguments are reordered for getAroundMe as id, category, latitude, longitude, while this
        // method takes latitude and longitude first. Coordinates travel as strings, so formatting
        // them is the caller's job.
        service.getAroundMe(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, category, latitude, longitude)
                .enqueue(callback);
    }

    public void requestPasswordRecovery(PostForgotPasswordRequest request, Callback<String> callback) {
        // Like recoverPassword, sends no userSessionToken.
        service.requestPasswordRecovery(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), request)
                .enqueue(callback);
    }

    public void loadAroundMeByLocation(String latitude, String longitude, Callback<String> callback) {
        // The coordinate strings are passed through unchanged after the session token.
        service.getAroundMeByLocation(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), latitude, longitude)
                .enqueue(callback);
    }

    public void login(PostLoginRequest request, Callback<String> callback) {
        // The only request with no authorization argument at all; it starts at contentType. Login
        // therefore reads nothing from the stored profile.
        service.login(contentType(), platform(), clientId(), apiKey(), appKey(), request)
                .enqueue(callback);
    }

    public void loadAuthorization(String idFile, Callback<String> callback) {
        // The idFile is forwarded unchanged to getAuthorization.
        service.getAuthorization(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), idFile)
                .enqueue(callback);
    }

    public void createPaymentFee(PostPaymentFeeRequest request, Callback<String> callback) {
        service.createPaymentFee(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), request)
                .enqueue(callback);
    }

    public void loadAuthorizations(Callback<String> callback) {
        service.getAuthorizations(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void createQuotation(PostQuoteRequest request, QuoteBean.Insurance type, Callback<String> callback) {
        // The insurance type is sent as its enum constant name via name(), so renaming a constant
        // changes the value sent. A null type throws NullPointerException before the call is
        // created.
        service.createQuotation(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), type.name(), request)
                .enqueue(callback);
    }

    public void loadAuthorizationTypes(Callback<String> callback) {
        service.getAuthorizationTypes(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void payFee(String type, String policyId, Callback<String> callback) {
        // The type and policyId go to payFee in that order, both unchanged.
        service.payFee(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), type, policyId)
                .enqueue(callback);
    }

    public void loadBrands(Callback<String> callback) {
        // Built from the header values alone, without userSessionToken, like loadUserFormsCatalog
        // below.
        service.getBrands(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey())
                .enqueue(callback);
    }

    public void registerUser(PostUserRegistrationRequest request, Callback<String> callback) {
        // Sends no userSessionToken; the authorization header reduces to "Basic " before any
        // login.
        service.registerUser(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), request)
                .enqueue(callback);
    }

    public void loadUserFormsCatalog(Callback<String> callback) {
        service.getUserFormsCatalog(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey())
                .enqueue(callback);
    }

    public void updateAccountSettings(PutAccountSettingsRequest request, String id, Callback<String> callback) {
        // This method takes the request before the id, but the service receives the id first and
        // then the request.
        service.updateAccountSettings(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, request)
                .enqueue(callback);
    }

    public void loadCountryCatalog(Callback<String> callback) {
        service.getCountries(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void updatePolicyImage(String id, PutImagePolicyRequest request, Callback<String> callback) {
        service.updatePolicyImage(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, request)
                .enqueue(callback);
    }

    public void loadDepartments(CountryBean country, Callback<String> callback) {
        // The country id is converted and trimmed as in loadMunicipalities; a null country throws
        // NullPointerException.
        service.getDepartments(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), String.valueOf(country.getId()).trim())
                .enqueue(callback);
    }

    public void updateCertificateImage(String id, String noFile, PutImagePolicyCertificateRequest request, Callback<String> callback) {
        // The id and noFile precede the body, in that order.
        service.updateCertificateImage(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id, noFile, request)
                .enqueue(callback);
    }

    public void loadElectronicCards(Callback<String> callback) {
        service.getElectronicCards(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void uploadAuthorizationFile(SendPhotoRequest request, String idFile, Callback<String> callback) {
        // The caller passes the request before idFile, but the service gets idFile first, then the
        // request.
        service.uploadAuthorizationFile(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), idFile, request)
                .enqueue(callback);
    }

    public void loadEmergencies(Callback<String> callback) {
        service.getEmergencies(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void loadEmergencyPolicies(Callback<String> callback) {
        service.getEmergencyPolicies(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken())
                .enqueue(callback);
    }

    public void loadFaqs(Callback<String> callback) {
        // Passes null in the authorization and session-token positions instead of calling the
        // helpers. No stored user data is read for this request.
        service.getFaqs(null, contentType(), platform(), clientId(), apiKey(), appKey(), null)
                .enqueue(callback);
    }

    public void loadPolicy(String id, Callback<String> callback) {
        service.getPolicy(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .enqueue(callback);
    }

    public void downloadGenautoQuotation(String id, Callback<ResponseBody> callback) {
        // Uses the same raw-body handling as downloadFile, so the caller must read and close the
        // ResponseBody.
        service.getGenautoQuotation(authorizationHeader(), contentType(), platform(), clientId(), apiKey(), appKey(), userSessionToken(), id)
                .enqueue(callback);
    }

}
