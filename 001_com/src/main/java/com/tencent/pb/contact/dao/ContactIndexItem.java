/*
 * Plain holder for one contact index row; its defaults of zero and an empty phone mean a new item
 * is written without an explicit _id.
 */
package com.tencent.pb.contact.dao;

public class ContactIndexItem
{
	public long _id;
	public long contactId;
	public String phone;
	public long postion;
	public int length;
	public ContactIndexItem()
	{
		_id = 0;
		contactId = 0;
		phone = "";
		postion = 0;
		length = 0;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("ContactIndexItem, _id:").append(_id)
				.append(" pos:").append(postion).append(" len:")
				.append(length)
				.toString();
	}
}
