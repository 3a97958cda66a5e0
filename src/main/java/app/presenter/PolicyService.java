/*
 * Wraps the app's policy web calls so that each public method starts one asynchronous request
 * through ApiClient and later reports the result to an EventSubscriber as an event object. Each
 * callback follows the same path: check the raw response, parse the body into a typed response,
 * validate it, then send one success event carrying the parsed payload. A transport failure sends
 * ConnectionError, an ApiErrorException sends the matching typed error event with the server's
 * error info, and an EmptyResponseException sends ServiceError. The methods return before any of
 * this happens, so callers learn the outcome only through the subscriber.
 */
package app.presenter;

import android.content.Context;

import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullMedicalPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.containers.LitePoliciesContainer;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.APolicyPaymentBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.CreditCardPaymentBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.VoucherBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies.GetPendingPaymentsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies.GetPoliciesResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies.GetPolicyDetailsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies.PostPaymentFeeRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies.PostPaymentFeeResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies.PutImagePolicyCertificateRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies.PutImagePolicyCertificateResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies.PutImagePolicyRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies.PutImagePolicyResponse;

import api.ApiClient;
import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;
import app.base.BasePresenter;
import app.base.EventSubscriber;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import errors.ConnectionError;
import errors.ServiceError;
import events.ResponseEvent;
import events.SuccessEventBase;

/**
 * Every request method builds its own ApiClient from the inherited context, so no request state is
 * kept between calls. Results go to the inherited subscriber, except in the three WithCallback
 * variants, which use the subscriber passed in.
 */
public class PolicyService extends BasePresenter {
    /**
     * Both values are handed to BasePresenter; the request methods later read them back as the
     * inherited context and subscriber fields.
     */
    public PolicyService(Context context, EventSubscriber subscriber) {
        super(context, subscriber);
    }

    /**
     * Sent by getPolicies once the list of policies has parsed and validated; it carries the
     * response info together with the container.
     */
    public static class PoliciesSuccess extends SuccessEventBase {
        private LitePoliciesContainer policies;

        public PoliciesSuccess(InfoResponse response, LitePoliciesContainer policies) {
            super(response);
            this.policies = policies;
        }

        public LitePoliciesContainer getPolicies() {
            return policies;
        }
    }

    /**
     * Carries the error info taken from an ApiErrorException, so the subscriber can show the
     * server's own message for a failed policy list.
     */
    public static class PoliciesError extends ResponseEvent {
        public PoliciesError(InfoResponse response) {
            super(response);
        }
    }

    /**
     * Sent by getLifePolicy and getLifePolicyWithCallback with the policy details converted
     * through toFullLifePolicy.
     */
    public static class LifePolicySuccess extends SuccessEventBase {
        private FullLifePolicy lifePolicy;

        public LifePolicySuccess(InfoResponse response, FullLifePolicy lifePolicy) {
            super(response);
            this.lifePolicy = lifePolicy;
        }

        public FullLifePolicy getLifePolicy() {
            return lifePolicy;
        }
    }

    public static class LifePolicyError extends ResponseEvent {
        public LifePolicyError(InfoResponse response) {
            super(response);
        }
    }

    /**
     * The damage variant of the detail result, sent by both damage methods after
     * toFullDamagePolicy.
     */
    public static class DamagePolicySuccess extends SuccessEventBase {
        private FullDamagePolicy damagePolicy;

        public DamagePolicySuccess(InfoResponse response, FullDamagePolicy damagePolicy) {
            super(response);
            this.damagePolicy = damagePolicy;
        }

        public FullDamagePolicy getDamagePolicy() {
            return damagePolicy;
        }
    }

    public static class DamagePolicyError extends ResponseEvent {
        public DamagePolicyError(InfoResponse response) {
            super(response);
        }
    }

    /**
     * The medical variant of the detail result, sent by both medical methods after
     * toFullMedicalPolicy.
     */
    public static class MedicalPolicySuccess extends SuccessEventBase {
        private FullMedicalPolicy medicalPolicy;

        public MedicalPolicySuccess(InfoResponse response, FullMedicalPolicy medicalPolicy) {
            super(response);
            this.medicalPolicy = medicalPolicy;
        }

        public FullMedicalPolicy getMedicalPolicy() {
            return medicalPolicy;
        }
    }

    public static class MedicalPolicyError extends ResponseEvent {
        public MedicalPolicyError(InfoResponse response) {
            super(response);
        }
    }

    /**
     * Carries the single payment bean that getPendingPayments reads from its response, not a list.
     */
    public static class PendingPaymentsSuccess extends SuccessEventBase {
        private APolicyPaymentBean policyPayment;

        public PendingPaymentsSuccess(InfoResponse response, APolicyPaymentBean policyPayment) {
            super(response);
            this.policyPayment = policyPayment;
        }

