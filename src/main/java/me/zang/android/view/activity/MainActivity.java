package me.zang.android.view.activity;

import android.os.Bundle;

import com.alohi.android.R;

/**
 * The main screen. Back returns RESULT_CANCELED, which ends the app at LauncherActivity.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
