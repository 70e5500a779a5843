/*
 * Checks that the main screen's help and more-apps buttons start the right activities, and that
 * the back button on each one finishes it. open() clicks a button, reads the intent Robolectric
 * recorded instead of launching it, and builds the target activity from that same intent.
 */
package com.nordemex.saurj.pintersave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.nordemex.saurj.pintersave.moreapp.AppAdapter;
import com.nordemex.saurj.pintersave.moreapp.HelpActivity;
import com.nordemex.saurj.pintersave.moreapp.MoreAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndMoreAppsTest {

    /**
     * Robolectric only records started activities, so the target is built by hand and taken
     * through setup() to resume before the test uses its views.
     */
    static Activity open(Activity main, int button, Class<? extends Activity> expected) {
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void helpOpensAndGoesBack() throws Exception {
        Activity help = open(StartTest.launch(), R.id.bt_help, HelpActivity.class);
        help.findViewById(R.id.ib_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void moreAppsListsAppsAndGoesBack() throws Exception {
        Activity moreApps = open(StartTest.launch(), R.id.bt_more_app, MoreAppActivity.class);
        assertTrue(((ListView) moreApps.findViewById(R.id.lv_apps)).getAdapter() instanceof AppAdapter);
        moreApps.findViewById(R.id.ib_back).performClick();
        assertTrue(moreApps.isFinishing());
    }
}
