/*
 * Lists merchants in the platform one-line row, each showing the bean's toString of name and
 * address.
 */
package com.renrorio.sngroup.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.renrorio.sngroup.beans.MerchantListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Merchant rows. A null list is an empty one.
 */
public class MerchantListAdapter extends ArrayAdapter<MerchantListBean> {

	public MerchantListAdapter(Context context, List<MerchantListBean> list) {
		super(context, android.R.layout.simple_list_item_1, list == null ? new ArrayList<MerchantListBean>() : list);
	}

	public void setMoreMerchantInfo(List<MerchantListBean> list) {
		// Appends a further page after the rows already shown.
		addAll(list);
	}
}
