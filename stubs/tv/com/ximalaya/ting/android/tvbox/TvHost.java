package com.ximalaya.ting.android.tvbox;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ximalaya.ting.android.opensdk.config.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the TV box's system around the app: the launcher that starts one of the app's
 * launcher entries, the activity and service manager (started activities, back, finish,
 * started and bound services), the window manager with its D-pad focus and screen (drawn to
 * screens/NNN.png), the framework's settings (no touch mode), the Ethernet network, the media
 * player's sources, the media key routing and the remote control. It runs inside Robolectric
 * with {@link TvSession}'s configuration: TvSession feeds it the keys read from standard input,
 * and the tests press keys through it as a person would.
 */
public class TvHost {

    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    private static final long STEP_MS = 50;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final File screens = new File("screens");
    private Application app;
    private Intent entry;
    private ShadowLooper looper;
    private View focusedWindow;
    private boolean background;
    private int screen;
    private int toasts;

    /**
     * Launches the app as the box's launcher does when its icon is picked, with the app's one
     * setting pointed at the content server at baseUrl: the launcher entry of the activity named
     * entry (its simple class name), or the app's own entry when entry is null.
     */
    public void launch(String baseUrl, String entry) throws Exception {
        AppConfig.apiBaseUrl = baseUrl;
        ShadowMediaPlayer.setMediaInfoProvider(TvHost::mediaInfo);
        app = RuntimeEnvironment.getApplication();
        NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ethernet);
        shadowOf(connectivity).setActiveNetworkInfo(ethernet);
        // A remote has no touch screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        looper = shadowOf(Looper.getMainLooper());
        screens.mkdirs();
        for (File old : screens.listFiles((dir, name) -> name.matches("\\d{3}\\.png"))) {
            old.delete();
        }
        this.entry = launcherEntry(entry);
        start(this.entry);
        settle();
    }

    /** The launcher's entry for the named activity, or the app's own one (labelled with the app's name). */
    private Intent launcherEntry(String name) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(app.getPackageName());
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            String type = info.activityInfo.name;
            if (name == null ? info.activityInfo.labelRes == 0 : type.endsWith("." + name)) {
                return main.setClassName(info.activityInfo.packageName, type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            names.add(type.substring(type.lastIndexOf('.') + 1));
        }
        throw new IllegalArgumentException("no launcher entry " + name + "; the launcher has " + names);
    }

    /**
     * One remote key as a line (up, down, left, right, ok, back, home, playpause, next, previous,
     * wait SECONDS); false when the line names no key.
     */
    public boolean press(String line) throws Exception {
        return key(line.trim().split("\\s+"));
    }

    /** True once the app has finished its last activity. */
    public boolean ended() {
        return stack.isEmpty();
    }

    /** The activity on top, or null once the app has ended or is in the background. */
    public Activity activity() {
        return stack.isEmpty() || background ? null : top().get();
    }

    /** The focused view of the window that takes keys, or null. */
    public View focus() {
        return activity() == null ? null : keyWindow().findFocus();
    }

    /** The texts shown on screen, bottom window first, in drawing order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (activity() != null) {
            for (View window : windows()) {
                layOut(window);
                // Drawn as the screen is, so what moves on drawing (a pager's scroll) has moved.
                window.draw(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));
                collectTexts(window, texts);
            }
        }
        return texts;
    }

    // ---- the remote ----

    private boolean key(String[] words) throws Exception {
        if (stack.isEmpty() && words[0].matches("up|down|left|right|ok|back|home")) {
            // Any key in the launcher starts the app again from the same entry, in the same process:
            // its files stay.
            start(entry);
            settle();
            return true;
        }
        int code;
        switch (words[0]) {
            case "up": code = KeyEvent.KEYCODE_DPAD_UP; break;
            case "down": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
            case "left": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
            case "right": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
            case "ok": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
            case "back": code = KeyEvent.KEYCODE_BACK; break;
            case "home":
                home();
                return true;
            case "playpause":
                mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                return true;
            case "next":
                mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                return true;
            case "previous":
                mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                return true;
            case "wait":
                if (words.length != 2 || !words[1].matches("\\d+(\\.\\d+)?")) {
                    return false;
                }
                pass((long) (Double.parseDouble(words[1]) * 1000));
                return true;
            default:
                return false;
        }
        if (background) {
            // Any key in the launcher picks the app again: it comes back as it was left.
            background = false;
            top().restart().resume();
            settle();
            return true;
        }
        // Keys enter the focused window through its ViewRootImpl, as from the input system:
        // the view tree first, then D-pad focus navigation.
        View window = keyWindow();
        long down = SystemClock.uptimeMillis();
        window.getViewRootImpl().dispatchKeyFromIme(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD));
        looper.idle();
        window.getViewRootImpl().dispatchKeyFromIme(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP,
                code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD));
        settle();
        return true;
    }

    /** Home: the system closes its dialogs with reason "homekey" and the launcher covers the app. */
    private void home() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        if (!background) {
            background = true;
            top().userLeaving().pause().stop();
        }
        settle();
    }

    /**
     * A media key goes where the system routes it: to the receiver that the app registered with
     * the AudioManager, down and up, whether the app is in front or not; with none, to no app.
     */
    private void mediaKey(int code) throws Exception {
        ComponentName receiver = MediaKeys.receiver;
        if (receiver == null) {
            System.out.println("  no app takes the media keys");
        } else {
            long down = SystemClock.uptimeMillis();
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(receiver)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(down, SystemClock.uptimeMillis(), action, code, 0)));
                looper.idle();
            }
        }
        settle();
    }

    // ---- time ----

    /** Lets the given time pass on the box's clock, with the network answering meanwhile. */
    private void pass(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            looper.idleFor(Duration.ofMillis(Math.min(100, millis - t)));
            follow();
            Thread.sleep(10);
        }
        settle();
    }

    /**
     * Runs the main looper, the clock going on in short steps with short real sleeps, until
     * nothing has come in for a while (answers from OkHttp threads are posted to it), bounded.
     */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + 8000;
        int quiet = 0;
        while (quiet < 6 && System.currentTimeMillis() < end) {
            boolean busy = !looper.isIdle() || networkBusy();
            looper.idleFor(Duration.ofMillis(STEP_MS));
            busy |= follow();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        View window = stack.isEmpty() || background ? null : keyWindow();
        if (window != focusedWindow) {
            if (focusedWindow != null && focusedWindow.getViewRootImpl() != null) {
                ((ShadowViewRootImpl) Shadow.extract(focusedWindow.getViewRootImpl())).callWindowFocusChanged(false);
            }
            if (window != null) {
                ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
            }
            focusedWindow = window;
            looper.idle();
        }
    }

    /** An OkHttp call is under way: its thread carries the URL in its name. */
    private static boolean networkBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    // ---- activities ----

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Starts what the app asked for and takes away what it finished; true when anything changed. */
    private boolean follow() throws Exception {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            start(intent);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> finished = stack.get(i);
            if (!finished.get().isFinishing()) {
                continue;
            }
            changed = true;
            stack.remove(i);
            if (i == stack.size() && !background) {
                // The one below comes back before the finished one stops.
                finished.pause();
                if (i > 0) {
                    top().restart().resume();
                }
                finished.stop();
            }
            finished.destroy();
        }
        return changed;
    }

    private void start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("  started outside the app: " + intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass().getName().equals(component.getClassName())) {
                    for (int j = i; j < stack.size(); j++) {
                        stack.get(j).get().finish();
                    }
                    break;
                }
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : top();
        if (below != null && !background) {
            below.pause();
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null && !background) {
            below.stop();
        }
    }

    // ---- windows and the screen ----

    /** The top activity's window and the windows above it (dialogs, pop-ups), bottom first. */
    private List<View> windows() {
        WindowManagerGlobal manager = WindowManagerGlobal.getInstance();
        List<View> all = new ArrayList<>();
        for (String name : manager.getViewRootNames()) {
            View root = manager.getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE) {
                all.add(root);
            }
        }
        View decor = top().get().getWindow().getDecorView();
        int from = Math.max(all.indexOf(decor), 0);
        List<View> shown = new ArrayList<>(all.subList(from, all.size()));
        // A dialog shown before its activity's window was added still sits above that window.
        for (View root : all.subList(0, from)) {
            if (params(root).token == params(decor).token) {
                shown.add(1, root);
            }
        }
        return shown;
    }

    /** The topmost window that takes keys. */
    private View keyWindow() {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i > 0; i--) {
            if ((params(windows.get(i)).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return windows.get(i);
            }
        }
        return windows.get(0);
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** Prints what is on the screen after a key and writes it to screens/NNN.png. */
    public void show(String key) throws IOException {
        System.out.printf("[%03d] %s%n", screen, key);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast    " + ShadowToast.getTextOfLatestToast());
        }
        if (stack.isEmpty() || background) {
            System.out.println(stack.isEmpty() ? "  the app has ended" : "  the launcher: the app is in the background");
            screen++;
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            WindowManager.LayoutParams params = params(window);
            Rect frame = layOut(window);
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
            collectTexts(window, texts);
        }
        File file = new File(screens, String.format("%03d.png", screen++));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View window = keyWindow();
        System.out.println("  activity " + top().get().getClass().getName()
                + (window == top().get().getWindow().getDecorView() ? "" : "  window " + params(window).getTitle()));
        View focus = window.findFocus();
        List<String> focusTexts = new ArrayList<>();
        if (focus != null) {
            collectTexts(focus, focusTexts);
        }
        System.out.println("  focus    " + (focus == null ? "none"
                : idName(focus) + " " + focus.getClass().getSimpleName() + " \"" + String.join(" ", focusTexts) + "\""));
        System.out.println("  texts    " + String.join(" | ", texts));
        System.out.println("  screen   " + file.getPath());
    }

    /** Measures and lays out a window at the screen's size; answers where it sits on the screen. */
    private static Rect layOut(View window) {
        WindowManager.LayoutParams params = params(window);
        window.measure(spec(params.width, WIDTH), spec(params.height, HEIGHT));
        Rect frame = new Rect();
        Gravity.apply(params.gravity, window.getMeasuredWidth(), window.getMeasuredHeight(),
                new Rect(0, 0, WIDTH, HEIGHT), params.x, params.y, frame);
        window.layout(0, 0, frame.width(), frame.height());
        return frame;
    }

    private static int spec(int size, int max) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    /** Texts of the shown text views on screen under this view, in drawing order. */
    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "(no id)";
        }
        if ((view.getId() & 0xff000000) == 0) {
            return "#" + view.getId();
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "#" + Integer.toHexString(view.getId());
        }
    }

    // ---- media ----

    /** A data source plays for as long as the WAV it names (from the server, or a file) lasts. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String uri = ReflectionHelpers.getField(source, "dataSource");
        try (InputStream in = uri.startsWith("http") ? new URL(uri).openStream() : new FileInputStream(uri)) {
            byte[] header = new byte[44];
            new DataInputStream(in).readFully(header);
            ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            // data size / byte rate
            return new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0);
        } catch (IOException e) {
            System.out.println("  media    cannot read " + uri + ": " + e);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo();
            info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return info;
        }
    }

    // ---- services ----

    /**
     * The system's service manager, for the app's own services: started or bound, one instance per
     * service, created on the main thread after the call returns, as on a device.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class Services extends ShadowContextImpl {
        private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        private static final Map<String, IBinder> binders = new HashMap<>();
        private static final Map<ServiceConnection, String> connections = new HashMap<>();
        private static int startId;

        @Implementation
        protected ComponentName startService(Intent intent) {
            ComponentName component = resolve(intent);
            if (component != null) {
                post(() -> service(component, intent).onStartCommand(intent, 0, ++startId));
            }
            return component;
        }

        @Implementation
        protected boolean stopService(Intent intent) {
            ComponentName component = resolve(intent);
            if (component == null || !running.containsKey(component.getClassName())) {
                return false;
            }
            post(() -> {
                if (!connections.containsValue(component.getClassName()) && running.containsKey(component.getClassName())) {
                    binders.remove(component.getClassName());
                    running.remove(component.getClassName()).destroy();
                }
            });
            return true;
        }

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName component = resolve(intent);
            if (component == null) {
                return false;
            }
            connections.put(connection, component.getClassName());
            post(() -> {
                if (!binders.containsKey(component.getClassName())) {
                    binders.put(component.getClassName(), service(component, intent).onBind(intent));
                }
                connection.onServiceConnected(component, binders.get(component.getClassName()));
            });
            return true;
        }

        @Implementation
        protected void unbindService(ServiceConnection connection) {
            connections.remove(connection);
        }

        private static ComponentName resolve(Intent intent) {
            Application app = RuntimeEnvironment.getApplication();
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null || !info.serviceInfo.packageName.equals(app.getPackageName())) {
                System.out.println("  service not found: " + intent);
                return null;
            }
            return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }

        private static Service service(ComponentName component, Intent intent) {
            ServiceController<? extends Service> controller = running.get(component.getClassName());
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(
                            Class.forName(component.getClassName()).asSubclass(Service.class), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // Known before onCreate: the controller runs the main looper's waiting tasks after it.
                running.put(component.getClassName(), controller);
                controller.create();
            }
            return controller.get();
        }

        /** A new app in the same process starts with no service running, so none takes the media keys. */
        @Resetter
        public static void reset() {
            running.clear();
            binders.clear();
            connections.clear();
            MediaKeys.receiver = null;
        }

        private static void post(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** The system's media key routing: the one media button receiver registered with the AudioManager. */
    @Implements(AudioManager.class)
    public static class MediaKeys extends ShadowAudioManager {
        private static ComponentName receiver;

        @Implementation
        protected void registerMediaButtonEventReceiver(ComponentName eventReceiver) {
            receiver = eventReceiver;
        }

        @Implementation
        protected void unregisterMediaButtonEventReceiver(ComponentName eventReceiver) {
            if (eventReceiver.equals(receiver)) {
                receiver = null;
            }
        }
    }

    /**
     * The box's framework settings: a TV starts out of touch mode (config_defaultInTouchMode is
     * false), so a view may take focus before its window is shown, as on a device.
     */
    @Implements(Resources.class)
    public static class TvResources extends ShadowResources {
        private static int touchModeId;

        @RealObject
        private Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            if (touchModeId == 0) {
                touchModeId = Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");
            }
            return id != touchModeId && reflector(BooleanReader.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface BooleanReader {
            @Direct
            boolean getBoolean(int id);
        }
    }
}
