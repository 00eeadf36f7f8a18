/*
 * Runs the app's start path in Robolectric as a test and records the result. The first screen
 * comes from the start.activity system property or the launcher entry. From there, any activity
 * that finishes after starting another is followed, for up to ten hops. An input method service
 * class takes a separate path: showKeyboard binds it to a focused field and shows its window. In
 * both cases write renders the final root view to a 1080 by 2340 PNG and dumps its view tree as
 * text, with dump walking the tree depth-first.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.AbstractInputMethodService;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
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
 * For an input method service (-Dstart.activity=.VoiceInputService) it shows the keyboard on a
 * focused text field instead (showKeyboard).
 * Run: mvn -q test -Dtest=StartProgram [-Dstart.activity=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Started first, so the stub is running before any screen or service is built.
        stubs.backend.BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // An empty property, the default, means the launcher activity.
        Intent intent = launchIntent(app, System.getProperty("start.activity", ""));
        Class<?> target = Class.forName(intent.getComponent().getClassName());
        // Services are not activities, so an input method service is shown through showKeyboard
        // and the activity chain is skipped.
        if (InputMethodService.class.isAssignableFrom(target)) {
            InputMethodService ime = showKeyboard(target.asSubclass(InputMethodService.class));
            System.out.println("[start] " + target.getName() + " is shown");
            // The keyboard's dialog window holds the decor view that gets drawn.
            write(ime.getWindow().getWindow().getDecorView(), target.getName());
            return;
        }
        Activity shown = null;
        // launchIntent always returns an intent, so the loop runs at least once and shown is set
        // before write. The limit of 10 hops stops a chain of screens that keep handing on.
        for (int hop = 0; intent != null && hop < 10; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, intent).setup().get();
            // Runs posted work, such as a delayed startActivity, before the next started activity
            // is read.
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
            // A hop is followed only when the screen finished and started an activity with an
            // explicit component. For example, a splash that starts the login screen and finishes
            // leads on to the login screen, while a screen that stays open ends the chain.
            intent = shown.isFinishing() && next != null && next.getComponent() != null ? next : null;
            System.out.println("[start] " + cls.getName() + (intent != null ? " -> " + intent.getComponent().getClassName() : " is shown"));
        }
        write(shown.getWindow().getDecorView(), shown.getClass().getName());
    }

    /**
     * The system's part for a keyboard: binds the input method service to a focused text field of
     * an activity and shows its input view, through the calls the system makes on InputMethod.
     */
    public static <T extends InputMethodService> T showKeyboard(Class<T> cls) {
        // A plain activity hosts the field, which must have focus to be the target of input.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(host);
        host.setContentView(field);
        field.requestFocus();
        T ime = Robolectric.buildService(cls).create().get();
        EditorInfo info = new EditorInfo();
        // Fills info with the field's input type and options, which startInput passes on.
        InputConnection ic = field.onCreateInputConnection(info);
        AbstractInputMethodService.AbstractInputMethodImpl im = ime.onCreateInputMethodInterface();
        // bindInput then startInput is the order the system uses; the binding carries this
        // process's uid and pid.
        im.bindInput(new InputBinding(ic, new Binder(), Process.myUid(), Process.myPid()));
        im.startInput(ic, info);
        try {
            // attachToken's window-context half needs a display area Robolectric lacks; its window half
            Method setToken = ime.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
            // setToken is not public, so it is reached by reflection, and a fresh Binder serves as
            // the window token.
            setToken.setAccessible(true);
            setToken.invoke(ime.getWindow(), new Binder());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The service may decline to show, and its window is shown only when it accepts.
        if (ime.onShowInputRequested(InputMethod.SHOW_EXPLICIT, false)) {
            ime.showWindow(true);
        }
        // Lets the posted work of showing run before the service is returned.
        ShadowLooper.idleMainLooper();
        return ime;
    }

    static Intent launchIntent(Application app, String name) {
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Takes the first activity in this package that answers MAIN with the launcher
            // category; get(0) throws if none does.
            ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            return main.setComponent(new ComponentName(app, info.activityInfo.name));
        }
        // A leading dot prefixes the package: with package a.b, the name
        // .ui.activity.LoginActivity becomes a.b.ui.activity.LoginActivity, and any other name is
        // used as is.
        return new Intent().setComponent(new ComponentName(app.getPackageName(), name.startsWith(".") ? app.getPackageName() + name : name));
    }

    static void write(View root, String title) throws Exception {
        // Exact specs force the root to the fixed 1080 by 2340 size, whatever its own layout asks
        // for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Paths are relative to the working directory, and each run overwrites both files.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter("target/start.txt", "UTF-8")) {
            // The first line names the shown class, and the tree follows.
            out.println(title);
            dump(root, "", out);
        }
    }

    static void dump(View view, String indent, PrintWriter out) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids without a resource entry, such as ones generated at run time, fall back to
                // hex.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        // Only text views with non-empty text get their text quoted.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        // Each line ends with the view's position in its parent and its size, e.g. TextView #title
        // "Hi" [0,48 1080x120].
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        out.println(line);
        // Children follow their parent, two spaces deeper, in child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
