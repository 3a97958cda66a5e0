/*
 * Declares the app's REST endpoints as a Retrofit interface and builds one shared implementation
 * of it. Each endpoint takes its request headers (content type, OS, OS version, device ID, app
 * version, and on most also authorization and a session ID) as explicit arguments, so callers
 * supply them on every call, while path and query arguments are placed into the relative URL.
 * ApiServiceFactory.getService builds the Retrofit instance on first use, on top of the OkHttp
 * builder from createHttpClient, and caches it in a static field. Responses declared as String
 * arrive as raw text through the scalars converter; typed bodies go through a lenient Gson.
 */
package api;

import android.content.Context;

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
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import network.HeaderInterceptor;
import network.HttpClientProvider;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public interface ApiService {
    /**
     * Needs both an Authorization header and a SessionId header; the String result is the raw
     * response body, left for the caller to parse.
     */
    @GET("v1/electronic_cards")
    Call<String> getElectronicCards(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * Has no SessionId parameter, so it can be called before a session exists. The registration
     * object is serialized to JSON by Gson, because the scalars converter only handles strings and
     * primitives.
     */
    @POST("v1/users")
    Call<String> registerUser(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Body PostUserRegistrationRequest postUserRegistrationRequest
    );

    /**
     * A plain GET with no path or query arguments; the same relative path is also used by
     * createPaymentFee, which sends a POST with a body instead.
     */
    @GET("v1/pending_payments/fees")
    Call<String> getPendingPaymentFees(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * Reads the list at the collection path; getAuthorization fetches one item by ID and
     * createAuthorization posts a new one to this same path.
     */
    @GET("v1/authorizations")
    Call<String> getAuthorizations(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * A session-scoped catalog request with no arguments besides the common headers; the String
     * result is raw text.
     */
    @GET("v1/specialities")
    Call<String> getSpecialities(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * Uses the underscore path segment authorizations_policies, which differs from the
     * authorizations collection path.
     */
    @GET("v1/authorizations_policies")
    Call<String> getAuthorizationPolicies(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * The brand ID is a primitive long, so it is always put into the path (0 when unset), while
     * the line ID is a String that is percent-encoded. For brand 7 and line "12" the path becomes
     * v1/brands/7/lines/12/models. No SessionId header is sent.
     */
    @GET("v1/brands/{brandId}/lines/{lineId}/models")
    Call<String> getBrandModels(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Path("brandId") long brandId,
            @Path("lineId") String lineId

    );

    /**
     * The user ID is substituted into the path and the password change is sent as a JSON body
     * through Gson, under a PATCH.
     */
    @PATCH("v1/users/{user_id}/passwords")
    Call<String> updatePassword(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("user_id") String userId,
            @Body PatchPasswordUpdateRequest patchPasswordUpdateRequest
    );

    /**
     * Returns the policy list as raw text; getPolicy fetches a single policy under the same
     * prefix.
     */
    @GET("v1/policies")
    Call<String> getPolicies(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * The last argument becomes a query parameter: "10" yields v1/notifications?last=10, and null
     * drops the parameter, sending plain v1/notifications.
     */
    @GET("v1/notifications")
    Call<String> getNotifications(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Query("last") String last
    );


    /**
     * The policy number is percent-encoded into the path, so a value containing a slash is sent as
     * %2F rather than adding a path segment.
     */
    @GET("v1/policies/{policy_number}/payments")
    Call<String> getPolicyPayments(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("policy_number") String policyNumber
    );

    /**
     * Both IDs are required path values: country "1" and department "2" give
     * v1/countries/1/departments/2/municipalities.
     */
    @GET("v1/countries/{country_id}/departments/{department_id}/municipalities")
    Call<String> getMunicipalities(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("country_id") String countryId,
            @Path("department_id") String departmentId
    );

    /**
     * Of the three methods on v1/around_me, this is the only one that also sends policy_category.
     * The category is a primitive long and is always sent; the three string queries are omitted
     * when null. Query parameters keep declaration order, e.g.
     * category=3&policy_category=A&latitude=14.6&longitude=-90.5.
     */
    @GET("v1/around_me")
    Call<String> getAroundMe(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Query("category") long categoryId,
            @Query("policy_category") String policyCategory,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude
    );

    /**
     * A session-scoped GET with no path or query arguments; the body comes back unparsed as a
     * String.
     */
    @GET("v1/home_slides")
    Call<String> getHomeSlides(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * Fetches a single incident by number; payIncidentDeductible posts under this same path plus
     * deductible_payments.
     */
    @GET("v1/incidents/{incident_number}")
    Call<String> getIncident(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("incident_number") String incidentNumber
    );

    /**
     * The photo object is sent as a JSON body by Gson and posted under the authorization's files
     * path; the authorization ID is required, since a null path value fails before sending.
     */
    @POST("v1/authorizations/{authorization_id}/files")
    Call<String> uploadAuthorizationFile(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("authorization_id") String authorizationId,
            @Body SendPhotoRequest sendPhotoRequest
    );

    /**
     * Posts a new authorization to the collection path that getAuthorizations reads; the request
     * object is serialized to JSON by Gson.
     */
    @POST("v1/authorizations")
    Call<String> createAuthorization(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Body PostCreateAuthorizationRequest postCreateAuthorizationRequest
    );

    /**
     * A history GET with no filtering arguments; the raw text response must be parsed by the
     * caller.
     */
    @GET("v1/pending_payments/history")
    Call<String> getPendingPaymentsHistory(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );


    /**
     * Like the other vehicle catalog calls (lines and models), it carries no SessionId header.
     */
    @GET("v1/brands")
    Call<String> getBrands(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion
    );

    /**
     * A PATCH on the same user path that getUser reads and deleteUser removes; the profile object
     * goes out as JSON.
     */
    @PATCH("v1/users/{user_id}")
    Call<String> updateProfile(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("user_id") String userId,
            @Body PatchProfileUpdateRequest patchProfileUpdateRequest
    );

    /**
     * Has no SessionId header and posts the recovery request as JSON; recoverPassword sends a
     * PATCH to the same path.
     */
    @POST("v1/password_recoveries")
    Call<String> requestPasswordRecovery(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Body PostForgotPasswordRequest postForgotPasswordRequest
    );

    /**
     * The head of the location chain: country IDs from here feed getDepartments, then
     * getMunicipalities and getZones.
     */
    @GET("v1/countries")
    Call<String> getCountries(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * Returns Call<ResponseBody> instead of String, so the body is handed back unconverted as a
     * stream; the caller must read or close it to release the connection.
     */
    @GET("v1/quotations/genauto/{quotationNumber}")
    Call<ResponseBody> getGenautoQuotation(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("quotationNumber") String quotationNumber
    );

    @POST("v1/pending_payments/history/{policy_number}/bills/{fee_number}")
    Call<String> payFee(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("policy_number") String policyNumber,
            @Path("fee_number") String feeNumber
    );

    /**
     * Fetches one authorization by ID; the ID is percent-encoded into the path.
     */
    @GET("v1/authorizations/{authorization_id}")
    Call<String> getAuthorization(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("authorization_id") String authorizationId
    );

    /**
     * Posts the emergency request as a Gson-serialized JSON body; getEmergencies reads the same
     * collection path.
     */
    @POST("v1/emergencies")
    Call<String> createEmergency(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Body PostCreateEmergencyRequest postCreateEmergencyRequest
    );

    /**
     * Lists incidents with no arguments; individual incidents are fetched through getIncident.
     */
    @GET("v1/incidents")
    Call<String> getIncidents(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * Goes to a fixed sub-path of around_me with no query parameters, unlike the three methods
     * that query v1/around_me itself.
     */
    @GET("v1/around_me/policies")
    Call<String> getAroundMePolicies(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * A session-scoped GET with no arguments beyond the common headers.
     */
    @GET("v1/faqs")
    Call<String> getFaqs(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * A fixed sub-path of the emergencies collection, with no arguments.
     */
    @GET("v1/emergencies/policies")
    Call<String> getEmergencyPolicies(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * A DELETE carries no body here; the user ID in the path selects the record, and a null ID
     * fails before any request is sent.
     */
    @DELETE("v1/users/{user_id}")
    Call<String> deleteUser(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("user_id") String userId
    );

    /**
     * Posts the complaint as a JSON body through Gson; it takes the same header set as
     * createSuggestion.
     */
    @POST("v1/complaints")
    Call<String> createComplaint(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Body PostCreateComplaintRequest postCreateComplaintRequest
    );

    /**
     * Uses the underscore segment authorizations_types, a separate path from the authorizations
     * collection.
     */
    @GET("v1/authorizations_types")
    Call<String> getAuthorizationTypes(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * A PUT on the settings path that getAccountSettings reads; the settings object is sent as a
     * JSON body.
     */
    @PUT("v1/users/{user_id}/settings")
    Call<String> updateAccountSettings(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("user_id") String userId,
            @Body PutAccountSettingsRequest putAccountSettingsRequest
    );

    /**
     * All three IDs are required path values: "1", "2" and "3" give
     * v1/countries/1/departments/2/municipalities/3/zones.
     */
    @GET("v1/countries/{country_id}/departments/{department_id}/municipalities/{municipality_id}/zones")
    Call<String> getZones(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("country_id") String countryId,
            @Path("department_id") String departmentId,
            @Path("municipality_id") String municipalityId
    );

    /**
     * Same path as getAroundMe but sends only latitude and longitude, with no category; if both
     * are null the request is plain v1/around_me.
     */
    @GET("v1/around_me")
    Call<String> getAroundMeByLocation(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude
    );

    /**
     * Reads one user by ID from the path that updateProfile patches and deleteUser removes.
     */
    @GET("v1/users/{user_id}")
    Call<String> getUser(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("user_id") String userId
    );

    /**
     * The provider ID is a String path value and is percent-encoded; getProviders lists and
     * filters under the same prefix.
     */
    @GET("v1/providers/{providerId}")
    Call<String> getProvider(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("providerId") String providerId
    );

    /**
     * Sends category, latitude and longitude on v1/around_me. Because category is a primitive long
     * it is always present; 5 with a null latitude and longitude yields v1/around_me?category=5.
     */
    @GET("v1/around_me")
    Call<String> getAroundMeByCategory(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Query("category") long category,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude
    );

    /**
     * The brand ID is a primitive long and always goes into the path; like getBrands, no SessionId
     * header is sent.
     */
    @GET("v1/brands/{brandId}/lines")
    Call<String> getBrandLines(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Path("brandId") long brandId
    );

 /**
  * The only method typed to a response class: the scalars converter does not handle
  * PayIncidentResponse, so the lenient Gson parses the body into it. The deductible payment object
  * is likewise serialized to JSON.
  */
 @POST("v1/incidents/{incident_number}/deductible_payments")
    Call<PayIncidentResponse> payIncidentDeductible(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("incident_number") String incidentNumber,
            @Body PaymentDeductibleEncryptRequest paymentDeductibleEncryptRequest
    );

    /**
     * Posts the suggestion as a JSON body through Gson; it takes the same header set as
     * createComplaint.
     */
    @POST("v1/suggestions")
    Call<String> createSuggestion(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Body PostCreateSuggestionRequest postCreateSuggestionRequest
    );

    /**
     * The country ID is a required path value; the department IDs returned here feed
     * getMunicipalities and getZones.
     */
    @GET("v1/countries/{country_id}/departments")
    Call<String> getDepartments(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("country_id") String countryId
    );

    /**
     * Takes neither a SessionId header nor arguments, so it can be called before login.
     */
    @GET("v1/catalogs/users_forms")
    Call<String> getUserFormsCatalog(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion
    );

    /**
     * A PATCH on the same path that requestPasswordRecovery POSTs to; it also carries no SessionId
     * header.
     */
    @PATCH("v1/password_recoveries")
    Call<String> recoverPassword(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Body PatchRecoveryPasswordRequest patchRecoveryPasswordRequest
    );

    /**
     * A PUT whose image object is serialized to JSON by Gson; the policy number is percent-encoded
     * into the path.
     */
    @PUT("v1/policies/{policy_number}/images")
    Call<String> updatePolicyImage(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("policy_number") String policyNumber,
            @Body PutImagePolicyRequest putImagePolicyRequest
    );

    /**
     * The only endpoint without an Authorization header; it also has no SessionId, and the login
     * object is posted as a JSON body.
     */
    @POST("v1/sessions")
    Call<String> login(
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Body PostLoginRequest postLoginRequest
    );

    /**
     * Every filter is an optional query parameter, left out when null and sent in declaration
     * order. With search "clinic", last "20" and the rest null, the URL is
     * v1/providers?search=clinic&last=20. Empty strings are not left out; they are sent as an
     * empty value.
     */
    @GET("v1/providers")
    Call<String> getProviders(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Query("search") String search,
            @Query("category") String category,
            @Query("policy_category") String policyCategory,
            @Query("speciality") String speciality,
            @Query("country") String country,
            @Query("department") String department,
            @Query("municipality") String municipality,
            @Query("zone") String zone,
            @Query("order") String order,
            @Query("last") String last
    );

    /**
     * A DELETE with no body; the notification ID selects the record and must not be null.
     */
    @DELETE("v1/notifications/{notification_id}")
    Call<String> deleteNotification(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("notification_id") String notificationId
    );

    /**
     * Lists emergencies; createEmergency posts to the same path.
     */
    @GET("v1/emergencies")
    Call<String> getEmergencies(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * Reads the settings path that updateAccountSettings writes with PUT.
     */
    @GET("v1/users/{user_id}/settings")
    Call<String> getAccountSettings(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("user_id") String userId
    );

    /**
     * Fetches one notification by ID; deleteNotification uses the same path with DELETE.
     */
    @GET("v1/notifications/{notification_id}")
    Call<String> getNotification(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("notification_id") String notificationId
    );

    /**
     * Like getGenautoQuotation, returns a raw ResponseBody stream that the caller must read or
     * close.
     */
    @GET("v1/quotations/mediflex/{quotationNumber}")
    Call<ResponseBody> getMediflexQuotation(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("quotationNumber") String quotationNumber
    );

    /**
     * A plain GET on the pending_payments root; the fees and history sub-paths have their own
     * methods.
     */
    @GET("v1/pending_payments")
    Call<String> getPendingPayments(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * The policy number is percent-encoded as a single path segment; updatePolicyImage and
     * getPolicyPayments build on the same prefix.
     */
    @GET("v1/policies/{policy_number}")
    Call<String> getPolicy(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("policy_number") String policyNumber
    );

    /**
     * The insurance argument picks the last path segment, e.g. "genauto" posts to
     * v1/quotations/genauto; the quote object is sent as JSON.
     */
    @POST("v1/quotations/{insurance}")
    Call<String> createQuotation(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("insurance") String insurance,
            @Body PostQuoteRequest postQuoteRequest
    );

    /**
     * A POST with a Gson JSON body on the path that getPendingPaymentFees reads.
     */
    @POST("v1/pending_payments/fees")
    Call<String> createPaymentFee(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Body PostPaymentFeeRequest postPaymentFeeRequest
    );

    /**
     * A session-scoped GET with no arguments; the result is raw text.
     */
    @GET("v1/onboarding_slides")
    Call<String> getOnboardingSlides(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * Both the policy and certificate numbers are required path values; the image object is sent
     * as a JSON body under a PUT.
     */
    @PUT("v1/policies/{policy_number}/certificates/{certificate_number}/images")
    Call<String> updateCertificateImage(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId,
            @Path("policy_number") String policyNumber,
            @Path("certificate_number") String certificateNumber,
            @Body PutImagePolicyCertificateRequest putImagePolicyCertificateRequest
    );

    /**
     * A session-scoped GET with no arguments; the result is raw text.
     */
    @GET("v1/categories")
    Call<String> getCategories(
            @Header("Authorization") String authorization,
            @Header("Content-type") String contentType,
            @Header("OS") String os,
            @Header("OSVersion") String osVersion,
            @Header("DeviceID") String deviceID,
            @Header("AppVersion") String appVersion,
            @Header("SessionId") String sessionId
    );

    /**
     * Nested inside the interface, so the class is implicitly public and static and is reached as
     * ApiService.ApiServiceFactory.
     */
    class ApiServiceFactory {

        /**
         * Filled by the first getService call and returned by every later one, so the context
         * passed on that first call is the one the HTTP client keeps.
         */
        private static ApiService instance;

        /**
         * Returns a builder, not a client, so the caller can finish configuring it before build().
         * On any exception it returns null.
         */
        private static OkHttpClient.Builder createHttpClient(Context context) {
            // The catch covers getInstance, init, and the cast of the first trust manager, so a
            // failure in any of them ends up at the null return.
            try {

                // Interceptors run in the order they are added, so this logger sees each request
                // before HeaderInterceptor handles it.
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                // Request lines only: headers and bodies carry tokens and passwords
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

                // Server certificates are checked against the platform's default trust store
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The cast picks the KeyStore overload of init over the ManagerFactoryParameters
                // one.
                trustManagerFactory.init((KeyStore) null);
                // The array holds whatever the default algorithm provides; only its first entry is
                // used below, cast to X509TrustManager.
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                // The protocol name here only selects the SSLContext implementation to create.
                SSLContext sslContext = SSLContext.getInstance("SSL");
                // A null key manager array means no client certificate is presented; server checks
                // use the trust managers from the factory above.
                sslContext.init(null, trustManagers, new SecureRandom());

                // The socket factory and trust manager come from the same context setup, and
                // OkHttp takes both together.
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                // Both timeouts are 40 seconds: the connect limit covers opening the connection,
                // and the read limit covers each wait for response data.
                return new OkHttpClient.Builder()
                        .addInterceptor(loggingInterceptor)
                        .addInterceptor(new HeaderInterceptor(context))
                        .connectTimeout(40, TimeUnit.SECONDS)
                        .readTimeout(40, TimeUnit.SECONDS)
                        .sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);

            } catch (Exception e) {
                // The failure is only printed; the method then returns null.
                e.printStackTrace();
            }

            // Reached only when the try block throws; getService calls build() on this result
            // directly, so a null here surfaces there as a NullPointerException.
            return null;
        }

        /**
         * Returns the cached instance when one exists, ignoring the context argument; otherwise it
         * builds and stores one, using this context for both the header interceptor and the
         * main-thread executor.
         */
        public static ApiService getService(Context context) {
            // The instance is built only on this null check, so a Retrofit setup that throws
            // leaves the field null and the next call tries again.
            if (ApiServiceFactory.instance == null) {

                // Lenient parsing lets Gson accept slightly malformed JSON; it affects only typed
                // bodies such as PayIncidentResponse, not String results.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();

                // The base URL comes from the insurer.api.url system property when set; Retrofit
                // requires it to end in a slash, and the relative v1 paths are resolved beneath
                // it. The scalars converter is added before Gson so String requests and responses
                // stay raw text, and the main-thread executor delivers enqueue callbacks on the UI
                // thread.
                ApiServiceFactory.instance = new Retrofit.Builder()
                        .baseUrl(System.getProperty("insurer.api.url", "https://api.insurer.example/"))
                        .client(HttpClientProvider.share(ApiServiceFactory.createHttpClient(context).build()))
                        .callbackExecutor(ContextCompat.getMainExecutor(context))
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                        .create(ApiService.class);
            }

            // Every call after the first returns this same object, shared across all callers.
            return ApiServiceFactory.instance;
        }
    }
}
