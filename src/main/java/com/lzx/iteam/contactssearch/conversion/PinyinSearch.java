/*
 * Indexes contact names so that keypad digits or typed letters find contacts by the pinyin of
 * their characters, then ranks the hits. The add methods expand a name into every combination of
 * its characters' readings, convert each combination to a keypad string, and reduce that to an
 * initials key. They set the contact's bit under every substring of that key in a map of BitSets,
 * next to a ContactInfoNode holding the joined pinyin data. Searches segment the input, build a
 * key and a regular expression per segmentation, confirm candidates from the key's BitSet with the
 * expression, and file hits in nested TreeMaps. Long loops stop once the static mHaveNewInput is
 * set.
 */
package com.lzx.iteam.contactssearch.conversion;

import android.content.Context;
import android.util.Log;

import com.lzx.iteam.util.StringUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Add multiple contacts to the PinyinSearch, then search a key string among
 * the contacts that have been added.
 */
public class PinyinSearch {

	/**
	 * Empties only the global key-to-BitSet map. Contact nodes in myContactInfoDict and all group
	 * maps stay, so the T9 and global letter searches find nothing until names are added again,
	 * while serachForFuzzy and searchExp still walk the remaining nodes.
	 */
	public void clearMemoryData() {
		if (myDialerDict != null) {
			myDialerDict.clear();
		}
	}

	/**
	 * 存放用户的名片信息
	 */
	public ConcurrentHashMap<String, SimpleContact> mBusinessCardGlobal = null;
	/**
	 * 接收到的名片信息包
	 */
	public ConcurrentHashMap<String, JSONObject> mReciveCard = null;
	/**
	 * 存放用户的名片id
	 */
	private ArrayList<String> mBusinessCardId = new ArrayList<String>();
	/**
	 * 是否有新的输入key 用于快速搜索时 结束正在进行的搜索动作
	 */
	public static boolean mHaveNewInput = false;

	public static boolean mPersistInterrupted = false;

	public StringBuilder mFirstLetterStr;
	/**
	 * Character-to-reading table read by getPinyinReal. While it is null, each getPinyinReal call
	 * loads it and drops it again afterwards, so holding it non-null keeps it loaded across a
	 * batch of adds.
	 */
	public StringBuilder mHanziPinyin;

	/**
	 * Per-contact search data written by addPinyinDict or addGroupPinyinDict and read by every
	 * search; adding a name for an id that already has a node updates that node in place.
	 */
	public class ContactInfoNode {
		public boolean havePhoneNumber;
		/**
		 * Bucket number used when a search is given contactedIdMap: a value above 0 diverts the
		 * contact into that bucket instead of the ranked results. addPinyinDict leaves it
		 * unchanged when passed -1.
		 */
		public int contactedNumber;
		/**
		 * Text matched by serachForFuzzy; a contact whose value is null is never returned by that
		 * search.
		 */
		public String fuzzyString;
		/**
		 * Length of the name with spaces removed, not capped at the 20 characters that are
		 * expanded. A search whose key has this many characters counts as a full match and adds 10
		 * to the hit's matchnameLength.
		 */
		int nameLength;
		/**
		 * Strings joined with \001: each letter combination, then a lone \002, then the keypad
		 * form of each combination, so two combinations give L1 \001 L2 \001 \002 \001 T1 \001 T2.
		 * The T9 search reads only the part after \002; the letter searches match the whole
		 * string.
		 */
		String pinyinData;
		/**
		 * Maps each substring of the contact's initials keys to the full keys that contain it; a
		 * search gives rank 0 when its key is itself one of those full keys.
		 */
		ConcurrentHashMap<String, ArrayList<String>> myRank;
	}

	private Context mContext;

	/**
	 * Returns the live list itself, so changes a caller makes to it later are not covered by this
	 * lock.
	 */
	public synchronized ArrayList<String> getBusinessCardId() {
		return mBusinessCardId;
	}

	/**
	 * 表示待搜索得联系人 联系人信息HashMap<联系人Id,ContactInfoNode>
	 * ConcurrentHashMap是一个线程安全的HashMap,.key-contactId,value-ContactInfoNode.
	 */
	ConcurrentHashMap<Long, ContactInfoNode> myContactInfoDict = new ConcurrentHashMap<Long, ContactInfoNode>();
	/**
	 * 表示待搜索分组 分组信息HashMap<分组Id,<联系人Id,ContactInfoNode>
	 */
	ConcurrentHashMap<String, ConcurrentHashMap<Long, ContactInfoNode>> myGroupContactInfoDict = new ConcurrentHashMap<String, ConcurrentHashMap<Long, ContactInfoNode>>();

	/**
	 * Global index from a key substring to the contact ids, as bit positions, whose initials keys
	 * contain it. Ids are cast to int for the BitSet, so they must lie between 0 and
	 * Integer.MAX_VALUE.
	 */
	HashMap<String, BitSet> myDialerDict = new HashMap<String, BitSet>();
	/**
	 * 分组拼音搜索 分组拼音HashMap<分组Id,Map<key,联系人Id>>
	 */
	HashMap<String, HashMap<String, BitSet>> myGroupDialerDict = new HashMap<String, HashMap<String, BitSet>>();
	/**
	 * Registered segments from HanziUtil.Data_Reg_Pinyin plus every proper prefix of each,
	 * consulted by getPinyinListByRegReal to decide where input may be cut.
	 */
	HashSet<String> myRegPinyinArray = new HashSet<String>();

	/**
	 * 查询结果高亮显示数据源 key-contactId,value-排名数.
	 */
	public HashMap<Long, HighLightFormat> mContactIdPosition = new HashMap<Long, HighLightFormat>();

	// 搜索结果
	HashMap<Integer, SearchResult> searchMap = new HashMap<Integer, SearchResult>();
	/**
	 * Scratch buffer for the key of the segmentation being tried; reset at the start of each
	 * search and of each segmentation, so two searches running at once on this instance would
	 * overwrite each other's key.
	 */
	StringBuilder key = new StringBuilder();

	// 查询结果有序列表
	TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>>> orderSet = null;

	/**
	 * Contacts already placed during the current search; later segmentations skip them, so the
	 * first segmentation that matches a contact decides its rank.
	 */
	BitSet checkList = new BitSet();
	// 搜索名字高亮自定义数据类
	public static class HighLightFormat {
		/**
		 * Stored in mContactIdPosition for contacts diverted to contactedIdMap, carrying the rank
		 * and matched key length a SearchResult would have had. That map is never cleared by the
		 * searches, so entries from earlier searches stay.
		 */
		public int rankLevel; // 匹配等级
		public int matchnameLength;// 匹配到拼音的长度
	}

	/**
	 * 拼音搜索结果数据类
	 */
	public class SearchResult {
		public long contactId;
		/**
		 * Number of characters in the matching key, plus 10 when that equals the contact's
		 * nameLength.
		 */
		public int matchnameLength;
		public int rankLevel;
		public boolean telephony;
		public int allNameLength;
		/**
		 * Leading part of the contact's first letter combination, up to but not including its
		 * second uppercase letter; the innermost sort key of orderSet.
		 */
		public String pinyin;
	}

	/**
	 * Created lazily by getInstance without locking.
	 */
	private static PinyinSearch mInstance;

	/**
	 * Cache of segmentations keyed by input string. With myPinyinRegCacheList it holds at most 100
	 * entries, the list keeping the keys most recent first so the oldest can be evicted.
	 */
	Dictionary<String, ArrayList<ArrayList<String>>> myPinyinRegCacheDict;
	ArrayList<String> myPinyinRegCacheList;

	/**
	 * Builds the registered-segment set at once, so getPinyinListByRegReal can cut input as soon
	 * as the instance exists.
	 */
	protected PinyinSearch(Context context) {
		mContext = context;
		initMyRegPinyinArray();
	}

	/**
	 * Returns the live map, not a copy; changes made through it are seen by every search.
	 */
	public ConcurrentHashMap<Long, ContactInfoNode> getContactInfo() {
		return myContactInfoDict;
	}

	/**
	 * Removes only the node; the contact's bits stay in myDialerDict, and searches skip those bits
	 * because the node lookup returns null. delPinyinDict clears the bits as well.
	 */
	public void removeContactInfo(long contactId) {
		if (myContactInfoDict.get(contactId) != null) {
			myContactInfoDict.remove(contactId);
		}
	}

	/**
	 * Searches and segmentation poll mHaveNewInput inside their loops; setting it true makes them
	 * stop early. The letter searches return null at their first check while it is true, so it has
	 * to be set back to false before the next search can run.
	 */
	public static synchronized void setHaveNewInput(boolean value) {
		mHaveNewInput = value;
	}

	public static synchronized void setPersistInterrupted(boolean value) {
		mPersistInterrupted = value;
	}

	/**
	 * @note Get the instance
	 * 
	 * @return A PinyinSearch
	 */
	public static PinyinSearch getInstance(Context context) {
		// The context from the first call is kept for the life of the instance; contexts passed on
		// later calls are ignored.
		if (mInstance == null) {
			mInstance = new PinyinSearch(context);
		}
		return mInstance;
	}

