/*
 * Service contract for the cast feature, resolved at runtime by MK.service, which is given the
 * implementation class named in the ImplApi annotation. It also holds the scene codes and action
 * strings used with it; WeCastUtil starts its scene at SCENE_NORMAL.
 */
package com.tencent.wework.multitalk.controller.meeting.wecast.api;

import android.app.Activity;
import android.content.Context;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;

@ImplApi(name = "com.tencent.wework.wecast.WeCastApiImpl")
public interface IWeCast extends IApi {

  int SCENE_NORMAL = 17;
  int SCENE_CASTING = 18;
  int SCENE_WORKBENCH = 1;
  int SCENE_JSAPI = 2;

  String ACTION_MAX = "action_wecast_max";
  String ACTION_MIN = "action_wecast_min";

  /**
   * Every call goes through MK.service.
   */
  static IWeCast get() {
    return MK.service(IWeCast.class);
  }

  String get_ParamKey_VisitToken();

  String get_ACTION_MIN();

  boolean isTopActivityIsWecastActivity();

  void launchWeCast(Activity activity, int scene, String visitToken, boolean isIgnoreTencent);

  void exit(String scene);

  boolean isCasting();

  void register(Context context);

  void unRegister(Context context);

  void hideFloatingCallView(boolean toFullScreenCall);

  void showFloatingCallView();
}
