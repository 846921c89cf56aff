/*
 * Builds the dialer's skin from skin folders under the app's files directory, with bundled
 * drawables, raw sounds and the ios_colors plist as the fallback for anything a skin lacks.
 * getSkinDir lists the skins for selection, and loadCommon plus the getAll/getVert loaders fill
 * SkinCommonData, SkinVertyData and SkinHorizData with colours, images and sound sources. Each
 * loader first parses colors.plist into the shared mProperty field, then the image loaders read
 * the tint from it. Skin images are tried in a fixed file-name order and wrapped with an
 * app-bundled pressed image in a StateListDrawable. Raw sound descriptors opened by getMusic and
 * getDefaultMusic stay open until destoryMusic closes them.
 */
package com.lzx.iteam.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.SkinCommonData;
import com.lzx.iteam.bean.SkinDirData;
import com.lzx.iteam.bean.SkinHorizData;
import com.lzx.iteam.bean.SkinPropertys;
import com.lzx.iteam.bean.SkinVertyData;
import com.lzx.iteam.util.SkinUtil;
import com.lzx.iteam.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GetSkinResource {
	
	/**
	 * Log tag used by bitmapToDrawable when it reports each decoded bitmap.
	 */
	private static String TAG = "GetSkinResource";
	
	// Resolves external entities and DTDs of skin files to empty input.
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};
	
	/**
	 * Colours of the skin being loaded; every public loader overwrites it, so it only reflects the
	 * most recent loader call.
	 */
	private SkinPropertys mProperty;
	/**
	 * Lists the entries of the skin folder in getSkinDir.
	 */
	public UnZip mZip;
	/**
	 * Holds the last path that getFileName checked.
	 */
	public File mFileUtil;
	public ArrayList<SkinDirData> mDirDatas;
	
	/**
	 * Only the UnZip helper is created here; mProperty stays null until a loader runs.
	 */
	public GetSkinResource(Context context)
	{
		mZip = new UnZip(context);
	}
	
	/**
	 * The built-in skin always comes first, then one entry per path in files/skin that still
	 * exists; a missing files/skin folder yields a one-entry list.
	 */
	public ArrayList<SkinDirData> getSkinDir(Context context)
	{
		ArrayList<SkinDirData> result = new ArrayList<SkinDirData>();
		result.add(addLocalSkin(context));
		
		File dir = context.getFilesDir();
		File key = new File(dir.getAbsolutePath()+"/skin");
		if(key.exists())
		{
			// Each returned name is used directly as a File path, so readFile must return paths
			// rather than bare names.
			ArrayList<String> names = mZip.readFile(key);
			for(String name : names)
			{
				File indir = new File(name);
				if(indir.exists())
				{
					SkinDirData data = new SkinDirData();
					// An existing entry that is not a directory is still added, with dirName,
					// skinName and skinIcon left as a new SkinDirData has them.
					if(indir.isDirectory())
					{
						data.dirName = name;
						File plist = new File(name+File.separator+"colors.plist");
						if(plist.exists())
						{
							try {
								// A parse failure only prints the stack trace, so the entry is
								// kept with no skinName.
								data.skinName = getSkinName(plist);
							} catch (ParserConfigurationException e) {
								e.printStackTrace();
							} catch (SAXException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// star_h.png doubles as the preview icon shown for the skin.
						File iconFile = new File(name+File.separator+"star_h.png");
						if(iconFile.exists())
						{
							data.skinIcon = getSkinIcon(name+File.separator+"star_h.png");
						}
					}
					result.add(data);
				}
			}
		}
		return result;
	}
	
	/**
	 * Describes the bundled skin: the fixed dirName "local", the bundled ios_star_h image as icon
	 * and a fixed display name.
	 */
	private SkinDirData addLocalSkin(Context context)
	{
		SkinDirData data = new SkinDirData();
		data.dirName = "local";
		data.skinIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.ios_star_h);
		data.skinName = "IOS7扁平风格";
		return data;
	}
	
	/**
	 * A skinPath that does not exist selects the bundled colours and images. sound 2 uses the
	 * skin's mp3 files, 1 the bundled raw sounds, 0 closes all open descriptors; any other value
	 * leaves the sound fields and hasmusic as they were.
	 */
	public SkinCommonData loadCommon(Context context,String skinPath,int sound){
		SkinCommonData skin;
		File file = new File(skinPath);
		if(!file.exists())
		{
			skin = loadDefaultSkinGloble(context);
		}else
		{
			skin = loadSkinGloble(context,skinPath);
		}
		// With sound 2 and a missing skinPath, every file check in getMusic fails, so all slots
		// fall back to bundled raw sounds.
		if(sound == 2)
		{
			getMusic(context,skinPath,skin);
			skin.hasmusic = 2;
		}else if(sound == 1)
		{
			getDefaultMusic(context,skin);
			skin.hasmusic = 1;
		}else if(sound == 0)
		{
			skin.hasmusic = 0;
			destoryMusic(skin);
		}
		return skin;
	}
	
	/**
	 * Builds a new SkinVertyData holding the shared input bar, the T9 keys and the letter keys.
	 */
	public SkinVertyData getAllVertSkinData(Context context,String skinPath)
	{
		SkinVertyData result = new SkinVertyData();
		File file = new File(skinPath);
		if(file.exists())
		{
			// null here means the directory has no colors.plist, so the bundled colours supply the
			// tint for the input bar.
			mProperty = getSkinProperties(skinPath);
			if(mProperty == null)
				mProperty = getDefaultPropertys(context,R.raw.ios_colors);
			loadVertCommonPic(context,skinPath, result,mProperty);
			loadVertT9Pic(context,skinPath, result);
			loadSkinVertQwertyPic(context,skinPath,result);
		}else
		{
			mProperty = getDefaultPropertys(context,R.raw.ios_colors);
			loadDefaultVertCommonPic(context, result);
			loadDefaultVertT9Pic(context, result);
			loadDefaultVertQwePic(context, result);
		}
		return result;
	}
	
	/**
	 * Refills only the common and T9 parts of an existing SkinVertyData, leaving its letter-key
	 * fields as they were.
	 */
	public SkinVertyData getVertT9SkinData(SkinVertyData result,Context context,String skinPath)
	{

		File file = new File(skinPath);
		if(file.exists())
		{
			mProperty = getSkinProperties(skinPath);
			if(mProperty == null)
				mProperty = getDefaultPropertys(context,R.raw.ios_colors);
			loadVertCommonPic(context,skinPath, result,mProperty);
			loadVertT9Pic(context,skinPath, result);
		}else
		{
			mProperty = getDefaultPropertys(context,R.raw.ios_colors);
			loadDefaultVertCommonPic(context, result);
			loadDefaultVertT9Pic(context, result);
		}
		return result;
	}
	
	/**
	 * Refills only the common and letter-key parts of an existing SkinVertyData, leaving its T9
	 * fields untouched.
	 */
	public SkinVertyData getVertABCSkinData(SkinVertyData result,Context context,String skinPath)
	{
		File file = new File(skinPath);
		if(file.exists())
		{
			mProperty = getSkinProperties(skinPath);
			if(mProperty == null)
				mProperty = getDefaultPropertys(context,R.raw.ios_colors);
			loadVertCommonPic(context,skinPath, result,mProperty);
			loadSkinVertQwertyPic(context,skinPath,result);
		}else
		{
			mProperty = getDefaultPropertys(context,R.raw.ios_colors);
			loadDefaultVertCommonPic(context, result);
			loadDefaultVertQwePic(context, result);
		}
		return result;
	}
	
	/**
	 * The horizontal layout has no letter keyboard, so only the common and T9 parts are loaded.
	 */
	public SkinHorizData getAllHorizSkinData(Context context,String skinPath)
	{
		SkinHorizData result = new SkinHorizData();
		File file = new File(skinPath);
		if(file.exists())
		{
			mProperty = getSkinProperties(skinPath);
			if(mProperty == null)
				mProperty = getDefaultPropertys(context,R.raw.ios_colors);
			loadSkinHoriCommonPic(context,skinPath,result,mProperty);
			loadSkinHoriT9Pic(context, skinPath, result);
		}else
		{
			mProperty = getDefaultPropertys(context,R.raw.ios_colors);
			loadDefaultHorizCommonPic(context, result);
			loadDefaultHorizT9Pic(context, result);
		}
		return result;
	}
	
	/**
	 * propertys.tintColor is read without a null check; the callers fall back to ios_colors when
	 * the skin directory holds no colors.plist.
	 */
	private void loadSkinHoriCommonPic(Context context,String skinPath,SkinHorizData result,SkinPropertys propertys)
	{
		Resources res = context.getResources();
		// No default name is given, so after imginput_l.png and imginput_l_i5.png the fallback is
		// a plain tint-coloured ColorDrawable.
		result.hInputResId = getPathNormalDrawable("imginput_l", skinPath, null,propertys.tintColor);
		Drawable tempDrawable = getPathNormalDrawable("abc_t9", skinPath, "button_bak", -1);
		if(tempDrawable != null)
		{
			// The pressed image always comes from the app package; getIdentifier returns 0 for an
			// unknown name and getDrawable(0) throws Resources.NotFoundException.
			int pressid = res.getIdentifier("button_pressed", "drawable", "com.lzx.iteam");
			result.hAndAbcResId = setBackground(res,res.getDrawable(pressid),tempDrawable);
		}
		// When neither hide_t9 nor button_bak images exist, hidet9 keeps whatever value it already
		// had.
		tempDrawable = getPathNormalDrawable("hide_t9", skinPath, "button_bak", -1);
		if(tempDrawable != null)
		{
			int pressid = res.getIdentifier("button_pressed", "drawable", "com.lzx.iteam");
			result.hidet9 = setBackground(res,res.getDrawable(pressid),tempDrawable);
		}
	}
	
	/**
	 * Bundled counterpart of loadSkinHoriCommonPic, using ios_ drawables with the shared
	 * button_pressed image.
	 */
	private void loadDefaultHorizCommonPic(Context context,SkinHorizData result)
	{
		Resources res = context.getResources();
		int id = R.drawable.ios_imginput_l;
		result.hInputResId = res.getDrawable(id);
		id = R.drawable.ios_abc_t9;
		int pressid = R.drawable.button_pressed;
		result.hAndAbcResId = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
		
		id = R.drawable.ios_hide_t9;
		result.hidet9 = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
	}
	
	/**
	 * Unlike the vertical keys, horizontal digit keys try only a{i}.png with no _i5 variant; a
	 * missing image leaves that slot unchanged.
	 */
	public void loadSkinHoriT9Pic(Context context, String skinPath,SkinHorizData result)
	{
		Drawable tempDrawable;
		Resources res = context.getResources();
		for(int i=0;i<result.ht9BgResId.length;i++)
		{
			// Key i pairs the skin's a{i}.png with the bundled v{i}_pressed drawable, e.g. a3.png
			// with v3_pressed.
			int pressid = res.getIdentifier("v"+i+"_pressed", "drawable", "com.lzx.iteam");
			tempDrawable = bitmapToDrawable(getSkinIcon(skinPath+"/a"+i+".png"));
			if(tempDrawable != null)
			{
				result.ht9BgResId[i] = setBackground(res,res.getDrawable(pressid),tempDrawable);
			}
		}
		
		// Falls back to the vertical star_v image when the skin has no star_h; del, call and sms
		// follow the same pattern.
		tempDrawable = getPathNormalDrawable("star_h", skinPath, "star_v",-1);
		if(tempDrawable != null)
		{
			int pressid = res.getIdentifier("vstar_pressed", "drawable", "com.lzx.iteam");
			result.hstarResId = setBackground(res,res.getDrawable(pressid),tempDrawable);
		}
		
		tempDrawable = getPathNormalDrawable("del_h", skinPath, "del_v",-1);
		if(tempDrawable != null)
		{
			int pressid = res.getIdentifier("vdel_pressed", "drawable", "com.lzx.iteam");
			result.hdelResId = setBackground(res,res.getDrawable(pressid),tempDrawable);
		}
		
		tempDrawable = getPathNormalDrawable("call_h", skinPath, "call_v",-1);
		if(tempDrawable != null)
		{
			int pressid = res.getIdentifier("vcall_pressed", "drawable", "com.lzx.iteam");
			result.hcallResId = setBackground(res,res.getDrawable(pressid),tempDrawable);
		}

		tempDrawable = getPathNormalDrawable("sms_h", skinPath, "sms_v",-1);
		if(tempDrawable != null)
		{
			int pressid = res.getIdentifier("vsms_pressed", "drawable", "com.lzx.iteam");
			result.hsmsResId = setBackground(res,res.getDrawable(pressid),tempDrawable);
		}
	}
	
	/**
	 * Resource names are built from the index, so ios_a0 up to ios_a{length-1} and matching
	 * v{i}_pressed drawables must exist in the package.
	 */
	private void loadDefaultHorizT9Pic(Context context,SkinHorizData result)
	{
		Resources res = context.getResources();
		for(int i=0;i<result.ht9BgResId.length;i++)
		{
			int id = res.getIdentifier("ios_a"+i, "drawable", "com.lzx.iteam");
			int pressid = res.getIdentifier("v"+i+"_pressed", "drawable", "com.lzx.iteam");
			result.ht9BgResId[i] = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
		}
		int id = R.drawable.ios_star_h;
		int pressid = R.drawable.vstar_pressed;
		result.hstarResId = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
		id = R.drawable.ios_del_h;
		pressid = R.drawable.vdel_pressed;
		result.hdelResId = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
		id = R.drawable.ios_call_h;
		pressid = R.drawable.vcall_pressed;
		result.hcallResId = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
		id = R.drawable.ios_sms_h;
		pressid = R.drawable.vsms_pressed;
		result.hsmsResId = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
	}
	
	/**
	 * When skinPath holds no colors.plist, the colors come from the built-in ios_colors.
	 */
	private SkinCommonData loadSkinGloble(Context context,String skinPath){
		SkinCommonData result = SkinCommonData.getInstance();
		mProperty = getSkinProperties(skinPath);
		if(mProperty == null)
			mProperty = getDefaultPropertys(context,R.raw.ios_colors);

		result.scaleType = ImageView.ScaleType.FIT_XY;
		// A skin without imgtint.png gets a vertical gradient built from the tint colour instead.
		Drawable tempDrawable = bitmapToDrawable(getSkinIcon(skinPath+"/imgtint.png"));
		if(tempDrawable == null)
		{
			int r = Color.red(mProperty.tintColor);
			int g = Color.green(mProperty.tintColor);
			int b = Color.blue(mProperty.tintColor);
			// Top end is the tint lightened by 35 per channel, bottom the tint darkened by 10,
			// both clamped to 0..255; e.g. tint (0,122,255) gives begin (0,112,245) and end
			// (35,157,255).
			int end = Color.rgb(Math.min(r+35, 255), Math.min(g+35, 255), Math.min(b+35, 255));
			int begin = Color.rgb(Math.max(r-10, 0), Math.max(g-10, 0), Math.max(b-10, 0));
			// BOTTOM_TOP places begin at the bottom, so the bar is lighter at the top.
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,  
					new int[]{begin,end}); 
			gd.setGradientType(GradientDrawable.LINEAR_GRADIENT); 
			tempDrawable = gd;
		}
		result.mainTitleBgResid = tempDrawable;
		
		result.tintColor = mProperty.tintColor;
		result.barTitleColor = mProperty.barTitleColor;
		result.nameColor = mProperty.nameColor;
		result.jobTitleColor = mProperty.jobTitleColor;
		result.phoneColor = mProperty.phoneColor;
		result.backgroundColor = mProperty.backgroundColor;
		result.listBgColor = mProperty.listBgColor;
		result.listDividerColor = mProperty.listDividerColor;
		result.listSectionColor = mProperty.listSectionColor;
		result.listSectionColor = mProperty.listSectionColor;
		result.listTextHightLightColor = mProperty.listTextHightLightColor;
		
		// Both images stay null when the skin provides neither the name.png nor name_i5.png file,
		// since no default name or colour is given.
		result.listBgBitmap = getPathNormalDrawable("listbackground", skinPath, null, -1);
		result.noNameBitmap = getPathNormalDrawable("noname", skinPath, null, -1);
		
		// setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and bottom-left, so
		// this rounds the two left corners by 12 and the right array rounds the two right corners.
		float[] tabLef = {12,12,0,0,0,0,12,12};
		result.left = tabButtonBg(tabLef);
		result.right = tabButtonBg(new float[]{0,0,12,12,12,12,0,0});
		// The centre button reuses the left-corner radii.
		result.center = tabButtonBg(tabLef);
		return result;
	}
	
	/**
	 * Reads the bundled ios_colors into mProperty before any colour is copied from it.
	 */
	private SkinCommonData loadDefaultSkinGloble(Context context){
		int propertyId = R.raw.ios_colors;
		Resources res = context.getResources();
		SkinCommonData result = SkinCommonData.getInstance();
		if(propertyId != 0){
			mProperty = getDefaultPropertys(context,propertyId);
		}
		result.scaleType = ImageView.ScaleType.FIT_XY;
		
		int id = R.drawable.ios_imgtint;
		result.mainTitleBgResid = res.getDrawable(id);
		
		// null means the list draws its listBgColor with no background image.
		result.listBgBitmap = null;
		id = R.drawable.ios_noname;
		result.noNameBitmap = res.getDrawable(id);
		
		result.tintColor = mProperty.tintColor;
		result.barTitleColor = mProperty.barTitleColor;
		result.nameColor = mProperty.nameColor;
		result.jobTitleColor = mProperty.jobTitleColor;
		result.phoneColor = mProperty.phoneColor;
		result.backgroundColor = mProperty.backgroundColor;
		result.listBgColor = mProperty.listBgColor;
		result.listDividerColor = mProperty.listDividerColor;
		result.listSectionColor = mProperty.listSectionColor;
		result.listSectionColor = mProperty.listSectionColor;
		result.listTextHightLightColor = mProperty.listTextHightLightColor;
		float[] tabLef = {12,12,0,0,0,0,12,12};
		result.left = tabButtonBg(tabLef);
		result.right = tabButtonBg(new float[]{0,0,12,12,12,12,0,0});
		result.center = tabButtonBg(tabLef);
		return result;
	}

	/**
	 * Also sets the input bar and the ABC button, the same fields loadDefaultVertCommonPic sets.
	 */
	private void loadDefaultVertT9Pic(Context context,SkinVertyData result)
	{
		Resources res = context.getResources();
		for(int i=0;i<result.vt9BgResId.length;i++)
		{
			int id = res.getIdentifier("ios_f"+i, "drawable", "com.lzx.iteam");
			int pressid = res.getIdentifier("v"+i+"_pressed", "drawable", "com.lzx.iteam");
			result.vt9BgResId[i] = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
		}
		int id = R.drawable.ios_star_v;
		int pressid = R.drawable.vstar_pressed;
		result.vstarResId = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
		id = R.drawable.ios_del_v;
		pressid = R.drawable.vdel_pressed;
		result.vt9delResId = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
		id = R.drawable.ios_call_v;
		pressid = R.drawable.vcall_pressed;
		result.vcallResId = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
		id = R.drawable.ios_sms_v;
		pressid = R.drawable.vsms_pressed;
		result.vsmsResId = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
		
		id = R.drawable.ios_imginput_s;
		result.vInputResId = res.getDrawable(id);
		// CloudDialerActivity.isShowChange picks between the change and the add variant of the ABC
		// button.
		if(CloudDialerActivity.isShowChange)
			id = R.drawable.ios_abc_zm_change;
		else
			id = R.drawable.ios_abc_zm_add;
		result.vAndAbcResId_normal = res.getDrawable(id);
	}
	
	/**
	 * abc holds 26 letters, so abcBgResId must not be longer than 26 or charAt throws
	 * StringIndexOutOfBoundsException.
	 */
	private void loadDefaultVertQwePic(Context context,SkinVertyData result)
	{
		String abc = "abcdefghijklmnopqrstuvwxyz";
		// The built-in letter images are plain keys without their letter, so every key's letter is
		// drawn as text.
		result.needSetText.clear();
		int id;
		int pressid;
		Resources res = context.getResources();
		// Key i uses ios_{letter} with v{letter}_pressed, e.g. index 0 gives ios_a and va_pressed.
		for(int i=0;i<result.abcBgResId.length;i++)
		{
			id = res.getIdentifier("ios_"+abc.charAt(i), "drawable", "com.lzx.iteam");
			pressid = res.getIdentifier("v"+abc.charAt(i)+"_pressed", "drawable", "com.lzx.iteam");
			result.abcBgResId[i] = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
			result.needSetText.add(abc.charAt(i)+"");
		}
		id = R.drawable.ios_del_h_zm;
		pressid = R.drawable.vdel_pressed;
		result.vabcdelResId = setBackground(res,res.getDrawable(pressid),res.getDrawable(id));
	}
	
	/**
	 * Same fields as the tail of loadDefaultVertT9Pic, for callers that need only the common part.
	 */
	public void loadDefaultVertCommonPic(Context context,SkinVertyData result)
	{

		Resources res = context.getResources();
		int id = R.drawable.ios_imginput_s;
		result.vInputResId = res.getDrawable(id);
		if(CloudDialerActivity.isShowChange)
			id = R.drawable.ios_abc_zm_change;
		else
			id = R.drawable.ios_abc_zm_add;
		result.vAndAbcResId_normal = res.getDrawable(id);
	}
	
	/**
	 * Each slot takes the skin's mp3 path when the file exists, otherwise a bundled raw descriptor
	 * in the matching def_ field; the other field of the pair is left as it was.
	 */
	public void getMusic(Context context,String skinPath,SkinCommonData result){
		Resources res = context.getResources();
		String tempPath;
		int id;
		int i;
		// Digit sounds are dtmf_0.mp3 upward, falling back to raw dtmf_{i}.
		for(i=0;i<result.t9mp3.length;i++)
		{
			tempPath = skinPath+File.separator+"dtmf_"+i+".mp3";
			File tempFile = new File(tempPath);
			if (!tempFile.exists()) {
				id = res.getIdentifier("dtmf_"+i, "raw", "com.lzx.iteam");
				result.def_t9mp3[i] = res.openRawResourceFd(id);
			}else
			{
				result.t9mp3[i] = tempPath;
			}
		}
		tempPath = skinPath+File.separator+"lock.mp3";
		File tempFile = new File(tempPath);
		if (!tempFile.exists()) {
			id = res.getIdentifier("lock", "raw", "com.lzx.iteam");
			result.def_lock = res.openRawResourceFd(id);
		}else
		{
			result.lock = tempPath;
		}
		
		tempPath = skinPath+File.separator+"tink.mp3";
		File tempFile1 = new File(tempPath);
		if (!tempFile1.exists()) {
			id = res.getIdentifier("tink", "raw", "com.lzx.iteam");
			result.def_tink = res.openRawResourceFd(id);
		}else
		{
			result.tink = tempPath;
		}
		
		tempPath = skinPath+File.separator+"tock.mp3";
		File tempFile2 = new File(tempPath);
		if (!tempFile2.exists()) {
			id = res.getIdentifier("tock", "raw", "com.lzx.iteam");
			result.def_tock = res.openRawResourceFd(id);
		}else
		{
			result.tock = tempPath;
		}
		
		tempPath = skinPath+File.separator+"ussd.mp3";
		File tempFile3 = new File(tempPath);
		if (!tempFile3.exists()) {
			id = res.getIdentifier("ussd", "raw", "com.lzx.iteam");
			result.def_ussd = res.openRawResourceFd(id);
		}else
		{
			result.ussd = tempPath;
		}
		
		//#
		tempPath = skinPath+File.separator+"dtmf_pound.mp3";
		File tempFile4 = new File(tempPath);
		if (!tempFile4.exists()) {
			id = res.getIdentifier("dtmf_pound", "raw", "com.lzx.iteam");
			result.def_pound = res.openRawResourceFd(id);
		}else
		{
			result.pound = tempPath;
		}
		
		//*
		tempPath = skinPath+File.separator+"dtmf_star.mp3";
		File tempFile5 = new File(tempPath);
		if (!tempFile5.exists()) {
			id = res.getIdentifier("dtmf_star", "raw", "com.lzx.iteam");
			result.def_star = res.openRawResourceFd(id);
		}else
		{
			result.star = tempPath;
		}
		
		
		String abc = "abcdefghijklmnopqrstuvwxyz";
		
		for(i=0;i<result.abcmp3.length;i++)
		{
			// Letter files are named dtmf_a.mp3 to dtmf_z.mp3.
			String path = skinPath+File.separator+"dtmf_"+abc.charAt(i)+".mp3";
			File tempFile6 = new File(path);
			if(!tempFile6.exists())
			{
				// A letter without its own file reuses the tock sound, as the skin path if set,
				// otherwise the bundled descriptor.
				path = result.tock;
				if(!StringUtil.isEmpty(path))
				{
					// result.tock is only assigned when tock.mp3 exists, so a value left from an
					// earlier call is checked again before use.
					File tempFile7 = new File(path);
					if(!tempFile7.exists())
						result.def_abcmp3[i] = result.def_tock;
					else
						result.abcmp3[i] = result.tock;
				}else
				{
					result.def_abcmp3[i] = result.def_tock;
				}
			}else
			{
				result.abcmp3[i] = path;
			}
		}
	}
	
	/**
	 * Fills only the def_ descriptor fields from bundled raw resources; the path fields are not
	 * touched.
	 */
	public void getDefaultMusic(Context context,SkinCommonData result)
	{
		Resources res = context.getResources();
		int i;
		int id;
		for(i=0;i<result.def_t9mp3.length;i++)
		{
			id = res.getIdentifier("dtmf_"+i, "raw", "com.lzx.iteam");
			result.def_t9mp3[i] = res.openRawResourceFd(id);
		}
		result.def_lock = res.openRawResourceFd(R.raw.lock);
		result.def_tink = res.openRawResourceFd(R.raw.tink);
		result.def_tock = res.openRawResourceFd(R.raw.tock);
		result.def_ussd = res.openRawResourceFd(R.raw.ussd);
		// Every letter slot holds the same def_tock object, so closing any one of them closes that
		// single descriptor.
		for(i=0;i<result.def_abcmp3.length;i++)
		{
			result.def_abcmp3[i] = result.def_tock;
		}
		result.def_pound = res.openRawResourceFd(R.raw.dtmf_pound);
		result.def_star = res.openRawResourceFd(R.raw.dtmf_star);
	}
	
	/**
	 * The input bar tries imginput_s.png, imginput_s_i5.png and then imginput_s_i5.png as default
	 * name, ending in a tint-coloured ColorDrawable.
	 */
	public void loadVertCommonPic(Context context,String skinPath,SkinVertyData result,SkinPropertys property)
	{
		Resources res = context.getResources();
		result.vInputResId = getPathNormalDrawable("imginput_s", skinPath, "imginput_s_i5",property.tintColor);
		
		// This result is wrapped without a null check, so with neither abc_zm nor button_bak
		// images the normal state holds a null drawable.
		Drawable tempDrawable = getPathNormalDrawable("abc_zm", skinPath, "button_bak", -1);
		int pressid = res.getIdentifier("button_pressed", "drawable", "com.lzx.iteam");
		result.vAndAbcResId_normal = setBackground(res,res.getDrawable(pressid),tempDrawable);
	}
	
	public void loadVertT9Pic(Context context,String skinPath,SkinVertyData result)
	{
		Drawable tempDrawable;
		
		Resources res = context.getResources();
		
		for(int i=0;i<result.vt9BgResId.length;i++)
		{
			int pressid = res.getIdentifier("v"+i+"_pressed", "drawable", "com.lzx.iteam");
			// f{i}.png is tried before f{i}_i5.png; if both are missing the slot keeps its earlier
			// value.
			tempDrawable = bitmapToDrawable(getSkinIcon(skinPath+"/f"+i+".png"));
			if(tempDrawable == null)
				tempDrawable = bitmapToDrawable(getSkinIcon(skinPath+"/f"+i+"_i5.png"));
			if(tempDrawable != null)
			{
				result.vt9BgResId[i] = setBackground(res,res.getDrawable(pressid),tempDrawable);
			}
		}
		
		// Vertical images fall back to their horizontal _h counterparts.
		tempDrawable = getPathNormalDrawable("star_v", skinPath, "star_h",-1);
		if(tempDrawable != null)
		{
			int pressid = res.getIdentifier("vstar_pressed", "drawable", "com.lzx.iteam");
			result.vstarResId = setBackground(res,res.getDrawable(pressid),tempDrawable);
		}
		
		tempDrawable = getPathNormalDrawable("del_v", skinPath, "del_h",-1);
		if(tempDrawable != null)
		{
			int pressid = res.getIdentifier("vdel_pressed", "drawable", "com.lzx.iteam");
			result.vt9delResId = setBackground(res,res.getDrawable(pressid),tempDrawable);
		}
		
		tempDrawable = getPathNormalDrawable("call_v", skinPath, "call_h",-1);
		if(tempDrawable != null)
		{
			int pressid = res.getIdentifier("vcall_pressed", "drawable", "com.lzx.iteam");
			result.vcallResId = setBackground(res,res.getDrawable(pressid),tempDrawable);
		}	

		tempDrawable = getPathNormalDrawable("sms_v", skinPath, "sms_h",-1);
		if(tempDrawable != null)
		{
			int pressid = res.getIdentifier("vsms_pressed", "drawable", "com.lzx.iteam");
			result.vsmsResId = setBackground(res,res.getDrawable(pressid),tempDrawable);
		}
	}
	
	
	/**
	 * Letter keys with their own image keep the drawn letter; the rest get the generic key
	 * background and are listed in needSetText so the letter is drawn as text.
	 */
	public void loadSkinVertQwertyPic(Context context, String skinPath,SkinVertyData result){
		Drawable tempDrawable;
		String abc = "abcdefghijklmnopqrstuvwxyz";
		result.needSetText.clear();
		Resources res = context.getResources();
		for(int i=0;i<result.abcBgResId.length;i++)
		{
			char c = abc.charAt(i);
			tempDrawable = bitmapToDrawable(getSkinIcon(skinPath+"/"+c+".png"));
			if(tempDrawable == null)
				tempDrawable = bitmapToDrawable(getSkinIcon(skinPath+"/"+c+"_i5.png"));
			// e.g. with a.png present but no b.png or b_i5.png, key a uses va_pressed while key b
			// uses button_bak with button_pressed and "b" is added to needSetText.
			if(tempDrawable == null)
			{
				tempDrawable = bitmapToDrawable(getSkinIcon(skinPath+"/button_bak.png"));
				if(tempDrawable == null)
					tempDrawable = bitmapToDrawable(getSkinIcon(skinPath+"/button_bak_i5.png"));
				int pressid = res.getIdentifier("button_pressed", "drawable", "com.lzx.iteam");
				result.abcBgResId[i] = setBackground(res,res.getDrawable(pressid),tempDrawable);
				result.needSetText.add(abc.charAt(i)+"");
			}else
			{
				int pressid = res.getIdentifier("v"+abc.charAt(i)+"_pressed", "drawable", "com.lzx.iteam");
				result.abcBgResId[i] = setBackground(res,res.getDrawable(pressid),tempDrawable);
			}
		}
		// The delete key on the letter board falls back to del_h when del_h_zm is absent.
		tempDrawable = getPathNormalDrawable("del_h_zm", skinPath, "del_h",-1);
		if(tempDrawable != null)
		{
			int pressid = res.getIdentifier("vdel_pressed", "drawable", "com.lzx.iteam");
			result.vabcdelResId = setBackground(res,res.getDrawable(pressid),tempDrawable);
		}
	}
	
	/**
	 * Tries skinPath/fileName.png, then fileName_i5.png, then defaultName.png when defaultName is
	 * not empty, and finally a ColorDrawable of color; returns null when all fail.
	 */
	private Drawable getPathNormalDrawable(String fileName,String skinPath,String defaultName,int color)
	{
		Drawable result;
		result = bitmapToDrawable(getSkinIcon(skinPath+"/"+fileName+".png"));
		if(result == null)
		{
			result = bitmapToDrawable(getSkinIcon(skinPath+"/"+fileName+"_i5.png"));
			if(result == null)
			{
				if(!StringUtil.isEmpty(defaultName))
				{
					result = bitmapToDrawable(getSkinIcon(skinPath+"/"+defaultName+".png"));
					if(result == null)
					{
						// -1 means no colour fallback; because -1 is also opaque white
						// (0xFFFFFFFF), a pure white tint never produces a ColorDrawable.
						if(color != -1)
							result = new ColorDrawable(color);
					}
				}else
				{
					if(color != -1)
						result = new ColorDrawable(color);
				}
			}
		}
		return result;
	}
	
	/**
	 * Order matters: StateListDrawable takes the first matching state, and the empty state set
	 * matches everything, so the pressed state must be added first.
	 */
	public static StateListDrawable setBackground(Resources res,Drawable pressed,Drawable normal) 
	{
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
        bg.addState(new int[] {}, normal);
        return bg;
	}
	
	/**************************************************************
	 * 读取plist文件，并存储各项属性值；
	 * @param skinPath
	 * @return
	 **************************************************************/
	public SkinPropertys getSkinProperties(String skinPath)
	{
		// null means the directory or its colors.plist is missing; if parsing fails midway the
		// partly filled object is still returned.
		SkinPropertys result = null;
		File file = new File(skinPath);
		if(file.exists()&&file.isDirectory())
		{
			file = new File(skinPath + File.separator + "colors.plist");
			if (file.exists()) 
			{
				result = new SkinPropertys();
				
				try {
					// The whole file is read into memory and decoded as UTF-8 so SkinUtil.filter
					// can rewrite the text before the XML parser sees it.
					InputStream is = new FileInputStream(file);
					DocumentBuilderFactory factory = DocumentBuilderFactory .newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
					
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] bytes = new byte[1024];
					int len = 0;
					String content = null;
					while((len = is.read(bytes))>0){
						bos.write(bytes,0,len);
						bos.flush();
					}
					content = bos.toString("utf-8");
					is.close();
					bos.close();
					
					content = SkinUtil.filter(content);
					
					ByteArrayInputStream bis = new ByteArrayInputStream(content.getBytes("utf-8"));
					Document doc = builder.parse(bis);
					
					// Keys and arrays are collected separately and paired by position: each colour
					// key takes the next unused array in document order.
					NodeList list = doc.getElementsByTagName("key");
					NodeList arrs = doc.getElementsByTagName("array");
					int j=0;
					// e.g. keys ThemeName, TintColor, NameColor with arrays A0, A1 give
					// TintColor=A0 and NameColor=A1; ThemeName and unknown keys do not advance j,
					// so an unknown key with its own array shifts every later colour.
					for (int i = 0; i < list.getLength(); i++) {
						Element element = (Element) list.item(i);
						String key = element.getFirstChild().getNodeValue();
						if (key.equals("NameColor")) 
						{
							Element arrElement = (Element) arrs.item(j);
							j++;
							result.nameColor = parseColorProperty(arrElement);
						} else if (key.equals("JobTitleColor"))
						{
							Element arrElement = (Element) arrs.item(j);
							j++;
							result.jobTitleColor = parseColorProperty(arrElement);
						} else if (key.equals("PhoneColor")) 
						{
							Element arrElement = (Element) arrs.item(j);
							j++;
							result.phoneColor = parseColorProperty(arrElement);
						} else if (key.equals("BackgroundColor")) 
						{
							Element arrElement = (Element) arrs.item(j);
							j++;
							result.backgroundColor = parseColorProperty(arrElement);
						} else if (key.equals("TintColor")) 
						{
							Element arrElement = (Element) arrs.item(j);
							j++;
							result.tintColor = parseColorProperty(arrElement);
						} else if (key.equals("BarTitleColor")) 
						{
							Element arrElement = (Element) arrs.item(j);
							j++;
							result.barTitleColor = parseColorProperty(arrElement);
						}else if (key.equals("ThemeName")) 
						{
							// The theme name is always the first string element in the document,
							// wherever the ThemeName key sits.
							Element theme = (Element) doc.getElementsByTagName("string").item(0);
							result.themeName = theme.getFirstChild().getNodeValue();
						}else if (key.equals("SeparatorColor")) 
						{
							Element arrElement = (Element) arrs.item(j);
							j++;
							result.listDividerColor = parseColorProperty(arrElement);
						}else if (key.equals("ContrastColor")) 
						{
							Element arrElement = (Element) arrs.item(j);
							j++;
							result.listTextHightLightColor = parseColorProperty(arrElement);
						}else if (key.equals("ListBackgroundColor")) 
						{
							Element arrElement = (Element) arrs.item(j);
							j++;
							result.listBgColor = parseColorProperty(arrElement);
						}else if (key.equals("SectionHeaderBackgroundColor")) 
						{
							Element arrElement = (Element) arrs.item(j);
							j++;
							result.listSectionColor = parseColorProperty(arrElement);
						}
					}
					
					bis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Same key-to-array pairing as getSkinProperties, but reading a raw resource by id; on failure
	 * it prints the trace and returns whatever fields were set.
	 */
	public SkinPropertys getDefaultPropertys(Context context,int id)
	{

		Resources res = context.getResources();
		SkinPropertys result = new SkinPropertys();
		
		InputStream is = res.openRawResource(id);
		DocumentBuilderFactory factory = DocumentBuilderFactory .newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
		
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int len = 0;
			String content = null;
			while((len = is.read(bytes))>0){
				bos.write(bytes,0,len);
				bos.flush();
			}
			content = bos.toString("utf-8");
			is.close();
			bos.close();
			
			content = SkinUtil.filter(content);
			
			ByteArrayInputStream bis = new ByteArrayInputStream(content.getBytes("utf-8"));
			Document doc = builder.parse(bis);
			
			NodeList list = doc.getElementsByTagName("key");
			NodeList arrs = doc.getElementsByTagName("array");
			int j = 0;
			for (int i = 0; i < list.getLength(); i++) {
				Element element = (Element) list.item(i);
				String key = element.getFirstChild().getNodeValue();
				if (key.equals("NameColor")) 
				{
					Element arrElement = (Element) arrs.item(j);
					j++;
					result.nameColor = parseColorProperty(arrElement);
				} else if (key.equals("JobTitleColor"))
				{
					Element arrElement = (Element) arrs.item(j);
					j++;
					result.jobTitleColor = parseColorProperty(arrElement);
				} else if (key.equals("PhoneColor")) 
				{
					Element arrElement = (Element) arrs.item(j);
					j++;
					result.phoneColor = parseColorProperty(arrElement);
				} else if (key.equals("BackgroundColor")) 
				{
					Element arrElement = (Element) arrs.item(j);
					j++;
					result.backgroundColor = parseColorProperty(arrElement);
				} else if (key.equals("TintColor")) 
				{
					Element arrElement = (Element) arrs.item(j);
					j++;
					result.tintColor = parseColorProperty(arrElement);
				} else if (key.equals("BarTitleColor")) 
				{
					Element arrElement = (Element) arrs.item(j);
					j++;
					result.barTitleColor = parseColorProperty(arrElement);
				}else if (key.equals("ThemeName")) 
				{
					Element theme = (Element) doc.getElementsByTagName("string").item(0);
					result.themeName = theme.getFirstChild().getNodeValue();
				}else if (key.equals("SeparatorColor")) 
				{
					Element arrElement = (Element) arrs.item(j);
					j++;
					result.listDividerColor = parseColorProperty(arrElement);
				}else if (key.equals("ContrastColor")) 
				{
					Element arrElement = (Element) arrs.item(j);
					j++;
					result.listTextHightLightColor = parseColorProperty(arrElement);
				}else if (key.equals("ListBackgroundColor")) 
				{
					Element arrElement = (Element) arrs.item(j);
					j++;
					result.listBgColor = parseColorProperty(arrElement);
				}else if (key.equals("SectionHeaderBackgroundColor")) 
				{
					Element arrElement = (Element) arrs.item(j);
					j++;
					result.listSectionColor = parseColorProperty(arrElement);
				}
			}
			
			bis.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the last path component, or null when the path does not exist.
	 */
	private String getFileName(String path)
	{
		mFileUtil = new File(path);
		return (mFileUtil.exists()) ? mFileUtil.getName() : null;
	}
	
	/**
	 * Passes a null bitmap through as null so callers can chain file fallbacks.
	 */
	private Drawable bitmapToDrawable(Bitmap bitmap)
	{
		BitmapDrawable drawable;
		if(bitmap == null)
			drawable = null;
		else
		{
			drawable = new BitmapDrawable(bitmap);
			Log.d(TAG,"bitmap is "+bitmap.toString());
		}
		return drawable;
	}
	
	/**************************************************************
	 * 转换colors.plist中各控件的颜色属性值。
	 * @param  arrElement 含有r,g,b值的节点。
	 * @return 返回r,g,b混合的int类型的颜色值。
	 **************************************************************/
	public int parseColorProperty(Element arrElement) 
	{
		int i = 0;
		if (arrElement != null) 
		{
			NodeList rgb = arrElement.getElementsByTagName("integer");
			// Only the first three integer descendants are read as red, green, blue; e.g. 0, 122,
			// 255 gives Color.rgb(0,122,255), which is 0xFF007AFF with full alpha. A null element
			// returns 0.
			String r = rgb.item(0).getFirstChild().getNodeValue();
			String g = rgb.item(1).getFirstChild().getNodeValue();
			String b = rgb.item(2).getFirstChild().getNodeValue();
			i = Color.rgb(Integer.parseInt(r), Integer.parseInt(g),Integer.parseInt(b));
		}
		return i;
	}
	
	/**************************************************************
	 * 获取plist文件中,ThemeName标记的内容，即皮肤的名字
	 * @param  file colors.plist文件.
	 * @return 返回ThemeName的值
	 **************************************************************/
	public String getSkinName(File file) throws ParserConfigurationException, SAXException, IOException
	{
		// Unlike getSkinProperties, parse and IO errors propagate to the caller, which in
		// getSkinDir catches and logs them.
		String result = null;
		if(file!=null)
		{
			InputStream is = new FileInputStream(file);
			DocumentBuilderFactory factory = DocumentBuilderFactory .newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int len = 0;
			String content = null;
			while((len = is.read(bytes))>0){
				bos.write(bytes,0,len);
				bos.flush();
			}
			content = bos.toString("utf-8");
			is.close();
			bos.close();
			content = SkinUtil.filter(content);
			ByteArrayInputStream bis = new ByteArrayInputStream(content.getBytes("utf-8"));
			Document doc = builder.parse(bis);
			NodeList list = doc.getElementsByTagName("key");
			for (int i = 0; i < list.getLength(); i++) {
				Element element = (Element) list.item(i);
				String key = element.getFirstChild().getNodeValue();
				if (key.equals("ThemeName")) 
				{
					// Returns the first string element's text and stops; with no ThemeName key the
					// result stays null.
					Element theme = (Element) doc.getElementsByTagName("string").item(0);
					result = theme.getFirstChild().getNodeValue();
					break;
				}
			}
			bis.close();
		}else
			return null;
		return result;
	}
	
	
	/**************************************************************
	 * 获取皮肤的图标
	 * @param  filePath 图标路径；
	 * @return 返回bitmap格式图片
	 **************************************************************/
	public Bitmap getSkinIcon(String filePath)
	{
		// An empty path returns null without touching the file system.
		Bitmap bitmap;
		if(StringUtil.isEmpty(filePath))
			bitmap = null;
		else{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// decodeFile returns null for a missing or undecodable file, which is the null every
			// image fallback chain relies on. ARGB_8888 keeps the alpha channel.
			bitmap = BitmapFactory.decodeFile(filePath, options);
		}
		return bitmap;
	}
	
    /**************************************************************
	 * 设置三个按钮Button的颜色，center，left,right；
	 * @param  radii 四个角的圆角半径。
	 * @return 普通与按下状态的背景
	 **************************************************************/ 
	private Drawable[] tabButtonBg(float[] radii)
	{
		// Returns a two-element array: index 0 the normal background, index 1 the pressed one.
		int begin, end;
		
		begin = Color.argb(249, 0, 0, 0);
		end = Color.argb(193, 0, 0, 0);
		GradientDrawable gdNormal = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,new int[]{begin,end});
		// Both states share the same corner radii so the pressed image keeps the button's shape.
		gdNormal.setCornerRadii(radii);
		gdNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	
		// The pressed gradient is more transparent than the normal one (alpha 179 to 123 against
		// 249 to 193), and its top end is grey (80,80,80) instead of black.
		begin = Color.argb(179, 0, 0, 0);
		end = Color.argb(123, 80, 80, 80);
		GradientDrawable gdPressed = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,new int[]{begin,end});
		gdPressed.setCornerRadii(radii);
		gdPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		Drawable[] drawables = new Drawable[]{gdNormal,gdPressed};
		return drawables;
	}
	
	public void destroyVerty()
	{}
	
	public void destroyHoriz()
	{}
	
	public void destroyGloble()
	{}
	
	public void destroyAllSkin()
	{
		destroyHoriz();
		destroyVerty();
		destroyGloble();
	}
	
	/**
	 * Closes every open bundled sound descriptor and nulls it so later checks see it as released;
	 * skin path strings are left in place.
	 */
	public void destoryMusic(SkinCommonData data)
	{
		data.hasmusic = 0;
		// All closes share one try, so an IOException stops the remaining descriptors from being
		// closed.
		try {
		for(int i=0;i<data.def_t9mp3.length;i++)
		{
			if(data.def_t9mp3[i]!= null)
			{
				data.def_t9mp3[i].close();
				data.def_t9mp3[i] = null;
			}
		}
		// Letter slots usually share def_tock, so it is closed here first; the later def_tock
		// check then finds the field still set and closes the same object again.
		for(int i=0;i<data.def_abcmp3.length;i++)
		{
			if(data.def_abcmp3[i]!= null)
			{
				data.def_abcmp3[i].close();
				data.def_abcmp3[i] = null;
			}
				
		}
		if(data.def_lock!= null)
		{
			data.def_lock.close();
			data.def_lock = null;
		}
		if(data.def_tink!= null)
		{
			data.def_tink.close();
			data.def_tink = null;
		}
		if(data.def_tock!= null)
		{
			data.def_tock.close();
			data.def_tock = null;
		}
		if(data.def_ussd!= null)
		{
			data.def_ussd.close();
			data.def_ussd = null;
		}
		if(data.def_pound!= null)
		{
			data.def_pound.close();
			data.def_pound = null;
		}
		if(data.def_star!= null)
		{
			data.def_star.close();
			data.def_star = null;
		}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