	/**
	 * Reads 217 fixed-width records of 6 characters each, trims the padding, and adds each segment
	 * plus each proper prefix, so a record holding abc adds abc, a and ab. Because every prefix is
	 * present, a failed lookup tells the segmenter that no longer cut starting the same way can be
	 * registered either.
	 */
	void initMyRegPinyinArray() {
		HashSet<String> set = myRegPinyinArray;
		byte p[] = new byte[6];

		for (int index = 0; index < 217; index++) {
			final int position = index * 6;
			int i = 0;

			for (i = 0; i < 6; i++) {
				p[i] = (byte) (HanziUtil.Data_Reg_Pinyin.charAt(position + i));
			}
			try {
				// Each table char is narrowed to one byte before decoding as US-ASCII, so only its
				// low byte counts.
				String pyr = new String(p, "US-ASCII").trim();

				set.add(pyr);

				for (i = 1; i < pyr.length(); i++) {
					set.add(pyr.substring(0, i));
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "" + e.toString());
			}
		}
	}

	/**
	 * Marks a segment that starts with a keypad digit 2 to 9 by lowering that first character by
	 * 32, giving one of the control characters 0x12 to 0x19, the same form getT9StrFromLetters
	 * gives the first letter of a reading. Other segments, empty strings and null come back
	 * unchanged; e.g. 63 becomes 0x16 followed by 3.
	 */
	String getFirstCharTransform(String str) {
		if (StringUtil.isEmpty(str)) {
		} else {
			final char firstChar = str.charAt(0);
			String leftString = str.substring(1);

			final StringBuffer sb = new StringBuffer();
			if (firstChar >= '2' && firstChar <= '9') {
				char c = (char) (firstChar - 32);
				sb.append(c);
				sb.append(leftString);
				str = sb.toString();
			}
		}

		return str;
	}

	/**
	 * Converts a letter string to keypad form character by character through
	 * HanziUtil.Data_Letters_To_T9. Lowercase letters take the table value, uppercase letters take
	 * it lowered by 32, digits 2 to 9 are lowered by 32, and anything else is copied. The lowering
	 * keeps the start of each reading apart from the characters after it, which
	 * getKeyFromPinyinList relies on to extract keys.
	 */
	String getT9StrFromLetters(String strLetters) {
		StringBuilder retStr = new StringBuilder();
		char c;
		char temp;
		final int strLettersLength = strLetters.length();
		for (int i = 0; i < strLettersLength; i++) {
			c = strLetters.charAt(i);
			if (c >= 'a' && c <= 'z') {
				c = HanziUtil.Data_Letters_To_T9[c - 97];
			} else if (c >= 'A' && c <= 'Z') {
				temp = HanziUtil.Data_Letters_To_T9[c - 65];
				c = (char) (temp - 32);
			} else {
				if (c >= '2' && c <= '9') {
					c -= 32;
				}
			}
			retStr.append(c);
		}

		return retStr.toString();
	}

	/**
	 * Lowers the first character by 32 when it is a lowercase letter, which upper-cases it, or a
	 * digit 2 to 9, which gives the same marker as getFirstCharTransform; empty or null input is
	 * returned as is.
	 */
	String getFirstCharUppercaseString(String str) {
		if (StringUtil.isEmpty(str)) {
		} else {
			final char firstChar = str.charAt(0);
			String leftString = str.substring(1);

			if ((firstChar >= 'a' && firstChar <= 'z')
					|| (firstChar >= '2' && firstChar <= '9')) {
				str = (char) (firstChar - 32) + leftString;
			}
		}

		return str;
	}

	/**
	 * Finds every way to cut the input into segments, using an explicit stack of PinyinParm frames
	 * instead of recursion. A frame whose remaining text is registered or one character long
	 * yields a finished segmentation, and each shorter prefix then spawns a frame for the rest.
	 * Returns null for empty input, and a partial list when mHaveNewInput is set mid-way.
	 */
	ArrayList<ArrayList<String>> getPinyinListByRegReal(String pinyin) {
		ArrayList<ArrayList<String>> retPyList;
		if (StringUtil.isEmpty(pinyin)) {
			retPyList = null;
		} else {
			// 申请栈，申明结果列表
			ArrayList<PinyinParm> pySegStatck = new ArrayList<PinyinParm>();
			// Seed frame: the whole input with no segments yet, so the loop handles the first cut
			// like any other.
			retPyList = new ArrayList<ArrayList<String>>();
			// 首先把自己的输入加入，这样就可以在最后，只用一个循环
			PinyinParm p = new PinyinParm();
			p.pinyinSeg = pinyin;
			p.pinyinNodeList = new ArrayList<String>();
			pySegStatck.add(p);
			// Ends when every frame is consumed or new input arrives; frames still on the stack
			// are then dropped.
			while ((pySegStatck.size() > 0) && !mHaveNewInput) {
				final int size = pySegStatck.size();
				final PinyinParm pym = pySegStatck.get(size - 1);
				pySegStatck.remove(size - 1);
				final String ps = pym.pinyinSeg;
				// A one-character remainder is always accepted, so every branch that reaches the
				// end of the input yields a result.
				if (myRegPinyinArray.contains(ps) || (ps.length() == 1)) {
					final String transform = getFirstCharTransform(ps);

					ArrayList<String> ml = new ArrayList<String>();
					ml.addAll(pym.pinyinNodeList);
					ml.add(transform);
					retPyList.add(ml);
				}
				final int psLength = ps.length();
				if (psLength > 1) {
					// Tries each cut point i, taking ps[0, i) as the next segment and leaving ps
					// from i for a new frame. Frames are pushed in order of growing prefix, so the
					// frame with the longest prefix is popped first.
					for (int i = 1; i < psLength && !mHaveNewInput; i++) {
						boolean isNotRegPinyin = false;
						String prefixPy = ps.substring(0, i);
						// An unregistered prefix ending in a digit 2 to 9 stops all further cuts
						// of this frame. For other characters the prefix is replaced by its last
						// character alone, and for i above 1 the text before that character is
						// kept as a separate segment.
						if (!myRegPinyinArray.contains(prefixPy)) {
							char curChar = ps.charAt(i - 1);
							if (curChar >= '2' && curChar <= '9') {
								break;
							}

							prefixPy = Character.toString(curChar);
							if (i > 1) {
								isNotRegPinyin = true;
							}
						}

						ArrayList<String> newArray = new ArrayList<String>();
						newArray.addAll(pym.pinyinNodeList);
						// Example: with ps abc and ab not registered, i = 2 pushes a frame with
						// segments a and b and remainder c.
						if (isNotRegPinyin) {
							newArray.add(getFirstCharTransform(ps.substring(0,
									i - 1)));
						}
						newArray.add(getFirstCharTransform(prefixPy));
						PinyinParm newPm = new PinyinParm();
						newPm.pinyinSeg = ps.substring(i);
						newPm.pinyinNodeList = newArray;
						pySegStatck.add(newPm);
					}
				}
			}

			// 如果所有的，逐字的首位字母拼写也输出
			final int size = retPyList.size();
			// Appends a one-character-per-segment split of the upper-cased input when nothing was
			// found, or when the last segmentation found has fewer segments than the input has
			// characters; ab gives [A, B]. Digits are unaffected by toUpperCase and are not
			// marked.
			if (size == 0
					|| retPyList.get(size - 1).size() < pinyin.length()) {
				final String upperPinyin = pinyin.toUpperCase();

				ArrayList<String> egSpList = new ArrayList<String>();

				for (int i = 0; i < upperPinyin.length() && !mHaveNewInput; i++) {
					String subString = Character.toString(upperPinyin
							.charAt(i));
					egSpList.add(subString);
				}

				retPyList.add(egSpList);
			}
		}

		return retPyList;
	}

	/**
	 * 符合不完全拼音切分规则的所有切分组合
	 */
	ArrayList<ArrayList<String>> getPinyinListByReg(String pinyin) {
		// Cache in front of getPinyinListByRegReal: a hit moves its key to the front of
		// myPinyinRegCacheList, a miss computes and stores, and once the list passes 100 keys the
		// last one is evicted from both structures.
		final int PinyinRegCacheMaxSize = 100;
		if (myPinyinRegCacheDict == null) {
			myPinyinRegCacheDict = new Hashtable<String, ArrayList<ArrayList<String>>>();
		}
		if (myPinyinRegCacheList == null)
			myPinyinRegCacheList = new ArrayList<String>();
		ArrayList<ArrayList<String>> retList = myPinyinRegCacheDict
				.get(pinyin);
		if (retList != null) {
			myPinyinRegCacheList.remove(pinyin);
		} else {
			retList = getPinyinListByRegReal(pinyin);
			// Empty results are neither cached nor put in the key list, and results cut short by
			// new input are returned uncached, so the same input is computed again next time.
			if ((retList == null) || (retList.size() == 0)) {
				return null;
			} else if (mHaveNewInput) {
				// 被新的输入打断时切分不完整，不放入缓存
				return retList;
			} else {
				myPinyinRegCacheDict.put(pinyin, retList);
			}
		}
		// Front insertion keeps the list ordered from most to least recently used; on a hit the
		// earlier remove prevents a duplicate entry.
		myPinyinRegCacheList.add(0, pinyin);
		if (myPinyinRegCacheList.size() > PinyinRegCacheMaxSize) {
			final String pyKey = myPinyinRegCacheList.get(myPinyinRegCacheList
					.size() - 1);
			myPinyinRegCacheList.remove(myPinyinRegCacheList.size() - 1);
			myPinyinRegCacheDict.remove(pyKey);
		}
		return retList;
	}

