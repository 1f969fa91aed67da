/*
 * Robolectric tests that run SplashActivity end to end against a local HTTP server. Each test
 * points Constant.SERVER_URL at the server, sets the reply status and body, and launches the app
 * through its launcher intent. It then checks the cache file, the parsed SplashActivity.data, the
 * toast shown and whether MainActivity starts. The server records every requested path, so Glide's
 * picture fetches can be seen. Start reuses the public static launch().
 */
package org.dalvarix.custome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.dalvarix.custome.Activity.MainActivity;
import org.dalvarix.custome.Activity.SplashActivity;
import org.dalvarix.custome.Item.DataUrl;
import org.dalvarix.custome.Utils.Constant;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private HttpServer server;
    /**
     * Concurrent because the server's handler threads add to it while the test thread polls it.
     */
    private final Set<String> requested = ConcurrentHashMap.newKeySet();
    /**
     * Read on every request, so a test can change status or body before launching. By default the
     * reply is 200 with the catalogue.
     */
    private int status = 200;
    private String body;
    /**
     * Kept apart from body so tests that change body can still write or compare the unchanged
     * catalogue.
     */
    private String catalogue;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port; the real one is read back from getAddress()
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            // The reply has a fixed length equal to the UTF-8 bytes of body.
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // SERVER_URL is a static field, so it is set again before every test.
        Constant.SERVER_URL = host + "/data.json";
        // Each wallpaper_url points back at this server, so later picture loads show up in
        // requested. Example: "/hill.png" for the entry with index 2.
        body = catalogue = "{\"VIONA\":[{\"wallpaper_index\":1,\"wallpaper_name\":\"Sea\",\"wallpaper_site_name\":\"Sea Site\",\"wallpaper_site_url\":\"https://sea.example\",\"wallpaper_url\":\"" + host + "/sea.png\"},"
                + "{\"wallpaper_index\":2,\"wallpaper_name\":\"Hill\",\"wallpaper_site_name\":\"Hill Site\",\"wallpaper_site_url\":\"https://hill.example\",\"wallpaper_url\":\"" + host + "/hill.png\"}]}";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Starts the app as the launcher does, and waits until the splash finishes or shows the parse error that ends its fetch. */
    public static SplashActivity launch() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Confirms that the manifest makes SplashActivity the launcher activity.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Polls at most 200 × 50 ms, about ten seconds. String.valueOf turns a missing toast into
        // "null", so contains never meets null. Idling the main looper runs the work that
        // background tasks post back to it.
        for (int i = 0; i < 200 && !splash.isFinishing() && !String.valueOf(ShadowToast.getTextOfLatestToast()).contains("JSONException"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    private static File cache() {
        // The cache file the splash writes after a fetch and reads when offline.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "forite.json");
    }

    private static Intent assertOpensMain(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void onlineCachesParsesAndListsTheCatalogue() throws Exception {
        SplashActivity splash = launch();
        // The cache holds exactly the bytes the server sent.
        assertEquals(catalogue, new String(Files.readAllBytes(cache().toPath()), "UTF-8"));
        assertEquals(2, SplashActivity.data.size());
        DataUrl hill = SplashActivity.data.get(1);
        assertEquals(2, hill.wallIndex);
        assertEquals("Hill", hill.wallName);
        assertEquals("Hill Site", hill.wallSite);
        assertEquals("https://hill.example", hill.wallSiteUrl);
        assertEquals(Constant.SERVER_URL.replace("data.json", "hill.png"), hill.wallURL);
        Intent next = assertOpensMain(splash);

        ListView list = Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.list);
        assertEquals(2, list.getCount());
        for (int i = 0; i < 2; i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            assertEquals(SplashActivity.data.get(i).wallName, name.getText().toString());
        }
        // Glide, through the generated registration of MyAppGlideModule, fetches each picture.
        Class.forName("com.bumptech.glide.GeneratedAppGlideModuleImpl");
        // Glide fetches on its own threads, so this polls for up to about five seconds.
        List<String> pictures = Arrays.asList("/sea.png", "/hill.png");
        for (int i = 0; i < 100 && !requested.containsAll(pictures); i++) {
            Thread.sleep(50);
        }
        assertTrue(requested.containsAll(pictures));

        // A second launch, with data already filled, still gives two entries, so the list is
        // replaced rather than appended to.
        launch();
        assertEquals(2, SplashActivity.data.size());
    }

    @Test
    public void serverErrorFallsBackToTheCache() throws Exception {
        // With status 500 and no cache yet, the splash only shows the toast and starts nothing.
        status = 500;
        SplashActivity splash = launch();
        assertTrue(ShadowToast.showedToast("Cannot connect to server, please reopen app and try again."));
        assertNull(shadowOf(splash).getNextStartedActivity());

        Files.write(cache().toPath(), catalogue.getBytes("UTF-8"));
        // Clears the earlier toast so the second launch is judged only on its own.
        ShadowToast.reset();
        assertOpensMain(launch());
    }

    @Test
    public void offlineReadsTheCache() throws Exception {
        // A body that cannot be parsed, so reaching MainActivity proves that the cache was read.
        body = "not a catalogue";
        Files.write(cache().toPath(), catalogue.getBytes("UTF-8"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the splash takes the device to be offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertOpensMain(launch());
    }

    @Test
    public void entryWithoutUrlShowsTheJsonError() throws Exception {
        // Removes every wallpaper_url pair along with its leading comma. The result is valid JSON
        // that lacks that key.
        body = catalogue.replaceAll(",\"wallpaper_url\":\"[^\"]*\"", "");
        SplashActivity splash = launch();
        // The toast shows the exception's toString(), which is what launch() watches for as a stop
        // signal.
        assertEquals("org.json.JSONException: No value for wallpaper_url", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
