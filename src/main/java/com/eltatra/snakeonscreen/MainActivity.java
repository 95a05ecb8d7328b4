/*
 * Wires three buttons to the snake's ForegroundService. Start and stop send it an intent whose
 * action names what to do, and the settings button opens Settings. Both service calls are guarded
 * by the static ForegroundService.IS_SERVICE_RUNNING flag, which only this class sets and clears,
 * so repeated clicks send nothing. Starting first needs the overlay permission: without it the
 * permission screen opens, and onActivityResult tries again on return.
 */
package com.eltatra.snakeonscreen;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Start screen: starts the snake, stops it, and opens Settings. Opened from the snake's
 * notification, it stops the snake.
 */
public class MainActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startSnake();
            }
        });

        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                stopSnake();
            }
        });

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MainActivity.this, Settings.class));
            }
        });

        // A launch with this action, such as the one the notification's tap sends, stops a running
        // snake; a launcher launch does nothing more here.
        if ("com.marothiatechs.foregroundservice.action.main".equals(getIntent().getAction()))
        {
            stopSnake();
        }
    }

    private boolean canDrawOverlays()
    {
        // Below API level 23 there is no runtime overlay check, so the answer is simply true.
        return Build.VERSION.SDK_INT < 23 || android.provider.Settings.canDrawOverlays(this);
    }

    void startSnake()
    {
        // The flag is set here rather than by the service, so a second click during the start
        // delay also sends nothing.
        if (ForegroundService.IS_SERVICE_RUNNING)
        {
            return;
        }
        // The overlay window needs the overlay permission: ask for it first, and start on its result.
        if (!canDrawOverlays())
        {
            Intent permission = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            // No service is started and the flag stays false until onActivityResult sees this
            // request code come back.
            startActivityForResult(permission, ForegroundService.REQUEST_CODE);
            return;
        }
        Intent service = new Intent(this, ForegroundService.class);
        service.setAction("com.marothiatechs.foregroundservice.action.startforeground");
        startService(service);
        // The flag is set as soon as the intent is sent, before the service has run; stopSnake
        // relies on it.
        ForegroundService.IS_SERVICE_RUNNING = true;
    }

    void stopSnake()
    {
        if (!ForegroundService.IS_SERVICE_RUNNING)
        {
            return;
        }
        Intent service = new Intent(this, ForegroundService.class);
        service.setAction("com.marothiatechs.foregroundservice.action.stopforeground");
        startService(service);
        // Clearing the flag lets a later start send a fresh start intent.
        ForegroundService.IS_SERVICE_RUNNING = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not looked at; the permission is checked again, so a denial or a back
        // press just leaves the snake stopped.
        if (requestCode == ForegroundService.REQUEST_CODE && canDrawOverlays())
        {
            startSnake();
        }
    }
}