	/**
	 * Returns every contiguous substring of the key, deduplicated by the set, or null for empty
	 * input; the explicit cases for lengths up to 3 give the same sets as the general loop. abcd
	 * yields 4 + 3 + 2 + 1 = 10 strings, while aa yields only aa and a. Each substring becomes a
	 * dictionary key, so a contact is found by any run of consecutive initials.
	 */
	HashSet<String> getPyFcSegs(String pyFc) {
		HashSet<String> result = new HashSet<String>();

		if (StringUtil.isEmpty(pyFc)) {
			result = null;
		} else {
			final int pyFcLength = pyFc.length();

			if (pyFcLength <= 1) {
				result.add(pyFc);
			} else if (pyFcLength == 2) {
				result.add(pyFc);
				result.add(pyFc.substring(0, 1));
				result.add(pyFc.substring(1));
			} else if (pyFcLength == 3) {
				result.add(pyFc);
				result.add(pyFc.substring(0, 2));
				result.add(pyFc.substring(1));
				result.add(pyFc.substring(0, 1));
				result.add(pyFc.substring(1, 2));
				result.add(pyFc.substring(2));
			} else {// 输入js 到 jsbb, 需要 js jsb jsbb sbb bb b, 不能被抽象
				for (int i = pyFcLength; i > 0; i--) {
					for (int j = 0; j <= (pyFcLength - i); j++) {
						result.add(pyFc.substring(j, j + i));
					}
				}
			}
		}

		return result;
	}

	/**
	 * Clears retArray and fills it with the readings of one character. Characters from U+4E00 up
	 * to U+9FA5 get up to three 6-character slots from the table, stopping at the first all-blank
	 * slot, with spaces removed. Digits 2 to 9 are lowered by 32 as in getFirstCharTransform;
	 * anything else is upper-cased. Synchronized because it may load and release the shared
	 * mHanziPinyin.
	 */
	synchronized void getPinyinReal(char ch, ArrayList<String> retArray) {
		if (retArray != null) {
			retArray.clear();

			boolean needSetNull = false;
			if (mHanziPinyin == null) {
				mHanziPinyin = StringUtil.getHanziPinyin(mContext, null);
				needSetNull = true;
			}

			int chCode = ch;
			byte p[] = new byte[6];
			if ((chCode >= 0x4e00) && (chCode < 0x9fa6)) {
				for (int count = 0; count < 3; count++) {
					// Each character owns 18 table chars, three slots of 6: the second slot for
					// U+4E01 starts at 1 * 18 + 6 = 24.
					int startPostion = (chCode - 0x4e00) * 6 * 3 + count * 6;
					for (int i = 0; i < 6; i++) {
						p[i] = (byte) (mHanziPinyin.charAt(startPostion + i));
					}
					String pinyin = EncodingUtils.getAsciiString(p);
					// A blank first slot leaves retArray empty; the add methods then drop the
					// combinations built so far and start over with the next character.
					if (pinyin.equals("      ")) {
						break;
					}

					retArray.add(pinyin.replaceAll(" ", ""));
				}
			} else {
				String giveBack = Character.toString(ch);

				boolean c = (giveBack.length() == 0);
				if (c) {
					retArray.add("");
				} else if (ch >= '2' && ch <= '9') {
					retArray.add(Character.toString((char) (ch - 32)));
				} else {
					final String upperGiveBack = giveBack.toUpperCase();

					retArray.add(upperGiveBack);
				}
			}

			// Releases the table only if this call loaded it, leaving a table set beforehand in
			// place.
			if (needSetNull) {
				mHanziPinyin = null;
			}
		}
	}

	/**
	 * 去掉每个拼音串中的数字2-9及小写字母，剩下的作为key
	 */
	HashSet<String> getKeyFromPinyinList(ArrayList<String> pyList) {
		// Keeps only characters outside 2 to 9 and a to z, so from a keypad string it keeps the
		// lowered first characters of the readings: marker, 2, 6, marker, 6 reduces to the two
		// markers. The \002 entry passes through as a key of its own.
		HashSet<String> retList = new HashSet<String>();

		Iterator<String> it = pyList.iterator();
		while (it.hasNext()) {
			final StringBuffer key = new StringBuffer();
			String py = (String) it.next();

			for (int i = 0; i < py.length(); i++) {
				char c = py.charAt(i);

				if ((c < '2') || ((c > '9') && (c < 'a')) || (c > 'z'))
					key.append(c);
			}

			retList.add(key.toString());
		}

		return retList;
	}

	/**
	 * Shared scratch buffer for the regular expressions built by the searches and serachForFuzzy;
	 * like key, it is overwritten by every search on this instance.
	 */
	private StringBuilder sExp = new StringBuilder();
	private StringBuffer temp = new StringBuffer();

	/**
	 * Rebuilds the keys addPinyinDict made for this name and clears the contact's bit under each
	 * of their substrings, removing the contact node when a bit is cleared. The name must equal
	 * the one given when adding, after spaces are removed, or other keys are produced and the old
	 * bits stay set.
	 */
	public void delPinyinDict(String contactName, long contactIndex) {
		ArrayList<String> cachePyList = new ArrayList<String>();
		ArrayList<String> nlPy = new ArrayList<String>();

		if (!StringUtil.isEmpty(contactName)) {
			contactName = contactName.replaceAll(" ", "");// 与添加时一样去掉空格
			int iLength = contactName.length();

			// Only the first 20 characters are expanded, as in the add methods. The number of
			// combinations is the product of reading counts: three characters with 2, 1 and 3
			// readings give 6 strings.
			if (iLength > 20) {
				iLength = 20;
			}

			ArrayList<String> retArray = new ArrayList<String>();

			for (int i = 0; i < iLength; i++) {
				int cacheListCount = cachePyList.size();
				getPinyinReal(contactName.charAt(i), retArray);

				Iterator<String> iterator = retArray.iterator();

				while (iterator.hasNext()) {
					String py = iterator.next();
					// Cartesian step: each new reading is appended to every combination so far,
					// grouped by reading; for the first character the readings themselves start
					// the list.
					if (cacheListCount > 0) {
						for (int cacheIdx = 0; cacheIdx < cacheListCount; cacheIdx++) {
							String temp = cachePyList.get(cacheIdx) + py;
							nlPy.add(temp);
						}
					} else {
						nlPy.add(py);
					}
				}

				cachePyList.clear();
				cachePyList.addAll(nlPy);
				nlPy.clear();
			}

			// Only keypad forms are reduced to keys, as in the add methods.
			ArrayList<String> cacheT9List = new ArrayList<String>();

			Iterator<String> iterator = cachePyList.iterator();

			while (iterator.hasNext()) {
				cacheT9List.add(getT9StrFromLetters((String) iterator.next()));
			}

			cachePyList.addAll(cacheT9List);

			HashSet<String> temp = getKeyFromPinyinList(cacheT9List);
			String cacheKeyList[] = new String[temp.size()];

			temp.toArray(cacheKeyList);
			cacheT9List.clear();

			for (String pyKey : cacheKeyList) {

				temp = getPyFcSegs(pyKey);

				String[] keySegs = new String[temp.size()];

				temp.toArray(keySegs);

				for (String ks : keySegs) {
					// A substring with no BitSet ends the scan of this key's remaining substrings;
					// the set's iteration order decides which substrings are reached before that.
					final BitSet item = myDialerDict.get(ks);
					if (item != null) {

						// Clearing only a set bit makes a repeated delete do nothing; the node is
						// removed on the first bit cleared.
						if (item.get((int) contactIndex)) {
							item.clear((int) contactIndex);

							if (myContactInfoDict.get(contactIndex) != null) {
								myContactInfoDict.remove(contactIndex);
							}
						}
					} else {
						break;
					}
				}
			}
		}
	}

	/**
	 * 清空指定分组的联系人信息
	 */
	public void clearGroupPinyinDict(String groupId) {
		// Empties only the group's contact nodes. The group's BitSets in myGroupDialerDict keep
		// their bits, and the group letter search skips them because the node lookup returns null.
		ConcurrentHashMap<Long, ContactInfoNode> myContactInfoDict = myGroupContactInfoDict
				.get(groupId);
		if (myContactInfoDict != null)
			myContactInfoDict.clear();
	}

