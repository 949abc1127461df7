/*
 * Standalone screen that shows the OLTS settings fragment in the no-main layout's container. The
 * fragment is added only when no saved state exists; after recreation the fragment manager
 * restores the existing one.
 */
package com.selnovio.oltsapp.ui.olts.measure.settings;

import android.os.Bundle;
import android.view.View;

import com.selnovio.oltsapp.R;

import app.settings.SettingsFragment;
import base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OltsPreferencesActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, SettingsFragment.Companion.newInstance()).commit();
        }
    }
}
