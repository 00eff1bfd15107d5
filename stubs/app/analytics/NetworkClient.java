// Stand-in for a Firebase/Play-services measurement internal (network client component).
package app.analytics;

import app.component.BaseComponent;

public class NetworkClient extends BaseComponent {}