	/**
	 * Same indexing as addPinyinDict, but into this group's own maps, created on first use for
	 * groupId. It sets no contactedNumber or fuzzyString, so a new node keeps 0 and null there and
	 * an existing one keeps its values.
	 */
	public void addGroupPinyinDict(String groupId, String contactName,
			long contactId, boolean havePhoneNumber) {
		if (!StringUtil.isEmpty(contactName)) {
			final ArrayList<String> cachePyList = new ArrayList<String>();
			final ArrayList<String> nlPy = new ArrayList<String>();
			final String s = contactName.replaceAll(" ", "");// 去掉空格，避免拼音索引中出现空格

			{
				int iLength = s.length();

				if (iLength > 20) {
					iLength = 20;
				}

				ArrayList<String> retArray = new ArrayList<String>();

				for (int i = 0; i < iLength; i++) {

					final int cacheListCount = cachePyList.size();

					getPinyinReal(s.charAt(i), retArray);

					Iterator<String> it = retArray.iterator();

					while (it.hasNext()) {
						final String py = it.next();

						if (cacheListCount > 0) {
							for (int cacheIdx = 0; cacheIdx < cacheListCount; cacheIdx++) {
								final String temp = cachePyList.get(cacheIdx)
										+ py;
								nlPy.add(temp);
							}
						} else {
							nlPy.add(py);
						}
					}

					cachePyList.clear();
					cachePyList.addAll(nlPy);
					nlPy.clear();
				}// for i

				retArray.clear();
				// The \002 marker separates letter combinations from keypad forms in pinyinData
				// and also becomes a key of its own, so every indexed contact gets a bit under it.
				retArray.add("\002");

				Iterator it = cachePyList.iterator();

				while (it.hasNext()) {
					String string = (String) it.next();
					retArray.add(getT9StrFromLetters(string));
				}

				// cachePyList now holds the letter combinations, then \002, then the keypad forms,
				// the order in which pinyinData is written.
				cachePyList.addAll(retArray);

				HashSet<String> KeySet = getKeyFromPinyinList(retArray);
				HashSet<String> keySegsList = new HashSet<String>();
				ConcurrentHashMap<String, ArrayList<String>> rankDict = new ConcurrentHashMap<String, ArrayList<String>>();

				it = KeySet.iterator();

				// Builds the contact's rank table, mapping each substring of each key to the keys
				// containing it. The loop stops at the first key already present as a substring of
				// an earlier key, so the keys after it add neither substrings nor rank entries.
				while (it.hasNext()) {
					final String pyKey = (String) it.next();
					if (rankDict.get(pyKey) != null) {
						break;
					}

					HashSet<String> tempkeySegs = getPyFcSegs(pyKey);
					keySegsList.addAll(tempkeySegs);

					final Iterator iterator = tempkeySegs.iterator();

					while (iterator.hasNext()) {
						final String ks = (String) iterator.next();

						final ArrayList<String> rankDictValue = rankDict
								.get(ks);

						if (rankDictValue == null) {
							ArrayList<String> value = new ArrayList<String>();
							value.add(pyKey);
							rankDict.put(ks, value);
						} else if (!rankDictValue.contains(pyKey)) {
							rankDictValue.add(pyKey);
						}
					}
				}

				KeySet.clear();
				// These locals shadow the global fields of the same names, so from here on all
				// reads and writes go to this group's maps.
				ConcurrentHashMap<Long, ContactInfoNode> myContactInfoDict = myGroupContactInfoDict
						.get(groupId);

				if (myContactInfoDict == null) {
					myContactInfoDict = new ConcurrentHashMap<Long, ContactInfoNode>();
					myGroupContactInfoDict.put(groupId, myContactInfoDict);
				}

				ContactInfoNode myContactInfo = myContactInfoDict
						.get(contactId);
				if (myContactInfo == null) {
					myContactInfo = new ContactInfoNode();
					myContactInfoDict.put(contactId, myContactInfo);
				}
				// nameLength is the full stripped length, even past 20 characters.
				myContactInfo.nameLength = s.length();

				it = cachePyList.iterator();
				StringBuilder sb = new StringBuilder();
				while (it.hasNext()) {
					String element = (String) it.next();
					sb.append(element);
					sb.append("\001");
				}
				if (sb.length() != 0) {
					sb.deleteCharAt(sb.length() - 1);// 删除末尾的特殊字符
				}
				myContactInfo.pinyinData = sb.toString();
				myContactInfo.myRank = rankDict;
				myContactInfo.havePhoneNumber = havePhoneNumber;
				// 添加key在这里

				HashMap<String, BitSet> myDialerDict = myGroupDialerDict
						.get(groupId);

				// Every collected substring gets this contact's bit; the int cast requires ids
				// from 0 to Integer.MAX_VALUE.
				if (myDialerDict == null) {
					myDialerDict = new HashMap<String, BitSet>();
					myGroupDialerDict.put(groupId, myDialerDict);
				}

				Iterator iterator = keySegsList.iterator();

				while (iterator.hasNext()) {
					String ks = (String) iterator.next();

					BitSet item = myDialerDict.get(ks);
					if (item == null) {
						item = new BitSet();
					}

					if (!item.get((int) contactId)) {
						item.set((int) contactId);
						myDialerDict.put(ks, item);
					}
				}
			}
		}
	}

	/**
	 * Indexes one contact for the global searches: expands the name's readings, builds keypad
	 * forms and keys as in addGroupPinyinDict, replaces the node's pinyinData and myRank, and sets
	 * the contact's bit under each key substring. An empty name changes nothing. Bits from a
	 * previous name are not cleared here, so a renamed contact needs delPinyinDict with the old
	 * name first.
	 */
	public void addPinyinDict(String contactName, long contactIndex,
			String fuzzyString, int contactedNumber, boolean havePhoneNumber) {
		if (!StringUtil.isEmpty(contactName)) {
			final ArrayList<String> cachePyList = new ArrayList<String>();
			final ArrayList<String> nlPy = new ArrayList<String>();
			final String s = contactName.replaceAll(" ", "");// 去掉空格，避免拼音索引中出现空格

			{
				int iLength = s.length();

				if (iLength > 20) {
					iLength = 20;
				}

				ArrayList<String> retArray = new ArrayList<String>();

				for (int i = 0; i < iLength; i++) {

					final int cacheListCount = cachePyList.size();

					getPinyinReal(s.charAt(i), retArray);

					Iterator it = retArray.iterator();

					while (it.hasNext()) {
						final String py = (String) it.next();

						if (cacheListCount > 0) {
							for (int cacheIdx = 0; cacheIdx < cacheListCount; cacheIdx++) {
								final String temp = cachePyList.get(cacheIdx)
										+ py;
								nlPy.add(temp);
							}
						} else {
							nlPy.add(py);
						}
					}

					cachePyList.clear();
					cachePyList.addAll(nlPy);
					nlPy.clear();
				}// for i

				retArray.clear();

				retArray.add("\002");

				Iterator it = cachePyList.iterator();

				while (it.hasNext()) {
					String string = (String) it.next();
					retArray.add(getT9StrFromLetters(string));
				}

				cachePyList.addAll(retArray);

				HashSet<String> KeySet = getKeyFromPinyinList(retArray);
				HashSet<String> keySegsList = new HashSet<String>();
				ConcurrentHashMap<String, ArrayList<String>> rankDict = new ConcurrentHashMap<String, ArrayList<String>>();

				it = KeySet.iterator();

				while (it.hasNext()) {
					final String pyKey = (String) it.next();
					if (rankDict.get(pyKey) != null) {
						break;
					}

					HashSet<String> tempkeySegs = getPyFcSegs(pyKey);
					keySegsList.addAll(tempkeySegs);

					final Iterator iterator = tempkeySegs.iterator();

					while (iterator.hasNext()) {
						final String ks = (String) iterator.next();

						final ArrayList<String> rankDictValue = rankDict
								.get(ks);

						if (rankDictValue == null) {
							ArrayList<String> value = new ArrayList<String>();
							value.add(pyKey);
							rankDict.put(ks, value);
						} else if (!rankDictValue.contains(pyKey)) {
							rankDictValue.add(pyKey);
						}
					}
				}

				KeySet.clear();

				// Reusing an existing node keeps its contactedNumber when -1 is passed and its
				// fuzzyString when an empty one is passed.
				ContactInfoNode myContactInfo = myContactInfoDict
						.get(contactIndex);
				if (myContactInfo == null) {
					myContactInfo = new ContactInfoNode();
					myContactInfoDict.put(contactIndex, myContactInfo);
				}
				if (contactedNumber != -1) {
					myContactInfo.contactedNumber = contactedNumber;
				}
				myContactInfo.nameLength = s
						.length();

				it = cachePyList.iterator();
				StringBuilder sb = new StringBuilder();
				while (it.hasNext()) {
					String element = (String) it.next();
					sb.append(element);
					sb.append("\001");
				}
				if (sb.length() != 0) {
					sb.deleteCharAt(sb.length() - 1);// 删除末尾的特殊字符
				}
				myContactInfo.pinyinData = sb.toString();
				myContactInfo.myRank = rankDict;
				if (!StringUtil.isEmpty(fuzzyString)) {
					myContactInfo.fuzzyString = fuzzyString;
				}
				myContactInfo.havePhoneNumber = havePhoneNumber;
				// 添加key在这里

				Iterator iterator = keySegsList.iterator();

				while (iterator.hasNext()) {
					String ks = (String) iterator.next();

					BitSet item = myDialerDict.get(ks);
					if (item == null) {
						item = new BitSet();
					}

					// A new BitSet is put into the map only once it carries this bit; an already
					// set bit needs no put.
					if (!item.get((int) contactIndex)) {
						item.set((int) contactIndex);
						myDialerDict.put(ks, item);
					}
				}
			}
		}
	}

