package com.prirovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.prirovan.backend.Backend;
import com.prirovan.network.ApiConstants;
import com.prirovan.utils.Constants;
import com.prirovan.utils.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test and start helpers: the backend stand-in, the environment setting, waiting and reading screens. */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the backend stand-in and points the app at it, as EnvironmentBottomSheetFragment's CUSTOM entry does. */
    public static String pointAtBackend() {
        Backend.start();
        String url = Backend.url();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.saveString(context, "BASE_URL", url);
        PreferenceManager.saveString(context, "WEBURL", url);
        PreferenceManager.saveString(context, "NACH_MANUAL", url + "/web/nachManual");
        PreferenceManager.saveString(context, "ADV_CLUB", url + "/web/advClub?");
        Constants.BASE_URL = url;
        Constants.WEBURL = url;
        Constants.NACH_MANUAL = url + "/web/nachManual";
        Constants.ADV_CLUB = url + "/web/advClub?";
        ApiConstants.setBaseUrl(url);
        return url;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds (the backend answers on Volley's threads);
     * the app's clock moves on 50 ms a round, so its delayed steps run too.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idleFor(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * The next screen of the app the given one started (permission requests and Play services'
     * pickers, such as the number hint, skipped), once it has been started.
     */
    public static Intent nextStarted(Activity activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && !next.getComponent().getClassName().startsWith("com.google.android.gms")) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The texts that the visible TextViews under the view show, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
