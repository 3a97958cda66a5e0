/*
 * Shared base for presenters. It holds the Android context and the EventSubscriber that receives
 * results, and it turns Retrofit string responses into either a normal return or a checked
 * exception. Subclasses run validateResponse or checkResponse first in each callback, then read
 * response.body() only if nothing was thrown.
 */
package app.base;

import android.content.Context;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.EmptyResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.ErrorBody;
import com.google.gson.Gson;

import event.bus.EventBusHelper;

import retrofit2.Response;

import okhttp3.ResponseBody;

import java.io.IOException;

import app.util2.NoOpCallback;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

public abstract class BasePresenter {
    protected Context context;
    protected EventSubscriber subscriber;

    protected BasePresenter self = this;

    public BasePresenter(Context context, EventSubscriber subscriber) {
        this.context = context;
        this.subscriber = subscriber;
    }

    /**
     * Runs the full check with ignoreEmptyToken false, so a 401 also posts a NoOpCallback on the
     * event bus.
     */
    protected void validateResponse(Response<? extends String> response) throws ApiErrorException, EmptyResponseException {
        checkResponse(response, false);
    }

    protected void checkResponse(Response<? extends String> response) throws ApiErrorException, EmptyResponseException {
        validateResponse(response);
    }

    /**
     * Order matters: a null response is rejected before anything else, and the 401 post happens
     * before the body checks. A 401 therefore still posts the bus event even when the method then
     * throws. ignoreEmptyToken true suppresses only that post.
     */
    protected void checkResponse(Response<? extends String> response, boolean ignoreEmptyToken) throws ApiErrorException, EmptyResponseException {
        if (response == null) {
            throw new EmptyResponseException();
        }

        if (!ignoreEmptyToken && response.code() == 401) {
            EventBusHelper.post(new NoOpCallback());
        }

        // A response that has neither a body nor an error body counts as empty.
        if (response.body() == null && response.errorBody() == null) {
            throw new EmptyResponseException();
        }

        if (response.errorBody() != null) {
            try {
                // Any error body, whatever the status code, becomes an ApiErrorException carrying
                // the info parsed from it. If the stream cannot be read, EmptyResponseException is
                // thrown instead.
                AResponse emptyResponse = new EmptyResponse(response.errorBody().string());
                throw new ApiErrorException(emptyResponse.getInfo());
            } catch (IOException e) {
                e.printStackTrace();
                throw new EmptyResponseException();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null when reading the body fails, so callers must null-check the result.
     */
    protected ErrorBody parseErrorBody(ResponseBody errorBody) {
        Gson gson = new Gson();
        ErrorBody result = null;

        try {
            result = gson.fromJson(errorBody.string(), ErrorBody.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