	/**
	 * Updates only an existing node; for an unknown id nothing is stored.
	 */
	public void addFuzzyString(long contactIndex, String fuzzyString) {
		ContactInfoNode node = myContactInfoDict.get(contactIndex);
		if (node != null) {
			node.fuzzyString = fuzzyString;
		}
	}

	/**
	 * T9 search over the global index. For each segmentation of the digits it looks up the key's
	 * BitSet and checks each candidate's keypad data with the regular expression. A match becomes
	 * a SearchResult, or goes into contactedIdMap when that map is given and the contact's
	 * contactedNumber is above 0. Results are filed in orderSet by rank, match length, name length
	 * and leading pinyin. Returns null for empty input or when no segmentation exists.
	 */
	public TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>>> getContactIndexListByT9(
			String pinyin, int ifShowPeopleNoPhone,
			TreeMap<Integer, ArrayList<Long>> contactedIdMap) {
		if (StringUtil.isEmpty(pinyin)) {
			return null;
		} else {

			// Resets the scratch state of the previous search, including clearing the orderSet it
			// returned.
			searchMap.clear();
			key.setLength(0);
			if (orderSet != null) {
				orderSet.clear();
			}
			checkList.clear();

			ArrayList<ArrayList<String>> pinyinList = getPinyinListByReg(pinyin);

			if (pinyinList != null) {

				boolean isSinglePinyin = false;

				// Reversal makes the last segmentation produced, such as the per-character
				// fallback, the first one tried.
				Collections.reverse(pinyinList);
				// 单个字符输入且只有一种切分
				if (pinyin.length() == 1 && pinyinList.get(0).size() == 1) {
					isSinglePinyin = true;
				}

				for (ArrayList<String> pyi : pinyinList) {
					key.setLength(0);
					sExp.setLength(0);

					if (mHaveNewInput) {
						break;
					}

					// For a one-digit input whose first segmentation has one segment, key and
					// pattern are that marked segment alone, without the [2-9]* tail.
					if (isSinglePinyin) {
						key.append(pyi.get(0));
						sExp.append(pyi.get(0));
					} else {
						// The key takes the first character of each segment, marked by
						// getFirstCharTransform, and the pattern lets any keypad digits follow
						// each segment. Segments marked-7 plus 6 and marked-2 give a key of the
						// two markers and the pattern marked-7, 6, [2-9]*, marked-2, [2-9]*.
						for (String s : pyi) {
							key.append(s.charAt(0));
							sExp.append(s).append("[2-9]*");
						}
					}

					// No contact has this key among its substrings, so the segmentation is
					// skipped.
					BitSet cnList = myDialerDict.get(key.toString());

					if (cnList == null) {
						key.setLength(0);
						sExp.setLength(0);
					} else {
						Pattern pattern = Pattern.compile(sExp.toString());
						int nextPosition = cnList.nextSetBit(0);
						int currentIndex;

						while (nextPosition != -1 && !mHaveNewInput) {
							currentIndex = nextPosition;

							// Skips contacts already placed by an earlier segmentation, ids whose
							// node was removed, and, unless ifShowPeopleNoPhone is 1, contacts
							// without a phone number.
							if (checkList.get(currentIndex)) {
								nextPosition = cnList
										.nextSetBit(nextPosition + 1);
								continue;
							}

							ContactInfoNode contactInfo = myContactInfoDict
									.get((long) currentIndex);
							if (contactInfo == null) {
								nextPosition = cnList
										.nextSetBit(nextPosition + 1);
								continue;
							}
							if ((ifShowPeopleNoPhone != 1)
									&& (!contactInfo.havePhoneNumber)) {
								nextPosition = cnList
										.nextSetBit(nextPosition + 1);
								continue;
							}

							// Only the keypad part after the \002 marker is matched, so letter
							// combinations never produce T9 hits.
							int location = contactInfo.pinyinData.indexOf(2);
							String truePinyin = contactInfo.pinyinData
									.substring(location + 1);

							SearchResult result = null;

							Matcher match = pattern.matcher(truePinyin);
							boolean hasAdded = false;
							if (match.find()) {
								String str = match.group(0);
								final int start = truePinyin.indexOf(str);

								// Rank 0 when the key equals one of the contact's full keys.
								// Otherwise the rank counts the non-digit characters, that is the
								// reading markers, between the start of the matching combination
								// and the match, so a match starting at the third character's
								// reading gives 2.
								ArrayList<String> pyKeyList = contactInfo.myRank
										.get(key.toString());
								int rankLevel = -1;

								char curChar;
								if (pyKeyList.contains(key.toString())) {
									rankLevel = 0;
								}
								if (rankLevel != 0) {
									int repeatCount = 0;
									for (int k = start - 1; k >= 0; k--) {
										curChar = truePinyin.charAt(k);
										if (curChar == 0x01) {
											break;
										}
										if (!(curChar >= '2' && curChar <= '9')) {
											repeatCount++;
										}
									}
									rankLevel = repeatCount;
								}

								boolean ifMatchAll = false;
								// A key as long as the name is a full match, and 10 is added to
								// its matchnameLength below: a full match on a two-character name
								// is filed under 12 rather than 2.
								if (key.length() == contactInfo.nameLength) {
									ifMatchAll = true;
								}
								// With contactedIdMap given, a contacted contact goes into the
								// bucket for its contactedNumber and into mContactIdPosition for
								// highlighting, is marked checked, and stays out of the ranked
								// results.
								if (contactedIdMap != null
										&& (contactInfo.contactedNumber > 0)) {
									ArrayList<Long> idItemList = contactedIdMap
											.get(contactInfo.contactedNumber);

									if (idItemList == null) {
										idItemList = new ArrayList<Long>();
										contactedIdMap.put(
												contactInfo.contactedNumber,
												idItemList);
									}

									idItemList.add((long) currentIndex);
									checkList.set(currentIndex);
									nextPosition = cnList
											.nextSetBit(nextPosition + 1);

									HighLightFormat format = new HighLightFormat();

									format.rankLevel = rankLevel;
									format.matchnameLength = key.length();
									mContactIdPosition.put(
											(long) currentIndex, format);

									continue;
								}

								// matchnameLength starts at the key length, so matches on longer
								// keys sort later in the ascending map.
								result = new SearchResult();
								result.contactId = currentIndex;
								result.matchnameLength = key.length();
								if (ifMatchAll)// 让全匹配排在第一位
									result.matchnameLength += 10;

								result.rankLevel = rankLevel;
								result.telephony = false;

								// Extracts the sort prefix: scans the first combination up to \001
								// and stops at its second uppercase letter, so AbCd yields Ab,
								// while a combination with one uppercase letter is taken whole.
								final String pinyinData = contactInfo.pinyinData;

								int index = 0;
								int m;
								for (m = 0; m < pinyinData.length(); m++) {
									curChar = pinyinData.charAt(m);
									if (curChar == 0x01)
										break;

									if ((curChar >= 'A') && (curChar <= 'Z')) {
										index++;
									}
									if (index == 2)
										break;
								}
								result.pinyin = contactInfo.pinyinData
										.substring(0, m);
								// 加上排序标识
								result.allNameLength = contactInfo.nameLength;

								if (checkList.get(currentIndex)) {
									SearchResult searchItem = searchMap
											.get(currentIndex);
									if (searchItem.matchnameLength < result.matchnameLength) {
										searchItem.matchnameLength = result.matchnameLength;
										searchItem.rankLevel = result.rankLevel;
										// 加上排序标识
										searchItem.allNameLength = result.allNameLength;
									}
								} else {
									checkList.set(currentIndex);
									hasAdded = true;
								}
							}
							if (hasAdded) {
								searchMap.put(currentIndex, result);
							}

							nextPosition = cnList.nextSetBit(nextPosition + 1);
						}
					}
				}

				// 将查询到数按Id放入有序表中
				Iterator<Integer> it = searchMap.keySet().iterator();

				// Files each result by rankLevel, then matchnameLength, then allNameLength, then
				// pinyin, creating each TreeMap level on first use; every level sorts ascending
				// and results with equal pinyin share one list. New input stops the filing,
				// leaving what was filed so far.
				while (it.hasNext() && !mHaveNewInput) {
					int contactIdKey = it.next();
					SearchResult result = searchMap.get(contactIdKey);

					if (orderSet == null) {
						orderSet = new TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>>>();
					}

					TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>> rankResult = orderSet
							.get(result.rankLevel);

					if (rankResult != null) {
						TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>> resultList = rankResult
								.get(result.matchnameLength);

						if (resultList != null) {
							TreeMap<String, ArrayList<SearchResult>> allnameList = resultList
									.get(result.allNameLength);
							if (allnameList == null) {
								ArrayList<SearchResult> resultArray = new ArrayList<SearchResult>();
								resultArray.add(result);
								allnameList = new TreeMap<String, ArrayList<SearchResult>>();
								allnameList.put(result.pinyin, resultArray);
								resultList.put(result.allNameLength, allnameList);
							} else {
								ArrayList<SearchResult> resultArray = allnameList
										.get(result.pinyin);
								if (resultArray == null) {
									resultArray = new ArrayList<SearchResult>();
									resultArray.add(result);
									allnameList.put(result.pinyin, resultArray);
								} else {
									resultArray.add(result);
								}
							}
						} else {
							TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>> resultList1 = new TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>();
							ArrayList<SearchResult> resultArray = new ArrayList<SearchResult>();
							resultArray.add(result);
							TreeMap<String, ArrayList<SearchResult>> allnamelist = new TreeMap<String, ArrayList<SearchResult>>();
							allnamelist.put(result.pinyin, resultArray);
							resultList1.put(result.allNameLength, allnamelist);
							rankResult.put(result.matchnameLength, resultList1);
						}
					} else {
						TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>> rankResult1 = new TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>>();
						TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>> resultList = new TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>();
						ArrayList<SearchResult> resultArray = new ArrayList<SearchResult>();
						resultArray.add(result);
						TreeMap<String, ArrayList<SearchResult>> allnamelist = new TreeMap<String, ArrayList<SearchResult>>();
						allnamelist.put(result.pinyin, resultArray);
						resultList.put(result.allNameLength, allnamelist);
						rankResult1.put(result.matchnameLength, resultList);
						orderSet.put(result.rankLevel, rankResult1);
					}
				}
				// 清除个体引用，释放内存
				searchMap.clear();

				// The returned map is the orderSet field itself; the next search clears it, so
				// callers have to finish with it first. With no match it is null if no search ever
				// filed a result, otherwise an empty map.
				return orderSet;
			} else {
				return null;
			}
		}// else
	}

