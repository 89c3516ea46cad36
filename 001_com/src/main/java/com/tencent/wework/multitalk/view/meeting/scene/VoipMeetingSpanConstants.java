/*
 * Holds span units, column counts and negative placeholder vids shared by the meeting grid scenes.
 * Interface fields are implicitly public, static and final. In no-video mode the grid is
 * SpanMaxCount = 10 units wide: a 10 / ColsCount = 2 unit cell fits five per row, and half a row
 * is 5 units.
 */
package com.tencent.wework.multitalk.view.meeting.scene;

/**
 * span单位定义
 *
 * 总共SpanMaxCount个单位
 */
public interface VoipMeetingSpanConstants {

  //---------------------------------------------------------- 无视频模式 ----------------------------------------------- //

  //列数
  final int ColsCount = 5;

  //说话者最大矩阵单位数
  final int SpanMaxCount = (ColsCount * 2);

  //---------------------------------------------------------- 桌面模式 ----------------------------------------------- //

  //桌面模式视频占用单位
  final int DesktopVideoSpanUnit = 6;

  //桌面模式音频占用单位
  final int DesktopAudioSpanUnit = 16;

  //桌面模式视频列数
  final int DesktopVideoColsCount = 8;

  //桌面模式音频列数
  final int DesktopAudioColsCount = 3;

  //桌面模式总单位数
  final int DesktopMeasuredSpanUnits = 48;

  // 桌面模式 音频占用单位
  final int DesktopAudioMeasuredSpanUnits = 6;

  // 桌面模式 视频占用单位
  final int DesktopVideoMeasuredSpanUnits = 8;

  // 桌面模式 全屏占用单位
  final int DesktopMeasuredSpanMatchParent = 48;

  //---------------------------------------------------------- 模拟vid ----------------------------------------------- //

  final static int MockVidOfVideos = -2000;
  /**
   * The mock vids count down by one from -2000, so each one is distinct. A new one would follow as
   * -2005.
   */
  final static int MockVidOfWxShare = -2001;
  final static int MockVidOfPlaceHolder = -2002;
  final static int MockVidOfHostmanReady = -2003;
  final static int MockVidOfDiv = -2004;
}
