package com.EVTALIA.score;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.IOException;

/**
 * Backs the menu list. Rows 0 and 1 show a tip over a background; rows 2 and 3 show only an icon.
 */
final class ScoreMenuAdapter extends BaseAdapter {
	public String firstTip = null;
	public String secondTip = null;
	final ScoreMenu menu;
	
	public ScoreMenuAdapter(ScoreMenu scoreMenu, String tip1, String tip2) {
		menu = scoreMenu;
		firstTip = tip1;
		secondTip = tip2;
	}
    
    @Override
    public int getCount() {
        // The row count follows menu.items, so the list must change only together with a
        // notifyDataSetChanged call.
        return menu.items.size();
    }

    @Override
    public Object getItem(int position) {
        return menu.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent) {
        
        // A recycled row keeps its holder in the view tag. New rows build the layout once and
        // cache its child views, so the views are not looked up on every bind.
        MenuItemHolder holder = null;
        if (convertView == null) {
            MenuItemLayout layout = new MenuItemLayout(menu.context);
            convertView = layout.createView();
            holder = new MenuItemHolder(this);
            convertView.setTag(holder);
            
            holder.title = layout.title;
            holder.icon = layout.icon;
            holder.container = layout.container;
            holder.tip = layout.tip;
            
        }
        else {
            holder = (MenuItemHolder) convertView.getTag();
        }
        
        // Each item must be a CharSequence, or this cast throws.
        holder.title.setText((CharSequence)menu.items.get(position));
        
        // Icons are picked by position. Rows past index 3 keep whatever icon and tip the recycled
        // view last held.
        switch(position){
        case 0:
        	// An asset that fails to open is only logged. The row then shows its old or empty
        	// icon.
        	try {
				holder.icon.setImageBitmap(BitmapFactory.decodeStream(menu.context.getResources()
						.getAssets().open("menu-icon1.png")));
				Drawable bg0 = new BitmapDrawable(BitmapFactory.decodeStream(menu.context.getResources().getAssets().open("tips2.png")));
				holder.container.setBackgroundDrawable(bg0);
				// A null firstTip clears the tip text.
				holder.tip.setText(firstTip);
			} catch (IOException e) {
				e.printStackTrace();
			}
        	break;
        case 1:
        	try {
				holder.icon.setImageBitmap(BitmapFactory.decodeStream(menu.context.getResources()
						.getAssets().open("menu-icon2.png")));
				Drawable bg1 = new BitmapDrawable(BitmapFactory.decodeStream(menu.context.getResources().getAssets().open("tips2.png")));
				holder.container.setBackgroundDrawable(bg1);
				holder.tip.setText(secondTip);
			} catch (IOException e) {
				e.printStackTrace();
			}
        	break;
        case 2:
        	try {
				holder.icon.setImageBitmap(BitmapFactory.decodeStream(menu.context.getResources()
						.getAssets().open("menu-icon3.png")));
				holder.container.setBackgroundDrawable(null);
				holder.tip.setText(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
        	break;
        case 3:
        	try {
				holder.icon.setImageBitmap(BitmapFactory.decodeStream(menu.context.getResources()
						.getAssets().open("menu-icon4.png")));
				holder.container.setBackgroundDrawable(null);
				holder.tip.setText(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
        	break;
        }
        
        
        return convertView;
        
    }
    
}
