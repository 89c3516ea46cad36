/*
 * Base link of a chain of groupers that each inspect a captured action through the visitor
 * methods, then either consume it or pass it to the next grouper given to the constructor. Every
 * default visit returns false, so a subclass overrides only the action types it groups. Unconsumed
 * actions walk down the chain until one visit returns true or the chain ends. Groupers emit
 * results through forwardActionToPlugin to the output given to setOutput, which is pushed to every
 * link.
 */
package com.tencent.moai.capturelib.group;

import android.util.Log;

import com.tencent.moai.capturelib.ActionOutput;
import com.tencent.moai.capturelib.actions.Action;
import com.tencent.moai.capturelib.actions.ActionVisitor;
import com.tencent.moai.capturelib.actions.AssertAction;
import com.tencent.moai.capturelib.actions.ClickAction;
import com.tencent.moai.capturelib.actions.FocusAction;
import com.tencent.moai.capturelib.actions.ItemClickAction;
import com.tencent.moai.capturelib.actions.KeyAction;
import com.tencent.moai.capturelib.actions.NewGenstureAction;
import com.tencent.moai.capturelib.actions.ScrollListAction;
import com.tencent.moai.capturelib.actions.ScrollStateChangedAction;
import com.tencent.moai.capturelib.actions.TextChangedAction;
import com.tencent.moai.capturelib.actions.TouchAction;
import com.tencent.moai.capturelib.actions.WebViewAction;

import java.util.Date;

public class Grouper implements ActionVisitor {
	private final Grouper grouper;
	private ActionOutput output;
	private static final String TAG = "Grouper";
	private static Action lastAction;
	private ActionVisitor lastActionvistor;
	/**
	 * Time of the previous forward call on this instance, in milliseconds; starting at zero lets
	 * the first write through.
	 */
	private long lasttime = 0;

	public Grouper(Grouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public void processAction(Action action) {
		// lastAction is static and shared across instances, but lastActionvistor belongs to this
		// instance. When the type changes right after a text change, the new action is also handed
		// to the visitor stored by this instance's previous call. When that visitor is this
		// instance, its result is reused instead of visiting again.
		boolean visited = false;
		boolean consumed = false;
		if (lastAction != null && (lastAction.getType() != action.getType())) {
			if (lastAction instanceof TextChangedAction) {
				consumed = action.process(lastActionvistor);
				visited = lastActionvistor == this;
				Log.i(TAG, "not equal");
			}

		}
		if (!(visited ? consumed : action.process(this))) {
			if (grouper != null) {
				Log.i(TAG, "action process");
				grouper.processAction(action);
			}
		}
		// lastAction is assigned only after the action was passed down, so a downstream grouper
		// still compares against the same previous action.
		lastAction = action;
		lastActionvistor = this;
	}

	public void setOutput(ActionOutput output) {
		this.output = output;
		if (grouper != null) {
			grouper.setOutput(output);
		}
	}

	@Override
	public boolean visit(ClickAction action) {
		return false;
	}

	@Override
	public boolean visit(ItemClickAction action) {
		return false;
	}

	@Override
	public boolean visit(TextChangedAction action) {
		return false;
	}

	@Override
	public boolean visit(ScrollStateChangedAction action) {
		return false;
	}

	@Override
	public boolean visit(TouchAction action) {
		return false;
	}

	@Override
	public boolean visit(FocusAction action) {
		return false;
	}

	@Override
	public boolean visit(KeyAction action) {
		return false;
	}

	@Override
	public boolean visit(ScrollListAction action) {
		return false;
	}

	@Override
	public boolean visit(AssertAction action) {
		return false;
	}

	@Override
	public boolean visit(NewGenstureAction action) {
		return false;
	}

	public void forwardActionToPlugin(String action) {

		Log.w(TAG, String.format("forwarded action to plugin: %s", action));
		if (output != null) {
			Date date = new Date(System.currentTimeMillis());
			// A write happens only if more than 500 ms passed since the previous call, and
			// lasttime is reset even when the write is skipped: calls at 1000, 1300 and 1900 ms
			// write the first (gap from zero), skip the second (300 ms) and write the third (600
			// ms).
			long dt = date.getTime() - lasttime;
			Log.w(TAG, String.format("time: %s", dt));
			if (dt > 500) {
				output.write(action);
			}
			lasttime = new Date(System.currentTimeMillis()).getTime();
		}
	}

	@Override
	public boolean visit(WebViewAction action) {
		return false;
	}

}
