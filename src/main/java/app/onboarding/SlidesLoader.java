/*
 * Presenter that fetches onboarding slides and reports the outcome to its EventSubscriber as an
 * event. loadSlides makes the ApiClient loadSettings call asynchronously, parses the body into
 * GetOnboardingSlidesResponse, numbers the slides and sends a SlidesResult. API errors become
 * SlidesError, empty responses ServiceError and transport failures ConnectionError. Every event
 * goes through subscriber.handle with self as the source, so subscribers tell outcomes apart by
 * event type.
 */
package app.onboarding;

import android.content.Context;

import com.selsatro.AseguradoraGeneralApp.beans.SlideBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.onboarding.GetOnboardingSlidesResponse;

import api.ApiClient;
import app.base.BasePresenter;
import app.base.EventSubscriber;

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

public class SlidesLoader extends BasePresenter {

    public SlidesLoader(Context context, EventSubscriber subscriber) {
        super(context, subscriber);
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the loader that created it;
     * the list it carries is the same one whose items were numbered.
     */
    public class SlidesResult extends SuccessEventBase {

        private List<SlideBean> slides;

        public SlidesResult(InfoResponse info, List<SlideBean> slides) {
            super(info);
            this.slides = slides;
        }

        public List<SlideBean> getSlides() {
            return slides;
        }
    }

    public class SlidesError extends ResponseEvent {

        public SlidesError(InfoResponse info) {
            super(info);
        }
    }

    /**
     * Returns immediately; the outcome arrives later through one of the callback methods.
     */
    public void loadSlides() {

        ApiClient client = new ApiClient(getContext());

        client.loadSettings(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // An ApiErrorException or EmptyResponseException thrown here or by validateContent
                    // skips the numbering and sends an error event instead of a result.
                    validateResponse(response);
                    GetOnboardingSlidesResponse info = new GetOnboardingSlidesResponse(response.body());
                    info.validateContent();
                    List<SlideBean> slideBeanList = info.getSlideBeans();

                    // Number the slides starting at 1
                    int j = 0;
                    // j always equals i + 1, so orders run from 1 to n in list order; an empty
                    // list is delivered unchanged.
                    for (int i = 0; i < slideBeanList.size(); i++) {

                        SlideBean item = slideBeanList.get(i);

                        item.setOrder(++j);
                    }
                    subscriber.handle(self, new SlidesResult(info.getInfo() , slideBeanList));
                } catch (ApiErrorException e) {
                    // The error event carries the InfoResponse taken from the exception.
                    subscriber.handle(self, new SlidesError(e.getInfo()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable exception) {
                // Retrofit reports network failures and errors in building the request or reading
                // the response here; the throwable is wrapped as-is.
                subscriber.handle(self, new ConnectionError(exception));
            }
        });
    }

}
