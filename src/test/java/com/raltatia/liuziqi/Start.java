/*
 * Opens the menu and prints its title and the text of every TextView under the content view, depth
 * first, so the menu can be inspected without a device; it asserts nothing.
 */
package com.raltatia.liuziqi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app: opens the menu, MainActivity, under Robolectric and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void openMenu() {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        System.out.println("== " + menu.getTitle());
        print(menu.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // Buttons and radio buttons are TextViews, so their labels print; views that are neither
        // text nor groups are skipped.
        if (view instanceof TextView) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
