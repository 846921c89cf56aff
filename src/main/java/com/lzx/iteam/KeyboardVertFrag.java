/*
 * Runs a portrait dialpad fragment with two keyboards: a numeric pad bound to mDigits and an A–Z
 * letter pad bound to mDigits_words_vertical. Each pad comes from a ViewStub, is inflated on first
 * need, and is skinned from SkinVertyData and SkinCommonData. Button taps are turned into key
 * codes through the static view-id map and sent as key-down events to whichever edit field mIsT9
 * selects; the host activity's text watchers on those fields see the result. onCreate reads the
 * saved preferences, onCreateView inflates the layout and applies the incoming arguments, and
 * switchKeyboard persists the mode, initializes both pads once and toggles which one is visible.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.method.QwertyKeyListener;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lzx.iteam.bean.SkinCommonData;
import com.lzx.iteam.bean.SkinVertyData;
import com.lzx.iteam.skin.GetSkinResource;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.widget.DialpadEditText;
import com.lzx.iteam.widget.InterceptFrameLayout;
import com.lzx.iteam.widget.TextImageButton;

import java.util.HashMap;

/**
 * One instance is the click, long-click, touch and key listener for every pad button, so all
 * button behaviour is routed through the handlers at the end of the class; the touch and key
 * handlers return false, leaving default processing and click detection untouched.
 */
public class KeyboardVertFrag extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, View.OnKeyListener {

    private static final String TAG = "KeyboardVertFrag";
    /**
     * Set in onCreate by casting getActivity(), so the fragment can only be attached to a
     * CloudDialerActivity; any other host fails with a ClassCastException there.
     */
    private CloudDialerActivity mActivity;
    /**
     * Reassigned in onCreateView and switchKeyboard to one of the activity's two vertical skins;
     * the switch-button touch listeners read it at event time to restore the normal image, so it
     * must be non-null before the first touch.
     */
    public SkinVertyData mSkin;
    public SkinCommonData mSkinCommonData;
    private View mKeyVert;
    /**
     * Stubs for the two pads; a ViewStub can be inflated only once, which is why the IsInflate
     * flags and the null checks in initT9Layout and initAllwordsLayout guard every inflate call.
     */
    private ViewStub mT9viewSub;
    private ViewStub mABCviewSub;
    /**
     * Field of the numeric pad; keyPressed writes to it only while mIsT9 is true.
     */
    private DialpadEditText mDigits;
    /**
     * Field of the letter pad; keyPressed writes to it while mIsT9 is false, and enableInput
     * toggles only this field.
     */
    public DialpadEditText mDigits_words_vertical;

    public TextImageButton mChangeDialPadT9_vertical_right;
    public TextImageButton mChangeDialPadT9_vertical_left;
    public String mSearchTextT9 = "";
    public String mSearchTextAllWord = "";
    public boolean mIsT9 = false;// 显示9键还是全键

    private TextImageButton mView_v_num1;
    private TextImageButton mView_v_num2;
    private TextImageButton mView_v_num3;
    private TextImageButton mView_v_num4;
    private TextImageButton mView_v_num5;
    private TextImageButton mView_v_num6;
    private TextImageButton mView_v_num7;
    private TextImageButton mView_v_num8;
    private TextImageButton mView_v_num9;
    private TextImageButton mView_v_num0;//+
    private TextImageButton mView_v_num_star;//*
    private TextImageButton mView_v_num_del;
    private TextImageButton mBtnSendMsg;
    private TextImageButton mView_v_num_dial;
    private TextImageButton mView_v_num_sms;
    private TextImageButton mView_v_dial;
    public TextImageButton mChangeDialPadAllWord_vertical_right;
    public TextImageButton mChangeDialPadAllWord_vertical_left;

    private TextImageButton mView_v_wordA;
    private TextImageButton mView_v_wordB;
    private TextImageButton mView_v_wordC;
    private TextImageButton mView_v_wordD;
    private TextImageButton mView_v_wordE;
    private TextImageButton mView_v_wordF;
    private TextImageButton mView_v_wordG;
    private TextImageButton mView_v_wordH;
    private TextImageButton mView_v_wordI;
    private TextImageButton mView_v_wordJ;
    private TextImageButton mView_v_wordK;
    private TextImageButton mView_v_wordL;
    private TextImageButton mView_v_wordM;
    private TextImageButton mView_v_wordN;
    private TextImageButton mView_v_wordO;
    private TextImageButton mView_v_wordP;
    private TextImageButton mView_v_wordQ;
    private TextImageButton mView_v_wordR;
    private TextImageButton mView_v_wordS;
    private TextImageButton mView_v_wordT;
    private TextImageButton mView_v_wordU;
    private TextImageButton mView_v_wordV;
    private TextImageButton mView_v_wordW;
    private TextImageButton mView_v_wordX;
    private TextImageButton mView_v_wordY;
    private TextImageButton mView_v_wordZ;
    private TextImageButton mView_v_word_del;

    private View mT9DialPad;//9键
    private View mAllWordPad;//全键

    private GetSkinResource mResource;// 获取皮肤相关资料的类
    private boolean mNeedReloadSkin = false; // 标记是否需要重新换肤

    private TextView mBtnDialTextShowArea;
    private ImageButton mBtnDial;

    private PreferenceUtil mPreferenceUtil;
    public boolean mKeypadAtRight; //键盘摆放位置，默认在右
    private int mIsHaveTone;//是否有声音

    /**
     * One-shot flags for switchKeyboard: each layout is initialized there at most once per
     * fragment instance, on the first call.
     */
    boolean isloadT9 = false;
    boolean isloadAbc = false;
    /**
     * Root frame of the keypad; it takes the activity as a listener and pushes text back into the
     * edit fields through the ChangeKeyBordListener set in onCreateView.
     */
    private InterceptFrameLayout mKeyboardeVertical;

    /**
     * The arguments may carry a "DATA" Intent and an "input" string; onCreateView reads both when
     * the view is created.
     */
    public static KeyboardVertFrag newInstance(Bundle args) {
        KeyboardVertFrag f = new KeyboardVertFrag();
        f.setArguments(args);
        return f;
    }

    /**
     * Static and filled once in the class initializer, so every instance shares it; keys are
     * layout view ids and values are the key codes that onClick passes to keyPressed.
     */
    public static HashMap<Integer, Integer> mViewIdKeyCodeMap = new HashMap<Integer, Integer>();

