package com.tencent.wework.wedoc.utils;

/**
 * Values for CalendarCreateActivity_Params.pageMode, which defaults to CALENDAR_TODO_SWITCH_PAGE.
 */
public interface CalendarCreateActivity_PageMode {
    String CALENDAR_CREATE_ONLY_PAGE = "calendar_create_page";
    String CALENDAR_TEAM_SWITCH_PAGE = "calendar_team_switch_page";
    String CALENDAR_TODO_SWITCH_PAGE = "calendar_todo_switch_page";
    String TODO_CREATE_ONLY_PAGE = "todo_create_page";
}
