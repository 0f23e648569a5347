/*
 * Settings screen for a simple lock and a PIN lock, with sound, change-PIN, privacy policy and
 * share entries. Each lock action first checks overlay permission, then notification-listener
 * access, and routes to PermissionActivity through a result launcher when one is missing, going on
 * only after RESULT_OK. Turning a mode on writes flags through CustomSharePreferenceData and
 * starts LockForegroundService; turning it off clears the locker status and stops the service.
 * Meanwhile the ad-consent request runs, and once ads may be requested the Mobile Ads SDK is
 * initialized once and a banner added.
 */
package com.mivovex.revolverscreenlock;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mivovex.revolverscreenlock.lockpermission.PermissionActivity;
import com.mivovex.revolverscreenlock.pattern.SetPinNumberActivity;
import com.mivovex.revolverscreenlock.service.LockForegroundService;
import com.mivovex.revolverscreenlock.util.ConstantDataClass;
import com.mivovex.revolverscreenlock.util.CustomSharePreferenceData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public class LockPreferenceActivity  extends AppCompatActivity {

    /**
     * Opened in onCreate; only the two permission flags are read from it here, each defaulting to
     * false when absent.
     */
    private SharedPreferences prefs;
    /**
     * On/off icons for the two lock modes; launcher callbacks update them too, so both must be
     * bound in onCreate before any result arrives.
     */
    private ImageView lockerCheckBox, pinLockerCheckBox;
    /**
     * Stays null until consent allows ads, which is why each lifecycle method checks it first.
     */
    private AdView adView;
    static final String TAG ="SplashActivity";
    private ConsentInformation consentInformation;
    /**
     * Both the consent callback and the direct check after the request can reach
     * initializeMobileAdsSdk; this flag lets only the first one initialize and add a banner.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Result of the permission screen opened from the simple-lock toggle: on RESULT_OK the toggle
     * runs directly without rechecking permissions, otherwise a toast asks for permission and
     * nothing changes.
     */
    ActivityResultLauncher<Intent> permissionCallSimpleResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    simpleLockEnableDisable();
                } else {
                    Toast.makeText(getApplicationContext(), "First  Allow Permission.", Toast.LENGTH_LONG).show();
                }
            });

    /**
     * Result of SetPinNumberActivity. RESULT_OK turns the PIN lock on; if the locker status was
     * off it is set and the service started, otherwise the simple lock is switched off so only the
     * PIN mode stays enabled.
     */
    ActivityResultLauncher<Intent> getPinResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        CustomSharePreferenceData.setPinDoorLock(LockPreferenceActivity.this, true);
                        pinLockerCheckBox.setImageResource(R.drawable.on_new);
                        if (!CustomSharePreferenceData.getLockerStatus(LockPreferenceActivity.this)) {
                            CustomSharePreferenceData.setLockerStatus(LockPreferenceActivity.this, true);
                            Intent serviceIntent = new Intent(LockPreferenceActivity.this, LockForegroundService.class);
                            // From Android O a service meant to run in the foreground is started
                            // with startForegroundService; older versions use startService.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ContextCompat.startForegroundService(LockPreferenceActivity.this, serviceIntent);
                            } else {
                                startService(serviceIntent);
                            }
                        } else {
                            CustomSharePreferenceData.setNormalDoorLock(LockPreferenceActivity.this, false);
                            lockerCheckBox.setImageResource(R.drawable.off_new);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No Pin Selected.", Toast.LENGTH_LONG).show();
                    }
                }
            });

    /**
     * Shared by the PIN toggle and change-PIN paths: a granted permission goes straight to
     * choosing a PIN, whose result then lands in getPinResultLauncher.
     */
    ActivityResultLauncher<Intent> permissionCallPinResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    getPinResultLauncher.launch(new Intent(this, SetPinNumberActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "First  Allow Permission.", Toast.LENGTH_LONG).show();
                }
            });

    @SuppressLint({"UseCompatLoadingForDrawables", "WrongConstant", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_preference_activity);
        // The consent request only starts here; ad setup completes asynchronously after the rest
        // of onCreate.
        requestConsentInfoForm();
        prefs = getSharedPreferences(
                "AppPermissionPreference", 0);
        RelativeLayout screenLockBar = findViewById(R.id.normalScreenLockBar);
        lockerCheckBox = findViewById(R.id.lockerCheckBox);
        // Restores the toggle from stored state and starts the service again when this mode was
        // on, so opening settings brings the lock service up.
        if (CustomSharePreferenceData.getNormalDoorLock(LockPreferenceActivity.this)) {
            lockerCheckBox.setImageResource(R.drawable.on_new);
            Intent serviceIntent = new Intent(LockPreferenceActivity.this, LockForegroundService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(LockPreferenceActivity.this, serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } else {
            lockerCheckBox.setImageResource(R.drawable.off_new);
        }

        screenLockBar.setOnClickListener(view -> callSimpleLock());

        RelativeLayout pinScreenLockBar = findViewById(R.id.pinScreenLockBar);
        pinLockerCheckBox = findViewById(R.id.pinLockerCheckBox);
        // Same restore for the PIN mode; if both flags are on, the service start is requested
        // twice.
        if (CustomSharePreferenceData.getPinDoorLock(LockPreferenceActivity.this)) {
            pinLockerCheckBox.setImageResource(R.drawable.on_new);
            Intent serviceIntent = new Intent(LockPreferenceActivity.this, LockForegroundService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(LockPreferenceActivity.this, serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } else {
            pinLockerCheckBox.setImageResource(R.drawable.off_new);
        }

        pinScreenLockBar.setOnClickListener(view -> callPinLock());

        LinearLayout setPinBar = findViewById(R.id.changePinKeyBar);
        setPinBar.setOnClickListener(view -> changePinCodeActivity());

        RelativeLayout soundBar = findViewById(R.id.soundBar);
        ImageView sound_onOff = findViewById(R.id.sound_off_on);
        // Only the icon is chosen here; PinCodeLockScreenActivity reads the same flag to decide
        // whether to load the unlock sound.
        if (CustomSharePreferenceData.getSoundCheck(LockPreferenceActivity.this)) {
            sound_onOff.setImageResource(R.drawable.check_box);
        } else {
            sound_onOff.setImageResource(R.drawable.uncheck_box);
        }

        soundBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag and icon are flipped together so the stored value and the checkbox stay in
                // step.
                if (!CustomSharePreferenceData.getSoundCheck(LockPreferenceActivity.this)) {
                    CustomSharePreferenceData.setSoundCheck(LockPreferenceActivity.this, true);
                    sound_onOff.setImageResource(R.drawable.check_box);
                } else {
                    CustomSharePreferenceData.setSoundCheck(LockPreferenceActivity.this, false);
                    sound_onOff.setImageResource(R.drawable.uncheck_box);
                }
            }
        });

        View privacyPolicyBar = findViewById(R.id.setPolicyBar);
        privacyPolicyBar.setOnClickListener(view -> {
            // With no app to open the link, the exception is only printed and the tap does
            // nothing.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://policy.example/home"));
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        View shareTheAppBar = findViewById(R.id.shareAppBar);
        shareTheAppBar.setOnClickListener(view -> {
            // The store link is built from the package name; for a package "a.b" the text ends
            // with "id=a.b".
            String link = "https://play.google.com/store/apps/details?id=";
            String appPackageName = getPackageName();
            link = link + appPackageName;
            link = Uri.parse(link).toString();
            String shareMessage = getResources().getString(R.string.app_name) +" \nPlay store link : " + link;
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // The chooser lets the user pick a sharing app; when none can open it a short toast is
            // shown.
            try {
                startActivity(Intent.createChooser(shareIntent, "Share via"));

            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(LockPreferenceActivity.this,
                        " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * A check is skipped when its stored flag is true; otherwise the live system state decides.
     * Only when neither check sends the user to PermissionActivity does the toggle run at once.
     */
    private void callSimpleLock() {
        if (!prefs.getBoolean(ConstantDataClass.OVERLAY_PERMISSION,false) && overlayPermissionScreenChecker()) {
            Intent intent = new Intent(this, PermissionActivity.class).putExtra("FragmentName", "OverlayPermissionScreen");
            permissionCallSimpleResultLauncher.launch(intent);
        } else if (!prefs.getBoolean(ConstantDataClass.APP_ACCESS_PERMISSION,false) && secondPermissionCheck()) {
            Intent intent1 = new Intent(this, PermissionActivity.class).putExtra("FragmentName", "AccessPermissionScreen");
            permissionCallSimpleResultLauncher.launch(intent1);
        } else {
            simpleLockEnableDisable();
        }
    }

    /**
     * Toggles the simple lock. Turning it off stops the service shared by both modes, without
     * touching the PIN flag.
     */
    private void simpleLockEnableDisable() {
        if (CustomSharePreferenceData.getNormalDoorLock(LockPreferenceActivity.this)) {
            CustomSharePreferenceData.setNormalDoorLock(LockPreferenceActivity.this, false);
            lockerCheckBox.setImageResource(R.drawable.off_new);
            CustomSharePreferenceData.setLockerStatus(LockPreferenceActivity.this, false);
            stopService(new Intent(this, LockForegroundService.class));
        } else {
            CustomSharePreferenceData.setNormalDoorLock(LockPreferenceActivity.this, true);
            lockerCheckBox.setImageResource(R.drawable.on_new);
            // The service is started only when the locker status is off; when it is already on,
            // the PIN lock is switched off instead so only this mode stays enabled.
            if (!CustomSharePreferenceData.getLockerStatus(LockPreferenceActivity.this)) {
                CustomSharePreferenceData.setLockerStatus(LockPreferenceActivity.this, true);
                Intent serviceIntent = new Intent(LockPreferenceActivity.this, LockForegroundService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(LockPreferenceActivity.this, serviceIntent);
                } else {
                    startService(serviceIntent);
                }
            } else {
                CustomSharePreferenceData.setPinDoorLock(LockPreferenceActivity.this, false);
                pinLockerCheckBox.setImageResource(R.drawable.off_new);
            }
        }

    }

    /**
     * Same permission gating as callSimpleLock, but results go to the PIN launcher, which opens
     * PIN setup instead of toggling directly.
     */
    private void callPinLock() {
        if (!prefs.getBoolean(ConstantDataClass.OVERLAY_PERMISSION,false) && overlayPermissionScreenChecker()) {
            Intent intent = new Intent(this, PermissionActivity.class).putExtra("FragmentName", "OverlayPermissionScreen");
            permissionCallPinResultLauncher.launch(intent);
        } else if (!prefs.getBoolean(ConstantDataClass.APP_ACCESS_PERMISSION,false) && secondPermissionCheck()) {
            Intent intent1 = new Intent(this, PermissionActivity.class).putExtra("FragmentName", "AccessPermissionScreen");
            permissionCallPinResultLauncher.launch(intent1);
        } else {
            callPinLockActivity();
        }
    }

    /**
     * Turning the PIN lock on always goes through SetPinNumberActivity; the flag is set only when
     * that screen returns RESULT_OK.
     */
    private void callPinLockActivity() {
        if (CustomSharePreferenceData.getPinDoorLock(LockPreferenceActivity.this)) {
            CustomSharePreferenceData.setPinDoorLock(LockPreferenceActivity.this, false);
            pinLockerCheckBox.setImageResource(R.drawable.off_new);
            CustomSharePreferenceData.setLockerStatus(LockPreferenceActivity.this, false);
            stopService(new Intent(this, LockForegroundService.class));
        } else {
            getPinResultLauncher.launch(new Intent(this, SetPinNumberActivity.class));
        }
    }

    /**
     * Uses the same gating and launcher as the PIN toggle, so a successful new PIN also turns the
     * PIN lock on and may switch off the simple lock.
     */
    private void changePinCodeActivity() {
        if (!prefs.getBoolean(ConstantDataClass.OVERLAY_PERMISSION,false) && overlayPermissionScreenChecker()) {
            Intent intent = new Intent(this, PermissionActivity.class).putExtra("FragmentName", "OverlayPermissionScreen");
            permissionCallPinResultLauncher.launch(intent);
        } else if (!prefs.getBoolean(ConstantDataClass.APP_ACCESS_PERMISSION,false) && secondPermissionCheck()) {
            Intent intent1 = new Intent(this, PermissionActivity.class).putExtra("FragmentName", "AccessPermissionScreen");
            permissionCallPinResultLauncher.launch(intent1);
        } else {
            getPinResultLauncher.launch(new Intent(this, SetPinNumberActivity.class));
        }
    }

    /**
     * True means the overlay permission is missing and the permission screen is needed.
     */
    private boolean overlayPermissionScreenChecker() {
        return !Settings.canDrawOverlays(this);
    }

    private boolean secondPermissionCheck() {
        return !isNotificationServiceRunning();
    }

    /**
     * Enabled listeners come from secure settings as one string; a substring match on the package
     * name counts as enabled, and a null setting counts as not enabled.
     */
    private boolean isNotificationServiceRunning() {
        ContentResolver contentResolver = getContentResolver();
        String enabledNotificationListeners = Settings.Secure.getString(contentResolver, "enabled_notification_listeners");
        String packageName = getPackageName();
        return enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName);
    }

    private void requestConsentInfoForm(){
        // Marks the user as not under the age of consent for the consent request.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Refreshes consent state; on success the form is shown only if required, and ads start
        // when consent now allows them. Errors in either step are only logged.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    Log.w(TAG, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    Log.w(TAG, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Checked right away as well, so consent stored from an earlier session lets ads start
        // without waiting for the update.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so the first caller sees false and continues while
        // every later caller returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(this);

        bannerAds();
    }


    /**
     * Builds the banner in code and adds it to the layout's container; it exists only after
     * consent allows ads.
     */
    private void bannerAds(){
        LinearLayout linearLayout = findViewById(R.id.adView);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER); //320x50
        adView.setAdUnitId(getResources().getString(R.string.bottom_Banner_ID));

        //Add the view to the linear layout in the activity layout
        linearLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    /******************* Admob Banner Ads Coded Start**************************/
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        // Destroying the banner releases its resources before the activity itself is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    /******************* Admob Banner Ads Coded End**************************/
}
