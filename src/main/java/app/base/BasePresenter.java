package app.base;

import android.content.Context;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.EmptyResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.ErrorBody;
import com.google.gson.Gson;

import event.bus.EventBusHelper;

import fg.t_2;

import hf.g0_2;

import java.io.IOException;

import app.util2.NoOpCallback;

import app.exceptions.ApiErrorException;
import app.exceptions.EmptyResponseException;

/**
 * Holds the context and the subscriber that receives result events. It also turns raw responses
 * into the exceptions presenters catch.
 */
public abstract class BasePresenter {
    protected Context context;
    protected EventSubscriber subscriber;

    protected BasePresenter self = this;

    public BasePresenter(Context context, EventSubscriber subscriber) {
        this.context = context;
        this.subscriber = subscriber;
    }

    protected void validateResponse(t_2<? extends String> response) throws ApiErrorException, EmptyResponseException {
        checkResponse(response, false);
    }

    /**
     * Order matters: a null response first, then the 401 notice, then the empty check, then d()
     * turned into ApiErrorException. It returns normally when a() is non-null and d() is null.
     */
    protected void checkResponse(t_2<? extends String> response, boolean ignoreEmptyToken) throws ApiErrorException, EmptyResponseException {
        if (response == null) {
            throw new EmptyResponseException();
        }

        // The 401 post comes before the empty check, so it fires even when the method then throws.
        // Passing ignoreEmptyToken=true suppresses it.
        if (!ignoreEmptyToken && response.b() == 401) {
            EventBusHelper.post(new NoOpCallback());
        }

        if (response.a() == null && response.d() == null) {
            throw new EmptyResponseException();
        }

        if (response.d() != null) {
            try {
                // d() is parsed as an EmptyResponse only to take its InfoResponse for the
                // exception.
                AResponse emptyResponse = new EmptyResponse(response.d().T());
                throw new ApiErrorException(emptyResponse.getInfo());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null when reading the body fails, so callers must check the result.
     */
    protected ErrorBody parseErrorBody(g0_2 errorBody) {
        Gson gson = new Gson();
        ErrorBody result = null;

        try {
            result = gson.fromJson(errorBody.T(), ErrorBody.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
