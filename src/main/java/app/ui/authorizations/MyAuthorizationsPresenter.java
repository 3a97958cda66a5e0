/*
 * Loads the user's authorizations and their details through an AuthorizationPresenter, and shows
 * results on a MyAuthorizationsView or opens the matching Android screen. The constructor wires an
 * AuthorizationPresenter and a NotificationPresenter to the view's context and this subscriber.
 * handle maps list, detail, error and notification events to view calls. A detail success hides
 * progress and calls openDetails, which chooses an activity from the bean's approval state and
 * passes the bean in the Intent under the key "auth".
 */
package app.ui.authorizations;

import android.content.Intent;

import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.ui.authorizations.MyAuthorizationApprovedDetailsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.authorizations.MyAuthorizationRejectedDetailsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.authorizations.new_auth.NewAuthorizationActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import java.util.List;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import app.presenter.AuthorizationPresenter;
import app.presenter.AuthorizationPresenter.AuthorizationDetailFailure;
import app.presenter.AuthorizationPresenter.AuthorizationDetailSuccess;
import app.presenter.AuthorizationPresenter.AuthorizationsFailure;
import app.presenter.AuthorizationPresenter.AuthorizationsSuccess;
import app.presenter.NotificationPresenter;
import app.presenter.NotificationPresenter.NotificationsSuccess;

public class MyAuthorizationsPresenter extends EventSubscriber
{

	/**********
	 * VIEW
	 ***********/

	public interface MyAuthorizationsView extends PresenterView
	{

		void showMessage(String title, String message);

		void showError(String title, String message);

		void showNotificationCount(int notSeenCount);

		void hideProgress();

		void showAuthorizations(List<MyAuthorizationBean> authorizations);
	}

	/***************
	 * INDICATORS
	 ***************/

	private MyAuthorizationsView view;

	private AuthorizationPresenter authorizationsInteractor;
	private NotificationPresenter notificationsInteractor;

	/*************
	 * INTERFACE
	 *************/

	public MyAuthorizationsPresenter(MyAuthorizationsView view)
	{
		// The view must be non-null, since its context is read for both interactors and for every
		// Intent built later.
		this.view = view;
		authorizationsInteractor = new AuthorizationPresenter(view.getContext(), this);
		notificationsInteractor = new NotificationPresenter(view.getContext(), this);
	}

	@Override
	public void handle(Object obj, Object _arg)
	{
		// The list, detail, error and notification checks are separate, so each is tried for every
		// event; obj is never read.
		if (_arg instanceof AuthorizationsSuccess)
		{
			AuthorizationsSuccess ev = (AuthorizationsSuccess) _arg;
			List<MyAuthorizationBean> authorizations = ev.getAuthorizationList();
			view.showAuthorizations(authorizations);
		}
		else if (_arg instanceof AuthorizationsFailure)
		{
			AuthorizationsFailure ev = (AuthorizationsFailure) _arg;
			InfoResponse response = ev.getResponse();
			view.showMessage(response.getMessageTitle(), response.getMessage());
		}
		if (_arg instanceof AuthorizationDetailSuccess)
		{
			AuthorizationDetailSuccess ev = (AuthorizationDetailSuccess) _arg;
			// Progress is hidden before openDetails starts the next screen; the detail failure
			// branch below shows an error without hiding it.
			view.hideProgress();
			openDetails(ev.getAuthorization());
		}
		else if (_arg instanceof AuthorizationDetailFailure)
		{
			AuthorizationDetailFailure ev = (AuthorizationDetailFailure) _arg;
			InfoResponse response = ev.getResponse();
			view.showError(response.getMessageTitle(), response.getMessage());
		}
		if (_arg instanceof ConnectionError || _arg instanceof ServiceError)
		    view.onRegistrationError((ErrorEvent) _arg);
		if (_arg instanceof NotificationsSuccess)
		{
			NotificationsContainer cont = ((NotificationsSuccess) _arg).getNotifications();
			view.showNotificationCount(cont.getNotSeenCount());
		}
	}

	/*************
	 * ACTIONS
	 *************/

	public void openDetails(MyAuthorizationBean auth)
	{
		Intent details;
		// Authorized is checked before rejected, so a bean reporting both opens the approved
		// screen; a bean reporting neither falls to the else branch and opens the rejected screen.
		if (auth.isAuthorized() || auth.isRejected())
		{
			if (auth.isAuthorized())
				details = new Intent(view.getContext(), MyAuthorizationApprovedDetailsActivity.class);
			else if (auth.isRejected())
				details = new Intent(view.getContext(), MyAuthorizationRejectedDetailsActivity.class);
			else
				return;

			// putExtra needs the bean to be Parcelable or Serializable; the receiving activity
			// reads it back under "auth".
			details.putExtra("auth", auth);
			view.getContext().startActivity(details);
		}
		else
		{
			details = new Intent(view.getContext(), MyAuthorizationRejectedDetailsActivity.class);
			details.putExtra("auth", auth);
			view.getContext().startActivity(details);
		}
	}

	public void loadAuthorizations(String id)
	{
		// Requests the detail of the one authorization with this id, not the list.
		authorizationsInteractor.loadAuthorizationDetail(id);
	}
	
	public void refreshAuthorizations()
	{
		// Requests the full authorization list again.
		authorizationsInteractor.loadAuthorizationsList();
	}
	
	public void openNewAuthorization()
	{
		// Opens the new-authorization screen with no extras.
		Intent newAuth = new Intent(view.getContext(), NewAuthorizationActivity.class);
		view.getContext().startActivity(newAuth);
	}

	public void dismissNotification(String id)
	{
		// Forwards the id to loadNotifications on the notification interactor.
		notificationsInteractor.loadNotifications(id);
	}
}
