/*
 * Lists goods in the platform one-line row, each row showing the bean's toString of name and
 * price.
 */
package com.renrorio.sngroup.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.renrorio.sngroup.beans.GoodsListBean;

import java.util.List;

public class GoodsListAdapter extends ArrayAdapter<GoodsListBean> {

	public GoodsListAdapter(Context context, List<GoodsListBean> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
