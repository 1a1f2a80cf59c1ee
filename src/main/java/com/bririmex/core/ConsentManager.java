/*
 * Provides an empty abstract class that has no constructor logic or methods.
 */
package com.bririmex.core;

public abstract class ConsentManager {}
