/*
 * Shows an animated snake crawling across the screen in an overlay window, from a started service.
 * A start intent loads an interstitial ad and begins a handler tick once per second. When the
 * stored delay in seconds has passed, the service starts looping sound, posts the foreground
 * notification and runs the first pass through process_data. Each pass decodes 79 frames through
 * rotateDrawable into a looping AnimationDrawable, adds a full-screen window and slides the image
 * with a TranslateAnimation. The pass's end listener removes the window and calls different_sides
 * for the next side, until onDestroy sets the static check flag, removes the window, stops the
 * sound and shows the ad if one has loaded.
 */
package com.eltatra.snakeonscreen;

import android.app.ActionBar;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ForegroundService extends Service {

    private static final String LOG_TAG = "ForegroundService";
    public static final int REQUEST_CODE = 6563;
    public static boolean IS_SERVICE_RUNNING = false;
    /**
     * Window parameters for the full-screen overlay, rebuilt by process_data on every pass.
     */
    WindowManager.LayoutParams windows_params;
    /**
     * Container added to the WindowManager. Each pass creates a new one, and the end listener or
     * onDestroy removes it through windowManager, so this field must point at the layout that is
     * currently on screen.
     */
    LinearLayout linearLayout;
    /**
     * View that shows the frame animation and carries the TranslateAnimation. It is replaced on
     * each pass, and rotateDrawable sets its rotation.
     */
    ImageView imageView;
    LinearLayout linearLayout2;
    Animation anim;
    LinearLayout.LayoutParams l_params;
    LinearLayout.LayoutParams l_params2;
    /**
     * Degrees the whole view is turned. different_sides sets it per side (180, 0, 90, 270, 60),
     * and rotateDrawable applies it to imageView.
     */
    int frame_angle = 180;
    AnimationDrawable frame_animation;
    int frame_duration = 30;
    WindowManager windowManager;
    /**
     * Length of one pass in milliseconds: 30000 for the two vertical sides, 24000 for the two
     * horizontal ones and 28000 for the diagonal one.
     */
    int pass_duration = 30000;
    /**
     * Index of the side that just ran, from 0 to 4. The animation end listener raises it and wraps
     * 5 back to 0.
     */
    int counter = 0;
    /**
     * Static flag read by every pass's end listener. While it is true, onAnimationEnd does
     * nothing, so no new window is added after onDestroy has run.
     */
    public static boolean check = false;
    MainActivity mainActivity;
    /**
     * Display size in pixels, read once in onCreate. Every pass path is built from these two
     * values.
     */
    int s_width, s_height;
    int width;
    /**
     * Angle each frame bitmap is turned inside rotateDrawable. This is separate from frame_angle,
     * which turns the view rather than the bitmap.
     */
    int image_angle = 90;
    YourPreference yourPreference;
    /**
     * Offsets in pixels for the current pass: xf and yf are where it starts, xt and yt where it
     * ends.
     */
    int xf, yf, xt, yt;
    int height;
    MediaPlayer mediaPlayer;
    /**
     * Read from preferences when the delay ends. When true, the sound is not started.
     */
    boolean mute_sound;
    /**
     * Raw sound resources. Only index 0 is read.
     */
    int[] snake_sound = {R.raw.snake_sound};
    int elapsed_seconds = -1;
    InterstitialAd mInterstitialAd;
    /**
     * When true, the notification is built with minimum priority.
     */
    boolean hide_icon;
    /**
     * Kept in a field so onDestroy can cancel a pending tick with removeCallbacks.
     */
    Handler handler;
    Runnable runnable;

    /**
     * One field per animation frame, d1 to d79. process_data overwrites all of them on each pass
     * with freshly decoded, rotated bitmaps.
     */
    BitmapDrawable d1, d2, d3, d4, d5, d6, d7, d8, d9, d10;
    BitmapDrawable d11, d12, d13, d14, d15, d16, d17, d18, d19, d20;
    BitmapDrawable d21, d22, d23, d24, d25, d26, d27, d28, d29, d30;
    BitmapDrawable d31, d32, d33, d34, d35, d36, d37, d38, d39, d40;
    BitmapDrawable d41, d42, d43, d44, d45, d46, d47, d48, d49, d50;
    BitmapDrawable d51, d52, d53, d54, d55, d56, d57, d58, d59, d60;
    BitmapDrawable d61, d62, d63, d64, d65, d66, d67, d68, d69, d70;
    BitmapDrawable d71, d72, d73, d74, d75, d76, d77, d78, d79;

    @Override
    public void onCreate() {
        super.onCreate();
        // A previous instance's onDestroy set check; this instance's passes must move on again.
        check = false;
        mainActivity = new MainActivity();
        DisplayMetrics dm = new DisplayMetrics();
        // This local WindowManager is used only to read the display metrics. The field of the same
        // name is set later, in process_data.
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        s_width = dm.widthPixels;
        s_height = dm.heightPixels;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dispatches on the intent action. The start action arms the delayed snake. The stop
        // action drops the foreground state and stops the service, which leads to onDestroy doing
        // the cleanup.
        if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.startforeground")) {
            yourPreference = YourPreference.getInstance(this);

            // The ad starts loading now so that it can be ready by the time onDestroy tries to
            // show it. Closing a shown ad requests the next one.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitialads));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
            // The delay is counted in seconds, because the runnable below ticks once every 1000
            // ms.
            final int delay = yourPreference.get_time("time");

            handler = new Handler();
            // Ticks once per second until the configured delay has passed, then shows the snake
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The next tick is posted before anything else, so ticking goes on every
                    // second. The run whose count matches cancels this posting with
                    // removeCallbacks.
                    handler.postDelayed(this, 1000);
                    // elapsed_seconds starts at -1 and the first run is posted with no delay. With
                    // delay = 30, the check succeeds on the run at about 31 seconds, when
                    // elapsed_seconds has been raised 31 times.
                    if (elapsed_seconds == delay) {
                        Log.i(LOG_TAG, "Received Start Foreground Intent ");
                        // Preferences are read when the snake appears rather than when the service
                        // starts, so changes made during the delay still take effect.
                        mute_sound = yourPreference.get_sound("sound");
                        hide_icon = yourPreference.get_icon("icon");
                        // One looping player per start. onDestroy stops and releases it.
                        mediaPlayer = MediaPlayer.create(ForegroundService.this, snake_sound[0]);
                        mediaPlayer.setLooping(true);
                        // The service enters the foreground only at this point, after the delay,
                        // so no notification shows while the count is running.
                        showNotification();

                        // Sound starts only when it is not muted. The muted branch just stops the
                        // player if it is playing.
                        if (mute_sound == false) {
                            mediaPlayer.start();
                        } else if (mute_sound == true) {
                            if (mediaPlayer.isPlaying()) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                }
                            }
                        }

                        yf = -s_height;
                        yt = s_height;
                        xf = 0;
                        xt = 0;
                        // This first pass uses the same top-to-bottom path as side 0 and relies on
                        // the field defaults of frame_angle 180 and pass_duration 30000. Later
                        // passes come from different_sides.
                        process_data(yf, yt, xf, xt, pass_duration);

                        // elapsed_seconds is reset to -1 and then raised to 0 by the increment
                        // below. This only matters if the runnable is posted again.
                        elapsed_seconds = -1;
                        // Cancels the tick posted at the top of this same run, which ends the
                        // counting. From here on, passes are driven by the animation end listener
                        // and not by the handler.
                        handler.removeCallbacks(runnable);
                    }
                    elapsed_seconds++;
                }
            };
            // A zero delay runs the first tick on the next turn of the main message loop. After
            // that first run, elapsed_seconds has gone from -1 to 0.
            handler.postDelayed(runnable, 0);

        } else if (intent.getAction().equals(
                "com.marothiatechs.foregroundservice.action.stopforeground")) {
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            // Passing true also removes the notification. stopSelf then ends the service, and
            // onDestroy removes the overlay and the sound.
            stopForeground(true);
            stopSelf();
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it. The
        // snake comes back only with a new start intent, which begins the delay count again.
        return START_NOT_STICKY;
    }

    /**
     * Decodes a frame into a new ARGB_8888 bitmap whose width and height are swapped, with the
     * canvas turned by image_angle around (height/2, height/2). For a 200x100 source the result is
     * 100x200 with pivot (50,50). A 90-degree turn maps source corner (0,0) to (100,0) and corner
     * (200,100) to (0,200), so the frame fills the new bitmap exactly. That fit depends on
     * image_angle being 90.
     */
    private Bitmap rotateDrawable(final @DrawableRes int id) {
        final Bitmap bmpOriginal = BitmapFactory.decodeResource(getResources(), id);
        final Bitmap bmpResult = Bitmap.createBitmap(bmpOriginal.getHeight(), bmpOriginal.getWidth(), Bitmap.Config.ARGB_8888);
        final Canvas tempCanvas = new Canvas(bmpResult);
        tempCanvas.rotate(image_angle, bmpOriginal.getHeight() / 2, bmpOriginal.getHeight() / 2);
        tempCanvas.drawBitmap(bmpOriginal, 0, 0, null);
        // Each call also turns the view to frame_angle. imageView must exist before the first
        // call, which is why process_data creates it before decoding the frames.
        imageView.setRotation(frame_angle);
        return bmpResult;
    }

    /**
     * Sets the path, view angle and duration for one side, then starts a pass. The parameter
     * shadows the counter field. Side 0 runs top to bottom, 1 bottom to top, 2 left to right, 3
     * right to left and 4 diagonally. Any value outside 0 to 4 starts no pass.
     */
    public void different_sides(int counter) {
        if (counter == 0) {
            // The view fills the screen, so an offset of minus s_height puts it just above the top
            // edge, and plus s_height puts it just below the bottom.
            yf = -s_height;
            yt = s_height;
            xf = 0;
            xt = 0;
            frame_angle = 180;
            pass_duration = 30000;

            process_data(yf, yt, xf, xt, pass_duration);
        } else if (counter == 1) {
            yf = s_height;
            yt = -s_height;
            xf = 0;
            xt = 0;
            frame_angle = 0;
            pass_duration = 30000;

            process_data(yf, yt, xf, xt, pass_duration);

        } else if (counter == 2) {
            yf = 0;
            yt = 0;
            // With s_width 1080, x runs from -1380 to 1380, which is 300 pixels beyond each edge.
            xf = -s_width - 300;
            xt = s_width + 300;
            frame_angle = 90;
            pass_duration = 24000;

            process_data(yf, yt, xf, xt, pass_duration);

        } else if (counter == 3) {
            // The view stays 100 pixels below its layout position for the whole pass.
            yf = 100;
            yt = 100;
            xf = s_width + 300;
            xt = -s_width - 300;
            frame_angle = 270;
            pass_duration = 24000;

            process_data(yf, yt, xf, xt, pass_duration);

        }

        // This is a separate if rather than part of the else chain, and it matches only 4. With
        // s_width 1080 and s_height 1920, the pass starts 1020 pixels down and rises to 100, while
        // x crosses from -1280 to 1330.
        if (counter == 4) {
            yf = s_height - 900;
            yt = 100;
            xf = -s_width - 200;
            xt = s_width + 250;
            frame_angle = 60;
            pass_duration = 28000;

            process_data(yf, yt, xf, xt, pass_duration);
        }
    }

    /**
     * Builds one pass: a new looping frame animation, a new image view and layout, a full-screen
     * overlay window holding them, and a TranslateAnimation from (xf, yf) to (xt, yt) over
     * pass_duration ms. The parameters shadow the fields of the same names. Since each call
     * creates new views, the previous pass's layout has to be removed from the window manager
     * first; the end listener does this before it calls different_sides.
     */
    public void process_data(int yf, int yt, int xf, int xt, int pass_duration) {
        frame_animation = new AnimationDrawable();
        frame_animation.setOneShot(false);
        imageView = new ImageView(this);
        linearLayout = new LinearLayout(this);

        {
            // All 79 frames are decoded here on the main thread, because both callers, the handler
            // tick and the animation listener, run there. Each rotateDrawable call also sets
            // imageView's rotation to frame_angle.
            d1 = new BitmapDrawable(rotateDrawable(R.drawable.snake_0));
            d2 = new BitmapDrawable(rotateDrawable(R.drawable.snake_1));
            d3 = new BitmapDrawable(rotateDrawable(R.drawable.snake_2));
            d4 = new BitmapDrawable(rotateDrawable(R.drawable.snake_3));
            d5 = new BitmapDrawable(rotateDrawable(R.drawable.snake_4));
            d6 = new BitmapDrawable(rotateDrawable(R.drawable.snake_5));
            d7 = new BitmapDrawable(rotateDrawable(R.drawable.snake_6));
            d8 = new BitmapDrawable(rotateDrawable(R.drawable.snake_7));
            d9 = new BitmapDrawable(rotateDrawable(R.drawable.snake_8));
            d10 = new BitmapDrawable(rotateDrawable(R.drawable.snake_9));
            d11 = new BitmapDrawable(rotateDrawable(R.drawable.snake_10));
            d12 = new BitmapDrawable(rotateDrawable(R.drawable.snake_11));
            d13 = new BitmapDrawable(rotateDrawable(R.drawable.snake_12));
            d14 = new BitmapDrawable(rotateDrawable(R.drawable.snake_13));
            d15 = new BitmapDrawable(rotateDrawable(R.drawable.snake_14));
            d16 = new BitmapDrawable(rotateDrawable(R.drawable.snake_15));
            d17 = new BitmapDrawable(rotateDrawable(R.drawable.snake_16));
            d18 = new BitmapDrawable(rotateDrawable(R.drawable.snake_17));
            d19 = new BitmapDrawable(rotateDrawable(R.drawable.snake_18));
            d20 = new BitmapDrawable(rotateDrawable(R.drawable.snake_19));
            d21 = new BitmapDrawable(rotateDrawable(R.drawable.snake_20));
            d22 = new BitmapDrawable(rotateDrawable(R.drawable.snake_21));
            d23 = new BitmapDrawable(rotateDrawable(R.drawable.snake_22));
            d24 = new BitmapDrawable(rotateDrawable(R.drawable.snake_23));
            d25 = new BitmapDrawable(rotateDrawable(R.drawable.snake_24));
            d26 = new BitmapDrawable(rotateDrawable(R.drawable.snake_25));
            d27 = new BitmapDrawable(rotateDrawable(R.drawable.snake_26));
            d28 = new BitmapDrawable(rotateDrawable(R.drawable.snake_27));
            d29 = new BitmapDrawable(rotateDrawable(R.drawable.snake_28));
            d30 = new BitmapDrawable(rotateDrawable(R.drawable.snake_29));
            d31 = new BitmapDrawable(rotateDrawable(R.drawable.snake_30));
            d32 = new BitmapDrawable(rotateDrawable(R.drawable.snake_31));
            d33 = new BitmapDrawable(rotateDrawable(R.drawable.snake_32));
            d34 = new BitmapDrawable(rotateDrawable(R.drawable.snake_33));
            d35 = new BitmapDrawable(rotateDrawable(R.drawable.snake_34));
            d36 = new BitmapDrawable(rotateDrawable(R.drawable.snake_35));
            d37 = new BitmapDrawable(rotateDrawable(R.drawable.snake_36));
            d38 = new BitmapDrawable(rotateDrawable(R.drawable.snake_37));
            d39 = new BitmapDrawable(rotateDrawable(R.drawable.snake_38));
            d40 = new BitmapDrawable(rotateDrawable(R.drawable.snake_39));
            d41 = new BitmapDrawable(rotateDrawable(R.drawable.snake_40));
            d42 = new BitmapDrawable(rotateDrawable(R.drawable.snake_41));
            d43 = new BitmapDrawable(rotateDrawable(R.drawable.snake_42));
            d44 = new BitmapDrawable(rotateDrawable(R.drawable.snake_43));
            d45 = new BitmapDrawable(rotateDrawable(R.drawable.snake_44));
            d46 = new BitmapDrawable(rotateDrawable(R.drawable.snake_45));
            d47 = new BitmapDrawable(rotateDrawable(R.drawable.snake_46));
            d48 = new BitmapDrawable(rotateDrawable(R.drawable.snake_47));
            d49 = new BitmapDrawable(rotateDrawable(R.drawable.snake_48));
            d50 = new BitmapDrawable(rotateDrawable(R.drawable.snake_49));
            d51 = new BitmapDrawable(rotateDrawable(R.drawable.snake_50));
            d52 = new BitmapDrawable(rotateDrawable(R.drawable.snake_51));
            d53 = new BitmapDrawable(rotateDrawable(R.drawable.snake_52));
            d54 = new BitmapDrawable(rotateDrawable(R.drawable.snake_53));
            d55 = new BitmapDrawable(rotateDrawable(R.drawable.snake_54));
            d56 = new BitmapDrawable(rotateDrawable(R.drawable.snake_55));
            d57 = new BitmapDrawable(rotateDrawable(R.drawable.snake_56));
            d58 = new BitmapDrawable(rotateDrawable(R.drawable.snake_57));
            d59 = new BitmapDrawable(rotateDrawable(R.drawable.snake_58));
            d60 = new BitmapDrawable(rotateDrawable(R.drawable.snake_59));
            d61 = new BitmapDrawable(rotateDrawable(R.drawable.snake_60));
            d62 = new BitmapDrawable(rotateDrawable(R.drawable.snake_62));
            d63 = new BitmapDrawable(rotateDrawable(R.drawable.snake_63));
            d64 = new BitmapDrawable(rotateDrawable(R.drawable.snake_64));
            d65 = new BitmapDrawable(rotateDrawable(R.drawable.snake_65));
            d66 = new BitmapDrawable(rotateDrawable(R.drawable.snake_66));
            d67 = new BitmapDrawable(rotateDrawable(R.drawable.snake_67));
            d68 = new BitmapDrawable(rotateDrawable(R.drawable.snake_68));
            d69 = new BitmapDrawable(rotateDrawable(R.drawable.snake_69));
            d70 = new BitmapDrawable(rotateDrawable(R.drawable.snake_70));
            d71 = new BitmapDrawable(rotateDrawable(R.drawable.snake_71));
            d72 = new BitmapDrawable(rotateDrawable(R.drawable.snake_72));
            d73 = new BitmapDrawable(rotateDrawable(R.drawable.snake_73));
            d74 = new BitmapDrawable(rotateDrawable(R.drawable.snake_74));
            d75 = new BitmapDrawable(rotateDrawable(R.drawable.snake_75));
            d76 = new BitmapDrawable(rotateDrawable(R.drawable.snake_76));
            d77 = new BitmapDrawable(rotateDrawable(R.drawable.snake_77));
            d78 = new BitmapDrawable(rotateDrawable(R.drawable.snake_78));
            d79 = new BitmapDrawable(rotateDrawable(R.drawable.snake_79));
        }

        // Every frame is shown for `frame_duration` milliseconds. With frame_duration at 30, the 79
        // frames loop about every 2.4 seconds. Because setOneShot is false, the cycle repeats until
        // stop is called.
        frame_animation.addFrame(d1, frame_duration);
        frame_animation.addFrame(d2, frame_duration);
        frame_animation.addFrame(d3, frame_duration);
        frame_animation.addFrame(d4, frame_duration);
        frame_animation.addFrame(d5, frame_duration);
        frame_animation.addFrame(d6, frame_duration);
        frame_animation.addFrame(d7, frame_duration);
        frame_animation.addFrame(d8, frame_duration);
        frame_animation.addFrame(d9, frame_duration);
        frame_animation.addFrame(d10, frame_duration);
        frame_animation.addFrame(d11, frame_duration);
        frame_animation.addFrame(d12, frame_duration);
        frame_animation.addFrame(d13, frame_duration);
        frame_animation.addFrame(d14, frame_duration);
        frame_animation.addFrame(d15, frame_duration);
        frame_animation.addFrame(d16, frame_duration);
        frame_animation.addFrame(d17, frame_duration);
        frame_animation.addFrame(d18, frame_duration);
        frame_animation.addFrame(d19, frame_duration);
        frame_animation.addFrame(d20, frame_duration);
        frame_animation.addFrame(d21, frame_duration);
        frame_animation.addFrame(d22, frame_duration);
        frame_animation.addFrame(d23, frame_duration);
        frame_animation.addFrame(d24, frame_duration);
        frame_animation.addFrame(d25, frame_duration);
        frame_animation.addFrame(d26, frame_duration);
        frame_animation.addFrame(d27, frame_duration);
        frame_animation.addFrame(d28, frame_duration);
        frame_animation.addFrame(d29, frame_duration);
        frame_animation.addFrame(d30, frame_duration);
        frame_animation.addFrame(d31, frame_duration);
        frame_animation.addFrame(d32, frame_duration);
        frame_animation.addFrame(d33, frame_duration);
        frame_animation.addFrame(d34, frame_duration);
        frame_animation.addFrame(d35, frame_duration);
        frame_animation.addFrame(d36, frame_duration);
        frame_animation.addFrame(d37, frame_duration);
        frame_animation.addFrame(d38, frame_duration);
        frame_animation.addFrame(d39, frame_duration);
        frame_animation.addFrame(d40, frame_duration);
        frame_animation.addFrame(d41, frame_duration);
        frame_animation.addFrame(d42, frame_duration);
        frame_animation.addFrame(d43, frame_duration);
        frame_animation.addFrame(d44, frame_duration);
        frame_animation.addFrame(d45, frame_duration);
        frame_animation.addFrame(d46, frame_duration);
        frame_animation.addFrame(d47, frame_duration);
        frame_animation.addFrame(d48, frame_duration);
        frame_animation.addFrame(d49, frame_duration);
        frame_animation.addFrame(d50, frame_duration);
        frame_animation.addFrame(d51, frame_duration);
        frame_animation.addFrame(d52, frame_duration);
        frame_animation.addFrame(d53, frame_duration);
        frame_animation.addFrame(d54, frame_duration);
        frame_animation.addFrame(d55, frame_duration);
        frame_animation.addFrame(d56, frame_duration);
        frame_animation.addFrame(d57, frame_duration);
        frame_animation.addFrame(d58, frame_duration);
        frame_animation.addFrame(d59, frame_duration);
        frame_animation.addFrame(d60, frame_duration);
        frame_animation.addFrame(d61, frame_duration);
        frame_animation.addFrame(d62, frame_duration);
        frame_animation.addFrame(d63, frame_duration);
        frame_animation.addFrame(d64, frame_duration);
        frame_animation.addFrame(d65, frame_duration);
        frame_animation.addFrame(d66, frame_duration);
        frame_animation.addFrame(d67, frame_duration);
        frame_animation.addFrame(d68, frame_duration);
        frame_animation.addFrame(d69, frame_duration);
        frame_animation.addFrame(d70, frame_duration);
        frame_animation.addFrame(d71, frame_duration);
        frame_animation.addFrame(d72, frame_duration);
        frame_animation.addFrame(d73, frame_duration);
        frame_animation.addFrame(d74, frame_duration);
        frame_animation.addFrame(d75, frame_duration);
        frame_animation.addFrame(d76, frame_duration);
        frame_animation.addFrame(d77, frame_duration);
        frame_animation.addFrame(d78, frame_duration);
        frame_animation.addFrame(d79, frame_duration);

        // A full-screen, translucent TYPE_SYSTEM_OVERLAY window. FLAG_NOT_FOCUSABLE keeps key
        // input going to whatever is underneath.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windows_params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The image view and its layout both fill the window, so the translation moves a
        // screen-sized view, which the side offsets are sized for.
        l_params2 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(l_params2);
        l_params = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(l_params);
        linearLayout.addView(imageView);
        // The overlay is on screen from this point until removeView. The fields set above are what
        // the teardown code later uses to find and remove it.
        windowManager.addView(linearLayout, windows_params);
        imageView.setImageDrawable(frame_animation);
        frame_animation.start();

        // The offsets are absolute pixels, in the argument order fromX, toX, fromY, toY.
        anim = new TranslateAnimation(xf, xt, yf, yt);
        anim.setDuration(pass_duration);
        // Fill-after keeps the view at its end position until the window is removed, instead of
        // letting it jump back to the start.
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        imageView.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Tear down the overlay and start the next pass from another side
                if (check == false) {
                    if (frame_animation.isRunning() == true) {
                        frame_animation.stop();
                    }
                    frame_animation = null;
                    anim.cancel();
                    anim = null;
                    imageView.clearAnimation();
                    linearLayout.removeAllViews();
                    linearLayout.invalidate();
                    // The window is removed before different_sides adds the next one, so this
                    // chain never has more than one overlay on screen.
                    windowManager.removeView(linearLayout);
                    // Sides run 1, 2, 3, 4, 0, 1 and so on. The first pass, started from the
                    // runnable, already used side 0's path.
                    counter++;
                    if (counter == 5) {
                        counter = 0;
                    }
                    different_sides(counter);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    /**
     * Puts the service in the foreground with ongoing notification id 101. Tapping it opens
     * MainActivity in a new, cleared task. The two branches build the same notification, except
     * that hide_icon true adds PRIORITY_MIN.
     */
    private void showNotification() {


        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("com.marothiatechs.foregroundservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // The decoded launcher image is scaled to 128x128 for the large icon.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.iconsnake);


        if (hide_icon) {
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle("Snake On Screen")
                    .setTicker("Snake On Screen").setContentText("Tap To Kill The Snake")
                    .setSmallIcon(R.mipmap.iconsnake)
                    .setLargeIcon(
                            Bitmap.createScaledBitmap(icon, 128, 128, false))
                    .setContentIntent(pendingIntent).setOngoing(true).setPriority(Notification.PRIORITY_MIN)
                    .build();

            startForeground(101, notification);
        } else if (hide_icon == false) {
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle("Snake On Screen")
                    .setTicker("Snake On Screen").setContentText("Tap To Kill The Snake")
                    .setSmallIcon(R.mipmap.iconsnake)
                    .setLargeIcon(
                            Bitmap.createScaledBitmap(icon, 128, 128, false))
                    .setContentIntent(pendingIntent).setOngoing(true)
                    .build();

            startForeground(101, notification);
        }
    }

    /**
     * The ad is shown on the way out if one has loaded. Then the pending tick is cancelled, check
     * is set, and the overlay and sound are torn down, each only if it was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // Set before the teardown below because cancelling the animation can report its end to the
        // listener. With check true, that callback returns without starting another pass.
        check = true;
        // The overlay only exists once the delay has passed
        if (frame_animation != null) {
            if (this.frame_animation.isRunning() == true) {
                this.frame_animation.stop();
            }
            frame_animation = null;
            anim.cancel();
            anim = null;
            imageView.clearAnimation();
            linearLayout.removeAllViews();
            linearLayout.invalidate();
            windowManager.removeView(linearLayout);
        }
        // mediaPlayer exists only after the start delay has passed. Stopping it here ends the
        // looping sound along with the overlay, and releasing it frees the player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Builds an ad request marked with a test device ID and loads it into mInterstitialAd. It is
     * called once when the service starts and again each time a shown ad is closed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

}
