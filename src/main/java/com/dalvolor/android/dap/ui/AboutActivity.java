/*
 * Sets the orientation from the launching intent, inflates the layout and binds its views,
 * installs the toolbar and fills in the package's version name.
 */
package com.dalvolor.android.dap.ui;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.dalvolor.android.dap.R;
import com.dalvolor.android.dap.databinding.AboutBinding;

/**
 * About screen, opened from the drawing screen's more menu in that screen's orientation. It shows
 * the app's version name; the system back closes it.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to portrait when the intent carries no orientation.
        setRequestedOrientation(getIntent().getIntExtra("com.dalvolor.android.qpm.screen_orientation",
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        View root = getLayoutInflater().inflate(R.layout.activity_about, null);
        setContentView(root);
        // The binding is built around the view already set, so its fields are the views on screen.
        AboutBinding binding = new AboutBinding(null, root);
        setSupportActionBar(binding.toolbar);
        // The layout's own title view inside the toolbar shows the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // If the package lookup fails, the version view keeps the layout's text and the screen
        // still opens.
        try {
            binding.versionName.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AboutActivity", "Could not read the version name.", e);
        }
    }
}
