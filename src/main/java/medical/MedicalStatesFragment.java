/*
 * Lists the states of a medical incident in a RecyclerView. It uses the same lifecycle as the data
 * tab: it is registered with EventBus between onResume and onPause. On a "Medical incident" event
 * it reads the incident from the hosting MedicalDetailsActivity, takes its states list and builds
 * a new layout manager and StatesAdapter. Until that event arrives, no adapter is attached and the
 * list shows nothing.
 */
package medical;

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
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.medical.MedicalDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.ValueHolder;

public class MedicalStatesFragment extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    private View rootView;
    private FullIncidentBean incident;
    /**
     * Starts empty and is replaced by reference with the incident's list; the adapter holds
     * whichever list was current when setupList ran.
     */
    private List<FullIncidentBean.States> states = new ArrayList<>();

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.rvStates);
    }

    /**
     * Each call creates a new adapter and layout manager, so every matching event rebuilds the
     * list instead of notifying an existing adapter.
     */
    private void setupList(){
        this.layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new StatesAdapter(this.states, getContext());
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState){

        this.rootView = inflater.inflate(R.layout.fragment_tab_fragment_medical_state, container, false);

        this.bindViews();

        return this.rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder holder) {
        if (holder.getValue().equals("Medical incident")) {
            // The host must be MedicalDetailsActivity for this cast to succeed.
            FullIncidentBean incidentBean = ((MedicalDetailsActivity) getActivity()).getIncident();
            this.incident = incidentBean;
            if (incidentBean != null) {
            // The list must be replaced before setupList, because the adapter captures the list
            // reference when it is built.
            states = incidentBean.getStatesList();
                setupList();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register in onResume so that the fragment is never registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

    }
}
