/*
 * Lets the user narrow a provider search by category, then by speciality or policy depending on
 * the category, and by department, zone and free text, and returns those choices to the calling
 * screen as the activity result. onCreate binds the views, builds a ProviderPresenter with this
 * activity as its view, and asks it to load data. The view callbacks fill parallel lists of beans
 * and display names and attach the department and zone pickers. Each picker writes the chosen name
 * into a text view, and those texts are the shared state. On Next, collectSelectedIds maps the
 * texts back to ids by name, and only fields whose text differs from its placeholder become
 * extras.
 */
package com.selsatro.AseguradoraGeneralApp.ui.providers.details;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.common.BaseActivity;
import app.base.EventSubscriber;
import app.provider.ui.ProviderPresenter;
import app.provider.ui.ProviderPresenter.ProviderView;
import app.events.ErrorEvent;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.DepartmentBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.EProviderCategory;
import com.selsatro.AseguradoraGeneralApp.beans.providers.MunicipalityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.SpecialityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ZoneBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewWithUnderline;

import java.util.ArrayList;
import java.util.List;

/**
 * Las opciones que se le muestran en este activity le ayudarán al usuario a delimitar su
 * búsqueda.
 * Las opciones a elegir son: Tipo de categoría, Especialidad o Póliza (solo cuando se escoge médicos o talleres),
 * departamento y zonas. */

    public class FilterActivity extends BaseActivity implements ProviderView {

    /**
     * Created in onCreate with this activity as its view, so its results arrive through the show
     * callbacks below.
     */
    private ProviderPresenter presenter;
    /**
     * Rows that open the pickers when tapped; the speciality row serves both specialities and
     * policies depending on the chosen category.
     */
    private RelativeLayout categoryLayout, specialityLayout, departmentLayout, zoneLayout;
    /**
     * Hold the current selection or a placeholder; the Next handler and collectSelectedIds read
     * selections from these texts, not from stored indexes.
     */
    private CustomTextView specialityText, categoryText, departmentText, zoneText;

    // Id's de cada uno de los objetos que se van a enviar en el resultado del activity.
    private int categoryId, departmentId, zoneId;
    /**
     * These stay 0 until a matching name is found, and keep their last value when nothing matches.
     */
    private long specialityId, policyId;

    /**
     * Bean lists kept only to map a displayed name back to its id in collectSelectedIds.
     */
    private List<SpecialityBean> specialities = new ArrayList<>();
    private List<ProviderBean.Policy> policies = new ArrayList<>();
    private List<DepartmentBean> departments = new ArrayList<>();
    private List<ZoneBean> zones = new ArrayList<>();

    // Lista de nombres para desplegar en las ventanas.
    private List<String> categoryNames = new ArrayList<>();
    /**
     * Each name list is filled in the same order as its bean list and backs one picker's adapter.
     */
    private List<String> policyNames = new ArrayList<>();
    private List<String> specialityNames = new ArrayList<>();
    private List<String> departmentNames = new ArrayList<>();
    private List<String> zoneNames = new ArrayList<>();
    private CustomButton nextButton;
    private SearchView searchView;
    /**
     * Null until the search field is first edited.
     */
    private String queryText; // Texto que se va a usar para filtrar.
    private CustomTextViewWithUnderline clearFilterText;
    private CustomTextViewBold toolbarTitle;

    // Recorre cada uno de los selecciones para obtener los ids correspondientes.
    private void collectSelectedIds() {
        // The category is found by comparing the displayed text with each type name; a placeholder
        // text matches none, so categoryId keeps its previous value.
        if (categoryText.getText().equals(EProviderCategory.MEDICOS.getTypeName())) {
            categoryId = EProviderCategory.MEDICOS.getIdentifier();
        }
        if (categoryText.getText().equals(EProviderCategory.TALLERES.getTypeName())) {
            categoryId = EProviderCategory.TALLERES.getIdentifier();
        }
        if (categoryText.getText().equals(EProviderCategory.LABORATORIOS.getTypeName())) {
            categoryId = EProviderCategory.LABORATORIOS.getIdentifier();
        }
        if (categoryText.getText().equals(EProviderCategory.FARMACIAS.getTypeName())) {
            categoryId = EProviderCategory.FARMACIAS.getIdentifier();
        }
        // Every entry is scanned with no break, so if two names are equal the last one's id wins.
        for (SpecialityBean speciality : specialities) {
            if (specialityText.getText().equals(speciality.getName())) {
                specialityId = speciality.getId();
            }
        }
        // Reads the same specialityText because the policy picker writes into that view; both
        // loops always run, and the Next handler decides which id is actually sent.
        for (ProviderBean.Policy policy : policies) {
            if (specialityText.getText().equals(policy.getTitle())) {
                policyId = policy.getId();
            }
        }
        for (DepartmentBean department : departments) {
            if (departmentText.getText().equals(department.getName())) {
                // Narrowed with a cast to fit the int field and the int extra sent later.
                departmentId = (int) department.getId();
            }
        }
        for (ZoneBean zone : zones) {
            if (zoneText.getText().equals(zone.getName())) {
                zoneId = (int) zone.getId();
            }
        }
    }

    // Carga las categorías en el picker.
    private void setupCategoryPicker() {
        // Names are added in this order, so dialog position 0 is MEDICOS and position 3 is
        // FARMACIAS; onCreate calls this once.
        categoryNames.add(EProviderCategory.MEDICOS.getTypeName());
        categoryNames.add(EProviderCategory.TALLERES.getTypeName());
        categoryNames.add(EProviderCategory.LABORATORIOS.getTypeName());
        categoryNames.add(EProviderCategory.FARMACIAS.getTypeName());
        // Unlike the other pickers, this one needs no loaded data, so its listener is attached
        // immediately.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryNames);
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, reusing the same adapter.
                new androidx.appcompat.app.AlertDialog.Builder(FilterActivity.this)
                        .setTitle("Categoría")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only acts when which is a valid index, so it is in effect
                                // categoryNames.get(which).
                                for (int i = 0; i < categoryNames.size(); i++) {
                                    if (which == i) {
                                        categoryText.setText(categoryNames.get(i));
                                        categoryText.setVisibility(View.VISIBLE);
                                        // The position plus one is compared with each identifier,
                                        // so a branch runs only when the category at that position
                                        // has identifier position+1; for example, tapping the
                                        // first entry (which 0) opens the speciality picker only
                                        // if MEDICOS has identifier 1.
                                        if (which+1 == EProviderCategory.MEDICOS.getIdentifier())
                                            setupSpecialityPicker();
                                        else if (which+1 == EProviderCategory.TALLERES.getIdentifier())
                                            setupPolicyPicker();
                                        else if (which+1 == EProviderCategory.LABORATORIOS.getIdentifier() || which+1 == EProviderCategory.FARMACIAS.getIdentifier()) { // La condición para laboratorios es que no tengas especialidad.
                                            // For laboratories and pharmacies the speciality slot
                                            // shows "-" and is disabled; the Next handler adds
                                            // speciality or policy extras only for MEDICOS and
                                            // TALLERES.
                                            specialityText.setText("-");
                                            specialityLayout.setEnabled(false);
                                        }
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    // Carga los departamentos en el picker.
    private void setupDepartmentPicker() {
        // Runs from showDepartments, so the department row does nothing on tap until departments
        // have arrived.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, departmentNames);
        departmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new androidx.appcompat.app.AlertDialog.Builder(FilterActivity.this)
                        .setTitle("Departamentos")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same index check as the category dialog; the chosen name goes
                                // straight into departmentText.
                                for (int i = 0; i < departmentNames.size(); i++) {
                                    if (which == i) {
                                        departmentText.setText(departmentNames.get(i));
                                        departmentText.setVisibility(View.VISIBLE);
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    // Carga las polizas en el picker.
    private void setupPolicyPicker() {
        // The adapter is built over the policyNames list object itself, which showPolicies clears
        // and refills in place.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, policyNames);
        // This placeholder is what the Next handler compares against to tell whether a policy was
        // picked, so both strings must match exactly.
        specialityText.setText("Pólizas");
        // Replaces any earlier listener on the shared speciality row, so whichever of the
        // speciality or policy pickers ran last decides what the row opens.
        specialityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new androidx.appcompat.app.AlertDialog.Builder(FilterActivity.this)
                        .setTitle("Pólizas")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < policyNames.size(); i++) {
                                    if (which == i) {
                                        specialityText.setText(policyNames.get(i));
                                        specialityText.setVisibility(View.VISIBLE);
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
        // Re-enables the row, which onCreate, the clear action and the laboratory or pharmacy
        // branch disable.
        specialityLayout.setEnabled(true);
    }

    // Carga las especialidades en el picker.
    private void setupSpecialityPicker() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, specialityNames);
        // Must match the "Especialidad" check in the Next handler, which treats this text as no
        // speciality chosen.
        specialityText.setText("Especialidad");
        specialityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new androidx.appcompat.app.AlertDialog.Builder(FilterActivity.this)
                        .setTitle("Especialidades")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < specialityNames.size(); i++) {
                                    if (which == i) {
                                        specialityText.setText(specialityNames.get(i));
                                        specialityText.setVisibility(View.VISIBLE);
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
        // Enabled only after the listener is in place, so the row opens the speciality dialog.
        specialityLayout.setEnabled(true);
    }

    // Carga las zonas en el picker.
    private void setupZonePicker(){
        // Runs from showZones; before that, the zone row has no listener.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, zoneNames);
        zoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new androidx.appcompat.app.AlertDialog.Builder(FilterActivity.this)
                        .setTitle("Zonas")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen zone name is what collectSelectedIds later matches
                                // against zones to get zoneId.
                                for (int i = 0; i < zoneNames.size(); i++) {
                                    if (which == i) {
                                        zoneText.setText(zoneNames.get(i));
                                        zoneText.setVisibility(View.VISIBLE);
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    // Implementación de los métodos necesarios.
    @Override
    public void showZones(List<ZoneBean> zonesList) {
        // Appends to both lists without clearing them; the bean and name at the same index
        // describe the same zone.
        zones.addAll(zonesList);
        for (ZoneBean zone : zonesList) {
            zoneNames.add(zone.getName());
        }
        // Attaches the zone row listener once data exists.
        setupZonePicker();
    }

    /**
     * Municipalities are not offered as a filter here, so this callback does nothing.
     */
    @Override
    public void showMunicipalities(List<MunicipalityBean> municipalitiesList) {
    }

    @Override
    public void showPolicies(List<ProviderBean.Policy> providerPolicies) {
        // Clears first, so a repeated call replaces the policies instead of appending to them, and
        // the adapter sees the new names through the same list.
        policies.clear();
        policyNames.clear();
        policies.addAll(providerPolicies);
        for (ProviderBean.Policy policy : providerPolicies) {
            policyNames.add(policy.getTitle());
        }
    }

    @Override
    public void showProvider(ProviderBean providerBean) {

    }

    /**
     * The presenter is built directly in onCreate rather than through this factory method.
     */
    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    public void showSpecialities(List<SpecialityBean> specialitiesList) {
        // Appends without clearing; the speciality picker is attached later by the category
        // dialog, so names that arrive before MEDICOS is picked are already in the list when it
        // opens.
        specialities.addAll(specialitiesList);
        for (SpecialityBean speciality : specialitiesList) {
            specialityNames.add(speciality.getName());
        }
    }

    @Override
    protected void onBusEvent(Object event, Object sender) {

    }

    @Override
    public void showCountries(List<CountryBean> countriesList) {

    }

    @Override
    public void showDepartments(List<DepartmentBean> departmentsList) {
        // The bean and name at each index stay paired, which collectSelectedIds relies on for the
        // name-to-id lookup.
        departments.addAll(departmentsList);
        for (DepartmentBean department : departmentsList) {
            departmentNames.add(department.getName());
        }
        // Attaches the department row listener now that names exist.
        setupDepartmentPicker();
    }

    @Override
    public void showCategories(List<ProviderCategoryBean> categoriesList) {

    }

    @Override
    public void showProgressStep(int step_message) {

    }

    // Implementación de los métodos necesarios para mostrar mensajes.
    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void showDialog(String title, String message) {

    }

    @Override
    public void showNotice(String title, String message) {

    }

    @Override
    public void showFailure(String title, String message) {

    }

    @Override
    public void showDepartmentsError(String title, String message) {

    }

    @Override
    public void showWarning(String title, String message) {

    }

    @Override
    public void onRegistrationError(ErrorEvent error) {

    }

    @Override
    public void showConfirm(String title, String message) {

    }

    @Override
    public void showInfo(String title, String message) {

    }

    @Override
    public void showMessage(String title, String message) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each field below is read by the listeners, so the views must be bound before any picker
        // is set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        searchView = (SearchView)findViewById(R.id.search);
        categoryLayout = (RelativeLayout)findViewById(R.id.rlCategory);
        categoryText = (CustomTextView)findViewById(R.id.tvCategory);
        specialityLayout = (RelativeLayout)findViewById(R.id.rlSpecialities);
        specialityText = (CustomTextView)findViewById(R.id.tvSpecialities);
        departmentLayout = (RelativeLayout)findViewById(R.id.rlDepartments);
        departmentText = (CustomTextView)findViewById(R.id.tvDepartments);
        zoneLayout = (RelativeLayout)findViewById(R.id.rlZones);
        zoneText = (CustomTextView)findViewById(R.id.tvZones);
        clearFilterText = (CustomTextViewWithUnderline)findViewById(R.id.tvDeleteFilter);
        nextButton = (CustomButton)findViewById(R.id.btNext);
        // Disabled until a category with a second-level choice is picked.
        specialityLayout.setEnabled(false);

        // Carga de presentador.
        presenter = new ProviderPresenter(this, new Bundle());
        // Must run before the load calls below, whose results come back through this activity's
        // view callbacks.
        presenter.create();
        // Set up before loading, since its four entries are fixed.
        setupCategoryPicker();
        presenter.loadProviders();
        presenter.loadCountries();
        presenter.onStop();
        presenter.onPause();

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold)findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(mToolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // The toolbar title and back icon are applied only when the support action bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("¿Qué está buscando?");
            setBackIcon();
        }

        // El texto se devuelve en el resultado del activity.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; the text is
                // already captured by onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryText = newText; // Aquí se le da valor al queryText.
                return false;
            }
        });

        // El texto de eliminar filtro borra las opciones.
        clearFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets each text to the exact placeholder the Next handler tests for, which is
                // how a field counts as unselected; stored ids are left unchanged but are not sent
                // while the placeholders show.
                categoryText.setText("Tipo de proveedor");
                specialityText.setText("-");
                departmentText.setText("Departamento");
                zoneText.setText("Zona");
                // Disabled again because no category is selected after the reset.
                specialityLayout.setEnabled(false);
            }
        });

        // Al hacer clic en siguiente se obtienen los ids de todos los parametros y se
        // devuelven como resultado del activity.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are resolved from the displayed texts right before the result is built.
                collectSelectedIds();
                Intent intent = new Intent();
                // queryText stays null until the search field is first edited. After that it holds
                // a string even if it is emptied, so an empty string is also treated as no
                // filter here.
                if (categoryText.getText().equals("Tipo de proveedor") && (queryText == null || queryText.isEmpty())) {
                    // With no category and no search text, nothing is returned and the screen
                    // stays open, so a department or zone alone is not enough.
                    Toast.makeText(FilterActivity.this, "Ingrese algún filtro", Toast.LENGTH_LONG).show();
                } else {
                    // The search text is sent only when non-empty, so the caller sees no "text"
                    // key for an unused or cleared search field.
                    if (queryText != null && !queryText.isEmpty()) {
                        intent.putExtra("text", queryText);
                    }
                    // The category and its dependent choice are sent only when a category was
                    // picked; for example, MEDICOS with a chosen speciality yields category_id,
                    // category, speciality_id and speciality.
                    if (!categoryText.getText().equals("Tipo de proveedor")) {
                        intent.putExtra("category_id", categoryId);
                        intent.putExtra("category", categoryText.getText());
                        // Needs MEDICOS as the category and a text changed from "Especialidad"; a
                        // laboratory's "-" never reaches this because its category fails the first
                        // test.
                        if (categoryText.getText().equals(EProviderCategory.MEDICOS.getTypeName()) && !specialityText.getText().equals("Especialidad")) {
                            intent.putExtra("speciality_id", specialityId);
                            intent.putExtra("speciality", specialityText.getText());
                        }
                        // The policy extras reuse specialityText, which the policy picker filled,
                        // and are skipped while it still reads "Pólizas".
                        if (categoryText.getText().equals(EProviderCategory.TALLERES.getTypeName()) && !specialityText.getText().equals("Pólizas")) {
                            intent.putExtra("policy_id", policyId);
                            intent.putExtra("policy", specialityText.getText());
                        }
                    }
                    // Department and zone are checked independently of the category, so they can
                    // be sent with only a search text.
                    if (!departmentText.getText().equals("Departamento")) {
                        intent.putExtra("department_id", departmentId);
                        intent.putExtra("department", departmentText.getText());
                    }
                    if (!zoneText.getText().equals("Zona")) {
                        intent.putExtra("zone_id", zoneId);
                        intent.putExtra("zone", zoneText.getText());
                    }
                    // Only the keys for fields that were set are present, so the caller must treat
                    // every extra as optional.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so no menu items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without calling setResult, so the caller gets
        // RESULT_CANCELED and no extras.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, including ones other than home.
        return true;
    }
}
