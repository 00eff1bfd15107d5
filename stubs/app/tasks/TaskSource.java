// Stand-in for Play services' TaskCompletionSource.
package app.tasks;

public class TaskSource {}
