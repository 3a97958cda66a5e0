/*
 * Turns result and error events arriving in handle into calls on an AuthorizationDetailsView, and
 * forwards the view's user actions to an AuthorizationPresenter. The constructor builds an
 * AuthorizationPresenter and a NotificationPresenter from the view's context, passing this
 * subscriber to each. handle tests the event against several separate chains of type checks, and
 * each matching branch reads a list, an id or an InfoResponse title and message from the event and
 * hands it to the view. The action methods only delegate to the interactor and return nothing.
 */
package app.ui.authorizations;

import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import java.util.List;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import app.presenter.AuthorizationPresenter;
import app.presenter.AuthorizationPresenter.AuthorizationsListFailure;
import app.presenter.AuthorizationPresenter.AuthorizationsListSuccess;
import app.presenter.AuthorizationPresenter.CreateAuthorizationFailure;
import app.presenter.AuthorizationPresenter.CreateAuthorizationSuccess;
import app.presenter.AuthorizationPresenter.EmptyAuthorizationFailure;
import app.presenter.AuthorizationPresenter.EmptyAuthorizationSuccess;
import app.presenter.AuthorizationPresenter.PhotoUploadFailure;
import app.presenter.AuthorizationPresenter.PhotoUploadSuccess;
import app.presenter.AuthorizationPresenter.PoliciesFailure;
import app.presenter.AuthorizationPresenter.PoliciesSuccess;
import app.presenter.NotificationPresenter;
import app.presenter.NotificationPresenter.NotificationsSuccess;
import events.ResponseEvent;
import app.util2.ProgressUtils;
import spinner.LabeledSpinnerItem;
import spinner.SpinnerItem;

public class AuthorizationDetailsPresenter extends EventSubscriber
{

	/**********
	 * VIEW
	 ***********/

	public interface AuthorizationDetailsView extends PresenterView
	{

		void showPhotoList(List<LabeledSpinnerItem> photos);

		void showDetailsList(List<SpinnerItem> details);

		void showAcceptError(String title, String message);

		void showRejectError(String title, String message);

		void showSubmitResult(String title, String message, String authId);

		void showPhotoError(String title, String message);

		void showDetailsError(String title, String message);

		void showNotificationCount(int notSeenCount);

		void showUploadError(String messageTitle, String message);

		void showDeleteError(String messageTitle, String message);

		void showPhotoUploadError(String messageTitle, String message);
	}

	/***************
	 * INDICATORS
	 ***************/

	private AuthorizationPresenter detailsInteractor;
	/**
	 * Holds the view passed to the constructor; every branch of handle reports through it.
	 */
	private AuthorizationDetailsView parentPresenter;
	private NotificationPresenter notificationInteractor;

	/*************
	 * INTERFACE
	 *************/

	public AuthorizationDetailsPresenter(AuthorizationDetailsView view)
	{
		this.parentPresenter = view;
		// The view must be non-null here, since its context is read before either interactor
		// exists.
		detailsInteractor = new AuthorizationPresenter(view.getContext(), this);
		notificationInteractor = new NotificationPresenter(view.getContext(), this);
	}

