/*
 * Runs the insurance form's network requests and turns each reply into an event for the inherited
 * subscriber, always naming this presenter as the source. Each public method builds a new
 * ApiClient from a context, starts one asynchronous call and returns at once, so results arrive
 * only through subscriber.handle. JSON replies pass checkResponse, then a response wrapper that is
 * checked before its data is read. They end as a call-specific success event, a call-specific
 * error event carrying the server's InfoResponse, a ServiceError or a ConnectionError. The two PDF
 * methods instead save the raw download and report whether saving worked.
 */
package insurance.data;

import android.content.Context;

import app.base.BasePresenter;
import app.base.EventSubscriber;
import app.common.PdfUtils;

import api.ApiClient;

import com.selsatro.AseguradoraGeneralApp.beans.UserFormCatalogsBean;
import com.selsatro.AseguradoraGeneralApp.beans.brands.BrandBean;
import com.selsatro.AseguradoraGeneralApp.beans.brands.LineBean;
import com.selsatro.AseguradoraGeneralApp.beans.brands.ModelBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationGENAutoBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationMediflexBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuoteBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.brands.GetBrandsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.brands.GetLinesResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.brands.GetModelsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.quotation.GetGENAutoPDFResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.quotation.GetMediflexPDFResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.quotation.PostQuoteRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.quotation.PostQuoteResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration.GetCatalogsUserFormsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import errors.ConnectionError;
import errors.ServiceError;

import events.ResponseEvent;
import events.SuccessEventBase;

public class InsuranceDataPresenter extends BasePresenter
{
    /**
     * The nested types come in success/error pairs. Success types extend SuccessEventBase and may
     * also carry parsed data. Error types extend ResponseEvent and carry only the InfoResponse
     * taken from the ApiErrorException or the PDF reply.
     */
    public static class MediflexPdfSuccess extends SuccessEventBase
    {
        public MediflexPdfSuccess(InfoResponse info) {
            super(info);
        }
    }

    public static class MediflexPdfError extends ResponseEvent
    {
        public MediflexPdfError(InfoResponse info) {
            super(info);
        }
    }


    public static class GenAutoPdfSuccess extends SuccessEventBase
    {
        public GenAutoPdfSuccess(InfoResponse info) {
            super(info);
        }
    }

    public static class GenAutoPdfError extends ResponseEvent
    {
        public GenAutoPdfError(InfoResponse info) {
            super(info);
        }
    }

    public static class BrandsSuccess extends SuccessEventBase
    {
        private List<BrandBean> brands;

        public BrandsSuccess(List<BrandBean> brands, InfoResponse info) {
            super(info);
            this.brands = brands;
        }

        public List<BrandBean> getBrands() {
            return brands;
        }
    }

    public static class BrandsError extends ResponseEvent
    {
        public BrandsError(InfoResponse info) {
            super(info);
        }
    }


    public static class LinesSuccess extends SuccessEventBase
    {
        private List<LineBean> lines;

        public LinesSuccess(List<LineBean> lines, InfoResponse info) {
            super(info);
            this.lines = lines;
        }

        public List<LineBean> getLines() {
            return lines;
        }
    }

    public static class LinesError extends ResponseEvent
    {
        public LinesError(InfoResponse info) {
            super(info);
        }
    }


    public static class ModelsSuccess extends SuccessEventBase
    {
        private List<ModelBean> models;

        public ModelsSuccess(List<ModelBean> models, InfoResponse info) {
            super(info);
            this.models = models;
        }

        public List<ModelBean> getModels() {
            return models;
        }
    }

    public static class ModelsError extends ResponseEvent
    {
        public ModelsError(InfoResponse info) {
            super(info);
        }
    }


    /**
     * Both quotations come from the PostQuoteResponse that submitQuote built with the requested
     * insurance, so which getter holds data depends on that response rather than on this class.
     */
    public static class QuotePostSuccess extends SuccessEventBase
    {
        private QuotationMediflexBean mediflexQuotation;
        private QuotationGENAutoBean genAutoQuotation;

        public QuotePostSuccess(QuotationMediflexBean mediflexQuotation, QuotationGENAutoBean genAutoQuotation,
                                InfoResponse info) {
            super(info);
            this.mediflexQuotation = mediflexQuotation;
            this.genAutoQuotation = genAutoQuotation;
        }

        public QuotationGENAutoBean getGenAutoQuotation() {
            return genAutoQuotation;
        }

        public QuotationMediflexBean getMediflexQuotation() {
            return mediflexQuotation;
        }
    }

    public static class QuotePostError extends ResponseEvent
    {
        public QuotePostError(InfoResponse info) {
            super(info);
        }
    }


    public static class UserFormCatalogsSuccess extends SuccessEventBase
    {
        private UserFormCatalogsBean catalogs;

        public UserFormCatalogsSuccess(UserFormCatalogsBean catalogs, InfoResponse info) {
            super(info);
            this.catalogs = catalogs;
        }

        public UserFormCatalogsBean getCatalogs() {
            return catalogs;
        }
    }

