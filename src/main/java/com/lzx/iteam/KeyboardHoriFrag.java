/*
 * Runs the landscape dialer keyboard, which offers a T9 dial pad and a QWERTY soft keyboard
 * (SkbContainer), each typing into its own DialpadEditText. The host must be CloudDialerActivity:
 * onCreate casts to it, and the text watchers, saved input text, skins and scroll handling all
 * come from it. switchKeyboard stores the chosen mode, wires each board the first time it is used,
 * applies the skin, and after the next layout reloads the field text from the activity. Every key
 * tap, from a T9 button or a soft key, becomes a synthetic key-down on the active field through
 * keyPressed. onCreate must run before onCreateView, because onCreateView reads preferences
 * through mPreferenceUtil.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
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
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.bean.SkinCommonData;
import com.lzx.iteam.bean.SkinHorizData;
import com.lzx.iteam.keyboard.Environment;
import com.lzx.iteam.keyboard.InputModeSwitcher;
import com.lzx.iteam.keyboard.SkbContainer;
import com.lzx.iteam.keyboard.SoftKey;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.widget.DialpadEditText;
import com.lzx.iteam.widget.HInterceptFrameLayout;
import com.lzx.iteam.widget.HInterceptFrameLayout2;
import com.lzx.iteam.widget.TextImageButton;

public class KeyboardHoriFrag extends Fragment implements
		android.view.View.OnClickListener, View.OnTouchListener, View.OnKeyListener,
		View.OnLongClickListener {
	private static final String TAG = "KeyboardHoriFrag";
	/**
	 * When true, setFilterText logs each call along with a stack trace built from a new Exception.
	 */
	private static final boolean D = true;

	/**
	 * A layout id reused as a view-tag key on the root view, because View.setTag(int, Object) only
	 * accepts resource ids. setupCommonView uses it to look up the common views once.
	 */
	private static final int COMMON_VIEW_INIT = R.layout.key_hori;
	/**
	 * Tag key set on mT9Board or mQwertyBoard once that board's buttons and listeners are wired.
	 * changeSkin checks it so the T9 skin is not applied to buttons that have not been found yet.
	 */
	public static final int KEY_IS_INIT = R.id.dial_buttons_T9;

	/**
	 * Set by a cast in onCreate, so attaching this fragment to any other activity throws
	 * ClassCastException.
	 */
	private CloudDialerActivity mActivity;
	private Environment mEnvironment;
	private SkbContainer mQwertyBoard;
	private LinearLayout mT9Board;
	public SkinHorizData mSkin;
	public SkinCommonData mSkinCommon;

	private InputModeSwitcher mInputModeSwitcher;
	private View mKeyHori;
	/**
	 * The active keyboard. It is loaded from preferences in onCreateView, toggled by the switch
	 * button and forced to true by changeKeyBoard2FitDial.
	 */
	private boolean mIsT9 = true;
	private DialpadEditText mDigits_h;
	private DialpadEditText mDigits_h_words;
	private TextImageButton mView_h_num0, mView_h_num1, mView_h_num2,
			mView_h_num3, mView_h_num4, mView_h_num5, mView_h_num6,
			mView_h_num7, mView_h_num8, mView_h_num9, mView_h_num_star,
			mView_h_num_del, mView_h_num_dial, mView_h_num_sms;
	private TextView mBtnHDialTextShowArea;
	/**
	 * When true, a repeat setupCommonView call re-applies the common skin. A repeat switchKeyboard
	 * call for either board resets it to false.
	 */
	private boolean mNeedReloadSkin;

	private PreferenceUtil mPreferenceUtil;

	/**
	 * Both animations are loaded on first use in onClick and share mAnimationBeforeFreshListener.
	 */
	private Animation mAnimationVerticalAllwordVisible,
			mAnimationVerticalAllwordGone;

	/**
	 * True while the key panel under the input field is shown. setKeypadInVisible clears it, and a
	 * touch on either input field or the switch button sets it again.
	 */
	private boolean mIsDisplayUnderPanel = true;

	public TextImageButton mDisplayUnderPanelButton;
	private TextImageButton mDisplayT9orWords;

	private View mDisplayBottomView;

	/**
	 * Read from the "ishavesound" preference. The soft-key handler compares it with zero.
	 */
	private int mIsHaveTone;

	/**
	 * 点击分隔按钮，键盘切换，动画监听listener
	 */
	private Animation.AnimationListener mAnimationBeforeFreshListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		// mIsT9 has already been toggled when this fires, so it gives the final state. After
		// QWERTY slides in, T9 is hidden; after QWERTY slides out, QWERTY is hidden and T9 is
		// shown.
		public void onAnimationEnd(Animation animation) {
			if (mIsT9) {
				mQwertyBoard.clearAnimation();
				mQwertyBoard.setVisibility(View.GONE);
				mT9Board.setVisibility(View.VISIBLE);
			} else {
				mT9Board.clearAnimation();
				mT9Board.setVisibility(View.GONE);
				mQwertyBoard.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Sends two-finger scroll gestures to the activity, which moves the pad.
	 */
	private HInterceptFrameLayout mKeyboardHorizontalBottom;
	private HInterceptFrameLayout2 mKeyboardeHorizonalHandler;

	/**
	 * The arguments may carry a "DATA" Intent and an "input" string, both read in onCreateView.
	 */
	public static KeyboardHoriFrag newInstance(Bundle args) {
		KeyboardHoriFrag f = new KeyboardHoriFrag();
		f.setArguments(args);
		return f;
	}

	public static KeyboardHoriFrag newInstance() {
		KeyboardHoriFrag f = new KeyboardHoriFrag();
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach: ");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate: ");
		mActivity = (CloudDialerActivity) getActivity();
		mPreferenceUtil = PreferenceUtil.getInstance(mActivity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach: ");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView: ");
		// This preference key is shared with switchKeyboard and onClick. The default of true opens
		// T9 on first launch.
		mIsT9 = mPreferenceUtil.getBoolean("is_t9_vertial", true);

		mIsHaveTone = mPreferenceUtil.getInt("ishavesound", 0);

		// 从布局 XML 文件中获取 View
		mKeyHori = inflater.inflate(R.layout.key_hori, container, false);

		// Must run before switchKeyboard, which uses the boards and input fields this looks up.
		setupRootViewInKeyboard();

		mSkin = ((CloudDialerActivity) getActivity()).mHorizSkin;
		mSkinCommon = ((CloudDialerActivity) getActivity()).mSkinCommon;
		// animGone is false, so switchKeyboard sets the board visibility directly.
		switchKeyboard(mIsT9, mSkin, mSkinCommon, false);

		// These writes run before the one-shot layout listener added by switchKeyboard, which
		// later loads the activity's saved text into the active field.
		Bundle activityArgs = getArguments();

		// newInstance() creates the fragment without arguments
		if (activityArgs != null) {
			if (activityArgs.containsKey("DATA")) {
				formatDigitInput((Intent) activityArgs.getParcelable("DATA"));
				// "DATA" is removed after use, so a view recreated from the same arguments does
				// not apply the dial intent again. "input" is kept and applied on every
				// onCreateView, after DATA, so it replaces any dial text.
				activityArgs.remove("DATA");
			}

			String input = activityArgs.getString("input");
			if (input != null)
				setFilterText(input);
		}

		return mKeyHori;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d(TAG, "onViewCreated: ");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart: ");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume: ");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d(TAG, "onHiddenChanged: ");
	}

	/**
	 * Stores the new skin for later switches. The T9 skin is applied only if that board is wired,
	 * because its button fields are null before then. The QWERTY skin only touches
	 * mDigits_h_words, which setupRootViewInKeyboard already found.
	 */
	public void changeSkin(SkinHorizData skin, SkinCommonData commonData) {
		mSkinCommon = commonData;
		mSkin = skin;
		initCommonViewSkin(skin, commonData);
		if (mT9Board.getTag(KEY_IS_INIT) != null) {
			initHoriT9Skin(skin, commonData);
		}
		initHoriQwertySkin(skin, commonData);
	}

	/*
	 * format input data
	 */
	public void formatDigitInput(Intent i) {
		if (i != null) {
			String action = i.getAction();
			Uri data = i.getData();
			if (Intent.ACTION_VIEW.equals(action)) {
				if (data != null && "tel".equals(data.getScheme())) {
					String dataStr = data.getSchemeSpecificPart();
					this.changeKeyBoard2FitDial();
					setFormattedDigits(dataStr);
				}
			} else if (Intent.ACTION_DIAL.equals(action)) {
				if (data != null && "tel".equals(data.getScheme())) {
					String dataStr = data.getSchemeSpecificPart();
					this.changeKeyBoard2FitDial();
					setFormattedDigits(dataStr);
				}
			}
		}
	}

	/*
	 * format input data
	 */
	protected void setFormattedDigits(String data) {
		// extractNetworkPortion keeps the dialable part before the first pause or wait separator,
		// so "123,456" becomes "123". If the formatted result is empty, the field keeps its
		// current text.
		String dialString = PhoneNumberUtils.extractNetworkPortion(data);
		dialString = PhoneNumberUtils.formatNumber(dialString);

		if (!TextUtils.isEmpty(dialString)) {
			this.setFilterText(dialString);
		}
	}

	/*
	 * switch keyboard
	 */
	public void changeKeyBoard2FitDial() {
		// Has no effect when T9 is already active.
		if (!mIsT9) {
			mIsT9 = true;
			switchKeyboard(mIsT9, mSkin, mSkinCommon, false);
		}
	}

	/*
	 * switch keyboard
	 */
	public void switchKeyboard(final boolean isT9, final SkinHorizData skin,
			SkinCommonData commonData, boolean animGone) {
		// Decisions here use the isT9 parameter, not mIsT9; every caller in this class passes
		// mIsT9, so they agree. With animGone true, the board visibility is left to the caller's
		// animation and to mAnimationBeforeFreshListener.
		mPreferenceUtil.save("is_t9_vertial", isT9);

		setupCommonView(mKeyHori, skin, commonData);

		if (isT9) {
			// T9 keyboard
			if (mT9Board.getTag(KEY_IS_INIT) == null) {
				mT9Board.setTag(KEY_IS_INIT, new Object());
				mDigits_h.addTextChangedListener(mActivity.mTextWatcher);
				mDigits_h_words.setVisibility(View.GONE);
				initKeypadHorizental();
				initHoriT9Skin(skin, mSkinCommon);
			} else if (mNeedReloadSkin) {
				mNeedReloadSkin = false;
			}
			// The skin is applied on every call, so a skin change made while the other board was
			// active shows up here.
			initHoriT9Skin(skin, mSkinCommon);
			mDisplayT9orWords.setText("ABC▲");

			mDigits_h.setVisibility(View.VISIBLE);
			mDigits_h_words.setVisibility(View.GONE);

			if (!animGone) {
				mQwertyBoard.setVisibility(View.GONE);
				mT9Board.setVisibility(View.VISIBLE);
			}
			mDigits_h.requestFocus();

		} else {
			// QWERTY keyboard
			if (mQwertyBoard.getTag(KEY_IS_INIT) == null) {
				mQwertyBoard.setTag(KEY_IS_INIT, new Object());

				// No autotext and no capitalization, so keys reach the field exactly as typed.
				QwertyKeyListener qwertyKeyListener = QwertyKeyListener
						.getInstance(false, TextKeyListener.Capitalize.NONE);
				mDigits_h_words.addTextChangedListener(mActivity.mTextWatcherQwerty);
				mDigits_h_words.setKeyListener(qwertyKeyListener);
				setupKeypadHorizentalAllwords();
				initHoriQwertySkin(skin, commonData);
			} else if (mNeedReloadSkin) {
				mNeedReloadSkin = false;
			}
			initHoriQwertySkin(skin, commonData);

			mDisplayT9orWords.setText("123▼");
			mDigits_h_words.setVisibility(View.VISIBLE);
			mDigits_h.setVisibility(View.GONE);

			if (!animGone) {
				mT9Board.setVisibility(View.GONE);
				mQwertyBoard.setVisibility(View.VISIBLE);
			}
			mDigits_h_words.requestFocus();
		}

		// One-shot listener: after the next layout pass it loads the activity's saved text into
		// the active field, then removes itself.
		mKeyHori.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						initFilterText();
						mKeyHori.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	/***
	 * @return if current keyboard is T9,otherwise not T9
	 */
	public boolean getIsT9() {
		return mIsT9;
	}

	/**
	 * Returns the filter text of the current keyboard
	 */
	public String getFilterText() {
		// Returns the digit text while T9 is active and the words text otherwise. It returns ""
		// before the view exists, when the fields are still null.
		String filterText = "";

		if (mIsT9 && mDigits_h != null) {
			filterText = mDigits_h.getText().toString();
		} else if (mDigits_h_words != null) {
			filterText = mDigits_h_words.getText().toString();
		}

		return filterText;
	}

	/**
	 * Returns the T9 filter text
	 */
	public String getNumberFilterText() {
		// Returns "" whenever QWERTY is active, even if the digit field has text.
		String result = "";

		if (mIsT9 && mDigits_h != null) {
			result = mDigits_h.getText().toString();
		}

		return result;
	}

	public void initFilterText() {
		Log.d(TAG, "initFilterText: " + mActivity.mInputTextT9 + " "
				+ mActivity.mInputTextQwerty);

		// A null saved text clears the field with the cursor at 0. Otherwise the cursor goes to
		// the end, so "123" gives selection 3.
		if (mIsT9) {
			mDigits_h.setText(mActivity.mInputTextT9);
			mDigits_h.setSelection(mActivity.mInputTextT9 == null ? 0
					: mActivity.mInputTextT9.length());
		} else {
			mDigits_h_words.setText(mActivity.mInputTextQwerty);
			mDigits_h_words.setSelection(mActivity.mInputTextQwerty == null ? 0
					: mActivity.mInputTextQwerty.length());
		}
	}

	/**
	 * Sets the filter text of the current keyboard
	 * 
	 * @param text
	 */
	public void setFilterText(String text) {
		if (D)
			Log.d(TAG, "setFilterText H", new Exception());

		// text must not be null, because its length sets the cursor. Only the active field is
		// written; the other keeps its content.
		if (mIsT9) {
			if (mDigits_h != null) {
				mDigits_h.setText(text);
				mDigits_h.setSelection(text.length());
			}
		} else if (mDigits_h_words != null) {
			mDigits_h_words.setText(text);
			mDigits_h_words.setSelection(text.length());
		}
	}

	private void setupRootViewInKeyboard() {
		Log.i("doubleS", "xxxx");
		mQwertyBoard = (SkbContainer) mKeyHori.findViewById(R.id.skbcontainer);
		mT9Board = (LinearLayout) mKeyHori.findViewById(R.id.dial_pad_under);

		mKeyboardHorizontalBottom = (HInterceptFrameLayout) mKeyHori
				.findViewById(R.id.keypad_horizonal_bottom);
		// dis is passed to the activity to move the pad. When the fingers lift, the activity saves
		// the pad's position.
		mKeyboardHorizontalBottom.setOnDoubleScrollListener(new HInterceptFrameLayout.DoubleScrollListener() {
			@Override
			public void onDoubleScroll(float dis) {
				Log.i("doubleSs", "" + dis);
				mActivity.scrollHoriPadView(dis);
			}

			@Override
			public void onDobleScrollUp() {
				mActivity.saveHoriKbLastPosition();
			}
		});
		mKeyboardeHorizonalHandler = (HInterceptFrameLayout2) mKeyHori
				.findViewById(R.id.keypad_horizonal_handler);

		mKeyboardHorizontalBottom.setListener(mActivity);
		mKeyboardeHorizonalHandler.setListener(mActivity);

		mDigits_h = (DialpadEditText) mKeyHori.findViewById(R.id.digits_h);
		mDigits_h_words = (DialpadEditText) mKeyHori.findViewById(R.id.digits_h_allword);

		// Returning true consumes every touch, so the EditText's own touch handling never runs. On
		// ACTION_UP with the panel hidden, this reopens the T9 board.
		mDigits_h.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& !mIsDisplayUnderPanel) {
					mQwertyBoard.setVisibility(View.GONE);
					mT9Board.setVisibility(View.VISIBLE);
					mIsDisplayUnderPanel = !mIsDisplayUnderPanel;
				}
				return true;
			}
		});

		// Same as the digit field, but it reopens the QWERTY board.
		mDigits_h_words.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& !mIsDisplayUnderPanel) {
					mT9Board.setVisibility(View.GONE);
					mQwertyBoard.setVisibility(View.VISIBLE);
					mIsDisplayUnderPanel = !mIsDisplayUnderPanel;
				}
				return true;
			}
		});
	}

	private void setupKeypadHorizentalAllwords() {
		// The Environment singleton is updated with the current configuration before the
		// InputModeSwitcher is built and attached. updateInputMode runs last, once the switcher is
		// set.
		mEnvironment = Environment.getInstance();
		mEnvironment.onConfigurationChanged(getResources().getConfiguration(),
				getActivity());

		mInputModeSwitcher = new InputModeSwitcher(getActivity());
		/*
		 * Route soft key events of the SkbContainer to the input field
		 */
		mQwertyBoard.setInputConnection(new SkbContainer.InputConnection() {
			// Each soft key gives a keyboard-tap haptic, then its key code goes to keyPressed,
			// which sends it to the field selected by mIsT9.
			public void responseSoftKeyEvent(SoftKey sKey) {
				if (mIsHaveTone > 0) {
					if (mSkin != null) {
					}
				}
				mQwertyBoard.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
				keyPressed(sKey.getKeyCode());
			}

			// A long press on any soft key clears the words field, if it has text.
			public void responseSoftKeyLongclick(SoftKey sKey) {
				if (mDigits_h_words != null) {
					// 若拨号D盘有数字,则长按清空
					if (mDigits_h_words.getText().length() > 0) {
						mDigits_h_words.setText("");
					}
					mDigits_h_words.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				}
			}
		});

		mQwertyBoard.setInputModeSwitcher(mInputModeSwitcher);

		mQwertyBoard.updateInputMode();
	}

	/**
	 * Buttons are looked up inside the T9 board only. Digits, star and delete get click, touch and
	 * long-click listeners; dial and SMS get only click and long click.
	 */
	private void initKeypadHorizental() {
		View keyboardRoot = mT9Board;
		mView_h_num0 = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_num_h_0);
		mView_h_num1 = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_num_h_1);
		mView_h_num2 = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_num_h_2);
		mView_h_num3 = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_num_h_3);
		mView_h_num4 = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_num_h_4);
		mView_h_num5 = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_num_h_5);
		mView_h_num6 = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_num_h_6);
		mView_h_num7 = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_num_h_7);
		mView_h_num8 = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_num_h_8);
		mView_h_num9 = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_num_h_9);

		mView_h_num_star = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_h_xing);
		mView_h_num_del = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_h_delete);
		mView_h_num_dial = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_h_dial);
		mView_h_num_sms = (TextImageButton) keyboardRoot.findViewById(R.id.dial_btn_h_send_msg);
		mBtnHDialTextShowArea = (TextView) keyboardRoot.findViewById(R.id.dial_btn_h_showarea);

		mView_h_num0.setOnClickListener(this);
		mView_h_num0.setOnTouchListener(this);
		mView_h_num0.setOnLongClickListener(this);
		mView_h_num1.setOnClickListener(this);
		mView_h_num1.setOnTouchListener(this);
		mView_h_num1.setOnLongClickListener(this);
		mView_h_num2.setOnClickListener(this);
		mView_h_num2.setOnTouchListener(this);
		mView_h_num2.setOnLongClickListener(this);
		mView_h_num3.setOnClickListener(this);
		mView_h_num3.setOnTouchListener(this);
		mView_h_num3.setOnLongClickListener(this);
		mView_h_num4.setOnClickListener(this);
		mView_h_num4.setOnTouchListener(this);
		mView_h_num4.setOnLongClickListener(this);
		mView_h_num5.setOnClickListener(this);
		mView_h_num5.setOnTouchListener(this);
		mView_h_num5.setOnLongClickListener(this);
		mView_h_num6.setOnClickListener(this);
		mView_h_num6.setOnTouchListener(this);
		mView_h_num6.setOnLongClickListener(this);
		mView_h_num7.setOnClickListener(this);
		mView_h_num7.setOnTouchListener(this);
		mView_h_num7.setOnLongClickListener(this);
		mView_h_num8.setOnClickListener(this);
		mView_h_num8.setOnTouchListener(this);
		mView_h_num8.setOnLongClickListener(this);
		mView_h_num9.setOnClickListener(this);
		mView_h_num9.setOnTouchListener(this);
		mView_h_num9.setOnLongClickListener(this);

		mView_h_num_star.setOnLongClickListener(this);
		mView_h_num_star.setOnClickListener(this);
		mView_h_num_star.setOnTouchListener(this);
		mView_h_num_del.setOnLongClickListener(this);
		mView_h_num_del.setOnClickListener(this);
		mView_h_num_del.setOnTouchListener(this);
		mView_h_num_dial.setOnLongClickListener(this);
		mView_h_num_dial.setOnClickListener(this);
		mView_h_num_sms.setOnClickListener(this);
		mView_h_num_sms.setOnLongClickListener(this);
	}

	/**
	 * The root-view tag makes the lookup happen once. The first call also applies the skin, which
	 * a repeat call does only when mNeedReloadSkin is true.
	 */
	private void setupCommonView(View v, SkinHorizData skin,
			SkinCommonData commonData) {
		// find the common views on first setup only
		if (v.getTag(COMMON_VIEW_INIT) == null) {
			mDisplayT9orWords = (TextImageButton) v.findViewById(R.id.btn_displayt9orwords);
			mDisplayUnderPanelButton = (TextImageButton) v.findViewById(R.id.isdisplay_dialpadunder);
			mDisplayBottomView = v.findViewById(R.id.display_bottom);
			initCommonViewSkin(skin, commonData);
			v.setTag(COMMON_VIEW_INIT, new Object());
		} else if (mNeedReloadSkin) {
			initCommonViewSkin(skin, commonData);
		}
	}
	/**
	 * set skin
	 * @param skin
	 * @param commonData
	 */
	private void initCommonViewSkin(SkinHorizData skin, SkinCommonData commonData) {
		// Click listeners are set again on every skin pass; setting them again just replaces this
		// same fragment as the listener.
		mDisplayT9orWords.setOnClickListener(this);
		mDisplayT9orWords.setScaleType(commonData.scaleType);
		mDisplayT9orWords.setImageDrawable(skin.hAndAbcResId);
		mDisplayT9orWords.setColor(commonData.barTitleColor);
		mDisplayT9orWords.setBackgroundColor(commonData.backgroundColor);

		mDisplayUnderPanelButton.setOnClickListener(this);
		mDisplayUnderPanelButton.setScaleType(commonData.scaleType);
		mDisplayUnderPanelButton.setImageDrawable(skin.hidet9);
		mDisplayUnderPanelButton.setColor(commonData.barTitleColor);
		mDisplayBottomView.setBackgroundColor(commonData.backgroundColor);
	}
	
	public void initHoriQwertySkin(SkinHorizData skin, SkinCommonData commonData) {
		mDigits_h_words.setBackgroundDrawable(skin.hInputResId);
		mDigits_h_words.setTextColor(commonData.barTitleColor);
	}

	@SuppressWarnings("deprecation")
	public void initHoriT9Skin(SkinHorizData skin, SkinCommonData skinCommonData) {
		mT9Board.setBackgroundColor(skinCommonData.backgroundColor);
		mDigits_h.setBackgroundDrawable(skin.hInputResId);
		mDigits_h.setTextColor(skinCommonData.barTitleColor);

		CloudDialerActivity.setBgAndScalType(mView_h_num0, skinCommonData);
		mView_h_num0.setImageDrawable((skin.ht9BgResId[0]));
		CloudDialerActivity.setBgAndScalType(mView_h_num1, skinCommonData);
		mView_h_num1.setImageDrawable((skin.ht9BgResId[1]));
		CloudDialerActivity.setBgAndScalType(mView_h_num2, skinCommonData);
		mView_h_num2.setImageDrawable((skin.ht9BgResId[2]));
		CloudDialerActivity.setBgAndScalType(mView_h_num3, skinCommonData);
		mView_h_num3.setImageDrawable((skin.ht9BgResId[3]));
		CloudDialerActivity.setBgAndScalType(mView_h_num4, skinCommonData);
		mView_h_num4.setImageDrawable((skin.ht9BgResId[4]));
		CloudDialerActivity.setBgAndScalType(mView_h_num5, skinCommonData);
		mView_h_num5.setImageDrawable((skin.ht9BgResId[5]));
		CloudDialerActivity.setBgAndScalType(mView_h_num6, skinCommonData);
		mView_h_num6.setImageDrawable((skin.ht9BgResId[6]));
		CloudDialerActivity.setBgAndScalType(mView_h_num7, skinCommonData);
		mView_h_num7.setImageDrawable((skin.ht9BgResId[7]));
		CloudDialerActivity.setBgAndScalType(mView_h_num8, skinCommonData);
		mView_h_num8.setImageDrawable((skin.ht9BgResId[8]));
		CloudDialerActivity.setBgAndScalType(mView_h_num9, skinCommonData);
		mView_h_num9.setImageDrawable((skin.ht9BgResId[9]));
		CloudDialerActivity.setBgAndScalType(mView_h_num_dial, skinCommonData);
		mView_h_num_dial.setImageDrawable((skin.hcallResId));
		CloudDialerActivity.setBgAndScalType(mView_h_num_star, skinCommonData);
		mView_h_num_star.setImageDrawable((skin.hstarResId));
		CloudDialerActivity.setBgAndScalType(mView_h_num_del, skinCommonData);
		mView_h_num_del.setImageDrawable((skin.hdelResId));
		CloudDialerActivity.setBgAndScalType(mView_h_num_sms, skinCommonData);
		mView_h_num_sms.setImageDrawable((skin.hsmsResId));
		mBtnHDialTextShowArea.setTextColor(skinCommonData.barTitleColor);
	}

	private void keyPressed(int keyCode) {
		// Only a key-down is built. The field's onKeyDown passes it to its key listener, so a
		// digit key inserts that digit and KEYCODE_DEL deletes.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		if (mIsT9) {
			mDigits_h.onKeyDown(keyCode, event);
		} else {
			mDigits_h_words.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The view-id to key-code map is shared with KeyboardVertFrag. Ids found in it win over
		// the switch cases below.
		if (KeyboardVertFrag.mViewIdKeyCodeMap != null
				&& KeyboardVertFrag.mViewIdKeyCodeMap.containsKey(viewId)) {
			v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
			keyPressed(KeyboardVertFrag.mViewIdKeyCodeMap.get(viewId));
		} else {
			switch (v.getId()) {
			case R.id.dial_btn_h_delete:
				v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
				keyPressed(KeyEvent.KEYCODE_DEL);
				break;
			case R.id.dial_btn_h_dial:
			case R.id.dial_btn_h_send_msg:
				// Dialing and sending an SMS are handled by the activity's own click handler.
				mActivity.onClick(v);
				break;
			case R.id.isdisplay_dialpadunder:
				if (mActivity.mListStatus == CloudDialerActivity.ListStatus.ENUM_SHOW_CLOUD_CONTACT) {
				}
				break;
			case R.id.btn_displayt9orwords:
				if (mSkinCommon != null) {
				}

				// for new keyboard
				mIsT9 = !mIsT9;
				// animGone is true, so the visibility change below is left to the animations.
				// Going to QWERTY, its board is shown and slides in, and the listener hides T9 at
				// the end. Going back to T9 with the panel shown, QWERTY slides out, and the
				// listener hides it and shows T9.
				switchKeyboard(mIsT9, mSkin, mSkinCommon, true);
				if (!mIsT9) {
					if (mAnimationVerticalAllwordVisible == null) {
						mAnimationVerticalAllwordVisible = AnimationUtils
								.loadAnimation(mActivity,
										R.anim.slide_vertical_words_visible);
						mAnimationVerticalAllwordVisible
								.setAnimationListener(mAnimationBeforeFreshListener);
					}
					mQwertyBoard.setVisibility(View.VISIBLE);
					mQwertyBoard.startAnimation(mAnimationVerticalAllwordVisible);

				} else {
					if (mIsDisplayUnderPanel) {
						if (mAnimationVerticalAllwordGone == null) {
							mAnimationVerticalAllwordGone = AnimationUtils
									.loadAnimation(mActivity,
											R.anim.slide_vertical_words_gone);
							mAnimationVerticalAllwordGone
									.setAnimationListener(mAnimationBeforeFreshListener);
						}
						// With the panel hidden, no animation runs; the else branch below shows
						// the T9 board directly.
						mQwertyBoard.startAnimation(mAnimationVerticalAllwordGone);
					} else {
						mQwertyBoard.setVisibility(View.GONE);
						mT9Board.setVisibility(View.VISIBLE);
					}
				}

				// save keyboard mode
				mPreferenceUtil
						.save("is_t9_vertial", mIsT9);

				// After any switch, the panel counts as shown again.
				if (!mIsDisplayUnderPanel) {
					mIsDisplayUnderPanel = !mIsDisplayUnderPanel;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getId();
		// Returning false lets click and long-click still fire on the same buttons.
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on star types #, and a long press on delete clears the digit field.
		switch (v.getId()) {
		case R.id.dial_btn_h_xing:
			keyPressed(KeyEvent.KEYCODE_POUND);
			break;
		case R.id.dial_btn_h_delete:
			// 若拨号D盘有数字,则长按清空
			if (mDigits_h.getText().length() > 0) {
				mDigits_h.setText("");
			}
			break;
		}

		// 拨号参数
		switch (v.getId()) {
		// A long press on 0 types +. The ids are distinct, so at most one case across both
		// switches runs.
		case R.id.dial_btn_num_h_0:
			keyPressed(KeyEvent.KEYCODE_PLUS);
			break;
		}
		// Returns true for every view, which consumes the long press and stops a click from
		// following, even for dial and SMS, which do nothing else here.
		return true;
	}

	public void setKeypadInVisible() {
		// Hides both boards only when one is visible and the panel is marked shown. A touch on an
		// input field shows the board again.
		if (mT9Board.getVisibility() == View.VISIBLE
				|| mQwertyBoard.getVisibility() == View.VISIBLE) {
			if (mIsDisplayUnderPanel) {
				mT9Board.setVisibility(View.GONE);
				mQwertyBoard.setVisibility(View.GONE);
				mIsDisplayUnderPanel = false;
			}
		}
	}

	public void setArea(String area) {
		// The text is set only while T9 is active. mBtnHDialTextShowArea is found in
		// initKeypadHorizental, so the T9 board must have been wired first.
		if (mIsT9) {
			mBtnHDialTextShowArea.setText(area);
		}
	}
}
