/*
 * Shows one address-book contact by the id passed in the "ContactID" extra, and lets the user
 * call, text, copy a number or open a chat. onCreate starts an AyncGetContactInfo loader tied to a
 * message with what 333; mHandler takes the ContactInfo from that message and fills the header
 * fields through setLocalData. Tapping a number, or using the SMS and call buttons on a phone row,
 * moves that number to the front of the stored Person record in PreferenceUtil. The chat button
 * looks up the first stored number in a phone-to-user-id map and opens a RongIM private chat. A
 * shake listener, resumed and paused with the lifecycle, dials mCallNumber.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.CloudContactAdapter;
import com.lzx.iteam.bean.ContactInfo;
import com.lzx.iteam.contactssearch.conversion.Addressbook;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch;
import com.lzx.iteam.engine.AyncGetContactInfo;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.CommonCodeUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.ImageUtil;
import com.lzx.iteam.util.PhoneNumberArea;
import com.lzx.iteam.util.PhoneNumberUtils;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.SendCardShakeListener;
import com.lzx.iteam.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * @Title: ContactDetailActivity.java
 * @Package com.lzx.iteam
 * @Description: 联系人详情界面
 *
 */
public class ContactDetailActivity extends Activity implements View.OnClickListener {

    /** 是否重新查询了数据 **/
    public boolean mIsContactModify = false;

    /** 联系人 Intent Action */
    public static final String ACTION_CONTACT = "com.lzx.iteam.ACTION_CONTACT";

    /**
     * Set on each chat tap from the mUsers lookup; compared with the signed-in "useid" to block
     * chatting with oneself.
     */
    String userId = "";               //聊天对象的userId

    /**
     * Set to "0" on each chat tap and not read anywhere else in this class.
     */
    String contactId = "";

    /**
     * First number of the stored Person, captured when the chat button is tapped.
     */
    String userPhone = "";

    /**
     * Contact name, set by setLocalData and setTitleViews, and passed to RongIM as the chat title.
     */
    String userName = "";

    /**联系人头像view*/
    private ImageView mIvContactPhoto;
    /**联系人在线状态*/
    private ImageView mIvState;
    /**更多*/
    private LinearLayout mMore;
    /**联系人Name view*/
    private TextView mTvContactName;
    /** 联系人职位view*/
    private TextView mTvContactPosition;
    /**联系人公司view*/
    private TextView mTvContactCompany;
    /**联系人电话view*/
    private TextView mTvContactPhone;
    /**联系人地址view*/
    private TextView mTvContactAddress;
    /**联系人邮箱view*/
    private TextView mTvContactEmail;
    /**联系人备注view*/
    private TextView mTvContactNote;
    /**
     * The three check marks that updataCheck shows one at a time: IP call (status 1), fixed line
     * (status 2) and secondary number (status 3).
     */
    ImageView check_ip;
    ImageView check_sc;
    ImageView check_dx;

    /**获取联系人详细信息*/
    private AyncGetContactInfo mGetContactInfo;

    /** 当前联系人的所有信息 */
    private ContactInfo mInfo;

    /**
     * Tapping it swaps the detail and chat panels for the message panel; back and the back button
     * swap them back.
     */
    private RelativeLayout mTmMesssage;

    /*** 拨打方式图标 */
    private ImageView mIcon;

    /*** 拨打方式容器 */
    private RelativeLayout mContainerIcon;

    /*** 拨打方式文字 */
    private TextView mTvIcon;

    private CloudDBOperation mCloudDBOperation;

    /**聊天*/
    private LinearLayout mBtnChat;
    /**返回按钮*/
    private LinearLayout mBtnBack;

    /**
     * 联系人调用界面上下文
     */
    private Context mContext;

    /** 调用联系人的Intent */
    private Intent mIntent;

    /**
     * 联系人id
     */
    private long mContactID;

    /**
     * Holds one phone row plus one divider per stored number; updataLocalPhoneItem finds it again
     * and clears it before rebuilding.
     */
    private LinearLayout mContentLayout;
    private LinearLayout mEmailContent;
    private LinearLayout mWebsiteContent;
    private LinearLayout mAddressContent;
    private LinearLayout mNoteContent;
    private LayoutInflater mInflater;
    private PreferenceUtil mPreferenceUtil;

