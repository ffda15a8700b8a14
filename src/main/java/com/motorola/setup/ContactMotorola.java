/*
 * Shows a contact screen whose text views get custom fonts from the app's assets. The title uses
 * Roboto Thin, and the description, summary, email id and email header use Roboto Regular. The
 * current system wallpaper is drawn as the background of the frame layout. onResume invalidates
 * the email id view so it is redrawn each time the screen returns.
 */
package com.motorola.setup;

import android.app.WallpaperManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

public class ContactMotorola extends SetupActivityGroupFSM {

	/**
	 * This is kept as a field because onResume needs it after onCreate has looked it up.
	 */
	private TextView tv_contact_motorola_email_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_motorola);

		TextView tv = (TextView)findViewById(R.id.contact_motorola_title);        
		// Typeface.createFromAsset throws if the font file is not in the assets. A separate
		// typeface is loaded for each view.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");        
		tv.setTypeface(tf);

		TextView tv_contact_motorola_description = (TextView)findViewById(R.id.contact_motorola_description);        
		Typeface tf_contact_motorola_description = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");        
		tv_contact_motorola_description.setTypeface(tf_contact_motorola_description);

		TextView tv_contact_motorola_summary = (TextView)findViewById(R.id.contact_motorola_summary);        
		Typeface tf_contact_motorola_summary = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");        
		tv_contact_motorola_summary.setTypeface(tf_contact_motorola_summary);

		tv_contact_motorola_email_id = (TextView)findViewById(R.id.contact_motorola_email_id);
		Typeface tf_contact_motorola_email_id = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		tv_contact_motorola_email_id.setTypeface(tf_contact_motorola_email_id);

		TextView tv_contact_motorola_email_header = (TextView)findViewById(R.id.contact_motorola_email_header);        
		Typeface tf_contact_motorola_email_header = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");        
		tv_contact_motorola_email_header.setTypeface(tf_contact_motorola_email_header);

        //Retrieving Wallpaper Manager so that we can write it out onto the frame layout we have currently present.
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		// The drawable is whatever wallpaper is currently set on the device.
		Drawable wallpaperDrawable = wallpaperManager.getDrawable();
		FrameLayout l = (FrameLayout)findViewById(R.id.frame);
		// When the layout has no frame view, the screen simply has no wallpaper background.
		if (l != null) {
			l.setDrawingCacheEnabled(true);
			l.setBackground(wallpaperDrawable);
		}
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// This relies on onCreate having found the view; a layout without that id would fail here.
		tv_contact_motorola_email_id.invalidate();
	}

}
