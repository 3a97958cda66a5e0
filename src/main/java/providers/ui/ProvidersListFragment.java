/*
 * Shows providers fetched by ProvidersPresenter, grouped under sticky first-letter headers, and
 * lets the user refine the list through ProvidersFilterActivity. onCreateView wires the views,
 * registers with the event bus and sends an empty ProviderSearchFilter. A filter later posted on
 * the bus, either bare or inside an EventMessage, reaches applyFilter, which writes a summary into
 * the search bar, shows the loading dialog and sends the request again. The presenter answers
 * through showFilteredProviders, which refills the providers list and rebuilds the adapter and
 * header decoration. The bus registration is undone in onDestroyView.
 */
package providers.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AdapterListener;
import app.providers.ProvidersPresenter;
import app.providers3.ProviderSearchFilter;
import app.events.ErrorEvent;
import app.util2.LoadingDialog;
import event.bus.EventBusHelper;
import event.bus.EventMessage;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.providers.details.ProvidersFilterActivity;
import com.selsatro.AseguradoraGeneralApp.ui.providers.main.MyProvidersActivity;

import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

import org.greenrobot.eventbus.Subscribe;

public class ProvidersListFragment extends Fragment implements AdapterListener, ProvidersPresenter.ProvidersView {


    private View rootView;
    private RecyclerView providerList;
    private ProvidersPresenter presenter;
    //Filters variables
    private List<ProviderBean> providers = new ArrayList<>();
    /**
     * These eight strings are refilled by applyFilter only to build the search-bar summary. Their
     * sources differ from their names: specialty holds the category, address the speciality, phone
     * the policy, city the country, district the department, zone the municipality and state the
     * zone.
     */
    private String title;
    private String specialty;
    private String address;
    private String phone;
    private String city;
    private String district;
    private String zone;
    private String state;
    private RelativeLayout searchLayout;
    private CustomTextViewBold searchText;
    private int requestCode = 21;
    private LinearLayout retryLayout;
    /**
     * The last filter received, passed back to the filter screen so it opens with the earlier
     * choices.
     */
    private ProviderSearchFilter filter = null;
    /**
     * Created on the first showLoading and reused after that.
     */
    private LoadingDialog loadingDialog = null;
    private TextView retryText;

    /**
     * With filteredResult false, an empty list shows the retry layout instead of the list. The
     * loop then builds display rows: each provider gets type 0, and a type 1 header bean holding
     * the first letter is inserted wherever that letter changes. For names Ana, Alba, Bruno the
     * rows are [H"A", Ana, Alba, H"B", Bruno]. Only consecutive names share a header, so A, B, A
     * yields three headers. The comparison is case-sensitive.
     */
    private void showProviders(boolean filteredResult) {
        if (!filteredResult) {
            if (providers == null || providers.isEmpty()) {
                retryLayout.setVisibility(View.VISIBLE);
                providerList.setVisibility(View.GONE);
            } else {
                retryLayout.setVisibility(View.GONE);
                providerList.setVisibility(View.VISIBLE);
            }
        } else {
            retryLayout.setVisibility(View.GONE);
            providerList.setVisibility(View.VISIBLE);
        }

        // Type 1 marks a letter header row, type 0 a provider row
        ProviderBean lastHeader = null;
        int i = 0;
        List<ProviderBean> providersToShowNew = new ArrayList<>();
        for (ProviderBean provider : providers) {
            String firstName = provider.getName().substring(0, 1);
            // The first provider always opens a header, so lastHeader is set before the comparison
            // below reads it.
            if (i == 0) {
                lastHeader = new ProviderBean();
                lastHeader.setType(1);
                lastHeader.setName(firstName);
                providersToShowNew.add(lastHeader);
            }
            if (!firstName.equals(lastHeader.getName().substring(0, 1))) {
                lastHeader = new ProviderBean();
                lastHeader.setType(1);
                lastHeader.setName(firstName);
                providersToShowNew.add(lastHeader);
            }
            // Type is set on the bean itself, so a bean that arrives with another type still
            // renders as a provider card.
            provider.setType(0);
            providersToShowNew.add(provider);
            i++;
        }

        // With no rows, the previous adapter stays attached; the retry layout hides the list in
        // that case.
        if (!providersToShowNew.isEmpty()) {
            ProviderAdapter adapter = new ProviderAdapter(providersToShowNew, getContext());
            LinearLayoutManager mTextList = new LinearLayoutManager(getContext());
            providerList.setAdapter(adapter);
            providerList.setLayoutManager(mTextList);
            // Old decorations are removed first; otherwise each new result would stack another
            // sticky header drawn on top of the last one.
            while (providerList.getItemDecorationCount() > 0)
                providerList.removeItemDecorationAt(0);
            providerList.addItemDecoration(new StickyHeaderDecoration(adapter));
        }
    }

    /**
     * The bean is placed in the arguments Bundle under "container", so it stays with the fragment
     * across recreation.
     */
    public static ProvidersListFragment newInstance(ProviderBean incident) {
        ProvidersListFragment fragment = new ProvidersListFragment();
        Bundle args = new Bundle();


        args.putSerializable("container", incident);


        fragment.setArguments(args);
        return fragment;

    }

