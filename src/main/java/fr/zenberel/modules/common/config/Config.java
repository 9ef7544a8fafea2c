/*
 * Maps each module id to the activity class that shows it, filled by the app at start and read
 * when a module is opened. getDataModelUi builds an explicit intent for a module's screen and
 * showUi starts it. showUi does nothing for the null that an unregistered module gives, so the two
 * calls can be chained without a check.
 */
package fr.zenberel.modules.common.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fr.zenberel.modules.common.model.item.Module;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's modules and the screen that opens each of them.
 */
public class Config {

    private static final Config INSTANCE = new Config();

    /**
     * Keyed by Module.getId(), not by the Module instance.
     */
    private final Map<Integer, Class<? extends Activity>> screens = new HashMap<>();

    public static Config getInstance() {
        return INSTANCE;
    }

    /**
     * Called by the app at its start for each of its modules.
     */
    public void addModule(Module module, Class<? extends Activity> screen) {
        // A later call with the same module id replaces the earlier screen.
        screens.put(module.getId(), screen);
    }

    /**
     * The intent that opens the module's screen with the given extras, or null for a module the
     * app doesn't have.
     */
    public Intent getDataModelUi(Context context, Module module, Bundle extras) {
        // Lookup is by id only, so a new Module carrying a registered id still finds its screen.
        Class<? extends Activity> screen = screens.get(module.getId());
        if (screen == null) {
            return null;
        }
        Intent intent = new Intent(context, screen);
        // Null extras leave the intent without extras rather than failing.
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static void showUi(Activity activity, Intent dataModelUi) {
        if (dataModelUi != null) {
            activity.startActivity(dataModelUi);
        }
    }
}
