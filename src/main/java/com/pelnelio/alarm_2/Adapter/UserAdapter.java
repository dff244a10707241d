/*
 * Lists user names and phone numbers in swipeable rows whose hidden menu offers delete and edit.
 * generateView inflates a row from user_item and adds a listener that closes every open menu when
 * the finger lifts. fillValues then binds one position's data and click handlers to that row.
 * Delete changes both the shared list and the FinalDb table, while edit hands the user's fields to
 * EditUserActivity.
 */
package com.pelnelio.alarm_2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelio.alarm_2.Bean.UserItem;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.activity.sms.EditUserActivity;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

import net.tsz.afinal.FinalDb;

/*
 * 用户管理适配器
 * 
 * 用了第三方开源swipLayout(向左滑动出现二级菜单)
 */
public class UserAdapter extends BaseSwipeAdapter {

	private Context mContext;
	private int pos; // 显示二级菜单的位置标记
	private List<UserItem> mDatas;

	/**
	 * The list is stored by reference, so removals made here also change the caller's list object.
	 */
	public UserAdapter(Context context, List<UserItem> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	/**
	 * The id is just the position, so after a delete the rows below it take new ids.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		Log.e("fillValues", "position = " + position);

		TextView nameTv = (TextView) convertView.findViewById(R.id.username);
		TextView SMSTv = (TextView) convertView
				.findViewById(R.id.phone_number);
		nameTv.setText(mDatas.get(position).getUserName());
		SMSTv.setText(mDatas.get(position).getUserPhone());

		final SwipeLayout sl = (SwipeLayout) convertView
				.findViewById(getSwipeLayoutResourceId(position));
		final TextView delete = (TextView) convertView
				.findViewById(R.id.delete);
		final TextView edit = (TextView) convertView.findViewById(R.id.edit);
		// Tags are reset on every bind, so the click handlers read the position this recycled row
		// shows now.
		delete.setTag(position);
		edit.setTag(position);

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) delete.getTag();
				UserItem item = mDatas.get(position);
				// Removing the item from memory and by database id keeps list and table in step.
				// notifyDataSetChanged then redraws, and closing the layout stops the recycled row
				// staying open.
				mDatas.remove(item);
				FinalDb db = FinalDb.create(mContext.getApplicationContext());
				db.deleteById(UserItem.class, item.getId());
				notifyDataSetChanged();
				sl.close();
			}
		});

		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) edit.getTag();
				Intent intent = new Intent(mContext, EditUserActivity.class);
				// EditUserActivity must read these same extra keys: "UserName", "UserPhone" and
				// "ID".
				intent.putExtra("UserName", mDatas.get(position).getUserName());
				intent.putExtra("UserPhone", mDatas.get(position)
						.getUserPhone());
				intent.putExtra("ID", mDatas.get(position).getId());
				mContext.startActivity(intent);
				sl.close();
			}
		});
	}

	/* 生成列表项视图 */
	@Override
	public View generateView(int position, ViewGroup viewgroup) {
		Log.e("generateView", "position = " + position);

		View v = LayoutInflater.from(mContext).inflate(R.layout.user_item,
				null);

		pos = position;
		SwipeLayout sl = (SwipeLayout) v.findViewById(R.id.swipe);
		sl.addSwipeListener(new SimpleSwipeListener() {

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
				closeAllItems(); // 当手指松开时关闭所有打开的二级菜单项
			}
		});
		return v;
	}

	/* 获取到refix xml布局中Swip的Id */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
}
