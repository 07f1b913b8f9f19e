package com.talrivel.yuxinyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.Backend;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Does the host's part for the start and the tests: keeps the started activities as a back stack, drives their
 * lifecycle, runs the app's services from their start or bind to their stop or last unbind, opens media for the
 * MediaPlayer, lets the main looper run what other threads post back, and finds, taps and types into views.
 */
public class AppHost {
    /**
     * The started screens, the oldest first; the last is the one that is resumed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The host of the test before, whose screens the next host closes.
     */
    private static AppHost last;
    /** The app's services by class name, created on their first start or bind and kept while the host runs. */
    private final Map<String, Service> services = new HashMap<>();
    /** The intents of bindService calls, which Robolectric also lists among the started services. */
    private final Set<Intent> binds = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The services started and not stopped, and the number of live binds of each, by class name. */
    private final Set<String> started = new java.util.HashSet<>();
    private final Map<String, Integer> bound = new HashMap<>();
    /** How many of Robolectric's recorded unbinds have been handled. */
    private int unbinds;
    /**
     * Counts up over every start, so each onStartCommand gets a new start id, the first being 1.
     */
    private int startId;

    /**
     * Each test starts with the screens an earlier test left closed and a new default EventBus, without their
     * subscribers.
     */
    public AppHost() {
        // The earlier host is read before this one takes its place.
        AppHost previous = last;
        last = this;
        if (previous != null) {
            // Closes the screens from the top down, as leaving them one by one would.
            for (int i = previous.stack.size() - 1; i >= 0; i--) {
                try {
                    previous.stack.get(i).pause().stop().destroy();
                } catch (RuntimeException e) {
                    // the receivers it unregisters went with the earlier test's environment
                }
            }
        }
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // The field is static, so it is set on no object; the next EventBus.getDefault() then
            // builds a new bus.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Set up before any screen is launched, so that the first bindService is already caught.
        hostServices();
        hostMediaPlayer();
    }

