/*
 * Shows a settings screen that loads three stored values from YourPreference (a sound flag, an
 * icon flag and a delay time) into two checkboxes and a three-button radio group, then passes each
 * later change straight back to YourPreference from its listener, so there is no separate save
 * step. The radio group turns its checked button's label into a delay of 0, 10 or the number typed
 * in the edit field. A banner ad is also requested when the screen is created.
 */
package com.eltatra.snakeonscreen;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Settings extends AppCompatActivity
{
    RadioGroup radioGroup;
    RadioButton radioButton,rb1,rb2,rb3;
    EditText editText;
     int time;
     CheckBox icon_status,snake_sound;
    YourPreference yourPreference;
    boolean mute_sound,hide_icon;
    ImageView back;
    Activity my_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        radioGroup = findViewById(R.id.radioGroup);
        icon_status = findViewById(R.id.icon_status);
        snake_sound = findViewById(R.id.snake_sound);
        back = findViewById(R.id.back);
        editText = findViewById(R.id.edit);

        // The first three children of the radio group must be RadioButtons in the order immediate,
        // ten seconds and custom, or these casts fail or the mapping below is off.
        rb1  = (RadioButton)radioGroup.getChildAt(0);
        rb2  = (RadioButton)radioGroup.getChildAt(1);
        rb3  = (RadioButton)radioGroup.getChildAt(2);

        my_activity = this;

          yourPreference = YourPreference.getInstance(this);
        mute_sound = yourPreference.get_sound("sound");
        hide_icon = yourPreference.get_icon("icon");
        time = yourPreference.get_time ("time");

        // A stored 0 or 10 checks its own button and anything above 10 checks the custom one; a
        // value from 1 to 9 or below 0 leaves no button checked, so a stored 5 opens with an empty
        // group.
        if(time == 0)
        {
            rb1.setChecked(true);
        }
        else if(time == 10)
        {
            rb2.setChecked(true);
        }
        else if(time>10)
        {
            rb3.setChecked(true);
        }

        if(mute_sound == true)
        {
            snake_sound.setChecked(true);
        }
        else if(mute_sound == false)
        {
            snake_sound.setChecked(false);
        }

        if(hide_icon == true)
        {
            icon_status.setChecked(true);
        }

        else if(hide_icon == false)
        {
            icon_status.setChecked(false);
        }

       // The listeners are attached only after the boxes are set from storage, so restoring the
       // saved state does not write those values back again.
       icon_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
       {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
           {
               if(icon_status.isChecked()==true)
               {
                   yourPreference.set_icon("icon",true);
               }

               else
               {
                   yourPreference.set_icon("icon",false);
               }
           }
       });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Every change has already been passed on by its listener, so closing the screen
                // loses nothing.
                my_activity.finish();
            }
        });

        snake_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
               if(snake_sound.isChecked())
               {
                    yourPreference.set_sound("sound",true);
               }

               else
               {
                   yourPreference.set_sound("sound",false);
               }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                // This will get the radiobutton that has changed in its check state
                int selectedId = group.getCheckedRadioButtonId();
                // The choice is matched by the button's visible text, so these strings must match
                // the layout labels exactly.
                radioButton = findViewById(selectedId);

                 if(radioButton.getText().equals("Immediately"))
                {
                    yourPreference.set_time("time",0);
                }

                else if(radioButton.getText().equals("10 Seconds"))
                {
                    yourPreference.set_time("time",10);
                }

                else if(radioButton.getText().equals("After Seconds: "))
                {
                    // The field is read only at the moment the custom button becomes checked;
                    // editing it afterwards stores nothing until the button is checked again.
                    String time_value = editText.getText().toString();

                    // An empty field shows a prompt and keeps the previously stored delay.
                    if (time_value.equals(""))
                    {
                        Toast.makeText(Settings.this, "Please Enter The Value", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // A number beyond int range is no value either, and keeps the stored delay.
                        try
                        {
                            // Typing 25 stores 25, which checks the custom button on the next
                            // visit; typing 7 stores 7, which by the rule above checks no button.
                            yourPreference.set_time("time",Integer.parseInt(time_value));
                        }
                        catch (NumberFormatException e)
                        {
                            Toast.makeText(Settings.this, "Please Enter The Value", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }
}
