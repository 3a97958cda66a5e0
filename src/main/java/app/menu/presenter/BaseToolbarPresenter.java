/*
 * Base for drawer-menu presenters: it stores the activity, takes the toolbar from it and leaves
 * setup() to subclasses. drawer and accountHeader are never set here, so getDrawer returns null
 * until a subclass assigns drawer.
 */
package app.menu.presenter;

import androidx.appcompat.widget.Toolbar;

import app.common.BaseActivity;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;

public abstract class BaseToolbarPresenter implements Drawer.OnDrawerItemClickListener {
    protected BaseActivity activity;
    protected Toolbar toolbar;
    protected Drawer drawer;
    protected AccountHeader accountHeader;

    public BaseToolbarPresenter(BaseActivity activity) {
        this.activity = activity;
        this.toolbar = activity.getToolbar();
    }

    public abstract void setup();

    public Drawer getDrawer() {
        return this.drawer;
    }
}
