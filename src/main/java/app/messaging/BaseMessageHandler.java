/*
 * Abstract base for message handlers that keep a HostDelegate, leave the tag and the handling of
 * each incoming message to subclasses, and forward delivery to the dispatcher held by that
 * delegate.
 */
package app.messaging;

import app.analytics.MessageDispatcher;
import app.analytics.MessageHost;
import app.analytics.MessageRouter;
import app.analytics.MessageStore;
import app.analytics.HostDelegate;

import android.content.Context;

public abstract class BaseMessageHandler implements MessageHost {
    public Object delegate;

    public BaseMessageHandler(HostDelegate delegate) {
        app.util.Checks.checkNotNull(delegate);
        this.delegate = delegate;
    }

    public abstract String getTag();
    public abstract void onMessage(com.google.firebase.messaging.n_2 message);

    @Override
    public Context getContext() {
        throw null;
    }

    @Override
    public MessageStore getStore() {
        throw null;
    }

    @Override
    public MessageRouter getRouter() {
        throw null;
    }

    @Override
    public MessageDispatcher getDispatcher() {
        throw null;
    }

    @Override
    public config.HostConfig getConfig() {
        throw null;
    }

    /**
     * Reads the dispatcher through the delegate field cast back to HostDelegate; a handler built
     * with the no-argument constructor keeps a null delegate, so this read throws
     * NullPointerException. The dispatcher goes through HostDelegate.check before dispatch is
     * called.
     */
    public void deliver() {
        MessageDispatcher dispatcher = ((HostDelegate) delegate).dispatcher;
        HostDelegate.check(dispatcher);
        dispatcher.dispatch();
    }

    public BaseMessageHandler() {}
}