	/**
	 * Runs four independent if/else-if chains plus two standalone checks, so every event is tested
	 * against each chain; the obj argument is never read.
	 */
	@Override
	public void handle(Object obj, Object _arg)
	{
		if (_arg instanceof PoliciesSuccess)
		{
			PoliciesSuccess ev = (PoliciesSuccess) _arg;
			List<LabeledSpinnerItem> polizas = ev.getPolicies();
			parentPresenter.showPhotoList(polizas);
		}
		else if (_arg instanceof PoliciesFailure)
		{
			// Failure events are read through the ResponseEvent type to get the InfoResponse whose
			// title and message go to the view.
			ResponseEvent ev = (ResponseEvent) _arg;
			InfoResponse response = ev.getResponse();
			parentPresenter.showAcceptError(response.getMessageTitle(), response.getMessage());
		}
		if (_arg instanceof CreateAuthorizationSuccess)
		{
			// Of all the branches, only this success branch dismisses a progress indicator, using
			// the view's context, before showing the new authorization id.
			ProgressUtils.dismiss(parentPresenter.getContext());
			CreateAuthorizationSuccess ev = (CreateAuthorizationSuccess) _arg;
			String id = ev.getAuthorizationId();
			parentPresenter.showSubmitResult(ev.getResponse().getMessageTitle(), ev.getResponse().getMessage(), id);
		}
		else if (_arg instanceof CreateAuthorizationFailure)
		{
			ResponseEvent ev = (ResponseEvent) _arg;
			InfoResponse response = ev.getResponse();
			parentPresenter.showRejectError(response.getMessageTitle(), response.getMessage());
		}
		else if (_arg instanceof EmptyAuthorizationSuccess)
		{
			// The empty-authorization success event is shown through showPhotoError with the
			// response's title and message.
			EmptyAuthorizationSuccess ev = (EmptyAuthorizationSuccess) _arg;
			InfoResponse response = ev.getResponse();
			parentPresenter.showPhotoError(response.getMessageTitle(), response.getMessage());
		}
		else if (_arg instanceof EmptyAuthorizationFailure)
		{
			EmptyAuthorizationFailure ev = (EmptyAuthorizationFailure) _arg;
			InfoResponse response = ev.getResponse();
			parentPresenter.showPhotoUploadError(response.getMessageTitle(), response.getMessage());
		}
		if (_arg instanceof AuthorizationsListSuccess)
		{
			AuthorizationsListSuccess ev = (AuthorizationsListSuccess) _arg;
			List<SpinnerItem> details = ev.getAuthorizations();
			parentPresenter.showDetailsList(details);
		}
		else if (_arg instanceof AuthorizationsListFailure)
		{
			ResponseEvent ev = (ResponseEvent) _arg;
			InfoResponse response = ev.getResponse();
			parentPresenter.showDetailsError(response.getMessageTitle(), response.getMessage());
		}
		if (_arg instanceof PhotoUploadSuccess)
		{
			PhotoUploadSuccess ev = (PhotoUploadSuccess) _arg;
			// A photo-upload success is shown through showDeleteError with the response's title
			// and message.
			parentPresenter.showDeleteError(ev.getResponse().getMessageTitle(), ev.getResponse().getMessage());
		}
		else if (_arg instanceof PhotoUploadFailure)
		{
			ResponseEvent ev = (ResponseEvent) _arg;
			InfoResponse response = ev.getResponse();
			parentPresenter.showUploadError(response.getMessageTitle(), response.getMessage());
		}
		// Both error types are cast to ErrorEvent and passed to onRegistrationError, which the
		// view inherits from PresenterView since its own interface does not declare it.
		if (_arg instanceof ConnectionError || _arg instanceof ServiceError)
		    parentPresenter.onRegistrationError((ErrorEvent) _arg);
		// From a notifications result only the not-seen count is shown.
		if (_arg instanceof NotificationsSuccess)
		{
			NotificationsContainer cont = ((NotificationsSuccess) _arg).getNotifications();
			parentPresenter.showNotificationCount(cont.getNotSeenCount());
		}
	}

	/*************
	 * ACTIONS
	 *************/

	public void acceptAuthorization()
	{
		// Asks the interactor to load authorizations; nothing else happens here.
		detailsInteractor.loadAuthorizations();
	}

	public void rejectAuthorization()
	{
		// Asks the interactor to load the user's policies.
		detailsInteractor.loadMyPolicies();
	}

	public void submitAuthorization(MyAuthorizationBean auth)
	{
		// Passes the bean unchanged to the interactor to be created.
		detailsInteractor.createAuthorization(auth);
	}

	public void uploadPhoto(MyAuthorizationBean.PhotoBean item, String path)
	{
		// Passes the photo item and file path unchanged to the interactor.
		detailsInteractor.uploadPhoto(item, path);
	}
}
