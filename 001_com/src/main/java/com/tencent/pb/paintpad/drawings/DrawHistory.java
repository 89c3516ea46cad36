/*
 * Keeps one app-wide undo list of elements with a cursor: mCurrentIndex is the last applied entry,
 * and -1 means none. Undo and redo hand off to the element and move the cursor. addDraw drops any
 * redo entries past the cursor before adding. Every change posts an event under this class's name.
 */
package com.tencent.pb.paintpad.drawings;

import com.tencent.pb.paintpad.common.PaintPadEventCenter;

import java.util.ArrayList;

public class DrawHistory {
	private static ArrayList<Element> mElementList = new ArrayList<Element>();
	private static int mCurrentIndex = -1;

	public static void unDo() {
		if (!canUndo()) {
			return;
		}
		mElementList.get(mCurrentIndex).unDo();
		mCurrentIndex--;
		PaintPadEventCenter.sendEvent(DrawHistory.class.getName(), 0, null);
	}

	public static void reDo() {
		if (!canRedo()) {
			return;
		}
		mCurrentIndex++;
		mElementList.get(mCurrentIndex).reDo();
		PaintPadEventCenter.sendEvent(DrawHistory.class.getName(), 0, null);
	}

	public static void addDraw(Element ele) {
		// Example: with [A, B, C] and the cursor at 0 after two undos, adding D clears B and C,
		// which gives [A, D] with the cursor at 1.
		mElementList.subList(mCurrentIndex + 1, mElementList.size()).clear();
		mCurrentIndex++;
		mElementList.add(mCurrentIndex, ele);
		PaintPadEventCenter.sendEvent(DrawHistory.class.getName(), 0, null);
	}

	public static void reset() {
		mElementList.clear();
		mCurrentIndex = -1;
		PaintPadEventCenter.sendEvent(DrawHistory.class.getName(), 0, null);
	}

	private static boolean valid() {
		return mCurrentIndex >= -1 && mElementList.size() > 0;
	}

	public static boolean canUndo() {
		return valid() && mCurrentIndex >= 0;
	}

	public static boolean canRedo() {
		return valid() && mCurrentIndex < mElementList.size() - 1;
	}
}
