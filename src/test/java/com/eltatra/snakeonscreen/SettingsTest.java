/*
 * Checks the Settings screen under Robolectric by clicking its controls and reading the results
 * back through YourPreference under the keys "time", "sound" and "icon". The three radio options
 * store 0, 10, or the number typed in the edit field. An empty or too large number shows a toast
 * and keeps the stored delay. Each checkbox click toggles its stored flag, reopening the screen
 * shows the stored choices without writing any, and the back button finishes the activity.
 */
package com.eltatra.snakeonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private YourPreference preference;

    @Before
    public void setUp() {
        // The store is one static instance; each test gets the app of its own.
        YourPreference.yourPreference = null;
        // Built through getInstance, so the store uses this test's application context.
        preference = YourPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    private Settings open() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    private RadioButton option(Settings settings, int index) {
        // Options are found by their position in the group, so reordering the layout changes which
        // delay each index stands for.
        return (RadioButton) ((RadioGroup) settings.findViewById(R.id.radioGroup)).getChildAt(index);
    }

    @Test
    public void delayOptionsStoreTheirSeconds() {
        Settings settings = open();
        option(settings, 1).performClick();
        // Option 1 stores 10 seconds and option 0 stores 0; option 2 reads the field at the moment
        // it is clicked.
        assertEquals(10, preference.get_time("time"));
        option(settings, 0).performClick();
        assertEquals(0, preference.get_time("time"));
        ((EditText) settings.findViewById(R.id.edit)).setText("45");
        option(settings, 2).performClick();
        assertEquals(45, preference.get_time("time"));
    }

    @Test
    public void emptyOrTooLargeFieldAsksForAValueAndKeepsTheDelay() {
        // Seeded at 10 so that a rejected value can be seen to leave it alone.
        preference.set_time("time", 10);
        Settings settings = open();
        // The field is still empty, so choosing the third option only shows a toast.
        option(settings, 2).performClick();
        assertEquals("Please Enter The Value", ShadowToast.getTextOfLatestToast());
        assertEquals(10, preference.get_time("time"));

        // Option 1 stores 10 again and unchecks option 2, so the next click on option 2 checks it
        // anew.
        option(settings, 1).performClick();
        ((EditText) settings.findViewById(R.id.edit)).setText("99999999999");
        option(settings, 2).performClick();
        // 99999999999 is above the int maximum of 2147483647, so a second toast appears and the
        // delay stays 10.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(10, preference.get_time("time"));
    }

    @Test
    public void reopenedScreenShowsStoredChoicesAndStoresNothing() {
        preference.set_time("time", 45);
        preference.set_sound("sound", true);
        preference.set_icon("icon", true);
        Settings settings = open();
        // A stored 45 is neither 0 nor 10, so the third option is the one shown checked.
        assertTrue(option(settings, 2).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.snake_sound)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.icon_status)).isChecked());
        // Showing the third option with an empty field would have asked for a value.
        assertNull(ShadowToast.getLatestToast());
        // Opening the screen wrote nothing back over the stored 45.
        assertEquals(45, preference.get_time("time"));
        // Job 8: the banner is the ad stand-in, and loading it leaves the screen working.
        assertTrue(settings.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void soundBoxStoresMute() {
        CheckBox box = open().findViewById(R.id.snake_sound);
        // Each click toggles the box, and the stored flag follows its checked state: true, then
        // false.
        box.performClick();
        assertTrue(preference.get_sound("sound"));
        box.performClick();
        assertFalse(preference.get_sound("sound"));
    }

    @Test
    public void iconBoxStoresHidden() {
        CheckBox box = open().findViewById(R.id.icon_status);
        box.performClick();
        assertTrue(preference.get_icon("icon"));
        box.performClick();
        assertFalse(preference.get_icon("icon"));
    }

    @Test
    public void backClosesTheScreen() {
        Settings settings = open();
        settings.findViewById(R.id.back).performClick();
        // The back button finishes the activity instead of starting another screen.
        assertTrue(settings.isFinishing());
    }
}
