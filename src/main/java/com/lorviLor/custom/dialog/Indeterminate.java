/*
 * Declares a single setter for an animation speed given as a float.
 */
package com.lorviLor.custom.dialog;

public interface Indeterminate {

	public abstract void setAnimationSpeed(float f);
}
