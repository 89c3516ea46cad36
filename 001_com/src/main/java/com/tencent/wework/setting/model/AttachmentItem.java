/*
 * Holds an attachment's path, name and size as strings fixed at construction, with read-only
 * getters.
 */
package com.tencent.wework.setting.model;

public class AttachmentItem {
	private String mAttachPath = null;
	private String mAttchName = null;
	private String mAttachSize = null;
	
	public AttachmentItem(String path, String name, String size) {
		mAttachPath = path;
		mAttchName = name;
		mAttachSize = size;
	}
	 @Override
	 public String toString () {
		 return "path:" + mAttachPath + " name:" + mAttchName + " size:" + mAttachSize;
	 }
	 
	 public String getAttachPath(){
		 return mAttachPath;
	 }
	 
	 public String getAttachName(){
		 return mAttchName;
	 }
	 
	 public String getAttachSize(){
		 return mAttachSize;
	 }
}
