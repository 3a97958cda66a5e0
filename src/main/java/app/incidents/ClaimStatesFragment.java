/*
 * Lists an incident's states in a vertical RecyclerView. The list has no adapter until a "Various
 * incident" value arrives on the default EventBus, which the fragment listens to from onStart to
 * onStop; the handler then takes the incident from the host activity and rebuilds the list from
 * its states. onCreateView must run first so statesList is bound before any event.
 */
package app.incidents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.various.VariousDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.common.ValueHolder;

import org.greenrobot.eventbus.Subscribe;

public class ClaimStatesFragment extends Fragment {
    private RecyclerView.Adapter adapter;
    private FullIncidentBean incident;
    private LinearLayoutManager layoutManager;
    private RecyclerView statesList;
    private View view;
    /**
     * Starts empty and is replaced by the incident's own list, which the adapter then reads
     * directly.
     */
    private List<FullIncidentBean.States> states = new ArrayList<>();

    private void bindViews() {
        this.statesList = (RecyclerView) this.view.findViewById(R.id.rvStates);
    }

    /**
     * Each call makes a new layout manager and adapter over the current states list; orientation 1
     * is vertical, not reversed.
     */
    private void setupList() {
        this.layoutManager = new LinearLayoutManager(getContext(), 1, false);
        this.statesList.setLayoutManager(this.layoutManager);
        this.adapter = new StatesAdapter(this.states, getContext());
        this.statesList.setItemAnimator(new DefaultItemAnimator());
        this.statesList.setAdapter(this.adapter);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_tab_fragment_claim_state, viewGroup, false);
        this.view = inflate;
        bindViews();
        return inflate;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder valueHolder) {
        if (valueHolder.getValue().equals("Various incident")) {
            // Only the "Various incident" value is handled. requireActivity() must be a VariousDetailsActivity
            // or the cast throws.
            FullIncidentBean incident = ((VariousDetailsActivity) requireActivity()).getIncident();
            this.incident = incident;
            if (incident != null) {
                // Must be replaced before setupList, since the new adapter is built over this
                // field.
                this.states = incident.getStatesList();
                setupList();
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
