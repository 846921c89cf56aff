/*
 * Shows a fixed custom-company page whose only control, the back area, finishes the activity.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class CompanyCustomActivity extends Activity{

    private LinearLayout mLlBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_custom_layout);
        mLlBack = (LinearLayout) findViewById(R.id.custom_ll_back);
        // Tapping the back area closes this screen.
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
