/*
 * Adapts one wrapped object, held in target, to many unrelated callback and builder interfaces.
 * Each method casts target to the type it needs, so only the methods matching what a constructor
 * or getInstance stored can run without a ClassCastException. The int constructor creates a fresh
 * deque, header list, latch, node provider, encoder or map, and the other constructors wrap a
 * given object or a ContentInfo builder. The header methods share an alternating name/value list
 * and the scope methods share a Long deque. endSession and checkForegroundState both check one
 * AnalyticsRuntime's prefs and may call startSession once a session has expired.
 */
package app.wrapper;

import enums.EnumNames;

import app.monitor.DispatchTask;
import app.monitor.SaveListener;
import app.monitor.SaveError;
import app.monitor.SocialApp;

import app.analytics.AnalyticsComponent;
import app.analytics.AnalyticsFlags;
import app.analytics.AnalyticsLog;
import app.analytics.AnalyticsPrefs;
import app.analytics.AnalyticsRuntime;
import app.analytics.ClientErrorLogger;
import app.analytics.EventService;
import app.analytics.NetworkHandler;
import app.analytics.RequestCallback;

import http.HttpHeaders;

import json.InstanceFactory;

import compat.MediaSaver;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import art.a1.twa.MainActivity;
import art.a1.twa.ShareResultHandler;
import art.a1.twa.ResultCallback;

import checks.NullChecks;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.measurement.b3;
import com.google.android.gms.internal.measurement.c3_2;
import com.google.android.gms.internal.play_billing.p_2;
import com.google.gson.JsonIOException;

