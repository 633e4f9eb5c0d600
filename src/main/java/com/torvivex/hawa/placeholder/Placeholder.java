/*
 * An empty class with no fields or methods.
 */
package com.torvivex.hawa.placeholder;

public class Placeholder {
}
