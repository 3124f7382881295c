/* Stand-in for the phone: runs the app under Robolectric as a phone runs it, from its launcher, and
   takes a user's commands (Driver reads them on standard input; tests give them directly). It does
   the phone's part only: the phone's storage (the app's data and the shared storage, kept in a folder between runs),
   the install-time permissions, Wi-Fi,
   Bluetooth with the bead device stand-in switched on (and the system's question when the app asks to switch
   Bluetooth on), the mounted shared storage, the music service bound as the phone binds
   it, media durations, the soft keyboard (shown when the app asks for it, as a tapped text field does), the web view
   engine's part in the layout, the activity manager (it starts the activities the app starts and takes
   down the ones it finishes), the screen (it prints the visible views and takes shots), the notification list, and
   Alipay and WeChat installed (their SDKs' stand-ins answer for them).
   Host-only code (it needs Robolectric): on the test class path, never in the app.

   Made inside a Robolectric test run with @LazyApplication(ON), @GraphicsMode(NATIVE) and the
   qualifiers w360dp-h640dp (see Driver): it copies the phone's storage in before the app is created. */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.QueuedWork;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.InsetsController;
import android.view.InsetsSource;
import android.view.InsetsState;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.ViewRootImpl;
import android.view.WindowInsets;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanetor.shanzaimusic.service.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import standin.beads.BeadDevice;

public class Phone {

    static final String HELP = "commands: tap <id, text or x,y> | type <id, text or x,y> <text> | "
            + "swipe left|right|up|down [id or text] | drag <id or text> <x,y> | link <text> | open <link> | back | wait | beads <n> | "
            + "bluetooth on|off | allow | deny | notification <text> | shot <file.png> | quit";
    private static final String BEADS_ADDRESS = "C0:4E:30:00:00:01";
    private static final String BEADS_NAME = "Beads-0001";
    /** What the phone reports for the length of any audio the app plays. */
    private static final int MEDIA_MILLIS = 180_000;
    /** The folder in the phone's storage folder that keeps its shared storage (the SD card). */
    private static final String SHARED = "sdcard";
    /** How long the phone takes to open a stream before it can play (a network file is not ready at once). */
    private static final int MEDIA_PREPARE_MILLIS = 500;
    /** The time between two frames of the screen, and so between two moves of a finger the app hears. */
    private static final int FRAME_MILLIS = 16;
    /** A swipe's moves: a finger crosses the screen in about a quarter of a second. */
    private static final int SWIPE_MOVES = 16;
    /** The part of the screen's height the soft keyboard takes. */
    private static final float KEYBOARD_SHARE = 0.4f;

    /** One activity of the task, with what started it. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Screen caller;
        /** False while a screen started in the same go covers it: it is created when it comes to the front. */
        boolean created;
        boolean started;
        boolean resumed;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Screen caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final PrintStream out;
    private final File device;
    private final List<Screen> stack = new ArrayList<>();
    Application app;
    BeadDevice beads;
    private File dataDir;
    private int toastsShown;
    /** The screen waiting for the user's answer to the system's "turn Bluetooth on?" request. */
    private Screen askingBluetooth;
    private Intent askingIntent;
    private Bitmap frame;
    /** The web views the phone's engine places. */
    private final Set<WebView> placed = Collections.newSetFromMap(new WeakHashMap<>());

    /** A phone whose storage is kept in the folder device; what it shows goes to out. */
    public Phone(File device, PrintStream out) throws Exception {
        this.device = device;
        this.out = out;
        // The phone's storage: the app's data folder as the last run left it.
        dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(manifestPackage() + "-dataDir").toFile();
        copy(device.toPath(), dataDir.toPath(), SHARED);
        // and its shared storage (the SD card: the app's external files, pictures), kept beside it
        copy(device.toPath().resolve(SHARED), android.os.Environment.getExternalStorageDirectory().toPath(), null);
        app = RuntimeEnvironment.getApplication();
        phone();
    }

    /** The bead device lying by the phone (switched on). */
    public BeadDevice beads() {
        return beads;
    }

