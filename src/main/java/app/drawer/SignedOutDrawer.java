/*
 * Builds and drives the side navigation drawer shown when no user is signed in. setup first
 * inflates a custom header with emergency-dial, sign-in and register actions. It then builds the
 * drawer from that header and a fixed item list, and registers this object as the item click
 * listener. onItemClick maps each item's numeric identifier to a target screen and starts that
 * screen as the root of a fresh task. The activity, toolbar, drawer and accountHeader fields are
 * inherited and used by every method, so setup must run before any click can reach the drawer.
 */
package app.drawer;

import com.mikepenz.materialdrawer.holder.DimenHolder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.ui.faqs.FaqsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.home.HomeActivity;
import com.selsatro.AseguradoraGeneralApp.ui.onboarding.OnboardingAssistantActivity;
import com.selsatro.AseguradoraGeneralApp.ui.providers.main.MyProvidersActivity;
import com.selsatro.AseguradoraGeneralApp.ui.quotations.InsurancePricingActivity;
import com.selsatro.AseguradoraGeneralApp.ui.signin.SigninActivity;
import com.selsatro.AseguradoraGeneralApp.ui.user_registration.RegistrationModeActivity;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

import app.common.BaseActivity;

import app.menu.presenter.BaseToolbarPresenter;

import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.DrawerBuilder;

public class SignedOutDrawer extends BaseToolbarPresenter {

    /**
     * Does not assign the toolbar field, so setup passes that field to the builder as it stands.
     */
    public SignedOutDrawer(final BaseActivity activity)
    {
        super(activity);
    }

    public SignedOutDrawer(final BaseActivity activity, final Toolbar toolbar)
    {
        super(activity);
        this.toolbar = toolbar;
    }

    // Maneja el click en un item del menu lateral.
    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        Intent intent = null;
        // The identifiers set in buildMenuItems (1 to 5) select the case; e.g. the "Inicio" item
        // carries 5L and opens HomeActivity. Any other identifier returns false without closing
        // the drawer or starting anything, and the null intent is never used.
        int itemId = (int)drawerItem.getIdentifier();
        // Accion de acuerdo al item de menu cliqueado.
        switch (itemId) {
            case 1:
                this.drawer.closeDrawer();
                // go to insurance pricing
                intent = InsurancePricingActivity.newIntent(activity, false);
                break;
            case 2:
                this.drawer.closeDrawer();
                // go to my providers
                intent = new Intent(activity, MyProvidersActivity.class);
                break;
            case 3:
                this.drawer.closeDrawer();
                intent = FaqsActivity.newIntent(activity, false);
                break;
            case 4:
                this.drawer.closeDrawer();
                intent = new Intent(activity, OnboardingAssistantActivity.class);
                break;
            case 5:
                this.drawer.closeDrawer();
                intent = new Intent(activity, HomeActivity.class);
                break;
            default:
                return false;
        }

