/*
 * Turns one aggregated contact from the system contacts provider into plain text for sending.
 * getFormatedContact walks every raw contact under the contact id and appends labelled lines for
 * name, organization, phone, email and website, each followed by a footer line. Separately, a
 * lazily created shared instance carries a name-card dictionary and a contact name, and a static
 * address dictionary is shared by all code.
 */
package com.lzx.iteam.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.EntityIterator;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;

import java.util.Dictionary;
import java.util.Hashtable;

public final class ContactsSend {

	private static final String TAG = "ContactsSync";
	
	public static Dictionary<String, String> address = new Hashtable<String, String>();
	public Dictionary<String, String> userNameCard = new Hashtable<String, String>();
	public String mContactName;

	private static ContactsSend mInstance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static ContactsSend getInstance() {
		if (mInstance == null) {
			mInstance = new ContactsSend();
		}
		return mInstance;
	}

	/**
	 * Each raw contact becomes one block whose sections come out in a fixed order (name,
	 * organization, phone, email, website) whatever the row order; inside a section, rows keep
	 * their order. A raw contact with name "A" and phone "1" yields "姓名:A\n电话:1\n" then the
	 * footer. The result is "" when there are no rows or no non-empty values.
	 */
	public static String getFormatedContact(Context context, long contactID) {

		ContentResolver cr = context.getContentResolver();
		// The id is a long, so concatenating it into the selection needs no quoting or selection
		// arguments.
		String mSelection = RawContacts.CONTACT_ID + "=" + contactID;
		EntityIterator ei = RawContacts.newEntityIterator(cr.query(RawContactsEntity.CONTENT_URI, null, mSelection, null, null));

		StringBuffer result = new StringBuffer();
		try {
			boolean firstOne = true;

			// 处理同一个联系人下的多个rawcontacts的内容
			while (ei.hasNext()) {
				Entity entity = ei.next();
				if (firstOne) {
					firstOne = false;
				}
				StringBuffer contactName = new StringBuffer();
				StringBuffer phoneNumber = new StringBuffer();
				StringBuffer emailAddress = new StringBuffer();
				StringBuffer organization = new StringBuffer();
				StringBuffer website = new StringBuffer();
				
				// Each sub-value is one data row whose MIME type picks its section; rows without a
				// MIME type are skipped, and nickname, postal, note and photo rows add nothing.
				for (Entity.NamedContentValues ncv : entity.getSubValues()) {
					ContentValues cv = ncv.values;
					String mimeType = cv.getAsString(Data.MIMETYPE);
					if (StringUtil.isEmpty(mimeType)) {
						continue;
					}

					// contact name
					if (mimeType.equals(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        String name = cv.getAsString(CommonDataKinds.StructuredName.DISPLAY_NAME);
                    	if (!StringUtil.isEmpty(name)) {
                    		contactName.append("姓名:").append(name).append("\n");
                    	}

						// email
					} else if (mimeType.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
						String email = cv.getAsString(CommonDataKinds.Email.DATA);
						if (!StringUtil.isEmpty(email)) {
							emailAddress.append("邮件:").append(email).append("\n");
						}
					} else if (mimeType.equals(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)){
						String jobtitle = cv.getAsString(CommonDataKinds.Organization.TITLE);
						if (!StringUtil.isEmpty(jobtitle)) {
							organization.append("职务:").append(jobtitle).append("\n");
						}
						// Organization.DATA is the same column as the company name, read after the
						// title and before the department.
						String company = cv.getAsString(CommonDataKinds.Organization.DATA);
						if (!StringUtil.isEmpty(company)) {
							organization.append("企业:").append(company).append("\n");
						}
						String department = cv.getAsString(CommonDataKinds.Organization.DEPARTMENT);
						if (!StringUtil.isEmpty(department)) {
							organization.append("部门:").append(department).append("\n");
						}
					}else if (mimeType.equals(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
						 
					}else if (mimeType.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
						String phone = cv.getAsString(CommonDataKinds.Phone.DATA);
						if (!StringUtil.isEmpty(phone)) {
							phoneNumber.append("电话:").append(phone).append("\n");
						}
					} else if (mimeType.equals(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
					} else if (mimeType.equals(CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
					} else if (mimeType.equals(CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
					} else if (mimeType.equals(CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
						String url = cv.getAsString(CommonDataKinds.Website.URL);
						if (!StringUtil.isEmpty(url)) {
							website.append("主页:").append(url).append("\n");
						}
					}
				}
				
				result.append(contactName.toString());
				if (organization.length()>0) {
					result.append(organization.toString());
				}
				if (phoneNumber.length()>0) {
					result.append(phoneNumber.toString());
				}
				if (emailAddress.length()>0) {
					result.append(emailAddress.toString());
				}
				if (website.length()>0) {
					result.append(website.toString());
				}
				// The footer is added after every block once anything has been written, so a
				// contact with two non-empty raw contacts gets two footers.
				if (result.length()>0) {
					result.append("通过“团队”发送");
				}
			}// end of while
		} finally {
			// Closing in finally releases the cursor behind the iterator even if formatting
			// throws.
			ei.close();
		}

		return result.toString();
	}
}
