/*
 * Decodes a batch of shared-document operations and hands each one to a callback. Page operations
 * (type 1) become a zero-based page index passed to setPage, shape operations (type 3) become a
 * shape passed to draw, and other types are ignored. The callback's filter runs first and can skip
 * any operation type.
 */
package com.tencent.wework.sharedoc.model.shape;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wecall.talkroom.model.TalkStatReport;
import com.tencent.wework.common.utils.WwLog;

public class ShareDocUtil {
	/**
	 * Wire page indices are one-based; subtracting this gives zero-based indices, e.g. wire page 1
	 * becomes 0.
	 */
	public static final int BASE_PAGE_OFFSET = 1;
	public static final int INVALID_PAGE = -1;
	private static final String TAG = "ShareDocUtil";
	
	public static void parseShareDocOperation(int opuuid, ProtocolContacts.ShareDocOperation[] ops, IOnShareDocOperationRunnable runnable) 
	{
		if (null == ops || ops.length <= 0) 
		{
			WwLog.w(TAG, "parseShareDocOperation ops.length is null");
			return;
		}

		if (null == runnable) 
		{
			WwLog.w(TAG, "parseShareDocOperation runnable is null");
			return;
		}

		for (ProtocolContacts.ShareDocOperation op : ops) 
		{
		    if(runnable.filter(op.type)) 
		    {
		        continue;
		    }
		    
			switch (op.type) 
			{
			// page operation
			case 1:
			    
			    TalkStatReport.shareDocReport.incr(11, 1);
			    
				// A page that fails to decode reaches setPage as INVALID_PAGE (-1).
				int newPage = parseShareDocOperation_Page(op, INVALID_PAGE);
		        runnable.setPage(newPage);
				
		        break;
			    
			// shape operation
			case 3:
			    
			    TalkStatReport.shareDocReport.incr(10, 1);
			    
			    // The shape can be null when decoding or the position checks fail, and draw still
			    // receives it.
			    IShareDocShape shape = parseShareDocOperation_Shape(opuuid, op);
		        runnable.draw(shape);

			    break;
			}
		}
	}

	public static int parseShareDocOperation_Page(ProtocolContacts.ShareDocOperation op,	int defaultValue) 
	{
		// Returns defaultValue for null input, a non-page type or data that cannot be decoded.
		if (null == op || 1 != op.type) 
		{
			return defaultValue;
		}

		ProtocolContacts.ShareDocOperation_Page opPage = null;

		try 
		{
			opPage = ProtocolContacts.ShareDocOperation_Page.parseFrom(op.opdata);
		} catch (Exception e) 
		{
			return defaultValue;
		}

		return opPage.index - BASE_PAGE_OFFSET;
	}

	public static IShareDocShape parseShareDocOperation_Shape(int opuuid, ProtocolContacts.ShareDocOperation op) 
	{
		if (null == op || 3 != op.type) 
		{
			WwLog.w(TAG, "parseShareDocOperation_Shape op.type is not SHARE_DOC_OP_SHAPE");
			return null;
		}

		ProtocolContacts.ShareDocOperation_Shape opShape = null;

		try 
		{
			opShape = ProtocolContacts.ShareDocOperation_Shape.parseFrom(op.opdata);
			WwLog.w(TAG, "parseShareDocOperation_Shape opShape.complete", opShape.complete);
		} catch (Exception e) 
		{
			WwLog.w(TAG, "parseShareDocOperation_Gesture err: ", e);
			return null;
		}

		// The shape's page comes from the operation itself, not from the decoded shape data.
		return ShareDocShapeFactory.build(opuuid, op.pageIndex - BASE_PAGE_OFFSET, opShape);
	}

	public interface IOnShareDocOperationRunnable
	{
		void setPage(int page);
		
	    boolean filter(int type);

	    void draw(IShareDocShape shape);
	}
}
