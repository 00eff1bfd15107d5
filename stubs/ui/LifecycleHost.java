// Stand-in for AndroidX LifecycleOwner: a lifecycle that keeps its observers.
package ui;

import java.util.ArrayList;

public class LifecycleHost {
    public final Lifecycle lifecycle = new Lifecycle();

    public static class Lifecycle {
        public final ArrayList<Object> observers = new ArrayList<>();

        public void addObserver(Object observer) {
            observers.add(observer);
        }
    }
}
