/*
 * Defines an immutable cached contact record built in two stages. Setters fill a mutable
 * Person.Builder, and the nested PhoneNumber, PhoneNumberArea and GroupIdSet builders are turned
 * into values as they are added. build then copies everything into a Person whose lists cannot be
 * modified. The outer class only namespaces these types and cannot be instantiated.
 */
package com.lzx.iteam.contactssearch.conversion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地联系人的缓存记录 Person (字段同 PinyinSearch.ContactInPersist, 另有备注), 用 Builder 构建,
 * 构建后不可变. 未设置的字符串字段读出为 "", 数字为 0. 存取由 PreferenceUtil.get/savePerson 负责.
 */
public final class Addressbook {

	private Addressbook() {
	}

	public static final class Person {

		private final String displayName;
		private final List<PhoneNumber> phone;
		private final List<PhoneNumberArea> phoneNumberArea;
		private final List<GroupIdSet> groupIdSet;
		private final String organization;
		private final String email;
		private final String fuzzyString;
		private final long photoId;
		private final long rawId;
		private final long version;
		private final String note;
		private final int contactedNumber;

		/**
		 * Copies each builder list before wrapping it. Adding to the same builder after build
		 * therefore does not change Person objects already built, and one builder can produce
		 * several independent snapshots.
		 */
		private Person(Builder b) {
			displayName = b.displayName;
			// The wrapped lists reject add, remove and set with UnsupportedOperationException, so
			// getPhoneList and the other list getters never let callers change a Person.
			phone = Collections.unmodifiableList(new ArrayList<PhoneNumber>(b.phone));
			phoneNumberArea = Collections.unmodifiableList(new ArrayList<PhoneNumberArea>(b.phoneNumberArea));
			groupIdSet = Collections.unmodifiableList(new ArrayList<GroupIdSet>(b.groupIdSet));
			organization = b.organization;
			email = b.email;
			fuzzyString = b.fuzzyString;
			photoId = b.photoId;
			rawId = b.rawId;
			version = b.version;
			note = b.note;
			contactedNumber = b.contactedNumber;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public String getDisplayName() {
			return displayName;
		}

		public List<PhoneNumber> getPhoneList() {
			return phone;
		}

		/**
		 * Indexes the phone list directly, so an index outside 0 to size minus 1 throws
		 * IndexOutOfBoundsException, and so does any index on a contact with no phones.
		 */
		public PhoneNumber getPhone(int index) {
			return phone.get(index);
		}

		public List<PhoneNumberArea> getPhoneNumberAreaList() {
			return phoneNumberArea;
		}

		public List<GroupIdSet> getGroupIdSetList() {
			return groupIdSet;
		}

		public String getOrganization() {
			return organization;
		}

		public String getEmail() {
			return email;
		}

		public String getFuzzyString() {
			return fuzzyString;
		}

		public long getPhotoId() {
			return photoId;
		}

		public long getRawId() {
			return rawId;
		}

		public long getVersion() {
			return version;
		}

		/**
		 * Tells a null note apart from an empty one, which getNote cannot do, since getNote turns
		 * null into an empty string.
		 */
		public boolean hasNote() {
			return note != null;
		}

		public String getNote() {
			return note == null ? "" : note;
		}

		public int getContactedNumber() {
			return contactedNumber;
		}

		public static final class Builder {
			private String displayName = "";
			private final List<PhoneNumber> phone = new ArrayList<PhoneNumber>();
			private final List<PhoneNumberArea> phoneNumberArea = new ArrayList<PhoneNumberArea>();
			private final List<GroupIdSet> groupIdSet = new ArrayList<GroupIdSet>();
			private String organization = "";
			private String email = "";
			private String fuzzyString = "";
			private long photoId;
			private long rawId;
			private long version;
			/**
			 * Unlike the other strings, note has no empty-string default and its setter keeps
			 * null, so the absent state survives into the built Person.
			 */
			private String note;
			private int contactedNumber;

			private Builder() {
			}

			public Builder setDisplayName(String value) {
				displayName = value == null ? "" : value;
				return this;
			}

			/**
			 * Builds the nested value at the moment of adding. Later changes to the same
			 * PhoneNumber.Builder do not reach this entry, and adding the same builder twice adds
			 * two equal numbers.
			 */
			public Builder addPhone(PhoneNumber.Builder value) {
				phone.add(value.build());
				return this;
			}

			public Builder addPhoneNumberArea(PhoneNumberArea.Builder value) {
				phoneNumberArea.add(value.build());
				return this;
			}

			public Builder addGroupIdSet(GroupIdSet.Builder value) {
				groupIdSet.add(value.build());
				return this;
			}

			public Builder setOrganization(String value) {
				organization = value == null ? "" : value;
				return this;
			}

			public Builder setEmail(String value) {
				email = value == null ? "" : value;
				return this;
			}

			public Builder setFuzzyString(String value) {
				fuzzyString = value == null ? "" : value;
				return this;
			}

			public Builder setPhotoId(long value) {
				photoId = value;
				return this;
			}

			public Builder setRawId(long value) {
				rawId = value;
				return this;
			}

			public Builder setVersion(long value) {
				version = value;
				return this;
			}

			/** null 表示没有备注 (hasNote 为 false) */
			public Builder setNote(String value) {
				note = value;
				return this;
			}

			public Builder setContactedNumber(int value) {
				contactedNumber = value;
				return this;
			}

			/**
			 * May be called more than once; each call makes a new Person from the builder's
			 * current state.
			 */
			public Person build() {
				return new Person(this);
			}
		}

		public static final class PhoneNumber {
			private final String number;

			private PhoneNumber(String number) {
				this.number = number;
			}

			public static Builder newBuilder() {
				return new Builder();
			}

			public String getNumber() {
				return number;
			}

			/**
			 * Follows the same pattern as the Person builder: the number defaults to an empty
			 * string and a null passed to setNumber is stored as empty, so getNumber never returns
			 * null.
			 */
			public static final class Builder {
				private String number = "";

				private Builder() {
				}

				public Builder setNumber(String value) {
					number = value == null ? "" : value;
					return this;
				}

				public PhoneNumber build() {
					return new PhoneNumber(number);
				}
			}
		}

		public static final class PhoneNumberArea {
			private final String area;

			private PhoneNumberArea(String area) {
				this.area = area;
			}

			public static Builder newBuilder() {
				return new Builder();
			}

			public String getArea() {
				return area;
			}

			public static final class Builder {
				private String area = "";

				private Builder() {
				}

				public Builder setArea(String value) {
					area = value == null ? "" : value;
					return this;
				}

				public PhoneNumberArea build() {
					return new PhoneNumberArea(area);
				}
			}
		}

		public static final class GroupIdSet {
			private final long groupId;

			private GroupIdSet(long groupId) {
				this.groupId = groupId;
			}

			public static Builder newBuilder() {
				return new Builder();
			}

			public long getGroupId() {
				return groupId;
			}

			public static final class Builder {
				/**
				 * groupId is a primitive long that stays 0 when setGroupId is never called.
				 */
				private long groupId;

				private Builder() {
				}

				public Builder setGroupId(long value) {
					groupId = value;
					return this;
				}

				public GroupIdSet build() {
					return new GroupIdSet(groupId);
				}
			}
		}
	}
}
