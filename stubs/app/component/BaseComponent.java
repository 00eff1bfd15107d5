// Stand-in for a Firebase/Play-services measurement internal (component base with its owner).
package app.component;

public class BaseComponent {
    public Object owner;
}