import text.StringExtensions;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class MultiAdapter
implements result.ResultCallback, ClientErrorLogger, RequestCallback, tasks.SuccessListener, tasks.FailureListener, tasks.CancelListener,
InstanceFactory, compat.ContentBuilder,
inject.ValueProvider, encoding.BarcodeEncoder, SaveListener, ResultCallback {
	/**
	 * The object every method casts and delegates to; a method called on an adapter wrapping a
	 * different type fails with a ClassCastException.
	 */
	public Object target;
	/**
	 * Process-wide adapter created lazily by getInstance; it always wraps PreferenceStorage.
	 */
	public static MultiAdapter instance;

	public static synchronized MultiAdapter getInstance(Context context) {
		// Uses the application context, so the cached storage is not bound to the caller's
		// activity or service context.
		context = context.getApplicationContext();
		MultiAdapter instance = MultiAdapter.instance;
		if (instance == null) {
			instance = new MultiAdapter();
			PreferenceStorage holder = PreferenceStorage.getInstance(context);
			instance.target = holder;
			// Account and options are loaded only when the singleton is first created; later calls
			// return the cached adapter without reloading.
			holder.loadAccount();
			holder.loadOptions();
			MultiAdapter.instance = instance;
		}
		return instance;
	}

	@Override
	public void onSuccess() {
		Log.d("Share", "分享成功");
		ShareResultHandler.onShareResult((ShareResultHandler) target, true, null);
	}

	@Override
	public void onError(SocialApp shareType, SaveError errorType) {
		ShareResultHandler activity = (ShareResultHandler) target;
		String msg;
		// Branches on the error's ordinal: ordinal 0 sets the "app not installed" message with no
		// toast, 1 toasts that saving the picture failed, and any other ordinal toasts a generic
		// share failure; every branch then reports failure with its message.
		switch (errorType.ordinal()) {
			case 1:
				activity.getClass();
				Toast.makeText(activity.activity, shareType.name() + "图片保存失败，请重试",
						Toast.LENGTH_SHORT).show();
				msg = "图片保存失败";
				break;
			case 0:
				msg = "应用未安装";
				break;
			default:
				activity.getClass();
				Toast.makeText(activity.activity, shareType.name() + "分享失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				msg = "未知错误";
				break;
		}
		ShareResultHandler.onShareResult(activity, false, msg);
	}

	@Override
	public void logClientError(Bundle bundle, String s) {
		// Only a null or empty s is accepted; any non-empty string throws before anything is
		// logged.
		if (!(TextUtils.isEmpty(s))) {
			throw new IllegalStateException("Unexpected call on client side");
		}

		EventService service = (EventService) target;
		((AnalyticsRuntime) service.host).clock.getClass();
		// Records the bundle as an "_err" event with origin "auto", stamped with the current
		// wall-clock time.
		service.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
	}

	@Override
	public matrix.BitGrid encodeUpcA(String contents, int format, EnumMap hints) {
		// Only format code 15 is accepted; any other value throws, and the message names the
		// format.
		if (format != 15) throw new IllegalArgumentException("Can only encode UPC-A, but got " + EnumNames.formatName(format));
		// UPC-A is written as EAN-13 with a leading zero
		return ((barcode.Ean13Encoder) target).encode('0' + contents, 8, hints);
	}


	@Override
	public void onRequestFailed(String appId, int code, IOException e, byte[] body, Map headers) {
		((NetworkHandler) target).onResponse(appId, code, e, body, headers);
	}

	@Override
	public void finishBillingActivity(Object o) {
		ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) target;
		result.ActivityResultData activityResult = (result.ActivityResultData) o;

		Intent data = activityResult.data;
		int billingResponseCode = p_2.d(data, "ProxyBillingActivityV2")
				.getResponseCode();
		ResultReceiver resultReceiver = activity.M;
		// When no receiver was set, no result is sent, but the activity is still finished below.
		if (resultReceiver != null) {
			Bundle extras = data == null ? null : data.getExtras();
			resultReceiver.send(billingResponseCode, extras);
		}

		int resultCode = activityResult.resultCode;
		// A resultCode of -1 is the platform's OK result; the line is logged when either the
		// activity result or the billing response code is not a success.
		if (resultCode != -1 || billingResponseCode != 0) {
			p_2.g(
					"ProxyBillingActivityV2",
					"External offer dialog finished with resultCode: "
							+ resultCode
							+ " and billing's responseCode: "
							+ billingResponseCode
							);
		}

		activity.finish();
	}

	/**
	 * Wraps any object; the caller must pass the type that the methods it will call expect.
	 */
	public MultiAdapter(Object obj) {
		this.target = obj;
	}

	@Override
	public void signalDone()  {
		((CountDownLatch) target).countDown();
	}

	@Override
	public void setClipFlags(int flags) {
		contentinfo.ContentInfoHelper.setFlags((ContentInfo.Builder) target, flags);
	}

	@Override
	public void setExtras(Bundle extras) {
		contentinfo.ContentInfoHelper.setExtras((ContentInfo.Builder) target, extras);
	}

	// the kind number selects which object this adapter wraps
	public MultiAdapter(int kind) {
		// Kind 12 gives the header list used by addPair, removeKey and buildHeaders; 13 gives a
		// one-count latch; 19 gives a NodeProvider built with this adapter; 21 gives an
		// Ean13Encoder; 28 gives a concurrent map. Any other value gives the Long deque used by
		// the scope methods.
		switch (kind) {
			default:
				target = new ArrayDeque<Long>(16);
				break;
			case 12:
				target = new ArrayList<>(20);
				return;
			case 13:
				target = new CountDownLatch(1);
				break;
			case 19:
				target = new accessibility.NodeProvider(this);
				break;
			case 21:
				target = new barcode.Ean13Encoder(0);
				break;
			case 28:
				target = new ConcurrentHashMap<String, Object>();
				break;
		}
	}

	public MultiAdapter(ClipData data, int source) {
		// The builder created here is changed by setClipFlags, setExtras and setClipUri and turned
		// into the result by buildContentInfo.
		this.target = contentinfo.ContentInfoHelper.newBuilder(data, source);
	}

	/**
	 * Leaves target null; getInstance fills it in right after construction.
	 */
	public MultiAdapter() {
	}

	@Override
	public void setClipUri(Uri uri) {
		contentinfo.ContentInfoHelper.setLinkUri((ContentInfo.Builder) target, uri);
	}

	@Override
	public Object get() {
		String packageName = ((inject.ContextHolder) target).context.getPackageName();
		if (packageName != null) {
			return packageName;
		}
		// A null package name is rejected here, so the provider never hands out null.
		throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public void onSuccess(Object o) {
		((CountDownLatch) this.target).countDown();
	}

	@Override
	public void onFailure(Exception e) {
		((CountDownLatch) this.target).countDown();
	}

	public void checkStackCompleted() throws IOException {
		java.util.Deque stack = (java.util.ArrayDeque) target;
		// Any scope still on the stack means a data item was left open; the message reports how
		// many and the innermost scope.
		if (!stack.isEmpty()) {
			throw new IOException("data item not completed, stackSize: "
					+ stack.size()
					+ " scope: "
					+ getScope());
		}
	}

	@Override
	public void onSuccess(String s) {
		// Hands the result to the UI thread; the DispatchTask code 13 here and 12 in onError tell
		// that task which outcome it carries.
		Log.i("MainActivity", "Google sign-in success: " + s);
		((MainActivity) target).runOnUiThread(new DispatchTask(this,13,s));
	}

	@Override
	public void onError(Exception exception) {
		Log.e("MainActivity","Google sign-in error: " + exception.getMessage());
		((MainActivity) target).runOnUiThread(new DispatchTask(this,12,exception));
	}

	public void addPair(String name, String value) {
		NullChecks.checkNotNull("name", name);
		NullChecks.checkNotNull("value", value);
		// Name and value are appended as adjacent entries, so even indexes hold names and odd ones
		// values; for example, addPair("Accept", " json ") after StringExtensions.trim adds
		// "Accept" then the trimmed value.
		java.util.List list = (java.util.ArrayList) target;
		list.add(name);
		list.add(StringExtensions.trim(value).toString());
	}

	public HttpHeaders buildHeaders() {
		// The array keeps the alternating layout: name, value, name, value.
		return new HttpHeaders((String[])((java.util.ArrayList) target).toArray(new String[0]));
	}

	@Override
	public compat.ContentInfoWrapper buildContentInfo() {
		return new compat.ContentInfoWrapper(new platform.PlatformContentInfo(((ContentInfo.Builder) target).build()));
	}

	public accessibility.NodeInfo getSubItem(int i1) {
		return null;
	}

	public accessibility.NodeInfo getFallbackItem(int i1) {
		return null;
	}

	public void removeKey(String name) {
		// Steps over names only (even indexes) and matches them case-insensitively.
		int i = 0;
		while (true) {
			java.util.List list = (java.util.ArrayList) target;
			if (i >= list.size()) {
				break;
			}
			if (name.equalsIgnoreCase((String)list.get(i))) {
				list.remove(i);
				// The second remove at the same index drops the value that shifted into the name's
				// slot.
				list.remove(i);
				// Cancels the following += 2, so the pair that moved into index i is checked next;
				// for [A,1,B,2,a,3] with "A", both A pairs are removed and [B,2] is left.
				i -= 2;
			}
			i += 2;
		}
	}


	public boolean onCommand(int i1, int i2, Bundle arg3) {
		return false;
	}

	@Override
	public Object createEnumSet() {
		Type type = ((Type) target);
		if (type instanceof ParameterizedType) {
			// For a type such as EnumSet<Color>, this returns an empty set for Color.class; a raw
			// EnumSet, or an element type that is not a plain Class such as a wildcard, reaches
			// the throw below.
			Type elementType = ((ParameterizedType)type).getActualTypeArguments()[0];
			if (elementType instanceof Class) {
				return EnumSet.noneOf((Class)elementType);
			}
		}
		throw new JsonIOException("Invalid EnumSet type: " + type.toString());
	}


	public void hideKeyboard() {
		Context context;
		InputMethodManager imm;
		View v = ((View) target);
		// A null view is ignored, so calling this without a wrapped view does nothing.
		if (v != null) {
			context = v.getContext();
			imm = (InputMethodManager) context.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// 收起软键盘 - 完全隐藏
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public void restoreFocus() {
		View targetFocusView = (View) target;
		if (targetFocusView == null) {
			return;
		}

		View focusView;
		// A view that is neither in edit mode nor a text editor does not take focus itself; the
		// window's currently focused view is used instead.
		if (!targetFocusView.isInEditMode() && !targetFocusView.onCheckIsTextEditor()) {
			View v = targetFocusView.getRootView();
			focusView = v.findFocus();
		} else {
			// 编辑模式或文本视图模式
			targetFocusView.requestFocus();
			focusView = targetFocusView;
		}
		// If nothing in the window has focus, the root's content view is the fallback.
		if (focusView == null) {
			focusView = targetFocusView.getRootView().findViewById(android.R.id.content);
		}
		// The task is posted only while the view's window has focus, and it then runs later on
		// that view's message queue.
		if (focusView != null && focusView.hasWindowFocus()) {
			focusView.post(new MediaSaver(focusView, 0));
		}
	}

	public void endSession(boolean z, long l) {
		AnalyticsComponent aux = (AnalyticsComponent) target;
		// Must run on the analytics worker after initialization; both assertions come before any
		// prefs are read.
		aux.assertOnWorker();
		aux.assertInitialized();
		AnalyticsRuntime ana = (AnalyticsRuntime) aux.host;
		AnalyticsPrefs timer = ana.prefs;
		AnalyticsRuntime.ensureReady(timer);
		// Marks the session expired if time l is past the session window; the flag may also
		// already be set from checkForegroundState.
		if (timer.isSessionExpired(l)) {
			timer = ana.prefs;
			AnalyticsRuntime.ensureReady(timer);
			timer.sessionExpired.set(true);
		}

		timer = ana.prefs;
		AnalyticsRuntime.ensureReady(timer);
		// Records l as the last activity before the expired flag is checked, and startSession
		// records it again.
		timer.lastActivityTime.set(l);
		timer = ana.prefs;
		AnalyticsRuntime.ensureReady(timer);
		if (timer.sessionExpired.get()) {
			startSession(z, l);
		}
	}

	/**
	 * Uses the current wall-clock time rather than a caller-supplied time.
	 */
	public void checkForegroundState() {
		AnalyticsComponent aux = (AnalyticsComponent) target;
		aux.assertOnWorker();
		aux = (AnalyticsComponent) target;
		AnalyticsRuntime ana = (AnalyticsRuntime) aux.host;
		AnalyticsPrefs timer = ana.prefs;
		AnalyticsRuntime.ensureReady(timer);
		ana.clock.getClass();
		if (timer.isSessionExpired(System.currentTimeMillis())) {
			timer = ana.prefs;
			AnalyticsRuntime.ensureReady(timer);
			timer.sessionExpired.set(true);
			ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
			ActivityManager.getMyMemoryState(info);
			// A new session starts only while the process is in the foreground; otherwise the
			// expired flag stays set, so a later endSession starts the session.
			if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				AnalyticsLog log = ana.log;
				AnalyticsRuntime.ensureLogReady(log);
				log.verbose.log("Detected application was in foreground");

				ana.clock.getClass();
				startSession(false, System.currentTimeMillis());
			}
		}
	}

	public void startSession(boolean z, long l) {
		AnalyticsComponent aux = (AnalyticsComponent) target;
		aux.assertOnWorker();
		AnalyticsRuntime ana = (AnalyticsRuntime) aux.host;
		// When analytics is disabled, nothing is recorded, including the last-activity time.
		if (!ana.isEnabled()) {
			return;
		}

		AnalyticsPrefs timer = ana.prefs;
		AnalyticsRuntime.ensureReady(timer);
		timer.lastActivityTime.set(l);

		ana.clock.getClass();
		long elapsedRealtime = SystemClock.elapsedRealtime();

		AnalyticsLog log = ana.log;
		AnalyticsRuntime.ensureLogReady(log);
		log.verbose.logValue("Session started, time", elapsedRealtime);

		// The session id is l in whole seconds; for example, l = 12345678 gives 12345.
		Long sessionId = Long.valueOf(l / 1000);
		EventService events = ana.events;
		AnalyticsRuntime.ensureServiceReady(events);
		events.setUserProperty(l, sessionId, "auto", "_sid");
		timer = ana.prefs;
		AnalyticsRuntime.ensureReady(timer);
		// Clearing the flag stops the next endSession from starting another session until the
		// window expires again.
		timer.sessionExpired.set(false);
		Bundle bundle = new Bundle();
		bundle.putLong("_sid", sessionId.longValue());
		// "_aib" is added only when both the feature flag and z are true.
		if (ana.config.isFeatureEnabled(null, AnalyticsFlags.SESSION_START_PARAM) && z) {
			bundle.putLong("_aib", 1L);
		}
		events = ana.events;
		AnalyticsRuntime.ensureServiceReady(events);
		events.logEventAt(l, bundle, "auto", "_s");

		((c3_2) b3.b.a.c()).getClass();
		if (ana.config.isFeatureEnabled(null, AnalyticsFlags.SESSION_EXTRA_PARAM)) {
			timer = ana.prefs;
			AnalyticsRuntime.ensureReady(timer);
			String savedValue = timer.sessionExtra.get();
			// A null or empty saved value means no "_ssr" event is logged.
			if (!TextUtils.isEmpty(savedValue)) {
				Bundle bundle2 = new Bundle();
				bundle2.putString("_ffr", savedValue);
				events = ana.events;
				AnalyticsRuntime.ensureServiceReady(events);
				events.logEventAt(l, bundle2, "auto", "_ssr");
			}
		}
	}

	public long getScope() {
		java.util.Deque stack = (java.util.ArrayDeque) target;
		if (stack.isEmpty()) {
			return 0L;
		}
		// Returns the head of the deque, which is the innermost scope when scopes are pushed to
		// the front; an empty stack gives 0.
		return (long)stack.peek();
	}

	/**
	 * The scope fails only if it is -1 or -2 and differs from expectedScope; any other mismatch
	 * passes silently.
	 */
	public void checkScope(long expectedScope) throws IOException {
		long scope;
		if ((scope = this.getScope()) != expectedScope) {
			if (scope != -1) {
				if (scope != -2) {
					return;
				}
				scope = -2L;
			}
			throw new IOException("expected non-string scope or scope "
					+ expectedScope
					+ " but found "
					+ scope);
		}

	}

	public synchronized void clearPreferences() {
		// Clears all stored preferences while holding the storage's own lock as well as this
		// adapter's monitor.
		PreferenceStorage holder = (PreferenceStorage) this.target;
		holder.lock.lock();
		try {
			holder.preferences.edit().clear().apply();
		} finally {
			holder.lock.unlock();
		}
	}

}
