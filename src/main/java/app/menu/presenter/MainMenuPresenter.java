/*
 * Builds and drives the app's side navigation drawer. setup() first creates the account header,
 * then builds a MaterialDrawer from a fixed list of items; the presenter is its click listener,
 * and onItemClick maps each item's numeric identifier to an activity. bindHeader fills the header
 * with the user's name and avatar and sends header taps to the profile screen. A local broadcast
 * receiver, registered by either constructor, raises the notifications badge through setBadgeCount
 * and is removed when the owning activity is destroyed. createHeader, bindHeader and setBadgeCount
 * check drawer for null to tell whether setup() has built the drawer yet.
 */
package app.menu.presenter;

import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.DimenHolder;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.BaseActivity;
import app.util2.ImageLoader;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.ui.authorizations.MyAuthorizationsListActivity;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.MyElectronicCardsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.EmergenciesHistorialListActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.selsatro.AseguradoraGeneralApp.ui.faqs.FaqsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.home.HomeActivity;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.notifications.main.MyNotificationsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.onboarding.OnboardingAssistantActivity;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.main.OPayMainActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import com.selsatro.AseguradoraGeneralApp.ui.profile.MyProfileViewerActivity;
import com.selsatro.AseguradoraGeneralApp.ui.providers.main.MyProvidersActivity;
import com.selsatro.AseguradoraGeneralApp.ui.quotations.InsurancePricingActivity;
import com.selsatro.AseguradoraGeneralApp.ui.user_registration.TermsAndConditionsActivity;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.DrawerBuilder;

