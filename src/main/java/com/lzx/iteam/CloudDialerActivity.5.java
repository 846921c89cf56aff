package com.lzx.iteam;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.lzx.iteam.adapter.ContactEntryAdapter;
import com.lzx.iteam.bean.SkinCommonData;
import com.lzx.iteam.bean.SkinHorizData;
import com.lzx.iteam.bean.SkinVertyData;
import com.lzx.iteam.skin.GetSkinResource;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.widget.ContactInfoActionButtonsLayout;
import com.lzx.iteam.widget.PullListView;
import com.lzx.iteam.widget.TwiceTextChoiceView;
import java.util.ArrayList;

public class CloudDialerActivity extends FragmentActivity implements View.OnClickListener,SharedPreferences.OnSharedPreferenceChangeListener{
	/** Context of CloudDialerActivity **/
	private Context mContext;
	
	private ContactInfoActionButtonsLayout mMainLayout;

	/** toggle button **/
	private TwiceTextChoiceView mShowModleChiceView;
	/** scollbar **/
	private PullListView mContactsListView;

	/**
	 * keyBoardVert refreshes the list through this static reference, not through this.
	 */
	public static CloudDialerActivity instance;
	/** preference util **/
	public PreferenceUtil mPreferenceUtil;

	/** Vertical t9-skin data **/
	public static SkinVertyData mVertySkin;
	/** Vertical abcd-skin data **/
	public static SkinVertyData mVertySkin2;
	/** Horizontal skin data **/
	public SkinHorizData mHorizSkin;
	/** Common skin data **/
	public SkinCommonData mSkinCommon;
	/** Theme color **/
	private int mKeyboardThemeColor = 0;
	
	public static int mBatchOperationType = 0;
	
	/** Main bar **/
	private View mMainTitle;

	/** Construct contact **/
	private ContactEntryAdapter mContactEntryAdapter;

	/** Is ring or not **/
	private int mIsHaveTone;

	/** Fragment for vertical **/
	public KeyboardVertFrag mKeyboardVertFrag;
	/** Fragment for horizontal **/
	public KeyboardHoriFrag mKeyboardHoriFrag;
	/** Fragment for group tree **/
	public TreeFrag mTreeFrag;
	/** Containers for vertical and horizontal keypads **/
	private View mKeypadVertContainer,mKeypadHoriContainer;
	/** Horizontal or vertical of the layout set by preference **/
	public int mKeyboardOri = 0;
	private LinearLayout mLayoutSelectAll;

	public enum ListStatus {
		ENUM_SHOW_CONTACT_INFO,
		ENUM_SHOW_CLOUD_CONTACT
	};
	// 当前列表状态
	public ListStatus mListStatus;
	private ImageView mHelpStructureAdd;
	
	private GradientDrawable leftShadow,rightShadow,horizonShadow;
	private View leftShadowView,rightShadowView,horizonShadowView;
	
	public String groupId = "";
	public String groupName = "";
	String userType ;
	public int contactCount;
	public String contactId = "";
	public int groupType;
	public ArrayList<Integer> clickPosition;
	public int currentPosition;

