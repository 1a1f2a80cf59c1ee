/*
 * Declares an abstract type with no state and no members.
 */
package com.bririmex.core;

public abstract class AdSettings {}
