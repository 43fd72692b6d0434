/*
 * Defines two constants, NON_BLOCKING and PROBABLY_BLOCKING, with no further state or behaviour.
 */
package app.threading;

public enum BlockingMode {
    NON_BLOCKING,
    PROBABLY_BLOCKING;

    BlockingMode() {
    }
}