	private void keyBoardHori(boolean show, String input) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		mKeypadHoriContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			Bundle bundle = new Bundle();
        	bundle.putParcelable("DATA", getIntent());
			if(input != null) {
				bundle.putString("input", input);
			}
			// Arguments reach the fragment only when it is first built. Once it exists, a new
			// input value is never passed to it.
			if(mKeyboardHoriFrag == null)
				mKeyboardHoriFrag = KeyboardHoriFrag.newInstance(bundle);
			ft.replace(R.id.keypad_hori_container, mKeyboardHoriFrag);
		} else {
			if (mKeyboardHoriFrag != null) {
				ft.remove(mKeyboardHoriFrag);
			}
		}
		ft.commitAllowingStateLoss();
	}

	boolean showDepartment = false;
	/**
	 * 控制纵向键盘的显示与具体的样式
	 *
	 */
	private void keyBoardVert(boolean show, String input, boolean fullfragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		mKeypadVertContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		if (fullfragment) {
			if (mKeyboardVertFrag != null) {
				ft.hide(mKeyboardVertFrag);
				// The batch bit 0x400000 is tested as it stands. The tree arguments are refreshed
				// only when that bit is clear and the list is not in contact-info mode; otherwise
				// changebundle keeps its earlier values, or stays null.
				if (((mBatchOperationType & 0x400000) == 0)
						&& (mListStatus != ListStatus.ENUM_SHOW_CONTACT_INFO)) {
					if (changebundle == null) {
						changebundle = new Bundle();
					}
					changebundle.putString("group_id", groupId);
					changebundle.putString("group_name", groupName);
					changebundle.putInt("group_type", groupType);
					changebundle.putString("user_type", userType);
					changebundle.putInt("contact_count", contactCount);
					changebundle.putString("contact_id", contactId);
					changebundle.putIntegerArrayList("clickPosition", clickPosition);
					changebundle.putInt("currentPosition", currentPosition);
				}
				// The tree fragment is built only once. Later calls reuse it, so its newInstance
				// arguments come from whatever changebundle held on that first call.
				if (mTreeFrag == null) {
					mTreeFrag = TreeFrag.newInstance(changebundle);
				}
				// A fragment that is already added cannot be added again, so add only on first use
				// and toggle with show/hide after that.
				if (!mTreeFrag.isAdded()) {
					ft.add(R.id.keypad_vert_container, mTreeFrag);
				}
				ft.show(mTreeFrag);
				if (mTreeFrag != null) {
					mTreeFrag.updateCurrentItem();
				}
				// The structure-add help overlay appears only for user type "3". It stays visible
				// while "structure_add_v1" is unset or true.
				if("3".equals(userType)){
					boolean isFirst = mPreferenceUtil.getBoolean("structure_add_v1", true);
					if(isFirst){
						mHelpStructureAdd.setVisibility(View.VISIBLE);
					}else{
						mHelpStructureAdd.setVisibility(View.GONE);
					}
				}
			}
		} else {
			if (mTreeFrag != null) {
				ft.hide(mTreeFrag);
			}
			Bundle bundle = new Bundle();
        	bundle.putParcelable("DATA", getIntent());
			if (input != null) {
				bundle.putString("input", input);
			}
			if (mKeyboardVertFrag == null) {
				mKeyboardVertFrag = KeyboardVertFrag.newInstance(bundle);
			} else {
				// The vertical keypad already exists and we are leaving the tree view. Replay a
				// click on the "all members" tag so the list shows the whole group again. The -1
				// code is used with no input and -2 when input is given. The tree root is passed
				// only if the tree exists.
				if (mListStatus != ListStatus.ENUM_SHOW_CONTACT_INFO) {
					Intent intent = new Intent();
					intent.putExtra("tag_id","0");
					intent.putExtra("intent_tag_name", "全部成员");
					intent.putExtra("tag_count","");
					intent.putExtra("group_id",groupId);
					intent.putExtra("group_name",groupName);
					intent.putExtra("contact_count",contactCount);
					intent.setAction("structure_tag_click");
					if(mTreeFrag == null){
						if (null == input) {
							instance.ListRefresh(intent, -1, null);
						} else {
							instance.ListRefresh(intent, -2, null);
						}
					}else{
						if (null == input) {
							instance.ListRefresh(intent, -1, mTreeFrag.root);
						} else {
							instance.ListRefresh(intent, -2, mTreeFrag.root);
						}
					}
					textChanged(null, 0);
				}
			}

			if (!mKeyboardVertFrag.isAdded()) {
				ft.add(R.id.keypad_vert_container, mKeyboardVertFrag);
			}
			ft.show(mKeyboardVertFrag);
		}
		// This commit may run after state has been saved. In that case the change is not kept in
		// the saved state and can be lost on restore.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 初始化皮肤数据。
	 */
	private void initSkin() {
		mIsHaveTone = mPreferenceUtil.getInt("ishavesound", 0);

		mKeyboardOri = mPreferenceUtil.getInt("keyboard_layout_orientation", 1);

		String packageName = mPreferenceUtil.getString("keyboard_packagename", "local");
		GetSkinResource getSkinResource = new GetSkinResource(this);
		mPreferenceUtil.getBoolean("is_t9_vertial", true);
		// Orientation 2 selects the horizontal skin; any other value loads both vertical skins, T9
		// and ABC. Those are static, so they carry over to later instances of this activity.
		if (mKeyboardOri == 2) {
			mHorizSkin = getSkinResource.getAllHorizSkinData(this, packageName);
		} else {
			 if(mVertySkin == null){
				 mVertySkin = new SkinVertyData();
				 mVertySkin = getSkinResource.getVertT9SkinData(mVertySkin, this, packageName);
			 }else{
				 mVertySkin = getSkinResource.getVertT9SkinData(mVertySkin, this, packageName);
			 }
			 if(mVertySkin2 == null){
				 mVertySkin2 = new SkinVertyData();
				 mVertySkin2 = getSkinResource.getVertABCSkinData(mVertySkin2, this, packageName);
			 }else{
				 mVertySkin2 = getSkinResource.getVertABCSkinData(mVertySkin2, this, packageName);
			 }
		}

		mSkinCommon = getSkinResource.loadCommon(this, packageName, mIsHaveTone);
	}

	/**
	 * 初始化根控件。
	 */
	private void initRootViewInKeyboard() {
		mKeypadVertContainer = findViewById(R.id.keypad_vert_container);
		mKeypadHoriContainer = findViewById(R.id.keypad_hori_container);
	}

	/**
	 * 设置皮肤组件
	 * @param skinCommon skin
	 */
	public void setComponet(SkinCommonData skinCommon) {
		// A background bitmap takes priority over a colour. With a bitmap, the cache hint is
		// transparent so the image shows through while scrolling. A colour of 0 counts as unset
		// and gives white.
		if (null == skinCommon.listBgBitmap) {
			// no skin backgrouod of list screen
			if (skinCommon.listBgColor == 0) {
				mContactsListView.setBackgroundColor(Color.WHITE);
			} else {
				mContactsListView.setBackgroundColor(skinCommon.listBgColor);
				mContactsListView.setCacheColorHint(
						skinCommon.listBgColor);
			}
		} else {
			//set background for background
			mContactsListView.setCacheColorHint(Color.TRANSPARENT);
			mContactsListView.setBackgroundDrawable(
					skinCommon.listBgBitmap);
		}

		float density = getResources().getDisplayMetrics().density;
		int dividerSize = (int) (1 * density);

		if (skinCommon.listDividerColor == 0) {
			mContactsListView.setDivider(new ColorDrawable(0x99b2b2b2));
		} else {
			mContactsListView.setDivider(new ColorDrawable(
					skinCommon.listDividerColor));
		}
		// Defaults are written into skinCommon itself, so any later reader of this object sees
		// them too.
		if (skinCommon.listTextHightLightColor == 0) {
			skinCommon.listTextHightLightColor = Color.BLUE;
		}
		if(skinCommon.listSectionColor == 0) {
			skinCommon.listSectionColor = Color.parseColor("#f1b6bfc6");
		}
		mContactEntryAdapter.setSkin(skinCommon);
		mContactEntryAdapter.setColor(skinCommon.nameColor,
				skinCommon.jobTitleColor,
				skinCommon.phoneColor,
				skinCommon.listTextHightLightColor,skinCommon.listSectionColor,skinCommon.barTitleColor);
		mContactEntryAdapter.setNoNameDrawable(skinCommon.noNameBitmap);
		mContactEntryAdapter.notifyDataSetChanged();
		mMainTitle.setBackgroundDrawable(skinCommon.mainTitleBgResid);
		mPreferenceUtil.save("keyboard_themecolor", mKeyboardThemeColor);
	}

	public void scrollHoriPadView(float distanceX) {
        if(mKeypadHoriContainer != null) {
            // This clamps a 320dp-wide pad inside mMainLayout. Example at density 2 (640px) with a
            // 1080px layout: x=-50 gives l=0, r=640; x=500 gives r=1140, which clamps to r=1080,
            // l=440.
            int x = (int)(mKeypadHoriContainer.getX() + distanceX);
            int y = (int)mKeypadHoriContainer.getY();
            int l =  x;
            int t = y;
            int r = l + Constants.dip2px(mContext, 320.0F);
            int b = t + mKeypadHoriContainer.getHeight();
            if(l < 0) {
                l = 0;
                r = Constants.dip2px(mContext, 320.0F);
            }
            if(r > mMainLayout.getWidth()) {
                r = mMainLayout.getWidth();
                l = mMainLayout.getWidth() - Constants.dip2px(mContext, 320.0F);
            }

            mKeypadHoriContainer.layout(l, t, r, b);
        }
    }

    public void saveHoriKbLastPosition() {
        // Only the horizontal offset is saved; the vertical position is not stored here.
        int x = (int) mKeypadHoriContainer.getX();
        mPreferenceUtil.save("horiBoardLastLeft", x);
    }
    
    private void controlDisplayImageButtonForT9OrAllwords(boolean isT9) {
		mKeyboardVertFrag.controlDisplayImageButtonForT9OrAllwords(isT9);
    	updateShadow(1, isT9);
	}

	private void updateShadow(int keyboardOri, boolean isT9) {
		if (keyboardOri == 1) {			
			// The two side shadows are created together on first use. That is why the horizontal
			// branch checks only leftShadowView before hiding rightShadowView as well. Each
			// gradient fades from alpha 100 to 0.
			if (leftShadowView == null) {
				leftShadowView = mMainLayout.findViewById(R.id.left_shadow);
				leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
						Color.argb(100, 0, 0, 0),
						Color.argb(80, 0, 0, 0),
						Color.argb(10, 0, 0, 0),
						Color.argb(0, 0, 0, 0)
				});
				leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				leftShadowView.setBackgroundDrawable(leftShadow);
			
				rightShadowView = mMainLayout.findViewById(R.id.right_shadow);
				rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
						Color.argb(100, 0, 0, 0),
						Color.argb(80, 0, 0, 0),
						Color.argb(10, 0, 0, 0),
						Color.argb(0, 0, 0, 0)
				});
				rightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				rightShadowView.setBackgroundDrawable(rightShadow);
			}
			
			// The T9 layout shows the right shadow; any other layout shows the left one.
			if (isT9) {
				rightShadowView.setVisibility(View.VISIBLE);
				leftShadowView.setVisibility(View.GONE);
			} else {
				rightShadowView.setVisibility(View.GONE);
				leftShadowView.setVisibility(View.VISIBLE);
			}
			
			if (horizonShadowView != null) {
				horizonShadowView.setVisibility(View.GONE);
			}
		} else {
			// The bottom shadow is created lazily, the first time the horizontal layout needs it.
			if (horizonShadowView == null) {
				horizonShadowView = findViewById(R.id.hshadow);
				horizonShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
						Color.argb(100, 0, 0, 0),
						Color.argb(80, 0, 0, 0),
						Color.argb(10, 0, 0, 0),
						Color.argb(0, 0, 0, 0)
				});
				horizonShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				horizonShadowView.setBackgroundDrawable(horizonShadow);
			}
			
			if (leftShadowView != null) {
				leftShadowView.setVisibility(View.GONE);
				rightShadowView.setVisibility(View.GONE); 
			}
		}
	}
	
	//销毁视图及其所有子视图的绘图缓存
	public void destroryDrawingCache(ViewGroup viewGroup) {
    	viewGroup.destroyDrawingCache();
    	int count = viewGroup.getChildCount();
    	for (int i = 0; i < count; i++) {
    		View v = viewGroup.getChildAt(i);
    		if (v instanceof ViewGroup) {
    			destroryDrawingCache((ViewGroup) v);
    		} else {
    			v.destroyDrawingCache();
    		}
    	}	
	}
	
	Bundle changebundle;
	boolean usechange = true;
	ImageView ivChange;
	public void changePage(boolean isBatch){
		// The toggle does nothing in contact-info mode or when usechange is false.
		if (mListStatus != ListStatus.ENUM_SHOW_CONTACT_INFO && usechange) {
			showDepartment = !showDepartment;
			if (!showDepartment) {
				ivChange.setBackgroundResource(R.drawable.key_turn_selector);
				// Returning to the keypad clears the search text.
				textChanged(null, 0);
			}else{
				 ivChange.setBackgroundResource(R.drawable.key_search_selector);
			}
			if(!isBatch){
				keyBoardVert(true, null, showDepartment);
			}else{
				// Batch mode shows select-all, presses every choice, and passes "isbatch" as the
				// keypad input.
				mLayoutSelectAll.setVisibility(View.VISIBLE);
				mShowModleChiceView.setAllToPressedState();
				keyBoardVert(true, "isbatch",showDepartment);
			}
		}
	}
}
