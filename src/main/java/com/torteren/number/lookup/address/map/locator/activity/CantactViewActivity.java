package com.torteren.number.lookup.address.map.locator.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torteren.number.lookup.address.map.locator.R;

/**
 * Only inflates the layout; no views are looked up or wired here.
 */
public class CantactViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cantact_view);
    }
}
