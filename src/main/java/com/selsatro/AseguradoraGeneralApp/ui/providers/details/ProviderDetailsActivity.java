/*
 * Shows one provider's details, taken from the intent extra "provider": name, speciality, address,
 * two phone numbers, reception hours, and a category title and icon. onCreate binds the views and
 * sets up the toolbar. If neither location permission is granted it stops there; otherwise it
 * starts a ProviderPresenter and asks it to filter providers by the provider's id, with a loading
 * indicator showing. showProvider stores the provider and requests departments. showCategories
 * dismisses the loading indicator, stores the category list and renders through showProvider2, so
 * rendering happens only once categories arrive. onResume repeats the department and provider
 * requests whenever a presenter exists.
 */
package com.selsatro.AseguradoraGeneralApp.ui.providers.details;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.DepartmentBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.MunicipalityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.SpecialityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ZoneBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.events.ErrorEvent;
import app.provider.ui.ProviderPresenter;
import app.util2.AppPreferences;
import app.util2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProviderDetailsActivity extends BaseActivity implements ProviderPresenter.ProviderView {
    private ActionBar actionBar;
    private CustomTextView nameView;
    private CustomTextView specialityView;
    private ImageView avatarView;
    private ImageView locationIcon;
    private ImageView phone1Icon;
    private ImageView phone2Icon;
    private CustomTextView locationView;
    private CustomTextView phone1View;
    private CustomTextView phone2View;
    private CustomTextView receptionView;
    private CustomTextView contactView;
    private CustomTextViewBold titleView;
    private ProviderBean provider = null;
    /**
     * Filled by showCategories. Until then it is empty, so showProvider2 leaves the toolbar title
     * and avatar untouched.
     */
    private List<ProviderCategoryBean> categories = new ArrayList();

    private ProviderPresenter presenter;

    /**
     * Renders the given provider into the bound views. Every field is cleared first, so a value
     * from an earlier render is not left behind when the new provider lacks it. Any exception here
     * is caught at the end, an error dialog is shown and the screen closes. A null provider ends
     * up there as well.
     */
    private void showProvider2(ProviderBean provider) {

        try {
            nameView.setText("");
            locationView.setText("");
            phone1View.setText("");
            phone2View.setText("");
            receptionView.setText("");
            contactView.setText("");

            String name = (provider.getName() == null) ? "" : provider.getName();
            String speciality = (provider.getSpecialityName() == null) ? "" : provider.getSpecialityName();
            String address = (provider.getAddress() == null) ? "" : provider.getAddress();
            // Phones come from getExtraPhoneNumbers by position. With a list of one number, phone1
            // is that number and phone2 stays "".
            String phone1 = (provider.getExtraPhoneNumbers() != null && provider.getExtraPhoneNumbers().size() > 0) ? provider.getExtraPhoneNumbers().get(0) : "";
            String phone2 = (provider.getExtraPhoneNumbers() != null && provider.getExtraPhoneNumbers().size() > 1) ? provider.getExtraPhoneNumbers().get(1) : "";
            // Hours are shown only when positive: 24 becomes "24", while 0 or a negative value
            // leaves the field blank.
            String reception = provider.getHours24() > 0 ? String.valueOf(provider.getHours24()) : "";

            nameView.setText(name);

            // An empty or null speciality hides the view with GONE, so it takes no layout space.
            if (!speciality.isEmpty()) {
                specialityView.setVisibility(View.VISIBLE);
                specialityView.setText(speciality);
            } else {
                specialityView.setVisibility(View.GONE);
            }

            locationView.setText(address);
            phone1View.setText(phone1);
            phone2View.setText(phone2);
            receptionView.setText(reception);

            // Every category whose id matches the provider's category sets the title and icon, so
            // if several match, the last one wins. With no match, the title and avatar keep their
            // previous content.
            for (ProviderCategoryBean category : categories) {
                if (provider.getCategory() == category.getId()) {
                    titleView.setText(category.getName() == null ? "Proveedor" : category.getName());
                    ImageLoader.loadImage(this, avatarView, category.getIcon());
                }
            }

            // The listener captures this number as it was at render time.
            String _phone1 = phone1;
            phone1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank number makes the tap do nothing rather than open an empty dialer.
                    if (!_phone1.isEmpty()) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call. If no app handles it, the exception is swallowed
                        // and nothing happens.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", _phone1, null));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                }
            });

            String _phone2 = phone2;
            phone2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!_phone2.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", _phone2, null));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                }
            });

            // Icons are hidden only for blank numbers, so a row without a number shows neither
            // text nor icon.
            if (phone1.isEmpty()) {
                phone1Icon.setVisibility(View.GONE);
            }
            if (phone2.isEmpty()) {
                phone2Icon.setVisibility(View.GONE);
            }

            // The map is centred on the user's saved coordinates and queries the provider's
            // coordinates with its name as label. For example, saved 14.6,-90.5, provider
            // 14.63,-90.51 and name Clinica give "geo:14.6,-90.5?q=14.63,-90.51 (Clinica)".
            locationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String uriString = "";
                    String label = provider.getName();
                    double lat = AppPreferences.getInstance().getLatitude(ProviderDetailsActivity.this);
                    double lng = AppPreferences.getInstance().getLongitude(ProviderDetailsActivity.this);

                    try {
                        uriString = "geo:" + lat + "," + lng + "?q=" + provider.getLatitude() + "," + provider.getLongitude() + " (" + label + ")";
                        Uri uri = Uri.parse(uriString);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // If no app accepts the intent with FLAG_ACTIVITY_NEW_TASK, the same URI
                        // is tried once more without the flag. A second failure is ignored.
                        try {
                            Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                            startActivity(unrestrictedIntent);
                        } catch (ActivityNotFoundException innerEx) {
                        }
                    }
                }
            });


            // The avatar becomes visible only after every earlier step succeeded.
            avatarView.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
            // The dialog shows the raw exception text, and pressing OK finishes the activity.
            showConfirmDialog("Error", ex.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
        }
    }

    @Override
    public void showInfo(String s, String s1) {

    }

    @Override
    public void showNotice(String s, String s1) {

    }

    @Override
    public void showDepartmentsError(String s, String s1) {

        // This callback and showDialog are two of the paths that dismiss the loading indicator
        // started in onCreate.
        dismissLoading();

    }

    @Override
    public void showConfirm(String s, String s1) {

    }

    @Override
    public void showWarning(String s, String s1) {

    }

    @Override
    public void showFailure(String s, String s1) {

    }

    @Override
    public void showMessage(String s, String s1) {

    }

    @Override
    public void showDialog(String s, String s1) {

        dismissLoading();

    }

    @Override
    public void showProgressStep(int i) {

    }


    @Override
    public void onRegistrationError(ErrorEvent error) {

    }

    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    public void showZones(List<ZoneBean> list) {

    }

    @Override
    public void showMunicipalities(List<MunicipalityBean> list) {

    }

    @Override
    public void showPolicies(List<ProviderBean.Policy> list) {

    }

    /**
     * Categories are the trigger for rendering. The stored list replaces the old one and the
     * current provider field is drawn with it.
     */
    @Override
    public void showCategories(List<ProviderCategoryBean> categories) {

        dismissLoading();

        this.categories = categories;
        showProvider2(provider);

    }

    @Override
    public void showSpecialities(List<SpecialityBean> list) {

    }

    /**
     * Keeps the provider for the later render in showCategories and requests departments. Nothing
     * is drawn here.
     */
    @Override
    public void showProvider(ProviderBean provider)
    {
        this.provider = provider;
        presenter.loadDepartments();
    }
    @Override
    protected void onBusEvent(Object o, Object o1) {

    }

    @Override
    public Context getContext() {
        return null;
    }


    /**
     * Views must be bound before the presenter starts, because its callbacks write into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_provider_details);

        nameView = (CustomTextView) findViewById(R.id.tvName);
        specialityView = (CustomTextView) findViewById(R.id.tvDoctorEspeciality);
        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        locationIcon = (ImageView) findViewById(R.id.ivLocation);
        phone1Icon = (ImageView) findViewById(R.id.ivPhone1);
        phone2Icon = (ImageView) findViewById(R.id.ivPhone2);
        locationView = (CustomTextView) findViewById(R.id.tvLocation);
        phone1View = (CustomTextView) findViewById(R.id.tvPhone1);
        phone2View = (CustomTextView) findViewById(R.id.tvPhone2);
        receptionView = (CustomTextView) findViewById(R.id.tvReception);
        contactView = (CustomTextView) findViewById(R.id.tvContact);
        Toolbar mTopToolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);

        setSupportActionBar(mTopToolbar);

        actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            setBackIcon();
        }

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Without any location permission nothing is loaded
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // The presenter stays null on this path, and onResume checks for that.
            return;
        }

        presenter = new ProviderPresenter(this, new Bundle());
        presenter.start();

        // The provider is deserialized from the intent extras under the key "provider".
        provider = (ProviderBean)getIntent().getExtras().getSerializable("provider");

        if(provider != null) {
            // The loading indicator is dismissed only in showCategories, showDepartmentsError or
            // showDialog.
            showLoading14();
            presenter.filterProviders(String.valueOf(provider.getId()));
        }else{
            // Without a provider only departments are requested, and no loading indicator is
            // shown.
            presenter.loadDepartments();
        }

    }

    @Override
    public void showCountries(List<CountryBean> list) {

    }

    @Override
    public void showDepartments(List<DepartmentBean> list) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No items are added, so the toolbar keeps only its up button.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow closes the screen. true is returned for every item, so no item falls
        // through to default handling.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return true;
    }


    @Override
    public void onResume() {

        super.onResume();

        // Guards the no-permission path of onCreate, where no presenter was created.
        if (presenter == null) {
            return;
        }

        // On each resume departments are requested again, the provider is reread from the intent
        // and filtered again. Unlike onCreate, no loading indicator is shown here.
        presenter.loadDepartments();

        provider = (ProviderBean)getIntent().getExtras().getSerializable("provider");

        if(provider != null) {
            presenter.filterProviders(String.valueOf(provider.getId()));
        }
    }
}
