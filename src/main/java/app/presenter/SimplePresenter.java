/*
 * A BasePresenter with no requests of its own; it passes context and subscriber straight to the
 * base constructor.
 */
package app.presenter;

import android.content.Context;

import app.base.BasePresenter;
import app.base.EventSubscriber;

public class SimplePresenter extends BasePresenter {

    public SimplePresenter(Context context, EventSubscriber eventSubscriber) {
        super(context, eventSubscriber);

    }
}
