// Stand-in for a Material motion internal (animation spec).
package app.view;

public class AnimationSpec {}
