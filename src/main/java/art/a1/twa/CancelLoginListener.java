/*
 * When the cancellation signal fires, shows the cancelled-login error toast through
 * WebViewManager.triggerToast.
 */
package art.a1.twa;

import android.os.CancellationSignal;

/**
 * 取消登录监听器
 */
public final class CancelLoginListener implements CancellationSignal.OnCancelListener {
    @Override
    public final void onCancel() {
        WebViewManager.triggerToast("Business_Google_Cancel_Login__Toast", "error");
    }
}
