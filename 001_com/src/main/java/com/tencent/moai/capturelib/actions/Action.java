/*
 * Abstract base for recorded UI actions: each subclass fixes a type code from ActionType, adds its
 * own JSON keys, and passes itself to an ActionVisitor through process. toJSON builds the shared
 * record for every action: type, the subclass keys, the parent id and, for a target view, its id
 * and index, description, view kind, a screenshot path, position, text, list count, adapter item,
 * property tag and getTag string. It reads the static Utils.residMap and Utils.textMap and clears
 * them once a view is serialized, so they must be refilled before each toJSON call. It also needs
 * CaptureImpls to report a current activity, whose decor view it scans and captures.
 */
package com.tencent.moai.capturelib.actions;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.moai.capturelib.CaptureImpls;
import com.tencent.moai.capturelib.group.action.Point;
import com.tencent.moai.capturelib.group.action.RectPoint;
import com.tencent.moai.capturelib.property.PropertyTag;
import com.tencent.moai.capturelib.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Action {

	private static final String TAG = "Action";
	/** 抓取的屏幕截图的名字 */
	private String screeenshotName;
	
	/**
	 * Target view; when null, toJSON writes only type, the subclass keys and parentId.
	 */
	private View view;
	
	/**
	 * Only the id of this view enters the JSON, as parentId.
	 */
	private View parentView;
	/**
	 * Code from ActionType, fixed at construction and written first as "type".
	 */
	private final int type;

	
	protected Action(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}

	public void setView(View v) {
		view = v;
	}

	public void setParentView(View v) {
		parentView = v;
	}
	
	public View getView() {
		return view;
	}
	
	/**
	 * Each subclass returns visitor.visit(this), so the visitor overload for its concrete class
	 * runs and its boolean becomes the result here.
	 */
	public abstract boolean process(ActionVisitor visitor);
	
	/**
	 * 
	 * 截图保存到外部存储的 temp 目录，文件名为当前时间戳，返回文件路径
	 * */
	public String screenshot(View view, int gesturetype) {
		// The file name is the millisecond timestamp plus ".png", so two shots taken in the same
		// millisecond get the same name.
		String name = Long.toString(System.currentTimeMillis());
		name = name + ".png";
		String p = Environment.getExternalStorageDirectory()
				+ File.separator + "temp";
		File dirFile = new File(p);
		if (!dirFile.exists()) {
			// mkdir creates only the temp directory itself, not missing parents, and its result is
			// not checked.
			dirFile.mkdir();
		}
		File file = new File(dirFile, name);
		
		// WebView 内容用 screencap 命令截取
		if (gesturetype == ActionType.TYPE_WEBVIEW_ACTION) {
			// exec starts screencap and returns without waiting for it, so the path comes back
			// before the image is written; errors starting the process are only printed.
			String path = p + File.separator + name;
			try {
				Runtime.getRuntime().exec("screencap -p " + path);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return path;
		}
		
		// If no drawing cache can be built, getDrawingCache returns null and the method falls
		// through to return "".
		view.setDrawingCacheEnabled(true);
		Bitmap b = view.getDrawingCache();
		if (b != null) {
			Bitmap resultBitmap = null;
			Bitmap.Config config = b.getConfig();
			// getConfig can return null for some bitmaps, and copy needs a real config, so
			// ARGB_8888 is used as the fallback.
			if (config == null) config = Bitmap.Config.ARGB_8888;
			// The cache bitmap is copied into an immutable bitmap, so later redraws of the cache
			// do not change the image being saved.
			resultBitmap = b.copy(config, false);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// The quality argument 1 has no effect here, because PNG is lossless and ignores
				// it.
				boolean is = resultBitmap.compress(Bitmap.CompressFormat.PNG, 1, fos);
				if (is == false) {
					Log.d("ClickInjector", "Compress/Write failed");
				}
				fos.flush();
				fos.close();
			} catch (Exception err) {
				Log.d("screenshot", "Can't save the screenshot! Requires write permission " +
						"(android.permission.WRITE_EXTERNAL_STORAGE) in AndroidManifest.xml of the application under test.");
				err.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception closeErr) {
						closeErr.printStackTrace();
					}
				}
			}
			// Returned whenever a drawing cache existed, whether or not compress and the write
			// succeeded.
			return dirFile + "/" + name;
		}
		return "";
	}
	
	
	/**
	 * Writes "id" only when residMap holds a count for it, and "index" only when that count
	 * exceeds 1. For example, a count of 3 writes both the id and getViewIndex's position within
	 * list, while a count of 1 writes the id alone. The id is returned in every case, even when
	 * nothing was written.
	 */
	private String setIdIndex(View childview, List<View> list,JSONObject jsonObj) throws JSONException{
		String containerIds = Utils.getViewId(childview);
		if(Utils.residMap.get(containerIds) != null){
			int number = Utils.residMap.get(containerIds);
			jsonObj.put("id", containerIds);
			if(number > 1){
				int index = Utils.getViewIndex(childview, list);
				jsonObj.put("index", index);
			}
		}
		
		return containerIds;
	}
	
	/**
	 * Subclass keys go in right after "type", so later common keys with the same name replace
	 * them: "index" from setIdIndex and "text" from the view.
	 */
	public final String toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			toJSON(json);
			Log.d(TAG, " to json");
			if (parentView != null) {
				String parentViewId = Utils.getViewId(parentView);
				json.put("parentId", parentViewId);
			}
			
			if (view != null) {
				String viewId = Utils.getViewId(view);
				Log.d(TAG, " view not null,viewid"+viewId);
				// The whole window is used twice: as the view tree for setIdIndex and as the
				// source for the screenshot.
				View rootView = CaptureImpls.instance().getCurrentActivity().getWindow().getDecorView();
				ArrayList<View> list = new ArrayList<View>();
				Utils.getAllChildren(rootView, true, list);
				
				if(viewId != null){
					setIdIndex(view,list,json);
				}else{
					// When the view has no id, the view returned by Utils.getChildHasId stands in
					// for id and index.
					View childview = Utils.getChildHasId(view);
					if (childview != null) {
						Log.d(TAG, " childview not null,viewid"+viewId);
						// The area check uses indexOf > 0, so it matches only when
						// "app_brand_page_area" occurs after the first character of the id.
						String childId = setIdIndex(childview,list,json);
						
						// app_brand_page_area 容器内的断言动作记录其区域
						if(childId.indexOf("app_brand_page_area") > 0){
							if (getType() == ActionType.TYPE_ASSERT_ACTION) {   
								Rect rect = new Rect();
								childview.getGlobalVisibleRect(rect);
								// The rectangle starts at the child's visible top-left corner but
								// takes its size from the action's own view.
								RectPoint rpoint = new RectPoint(rect.left, rect.top, rect.left+view.getWidth(), rect.top+view.getHeight());
								json.put("pos", rpoint.toJSON());
							}
						}
					}
				}
				
				
				if (view.getContentDescription() != null) {
					json.put("desc", view.getContentDescription().toString());
				}
				// set type.
				int viewKey = Utils.getViewKey(view);
				json.put("viewType", viewKey);
				String shotPath = "";
				// The whole decor view is captured, not only the target view.
				shotPath = screenshot(rootView, getType());
				json.put("screenshot", shotPath);
				if (getType() != ActionType.TYPE_WEBVIEW_ACTION) {
					Rect rect = new Rect();
					view.getGlobalVisibleRect(rect);
					// Centre point: the visible rect's left and top plus half the view's size. For
					// example, left 100, top 200 and a 50x40 view give pos (125, 220).
					Point point = new Point(rect.left
							+ view.getWidth() / 2, rect.top
							+ view.getHeight() / 2);
					json.put("pos", point.toJSON());
				}

				// 处理两行文字一样的情况
				if (view instanceof TextView) {
					// Text is written when textMap has no count for it, when the count is exactly
					// 1, or for the WebView type. For example, a count of 2 omits it, so a line
					// shown twice on screen is not used to find the view. Nothing is written if
					// the text or textMap is null.
					if ((Utils.getText(view) != null)
							&& (Utils.textMap != null)
							&& (Utils.textMap.get(Utils.getText(view)) != null)) {
						if (Utils.textMap.get(Utils.getText(view)) == 1
								|| getType() == ActionType.TYPE_WEBVIEW_ACTION) {
							json.put("text", Utils.getText(view));
						}
					} else if ((Utils.getText(view) != null)
							&& (Utils.textMap != null) && Utils.textMap.get(Utils.getText(view)) == null) {
						json.put("text", Utils.getText(view));
					}
				} else {
					// Views that are not TextViews take their text from the child returned by
					// Utils.getChildText, with the same uniqueness rule as above.
					View childview = Utils.getChildText(view);
					if ((Utils.getText(childview) != null)
							&& (Utils.textMap != null)
							&& (Utils.textMap.get(Utils.getText(childview)) != null)) {
						if (Utils.textMap.get(Utils.getText(childview)) == 1
								|| getType() == ActionType.TYPE_WEBVIEW_ACTION) {
							json.put("text", Utils.getText(childview));
						}
					} else if ((Utils.getText(childview) != null)
							&& (Utils.textMap != null) && Utils.textMap.get(Utils.getText(childview)) == null) {
						json.put("text", Utils.getText(childview));
					}
				}
				
				if (view instanceof AbsListView) {
					AbsListView absListView = (AbsListView) view;
					// getChildCount counts only the row views currently attached, not every item
					// in the adapter.
					int listCount = absListView.getChildCount();
					json.put("listcount", listCount);
				}

				// Once cleared, a later toJSON call that finds the maps unfilled writes no id and
				// writes text regardless of duplicates.
				Utils.residMap.clear();
				Utils.textMap.clear();
				convertAdapterView(view, json);
				convertPropertyTag(view, json);
				
				covertGetTag(view, json);
			}
		} catch (JSONException e) {
			// make no sense, ignore
		}
		return json.toString();
	}

	/**
	 * set the list adapter view info to the json object
	 * 
	 * @see AdapterView#getAdapter(), {@link AdapterView#getPositionForView(View)},
	 *      {@link AdapterView#getItemIdAtPosition(int)}
	 * */
	private void convertAdapterView(View view, JSONObject json) throws JSONException {
		// Walks up until the parent is an AdapterView or is not a View. row then ends as the
		// AdapterView's direct child, which getPositionForView needs. listExtra is skipped when
		// there is no such ancestor, no adapter, or the position is negative (INVALID_POSITION).
		View row = view;
		ViewParent parent = null;
		while (row != null) {
			parent = row.getParent();
			if (parent instanceof AdapterView<?> || !(parent instanceof View)) {
				break;
			}
			row = (View) parent;
		}
		if (!(parent instanceof AdapterView<?>)) {
			return ;
		}
		
		final AdapterView<?> adapterView = (AdapterView<?>)parent;
		if (adapterView.getAdapter() == null) {
			return ;
		}
		
		int position = adapterView.getPositionForView(row);
		if (position < 0 ) {
			return ;
		}
		
		JSONObject listExtra = new JSONObject();
		String listId = Utils.getViewId(adapterView);
		listExtra.put("listId", listId);
		// The adapter's item id for that position, written beside the list's view id.
		long itemId = adapterView.getItemIdAtPosition(position);
		listExtra.put("itemId", itemId);
		
		json.put("listExtra", listExtra);
	}
	
	/**
	 * add getTag() string to json
	 * 
	 * */
	private void covertGetTag(View view, JSONObject json) {
		// Uses the view's own tag first. Otherwise it climbs the parents and takes the first
		// non-null tag, stopping before a parent whose class name ends in "ItemView" and stopping
		// at a "DecorView". For example, an untagged view with a tagged parent gets the parent's
		// tag.
		Object obj = null;
		if (view != null)
			obj = view.getTag();
		if (view != null && obj != null) {
			try {
				json.put("tag", view.getTag().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			while (view != null && view.getParent() instanceof View
					&& !(((View) view.getParent()).getClass().getName().endsWith("ItemView"))) {
				view = (View) view.getParent();
				if (view.getClass().getName().endsWith("DecorView")) {
					break;
				}
				if (view.getTag() != null) {
					try {
						json.put("tag", view.getTag().toString());
						break;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}// while end
		}
	}

	/**
	 * save the property tag to json
	 * 
	 * 当前节点没有 PropertyTag 时向上查找父节点
	 * 
	 * @param view 当前操作节点
	 * @param json 输出
	 * */
	private void convertPropertyTag(View view, JSONObject json) {
		// Recurses up the parents until a PropertyTag is found or the parent is not a View. Empty
		// JSON is not written, and any exception from instance or toJson is only logged.
		if (view == null) {
			return;
		}
		PropertyTag tag = Utils.getViewTag(view);
		if (tag == null) {
			// check parent
			if (view.getParent() instanceof View) {
				convertPropertyTag((View)view.getParent(), json);
			}
			return ;
		}
		try {
			String json_ = tag.instance().toJson();
			if (!TextUtils.isEmpty(json_)) {
				json.put("properties", json_);
			}
		} catch (Exception e) {
			Log.w(TAG, "convertPropertyTag failed to instance property", e);
		}
	}

	/**
	 * Subclasses put their keys into the given object; toJSON() ignores the returned value.
	 */
	protected abstract JSONObject toJSON(JSONObject json) throws JSONException;
}
