/*
 * Reads the developer config asset on each init. Every top-level key except "components" is copied
 * as a string into a new SDKConfigObject, while "components" only records id-to-class-name pairs.
 * getComponent builds a named class by reflection on first request and caches the result, a failed
 * null included. init needs KPSuperSDKManager's context to be set, and getConfig returns null
 * until an init has succeeded.
 */
package com.beltato.supersdk.manager;

import com.beltato.supersdk.model.SDKConfigObject;
import com.beltato.supersdk.utils.LogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the developer config (assets/beltato_developer_config.json) into an SDKConfigObject and
 * creates the channel components it names under "components" (id to class name): "1" IAuth,
 * "2" ILogin, "3" IPay, "4" IGetInfo, "5" IOther, "6" IFloatView, "7" IApp.
 */
public class ConfigHolder {
	public static final String CONFIG_FILE = "beltato_developer_config.json";

	private static ConfigHolder instance;
	private static SDKConfigObject config;

	private final Map<String, String> componentNames = new HashMap<String, String>();
	private final Map<String, Object> components = new HashMap<String, Object>();

	public static ConfigHolder getInstance() {
		if (instance == null) {
			instance = new ConfigHolder();
		}
		return instance;
	}

	public void init() throws Exception {
		InputStream in = KPSuperSDKManager.getInstance().getContext().getAssets().open(CONFIG_FILE);
		byte[] buffer = new byte[in.available()];
		in.read(buffer);
		in.close();
		JSONObject json = new JSONObject(new String(buffer, "UTF-8"));
		SDKConfigObject object = new SDKConfigObject();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!"components".equals(key)) {
				object.put(key, json.getString(key));
			}
		}
		JSONObject names = json.optJSONObject("components");
		// Clearing both maps means a repeated init also drops the components created under the old
		// config.
		componentNames.clear();
		components.clear();
		if (names != null) {
			Iterator<String> ids = names.keys();
			while (ids.hasNext()) {
				String id = ids.next();
				componentNames.put(id, names.getString(id));
			}
		}
		// Assigned only after parsing finishes, so an init that throws leaves the previous config
		// in place.
		config = object;
	}

	public static SDKConfigObject getConfig() {
		return config;
	}

	/**
	 * The component with that id, created once; null when the config names none or it cannot be
	 * created.
	 */
	public Object getComponent(String id) {
		if (!components.containsKey(id) && componentNames.containsKey(id)) {
			try {
				// The named class needs an accessible no-argument constructor, or newInstance
				// throws.
				components.put(id, Class.forName(componentNames.get(id)).newInstance());
			} catch (Exception e) {
				LogUtil.e("component " + id + " " + componentNames.get(id) + ": " + e);
				// Caching null keeps containsKey true, so later calls skip creation and return
				// null without retrying.
				components.put(id, null);
			}
		}
		return components.get(id);
	}
}
