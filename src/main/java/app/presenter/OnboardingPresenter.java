/*
 * Fetches the onboarding slides and numbers them by position. It reports them to the inherited
 * subscriber as SlidesSuccess, or reports SlidesError, ServiceError or ConnectionError when
 * something fails.
 */
package app.presenter;

import android.content.Context;

import api.ApiClient;

import app.base.BasePresenter;
import app.base.EventSubscriber;

import com.selsatro.AseguradoraGeneralApp.beans.SlideBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.onboarding.GetOnboardingSlidesResponse;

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

public class OnboardingPresenter extends BasePresenter {

    public OnboardingPresenter(Context context, EventSubscriber eventSubscriber) {
        super(context, eventSubscriber);
    }

    /**
     * Load onboarding slides
     */
    public void loadSlides(){
        new ApiClient(context).loadHistory(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable error) {
                //the connection with the server has failed.
                subscriber.handle(self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> success) {
                try {
                    // Slides are numbered only after the response passes both the inherited check
                    // and validateContent; an exception from either skips numbering.
                    validateResponse(success);
                    //the request was successful
                    GetOnboardingSlidesResponse response = new GetOnboardingSlidesResponse(success.body());
                    response.validateContent();
                    //set the orders to the slides
                    List<SlideBean> slides = response.getSlideBeans();
                    // Orders are 1-based and follow list position: three slides get 1, 2 and 3. An
                    // empty list skips the loop and still produces SlidesSuccess.
                    for(int i=0; i < slides.size(); i++){
                        slides.get(i).setOrder(i+1);
                    }
                    // The beans numbered above are the ones handed to the event.
                    subscriber.handle(self, new SlidesSuccess(response.getInfo(), slides));
                }catch (ApiErrorException e) {
                    subscriber.handle(self, new SlidesError(e.getInfoResponse()));
                }catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        });
    }

    /* Events */
    public class SlidesSuccess extends SuccessEventBase{
        private List<SlideBean> slides;

        public SlidesSuccess(InfoResponse infoResponse, List<SlideBean> slides) {
            super(infoResponse);
            this.slides = slides;
        }

        public List<SlideBean> getSlides() {
            return slides;
        }
    }

    /**
     * Also an inner class; it carries the info from the caught ApiErrorException.
     */
    public class SlidesError extends ResponseEvent{
        public SlidesError(InfoResponse infoResponse) {
            super(infoResponse);
        }
    }
}