    public static class UserFormCatalogsError extends ResponseEvent
    {
        public UserFormCatalogsError(InfoResponse info) {
            super(info);
        }
    }


    /**
     * Context and subscriber go to BasePresenter; the request methods below read them back as the
     * inherited context and subscriber fields.
     */
    public InsuranceDataPresenter(final Context context, final EventSubscriber subscriber)
    {
        super(context, subscriber);
    }


    /**
     * Returns nothing useful to the caller; the brand list arrives later inside BrandsSuccess, or
     * one of the error events arrives instead.
     */
    public void loadBrands()
    {
        ApiClient apiClient = new ApiClient(context);
        apiClient.loadBrands(new Callback<String>()
        {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                try
                {
                    // checkResponse runs before the body is touched, and checkComplete must pass
                    // before getBrands is read; if either throws, no success event is sent and
                    // control jumps to the matching catch.
                    checkResponse(response);
                    String result = response.body();
                    GetBrandsResponse wsResponse = new GetBrandsResponse(result);
                    wsResponse.checkComplete();

                    // The response's InfoResponse travels with the list, so success listeners see
                    // the same info that error listeners get.
                    BrandsSuccess successEvent = new BrandsSuccess(wsResponse.getBrands(), wsResponse.getInfo());
                    subscriber.handle(InsuranceDataPresenter.this, successEvent);
                }
                catch (EmptyResponseException ex)
                {
                    ex.printStackTrace();
                    subscriber.handle(InsuranceDataPresenter.this, new ServiceError());
                }
                catch (ApiErrorException ex)
                {
                    ex.printStackTrace();
                    subscriber.handle(InsuranceDataPresenter.this, new BrandsError(ex.getInfoResponse()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                subscriber.handle(InsuranceDataPresenter.this, new ConnectionError());
            }
        });
    }

    /**
     * The request goes through ApiClient.loadPolicyById with brandId, and the reply is parsed as
     * GetLinesResponse. Errors map as in loadBrands, with LinesError as the call-specific event.
     */
    public void loadLines(long brandId)
    {
        ApiClient apiClient = new ApiClient(context);
        apiClient.loadPolicyById(brandId, new Callback<String>()
        {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                try
                {
                    checkResponse(response);
                    String result = response.body();
                    GetLinesResponse wsResponse = new GetLinesResponse(result);
                    wsResponse.checkComplete();

                    LinesSuccess successEvent = new LinesSuccess(wsResponse.getLines(), wsResponse.getInfo());
                    subscriber.handle(InsuranceDataPresenter.this, successEvent);
                }
                catch (EmptyResponseException ex)
                {
                    ex.printStackTrace();
                    subscriber.handle(InsuranceDataPresenter.this, new ServiceError());
                }
                catch (ApiErrorException ex)
                {
                    ex.printStackTrace();
                    subscriber.handle(InsuranceDataPresenter.this, new LinesError(ex.getInfoResponse()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                subscriber.handle(InsuranceDataPresenter.this, new ConnectionError());
            }

        });
    }

    /**
     * Both lineId and name are passed to ApiClient.updateStatus, and the reply is parsed as
     * GetModelsResponse. Outcomes mirror loadBrands, with ModelsSuccess and ModelsError.
     */
    public void loadModels(long lineId, String name)
    {
        ApiClient apiClient = new ApiClient(context);
        apiClient.updateStatus(lineId, name, new Callback<String>()
        {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                try
                {
                    checkResponse(response);
                    String result = response.body();
                    GetModelsResponse wsResponse = new GetModelsResponse(result);
                    wsResponse.checkComplete();

                    ModelsSuccess successEvent = new ModelsSuccess(wsResponse.getModels(), wsResponse.getInfo());
                    subscriber.handle(InsuranceDataPresenter.this, successEvent);
                }
                catch (EmptyResponseException ex)
                {
                    ex.printStackTrace();
                    subscriber.handle(InsuranceDataPresenter.this, new ServiceError());
                }
                catch (ApiErrorException ex)
                {
                    ex.printStackTrace();
                    subscriber.handle(InsuranceDataPresenter.this, new ModelsError(ex.getInfoResponse()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                subscriber.handle(InsuranceDataPresenter.this, new ConnectionError());
            }


        });
    }

    /**
     * quoteBean becomes the body through PostQuoteRequest, while insurance is used twice: it is
     * passed to createQuotation and it tells PostQuoteResponse how to read the reply. It is final
     * because the anonymous callback reads it after this method has returned.
     */
    public void submitQuote(QuoteBean quoteBean, final QuoteBean.Insurance insurance)
    {
        ApiClient apiClient = new ApiClient(this.context);
        apiClient.createQuotation(new PostQuoteRequest(quoteBean), insurance, new Callback<String>()
        {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                try
                {
                    checkResponse(response);
                    String result = response.body();
                    PostQuoteResponse wsResponse = new PostQuoteResponse(result, insurance);
                    // validate stands where checkComplete does in the other calls; both quotation
                    // getters are read only after it passes.
                    wsResponse.validate();

                    QuotePostSuccess successEvent = new QuotePostSuccess(wsResponse.getQuotationMediflex(),
                            wsResponse.getQuotationGENAuto(), wsResponse.getInfo());
                    subscriber.handle(InsuranceDataPresenter.this, successEvent);
                }
                catch (ApiErrorException exc)
                {
                    subscriber.handle(InsuranceDataPresenter.this,
                            new QuotePostError(exc.getInfoResponse()));
                }
                catch (EmptyResponseException exc)
                {
                    subscriber.handle(InsuranceDataPresenter.this,
                            new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                subscriber.handle(InsuranceDataPresenter.this, new ConnectionError());
            }
        });
    }

    /**
     * The reply is checked with validateContent, then toBean converts it into one
     * UserFormCatalogsBean that reaches the listener inside UserFormCatalogsSuccess. Failures map
     * as in submitQuote.
     */
    public void loadUserFormCatalogs()
    {
        ApiClient apiClient = new ApiClient(context);
        apiClient.loadUserFormsCatalog(new Callback<String>()
        {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                try
                {
                    checkResponse(response);
                    GetCatalogsUserFormsResponse wsResponse = new GetCatalogsUserFormsResponse(response.body());
                    wsResponse.validateContent();

                    UserFormCatalogsSuccess successEvent = new UserFormCatalogsSuccess(wsResponse.toBean(), wsResponse.getInfo());
                    subscriber.handle(InsuranceDataPresenter.this, successEvent);
                }
                catch (ApiErrorException ex)
                {
                    subscriber.handle(InsuranceDataPresenter.this, new UserFormCatalogsError(ex.getInfoResponse()));
                }
                catch (EmptyResponseException ex)
                {
                    subscriber.handle(InsuranceDataPresenter.this, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                subscriber.handle(InsuranceDataPresenter.this, new ConnectionError());
            }


        });
    }


    /**
     * Downloads quotePath as a raw ResponseBody rather than a String, so checkResponse is skipped
     * and the outcome rests on whether the bytes could be saved. The context parameter shadows the
     * inherited field, so the ApiClient and both save attempts use the caller's context.
     */
    public void loadMediflexPdf(final Context context, final String quotePath) {
        ApiClient apiClient = new ApiClient(context);
        apiClient.downloadFile(quotePath, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    // The save is tried before the reply is parsed, and either event carries the
                    // parsed info. The PDF has no info block; only an error reply carries one, in
                    // its error body.
                    boolean resultSavePdf = PdfUtils.savePdf(context, quotePath, response.body());
                    // The error body is read only when body() is null, so any server info in a
                    // failed download can reach the listener. When a body is present, no reply
                    // text is parsed.
                    GetMediflexPDFResponse wsResponse = new GetMediflexPDFResponse(response.body() != null ? "" : response.errorBody().string());
                    // savePdfFallback runs only when savePdf returned false, with the same
                    // context, path and body. MediflexPdfError is sent only when both return
                    // false; for example, savePdf false and fallback true still yields
                    // MediflexPdfSuccess.
                    if(resultSavePdf)
                        subscriber.handle(self, new MediflexPdfSuccess(wsResponse.getInfo()));
                    else if(PdfUtils.savePdfFallback(context, quotePath, response.body()))
                        subscriber.handle(self, new MediflexPdfSuccess(wsResponse.getInfo()));
                    else
                        subscriber.handle(self, new MediflexPdfError(wsResponse.getInfo()));
                }
                catch (Exception ex)
                {
                    // Any exception, including an IOException from reading the error body, is
                    // handed to the subscriber as the exception object itself rather than as a
                    // ServiceError.
                    subscriber.handle(self, ex);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // Here the Throwable is kept inside the ConnectionError, so the listener can
                // inspect the cause.
                subscriber.handle(self, new ConnectionError(t));
            }

        });
    }

    /**
     * Follows the same download-and-save flow as loadMediflexPdf, but the download goes through
     * downloadGenautoQuotation and there is a single save attempt. If savePdf returns false,
     * GenAutoPdfError is sent at once and no fallback is tried.
     */
    public void loadGenAutoPdf(final Context context, final String quotePath) {
        ApiClient apiClient = new ApiClient(context);
        apiClient.downloadGenautoQuotation(quotePath, new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    boolean resultSavePdf = PdfUtils.savePdf(context, quotePath, response.body());
                    GetGENAutoPDFResponse wsResponse = new GetGENAutoPDFResponse(response.body() != null ? "" : response.errorBody().string());
                    if(resultSavePdf)
                        subscriber.handle(self, new GenAutoPdfSuccess(wsResponse.getInfo()));
                    else
                        subscriber.handle(self, new GenAutoPdfError(wsResponse.getInfo()));
                }
                catch (Exception ex)
                {
                    // Any exception is replaced by a ServiceError, so unlike the Mediflex download
                    // the listener never sees the exception itself.
                    subscriber.handle(self, new ServiceError());
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                subscriber.handle(self, new ConnectionError(t));
            }


        });
    }
}
