/*
 * Shows the name and price of one goods item loaded from the server. When a network is connected,
 * onCreate shows the progress dialog and queues a task on the shared pool. The task posts the form
 * and parses the answer, then passes the bean or null to handler as message 1000. On the main
 * thread, handler fills the two text views or toasts the no-data text, and dismisses the dialog in
 * both cases.
 */
package com.renrorio.sngroup.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.renrorio.sngroup.R;
import com.renrorio.sngroup.beans.GoodsListBean;
import com.renrorio.sngroup.utils.HttpUtil;
import com.renrorio.sngroup.utils.ThreadPoolManager;
import com.renrorio.sngroup.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * One goods item. goods_id and type come from the launching intent.
 */
public class GoodsInfoActivity extends StsActivity {

	String goods_id;

	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_info);
		goods_id=getIntent().getStringExtra("goods_id");
		type=getIntent().getStringExtra("type");
		// Offline, no request is sent, no toast appears and the views keep their layout text.
		if (isNetworkConnected(getApplicationContext())) {
			startProgressDialog();
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params=new HashMap<String, String>();
					params.put("platform_id", getString(R.string.platform_id));
					params.put("business_id", getString(R.string.business_id));
					params.put("goods_id", goods_id);
					params.put("type", type);
					String res=new HttpUtil().doPost(getString(R.string.ip)+getString(R.string.goods_info_url), params);
					GoodsListBean goods=null;
					try {
						// A null body from a failed post and a JSONException both leave goods
						// null, which ends in the toast. A null "data" value also throws, because
						// getJSONObject rejects it.
						goods=res == null ? null : Utils.parseGoodsInfo(res);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendMessage(handler.obtainMessage(1000, goods));
				}
			});
		}
	}

	Handler handler =new Handler() {
		public void handleMessage(Message msg) {
			GoodsListBean goods=(GoodsListBean) msg.obj;
			if (goods != null) {
				((TextView) findViewById(R.id.goods_name)).setText(goods.getName());
				((TextView) findViewById(R.id.goods_price)).setText("￥"+goods.getPrice());
			} else {
				showToast(getString(R.string.not_hint_data));
			}
			stopProgressDialog();
		};
	};
}