	/**
	 * 在指定分组内按字母搜索
	 */
	public TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>>> getContactIndexListByZm(
			String groupId, String pinyin, int ifShowPeopleNoPhone,
			TreeMap<Integer, ArrayList<Long>> contactedIdMap) {
		// Letter search within one group. The typed letters are converted to keypad form to reuse
		// the segmenter, and each segment's slice of the original letters becomes a capitalised
		// prefix followed by [a-z]*, matched against the whole pinyinData. Results go straight
		// into orderSet. Returns null for empty input, when no segmentation exists, or as soon as
		// new input arrives.
		if (StringUtil.isEmpty(pinyin)) {
			return null;
		} else {
			checkList.clear();
			key.setLength(0);
			sExp.setLength(0);
			if (orderSet != null)
				orderSet.clear();
			// Cutting the keypad form treats letters on one key alike; the typed letters come back
			// in through the slices taken below.
			String Str = getT9StrFromLetters(pinyin);
			ArrayList<ArrayList<String>> pinyinList = getPinyinListByReg(Str);

			if (pinyinList != null) {
				int startLocation = 0;
				// A segment that occurs anywhere in this list of regex metacharacters, such as a
				// lone dot, gets a backslash in front before going into the pattern.
				String special = "\\^$.|?*+()[]{}";
				Collections.reverse(pinyinList);
				for (ArrayList<String> pyi : pinyinList) {
					startLocation = 0;
					key.setLength(0);
					sExp.setLength(0);

					if (mHaveNewInput)
						return null;
					for (String s : pyi) {
						if (mHaveNewInput)
							return null;

						// Keypad conversion is one character per character and segments cover the
						// input in order, so startLocation slices the same number of typed
						// letters; typed zs cut into two one-character segments gives the pattern
						// Z[a-z]*S[a-z]*.
						int pyLength = s.length();
						String p = pinyin.substring(startLocation,
								startLocation + pyLength);
						if (!StringUtil.isEmpty(p)) {
							p = p.substring(0, 1).toUpperCase() + p.substring(1);
						}
						key.append(s.charAt(0));
						int cr= special.indexOf(p);
						if(cr == -1){
							sExp.append(p);
						}else{
							sExp.append("\\").append(p);
						}
						sExp.append("[a-z]*");
						startLocation += pyLength;
					}

					// A group with no contacts added yet has no BitSet map, which is treated like
					// a missing key.
					HashMap<String, BitSet> myDialerDict = myGroupDialerDict
							.get(groupId);

					// 该分组还没有加入过联系人时没有拼音表
					BitSet cnList = myDialerDict == null ? null : myDialerDict.get(key.toString());
					if (cnList == null) {
						key.setLength(0);
						sExp.setLength(0);
					} else {
						Pattern pattern = Pattern.compile(sExp.toString());
						int nextPosition = cnList.nextSetBit(0), currentIndex;
						while (nextPosition != -1) {
							if (mHaveNewInput)
								return null;
							currentIndex = nextPosition;

							if (checkList.get(currentIndex)) {
								nextPosition = cnList
										.nextSetBit(nextPosition + 1);
								continue;
							}

							// After clearGroupPinyinDict the group's bits remain but node lookups
							// return null, and those ids are skipped.
							ConcurrentHashMap<Long, ContactInfoNode> myContactInfoDict = myGroupContactInfoDict
									.get(groupId);

							ContactInfoNode contactInfo = myContactInfoDict
									.get((long) currentIndex);
							if (contactInfo == null) {
								nextPosition = cnList
										.nextSetBit(nextPosition + 1);
								continue;
							}

							if (StringUtil.isEmpty(contactInfo.pinyinData)) {
								nextPosition = cnList
										.nextSetBit(nextPosition + 1);
								continue;
							}

							SearchResult result = null;

							Matcher match = pattern
									.matcher(contactInfo.pinyinData);
							if (match.find()) {
								String str = match.group(0);
								final int start = contactInfo.pinyinData
										.indexOf(str);

								ArrayList<String> pyKeyList = contactInfo.myRank
										.get(key.toString());
								int rankLevel = -1;

								// Rank as in the T9 search, but counting characters outside a to
								// z, that is the uppercase reading starts before the match within
								// its combination.
								if (pyKeyList.contains(key.toString())) {
									rankLevel = 0;
								}
								if (rankLevel != 0) {
									char curChar;
									int repeatCount = 0;
									for (int k = start - 1; k >= 0; k--) {
										curChar = contactInfo.pinyinData
												.charAt(k);
										if (curChar == 0x01)
											break;
										if (!(curChar >= 'a' && curChar <= 'z')) {
											repeatCount++;
										}
									}
									rankLevel = repeatCount;
								}

								boolean ifMatchAll = false;
								if (key.length() == contactInfo.nameLength) {
									ifMatchAll = true;
								}
								if (contactedIdMap != null
										&& (contactInfo.contactedNumber > 0)) {
									ArrayList<Long> idItemList = contactedIdMap
											.get(contactInfo.contactedNumber);

									if (idItemList == null) {
										idItemList = new ArrayList<Long>();
										contactedIdMap.put(
												contactInfo.contactedNumber,
												idItemList);
									}

									idItemList.add((long) currentIndex);
									nextPosition = cnList
											.nextSetBit(nextPosition + 1);

									HighLightFormat format = new HighLightFormat();

									format.rankLevel = rankLevel;
									format.matchnameLength = key.length();
									mContactIdPosition.put(
											(long) currentIndex, format);

									continue;
								}

								// Unlike the T9 search, results are filed into orderSet as soon as
								// they are found, without a searchMap stage.
								result = new SearchResult();
								result.contactId = currentIndex;
								checkList.set(currentIndex);
								result.matchnameLength = key.length();
								if (ifMatchAll)// 让全匹配排在第一位
									result.matchnameLength += 10;
								result.rankLevel = rankLevel;
								result.telephony = false;// 屏蔽电话号码的查询显示
								result.allNameLength = contactInfo.nameLength;
								final String pinyinData = contactInfo.pinyinData;

								int index = 0;
								int m;
								char curChar;
								for (m = 0; m < pinyinData.length(); m++) {
									curChar = pinyinData.charAt(m);
									if (curChar == 0x01)
										break;

									if ((curChar >= 'A') && (curChar <= 'Z')) {
										index++;
									}
									if (index == 2)
										break;
								}
								result.pinyin = contactInfo.pinyinData
										.substring(0, m);

								if (orderSet == null) {
									orderSet = new TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>>>();
								}

								TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>> rankResult = orderSet
										.get(rankLevel);

								if (rankResult != null) {
									TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>> resultList = rankResult
											.get(result.matchnameLength);

									if (resultList != null) {
										TreeMap<String, ArrayList<SearchResult>> allnameList = resultList
												.get(result.allNameLength);
										if (allnameList == null) {
											allnameList = new TreeMap<String, ArrayList<SearchResult>>();
											ArrayList<SearchResult> resultArray = new ArrayList<SearchResult>();
											resultArray.add(result);
											allnameList.put(result.pinyin,
													resultArray);
											resultList.put(
													result.allNameLength,
													allnameList);
										} else {
											ArrayList<SearchResult> resultArray = allnameList
													.get(result.pinyin);
											if (resultArray == null) {
												resultArray = new ArrayList<SearchResult>();
												resultArray.add(result);
												allnameList.put(result.pinyin,
														resultArray);
											} else {
												resultArray.add(result);
											}
										}
									} else {
										TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>> resultList1 = new TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>();
										ArrayList<SearchResult> resultArray = new ArrayList<SearchResult>();
										resultArray.add(result);
										TreeMap<String, ArrayList<SearchResult>> allnamelist = new TreeMap<String, ArrayList<SearchResult>>();
										allnamelist.put(result.pinyin,
												resultArray);
										resultList1.put(result.allNameLength,
												allnamelist);
										rankResult.put(result.matchnameLength,
												resultList1);
									}
								} else {
									TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>> rankResult1 = new TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>>();
									TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>> resultList = new TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>();
									ArrayList<SearchResult> resultArray = new ArrayList<SearchResult>();
									resultArray.add(result);
									TreeMap<String, ArrayList<SearchResult>> allnamelist = new TreeMap<String, ArrayList<SearchResult>>();
									allnamelist.put(result.pinyin, resultArray);
									resultList
											.put(result.allNameLength, allnamelist);
									rankResult1.put(result.matchnameLength,
											resultList);
									orderSet.put(result.rankLevel, rankResult1);
								}
							}

							nextPosition = cnList.nextSetBit(nextPosition + 1);
						}
					}
				}
				// Returns the shared orderSet, which the next search clears.
				return orderSet;
			} else {
				return null;
			}
		}
	}

