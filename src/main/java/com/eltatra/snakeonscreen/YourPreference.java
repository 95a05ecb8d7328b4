package com.eltatra.snakeonscreen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store: the delay before the snake shows, whether its sound is muted and
 * whether its notification icon is hidden, each under the key its caller gives.
 */
public class YourPreference
{
    static YourPreference yourPreference;
    private final SharedPreferences sharedPreferences;

    private YourPreference(Context context)
    {
        sharedPreferences = context.getSharedPreferences("YourPreference", Context.MODE_PRIVATE);
    }

    public static YourPreference getInstance(Context context)
    {
        if (yourPreference == null)
        {
            yourPreference = new YourPreference(context.getApplicationContext());
        }
        return yourPreference;
    }

    // Nothing stored means the service's own default delay of 30 seconds.
    public int get_time(String key)
    {
        return sharedPreferences.getInt(key, 30);
    }

    public void set_time(String key, int value)
    {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public boolean get_sound(String key)
    {
        return sharedPreferences.getBoolean(key, false);
    }

    public void set_sound(String key, boolean value)
    {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean get_icon(String key)
    {
        return sharedPreferences.getBoolean(key, false);
    }

    public void set_icon(String key, boolean value)
    {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
