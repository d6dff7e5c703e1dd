/*
 * Shows a small message screen whose text and buttons are chosen by the type extra. For privmsg,
 * the msg extra is shown as is, with only an OK button that closes the screen. For reminder and
 * goal, msg is split on "||", and its first part is a channel code. The text shown is the second
 * part for reminder and the third part for goal. Go to Channel stores the code in
 * HomeActivity.lastChannel, opens TvExoPlayerActivityNative with it as the LASTCHANNEL extra and
 * closes this screen, while Cancel only closes it.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uptv.v3.R;

public class SaulDialogActivity extends Activity
{
	public TextView t;
	public Button okBtn,cancelBtn;
	
	@Override
    public void onBackPressed() {
		
		Boolean startupFlag = HomeActivity.startupFlag;
		SaulDialogActivity.this.finish();
    }
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saul_dialog);
		t = (TextView) findViewById(R.id.saulText);
		okBtn = (Button) findViewById(R.id.btnOK);
		cancelBtn = (Button) findViewById(R.id.btnCancel);
		
		// The type extra must be present, since equals is called on it. Any other type leaves the
		// buttons as the layout defines them, with no listeners.
		if(getIntent().getStringExtra("type").equals("privmsg")) {
			t.setText(getIntent().getStringExtra("msg"));
			okBtn.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	Boolean startupFlag = HomeActivity.startupFlag;
	            	SaulDialogActivity.this.finish();
	            }
	        });	
			okBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
		}
		
		
		if(getIntent().getStringExtra("type").equals("reminder")) {
			String data = getIntent().getStringExtra("msg");
			// For example, "ch12||Match soon" gives channel "ch12" and text "Match soon"; msg
			// needs at least two parts here, or indexing throws.
			String[] dataArray =data.split("\\|\\|");
			final String channelCode = dataArray[0];
			String msg = dataArray[1];
			t.setText(msg);
			okBtn.setText("Go to Channel");
			okBtn.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	Boolean startupFlag = HomeActivity.startupFlag;
	            	// The channel is kept in HomeActivity's static field as well as passed in the
	            	// intent.
	            	HomeActivity.lastChannel = channelCode;
	            	Intent in = new Intent(getApplicationContext(), TvExoPlayerActivityNative.class);
	            	in.putExtra("LASTCHANNEL", HomeActivity.lastChannel);
	            	SaulDialogActivity.this.startActivity(in);
	            	SaulDialogActivity.this.finish();
	            }
	        });
			cancelBtn.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	Boolean startupFlag = HomeActivity.startupFlag;
	            	SaulDialogActivity.this.finish();
	            }
	        });	
			okBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
		}
		if(getIntent().getStringExtra("type").equals("goal")) {
			String data = getIntent().getStringExtra("msg");
			// For goal the message needs three parts, and the second part is not used:
			// "ch7||x||Goal!" shows "Goal!".
			String[] dataArray =data.split("\\|\\|");
			final String channelCode = dataArray[0];
			String msg = dataArray[2];
			t.setText(msg);
			okBtn.setText("Go to Channel");
			okBtn.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	Boolean startupFlag = HomeActivity.startupFlag;
	            	HomeActivity.lastChannel = channelCode;
	            	Intent in = new Intent(getApplicationContext(), TvExoPlayerActivityNative.class);
	            	in.putExtra("LASTCHANNEL", HomeActivity.lastChannel);
	            	SaulDialogActivity.this.startActivity(in);
	            	SaulDialogActivity.this.finish();
	            }
	        });
			cancelBtn.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	Boolean startupFlag = HomeActivity.startupFlag;
	            	SaulDialogActivity.this.finish();
	            }
	        });	
			okBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
		}
	}

}
