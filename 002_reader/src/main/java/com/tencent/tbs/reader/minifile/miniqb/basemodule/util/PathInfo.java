/*
 * Holds a path as a parent and a name plus an extra string; toString rejoins parent and name with
 * a slash, or returns null when there is no parent.
 */
package com.tencent.tbs.reader.minifile.miniqb.basemodule.util;

public class PathInfo {
	public String parent;
	public String name;
	public String extra;// 其他信息

	public PathInfo(String parent, String name, String extra) {
		this.parent = parent;
		this.name = name;
		this.extra = extra;
	}

	@Override
	public String toString() {
		if (parent != null) {
			return parent.concat("/").concat(name);
		} else {
			return null;
		}
	}
}