    static {
        // MAIN KEYPAD CODES
        mViewIdKeyCodeMap.put(R.id.dial_btn_num1, 8);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num2, 9);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num3, 10);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num4, 11);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num5, 12);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num6, 13);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num7, 14);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num8, 15);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num9, 16);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num0, 7);
        // The dial_btn_num_h_ ids get the same codes as their dial_btn_numN counterparts, so
        // either id yields the same character, e.g. both dial_btn_num_h_5 and dial_btn_num5 give
        // 12.
        mViewIdKeyCodeMap.put(R.id.dial_btn_num_h_1, 8);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num_h_2, 9);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num_h_3, 10);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num_h_4, 11);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num_h_5, 12);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num_h_6, 13);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num_h_7, 14);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num_h_8, 15);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num_h_9, 16);
        mViewIdKeyCodeMap.put(R.id.dial_btn_num_h_0, 7);

        // ABCD KEYPAD CODE
        mViewIdKeyCodeMap.put(R.id.dial_btn_A, 29);
        // Letter codes rise by one per letter from dial_btn_A at 29, so the code for a letter is
        // 29 plus its alphabet position: dial_btn_Z gives 29 + 25 = 54.
        mViewIdKeyCodeMap.put(R.id.dial_btn_B, 30);
        mViewIdKeyCodeMap.put(R.id.dial_btn_C, 31);
        mViewIdKeyCodeMap.put(R.id.dial_btn_D, 32);
        mViewIdKeyCodeMap.put(R.id.dial_btn_E, 33);
        mViewIdKeyCodeMap.put(R.id.dial_btn_F, 34);
        mViewIdKeyCodeMap.put(R.id.dial_btn_G, 35);
        mViewIdKeyCodeMap.put(R.id.dial_btn_H, 36);
        mViewIdKeyCodeMap.put(R.id.dial_btn_I, 37);
        mViewIdKeyCodeMap.put(R.id.dial_btn_J, 38);
        mViewIdKeyCodeMap.put(R.id.dial_btn_K, 39);
        mViewIdKeyCodeMap.put(R.id.dial_btn_L, 40);
        mViewIdKeyCodeMap.put(R.id.dial_btn_M, 41);
        mViewIdKeyCodeMap.put(R.id.dial_btn_N, 42);
        mViewIdKeyCodeMap.put(R.id.dial_btn_O, 43);
        mViewIdKeyCodeMap.put(R.id.dial_btn_P, 44);
        mViewIdKeyCodeMap.put(R.id.dial_btn_Q, 45);
        mViewIdKeyCodeMap.put(R.id.dial_btn_R, 46);
        mViewIdKeyCodeMap.put(R.id.dial_btn_S, 47);
        mViewIdKeyCodeMap.put(R.id.dial_btn_T, 48);
        mViewIdKeyCodeMap.put(R.id.dial_btn_U, 49);
        mViewIdKeyCodeMap.put(R.id.dial_btn_V, 50);
        mViewIdKeyCodeMap.put(R.id.dial_btn_W, 51);
        mViewIdKeyCodeMap.put(R.id.dial_btn_X, 52);
        mViewIdKeyCodeMap.put(R.id.dial_btn_Y, 53);
        mViewIdKeyCodeMap.put(R.id.dial_btn_Z, 54);
        // Because btn_delete has an entry here, a tap on it goes through the map branch of
        // onClick, with haptic feedback and key code 67.
        mViewIdKeyCodeMap.put(R.id.btn_delete, 67);

        // Both star ids use the library constant instead of a raw number.
        mViewIdKeyCodeMap.put(R.id.dial_btn_xing, KeyEvent.KEYCODE_STAR);
        mViewIdKeyCodeMap.put(R.id.dial_btn_h_xing, KeyEvent.KEYCODE_STAR);
    }

    public void onResume() {
        super.onResume();
        Log.d("KeyboardeVertical", " KeyboardeVertical  =====  onResume");
    }

    /**
     * Reads the saved layout settings before any view exists, because onCreateView and
     * switchKeyboard branch on mIsT9 and mKeypadAtRight.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("KeyboardeVertical", " KeyboardeVertical  =====  onCreate");
        mActivity = (CloudDialerActivity) getActivity();

        mPreferenceUtil = PreferenceUtil.getInstance(mActivity);
        // Defaults to true, so the switch button sits on the right when no preference has been
        // saved yet.
        mKeypadAtRight = mPreferenceUtil.getBoolean("keypad_at_right", true);
        mKeypadAtRight = mPreferenceUtil.getBoolean("keypad_at_right", true);
        Log.e("eeeeeeeeee", "public void onCreate(Bundle savedInstanceState)");
        // Defaults to false, so a fresh install opens on the letter pad; switchKeyboard writes
        // this key back on every call.
        mIsT9 = mPreferenceUtil.getBoolean("is_t9_vertial", false);
        mIsHaveTone = mPreferenceUtil.getInt("ishavesound",0);
        // Only the keypad_at_right key is watched; onSharedPreferenceChanged updates the field and
        // nothing else.
        mPreferenceUtil.registerOnSharedPreferenceChangeListener("keypad_at_right",
                this);
    }

    /**
     * 处理拨打传入的号码
     */
    public void formatDigitInput(Intent intent) {
        // Handles only ACTION_VIEW or ACTION_DIAL intents whose data has the "tel" scheme; a null
        // intent, another action, missing data or another scheme leaves the fields unchanged. For
        // tel:12345 the scheme-specific part is "12345".
        if (intent != null) {
            String action = intent.getAction();
            Uri data = intent.getData();
            if (Intent.ACTION_VIEW.equals(action) && data != null
                    && "tel".equals(data.getScheme())) {
                String dataStr = data.getSchemeSpecificPart();
                // Switching to the numeric pad first matters: setFilterText branches on mIsT9, so
                // without it the number would land in the letter field.
                changeKeyBoard2FitDial();
                setFormattedDigits(dataStr);

            } else if (Intent.ACTION_DIAL.equals(action) && data != null
                    && "tel".equals(data.getScheme())) {
                String dataStr = data.getSchemeSpecificPart();
                changeKeyBoard2FitDial();
                setFormattedDigits(dataStr);
            }
        }
    }

    /**
     * 传入号码时切换到9键
     */
    public void changeKeyBoard2FitDial() {
        // Does nothing when already on the numeric pad; otherwise sets mIsT9 before calling
        // switchKeyboard, because switchKeyboard's button layout and keyPressed both read the
        // field rather than the argument; animGone is false so the pads swap visibility at once.
        if (!mIsT9) {
            mIsT9 = true;
            switchKeyboard(mIsT9, mSkin, false);
            Log.e("eeeeeeeeee", "changeKeyBoard2FitDial");

        }
    }

    /**
     * Keeps only the dialable network portion of the string and then formats it; an empty or null
     * result is skipped by TextUtils.isEmpty, and setFilterText further drops numeric text longer
     * than 20 characters, separators included.
     */
    protected void setFormattedDigits(String data) {
        String dialString = PhoneNumberUtils.extractNetworkPortion(data);
        dialString = PhoneNumberUtils.formatNumber(dialString);

        if (!TextUtils.isEmpty(dialString)) {
            setFilterText(dialString);
        }
    }

    /**
     * 动态切换皮肤
     */
    public void changeSkin(SkinVertyData skin, SkinCommonData skinCommonData) {
        // Re-skins both pads through initAllSkin, which also resets their visibility from the
        // saved mode.
        initAllSkin(skin, skinCommonData);
    }

    /**
     * Takes the mode from the saved preference (default true here), not from mIsT9. Both pads are
     * re-initialized with the same skin, the hidden one first, and then the visible one is shown
     * and the other set GONE; each init call also re-registers listeners.
     */
    private void initAllSkin(SkinVertyData skin, SkinCommonData skinCommonData) {
        boolean isT9 = mPreferenceUtil.getBoolean("is_t9_vertial", true);
        mSkinCommonData = skinCommonData;
        mSkin = skin;
        if (isT9) {
            initAllwordsLayout(skin, skinCommonData);//加载主题和摆放图标位置
            initT9Layout(skin, skinCommonData);
            if (mT9DialPad != null) {
                mT9DialPad.setVisibility(View.VISIBLE);
            }

            if (mAllWordPad != null) {
                mAllWordPad.setVisibility(View.GONE);
            }

        } else {
            initT9Layout(skin, skinCommonData);//加载主题和摆放图标位置
            initAllwordsLayout(skin, skinCommonData);
            if (mT9DialPad != null) {
                mT9DialPad.setVisibility(View.GONE);
            }

            if (mAllWordPad != null) {
                mAllWordPad.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Inflates the keypad, wires the root frame's callbacks, inflates and skins the pad for the
     * current mode, applies the arguments, then calls switchKeyboard to finish initialization and
     * visibility.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("KeyboardeVertical", " KeyboardeVertical  =====  onCreateView");
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        mKeyVert = inflater.inflate(R.layout.key_vert, container, false);
        mKeyboardeVertical = (InterceptFrameLayout) mKeyVert
                .findViewById(R.id.keypad_vertical);
        mKeyboardeVertical.setOnDoubleScrollListener(new InterceptFrameLayout.DoubleScrollListener() {

            @Override
            public void onDoubleScroll(float dis) {
            }

            @Override
            public void onDobleScrollUp() {
            }
        });
        mKeyboardeVertical.setListener(mActivity);
        // Text pushed from the frame goes into the matching field; the numeric path keeps the
        // 20-character limit of setSearchTextT9.
        mKeyboardeVertical.setChangeKeyBordListener(new InterceptFrameLayout.ChangeKeyBordListener() {

            @Override
            public void t9DialPad(String t9SearchText) {
                setSearchTextT9(t9SearchText);

            }

            @Override
            public void allWordPad(String t9SearchText) {
                setSeaechTextAllWord(t9SearchText);

            }
        });
        // Must be set before the init calls below, since the skin methods read colors and scale
        // settings from it.
        mSkinCommonData = ((CloudDialerActivity) getActivity()).mSkinCommon;
        mT9viewSub = (ViewStub) mKeyVert.findViewById(R.id.viewsub_dialpad);
        mABCviewSub = (ViewStub) mKeyVert.findViewById(R.id.viewsub_allwords);
        // Only the stub for the current mode is inflated here; the flags stop a second inflate of
        // the same stub, which ViewStub does not allow.
        if (mIsT9) {
            mSkin = ((CloudDialerActivity) getActivity()).mVertySkin;
            if (!IsInflateT9) {
                IsInflateT9 = true;
                mT9viewSub.inflate();
            }

            initT9Layout(((CloudDialerActivity) getActivity()).mVertySkin, mSkinCommonData);
        } else {
            mSkin = ((CloudDialerActivity) getActivity()).mVertySkin2;
            if (!IsInflateWords) {
                IsInflateWords = true;
                mABCviewSub.inflate();
            }

            initAllwordsLayout(((CloudDialerActivity) getActivity()).mVertySkin2, mSkinCommonData);
        }
        Bundle b = getArguments();
        if (b == null) {
            Log.i("null", "null");
        }

        // The intent is removed after use so that a later view re-creation with the same arguments
        // does not apply the number again.
        if (b != null && b.containsKey("DATA")) {
            formatDigitInput((Intent) b.getParcelable("DATA"));
            b.remove("DATA");
        }

        // Applied after the DATA intent, so when both are present and the text passes
        // setFilterText's checks, "input" replaces the dialled number.
        String input = b != null ? b.getString("input") : null;

        Log.d("KeyboardeVertical", " KeyboardeVertical  == onCreateView input == " + input);
        if (input != null) {
            setFilterText(input);
        }

        // Moves the switch buttons to the left side right away when the preference says so.
        if (!mKeypadAtRight) {
            controlDisplayImageButtonForT9OrAllwords(mKeypadAtRight);
        }
        // Finishes setup: first-time initialization of both pads, visibility, focus on the active
        // field and the saved mode.
        switchKeyboard(mIsT9, mSkin, false);
        return mKeyVert;
    }

    /**
     * Set when a stub has been inflated, whether in onCreateView or in the init methods, so the
     * stub is never inflated twice.
     */
    private boolean IsInflateT9 = false;
    private boolean IsInflateWords = false;

    /**
     * The pad root is absent until its stub is inflated, so the lookup doubles as the inflate
     * check. The order matters: views are found first, then skinned, then given listeners, because
     * the skin and listener steps use the fields the lookup fills. Repeated calls repeat all three
     * steps.
     */
    private void initT9Layout(SkinVertyData skin, SkinCommonData skinCommonData) {
        mT9DialPad = mKeyVert.findViewById(R.id.dial_buttons_T9);
        if (mT9DialPad == null) {
            mT9viewSub.inflate();
            IsInflateT9 = true;
            mT9DialPad = mKeyVert.findViewById(R.id.dial_buttons_T9);
        }
        initKeypadVertical();
        initVerticalT9Skin(skin, skinCommonData);
        setupKeypadVertical();

    }

    /**
     * 初始化竖屏键盘上的按钮
     */
    private void initKeypadVertical() {
        // Every lookup is scoped to mT9DialPad, which initT9Layout guarantees is non-null.
        View renderView = mT9DialPad;

        mChangeDialPadT9_vertical_right = (TextImageButton) renderView
                .findViewById(R.id.displaypanelT9_right);
        mChangeDialPadT9_vertical_left = (TextImageButton) renderView
                .findViewById(R.id.displaypanelT9_left);

        mDigits = (DialpadEditText) renderView.findViewById(R.id.digits);

        // The focus listener only logs changes.
        mDigits.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mDigits onFocusChange: " + v + " " + hasFocus);
            }
        });

        mBtnDialTextShowArea = (TextView) renderView
                .findViewById(R.id.dial_btn_showarea);
        mBtnSendMsg = (TextImageButton) renderView
                .findViewById(R.id.dial_btn_send_msg);
        mView_v_num0 = (TextImageButton) renderView.findViewById(R.id.dial_btn_num0);
        mView_v_num1 = (TextImageButton) renderView.findViewById(R.id.dial_btn_num1);
        mView_v_num2 = (TextImageButton) renderView.findViewById(R.id.dial_btn_num2);
        mView_v_num3 = (TextImageButton) renderView.findViewById(R.id.dial_btn_num3);
        mView_v_num4 = (TextImageButton) renderView.findViewById(R.id.dial_btn_num4);
        mView_v_num5 = (TextImageButton) renderView.findViewById(R.id.dial_btn_num5);
        mView_v_num6 = (TextImageButton) renderView.findViewById(R.id.dial_btn_num6);
        mView_v_num7 = (TextImageButton) renderView.findViewById(R.id.dial_btn_num7);
        mView_v_num8 = (TextImageButton) renderView.findViewById(R.id.dial_btn_num8);
        mView_v_num9 = (TextImageButton) renderView.findViewById(R.id.dial_btn_num9);
        mView_v_num_star = (TextImageButton) renderView.findViewById(R.id.dial_btn_xing);
        mView_v_num_del = (TextImageButton) renderView.findViewById(R.id.dial_btn_delete);
        mView_v_dial = (TextImageButton) renderView.findViewById(R.id.dial_btn_dial);
        // mBtnDial and mView_v_dial are found by the same id, so both fields point at one button
        // and both receive the same skin and listeners.
        mBtnDial = (ImageButton) renderView
                .findViewById(R.id.dial_btn_dial);

    }

    /**
     * 加载竖屏皮肤
     */
    public void initVerticalT9Skin(SkinVertyData skin, SkinCommonData skinCommonData) {
        // vt9BgResId is indexed by digit, so key n takes entry n (mView_v_num7 uses
        // vt9BgResId[7]); the array needs at least ten entries. The fields must already be filled
        // by initKeypadVertical.
        CloudDialerActivity.setBgAndScalType(mView_v_num0, skinCommonData);
        mView_v_num0.setImageDrawable(skin.vt9BgResId[0]);
        CloudDialerActivity.setBgAndScalType(mView_v_num1, skinCommonData);
        mView_v_num1.setImageDrawable(skin.vt9BgResId[1]);
        CloudDialerActivity.setBgAndScalType(mView_v_num2, skinCommonData);
        mView_v_num2.setImageDrawable(skin.vt9BgResId[2]);
        CloudDialerActivity.setBgAndScalType(mView_v_num3, skinCommonData);
        mView_v_num3.setImageDrawable(skin.vt9BgResId[3]);
        CloudDialerActivity.setBgAndScalType(mView_v_num4, skinCommonData);
        mView_v_num4.setImageDrawable(skin.vt9BgResId[4]);
        CloudDialerActivity.setBgAndScalType(mView_v_num5, skinCommonData);
        mView_v_num5.setImageDrawable(skin.vt9BgResId[5]);
        CloudDialerActivity.setBgAndScalType(mView_v_num6, skinCommonData);
        mView_v_num6.setImageDrawable(skin.vt9BgResId[6]);
        CloudDialerActivity.setBgAndScalType(mView_v_num7, skinCommonData);
        mView_v_num7.setImageDrawable(skin.vt9BgResId[7]);
        CloudDialerActivity.setBgAndScalType(mView_v_num8, skinCommonData);
        mView_v_num8.setImageDrawable(skin.vt9BgResId[8]);
        CloudDialerActivity.setBgAndScalType(mView_v_num9, skinCommonData);
        mView_v_num9.setImageDrawable(skin.vt9BgResId[9]);

        CloudDialerActivity.setBgAndScalType(mBtnDial, skinCommonData);
        mBtnDial.setImageDrawable(skin.vcallResId);

        // The input background comes from the skin, but its text color stays white whatever the
        // skin.
        mDigits.setBackgroundDrawable(skin.vInputResId);
        mDigits.setTextColor(getResources().getColor(R.color.white));
        CloudDialerActivity.setBgAndScalType(mChangeDialPadT9_vertical_right, skinCommonData);
        mChangeDialPadT9_vertical_right.setImageDrawable(skin.vAndAbcResId_normal);
        mChangeDialPadT9_vertical_right.setColor(skinCommonData.barTitleColor);

        // The pad background is a plain color from the shared skin data, not a drawable from the
        // vertical skin.
        mT9DialPad.setBackgroundDrawable(new ColorDrawable(skinCommonData.backgroundColor));

        CloudDialerActivity.setBgAndScalType(mChangeDialPadT9_vertical_left, skinCommonData);
        mChangeDialPadT9_vertical_left.setImageDrawable(skin.vAndAbcResId_normal);
        mChangeDialPadT9_vertical_left.setColor(skinCommonData.barTitleColor);

        CloudDialerActivity.setBgAndScalType(mView_v_dial, skinCommonData);
        mView_v_dial.setImageDrawable(skin.vcallResId);
        CloudDialerActivity.setBgAndScalType(mView_v_num_star, skinCommonData);
        mView_v_num_star.setImageDrawable(skin.vstarResId);
        CloudDialerActivity.setBgAndScalType(mView_v_num_del, skinCommonData);
        mView_v_num_del.setImageDrawable(skin.vt9delResId);

        CloudDialerActivity.setBgAndScalType(mBtnSendMsg, skinCommonData);
        mBtnSendMsg.setImageDrawable(skin.vsmsResId);
        // The area text uses the same title color as the switch buttons.
        mBtnDialTextShowArea.setTextColor(skinCommonData.barTitleColor);

    }

    /**
     * 初始化竖屏全键键盘上的按钮
     */

    private void initAllwordsLayout(SkinVertyData skin, SkinCommonData skinCommonData) {
        // Mirrors initT9Layout for the letter pad: inflate on first need, find views, skin, then
        // attach listeners.
        mAllWordPad = mKeyVert.findViewById(R.id.dial_buttons_allwords);
        if (mAllWordPad == null) {
            mABCviewSub.inflate();
            IsInflateWords = true;
            mAllWordPad = mKeyVert.findViewById(R.id.dial_buttons_allwords);
        }
        initKeypadPortraitAllwords();
        initVerticalAllwordsSkin(skin, skinCommonData);
        setupKeypadPortraitAllwords();
    }

    private void initKeypadPortraitAllwords() {
        // All lookups are scoped to mAllWordPad, so initAllwordsLayout must have resolved it
        // first.
        View renderView = mAllWordPad;

        mDigits_words_vertical = (DialpadEditText) renderView
                .findViewById(R.id.digits_words_vertical);
        mDigits_words_vertical
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Log.d(TAG, "mDigits_words_vertical onFocusChange: " + v + " " + hasFocus);
                    }
                });

        mChangeDialPadAllWord_vertical_right = (TextImageButton) renderView
                .findViewById(R.id.displaypanelAllWord_right);
        mChangeDialPadAllWord_vertical_left = (TextImageButton) renderView
                .findViewById(R.id.displaypanelAllWord_left);

        mView_v_wordA = (TextImageButton) renderView.findViewById(R.id.dial_btn_A);// a*
        mView_v_wordB = (TextImageButton) renderView.findViewById(R.id.dial_btn_B);// B
        mView_v_wordC = (TextImageButton) renderView.findViewById(R.id.dial_btn_C);// C
        mView_v_wordD = (TextImageButton) renderView.findViewById(R.id.dial_btn_D);// D
        mView_v_wordE = (TextImageButton) renderView.findViewById(R.id.dial_btn_E);// E
        mView_v_wordF = (TextImageButton) renderView.findViewById(R.id.dial_btn_F);// F
        mView_v_wordG = (TextImageButton) renderView.findViewById(R.id.dial_btn_G);// g
        mView_v_wordH = (TextImageButton) renderView.findViewById(R.id.dial_btn_H);// h
        mView_v_wordI = (TextImageButton) renderView.findViewById(R.id.dial_btn_I);// i
        mView_v_wordJ = (TextImageButton) renderView.findViewById(R.id.dial_btn_J);// j
        mView_v_wordK = (TextImageButton) renderView.findViewById(R.id.dial_btn_K);// k
        mView_v_wordL = (TextImageButton) renderView.findViewById(R.id.dial_btn_L);// l
        mView_v_wordM = (TextImageButton) renderView.findViewById(R.id.dial_btn_M);// m
        mView_v_wordN = (TextImageButton) renderView.findViewById(R.id.dial_btn_N);// n
        mView_v_wordO = (TextImageButton) renderView.findViewById(R.id.dial_btn_O);// o
        mView_v_wordP = (TextImageButton) renderView.findViewById(R.id.dial_btn_P);// p
        mView_v_wordQ = (TextImageButton) renderView.findViewById(R.id.dial_btn_Q);// q
        mView_v_wordR = (TextImageButton) renderView.findViewById(R.id.dial_btn_R);// r
        mView_v_wordS = (TextImageButton) renderView.findViewById(R.id.dial_btn_S);// s
        mView_v_wordT = (TextImageButton) renderView.findViewById(R.id.dial_btn_T);// t
        mView_v_wordU = (TextImageButton) renderView.findViewById(R.id.dial_btn_U);// u
        mView_v_wordV = (TextImageButton) renderView.findViewById(R.id.dial_btn_V);// v
        mView_v_wordW = (TextImageButton) renderView.findViewById(R.id.dial_btn_W);// w
        mView_v_wordX = (TextImageButton) renderView.findViewById(R.id.dial_btn_X);// x
        mView_v_wordY = (TextImageButton) renderView.findViewById(R.id.dial_btn_Y);// y
        mView_v_wordZ = (TextImageButton) renderView.findViewById(R.id.dial_btn_Z);// z
        mView_v_word_del = (TextImageButton) renderView.findViewById(R.id.btn_delete);
    }

    /**
     * abcBgResId is indexed alphabetically from 0 for A to 25 for Z and needs 26 entries. A
     * caption is drawn only when needSetText contains the lowercase letter; otherwise the text is
     * cleared. If it contains "b" but not "c", B shows "B" in barTitleColor and C shows no text.
     * A's caption "A*" marks the star entered by long press.
     */
    public void initVerticalAllwordsSkin(SkinVertyData skin, SkinCommonData skinCommonData) {
        CloudDialerActivity.setBgAndScalType(mView_v_wordA, skinCommonData);
        mView_v_wordA.setImageDrawable(skin.abcBgResId[0]);
        if (skin.needSetText.contains("a")) {
            mView_v_wordA.setText("A*");
            mView_v_wordA.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordA.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordB, skinCommonData);
        mView_v_wordB.setImageDrawable(skin.abcBgResId[1]);
        if (skin.needSetText.contains("b")) {
            mView_v_wordB.setText("B");
            mView_v_wordB.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordB.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordC, skinCommonData);
        mView_v_wordC.setImageDrawable(skin.abcBgResId[2]);
        if (skin.needSetText.contains("c")) {
            mView_v_wordC.setText("C");
            mView_v_wordC.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordC.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordD, skinCommonData);
        mView_v_wordD.setImageDrawable(skin.abcBgResId[3]);
        if (skin.needSetText.contains("d")) {
            mView_v_wordD.setText("D");
            mView_v_wordD.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordD.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordE, skinCommonData);
        mView_v_wordE.setImageDrawable(skin.abcBgResId[4]);
        if (skin.needSetText.contains("e")) {
            mView_v_wordE.setText("E");
            mView_v_wordE.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordE.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordF, skinCommonData);
        mView_v_wordF.setImageDrawable(skin.abcBgResId[5]);
        if (skin.needSetText.contains("f")) {
            mView_v_wordF.setText("F");
            mView_v_wordF.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordF.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordG, skinCommonData);
        mView_v_wordG.setImageDrawable(skin.abcBgResId[6]);
        if (skin.needSetText.contains("g")) {
            mView_v_wordG.setText("G");
            mView_v_wordG.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordG.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordH, skinCommonData);
        mView_v_wordH.setImageDrawable(skin.abcBgResId[7]);
        if (skin.needSetText.contains("h")) {
            mView_v_wordH.setText("H");
            mView_v_wordH.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordH.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordI, skinCommonData);
        mView_v_wordI.setImageDrawable(skin.abcBgResId[8]);
        if (skin.needSetText.contains("i")) {
            mView_v_wordI.setText("I");
            mView_v_wordI.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordI.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordJ, skinCommonData);
        mView_v_wordJ.setImageDrawable(skin.abcBgResId[9]);
        if (skin.needSetText.contains("j")) {
            mView_v_wordJ.setText("J");
            mView_v_wordJ.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordJ.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordK, skinCommonData);
        mView_v_wordK.setImageDrawable(skin.abcBgResId[10]);
        if (skin.needSetText.contains("k")) {
            mView_v_wordK.setText("K");
            mView_v_wordK.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordK.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordL, skinCommonData);
        mView_v_wordL.setImageDrawable(skin.abcBgResId[11]);
        if (skin.needSetText.contains("l")) {
            mView_v_wordL.setText("L");
            mView_v_wordL.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordL.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordM, skinCommonData);
        mView_v_wordM.setImageDrawable(skin.abcBgResId[12]);
        if (skin.needSetText.contains("m")) {
            mView_v_wordM.setText("M");
            mView_v_wordM.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordM.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordN, skinCommonData);
        mView_v_wordN.setImageDrawable(skin.abcBgResId[13]);
        if (skin.needSetText.contains("n")) {
            mView_v_wordN.setText("N");
            mView_v_wordN.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordN.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordO, skinCommonData);
        mView_v_wordO.setImageDrawable(skin.abcBgResId[14]);
        if (skin.needSetText.contains("o")) {
            mView_v_wordO.setText("O");
            mView_v_wordO.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordO.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordP, skinCommonData);
        mView_v_wordP.setImageDrawable(skin.abcBgResId[15]);
        if (skin.needSetText.contains("p")) {
            mView_v_wordP.setText("P");
            mView_v_wordP.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordP.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordQ, skinCommonData);
        mView_v_wordQ.setImageDrawable(skin.abcBgResId[16]);
        if (skin.needSetText.contains("q")) {
            mView_v_wordQ.setText("Q");
            mView_v_wordQ.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordQ.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordR, skinCommonData);
        mView_v_wordR.setImageDrawable(skin.abcBgResId[17]);
        if (skin.needSetText.contains("r")) {
            mView_v_wordR.setText("R");
            mView_v_wordR.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordR.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordS, skinCommonData);
        mView_v_wordS.setImageDrawable(skin.abcBgResId[18]);
        if (skin.needSetText.contains("s")) {
            mView_v_wordS.setText("S");
            mView_v_wordS.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordS.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordT, skinCommonData);
        mView_v_wordT.setImageDrawable(skin.abcBgResId[19]);
        if (skin.needSetText.contains("t")) {
            mView_v_wordT.setText("T");
            mView_v_wordT.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordT.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordU, skinCommonData);
        mView_v_wordU.setImageDrawable(skin.abcBgResId[20]);
        if (skin.needSetText.contains("u")) {
            mView_v_wordU.setText("U");
            mView_v_wordU.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordU.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordV, skinCommonData);
        mView_v_wordV.setImageDrawable(skin.abcBgResId[21]);
        if (skin.needSetText.contains("v")) {
            mView_v_wordV.setText("V");
            mView_v_wordV.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordV.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordW, skinCommonData);
        mView_v_wordW.setImageDrawable(skin.abcBgResId[22]);
        if (skin.needSetText.contains("w")) {
            mView_v_wordW.setText("W");
            mView_v_wordW.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordW.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordX, skinCommonData);
        mView_v_wordX.setImageDrawable(skin.abcBgResId[23]);
        if (skin.needSetText.contains("x")) {
            mView_v_wordX.setText("X");
            mView_v_wordX.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordX.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordY, skinCommonData);
        mView_v_wordY.setImageDrawable(skin.abcBgResId[24]);
        if (skin.needSetText.contains("y")) {
            mView_v_wordY.setText("Y");
            mView_v_wordY.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordY.setText("");
        }
        CloudDialerActivity.setBgAndScalType(mView_v_wordZ, skinCommonData);
        mView_v_wordZ.setImageDrawable(skin.abcBgResId[25]);
        if (skin.needSetText.contains("z")) {
            mView_v_wordZ.setText("Z");
            mView_v_wordZ.setColor(skinCommonData.barTitleColor);
        } else {
            mView_v_wordZ.setText("");
        }

        // The letter field shares the input background used by the numeric field.
        mDigits_words_vertical.setBackgroundDrawable(skin.vInputResId);
        CloudDialerActivity.setBgAndScalType(mChangeDialPadAllWord_vertical_right, skinCommonData);
        mChangeDialPadAllWord_vertical_right.setImageDrawable(skin.vAndAbcResId_normal);
        mChangeDialPadAllWord_vertical_right.setColor(skinCommonData.barTitleColor);
        CloudDialerActivity.setBgAndScalType(mChangeDialPadAllWord_vertical_left, skinCommonData);
        mChangeDialPadAllWord_vertical_left.setImageDrawable(skin.vAndAbcResId_normal);
        mChangeDialPadAllWord_vertical_left.setColor(skinCommonData.barTitleColor);

        // As on the numeric pad, the background is the shared color.
        mAllWordPad.setBackgroundColor(skinCommonData.backgroundColor);
        CloudDialerActivity.setBgAndScalType(mView_v_word_del, skinCommonData);
        mView_v_word_del.setImageDrawable(skin.vabcdelResId);

    }

    /**
     * Adds listeners to the numeric pad. The two switch buttons share a touch listener that shows
     * a pressed image on down and restores mSkin's normal image on up or cancel; it returns false
     * so the click still fires.
     */
    private void setupKeypadVertical() {
        View.OnTouchListener changeKeypadOnTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextImageButton textImageBtn = (TextImageButton) v;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        textImageBtn.setImageResource(R.drawable.button_pressed);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        textImageBtn.setImageDrawable(mSkin.vAndAbcResId_normal);
                        break;
                }
                return false;
            }
        };
        mChangeDialPadT9_vertical_right.setOnClickListener(this);
        mChangeDialPadT9_vertical_right.setOnTouchListener(changeKeypadOnTouchListener);

        mChangeDialPadT9_vertical_left.setOnClickListener(this);
        mChangeDialPadT9_vertical_left.setOnTouchListener(changeKeypadOnTouchListener);

        // Returning true consumes every touch on the field, so its own touch handling never runs
        // and text can only arrive through the pad or the set methods.
        mDigits.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Removing before adding keeps exactly one registration of the activity's watcher, since
        // this method runs again whenever the layout is re-initialized.
        mDigits.removeTextChangedListener(mActivity.mTextWatcher);
        mDigits.addTextChangedListener(mActivity.mTextWatcher);

        // The dial and message buttons go through onClick, which passes them on to the activity.
        mBtnDial.setOnClickListener(this);
        mBtnSendMsg.setOnClickListener(this);
        mBtnSendMsg.setOnLongClickListener(this);
        mView_v_num0.setOnClickListener(this);
        mView_v_num0.setOnTouchListener(this);
        mView_v_num0.setOnKeyListener(this);
        mView_v_num0.setOnLongClickListener(this);
        mView_v_num1.setOnClickListener(this);
        mView_v_num1.setOnTouchListener(this);
        mView_v_num1.setOnLongClickListener(this);
        mView_v_num1.setOnKeyListener(this);
        mView_v_num2.setOnClickListener(this);
        mView_v_num2.setOnTouchListener(this);
        mView_v_num2.setOnKeyListener(this);
        mView_v_num2.setOnLongClickListener(this);
        mView_v_num3.setOnClickListener(this);
        mView_v_num3.setOnTouchListener(this);
        mView_v_num3.setOnKeyListener(this);
        mView_v_num3.setOnLongClickListener(this);
        mView_v_num4.setOnClickListener(this);
        mView_v_num4.setOnTouchListener(this);
        mView_v_num4.setOnKeyListener(this);
        mView_v_num4.setOnLongClickListener(this);
        mView_v_num5.setOnClickListener(this);
        mView_v_num5.setOnTouchListener(this);
        mView_v_num5.setOnKeyListener(this);
        mView_v_num5.setOnLongClickListener(this);
        mView_v_num6.setOnClickListener(this);
        mView_v_num6.setOnTouchListener(this);
        mView_v_num6.setOnKeyListener(this);
        mView_v_num6.setOnLongClickListener(this);
        mView_v_num7.setOnClickListener(this);
        mView_v_num7.setOnTouchListener(this);
        mView_v_num7.setOnKeyListener(this);
        mView_v_num7.setOnLongClickListener(this);
        mView_v_num8.setOnClickListener(this);
        mView_v_num8.setOnTouchListener(this);
        mView_v_num8.setOnKeyListener(this);
        mView_v_num8.setOnLongClickListener(this);
        mView_v_num9.setOnClickListener(this);
        mView_v_num9.setOnTouchListener(this);
        mView_v_num9.setOnKeyListener(this);
        mView_v_num9.setOnLongClickListener(this);
        mView_v_num_star.setOnClickListener(this);
        mView_v_num_star.setOnTouchListener(this);
        mView_v_num_star.setOnKeyListener(this);
        mView_v_num_star.setOnLongClickListener(this);
        // The delete key gets no key listener, unlike the digit keys; taps go through the switch
        // branch of onClick and a long press clears the field.
        mView_v_num_del.setOnClickListener(this);
        mView_v_num_del.setOnLongClickListener(this);
        mView_v_num_del.setOnTouchListener(this);
        mView_v_dial.setOnLongClickListener(this);
        mView_v_dial.setOnClickListener(this);
    }

    /**
     * Sets up the letter pad. A QWERTY key listener without auto-text and without capitalization
     * is installed so the key-down events sent by keyPressed are turned into characters in the
     * field.
     */
    private void setupKeypadPortraitAllwords() {
        QwertyKeyListener qwertyKeyListener = QwertyKeyListener.getInstance(false,
                TextKeyListener.Capitalize.NONE);

        // As on the numeric field, touches are consumed so input only comes from the pad.
        mDigits_words_vertical.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Same remove-then-add pattern as the numeric field, here with the activity's QWERTY
        // watcher.
        mDigits_words_vertical
                .removeTextChangedListener(mActivity.mTextWatcherQwerty);
        mDigits_words_vertical
                .addTextChangedListener(mActivity.mTextWatcherQwerty);
        mDigits_words_vertical.setKeyListener(qwertyKeyListener);

        // The pressed image depends on the activity's isShowChange flag at touch time; release and
        // cancel restore the skin image from mSkin, and false is returned so the click still
        // fires.
        View.OnTouchListener changeKeypadOnTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextImageButton textImageBtn = (TextImageButton) v;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mActivity.isShowChange) {
                            textImageBtn.setImageResource(R.drawable.button_pressed_change);
                        } else {
                            textImageBtn.setImageResource(R.drawable.button_pressed_add);
                        }


                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        textImageBtn.setImageDrawable(mSkin.vAndAbcResId_normal);
                        break;
                }
                return false;
            }
        };
        mChangeDialPadAllWord_vertical_right.setOnClickListener(this);
        mChangeDialPadAllWord_vertical_right.setOnTouchListener(changeKeypadOnTouchListener);

        mChangeDialPadAllWord_vertical_left.setOnClickListener(this);
        mChangeDialPadAllWord_vertical_left.setOnTouchListener(changeKeypadOnTouchListener);

        // Each letter key gets the same four listeners: click inserts via the map, long click is
        // handled by onLongClick, and touch and key pass through.
        mView_v_wordA.setOnClickListener(this);
        mView_v_wordA.setOnTouchListener(this);
        mView_v_wordA.setOnKeyListener(this);
        mView_v_wordA.setOnLongClickListener(this);

        mView_v_wordB.setOnClickListener(this);
        mView_v_wordB.setOnTouchListener(this);
        mView_v_wordB.setOnKeyListener(this);
        mView_v_wordB.setOnLongClickListener(this);

        mView_v_wordC.setOnClickListener(this);
        mView_v_wordC.setOnTouchListener(this);
        mView_v_wordC.setOnKeyListener(this);
        mView_v_wordC.setOnLongClickListener(this);

        mView_v_wordD.setOnClickListener(this);
        mView_v_wordD.setOnTouchListener(this);
        mView_v_wordD.setOnKeyListener(this);
        mView_v_wordD.setOnLongClickListener(this);

        mView_v_wordE.setOnClickListener(this);
        mView_v_wordE.setOnTouchListener(this);
        mView_v_wordE.setOnKeyListener(this);
        mView_v_wordE.setOnLongClickListener(this);

        mView_v_wordF.setOnClickListener(this);
        mView_v_wordF.setOnTouchListener(this);
        mView_v_wordF.setOnKeyListener(this);
        mView_v_wordF.setOnLongClickListener(this);

        mView_v_wordG.setOnClickListener(this);
        mView_v_wordG.setOnTouchListener(this);
        mView_v_wordG.setOnKeyListener(this);
        mView_v_wordG.setOnLongClickListener(this);

        mView_v_wordH.setOnClickListener(this);
        mView_v_wordH.setOnTouchListener(this);
        mView_v_wordH.setOnKeyListener(this);
        mView_v_wordH.setOnLongClickListener(this);

        mView_v_wordI.setOnClickListener(this);
        mView_v_wordI.setOnTouchListener(this);
        mView_v_wordI.setOnKeyListener(this);
        mView_v_wordI.setOnLongClickListener(this);

        mView_v_wordJ.setOnClickListener(this);
        mView_v_wordJ.setOnTouchListener(this);
        mView_v_wordJ.setOnKeyListener(this);
        mView_v_wordJ.setOnLongClickListener(this);

        mView_v_wordK.setOnClickListener(this);
        mView_v_wordK.setOnTouchListener(this);
        mView_v_wordK.setOnKeyListener(this);
        mView_v_wordK.setOnLongClickListener(this);

        mView_v_wordL.setOnClickListener(this);
        mView_v_wordL.setOnTouchListener(this);
        mView_v_wordL.setOnKeyListener(this);
        mView_v_wordL.setOnLongClickListener(this);

        mView_v_wordM.setOnClickListener(this);
        mView_v_wordM.setOnTouchListener(this);
        mView_v_wordM.setOnKeyListener(this);
        mView_v_wordM.setOnLongClickListener(this);

        mView_v_wordN.setOnClickListener(this);
        mView_v_wordN.setOnTouchListener(this);
        mView_v_wordN.setOnKeyListener(this);
        mView_v_wordN.setOnLongClickListener(this);

        mView_v_wordO.setOnClickListener(this);
        mView_v_wordO.setOnTouchListener(this);
        mView_v_wordO.setOnKeyListener(this);
        mView_v_wordO.setOnLongClickListener(this);

        mView_v_wordP.setOnClickListener(this);
        mView_v_wordP.setOnTouchListener(this);
        mView_v_wordP.setOnKeyListener(this);
        mView_v_wordP.setOnLongClickListener(this);

        mView_v_wordQ.setOnClickListener(this);
        mView_v_wordQ.setOnTouchListener(this);
        mView_v_wordQ.setOnKeyListener(this);
        mView_v_wordQ.setOnLongClickListener(this);

        mView_v_wordR.setOnClickListener(this);
        mView_v_wordR.setOnTouchListener(this);
        mView_v_wordR.setOnKeyListener(this);
        mView_v_wordR.setOnLongClickListener(this);

        mView_v_wordS.setOnClickListener(this);
        mView_v_wordS.setOnTouchListener(this);
        mView_v_wordS.setOnKeyListener(this);
        mView_v_wordS.setOnLongClickListener(this);

        mView_v_wordT.setOnClickListener(this);
        mView_v_wordT.setOnTouchListener(this);
        mView_v_wordT.setOnKeyListener(this);
        mView_v_wordT.setOnLongClickListener(this);

        mView_v_wordU.setOnClickListener(this);
        mView_v_wordU.setOnTouchListener(this);
        mView_v_wordU.setOnKeyListener(this);
        mView_v_wordU.setOnLongClickListener(this);

        mView_v_wordV.setOnClickListener(this);
        mView_v_wordV.setOnTouchListener(this);
        mView_v_wordV.setOnKeyListener(this);
        mView_v_wordV.setOnLongClickListener(this);

        mView_v_wordW.setOnClickListener(this);
        mView_v_wordW.setOnTouchListener(this);
        mView_v_wordW.setOnKeyListener(this);
        mView_v_wordW.setOnLongClickListener(this);

        mView_v_wordX.setOnClickListener(this);
        mView_v_wordX.setOnTouchListener(this);
        mView_v_wordX.setOnKeyListener(this);
        mView_v_wordX.setOnLongClickListener(this);

        mView_v_wordY.setOnClickListener(this);
        mView_v_wordY.setOnTouchListener(this);
        mView_v_wordY.setOnKeyListener(this);
        mView_v_wordY.setOnLongClickListener(this);

        mView_v_wordZ.setOnClickListener(this);
        mView_v_wordZ.setOnTouchListener(this);
        mView_v_wordZ.setOnKeyListener(this);
        mView_v_wordZ.setOnLongClickListener(this);

        // The letter delete key, unlike the numeric one, also gets the key listener.
        mView_v_word_del.setOnClickListener(this);
        mView_v_word_del.setOnKeyListener(this);
        mView_v_word_del.setOnLongClickListener(this);
        mView_v_word_del.setOnTouchListener(this);
    }

    /**
     * Persists the mode, initializes each pad on the very first call (numeric with mVertySkin,
     * then letters with mVertySkin2, leaving mSkin on mVertySkin2), swaps visibility unless
     * animGone is true, focuses the active field and places the switch buttons. With animGone true
     * the caller must set visibility itself.
     */
    public void switchKeyboard(boolean isT9, SkinVertyData skin, boolean animGone) {
        Log.e("eeeeeeeeee", "public void switchKeyboard(boolean isT9, SkinVertyData skin, boolean animGone)");
        if (skin == null) {
            new SkinVertyData();
        }
        mPreferenceUtil.getString("keyboard_packagename", "local");
        // Saved before anything else so initAllSkin, which reads this key, follows the latest
        // switch.
        mPreferenceUtil.save("is_t9_vertial", isT9);
        if (!isloadT9) {
            isloadT9 = true;
            mSkin = ((CloudDialerActivity) getActivity()).mVertySkin;
            initT9Layout(mSkin, mSkinCommonData);
        }
        if (!isloadAbc) {
            isloadAbc = true;
            mSkin = ((CloudDialerActivity) getActivity()).mVertySkin2;
            initAllwordsLayout(mSkin, mSkinCommonData);
        }
        // After the first-call block both flags are set, so the loads inside these branches run
        // only if the first-call block was skipped.
        if (isT9) {
            if (!isloadT9) {
                isloadT9 = true;
                mSkin = ((CloudDialerActivity) getActivity()).mVertySkin;
                initT9Layout(mSkin, mSkinCommonData);
            }

            if (mNeedReloadSkin) {
                mNeedReloadSkin = false;
            }
            if (!animGone) {
                if (mAllWordPad != null) {
                    mAllWordPad.setVisibility(View.GONE);
                }

                if (mT9DialPad != null) {
                    mT9DialPad.setVisibility(View.VISIBLE);
                }
            }
            // Focus goes to the field that keyPressed will write to in this mode.
            mDigits.requestFocus();
        } else {
            if (!isloadAbc) {
                isloadAbc = true;
                mSkin = ((CloudDialerActivity) getActivity()).mVertySkin2;
                initAllwordsLayout(mSkin, mSkinCommonData);
            }

            if (mNeedReloadSkin) {
                mNeedReloadSkin = false;
            }

            if (!animGone) {
                if (mT9DialPad != null) {
                    mT9DialPad.setVisibility(View.GONE);
                }
                if (mAllWordPad != null) {
                    mAllWordPad.setVisibility(View.VISIBLE);
                }

            }
            mDigits_words_vertical.requestFocus();
        }

        // The listener removes itself on the first global layout pass, so it runs only once per
        // call.
        mKeyVert.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        mKeyVert.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });

        // Uses the mKeypadAtRight field, which the preference listener keeps current.
        controlDisplayImageButtonForT9OrAllwords(mKeypadAtRight);
    }

    /**
     * Only the switch-button pair of the current mode, taken from mIsT9 rather than from any
     * argument, is changed; the other pad's pair keeps its visibility. With isRight false and
     * mIsT9 true, the numeric right button becomes GONE and the left one VISIBLE.
     */
    public void controlDisplayImageButtonForT9OrAllwords(boolean isRight) {
        if (isRight) {
            if (mIsT9) {
                mChangeDialPadT9_vertical_right.setVisibility(View.VISIBLE);
                mChangeDialPadT9_vertical_left.setVisibility(View.GONE);
            } else {
                mChangeDialPadAllWord_vertical_right.setVisibility(View.VISIBLE);
                mChangeDialPadAllWord_vertical_left.setVisibility(View.GONE);
            }
        } else {
            Log.e("eeeeeeeeee", "controlDisplayImageButtonForT9OrAllwords");
            if (mIsT9) {
                mChangeDialPadT9_vertical_right.setVisibility(View.GONE);
                mChangeDialPadT9_vertical_left.setVisibility(View.VISIBLE);
            } else {
                mChangeDialPadAllWord_vertical_right.setVisibility(View.GONE);
                mChangeDialPadAllWord_vertical_left.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Only the field changes; the buttons move on the next switchKeyboard or
        // controlDisplayImageButtonForT9OrAllwords call.
        if ("keypad_at_right".equals(key)) {
            mKeypadAtRight = sharedPreferences.getBoolean(key, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Mapped views get a haptic tap and an injected key; the rest go to the switch. Example:
        // tapping dial_btn_C gives 31, and keyPressed(31) reaches the letter field when mIsT9 is
        // false.
        int viewId = v.getId();

        if (mViewIdKeyCodeMap != null && mViewIdKeyCodeMap.containsKey(viewId)) {
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            keyPressed(mViewIdKeyCodeMap.get(viewId));
        } else {
            switch (viewId) {

                case R.id.displaypanelT9_left:
                case R.id.displaypanelT9_right:
                case R.id.displaypanelAllWord_left:
                case R.id.displaypanelAllWord_right:

                    // The four switch buttons do not swap pads here: a non-zero batch operation
                    // type makes the activity change page, the cloud-contact list opens the plus
                    // window with true, and any other state opens it with false.
                    if (CloudDialerActivity.mBatchOperationType != 0) {
                        mActivity.changePage(true);
                    } else if (mActivity.mListStatus == CloudDialerActivity.ListStatus.ENUM_SHOW_CLOUD_CONTACT) {
                        mActivity.showPlusButtonWindow(true);
                    } else {
                        mActivity.showPlusButtonWindow(false);
                    }

                    break;
                case R.id.dial_btn_dial:
                case R.id.dial_btn_send_msg:
                    // The same view is passed to the activity's onClick.
                    mActivity.onClick(v);
                    break;

                // dial_btn_delete has no entry in the map, so the numeric delete arrives here and
                // sends the delete key code.
                case R.id.dial_btn_delete:
                case R.id.btn_delete:
                    v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                    keyPressed(KeyEvent.KEYCODE_DEL);
                    break;
            }
        }
    }

    /**
     * Sends only an ACTION_DOWN event, with no matching up event. The target is chosen from mIsT9
     * at call time, not from the pad that owns the pressed button.
     */
    private void keyPressed(int keyCode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        if (mIsT9) {
            mDigits.onKeyDown(keyCode, event);
        } else {
            mDigits_words_vertical.onKeyDown(keyCode, event);
            Log.e("mDigits_words_vertical", "keyPressed");
        }
    }

    /**
     * Returning true for every view marks each long press as handled, so no click follows it;
     * long-pressing a digit other than 0 therefore inserts nothing.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.dial_btn_A:// 长按"A"键 出现"*"

                // The star goes to whichever field mIsT9 selects, like any other keyPressed call.
                keyPressed(KeyEvent.KEYCODE_STAR);

                break;

            case R.id.dial_btn_num0:// 长按"0"键 出现"+"

                keyPressed(KeyEvent.KEYCODE_PLUS);

                break;
            case R.id.dial_btn_delete:

                // The length check keeps an empty field from being reset, which would still notify
                // its text watchers.
                if (mDigits.getText().length() > 0) {
                    mDigits.setText("");
                }

                break;
            case R.id.btn_delete:

                if (mDigits_words_vertical.getText().length() > 0) {
                    mDigits_words_vertical.setText("");
                }
                break;
            // Long-pressing the star key enters "#" instead of "*".
            case R.id.dial_btn_xing:// 长按"*"键 出现"#"
                keyPressed(KeyEvent.KEYCODE_POUND);
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * 获得当前的拨号状态，即九宫格还是字母拨号框，分别获得输入的文字
     */
    public String getFilterText() {
        // Returns the numeric text in numeric mode when that field exists, otherwise the letter
        // text; it returns null only when the letter field has not been created either.
        String filterText = null;
        if (mIsT9 && mDigits != null) {
            filterText = mDigits.getText().toString();
        } else if (mDigits_words_vertical != null) {
            filterText = mDigits_words_vertical.getText().toString();
        }
        return filterText;
    }

    public String getNumFilterText() {
        // Returns an empty string, never null, unless the numeric pad is active and its field
        // exists.
        String filterText = "";
        if (mIsT9 && mDigits != null) {
            filterText = mDigits.getText().toString();
        }
        return filterText;
    }

    public void setSearchTextT9(String text) {
        Log.d("textChanged_search", "========  setSearchTextT9  =======");
        // Text longer than 20 characters is dropped and the field keeps its old text; for accepted
        // text the cursor is moved to the end.
        if (text != null && (text.length() <= 20)) {
            if (mDigits != null) {
                mDigits.setText(text);
                mDigits.setSelection(text.length());
            }
        }
    }

    public void setSeaechTextAllWord(String text) {
        // No length limit applies here, unlike the numeric setter; the cursor is placed after the
        // last character.
        if (text != null && mDigits_words_vertical != null) {
            mDigits_words_vertical.setText(text);
            mDigits_words_vertical.setSelection(text.length());
            Log.d("mDigits_words_vertical", text);
        }
    }

    /**
     * 设置搜索框内显示的文字，区分九宫格和全键
     */
    public void setFilterText(String text) {
        Log.d("textChanged_search", "========  text  ======= " + text);
        // The target is chosen by mIsT9: numeric mode keeps the 20-character limit, letter mode
        // has none, and null text or a missing field leaves everything unchanged.
        if (mIsT9) {
            if (text != null && (text.length() <= 20)) {
                if (mDigits != null) {
                    mDigits.setText(text);
                    mDigits.setSelection(text.length());
                }
            }
        } else {
            if (text != null && mDigits_words_vertical != null) {
                mDigits_words_vertical.setText(text);
                mDigits_words_vertical.setSelection(text.length());
                Log.d("mDigits_words_vertical", text);
            }
        }
    }

    /**
     * 设置搜索框内的文字是否可用
     */
    public void enableInput(boolean enabled) {
        // Only the letter field is enabled or disabled; the numeric field is not changed.
        if (mDigits_words_vertical != null) {
            mDigits_words_vertical.setEnabled(enabled);
        }

    }

    /**
     * Returning false lets the button's own click and long-click detection run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Returning false lets hardware key events reach the view's default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

}
