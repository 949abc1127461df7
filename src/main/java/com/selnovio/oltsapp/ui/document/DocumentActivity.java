package com.selnovio.oltsapp.ui.document;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnovio.oltsapp.R;

import app.lantavia.document.OltsDocumentFragment;
import app.lantavia.model.DocumentEvent;
import app.lantavia.model.ReportDocument;
import app.report.ReportDocumentFragment;
import base.BaseActivity;
import navigation.Navigator;

/**
 * Hosts the screen of one opened document: a PDF report in ReportDocumentFragment, an OLTS result
 * in OltsDocumentFragment. Navigator.navigate starts it; the fragments finish it.
 */
public final class DocumentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_main);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            DocumentEvent event = (DocumentEvent) getIntent().getSerializableExtra(Navigator.EXTRA_DOCUMENT_EVENT);
            Fragment fragment = event instanceof ReportDocument
                    ? ReportDocumentFragment.Companion.newInstance(event)
                    : OltsDocumentFragment.Companion.newInstance(event);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
