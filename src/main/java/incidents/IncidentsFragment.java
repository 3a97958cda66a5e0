/*
 * Shows a list of medical incidents from an IncidentsContainer handed in through newInstance. It
 * fills a RecyclerView with MedicalIncidentAdapter, or shows a retry layout when the list is
 * empty. The list is bound 200 ms after the view is created, and incident clicks go to the hosting
 * MyIncidentsActivity.
 */
package incidents;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.IncidentsContainer;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsActivity;

import base.IncidentItem;

import adapters.AdapterListener;
import adapters.BaseAdapter;

public class IncidentsFragment extends Fragment implements AdapterListener {

    private LinearLayout retryLayout;
    private Handler handler;
    private RecyclerView incidentsRecycler;
    private IncidentsContainer incidentsContainer;

    /**
     * Creates a new adapter on each call and attaches it before setting the items. It relies on
     * onCreateView having already set the container and both views.
     */
    private void loadIncidents() {
        BaseAdapter adapter = new MedicalIncidentAdapter(getContext(), this);
        adapter.attachTo(incidentsRecycler);
        adapter.setItems(incidentsContainer.getMedicalIncidentBeans());

        // An empty list hides the recycler and shows lyRetry; any item reverses that.
        if (!incidentsContainer.getMedicalIncidentBeans().isEmpty()) {
            incidentsRecycler.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
        } else {
            incidentsRecycler.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clicks are forwarded only when requireActivity() is a MyIncidentsActivity. Otherwise the selection is
     * dropped.
     */
    private void openIncident(IncidentItem item) {
        if (requireActivity() instanceof MyIncidentsActivity) {
            ((MyIncidentsActivity) requireActivity()).onIncidentSaved(item);
        }
    }

    /**
     * Stores the container under "container", the key onCreateView reads. A fragment built any
     * other way has null arguments, and onCreateView throws.
     */
    public static IncidentsFragment newInstance(IncidentsContainer incidentsContainer) {
        IncidentsFragment fragment = new IncidentsFragment();
        Bundle args = new Bundle();
        args.putSerializable("container", incidentsContainer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(Object item, int position, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter rvt) {
        // Clicks on anything that is not an IncidentItem are ignored.
        if (item instanceof IncidentItem) {
            openIncident((IncidentItem) item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.medical_incident_tab, container, false);

        incidentsContainer = (IncidentsContainer) getArguments().getSerializable("container");
        incidentsRecycler = (RecyclerView) root.findViewById(R.id.rvIncidents);
        retryLayout = (LinearLayout) root.findViewById(R.id.lyRetry);

        // Handler() binds to the current thread's looper, here the main thread, so the delayed
        // load runs on the UI thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadIncidents();
            }
        }, 200);

        return root;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Removes the pending delayed load so it cannot touch views after they are destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

}
