/*
 * Shows a floating chronometer over an activity's window while tracking runs, and on a tap opens
 * either a module screen or the tracking screen. attach inflates the overlay into the decor view,
 * registers a broadcast receiver for the tracking-status action and registers this object for
 * application lifecycle callbacks. The receiver shows the overlay and starts a 10 ms refresh loop
 * when the running extra is true, or hides it and stops the loop otherwise. Resume and pause
 * restart and stop that loop for the attached activity only, and destroying that activity
 * unregisters the receiver and the callbacks. Each tick reads the elapsed time from the
 * TrackingService singleton.
 */
package fr.zenberel.skiplus.modules.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Module;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.TimeUtils;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity_;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService;

import org.joda.time.DateTime;

/**
 * The activity and views held here are overwritten by each attach that gets past the early return,
 * so the delegate follows the most recently attached activity.
 */
public class FloatingTimerDelegate implements Application.ActivityLifecycleCallbacks {

    private View mFloatingView;
    private TextView mHoursMinutesView;
    private TextView mSecondsMillisView;
    private Handler mFloatingHandler = new Handler();
    private Activity activity;
    private TrackingChangedReceiver mTrackingChangedReceiver;

    /**
     * Passes moduleId 0, so a tap on the timer always opens the tracking activity.
     */
    public void attach(Activity activity){
        attach(activity, 0);
    }

    public void attach(Activity activity, long moduleId) {

        // Returns early when the overlay already exists in this activity, so a second attach
        // neither inflates a second copy nor registers the callbacks again.
        if (activity.findViewById(R.id.floating_view_relative_layout)!=null){
            return;
        }

        this.activity = activity;
        // attachToRoot is true, so the overlay is added on top of the activity content; the block
        // below reads its layout params as FrameLayout.LayoutParams.
        activity.getLayoutInflater()
                .inflate(R.layout.floating_timer, (ViewGroup) activity.getWindow().getDecorView().getRootView(), true);

        // On N and later the bottom margin lifts the overlay above the navigation bar, using the
        // height from getSoftButtonsBarHeight.
        if(DeviceUtils.isAndroidVersionAtLeast(Build.VERSION_CODES.N)) {
            View relativeLayout = activity.findViewById(R.id.floating_view_relative_layout);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, getSoftButtonsBarHeight(activity));
            relativeLayout.setLayoutParams(layoutParams);
        }

        mHoursMinutesView = activity.findViewById(R.id.hours_minutes);
        mSecondsMillisView = activity.findViewById(R.id.seconds_millis);

