/*
 * Backs the profile editor screen. getUser returns the saved profile. updateProfile can attach a
 * base64 avatar before AccountPresenter.saveProfile sends the bean. handle processes the results:
 * on success it saves the returned session ID in the stored profile and shows a fixed confirmation
 * with the updated user data. On error it shows the server's title and message, or generic
 * resource strings when there is no response. Connection and service failures go to the view's
 * onRegistrationError.
 */
package profile;

import android.graphics.Bitmap;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import events.ResponseEvent;
import presenter.AccountPresenter;
import app.util2.AppPreferences;
import app.util2.ImageLoader;

public class ProfileEditorPresenter extends EventSubscriber {
    private ProfileEditorView view;
    private AccountPresenter presenter;

    public ProfileEditorPresenter(ProfileEditorView view) {
        this.presenter = new AccountPresenter(view.getContext(), this);
        this.view = view;
    }

    @Override
    public void handle(Object sender, Object event) {
        if (event instanceof AccountPresenter.ProfileUpdatedEvent) {
            // The response supplies the new session ID, while getData supplies the user passed to
            // showUpdated.
            AccountPresenter.ProfileUpdatedEvent responseEvent = (AccountPresenter.ProfileUpdatedEvent) event;

            InfoResponse response = responseEvent.getResponse();
            UserBean bean = AppPreferences.getInstance().getUserProfile();
            bean.getSessionData().setSessionID(response.getSessionId());

            AppPreferences.getInstance().saveUserProfile(bean, true);
            this.view.showUpdated(
                    responseEvent.getData(),
                    "¡Cambio realizado!",
                    "Los cambios en su perfil se han guardado con éxito."
            );
        } else if (event instanceof AccountPresenter.ProfileUpdateErrorEvent) {
            ResponseEvent errorEvent = (AccountPresenter.ProfileUpdateErrorEvent) event;
            // When the error event has no response, the generic web-service title and content
            // strings are shown instead.
            if(errorEvent.getResponse()==null) {
                this.view.showError(
                        this.view.getContext().getString(R.string.titleErrorWs),
                        this.view.getContext().getString(R.string.contentErrorWs)
                );
            } else {
                this.view.showError(errorEvent.getResponse().getTitle(), errorEvent.getResponse().getMessage());
            }

        }
        // Connection and service failures are shown by the view
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            this.view.onRegistrationError((ErrorEvent) event);
        }
    }

    public UserBean getUser() {
        return AppPreferences.getInstance().getUserProfile();
    }

    public void updateProfile(UserBean bean, Bitmap image, String extension) {
        // The image is only attached for JPEG and PNG files
        if(image != null && extension != null) {
            // Upper-casing and contains make matching lenient: ".jpg", "jpeg" and "image/png" all
            // match.
            extension = extension.toUpperCase();
            Bitmap.CompressFormat format = null;
            if(extension.contains("JPG") || extension.contains("JPEG")) format = Bitmap.CompressFormat.JPEG;
            else if(extension.contains("PNG")) format = Bitmap.CompressFormat.PNG;
            // Any other extension, such as "gif", leaves the format null, so no avatar is set but
            // the profile is still saved.
            if(format != null) {
                // Quality 90 affects JPEG only; Bitmap.compress ignores the quality value for
                // lossless PNG.
                String avatar = ImageLoader.encodeBitmapToBase64(image, format, 90);
                bean.setAvatarBase64(avatar);
            }
        }
        // Runs whether or not an image was attached; the result arrives later through handle.
        this.presenter.saveProfile(bean);
    }

    public interface ProfileEditorView extends PresenterView {
        void showError(String title, String message);
        void showUpdated(UserBean bean, String title, String message);
    }
}
