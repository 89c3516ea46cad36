/*
 * Declares an empty interface that requires no members of whatever implements it.
 */
package com.tencent.wework.multitalk.view.meeting

interface MeetingViewFooter {
}
