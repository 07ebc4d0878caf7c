/*
 * Declares an empty class with no fields or methods.
 */
package com.ac.ballhit;

public class Demo {
}
