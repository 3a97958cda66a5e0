/*
 * Shows one FAQ category passed in the launching Intent under the "faqs" extra: its name goes in
 * the toolbar and its question/answer pairs fill an expandable list. onCreate sets up the toolbar,
 * then calls loadFaqs to build the question list and answer map. Both must exist before the
 * FaqsExpandableAdapter is created from them. A floating call button opens the emergency service
 * request screen for a signed-in user, or the phone dialer otherwise.
 */
package com.selsatro.AseguradoraGeneralApp.ui.faqs.faqs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.faqs.FaqsExpandableAdapter;
import app.util2.AppPreferences;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaqDetailActivity extends BaseActivity {

    private CustomTextViewBold titleText;
    private ExpandableListView faqListView;

    private List<String> questions;
    private HashMap<String, List<String>> answersByQuestion;

    private Toolbar toolbar;

    private FaqsExpandableAdapter faqAdapter;

    private FloatingActionButton callButton;

    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    protected void onBusEvent(Object theEvent, Object value) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_detail);

        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The stock back arrow is tinted red with SRC_ATOP, so only its opaque pixels take the
        // color, and is then set as the Up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // loadFaqs reads this same extra again. A missing extra, or one that is not a FaqsBean,
        // throws here before the list is built.
        FaqsBean faq = (FaqsBean) getIntent().getExtras().get("faqs");
        titleText.setText(faq.getName());

        faqListView = findViewById(R.id.lvExpFaqs);
        loadFaqs();
        faqAdapter = new FaqsExpandableAdapter(this, questions, answersByQuestion);
        faqListView.setAdapter(faqAdapter);

        callButton = findViewById(R.id.btCall);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users go to the service request screen. Others get ACTION_DIAL, which
                // opens the dialer with the number filled in but does not place the call. If no
                // app handles the dial Intent, the exception is swallowed and the tap does
                // nothing.
                if(AppPreferences.getInstance().hasActiveSession()) {
                    Intent intent = new Intent(getApplication(), EmergencyServiceRequestActivity.class);
                    startActivity(intent);
                } else {
                    String numberPhone = getString(R.string.emergency_call_number);
                    Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", numberPhone, null));
                    try {
                        startActivity(intentCall);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity, and true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Builds the two structures the adapter needs. questions keeps FAQ order for the group rows,
     * and answersByQuestion maps each question text to a one-element list holding its answer. For
     * entries (Q1,A1),(Q2,A2) the result is [Q1,Q2] and {Q1:[A1], Q2:[A2]}. Two questions with
     * equal text both appear in the list but share the map entry of the later one. Any exception
     * is printed, and the lists keep whatever was added before it.
     */
    private void loadFaqs() {

        try {
            FaqsBean faqs = (FaqsBean) getIntent().getExtras().get("faqs");
            questions = new ArrayList<>();
            answersByQuestion = new HashMap<>();

            for(FaqsBean.Faq faq : faqs.getFaqs()) {



                questions.add(faq.getQuestion());
                List<String> answers = new ArrayList<>();

                answers.add(faq.getAnswer());
                answersByQuestion.put(questions.get(questions.size() - 1), answers);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }
}
