// Stand-in for SoLoader's RecoveryStrategy.
package linkrecovery;

import com.facebook.soloader.z_2;

public interface LinkErrorHandler {
    boolean tryRecover(UnsatisfiedLinkError error, z_2[] sources);
}
