/*
 * Builds behaviour events as JSON, enriches them with device, app and stored user details, and
 * hands them to a background executor for sending. It also holds standalone helpers for theme
 * attributes, colour maths, lazy values, IPv6 parsing and host normalisation. trackEvent reads ids
 * from shared preferences and calls buildDeviceInfo, which calls getDeviceMemoryInfo and caches a
 * GPU name. It then wraps the JSON in a BackgroundTask for AsyncExecutors.executor. The static
 * context and appVersion fields are shared state that must be set before tracking. toCanonicalHost
 * depends on parseIpv6Address for any host containing a colon.
 */
package analytics;

import app.monitor.BackgroundTask;
import app.monitor.AsyncExecutors;

import net.HostUtil;

import callback.HCallBack;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import credentialerrors.CredentialException;
import credentialtypes.CredentialType;

import compat.ColorResolver;

import graphics.ColorHelper;

import io.TextBuffer;

import lazy.SynchronizedLazyValue;

import functions.Initializer;

import com.google.android.gms.internal.play_billing.z_2;

import java.io.File;
import java.lang.reflect.Method;
import java.net.IDN;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import checks.NullChecks;

import text.StringSearch;
import text.StringMatch;

public abstract class AnalyticsTracker
{
	/**
	 * Sent both as the app_version device property and in the User-Agent header of every event.
	 */
	public static String appVersion;
	public static int appVersionCode;
	/**
	 * Must be assigned before trackEvent or buildDeviceInfo; trackEvent logs and returns early
	 * when it is null.
	 */
	public static Context context;
	public static boolean initialized;
	public static Method reflectedMethod;

	/**
	 * Checks min first, so if min exceeds max, values below min give min and every other value
	 * gives max.
	 */
	public static int clamp(int value, int min, int max)
	{
		int result;
		if (value < min)
		{
			result = min;
		}
		else if (value > max)
		{
			result = max;
		}
		else
		{
			result = value;
		}
		return result;
	}

