/*
 * Inflates the activity_schedule layout and adds nothing of its own: it looks up no views, sets no
 * listeners and loads no data.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.os.Bundle;

import com.uptv.v3.R;

public class ScheduleActivity extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	  super.onCreate(savedInstanceState);
  	  setContentView(R.layout.activity_schedule);
  }

}
