/*
 * Lists the group names a contact belongs to, with the contact's name in the title. Views are
 * bound first, then getData reads the name and group list from the intent extras, and then setData
 * fills the title and the list adapter.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzx.iteam.adapter.ContactGroupAdapter;

import java.util.ArrayList;

public class ContactGroupDetailActivity extends Activity implements View.OnClickListener{

    public static final String CONTACT_NAME = "contact_name";
    public static final String CONTACT_GROUPS = "contact_groups";

    private LinearLayout mBack;
    private TextView mGroupTitle;
    private ListView mLvTags;

    private ArrayList<String> mGroups;

    private ContactGroupAdapter mAdapter;
    private String mName;

    private View top;
    private View bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_group_detail_layout);
        // The order matters: getData hides views that initView looked up, and setData needs the
        // mGroups that getData read.
        initView();
        getData();
        setData();
    }

    public void getData(){
        mName = getIntent().getStringExtra(CONTACT_NAME);
        mGroups = getIntent().getStringArrayListExtra(CONTACT_GROUPS);

        // With no groups, the top and bottom views around the list are hidden.
        if(mGroups.size() == 0){
            top.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
        }
    }

    public void setData(){
        // The contact name is substituted into the contact_group_title string resource.
        mGroupTitle.setText(getString(R.string.contact_group_title, mName));

        mAdapter = new ContactGroupAdapter(this,mGroups);
        mLvTags.setAdapter(mAdapter);
    }

    public void initView(){
        mBack = (LinearLayout) findViewById(R.id.group_ll_back);
        mBack.setOnClickListener(this);
        mGroupTitle = (TextView) findViewById(R.id.contact_group_tv);
        mLvTags = (ListView) findViewById(R.id.contact_tags_lv);
        top = findViewById(R.id.group_top_view);
        bottom = findViewById(R.id.group_bottom_view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.group_ll_back:
                finish();
                break;
        }
    }
}
