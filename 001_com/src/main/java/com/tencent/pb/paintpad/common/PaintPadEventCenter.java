/*
 * A process-wide registry that routes named events to handlers: each event name maps to an
 * ArrayMap of its handlers, and each handler keeps a reverse index of the maps it joined, so
 * removeEventHandler can detach it without scanning every name. sendEvent calls each handler
 * registered for a name and gathers their return values.
 */
package com.tencent.pb.paintpad.common;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaintPadEventCenter {
	public static abstract class EventHandler {
		/**
		 * The keys are the per-name maps this handler was added to, and the value is always the
		 * handler itself.
		 */
		private ArrayMap<ArrayMap<EventHandler, String>, EventHandler> mEventHandlers = new ArrayMap<ArrayMap<EventHandler, String>, EventHandler>();
		public abstract Object handleEvent(String eventName, int code, Object obj);
	}
	
	private static HashMap<String, ArrayMap<EventHandler, String>> mEventHandlers
					= new HashMap<String, ArrayMap<EventHandler, String>>();
	
	public static void release(){
		mEventHandlers.clear();
	}
	
	public static void addEventHandler(EventHandler handler, String... eventNames){
		if(handler == null){
			return;
		}
		
		if(eventNames == null || eventNames.length <= 0){
			return;
		}
		
		List<ArrayMap<EventHandler, String>> list = new ArrayList<ArrayMap<EventHandler, String>>();
		for(String name : eventNames){
			if(TextUtils.isEmpty(name)){
				continue;
			}
			
			ArrayMap<EventHandler, String> map = mEventHandlers.get(name);
			if(map == null){
				map = new ArrayMap<EventHandler, String>();
				mEventHandlers.put(name, map);
			}
			
			// The map is keyed by handler, so adding the same handler to a name twice keeps a
			// single entry.
			map.put(handler, name);
			list.add(map);
		}
		
		for(ArrayMap<EventHandler, String> map : list){
			handler.mEventHandlers.put(map, handler);
		}
	}
	
	public static void removeEventHandler(EventHandler handler){
		if(handler == null){
			return;
		}
		List<String> removeEtypes = new ArrayList<String>();
		for(int i = 0; i < handler.mEventHandlers.size(); i++){
			ArrayMap<EventHandler, String> map = handler.mEventHandlers.keyAt(i);
			String etype = map.remove(handler);
			if(map.isEmpty()){
				removeEtypes.add(etype);
			}
		}
		// Maps left empty stay registered under their names, so sendEvent on those names returns
		// an empty list.
		handler.mEventHandlers.clear();
	}
	
	public static List<Object> sendEvent(String eventName, int code, Object obj){
		List<Object> list = new ArrayList<Object>();
		ArrayMap<EventHandler, String> map = mEventHandlers.get(eventName);
		if(map == null){
			return list;
		}
		
		// Iterates over a copy of the handlers so that a handler may add or remove handlers during
		// dispatch; results, nulls included, come back one per handler.
		List<EventHandler> handlers = new ArrayList<EventHandler>(map.keySet());
		for(int i = 0; i < handlers.size(); i++){
			EventHandler handler = handlers.get(i);
			Object traceId = handler.handleEvent(eventName, code, obj);
			list.add(traceId);
		}
		return list;
	}
}
