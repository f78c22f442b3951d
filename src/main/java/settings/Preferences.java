package settings;

import android.preference.PreferenceManager;

import com.ixnoria.App;
import com.ixnoria.model.Project;

/**
 * The app's settings: the kitchen's defaults, and what the settings screen persists in the app's
 * default SharedPreferences.
 */
public final class Preferences {

    /** Key of the SliderPreference that sets the opacity of tall transparent modules. */
    public static final String OPACITY_SELECTED = "opacity_selected";

    private static final Preferences instance = new Preferences();

    /**
     * The project is held in memory only; nothing here writes it to SharedPreferences.
     */
    public final Project project = new Project();

    public static Preferences getInstance() {
        return instance;
    }

    /** A percentage; 100 while the user has not picked one. */
    public int getOpacitySelected() {
        // The value is read on every call, so a change made on the settings screen shows at once.
        // App.onCreate must have run first.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getInt(OPACITY_SELECTED, 100);
    }
}