        // Clearing the task while starting a new one leaves the chosen screen alone in its back
        // stack, so Back from it does not return to the screen that opened the drawer. The method
        // returns false on every path.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return false;
    }

    @Override
    public void setup()
    {
        // The header must exist before the builder runs, because withAccountHeader reads
        // this.accountHeader.
        buildSignedOutHeader();

        // Header height fixed at 120 dp, passed to withHeaderHeight below.
        DimenHolder imageSizeConfig = new DimenHolder();
        imageSizeConfig.setDp(120);
        // withSelectedItem(-1L) starts with no item highlighted, which matches the non-selectable
        // items; clicks come back to onItemClick because this object is the listener.
        this.drawer =  new DrawerBuilder()
                .withHeaderHeight(imageSizeConfig)
                .withActivity(this.activity)
                .withToolbar(this.toolbar)
                .withSelectedItem(-1L)
                .withAccountHeader(this.accountHeader)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .withHeaderDivider(false)
                .addDrawerItems(buildMenuItems())
                .withOnDrawerItemClickListener(this)
                .build();
    }

    /**
     * Inflates the signed-out header layout, wraps it in an account header, then wires its three
     * tappable views. The listeners read drawer and activity only when tapped, and by then setup
     * has assigned drawer.
     */
    protected void buildSignedOutHeader()
    {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the custom header_menu_signedout.xml file
        View customView = inflater.inflate(R.layout.header_menu_signedout, null, false);

        this.accountHeader = new AccountHeaderBuilder()
                .withActivity(this.activity)
                .withCompactStyle(false)
                .withHeaderBackground(R.color.white)
                .withTextColor(this.activity.getResources().getColor(R.color.black))
                .withAccountHeader(customView)
                .build();

        ImageView reportButton = customView.findViewById(R.id.ivReportarSiniestro);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer();
                // Opens the dialer prefilled with the emergency number rather than placing the
                // call. If no app handles ACTION_DIAL, the exception is caught and the tap does
                // nothing beyond closing the drawer.
                String centralNumber = activity.getString(R.string.emergency_call_number);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", centralNumber, null));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        });
        TextView toSignin = (TextView) customView.findViewById(R.id.material_drawer_account_header_signin);
        toSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the menu items, sign-in and register start their screens without task
                // flags and without closing the drawer, so the current screen stays in the back
                // stack.
                Intent intent = new Intent(activity, SigninActivity.class);
                activity.startActivity(intent);
            }
        });
        RelativeLayout toRegister = (RelativeLayout) customView.findViewById(R.id.material_drawer_account_header_register);
        toRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RegistrationModeActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Creates five non-selectable items that share one asset typeface and a grey text colour.
     * Inicio is listed first although its identifier is 5, because onItemClick is driven by
     * identifiers, not positions.
     */
    protected IDrawerItem[] buildMenuItems()
    {
        List<IDrawerItem> items = new ArrayList<>();

        int labelTextColor = ContextCompat.getColor(this.activity, R.color.md_grey_700);
        // The font file is loaded from the app's assets again on every call to this method.
        Typeface labelTextFont = Typeface.createFromAsset(this.activity.getAssets(), "GothamHTF-Medium.otf");

        items.add((IDrawerItem) new PrimaryDrawerItem()
                .withName("Inicio")
                .withTypeface(labelTextFont)
                .withTextColor(labelTextColor)
                .withIcon(R.drawable.inicio_active)
                .withSelectable(false)
                .withIdentifier(5L)
        );
        items.add((IDrawerItem) new PrimaryDrawerItem()
                .withName("Cotizadores")
                .withTypeface(labelTextFont)
                .withTextColor(labelTextColor)
                .withIcon(R.drawable.ml_cotizadores)
                .withSelectable(false)
                .withIdentifier(1L)
        );
        items.add((IDrawerItem) new PrimaryDrawerItem()
                .withName("Red de proveedores")
                .withTypeface(labelTextFont)
                .withTextColor(labelTextColor)
                .withIcon(R.drawable.ml_reddeproveedores)
                .withSelectable(false)
                .withIdentifier(2L)
        );
        items.add((IDrawerItem) new PrimaryDrawerItem()
                .withName("FAQs / Quejas / Sugerencias")
                .withTypeface(labelTextFont)
                .withTextColor(labelTextColor)
                .withIcon(R.drawable.ml_faqs)
                .withSelectable(false)
                .withIdentifier(3L)
        );
        items.add((IDrawerItem) new PrimaryDrawerItem()
                .withName("Ver beneficios del app")
                .withTypeface(labelTextFont)
                .withTextColor(labelTextColor)
                .withIcon(R.drawable.ml_beneficios)
                .withSelectable(false)
                .withIdentifier(4L)
        );

        // Copies the list into an array because addDrawerItems takes IDrawerItem varargs.
        IDrawerItem[] itemsArray = new IDrawerItem[items.size()];
        for (int i=0; i<items.size(); i++) {
            itemsArray[i] = items.get(i);
        }
        return itemsArray;
    }
}
