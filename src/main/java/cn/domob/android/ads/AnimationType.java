/*
 * Lists the transitions for which AnimationFactory builds in/out animation pairs.
 */
package cn.domob.android.ads;

// Animation types
public enum AnimationType {
	PUSH_UP, PUSH_DOWN, SLIDE_FROM_LEFT_TO_RIGHT, SLIDE_FROM_RIGHT_TO_LEFT, ALPHA_IN_AND_OUT
};
