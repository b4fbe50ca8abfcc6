/*
 * Declares an empty class with no fields or methods.
 */
package com.example.ixlera.tinker.app;

public class BaseBuildInfo {
}
