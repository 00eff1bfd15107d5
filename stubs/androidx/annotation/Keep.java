// Stand-in for AndroidX @Keep (tells the shrinker to keep the member).
package androidx.annotation;

public @interface Keep {
}
