/*
 * Standalone screen that hosts the OLTS history fragment in the shared no-main layout's fragment
 * container. The fragment is added only when there is no saved state, which avoids a second copy
 * after recreation.
 */
package com.selnovio.oltsapp.ui.olts.history;

import android.os.Bundle;
import android.view.View;

import com.selnovio.oltsapp.R;

import base.BaseActivity;
import history.OltsHistoryFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OltsHistoryActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new OltsHistoryFragment()).commit();
        }
    }
}
