/*
 * Provides a CRM search screen: a query field, a result list and a no-data panel, with the back
 * item closing the screen. Tapping a result opens CRMContactActivity with the group id and type
 * read from the launching intent plus mCRMId. The annotated fields name the view id each one
 * corresponds to.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;

public class CRMListSearchActivity extends MyBaseActivity implements View.OnClickListener{
    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLlBack;

    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;

    @FindViewById(id = R.id.et_list_search_edit)
    EditText mEtText;

    @FindViewById(id = R.id.lv_crm_list_search_list)
    ListView mLvList;

    @FindViewById(id = R.id.ll_crm_search_no_data)
    LinearLayout mLlNoData;

    private String mGroupId;
    private String mCRMId;
    private String mType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id is passed to the MyBaseActivity form of onCreate.
        super.onCreate(savedInstanceState, R.layout.crm_list_search_layout);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void initListener() {
        mLlBack.setOnClickListener(this);
        mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CRMListSearchActivity.this, CRMContactActivity.class);
                // The extras are read when the item is tapped, so their current values are sent.
                intent.putExtra("clue_id",mCRMId);
                intent.putExtra("group_id",mGroupId);
                intent.putExtra("type",mType);
                startActivity(intent);
            }
        });
        mEtText.addTextChangedListener(mTextWatcher);
    }



    @Override
    public void initData() {
        mTvTitle.setText("搜索");
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        // "type" is read as a String extra.
        mType = intent.getStringExtra("type");
    }

    /**
     * 监听EditText的状态改变
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The no-data panel is hidden only when the query is empty after trimming; non-empty
            // text leaves it as it is.
            if (mEtText != null&&mEtText.getText().toString().trim().equals("")){
                mLlNoData.setVisibility(View.GONE);
            }
        }
    };
}
