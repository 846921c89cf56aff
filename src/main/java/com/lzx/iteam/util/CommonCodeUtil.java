/*
 * Static helpers that build and start phone intents (calls, SMS, add-to-contacts, a launcher
 * shortcut) and answer small questions about call state, network state and number strings.
 * launchCallByNumber is the main path: it reads the two-SIM preferences, then either hands the
 * number to an installed plugin activity or falls back to getCallIntent, and keeps a local
 * MsgCenter reminder with exec code 10008 matched to whether the plugin is installed. The other
 * methods do not depend on each other and keep no state, and the private constructor stops
 * instances being made.
 */
package com.lzx.iteam.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.FakeDialog;
import com.lzx.iteam.R;
import com.lzx.iteam.net.MsgCenter;

public class CommonCodeUtil {
	private static final String TAG = "CommonCodeUtil";
	
	/**
	 * These three marker characters are accepted by isDialable along with digits, '*', '#' and
	 * '+'.
	 */
	public static final char WILD = 'N';     //泛值符
	public static final char PAUSE = ',';    //等待符
	public static final char WAIT = ';';    //等待符
    
	/**
	 * Sentinel number strings; isNotCallBackNumber treats each of them, and an empty number, as a
	 * number that cannot be called back.
	 */
	public static final String UNKNOWN_NUMBER = "-1";
	public static final String PRIVATE_NUMBER = "-2";
	public static final String PAYPHONE_NUMBER = "-3";
	
	private CommonCodeUtil() {
		
	}
	