	/**
	 * @note Get GetContactIndexListByZm
	 */
	public TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>>> getContactIndexListByZm(
			String pinyin, int ifShowPeopleNoPhone,
			TreeMap<Integer, ArrayList<Long>> contactedIdMap) {
		// Letter search over the global index, built like the group version. It also skips
		// contacts without a phone number unless ifShowPeopleNoPhone is 1, and marks contacts
		// diverted to contactedIdMap as checked so later segmentations skip them.
		if (StringUtil.isEmpty(pinyin)) {
			return null;
		} else {
			checkList.clear();
			key.setLength(0);
			sExp.setLength(0);
			if (orderSet != null)
				orderSet.clear();
			String Str = getT9StrFromLetters(pinyin);
			ArrayList<ArrayList<String>> pinyinList = getPinyinListByReg(Str);

			if (pinyinList != null) {

				int startLocation;
				String special = "\\^$.|?*+()[]{}";
				Collections.reverse(pinyinList);
				for (ArrayList<String> pyi : pinyinList) {
					startLocation = 0;

					key.setLength(0);
					sExp.setLength(0);

					if (mHaveNewInput)
						return null;

					for (String s : pyi) {
						if (mHaveNewInput)
							return null;
						final int pyLength = s.length();
						String p = pinyin.substring(startLocation,
								startLocation + pyLength);
						if (!StringUtil.isEmpty(p)) {
							p = p.substring(0, 1).toUpperCase() + p.substring(1);
						}
						key.append(s.charAt(0));

						int cr= special.indexOf(p);
						if(cr == -1){
							sExp.append(p);
						}else{
							sExp.append("\\").append(p);
						}

						sExp.append("[a-z]*");

						startLocation += pyLength;
					}

					// Lookup in the global map; a missing key skips this segmentation.
					BitSet cnList = (myDialerDict.get(key.toString()));
					if (cnList == null) {
						key.setLength(0);
						sExp.setLength(0);
					} else {
						Pattern pattern = Pattern.compile(sExp.toString());
						int nextPosition = cnList.nextSetBit(0), currentIndex;
						while (nextPosition != -1) {
							if (mHaveNewInput)
								return null;
							currentIndex = nextPosition;

							if (checkList.get(currentIndex)) {
								nextPosition = cnList
										.nextSetBit(nextPosition + 1);
								continue;
							}

							ContactInfoNode contactInfo = myContactInfoDict
									.get((long) currentIndex);

							if (contactInfo == null) {
								nextPosition = cnList
										.nextSetBit(nextPosition + 1);
								continue;
							}

							if (StringUtil.isEmpty(contactInfo.pinyinData)) {
								nextPosition = cnList
										.nextSetBit(nextPosition + 1);
								continue;
							}

							// 当一号码没有电话号码而且关闭了显示无电话联系人则不考虑加如检索表
							if ((ifShowPeopleNoPhone != 1)
									&& (!contactInfo.havePhoneNumber)) {
								nextPosition = cnList
										.nextSetBit(nextPosition + 1);
								continue;
							}

							SearchResult result = null;

							Matcher match = pattern
									.matcher(contactInfo.pinyinData);
							if (match.find()) {
								String str = match.group(0);
								final int start = contactInfo.pinyinData
										.indexOf(str);

								ArrayList<String> pyKeyList = contactInfo.myRank
										.get(key.toString());
								int rankLevel = -1;

								if (pyKeyList.contains(key.toString())) {
									rankLevel = 0;
								}
								if (rankLevel != 0) {
									char curChar;
									int repeatCount = 0;
									for (int k = start - 1; k >= 0; k--) {
										curChar = contactInfo.pinyinData
												.charAt(k);
										if (curChar == 0x01)
											break;
										if (!(curChar >= 'a' && curChar <= 'z')) {
											repeatCount++;
										}
									}
									rankLevel = repeatCount;
								}

								boolean ifMatchAll = false;
								if (key.length() == contactInfo.nameLength) {
									ifMatchAll = true;
								}
								if (contactedIdMap != null
										&& (contactInfo.contactedNumber > 0)) {
									ArrayList<Long> idItemList = contactedIdMap
											.get(contactInfo.contactedNumber);

									if (idItemList == null) {
										idItemList = new ArrayList<Long>();
										contactedIdMap.put(
												contactInfo.contactedNumber,
												idItemList);
									}

									idItemList.add((long) currentIndex);
									checkList.set(currentIndex);
									nextPosition = cnList
											.nextSetBit(nextPosition + 1);

									HighLightFormat format = new HighLightFormat();

									format.rankLevel = rankLevel;
									format.matchnameLength = key.length();
									mContactIdPosition.put(
											(long) currentIndex, format);

									continue;
								}

								result = new SearchResult();
								result.contactId = currentIndex;
								checkList.set(currentIndex);
								result.matchnameLength = key.length();
								if (ifMatchAll)// 让全匹配排在第一位
									result.matchnameLength += 10;
								result.rankLevel = rankLevel;
								result.telephony = false;// 屏蔽电话号码的查询显示
								// 加上排序标识
								result.allNameLength = contactInfo.nameLength;
								final String pinyinData = contactInfo.pinyinData;

								int index = 0;
								int m;
								char curChar;
								for (m = 0; m < pinyinData.length(); m++) {
									curChar = pinyinData.charAt(m);
									if (curChar == 0x01)
										break;

									if ((curChar >= 'A') && (curChar <= 'Z')) {
										index++;
									}
									if (index == 2)
										break;
								}
								result.pinyin = contactInfo.pinyinData
										.substring(0, m);

								if (orderSet == null) {
									orderSet = new TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>>>();
								}

								TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>> rankResult = orderSet
										.get(rankLevel);

								if (rankResult != null) {
									TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>> resultList = rankResult
											.get(result.matchnameLength);

									if (resultList != null) {
										TreeMap<String, ArrayList<SearchResult>> allnameList = resultList
												.get(result.allNameLength);
										if (allnameList == null) {
											allnameList = new TreeMap<String, ArrayList<SearchResult>>();
											ArrayList<SearchResult> resultArray = new ArrayList<SearchResult>();
											resultArray.add(result);
											allnameList.put(result.pinyin,
													resultArray);
											resultList.put(
													result.allNameLength,
													allnameList);
										} else {
											ArrayList<SearchResult> resultArray = allnameList
													.get(result.pinyin);
											if (resultArray == null) {
												resultArray = new ArrayList<SearchResult>();
												resultArray.add(result);
												allnameList.put(result.pinyin,
														resultArray);
											} else {
												resultArray.add(result);
											}
										}
									} else {
										TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>> resultList1 = new TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>();
										ArrayList<SearchResult> resultArray = new ArrayList<SearchResult>();
										resultArray.add(result);
										TreeMap<String, ArrayList<SearchResult>> allnamelist = new TreeMap<String, ArrayList<SearchResult>>();
										allnamelist.put(result.pinyin,
												resultArray);
										resultList1.put(result.allNameLength,
												allnamelist);
										rankResult.put(result.matchnameLength,
												resultList1);
									}
								} else {
									TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>> rankResult1 = new TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>>();
									TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>> resultList = new TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>();
									ArrayList<SearchResult> resultArray = new ArrayList<SearchResult>();
									resultArray.add(result);
									TreeMap<String, ArrayList<SearchResult>> allnamelist = new TreeMap<String, ArrayList<SearchResult>>();
									allnamelist.put(result.pinyin, resultArray);
									resultList
											.put(result.allNameLength, allnamelist);
									rankResult1.put(result.matchnameLength,
											resultList);
									orderSet.put(result.rankLevel, rankResult1);
								}
							}

							nextPosition = cnList.nextSetBit(nextPosition + 1);
						}
					}
				}
				// Same shared orderSet as the other searches.
				return orderSet;
			} else {
				return null;
			}
		}
	}

