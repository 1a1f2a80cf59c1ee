/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.bririmex.core;

public abstract class AdFormatInfo {}