	/**
	 * Returns true only for a non-null activity whose TelephonyManager reports CALL_STATE_IDLE;
	 * ringing, off-hook or a null activity all give false.
	 */
	public static boolean phoneIsIdle(Activity activity){
		if (activity!=null) {
			TelephonyManager tm =(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getCallState()==TelephonyManager.CALL_STATE_IDLE) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns false only for a null context or an empty number; otherwise it returns true even
	 * when nothing was started, because a SecurityException is swallowed and a missing activity
	 * only shows a toast.
	 */
	public static boolean launchCallByNumber(Context activity, String phoneNumber) {
		if (activity == null || TextUtils.isEmpty(phoneNumber)) {
			return false;
		}
		
		try {
			// 双卡
			PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance(activity);
			// A stored "istwosim" of 1 selects the plugin path; any other value dials directly
			// through getCallIntent.
			int isTwoSim = mPreferenceUtil.get("istwosim",Integer.class);
			if (isTwoSim == 1) {
				String packageName = mPreferenceUtil.getString("twosimpackage", null);
				MsgCenter mc = MsgCenter.getInstance(activity);
				
				// 检查该包名的插件是否已被安装
				PackageManager pm = activity.getPackageManager();
				boolean isHaveInstalled = false;
				try {
					// getApplicationIcon is used as an install probe: it throws
					// NameNotFoundException when the package is absent, which leaves
					// isHaveInstalled false.
					pm.getApplicationIcon(packageName);
					isHaveInstalled = true;
				} catch (PackageManager.NameNotFoundException e) {
					isHaveInstalled = false;
				}

				if (isHaveInstalled) {
					// 已安装
					String type = mPreferenceUtil.getString("twosimtype", null);
					Bundle data = new Bundle();
					data.putString("number", phoneNumber);
					data.putString("type", type);

					Intent intent = new Intent();
					// The target class is the package name plus ".TwoSimActivity", so package
					// "a.b" gives "a.b.TwoSimActivity"; the number and the stored "twosimtype"
					// travel as extras.
					intent.setComponent(new ComponentName(packageName, packageName + ".TwoSimActivity"));
					intent.setAction("com.hfx.twosimplugin");
					intent.putExtras(data);
					// NEW_TASK is set because the caller passes a Context that need not be an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					activity.startActivity(intent);

					// typeMsgExist returns -1 when no 10008 reminder exists; once the plugin
					// handles a call, an existing reminder is marked read.
					long flag = mc.typeMsgExist(0, 10008);
					if (flag != -1) {
						MsgCenter.MsgDataItem item = mc.getMsgItem(flag);
						item.isReaded = 1;
						item.msgTypeDrawableId = R.drawable.ic_msg_readed;
						mc.updateMsgReaded(item);
					}
				} else {
					if (!isHaveInstalled) {
						// Until "show_twosim_dialog" is stored, the help dialog is shown instead
						// of placing the call; after that the number is dialled directly.
						if (mPreferenceUtil.getString("show_twosim_dialog", null) == null) {
							showHelpDialog(activity, phoneNumber);
						}else{
							Intent intent = getCallIntent(phoneNumber);
							activity.startActivity(intent);
						}

						// With the plugin missing, the 10008 reminder is created unread if absent,
						// or an existing one is reset to unread.
						long flag = mc.typeMsgExist(0, 10008);
						if (flag == -1) {
							MsgCenter.MsgDataItem item = new MsgCenter.MsgDataItem();
							item.cloudId = 0;
							item.phoneNum = null;
							item.isReaded = 0;
							item.dateTime = System.currentTimeMillis();
							item.execCode = 10008;
							item.displayText = activity.getString(R.string.localmsg_twosims);
							item.argList = "";
							item.msgTypeDrawableId = R.drawable.ic_msg_type;
							item.nextActionDrawableId = -1;
							mc.addNewMsg(item);
						} else {
							MsgCenter.MsgDataItem item = mc.getMsgItem(flag);
							item.isReaded = 0;
							item.msgTypeDrawableId = R.drawable.ic_msg_type;
							mc.updateMsgReaded(item);
						}
					}
				}

			} else {
				Intent intent = getCallIntent(phoneNumber);
				activity.startActivity(intent);
			}
		}catch (java.lang.SecurityException e) {
         
		}catch(ActivityNotFoundException e){
			Toast.makeText(activity, activity.getString(R.string.activity_not_found), Toast.LENGTH_LONG).show();
		}
		
		return true;
	}
	
	/**
	 * Starts FakeDialog with title, message and the number as extras, so the dialog screen can act
	 * on the same number.
	 */
	private static void showHelpDialog(final Context context,final String number){
		Intent intent = new Intent(context,FakeDialog.class);
		intent.putExtra("dialog_title", "提示");
		intent.putExtra("dialog_message", "监测到双卡插件，为了使您拨打更方便是否需要立刻下载?");
		intent.putExtra("dialog_number", number);
		context.startActivity(intent);
	}
	
	/**
	 * Opens the insert-or-edit contact screen with the number in the "phone" extra; returns true
	 * only when a non-empty number was sent, false for a null activity or empty number.
	 */
	public static boolean launchAddToContacts(Activity activity, String number){
		if (activity == null) {
			return false;
		}
		if (!TextUtils.isEmpty(number)) {
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.putExtra("phone", number);
			intent.setType("vnd.android.cursor.item/contact"); 		
			activity.startActivity(intent);
			return true;
		}
		return false;
	}
	
	/**
	 * A non-empty number gives ACTION_SENDTO on an sms: URI; with no number the generic messaging
	 * list is viewed instead. The body is attached only when non-empty, and true is returned for
	 * any non-null context.
	 */
	public static boolean launchSendMessage(Context activity, String number, String content){
		if (activity == null) {
			return false;
		}
		
		try {
			Intent sendIntent = null;    
			if (!StringUtil.isEmpty(number)) {
				Uri smsToUri = Uri.fromParts("sms", number, null);
				sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			}else {
				sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setType("vnd.android-dir/mms-sms");
			}
			if(!StringUtil.isEmpty(content))
				sendIntent.putExtra("sms_body", content);     
			activity.startActivity(sendIntent); 
		}catch(ActivityNotFoundException e){
			Toast.makeText(activity, activity.getString(R.string.activity_not_found), Toast.LENGTH_LONG).show();
		}
		return true;
	}

	/**
	 * Returns null for an empty number; numbers that StringUtil.isUriNumber accepts get the sip
	 * scheme, all others tel, and Uri.fromParts encodes the number as the scheme-specific part.
	 */
	public static Intent getCallIntent(String number) {
		if(TextUtils.isEmpty(number))
			return null;
		
		String prefix = "tel";
        if (StringUtil.isUriNumber(number)) {
            prefix = "sip";
        }
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts(prefix, number, null));

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		
		return intent;
	}
	/**
	 * The protocol is prepended verbatim, so it must carry its own separator: protocol "sip:" with
	 * number "100" gives "sip:100".
	 */
	public static Intent getCallVoipIntent(String number,String protocol) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(protocol + number));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		return intent;
	}

	/**
	 * Returns "" rather than null when the "ip_call" preference is unset or empty, so callers can
	 * concatenate it directly.
	 */
	public static String getIpPrefix(Context context) {
		String ipcodeS = PreferenceUtil.getInstance(context).get("ip_call", String.class);
		if (StringUtil.isEmpty(ipcodeS)) {
			ipcodeS = "";
		}
		return ipcodeS;
	}

	/**
	 * Looks up the SIM operator code (MCC+MNC) in PhoneNumberArea.mccmncMap and formats the
	 * operator's string resource with the number. It returns null for no SIM operator, an unmapped
	 * code or an enum value outside the three handled cases.
	 */
	public static String getRoamingCallBackCode(Context context, String number) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		String mccmnc = tm.getSimOperator();
		if (TextUtils.isEmpty(mccmnc)) {
			return null;
		}
		
		String roamingCallBackCode = null;
		PhoneNumberArea.operator soperators = PhoneNumberArea.mccmncMap.get(mccmnc);
		if (soperators == null) {
			return null;
		}
		switch (soperators) {
		case ChinaMobile:
			roamingCallBackCode = context.getString(R.string.roaming_call_back_cm_code, number);
			break;

		case ChinaUnicom:
			roamingCallBackCode = context.getString(R.string.roaming_call_back_cu_code, number);
			break;

		case ChinaTelecom:
			roamingCallBackCode = context.getString(R.string.roaming_call_back_ct_code, number);
			break;

		default:
			break;
		}
		
		return roamingCallBackCode;
	}
	
	public static boolean isNotCallBackNumber(String number) {
		return TextUtils.isEmpty(number)
				|| number.equals(UNKNOWN_NUMBER)
				|| number.equals(PRIVATE_NUMBER)
				|| number.equals(PAYPHONE_NUMBER);
	}
	
	/**
	 * Every character must pass isDialable(char): "+86,123" is dialable, "12a" is not. An empty
	 * string yields true, and a null address throws.
	 */
	public static boolean isDialable(String address) {
        for (int i = 0, count = address.length(); i < count; i++) {
            if (!isDialable(address.charAt(i))) {
                return false;
            }
        }
        return true;
    }
	
	public static final boolean isDialable(char c) {
        return (c >= '0' && c <= '9') || c == '*' || c == '#' || c == '+' || c == WILD || c == PAUSE || c == WAIT;
    }
	
	/**
	 * Returns true when there is no active network, or the active one is neither Wi-Fi nor mobile,
	 * or it is not connected or connecting.
	 */
	public static boolean networkUnavailable(Context context){
		boolean haveConnectedWifi = false;  
		boolean haveConnectedMobile = false;  
		
		ConnectivityManager cm =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo ni = cm.getActiveNetworkInfo();  
		if (ni != null){
			if ((ni.getType() == ConnectivityManager.TYPE_WIFI) && ni.isConnectedOrConnecting())  
				haveConnectedWifi = true;  
			else if ((ni.getType() == ConnectivityManager.TYPE_MOBILE) && ni.isConnectedOrConnecting())  
				haveConnectedMobile = true;  
		}
		if (haveConnectedWifi || haveConnectedMobile){
			return false;
		}
		return true;
	}
	
	/**
	 * Broadcasts the launcher's install-shortcut action for a MAIN/LAUNCHER intent to
	 * CloudDialerActivity, labelled with app_name and using the cloud drawable; "duplicate" false
	 * asks the launcher not to add a second copy.
	 */
	public static void addShortcut(Activity activity) {  
		 Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");   
		 shortcut.putExtra("duplicate", false);   
		 shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));   
		  
		 Intent execIntent = new Intent(activity,CloudDialerActivity.class);    
		 execIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		 execIntent.setAction(Intent.ACTION_MAIN);
		 
		 shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, execIntent);
		 Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(activity,R.drawable.cloud);  
		 shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);   
		 activity.sendBroadcast(shortcut);
	 }
}
