/*
 * Shows four payment-method icons in a grid for D-pad use and passes item clicks to
 * ItemClickListener2. The grid starts unfocusable with no visible selector; a down key gives it
 * focus and a highlight, and an up key while it has focus removes both. Density and fonts come
 * from the same preferences and font resource the other screens use.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.uptv.v3.R;

import app.iptv.ui.ItemClickListener2;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Grid of payment method icons. Item clicks go to ItemClickListener2.
 */
public class ActivityPay extends Activity {
	/**
	 * Array order is grid order, positions 0 to 3, and its length is the adapter's count, so
	 * adding a drawable here adds a cell.
	 */
	public Integer[] paymentIcons = {
			R.drawable.pay_c,
			R.drawable.bank,
			R.drawable.pay_tm,
			R.drawable.pay_pp
	};

	public GridView paymentGrid;



	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/"+getResources().getString(R.string.font))
				.setFontAttrId(R.attr.fontPath)
				.build());
		setContentView(R.layout.activity_pay);
		final ImageView img1 = (ImageView) findViewById(R.id.img1);
		final ImageView img2 = (ImageView) findViewById(R.id.img2);
		final ImageView img3 = (ImageView) findViewById(R.id.img3);
		final ImageView img4 = (ImageView) findViewById(R.id.img4);
		paymentGrid = (GridView) findViewById(R.id.gridView);
		paymentGrid.setAdapter(new PaymentIconAdapter(this));
		// Stays unfocusable until onKeyDown sees a down key.
		paymentGrid.setFocusable(false);

		paymentGrid.setOnItemClickListener( new ItemClickListener2( this, 0 ) );

	}

	@Override
	public final void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
		Configuration override = new Configuration(newBase.getResources().getConfiguration());
		SharedPreferences userData = this.getSharedPreferences(
				"ihdfiveUserInfo", Context.MODE_PRIVATE);
		// densityDpi comes from "screen_scale", 240 if unset; the override has to be applied here,
		// before resources are first read.
		override.densityDpi = userData.getInt("screen_scale", 240);
		applyOverrideConfiguration(override);
	}



	public static final int defaultPosition = 0;

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		// Down always enables the grid; up disables it only while the grid holds focus, so an up
		// press elsewhere leaves it alone.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			paymentGrid.setSelector(R.drawable.highlight);
			paymentGrid.setFocusable(true);
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_UP && paymentGrid.hasFocus()){
			paymentGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			paymentGrid.setFocusable(false);
		}

		// Returning super's result keeps the default key handling, including focus movement.
		return super.onKeyDown(keyCode, event);
	}

	public final class PaymentIconAdapter extends BaseAdapter {
		public Context mContext;

		public PaymentIconAdapter(Context context) {

			mContext = context;
		}

		@Override
		public final int getCount() {
			return paymentIcons.length;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView;
			// Recycled views keep their size and padding, so only new ones get the 400 by 180
			// layout and 5/20 px padding; the image is set on both paths because a recycled view
			// still shows its previous icon.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new GridView.LayoutParams(400, 180));
				imageView.setPadding(5, 20, 5, 20);
			} else {

				imageView = (ImageView) convertView;
			}
			imageView
					.setImageResource(paymentIcons[position]);
			return imageView;
		}

	}



}
