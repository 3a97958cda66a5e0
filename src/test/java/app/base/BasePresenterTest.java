/*
 * Drives SimplePresenter.checkResponse with hand-built Retrofit responses. A catch-all onEvent
 * subscriber records what reaches the default EventBus, unwrapping EventMessage payloads. Each bus
 * test registers inside its own try and unregisters in finally, so a failing assertion does not
 * leave this instance subscribed. The other tests build EmptyResponse envelopes directly and
 * round-trip a SlideBean through an Intent parcel.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Parcel;


import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.SlideBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.EmptyResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.presenter.SimplePresenter;
import app.util2.NoOpCallback;
import event.bus.EventMessage;
import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The rules every request's answer passes through: BasePresenter's response check and the
 * envelope parsing of AResponse.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {
    /**
     * The error envelope: info carries the title and message that ApiErrorException must expose,
     * and content is empty.
     */
    private static final String ERROR_BODY = "{\"info\":{\"type\":\"error\",\"message_title\":\"Sesión\","
            + "\"message\":\"Su sesión ha expirado\"},\"content\":{}}";

    private final SimplePresenter presenter = new SimplePresenter(RuntimeEnvironment.getApplication(), null);
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(Object event) {
        // Wrapped events are stored by their payload so that the assertions can check the inner
        // type, such as NoOpCallback.
        posted.add(event instanceof EventMessage ? ((EventMessage) event).getPayload() : event);
    }

    private static Response<String> error(int code, String body) {
        // Retrofit's Response.error rejects codes below 400, so this helper builds error answers
        // only.
        return Response.error(code, ResponseBody.create(body, MediaType.get("application/json")));
    }

    @Test
    public void anErrorBodyBecomesTheServersMessageAndA401EndsTheSession() throws Exception {
        EventBus.getDefault().register(this);
        try {
            // A 401 must both throw with the server's own title and message and post exactly one
            // event, a NoOpCallback; the assertions after finally check the event.
            presenter.checkResponse(error(401, ERROR_BODY));
            fail("no ApiErrorException");
        } catch (ApiErrorException e) {
            assertEquals("Sesión", e.getInfoResponse().getMessageTitle());
            assertEquals("Su sesión ha expirado", e.getInfoResponse().getMessage());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, posted.size());
        assertTrue(posted.get(0) instanceof NoOpCallback);
    }

    @Test
    public void otherErrorsPostNothingAndASuccessPasses() throws Exception {
        EventBus.getDefault().register(this);
        try {
            // A 422 with the same body must post nothing, so only the 401 leads to the posted
            // event.
            presenter.checkResponse(error(422, ERROR_BODY));
            fail("no ApiErrorException");
        } catch (ApiErrorException expected) {
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(posted.isEmpty());
        // A success envelope must pass without throwing; the test asserts nothing beyond that.
        presenter.checkResponse(Response.success("{\"info\":{\"type\":\"success\"},\"content\":{}}"));
    }

    @Test
    public void noAnswerAtAllIsAnEmptyResponse() throws Exception {
        try {
            // Both a missing response and a success with a null body count as an empty answer.
            presenter.checkResponse(null);
            fail("no EmptyResponseException");
        } catch (EmptyResponseException expected) {
        }
        try {
            presenter.checkResponse(Response.success((String) null));
            fail("no EmptyResponseException");
        } catch (EmptyResponseException expected) {
        }
    }

    @Test
    public void anEnvelopeSucceedsOnlyWhenItsTypeSaysSuccess() {
        // Success_ok passes and warning fails, so the type check is not an exact match against
        // success.
        assertTrue(new EmptyResponse("{\"info\":{\"type\":\"Success_ok\"}}").isSuccess());
        assertFalse(new EmptyResponse("{\"info\":{\"type\":\"warning\"}}").isSuccess());
        // Unparseable text does not throw in the constructor. It gives a failed envelope whose
        // message is the ServiceError string and whose validate throws with the titleErrorWs
        // title.
        EmptyResponse garbled = new EmptyResponse("not json");
        assertFalse(garbled.isSuccess());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ServiceError), garbled.getInfo().getMessage());
        try {
            garbled.validate();
            fail("no ApiErrorException");
        } catch (ApiErrorException e) {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.titleErrorWs), e.getInfo().getMessageTitle());
        }
    }

    @Test
    public void beansTravelThroughAnIntent() {
        SlideBean slide = new SlideBean();
        slide.setId(7);
        slide.setTitle("Paga en línea");
        Intent intent = new Intent().putExtra("slide", slide);
        Parcel parcel = Parcel.obtain();
        // Writing to a Parcel and reading back forces the extra to be serialized, instead of the
        // same object being returned from the Intent's bundle.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SlideBean back = (SlideBean) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("slide");
        parcel.recycle();
        assertEquals(7, back.getId());
        assertEquals("Paga en línea", back.getTitle());
    }
}
