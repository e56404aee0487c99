/*
 * Empty entry point; running main does nothing.
 */
package org.quavefen.quavefen_jedis;

public class Test {
    public static void main(String[] args) {
    }
}