    /**
     * Robolectric's MediaPlayer opens only the sources a test has listed; here, as a device would, it opens any
     * source whose length the ijkplayer stand-in can read from it, with that length.
     */
    private static void hostMediaPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // The path or URL of the source is read from DataSource's private field.
                java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                long duration = IjkMediaPlayer.readDuration((String) field.get(source));
                // A negative length means none could be read, and the source gets no MediaInfo; 0
                // is the preparation delay.
                return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) duration, 0);
            } catch (Exception e) {
                return null;
            }
        });
    }

    /**
     * Robolectric only records startService and answers bindService with a null binder; here a bind of one of the
     * app's services creates it (once) and hands its onBind binder to the connection, and step() gives each start
     * to the service's onStartCommand (stopServices ends it). The bind is caught where Robolectric looks up the binder
     * for the intent.
     */
    @SuppressWarnings("unchecked")
    private void hostServices() {
        try {
            Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            java.lang.reflect.Field field = ShadowInstrumentation.class.getDeclaredField("serviceConnectionDataForIntent");
            field.setAccessible(true);
            java.lang.reflect.Constructor<?> wrapper = Class.forName(ShadowInstrumentation.class.getName()
                    + "$ServiceConnectionDataWrapper").getConstructor(ComponentName.class, android.os.IBinder.class);
            // A copy keeps the entries already recorded; only the getOrDefault lookup is changed.
            field.set(instrumentation, new HashMap<Object, Object>((Map<Object, Object>) field.get(instrumentation)) {
                @Override
                public Object getOrDefault(Object key, Object fallback) {
                    Intent intent = ((Intent.FilterComparison) key).getIntent();
                    // An intent Robolectric already holds a binder for keeps it; only unknown
                    // intents reach the app's services.
                    Service service = containsKey(key) ? null : service(intent);
                    if (service == null) {
                        return super.getOrDefault(key, fallback);
                    }
                    // Kept by identity so that step() passes over this same intent in the started
                    // list and does not also start the service.
                    binds.add(intent);
                    // Each bind adds one here; stopServices takes one off for each unbind.
                    bound.merge(intent.getComponent().getClassName(), 1, Integer::sum);
                    try {
                        // onBind runs on every bind, and each connection gets the binder that call
                        // returns.
                        return wrapper.newInstance(intent.getComponent(), service.onBind(intent));
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The app's service the intent names, created on first use; null for anything else. */
    private Service service(Intent intent) {
        ComponentName component = intent.getComponent();
        // Only the app's own package is hosted; for anything else Robolectric's answer stands.
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return null;
        }
        Service service = services.get(component.getClassName());
        if (service == null) {
            Class<?> type;
            try {
                type = Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                return null;
            }
            if (!Service.class.isAssignableFrom(type)) {
                return null;
            }
            // onCreate runs once, with the first intent; later starts and binds reuse this
            // instance.
            service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
            services.put(component.getClassName(), service);
        }
        return service;
    }

    /**
     * Does the system's part on stopService and unbindService: a service that is neither started nor bound any more
     * is destroyed and dropped. True if one was.
     */
    private boolean stopServices() {
        boolean changed = false;
        Intent stopped;
        while ((stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            // Only a stop of a started service counts; a stop of one that is only bound, or never
            // started, does nothing.
            if (stopped.getComponent() != null && started.remove(stopped.getComponent().getClassName())) {
                changed |= destroyIfUnused(stopped.getComponent().getClassName());
            }
        }
        List<android.content.ServiceConnection> unbound = shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections();
        // Robolectric's list of unbound connections only grows, so unbinds marks how far it has
        // been handled; equal means nothing new.
        if (unbinds == unbound.size()) {
            return changed;
        }
        try {
            Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            java.lang.reflect.Field field = ShadowInstrumentation.class.getDeclaredField("serviceConnectionDataForServiceConnection");
            field.setAccessible(true);
            for (; unbinds < unbound.size(); unbinds++) {
                Object data = ((Map<?, ?>) field.get(instrumentation)).get(unbound.get(unbinds));
                // A connection Robolectric holds no bind data for is passed over, but still
                // counted as handled.
                if (data == null) {
                    continue;
                }
                java.lang.reflect.Field component = data.getClass().getDeclaredField("componentNameForBindService");
                component.setAccessible(true);
                String name = ((ComponentName) component.get(data)).getClassName();
                // Only services this host bound are counted down.
                if (bound.containsKey(name)) {
                    bound.merge(name, -1, Integer::sum);
                    changed |= destroyIfUnused(name);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return changed;
    }

    private boolean destroyIfUnused(String name) {
        // A service stays while it is started or still bound; a name already dropped is left
        // alone.
        if (started.contains(name) || bound.getOrDefault(name, 0) > 0 || !services.containsKey(name)) {
            return false;
        }
        bound.remove(name);
        services.remove(name).onDestroy();
        return true;
    }

    public static Backend backend() {
        try {
            return Backend.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Activity launch(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            // The intent must name its class: a null component throws here, which is why step()
            // drops such intents.
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        if (!stack.isEmpty()) {
            // The old top pauses before the new screen is set up, and stops only after the new one
            // is resumed.
            top().pause();
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : top();
        stack.add(controller);
        controller.setup();
        // A screen that is finishing is not stopped here; step() stops and destroys it.
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
        return controller.get();
    }

    /** Stores the signed-in user as LoginActivity does (0: signed out). */
    public static void signIn(int userId) {
        // commit() writes at once, so the app reads the user on its next lookup.
        RuntimeEnvironment.getApplication().getSharedPreferences("userId", android.content.Context.MODE_PRIVATE).edit()
                .putInt("userId", userId).commit();
    }

    /** Opens a course screen as the course tabs do and waits for its introduction. */
    public void openCourse(int courseId) {
        launch(new Intent(RuntimeEnvironment.getApplication(), com.talrivel.course96k.activity.Video96play.class)
                .putExtra("courseId", courseId));
        waitFor(() -> find("@courseTitle") != null);
    }

    public Activity launch(Class<? extends Activity> type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /** Drags a pull-to-refresh list up at its bottom (up, for the next page) or down at its top, without waiting for a reply. */
    public void drag(String id, boolean up) {
        PullToRefreshScrollView list = (PullToRefreshScrollView) view(id);
        // A large offset scrolls to the bottom, since ScrollView keeps scrollTo within its
        // content.
        list.getRefreshableView().scrollTo(0, up ? 100000 : 0);
        // A 500 px drag: from 600 to 100 going up, from 100 to 600 going down.
        float from = up ? 600 : 100, to = up ? 100 : 600;
        long time = SystemClock.uptimeMillis();
        // All three events share one down time; the move comes 50 ms and the up 100 ms after it.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** Makes the current screen again from its saved state, as a rotation does, then settles. */
    public void recreate() {
        top().recreate();
        settle();
    }

    /** Runs what is due on the main looper, starts what was started and closes what finished; true if anything changed. */
    private boolean step() {
        boolean changed = false;
        // Posted work runs first, so the starts it makes are in the queues drained below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent with no component cannot be launched; it is reported and dropped.
            if (next.getComponent() == null) {
                System.out.println("host: an intent with no target was started: " + next);
                continue;
            }
            launch(next);
            changed = true;
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // bindService intents also appear as started; they were handled when bound.
            if (binds.remove(started)) {
                continue;
            }
            Service service = service(started);
            if (service != null) {
                this.started.add(started.getComponent().getClassName());
                service.onStartCommand(started, 0, ++startId);
                changed = true;
            }
        }
        // Stops are handled after the starts, so a start and a stop in one step end the service.
        changed |= stopServices();
        // Going from the top down keeps the indexes of the screens still to check valid after a
        // removal.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                // Taken before the removal, which changes the size.
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (wasTop) {
                    // The closing top pauses before the screen below comes back, and stops and is
                    // destroyed after it.
                    controller.pause();
                    if (!stack.isEmpty()) {
                        top().restart().start().resume();
                    }
                }
                controller.stop().destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** Lets the main looper and the background work run for about the given wall time. */
    public void settle(long millis) {
        // Wall time, not the looper's clock, so that background threads get real time; at least
        // one step always runs.
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            // The 20 ms pause gives other threads time to post back to the main looper.
            sleep(20);
        } while (System.currentTimeMillis() < end);
        // A last step runs what was posted during the final pause.
        step();
    }

    public void settle() {
        settle(400);
    }

    /** Moves the app's clock on (delayed posts run), then settles. */
    public void advance(long millis) {
        // idleFor moves the looper's clock on and runs every post that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Settles until the condition holds; fails after ten seconds. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached on " + current());
            }
            step();
            sleep(20);
        }
        // A last step runs what the condition's change posted.
        step();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }

    /** The root views of the current screen's window and those above it (dialogs, popups), the topmost last. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            // WindowManagerGlobal keeps in mViews the root view of each window, in the order they
            // were added.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> result = new ArrayList<>();
            View screen = current() == null ? null : current().getWindow().getDecorView();
            for (View view : (List<View>) views.get(global)) {
                if (view == screen) {
                    // a dialog the screen showed while it was created was added before the screen itself
                    result.removeIf(shown -> owner(shown) != current());
                    // The screen goes first, ahead of the windows listed before it.
                    if (view.isShown()) {
                        result.add(0, view);
                    }
                } else if (view.isShown()) {
                    result.add(view);
                }
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The activity a window's views were made for. */
    private static Object owner(View view) {
        android.content.Context context = view.getContext();
        // Dialog contexts wrap the activity, so wrappers are peeled until an Activity or a
        // non-wrapper is reached.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** A view by "@id" or by its visible text, searched from the topmost window down. */
    public View find(String what) {
        List<View> roots = windows();
        // Searching the topmost window first lets a dialog's view win over the screen's.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String what) {
        // isShown also checks the ancestors, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return null;
        }
        if (what.startsWith("@")) {
            // getIdentifier gives 0 for an unknown name, which never matches.
            int id = view.getResources().getIdentifier(what.substring(1), "id", RuntimeEnvironment.getApplication().getPackageName());
            if (id != 0 && view.getId() == id) {
                return view;
            }
        } else if (view instanceof TextView && what.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public View view(String what) {
        View view = find(what);
        if (view == null) {
            throw new AssertionError("no view " + what + " on " + current() + ": " + texts());
        }
        return view;
    }

    /** Taps the view, or the nearest clickable view around it (a list row, a tab), then settles. */
    public void tap(String what) {
        View view = view(what);
        View target = view;
        // List rows and tabs are often not clickable themselves, so the tap climbs to the first
        // clickable ancestor.
        while (!target.isClickable() && target.getParent() instanceof View) {
            View parent = (View) target.getParent();
            // Inside an AdapterView the row is tapped as an item, which reaches the list's
            // OnItemClickListener.
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            target = parent;
        }
        (target.isClickable() ? target : view).performClick();
        settle();
    }

    public void type(String what, String text) {
        ((EditText) view(what)).setText(text);
        settle(100);
    }

    /** The visible texts of every shown window, topmost last. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the topmost window into a PNG file. */
    public void screenshot(File file) throws Exception {
        List<View> roots = windows();
        // The last root is the topmost; with no window shown this throws.
        View root = roots.get(roots.size() - 1);
        // At least 1 by 1, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
