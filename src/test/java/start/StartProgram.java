package start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start under Robolectric (its host here): Robolectric creates the application named in
 * the manifest; this launches the launcher activity, or the one named by -Dstart.activity (a class name,
 * or one relative to the app package such as .ui.activity.LoginActivity), follows the activities each
 * one starts while it finishes, and writes what is shown to target/start.png and target/start.txt.
 * Run: mvn -q test -Dtest=StartProgram [-Dstart.activity=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        stubs.backend.BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = launchIntent(app, System.getProperty("start.activity", ""));
        Activity shown = null;
        for (int hop = 0; intent != null && hop < 10; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
            intent = shown.isFinishing() && next != null && next.getComponent() != null ? next : null;
            System.out.println("[start] " + cls.getName() + (intent != null ? " -> " + intent.getComponent().getClassName() : " is shown"));
        }
        write(shown);
    }

    static Intent launchIntent(Application app, String name) {
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            return main.setComponent(new ComponentName(app, info.activityInfo.name));
        }
        return new Intent().setComponent(new ComponentName(app.getPackageName(), name.startsWith(".") ? app.getPackageName() + name : name));
    }

    static void write(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter("target/start.txt", "UTF-8")) {
            out.println(activity.getClass().getName());
            dump(root, "", out);
        }
    }

    static void dump(View view, String indent, PrintWriter out) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
