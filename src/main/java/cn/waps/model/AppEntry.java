/*
 * Holds an icon and label for one entry, tied to its owning AppList.
 */
package cn.waps.model;

import android.graphics.drawable.Drawable;

class AppEntry
{
	final AppList parent;
	Drawable icon;
	String label;
	
	AppEntry(AppList appList)
	{
		parent = appList;
	}
}
