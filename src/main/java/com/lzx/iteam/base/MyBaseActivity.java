/*
 * Gives screens a shared setup: a subclass passes its layout to onCreate(Bundle, int), which sets
 * the content view, gets the preference and dialog helpers, fills @FindViewById fields, then calls
 * initData and after that initListener. Screens implement OnClickListener, so they can pass
 * themselves as a click handler. A single field tracks the wait dialog so that show and dismiss
 * calls pair up.
 */
package com.lzx.iteam.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.PreferenceUtil;

import java.lang.reflect.Field;

/**
 * 界面基类: 设置布局, 按 {@link FindViewById} 注入控件, 然后依次调用 initData 和 initListener。
 */
public abstract class MyBaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Activity mActivity;
    protected PreferenceUtil mPreferenceUtil;
    protected AllDialogUtil mDialogUtil;
    private Dialog mWaitDialog;

    /**
     * Subclasses call this from their own onCreate. Views are injected only after setContentView,
     * so the lookups can find them.
     */
    protected void onCreate(Bundle savedInstanceState, int layoutResId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        mActivity = this;
        mPreferenceUtil = PreferenceUtil.getInstance(this);
        mDialogUtil = AllDialogUtil.getInstance(this);
        findViews();
        // initData 先于 initListener: 监听里会用到 initData 建好的对象
        initData();
        initListener();
    }

    /**
     * 给子类中带 @FindViewById 的字段赋值
     */
    private void findViews() {
        // Walks from the runtime class up to, but not including, MyBaseActivity, so annotated
        // fields in intermediate subclasses are filled too.
        for (Class<?> c = getClass(); c != MyBaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                FindViewById an = field.getAnnotation(FindViewById.class);
                if (an == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    // An id absent from the layout leaves the field null. A field whose type does
                    // not match the view makes Field.set throw IllegalArgumentException, which
                    // this catch does not handle.
                    field.set(this, findViewById(an.id()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 同一时间只有一个等待框
     */
    public void waitDlgShow() {
        // A second call while a dialog is held does nothing, so repeated requests never stack
        // dialogs.
        if (mWaitDialog == null) {
            mWaitDialog = AllDialogUtil.getInstance(this).waitDialog();
            mWaitDialog.show();
        }
    }

    public void waitDlgDismiss() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            // Clearing the field lets the next waitDlgShow create a fresh dialog.
            mWaitDialog = null;
        }
    }

    public abstract void initListener();

    public abstract void initData();
}
