/*
 * Reads plugin entries from an XML asset into a map keyed by plugin type. It then creates plugin
 * objects by reflection on request and forwards application create and attach events to each
 * plugin's optional listener. It also turns two properties assets into YJSDKParams and YJSDKDomain
 * and reads the application meta-data. loadPluginInfo has to run first: until it does, the map is
 * empty, initPlugin returns null and create and attach do nothing.
 */
package com.cyvera.game.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.cyvera.common.Log;
import com.cyvera.common.StringUtils;
import com.cyvera.game.sdk.base.IApplicationListener;
import com.cyvera.mobile.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 从配置文件中获取插件信息 */
@SuppressLint("UseSparseArrays")
public final class YJPluginFactory {

	private static final String PLUGIN_FILE_NAME = "cyvera_plugin_config.xml";
	private static final String SDK_FILE_NAME = "cyvera_sdk_config.properties";
	private static final String DOMAIN_FILE_NAME = "cyvera_domain_config.properties";

	/**
	 * Keyed by the parsed type, so a later plugin tag with the same type replaces the earlier
	 * entry.
	 */
	private Map<Integer, PluginConfig> supportedPlugins = new HashMap<>();
	private static YJPluginFactory instance;

	private YJPluginFactory() {
	}

	public static YJPluginFactory getInstance() {
		if (instance == null) {
			instance = new YJPluginFactory();
		}
		return instance;
	}


	private boolean isSupportPlugin(int pluginType) {
		return supportedPlugins.containsKey(pluginType);
	}

	public String getPluginName(int pluginType) {
		if (supportedPlugins.containsKey(pluginType)) {
			return supportedPlugins.get(pluginType).name;
		}
		return null;
	}

	/**
	 * Never returns null. If the package lookup fails or there is no meta-data, it returns a new
	 * empty Bundle.
	 */
	public Bundle getMetaData(Context context) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null) {
				if (applicationInfo.metaData != null) {
					return applicationInfo.metaData;
				}
			}
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return new Bundle();
	}

	public YJSDKParams getSDKConfig(Context context) {
		// Whatever map the helper returns is wrapped directly. The YJSDKConfigInfo constructor
		// turns a null map into an empty config.
		Map<String, String> sdkParamsMap = Utils.getAssetPropConfig(context, SDK_FILE_NAME);
		return new YJSDKParams(sdkParamsMap);
	}

	public YJSDKDomain getDomainConfig(Context context) {
		Map<String, String> domainMap = Utils.getAssetPropConfig(context, DOMAIN_FILE_NAME);
		return new YJSDKDomain(domainMap);
	}

	/**
	 * Returns null when the type is not in the map or when loading or instantiating the class
	 * fails. A missing type is logged as a warning for types 1 and 2 and as info for any other
	 * type. newInstance needs an accessible no-argument constructor.
	 */
	public Object initPlugin(int pluginType) {
		Object plugin = null;
		try {
			if (!isSupportPlugin(pluginType)) {
				if (pluginType == 1 || pluginType == 2) {
					Log.w("The config of the YJSDK is not support plugin type:" + pluginType);
				} else {
					Log.i("The config of the YJSDK is not support plugin type:" + pluginType);
				}
				return null;
			}

			String pluginName = getPluginName(pluginType);
			Class<?> pluginClass = Class.forName(pluginName);
			plugin = pluginClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return plugin;
	}

	public void loadPluginInfo(Context context) throws FileNotFoundException {

		String strPlugins = Utils.getAssetConfigs(context, PLUGIN_FILE_NAME);
		Log.i("xmlPlugins: " + strPlugins);
		// A missing asset leaves the map unchanged. A second successful call adds to earlier
		// entries or replaces them.
		if (strPlugins == null) {
			return;
		}

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(strPlugins));
			int eventType = parser.getEventType();
			// Checks every start tag in the document, so a plugin element is read wherever it is
			// nested.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("plugin".equals(parser.getName())) {
						String name = parser.getAttributeValue(null, "name");
						String type = parser.getAttributeValue(null, "type");
						String listenerClazzName = parser.getAttributeValue(null, "listener");

						// The listener is created now, while loading, not in initPlugin. If its
						// class fails to load, the plugin is still registered with a null
						// listener.
						IApplicationListener listener = getListenerByClassName(listenerClazzName);

						PluginConfig config = new PluginConfig();
						config.name = name.trim();
						config.type = StringUtils.string2Num(type, 0);
						config.listener = listener;
						supportedPlugins.put(config.type, config);
						Log.d("Curr Supported Plugin: " + config.type + "; name:" + name);
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private IApplicationListener getListenerByClassName(String listenerClazzName) {
		if (TextUtils.isEmpty(listenerClazzName))
			return null;

		IApplicationListener listener = null;
		try {
			Class<?> clazz = Class.forName(listenerClazzName);
			listener = (IApplicationListener) clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listener;
	}

	public void create(YJSDKParams sdkConfig) {
		// HashMap gives no fixed order, so listeners cannot rely on being called in a set
		// sequence. An exception from one listener is logged and the loop goes on to the next.
		for (PluginConfig config : supportedPlugins.values()) {
			if (config.listener == null) continue;
			try {
				config.listener.onProxyCreate(sdkConfig);
			} catch (Exception e) {

				Log.e("didn't find class: " + config.listener.getClass());
			}
		}
	}

	public void attach(Context baseContext) {
		// Same handling as create: null listeners are skipped and a failing listener does not stop
		// the others.
		for (PluginConfig config : supportedPlugins.values()) {
			if (config.listener == null) continue;
			try {
				config.listener.onProxyAttachBaseContext(baseContext);
			} catch (Exception e) {
				Log.e("didn't find class: " + config.listener.getClass());
			}
		}
	}

	/**
	 * name holds the class name that initPlugin passes to Class.forName. type is the map key.
	 */
	class PluginConfig {
		String name;
		int type;
		IApplicationListener listener;
	}
}