	// 解析 IPv6 地址文本（可含内嵌 IPv4 后缀），格式不合法时返回 null
	public static final InetAddress parseIpv6Address(int pos, int limit, String input)
	{
		// Parses input[pos, limit) into 16 bytes, two per hex group, with byteCount as the write
		// cursor. Any parse error returns null, and unexpected exceptions are rethrown unchecked
		// through sneakyThrow.
		try
		{
			byte[] address = new byte[16];
			int byteCount = 0;
			// Byte offset where "::" was seen, or -1; only one "::" is allowed.
			int compress = -1;
			// Start index of the group being read, kept so an embedded IPv4 suffix can be reparsed
			// from it.
			int groupOffset = -1;
			while (pos < limit)
			{
				if (byteCount == 16)
				{
					return null;
				}
				int afterDoubleColon = pos + 2;
				if (afterDoubleColon <= limit && StringMatch.regionMatchesAt(input, "::", pos, false))
				{
					if (compress != -1)
					{
						return null;
					}
					// The "::" reserves one zero group up front; for "::1" byteCount becomes 2,
					// the 1 lands in bytes 2-3, and the expansion below shifts it to bytes 14-15.
					byteCount += 2;
					if (afterDoubleColon == limit)
					{
						compress = byteCount;
						break;
					}
					compress = byteCount;
					groupOffset = afterDoubleColon;
				}
				else
				{
					// Only the first group may start without a separator; later groups must be
					// preceded by ':', or by '.' for an IPv4 tail.
					if (byteCount != 0)
					{
						if (!StringMatch.regionMatchesAt(input, ":", pos, false))
						{
							if (StringMatch.regionMatchesAt(input, ".", pos, false))
							{
								// 内嵌的 IPv4 后缀，从上一组的起点重新解析
								int addressOffset;
								// The last group was read as hex but is really the first IPv4
								// octet, so writing restarts two bytes back at that group.
								int start = addressOffset = byteCount - 2;
								int digitEnd;
								for (; groupOffset < limit; groupOffset = digitEnd)
								{
									if (addressOffset == 16)
									{
										return null;
									}
									if (addressOffset != start)
									{
										if (input.charAt(groupOffset) != '.')
										{
											return null;
										}
										groupOffset++;
									}
									int octet = 0;
									for (digitEnd = groupOffset; digitEnd < limit; digitEnd++)
									{
										char ch = input.charAt(digitEnd);
										// Stops at the first character outside '0' to '9'.
										if (NullChecks.compare(ch, 48) < 0 || NullChecks.compare(ch, 57) > 0)
										{
											break;
										}
										// Rejects leading zeros: "0" is accepted, but "01" fails
										// because the value is still 0 when the second digit is
										// read.
										if (octet == 0 && groupOffset != digitEnd)
										{
											return null;
										}
										octet = octet * 10 + ch - 48;
										if (octet > 255)
										{
											return null;
										}
									}
									// An empty octet, such as in "1..2", is invalid.
									if (digitEnd - groupOffset == 0)
									{
										return null;
									}
									address[addressOffset] = (byte) octet;
									addressOffset++;
								}
								if (addressOffset == byteCount + 2)
								{
									byteCount += 2;
									break;
								}
							}
							return null;
						}
						pos++;
					}
					groupOffset = pos;
				}
				pos = groupOffset;
				int groupValue = 0;
				for (; pos < limit; pos++)
				{
					int hexDigit = HostUtil.parseHexDigit(input.charAt(pos));
					if (hexDigit == -1)
					{
						break;
					}
					groupValue = (groupValue << 4) + hexDigit;
				}
				int groupLength = pos - groupOffset;
				// A hex group must have one to four digits, so its value always fits in 16 bits.
				if (groupLength == 0 || groupLength > 4)
				{
					return null;
				}
				int next = byteCount + 1;
				address[byteCount] = (byte) ((groupValue >>> 8) & 255);
				byteCount += 2;
				address[next] = (byte) (groupValue & 255);
			}
			// Fewer than 16 bytes is valid only with "::". The bytes after it are moved to the
			// end, and the gap is zero-filled.
			if (byteCount != 16)
			{
				if (compress == -1)
				{
					return null;
				}
				// Example "1::2": compress is 4 and byteCount is 6, so the two bytes of group 2
				// move from 4-5 to 14-15, and bytes 4-13 are zeroed.
				int tailLength = byteCount - compress;
				System.arraycopy(address, compress, address, 16 - tailLength, tailLength);
				Arrays.fill(address, compress, 16 - byteCount + compress, (byte) 0);
			}
			// The address is already a raw byte array, so this resolves without a lookup. An
			// IPv4-mapped form comes back as a 4-byte address.
			return InetAddress.getByAddress(address);
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	public static final Exception newException(CredentialType type, String message, CredentialException unused)
	{
		return new CredentialException(type, message);
	}

	public static void throwStub()
	{
		throw new RuntimeException("Stub!");
	}

	/**
	 * Resolves a theme attribute. A referenced resource is read as a colour through ColorResolver,
	 * otherwise the raw data is used, and defaultValue covers a null lookup.
	 */
	public static int getThemeInt(Context context, int attrResId, int defaultValue) {
		TypedValue typedValue = z_2.w(context, attrResId);
		Integer num = null;
		if (typedValue != null) {
			int resourceId = typedValue.resourceId;
			num = resourceId != 0 ? Integer.valueOf(ColorResolver.getColor(context, resourceId)) : Integer.valueOf(typedValue.data);
		}

		return num != null ? num.intValue() : defaultValue;
	}

	public static int getViewThemeInt(View view, int attrResId) {
		Context context = view.getContext();
		// Unlike getThemeInt there is no default, so the lookup result is dereferenced directly.
		TypedValue typedValue = z_2.y(attrResId, view.getContext(), view.getClass().getCanonicalName());
		int resourceId = typedValue.resourceId;
		return resourceId != 0 ? ColorResolver.getColor(context, resourceId) : typedValue.data;
	}

	/**
	 * Reports RAM and data-partition sizes in whole MiB using integer division; for example,
	 * 3,221,225,472 bytes becomes 3072.
	 */
	public static HashMap<String, Object> getDeviceMemoryInfo() {
		HashMap<String, Object> memoryInfo = new HashMap<>();

		try {
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(memInfo);

			memoryInfo.put("totalMemory", memInfo.totalMem / (1024L * 1024L));
			memoryInfo.put("availableMemory", memInfo.availMem / (1024L * 1024L));

			File dataDir = Environment.getDataDirectory();
			StatFs statFs = new StatFs(dataDir.getPath());
			long blockSize = statFs.getBlockSizeLong();
			long totalBlocks = statFs.getBlockCountLong();
			long availableBlocks = statFs.getAvailableBlocksLong();

			memoryInfo.put("totalStorage", totalBlocks * blockSize / (1024L * 1024L));
			memoryInfo.put("availableStorage", availableBlocks * blockSize / (1024L * 1024L));

		} catch (Exception e) {
			// Any failure, including a null context, replaces all four values with 0L so callers
			// always find every key.
			memoryInfo.put("totalMemory", 0L);
			memoryInfo.put("availableMemory", 0L);
			memoryInfo.put("totalStorage", 0L);
			memoryInfo.put("availableStorage", 0L);
		}

		return memoryInfo;
	}
	/**
	 * Merges the GPU name, memory figures, OS, device and app details, and country into one map.
	 * additionalInfo is added last, so its keys override any built-in key of the same name.
	 */
	public static HashMap<String, Object> buildDeviceInfo(HashMap<String, Object> additionalInfo) {
		HashMap<String, Object> deviceInfo = new HashMap<>();

		// 获取GPU型号
		String gpuInfo =  context.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE).getString("gpu_info", null);
		// The GPU name is probed only once and then read back from analytics_prefs on later calls.
		if (gpuInfo == null) {
			try {
				// 创建临时的 EGL 上下文以读取渲染器名称
				javax.microedition.khronos.egl.EGL10 egl = (javax.microedition.khronos.egl.EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
				javax.microedition.khronos.egl.EGLDisplay display = egl.eglGetDisplay(javax.microedition.khronos.egl.EGL10.EGL_DEFAULT_DISPLAY);
				egl.eglInitialize(display, null);

				int[] configAttribs = {
						javax.microedition.khronos.egl.EGL10.EGL_RENDERABLE_TYPE, android.opengl.EGL14.EGL_OPENGL_ES2_BIT,
						javax.microedition.khronos.egl.EGL10.EGL_NONE
				};

				javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];
				int[] numConfigs = new int[1];
				egl.eglChooseConfig(display, configAttribs, configs, 1, numConfigs);

				int[] contextAttribs = {
						android.opengl.EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
						javax.microedition.khronos.egl.EGL10.EGL_NONE
				};

				javax.microedition.khronos.egl.EGLContext eglContext = egl.eglCreateContext(display, configs[0],
						javax.microedition.khronos.egl.EGL10.EGL_NO_CONTEXT, contextAttribs);

				int[] surfaceAttribs = {
						javax.microedition.khronos.egl.EGL10.EGL_WIDTH, 1,
						javax.microedition.khronos.egl.EGL10.EGL_HEIGHT, 1,
						javax.microedition.khronos.egl.EGL10.EGL_NONE
				};

				javax.microedition.khronos.egl.EGLSurface surface = egl.eglCreatePbufferSurface(display, configs[0], surfaceAttribs);
				egl.eglMakeCurrent(display, surface, surface, eglContext);

				gpuInfo = GLES20.glGetString(GLES20.GL_RENDERER);

				egl.eglMakeCurrent(display, javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE,
						javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE, javax.microedition.khronos.egl.EGL10.EGL_NO_CONTEXT);
				// Unbinding comes first, then the surface, context and display are released in
				// reverse order of creation.
				egl.eglDestroySurface(display, surface);
				egl.eglDestroyContext(display, eglContext);
				egl.eglTerminate(display);
				// 根据SharedPreferences 进行GPU信息保存
				context.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE).edit().putString("gpu_info", gpuInfo).apply();
			} catch (Throwable e) {
				// A failed probe is cached too, so the EGL setup is not retried on every event.
				gpuInfo = "Unknown GPU";
				context.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE).edit().putString("gpu_info", gpuInfo).apply();
			}
		}