    /**
     * mLlDetatil, mLlChat and mLlMessage are toggled together: the message panel is visible only
     * while the other two are gone. mLlChat is the same view as mBtnChat.
     */
    private LinearLayout mLlDetatil;
    private LinearLayout mLlChat;
    private LinearLayout mLlMessage;

    /**
     * Number dialed by a shake, with any +86 prefix removed; each phone row built overwrites it,
     * so it holds the number of the last row.
     */
    private String mCallNumber;

    private SendCardShakeListener mShaker;

    private AllDialogUtil mDialogUtil;

    /**
     * Maps a phone number, formatted by PhoneNumberArea.formatPhoneNumDisplay, to a chat user id;
     * never null after onCreate.
     */
    private HashMap<String, String> mUsers;

    /**
     * initView must run before initProperty, and initProperty before execute, because the loader
     * only exists once initProperty has built it. A missing extra gives -1, which makes
     * updataLocalPhoneItem do nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail_layout);
        mContext = this;
        mIntent = getIntent();
        mContactID = mIntent.getLongExtra("ContactID", -1);
        initView();
        initProperty();
        //获取联系人详细信息
        mGetContactInfo.execute(mContactID);
        // A null stored map is replaced with an empty one, so the chat click can call get()
        // without a null check; an unknown number then reads as not registered.
        mUsers = (HashMap<String, String>) mPreferenceUtil.getCloudContact("cloud_phone_2_useid");
        if(null == mUsers){
            mUsers = new HashMap<>();
        }

        //加入管理页面管理
        SealAppContext.getInstance().pushActivity(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Binds the header, detail, chat and message views; the phone text, chat, back and message
        // views route their taps to onClick in this class.
        mIvContactPhoto = (ImageView) findViewById(R.id.cloud_contact_photo);
        mIvState = (ImageView) findViewById(R.id.cloud_contact_status);
        mMore = (LinearLayout) findViewById(R.id.detail_ll_more);
        mTvContactName = (TextView) findViewById(R.id.cloud_contact_detail_name);
        mTvContactPosition = (TextView) findViewById(R.id.cloud_contact_detail_position);
        mTvContactCompany = (TextView) findViewById(R.id.cloud_contact_detail_company);
        mTvContactPhone = (TextView) findViewById(R.id.cloud_contact_detail_phone);
        mTvContactAddress = (TextView) findViewById(R.id.cloud_contact_detail_address);
        mTvContactEmail = (TextView) findViewById(R.id.cloud_contact_detail_email);
        mTvContactNote = (TextView) findViewById(R.id.contact_detail_note);
        mBtnChat = (LinearLayout) findViewById(R.id.ll_btn_chat);
        mBtnChat.setOnClickListener(this);
        mContentLayout = (LinearLayout) findViewById(R.id.views);
        mBtnBack = (LinearLayout) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mTmMesssage = (RelativeLayout) findViewById(R.id.contact_tm_message);
        mTmMesssage.setOnClickListener(this);
        mLlDetatil = (LinearLayout) findViewById(R.id.contact_detail_layout);
        mLlChat = (LinearLayout) findViewById(R.id.ll_btn_chat);
        mLlMessage = (LinearLayout) findViewById(R.id.ll_contact_detail_note);
    }

    /**
     * 初始化对象
     */
    private void initProperty() {
        mCloudDBOperation = new CloudDBOperation(this);
        mInflater = getLayoutInflater();
        mPreferenceUtil = PreferenceUtil.getInstance(mContext);
        // mHandler is a field initializer, so it already exists here; the loader gets a message
        // whose what is 333, which is the only case handleMessage acts on.
        mGetContactInfo = new AyncGetContactInfo(this, mHandler.obtainMessage(333));
        mDialogUtil = AllDialogUtil.getInstance(this);
    }

