/*
 * Holds static state shared across the login package: the server base URL that login requests are
 * built on, a click-gate flag with its two-second reset, HTTP client helpers, and lists and maps
 * kept as static fields. Because everything is static and nothing here clears it, values persist
 * for the life of the process. Every class that reads or writes these fields shares one instance.
 */
package com.sellatro.customer.login;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class Post {
	
	// 获取固定本体ip链接
	public static final String ip = "https://www.app-server.example:8080";
	
	/*
	 * 点击登陆和注册按钮间隔：2000ms
	 */
	public static boolean flag = true; // 能否点击按钮 T/F
	
	/*
	 * 重用flag方法
	 */
	public static void disabledView1(boolean flag) {
		// Acts only when passed true: it closes the gate and schedules its reopening 2000 ms
		// later. Callers pass the current flag, so while the gate is closed no extra timers are
		// queued and the window is never extended. new Handler() binds to the calling thread's
		// Looper, so this must be called from a thread that has one, such as the UI thread.
		if (flag) {
			Post.flag = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Post.flag = true;
				}
			}, 2000);
		}
	}
	
	// 构造带超时设置的参数
	public static HttpParams getHttpParams(int connTimeout,
			int soTimeout) {
		HttpParams httpParams = new BasicHttpParams();
		// Both timeouts are in milliseconds, and 0 means wait indefinitely.
		HttpConnectionParams.setConnectionTimeout(httpParams, connTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeout);
		return httpParams;
	}
	
	/**
	 * Builds a client over a thread-safe connection manager, so one instance can serve requests
	 * from several threads; it uses HTTP/1.1 with UTF-8 content.
	 */
	public static HttpClient getNewHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry registry = new SchemeRegistry();
			// http defaults to port 80 and https to 443 with the platform's default SSL factory; a
			// URL with an explicit port, such as ip's 8080, uses that port instead.
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// Any failure while building falls back to a default client without the custom
			// registry, charset or thread-safe manager.
			return new DefaultHttpClient();
		}
	}
	
	/**
	 * 服務器下載的子賬戶數據
	 */
	// 服务器下载的资产的二维List
	public static ArrayList<ArrayList<String>> zichanArrayList = new ArrayList<ArrayList<String>>();
	// 服务器下载的资产中的总金额
	public static ArrayList<Map<String, Object>> zcList = new ArrayList<Map<String, Object>>();
	
	// 服务器下载的负债的二维List
	public static ArrayList<ArrayList<String>> fuzhaiArrayList = new ArrayList<ArrayList<String>>();
	// 服务器下载的负债中的总金额
	public static ArrayList<Map<String, Object>> fzList = new ArrayList<Map<String, Object>>();
	
	// 服务器下载的权益的二维List
	public static ArrayList<ArrayList<String>> quanyiArrayList = new ArrayList<ArrayList<String>>();
	// 服务器下载的权益中的总金额
	public static ArrayList<Map<String, Object>> qyList = new ArrayList<Map<String, Object>>();
	
	// 服务器下载的成本的二维List
	public static ArrayList<ArrayList<String>> chengbenArrayList = new ArrayList<ArrayList<String>>();
	// 服务器下载的成本中的总金额
	public static ArrayList<Map<String, Object>> cbList = new ArrayList<Map<String, Object>>();
	
	// 服务器下载的损益的二维List
	public static ArrayList<ArrayList<String>> sunyiArrayList = new ArrayList<ArrayList<String>>();
	// 服务器下载的损益中的总金额
	public static ArrayList<Map<String, Object>> syList = new ArrayList<Map<String, Object>>();
	
	/**
	 * 科目表相关HashMap
	 */
	// Key为科目代码，Value为科目全称
	public static HashMap<String, String> subjectCode_fullNameHashMap = new HashMap<String, String>();
	// Key为科目名称，Value为科目代码
	public static HashMap<String, String> subjectName_CodeHashMap = new HashMap<String, String>();
	// Key为科目代码
	public static HashMap<String, String> subjectCode_sldjHashMap = new HashMap<String, String>();
	
}
