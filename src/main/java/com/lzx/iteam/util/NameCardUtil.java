/*
 * Converts contacts between Android's ContactsContract rows and a JSON "name card" whose text
 * values are Base64-encoded strings. In the export direction, contact2Json and
 * contact2JsonCloudUpload read each raw contact of a contact through RawContactsEntity. They
 * dispatch every data row by MIME type to a send* or parse* helper, which writes into an org.json
 * JSONObject. In the import direction, jsonToObject decodes a card into a NameCardContact, and
 * importOneContact turns that bean into one ContentProviderOperation batch. getJasonContact
 * re-wraps a received card in the same outer shape the cloud upload builds. Group titles and ids
 * come from the shared static ContactsDBReader.mGroupList in both directions, and labels travel as
 * wrapped tokens such as _$!<Work>!$_, translated by the *Type2StrLabel helpers and the import
 * branches.
 */
package com.lzx.iteam.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.EntityIterator;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;
import android.text.TextUtils;
import android.util.Log;

import com.lzx.iteam.bean.NameCardContact;
import com.lzx.iteam.bean.NameCardContact.KeyValue;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.contactssearch.ContactsDBReader.GroupInfo;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch.ContactInfoNode;
import com.lzx.iteam.engine.observer.FreshContactObserver;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NameCardUtil {

	/**
	 * These constants are the card's JSON keys. Scalar values are Base64 strings. The list keys
	 * (dphones, demails, durls, daddresses, dgroups) hold a JSON array that has been serialized to
	 * a string, so readers must parse it a second time. The trailing notes on some keys list
	 * sub-fields, but only the labels handled below are mapped to Android types.
	 */
	public static final String FIRST_NAME = "firstname";
	public static final String MIDDLE_NAME = "middlename";
	public static final String LAST_NAME = "lastname";
	public static final String DPHONES = "dphones";// work,home,main,hofax,wofax,mobile,iphone,pager,other
	public static final String DEMAILS = "demails";// work,home,other
	public static final String JOB_TITLE = "jobtitle";
	public static final String DEPARTMENT = "department";
	public static final String DGROUPS = "dgroups";
	public static final String ORGANIZATION = "organization";
	/**
	 * jsonToObject reacts only to the exact value "auto" under this key.
	 */
	public static final String DONTREPLY = "dontreply";
	public static final String DURLS = "durls";
	public static final String NOTE = "note";
	public static final String IMAGE = "image";
	public static final String DADDRESSES = "daddresses";// divide in Street,City,State,ZIP,Country,CountryCode
	public static final String NICKNAME = "nickname";

	/**
	 * Each key is optional, and an absent key leaves the matching field of contact as it was.
	 * Scalar values are Base64-decoded with flag 2 and read as UTF-8. List values are parsed with
	 * the json-simple JSONParser, a different library from the org.json JSONObject passed in. A
	 * JSONException is thrown when a key holds a non-string, and a ParseException when a list
	 * string is not valid JSON. Names are assigned even when they decode to an empty string. Note,
	 * department, job title and organization are only assigned when non-empty.
	 */
	public static void jsonToObject(NameCardContact contact, JSONObject nameCard) throws JSONException, ParseException {
		if (nameCard.has(FIRST_NAME)) {
			String firstName = nameCard.getString(FIRST_NAME);
			firstName = EncodingUtils.getString(Base64.decode(firstName, 2), "UTF-8");
			contact.firstName = firstName;
		}

		if (nameCard.has(MIDDLE_NAME)) {
			String middleName = nameCard.getString(MIDDLE_NAME);
			middleName = EncodingUtils.getString(Base64.decode(middleName, 2), "UTF-8");
			contact.middleName = middleName;
		}

		if (nameCard.has(LAST_NAME)) {
			String lastName = nameCard.getString(LAST_NAME);
			lastName = EncodingUtils.getString(Base64.decode(lastName, 2), "UTF-8");
			contact.lastName = lastName;
		}

		if (nameCard.has(NOTE)) {
			String note = nameCard.getString(NOTE);
			note = EncodingUtils.getString(Base64.decode(note, 2), "UTF-8");
			if (!StringUtil.isEmpty(note)) {
				contact.note = note;
			}
		}

		if (nameCard.has(DEPARTMENT)) {
			String department = nameCard.getString(DEPARTMENT);
			department = EncodingUtils.getString(Base64.decode(department, 2), "UTF-8");
			if (!StringUtil.isEmpty(department)) {
				contact.department = department;
			}
		}

		// contact.address is replaced with a new map whenever this key is present and non-empty,
		// even if the parsed array has no elements. Because the map is keyed by label, two
		// addresses carrying the same label keep only the later one.
		if (nameCard.has(DADDRESSES)) {
			JSONParser parser = new JSONParser();
			String address = nameCard.getString(DADDRESSES);
			if (!StringUtil.isEmpty(address)) {
				JSONArray array = (JSONArray) (parser.parse(address));
				int arraySize = 0;
				if (array != null) {
					arraySize = array.size();
				}
				contact.address = new HashMap<String, String[]>();
				// The outer array alternates [address entry, type label], so i advances by 2 and
				// reads i + 1. An entry with no label after it is stored under the Other label. Example: [[c, "City", z,
				// "ZIP"], "<Work label>"] gives one map entry.
				for (int i = 0; i < arraySize; i += 2) {
					// Each element is turned back into JSON text and parsed again, because
					// sendOnePostal nests a real array inside the outer one. The inner values
					// alternate value and field name, for example Base64 of a city followed by
					// Base64 of "City". All of them are decoded into one flat array, which
					// importOneContact later consumes two at a time.
					JSONArray innerArray = (JSONArray) (parser.parse(array.get(i).toString()));
					String[] addressArray = new String[innerArray.size()];
					for (int i1 = 0; i1 < innerArray.size(); i1++) {
						addressArray[i1] = EncodingUtils.getString(Base64.decode(innerArray.get(i1).toString(), 2), "UTF-8");
					}
					String label = "_$!<Other>!$_";
					if (i + 1 < arraySize) {
						label = EncodingUtils.getString(Base64.decode(array.get(i + 1).toString(), 2), "UTF-8");
					}
					contact.address.put(label, addressArray);
				}
			}
		}

		if (nameCard.has(IMAGE)) {
			String photo = null;
			try {
				photo = nameCard.getString(IMAGE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The image uses flag 0, unlike the flag 2 used for every text field. An empty decode
			// result is stored as a null pic rather than a zero-length array.
			byte[] pic = Base64.decode(photo, 0);
			if (pic == null || pic.length == 0) {
				contact.pic = null;
			} else {
				contact.pic = pic;
			}
		}

		if (nameCard.has(JOB_TITLE)) {
			String jobtitle = nameCard.getString(JOB_TITLE);
			jobtitle = EncodingUtils.getString(Base64.decode(jobtitle, 2), "UTF-8");
			if (!StringUtil.isEmpty(jobtitle)) {
				contact.jobTitle = jobtitle;
			}
		}

		// dphones alternates number and label, matching what sendPhone and parsePhone write. Each
		// pair becomes a KeyValue with value = number and key = label, appended to
		// contact.phoneArray.
		if (nameCard.has(DPHONES)) {
			String dphones = nameCard.getString(DPHONES);
			JSONParser parser = new JSONParser();
			if (!StringUtil.isEmpty(dphones)) {
				JSONArray array = (JSONArray) parser.parse(dphones);
				int arraySize = 0;
				if (array != null) {
					arraySize = array.size();
				}
				if (arraySize > 0) {
					arraySize = array.size();
					String[] phonesArray = new String[arraySize];
					for (int i = 0; i < arraySize; i++) {
						phonesArray[i] = EncodingUtils.getString(Base64.decode(array.get(i).toString(), 2), "UTF-8");
					}
					int count = 0;
					// Pairs are only taken while two elements remain, so an odd trailing element
					// is dropped. Example: 5 elements give the pairs (0,1) and (2,3), and element
					// 4 is ignored. A single-element array adds nothing.
					while (count < arraySize - 1) {
						KeyValue obj = new KeyValue();
						String number = phonesArray[count++];
						String lable = phonesArray[count++];
						obj.value = number;
						obj.key = lable;
						contact.phoneArray.add(obj);
					}
				}
			}
		}

		if (nameCard.has(ORGANIZATION)) {
			String organization = nameCard.getString(ORGANIZATION);
			organization = EncodingUtils.getString(Base64.decode(organization, 2), "UTF-8");
			if (!StringUtil.isEmpty(organization)) {
				contact.organization = organization;
			}
		}

		// Despite the local variable names, the first element of each pair ends up in value and
		// the second in key. This matches the [url, label] order that sendWebpage and parseWebpage
		// write, and the url = value, label = key reading in importOneContact.
		if (nameCard.has(DURLS)) {
			JSONParser parser = new JSONParser();
			String durls = nameCard.getString(DURLS);
			if (!StringUtil.isEmpty(durls)) {
				JSONArray array = (JSONArray) parser.parse(durls);
				int arraySize = 0;
				if (array != null) {
					arraySize = array.size();
				}
				if (arraySize > 0) {
					String[] urlArray = new String[arraySize];
					for (int i = 0; i < arraySize; i++) {
						urlArray[i] = EncodingUtils.getString(Base64.decode(array.get(i).toString(), 2), "UTF-8");
					}
					int count = 0;
					while (count < arraySize - 1) {
						KeyValue obj = new KeyValue();
						String lable = urlArray[count++];
						String value = urlArray[count++];
						obj.value = lable;
						obj.key = value;
						contact.urlArray.add(obj);
					}
				}
			}
		}

		// Emails use the same [address, label] pairing as phones, so an email written without a
		// type label forms a one-element array and yields no entry.
		if (nameCard.has(DEMAILS)) {
			String demails = nameCard.getString(DEMAILS);
			JSONParser parser = new JSONParser();
			if (!StringUtil.isEmpty(demails)) {
				JSONArray array = (JSONArray) parser.parse(demails);
				int arraySize = 0;
				if (array != null) {
					arraySize = array.size();
				}
				if (arraySize > 0) {
					String[] emailArray = new String[arraySize];
					for (int i = 0; i < arraySize; i++) {
						emailArray[i] = EncodingUtils.getString(Base64.decode(array.get(i).toString(), 2), "UTF-8");
					}
					int count = 0;
					while (count < arraySize - 1) {
						KeyValue obj = new KeyValue();
						String value = emailArray[count++];
						String key = emailArray[count++];
						obj.value = value;
						obj.key = key;
						contact.emailArray.add(obj);
					}
				}
			}
		}

		// Group titles are stored as plain strings, not Base64, because sendGroup adds the raw
		// title. An empty array leaves any earlier groupNameArray in place.
		if (nameCard.has(DGROUPS)) {
			String dgroups = nameCard.getString(DGROUPS);
			JSONParser parser = new JSONParser();
			if (!StringUtil.isEmpty(dgroups)) {
				JSONArray array = (JSONArray) parser.parse(dgroups);
				int arraySize = 0;
				if (array != null) {
					arraySize = array.size();
				}
				if (arraySize > 0) {
					contact.groupNameArray = new String[arraySize];
					for (int i = 0; i < arraySize; i++) {
						contact.groupNameArray[i] = array.get(i).toString();
					}
				}
			}
		}

		// Any value other than "auto" leaves huidizi unchanged; it is never set back to false
		// here.
		if (nameCard.has(DONTREPLY)) {
			String auto = nameCard.getString(DONTREPLY);
			if (auto.equals("auto")) {
				contact.huidizi = true;
			}
		}
	}

	/**
	 * Rows without a photo column add nothing. Otherwise the raw bytes are Base64-encoded with
	 * flag 2 under the image key.
	 */
	private static void sendPhoto(ContentValues cv, JSONObject userNameCard) throws JSONException {
		if (cv.containsKey(Photo.PHOTO)) {
			String pic = Base64.encodeToString(cv.getAsByteArray(Photo.PHOTO), 2);
			userNameCard.put(IMAGE, pic);
		}
	}

	/**
	 * Builds a fresh [address, label] array for a single row and stores it as a string. A later
	 * email row of the same raw contact replaces it, so contact2Json keeps only the last email.
	 * getBytes uses the platform default charset, which is UTF-8 on Android. With no type, the
	 * array holds only the address, and jsonToObject's pair loop then skips it.
	 */
	private static void sendEmail(ContentValues cv, JSONObject userNameCard) throws JSONException {
		JSONArray array = new JSONArray();
		String emailAddr = cv.getAsString(Email.DATA);
		emailAddr = Base64.encodeToString(emailAddr.getBytes(), 2);
		array.add(emailAddr);

		if (cv.containsKey(Email.TYPE) && cv.getAsInteger(Email.TYPE) != null) {

			int type = cv.getAsInteger(Email.TYPE);
			String label = emailType2StrLabel(type);
			label = Base64.encodeToString(label.getBytes(), 2);
			array.add(label);
		}
		String jsonString = array.toJSONString();
		userNameCard.put(DEMAILS, jsonString);
	}
	
	/**
	 * Same encoding as sendEmail, but it appends to the caller's array so every email row of a raw
	 * contact accumulates. When the type is missing, only the address is appended.
	 */
	private static void parseEmail(ContentValues cv, JSONArray array) throws JSONException {
		String emailAddr = cv.getAsString(Email.DATA);
		emailAddr = Base64.encodeToString(emailAddr.getBytes(), 2);
		array.add(emailAddr);

		if (cv.containsKey(Email.TYPE) && cv.getAsInteger(Email.TYPE) != null) {

			int type = cv.getAsInteger(Email.TYPE);
			String label = emailType2StrLabel(type);
			label = Base64.encodeToString(label.getBytes(), 2);
			array.add(label);
		}
	}

	/**
	 * Only home and work keep their own token. Every other type, including custom and mobile,
	 * becomes the Other token, so a custom email label is lost on export.
	 */
	private static String emailType2StrLabel(int type) {
		String label;
		if (type == Email.TYPE_HOME) {
			label = "_$!<Home>!$_";
		} else if (type == Email.TYPE_WORK) {
			label = "_$!<Work>!$_";
		} else {
			label = "_$!<Other>!$_";
		}
		return label;
	}

	/**
	 * Finds the title for the row's GROUP_ROW_ID by scanning every entry of the shared mGroupList.
	 * If several entries share the id, the last one visited wins. With a null map or no match, it
	 * returns null and writes nothing. Otherwise it stores a one-element array, replacing any
	 * earlier group row's value. The title is returned so contact2JsonCloudUpload can add it to
	 * the remarks.
	 */
	private static String sendGroup(ContentValues cv, JSONObject userNameCard) throws JSONException {
		JSONArray array = new JSONArray();
		long groupId = cv.getAsLong(GroupMembership.GROUP_ROW_ID);
		String groupTitle = null;
		HashMap<String, GroupInfo> groupList = ContactsDBReader.mGroupList;
		if (groupList != null) {
			Set<String> groupIdSet = groupList.keySet();
			for (String groupIdKey : groupIdSet) {
				GroupInfo group = groupList.get(groupIdKey);
				if (group.mGroupID == groupId) {
					groupTitle = group.mGroupTitle;
				}
			}
		}
		if (!StringUtil.isEmpty(groupTitle)) {
			array.add(groupTitle);
			String jsonString = array.toJSONString();
			userNameCard.put(DGROUPS, jsonString);
		}
		return groupTitle;
	}

	/**
	 * Produces [[value, fieldName, ...], typeLabel], with fields in the fixed order City, Country,
	 * ZIP, State, Street, and empty fields left out. Example: city X, postcode Y, type work gives
	 * [[b64(X), b64("City"), b64(Y), b64("ZIP")], b64(work token)]. The type label is omitted when
	 * the row has no type, and jsonToObject then files the address under Other. Each call
	 * overwrites daddresses, so one address per raw contact survives.
	 */
	private static void sendOnePostal(ContentValues cv, JSONObject userNameCard) throws JSONException {
		JSONArray array = new JSONArray();
		JSONArray addressArray = new JSONArray();

		if (cv.containsKey(StructuredPostal.CITY)) {
			String city = cv.getAsString(StructuredPostal.CITY);
			if (!StringUtil.isEmpty(city)) {
				city = Base64.encodeToString(city.getBytes(), 2);
				addressArray.add(city);
				String label = "City";
				label = Base64.encodeToString(label.getBytes(), 2);
				addressArray.add(label);
			}
		}

		if (cv.containsKey(StructuredPostal.COUNTRY)) {
			String country = cv.getAsString(StructuredPostal.COUNTRY);
			if (!StringUtil.isEmpty(country)) {
				country = Base64.encodeToString(country.getBytes(), 2);
				addressArray.add(country);
				String label = "Country";
				label = Base64.encodeToString(label.getBytes(), 2);
				addressArray.add(label);
			}
		}

		if (cv.containsKey(StructuredPostal.POSTCODE)) {
			String postcode = cv.getAsString(StructuredPostal.POSTCODE);
			if (!StringUtil.isEmpty(postcode)) {
				postcode = Base64.encodeToString(postcode.getBytes(), 2);
				addressArray.add(postcode);
				String label = "ZIP";
				label = Base64.encodeToString(label.getBytes(), 2);
				addressArray.add(label);
			}
		}

		if (cv.containsKey(StructuredPostal.REGION)) {
			String region = cv.getAsString(StructuredPostal.REGION);
			if (!StringUtil.isEmpty(region)) {
				region = Base64.encodeToString(region.getBytes(), 2);
				addressArray.add(region);
				String label = "State";
				label = Base64.encodeToString(label.getBytes(), 2);
				addressArray.add(label);
			}
		}

		if (cv.containsKey(StructuredPostal.STREET)) {
			String street = cv.getAsString(StructuredPostal.STREET);
			if (!StringUtil.isEmpty(street)) {
				street = Base64.encodeToString(street.getBytes(), 2);
				addressArray.add(street);
				String label = "Street";
				label = Base64.encodeToString(label.getBytes(), 2);
				addressArray.add(label);
			}
		}
		// The inner array is added as an array object, not as a string. This nesting is why
		// readers call toString and parse again.
		array.add(addressArray);

		if (cv.containsKey(StructuredPostal.TYPE) && cv.getAsInteger(StructuredPostal.TYPE) != null) {
			int type = cv.getAsInteger(StructuredPostal.TYPE);
			String label = addrType2StrLabel(type);
			label = Base64.encodeToString(label.getBytes(), 2);
			array.add(label);
		}
		String jsonString = array.toJSONString();
		userNameCard.put(DADDRESSES, jsonString);
	}

	/**
	 * Same three-way mapping as emailType2StrLabel, so custom postal labels are exported as Other.
	 */
	private static String addrType2StrLabel(int type) {
		String label;
		if (type == StructuredPostal.TYPE_HOME) {
			label = "_$!<Home>!$_";
		} else if (type == StructuredPostal.TYPE_WORK) {
			label = "_$!<Work>!$_";
		} else {
			label = "_$!<Other>!$_";
		}
		return label;
	}

	/**
	 * Copies family, given and middle names as Base64 only when their columns are present. The
	 * display name is returned unencoded instead of being written to the card, and
	 * contact2JsonCloudUpload uses it as contact_name.
	 */
	private static String sendStructuredName(ContentValues cv, JSONObject userNameCard) throws JSONException {
		String displayName = null;
		if (cv.containsKey(StructuredName.FAMILY_NAME)) {
			userNameCard.put(LAST_NAME, Base64.encodeToString(cv.getAsString(StructuredName.FAMILY_NAME).getBytes(), 2));
		}

		if (cv.containsKey(StructuredName.GIVEN_NAME)) {
			userNameCard.put(FIRST_NAME, Base64.encodeToString(cv.getAsString(StructuredName.GIVEN_NAME).getBytes(), 2));
		}

		if (cv.containsKey(StructuredName.MIDDLE_NAME)) {
			userNameCard.put(MIDDLE_NAME, Base64.encodeToString(cv.getAsString(StructuredName.MIDDLE_NAME).getBytes(), 2));
		}

		if (cv.containsKey(StructuredName.DISPLAY_NAME)) {
			displayName = cv.getAsString(StructuredName.DISPLAY_NAME);
		}
		return displayName;
	}

	/**
	 * Maps title to jobtitle, company to organization, and department to department. Each is
	 * written only when its column is present.
	 */
	private static void sendOrganization(ContentValues cv, JSONObject userNameCard) throws JSONException {
		if (cv.containsKey(Organization.TITLE)) {
			userNameCard.put(JOB_TITLE, Base64.encodeToString(cv.getAsString(Organization.TITLE).getBytes(), 2));
		}

		if (cv.containsKey(Organization.COMPANY)) {
			userNameCard.put(ORGANIZATION, Base64.encodeToString(cv.getAsString(Organization.COMPANY).getBytes(), 2));
		}

		if (cv.containsKey(Organization.DEPARTMENT)) {
			userNameCard.put(DEPARTMENT, Base64.encodeToString(cv.getAsString(Organization.DEPARTMENT).getBytes(), 2));
		}
	}

	private static void sendNickname(ContentValues cv, JSONObject userNameCard) throws JSONException {
		if (cv.containsKey(CommonDataKinds.Nickname.NAME)) {
			userNameCard.put(NICKNAME, Base64.encodeToString(cv.getAsString(CommonDataKinds.Nickname.NAME).getBytes(), 2));
		}
	}

	/**
	 * Unlike sendEmail, a missing type falls back to the Other token, so the array always has two
	 * elements and survives jsonToObject's pair loop. Each call overwrites durls.
	 */
	private static void sendWebpage(ContentValues cv, JSONObject userNameCard) throws JSONException {
		JSONArray array = new JSONArray();
		String urlAddress = cv.getAsString(Website.URL);
		urlAddress = Base64.encodeToString(urlAddress.getBytes(), 2);
		array.add(urlAddress);

		if (cv.containsKey(Website.TYPE) && cv.getAsInteger(Website.TYPE) != null) {

			int type = cv.getAsInteger(Website.TYPE);
			String label = urlType2StrLabel(type);
			label = Base64.encodeToString(label.getBytes(), 2);
			array.add(label);
		} else {
			String label = "_$!<Other>!$_";
			label = Base64.encodeToString(label.getBytes(), 2);
			array.add(label);
		}
		String jsonString = array.toJSONString();
		userNameCard.put(DURLS, jsonString);
	}
	
	/**
	 * Appends one [url, label] pair to the caller's array, always two elements, so several website
	 * rows accumulate.
	 */
	private static void parseWebpage(ContentValues cv, JSONArray array) throws JSONException {
		String urlAddress = cv.getAsString(Website.URL);
		urlAddress = Base64.encodeToString(urlAddress.getBytes(), 2);
		array.add(urlAddress);

		if (cv.containsKey(Website.TYPE) && cv.getAsInteger(Website.TYPE) != null) {

			int type = cv.getAsInteger(Website.TYPE);
			String label = urlType2StrLabel(type);
			label = Base64.encodeToString(label.getBytes(), 2);
			array.add(label);
		} else {
			String label = "_$!<Other>!$_";
			label = Base64.encodeToString(label.getBytes(), 2);
			array.add(label);
		}
	}

	/**
	 * Adds a homepage token to the home/work/other mapping used for emails and addresses.
	 */
	private static String urlType2StrLabel(int type) {
		String label;
		if (type == Website.TYPE_HOME) {
			label = "_$!<Home>!$_";
		} else if (type == Website.TYPE_WORK) {
			label = "_$!<Work>!$_";
		} else if (type == Website.TYPE_HOMEPAGE) {
			label = "_$!<HomePage>!$_";
		} else {
			label = "_$!<Other>!$_";
		}
		return label;
	}

	/**
	 * Line feeds are turned into CR LF before encoding. jsonToObject does not turn them back, so a
	 * note that goes through export and import keeps the CR LF endings.
	 */
	private static void sendNote(ContentValues cv, JSONObject userNameCard) throws JSONException {
		if (cv.containsKey(Note.NOTE)) {
			userNameCard.put(NOTE, Base64.encodeToString(cv.getAsString(Note.NOTE).replaceAll("\n", "\r\n").getBytes(), 2));
		}
	}

	/**
	 * Always writes a [number, label] pair, with the Other token when the type is missing, and
	 * overwrites dphones for each phone row.
	 */
	private static void sendPhone(ContentValues cv, JSONObject userNameCard) throws JSONException {
		JSONArray array = new JSONArray();
		String phoneNumber = cv.getAsString(Phone.NUMBER);
		phoneNumber = Base64.encodeToString(phoneNumber.getBytes(), 2);
		array.add(phoneNumber);

		if (cv.containsKey(Phone.TYPE) && cv.getAsInteger(Phone.TYPE) != null) {

			int type = cv.getAsInteger(Phone.TYPE);
			String label = phoneType2StrLabel(type);

			label = Base64.encodeToString(label.getBytes(), 2);
			array.add(label);
		} else {
			String label = "_$!<Other>!$_";
			label = Base64.encodeToString(label.getBytes(), 2);
			array.add(label);
		}

		String jsonString = array.toJSONString();
		userNameCard.put(DPHONES, jsonString);
	}
	
	/**
	 * The accumulating variant of sendPhone, used by contact2JsonCloudUpload so every phone row of
	 * a raw contact is kept.
	 */
	private static void parsePhone(ContentValues cv, JSONArray array) throws JSONException {
		String phoneNumber = cv.getAsString(Phone.NUMBER);
		phoneNumber = Base64.encodeToString(phoneNumber.getBytes(), 2);
		array.add(phoneNumber);

		if (cv.containsKey(Phone.TYPE) && cv.getAsInteger(Phone.TYPE) != null) {

			int type = cv.getAsInteger(Phone.TYPE);
			String label = phoneType2StrLabel(type);

			label = Base64.encodeToString(label.getBytes(), 2);
			array.add(label);
		} else {
			String label = "_$!<Other>!$_";
			label = Base64.encodeToString(label.getBytes(), 2);
			array.add(label);
		}
	}

	/**
	 * Seven phone types get their own token. TYPE_OTHER, TYPE_CUSTOM and every unlisted type
	 * become the Other token, so a custom label text is not carried over.
	 */
	public static String phoneType2StrLabel(int type) {
		String label;
		switch (type) {
		case Phone.TYPE_HOME:
			label = "_$!<Home>!$_";
			break;
		case Phone.TYPE_MOBILE:
			label = "_$!<Mobile>!$_";
			break;
		case Phone.TYPE_WORK:
			label = "_$!<Work>!$_";
			break;
		case Phone.TYPE_FAX_WORK:
			label = "_$!<WorkFAX>!$_";
			break;
		case Phone.TYPE_FAX_HOME:
			label = "_$!<HomeFAX>!$_";
			break;
		case Phone.TYPE_PAGER:
			label = "_$!<Pager>!$_";
			break;
		case Phone.TYPE_COMPANY_MAIN:
			label = "_$!<Main>!$_";
			break;
		default:
			label = "_$!<Other>!$_";
			break;
		}
		return label;
	}

	/**
	 * Reverse of phoneType2StrLabel using exact, case-sensitive matching. The Other token and any
	 * unknown string return 0.
	 */
	public static int iPhoneType2Android(String type) {
		int androidType = 0;
		if (type.equals("_$!<Work>!$_")) {
			androidType = Phone.TYPE_WORK;
		} else if (type.equals("_$!<WorkFAX>!$_")) {
			androidType = Phone.TYPE_FAX_WORK;
		} else if (type.equals("_$!<Main>!$_")) {
			androidType = Phone.TYPE_COMPANY_MAIN;
		} else if (type.equals("_$!<Home>!$_")) {
			androidType = Phone.TYPE_HOME;
		} else if (type.equals("_$!<Mobile>!$_")) {
			androidType = Phone.TYPE_MOBILE;
		} else if (type.equals("_$!<Pager>!$_")) {
			androidType = Phone.TYPE_PAGER;
		} else if (type.equals("_$!<HomeFAX>!$_")) {
			androidType = Phone.TYPE_FAX_HOME;
		}
		return androidType;
	}

	/**
	 * Returns null, not an empty array, for a null or empty id list. contact2Json appends one
	 * object per raw contact, so the result can be longer than the input. Example: two ids, one of
	 * them with two raw contacts, give three entries.
	 */
	public static org.json.JSONArray contactArr2Json(long[] contactIdArr, Context context) {
		org.json.JSONArray jArr = null;
		if (contactIdArr != null && contactIdArr.length >= 1) {
			jArr = new org.json.JSONArray();
			for (int i = 0; i < contactIdArr.length; i++) {
				contact2Json(contactIdArr[i], jArr, context);
			}
		}
		return jArr;
	}

	/**
	 * Same as the array overload; each Long is unboxed when passed to contact2Json.
	 */
	public static org.json.JSONArray contactArr2Json(ArrayList<Long> contactIdArr, Context context) {
		org.json.JSONArray jArr = null;
		if (contactIdArr != null && contactIdArr.size() >= 1) {
			jArr = new org.json.JSONArray();
			for (int i = 0; i < contactIdArr.size(); i++) {
				contact2Json(contactIdArr.get(i), jArr, context);
			}
		}
		return jArr;
	}

	/**
	 * Builds, for each raw contact of contactID, a wrapper with name, remarks, a flat label/number
	 * list, a URL, the card, the dial count and a user id. The area, group and organization
	 * builders, jPhoneNum, contactName and contactUrl are declared outside the loop. As a result,
	 * a second raw contact's wrapper also contains the phones, remarks and name gathered from the
	 * first. Multi-valued card keys are accumulated through the parse* helpers rather than
	 * overwritten.
	 */
	public static void contact2JsonCloudUpload(long contactID, org.json.JSONArray jArr, Context context) {
		int timesContacted;
		Entity thisEntry;
		ContentValues cv;
		int type;
		String mimeType;
		String num;
		String label;
		String contactName = null;
		String contactUrl = null;

		org.json.JSONArray jPhoneNum = new org.json.JSONArray();
		// The dial count comes from the in-memory PinyinSearch cache when the contact is there,
		// and from a database query otherwise.
		ContactInfoNode memoryNode = (ContactInfoNode) PinyinSearch.getInstance(context).getContactInfo().get(contactID);
		if (memoryNode == null) {
			timesContacted = ContactsDBReader.getContactedNumber(contactID, context.getContentResolver());
		} else {
			timesContacted = memoryNode.contactedNumber;
		}

		Cursor rawContactsCursor = context.getContentResolver().query(RawContactsEntity.CONTENT_URI, null, RawContactsEntity.CONTACT_ID + "=" + contactID, null, null);

		// The iterator groups the cursor's rows into one Entity per raw contact. It is closed in
		// the finally block whether or not iteration fails.
		EntityIterator ei = RawContacts.newEntityIterator(rawContactsCursor);
		PhoneNumberArea phoneNumArea = PhoneNumberArea.getInstance(context);

		StringBuilder group = new StringBuilder();
		StringBuilder area = new StringBuilder();
		StringBuilder organization = new StringBuilder();

		try {
			while (ei.hasNext()) {
				thisEntry = ei.next();
				JSONObject jCloudContact = new JSONObject();
				JSONObject jNameCard = new JSONObject();
				try {
					// 分别处理子节点信息
					JSONArray phoneArray = new JSONArray();
					JSONArray emailArray = new JSONArray();
					JSONArray urlArray = new JSONArray();
					for (Entity.NamedContentValues ncv : thisEntry.getSubValues()) {
						cv = ncv.values;
						mimeType = cv.getAsString(Data.MIMETYPE);
						if (mimeType == null) {
							continue;
						}
						if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
							contactName = sendStructuredName(cv, jNameCard);
						} else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
							// jPhoneNum receives the raw label token first and then the raw
							// number, neither Base64-encoded. Example: a mobile 123 adds [mobile
							// token, "123"]. This is the reverse of the number-then-label order
							// inside dphones.
							num = cv.getAsString(Phone.NUMBER);
							if (cv.containsKey(Phone.TYPE) && cv.getAsInteger(Phone.TYPE) != null) {
								type = cv.getAsInteger(Phone.TYPE);
								label = NameCardUtil.phoneType2StrLabel(type);
								jPhoneNum.put(label);
							} else {
								label = "_$!<Other>!$_";
								jPhoneNum.put(label);
							}
							jPhoneNum.put(num);
							// An area is added only if it is not already a substring of the
							// accumulated text, and each one ends with a comma that is trimmed
							// once the remark is built.
							String areaElement = phoneNumArea.getArea(num, false);
							if (!(TextUtils.isEmpty(areaElement)) && !(area.toString().contains(areaElement))) {
								area.append(areaElement).append(',');
							}
							parsePhone(cv, phoneArray);
						} else if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
							parseEmail(cv, emailArray);
						} else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
							sendNickname(cv, jNameCard);
						} else if (mimeType.equals(Website.CONTENT_ITEM_TYPE)) {
							// contactUrl keeps the last non-empty website URL seen.
							String url = cv.getAsString(Website.URL);
							if (!TextUtils.isEmpty(url)) {
								contactUrl = url;
							}
							parseWebpage(cv, urlArray);
						} else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
							sendOnePostal(cv, jNameCard);
						} else if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
							String org1 = formatOrganization(cv);
							if (!(TextUtils.isEmpty(org1))) {
								organization.append(org1).append(',');
							}
							sendOrganization(cv, jNameCard);
						} else if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
							sendNote(cv, jNameCard);
						} else if (mimeType.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
							String groupTitle = sendGroup(cv, jNameCard);
							if (!TextUtils.isEmpty(groupTitle)) {
								group.append(groupTitle).append(',');
							}
						}
					}

					// These keys are always written, as "[]" when there were no rows.
					// contact2Json, by contrast, omits a key that had no rows.
					jNameCard.put(DURLS, urlArray.toString());
					jNameCard.put(DEMAILS, emailArray.toString());
					jNameCard.put(DPHONES, phoneArray.toString());
					// The data version is the Base64 form of the literal "0001", and it is also
					// written by contact2Json and getJasonContact.
					jNameCard.put("dataversion", Base64.encodeToString("0001".getBytes(), 2));

					// Area, group and organization each end with a comma, so deleting the last
					// character removes only the final separator. Example: area "A," and group
					// "G," give "A,G".
					StringBuilder remark = new StringBuilder();
					if (area.length() > 0) {
						remark.append(area);
					}
					if (group.length() > 0) {
						remark.append(group);
					}
					if (organization.length() > 0) {
						remark.append(organization);
					}
					if (remark.length() > 0) {
						remark.deleteCharAt(remark.length() - 1);
					}
					// jPhoneNum index 1 is the first phone number, because index 0 is its label.
					// The number is formatted and looked up in a map kept in preferences. With no
					// phones or no stored map, the exception is printed and userId stays "". A
					// number not in the map gives null, and org.json's put then drops the user_id
					// key.
					String userId = "";
					try {
						@SuppressWarnings("unchecked")
						HashMap<String, String> userIdMap = (HashMap<String, String>) PreferenceUtil.getInstance(context).getCloudContact("cloud_phone_2_useid");
						userId = userIdMap.get(PhoneNumberArea.formatPhoneNumDisplay(jPhoneNum.getString(1)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					jCloudContact.put("contact_name", StringUtil.ensureEmptyStr(contactName));
					jCloudContact.put("contact_remarks", StringUtil.ensureEmptyStr(remark.toString()));
					jCloudContact.put("contact_phoneNumber", jPhoneNum);
					jCloudContact.put("contact_url", StringUtil.ensureEmptyStr(contactUrl));
					jCloudContact.put("contact_namecard", jNameCard);
					jCloudContact.put("contact_dialcount", timesContacted);
					jCloudContact.put("user_id", userId);
					// A JSONException skips only the current raw contact; the others are still
					// appended.
					jArr.put(jCloudContact);
				} catch (JSONException e) {
					Log.e("tag", "sendContactsNoPhoto : ", e);
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (ei != null) {
				ei.close();
			}
		}
	}

	/**
	 * Joins title, company and department with commas for each column that is present, then
	 * removes the trailing comma. Example: title T and company C give "T,C". If none is present,
	 * it returns an empty string, which callers skip.
	 */
	public static String formatOrganization(ContentValues cv) {
		StringBuilder sb = new StringBuilder();
		if (cv.containsKey(Organization.TITLE)) {
			sb.append(cv.getAsString(Organization.TITLE)).append(',');
		}
		if (cv.containsKey(Organization.COMPANY)) {
			sb.append(cv.getAsString(Organization.COMPANY)).append(',');
		}
		if (cv.containsKey(Organization.DEPARTMENT)) {
			sb.append(cv.getAsString(Organization.DEPARTMENT)).append(',');
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * 收集一个联系人的全部原始信息, 按原始联系人逐条解析后放入json
	 */
	public static void contact2Json(long contactID, org.json.JSONArray jArr, Context context) {
		// Unlike the cloud variant, it uses the overwriting send* helpers, so each multi-valued
		// key keeps only the last row of its kind. It also includes the photo. Rows without a MIME
		// type are skipped, and a JSONException drops only that raw contact's card.
		Entity thisEntry;
		ContentValues cv;
		String mimeType;
		Cursor rawContactsCursor = context.getContentResolver().query(RawContactsEntity.CONTENT_URI, null, RawContactsEntity.CONTACT_ID + "=" + contactID, null, null);

		EntityIterator ei = RawContacts.newEntityIterator(rawContactsCursor);
		try {
			while (ei.hasNext()) {
				thisEntry = ei.next();
				JSONObject jNameCard = new JSONObject();
				try {
					for (Entity.NamedContentValues ncv : thisEntry.getSubValues()) {
						cv = ncv.values;
						mimeType = cv.getAsString(Data.MIMETYPE);
						if (mimeType == null) {
							continue;
						}

						if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
							sendStructuredName(cv, jNameCard);
						} else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
							sendPhone(cv, jNameCard);
						} else if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
							sendEmail(cv, jNameCard);
						} else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
							sendNickname(cv, jNameCard);
						} else if (mimeType.equals(Website.CONTENT_ITEM_TYPE)) {
							sendWebpage(cv, jNameCard);
						} else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
							sendOnePostal(cv, jNameCard);
						} else if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
							sendOrganization(cv, jNameCard);
						} else if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
							sendNote(cv, jNameCard);
						} else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) {
							sendPhoto(cv, jNameCard);
						} else if (mimeType.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
							sendGroup(cv, jNameCard);
						}
					}
					jNameCard.put("dataversion", Base64.encodeToString("0001".getBytes(), 2));
					jArr.put(jNameCard);
				} catch (JSONException e) {
					Log.e("tag", "sendContactsNoPhoto : ", e);
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (ei != null) {
				ei.close();
			}
		}
	}

	/**
	 * Expects paramsData to hold a Base64 contactName and a myDocument string containing the card
	 * JSON. Both are required, and a missing one throws JSONException. The returned wrapper has
	 * the same name, remarks, phone list, URL and card fields as contact2JsonCloudUpload, but no
	 * dial count or user id. Card text fields are copied in encoded form or decoded and
	 * re-encoded.
	 */
	public static JSONObject getJasonContact(Context context, JSONObject paramsData) throws JSONException, ParseException {
		JSONObject result = new JSONObject();
		PhoneNumberArea phoneNumArea = PhoneNumberArea.getInstance(context);
		JSONObject jCloudContact = new JSONObject();
		String contactName = null;
		String contactUrl = null;
		String number = null;
		String lable = null;
		String value;

		org.json.JSONArray jPhoneNum = new org.json.JSONArray();
		StringBuilder group = new StringBuilder();
		StringBuilder area = new StringBuilder();
		String photo = null;
		String note;
		String durls;
		String jobtitle = null;
		String department = null;
		String organization = null;
		StringBuilder remark = new StringBuilder();

		contactName = paramsData.getString("contactName");

		contactName = EncodingUtils.getString(Base64.decode(contactName, 2), "UTF-8");

		result.put("contact_name", StringUtil.ensureEmptyStr(contactName));
		JSONObject nameCard = new JSONObject(paramsData.getString("myDocument"));
		// The still-encoded value goes into the result, and the decoded value is kept for local
		// use.
		if (nameCard.has(JOB_TITLE)) {
			jobtitle = nameCard.getString(JOB_TITLE);
			result.put(JOB_TITLE, jobtitle);
			jobtitle = EncodingUtils.getString(Base64.decode(jobtitle, 2), "UTF-8");
		}

		if (nameCard.has(DEPARTMENT)) {
			department = nameCard.getString(DEPARTMENT);
			result.put(DEPARTMENT, department);
			department = EncodingUtils.getString(Base64.decode(department, 2), "UTF-8");
		}

		if (nameCard.has(ORGANIZATION)) {
			organization = nameCard.getString(ORGANIZATION);
			result.put(ORGANIZATION, organization);
			organization = EncodingUtils.getString(Base64.decode(organization, 2), "UTF-8");
		}
		StringBuilder orgSb = new StringBuilder();
		if (!StringUtil.isEmpty(jobtitle)) {
			orgSb.append(jobtitle).append(',');
		}
		if (!StringUtil.isEmpty(department)) {
			orgSb.append(department).append(',');
		}
		if (!StringUtil.isEmpty(organization)) {
			orgSb.append(organization).append(',');
		}

		if (nameCard.has(IMAGE)) {
			photo = nameCard.getString(IMAGE);
			result.put(IMAGE, photo);
		}

		JSONArray phoneInfoArray = new JSONArray();
		JSONArray emailInfoArray = new JSONArray();
		JSONArray urlInfoArray = new JSONArray();

		// Each decoded pair is re-encoded in number, label order for the card. The decoded label
		// and number are also added to jPhoneNum in label-then-number order, matching
		// contact2JsonCloudUpload, and areas are deduplicated in the same substring way.
		if (nameCard.has(DPHONES)) {
			String dphones = nameCard.getString(DPHONES);
			JSONParser parser = new JSONParser();
			if (!StringUtil.isEmpty(dphones)) {
				JSONArray array = (JSONArray) parser.parse(dphones);
				int arraySize = 0;
				if (array != null) {
					arraySize = array.size();
				}
				if (arraySize > 0) {
					arraySize = array.size();
					String[] phonesArray = new String[arraySize];
					for (int j = 0; j < arraySize; j++) {
						phonesArray[j] = EncodingUtils.getString(Base64.decode(array.get(j).toString(), 2), "UTF-8");
					}
					int count = 0;
					while (count < arraySize - 1) {
						// The loop stops with fewer than two elements left, so an odd trailing
						// element is ignored.
						number = phonesArray[count++];
						lable = phonesArray[count++];
						phoneInfoArray.add(Base64.encodeToString(number.getBytes(), 2));
						phoneInfoArray.add(Base64.encodeToString(lable.getBytes(), 2));
						jPhoneNum.put(lable);
						jPhoneNum.put(number);
						String areaElement = phoneNumArea.getArea(number, false);
						if (!(TextUtils.isEmpty(areaElement)) && !(area.toString().contains(areaElement))) {
							area.append(areaElement).append(',');
						}
					}
					result.put(DPHONES, phoneInfoArray);
				}
			}
		}

		if (nameCard.has(DEMAILS)) {
			String demails = nameCard.getString(DEMAILS);
			JSONParser parser = new JSONParser();
			if (!StringUtil.isEmpty(demails)) {
				JSONArray array = (JSONArray) parser.parse(demails);
				int arraySize = 0;
				if (array != null) {
					arraySize = array.size();
				}
				if (arraySize > 0) {
					String[] emailArray = new String[arraySize];
					for (int j = 0; j < arraySize; j++) {
						emailArray[j] = EncodingUtils.getString(Base64.decode(array.get(j).toString(), 2), "UTF-8");
					}
					int count = 0;
					while (count < arraySize - 1) {
						value = emailArray[count++];
						lable = emailArray[count++];
						emailInfoArray.add(Base64.encodeToString(value.getBytes(), 2));
						emailInfoArray.add(Base64.encodeToString(lable.getBytes(), 2));
					}
					result.put(DEMAILS, emailInfoArray);
				}
			}
		}

		// Titles are copied as they are into the result and also gathered with trailing commas for
		// the remarks.
		if (nameCard.has(DGROUPS)) {
			String dgroups = nameCard.getString(DGROUPS);
			JSONParser parser = new JSONParser();
			if (!StringUtil.isEmpty(dgroups)) {
				JSONArray array = (JSONArray) parser.parse(dgroups);
				int arraySize = 0;
				if (array != null) {
					arraySize = array.size();
				}
				if (arraySize > 0) {
					JSONArray groupInfoArray = new JSONArray();
					for (int i = 0; i < arraySize; i++) {
						groupInfoArray.add(array.get(i).toString());
						group.append(array.get(i).toString()).append(',');
					}
					result.put(DGROUPS, groupInfoArray);
				}
			}
		}

		// The inner arrays and their labels are copied into the result in encoded form, keeping
		// the alternating [address entry, label] layout.
		if (nameCard.has(DADDRESSES)) {
			JSONParser parser = new JSONParser();
			String address = nameCard.getString(DADDRESSES);
			if (!StringUtil.isEmpty(address)) {
				JSONArray array = (JSONArray) parser.parse(address);
				int arraySize = 0;
				if (array != null) {
					arraySize = array.size();
				}
				JSONArray addressInfoArray = new JSONArray();
				for (int i = 0; i < arraySize; i += 2) {
					JSONArray innerArray = (JSONArray) parser.parse(array.get(i).toString());
					String[] addressArray = new String[innerArray.size()];
					for (int j = 0; j < innerArray.size(); j++) {
						addressArray[j] = EncodingUtils.getString(Base64.decode(innerArray.get(j).toString(), 2), "UTF-8");
					}
					addressInfoArray.add(innerArray);
					if (i + 1 < arraySize) {
						EncodingUtils.getString(Base64.decode(array.get(i + 1).toString(), 2), "UTF-8");
						addressInfoArray.add(array.get(i + 1).toString());
					}
				}
				result.put(DADDRESSES, addressInfoArray);
			}
		}

		// Each pair is re-encoded in its original order. The first element of the last pair, which
		// is the URL in the order sendWebpage writes, becomes contact_url.
		if (nameCard.has(DURLS)) {
			JSONParser parser = new JSONParser();
			durls = nameCard.getString(DURLS);
			if (!StringUtil.isEmpty(durls)) {
				JSONArray array = (JSONArray) parser.parse(durls);
				int arraySize = 0;
				if (array != null) {
					arraySize = array.size();
				}
				if (arraySize > 0) {
					String[] urlArray = new String[arraySize];
					for (int j = 0; j < arraySize; j++) {
						urlArray[j] = EncodingUtils.getString(Base64.decode(array.get(j).toString(), 2), "UTF-8");
					}
					int count = 0;
					while (count < arraySize - 1) {
						lable = urlArray[count++];
						value = urlArray[count++];
						urlInfoArray.add(Base64.encodeToString(lable.getBytes(), 2));
						urlInfoArray.add(Base64.encodeToString(value.getBytes(), 2));
						contactUrl = lable;
					}
					result.put(DURLS, urlInfoArray);
				}
			}
		}

		// The note is copied in encoded form without decoding.
		if (nameCard.has(NOTE)) {
			note = nameCard.getString(NOTE);
			result.put(NOTE, note);
		}

		// Remarks are area, then group, then the decoded organization name. Unlike the cloud
		// upload, the trailing comma is not removed, so area "A," alone gives "A,".
		if (area != null && area.length() > 0) {
			remark.append(area);
		}
		if (group != null && group.length() > 0) {
			remark.append(group);
		}
		if (organization != null && organization.length() > 0) {
			remark.append(organization);
		}
		result.put("dataversion", Base64.encodeToString("0001".getBytes(), 2));
		jCloudContact.put("contact_name", StringUtil.ensureEmptyStr(contactName));
		jCloudContact.put("contact_remarks", remark);
		jCloudContact.put("contact_phoneNumber", jPhoneNum);
		jCloudContact.put("contact_url", StringUtil.ensureEmptyStr(contactUrl));
		jCloudContact.put("contact_namecard", result);
		return jCloudContact;
	}
	
	/**
	 * Sets the static LOCAL_SAVE flag before any write and does not reset it here. Operation 0
	 * inserts an empty raw contact. Every later operation back-references index 0 for
	 * RAW_CONTACT_ID, so all data rows attach to that new raw contact within one applyBatch call.
	 * Returns the aggregate contact id, or -1 when the batch throws or returns null.
	 */
	public static long importOneContact(Context c, NameCardContact contact) {
		FreshContactObserver.LOCAL_SAVE = true;
		
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();    
        ContentProviderOperation.Builder builder = null;
		ContentValues emptyContentValues = new ContentValues();
        // Empty values create the raw contact with no account name or type columns set.
        builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
        builder.withValues(emptyContentValues);
        operationList.add(builder.build());
        
        builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
        // This operation is added unconditionally, so even a contact with all name fields null
        // gets a structured-name row.
        builder.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0);
        builder.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        builder.withValue(StructuredName.DISPLAY_NAME, contact.displayName);
        builder.withValue(StructuredName.GIVEN_NAME, contact.firstName);
        builder.withValue(StructuredName.FAMILY_NAME, contact.lastName);
        builder.withValue(StructuredName.MIDDLE_NAME, contact.middleName);
        operationList.add(builder.build());
        
        int count;
        if (contact.phoneArray.size() > 0) {
        	String number;
        	String label;
        	for (KeyValue obj : contact.phoneArray) {
        		number = obj.value;
        		label = obj.key;
        		
        		builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
        		builder.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0);
        		builder.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        		// Labels are compared ignoring case, and "iPhone" is also treated as mobile. Any
        		// other text becomes a custom type that keeps the label. Example: label "Car" is
        		// stored as TYPE_CUSTOM with LABEL "Car". The Main token maps to TYPE_MAIN.
        		if (label.equalsIgnoreCase("_$!<Mobile>!$_")) {
						builder.withValue(Phone.TYPE, Phone.TYPE_MOBILE);
					} else if (label.equalsIgnoreCase("iPhone")) {
						builder.withValue(Phone.TYPE, Phone.TYPE_MOBILE);
					} else if (label.equalsIgnoreCase("_$!<Main>!$_")) {
						builder.withValue(Phone.TYPE, Phone.TYPE_MAIN);
					} else if (label.equalsIgnoreCase("_$!<HomeFAX>!$_")) {
						builder.withValue(Phone.TYPE, Phone.TYPE_FAX_HOME);
					} else if (label.equalsIgnoreCase("_$!<WorkFAX>!$_")) {
						builder.withValue(Phone.TYPE, Phone.TYPE_FAX_WORK);
					} else if (label.equalsIgnoreCase("_$!<Pager>!$_")) {
						builder.withValue(Phone.TYPE, Phone.TYPE_PAGER);
					} else if (label.equalsIgnoreCase("_$!<Work>!$_")) {
						builder.withValue(Phone.TYPE, Phone.TYPE_WORK);
					} else if (label.equalsIgnoreCase("_$!<Home>!$_")) {
						builder.withValue(Phone.TYPE, Phone.TYPE_HOME);
					} else if (label.equalsIgnoreCase("_$!<Other>!$_")) {
						builder.withValue(Phone.TYPE, Phone.TYPE_OTHER);
					} else {
						builder.withValue(Phone.TYPE, Phone.TYPE_CUSTOM);
						builder.withValue(Phone.LABEL, label);
					}
					builder.withValue(Phone.NUMBER, number);
                operationList.add(builder.build());
        	}
        }
        
        if (contact.emailArray.size() > 0)  {
        	String email;
        	String label;
        	for (KeyValue obj : contact.emailArray) {
        		email = obj.value;
        		label = obj.key;
        		
        		builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
        		builder.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0);
        		builder.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
        		// Phone.TYPE and Phone.LABEL are the same data columns as Email.TYPE and
        		// Email.LABEL, since both come from CommonColumns. An unknown label therefore ends
        		// up as a custom email label.
        		if (label.equalsIgnoreCase("_$!<Work>!$_")) {
					builder.withValue(Email.TYPE, Email.TYPE_WORK);
				} else if (label.equalsIgnoreCase("_$!<Home>!$_")) {
					builder.withValue(Email.TYPE, Email.TYPE_HOME);
				} else if (label.equalsIgnoreCase("_$!<Other>!$_")) {
					builder.withValue(Email.TYPE, Email.TYPE_OTHER);
				} else {
					builder.withValue(Phone.TYPE, Phone.TYPE_CUSTOM);
					builder.withValue(Phone.LABEL, label);
				}
				builder.withValue(Email.DATA, email);
				operationList.add(builder.build());
        	}
        }

        // At most one organization row is added, typed as work, and it holds only the non-empty
        // parts.
        if (!StringUtil.isEmpty(contact.jobTitle) ||
        		!StringUtil.isEmpty(contact.department) ||
        		!StringUtil.isEmpty(contact.organization)) {
        	builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
        	builder.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0);
        	builder.withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
        	builder.withValue(Organization.TYPE, Organization.TYPE_WORK);
        	if (!StringUtil.isEmpty(contact.jobTitle)) {
            	builder.withValue(Organization.TITLE, contact.jobTitle);
        	} if (!StringUtil.isEmpty(contact.department)) {
        		builder.withValue(Organization.DEPARTMENT, contact.department);
        	} if (!StringUtil.isEmpty(contact.organization)) {
        		builder.withValue(Organization.COMPANY, contact.organization);
        	}
        	operationList.add(builder.build());
        }
        
        if (!StringUtil.isEmpty(contact.note)) {
        	String note = contact.note;
        	builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
			builder.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0);
			builder.withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
			builder.withValue(Note.NOTE, note);
			operationList.add(builder.build());
        }
        
        // For each group name, the first group in mGroupList with an exactly equal title provides
        // the id. If none matches, a new group is created through the content resolver at once,
        // outside the batch, so it exists even if applyBatch later fails. When mGroupList is null,
        // no membership rows are added at all. Empty names are skipped.
        boolean groupExist = false;
        long groupId;
        HashMap<String, GroupInfo> groupList = ContactsDBReader.mGroupList;
        if (contact.groupNameArray != null) {
			for (int i = 0; i < contact.groupNameArray.length; i++) {
				groupExist = false;
				String groupName = contact.groupNameArray[i];
				if (groupList != null) {
					Set<String> groupIdSet = groupList.keySet();
					for (String groupIdKey : groupIdSet) {
						GroupInfo group = groupList.get(groupIdKey);
						if (group.mGroupTitle.equals(groupName)) {
							builder = ContentProviderOperation
									.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
							builder.withValueBackReference(
									StructuredName.RAW_CONTACT_ID, 0);
							builder.withValue(Data.MIMETYPE,
									GroupMembership.CONTENT_ITEM_TYPE);
							builder.withValue(GroupMembership.GROUP_ROW_ID,
									group.mGroupID);
							operationList.add(builder.build());
							groupExist = true;
							break;
						}
					}
					if (!groupExist) {
						if (groupName != null && groupName.length() > 0) {
							// The id returned by createGroup is used directly as the membership's
							// group row id, and the contact counts are reset after the new group
							// exists.
							groupId = ContactsDBReader
									.createGroup(
											c.getContentResolver(),
											groupName);
							ContactsDBReader.resetAllContactsNumber(c);
							builder = ContentProviderOperation
									.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
							builder.withValueBackReference(
									StructuredName.RAW_CONTACT_ID, 0);
							builder.withValue(Data.MIMETYPE,
									GroupMembership.CONTENT_ITEM_TYPE);
							builder.withValue(GroupMembership.GROUP_ROW_ID,
									groupId);
							operationList.add(builder.build());
						}
					}
				}
			}
		}
        
        if (contact.urlArray.size() > 0) {
        	String url;
        	String label;
        	for (KeyValue obj : contact.urlArray) {
        		url = obj.value;
        		label = obj.key;
        		
        		builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
        		builder.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0);
        		builder.withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
        		// Website labels are matched exactly and with case, unlike the phone and email
        		// labels above.
        		if (label.equals("_$!<HomePage>!$_")) {
					builder.withValue(Website.TYPE, Website.TYPE_HOMEPAGE);
				} else if (label.equals("_$!<Home>!$_")) {
					builder.withValue(Website.TYPE, Website.TYPE_HOME);
				} else if (label.equals("_$!<Work>!$_")) {
					builder.withValue(Website.TYPE, Website.TYPE_WORK);
				} else if (label.equals("_$!<Other>!$_")) {
					builder.withValue(Website.TYPE, Website.TYPE_OTHER);
				} else {
					builder.withValue(Website.TYPE, Website.TYPE_CUSTOM);
					builder.withValue(Website.LABEL, label);
				}
        		builder.withValue(Website.URL, url);
        		operationList.add(builder.build());
        	}
        }
        
        // Each address becomes one postal row. Its string array is read as (value, field name)
        // pairs, and an odd trailing value is ignored. CountryCode and unknown field names set
        // nothing. The map key becomes the postal type, and unknown keys are stored as a custom
        // label. Example: key work token with ["S", "Street", "X", "City"] sets STREET and CITY
        // with TYPE_WORK.
        if (contact.address != null) {
        	String key;
        	String[] value;
        	Set<String> addSet = contact.address.keySet();
        	for (String add : addSet) {
        		key = add;
        		value = contact.address.get(add);
        		if (value != null) {
        			builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
        			builder.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0);
        			builder.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
        			count = 0;
        			String item;
        			String itemLabel;
        			while (count < value.length - 1) {
        				item = value[count++];
        				itemLabel = value[count++];
        				if (itemLabel.equals("Street")) {
        					builder.withValue(StructuredPostal.STREET, item);
        				} else if (itemLabel.equals("City")) {
        					builder.withValue(StructuredPostal.CITY, item);
        				} else if (itemLabel.equals("State")) {
        					builder.withValue(StructuredPostal.REGION, item);
        				} else if (itemLabel.equals("ZIP")) {
        					builder.withValue(StructuredPostal.POSTCODE, item);
        				} else if (itemLabel.equals("Country")) {
        					builder.withValue(StructuredPostal.COUNTRY, item);
        				} else if (itemLabel.equals("CountryCode")) {
        				}
        			}
        			if (key.equals("_$!<Work>!$_")) {
						builder.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
					} else if (key.equals("_$!<Home>!$_")) {
						builder.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME);
					} else if (key.equals("_$!<Other>!$_")) {
						builder.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_OTHER);
					} else {
						builder.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_CUSTOM);
						builder.withValue(StructuredPostal.LABEL, key);
					}
        			operationList.add(builder.build());
        		}
        	}
        }
        
        // The shared address uses the same pair reading, skips pairs with an empty field name, and
        // is always stored as a custom type labeled MeetAddress.
        if (contact.sharedAddress != null) {
        	String key = "MeetAddress";
        	String[] value = contact.sharedAddress;
        	if (value != null) {
        		builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
        		builder.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0);
        		builder.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
        		count = 0;
        		String item;
        		String itemLabel;
        		while (count < value.length - 1) {
        			item = value[count++];
        			itemLabel = value[count++];
        			if (!StringUtil.isEmpty(itemLabel)) {
        				if (itemLabel.equals("Street")) {
        					builder.withValue(StructuredPostal.STREET, item);
        				} else if (itemLabel.equals("City")) {
        					builder.withValue(StructuredPostal.CITY, item);
        				} else if (itemLabel.equals("State")) {
        					builder.withValue(StructuredPostal.REGION, item);
        				} else if (itemLabel.equals("ZIP")) {
        					builder.withValue(StructuredPostal.POSTCODE, item);
        				} else if (itemLabel.equals("Country")) {
        					builder.withValue(StructuredPostal.COUNTRY, item);
        				} else if (itemLabel.equals("CountryCode")) {
        				}
        			}
        		}
        		builder.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_CUSTOM);
        		builder.withValue(StructuredPostal.LABEL, key);
        		operationList.add(builder.build());
        	}
        }
        long contactID = -1;
		try {
			ContentProviderResult[] res = c.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
					operationList);
			if (res != null) {
				// res[0] belongs to operation 0, the raw contact insert. The last path segment of
				// its URI is the new raw contact id, which is then mapped to its aggregate contact
				// id.
				ContentProviderResult result = res[0];
				Uri resultUri = result.uri;
				String rawContactId = resultUri.getLastPathSegment();
				contactID = ContactsDBReader.getContactIdByRaw(
						c.getContentResolver(), rawContactId);
			}
		} catch (RemoteException e1) {
			// Both batch failures are printed, and the method still returns -1, so callers must
			// treat -1 as a failed import.
			e1.printStackTrace();
		} catch (OperationApplicationException e1) {
			e1.printStackTrace();
		}
        return contactID;
	}
}