    /**
     * Asks before copying; only the positive button writes the number to the clipboard, and cancel
     * just closes the dialog.
     */
    private void confirmCopy(final String phoneNumber) {

        new AlertDialog.Builder(mContext).setMessage("是否复制当前号码？").setPositiveButton("复制",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cm = (ClipboardManager) mContext
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(phoneNumber);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Maps the "call_status" preference (default 2) to the icon and text of the current phone row:
     * 1 is IP dialing, 2 fixed line, 3 secondary number. Any other value leaves the icon and text
     * as they were but still stores the status as the container's tag. mIcon, mTvIcon and
     * mContainerIcon must already be bound, which getLocalPhoneItemView does just before calling
     * this.
     */
    private int updataPhoneLabel() {
        int status = mPreferenceUtil.getInt("call_status", 2);
        switch (status) { // 回拨状态切换
            case 1:
                mIcon.setImageResource(R.drawable.ip_icon_normal);
                mTvIcon.setText("IP拨打");
                break;
            case 2:
                mIcon.setImageResource(R.drawable.fixed_line);
                mTvIcon.setText("固话拨打");
                break;
            case 3:
                mIcon.setImageResource(R.drawable.second_call_icon);
                mTvIcon.setText("副号拨打");
                break;
        }
        mContainerIcon.setTag(status);
        return status;
    }

    /**
     * Uses the same "call_status" mapping as updataPhoneLabel, but for the check marks: each known
     * status first hides all three and then shows one. An unknown status leaves the marks
     * untouched.
     */
    private void updataCheck(){
        int status = mPreferenceUtil.getInt("call_status", 2);
        switch (status) {
            case 1:
                clearCheck();
                check_ip.setVisibility(View.VISIBLE);
                break;
            case 2:
                clearCheck();
                check_dx.setVisibility(View.VISIBLE);
                break;
            case 3:
                clearCheck();
                check_sc.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void clearCheck(){
        check_dx.setVisibility(View.GONE);
        check_ip.setVisibility(View.GONE);
        check_sc.setVisibility(View.GONE);
    }


    /**
     * This is the path mHandler takes: each section shows only the first entry of its list or map,
     * and a section with no data keeps whatever text the layout already had.
     */
    public void setLocalData(ContactInfo contactInfo) {
        userName = contactInfo.getName();
        setDisplayName(contactInfo.getName());
        setContactPhoto(contactInfo.getPhoto());
        setCompanyAndPosition(contactInfo);
        setLocalPhone(contactInfo);
        setLocalEmail(contactInfo);
        setLocalAddress(contactInfo);
        setContactNote(contactInfo);
    }
    /**
     * Only with at least one number does the field turn blue and become clickable. The click then
     * reaches onClick's cloud_contact_detail_phone case, which opens showCallDialog.
     */
    public void setLocalPhone(ContactInfo contactInfo) {
        ArrayList<String> numbers = contactInfo.getArrayphoneNumbers();
        if (numbers != null && numbers.size() > 0) {
            mTvContactPhone.setText(numbers.get(0));
            mTvContactPhone.setTextColor(getResources().getColor(R.color.cloud_contact_detail_blue));
            mTvContactPhone.setOnClickListener(this);
        }
    }

    /**
     * Map keys are the email strings. HashMap iteration order is unspecified, so with several
     * emails the one shown is not necessarily the first one added.
     */
    public void setLocalEmail(ContactInfo contactInfo) {
        HashMap<String, String> emails = contactInfo.getEmails();
        if (emails != null && emails.size() > 0) {
            Iterator<String> it = emails.keySet().iterator();

            if (it.hasNext()) {
                String value = (String) it.next();
                mTvContactEmail.setText(value);
            }
        }
    }

    /**
     * Keys are the address strings and values their labels (see updataAddressViews); as with
     * email, only one key is shown, chosen by HashMap iteration order.
     */
    private void setLocalAddress(ContactInfo contactInfo){
        HashMap<String, String> addresses = contactInfo.getAddresses();
        if (addresses != null && addresses.size() > 0) {
            Iterator<String> it = addresses.keySet().iterator();
            if (it.hasNext()) {
                String value = (String) it.next();
                mTvContactAddress.setText(value);
            }
        }
    }

    /**
     * The number is read from the phone TextView again inside each callback, not captured when the
     * dialog opens. The confirm button, labeled for SMS, sends a message; the cancel button,
     * labeled for calling, dials.
     */
    private void showCallDialog(){
        mDialogUtil.titleMsgBtnClick("", mTvContactPhone.getText().toString().trim(), "发短信", "打电话");
        mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

            @Override
            public void onConfirmClick(Dialog lDialog) {
                CommonCodeUtil.launchSendMessage(ContactDetailActivity.this,
                        mTvContactPhone.getText().toString().trim(), null);
                lDialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog lDialog) {
                CommonCodeUtil.launchCallByNumber(ContactDetailActivity.this,
                        mTvContactPhone.getText().toString().trim());
                lDialog.dismiss();
            }
        });
    }

    /**
     * Order matters: updataAddressViews reads the child count of mWebsiteContent and
     * mEmailContent, and updataWebViews reads mEmailContent. Email and website views must
     * therefore be filled first, or those fields are still null.
     */
    public void setLocalContactData(ContactInfo contactInfo) {
        // 显示本地联系人电话项
        updataLocalPhoneItem(contactInfo);

        // 显示本地联系人电子邮件项
        updataEmailViews(contactInfo);

        // 显示本地联系人网址项
        updataWebViews(contactInfo);

        // 显示本地联系人住址项
        updataAddressViews(contactInfo);

        // 显示本地联系人备忘录项
        updataNoteViews(contactInfo);

        // 显示本地联系人
        setTitleViews(contactInfo);

    }

    /**
     * Refreshes only the header part (name, company, position, photo) and records the name used
     * later as the chat title.
     */
    public void setTitleViews(ContactInfo contactInfo) {

        userName = contactInfo.getName();

        // 更新姓名显示
        setDisplayName(contactInfo.getName());

        // 更新公司职位显示
        setCompanyAndPosition(contactInfo);

        // 更新头像显示

        setContactPhoto(contactInfo.getPhoto());

    }

    /* 设置姓名显示 */
    public void setDisplayName(String displayName) {
        String s;
        // 出于某些原因，姓名有可能会为空的字符串，这时我们需要给它显示为 无名称
        if (StringUtil.isEmpty(displayName)) {
            s = "无名称";
        } else {
            s = displayName;
        }
        mTvContactName.setText(s);
    }

    /* 设置公司和职业 */
    private void setCompanyAndPosition(ContactInfo info) {

        // An empty company list leaves the company text unchanged, but an empty position list
        // hides the position view.
        ArrayList<String> companys = info.getCompanys();
        ArrayList<String> positions = info.getPositions();

        if (companys != null && companys.size() > 0) {
            mTvContactCompany.setText(companys.get(0));
        }

        if (positions != null && positions.size() > 0) {
            mTvContactPosition.setText(positions.get(0));
        } else {
            mTvContactPosition.setVisibility(View.GONE);
        }
    }

    /* 设置联系人头像 */
    private void setContactPhoto(Bitmap photo) {
        // A null photo falls back to the default drawable; otherwise a rounded copy made by
        // ImageUtil is shown.
        if (photo == null) {
            mIvContactPhoto.setImageResource(R.drawable.default_cloud_image);
        } else {
            Bitmap bitmap = ImageUtil.createRoundBitmap(photo);
            mIvContactPhoto.setImageBitmap(bitmap);
        }
    }

    /** 设置联系人备注 */
    private void setContactNote(ContactInfo contactInfo) {
        ArrayList<String> notes = contactInfo.getNotes();
        if (notes != null && notes.size() > 0) {
            mTvContactNote.setText(notes.get(0));
        }
    }

    /**
     * 获取其他联系人的分机状态和短信状态
     *
     * @param contactId
     *            联系人id
     */
    private void getStatusAndText(long contactId) {
        if (LocalLogin.getInstance().isLogedin()) {
            @SuppressWarnings("unchecked")
            HashMap<Long, Integer> distStatus = (HashMap<Long, Integer>) PreferenceUtil
                    .getInstance(mContext).getCloudContact("contact_id_2_dist_status");
            @SuppressWarnings("unchecked")
            HashMap<Long, String> textStatus = (HashMap<Long, String>) PreferenceUtil
                    .getInstance(mContext).getCloudContact("contact_id_2_text_status");
        }
    }

    /**
     * 更新联系人所有的电话号码
     *
     * @param contactInfo
     *            联系人抽象类
     */
    private void updataLocalPhoneItem(ContactInfo contactInfo) {
        // Rows follow the order of the stored Person's phone list, which updataPerson rearranges,
        // not the order in contactInfo. Each label is looked up by exact number string in
        // contactInfo's phone map, so a number missing there gets a null label.
        if (mContactID != -1) {
            mContentLayout = (LinearLayout) findViewById(R.id.views);
            mContentLayout.removeAllViews();
            Addressbook.Person person = mPreferenceUtil.getPerson(mContactID);
            ArrayList<String> numbers = new ArrayList<>();
            HashMap<String, String> mapNumbers = contactInfo.getPhoneNumbers();
            if(null != person){
                List<Addressbook.Person.PhoneNumber> phoneNumber = person.getPhoneList();
                if(null != phoneNumber && phoneNumber.size() > 0){
                    for (int i = 0; i < phoneNumber.size(); i++) {
                        String number = phoneNumber.get(i).getNumber();
                        String label = mapNumbers.get(number);
                        numbers.add(number);
                        mContentLayout.addView(getLocalPhoneItemView(number, label));
                        mContentLayout.addView(addLine(Constants.dip2px(this, 15)));
                    }
                }
            }
        }
    }

    /**
     * Every email gets the fixed label "邮箱" and the Email MIME type tag, followed by a divider
     * indented 15dp.
     */
    private void updataEmailViews(ContactInfo contactInfo) {
        mEmailContent = (LinearLayout) findViewById(R.id.views_email);
        mEmailContent.removeAllViews();
        HashMap<String, String> emails = contactInfo.getEmails();
        if (emails != null && emails.size() > 0) {
            Iterator<String> it = emails.keySet().iterator();
            while (it.hasNext()) {
                String value = (String) it.next();
                String label = "邮箱";
                mEmailContent
                        .addView(otherItemViews(label, value, CommonDataKinds.Email.CONTENT_ITEM_TYPE));
                mEmailContent.addView(addLine(Constants.dip2px(this, 15)));
            }
        }
    }

    /**
     * Each address key becomes the row value and its map value becomes the row label, tagged with
     * the StructuredPostal MIME type.
     */
    private void updataAddressViews(ContactInfo contactInfo) {
        mAddressContent = (LinearLayout) findViewById(R.id.views_address);
        mAddressContent.removeAllViews();
        HashMap<String, String> addresses = contactInfo.getAddresses();
        if (addresses != null && addresses.size() > 0) {
            // This condition dereferences mWebsiteContent and mEmailContent, so updataWebViews and
            // updataEmailViews must have run before this method.
            if (mWebsiteContent.getChildCount() <= 0 && mEmailContent.getChildCount() > 0) {
            }
            Iterator<String> it = addresses.keySet().iterator();
            while (it.hasNext()) {
                String value = (String) it.next();
                String label = addresses.get(value);
                mAddressContent.addView(otherItemViews(label, value,
                        CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE));
                mAddressContent.addView(addLine(Constants.dip2px(this, 15)));
            }
        }
    }

    /**
     * Each website gets the fixed label "主页" and keeps list order; the condition below needs
     * mEmailContent already set by updataEmailViews.
     */
    private void updataWebViews(ContactInfo contactInfo) {
        mWebsiteContent = (LinearLayout) findViewById(R.id.views_website);
        mWebsiteContent.removeAllViews();
        ArrayList<String> websites = contactInfo.getWebsites();
        if (websites != null && websites.size() > 0) {
            // websites已经被转成了ArrayList了，值得我们输出了。
            if (mEmailContent.getChildCount() > 0) {
            }
            for (int i = 0; i < websites.size(); i++) {
                String label = "主页";
                String value = websites.get(i);
                mWebsiteContent.addView(otherItemViews(label, value,
                        CommonDataKinds.Website.CONTENT_ITEM_TYPE));
                mWebsiteContent.addView(addLine(Constants.dip2px(this, 15)));
            }
        }
    }

    /**
     * Unlike setContactNote, which shows only the first note, this builds one labeled row per
     * note.
     */
    private void updataNoteViews(ContactInfo contactInfo) {
        mNoteContent = (LinearLayout) findViewById(R.id.views_notes);
        mNoteContent.removeAllViews();
        ArrayList<String> notes = contactInfo.getNotes();
        if (notes != null && notes.size() > 0) {
            for (int i = 0 ; i < notes.size(); i++ ) {
                String value = (String) notes.get(i);
                String label = "备注";
                mNoteContent.addView(otherItemViews(label, value,
                        CommonDataKinds.Note.CONTENT_ITEM_TYPE));
                mNoteContent.addView(addLine(Constants.dip2px(this, 15)));
            }
        }
    }

    /**
     * The MIME type is stored as the label's tag so the kind of row can be told from the view
     * itself. Item taps go to this activity's onClick.
     */
    private View otherItemViews(String label, String value, String mimeType) {
        View item = mInflater.inflate(R.layout.view_contact_item, null);
        TextView labelText = setText(item, R.id.item_label, label);
        // 为label设置tag，方便选择
        labelText.setTag(mimeType);
        setText(item, R.id.item_value, value);
        item.setOnClickListener(this);
        return item;
    }

    /**
     * Returns the TextView even when it had to skip setting text; it is null only if the layout
     * lacks that id, and otherItemViews relies on item_label being present.
     */
    private TextView setText(View view, int resourseId, CharSequence charSequence) {
        TextView textView = (TextView) view.findViewById(resourseId);
        if (textView != null) {
            textView.setText(charSequence);
        }
        return textView;
    }

    /**
     * 获取显示电话项View .布局文件 display_phone_list
     *
     */
    private View getLocalPhoneItemView(final String phoneNumber,
                                       final String phoneType) {
        // The inflated row has three listeners: tap or call button dials, the SMS icon texts, and
        // a long press offers to copy. Each of these actions except copying also calls
        // updataPerson to move that number to the front.
        View item = mInflater.inflate(R.layout.display_phone_list, null);
        View phoneItem = (View) item.findViewById(R.id.phone_item);
        View mLlCall = (View) item.findViewById(R.id.detail_ll_call);
        TextView mPhoneNumView = (TextView) item.findViewById(R.id.phone_num);
        String number = phoneNumber;
        // 格式化为标准手机号码格式
        number = PhoneNumberUtils.cutPlus86Formatter(number);
        // Shake-to-dial uses the number of the most recently built row, with a +86 prefix removed,
        // e.g. "+8613800000000" becomes "13800000000" if cutPlus86Formatter strips that prefix.
        mCallNumber = phoneNumber;
        mCallNumber = PhoneNumberUtils.cutPlus86Formatter(mCallNumber);
        if (!StringUtil.isEmpty(mCallNumber) && mCallNumber.equals(number)) {
            mPhoneNumView.setTextColor(Color.BLACK);
        } else {
            mPhoneNumView.setTextColor(Color.BLACK);
        }
        ImageView mSmsView = (ImageView) item.findViewById(R.id.sms);
        TextView mPhoneArea = (TextView) item.findViewById(R.id.phone_label);
        mPhoneArea.setTextColor(0xFF9D9D9D);
        // These fields are overwritten for every row built, so after a rebuild they point at the
        // last row's icon views, which is what updataPhoneLabel updates.
        mIcon = (ImageView) item.findViewById(R.id.iv_icon_view);
        mTvIcon = (TextView) item.findViewById(R.id.icon_text);
        mContainerIcon = (RelativeLayout) item.findViewById(R.id.container_icon);

        mSmsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 短信点击事件
                CommonCodeUtil.launchSendMessage(ContactDetailActivity.this, phoneNumber, null);
                updataPerson(phoneNumber);
            }
        });

        phoneItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmCopy(phoneNumber);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        phoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转手机拨号界面
                CommonCodeUtil.launchCallByNumber(ContactDetailActivity.this, phoneNumber);
                updataPerson(phoneNumber);
            }
        });

        mLlCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonCodeUtil.launchCallByNumber(ContactDetailActivity.this, phoneNumber);
                updataPerson(phoneNumber);
            }
        });

        mPhoneArea.setText(phoneType);
        mPhoneNumView.setText(phoneNumber);

        // Sets the call-method icon and text on this new row from the current "call_status"
        // preference.
        updataPhoneLabel();

        return item;
    }

    /**
     * 把刚使用的号码移到首位并重新保存联系人
     */
    private void updataPerson(String num){
        Addressbook.Person person = mPreferenceUtil.getPerson(mContactID);
        if (person != null) {
            PinyinSearch.ContactInPersist memory = new PinyinSearch.ContactInPersist();
            memory.fuzzyString = person.getFuzzyString();
            List<Addressbook.Person.PhoneNumber> phoneNumber = person.getPhoneList();
            if (phoneNumber != null) {
                memory.phoneNumber = new ArrayList<String>();
                Iterator<Addressbook.Person.PhoneNumber> phoneNumberIt = phoneNumber
                        .iterator();
                while (phoneNumberIt.hasNext()) {
                    Addressbook.Person.PhoneNumber phoneNumberElement = phoneNumberIt
                            .next();
                    if (phoneNumberElement != null) {
                        memory.phoneNumber.add(phoneNumberElement
                                .getNumber());
                    }
                }
            }
            // Moves the chosen number to index 0 only if it was in the list. For example [A, B, C]
            // with C picked becomes [C, A, B]; a number not in the list leaves the order as it
            // was.
            if(memory.phoneNumber.remove(num)){
                memory.phoneNumber.add(0, num);
            }
            List<Addressbook.Person.PhoneNumberArea> phoneNumberAreaList = person
                    .getPhoneNumberAreaList();
            if (phoneNumberAreaList != null) {
                memory.phoneNumberArea = new ArrayList<String>();
                Iterator<Addressbook.Person.PhoneNumberArea> phoneNumberAreaIt = phoneNumberAreaList
                        .iterator();
                while (phoneNumberAreaIt.hasNext()) {
                    Addressbook.Person.PhoneNumberArea phoneNumberAreaElement = phoneNumberAreaIt
                            .next();
                    if (phoneNumberAreaElement != null) {
                        memory.phoneNumberArea.add(phoneNumberAreaElement
                                .getArea());
                    }
                }
            }

            memory.organization = person.getOrganization();
            List<Addressbook.Person.GroupIdSet> groupIdSet = person
                    .getGroupIdSetList();
            if (groupIdSet != null) {
                memory.groupIdSet = new HashSet<Long>();
                Iterator<Addressbook.Person.GroupIdSet> groupIdSetIt = groupIdSet
                        .iterator();
                while (groupIdSetIt.hasNext()) {
                    Addressbook.Person.GroupIdSet groupId = groupIdSetIt.next();
                    if (groupId != null) {
                        memory.groupIdSet.add(groupId.getGroupId());
                    }
                }
            }

            memory.email = person.getEmail();
            memory.fullName = person.getDisplayName();
            memory.photoId = person.getPhotoId();
            memory.rawId = person.getRawId();
            memory.version = person.getVersion();
            mPreferenceUtil.deletePerson(mContactID);
            mPreferenceUtil.savePerson(mContactID, memory);
        }
    }

    /**
     * Divider 0.6dp high in light gray across the full width; the left margin indents it (callers
     * pass 15dp) so it lines up with row text.
     */
    private View addLine(int leftMargin) {
        View view = new View(this);
        view.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Constants.dip2px(this, 0.6f));
        layoutParams.setMargins(leftMargin, 0, 0, 0);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The back button first closes the message panel if it is open, restoring the detail and
        // chat views; it finishes the activity only when that panel is already hidden.
        switch (v.getId()) {
            case R.id.btn_back:
                if(mLlMessage.getVisibility()==v.VISIBLE){
                    mLlMessage.setVisibility(v.GONE);
                    mLlDetatil.setVisibility(v.VISIBLE);
                    mLlChat.setVisibility(v.VISIBLE);
                    break;
                }
                finish();
                break;
            case R.id.contact_tm_message:
                mLlMessage.setVisibility(v.VISIBLE);
                mLlDetatil.setVisibility(v.GONE);
                mLlChat.setVisibility(v.GONE);
                break;
            case R.id.ll_btn_chat:
                // Chat needs a stored Person with at least one number. The first number is
                // formatted and looked up in mUsers, and the result is checked in turn for being
                // the signed-in user, for being unregistered ("0" or empty), and otherwise a
                // private chat opens.
                Addressbook.Person chatPerson = mPreferenceUtil.getPerson(mContactID);
                if (chatPerson == null || chatPerson.getPhoneList() == null
                        || chatPerson.getPhoneList().isEmpty()) {
                    Toast.makeText(mContext, "该用户尚未注册，请邀请他注册后再发聊天消息", Toast.LENGTH_LONG).show();
                    break;
                }
                userPhone = chatPerson.getPhone(0).getNumber();
                userId = mUsers.get(PhoneNumberArea.formatPhoneNumDisplay(userPhone));
                contactId = "0";
                if (mPreferenceUtil.getString("useid", "0").equals(userId)){
                    Toast.makeText(mContext, "对不起，您不能和自己聊天", Toast.LENGTH_LONG).show();
                }else if ("0".equals(userId) || StringUtil.isEmpty(userId)) {
                    Toast.makeText(mContext, "该用户尚未注册，请邀请他注册后再发聊天消息", Toast.LENGTH_LONG).show();
                } else {
                    RongIM.getInstance().startPrivateChat(this, userId, userName);
                }
                break;
            case R.id.cloud_contact_detail_phone:
                showCallDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Request code 30 with RESULT_OK marks the contact as changed and starts a new loader with a
     * new 333 message instead of reusing the old one, so mHandler refills the header from the
     * fresh data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 30:
                if (resultCode == Activity.RESULT_OK) {
                    mIsContactModify = true;
                    mGetContactInfo = new AyncGetContactInfo(this,
                            mHandler.obtainMessage(333));
                    mGetContactInfo.execute(mContactID);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The shake listener is created on the first resume and only resumed after that; onPause,
     * onStop and onDestroy pause it, and onDestroy also drops it.
     */
    @Override
    protected void onResume() {
        if (mShaker != null) {
            mShaker.resume();
        } else {
            mShaker = initShake();
        }
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mShaker != null) {
            mShaker.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sets the static CloudContactAdapter.opening flag on every stop, before pausing the
        // shaker.
        CloudContactAdapter.opening = true;
        if (mShaker != null) {
            mShaker.pause();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsContactModify = false;

        if (mShaker != null) {
            mShaker.pause();
            mShaker = null;
        }
    }

    /**
     * Behaves like the back button: an open message panel is closed first, and only otherwise does
     * the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (mLlMessage.getVisibility() == View.VISIBLE) {
            mLlMessage.setVisibility(View.GONE);
            mLlDetatil.setVisibility(View.VISIBLE);
            mLlChat.setVisibility(View.VISIBLE);
        }else {

        finish();
        super.onBackPressed();
        }
    }

    /**
     * @Method_name: initShake
     * @Description: 摇一摇
     * @return SendCardShakeListener
     *
     */
    public SendCardShakeListener initShake() {
        // A shake dials mCallNumber only when it is not empty, that is, after at least one phone
        // row has been built.
        SendCardShakeListener shaker = new SendCardShakeListener(this);
        shaker.setOnShakeListener(new SendCardShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                if (!StringUtil.isEmpty(mCallNumber)) {
                    CommonCodeUtil.launchCallByNumber(ContactDetailActivity.this, mCallNumber);
                }
            }
        });
        return shaker;
    }

    /**handler*/
    private Handler mHandler = new Handler() {

        // Case 333 expects msg.obj to be a ContactInfo; it keeps it in mInfo and calls only
        // setLocalData, so the header fields are refreshed but the row lists are not rebuilt here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 333: {
                    mInfo = (ContactInfo) msg.obj;
                    // 无论如何，都会打开本地通讯录里保存的信息，这个信息保存在 info中
                    setLocalData(mInfo);
                }
                break;
                default:
                    break;
            }
        }
    };
}