public class MainMenuPresenter extends BaseToolbarPresenter {
    private UserBean user;
    /**
     * Null until createMenuItems runs; until then setBadgeCount only records the count.
     */
    private PrimaryDrawerItem notificationsItem = null;
    private View headerView = null;
    /**
     * Last count passed to setBadgeCount; the push receiver reads it to add one, so the badge
     * counts up from whatever value was last set.
     */
    private int badgeCount;
    // Every local "pushReceiver" broadcast adds one to the notifications badge.
    private BroadcastReceiver pushReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: a count of 99 becomes 100, which setBadgeCount shows as +99.
            setBadgeCount(badgeCount+1);
        }
    };

    public MainMenuPresenter(BaseActivity activity, UserBean user) {
        super(activity);
        this.user = user;
        registerPushReceiver();
    }

    /**
     * Same as the other constructor, but this toolbar replaces the one the base constructor took
     * from the activity, and setup() passes it to the drawer.
     */
    public MainMenuPresenter(BaseActivity activity, UserBean user, Toolbar toolbar) {
        super(activity);
        this.user = user;
        this.toolbar = toolbar;
        registerPushReceiver();
    }

    private void registerPushReceiver() {
        // Runs once per constructed presenter, so each instance registers its own receiver and its
        // own lifecycle callback.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(pushReceiver, new IntentFilter("pushReceiver"));
        // The receiver is removed when the owning activity is destroyed.
        this.activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle state) {}

            @Override
            public void onActivityStarted(Activity a) {}

            @Override
            public void onActivityResumed(Activity a) {}

            @Override
            public void onActivityPaused(Activity a) {}

            @Override
            public void onActivityStopped(Activity a) {}

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {}

            @Override
            public void onActivityDestroyed(Activity a) {
                // Application-wide callbacks fire for every activity, so only the presenter's own
                // activity triggers cleanup. The callback then unregisters itself so it does not
                // stay registered after that activity is gone.
                if (a == activity) {
                    LocalBroadcastManager.getInstance(a).unregisterReceiver(pushReceiver);
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    @Override
    public boolean onItemClick(View view, int i, IDrawerItem drawerItem) {
        Intent intent;
        // Identifiers are the ones given in createMenuItems. An identifier with no case returns
        // false without closing the drawer or starting anything.
        switch ((int) drawerItem.getIdentifier()) {
            case 1:
                this.drawer.closeDrawer();
                intent = new Intent(this.activity, MyPoliciesActivity.class);
                break;

            case 2:
                this.drawer.closeDrawer();
                intent = new Intent(this.activity, OPayMainActivity.class);
                break;

            case 3:
                this.drawer.closeDrawer();
                intent = InsurancePricingActivity.newIntent(this.activity, true);
                break;

            case 4:
                this.drawer.closeDrawer();
                intent = new Intent(this.activity, MyElectronicCardsActivity.class);
                break;

            case 5:
                this.drawer.closeDrawer();
                intent = new Intent(this.activity, MyAuthorizationsListActivity.class);
                break;

            case 6:
                this.drawer.closeDrawer();
                intent = new Intent(this.activity, MyIncidentsActivity.class);
                break;

            case 7:
                this.drawer.closeDrawer();
                intent = new Intent(this.activity, EmergenciesHistorialListActivity.class);
                break;

            case 8:
                this.drawer.closeDrawer();
                intent = new Intent(this.activity, MyProvidersActivity.class);
                break;

            case 9:
                this.drawer.closeDrawer();
                intent = new Intent(this.activity, FaqsActivity.class);
                break;

            case 10:
                this.drawer.closeDrawer();
                intent = new Intent(this.activity, MyNotificationsActivity.class);
                break;

            case 11:
                this.drawer.closeDrawer();
                Intent termsRedirection = new Intent(this.activity, TermsAndConditionsActivity.class);
                // This case starts its activity directly, with the extra fromMenu set to true, and
                // returns early instead of using the shared launch code below.
                termsRedirection.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                termsRedirection.putExtra("fromMenu", true);
                this.activity.startActivity(termsRedirection);
                return false;
            case 12:
                this.drawer.closeDrawer();
                intent = new Intent(this.activity, OnboardingAssistantActivity.class);
                break;
            case 13:
                this.drawer.closeDrawer();
                intent = new Intent(this.activity, HomeActivity.class);
                break;
            default:
                return false;
        }
        // NEW_TASK together with CLEAR_TASK clears the current task, so the chosen screen becomes
        // its root and Back does not return to the screen that opened the drawer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // Every handled case returns false here, leaving the click unconsumed for the drawer
        // library.
        return false;
    }

    @Override
    public void setup() {
        this.createHeader();

        final DimenHolder config = new DimenHolder();
        // Header height for the drawer, in dp.
        config.setDp(120);
        // createHeader() runs first so accountHeader is set before it is passed in.
        // createMenuItems() runs inside this chain, before drawer is assigned, so its
        // setBadgeCount(0) does not reach drawer.updateItem.
        this.drawer = new DrawerBuilder()
                .withHeaderHeight(config)
                .withActivity(activity)
                .withToolbar(this.toolbar)
                .withSelectedItem(-1L)
                .withAccountHeader(this.accountHeader)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(true)
                .withHeaderDivider(false)
                .addDrawerItems(createMenuItems())
                .withOnDrawerItemClickListener(this)
                .build();
    }

    protected void createHeader() {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it becomes the account header's view when accountHeader is
        // built below.
        this.headerView = inflater.inflate(R.layout.header_menu_signedin, null, false);
        // On a repeat setup() the existing accountHeader is kept. headerView is re-inflated, but
        // bindHeader then binds the view from drawer.getHeader().
        if (this.drawer == null) {
            // Built only on the first setup(); the header wraps the freshly inflated headerView,
            // so bindHeader's first call and the header share the same views.
            this.accountHeader = new AccountHeaderBuilder()
                .withActivity(this.activity)
                .withCompactStyle(false)
                .withHeaderBackground(R.color.white)
                .withTextColor(this.activity.getResources().getColor(R.color.black))
                .withAccountHeader(this.headerView)
                .build();
        }
        // On the first call drawer is still null, so bindHeader fills headerView directly.
        bindHeader(this.user);
    }

    protected IDrawerItem[] createMenuItems() {
        List<IDrawerItem> menuItems = new ArrayList<>();
        int itemColor = ContextCompat.getColor(this.activity, R.color.md_grey_700);
        // Loaded from the app's assets on each call, and the same Typeface is shared by every item
        // in this list.
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "GothamHTF-Medium.otf");

        // List order sets the display order, while identifiers drive onItemClick; for example
        // Inicio has identifier 13 but is listed third.
        menuItems.add(new PrimaryDrawerItem().withName("Mis seguros").withTypeface(typeFace).withTextColor(itemColor).withIcon(R.drawable.ml_misseguros)
                .withSelectable(false)
                .withIdentifier(1L));

        menuItems.add(new PrimaryDrawerItem().withName("Pago en línea").withTypeface(typeFace).withTextColor(itemColor).withIcon(R.drawable.ml_pago_en_linea)
                .withSelectable(false)
                .withIdentifier(2L));

        menuItems.add(new PrimaryDrawerItem().withName("Inicio").withTypeface(typeFace).withTextColor(itemColor).withIcon(R.drawable.inicio_active)
                        .withSelectable(false)
                        .withIdentifier(13L));

        menuItems.add(new PrimaryDrawerItem().withName("Cotizadores").withTypeface(typeFace).withTextColor(itemColor).withIcon(R.drawable.ml_cotizadores)
                        .withSelectable(false)
                        .withIdentifier(3L));

        menuItems.add(new PrimaryDrawerItem().withName("Carné electrónico").withTypeface(typeFace).withTextColor(itemColor).withIcon(R.drawable.ml_carne)
                .withSelectable(false)
                .withIdentifier(4L));

        menuItems.add(new PrimaryDrawerItem().withName("Autorización de gastos médicos").withTypeface(typeFace).withTextColor(itemColor).withIcon(R.drawable.ml_autorizacion_medica)
                .withSelectable(false)
                .withIdentifier(5L));

        menuItems.add(new PrimaryDrawerItem().withName("Siniestros").withTypeface(typeFace).withTextColor(itemColor).withIcon(R.drawable.ml_siniestros)
                .withSelectable(false)
                .withIdentifier(6L));

        menuItems.add(new PrimaryDrawerItem().withName("Historial de asistencias").withTypeface(typeFace).withTextColor(itemColor).withIcon(R.drawable.ml_historialdeasistencias)
                .withSelectable(false)
                .withIdentifier(7L));

        menuItems.add(new PrimaryDrawerItem().withName("Red de proveedores").withTypeface(typeFace).withTextColor(itemColor).withIcon(R.drawable.ml_reddeproveedores)
                .withSelectable(false)
                .withIdentifier(8L));

        menuItems.add(new PrimaryDrawerItem().withName("FAQs / Quejas / Sugerencias").withTypeface(typeFace).withTextColor(itemColor).withIcon(R.drawable.ml_faqs)
                .withSelectable(false)
                .withIdentifier(9L));

        // Kept in a field so setBadgeCount can change this item's badge later without searching
        // the list.
        this.notificationsItem = (PrimaryDrawerItem) new PrimaryDrawerItem().withTypeface(typeFace).withName("Notificaciones").withTextColor(itemColor).withIcon(R.drawable.ml_notificaciones)
                .withSelectable(false)
                .withIdentifier(10L);
        menuItems.add(this.notificationsItem);
        // Resets badgeCount to 0 and gives the item a grey "0" badge, replacing any count that
        // arrived from broadcasts before setup().
        setBadgeCount(0);

        menuItems.add(new PrimaryDrawerItem().withName("Términos y condiciones").withTypeface(typeFace).withTextColor(itemColor).withIcon(R.drawable.ml_terminosycondiciones)
                .withSelectable(false)
                .withIdentifier(11L));

        menuItems.add(new PrimaryDrawerItem().withName("Ver beneficios del app").withTypeface(typeFace).withTextColor(itemColor).withIcon(R.drawable.ml_beneficios)
                .withSelectable(false)
                .withIdentifier(12L));

        // Copied into an array because addDrawerItems is called with an IDrawerItem array.
        IDrawerItem[] result = new IDrawerItem[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            result[i] = menuItems.get(i);
        }
        return result;
    }

    /**
     * Public so a caller can rebind with a new user after setup(); at that point drawer is set, so
     * the views come from drawer.getHeader() instead.
     */
    public void bindHeader(final UserBean user) {
        this.user = user;
        View view;
        // Before the drawer is built the inflated header is used directly.
        if (this.drawer == null) {
            view = this.headerView;
        } else {
            view = this.drawer.getHeader();
        }

        ImageView claimsView = (ImageView) view.findViewById(R.id.ivReportarSiniestro);
        // The click listeners below read the drawer field when tapped, not when bound.
        claimsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer();
                Intent intent = new Intent(activity, EmergencyServiceRequestActivity.class);
                activity.startActivity(intent);
            }
        });

        TextView userLabel = (TextView)view.findViewById(R.id.material_drawer_account_header_signin);
        RelativeLayout relativeHeader = (RelativeLayout) view.findViewById(R.id.relative_header);
        // A null user leaves the name label and avatar as they are, but the click listeners are
        // still attached.
        if (user != null) {
            String firstName = user.getFirstName();
            String lastName = user.getLastName();
            // A first name equal to the text "null" clears the label; otherwise first and last
            // name are joined with a space, e.g. "A" and "B" give "A B".
            userLabel.setText(!"null".equals(firstName) ? firstName + " " + lastName : "");
        }
        userLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyProfileViewerActivity.class);
                activity.startActivity(intent);
                drawer.closeDrawer();
            }
        });
        relativeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyProfileViewerActivity.class);
                activity.startActivity(intent);
                drawer.closeDrawer();
            }
        });
        ImageView avatar = (ImageView) view.findViewById(R.id.ivAvatar);
        if (user != null) {
            // Passes R.drawable.ic_logo to the loader as the error resource for a failed avatar
            // load.
            ImageLoader.loadImageWithError(activity, avatar, user.getAvatarUrl(), R.drawable.ic_logo) ;
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyProfileViewerActivity.class);
                activity.startActivity(intent);
                drawer.closeDrawer();
            }
        });
    }

    /**
     * Maps the count to a badge: 0 or less shows a grey "0", 1 to 99 shows the number on
     * red_accent, and 100 or more shows "+99" on red_accent. For example, 5 shows "5", 150 shows
     * "+99" and -3 shows "0".
     */
    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
        if (this.notificationsItem== null) return;

        PrimaryDrawerItem menuItemBuilder = null;
        BadgeStyle badgeStyle = null;
        if(badgeCount <= 0) {
            menuItemBuilder = (PrimaryDrawerItem) this.notificationsItem.withBadge("0");
            badgeStyle = new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.md_grey_300);
        } else if(badgeCount < 100) {
            menuItemBuilder = (PrimaryDrawerItem) this.notificationsItem.withBadge(String.valueOf(badgeCount).trim());
            badgeStyle = new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.red_accent);
        } else {
            menuItemBuilder = (PrimaryDrawerItem) this.notificationsItem.withBadge("+99");
            badgeStyle = new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.red_accent);
        }
        menuItemBuilder.withBadgeStyle(badgeStyle);
        // Within setup() drawer is still null, so only the item model changes and the built drawer
        // shows it. Later calls need updateItem to redraw the row already on screen.
        if(drawer != null) {
            drawer.updateItem(notificationsItem);
        }
    }
}
