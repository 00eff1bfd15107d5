/*
 * Returns the ad ID through a ResultCallback. It answers from the prefs cache when an ID is stored
 * there, and otherwise runs a DispatchTask kind-0 lookup on a single background thread. Both paths
 * deliver the result on the main looper.
 */
package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 获取并缓存 Google 广告标识符 (GAID)，结果在主线程回调给调用方
 */
public abstract class AdIdFetcher {

    /**
     * 单线程池执行器
     * 用于在非 UI 线程获取 GAID
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void fetchAdId ( Context context, ResultCallback callback )
    {
        Context appContext = context.getApplicationContext ( );
        SharedPreferences prefs = appContext.getApplicationContext ( ).getSharedPreferences ( "google_ad_id_prefs", Context.MODE_PRIVATE );
        String cachedAdId = prefs.getString ( "google_ad_id", "" );
        // 有缓存时直接回调，否则在后台获取
        if ( !cachedAdId.isEmpty ( ) )
        {
            new Handler ( Looper.getMainLooper ( ) ).post ( new DispatchTask ( callback, cachedAdId ) );
            return;
        }
        // Reached only when the cache is empty. A successful lookup fills the cache for later
        // calls.
        executor.execute ( new DispatchTask ( appContext, 0, callback ) );
    }
}
