/*
 * Checks the main menu: which screen each button starts, the onlinemode flag set by the online and
 * two-player buttons, the language radio buttons relabelling the menu and picking the rules text,
 * and the rate button opening the store or, if no app takes that link, the web page. Statics are
 * reset first, so every test starts in Chinese.
 */
package com.raltatia.liuziqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private MainActivity menu;

    @Before
    public void openMenu() {
        Screen.resetStatics();
        menu = Robolectric.setupActivity(MainActivity.class);
    }

    private String label(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, then takes the next intent Robolectric recorded as started and returns its target
     * class; each call consumes that intent.
     */
    private String startedBy(int id) {
        ((Button) menu.findViewById(id)).performClick();
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachButtonStartsItsScreen() {
        assertEquals("双人对弈", label(R.id.btTwoplayer));
        assertTrue(((RadioButton) menu.findViewById(R.id.Lan_chn)).isChecked());
        assertEquals(OnlineActivity.class.getName(), startedBy(R.id.onLine));
        // Starting the two-player screen next must clear the flag again.
        assertTrue(MainActivity.onlinemode);
        assertEquals(TwoPlayerActivity.class.getName(), startedBy(R.id.btTwoplayer));
        assertFalse(MainActivity.onlinemode);
        assertEquals(AIplayerActivity.class.getName(), startedBy(R.id.btAi));
        assertEquals(ActivityRule.class.getName(), startedBy(R.id.btRule));
    }

    @Test
    public void englishRelabelsTheMenuAndChineseBringsItBack() {
        RadioButton chinese = menu.findViewById(R.id.Lan_chn);
        RadioButton english = menu.findViewById(R.id.Lan_eng);
        // Checking English clears Chinese, and the reverse, as in one radio group.
        english.performClick();
        assertTrue(MainActivity.engMode);
        assertFalse(chinese.isChecked());
        assertEquals("Play Online", label(R.id.onLine));
        assertEquals("Two Players", label(R.id.btTwoplayer));
        assertEquals("Play With AI", label(R.id.btAi));
        assertEquals("Chess Rules", label(R.id.btRule));
        assertEquals("Rate the App", label(R.id.rate));
        chinese.performClick();
        assertFalse(MainActivity.engMode);
        assertFalse(english.isChecked());
        assertEquals("联网对弈", label(R.id.onLine));
        assertEquals("评价我吧", label(R.id.rate));
    }

    @Test
    public void rateOpensTheStoreAndElseTheWebPage() {
        ShadowActivity shadow = shadowOf(menu);
        ((Button) menu.findViewById(R.id.rate)).performClick();
        // By default Robolectric starts any intent whether or not an app resolves it, so the
        // market link goes out.
        assertEquals("market://details?id=com.raltatia.liuziqi", shadow.getNextStartedActivity().getDataString());

        // No app takes the market intent; a browser takes the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.raltatia.liuziqi"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(web, browser);
        ((Button) menu.findViewById(R.id.rate)).performClick();
        assertEquals(web.getDataString(), shadow.getNextStartedActivity().getDataString());
        // The second click started exactly one activity, the web page.
        assertEquals(null, shadow.getNextStartedActivity());
    }

    @Test
    public void rulesShowInTheChosenLanguage() {
        assertTrue(rulesText().contains("白方先走"));
        ((RadioButton) menu.findViewById(R.id.Lan_eng)).performClick();
        assertTrue(rulesText().contains("White moves first"));
    }

    private String rulesText() {
        ((Button) menu.findViewById(R.id.btRule)).performClick();
        // Builds the rules screen from the intent the button sent, so it shows the language set at
        // that moment.
        ActivityRule rules = Robolectric.buildActivity(ActivityRule.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        return ((TextView) rules.findViewById(R.id.ruleText)).getText().toString();
    }
}
