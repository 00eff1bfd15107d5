// Stand-in for the Facebook SDK's AppLinkData: the deferred app link's target.
package applinks;

public class LinkData {
    public Object targetUri;

    public LinkData(Object targetUri) {
        this.targetUri = targetUri;
    }
}
