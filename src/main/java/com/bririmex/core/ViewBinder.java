/*
 * Declares an empty abstract base class with no state or operations.
 */
package com.bririmex.core;

public abstract class ViewBinder {}
