/*
 * Runs one of several background jobs chosen by kind, with up to three Object arguments that each
 * branch casts back to its own types. Kind 0 sends a JSON body by POST over HttpURLConnection and
 * reports the body or an error to an RequestCallback. Kind 1 sets up EmojiCompat font loading on
 * a supplied executor. Kind 2 evaluates a script in a WebView. The remaining kinds pass their
 * three arguments straight to sticker, purchase-logging and login helpers. All fields are final,
 * set once in the constructor.
 */
package app.monitor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import art.a1.twa.ScriptResultHandler;
import art.a1.twa.ScriptRunner;
import art.a1.twa.WebAppInterface;
import art.a1.twa.stickers.StickerManager;

import com.facebook.appevents.iap.InAppPurchaseAutoLogger;
import com.facebook.appevents.iap.InAppPurchaseUtils;
import com.facebook.login.CustomTabLoginMethodHandler;
import com.facebook.login.LoginClient;
import com.facebook.login.NativeAppLoginMethodHandler;

import emoji.EmojiFontLoader;
import emojiconfig.ConfigFactory;
import emojiconfig.ErrorCodeMapper;
import lang.ObjectHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

/**
 * 按 kind 选择执行逻辑的后台 Runnable
 */
public final class BackgroundTask implements Runnable {
	public final int                          kind;
	public final Object                       first;
	public final Object                       second;
	public final Object                       third;

	/**
	 * Arguments map in order to first, second, third and kind. For example,
	 * new BackgroundTask(headers, json, handler, 0) makes a POST request.
	 */
	public BackgroundTask(Object first, Object second, Object third, int kind)
	{
		super();
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public void run() {
		switch (kind) {
			case 0: {
				// 以 POST 方式发送 JSON，并把响应内容或错误回调给调用方

					Charset UTF_8 = StandardCharsets.UTF_8;
					RequestCallback callback = (RequestCallback) third;
					HttpURLConnection ssl = null;
					try {
						String urlString = "https://api.service.example";
						Log.i("HttpClient", "urlString: " + urlString);
						URL url = new URL(urlString);
						ssl = (HttpURLConnection) url.openConnection();
						ssl.setRequestMethod("POST");
						// Both connect and read time out after 15,000 ms, and a timeout reaches
						// the caller through the catch as onError.
						ssl.setConnectTimeout(15000);
						ssl.setReadTimeout(15000);
						ssl.setDoOutput(true);
						ssl.setDoInput(true);
						ssl.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

						// first must be a HashMap of header names to values. These are set after
						// Content-Type, so a header with the same name replaces it.
						HashMap<String, String> headers = (HashMap<String, String>) this.first;
						for (Map.Entry<String, String> entry : headers.entrySet()) {
							ssl.setRequestProperty(entry.getKey(), entry.getValue());
						}

						JSONObject jsonData = (JSONObject) this.second;
						try (OutputStream os = ssl.getOutputStream()) {
							// The JSON text is encoded as UTF-8, matching the charset declared in
							// Content-Type.
							byte[] input = jsonData.toString().getBytes(UTF_8);
							os.write(input, 0, input.length);
						}

						int responseCode = ssl.getResponseCode();
						// Only 200 counts as success. Any other code, including other 2xx codes,
						// is reported as an HTTP error with the code appended.
						if (responseCode == HttpURLConnection.HTTP_OK) {
							BufferedReader br = new BufferedReader(new InputStreamReader(ssl.getInputStream(), UTF_8));
							StringBuilder response = new StringBuilder();
							String responseLine;
							// readLine strips line breaks, so a multi-line body arrives as one
							// string with its lines joined directly.
							while ((responseLine = br.readLine()) != null) {
								response.append(responseLine);
							}
							br.close();
							callback.onSuccess(response.toString());
						} else {
							callback.onError("HTTP错误: " + responseCode);
						}
					} catch (Exception e) {
						Log.e("HttpClient", "POST请求错误: " + e.getMessage());
						// getMessage may be null, so onError can receive null.
						callback.onError(e.getMessage());
					} finally {
						if (ssl != null) {
							// disconnect runs on every path, whether the request succeeded or
							// failed.
							ssl.disconnect();
						}
					}
				break;

			}
			case 1: {
				EmojiFontLoader fontLoader = (EmojiFontLoader) this.first;
				final ErrorCodeMapper loadCallback = (ErrorCodeMapper) this.second;
				final ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
				try {
					androidx.emoji2.text.f_2 fontProvider =
							ConfigFactory.create(fontLoader.context);
					// A missing provider is turned into an exception so the catch reports it like
					// any other failure.
					if (fontProvider == null) {
						throw new RuntimeException(
								"EmojiCompat font provider not available on this device.");
					}
					androidx.emoji2.text.o_2 metadataLoader = (androidx.emoji2.text.o_2)
							fontProvider.b;
					synchronized (metadataLoader.d) {
						metadataLoader.f = executor;
					}
					final androidx.emoji2.text.j loaderCallback = new androidx.emoji2.text.j(loadCallback, executor);
					androidx.emoji2.text.h_2 c_3d = (androidx.emoji2.text.h_2)
							fontProvider.b;
					c_3d.a(loaderCallback);
				} catch (Throwable t) {
					// Any Throwable during setup reports the failure to loadCallback and shuts down
					// executor, so it accepts no new tasks.
					loadCallback.onFailure(t);
					executor.shutdown();
				}
				break;

			}
			case 2: {
				ScriptRunner scriptRunner = (ScriptRunner) this.first;
				String script = (String) this.second;
				String data2 = (String) this.third;
				try {
					WebView webView2 = WebAppInterface.getWebView(scriptRunner.owner);
					ScriptResultHandler resultHandler = new ScriptResultHandler(scriptRunner, data2);
					// ScriptResultHandler receives the script's result together with data2. If
					// getting the WebView or evaluating fails, the error is only logged and no
					// result is delivered.
					webView2.evaluateJavascript(script, resultHandler);
				} catch (Exception e) {
					Log.e("WebAppInterface", "Error executing JavaScript callback", e);
				}
				break;

			}
			case 3: {
				StickerManager stickerManager = (StickerManager) this.first;
				String string3 = (String) this.second;
				File file3 = (File) this.third;
				StickerManager.processSticker(stickerManager, string3, file3);
				break;

			}
			case 4: {
				ObjectHolder exception4 = (ObjectHolder) this.first;
				InAppPurchaseUtils.BillingClientVersion billingClientVersion4 = (
						(InAppPurchaseUtils.BillingClientVersion) this.second);
				Context context4 = (Context) this.third;
				InAppPurchaseAutoLogger.a(exception4, billingClientVersion4, context4);
				break;

			}
			case 5: {
				CustomTabLoginMethodHandler customTabLoginMethodH5 = (CustomTabLoginMethodHandler) this.first;
				LoginClient.Request request5 = (LoginClient.Request) this.second;
				Bundle bundle5 = (Bundle) this.third;
				CustomTabLoginMethodHandler.a(customTabLoginMethodH5, request5, bundle5);
				break;

			}
			// Every kind other than 0 to 5 lands here, and it must carry a
			// NativeAppLoginMethodHandler, a request and a bundle, in that order.
			default: {
				NativeAppLoginMethodHandler nativeAppLoginMethodHandler6 = (NativeAppLoginMethodHandler) this.first;
				LoginClient.Request request6 = (LoginClient.Request) this.second;
				Bundle bundle6 = (Bundle) this.third;
				NativeAppLoginMethodHandler.a(nativeAppLoginMethodHandler6, request6, bundle6);
				break;
			}
		}
	}
}
