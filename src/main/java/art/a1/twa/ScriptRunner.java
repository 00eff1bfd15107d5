/*
 * Target of BackgroundTask kind 2, which nothing in the tree creates: owner names the
 * WebAppInterface whose WebView evaluates the script.
 */
package art.a1.twa;

public final class ScriptRunner {
    public WebAppInterface owner;
}
