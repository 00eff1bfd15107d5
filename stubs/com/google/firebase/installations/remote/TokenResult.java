// Stand-in for a Firebase Installations internal (auth token).
package F3;

public class c_2 {}
