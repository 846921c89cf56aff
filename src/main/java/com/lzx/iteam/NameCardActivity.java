/*
 * Shows a full-screen contact card built from the string list passed in the "contact_data" intent
 * extra; tapping the card layout closes it. onCreate must run initView, getData, then
 * initCardData, because filling the card needs both the views and the list. The list is read by
 * fixed index: 0 name, 1 and 2 phone parts, 3 company, 4 position, 5 email, 6 address, 7 photo
 * URL.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.task.DownloadImageTask;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

public class NameCardActivity extends Activity implements View.OnClickListener {

    private LinearLayout mLayout;

    private TextView mCardName;
    private TextView mCardCompany;
    private TextView mCardPosition;
    private TextView mCardPhone;
    private ImageView mCardPhoto;
    private TextView mCardEmail;
    private TextView mCardAddress;

    private ArrayList<String> mContactDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.name_card_layout);
        initView();
        getData();
        initCardData();
    }

    public void initView() {
        mLayout = (LinearLayout) findViewById(R.id.nc_ll);
        mLayout.setOnClickListener(this);

        mCardName = (TextView) findViewById(R.id.nc_name);
        mCardCompany = (TextView) findViewById(R.id.nc_company);
        mCardPhone = (TextView) findViewById(R.id.nc_phone);
        mCardPosition = (TextView) findViewById(R.id.nc_position);
        mCardPhoto = (ImageView) findViewById(R.id.nc_photo);
        mCardEmail = (TextView) findViewById(R.id.nc_email);
        mCardAddress = (TextView) findViewById(R.id.nc_address);
    }

    public void getData() {

        mContactDataList = getIntent().getStringArrayListExtra("contact_data");

    }

    private void initCardData() {
        // With no extra the card keeps its layout defaults. When a list is present it needs at
        // least eight entries, or get throws IndexOutOfBoundsException.
        if (mContactDataList != null) {
            mCardName.setText(mContactDataList.get(0));
            mCardCompany.setText(mContactDataList.get(3));
            // The position line is hidden when StringUtil.isEmpty treats it as empty.
            if (!StringUtil.isEmpty(mContactDataList.get(4))) {
                mCardPosition.setVisibility(View.VISIBLE);
                mCardPosition.setText(mContactDataList.get(4));
            } else {
                mCardPosition.setVisibility(View.GONE);
            }
            // The two phone parts are joined with one space, so "123" and "456" show as "123 456".
            mCardPhone.setText(mContactDataList.get(1) + " " + mContactDataList.get(2));
            mCardEmail.setText(mContactDataList.get(5));
            mCardAddress.setText(mContactDataList.get(6));
            String url = mContactDataList.get(7);
            // The photo is downloaded only when the URL is non-empty and not "Nona"; otherwise the
            // ImageView keeps its layout image.
            if (!StringUtil.isEmpty(url) && !"Nona".equals(url)) {
                DownloadImageTask downloadImageTask = new DownloadImageTask(mCardPhoto);
                downloadImageTask.execute(url);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nc_ll:
                finish();
                break;
            default:
                break;
        }

    }
}
