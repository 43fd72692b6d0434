/*
 * Declares a single run method with no arguments and no result, for units of work.
 */
package app.threading;

public interface Task {
    void run();
}
