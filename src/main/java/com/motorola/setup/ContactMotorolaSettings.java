/*
 * Settings variant of the contact screen: it applies Roboto Regular to the email header and
 * invalidates the email id view on every resume.
 */
package com.motorola.setup;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class ContactMotorolaSettings extends Activity {

	TextView tv_contact_motorola_email_id;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_motorola_settings);
        
        tv_contact_motorola_email_id = (TextView)findViewById(R.id.contact_motorola_email_id);
		
		TextView tv_contact_motorola_email_header = (TextView)findViewById(R.id.contact_motorola_email_header);        
		Typeface tf_contact_motorola_email_header = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");        
		tv_contact_motorola_email_header.setTypeface(tf_contact_motorola_email_header);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// The field is set in onCreate, so this assumes the layout contains the email id view.
		tv_contact_motorola_email_id.invalidate();
	}
}
