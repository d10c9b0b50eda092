/*
 * Runs the example host app end to end inside a Robolectric test. It starts the AdServer and
 * launches HostActivity, passing any example.* system properties as intent extras. It then pumps
 * the main looper for RUN_MS so that network work on other threads can finish and post its
 * callbacks. Afterwards it prints the view tree of each ad container and of the latest popup
 * window, followed by the server log lines that start with "track ". The server is stopped in a
 * finally block, so a failed run does not leave it running.
 */
package com.zenlara.demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import adserver.AdServer;

/**
 * The start: the ad server stand-in, then the example host app on the Robolectric host for a few
 * seconds; prints each callback as it comes, then what each ad container shows and the tracking
 * hits that the server logged.
 *
 * mvn -q test -Dtest=ExampleRun [-Dexample.appId=1001 -Dexample.bannerSpaceId=3002 ...]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Total wall-clock time the loop below keeps the app running, in milliseconds. Each turn
     * sleeps 20 ms of real time, so 8000 ms gives at most about 400 turns.
     */
    private static final long RUN_MS = 8000;

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start(AdServer.DEFAULT_INVENTORY);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class);
            // Only properties that are set become extras, so HostActivity.setting falls back to
            // its defaults for the rest. For example, -Dexample.appId=1001 becomes the extra appId
            // with value "1001".
            for (String key : HostActivity.SETTINGS) {
                if (System.getProperty("example." + key) != null) {
                    intent.putExtra(key, System.getProperty("example." + key));
                }
            }
            ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, intent).setup().visible();
            for (long end = System.currentTimeMillis() + RUN_MS; System.currentTimeMillis() < end; ) {
                // idleFor advances the paused main looper's clock and runs the tasks that are due,
                // while the real sleep gives worker threads time to finish requests and post their
                // results. Both are needed for callbacks to arrive.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            HostActivity activity = controller.get();
            System.out.println("== banner container");
            describe(activity.findViewById(R.id.banner_container), "  ");
            System.out.println("== interstitial popup");
            // The interstitial output is looked up as the newest PopupWindow the shadow
            // application saw. A null result means no popup was created, so only the heading is
            // printed.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null) {
                System.out.println("  showing " + popup.isShowing());
                describe(popup.getContentView(), "  ");
            }
            System.out.println("== splash container");
            describe(activity.findViewById(R.id.splash_container), "  ");
            System.out.println("== native container");
            describe(activity.findViewById(R.id.native_container), "  ");
            System.out.println("== tracking hits the server logged");
            for (String line : server.log()) {
                if (line.startsWith("track ")) {
                    System.out.println("  " + line);
                }
            }
            activity.finish();
        } finally {
            server.stop();
        }
    }

    /**
     * Prints one line per view: its class and size, its visibility when not visible, the text of a
     * TextView and the drawable size of an ImageView. It then recurses into ViewGroup children
     * with two more spaces of indent, so nesting shows as indentation.
     */
    private static void describe(View view, String indent) {
        String line = indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight();
        if (view.getVisibility() != View.VISIBLE) {
            line += view.getVisibility() == View.GONE ? " gone" : " invisible";
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable drawable = ((ImageView) view).getDrawable();
            line += " image " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
