// Stand-in for a Firebase/Play-services measurement internal (remote measurement service).
package app.analytics;

import android.os.Bundle;
import android.os.RemoteException;

public class RemoteService {
    public String getAppInstanceId(AppMetadata metadata) throws RemoteException {
        return null;
    }

    public void setDefaultEventParameters(Bundle params, AppMetadata metadata) throws RemoteException {}
}
