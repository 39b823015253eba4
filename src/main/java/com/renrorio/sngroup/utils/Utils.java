/*
 * Turns the server's JSON answers into beans. Lists are read from an array under a key: "data" for
 * merchants and goods, or the caller's key for classes. A goods detail is read from the object
 * under "data". A missing key, a wrong type or non-JSON text throws JSONException to the caller.
 */
package com.renrorio.sngroup.utils;

import com.renrorio.sngroup.beans.ClassBeans;
import com.renrorio.sngroup.beans.GoodsListBean;
import com.renrorio.sngroup.beans.MerchantListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public static List<ClassBeans> parseClassList(String json, String key) throws JSONException {
		// Because the caller names the key, this one method reads any answer shaped {key: [{id,
		// name}, ...]}.
		JSONArray array = new JSONObject(json).getJSONArray(key);
		List<ClassBeans> list = new ArrayList<ClassBeans>();
		for (int i = 0; i < array.length(); i++) {
			ClassBeans bean = new ClassBeans();
			bean.setId(array.getJSONObject(i).getString("id"));
			bean.setName(array.getJSONObject(i).getString("name"));
			list.add(bean);
		}
		return list;
	}

	public static List<MerchantListBean> parseMerchantList(String json) throws JSONException {
		JSONArray array = new JSONObject(json).getJSONArray("data");
		List<MerchantListBean> list = new ArrayList<MerchantListBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			list.add(new MerchantListBean(item.getString("id"), item.getString("name"), item.getString("address")));
		}
		return list;
	}

	public static List<GoodsListBean> parseGoodsList(String json) throws JSONException {
		JSONArray array = new JSONObject(json).getJSONArray("data");
		List<GoodsListBean> list = new ArrayList<GoodsListBean>();
		for (int i = 0; i < array.length(); i++) {
			// List items and the single detail both go through goods(), so both need id, name and
			// price.
			list.add(goods(array.getJSONObject(i)));
		}
		return list;
	}

	public static GoodsListBean parseGoodsInfo(String json) throws JSONException {
		return goods(new JSONObject(json).getJSONObject("data"));
	}

	private static GoodsListBean goods(JSONObject item) throws JSONException {
		return new GoodsListBean(item.getString("id"), item.getString("name"), item.getString("price"));
	}
}
