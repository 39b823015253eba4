/*
 * Shows one merchant's name and address from the local merchant cache, without any network call,
 * and opens that merchant's goods screen. Each cached row is compared with the intent's id, and
 * the match fills both views.
 */
package com.renrorio.sngroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrorio.sngroup.R;
import com.renrorio.sngroup.beans.MerchantListBean;
import com.renrorio.sngroup.db.MerchantSqliteHelper;

/**
 * One merchant, read by merchant_id from the cached list, with a button that opens its goods.
 */
public class MerchantInfoActivity extends StsActivity {

	String merchant_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_info);
		merchant_id=getIntent().getStringExtra("merchant_id");
		// If no cached row has this id, the views keep their layout text.
		for (MerchantListBean bean : new MerchantSqliteHelper(getApplicationContext()).getMerchantList()) {
			if (bean.getId().equals(merchant_id)) {
				((TextView) findViewById(R.id.merchant_name)).setText(bean.getName());
				((TextView) findViewById(R.id.merchant_address)).setText(bean.getAddress());
			}
		}
		findViewById(R.id.merchant_goods).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The goods screen receives the same merchant_id and a fixed type of "1".
				Intent in = new Intent(getApplicationContext(), MerchantGoodsActivity.class);
				in.putExtra("merchant_id", merchant_id);
				in.putExtra("type", "1");
				startActivity(in);
			}
		});
	}
}
