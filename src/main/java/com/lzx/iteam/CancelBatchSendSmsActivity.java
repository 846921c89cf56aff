/*
 * Shows a single confirm dialog and finishes on every outcome. Confirm clears the static running
 * flag of BatchSendSmsService. Cancel, or dismissing the dialog, only closes the activity and
 * leaves the sending as it is.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.lzx.iteam.util.AllDialogUtil;

/**
 * 群发短信进行中时点通知栏打开: 确认后停止群发。
 * BatchSendSmsService 的接收器看到 running == false 就当作取消, 发出"已取消"通知。
 * 清单里用透明主题, 只显示这个对话框。
 */
public class CancelBatchSendSmsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AllDialogUtil dialogUtil = AllDialogUtil.getInstance(this);
		dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog dialog) {
				// Clearing this static flag is the whole stop request; nothing is sent to the
				// service directly.
				BatchSendSmsService.running = false;
				dialog.dismiss();
				finish();
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
				finish();
			}
		});
		dialogUtil.setOnDialogCancelableListener(new AllDialogUtil.DialogOnCancelableListener() {
			@Override
			public void onCancelable(Dialog dialog) {
				finish();
			}
		});
		dialogUtil.titleMsgBtnStyle("提示", "正在群发短信，确定取消发送吗？", "确定", getString(R.string.cancel));
	}
}