    private void openProvider(IncidentItem item) {
        if (getActivity() instanceof MyProvidersActivity) {
            MyProvidersActivity activity = (MyProvidersActivity) getActivity();
        }
    }

    /**
     * Checking isShowing keeps repeated calls from showing the same dialog twice.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void showProviders(List<ProviderBean> providers) {

    }

    @Override
    public void showPolicies(List<ProviderBean.Policy> policies) {


    }

    /**
     * The field is cleared and refilled instead of replaced, so it stays the same list object.
     * Passing false lets an empty result show the retry layout.
     */
    @Override
    public void showFilteredProviders(List<ProviderBean> providers) {
        hideLoading();
        this.providers.clear();
        this.providers.addAll(providers);
        this.showProviders(false);
    }

    @Override
    public void onItemClick(Object bean, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
        if (bean instanceof IncidentItem) {
            openProvider((IncidentItem) bean);
        }
    }

    @Override
    public void showError(String title, String content) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.provider_list_tab, container, false);
        // Register Eventbus
        EventBusHelper.register(this);

        providerList = (RecyclerView) rootView.findViewById(R.id.rvProviders);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.rlSearch);
        searchText = (CustomTextViewBold) rootView.findViewById(R.id.tvSearch);
        retryLayout = (LinearLayout) rootView.findViewById(R.id.lyRetry);
        retryText = (TextView) rootView.findViewById(R.id.tvRetry);

        final int time = 200;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, time);
        // The presenter calls back into this fragment through the ProvidersView methods. start
        // runs before the first request, which uses a blank filter to load the initial list.
        presenter = new ProvidersPresenter(this, new Bundle());
        presenter.start();
        presenter.sendRequest(new ProviderSearchFilter());

        //**Filters**
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous filter goes along only when one exists. The new filter is not read
                // from an activity result here; applyFilter reacts when a ProviderSearchFilter
                // arrives on the event bus.
                Intent intent = new Intent(getContext(), ProvidersFilterActivity.class);
                if (filter != null)
                    intent.putExtra("filter", filter);
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * Undoes the registration made in onCreateView, so a recreated view can register again without
     * receiving each event twice.
     */
    @Override
    public void onDestroyView() {
        // Unregister Eventbus
        EventBusHelper.unregister(this);

        super.onDestroyView();
    }

    @Override
    public void showProgress(int progress) {

    }

    @Override
    public void showMessage(String title, String message) {

    }

    @Override
    public void showCategories(List<ProviderCategoryBean> list) {

    }

    @Override
    public void showAlert(String title, String message) {

    }

    @Override
    public void onRegistrationError(ErrorEvent error) {

    }

    /**
     * Taking Object means this subscriber receives every event posted on the bus. An EventMessage
     * is unwrapped into its tag and payload; anything else is passed on as the payload.
     */
    @Subscribe
    public void onEvent(Object object) {
        Object w = null;
        Object obj = object;
        if (object instanceof EventMessage) {
            EventMessage msg = (EventMessage) object;
            w = msg.getTag();
            obj = msg.getPayload();
        }

        applyFilter(w, obj);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the loading dialog so it doesn't stay on screen after the fragment stops.
        hideLoading();
    }

    @Override
    public void showDialog(String title, String message) {

    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Only a ProviderSearchFilter payload has any effect; every other event is ignored.
     */
    protected void applyFilter(Object w, Object obj) {
        if (obj instanceof ProviderSearchFilter) {
            providers.clear();

            filter = ((ProviderSearchFilter) obj);

            // All eight fields are reset first, so values from a previous filter don't carry over
            // when the new one leaves a part null.
            title = specialty = address = phone = city = district = zone = state = "";
            title = (filter.getSearchText() == null ? "" : filter.getSearchText());
            if (filter.getCategory() != null)
                specialty = (filter.getCategory().getName() == null ? "" : filter.getCategory().getName());
            if (filter.getSpeciality() != null)
                address = (filter.getSpeciality().getName() == null ? "" : filter.getSpeciality().getName());
            if (filter.getPolicy() != null)
                phone = (filter.getPolicy().getPolicy() == null ? "" : filter.getPolicy().toString());
            if (filter.getCountry() != null)
                city = (filter.getCountry().getName() == null ? "" : filter.getCountry().getName());
            if (filter.getDepartment() != null)
                district = (filter.getDepartment().getName() == null ? "" : filter.getDepartment().getName());
            if (filter.getMunicipality() != null)
                zone = (filter.getMunicipality().getName() == null ? "" : filter.getMunicipality().getName());
            if (filter.getZone() != null)
                state = (filter.getZone().getName() == null ? "" : filter.getZone().getName());

            // Empty parts are skipped and each kept part is followed by ", ". A search text
            // "clinic" with category "Lab" gives "clinic, Lab, ", including the trailing
            // separator.
            String filters[] = {this.title, specialty, address, phone, city, district, zone, state};

            StringBuilder sb = new StringBuilder();
            for (String s : filters) {
                if (s == null || s.isEmpty())
                    continue;
                sb.append(s + ", ");
            }

            searchText.setText(sb);

            // The dialog shown here is hidden by showFilteredProviders when results arrive, or by
            // onStop.
            showLoading();
            presenter.sendRequest((ProviderSearchFilter) obj);
        }
    }
}
