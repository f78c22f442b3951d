/*
 * Tests SliderPreference under the opacity key. The preference is built from attributes as XML
 * would declare it, its dialog is opened through reflection, and the SeekBar listener is driven
 * directly. The numbers show the bar counting from the minimum: with min 10 and max 60 the bar's
 * max is 50, and a stored 50 shows as progress 40. Dragging to 15 shows 25. OK stores the shown
 * value where Preferences.getOpacitySelected reads it, while Cancel leaves it. setValue clamps
 * into the range.
 */
package com.ixnoria.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnoria.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import settings.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SliderPreferenceTest {

    /**
     * A fresh plain Activity for each test, created in setUp.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A preference as the settings screen's XML declares it, on a screen of the app's default SharedPreferences. */
    private SliderPreference preference(boolean withRange) {
        // Only the key is always set; min and max are added when withRange is true.
        var attributes = Robolectric.buildAttributeSet().addAttribute(android.R.attr.key, Preferences.OPACITY_SELECTED);
        if (withRange) {
            attributes.addAttribute(android.R.attr.min, "10").addAttribute(android.R.attr.max, "60");
        }
        SliderPreference preference = new SliderPreference(activity, attributes.build());
        // Attaching the preference to a screen gives it a PreferenceManager and so its
        // SharedPreferences; without that nothing it persists would reach
        // Preferences.getInstance().
        new PreferenceManager(activity, 0).createPreferenceScreen(activity).addPreference(preference);
        return preference;
    }

    private AlertDialog show(SliderPreference preference) {
        // showDialog(Bundle) is protected in DialogPreference, hence the reflective call; a null
        // state asks for a fresh dialog.
        ReflectionHelpers.callInstanceMethod(preference, "showDialog", ClassParameter.from(Bundle.class, null));
        return (AlertDialog) preference.getDialog();
    }

    private static SeekBar seekBar(AlertDialog dialog) {
        return dialog.findViewById(R.id.slider_preference_seekbar);
    }

    private static String shown(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.slider_preference_value)).getText().toString();
    }

    private static void drag(AlertDialog dialog, int progress) {
        // Calls the listener directly with fromUser true instead of moving the bar, so only what
        // the preference tracks through its listener changes.
        shadowOf(seekBar(dialog)).getOnSeekBarChangeListener().onProgressChanged(seekBar(dialog), progress, true);
    }

    private static void close(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The dialog's button handling runs through the main looper, so idling it makes the click
        // take effect before the stored value is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okPersistsTheDraggedValueThatTheOpacitySettingReads() {
        SliderPreference preference = preference(true);
        AlertDialog dialog = show(preference);
        assertEquals("50", shown(dialog));
        assertEquals(50, seekBar(dialog).getMax());
        assertEquals(40, seekBar(dialog).getProgress());
        drag(dialog, 15);
        assertEquals("25", shown(dialog));
        close(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(25, Preferences.getInstance().getOpacitySelected());

        // Reopening builds the dialog from the stored 25, so progress is 25 − 10 = 15.
        dialog = show(preference);
        assertEquals("25", shown(dialog));
        assertEquals(15, seekBar(dialog).getProgress());
    }

    @Test
    public void valuesAreClampedAndCancelDiscards() {
        // Before anything is stored, the opacity setting reads 100.
        assertEquals(100, Preferences.getInstance().getOpacitySelected());
        AlertDialog defaults = show(preference(false));
        assertEquals(100, seekBar(defaults).getMax());
        assertEquals(50, seekBar(defaults).getProgress());

        SliderPreference preference = preference(true);
        // 150 is clamped to the max of 60 and stored at once; then −5 is clamped to the min of 10.
        preference.setValue(150);
        assertEquals(60, Preferences.getInstance().getOpacitySelected());
        preference.setValue(-5);
        assertEquals(10, Preferences.getInstance().getOpacitySelected());
        AlertDialog dialog = show(preference);
        drag(dialog, 30);
        // The negative button discards the drag to 30, so the stored value stays 10.
        close(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(10, Preferences.getInstance().getOpacitySelected());
    }
}