		deviceInfo.put("gpu", gpuInfo);
		// 获取内存信息
		HashMap<String, Object> memoryInfo = getDeviceMemoryInfo();
		deviceInfo.put("total_memory", memoryInfo.get("totalMemory"));
		deviceInfo.put("available_memory", memoryInfo.get("availableMemory"));
		deviceInfo.put("total_storage", memoryInfo.get("totalStorage"));
		deviceInfo.put("available_storage", memoryInfo.get("availableStorage"));

		// 添加系统版本
		deviceInfo.put("os_version", Build.VERSION.RELEASE);
		// 添加设备型号
		deviceInfo.put("device_model", Build.MODEL);
		// 添加设备品牌
		deviceInfo.put("device_brand", Build.BRAND);
		// 添加应用版本
		deviceInfo.put("app_version", appVersion);
		deviceInfo.put("app_version_code", appVersionCode);
		// 添加国家信息
		String country = Locale.getDefault().getCountry();
		deviceInfo.put("user_country", country);
		// 添加传入的其他信息
		deviceInfo.putAll(additionalInfo);

		return deviceInfo;
	}
	/**
	 * Only JSONException is caught here; building runs on the calling thread, including the
	 * first-time GPU probe, while sending runs on the executor.
	 */
	public static void trackEvent(String action, HashMap<String, Object> properties)
	{
		if (context == null) {
			Log.e("AnalyticsManager", "AnalyticsManager 未初始化");
			return;
		}

		try {

			// 构建埋点请求数据
			final JSONObject eventData = new JSONObject();
			eventData.put("action", action);
			eventData.put("theme", "behaviour");
			eventData.put("business_type", "A1");
			// A fresh random UUID is generated for each event, so this value differs on every
			// call.
			eventData.put("distinct_id", UUID.randomUUID().toString());
			eventData.put("platform", "android");
			eventData.put("os_version", Build.VERSION.RELEASE);
			// The device id comes from a separate preferences file and defaults to an empty string
			// if none is stored.
			SharedPreferences prefs = context.getSharedPreferences("FinalDeviceIdPrefs", Context.MODE_PRIVATE);
			eventData.put("device_id",   prefs.getString("final_device_fingerprint_id", ""));
			String userId = "";
			if (context == null) {
				Log.e("AnalyticsManager", "AnalyticsManager 未初始化");
			} else {
				SharedPreferences preferences = context.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE);
				userId = preferences.getString("user_id", "");
			}
			eventData.put("user_id", userId);

			String uniqueId = null; // 本地存储的uniqueId
			if (context == null) {
				Log.e("AnalyticsManager", "AnalyticsManager 未初始化");
			} else {
				SharedPreferences preferences = context.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE);
				uniqueId = preferences.getString("unique_id", null);
			}
			eventData.put("uniqueId", uniqueId);

			// 添加默认时间
			eventData.put("time", System.currentTimeMillis());

			// 添加上海时区的时间格式
			SimpleDateFormat shanghaiTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			// The timestamp is formatted in the Asia/Shanghai zone, whatever the device zone is.
			shanghaiTimeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			String shanghaiTime = shanghaiTimeFormat.format(new Date(System.currentTimeMillis()));
			eventData.put("utc_time", shanghaiTime);
			HashMap<String, Object> deviceInfo = buildDeviceInfo(properties);
			// 添加自定义属性
			JSONObject propertiesJson = new JSONObject(deviceInfo);
			propertiesJson.put("product", art.a1.twa.Brand.displayName);
			eventData.put("properties", propertiesJson);
			eventData.put("utc_time", shanghaiTime);

			// 发送到埋点接口
			HashMap<String, String> headers = new HashMap<>();
			headers.put("Content-Type", "application/json");
			headers.put("User-Agent", "A1Art-Android/" + appVersion);
			// The callback receives the same JSON object that is being sent.
			HCallBack callBack = new HCallBack(6, eventData);
			// 提交上报任务到线程池
			Runnable task = new BackgroundTask(headers, eventData, callBack, 0);
			AsyncExecutors.executor.execute(task);
		} catch (JSONException e) {
			Log.e("AnalyticsManager", "构建埋点数据失败: " + e.getMessage());
		}
	}
	/**
	 * Uses only the RGB channels, ignores alpha, and returns false outright for the int 0.
	 */
	public static boolean isLightColor(int color) {
		if (color != 0) {
			// A per-thread reusable array holds the XYZ result, so concurrent calls do not share
			// it.
			ThreadLocal tempArray = ColorHelper.TEMP_ARRAY;
			double[] xyz = (double[]) tempArray.get();
			if (xyz == null) {
				xyz = new double[3];
				tempArray.set(xyz);
			}
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			if (xyz.length != 3) {
				throw new IllegalArgumentException("outXyz must have a length of 3.");
			}
			// sRGB 转线性值
			double redRatio = red / 255.0;
			double linearRed;
			// Standard sRGB linearisation: the linear segment applies below 0.04045, and the 2.4
			// power curve applies above it.
			if (redRatio < 0.04045) {
				linearRed = redRatio / 12.92;
			} else {
				linearRed = Math.pow((redRatio + 0.055) / 1.055, 2.4);
			}
			double greenRatio = green / 255.0;
			double linearGreen;
			if (greenRatio < 0.04045) {
				linearGreen = greenRatio / 12.92;
			} else {
				linearGreen = Math.pow((greenRatio + 0.055) / 1.055, 2.4);
			}
			double blueRatio = blue / 255.0;
			double linearBlue;
			if (blueRatio < 0.04045) {
				linearBlue = blueRatio / 12.92;
			} else {
				linearBlue = Math.pow((blueRatio + 0.055) / 1.055, 2.4);
			}
			// Only Y, the relative luminance, decides the result; X and Z are stored in the array
			// but not used further.
			xyz[0] = (0.1805 * linearBlue + (0.3576 * linearGreen + 0.4124 * linearRed)) * 100.0;
			double luminanceY = xyz[1] = (0.0722 * linearBlue + (0.7152 * linearGreen + 0.2126 * linearRed)) * 100.0;
			xyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0;
			double luminance = luminanceY / 100.0;
			// Example: yellow gives Y = 0.2126 + 0.7152 = 0.9278 and counts as light, while
			// mid-grey 0x808080 gives about 0.216 and does not.
			if (luminance > 0.5) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Example: a foreground alpha of 200 with alpha 0.5 becomes round(100.0) = 100 before being
	 * composited over bgColor.
	 */
	public static int compositeColor(int bgColor, int ftColor, float alpha) {
		int scaledForegroundColor = ColorHelper.setAlphaComponent(ftColor, Math.round(Color.alpha(ftColor) * alpha));
		return ColorHelper.compositeColors(scaledForegroundColor, bgColor);
	}
	public static SynchronizedLazyValue createLazy(Initializer initializer) {
		return new SynchronizedLazyValue(initializer);
	}
	public static int getThemeResourceId(Context context, int attrResId) {
		int[] attrs = {attrResId};
		// The attribute is read from the platform Animation_Activity style; -1 means the style
		// does not define it.
		TypedArray typedArray = context.obtainStyledAttributes(android.R.style.Animation_Activity, attrs);
		int resourceId = typedArray.getResourceId(0, -1);
		typedArray.recycle();
		return resourceId;
	}
	// 将主机名规范化：IP 地址转为标准文本，域名转为小写 ASCII，不合法时返回 null
	public static final String toCanonicalHost(String host) {
		// Hosts containing a colon are treated as IPv6, with or without brackets. Everything else
		// goes through IDN to ASCII and lower case, then a character check.
		boolean hasColon = StringSearch.contains(host, ":");
		int index = 0;
		String result = null;
		int longestRunOffset = -1;
		if (hasColon) {
			InetAddress inetAddress;
			if (StringMatch.startsWith(host, "[", false) && host.endsWith("]")) {
				inetAddress = parseIpv6Address(1, host.length() - 1, host);
			} else {
				inetAddress = parseIpv6Address(0, host.length(), host);
			}
			if (inetAddress == null) {
				return null;
			}
			byte[] address = inetAddress.getAddress();
			if (address.length == 16) {
				// 找出最长的连续零组，用 "::" 压缩
				int longestRunLength = 0;
				int runEnd;
				// Scans two bytes at a time for runs of zero groups. Only runs of at least two
				// groups (four bytes) count, and the first of equal-length runs wins.
				for (int runStart = 0; runStart < address.length; runStart = runEnd + 2) {
					for (runEnd = runStart; runEnd < 16 && address[runEnd] == 0 && address[runEnd + 1] == 0; runEnd += 2) {}
					int runLength = runEnd - runStart;
					if (runLength > longestRunLength && runLength >= 4) {
						longestRunOffset = runStart;
						longestRunLength = runLength;
					}
				}
				TextBuffer buffer = new TextBuffer();
				while (index < address.length) {
					// For groups 1,0,0,0,0,0,0,2 the run starts at byte 2 with length 12, so the
					// output is group 1, then "::", then group 2.
					if (index == longestRunOffset) {
						buffer.writeByte(58);
						index += longestRunLength;
						// A run reaching the end writes a second colon here. A run at the start
						// gets its second colon from the next group's separator.
						if (index == 16) {
							buffer.writeByte(58);
						}
						continue;
					}
					if (index > 0) {
						buffer.writeByte(58);
					}
					byte highByte = address[index];
					buffer.writeHex((highByte & 0xff) << 8 | address[index + 1] & 0xff);
					index += 2;
				}
				return buffer.readText();
			}
			// A 4-byte result comes from an IPv4-mapped input and is printed in dotted form.
			if (address.length != 4) {
				throw new AssertionError("Invalid IPv6 address: '" + host + "'");
			}
			return inetAddress.getHostAddress();
		}
		try {
			String ascii = IDN.toASCII(host);
			Locale locale = Locale.US;
			String lowerCase = ascii.toLowerCase(locale);
			// Rejects hosts that are empty after conversion.
			if (lowerCase.length() == 0) {
				return null;
			}
			int length = lowerCase.length();
			for (int position = 0; position < length; position++) {
				char ch = lowerCase.charAt(position);
				// Rejects control characters, non-ASCII code points, and URL delimiters such as
				// space, '#', '/', ':', '?' and '@'.
				if (NullChecks.compare(ch, 31) <= 0 || NullChecks.compare(ch, 127) >= 0 || StringSearch.indexOfAny(" #%/:?@[\\]", ch, 0, false, 6) != -1) {
					return result;
				}
			}
			result = lowerCase;
		} catch (IllegalArgumentException e) {}
		return result;
	}
	/**
	 * Generic erasure lets any Throwable, checked or not, propagate without being declared. The
	 * return type only lets callers write "throw sneakyThrow(e)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