    /** The user taps the app's icon. */
    public void launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launcher, -1);
        front();
        settle(1000);
    }

    /** What a phone gives the app before its launcher is tapped. */
    private void phone() throws Exception {
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A phone's Wi-Fi network names its type (the shadow's instance leaves the name null).
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // The phone's shared storage is mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // with room on it (32 GB, half free; StatFs reports nothing free otherwise)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                8 * 1024 * 1024, 4 * 1024 * 1024, 4 * 1024 * 1024);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        beads = new BeadDevice(BEADS_ADDRESS, BEADS_NAME);
        beads.powerOn();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MILLIS, MEDIA_PREPARE_MILLIS));
        // Robolectric creates no service on bindService: the phone's music service is made here.
        MediaService media = Robolectric.buildService(MediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                media.onBind(null));
        // As on a phone, unbinding does not call the connection's onServiceDisconnected (only the service's death does).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // The soft keyboard comes and goes as the app asks the input method manager (a tapped text field asks for it).
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setSoftInputVisibilityHandler(this::keyboard);
        // As on a phone, starting a screen that nothing on the phone has throws ActivityNotFoundException to the app;
        // the phone's own apps take what they take on a phone.
        systemApps();
        // The phone's media store lists the pictures and videos on its shared storage.
        Robolectric.buildContentProvider(PhoneMediaStore.class).create(android.provider.MediaStore.AUTHORITY);
        shadowOf(app).checkActivities(true);
        // Robolectric's native graphics set up their JNI class references on the first file decode, and two threads
        // doing that first decode at once abort the JVM (the gallery loads two pictures at once): one decode first.
        android.graphics.BitmapFactory.decodeFile("/dev/null");
        // As on a phone, frames come at their times on the app's clock, and an animation does not move that clock on
        // (Robolectric's choreographer moves it a frame on for each frame posted): only time passing does.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    /**
     * The phone's own apps: dialer, browser, app store, package installer, camera, settings, chooser, Bluetooth request;
     * and Alipay and WeChat, installed as far as a package query tells (their SDKs' stand-ins answer for them).
     */
    private void systemApps() throws Exception {
        for (String installed : new String[]{"com.eg.android.AlipayGphone", "com.tencent.mm"}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = installed;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = installed;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // WeChat's launcher, which the app opens by its name
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        systemApp("com.android.dialer.Dialer", Intent.ACTION_DIAL, "tel", null);
        systemApp("com.android.browser.Browser", Intent.ACTION_VIEW, "http", null);
        systemApp("com.android.browser.Browser", Intent.ACTION_VIEW, "https", null);
        systemApp("com.android.market.Market", Intent.ACTION_VIEW, "market", null);
        systemApp("com.android.packageinstaller.Installer", Intent.ACTION_VIEW, "file",
                "application/vnd.android.package-archive");
        systemApp("com.android.packageinstaller.Installer", Intent.ACTION_VIEW, "content",
                "application/vnd.android.package-archive");
        systemApp("com.android.camera.Camera", android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null, null);
        systemApp("com.android.settings.AppDetails", android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                "package", null);
        systemApp("com.android.internal.app.Chooser", Intent.ACTION_CHOOSER, null, null);
        systemApp("com.android.settings.bluetooth.RequestEnable", BluetoothAdapter.ACTION_REQUEST_ENABLE, null, null);
    }

    private void systemApp(String activity, String action, String scheme, String type) throws Exception {
        ComponentName cn = new ComponentName(activity.substring(0, activity.lastIndexOf('.')), activity);
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    /** One user command (see HELP); the screen is printed after it. */
    public void command(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap": {
                Matcher xy = Pattern.compile("(\\d+),(\\d+)").matcher(arg);
                View[] v = xy.matches() ? topWindow() : find(arg);
                if (v != null) {
                    Rect r = visibleRect(v[1]);
                    float x = xy.matches() ? Integer.parseInt(xy.group(1)) : r.exactCenterX();
                    float y = xy.matches() ? Integer.parseInt(xy.group(2)) : r.exactCenterY();
                    View on = hit(v[0], x, y);
                    if (!xy.matches() && on != null && !within(v[1], on) && !within(on, v[1])) {
                        out.println("(the tap lands on " + on.getClass().getSimpleName() + " (tap "
                                + (int) x + "," + (int) y + "), which covers " + arg + ")");
                    }
                    drag(v[0], x, y, x, y, 0);
                }
                settle(1000);
                break;
            }
            case "type": {
                String[] a = arg.split("\\s+", 2);
                Matcher xy = Pattern.compile("(\\d+),(\\d+)").matcher(a[0]);
                View[] v = xy.matches() ? topWindow() : find(a[0]);
                if (v != null && xy.matches()) { // a field without id, text or hint: the one at x,y
                    View on = hit(v[0], Integer.parseInt(xy.group(1)), Integer.parseInt(xy.group(2)));
                    v = on == null ? null : new View[]{v[0], on};
                }
                if (v != null && v[1] instanceof TextView) {
                    Rect r = visibleRect(v[1]);
                    drag(v[0], r.exactCenterX(), r.exactCenterY(), r.exactCenterX(), r.exactCenterY(), 0);
                    settle(100);
                    TextView field = (TextView) v[1];
                    String text = a.length > 1 ? a[1] : "";
                    Editable e = field.getEditableText();
                    if (e != null) {
                        e.replace(0, e.length(), text);
                    } else {
                        field.setText(text);
                    }
                } else if (v != null && v[1].onCheckIsTextEditor()) {
                    // an editor that is no text field (a web page's editable part): the keyboard's text goes through
                    // the input connection the editor gives, in place of what it holds
                    Rect r = visibleRect(v[1]);
                    drag(v[0], r.exactCenterX(), r.exactCenterY(), r.exactCenterX(), r.exactCenterY(), 0);
                    settle(100);
                    InputConnection ic = v[1].onCreateInputConnection(new EditorInfo());
                    if (ic != null) {
                        CharSequence before = ic.getTextBeforeCursor(Integer.MAX_VALUE / 2, 0);
                        CharSequence after = ic.getTextAfterCursor(Integer.MAX_VALUE / 2, 0);
                        ic.beginBatchEdit();
                        ic.deleteSurroundingText(before == null ? 0 : before.length(), after == null ? 0 : after.length());
                        ic.commitText(a.length > 1 ? a[1] : "", 1);
                        ic.endBatchEdit();
                    }
                } else if (v != null) {
                    out.println("(not a text field: " + a[0] + ")");
                }
                settle(1000);
                break;
            }
            case "swipe": {
                String[] a = arg.split("\\s+", 2);
                View[] v = a.length > 1 ? find(a[1]) : topWindow();
                if (v != null) {
                    Rect r = visibleRect(v[1]);
                    float x = r.exactCenterX(), y = r.exactCenterY(), dx = r.width() * 0.35f, dy = r.height() * 0.35f;
                    switch (a[0]) {
                        case "left": drag(v[0], x + dx, y, x - dx, y, SWIPE_MOVES); break;
                        case "right": drag(v[0], x - dx, y, x + dx, y, SWIPE_MOVES); break;
                        case "up": drag(v[0], x, y + dy, x, y - dy, SWIPE_MOVES); break;
                        case "down": drag(v[0], x, y - dy, x, y + dy, SWIPE_MOVES); break;
                        default: out.println("(swipe left, right, up or down)");
                    }
                }
                settle(1000);
                break;
            }
            case "drag": {
                // Press and hold a view (a long press), move it to x,y and lift.
                int sp = arg.lastIndexOf(' ');
                Matcher to = Pattern.compile("(\\d+),(\\d+)").matcher(sp < 0 ? "" : arg.substring(sp + 1));
                if (!to.matches()) {
                    out.println(HELP);
                    return;
                }
                View[] v = find(arg.substring(0, sp));
                if (v != null) {
                    Rect r = visibleRect(v[1]);
                    float x1 = r.exactCenterX(), y1 = r.exactCenterY();
                    float x2 = Integer.parseInt(to.group(1)), y2 = Integer.parseInt(to.group(2));
                    long down = SystemClock.uptimeMillis();
                    touch(v[0], down, MotionEvent.ACTION_DOWN, x1, y1);
                    step(ViewConfiguration.getLongPressTimeout() + 100);
                    for (int i = 1; i <= 15; i++) { // the last moves hold the finger at x,y
                        step(50);
                        float f = Math.min(i, 10) / 10f;
                        touch(v[0], down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f);
                    }
                    touch(v[0], down, MotionEvent.ACTION_UP, x2, y2);
                }
                settle(1000);
                break;
            }
            case "link": {
                // A tap on the link of the web page shown whose text is the given one.
                boolean tapped = false;
                for (View root : windows()) {
                    tapped |= !tapped && tapLink(root, arg);
                }
                if (!tapped) {
                    out.println("(no page shown links " + arg + ")");
                }
                settle(1000);
                break;
            }
            case "open": {
                // A link tapped outside the app (a message, a web page): the phone opens what handles it.
                launch(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg))
                        .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
                front();
                settle(1000);
                break;
            }
            case "back": {
                View[] v = topWindow();
                if (v != null) {
                    v[0].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    v[0].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                settle(1000);
                break;
            }
            case "wait":
                waitIdle();
                break;
            case "bluetooth":
                // the user switches Bluetooth in the phone's settings
                if (!arg.matches("on|off")) {
                    out.println(HELP);
                    return;
                }
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(arg.equals("on"));
                settle(1000);
                break;
            case "allow":
            case "deny": {
                Screen asking = askingBluetooth;
                askingBluetooth = null;
                if (asking == null) {
                    out.println("(the phone asks nothing)");
                    return;
                }
                boolean allow = w[0].equals("allow");
                if (allow) {
                    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
                }
                if (stack.contains(asking)) {
                    shadowOf(asking.activity()).receiveResult(askingIntent,
                            allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                }
                front(); // the question goes: the screen under it comes back
                settle(1000);
                break;
            }
            case "notification": {
                // a tap on the notification whose title or text holds the text: it sends its intent
                StatusBarNotification tapped = null;
                for (StatusBarNotification n : notifications().getActiveNotifications()) {
                    if (!arg.isEmpty() && text(n.getNotification()).contains(arg)) {
                        tapped = n;
                        break;
                    }
                }
                if (tapped == null) {
                    out.println("(no notification says " + arg + ")");
                } else {
                    Notification n = tapped.getNotification();
                    if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        notifications().cancel(tapped.getTag(), tapped.getId());
                    }
                    if (n.contentIntent != null) {
                        n.contentIntent.send();
                    }
                }
                settle(1000);
                break;
            }
            case "beads":
                if (!arg.matches("\\d+")) {
                    out.println(HELP);
                    return;
                }
                beads.count(Integer.parseInt(arg));
                Thread.sleep(100);
                settle(1000);
                break;
            case "shot":
                if (arg.isEmpty()) {
                    out.println(HELP);
                } else {
                    shot(new File(arg));
                }
                return;
            default:
                out.println(HELP);
                return;
        }
        print();
    }

    // ------------------------------------------------------------------------ time and the looper

    /** Runs the main looper for the given time of the app's clock. */
    private void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            step(50);
            Thread.sleep(2);
        }
    }

    private void step(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        follow();
        for (View root : windows()) {
            webViews(root);
        }
        render();
    }

    /**
     * Runs the app until it is idle: no thread of its own at work (network, disk) and no screen,
     * dialog or toast coming or going for 3 s of its clock. While a thread works the app's clock
     * follows real time; otherwise it runs ahead.
     */
    private void waitIdle() throws Exception {
        long start = System.currentTimeMillis();
        long quiet = 0;
        String state = state();
        while (quiet < 3000) {
            if (System.currentTimeMillis() - start > 60_000) {
                out.println("(still busy after 60 s: " + busy() + ")");
                break;
            }
            String working = busy();
            long t = working == null ? 100 : 20;
            step(t);
            String now = state();
            quiet = working != null || !now.equals(state) ? 0 : quiet + t;
            state = now;
            if (working != null) {
                Thread.sleep(20);
            }
        }
    }

    /**
     * A thread of the app that is running (a socket read counts, waiting does not); the JVM's own
     * threads (the "system" group), a console read and the bead device's radio are not the app's.
     */
    private static String busy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] s = e.getValue();
            ThreadGroup g = t.getThreadGroup();
            if (t == Thread.currentThread() || t.getState() != Thread.State.RUNNABLE || s.length == 0
                    || g == null || g.getParent() == null || t.getName().startsWith("bead-")) {
                continue;
            }
            boolean listening = false;
            for (StackTraceElement f : s) {
                listening |= f.getMethodName().contains("accept") || f.getClassName().contains("EPoll")
                        || f.getClassName().equals("java.io.FileInputStream"); // a console read
            }
            if (!listening) {
                return t.getName();
            }
        }
        return null;
    }

    private String state() {
        StringBuilder b = new StringBuilder();
        for (Screen s : stack) {
            b.append(s.activity().getClass().getName()).append(s.resumed).append(' ');
        }
        return b.append(windows().size()).append(' ').append(shadowOf(app).getShownToasts().size()).toString();
    }

    // ------------------------------------------------------------------------ the activity manager

    /** Starts the activities the app started and takes down the ones it finished. */
    private void follow() throws Exception {
        for (boolean changed = true; changed; ) {
            changed = false;
            ShadowApplication sa = shadowOf(app);
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) {
                started.add(0, r);
            }
            sa.clearNextStartedActivities();
            for (IntentForResult r : started) {
                launch(r.intent, r.requestCode);
                changed = true;
            }
            if (top() != null && !top().created) { // as on a phone, only the last of the screens started in one go
                front();
            }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                if (stack.get(i).activity().isFinishing()) {
                    finish(stack.get(i));
                    changed = true;
                }
            }
        }
    }

    private void launch(Intent intent, int requestCode) throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = pm.resolveActivity(intent, 0);
            cn = ri == null ? null : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction()) && requestCode >= 0) {
                // the system asks the user over the screen that asked (paused under the question); the answer goes
                // back to it
                askingBluetooth = top();
                askingIntent = intent;
                if (askingBluetooth != null && askingBluetooth.resumed) {
                    askingBluetooth.controller.pause();
                    askingBluetooth.resumed = false;
                }
                out.println("(the phone asks: allow the app to turn Bluetooth on? allow | deny)");
                return;
            }
            out.println("(opens outside the app: " + intent.toUri(0) + ")");
            return;
        }
        keyboardDown();
        ActivityInfo info;
        try {
            info = pm.getActivityInfo(cn, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // (the app's startActivity has thrown ActivityNotFoundException already: see systemApps)
            out.println("(no such screen in the app: " + cn.getClassName() + ")");
            return;
        }
        int flags = intent.getFlags();
        Screen caller = top();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(top());
            }
        }
        int at = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).activity().getClass().getName().equals(cn.getClassName())) {
                at = i;
            }
        }
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (at >= 0 && (singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || (singleTop && at == stack.size() - 1))) {
            while (stack.size() > at + 1) {
                close(top());
            }
            Screen s = stack.get(at);
            if ((singleTask || singleTop) && s.created) {
                if (s.resumed) {
                    s.controller.pause();
                    s.resumed = false;
                }
                if (!s.started) {
                    s.controller.restart();
                    s.started = true;
                }
                s.controller.newIntent(intent);
                front();
                return;
            }
            close(s);
        }
        Class<? extends Activity> type = Class.forName(cn.getClassName(), false, app.getClassLoader())
                .asSubclass(Activity.class);
        Screen below = top();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        stack.add(new Screen(Robolectric.buildActivity(type, new Intent(intent).setComponent(cn)), intent,
                requestCode, caller));
    }

    /** An activity that finished: its result goes to the one that started it, the one below comes back. */
    private void finish(Screen s) {
        boolean top = s == top();
        if (top) {
            keyboardDown();
        }
        int code = shadowOf(s.activity()).getResultCode();
        Intent data = shadowOf(s.activity()).getResultIntent();
        if (s.resumed) {
            s.controller.pause();
            s.resumed = false;
        }
        stack.remove(s);
        if (s.requestCode >= 0 && stack.contains(s.caller)) {
            shadowOf(s.caller.activity()).receiveResult(s.intent, code, data);
        }
        if (top) {
            front();
        }
        if (s.started) {
            s.controller.stop();
        }
        s.controller.destroy();
    }

    /** Takes an activity down without a result (cleared by a flag or a launch mode). */
    private void close(Screen s) {
        if (s.resumed) {
            s.controller.pause();
        }
        if (s.started) {
            s.controller.stop();
        }
        if (s.created) {
            s.controller.destroy();
        }
        stack.remove(s);
    }

    /** The top screen comes to the front: created (the ones below it stop) or resumed; not one that is finishing. */
    private void front() {
        Screen s = top();
        if (s != null && !s.created) {
            s.controller.setup();
            s.created = s.started = s.resumed = true;
            for (Screen below : stack) {
                if (below != s && below.started) {
                    below.controller.saveInstanceState(new Bundle()).stop();
                    below.started = false;
                }
            }
        } else if (s != null && !s.resumed && !s.activity().isFinishing()) {
            if (!s.started) {
                s.controller.restart();
            }
            s.controller.resume().topActivityResumed(true);
            s.started = s.resumed = true;
        }
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    // ------------------------------------------------------------------------ web views

    /** A tap on the link with that text on a web view shown under v: false when none has it. */
    private static boolean tapLink(View v, String text) {
        if (v instanceof WebView && v.isShown()) {
            return ((PhoneWebView) Shadow.extract(v)).tapLink(text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapLink(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The web view engine's part in the layout and on the screen: Robolectric's web views have none, so they keep
     * no place and show nothing. The phone's engine takes the place the parent gives a web view (measuring the width
     * is the plain view's already), as high as its page where the parent leaves the height to it, and draws the page.
     */
    private void webViews(View v) {
        if (v instanceof WebView && placed.add((WebView) v)) {
            WebView w = (WebView) v;
            WebViewProvider engine = ReflectionHelpers.getField(w, "mProvider");
            WebViewProvider.ViewDelegate views = engine.getViewDelegate();
            WebView.PrivateAccess access = w.new PrivateAccess();
            PhoneWebView page = Shadow.extract(w);
            Object placing = Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(),
                    new Class<?>[]{WebViewProvider.ViewDelegate.class}, (p, m, a) -> {
                        switch (m.getName()) {
                            case "setFrame":
                                return access.super_setFrame((int) a[0], (int) a[1], (int) a[2], (int) a[3]);
                            case "onMeasure": {
                                // a height the parent leaves to the web view (wrap_content) is its page's, at least
                                int mode = View.MeasureSpec.getMode((int) a[1]);
                                if (mode != View.MeasureSpec.EXACTLY) {
                                    int h = Math.max(w.getMeasuredHeight(), page.height(w.getMeasuredWidth()));
                                    access.setMeasuredDimension(w.getMeasuredWidth(), mode == View.MeasureSpec.AT_MOST
                                            ? Math.min(h, View.MeasureSpec.getSize((int) a[1])) : h);
                                }
                                return null;
                            }
                            case "onDraw":
                                page.draw((Canvas) a[0]);
                                return null;
                            default:
                                return m.invoke(views, a);
                        }
                    });
            ReflectionHelpers.setField(w, "mProvider", Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(),
                    new Class<?>[]{WebViewProvider.class},
                    (p, m, a) -> m.getName().equals("getViewDelegate") ? placing : m.invoke(engine, a)));
            w.setWillNotDraw(false);
            w.requestLayout();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                webViews(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    // ------------------------------------------------------------------------ the soft keyboard

    /**
     * Shows the soft keyboard over the lower part of the top window (the focused one), or hides it: the input
     * method's insets of the window, as the window manager gives them to it.
     */
    private void keyboard(boolean shown) {
        List<View> w = windows();
        for (int i = 0; i < w.size(); i++) {
            ViewRootImpl root = w.get(i).getViewRootImpl();
            boolean on = shown && i == w.size() - 1;
            if (root == null || (!on && root.getInsetsController().getState().peekSource(InsetsSource.ID_IME) == null)) {
                continue;
            }
            InsetsController insets = root.getInsetsController();
            InsetsState state = new InsetsState(insets.getState(), true);
            Rect d = state.getDisplayFrame();
            state.getOrCreateSource(InsetsSource.ID_IME, WindowInsets.Type.ime())
                    .setFrame(d.left, d.bottom - (int) (d.height() * KEYBOARD_SHARE), d.right, d.bottom).setVisible(on);
            insets.onStateChanged(state);
        }
    }

    /** The keyboard goes down when the app's screen changes. */
    private void keyboardDown() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (shadowOf(imm).isSoftInputVisible()) {
            imm.hideSoftInputFromWindow(null, 0);
        }
    }

    // ------------------------------------------------------------------------ the screen

    /** The windows on the screen, bottom first: the top activity, then dialogs and pop-ups. */
    private List<View> windows() {
        List<View> decors = new ArrayList<>();
        for (Screen s : stack) {
            decors.add(s.activity().getWindow().peekDecorView());
        }
        List<View> shown = new ArrayList<>();
        if (top() != null && top().activity().getWindow().peekDecorView() != null) {
            shown.add(top().activity().getWindow().peekDecorView());
        }
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (!decors.contains(root) && root.isShown()) {
                shown.add(root);
            }
        }
        return shown;
    }

    /** The top window and its root view, twice (a window's root and the view to act on). */
    private View[] topWindow() {
        List<View> w = windows();
        return w.isEmpty() ? null : new View[]{w.get(w.size() - 1), w.get(w.size() - 1)};
    }

    public void print() {
        Screen top = top();
        out.println("== " + (top == null ? "(no activity: the app is closed)" : top.activity().getClass().getSimpleName()) + " ==");
        List<View> w = windows();
        for (int i = 0; i < w.size(); i++) {
            if (i > 0) {
                out.println("-- " + (w.get(i).getClass().getSimpleName().equals("DecorView") ? "dialog" : "pop-up") + " --");
            }
            dump(w.get(i), "");
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            out.println("toast: " + text(toasts.get(toastsShown)));
        }
        for (StatusBarNotification n : notifications().getActiveNotifications()) {
            out.println("notification: " + text(n.getNotification()));
        }
        out.flush();
    }

    /** The notifications the app posted, in the phone's notification list. */
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A notification's title and text, as the notification list shows them. */
    private static String text(Notification n) {
        return oneLine(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private void dump(View v, String indent) {
        if (!visible(v)) {
            return;
        }
        String line = describe(v);
        if (line != null) {
            out.println(indent + line);
            indent = indent + "  ";
        }
        String page = v instanceof WebView ? ((PhoneWebView) Shadow.extract(v)).text() : "";
        if (!page.isEmpty()) {
            // the page the web view shows, as its readable text
            out.println(indent + "| " + page.replace("\n", "\n" + indent + "| "));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent);
            }
        }
    }

    /** Class, id name, text and hint of a view; null for a view with none of them. */
    private String describe(View v) {
        String id = idName(v);
        StringBuilder b = new StringBuilder(v.getClass().getSimpleName());
        if (id != null) {
            b.append(" #").append(id);
        }
        boolean said = id != null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                b.append(" \"").append(oneLine(t.getText())).append('"');
                said = true;
            }
            if (t.getHint() != null && t.getHint().length() > 0) {
                b.append(" hint \"").append(oneLine(t.getHint())).append('"');
                said = true;
            }
        }
        if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            b.append(" desc \"").append(oneLine(v.getContentDescription())).append('"');
            said = true;
        }
        if (v instanceof CompoundButton) {
            b.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
        }
        if (!v.isEnabled()) {
            b.append(" (disabled)");
        }
        if (!said && v.isClickable() && v.getParent() instanceof View) {
            Rect r = visibleRect(v);
            b.append(" (tap ").append(r.centerX()).append(',').append(r.centerY()).append(')');
            said = true;
        }
        return said ? b.toString() : null;
    }

    /** The view a finger at (x, y) reaches first: the last clickable one there in drawing order. */
    private static View hit(View v, float x, float y) {
        if (!visible(v) || !visibleRect(v).contains((int) x, (int) y)) {
            return null;
        }
        View found = v.isClickable() ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View h = hit(((ViewGroup) v).getChildAt(i), x, y);
                found = h != null ? h : found;
            }
        }
        return found;
    }

    private static boolean within(View outer, View v) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (p == outer) {
                return true;
            }
        }
        return false;
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) {
            return null;
        }
        try {
            if ("android".equals(v.getResources().getResourcePackageName(v.getId()))) {
                return null;
            }
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String oneLine(CharSequence s) {
        String t = s.toString().replaceAll("\\s*\\n\\s*", " / ").trim();
        return t.length() > 120 ? t.substring(0, 120) + "…" : t;
    }

    /** What a toast says: its text, or the texts of its own view. */
    public static String text(Toast t) {
        return t.getView() != null ? texts(t.getView())
                : String.valueOf((Object) ReflectionHelpers.getField(shadowOf(t), "text"));
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                b.append(b.length() > 0 && !t.isEmpty() ? " " : "").append(t);
            }
        }
        return b.toString();
    }

    private static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE && v.getAlpha() > 0 && v.getGlobalVisibleRect(new Rect());
    }

    private static Rect visibleRect(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r;
    }

    /**
     * The visible view a user means by an id name or a text (exact id, exact text, exact hint,
     * then a text that contains it), top window first; with its window's root.
     */
    private View[] find(String what) {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            List<View> all = new ArrayList<>();
            collect(w.get(i), all);
            for (int rank = 0; rank < 4; rank++) {
                for (View v : all) {
                    if (matches(v, what, rank)) {
                        return new View[]{w.get(i), v};
                    }
                }
            }
        }
        out.println("(nothing visible is called " + what + ")");
        return null;
    }

    private void collect(View v, List<View> all) {
        if (visible(v)) {
            all.add(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i), all);
                }
            }
        }
    }

    private boolean matches(View v, String what, int rank) {
        TextView t = v instanceof TextView ? (TextView) v : null;
        switch (rank) {
            case 0: return what.equals(idName(v));
            case 1: return t != null && what.equals(t.getText().toString().trim());
            case 2: return t != null && t.getHint() != null && what.equals(t.getHint().toString())
                    || v.getContentDescription() != null && what.equals(v.getContentDescription().toString());
            default: return t != null && t.getText().toString().contains(what);
        }
    }

    /** A finger on the window at (x1, y1), moved in the given steps (one a frame) to (x2, y2), lifted. */
    private void drag(View root, float x1, float y1, float x2, float y2, int moves) throws Exception {
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= moves; i++) {
            step(FRAME_MILLIS);
            touch(root, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves);
        }
        touch(root, down, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void touch(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * The display: draws the windows, the top activity first, then each dialog or pop-up at its
     * place (Robolectric draws nothing by itself, and scrolling and animation go on in drawing).
     */
    private Bitmap render() {
        List<View> w = windows();
        if (w.isEmpty() || w.get(0).getWidth() == 0 || w.get(0).getHeight() == 0) {
            return null;
        }
        View base = w.get(0);
        if (frame == null || frame.getWidth() != base.getWidth() || frame.getHeight() != base.getHeight()) {
            frame = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.WHITE);
        int[] baseAt = new int[2];
        base.getLocationOnScreen(baseAt);
        for (View root : w) {
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0] - baseAt[0], at[1] - baseAt[1]);
            // as a phone's frame does, an attached window draws at the frame's time (a view animation runs on it)
            Object attached = ReflectionHelpers.getField(root, "mAttachInfo");
            if (attached != null) {
                ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis());
            }
            root.draw(canvas);
            canvas.restore();
        }
        return frame;
    }

    /** A PNG of the screen. */
    private void shot(File file) throws IOException {
        Bitmap bitmap = render();
        if (bitmap == null) {
            out.println("(nothing on the screen)");
            return;
        }
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("(screen saved to " + file + ", " + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    // ------------------------------------------------------------------------ the phone's storage

    /** The user leaves the app; the phone keeps its storage for the next run. */
    public void leave() throws IOException {
        try {
            Screen s = top();
            if (s != null && s.resumed) {
                s.controller.pause();
            }
            if (s != null && s.started) {
                s.controller.stop();
            }
            shadowOf(Looper.getMainLooper()).idle();
            QueuedWork.waitToFinish();
        } catch (RuntimeException e) {
            out.println("(leaving: " + e + ")");
        }
        if (beads != null) {
            beads.powerOff();
        }
        delete(device.toPath());
        copy(dataDir.toPath(), device.toPath(), null);
        copy(android.os.Environment.getExternalStorageDirectory().toPath(), device.toPath().resolve(SHARED), null);
        out.println("(the phone's storage is kept in " + device + ")");
    }

    /** Copies the folder from into to, leaving out its entry named skip (when not null). */
    private static void copy(Path from, Path to, String skip) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path r = from.relativize(p);
                if (skip != null && r.getNameCount() > 0 && r.getName(0).toString().equals(skip)) {
                    continue;
                }
                Path q = to.resolve(r.toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(q);
                } else {
                    Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path p : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            }
        }
    }

    /** The app's package, from the manifest Robolectric is configured with. */
    private static String manifestPackage() throws IOException {
        Properties p = new Properties();
        try (InputStream in = Phone.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            p.load(in);
        }
        String xml = new String(Files.readAllBytes(Paths.get(p.getProperty("android_merged_manifest"))),
                StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
        if (!m.find()) {
            throw new IOException("no package in the manifest");
        }
        return m.group(1);
    }
}
