/*
 * Asks the user to allow drawing over other apps. The button opens this app's entry in the overlay
 * permission settings through a result launcher; on return, AppOpsManager checks the
 * SYSTEM_ALERT_WINDOW op for this app's uid and package. When the mode is allowed, the grant is
 * saved in the "AppPermissionPreference" store and, after 400 ms, the host PermissionActivity
 * swaps this step for the notification access step. onDestroyView cancels the delayed swap.
 */
package com.mivovex.revolverscreenlock.lockpermission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.mivovex.revolverscreenlock.R;
import com.mivovex.revolverscreenlock.util.ConstantDataClass;

public class OverlayPermissionScreen extends Fragment {
    static final String TAG = "OverlayPermissionAct";
    private Context context;
    private SharedPreferences prefs;
    private Handler mDelayHandler;
    private AppOpsManager appOpsManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.prefs = this.context.getSharedPreferences(
                "AppPermissionPreference", Context.MODE_PRIVATE);
        // Fetched once on attach, because the result callback needs it to read the overlay op.
        this.appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.overlay_permission, container, false);

        Button getStartedBtn = view.findViewById(R.id.getStartedBtn);
        getStartedBtn.setOnClickListener(v -> {
                    // The package URI makes the settings screen open straight at this app's entry.
                    Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    overlayPermissionResultLauncher.launch(settingsIntent);
                }
        );
        return view;
    }

    /**
     * Runs on the host, which must be a PermissionActivity, to replace this fragment with
     * AccessPermissionScreen.
     */
    Runnable mRunnable = () -> ((PermissionActivity) requireActivity()).nextFragmentCall();
    ActivityResultLauncher<Intent> overlayPermissionResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                try {
                    // Any mode other than MODE_ALLOWED, such as ignored or default, leaves the
                    // flag unset and the screen in place.
                    if (appOpsManager.checkOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(ConstantDataClass.OVERLAY_PERMISSION, true);
                        editor.apply();
                        mDelayHandler = new Handler();
                        mDelayHandler.postDelayed(mRunnable, 400);
                    }
                } catch (RuntimeException e) {
                    Log.d(TAG, e.toString());
                }
            });


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a swap still pending when the view is destroyed, including when this fragment is
        // itself replaced.
        if (mDelayHandler != null)
            mDelayHandler.removeCallbacks(mRunnable);
    }

}
