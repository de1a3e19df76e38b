/*
 * Drives a message list: setData replaces the items, and getView binds title, date and author
 * text, styles each row by its read flag, and sends taps on the row's go-to-message text to an
 * AdapterView.OnItemClickListener. A read value of 0 gives the theme title color and a visible
 * dot, and 1 gives the normal item color and hides the dot. Any other value leaves those two as
 * the recycled row had them. The left line view is optional in the layout and is colored only when
 * present.
 */
package com.cyvera.mobile.fragment.personalcenter.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.net.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class YJMsgFragmentAdapter extends BaseAdapter {
	/**
	 * Invoked only from the go-to-message text, with a null AdapterView and the position passed as
	 * both position and id.
	 */
	private AdapterView.OnItemClickListener itemClickListener;
	private List<MessageInfo> mList;

	public YJMsgFragmentAdapter() {
		mList = new ArrayList<MessageInfo>();
	}

	/**
	 * Notifies the list even when nothing was added, so a cleared list still refreshes.
	 */
	private void addData(List<MessageInfo> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * A null list leaves zero rows.
	 */
	public void setData(List<MessageInfo> list) {
		mList.clear();
		addData(list);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across setData calls.
		return position;
	}

	class ViewHolder {
		TextView title;
		TextView date;
		TextView content;
		TextView tvGotoMsg;
		ImageView ivPoint;
		View viewLeftLine;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Layout and view ids are resolved by name through ResLoader using the parent's context.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					ResLoader.get(parent.getContext()).layout("cyvera_listview_fragment_personcenter_msg"), parent, false);
			holder.ivPoint =(ImageView) convertView.findViewById(ResLoader
			.get(parent.getContext()).id("iv_msg_item_point"));
			holder.title =(TextView) convertView.findViewById(ResLoader
			.get(parent.getContext()).id("cyvera_gr_tv_msg_title"));
			holder.date =(TextView) convertView.findViewById(ResLoader
			.get(parent.getContext()).id("cyvera_gr_tv_msg_date"));
			holder.content=(TextView) convertView.findViewById(ResLoader
			.get(parent.getContext()).id("cyvera_gr_tv_msg_content"));
			holder.tvGotoMsg = (TextView) convertView.findViewById(ResLoader
			.get(parent.getContext()).id("cyvera_gr_msg_gotomsg"));
			holder.viewLeftLine=convertView.findViewById(ResLoader
			.get(parent.getContext()).id("cyvera_hx_msg_left_line"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MessageInfo data = mList.get(position);

		holder.title.setText(data.getTitle());
		holder.date.setText(data.getCreate_time());

		// The content field shows the author, not a message body.
		holder.content.setText(data.getAuthor());
		// Rebound on every getView so the captured final position matches the row now shown in a
		// recycled view.
		holder.tvGotoMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(null, v, position, position);
				}
			}
		});
		Resources resources = parent.getContext().getResources();
		// Neither branch runs for values other than 0 and 1, so such a row keeps the title color
		// and dot of whatever it last showed.
		if (data.getRead() == 0) {
			holder.title.setTextColor(resources.getColor(ResLoader.get(parent.getContext()).color("cyvera_theme_default_color")));
			holder.ivPoint.setVisibility(View.VISIBLE);
		} else if (data.getRead() == 1) {
			holder.title.setTextColor(resources.getColor(ResLoader.get(parent.getContext()).color("cyvera_list_item_name_text_color")));
			holder.ivPoint.setVisibility(View.GONE);
		}
		
    // Any value other than 1 gets the main color here, unlike the title branch above. Example:
    // read 0 or 2 both give the main color, read 1 gives the background color.
    if (holder.viewLeftLine != null) {
      String lineColorRes = (data.getRead() == 1) ? "cyvera_theme_bg_background_color"
          : "cyvera_theme_main_color";
      holder.viewLeftLine.setBackgroundColor(resources.getColor(ResLoader.get(parent.getContext()).color(lineColorRes)));
    }

		return convertView;
	}
}
