/*
 * Displays the rules layout and nothing else; its only interaction is the back control, which
 * finishes the activity and returns to the caller.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class AttendanceRulesActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_rules_layout);
		findViewById(R.id.ll_attendance_rules_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
