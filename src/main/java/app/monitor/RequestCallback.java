/*
 * Two-outcome string callback: onSuccess carries the result, onError the failure text.
 */
package app.monitor;

/**
 * 异步网络请求结果回调
 */
public interface RequestCallback
{
	void onSuccess ( String jsonData );
	void onError ( String message );

}
