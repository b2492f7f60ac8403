/*
 * Starts the app through AppHost and checks the first screen: ten preset tabs, five band bars, a
 * live equalizer from EqualizerPrefs and the switch on. It also prints the tab names and band
 * labels to standard output, so a run shows what the screen displays.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.EqualizerFragment;
import unnamed.EqualizerPrefs;

/** The start: MainActivity with MusicService bound shows the equalizer screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsEqualizerScreenWithServiceBound() {
        AppHost host = AppHost.start();
        EqualizerFragment screen = host.fragment();
        assertNotNull(EqualizerPrefs.getEqualizer());
        assertTrue(screen.isResumed());
        assertEquals(10, screen.tabLayout.getTabCount());
        assertEquals(5, screen.seekBars.length);
        StringBuilder shown = new StringBuilder("Preset tabs:");
        for (int i = 0; i < screen.tabLayout.getTabCount(); i++) {
            shown.append(' ').append(screen.tabLayout.getTabAt(i).getText()).append(',');
        }
        shown.append("\nBands:");
        for (int band = 0; band < 5; band++) {
            shown.append(' ').append(screen.eqFlags[band].getText()).append('=').append(screen.tvEqValues[band].getText());
        }
        shown.append("\nEqualizer on: ").append(host.activity().eqSwitch.isChecked());
        // The printout is for reading in the test log; only the asserts decide pass or fail.
        System.out.println(shown);
        assertTrue(host.activity().eqSwitch.isChecked());
    }
}