        public APolicyPaymentBean getPolicyPayment() {
            return policyPayment;
        }
    }

    public static class PendingPaymentsError extends ResponseEvent {
        public PendingPaymentsError(InfoResponse response) {
            super(response);
        }
    }

    /**
     * The voucher is protected rather than private, so subclasses of this event can read the field
     * directly as well as through getVoucher.
     */
    public static class PostPaymentFeeSuccess extends SuccessEventBase {
        protected VoucherBean voucher;

        public PostPaymentFeeSuccess(InfoResponse response, VoucherBean voucher) {
            super(response);
            this.voucher = voucher;
        }

        public VoucherBean getVoucher() {
            return voucher;
        }
    }

    public static class PostPaymentFeeError extends ResponseEvent {
        public PostPaymentFeeError(InfoResponse response) {
            super(response);
        }
    }

    /**
     * Has no payload: a successful image upload is reported with the response info alone.
     */
    public static class PutImagePolicySuccess extends SuccessEventBase {

        public PutImagePolicySuccess(InfoResponse response) {
            super(response);
        }
    }

    public static class PutImagePolicyError extends ResponseEvent {
        public PutImagePolicyError(InfoResponse response) {
            super(response);
        }
    }

    /**
     * Despite its name, this event is what putImagePolicyCertificate sends when a certificate
     * image upload succeeds.
     */
    public static class PaymentCertificateSuccess extends SuccessEventBase {

        public PaymentCertificateSuccess(InfoResponse response) {
            super(response);
        }
    }

    public static class PaymentCertificateError extends ResponseEvent {
        public PaymentCertificateError(InfoResponse response) {
            super(response);
        }
    }

