/*
 * Registers the tracking module's screen with Config when the process starts, before any activity
 * runs. It registers the generated NewTrackingActivity_, because AndroidAnnotations puts the view
 * binding and click handling in that subclass.
 */
package fr.zenberel.skiplus.modules.core;

import android.app.Application;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Module;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity_;

/**
 * The app: tells Config its modules at its start.
 */
public class SkiplusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Config.getInstance().addModule(new Module(NewTrackingActivity.MODULE_ID), NewTrackingActivity_.class);
    }
}
