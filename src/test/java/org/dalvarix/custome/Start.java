/*
 * Reuses SplashActivityTest.launch, so it waits up to about ten seconds for the splash. If no
 * activity follows, only the latest toast is printed. Otherwise it prints each row's shown name
 * and its item's wallpaper URL.
 */
package org.dalvarix.custome;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.dalvarix.custome.Activity.MainActivity;
import org.dalvarix.custome.Activity.SplashActivity;
import org.dalvarix.custome.Item.DataUrl;
import org.dalvarix.custome.Utils.Constant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the app as its users do, against the catalogue at -Dserver.url, and prints
 * the toast it shows or the main screen's rows. Run by name (README); the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        // Without -Dserver.url, getProperty gives null and SERVER_URL becomes null.
        Constant.SERVER_URL = System.getProperty("server.url");
        SplashActivity splash = SplashActivityTest.launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // Builds MainActivity from the very intent the splash started, as a user's launch would.
        ListView list = Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            System.out.println(name.getText() + "  " + ((DataUrl) list.getItemAtPosition(i)).wallURL);
        }
    }
}
