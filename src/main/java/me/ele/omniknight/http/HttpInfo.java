/*
 * Collects a request's URL template, its parameters and its file uploads, then builds Apache
 * HttpClient request objects from them. Placeholders such as {id} in the URL are filled from the
 * URL arguments. GET-like requests append the URL-encoded parameters as a query string. POST and
 * PUT put them in a form-encoded body, or in a multipart body when files were added. Each of the
 * three maps is guarded by its own lock, and the append, replace and remove-argument methods
 * return this for chaining.
 */
package me.ele.omniknight.http;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.Map;

import me.ele.omniknight.common.tools.AppLogger;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.message.BasicNameValuePair;

public class HttpInfo {
	protected String url;
	protected Context context;
	protected static final String QUESTION_MARK = "?";
	/**
	 * A TreeMap, so parameters come out sorted by key: appending b and then a yields a=...&b=...,
	 * and a null key throws on put.
	 */
	private Map<String, Object> parameters;
	/**
	 * Placeholder values, applied to the URL in insertion order.
	 */
	private Map<String, Object> urlArguments;
	/**
	 * Upload parts keyed by form field name, kept in the order they were added.
	 */
	private Map<String, FileWrapper> fileParams;

	/**
	 * Holds one upload; both appendFile methods leave contentType null, so uploads are added
	 * without an explicit content type.
	 */
	private static class FileWrapper {
		public FileWrapper(InputStream inputStream, String fileName,
				String contentType) {
			super();
			this.inputStream = inputStream;
			this.fileName = fileName;
			this.contentType = contentType;
		}

		private InputStream inputStream;
		private String fileName;
		private String contentType;

		public String getFileName() {
			return (fileName != null) ? this.fileName : "nofilename";
		}

	}

	public HttpInfo(String url, Context context) {
		super();
		this.url = url;
		this.context = context;
		parameters = new TreeMap<String, Object>();
		urlArguments = new LinkedHashMap<String, Object>();
		fileParams = new LinkedHashMap<String, HttpInfo.FileWrapper>();
	}

	public HttpInfo replaceUrlArgument(String key, Object value) {
		synchronized (urlArguments) {
			urlArguments.put(key, value);
		}
		return this;
	}

	public Object getUrlArgument(String key) {
		synchronized (urlArguments) {
			return urlArguments.get(key);
		}
	}

	public HttpInfo removeUrlArgument(String key) {
		synchronized (urlArguments) {
			urlArguments.remove(key);
		}
		return this;
	}

	public HttpInfo appendParameter(String key, Object value) {
		synchronized (parameters) {
			this.parameters.put(key, value);
		}
		return this;
	}

	public HttpInfo appendFile(String key, File file)
			throws FileNotFoundException {
		synchronized (fileParams) {
			// The file is opened here, so FileNotFoundException surfaces at this call, not when
			// the request is built. A later call with the same key replaces the entry and closes
			// the stream it held.
			FileWrapper replaced = this.fileParams.put(key,
					new FileWrapper(new FileInputStream(file), file.getName(),
							null));
			if (replaced != null) {
				HttpTask.closeIO(replaced.inputStream);
			}
		}
		return this;
	}

	/**
	 * The caller's stream is stored as is and read only when a POST or PUT entity is built; a null
	 * stream keeps the entry out of the multipart body.
	 */
	public HttpInfo appendFile(String key, String fileName,
			InputStream inputStream) {
		synchronized (fileParams) {
			this.fileParams.put(key, new FileWrapper(inputStream, fileName,
					null));
		}
		return this;
	}

	public boolean containParameter(String key) {
		synchronized (parameters) {
			return this.parameters.containsKey(key);
		}
	}

	/**
	 * Joins parameters as key=value pairs separated by &. When encode is set, only String values
	 * are UTF-8 encoded; other values use String.valueOf, so null becomes "null". Example: {a=1,
	 * b="x y"} gives a=1&b=x+y, and no parameters give an empty string.
	 */
	protected String getParametersString(boolean encode) {
		synchronized (parameters) {
			StringBuilder tParamsStrings = new StringBuilder();
			Iterator<String> iterator = this.parameters.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value;
				Object oValue = parameters.get(key);
				if (encode && oValue instanceof String) {
					try {
						value = URLEncoder.encode((String) oValue, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						value = String.valueOf(oValue);
					}
				} else {
					value = String.valueOf(oValue);
				}
				tParamsStrings.append(key + "=" + value + "&");
			}
			if (tParamsStrings.length() == 0) {
				return "";
			}
			// Drops the trailing & left by the loop.
			return tParamsStrings.substring(0, tParamsStrings.length() - 1);
		}
	}

	public void removeParameter(String key) {
		synchronized (parameters) {
			if (parameters.containsKey(key))
				parameters.remove(key);
		}
	}

