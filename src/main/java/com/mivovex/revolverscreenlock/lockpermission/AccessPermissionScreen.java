/*
 * Asks the user to grant notification listener access. The button opens the system notification
 * listener settings through an activity result launcher; on return, the secure setting of enabled
 * listeners is checked for this app's package name. When found, the grant is saved in the
 * "AppPermissionPreference" store and, 400 ms later, the host PermissionActivity is told to finish
 * with RESULT_OK. onDestroyView cancels that delayed call if the view goes first.
 */
package com.mivovex.revolverscreenlock.lockpermission;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

public class AccessPermissionScreen extends Fragment {
    static final String TAG = "AccessPermissionActivity";
    private Context context;
    private SharedPreferences prefs;
    private Handler mDelayHandler;

    /**
     * Takes the Context on attach, because prefs and the listener check use it. The fragment keeps
     * its default constructor, so the system can recreate it by itself.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.prefs = this.context.getSharedPreferences(
                "AppPermissionPreference", Context.MODE_PRIVATE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.access_permission, container, false);
        Button getStartedBtn2 = view.findViewById(R.id.getStartedBtn2);
        getStartedBtn2.setOnClickListener(v -> {
            Intent notificationIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            accessPermissionActivityResultLauncher.launch(notificationIntent);
        });
        return view;
    }


    /**
     * The setting holds the enabled listener components as one string, so this is a substring test
     * for the package name; a null setting counts as not enabled.
     */
    private boolean isNotificationServiceRunning() {

        String enabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String packageName = context.getPackageName();
        return enabledListeners != null && enabledListeners.contains(packageName);
    }


    /**
     * The host must be a PermissionActivity, or this cast fails when the delayed call runs.
     */
    Runnable mRunnable = () -> ((PermissionActivity) requireActivity()).resultOkCall();

    /**
     * Registered in a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is started.
     */
    ActivityResultLauncher<Intent> accessPermissionActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                try {
                    // If access is still not granted nothing happens and the screen stays, so the
                    // user can press the button again.
                    if (isNotificationServiceRunning()) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(ConstantDataClass.APP_ACCESS_PERMISSION, true);
                        editor.apply();
                        // The no-argument Handler binds to the current thread's looper, here the
                        // main thread where the result callback runs.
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
        // Removing the pending runnable keeps it from calling requireActivity after the view has
        // been torn down.
        if (mDelayHandler != null)
            mDelayHandler.removeCallbacks(mRunnable);
    }
}
