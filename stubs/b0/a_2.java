// Stand-in for an obfuscated library callback (compile-only): a cast target that h0.b_2 carries.
package b0;

public class a_2 {
}
