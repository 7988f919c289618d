/*
 * Produces a pair of view animations for a transition type: index 0 brings a view in and index 1
 * takes it out. Each pair is built the first time its type is asked for and kept in a static
 * field. Later calls return the same array and AnimationSet objects, so every caller shares them.
 * Every animation lasts 700 ms. The four movement types combine a one-view-size translation with a
 * fade. ALPHA_IN_AND_OUT only fades.
 */
package cn.domob.android.ads;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Builds and caches the in/out animation pair for each animation type.
 */
class AnimationFactory 
{
	  // Lazily created pairs: [0] is the in animation, [1] the out animation.
	  static private AnimationSet[] pushUpAnimations;
	  static private AnimationSet[] pushDownAnimations;
	  static private AnimationSet[] slideLeftToRightAnimations;
	  static private AnimationSet[] slideRightToLeftAnimations;
	  static private AnimationSet[] alphaInAndOutAnimations;
	  
	  /**
	   * Logger methods have empty bodies, so the invalid-type message below produces no output.
	   */
	  static private Logger logger = new Logger(AnimationFactory.class.getSimpleName());
	  
	/**
	 * Returns the cached or newly built pair for the type. Returns null for a type that matches no
	 * branch.
	 */
	protected static AnimationSet[] getAnimations(AnimationType type) 
	{
		AnimationSet[] answer = null;
		AnimationSet animationIn = null, animationOut = null;
		// The branches compare with == instead of switching on the enum, so a null type reaches
		// the final else and returns null rather than throwing.
		if(type == AnimationType.PUSH_UP)
		{
			if (pushUpAnimations == null) 
			{
				  // Offsets are fractions of the view's own size: y goes from 1.0 to 0.0, so the
				  // view rises from one full height below into place.
				  TranslateAnimation inTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, 
				            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				  inTranslate.setDuration(700);
				  // Out moves y from 0.0 to -1.0, lifting the view one full height above its spot.
				  // The new view and the old one both travel upward.
				  TranslateAnimation outTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
				  outTranslate.setDuration(700);
				  
				  // Each movement is paired with a fade over the same 700 ms, so the translation
				  // and the alpha change finish together.
				  AlphaAnimation inAlpha = new AlphaAnimation(0.0f, 1.0f);
				  inAlpha.setDuration(700);
				  AlphaAnimation outAlpha = new AlphaAnimation(1.0f, 0.0f);
				  outAlpha.setDuration(700);
				  
				  // AnimationSet(true) makes the children share the set's interpolator, so the
				  // translation and the fade follow the same easing curve.
				  animationIn = new AnimationSet(true);
				  animationIn.addAnimation(inTranslate);
				  animationIn.addAnimation(inAlpha);
				  
				  animationOut = new AnimationSet(true);
				  animationOut.addAnimation(outTranslate);
				  animationOut.addAnimation(outAlpha);
				  
				  // The array is filled before the static field is read back, so later calls skip
				  // construction and return these same objects.
				  pushUpAnimations = new AnimationSet[2]; 
				  pushUpAnimations[0] = animationIn;
				  pushUpAnimations[1] = animationOut;
			  }
	          answer = pushUpAnimations;
		}
		else if(type == AnimationType.PUSH_DOWN)
		{	
			 // The mirror of PUSH_UP: in runs y from -1.0 to 0.0, dropping from above, and out
			 // runs 0.0 to 1.0, leaving downward.
			 if (pushDownAnimations == null) 
			 {
				  TranslateAnimation inTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				  inTranslate.setDuration(700);
				  TranslateAnimation outTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				  outTranslate.setDuration(700);
				  
				  AlphaAnimation inAlpha = new AlphaAnimation(0.0f, 1.0f);
				  inAlpha.setDuration(700);
				  AlphaAnimation outAlpha = new AlphaAnimation(1.0f, 0.0f);
				  outAlpha.setDuration(700);
				  
				  animationIn = new AnimationSet(true);
				  animationIn.addAnimation(inTranslate);
				  animationIn.addAnimation(inAlpha);
				  
				  animationOut = new AnimationSet(true);
				  animationOut.addAnimation(outTranslate);
				  animationOut.addAnimation(outAlpha);
				  
				  pushDownAnimations = new AnimationSet[2]; 
				  pushDownAnimations[0] = animationIn;
				  pushDownAnimations[1] = animationOut;
			  }
	          answer = pushDownAnimations;
		}
		else if(type == AnimationType.SLIDE_FROM_LEFT_TO_RIGHT)
		{  
			// Here the x offsets move instead of y. In comes from one width to the left (-1.0 to
			// 0.0) and out leaves to the right (0.0 to 1.0).
			if (slideLeftToRightAnimations == null)
			{
				  TranslateAnimation inTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, 
				            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				  inTranslate.setDuration(700);
				  TranslateAnimation outTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				 			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				  outTranslate.setDuration(700);
				  
				  AlphaAnimation inAlpha = new AlphaAnimation(0.0f, 1.0f);
				  inAlpha.setDuration(700);
				  AlphaAnimation outAlpha = new AlphaAnimation(1.0f, 0.0f);
				  outAlpha.setDuration(700);
				  
				  animationIn = new AnimationSet(true);
				  animationIn.addAnimation(inTranslate);
				  animationIn.addAnimation(inAlpha);
				  
				  animationOut = new AnimationSet(true);
				  animationOut.addAnimation(outTranslate);
				  animationOut.addAnimation(outAlpha);
				  
				  slideLeftToRightAnimations = new AnimationSet[2]; 
				  slideLeftToRightAnimations[0] = animationIn;
				  slideLeftToRightAnimations[1] = animationOut;
			  }
			  answer = slideLeftToRightAnimations;
		}
		else if(type == AnimationType.SLIDE_FROM_RIGHT_TO_LEFT)
		{  
			// The reverse of the previous case: in enters from one width to the right (1.0 to 0.0)
			// and out leaves to the left (0.0 to -1.0).
			if (slideRightToLeftAnimations == null) 
			{
				  TranslateAnimation inTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, 
				            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				  inTranslate.setDuration(700);
				  TranslateAnimation outTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				  outTranslate.setDuration(700);
				  
				  AlphaAnimation inAlpha = new AlphaAnimation(0.0f, 1.0f);
				  inAlpha.setDuration(700);
				  AlphaAnimation outAlpha = new AlphaAnimation(1.0f, 0.0f);
				  outAlpha.setDuration(700);
				  
				  animationIn = new AnimationSet(true);
				  animationIn.addAnimation(inTranslate);
				  animationIn.addAnimation(inAlpha);
				  
				  animationOut = new AnimationSet(true);
				  animationOut.addAnimation(outTranslate);
				  animationOut.addAnimation(outAlpha);
				  
				  slideRightToLeftAnimations = new AnimationSet[2]; 
				  slideRightToLeftAnimations[0] = animationIn;
				  slideRightToLeftAnimations[1] = animationOut;
			  }
			  answer = slideRightToLeftAnimations;
		} 
		else if(type == AnimationType.ALPHA_IN_AND_OUT)
		{ 
				// There is no translation; each set holds a single alpha animation, 0 to 1 for in
				// and 1 to 0 for out.
				if (alphaInAndOutAnimations == null)
				{	
				  AlphaAnimation inAlpha = new AlphaAnimation(0.0f, 1.0f);
				  inAlpha.setDuration(700);
				  AlphaAnimation outAlpha = new AlphaAnimation(1.0f, 0.0f);
				  outAlpha.setDuration(700);
				  
				  animationIn = new AnimationSet(true);
				  animationIn.addAnimation(inAlpha);
				  
				  animationOut = new AnimationSet(true);
				  animationOut.addAnimation(outAlpha);
				  
				  alphaInAndOutAnimations = new AnimationSet[2]; 
				  alphaInAndOutAnimations[0] = animationIn;
				  alphaInAndOutAnimations[1] = animationOut;
				}
				answer = alphaInAndOutAnimations;
		}
		else
		{
			// Reached only for a null type, since every enum constant has its own branch.
			logger.error(AnimationFactory.class.getSimpleName(), "Invalid animation type.");
			answer =null;
		}
		return answer;
	} 
}
