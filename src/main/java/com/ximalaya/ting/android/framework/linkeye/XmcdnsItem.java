/*
 * Data holder that pairs a host with an integer priority, used in LinkeyeInfo's lists.
 */
package com.ximalaya.ting.android.framework.linkeye;

public class XmcdnsItem {

	public String host;
	public int priority;

}
