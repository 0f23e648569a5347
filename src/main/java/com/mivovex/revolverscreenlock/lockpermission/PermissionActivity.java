/*
 * Hosts the permission steps in one container: the "FragmentName" extra picks whether it starts
 * with the overlay step or the notification access step. The overlay step moves on through
 * nextFragmentCall, and the access step ends the activity with RESULT_OK through resultOkCall.
 */
package com.mivovex.revolverscreenlock.lockpermission;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivovex.revolverscreenlock.R;

public class PermissionActivity extends AppCompatActivity {
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        String fragmentName = getIntent().getStringExtra("FragmentName");

        fragmentManager = getSupportFragmentManager();
        // A recreated activity gets its step back from the saved state.
        if (savedInstanceState != null) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The name match ignores case; a missing or unknown extra starts at the notification
        // access step.
        if (fragmentName != null && fragmentName.equalsIgnoreCase("OverlayPermissionScreen")) {
            transaction.add(R.id.frameLayout, new OverlayPermissionScreen());
        } else {
            transaction.add(R.id.frameLayout, new AccessPermissionScreen());

        }
        transaction.commit();

    }



    public void nextFragmentCall() {


        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes the overlay fragment rather than stacking the new one on top of it.
        transaction.replace(R.id.frameLayout, new AccessPermissionScreen());
        transaction.commit();

    }

    public void resultOkCall() {
        // RESULT_OK is set before finish so the caller receives it.
        setResult(RESULT_OK);
        finish();
    }
}
