/*
 * Flattens a map of group names to lists of item maps into one row list, in the map's key order:
 * each group gives a header row followed by copies of its entries. Each row carries a view type
 * and the group name. getView uses these to fetch header views from the host's keyed views and to
 * build entry rows through the engine's view builder, and it rebinds recycled rows.
 */
package com.cyrevan.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrevan.engine.DREngine;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class GroupedListAdapter extends BaseAdapter {

	private List				items;
	private int					viewTypeCount	= 0;

	private PullRefreshListView	host;

	public GroupedListAdapter(PullRefreshListView host, Map groupItems) {
		this.host = host;
		this.items = new ArrayList();
		buildItems(groupItems);
	}

	private void buildItems(Map groupItems) {
		int viewType = 0;
		// Example: group A with two entries and group B with one give rows A(0), A1(1), A2(1),
		// B(2), B1(3), and four view types.
		for (Iterator it = groupItems.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			Map header = new HashMap();
			// group headers get even view types
			header.put("type", viewType++);
			header.put("name", key);
			this.items.add(header);

			ArrayList children = (ArrayList) groupItems.get(key);
			for (int i = 0; i < children.size(); i++) {
				Map item = (Map) children.get(i);

				// The type and name are written into the copy, so the caller's item map stays
				// unchanged.
				Map child = new HashMap(item);
				// all entries of a group share the following odd view type
				child.put("type", viewType);
				child.put("name", key);
				this.items.add(child);
			}
			viewType++;
		}
		this.viewTypeCount = viewType;
	}

	public final void refresh() {
		this.notifyDataSetChanged();
	}

	public final int getCount() {

		return this.items.size();
	}

	public final Object getItem(int position) {
		return this.items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final int getItemViewType(int position) {
		return Integer.parseInt(((Map) this.items.get(position)).get("type")
				.toString());
	}

	public final int getViewTypeCount() {

		// ListView needs at least one view type, so an empty map still reports 1.
		return Math.max(1, this.viewTypeCount);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		Map item = (Map) this.items.get(position);

		if (convertView != null) {
			// A recycled row gets new data unless the host is at its top, and it gets new bounds
			// only when its stamp differs from the host's.
			if (!host.atTop)
				((DRView) convertView).setData(item);

			if ((int) ((DRView) convertView).getBounds().stamp != (int) host
					.getBounds().stamp) {
				Bounds b = CommonUtils.resolveBounds(host.getBounds(),
						((DRView) convertView).getStyle().getName(),
						((DRView) convertView).getStyle().getStyle());

				((DRView) convertView).setBounds(b);

				CommonUtils.refreshView(convertView);
			}

			v = convertView;
		} else {
			int viewType = getItemViewType(position);
			String name = item.get("name").toString();
			if (convertView == null)
				if (viewType % 2 == 0) {
					convertView = (View) this.host.getKeyedViews().get(name);
				} else {
					convertView = ((DREngine) this.host.getDataManager())
							.getViewBuilder()
							.buildById(name, Bounds.copy(this.host.getBounds()));
				}
			v = convertView;

			CommonUtils.refreshView(v);
			((DRView) v).setData(item);

		}
		return v;
	}

}