        mFloatingView = activity.findViewById(R.id.floating_view);
        if (mFloatingView != null) {
            mFloatingView.setOnClickListener(v -> {
                // A non-zero moduleId is used only when the activity is a NavigationListener;
                // otherwise the tap falls back to the tracking screen.
                if (moduleId!=0 && activity instanceof NavigationListener) {
                    Config.showUi(activity, Config.getInstance().getDataModelUi(activity, new Module((int) moduleId), null));
                } else {
                    Intent intent = new Intent(this.activity, NewTrackingActivity_.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.activity.startActivity(intent);
                }
            });
        }

        // A receiver is created only while the field is null, and the field is cleared only in
        // onActivityDestroyed. The action is the package name followed directly by the suffix, and
        // onReceive checks the same string.
        if(mTrackingChangedReceiver == null ){
            // create broadcast receiver
            mTrackingChangedReceiver = new TrackingChangedReceiver();
            // dynamically register broadcast receiver
            activity.registerReceiver(mTrackingChangedReceiver, new IntentFilter(activity.getPackageName() + "INTENT_TRACKING_STATUS_CHANGE"));
        }
        mFloatingHandler = new Handler();

        // Registering with the application delivers callbacks for every activity, so each callback
        // compares against the stored activity and ignores the others.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns the bottom navigation-bar height in pixels. It returns 0 below API 17, and also on
     * API 23+ when the root insets are still null.
     */
    private int getSoftButtonsBarHeight(Activity activity) {
            // getRealMetrics is only available with API 17 and +
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics metrics = new DisplayMetrics();

                // Marshmallow+ performance improvement
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(activity.getWindow().getDecorView().getRootWindowInsets() != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            return activity.getWindow().getDecorView().getRootWindowInsets()
                                .getInsets(WindowInsets.Type.navigationBars()).bottom;
                        } else {
                            return activity.getWindow().getDecorView().getRootWindowInsets()
                                .getSystemWindowInsetBottom();
                        }
                    }
                } else {
                    // Before M, the bar height is the real display height minus the usable height.
                    // For example, real 1920 and usable 1794 give 126 px, and a non-positive
                    // difference gives 0.
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int usableHeight = metrics.heightPixels;
                    activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                    int realHeight = metrics.heightPixels;
                    if (realHeight > usableHeight)
                        return realHeight - usableHeight;
                    else
                        return 0;
                }
            }
        return 0;
    }

    private final Runnable mUpdateChrono = new Runnable() {
        public void run() {
            refreshChrono();
            // Reposts itself every 10 ms, so the loop only stops when removeCallbacks is called on
            // pause (resume starts it again) or when tracking stops.
            mFloatingHandler.postDelayed(this, 10);
        }
    };

    private void refreshChrono() {
        TrackingService trackingService = TrackingService.getInstance();
        // Without a service instance the labels keep their last text while the loop keeps
        // rescheduling itself.
        if (trackingService!=null) {
            // Elapsed time is now minus the start time plus the time accumulated earlier today.
            // For example, a start 10 000 ms ago with 60 000 ms earlier today gives 70 000 ms.
            long elapsedTime = DateTime.now().getMillis() - trackingService.getStartDate() + trackingService.getElapsedTimeToday();
            if (mHoursMinutesView!=null) {
                mHoursMinutesView.setText(TimeUtils.formatTimeHourMinutes(elapsedTime));
            }
            if (mSecondsMillisView!=null) {
                mSecondsMillisView.setText(TimeUtils.formatTimeSecondesMillis(elapsedTime));
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A visible timer means tracking runs, so the refresh stopped on pause starts again.
        if (this.activity == activity && mFloatingView != null && mFloatingView.getVisibility() == View.VISIBLE) {
            // Removing before posting leaves at most one copy of the runnable queued, even if
            // onReceive already posted one.
            mFloatingHandler.removeCallbacks(mUpdateChrono);
            mFloatingHandler.postDelayed(mUpdateChrono, 0);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (this.activity == activity) {
            mFloatingHandler.removeCallbacks(mUpdateChrono);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Teardown runs only for the attached activity and only while a receiver is registered.
        // After it, this delegate receives no further lifecycle calls.
        if (this.activity == activity && mTrackingChangedReceiver != null) {
            this.activity.unregisterReceiver(mTrackingChangedReceiver);
            mTrackingChangedReceiver = null;
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    public class TrackingChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Here activity is the outer field, so the action string is rebuilt from the last
            // attached activity's package name.
            if (intent != null && intent.getAction() != null &&
                    intent.getAction().equals(activity.getPackageName() + "INTENT_TRACKING_STATUS_CHANGE") &&
                    mFloatingView != null) {
                boolean isTrackingRunning = intent.getBooleanExtra("INTENT_TRACKING_STATUS_RUNNING_EXTRA", false);
                if (isTrackingRunning) {
                    mFloatingHandler.postDelayed(mUpdateChrono, 0);
                    // Making the view visible is also what lets onActivityResumed restart the loop
                    // after a pause.
                    mFloatingView.setVisibility(View.VISIBLE);
                } else {
                    mFloatingHandler.removeCallbacks(mUpdateChrono);
                    // Once the view is gone, onActivityResumed no longer restarts the loop until a
                    // running broadcast arrives.
                    mFloatingView.setVisibility(View.GONE);
                }
            }
        }
    }
}
