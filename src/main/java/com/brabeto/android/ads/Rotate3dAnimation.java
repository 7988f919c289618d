package com.brabeto.android.ads;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates the view in 3D about a given point while moving it along the Z axis by up to depth.
 */
final class Rotate3dAnimation extends Animation {
    /* x, y values point to the center of rotation */
    private final float fromDegrees, toDegrees, centerX, centerY, depth;
    /* mode:
     * 1  = rotation about Y axis
     * 2  = rotation about X axis, depth shrinking
     * 3  = rotation about X axis, depth growing
     */
    private int mode;
    private final boolean reverse;
    /**
     * Created in initialize, so applyTransformation must not run before initialize.
     */
    private Camera camera;

    /**
     * Creates a new 3D-Animation for the given axis if rotation.
     * 
     * @param fromDegrees
     *            Start-rotation
     * @param toDegrees
     *            End-rotation
     * @param centerX
     *            x of rotation center
     * @param centerY
     *            y of rotation center
     * @param depth
     *            Translation-depth
     * @param reverse
     *            In mode 1, if true the depth grows over the animation,
     *            otherwise it shrinks
     * @param mode
     *            The axis of rotation
     * @see Rotate3dAnimation#mode
     */
    protected Rotate3dAnimation(float fromDegrees, float toDegrees,
                                float centerX, float centerY,
                                float depth, boolean reverse, int mode) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
        this.mode = mode;
    }
    
    /**
     * Degrees interpolate linearly, e.g. from 0 to 90 at time 0.5 gives 45.
     */
    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        float degrees;
        final float toDegrees = this.toDegrees;
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final float depth = this.depth;
        final Camera camera = this.camera;
        
        final Matrix matrix = t.getMatrix();
        
        // save and restore keep each frame's translate and rotate from piling up on the shared
        // camera.
        camera.save();
        
        switch (mode)
        {
	        case 1:
	        	degrees = fromDegrees + ((toDegrees - fromDegrees)*interpolatedTime);
	            if (reverse) {
	                // With reverse, depth grows from 0 to depth; without it, depth shrinks from
	                // depth to 0.
	                camera.translate(0.0f, 0.0f, (depth * interpolatedTime));
	            }
	            else {
	                camera.translate(0.0f, 0.0f, (depth * (1 - interpolatedTime)));
	            }
	        	camera.rotateY(degrees);
	        	break;
	        case 2:
            	degrees = fromDegrees + ((toDegrees - fromDegrees)*interpolatedTime);
                camera.translate(0.0f, 0.0f, (depth * (1 - interpolatedTime)));
            	camera.rotateX(degrees);
            	break;
            case 3:
            	degrees = fromDegrees + ((toDegrees - fromDegrees)*interpolatedTime);
                camera.translate(0.0f, 0.0f, depth * interpolatedTime);
            	camera.rotateX(degrees);
            	break;
            // An unknown mode leaves the camera untouched, which gives an identity transform.
            default:
            	break;
        }
        
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting by -center before and +center after makes the rotation pivot on (centerX,
        // centerY) instead of the view's origin.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Each initialize creates a fresh Camera for the animation run.
        this.camera = new Camera();
    }
}
