/*
 * Shows terms text passed in the "text" extra, rendered as HTML after each "/n" sequence is turned
 * into a line break. Accepting posts a TermsAcceptedAction through EventBusHelper with this
 * activity as the paired sender, then closes the screen. The home button closes the screen without
 * posting anything. No presenter backs the screen.
 */
package com.selsatro.AseguradoraGeneralApp.ui.user_registration;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import event.bus.EventBusHelper;

public class DigitalDocumentTermsActivity extends BaseActivity {
    private CustomTextView termsText;
    private CustomButton acceptButton;
    private CustomTextViewBold toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_digital_document_terms);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar !=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Documentación digital");
            setBackIcon();
        }

        termsText = (CustomTextView) findViewById(R.id.tvTyC);
        acceptButton = (CustomButton) findViewById(R.id.btAccept);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras or no "text" key, the view keeps whatever text the layout gives it.
        if (bundle != null && bundle.containsKey("text")) {
            String terms = bundle.getString("text");
            // API 24 and later use the flagged fromHtml, and older versions use the one-argument
            // form. On the newer path a null text leaves the view untouched. For example, "a/nb"
            // becomes "a<br>b", which renders as two lines. The pattern has no regex
            // metacharacters, so it matches the literal slash-n.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (terms != null) {
                    terms = terms.replaceAll("/n", "<br>");
                    termsText.setText(Html.fromHtml(terms,Html.FROM_HTML_MODE_LEGACY));
                }
            } else {
                termsText.setText(Html.fromHtml(terms != null ? terms.replaceAll("/n", "<br>") : terms));
            }
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted before finish(), while the activity it is paired with is
                // still alive.
                EventBusHelper.postPair(DigitalDocumentTermsActivity.this,
                        new TermsAcceptedAction());
                finish();
            }
        });
    }

    @Override
    protected void onBusEvent(Object event, Object holder) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * No presenter backs this screen, so null is returned.
     */
    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    /**
     * An empty marker type: receivers on the bus recognise acceptance by the event's class alone.
     */
    static class TermsAcceptedAction {
    }
}
