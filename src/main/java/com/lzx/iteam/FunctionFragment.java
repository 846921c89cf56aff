/*
 * Builds the tab of feature entries. onCreateView wires every view id in ITEMS to this fragment,
 * and onClick maps the clicked id to a target activity and starts it. ITEMS and the switch must
 * list the same ids: an id only in ITEMS does nothing on click, and an id only in the switch is
 * never wired.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * "我" 标签: 各功能的入口.
 */
public class FunctionFragment extends Fragment implements View.OnClickListener {

    /**
     * Each id must exist in function_frag_layout, because onCreateView calls setOnClickListener on
     * the lookup result without a null check.
     */
    private static final int[] ITEMS = { R.id.tm_approval, R.id.tm_attendance, R.id.tm_schedule, R.id.tm_weekly,
            R.id.tm_circle, R.id.tm_my_space, R.id.tm_draft, R.id.tm_pay_tools, R.id.tm_setting };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.function_frag_layout, container, false);
        for (int id : ITEMS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.tm_approval: // 审批
            intent.setClass(getActivity(), ApprovalActivity.class);
            break;
        case R.id.tm_attendance: // 考勤
            intent.setClass(getActivity(), AttendanceMainActivity.class);
            break;
        case R.id.tm_schedule: // 日程
            intent.setClass(getActivity(), ScheduleCalendarActivity.class);
            break;
        case R.id.tm_weekly: // 周报
            intent.setClass(getActivity(), WeeklyMainActivity.class);
            break;
        // The contacts circle and personal space open the same TalkListActivity; only the intent
        // action tells it which list to show.
        case R.id.tm_circle: // 人脉圈
            intent.setClass(getActivity(), TalkListActivity.class);
            intent.setAction(TalkListActivity.CONTACTS_CIRCLE);
            break;
        case R.id.tm_my_space: // 个人空间
            intent.setClass(getActivity(), TalkListActivity.class);
            intent.setAction(TalkListActivity.MY_PERSONAL_SPACE);
            break;
        case R.id.tm_draft: // 草稿箱
            intent.setClass(getActivity(), DraftsActivity.class);
            break;
        case R.id.tm_pay_tools: // 付费工具
            intent.setClass(getActivity(), PayToolsActivity.class);
            break;
        case R.id.tm_setting: // 设置
            intent.setClass(getActivity(), SettingActivity.class);
            break;
        // Unknown ids return before startActivity, so an intent with no target class is never
        // started.
        default:
            return;
        }
        startActivity(intent);
    }
}
