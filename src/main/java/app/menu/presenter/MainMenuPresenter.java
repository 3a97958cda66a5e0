package app.menu.presenter;

import ad.c_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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

import dd.i_2;

import java.util.ArrayList;
import java.util.List;

import zc.b_2;
import zc.d_2;

/**
 * Builds the signed-in drawer: header with the user's name and avatar, the menu items, and a
 * notifications badge kept in step with push broadcasts.
 */
public class MainMenuPresenter extends BaseToolbarPresenter {
    private UserBean user;
    private i_2 notificationsItem = null;
    private View headerView = null;
    private int badgeCount;
    // Every local "pushReceiver" broadcast adds one to the notifications badge.
    private BroadcastReceiver pushReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBadgeCount(badgeCount+1);
        }
    };

    public MainMenuPresenter(BaseActivity activity, UserBean user) {
        super(activity);
        this.user = user;
        // Registering in the constructor lets broadcasts count before setup(), but
        // createMenuItems() later resets the count to 0.
        registerPushReceiver();
    }

    public MainMenuPresenter(BaseActivity activity, UserBean user, Toolbar toolbar) {
        super(activity);
        this.user = user;
        // Replaces the toolbar the base constructor took from the activity, so setup() attaches
        // the drawer to this one.
        this.toolbar = toolbar;
        registerPushReceiver();
    }

    private void registerPushReceiver() {
        p0.a_2.b(this.activity).c(pushReceiver, new IntentFilter("pushReceiver"));
    }

    /**
     * Case numbers match the number given to each item in createMenuItems (10 "Notificaciones", 13
     * "Inicio"), so renumbering one side means renumbering the other. Every path returns false.
     */
    @Override
    public boolean a(View view, int i, ed.a_2 drawerItem) {
        Intent intent;
        switch ((int) drawerItem.j()) {
            case 1:
                this.drawer.a();
                intent = new Intent(this.activity, MyPoliciesActivity.class);
                break;

            case 2:
                this.drawer.a();
                intent = new Intent(this.activity, OPayMainActivity.class);
                break;

            case 3:
                this.drawer.a();
                intent = InsurancePricingActivity.newIntent(this.activity, true);
                break;

            case 4:
                this.drawer.a();
                intent = new Intent(this.activity, MyElectronicCardsActivity.class);
                break;

            case 5:
                this.drawer.a();
                intent = new Intent(this.activity, MyAuthorizationsListActivity.class);
                break;

            case 6:
                this.drawer.a();
                intent = new Intent(this.activity, MyIncidentsActivity.class);
                break;

            case 7:
                this.drawer.a();
                intent = new Intent(this.activity, EmergenciesHistorialListActivity.class);
                break;

            case 8:
                this.drawer.a();
                intent = new Intent(this.activity, MyProvidersActivity.class);
                break;

            case 9:
                this.drawer.a();
                intent = new Intent(this.activity, FaqsActivity.class);
                break;

            case 10:
                this.drawer.a();
                intent = new Intent(this.activity, MyNotificationsActivity.class);
                break;

            // Terms is started here with its own "fromMenu" extra and returns early, so it skips
            // the shared start at the end.
            case 11:
                this.drawer.a();
                Intent termsRedirection = new Intent(this.activity, TermsAndConditionsActivity.class);
                termsRedirection.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                termsRedirection.putExtra("fromMenu", true);
                this.activity.startActivity(termsRedirection);
                return false;
            case 12:
                this.drawer.a();
                intent = new Intent(this.activity, OnboardingAssistantActivity.class);
                break;
            case 13:
                this.drawer.a();
                intent = new Intent(this.activity, HomeActivity.class);
                break;
            // Any other value starts nothing.
            default:
                return false;
        }
        // NEW_TASK with CLEAR_TASK empties the current task, so the chosen screen becomes its only
        // activity and Back does not return to this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        return false;
    }

    @Override
    public void setup() {
        this.createHeader();

        final c_2 config = new c_2();
        config.b(120);
        // createHeader() runs first so accountHeader is set before it is passed in.
        // createMenuItems() runs inside this chain, before drawer is assigned, so its
        // setBadgeCount(0) does not reach drawer.w.
        this.drawer = new d_2()
                .v(config)
                .s(activity)
                .y(this.toolbar)
                .x(-1L)
                .o(this.accountHeader)
                .A(false)
                .q(true)
                .u(false)
                .a(createMenuItems())
                .w(this)
                .b();
    }

    protected void createHeader() {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root is null, so the root layout params in header_menu_signedin are dropped.
        this.headerView = inflater.inflate(R.layout.header_menu_signedin, null, false);
        // On a repeat setup() the existing accountHeader is kept. headerView is re-inflated, but
        // bindHeader then binds the view from drawer.e().
        if (this.drawer == null) {
            this.accountHeader = new b_2()
                .q(this.activity)
                .r(false)
                .s(R.color.white)
                .t(this.activity.getResources().getColor(R.color.black))
                .p(this.headerView)
                .c();
        }
        bindHeader(this.user);
    }

    protected ed.a_2[] createMenuItems() {
        List<ed.a_2> menuItems = new ArrayList<>();
        int itemColor = ContextCompat.getColor(this.activity, R.color.md_grey_700);
        // The font is loaded on every call; createFromAsset throws if the file is not in assets.
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "GothamHTF-Medium.otf");

        // List order is display order: "Inicio" (13) comes third, so an item's number is not its
        // position.
        menuItems.add(new i_2().S("Mis seguros").U(typeFace).T(itemColor).R(R.drawable.ml_misseguros)
                .z(false)
                .m(1L));

        menuItems.add(new i_2().S("Pago en línea").U(typeFace).T(itemColor).R(R.drawable.ml_pago_en_linea)
                .z(false)
                .m(2L));

        menuItems.add(new i_2().S("Inicio").U(typeFace).T(itemColor).R(R.drawable.inicio_active)
                        .z(false)
                        .m(13L));

        menuItems.add(new i_2().S("Cotizadores").U(typeFace).T(itemColor).R(R.drawable.ml_cotizadores)
                        .z(false)
                        .m(3L));

        menuItems.add(new i_2().S("Carné electrónico").U(typeFace).T(itemColor).R(R.drawable.ml_carne)
                .z(false)
                .m(4L));

        menuItems.add(new i_2().S("Autorización de gastos médicos").U(typeFace).T(itemColor).R(R.drawable.ml_autorizacion_medica)
                .z(false)
                .m(5L));

        menuItems.add(new i_2().S("Siniestros").U(typeFace).T(itemColor).R(R.drawable.ml_siniestros)
                .z(false)
                .m(6L));

        menuItems.add(new i_2().S("Historial de asistencias").U(typeFace).T(itemColor).R(R.drawable.ml_historialdeasistencias)
                .z(false)
                .m(7L));

        menuItems.add(new i_2().S("Red de proveedores").U(typeFace).T(itemColor).R(R.drawable.ml_reddeproveedores)
                .z(false)
                .m(8L));

        menuItems.add(new i_2().S("FAQs / Quejas / Sugerencias").U(typeFace).T(itemColor).R(R.drawable.ml_faqs)
                .z(false)
                .m(9L));

        // Kept in a field so setBadgeCount can change its badge. The setBadgeCount(0) after it is
        // stored sets the first badge and discards any count received earlier.
        this.notificationsItem = (i_2) new i_2().U(typeFace).S("Notificaciones").T(itemColor).R(R.drawable.ml_notificaciones)
                .z(false)
                .m(10L);
        menuItems.add(this.notificationsItem);
        setBadgeCount(0);

        menuItems.add(new i_2().S("Términos y condiciones").U(typeFace).T(itemColor).R(R.drawable.ml_terminosycondiciones)
                .z(false)
                .m(11L));

        menuItems.add(new i_2().S("Ver beneficios del app").U(typeFace).T(itemColor).R(R.drawable.ml_beneficios)
                .z(false)
                .m(12L));

        ed.a_2[] result = new ed.a_2[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            result[i] = menuItems.get(i);
        }
        return result;
    }

    /**
     * Stores user even when it is null. A null user leaves the name and avatar untouched, but the
     * click listeners are still attached.
     */
    public void bindHeader(final UserBean user) {
        this.user = user;
        View view;
        // Before the drawer is built the inflated header is used directly.
        if (this.drawer == null) {
            view = this.headerView;
        } else {
            view = this.drawer.e();
        }

        ImageView claimsView = (ImageView) view.findViewById(R.id.ivReportarSiniestro);
        claimsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These listeners read drawer when clicked, not when attached, so a header bound
                // before the drawer existed still works once setup() has finished.
                drawer.a();
                Intent intent = new Intent(activity, EmergencyServiceRequestActivity.class);
                activity.startActivity(intent);
            }
        });

        TextView userLabel = (TextView)view.findViewById(R.id.material_drawer_account_header_signin);
        RelativeLayout relativeHeader = (RelativeLayout) view.findViewById(R.id.relative_header);
        if (user != null) {
            String firstName = user.getFirstName();
            String lastName = user.getLastName();
            // Only firstName is compared with the text "null"; when it matches the label is
            // emptied, otherwise both names are joined with one space.
            userLabel.setText(!"null".equals(firstName) ? firstName + " " + lastName : "");
        }
        userLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyProfileViewerActivity.class);
                activity.startActivity(intent);
                drawer.a();
            }
        });
        relativeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyProfileViewerActivity.class);
                activity.startActivity(intent);
                drawer.a();
            }
        });
        ImageView avatar = (ImageView) view.findViewById(R.id.ivAvatar);
        if (user != null) {
            ImageLoader.loadImageWithError(activity, avatar, user.getAvatarUrl(), R.drawable.ic_logo) ;
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyProfileViewerActivity.class);
                activity.startActivity(intent);
                drawer.a();
            }
        });
    }

    /**
     * The count is stored even before the item exists. Badge text: 0 or less shows "0" on grey, 1
     * to 99 shows the number on red accent (7 → "7"), 100 or more shows "+99" (150 → "+99").
     */
    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
        if (this.notificationsItem== null) return;

        i_2 menuItemBuilder = null;
        ad.a_2 badgeStyle = null;
        if(badgeCount <= 0) {
            menuItemBuilder = (i_2) this.notificationsItem.a0("0");
            badgeStyle = new ad.a_2().h(Color.WHITE).g(R.color.md_grey_300);
        } else if(badgeCount < 100) {
            menuItemBuilder = (i_2) this.notificationsItem.a0(String.valueOf(badgeCount).trim());
            badgeStyle = new ad.a_2().h(Color.WHITE).g(R.color.red_accent);
        } else {
            menuItemBuilder = (i_2) this.notificationsItem.a0("+99");
            badgeStyle = new ad.a_2().h(Color.WHITE).g(R.color.red_accent);
        }
        menuItemBuilder.b0(badgeStyle);
        // Before the drawer exists the change lives only on notificationsItem, the same object
        // handed to the drawer in setup().
        if(drawer != null) {
            drawer.w(notificationsItem);
        }
    }
}
