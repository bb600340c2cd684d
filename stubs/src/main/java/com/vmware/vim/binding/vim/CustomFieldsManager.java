package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;

/** Stand-in for the VC binding's custom-field manager (its "field" property lists the field definitions). */
public interface CustomFieldsManager extends ManagedObject {

	/**
	 * Only the key and name are kept here; the binding's FieldDef also records the field's type
	 * and managed object type.
	 */
	public static class FieldDef {
		private final int key;
		private final String name;

		public FieldDef(int key, String name) {
			this.key = key;
			this.name = name;
		}

		public int getKey() {
			return key;
		}

		public String getName() {
			return name;
		}
	}

	public static class Value {
		private final int key;

		public Value(int key) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}
	}

	public static class StringValue extends Value {
		private final String value;

		public StringValue(int key, String value) {
			super(key);
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
