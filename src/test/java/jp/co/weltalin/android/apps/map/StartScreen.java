package jp.co.weltalin.android.apps.map;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start (README): opens the manifest's launcher activity as Android does, with the manifest's application
 * class, and prints what the screen holds (the view tree) and writes it to target/start-screen.png.
 * With -Dstart.uri=yjmap://... or geo:... it launches the activity with that link, as another app does. With
 * -Dstart.location=<lat>,<lon> the device has that fix and the app the location permission (PlayServices hands the
 * fix to the app).
 * The web APIs are pointed at -Dstart.server (default http://127.0.0.1:8080).
 * Not a test of its own (surefire's default names leave it out): run it with the README's start command.
 */
public class StartScreen {

    /** Opens the screen when the manifest's application and launcher classes are in the build. */
    @Test
    public void start() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        Matcher application = Pattern.compile("<application[^>]*?android:name=\"([^\"]+)\"").matcher(manifest);
        Matcher launcher = Pattern.compile("(?s)<activity[^>]*?android:name=\"([^\"]+)\"[^>]*>(?:(?!</activity>).)*"
                + "android\\.intent\\.category\\.LAUNCHER").matcher(manifest);
        for (Matcher m : new Matcher[] {application, launcher}) {
            if (!m.find()) continue;
            try {
                Class.forName(m.group(1), false, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println(m.group(1) + " is not in the build yet: the launcher can't start");
                return;
            }
        }
        // The web APIs that the start calls reach this machine only (README, "Settings for local servers"):
        // -Dstart.server names the server; where none answers, the code's own error paths run.
        String server = System.getProperty("start.server", "http://127.0.0.1:8080");
        for (String setting : new String[] {"lsp.api.server", "ytransit.api.host", "promoted.server"}) {
            System.setProperty(setting, server);
        }
        Result result = JUnitCore.runClasses(Screen.class);
        if (!result.wasSuccessful()) throw new AssertionError(result.getFailures().get(0).getTrace());
    }

    @RunWith(AppRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {

        @Test
        public void start() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            System.out.println("application: " + context.getClass().getName());
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch == null) throw new IllegalStateException("the manifest names no launcher activity");
            ComponentName launcher = launch.getComponent();
            String[] location = System.getProperty("start.location", "").split(",");
            if (location.length == 2) {
                DeviceLocation.fix(Double.parseDouble(location[0].trim()), Double.parseDouble(location[1].trim()));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            String uri = System.getProperty("start.uri", "");
            Intent intent = uri.isEmpty() ? launch
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setComponent(launcher);
            Class<? extends Activity> activityClass;
            try {
                activityClass = Class.forName(launcher.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("the launcher activity " + launcher.getClassName() + " is not in the build yet");
                return;
            }
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            System.out.println("screen of " + activity.getClass().getName() + (uri.isEmpty() ? "" : " for " + uri) + ":");
            dump(root, "");
            writePng(root, new File("target/start-screen.png"));
        }

        private static void dump(View view, String indent) {
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
            if (view.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException e) {
                    line.append(" #0x").append(Integer.toHexString(view.getId()));
                }
            }
            if (view.getVisibility() != View.VISIBLE) line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
            line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                    .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
            }
        }

        private static void writePng(View root, File file) {
            if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
            try {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("picture: " + file.getPath());
            } catch (Exception | LinkageError e) {
                System.out.println("no picture: " + e);
            }
        }
    }
}
