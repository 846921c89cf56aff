/*
 * Shows the CRM home screen as a grid of seven labelled icons, built from two parallel arrays. The
 * first four entries open CRMLibraryActivity, each with a "type" extra equal to its position. The
 * root view is inflated once and reused across view re-creation.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.adapter.CRMMainAdapter;
import com.lzx.iteam.widget.DividerGridView;

public class CRMFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private MainActivity mActivity;
    /**
     * Labels and icons are paired by index, and this order must match the positions handled in
     * onItemClick.
     */
    private String[] mTextArray = new String[]{"公海库","销售线索","销售机会","客户",
                                "报表统计","外勤签到","管理"};
    private int[] mImageArray = new int[]{R.drawable.crm_sea,R.drawable.crm_clue,R.drawable.crm_chance,
                            R.drawable.crm_client,R.drawable.crm_report,R.drawable.crm_legwork_sign,
                            R.drawable.crm_manager};
    private CRMMainAdapter mAdapter;

    private LinearLayout mLlBack;
    private TextView mTvTitle;
    private View lineView;
    private DividerGridView mGridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mActivity = (MainActivity) getActivity();
    }

    @java.lang.Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the fragment, so initView runs only once.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.crm_frag_layout, container, false);
            initView(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused rootView may still be attached to its previous container; it is detached
        // because a view can have only one parent.
        if(parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    private void initView(View view) {
        mLlBack = (LinearLayout) view.findViewById(R.id.title_ll_back);
        mTvTitle = (TextView) view.findViewById(R.id.title_tv_center);
        lineView = view.findViewById(R.id.title_v_line);
        mGridView = (DividerGridView) view.findViewById(R.id.gv_crm_main);

        mLlBack.setVisibility(View.GONE);
        mTvTitle.setText("CRM");
        lineView.setVisibility(View.GONE);
        mAdapter = new CRMMainAdapter(mActivity,mTextArray,mImageArray);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity,CRMLibraryActivity.class);
                // Positions 0 to 3 pass their own index as "type"; positions 4 to 6 start nothing.
                switch (position){
                    case 0://公海库
                        intent.putExtra("type",0);
                        startActivity(intent);
                        break;
                    case 1://销售线索
                        intent.putExtra("type",1);
                        startActivity(intent);
                        break;
                    case 2://销售机会
                        intent.putExtra("type",2);
                        startActivity(intent);
                        break;
                    case 3://客户
                        intent.putExtra("type",3);
                        startActivity(intent);
                        break;
                    case 4://报表统计

                        break;
                    case 5://外勤签到

                        break;
                    case 6://管理

                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {

    }
}