	/**
	 * Log tag for the encoding error caught in initMyRegPinyinArray.
	 */
	private String TAG = "";

	/**
	 * Stack frame for getPinyinListByRegReal: the text still to be cut and the segments chosen so
	 * far, copied into each new frame so sibling cuts never share a list.
	 */
	class PinyinParm {
		String pinyinSeg;
		ArrayList<String> pinyinNodeList;
	}

	/**
	 * Serializable record of one contact's details; rawId starts at -1 and the list and set fields
	 * start null.
	 */
	public static class ContactInPersist implements Serializable {
		public String fullName;
		public ArrayList<String> phoneNumber = null;
		public long timesContacted;
		public int contactedNumber;
		public HashSet<Long> groupIdSet = null;
		public String organization;
		public String creationTime;
		public long photoId;
		public long rawId = -1;
        public String email;
        public long version;
        public String fuzzyString;
        public ArrayList<String> phoneNumberArea = null;
	}

	/**
	 * Scans the fuzzyString of every global contact with a pattern built from the input: a digit 2
	 * to 9 matches itself or its letters, * matches any run, and other characters match
	 * themselves. Returns the matching ids in the map's iteration order, or null for empty input;
	 * new input ends the scan early.
	 */
	public LinkedHashSet<Long> serachForFuzzy(String sInputName,
			boolean bMohu) {
		char lastIc = 0;
		LinkedHashSet<Long> contactIds = new LinkedHashSet<Long>();
		// The input is upper-cased first, so typed letters enter the pattern only in upper case.
		String s = sInputName.toUpperCase();
		int iStart = 0, ilength = s.length();

		if (ilength != 0) {

			int ioLen;
			sExp.setLength(0);

			// 将Input中的isC 按键输入转换为正式拼音字符串
			char ic1;
			char ic2;
			char ic3;
			char ic4;

			for (int i = iStart; i < ilength && !mHaveNewInput; i++) {
				char ic = s.charAt(i);

				// Consecutive stars collapse into one .* because lastIc remembers the previous
				// character, so 7**9 gives [7PQRS].*[9WXYZ].
				if (ic == '*') {
					if (lastIc != '*') {
						sExp.append(".*");
					}
				} else {
					ic1 = 0;
					ic2 = 0;
					ic3 = 0;
					ic4 = 0;

					// Digits 2 to 9, the range between '1' and ':', become a class of the digit
					// and its letters; 0, 1 and all other characters take the else branch.
					if (ic < ':' && ic > '1') {
						switch (ic) {
						case '3':
							ic1 = 'D';
							ic2 = 'E';
							ic3 = 'F';
							break;
						case '4':
							ic1 = 'G';
							ic2 = 'H';
							ic3 = 'I';
							break;
						case '5':
							ic1 = 'J';
							ic2 = 'K';
							ic3 = 'L';
							break;
						case '6':
							ic1 = 'M';
							ic2 = 'N';
							ic3 = 'O';
							break;
						case '7':
							ic1 = 'P';
							ic2 = 'Q';
							ic3 = 'R';
							ic4 = 'S';
							break;
						case '8':
							ic1 = 'T';
							ic2 = 'U';
							ic3 = 'V';
							break;
						case '9':
							ic1 = 'W';
							ic2 = 'X';
							ic3 = 'Y';
							ic4 = 'Z';
							break;
						case '2':
							ic1 = 'A';
							ic2 = 'B';
							ic3 = 'C';
							break;
						default:
							break;
						}

						sExp.append("[");
						sExp.append(ic);
						sExp.append(ic1);
						sExp.append(ic2);
						sExp.append(ic3);
						sExp.append(ic4);
						sExp.append("]");
					} else {
						// Any other character becomes a one-character class, escaped when it is
						// not a letter or digit so characters such as ] or ^ stay literal.
						sExp.append("[");
						if (!Character.isLetterOrDigit(ic)) {
							sExp.append('\\');// 转义字符类中的特殊字符
						}
						sExp.append(ic);
						sExp.append("]");
					}
				}

				lastIc = ic;
			}

			// The cast only exposes keySet; iterating a ConcurrentHashMap's key set tolerates adds
			// and removes made during the scan.
			Set<Long> contactIdSet = ((AbstractMap<Long, ContactInfoNode>) myContactInfoDict).keySet();

			Iterator<Long> it = contactIdSet.iterator();

			while (it.hasNext() && !mHaveNewInput) {
				long contactId = (long) it.next();
				temp.setLength(0);
				ContactInfoNode contact = myContactInfoDict.get(contactId);
				if (contact != null && contact.fuzzyString != null) {
					// 这里按需求添加需要查询的模糊数据
					temp.append(contact.fuzzyString).append("")
							.append(contact.fuzzyString);
					String fuzzyString = temp.toString();
					ioLen = fuzzyString.length();

					// Contacts whose fuzzy text is shorter than the input are skipped without
					// matching.
					if (ilength <= ioLen) {
						String expStr = sExp.toString();
						Pattern pattern = Pattern.compile(expStr);
						Matcher match = pattern.matcher(fuzzyString);
						// A failure during find is caught and printed, so one contact does not end
						// the scan.
						try {
							if (match.find()) {		
								contactIds.add(contactId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			// Empty input yields null rather than an empty set.
			contactIds = null;
		}

		return contactIds;
	}

	/**
	 * 查询是否有表达式那样的号码
	 * 
	 * @param sInputName
	 *            模糊搜索规则
	 * @param internationalCode
	 *            手机国际代码 例如 China 86
	 * @param countryCode
	 *            手机国别代码 例如 广州 020
	 * @return 匹配到的联系人id
	 */
	public LinkedHashSet<Long> searchExp(String sInputName,
			String internationalCode, String countryCode) {
		// Phone-style search: each global contact's strT9 is tested through a cascade of
		// containment checks. The cascade tries the raw input, then the input with a leading +
		// replaced by internationalCode, then with an internationalCode prefix cut off. Last, when
		// the input starts with 0 and the countryCode condition holds, that 0 is replaced by
		// countryCode. Ids are collected in iteration order, and new input ends the scan early.
		String strT9 = "";
		Set<Long> contactIdSet = ((AbstractMap<Long, ContactInfoNode>) myContactInfoDict).keySet();

		Iterator<Long> it = contactIdSet.iterator();
		LinkedHashSet<Long> contactIds = new LinkedHashSet<Long>();
		while (it.hasNext() && !mHaveNewInput) {
			long contactId = (long) it.next();
			boolean found = false;
			ContactInfoNode contact = myContactInfoDict.get(contactId);
			if (contact != null) {
				strT9 = "";

				if (!StringUtil.isEmpty(strT9)) {
					// 转后数据中可以包含这些分隔符，需要去掉
					strT9 = strT9.replaceAll("", "");
					strT9 = strT9.replaceAll("", "");
					strT9 = strT9.replaceAll("", "");
					strT9 = strT9.replaceAll(" ", "");

					// 判断
					if (strT9.contains(sInputName)) {
						found = true;
					} else {
						// （1）若继续输+开头的，则转换为国际代码
						char firstCharacter = sInputName.charAt(0);
						StringBuffer sb = new StringBuffer();
						// sb carries the last rewritten form forward, so a later step whose prefix
						// does not apply tests the previous form again.
						if (firstCharacter == '+') {
							sb.append(internationalCode);
							sb.append(sInputName.substring(1));
						} else {// 继续后的
							sb.append(sInputName);
						}
						if (strT9.contains(sb.toString())) {
							found = true;
						} else {
							// （2）若继续输+开头的，继续找国际代码
							if (sInputName.indexOf(internationalCode) == 0) {
								sb.setLength(0);
								sb.append("");
								sb.append(sInputName.substring(internationalCode
										.length()));
							}
							if (strT9.contains(sb.toString())) {
								found = true;
							} else {
								// （3）若输的不是+,也不是国际代码,则继续查找国际代码+
								String sIsc = internationalCode + "";
								if (sInputName.indexOf(sIsc) == 0) {
									sb.setLength(0);
									sb.append(sInputName.substring(sIsc
											.length()));
								}
								if (strT9.contains(sb.toString())) {
									found = true;
								} else {
									// （4）若输的不是+,也不是国际代码,继续找当地代码
									if ((countryCode.equals("") || countryCode
											.equals(""))
											&& firstCharacter == '0') {
										sb.setLength(0);
										sb.append(countryCode);
										sb.append(sInputName.substring(1));
										if (strT9.contains(sb.toString())) {
											found = true;
										}
									}
								}

							}
						}
					}
				}

			}

			// LinkedHashSet keeps the concurrent map's iteration order of the found ids for the
			// caller.
			if (found) {
				contactIds.add(contactId);
			}
		}

		return contactIds;
	}
}
