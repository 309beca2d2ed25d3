/*
 * A marker type that declares no methods.
 */
package com.beltato.supersdk.callback;

public interface NoticeListener {
}
