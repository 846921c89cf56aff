/*
 * Builds the app's modal dialogs on top of one Activity and wires their buttons. The dialogs cover
 * confirm/cancel message boxes, text-entry boxes, list pickers, a checkbox prompt and
 * wait/progress spinners. Static helpers also turn a contact's stored status number into an icon.
 * Each builder inflates a layout into a translucent, title-less Dialog, fills in its views, and
 * sends taps to whichever callback the caller registered beforehand through the matching setter.
 * The callbacks sit in instance fields and are read at tap time, so every dialog built by one
 * instance shares them. Some builders show the dialog themselves; the rest return it unshown for
 * the caller to show.
 */
package com.lzx.iteam.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.R;
import com.lzx.iteam.adapter.DialogListAdapter;
import com.lzx.iteam.widget.Rotate3D;

import java.util.HashMap;

/**
 * No handler in this class calls dismiss on any dialog. Each callback receives the Dialog, and the
 * implementation decides whether to close it, keep it open or show an error.
 */
public class AllDialogUtil {
    /**
     * Log tag for the BadTokenException messages written when show fails.
     */
    public static final String TAG = "AllDialogUtil";
    /**
     * Receives confirm/cancel taps from the message dialogs and the one-button dialog. There is a
     * single slot per instance, so the last setOnDialogListener call applies to every dialog this
     * instance has built or will build.
     */
    DialogOnClickListener mListener;
    /**
     * Called from the Dialog's cancel event, which the framework raises for things like a back
     * press or an allowed outside touch. It is not called when a button is tapped.
     */
    DialogOnCancelableListener mCancelableListener;
    /**
     * Used by the text-entry builders; the callback gets the live EditText so it can read the
     * current text itself.
     */
    EditDialogOnClickListener mEditListener;
    /**
     * Used only by cbDialog; the callback reads the CheckBox state itself.
     */
    CheckBoxOnClickListener mCheckBoxListener;
    DialogBtnOnClickListner mBtnListener;
    /**
     * Used by whiteDialog and sbDialog, which report the tapped row position.
     */
    DialogListOnClickListner mDialogListOnClickListner;
    /**
     * Called when the message TextView is tapped in the dialogs that make their message clickable.
     */
    DialogTextOnClick mDialogTextOnClick;
    DialogLoginOnClickListener mLoginListener;
    /**
     * Owner window for every dialog built here. It is also used for toasts, system services,
     * isFinishing checks and the finish() calls in some cancel handlers.
     */
    Activity mContext;
    /**
     * getInstance returns this when it is non-null. This class never assigns it, so otherwise each
     * getInstance call yields a new instance with empty listener slots.
     */
    static AllDialogUtil mDialogStyle;
    /**
     * Must run on a thread that has a Looper, normally the main thread. The field initializer
     * creates mHandler with the no-argument Handler constructor, which binds to the current
     * thread's Looper and throws if there is none.
     */
    public AllDialogUtil(Activity context) {
        mContext=context;
    }

    /**
     * A newly created instance is not stored. Callers that set listeners must keep the returned
     * object and build their dialogs from that same object.
     */
    public static AllDialogUtil getInstance(Activity context) {
        return mDialogStyle == null ? new AllDialogUtil(context) : mDialogStyle;
    }

    /**
     * Cancel notification, separate from button taps; it receives the cancelled dialog.
     */
    public interface DialogOnCancelableListener
    {
        void onCancelable(Dialog dialog);
    }

    /**
     * Replaces any earlier cancel listener rather than adding one.
     */
    public void setOnDialogCancelableListener(DialogOnCancelableListener listener)
    {
        mCancelableListener=listener;
    }

    /**
     * Callback type for a tapped view plus its dialog, registered through setOnDialogBtnListener.
     */
    public interface DialogBtnOnClickListner
    {
        void onBtnOnClick(View view,Dialog dialog);
    }

    public void setOnDialogBtnListener(DialogBtnOnClickListner listener){
        mBtnListener=listener;
    }

    /**
     * Both methods receive the dialog so the implementation can dismiss it. When no listener is
     * set, the builders skip the call, and the button tap does nothing.
     */
    public interface DialogOnClickListener
    {
        void onConfirmClick(Dialog dialog);
        void onCancelClick(Dialog dialog);
    }

    /**
     * Applies to all message dialogs from this instance, including ones already on screen, because
     * handlers read the field at tap time.
     */
    public void setOnDialogListener(DialogOnClickListener listener)
    {
        mListener=listener;
    }

    /**
     * et_content is the dialog's field itself, not a copy of its text. Read getText() inside the
     * callback.
     */
    public interface EditDialogOnClickListener
    {
        void onConfirmClick(Dialog dialog,EditText et_content);
        void onCancelClick(Dialog dialog,EditText et_content);
    }

    /**
     * Shared by titleEditBtnStyle, approvalEditStyle, salaryEditStyle and etDialog built from this
     * instance.
     */
    public void setOnEditDialogListener(EditDialogOnClickListener listener)
    {
        mEditListener=listener;
    }

    /**
     * The callback gets the CheckBox so the caller can call isChecked at the moment of the tap.
     */
    public interface CheckBoxOnClickListener{
        void onConfirmClick(Dialog dialog,CheckBox checkBox);
        void onCancelClick(Dialog dialog,CheckBox checkBox);
    }

