/*
 * The start: runs the kiosk app under Robolectric, its host here. Starts the back-end stand-in,
 * lays the FMT hot folder pointing at it, launches CameraLauncher as the Android launcher does,
 * answers the permission prompt, runs it through the sync into the camera screen, prints what
 * each screen and dialog shows and saves a PNG of each screen under target/.
 * Run through `mvn -q compile exec:exec` (see README); -Drun.as=STAND_ALONE for stand-alone.
 */
package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.activity.CameraBase;
import com.lorrirex.selfie2.activity.CameraLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1080dp-h1920dp-port-mdpi", shadows = CameraStandIn.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Backend backend = new Backend(new File("stubs/backend"), Files.createTempDirectory("uploads").toFile(), 0);
        System.out.println("Back-end stand-in at " + backend.url());
        Kiosk.provision(RuntimeEnvironment.getApplication(), backend.url(),
                Setting.RunAs.valueOf(System.getProperty("run.as", "PLUG_IN")));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        CameraLauncher launcher = Robolectric.buildActivity(CameraLauncher.class, launch).setup().get();
        Kiosk.answerPermissions(launcher);
        final TextView message = launcher.findViewById(R.id.tvMessage);
        final String[] seen = {""};
        final Activity[] camera = new Activity[1];
        Kiosk.runUntil(() -> {
            if (!message.getText().toString().equals(seen[0])) {
                seen[0] = message.getText().toString();
                System.out.println("[launcher] " + seen[0]);
            }
            return (camera[0] = Kiosk.next(launcher)) != null;
        });
        printDialogs("launcher");
        save(launcher, "launcher");
        if (camera[0] == null) {
            throw new AssertionError("the camera screen did not open");
        }
        // the camera preview opens 3 s after the screen; the images load on the image loader's threads
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        long until = System.currentTimeMillis() + 4000;
        Kiosk.runUntil(() -> System.currentTimeMillis() > until);
        System.out.println("[camera] " + camera[0].getClass().getSimpleName() + " (" + ((CameraBase) camera[0]).getOrientation() + ")");
        System.out.println("[camera] ticker: " + ((TextView) camera[0].findViewById(R.id.tvTicker)).getText());
        printDialogs("camera");
        save(camera[0], "camera");
        backend.stop();
    }

    private static int dialogsSeen;

    /** Prints each dialog shown since the last call. */
    private static void printDialogs(String screen) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < shown.size(); dialogsSeen++) {
            Dialog d = shown.get(dialogsSeen);
            String text = d instanceof AlertDialog ? Shadows.shadowOf((AlertDialog) d).getTitle()
                    + ": " + Shadows.shadowOf((AlertDialog) d).getMessage() : d.getClass().getSimpleName();
            System.out.println("[" + screen + " dialog] " + text);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + name + "] saved " + file);
    }
}
