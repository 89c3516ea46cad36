/*
 * Immutable record that ties a view id and a type to either a resource id or an object value, with
 * equality over all four fields.
 */
package com.tencent.wework.common.views;

class TypedValue {
	public final int viewid;
	public final int type;
	public final int resid;
	public final Object value;

	public TypedValue(int viewid, int type, int resid) {
		this.viewid = viewid;
		this.type = type;
		this.resid = resid;
		this.value = null;
	}

	public TypedValue(int viewid, int type, Object value) {
		this.viewid = viewid;
		this.type = type;
		this.resid = 0;
		this.value = value;
	}

	@SuppressWarnings("unchecked")
	public <T> T value() {
		try {
			return (T) this.value;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public int hashCode() {
		// Hashes only the type and view id, each cut to 16 bits: type 2 with view id 0x12345 gives
		// 0x20000 | 0x2345 = 0x22345. Equal objects share both fields, so this stays consistent
		// with equals.
		return ((this.type << 16) & 0xffff0000 | (this.viewid & 0x0000ffff));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || !(obj instanceof TypedValue)) {
			return false;
		}

		TypedValue typedValue = (TypedValue) obj;
		if (this.viewid != typedValue.viewid) {
			return false;
		}
		if (this.type != typedValue.type) {
			return false;
		}
		if (this.resid != typedValue.resid) {
			return false;
		}
		if (this.value == typedValue.value) {
			return true;
		} else if (this.value == null || typedValue.value == null) {
			return false;
		}

		return this.value.equals(typedValue.value);
	}
}
