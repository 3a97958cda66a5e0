package app.menu.presenter;

import androidx.appcompat.widget.Toolbar;

import app.common.BaseActivity;

import zc.a_2;
import zc.c_2;

/**
 * Base for presenters that own the toolbar and drawer; drawer and accountHeader stay null until a
 * subclass assigns them.
 */
public abstract class BaseToolbarPresenter implements c_2.a_2 {
    protected BaseActivity activity;
    protected Toolbar toolbar;
    protected c_2 drawer;
    protected a_2 accountHeader;

    public BaseToolbarPresenter(BaseActivity activity) {
        this.activity = activity;
        // A subclass constructor may replace this toolbar before setup().
        this.toolbar = activity.getToolbar();
    }

    public abstract void setup();

    public c_2 getDrawer() {
        return this.drawer;
    }
}
