/*
 * Reads the module config XML from the app's assets on a background task and turns each module
 * element into a Module holding its name, enable and description text. start() runs a
 * ParserAsyncTask. Its onPreExecute calls the listener's onStart on the UI thread. doInBackground
 * opens the asset through the application context and calls parse. onPostExecute calls onFinished,
 * then hands a non-empty list to the application context. The result sits in mModuleConfigList,
 * which the background thread writes and getModuleConfigList reads.
 */
package com.peldavik.framework.config;

import android.content.Context;
import android.os.AsyncTask;

import com.zenmerex.smartcode.ePortalApplication;
import com.peldavik.framework.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 插件化模块参数解析
 * 
 * 
 */
public class ConfigParser {

	private static final String TAG = ConfigParser.class.getSimpleName();

	/** 异步解析监听器 */
	private ConfigParserListener mListener;

	/** 从APK的assets目录读取文件 */
	private Context mContext;

	/** 模块配置输入流 */
	private InputStream mLocalInputStream;

	/** 模块配置列表 */
	private List<Object> mModuleConfigList;

	/**
	 * The listener may be null; both callbacks check for it before calling.
	 */
	public ConfigParser(ConfigParserListener listener) {
		mListener = listener;
		LogUtil.log(TAG, "ConfigParser");
	}

	/**
	 * 获取模块配置列表
	 * 
	 * @return 模块配置对象列表
	 */
	public List<Object> getModuleConfigList() {
		// Null until the background task assigns it, and still null if the asset could not be
		// opened; by the time onFinished runs it has been set.
		return mModuleConfigList;
	}

	/**
	 * 开始解析模块配置
	 */
	public void start() {
		ParserAsyncTask task = new ParserAsyncTask();
		// doInBackground never reads this string. Each call builds a new task, because an
		// AsyncTask instance can be executed only once.
		task.execute("");
	}

	/**
	 * 解析模块配置
	 * 
	 * @param inputStream
	 *            输入流
	 * @return 模块配置对象列表
	 */
	private List<Object> parse(InputStream inputStream) {
		// A null stream, as when no context was available, gives null rather than an empty list.
		if (inputStream == null) {
			return null;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		List<Object> moduleList = new ArrayList<Object>();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(inputStream);
			Element root = dom.getDocumentElement();
			// getElementsByTagName searches all descendants of the root, so "module" elements at
			// any depth are collected in document order.
			NodeList modules = root.getElementsByTagName(Module.MODULE);
			int moduleCount = modules.getLength();
			for (int i = 0; i < moduleCount; i++) {
				Node module = modules.item(i);
				// Child nodes include whitespace text nodes, whose names match none of the
				// property tags, so they are skipped.
				NodeList properties = module.getChildNodes();
				int propertyCount = properties.getLength();
				Module moduleObj = new Module();
				// If a property tag repeats inside one module, the later value overwrites the
				// earlier one.
				for (int j = 0; j < propertyCount; j++) {
					Node node = properties.item(j);
					String name = node.getNodeName();
					if (name.equalsIgnoreCase(Module.NAME)) {
						// Only the first child's value is read; an empty element such as <name/>
						// has no first child, so the exception reaches the catch below.
						name = node.getFirstChild().getNodeValue();
						moduleObj.setName(name);
					} else if (name.equalsIgnoreCase(Module.ENABLE)) {
						name = node.getFirstChild().getNodeValue();
						moduleObj.setEnable(name);
					} else if (name.equalsIgnoreCase(Module.DESCRIPTION)) {
						name = node.getFirstChild().getNodeValue();
						moduleObj.setDescription(name);
					}
				}
				// A module element with none of the known tags still adds a Module whose fields
				// are all null.
				moduleList.add(moduleObj);

			}
		} catch (Exception e) {
			// Any failure ends the loop, and the modules added before it are still returned, so
			// the list can be partial.
			e.printStackTrace();
		}
		return moduleList;
	}

	/**
	 * 模块配置解析结果监听器
	 * 
	 * 
	 */
	public interface ConfigParserListener {
		/**
		 * 解析开始时回调
		 */
		public void onStart();

		/**
		 * 解析结束时回调
		 */
		public void onFinished();
	}

	/**
	 * 模块配置解析异步任务
	 * 
	 * 
	 */
	class ParserAsyncTask extends AsyncTask<String, String, Integer> {

		public ParserAsyncTask() {
			super();
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// The context is resolved lazily from the application, on the background thread.
				if (mContext == null) {
					mContext = ePortalApplication
							.getContext();
				}
				if (mContext != null) {
					mLocalInputStream = mContext.getAssets().open(
							Config.MODULE_CONFIG_FILE_NAME);
				}				
				// parse is called even when no stream was opened, and then returns null.
				mModuleConfigList = parse(mLocalInputStream);
				if (mLocalInputStream != null) {
					mLocalInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The Integer result is always null and onPostExecute does not use it.
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mListener != null) {
				// Runs on the UI thread before doInBackground starts.
				mListener.onStart();
			}
		};

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (mListener != null) {
				// onFinished is called before the list is handed over, and also when parsing
				// produced null or nothing.
				mListener.onFinished();
			}
			// A null or empty result skips setModuleConfigList entirely.
			if (mModuleConfigList != null && mModuleConfigList.size() > 0) {
				// 设置模块配置
				ePortalApplication.getContext()
						.setModuleConfigList(mModuleConfigList);
			}
		}
	}

}