	protected String getUrl() {
		synchronized (urlArguments) {
			String rUrl = url;
			Iterator<HashMap.Entry<String, Object>> keyItr = urlArguments
					.entrySet().iterator();
			while (keyItr.hasNext()) {
				HashMap.Entry<String, Object> entry = keyItr.next();
				Object value = entry.getValue();
				if (value != null) {
					String argument = "{" + entry.getKey() + "}";
					rUrl = rUrl.replace(argument, value.toString());
				}
			}
			return rUrl;
		}
	}

	public HttpGet getHttpGet() {
		// With no parameters the URL ends in a bare ?, since getHttpGetParams always prepends it.
		HttpGet get = new HttpGet(getUrl() + getHttpGetParams());
		logUrl(get.getURI().toString());
		return get;
	}

	public HttpDelete getHttpDelete() {
		HttpDelete delete = new HttpDelete(getUrl() + getHttpGetParams());
		logUrl(delete.getURI().toString());
		return delete;
	}

	public HttpHead getHttpHead() {
		HttpHead head = new HttpHead(getUrl() + getHttpGetParams());
		logUrl(head.getURI().toString());
		return head;
	}

	public HttpTrace getHttpTrace() {
		HttpTrace trace = new HttpTrace(getUrl() + getHttpGetParams());
		logUrl(trace.getURI().toString());
		return trace;
	}

	public HttpOptions getHttpOptions() {
		HttpOptions options = new HttpOptions(getUrl() + getHttpGetParams());
		logUrl(options.getURI().toString());
		return options;
	}

	private void logUrl(String uri) {
		AppLogger.d("url is: " + uri);

	}

	public HttpPost getHttpPost() {
		// Holds the fileParams lock so that the choice of body type and the body content see one
		// set of files. Inside it, getHttpPostParams takes the parameters lock and getUrl takes
		// the urlArguments lock, in that order.
		synchronized (fileParams) {
			HttpPost post = new HttpPost(getUrl());
			HttpEntity entity;
			if (!this.fileParams.isEmpty()) {
				entity = getEntityWithFile();
			} else {
				entity = getEntity();
			}
			post.setEntity(entity);
			return post;
		}
	}

	public HttpPut getHttpPut() {
		synchronized (fileParams) {
			HttpPut put = new HttpPut(getUrl());
			HttpEntity entity;
			if (!this.fileParams.isEmpty()) {
				entity = getEntityWithFile();
			} else {
				entity = getEntity();
			}
			put.setEntity(entity);
			return put;
		}
	}

	protected String getHttpGetParams() {
		String parameterString = getParametersString(true);
		return HttpInfo.QUESTION_MARK + parameterString;
	}

	/**
	 * Returns null if UTF-8 is unsupported, and the request then gets a null entity.
	 */
	private HttpEntity getEntity() {
		try {
			return new UrlEncodedFormEntity(getHttpPostParams(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Values are left unencoded here because UrlEncodedFormEntity encodes them; the full URL and
	 * the parameters are logged on each call.
	 */
	protected List<NameValuePair> getHttpPostParams() {
		synchronized (parameters) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Iterator<String> iterator = this.parameters.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				params.add(new BasicNameValuePair(key, String
						.valueOf(parameters.get(key))));
			}
			AppLogger.d("url is: " + getUrl() + '\n' + "post params: "
					+ Arrays.toString(params.toArray()));
			return params;
		}
	}

	/**
	 * Adds every parameter as a text part first, then each file part in insertion order.
	 */
	private HttpEntity getEntityWithFile() {
		synchronized (fileParams) {
			MultipartEntity entity = new MultipartEntity();
			List<NameValuePair> paramList = getHttpPostParams();
			for (NameValuePair param : paramList) {
				entity.addPart(param);
			}
			Iterator<HashMap.Entry<String, FileWrapper>> entries = fileParams
					.entrySet().iterator();

			while (entries.hasNext()) {
				HashMap.Entry<String, FileWrapper> entry = entries.next();
				FileWrapper fileWrapper = entry.getValue();
				// Entries whose stream is null are skipped, so they add no part.
				if (fileWrapper.inputStream != null) {
					if (fileWrapper.contentType != null) {
						entity.addPart(entry.getKey(), fileWrapper.getFileName(), fileWrapper.inputStream, fileWrapper.contentType);
					} else {
						entity.addPart(entry.getKey(), fileWrapper.getFileName(),fileWrapper.inputStream);
					}
				}
			}
			return entity;
		}
	}

	/**
	 * Returns the raw stored value, or null when the key is absent or was stored with a null
	 * value.
	 */
	public Object getParameter(String key) {
		synchronized (parameters) {
			return parameters.get(key);
		}
	}

}
