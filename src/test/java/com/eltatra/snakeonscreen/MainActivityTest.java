/*
 * Drives MainActivity's buttons under Robolectric and feeds each service intent it sends into a
 * ForegroundService controller by hand, since nothing runs a started service here on its own. The
 * checks then look at the overlay windows, the foreground notification, the media player and the
 * permission request. setUp resets the static running flag, the service's check field and the
 * preference singleton, because statics outlive a single test, and sets a 10 second delay, so the
 * snake appears on the eleventh one-second tick. The helpers find the overlay window, move the
 * clock and finish a pass's animation.
 */
package com.eltatra.snakeonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These must match the actions MainActivity puts on its service intents.
     */
    private static final String START = "com.marothiatechs.foregroundservice.action.startforeground";
    private static final String STOP = "com.marothiatechs.foregroundservice.action.stopforeground";

    private Context context;
    private YourPreference preference;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Statics carry over between tests in one JVM, so each is reset before use.
        ForegroundService.IS_SERVICE_RUNNING = false;
        ForegroundService.check = false;
        // Clearing the singleton makes getInstance build a store on this test's application.
        YourPreference.yourPreference = null;
        preference = YourPreference.getInstance(context);
        // With 10 seconds, waitSeconds(10) shows nothing yet and waitSeconds(11) shows the snake.
        preference.set_time("time", 10);
        // The host's part: media info for the raw sound, the overlay permission, and frames that
        // run only as the clock moves (the snake's frame animation repeats forever).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse("android.resource://"
                + context.getPackageName() + "/" + R.raw.snake_sound)), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowSettings.setCanDrawOverlays(true);
        ShadowChoreographer.setPaused(true);
    }

    private MainActivity open() {
        // setup() runs onCreate through onResume, so the button listeners are in place before any
        // click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks a control and runs the service intent that it sent, as the system would. */
    private ServiceController<ForegroundService> click(MainActivity activity, int control,
                                                       ServiceController<ForegroundService> running) {
        activity.findViewById(control).performClick();
        // The click only records the intent on the shadow; nothing reaches the service until the
        // controller gets it.
        Intent intent = shadowOf(activity).getNextStartedService();
        // The first click builds and creates a new service. Later clicks reuse the running
        // controller, so a stop reaches the same instance, as the system would deliver it.
        if (running == null) {
            running = Robolectric.buildService(ForegroundService.class, intent).create();
        } else {
            running.withIntent(intent);
        }
        // Flags 0 and start id 1; this is the point where the service's onStartCommand actually
        // runs.
        return running.startCommand(0, 1);
    }

    /** The overlay windows on screen, the activities' own windows left out. */
    private List<View> windows() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            // The activity's own window has another type, so only the snake's overlay is kept.
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY) {
                overlays.add(window);
            }
        }
        return overlays;
    }

    private View snake() {
        // Assumes the overlay is a ViewGroup with the snake as child 0; with no overlay on screen,
        // get(0) throws.
        return ((ViewGroup) windows().get(0)).getChildAt(0);
    }

    /**
     * Moves the clock a second at a time, as the service's once-a-second tick needs, after one
     * frame: the screen's pending layout holds back the looper's other work until a frame runs.
     */
    private static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        for (int i = 0; i < seconds; i++) {
            // With the 10 second delay, ten of these steps leave the screen empty and the eleventh
            // shows the snake.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Runs a pass's animation to its end, which calls the service's own onAnimationEnd. */
    private void endPass() {
        Animation animation = snake().getAnimation();
        // The first call gives an unstarted animation its start time, which is now.
        animation.getTransformation(SystemClock.uptimeMillis(), new Transformation());
        // A time 1 ms past start plus duration (30001 ms later for a 30000 ms pass) ends the
        // animation, which fires its end listener.
        animation.getTransformation(animation.getStartTime() + animation.getDuration() + 1, new Transformation());
    }

    @Test
    public void launcherOpensMainActivity() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The manifest's launcher entry must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        main.findViewById(R.id.settings).performClick();
        assertEquals(Settings.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startShowsTheSnakeAfterTheDelayAndMovesItOn() {
        ForegroundService service = click(open(), R.id.start, null).get();
        // Ten seconds in, the delay still holds: no notification and no overlay yet.
        waitSeconds(10);
        assertNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(windows().isEmpty());

        // The eleventh second brings the foreground notification, the sound and the window
        // together.
        waitSeconds(1);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Snake On Screen", shadowOf(notification).getContentTitle());
        assertEquals("Tap To Kill The Snake", shadowOf(notification).getContentText());
        assertEquals(Notification.PRIORITY_DEFAULT, notification.priority);
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(1, windows().size());
        View first = snake();
        // The first pass is turned 180 degrees; after endPass the next one has rotation 0.
        assertEquals(180f, first.getRotation(), 0f);
        assertEquals(30000, first.getAnimation().getDuration());
        // Each frame shows for 30 ms, whatever the start delay.
        assertEquals(30, ((AnimationDrawable) ((ImageView) first).getDrawable()).getDuration(0));

        endPass();
        assertEquals(1, windows().size());
        // Still one window but a new view, so the old snake was taken off before the next pass was
        // added.
        assertNotSame(first, snake());
        assertEquals(0f, snake().getRotation(), 0f);
    }

    @Test
    public void mutedAndHiddenIconGiveNoSoundAndMinimumPriority() {
        // True means muted for "sound" and hidden for "icon".
        preference.set_sound("sound", true);
        preference.set_icon("icon", true);
        ForegroundService service = click(open(), R.id.start, null).get();
        waitSeconds(11);
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(Notification.PRIORITY_MIN, shadowOf(service).getLastForegroundNotification().priority);
    }

    @Test
    public void stopRemovesTheSnakeAndAStartAfterItRunsAgain() {
        MainActivity main = open();
        ServiceController<ForegroundService> controller = click(main, R.id.start, null);
        ForegroundService service = controller.get();
        waitSeconds(11);

        // The stop goes to the same controller, so the running instance is the one that stops.
        click(main, R.id.stop, controller);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Window and sound are checked only after destroy, the step the system would take after
        // stopSelf.
        controller.destroy();
        assertTrue(windows().isEmpty());
        assertFalse(service.mediaPlayer.isPlaying());

        // A null controller builds a fresh service, as after a destroy; the start intent is sent
        // only because stopSnake cleared the flag.
        click(main, R.id.start, null);
        waitSeconds(11);
        assertEquals(1, windows().size());
        View first = snake();
        endPass();
        assertEquals(1, windows().size());
        assertNotSame(first, snake());
    }

    @Test
    public void tappingTheNotificationStopsTheSnake() {
        ServiceController<ForegroundService> controller = click(open(), R.id.start, null);
        waitSeconds(11);
        // The saved intent of the notification's PendingIntent is what a tap would deliver.
        Intent tap = shadowOf(shadowOf(controller.get()).getLastForegroundNotification().contentIntent)
                .getSavedIntent();

        // The flag is still true from the start click, so this launch sends STOP and clears it.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(STOP, shadowOf(opened).getNextStartedService().getAction());
        assertFalse(ForegroundService.IS_SERVICE_RUNNING);
    }

    @Test
    public void startAsksForTheOverlayPermissionAndStartsWhenGranted() {
        // Without the permission, start must open the settings request instead of the service.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = open();
        main.findViewById(R.id.start).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(ForegroundService.REQUEST_CODE, request.requestCode);
        // Nothing goes to the service while the request is pending.
        assertNull(shadowOf(main).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // The result comes back with the request's own code; RESULT_OK does not matter, because
        // MainActivity checks the permission again.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(START, shadowOf(main).getNextStartedService().getAction());
        assertTrue(ForegroundService.IS_SERVICE_RUNNING);
    }
}