    /**
     * Loads the policy list through the loadPlans call and answers with PoliciesSuccess,
     * PoliciesError, ServiceError or ConnectionError.
     */
    public void getPolicies() {
        new ApiClient(context).loadPlans(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable error) {
                // Retrofit calls onFailure when no usable HTTP response was obtained, so the
                // Throwable is wrapped as a connection problem instead of a service error.
                subscriber.handle(PolicyService.this.self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Runs before the body is touched, so a rejected response never reaches the
                    // parser; it ends in one of the two catch branches below.
                    checkResponse(response);

                    // The raw body string is parsed here, and validatePolicies then checks the
                    // parsed result before any event is built.
                    GetPoliciesResponse result = new GetPoliciesResponse(response.body());
                    result.validatePolicies();

                    // The handle call comes last in the try block, so if any earlier step throws,
                    // no success event is sent and exactly one error event goes out instead.
                    subscriber.handle(PolicyService.this.self, new PoliciesSuccess(result.getInfo(), result.getPoliciesContainer()));
                } catch (final ApiErrorException error) {
                    // getErrorInfo supplies the InfoResponse that the error event carries, keeping
                    // the server's message for the subscriber.
                    subscriber.handle(PolicyService.this.self, new PoliciesError(error.getErrorInfo()));
                } catch (final EmptyResponseException emptyError) {
                    // An empty response carries no error info, so a plain ServiceError is sent
                    // instead of a typed PoliciesError.
                    subscriber.handle(PolicyService.this.self, new ServiceError());
                }
            }
        });
    }

    /**
     * Fetches one policy's details through loadPolicy and converts them with toFullLifePolicy
     * before sending LifePolicySuccess.
     */
    public void getLifePolicy(String policyId) {
        new ApiClient(context).loadPolicy(policyId, new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable error) {
                subscriber.handle(PolicyService.this.self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    checkResponse(response);

                    GetPolicyDetailsResponse result = new GetPolicyDetailsResponse(response.body());
                    result.validatePolicyDetails();

                    subscriber.handle(PolicyService.this.self, new LifePolicySuccess(result.getInfo(), result.toFullLifePolicy()));
                } catch (final ApiErrorException error) {
                    subscriber.handle(PolicyService.this.self, new LifePolicyError(error.getErrorInfo()));
                } catch (final EmptyResponseException emptyError) {
                    subscriber.handle(PolicyService.this.self, new ServiceError());
                }
            }
        });
    }

    /**
     * The subscriber parameter shadows the inherited field, so every handle call inside the
     * anonymous callback reaches the caller-supplied subscriber. This lets one result go to a
     * listener other than the one the service was built with.
     */
    public void getLifePolicyWithCallback(String policyId, EventSubscriber subscriber) {
        new ApiClient(context).loadPolicy(policyId, new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable error) {
                subscriber.handle(PolicyService.this.self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    checkResponse(response);

                    GetPolicyDetailsResponse result = new GetPolicyDetailsResponse(response.body());
                    result.validatePolicyDetails();

                    subscriber.handle(PolicyService.this.self, new LifePolicySuccess(result.getInfo(), result.toFullLifePolicy()));
                } catch (final ApiErrorException error) {
                    subscriber.handle(PolicyService.this.self, new LifePolicyError(error.getErrorInfo()));
                } catch (final EmptyResponseException emptyError) {
                    subscriber.handle(PolicyService.this.self, new ServiceError());
                }
            }
        });
    }

    /**
     * Unlike the detail methods, this one calls loadPolicyDetail and parses the body as
     * GetPendingPaymentsResponse, validating the payment bean before sending it.
     */
    public void getPendingPayments(String policyId) {
        new ApiClient(context).loadPolicyDetail(policyId, new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable error) {
                subscriber.handle(PolicyService.this.self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    checkResponse(response);

                    GetPendingPaymentsResponse result = new GetPendingPaymentsResponse(response.body());
                    result.validatePaymentBean();

                    subscriber.handle(PolicyService.this.self, new PendingPaymentsSuccess(result.getInfo(), result.getPolicyPaymentBean()));
                } catch (final ApiErrorException error) {
                    subscriber.handle(PolicyService.this.self, new PendingPaymentsError(error.getErrorInfo()));
                } catch (final EmptyResponseException emptyError) {
                    // This is the only callback that prints the stack trace of an empty-response
                    // failure before sending ServiceError.
                    emptyError.printStackTrace();
                    subscriber.handle(PolicyService.this.self, new ServiceError());
                }
            }
        });
    }

    /**
     * Uses the same loadPolicy call and GetPolicyDetailsResponse parsing as the life methods; only
     * the conversion and the event types differ.
     */
    public void getDamagePolicy(String policyId) {
        new ApiClient(context).loadPolicy(policyId, new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable error) {
                subscriber.handle(PolicyService.this.self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    checkResponse(response);

                    GetPolicyDetailsResponse result = new GetPolicyDetailsResponse(response.body());
                    result.validatePolicyDetails();

                    // The same validated details are converted with toFullDamagePolicy, so a
                    // caller chooses the policy type by choosing the method.
                    subscriber.handle(PolicyService.this.self, new DamagePolicySuccess(result.getInfo(), result.toFullDamagePolicy()));
                } catch (final ApiErrorException error) {
                    subscriber.handle(PolicyService.this.self, new DamagePolicyError(error.getErrorInfo()));
                } catch (final EmptyResponseException emptyError) {
                    subscriber.handle(PolicyService.this.self, new ServiceError());
                }
            }
        });
    }

    /**
     * Same flow as getDamagePolicy, but reports to the subscriber passed in, which shadows the
     * inherited field inside the callback.
     */
    public void getDamagePolicyWithCallback(String policyId, EventSubscriber subscriber) {
        new ApiClient(context).loadPolicy(policyId, new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable error) {
                subscriber.handle(PolicyService.this.self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    checkResponse(response);

                    GetPolicyDetailsResponse result = new GetPolicyDetailsResponse(response.body());
                    result.validatePolicyDetails();

                    subscriber.handle(PolicyService.this.self, new DamagePolicySuccess(result.getInfo(), result.toFullDamagePolicy()));
                } catch (final ApiErrorException error) {
                    subscriber.handle(PolicyService.this.self, new DamagePolicyError(error.getErrorInfo()));
                } catch (final EmptyResponseException emptyError) {
                    subscriber.handle(PolicyService.this.self, new ServiceError());
                }
            }
        });
    }

    /**
     * Medical counterpart of getLifePolicy: the same request and parsing, converted with
     * toFullMedicalPolicy.
     */
    public void getMedicalPolicy(String policyId) {
        new ApiClient(context).loadPolicy(policyId, new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable error) {
                subscriber.handle(PolicyService.this.self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    checkResponse(response);

                    GetPolicyDetailsResponse result = new GetPolicyDetailsResponse(response.body());
                    result.validatePolicyDetails();

                    subscriber.handle(PolicyService.this.self, new MedicalPolicySuccess(result.getInfo(), result.toFullMedicalPolicy()));
                } catch (final ApiErrorException error) {
                    subscriber.handle(PolicyService.this.self, new MedicalPolicyError(error.getErrorInfo()));
                } catch (final EmptyResponseException emptyError) {
                    subscriber.handle(PolicyService.this.self, new ServiceError());
                }
            }
        });
    }

    /**
     * Same flow as getMedicalPolicy, but every event goes to the subscriber given as the argument.
     */
    public void getMedicalPolicyWithCallback(String policyId, EventSubscriber subscriber) {
        new ApiClient(context).loadPolicy(policyId, new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable error) {
                subscriber.handle(PolicyService.this.self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    checkResponse(response);

                    GetPolicyDetailsResponse result = new GetPolicyDetailsResponse(response.body());
                    result.validatePolicyDetails();

                    subscriber.handle(PolicyService.this.self, new MedicalPolicySuccess(result.getInfo(), result.toFullMedicalPolicy()));
                } catch (final ApiErrorException error) {
                    subscriber.handle(PolicyService.this.self, new MedicalPolicyError(error.getErrorInfo()));
                } catch (final EmptyResponseException emptyError) {
                    subscriber.handle(PolicyService.this.self, new ServiceError());
                }
            }
        });
    }

    /**
     * Uploads an image reference for a notification: the uri is wrapped in a
     * PutImagePolicyRequest, and notificationId is passed to updatePolicyImage next to it.
     */
    public void putImagePolicy(String notificationId, String uri) {
        PutImagePolicyRequest request = new PutImagePolicyRequest(uri);

        // The request object is built before the call is issued, so each upload sends a fresh
        // request.
        new ApiClient(context).updatePolicyImage(notificationId, request, new Callback<String>() {

            @Override
            public void onFailure(Call<String> call, Throwable error) {
                subscriber.handle(PolicyService.this.self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    checkResponse(response);

                    PutImagePolicyResponse result = new PutImagePolicyResponse(response.body());
                    result.validateResponse();

                    // Only the response info is forwarded, since a successful upload has no
                    // payload to carry.
                    subscriber.handle(PolicyService.this.self, new PutImagePolicySuccess(result.getInfo()));
                } catch (final ApiErrorException error) {
                    subscriber.handle(PolicyService.this.self, new PutImagePolicyError(error.getErrorInfo()));
                } catch (final EmptyResponseException emptyError) {
                    subscriber.handle(PolicyService.this.self, new ServiceError());
                }
            }
        });
    }

    /**
     * Certificate variant of the image upload: it needs both policyNumber and notificationId for
     * updateCertificateImage, and reports through the PaymentCertificate events.
     */
    public void putImagePolicyCertificate(String policyNumber, String notificationId, String uri) {
        PutImagePolicyCertificateRequest request = new PutImagePolicyCertificateRequest(uri);

        new ApiClient(context).updateCertificateImage(policyNumber, notificationId, request, new Callback<String>() {

            @Override
            public void onFailure(Call<String> call, Throwable error) {
                subscriber.handle(PolicyService.this.self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    checkResponse(response);


                    PutImagePolicyCertificateResponse result = new PutImagePolicyCertificateResponse(response.body());
                    result.validateResponse();

                    // validateResponse must pass before this success event is sent; otherwise
                    // control moves to one of the catch branches.
                    subscriber.handle(PolicyService.this.self, new PaymentCertificateSuccess(result.getInfo()));
                } catch (final ApiErrorException error) {
                    subscriber.handle(PolicyService.this.self, new PaymentCertificateError(error.getErrorInfo()));
                } catch (final EmptyResponseException emptyError) {
                    subscriber.handle(PolicyService.this.self, new ServiceError());
                }
            }
        });
    }

    /**
     * Submits a card payment and answers with PostPaymentFeeSuccess carrying the returned voucher,
     * or with one of the error events.
     */
    public void postPaymentFee(CreditCardPaymentBean payment) {
        // The try covers only building the request and issuing the call. The callback methods run
        // later and handle their own exceptions, so this outer catch cannot see failures raised
        // inside them.
        try {
            PostPaymentFeeRequest request = new PostPaymentFeeRequest(payment);

            // createPaymentFee receives the request built from the payment bean; the callback
            // below follows the same check, parse, validate and handle order as the other methods.
            new ApiClient(context).createPaymentFee(request, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable error) {
                    subscriber.handle(PolicyService.this.self, new ConnectionError(error));
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        checkResponse(response);

                        PostPaymentFeeResponse result = new PostPaymentFeeResponse(response.body());
                        result.validateVoucher();

                        // validateVoucher runs first, so a success event always carries a voucher
                        // that passed validation.
                        subscriber.handle(PolicyService.this.self, new PostPaymentFeeSuccess(result.getInfo(), result.getVoucher()));
                    } catch (final ApiErrorException error) {
                        subscriber.handle(PolicyService.this.self, new PostPaymentFeeError(error.getErrorInfo()));
                    } catch (final EmptyResponseException emptyError) {
                        subscriber.handle(PolicyService.this.self, new ServiceError());
                    }
                }
            });

        } catch (Exception e) {
            // Building or sending the request failed; report it as a payment error
            e.printStackTrace();

            // No server response exists on this path, so an InfoResponse is built locally to fill
            // the error event; getMessage may return null, which then becomes the message.
            InfoResponse info = new InfoResponse();
            info.setMessageTitle("Error");
            info.setMessage(e.getMessage());

            PostPaymentFeeError error = new PostPaymentFeeError(info);
            // The event is dispatched at once on the calling thread, before createPaymentFee could
            // have issued any request.
            subscriber.handle(this, error);
        }
    }
}
