/*
 * Contract for views that show registration errors and expose their Context.
 */
package app.base;

import android.content.Context;

import app.events.ErrorEvent;

public interface PresenterView {
    void onRegistrationError(ErrorEvent error);
    Context getContext();
}
