/*
 * Receives one string result; DispatchTask delivers it with null replaced by an empty string.
 */
package app.monitor;

/**
 * 异步获取字符串结果后的回调接口，结果通过主线程 Handler 回调
 */
public interface ResultCallback
{
	void onResult ( String value );
}