    public void setOnCheckBoxListener(CheckBoxOnClickListener listener){
        mCheckBoxListener=listener;
    }

    /**
     * position is the ListView row index the adapter produced for the tapped row.
     */
    public interface DialogListOnClickListner{
        void onListItemClick(Dialog dialog,int position);
    }

    public void setOnDialogListListener(DialogListOnClickListner listener)
    {
        mDialogListOnClickListner=listener;
    }

    /**
     * Takes no arguments. A caller that needs the dialog must keep the reference the builder
     * returned.
     */
    public interface DialogTextOnClick
    {
        void onClick();
    }

    public void setOnClickListner(DialogTextOnClick listner)
    {
        mDialogTextOnClick=listner;
    }

    /**
     * Callback type carrying only the dialog, registered through setOnLoginListener.
     */
    public interface DialogLoginOnClickListener{
        void onBtnOnClick(Dialog dialog);
    }

    public void setOnLoginListener(DialogLoginOnClickListener listener)
    {
        mLoginListener=listener;
    }



    /**
     * Two-button message dialog, shown at once. When StringUtil.isEmpty reports the title empty,
     * the title view is collapsed and the message gets a top margin of 10 in its place.
     */
    public Dialog titleMsgBtnStyle(String title, final String message, final String confirmText, final String cancelText) {
        // Theme_Translucent_NoTitleBar gives a full-window transparent backdrop. The dim set below
        // is what shades the activity behind it.
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        // 0.4 on the 0 (no dim) to 1 (black) scale. It only takes effect together with
        // FLAG_DIM_BEHIND, which is added two steps later.
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // requestWindowFeature must come before setContentView; calling it after content is added
        // throws an AndroidRuntimeException.
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        lDialog.setContentView(R.layout.dialog_msg_title);

        TextView titleview = (TextView) lDialog.findViewById(R.id.tv_title);

        TextView msg = (TextView) lDialog.findViewById(R.id.tv_message);
        msg.setText(message);

        if (StringUtil.isEmpty(title)) {
            titleview.setVisibility(View.GONE);
            // setMargins takes raw pixels, not dp, so the gap is 10 px top and 0 elsewhere
            // whatever the screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 10, 0, 0);
            msg.setLayoutParams(layoutParams);
        } else {
            titleview.setText(title);
        }

        // Left alignment is applied in both branches, titled or not.
        msg.setGravity(Gravity.LEFT);
        final Button confirmBtn = (Button) lDialog.findViewById(R.id.btn_confirm);
        final Button cancelBtn = (Button) lDialog.findViewById(R.id.btn_cancel);
        confirmBtn.setText(confirmText);
        cancelBtn.setText(cancelText);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmClick(lDialog);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(lDialog);
                }
            }
        });

        // A cancel closes the dialog through the framework, then notifies mCancelableListener if
        // one is set. mListener is not told.
        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelableListener != null) {
                    mCancelableListener.onCancelable(lDialog);
                }
            }
        });
        // show throws BadTokenException when the activity's window token is no longer valid, for
        // example after the activity has finished. The exception is only logged and the unshown
        // dialog is still returned, so callers should not assume isShowing() is true.
        try
        {
            lDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            Log.d(TAG,e.toString());
        }
        return lDialog;
    }

    /**
     * Untitled two-button dialog on the dialog_msg_one layout. Outside touches cancel it, and no
     * cancel listener is attached, so such a cancel reaches neither mListener nor
     * mCancelableListener.
     */
    public Dialog titleOneDialog(final String message,final String confirmText,final String cancelText)
    {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        lDialog.setContentView(R.layout.dialog_msg_one);
        lDialog.setCanceledOnTouchOutside(true);

        TextView msg = (TextView) lDialog.findViewById(R.id.tv_one_message);
        msg.setText(message);

        final Button confirmBtn = (Button) lDialog.findViewById(R.id.btn_one_confirm);
        // The id is spelled btn_one_cancle in the layout and must match it exactly.
        final Button cancelBtn = (Button) lDialog.findViewById(R.id.btn_one_cancle);
        confirmBtn.setText(confirmText);
        cancelBtn.setText(cancelText);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmClick(lDialog);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(lDialog);
                }
            }
        });
        try
        {
            lDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            Log.d(TAG,e.toString());
        }
        return lDialog;
    }

    /**
     * Same shape as the four-argument titleMsgBtnStyle, with three differences: outside touches
     * cancel the dialog, the message is centered, and tapping the message calls
     * mDialogTextOnClick. An empty title is hidden without moving the message.
     */
    public Dialog titleMsgBtnClick(String title, final String message, final String confirmText, final String cancelText) {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        lDialog.setContentView(R.layout.dialog_msg_title);

        lDialog.setCanceledOnTouchOutside(true);

        TextView titleview = (TextView) lDialog.findViewById(R.id.tv_title);
        if (StringUtil.isEmpty(title)) {
            titleview.setVisibility(View.GONE);
        } else {
            titleview.setText(title);
        }

        TextView msg = (TextView) lDialog.findViewById(R.id.tv_message);
        msg.setText(message);
        msg.setGravity(Gravity.CENTER);
        // The whole message view is the tap target; the callback receives nothing about which
        // dialog was tapped.
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogTextOnClick!=null)
                {
                    mDialogTextOnClick.onClick();
                }
            }
        });

        final Button confirmBtn = (Button) lDialog.findViewById(R.id.btn_confirm);
        final Button cancelBtn = (Button) lDialog.findViewById(R.id.btn_cancel);
        confirmBtn.setText(confirmText);
        cancelBtn.setText(cancelText);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmClick(lDialog);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(lDialog);
                }
            }
        });

        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelableListener != null) {
                    mCancelableListener.onCancelable(lDialog);
                }
            }
        });
        try
        {
            lDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            Log.d(TAG,e.toString());
        }
        return lDialog;
    }


    /**
     * Single-button notice. The cancel button and the middle_line divider are hidden, leaving
     * confirm as the only control, and the back key is swallowed so it cannot cancel the dialog.
     */
    public Dialog titleMsgBtnStyle(final String title, String message, final String confirmText) {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);

        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        lDialog.setContentView(R.layout.dialog_msg_title);

        TextView titleview = (TextView) lDialog.findViewById(R.id.tv_title);
        titleview.setText(title);

        TextView msg = (TextView) lDialog.findViewById(R.id.tv_message);
        msg.setText(message);

        // Hiding the divider together with the cancel button keeps a lone confirm button without a
        // stray separator.
        lDialog.findViewById(R.id.middle_line).setVisibility(View.GONE);

        final Button confirmBtn = (Button) lDialog.findViewById(R.id.btn_confirm);
        final Button cancelBtn = (Button) lDialog.findViewById(R.id.btn_cancel);
        confirmBtn.setText(confirmText);
        cancelBtn.setVisibility(View.GONE);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmClick(lDialog);
                }
            }
        });

        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelableListener != null) {
                    mCancelableListener.onCancelable(lDialog);
                }
            }
        });

        // onKey fires for both key-down and key-up. Returning true for BACK consumes each event
        // before the dialog's default back handling can cancel it. Any other key returns false and
        // is handled normally.
        lDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                switch (i) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                return false;
            }
        });
        // Instead of catching BadTokenException, this overload skips show while the activity is
        // finishing and returns the dialog unshown.
        if (!mContext.isFinishing()&&!lDialog.isShowing())
            lDialog.show();
        return lDialog;
    }

    /**
     * Untitled confirm/cancel dialog on dialog_delete_notitle_style. The argument order is
     * (confirmText, cancelText, message), unlike the title-first overloads above.
     */
    public Dialog titleDeleteMsgStyle(final String confirmText, final String cancelText, String message) {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // STATE_HIDDEN keeps the keyboard closed when the dialog opens. ADJUST_RESIZE lets the
        // window shrink instead of being covered if a keyboard appears.
        lDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        lDialog.setContentView(R.layout.dialog_delete_notitle_style);

        TextView msg = (TextView) lDialog.findViewById(R.id.dialog_edit_msg);
        msg.setText(message);

        final Button confirmBtn = (Button) lDialog.findViewById(R.id.edit_confirm_btn);
        final Button cancelBtn = (Button) lDialog.findViewById(R.id.edit_cancel_btn);
        confirmBtn.setText(confirmText);
        cancelBtn.setText(cancelText);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmClick(lDialog);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(lDialog);
                }
            }
        });

        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelableListener != null) {
                    mCancelableListener.onCancelable(lDialog);
                }
            }
        });

        try
        {
            lDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            Log.d(TAG,e.toString());
        }
        return lDialog;
    }


    /**
     * Titled variant on dialog_delete_style. It sets no dim amount or dim flag, so the backdrop is
     * whatever the translucent theme gives.
     */
    public Dialog titleDeleteMsgStyle(final String title, final String confirmText, final String cancelText, String message) {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        lDialog.setContentView(R.layout.dialog_delete_style);

        TextView titleview = (TextView) lDialog.findViewById(R.id.dialog_edit_title);
        titleview.setText(title);

        TextView msg = (TextView) lDialog.findViewById(R.id.dialog_edit_msg);
        msg.setText(message);

        final Button confirmBtn = (Button) lDialog.findViewById(R.id.edit_confirm_btn);
        final Button cancelBtn = (Button) lDialog.findViewById(R.id.edit_cancel_btn);
        confirmBtn.setText(confirmText);
        cancelBtn.setText(cancelText);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmClick(lDialog);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(lDialog);
                }
            }
        });

        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelableListener != null) {
                    mCancelableListener.onCancelable(lDialog);
                }
            }
        });

        try
        {
            lDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            Log.d(TAG,e.toString());
        }
        return lDialog;
    }

    /**
     * Text-entry dialog prefilled with editText when that is non-empty. It opens the keyboard by
     * itself, refuses to confirm with an empty field, and hides the keyboard after confirm or
     * cancel.
     */
    public Dialog titleEditBtnStyle(String title, String editText, final String confirmText, final String cancelText, String message) {

        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        lDialog.setContentView(R.layout.dialog_edit_style);

        TextView titleview = (TextView) lDialog.findViewById(R.id.dialog_edit_title);
        titleview.setText(title);

        TextView msg = (TextView) lDialog.findViewById(R.id.dialog_edit_msg);
        final EditText ed = (EditText) lDialog.findViewById(R.id.dialog_edit);
        if (!StringUtil.isEmpty(editText))
            ed.setText(editText);
        // setMaxEms(11) limits the field's width to 11 ems; it does not limit how many characters
        // can be typed.
        ed.setMaxEms(11);
        Editable editable=ed.getText();
        // This selects all the text. setAutoShowKey on the next line then collapses the selection
        // to a caret after the last character right away, so with prefill "abc" the caret ends at
        // index 3.
        Selection.setSelection(editable,0,editable.length());
        setAutoShowKey(ed,true);

        // The optional message line below the title is removed from layout when empty.
        if (StringUtil.isEmpty(message)) {
            msg.setVisibility(View.GONE);
        } else {
            msg.setText(message);
        }


        final Button confirmBtn = (Button) lDialog.findViewById(R.id.edit_confirm_btn);
        final Button cancelBtn = (Button) lDialog.findViewById(R.id.edit_cancel_btn);
        confirmBtn.setText(confirmText);
        cancelBtn.setText(cancelText);



        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else binds to the inner if, so the shake only happens when mEditListener is
                // set; with no listener the tap does nothing. toString() never returns null, so
                // the test is really length > 0. An empty field shakes and skips the callback,
                // while a single space passes.
                if (mEditListener!=null)
                    if (ed.getText().toString()!=null&&ed.getText().toString().length()>0) {
                        mEditListener.onConfirmClick(lDialog, ed);
                        // The keyboard is hidden 200 ms after the callback returns, whether or not
                        // the callback dismissed the dialog.
                        setAutoShowKey(ed,false);
                    }
                    else
                    {
                        // Loads the shake animation resource and plays it on the field to signal
                        // the rejected empty input; the dialog stays open.
                        Animation shake= AnimationUtils.loadAnimation(mContext,R.anim.shake);
                        ed.startAnimation(shake);
                        return;
                    }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when a listener exists; with no listener the cancel
                // tap changes nothing.
                if (mEditListener!=null)
                {
                    mEditListener.onCancelClick(lDialog,ed);
                    setAutoShowKey(ed,false);
                }
            }
        });

        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Keyboard hiding on cancel also depends on mCancelableListener being set.
                if (mCancelableListener != null) {
                    mCancelableListener.onCancelable(lDialog);
                    setAutoShowKey(ed,false);
                }
            }
        });

        try
        {
            lDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            Log.d(TAG,e.toString());
        }
        return lDialog;
    }

    /**
     * Multi-line text-entry variant. editText becomes a hint, not content, and the keyboard is not
     * opened automatically. Confirm passes even an empty field straight to mEditListener without
     * any check.
     */
    public Dialog approvalEditStyle(String title, String editText, final String confirmText, final String cancelText, String message)
    {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        lDialog.setContentView(R.layout.dialog_edit_style);

        TextView titleview = (TextView) lDialog.findViewById(R.id.dialog_edit_title);
        if (StringUtil.isEmpty(title)) {
            titleview.setVisibility(View.GONE);
        } else {
            titleview.setText(title);
        }

        TextView msg = (TextView) lDialog.findViewById(R.id.dialog_edit_msg);
        // Title and message are each hidden independently when empty, so the dialog can show the
        // field alone.
        if (StringUtil.isEmpty(message))
        {
            msg.setVisibility(View.GONE);
        }
        else
        {
            msg.setText(message);
        }

        final EditText ed = (EditText) lDialog.findViewById(R.id.dialog_edit);

        if (!StringUtil.isEmpty(editText))
            ed.setHint(editText);

        // The field grows to at most four lines of height; longer text scrolls inside it.
        ed.setMaxLines(4);

        final Button confirmBtn = (Button) lDialog.findViewById(R.id.edit_confirm_btn);
        final Button cancelBtn = (Button) lDialog.findViewById(R.id.edit_cancel_btn);
        confirmBtn.setText(confirmText);
        cancelBtn.setText(cancelText);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike cancel, confirm here does not hide the keyboard, so the callback or
                // dialog dismissal must deal with it.
                if (mEditListener!=null)
                    mEditListener.onConfirmClick(lDialog, ed);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditListener!=null)
                {
                    mEditListener.onCancelClick(lDialog,ed);
                    setAutoShowKey(ed,false);
                }
            }
        });

        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelableListener != null) {
                    mCancelableListener.onCancelable(lDialog);
                    setAutoShowKey(ed,false);
                }
            }
        });

        try
        {
            lDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            Log.d(TAG,e.toString());
        }
        return lDialog;
    }

    /**
     * Single-line entry on dialog_edit_salary_layout. A non-null editText is passed through
     * StringUtil.floatFormat before becoming the content. The keyboard opens by itself, and the
     * keyboard's action key confirms just like the button.
     */
    public Dialog salaryEditStyle(String title, String editText, final String confirmText, final String cancelText, String message,final int inputType)
    {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        lDialog.setContentView(R.layout.dialog_edit_salary_layout);

        TextView titleview = (TextView) lDialog.findViewById(R.id.dialog_edit_title);
        if (StringUtil.isEmpty(title)) {
            titleview.setVisibility(View.GONE);
        } else {
            titleview.setText(title);
        }

        TextView msg = (TextView) lDialog.findViewById(R.id.dialog_edit_msg);
        if (StringUtil.isEmpty(message))
        {
            msg.setVisibility(View.GONE);
        }
        else
        {
            msg.setText(message);
        }

        final EditText ed = (EditText) lDialog.findViewById(R.id.dialog_edit);

        // Only null is skipped here, so an empty string is still passed through floatFormat.
        if (editText!=null)
        {
            ed.setText(StringUtil.floatFormat(editText,true));
        }

        // A single-line field turns Enter into an editor action instead of a newline, which is
        // what the editor-action listener below reacts to.
        ed.setSingleLine();
        Editable editable=ed.getText();
        // All formatted text is selected first, but setAutoShowKey then moves the caret to the end
        // straight away.
        Selection.setSelection(editable,0,editable.length());
        setAutoShowKey(ed,true);

        // 0 selects decimal number input
        if (inputType==0)
        {
            ed.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
        }

        final Button confirmBtn = (Button) lDialog.findViewById(R.id.edit_confirm_btn);
        final Button cancelBtn = (Button) lDialog.findViewById(R.id.edit_cancel_btn);
        confirmBtn.setText(confirmText);
        cancelBtn.setText(cancelText);



        // Runs for any editor action, whatever actionId. Returning true marks it handled, so the
        // framework's default action handling is skipped; confirm through this path does not hide
        // the keyboard either.
        ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (mEditListener!=null)
                {
                    mEditListener.onConfirmClick(lDialog,ed);
                }
                return true;
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditListener!=null)
                    mEditListener.onConfirmClick(lDialog, ed);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the other edit dialogs, the keyboard is hidden on cancel only when
                // mEditListener is set.
                if (mEditListener!=null)
                {
                    mEditListener.onCancelClick(lDialog,ed);
                    setAutoShowKey(ed,false);
                }
            }
        });

        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelableListener != null) {
                    mCancelableListener.onCancelable(lDialog);
                    setAutoShowKey(ed,false);
                }
            }
        });

        try
        {
            lDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            Log.d(TAG,e.toString());
        }
        return lDialog;
    }

    /**
     * Two-button dialog whose message is wrapped in an HTML anchor so it renders styled like a
     * link. No movement method is set on the view, so the href is not followed; the tap goes to
     * the view's click listener and then mDialogTextOnClick.
     */
    public Dialog titleMsgBtnStyleTextClick(String title, final String message, final String confirmText, final String cancelText) {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        lDialog.setContentView(R.layout.dialog_msg_title);

        TextView titleview = (TextView) lDialog.findViewById(R.id.tv_title);
        titleview.setText(title);

        TextView msg = (TextView) lDialog.findViewById(R.id.tv_message);
        // The message is spliced into the markup unescaped, so any tags or entities it contains
        // are interpreted by Html.fromHtml too.
        msg.setText(Html.fromHtml("<a href=\"http://blog.example/\">"
                + message
                + "</a>"));
        // Only horizontal centering is applied; vertical placement follows the layout.
        msg.setGravity(Gravity.CENTER_HORIZONTAL);
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogTextOnClick!=null)
                {
                    mDialogTextOnClick.onClick();
                }
            }
        });
        final Button confirmBtn = (Button) lDialog.findViewById(R.id.btn_confirm);
        final Button cancelBtn = (Button) lDialog.findViewById(R.id.btn_cancel);
        confirmBtn.setText(confirmText);
        cancelBtn.setText(cancelText);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmClick(lDialog);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(lDialog);
                }
            }
        });

        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelableListener != null) {
                    mCancelableListener.onCancelable(lDialog);
                }
            }
        });
        try
        {
            lDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            Log.d(TAG,e.toString());
        }
        return lDialog;
    }


    /**
     * Agreement prompt that reveals the privacy_agreement_check box in dialog_msg_title, which the
     * other users of that layout leave in its default state. Confirm goes through only while the
     * box is ticked.
     */
    public Dialog checkTextClick(String title, final String message, final String confirmText, final String cancelText){
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        lDialog.setContentView(R.layout.dialog_msg_title);

        TextView titleview = (TextView) lDialog.findViewById(R.id.tv_title);
        final CheckBox checkBox=lDialog.findViewById(R.id.privacy_agreement_check);
        checkBox.setVisibility(View.VISIBLE);
        titleview.setText(title);

        TextView msg = (TextView) lDialog.findViewById(R.id.tv_message);
        // Same anchor wrapping as titleMsgBtnStyleTextClick: link styling only, with the tap
        // handled by the click listener.
        msg.setText(Html.fromHtml("<a href=\"\">"
                + message
                + "</a>"));
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogTextOnClick!=null)
                {
                    mDialogTextOnClick.onClick();
                }
            }
        });
        final Button confirmBtn = (Button) lDialog.findViewById(R.id.btn_confirm);
        final Button cancelBtn = (Button) lDialog.findViewById(R.id.btn_cancel);
        confirmBtn.setText(confirmText);
        cancelBtn.setText(cancelText);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticked: a short toast with the validate_second_privacy_agreement string, no
                // callback, and the dialog stays open. Ticked: mListener.onConfirmClick runs if a
                // listener is set.
                if(!checkBox.isChecked()){
                    Toast.makeText(mContext,mContext.getString(R.string.validate_second_privacy_agreement),Toast.LENGTH_SHORT).show();
                }else if (mListener != null) {
                    mListener.onConfirmClick(lDialog);
                }
            }
        });

        // Cancel does not depend on the checkbox state.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(lDialog);
                }
            }
        });

        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelableListener != null) {
                    mCancelableListener.onCancelable(lDialog);
                }
            }
        });
        try
        {
            lDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            Log.d(TAG,e.toString());
        }
        return lDialog;
    }



    /**
     * Progress dialog returned unshown. The text goes into tv_msg_wait, and the iv_progress image
     * starts a repeating Rotate3D animation once the dialog is shown. Cancelling it finishes the
     * whole activity.
     */
    public Dialog styleProgress(String text) {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.style_progress);
        TextView tv_text = (TextView) lDialog.findViewById(R.id.tv_msg_wait);
        tv_text.setText(text);

        final ImageView progress=(ImageView)lDialog.findViewById(R.id.iv_progress);

        // The center is read when the dialog is shown rather than at build time, because a view
        // that has not been laid out reports width and height 0.
        lDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Example: a 60 by 40 pixel image gives a center of (30, 20).
                final float centerX = progress.getWidth() / 2.0f;
                final float centerY = progress.getHeight() / 2.0f;
                // The angle runs from 0 to 360 about the computed center; the two middle
                // constructor arguments are passed as zero.
                Rotate3D rotate3d = new Rotate3D(0, 360, 0, 0, centerX, centerY);
                // One full turn every 1000 ms, restarting from 0 each cycle with no repeat limit.
                rotate3d.setDuration(1000);
                rotate3d.setRepeatMode(Animation.RESTART);
                rotate3d.setRepeatCount(Animation.INFINITE);
                // fillAfter keeps the transformation from the last frame applied to the view.
                rotate3d.setFillAfter(true);
                progress.startAnimation(rotate3d);
            }
        });

        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling, for example with the back key, closes the owning activity, not just
                // the dialog.
                mContext.finish();
            }
        });
        return lDialog;
    }

    /**
     * Bare wait_layout dialog returned unshown. As with styleProgress, cancelling it finishes the
     * activity.
     */
    public Dialog queryNetDialog()
    {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.wait_layout);


        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mContext.finish();
            }
        });
        return lDialog;
    }

    /**
     * Same wait_layout but with no cancel listener, so a cancel only closes the dialog.
     */
    public Dialog waitDialog() {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.wait_layout);
        return lDialog;
    }

    /**
     * An empty msg keeps whatever default text tv_wait_dialog_text has in the layout.
     */
    public Dialog waitDialog(String msg) {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.wait_layout);
        TextView waitText=(TextView) lDialog.findViewById(R.id.tv_wait_dialog_text);
        if (!StringUtil.isEmpty(msg))
            waitText.setText(msg);
        return lDialog;
    }

    /**
     * List picker returned unshown. Each string in buttons is handed to DialogListAdapter, and a
     * row tap reports its position to mDialogListOnClickListner. Nothing here dismisses it.
     */
    public Dialog whiteDialog(final String[] buttons) {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_white);
        ListView listview = (ListView) lDialog.findViewById(R.id.btn_list);
        DialogListAdapter adapter = new DialogListAdapter(mContext);
        adapter.setData(buttons);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mDialogListOnClickListner != null){
                    mDialogListOnClickListner.onListItemClick(lDialog,position);
                }
            }
        });
        return lDialog;
    }

    /**
     * Titled version of whiteDialog. It reveals container_title, which the untitled overload
     * leaves in its layout state, and forces the title text to black.
     */
    public Dialog whiteDialog(String title,final String[] buttons) {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_white);
        LinearLayout layout=(LinearLayout)lDialog.findViewById(R.id.container_title);
        layout.setVisibility(View.VISIBLE);
        TextView tvTitle=(TextView) lDialog.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setText(title);
        ListView listview = (ListView) lDialog.findViewById(R.id.btn_list);
        DialogListAdapter adapter = new DialogListAdapter(mContext);
        adapter.setData(buttons);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mDialogListOnClickListner != null){
                    mDialogListOnClickListner.onListItemClick(lDialog,position);
                }
            }
        });
        return lDialog;
    }

    /**
     * The same list picker on sb_dialog_layout, with the title placed in tv_cloud_title; returned
     * unshown.
     */
    public Dialog sbDialog(String title,String text,final String[] buttons) {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.sb_dialog_layout);
        ListView listview = (ListView) lDialog.findViewById(R.id.btn_list);
        DialogListAdapter adapter = new DialogListAdapter(mContext);
        TextView tv_title=(TextView) lDialog.findViewById(R.id.tv_cloud_title);
        tv_title.setText(title);
        adapter.setData(buttons);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mDialogListOnClickListner != null){
                    mDialogListOnClickListner.onListItemClick(lDialog,position);
                }
            }
        });
        return lDialog;
    }

    /**
     * Single-field entry dialog returned unshown. inputType picks the keyboard type, confirm and
     * close go to mEditListener, and the keyboard is forced open one second after building.
     */
    public Dialog etDialog(String titleText,String hintText,int inputType){
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        // ADJUST_RESIZE only: unlike the other edit builders, it does not ask for the keyboard to
        // start hidden.
        lDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.et_dialog_layout);
        TextView tv_title=lDialog.findViewById(R.id.tv_title);
        tv_title.setText(titleText);
        final EditText et_content=lDialog.findViewById(R.id.et_content);
        et_content.setFocusable(true);
        // 1 gives a phone keypad, 2 masked password text, 3 plain text. Any other value, including
        // 0, keeps the input type from et_dialog_layout.
        switch (inputType){
            case 1:
                et_content.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 2:
                et_content.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                break;
            case 3:
                et_content.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        Button btn_close=lDialog.findViewById(R.id.btn_close);
        et_content.setHint(hintText);
        et_content.setHintTextColor(Color.GRAY);
        // The confirm target is a LinearLayout with the id tv_confirm, so the whole row is
        // tappable rather than only a label.
        LinearLayout ll_confirm=lDialog.findViewById(R.id.tv_confirm);
        ll_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEditListener != null) {
                    mEditListener.onConfirmClick(lDialog,et_content);
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEditListener != null) {
                    mEditListener.onCancelClick(lDialog,et_content);
                }
            }
        });
        // The request is queued for 1000 ms instead of made now, because the dialog is returned
        // unshown and the field has no window yet. It is sent whether or not the caller ever shows
        // the dialog.
        Message message=new Message();
        message.obj=et_content;
        message.what=333;
        mHandler.sendMessageDelayed(message,1000);
        return lDialog;
    }

    /**
     * One-button message dialog on dialog_one_btn. Back is swallowed, and the dialog is shown
     * unless the activity is finishing. Only the confirm tap or a programmatic cancel reaches the
     * listeners.
     */
    public Dialog dialogOneBtnStyle(final String message,final String confirmText) {
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        lDialog.setContentView(R.layout.dialog_one_btn);
        TextView msg = (TextView) lDialog.findViewById(R.id.tv_dialog_message);
        msg.setText(message);

        final Button confirmBtn = (Button) lDialog.findViewById(R.id.btn_dialog1_confirm);
        confirmBtn.setText(confirmText);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmClick(lDialog);
                }
            }
        });

        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelableListener != null) {
                    mCancelableListener.onCancelable(lDialog);
                }
            }
        });

        // Same back-key handling as the three-argument titleMsgBtnStyle: key-down and key-up of
        // BACK are both consumed.
        lDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                switch (i) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                return false;
            }
        });
        // No isShowing check here; a finishing activity just gets the dialog back unshown.
        if (!mContext.isFinishing())
            lDialog.show();
        return lDialog;
    }

    /**
     * Checkbox prompt returned unshown. Confirm and cancel are TextViews, not Buttons, and both
     * hand the CheckBox to mCheckBoxListener so the caller reads isChecked itself. No cancel
     * listener is attached.
     */
    public Dialog cbDialog(String titleText,String cbText,String confirmText,String cancelText){
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lDialog.getWindow().setAttributes(lp);
        lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.cb_dialog_layout);
        TextView tv_title=lDialog.findViewById(R.id.tv_title);

        final CheckBox cb_choice=lDialog.findViewById(R.id.cb_choice);
        TextView tv_confirm=lDialog.findViewById(R.id.tv_ok);
        TextView tv_cancel=lDialog.findViewById(R.id.tv_cancel);

        tv_title.setText(titleText);
        // The checkbox label is the checkbox's own text, so tapping the label toggles it too.
        cb_choice.setText(cbText);
        tv_confirm.setText(confirmText);
        tv_cancel.setText(cancelText);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckBoxListener!=null){
                    mCheckBoxListener.onConfirmClick(lDialog,cb_choice);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckBoxListener!=null){
                    mCheckBoxListener.onCancelClick(lDialog,cb_choice);
                }
            }
        });
        return lDialog;
    }

    /**
     * Styles btn as a full-width, weight-1 button with a height of 40 and a bottom margin of 10,
     * both run through Constants.dip2px. It also sets 14sp white text, the bulksms_blue_btn_sel
     * background and the tag "top_button".
     */
    private void setButtonParams(Context context,Button btn){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Constants.dip2px(context, 40f));
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(0,0, 0,
                Constants.dip2px(context, 10f));
        btn.setLayoutParams(params);
        // setTextSize with a bare float is in scaled pixels (sp), so it follows the user's
        // font-size setting.
        btn.setTextSize(14f);
        btn.setTag("top_button");
        btn.setBackgroundResource(R.drawable.bulksms_blue_btn_sel);
        btn.setTextColor(Color.WHITE);
    }

    /**
     * Shows or hides the soft keyboard for ed 200 ms later. The Runnable is posted through ed, so
     * it runs on the UI thread after the current layout work. Showing also moves the caret to the
     * end at once; for example, text "12.5" leaves the caret at index 4.
     */
    private void setAutoShowKey(final EditText ed, boolean isShow)
    {
        if (isShow)
        {
            ed.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Flags 0 make a plain show request, milder than the SHOW_FORCED request used
                    // by mHandler for etDialog.
                    im.showSoftInput(ed, 0);
                }
            }, 200);
            // Runs synchronously, before the delayed show, and replaces any selection made just
            // before the call.
            Selection.setSelection(ed.getText(),ed.getText().toString().length());
        }
        else
        {
            ed.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hiding needs the token of the window holding the field, not the field
                    // itself.
                    im.hideSoftInputFromWindow(ed.getWindowToken(), 0);
                }
            }, 200);
        }
    }


    /**
     * Handles what == 333, queued by etDialog: it forces the keyboard open for the EditText
     * carried in obj. Any other what value is ignored.
     */
    private Handler mHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 333:
                    if (msg!=null)
                    {
                        // obj must be the EditText that etDialog put there; another type here
                        // would fail this cast.
                        EditText editText=(EditText) msg.obj;
                        InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, instead
                        // of letting it close on its own when focus changes.
                        im.showSoftInput(editText,InputMethodManager.SHOW_FORCED);
                    }
                    break;
           }
        }
    };

    /**
     * Looks up contactId in the map that PreferenceUtil.getCloudContact returns for
     * "contact_id_2_dist_status" and picks a drawable. It returns null when the map or the
     * contact's entry is missing.
     */
    public static Drawable getImageByStatus(Context context,long contactId){
        Resources res=context.getResources();
        Drawable result=null;
        HashMap<Long,Integer> userStatus;
        // The cast is unchecked. contactId is boxed to a Long for the lookup, so keys stored as
        // Integer would never match, because Long 5 does not equal Integer 5.
        userStatus=(HashMap)PreferenceUtil.getInstance(context).getCloudContact("contact_id_2_dist_status");
        if (userStatus!=null){
            Integer status=(Integer)userStatus.get(contactId);
            if (status!=null) {
                // A stored 0 maps straight to tongxingzheng. A non-zero value goes through
                // isReaded: true leads to the realStatus switch, false to status_idle. Example: 3
                // passes isReaded, gives realStatus 3 and so icon_location; 130 fails isReaded and
                // gives status_idle.
                if (status != 0) {
                    if(isReaded(status)) {
                        int realStatus = getRealStatus(status);
                        // realStatus 0 or any value above 3 gives tongxingzheng; 1 gives
                        // status_busy, 2 sina and 3 icon_location.
                        switch (realStatus) {
                            case 0:
                                result = res.getDrawable(R.drawable.tongxingzheng);
                                break;
                            case 1:
                                result = res.getDrawable(R.drawable.status_busy);
                                break;
                            case 2:
                                result = res.getDrawable(R.drawable.sina);
                                break;
                            case 3:
                                result = res.getDrawable(R.drawable.icon_location);
                                break;
                            default:
                                result = res.getDrawable(R.drawable.tongxingzheng);
                                break;
                        }
                    }else {
                        result = res.getDrawable(R.drawable.status_idle);
                    }
                } else {
                    result = res.getDrawable(R.drawable.tongxingzheng);
                }
            }
        }
        return result;
    }

    /**
     * Same decision tree as getImageByStatus, but it returns a Bitmap decoded from the resource
     * each time it is called. It returns null when the map or the entry is missing.
     */
    public static Bitmap getBitmapByStatus(Context context,long contactId){
        Resources res=context.getResources();
        Bitmap result=null;
        HashMap<Long,Integer> userStatus=(HashMap)PreferenceUtil.getInstance(context).getCloudContact("contact_id_2_dist_status");
        // Returns early when no map is stored, so the lookup below never runs on null.
        if (userStatus==null){
            return null;
        }
        Integer status=(Integer)userStatus.get(contactId);
        if (status!=null) {
            if (status != 0) {
                if(isReaded(status)) {
                    int realStatus = getRealStatus(status);
                    switch (realStatus) {
                        case 0:
                            result = BitmapFactory.decodeResource(res, R.drawable.tongxingzheng);
                            break;
                        case 1:
                            result = BitmapFactory.decodeResource(res, R.drawable.status_busy);
                            break;
                        case 2:
                            result = BitmapFactory.decodeResource(res, R.drawable.sina);
                            break;
                        case 3:
                            result = BitmapFactory.decodeResource(res, R.drawable.icon_location);
                            break;
                        default:
                            result = BitmapFactory.decodeResource(res, R.drawable.tongxingzheng);
                            break;
                    }
                }else {
                    result = BitmapFactory.decodeResource(res, R.drawable.status_idle);
                }
            } else {
                result = BitmapFactory.decodeResource(res, R.drawable.tongxingzheng);
            }
        }
        return result;
    }

    /**
     * Sets bit 7 (value 128) and keeps the other bits; for example, 2 becomes 130, and calling it
     * again on 130 leaves 130.
     */
    public static int setUnReaded(int status){
        return status|(1<<7);
    }

    /**
     * Keeps only the low seven bits, so bit 7 and everything above it are cleared. For example,
     * 130 becomes 2 and 200 becomes 72.
     */
    public static int setReaded(int status){
        return (status&0x7f);
    }

    /**
     * The second test is only reached when status is 8 or more. Then status|128 shifted right by 7
     * is at least 1, so the test is false, and the method returns exactly status < 8. For example,
     * 5 gives true while 20 and 130 give false.
     */
    public static boolean isReaded(int status){
        return status<(1<<3)||((status|(1<<7))>>7)==0;
    }

    /**
     * Same mask as setReaded: the result is the low seven bits, a value from 0 to 127. For
     * example, 131 gives 3.
     */
    public static int getRealStatus(int status){
        return (status&0x7f);
    }
}
