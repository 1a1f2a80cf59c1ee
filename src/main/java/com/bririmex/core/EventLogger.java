/*
 * Declares an empty abstract class with no fields, methods or behavior.
 */
package com.bririmex.core;

public abstract class EventLogger {}
