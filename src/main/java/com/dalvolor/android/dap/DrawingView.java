package com.dalvolor.android.dap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This is the core class of the application.  This View is where
 * the actual markup is performed.  It handles user input, keeps the
 * undo history and saves the drawing to the gallery for sharing.
 */
public class DrawingView extends View implements PaintSettingsListener, ToolChangeListener, TextStyleListener {

	// The starting size for the canvas
	private Dimensions pageSize;

	/* The starting tool for this activity */
	// Controls what happens when you touch the view
	private int tool = 1;
	private int shapeTool = 1;
	private int lastShapeTool = 1;

	/* Flag which indicates we have changes not yet stored in the history */
	private boolean dirty;
	
	/* Current stroke width and base text size */
	private float strokeWidth = 12F;
	private float textScale = 30F;

	private int color = Color.BLUE;
	private int alpha = 138;
	private int strength = 60;

	private int previousTool;
	private String text = "No Text";

	/* Active layer mode */
	private int layerMode;
	private int previousLayerMode;
	private boolean modePending = false;
	private boolean modeActive  = false;
	public final UndoHistory getHistory() {
		return history;
	}

	/* Employed by the blend mode and moving shapes */
	private Bitmap undoBitmap;

	/* Drawing buffer */
	private Bitmap sourceBitmap;
	private Bitmap canvasBitmap;

	/* Line drawing state */
	private float lastX;
	private float lastY;
	private Path path;
	
	/* Color handling */
	private Paint paint;
	private Paint shadowPaint;

	private int imageHeight;
	private int imageWidth;

	private EmbossMaskFilter embossFilter;
	private BlurMaskFilter softBlurFilter;
	private BlurMaskFilter mediumBlurFilter;
	private BlurMaskFilter textBlurFilter;
	private BlurMaskFilter solidBlurFilter;

	/* Background canvas to draw bitmap */
	private Canvas  canvas;

	/* Canvas background color */
	private int backgroundColor = Color.WHITE;

	/* Shape anchor, end point and rotation used when placing, moving and rotating shapes */
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private float rotation;

	/* The activity which houses the DrawingView */
	private Activity activity;

	/* History object to enable undo/redo */
	private UndoHistory history;

	private Paint bitmapPaint;

	public DrawingView(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public DrawingView(Context context) {
		super(context);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Ignored
	}

	/* Draw the rotated text or line shape */
	private void drawShapeOverlay( float currentX, float currentY ) {
		if(shapeTool==8) {
			canvas.rotate( rotation, currentX, currentY );
			canvas.drawText( text, currentX, currentY, paint );
			// The shadow is drawn while layer mode 4 is applied, and also while a new mode is
			// chosen but not yet applied, if the mode before it was 4; the glow stays on screen
			// until the next touch-down applies the new mode.
			if(layerMode==4 && modeActive || previousLayerMode==4 && !modeActive ){
				canvas.drawText( text, currentX, currentY, shadowPaint);
			}
			// Undo the rotation so later draws on this shared canvas are not rotated.
			canvas.rotate( -rotation, currentX, currentY );
		} else if (shapeTool==11) {
			canvas.rotate( rotation, startX, startY );
			canvas.drawLine( startX, startY, endX, endY, paint );
			if(layerMode==4 && modeActive || previousLayerMode==4 && !modeActive){
				canvas.drawLine(startX, startY, endX, endY, shadowPaint);
			}
			canvas.rotate( -rotation, startX, startY );
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		// The committed bitmap goes first and the live path on top; the path reaches the bitmap
		// only through commitPath.
		canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, paint);
		if(layerMode==4 && modeActive || previousLayerMode==4 && !modeActive){
			canvas.drawPath(path, shadowPaint);
		}
	}
	
	/* Draw rectangles dragged out from the touch-down corner */
	private void handleRectTouch( MotionEvent event ) {
		// Get event coordinates
		final float x = event.getX();
		final float y = event.getY();
		
		// Handle pen down/up event
		switch( event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			// A pending layer mode is applied at touch-down, so the previous path is committed
			// with the old paint before the new filter takes effect.
			if( modePending ) applyLayerMode( layerMode );
			rotation=0;
			lastX = x;
			lastY = y;
			commitPath();
			path.reset();
			path.moveTo(x, y);
			startX = x;
			startY = y;
			// A 2x2 rectangle makes a plain tap leave a visible mark.
			RectF oval0 = new RectF( startX,startY,startX+2,startY+2 );
			path.addRect(oval0, Path.Direction.CW);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Save the state in history
			history.addState( captureState() );
			dirty=false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Draw the shape
			lastX = x;
			lastY = y;
			path.reset();
			// The rectangle spans from the touch-down corner to the finger, so the anchor is a
			// corner, not the center.
			RectF oval = new RectF( startX,startY,x,y );
			path.addRect(oval, Path.Direction.CW);
			invalidate();
			break;
		}
	}
	
	private void handleOvalTouch( MotionEvent event ) {
		final float x = event.getX();
		final float y = event.getY();
		
		switch( event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			if( modePending ) applyLayerMode( layerMode ); 
			
			rotation=0;
			lastX = x;
			lastY = y;
			commitPath();
			path.reset();
			path.moveTo(x, y);
			startX = x;
			startY = y;
			RectF oval0 = new RectF( startX,startY,startX+2,startY+2 );
			path.addOval(oval0, Path.Direction.CW);
			invalidate();
			
			break;
		case MotionEvent.ACTION_UP:
			history.addState( captureState() );
			dirty=false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			lastX = x;
			lastY = y;
			path.reset();
			RectF oval = new RectF( startX,startY,x,y );
			path.addOval(oval, Path.Direction.CW);
			invalidate();
			break;
		}
	}

	/* Apply the layer blending mode */
	private void applyLayerMode(int mode) {
		// Commit first so the existing path keeps the filter and blend it was drawn with.
		commitPath();
		path.reset();
		
		/* Refresh the undo bitmap if one exists */
		if(undoBitmap!=null) {
			System.gc();
			undoBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		switch( mode ) {
			case 1:
				paint.setMaskFilter(null); // Turn off filter
				paint.setXfermode(null);   // Remove blend mode
			break;
			case 2:
				// The filter is swapped only when it is not already the active object, so a repeat
				// request leaves the paint alone.
				if( paint.getMaskFilter()!=softBlurFilter ) {
					paint.setMaskFilter(softBlurFilter);
					paint.setXfermode(null);
				}
			break;
			case 3:
				if( embossFilter!=paint.getMaskFilter() ) {
					paint.setMaskFilter(embossFilter);
					paint.setXfermode(null);
				}
			break;
			// Modes 4 and 5 set the same paint; only mode 4 also draws the shadow pass, since
			// shadow checks test layerMode==4.
			case 4:
				if(tool==8) paint.setMaskFilter(textBlurFilter);
				else if((tool==3)||(tool==5)||(tool==7))
					paint.setMaskFilter(solidBlurFilter);
				else
					paint.setMaskFilter(mediumBlurFilter);
				// SCREEN only lightens, so the blurred stroke reads as a glow.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
			break;
			case 5:
				if(tool==8) paint.setMaskFilter(textBlurFilter);
				else if((tool==3)||(tool==5)||(tool==7))
					paint.setMaskFilter(solidBlurFilter);
				else
					paint.setMaskFilter(mediumBlurFilter);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
			break;
		}
		modePending = false;
		modeActive = true;
	}

	private void handleCircleTouch(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		
		switch( event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			if( modePending ) applyLayerMode( layerMode );
			rotation=0;
			commitPath();
			path.reset();
			path.moveTo(x, y);
			startX = x;
			startY = y;
			RectF oval0 = new RectF( startX,startY,startX+2,startY+2 );
			path.addOval(oval0, Path.Direction.CW);
			lastX = x;
			lastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			history.addState( captureState() );
			dirty=false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			float disX = x - startX;
			float disY = y - startY;
			path.reset();
			// The larger drag axis sets the side of a square whose corner is the touch-down point.
			// Dragging (+40, +10) gives a 40x40 square and a circle of diameter 40, (-40, -10) one
			// of diameter 40 up and to the left.
			float upRadius = Math.abs(disX) >= Math.abs(disY) ? disX : disY;
			RectF oval = new RectF( startX,startY,startX+upRadius,startY+upRadius );
			path.addOval(oval, Path.Direction.CW);
			lastX = x;
			lastY = y;
			invalidate();
			break;
		}
	}

	public static boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (tool) {
		case 8: // Text
			dirty=true;
			/* Get event coordinates */
			final float x = event.getX();
			final float y = event.getY();

			/* Handle pen down/up event */
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if( modePending ) applyLayerMode( layerMode );
					rotation = 0;
					/* Capture base image */
					if(undoBitmap==null) {
						commitPath();
						path.reset();
					}
					System.gc();
					// This snapshot is the pedestal: each move restores it and redraws the text,
					// so the text does not smear.
					undoBitmap = canvasBitmap.copy( Bitmap.Config.ARGB_8888, true );
					startX = x;
					startY = y;
					// The text goes straight onto the bitmap at the current text size; moves only
					// resize it.
					canvas.drawText(text, x, y, paint);
					if(layerMode==4 && modeActive)
						canvas.drawText(text, x, y, shadowPaint);
					lastX = x;
					lastY = y;
					invalidate();
				break;
				case MotionEvent.ACTION_UP:
					history.addState(captureState());
					dirty=false;
					invalidate();
				break;
				case MotionEvent.ACTION_MOVE:
					/* Draw the shape */
					clearCanvasLayer();
					int currentAlpha = paint.getAlpha();
					// The pedestal is drawn at full opacity and the pen alpha is then restored;
					// otherwise every move would fade the base image.
					paint.setAlpha(255);
					canvas.drawBitmap(undoBitmap, new Matrix(), paint);
					paint.setAlpha(currentAlpha);
					// The larger drag axis sets the scale. Values above 1 are multiplied by 0.02,
					// so a 100 px drag gives 2 and a text size of 60 at textScale 30. Values of 1
					// or less are used as they are.
					float scaleRatio = Math.max(x - startX, y - startY);
					if (scaleRatio > 1) scaleRatio *= 0.02f;
					paint.setTextSize(textScale * scaleRatio);
					canvas.drawText(text, startX, startY, paint);
					if(layerMode==4 && modeActive)
					{
						shadowPaint.setTextSize(textScale * scaleRatio);
						canvas.drawText(text, startX, startY, shadowPaint);
					}

					lastX = x;
					lastY = y;
					invalidate();
				break;
			}
		break;
		case 1: // Freehand brush
			dirty=true;
			final float cx = event.getX();
			final float cy = event.getY();
			
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if( modePending ) applyLayerMode( layerMode );
					rotation = 0;
					path.moveTo(cx, cy);
					lastX = cx;
					lastY = cy;
					invalidate();
				break;
				case MotionEvent.ACTION_UP:
					history.addState(captureState());
					dirty=false;
					invalidate();
				 break;
				case MotionEvent.ACTION_MOVE:
					float dx = Math.abs(cx - lastX);
					float dy = Math.abs(cy - lastY);
					// Points under 4 px from the last one in both axes are skipped. The previous
					// point is the control and the midpoint the end, which smooths the stroke.
					if (dx >= 4 || dy >= 4) {
						path.quadTo(lastX, lastY, (cx + lastX) / 2, (cy + lastY)/ 2);
						lastX = cx;
						lastY = cy;
					}
				invalidate();
				break;
			}
		break;
		
		case 9: // Eraser
			dirty=true;
			final float rx = event.getX();
			final float ry = event.getY();
			
			/** Handle pen down/up event */
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if( modePending ) applyLayerMode( layerMode );
					rotation=0;
					path.moveTo(rx, ry);
					lastX = rx;
					lastY = ry;
					invalidate();
				break;
				case MotionEvent.ACTION_UP:
					// The stroke is extended to the last point and committed at once, so each
					// eraser stroke reaches the bitmap on lift.
					path.lineTo(lastX, lastY);
					commitPath();
					path.reset();
					history.addState(captureState());
					dirty=false;
					invalidate();
				break;
				case MotionEvent.ACTION_MOVE:
					float bx = Math.abs(rx - lastX);
					float by = Math.abs(ry - lastY);
					if (bx >= 4 || by >= 4) {
						path.quadTo(lastX, lastY, (rx + lastX) / 2, (ry + lastY)/ 2);
						lastX = rx;
						lastY = ry;
					}
					invalidate();
				break;
			 }
		break;

		case 11: // Straight line
			dirty=true;
			final float lx = event.getX();
			final float ly = event.getY();

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if( modePending ) applyLayerMode( layerMode );
					rotation = 0;
					/* Capture base image */
					if(undoBitmap==null) {
						commitPath();
						path.reset();
					}
					System.gc();
					// As with text, this pedestal is restored before every redraw of the line.
					undoBitmap = canvasBitmap.copy( Bitmap.Config.ARGB_8888, true );
					startX = lx;
					startY = ly;
					canvas.drawLine(startX, startY, startX, startY, paint);
					if(layerMode==4 && modeActive)
						canvas.drawLine(startX, startY, startX, startY, shadowPaint);
					lastX = lx;
					lastY = ly;
					invalidate();
				break;
				case MotionEvent.ACTION_UP:
					history.addState(captureState());
					dirty=false;
					invalidate();
				break;
				case MotionEvent.ACTION_MOVE:
					/* Redraw the line from the anchor to the touch point */
					clearCanvasLayer();
					int lineAlpha = paint.getAlpha();
					paint.setAlpha(255);
					canvas.drawBitmap(undoBitmap, new Matrix(), paint);
					paint.setAlpha(lineAlpha);
					canvas.drawLine(startX, startY, lx, ly, paint);
					if(layerMode==4 && modeActive)
						canvas.drawLine(startX, startY, lx, ly, shadowPaint);
					// The end point is kept so move and rotate can redraw the same segment.
					endX = lx;
					lastX = lx;
					endY = ly;
					lastY = ly;
					invalidate();
				break;
			}
		break;

		case 2: // Circle
			dirty = true;
			handleCircleTouch(event);

		break;
		
		case 3: // Filled circle
			dirty = true;
			handleCircleTouch( event );
		break;
		
		case 4: // Ellipse
			dirty = true;
			handleOvalTouch( event );
		break;
	
		case 5: // Filled ellipse
			dirty = true;
			handleOvalTouch( event );
		break;

		case 6: // Rectangle
			dirty = true;
			handleRectTouch( event );
		break;
	
		case 7: // Filled rectangle
			dirty = true;
			handleRectTouch( event );
		break;

		// If we're in shape move mode...
		case 12:
			final float dx = event.getX();
			final float dy = event.getY();
			
			if( shapeTool == 8 ) {
				switch( event.getAction() ) {
				case MotionEvent.ACTION_DOWN: // Record where we started dragging
					lastX = dx;
					lastY = dy;
					break;
				case MotionEvent.ACTION_UP:   // Save the canvas state
					history.addState(captureState());
					dirty=false;
					break;
				case MotionEvent.ACTION_MOVE:
					// Remove previous layer
					clearCanvasLayer();
					// Remove any alpha from pedestal image
					int alphaTmp = paint.getAlpha();
					paint.setAlpha(255);
					canvas.drawBitmap(undoBitmap, new Matrix(), paint);
					paint.setAlpha(alphaTmp);
					// Move text to new location
					float deltaX = dx - lastX;
					float deltaY = dy - lastY;
					float moveX  = startX+deltaX;
					float moveY  = startY+deltaY;
					// A rotated text keeps its stored angle and is redrawn about the new position.
					if(rotation!=0) drawShapeOverlay( moveX, moveY );
					else {
						canvas.drawText( text, moveX, moveY, paint );
						if(layerMode==4 && modeActive || previousLayerMode==4 && !modeActive)
							canvas.drawText(text, moveX, moveY, shadowPaint);
					}
					// The anchor follows the drag so later moves and the rotation pivot stay with
					// the text.
					startX += deltaX;
					startY += deltaY;
					// Record previous cursor position
					lastX = dx;
					lastY = dy;
					invalidate();
				break;
			}
				
			} else if( shapeTool == 11 ) {
				switch( event.getAction() ) {
				case MotionEvent.ACTION_DOWN: // Record where we started dragging
					lastX = dx;
					lastY = dy;
					break;
				case MotionEvent.ACTION_UP:   // Save the canvas state
					history.addState(captureState());
					dirty=false;
					break;
				case MotionEvent.ACTION_MOVE:
					// Remove previous layer
					clearCanvasLayer();
					// Remove any alpha from pedestal image
					int alphaTmp = paint.getAlpha();
					paint.setAlpha(255);
					canvas.drawBitmap(undoBitmap, new Matrix(), paint);
					paint.setAlpha(alphaTmp);
					// Move line to new location
					float deltaX = dx - lastX;
					float deltaY = dy - lastY;
					// Both ends shift by the same amount, so the line keeps its length and
					// direction.
					startX += deltaX;
					startY += deltaY;
					endX   += deltaX;
					endY   += deltaY;
					if(rotation!=0) drawShapeOverlay( startX, startY );
					else {
						canvas.drawLine( startX, startY, endX, endY, paint );
						if(layerMode==4 && modeActive || previousLayerMode==4 && !modeActive)
							canvas.drawLine(startX, startY, endX, endY, shadowPaint);
					}
					// Record previous cursor position
					lastX = dx;
					lastY = dy;
					invalidate();
				break;
				}
				
			} else {
				switch( event.getAction() ) {
				case MotionEvent.ACTION_DOWN: // Record where we started dragging
					lastX = dx;
					lastY = dy;
					break;
				case MotionEvent.ACTION_UP:   // Save the canvas state
					history.addState(captureState());
					dirty=false;
					break;
				case MotionEvent.ACTION_MOVE:
					// Move the path by the dragged distance
					float offsetX = dx - lastX;
					float offsetY = dy - lastY;
					// Plain paths are still uncommitted while moving, so offsetting the path moves
					// the shape without a pedestal.
					path.offset(offsetX, offsetY);
					lastX = dx;
					lastY = dy;
					invalidate();
				break;
				}
			}
		break;
		
		
		// If we're in shape rotate mode...
		case 14:
			final float sx = event.getX();
			final float sy = event.getY();

			// If our target is a text object
			if(shapeTool==8) {
				switch( event.getAction() ) {
				case MotionEvent.ACTION_DOWN: // Record touch position
					lastX = sx;
					lastY = sy;
				break;
				case MotionEvent.ACTION_UP:   // Save the history
					history.addState(captureState());
					dirty=false;
				break;
				case MotionEvent.ACTION_MOVE:
					// Remove previous layer
					clearCanvasLayer();
					// Remove any alpha from pedestal image
					int alphaTmp = paint.getAlpha();
					paint.setAlpha(255);
					canvas.drawBitmap(undoBitmap, new Matrix(), paint);
					paint.setAlpha(alphaTmp);
					
					// Calculate rotation angle
					float currentAngle     = (float) Math.toDegrees( Math.atan2((float)(sy-startY),(float)(sx-startX)) );
					
					// The angle is absolute here because each move redraws from the pedestal.
					rotation = currentAngle;
					
					canvas.rotate( currentAngle, startX, startY );
					canvas.drawText( text, startX, startY, paint );
					if(layerMode==4 && modeActive || previousLayerMode==4 && !modeActive)
						canvas.drawText(text, startX, startY, shadowPaint);
					canvas.rotate( -currentAngle, startX, startY );
					
					invalidate();
				break;
				}
				
			} else if (shapeTool==11) {
				
				switch( event.getAction() ) {
				case MotionEvent.ACTION_DOWN: // Record touch position
					lastX = sx;
					lastY = sy;
					break;
				case MotionEvent.ACTION_UP:   // Save the history
					history.addState(captureState());
					dirty=false;
					break;
				case MotionEvent.ACTION_MOVE:
					// Remove previous layer
					clearCanvasLayer();
					// Remove any alpha from pedestal image
					int alphaTmp = paint.getAlpha();
					paint.setAlpha(255);
					canvas.drawBitmap(undoBitmap, new Matrix(), paint);
					paint.setAlpha(alphaTmp);

					// Calculate rotation angle
					float currentAngle       = (float) Math.toDegrees( Math.atan2((float)(sy-startY),(float)(sx-startX)) );
					
					rotation = currentAngle;
					
					System.out.println("Center X:"+startX);
					System.out.println("Center Y:"+startY);
					System.out.println("RotationAngle:"+currentAngle);
					canvas.rotate( currentAngle, startX, startY );
					canvas.drawLine( startX, startY, endX, endY, paint );
					if(layerMode==4 && modeActive || previousLayerMode==4 && !modeActive)
						canvas.drawLine(startX, startY, endX, endY, shadowPaint);
					canvas.rotate( -currentAngle, startX, startY );
					
					invalidate();
				break;

				}
			} else {
			
			switch( event.getAction() ) {
			case MotionEvent.ACTION_DOWN: // Record touch position
				lastX = sx;
				lastY = sy;
				break;
			case MotionEvent.ACTION_UP:   // Save the history
				history.addState(captureState());
				dirty=false;
				break;
			case MotionEvent.ACTION_MOVE:
				// The pivot is the path's bounds center, set when the rotate tool was selected.
				float currentAngle   = (float) Math.toDegrees( Math.atan2((float)(sy-startY),(float)(sx-startX)) );
				
				// Rotate the path by the change since the last angle
				Matrix rotationMatrix = new Matrix();
				// The path is rotated in place, so only the change since the last angle is
				// applied. Going from 30 to 45 degrees rotates by 15.
				rotationMatrix.setRotate( -(rotation-currentAngle), startX, startY );
				
				path.transform( rotationMatrix );
				rotation = currentAngle;
				
				invalidate();
			break;
			
			}
			}

		break;
		}
		return true;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Ignored
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Ignored
	}
	
	@Override
	public final void setStrokeWidth(float f) {
		commitPath();
		path.reset();
		
		paint.setStrokeWidth(f);
		// The shadow stroke is 40% of the pen width, so 12 gives 4.8.
		shadowPaint.setStrokeWidth(f*0.4F);
		strokeWidth = f;
	}

	/* User has selected a new tool */
	public final void setTool(int t) {
		
		// The eraser keeps its own paint color; the pen color returns when another tool is picked.
		if(t!=9) paint.setColor( color );
		
		// Tools below 12 draw. Move (12) and rotate (14) leave the path uncommitted so they can
		// still act on it.
		if( t < 12 ) {
			commitPath();
			path.reset();
			
			if( t == 8 ) {
				paint.setStyle( Paint.Style.FILL );
				paint.setTextSize( 30 );
				if(layerMode==4 || layerMode==5)
				{
					shadowPaint.setStyle(Paint.Style.FILL);
					paint.setMaskFilter(textBlurFilter);
				}
			} else {
				if((t==7)||(t==5)||(t==3)) {
					paint.setStyle( Paint.Style.FILL );
					if(layerMode==4 || layerMode==5)
					{
						shadowPaint.setStyle(Paint.Style.FILL);
						paint.setMaskFilter(solidBlurFilter);
					}
				}
				else {
					paint.setStyle( Paint.Style.STROKE );
					if(layerMode==4 || layerMode==5)
					{
					    shadowPaint.setStyle(Paint.Style.STROKE);
						paint.setMaskFilter(mediumBlurFilter);
					}
				}
			
				if( t == 9) {
					
					// With no source photo the eraser paints opaque white. Over a photo it clears
					// pixels to transparent, so the photo shows through when saving.
					if(sourceBitmap==null){
						commitPath();
						path.reset();
						
						// The current pen color is kept so it can be restored when leaving the
						// eraser. Picked again while erasing, the paint holds white, not the pen.
						if(tool!=9) color = paint.getColor();
						paint.setColor( Color.WHITE );
						paint.setAlpha(255);
						paint.setXfermode(null);
					} else {
						commitPath();
						path.reset();
						
						paint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.CLEAR) );
					}
					
				} else if(layerMode==4 || layerMode==5) {
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
				} else {
					paint.setXfermode(null);
				}
			}
		} else if(t==14 && shapeTool != 8 && shapeTool != 11) {
			// Rotate around the center of the current path
			RectF controlPoint = new RectF();
			// The bounds come from the control points, not the exact curve.
			path.computeBounds(controlPoint, false);
			startX = controlPoint.centerX();
			startY = controlPoint.centerY();
		}
		
		previousTool = tool;
		tool = t;
		// shapeTool keeps the last drawing tool; move and rotate read it to choose text, line or
		// path handling.
		if(t<12) shapeTool=t;
		else lastShapeTool=t;
	}

	@Override
	public final void setPenColor(int c, int a, int s) {
		commitPath();
		path.reset();
		
		color = c;
		alpha = a;
		strength = s;
		// While the eraser is active only the stored color changes.
		if(tool!=9) paint.setColor(c);
	}
	
	public final void initialize( Activity a, final Bitmap src, final int backColor ) {
		// Cache the drawing canvas background color
		backgroundColor = backColor;
		// Cache the container activity for future reference
		activity = a;
		// Initialize history for undo/redo capability in memory
		history = new UndoHistory();
		// Create the drawing Canvas Paint helper
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(12);
		
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		
		shadowPaint = new Paint(); 
		shadowPaint.setAntiAlias(true);
		shadowPaint.setDither(false);
		shadowPaint.setColor(Color.WHITE);
		shadowPaint.setStyle(Paint.Style.STROKE);
		shadowPaint.setStrokeJoin(Paint.Join.ROUND);
		shadowPaint.setStrokeCap(Paint.Cap.ROUND);
		shadowPaint.setStrokeWidth(12*0.4F);
		
		path = new Path();
		bitmapPaint = new Paint();
		bitmapPaint.setColor(Color.WHITE);
		
		embossFilter    = new EmbossMaskFilter(new float[] { 1, 1, 1 },0.4f, 6, 3.5f);
		softBlurFilter  = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		mediumBlurFilter= new BlurMaskFilter(12, BlurMaskFilter.Blur.NORMAL);
		textBlurFilter  = new BlurMaskFilter(21, BlurMaskFilter.Blur.SOLID);
		solidBlurFilter  = new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID);

		// Load display metrics to determine document size
		Display display = a.getWindowManager().getDefaultDisplay();
		
		// If we are modifying an existing photo we
		// have to size the document appropriately and
		// cache source so we can scale up to source
		// resolution when generating an image.
		if(src!=null) {
			imageWidth = src.getWidth();
			imageHeight = src.getHeight();
			sourceBitmap = src;
			// Resize to fit screen
			float displayRatio = ((float)(display.getHeight())) / display.getWidth();
			float imageRatio   = ((float)(imageHeight)) / imageWidth;
			pageSize = new Dimensions();
			if( displayRatio > imageRatio ) {
				pageSize.width = display.getWidth();
				pageSize.height = pageSize.width*imageRatio;
			} else {
				pageSize.height = display.getHeight();
				pageSize.width = pageSize.height/imageRatio;
			}

		// If a source asset was not provided we are creating a new 
		// drawing from scratch
		} else {
			pageSize = new Dimensions();
			pageSize.height = display.getHeight();
			pageSize.width = display.getWidth();
		}
		
		// Create initial canvas bitmap, pass in view size
		canvasBitmap = Bitmap.createBitmap((int)pageSize.width,(int)pageSize.height, Bitmap.Config.ARGB_8888);

		// A new drawing starts filled with the background color
		if(src==null) canvasBitmap.eraseColor(backgroundColor);
		
		// Save this initial state
		history.addState(captureState());
		
		canvas = new Canvas(canvasBitmap);
	}
	
	/* Takes a snapshot of current rendering to 
	   be saved in memory for undo/redo */
	private DrawingState captureState() {
		DrawingState state = new DrawingState(canvasBitmap, path, text, paint, shapeTool,
				undoBitmap, startX, startY, rotation, endX, endY);
		return state;
	}
	
	@Override
	public final void setText(final String text, final Typeface font) {
		this.text = text;
		paint.setTypeface(font);
		shadowPaint.setTypeface(font);
		setTool(8);
	}
	
	public final void clearDrawing() {
		commitPath();
		path.reset();
		
		if( sourceBitmap==null ) {
			canvasBitmap.eraseColor(backgroundColor);
		} else {
			canvasBitmap.eraseColor(Color.TRANSPARENT);
		}
		invalidate();
		
		history.addState(captureState());
		dirty = false;
	}
	
	/**
	 * The mode is applied at the next touch-down. Until then the old mode's shadow rule still
	 * holds through previousLayerMode.
	 */
	public final void setLayerMode(int mode) {
		modeActive = false;
		modePending = true;
		previousLayerMode=layerMode;
		layerMode = mode;
	}

	public final void fillWithColor() {
		commitPath();
		path.reset();
		canvasBitmap.eraseColor( color );
		invalidate();
		history.addState(captureState());
		dirty = false;
	}
	
	public final Uri saveToGallery() {
		history.prepareSave();
		history.markSaved();
		commitPath();
		path.reset();
		dirty = false;
		Bitmap scaledImage;
		System.gc();
		if( sourceBitmap != null ) {
			// Scale the drawing up to the source image resolution
			float growFactor = ((float)(imageHeight))/canvasBitmap.getHeight();
			Matrix scaleMatrix = new Matrix();
			scaleMatrix.postScale(growFactor, growFactor);
			Bitmap scaledCanvas = Bitmap.createBitmap(canvasBitmap, 0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight(), scaleMatrix, false); 
			// The markup is drawn on a copy, so the source bitmap stays as it was and later
			// erasing still shows it.
			scaledImage = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
			new Canvas(scaledImage).drawBitmap(scaledCanvas, new Matrix(), null);
			scaledCanvas.recycle();
			System.gc();
			scaledCanvas.recycle();
		} else scaledImage = canvasBitmap;

		// Prepare to send image to gallery
		String pathName = String.valueOf(System.currentTimeMillis());
		ContentValues content = new ContentValues();
		content.put(MediaStore.Images.Media.TITLE, pathName);
		content.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
		content.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri =  getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
		// Save image to gallery
		try (OutputStream outStream = getContext().getContentResolver().openOutputStream(uri)) {
			// compress returns false when the stream fails to take the image.
			if(!scaledImage.compress(Bitmap.CompressFormat.JPEG, 90, outStream))
				throw new IOException("The image could not be written to " + uri);
			outStream.flush();
			((MarkingActivity)activity).showToast(getContext().getString(R.string.drawing_view_save_toast_msg));
		} catch (IOException e) {
			// FileNotFoundException included. The empty entry is removed and no address is
			// returned, so nothing scans or shares it.
			e.printStackTrace();
			getContext().getContentResolver().delete(uri, null, null);
			((MarkingActivity)activity).showSaveError(getContext().getString(R.string.main_save_error_toast_msg));
			return null;
		}
		
		
		String[] projection = { MediaStore.Images.Media.DATA };
		// MediaScannerConnection.scanFile is available from API level 8, so older platforms use
		// broadcasts.
		if( Build.VERSION.SDK_INT >= 8 ) {
			String[] mediaPath = new String[1];
			Cursor imageCursor = activity.managedQuery( uri, projection, null, null, null );
			int column_index = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			imageCursor.moveToFirst();
			// The DATA column gives the file path the scanner needs.
			mediaPath[0] = (new File(imageCursor.getString(column_index))).toString();
			MediaScannerConnection.scanFile(activity, mediaPath, null, new ScanCompletionListener(this));
		} else {
			// Older platforms: broadcast to trigger a media scan
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		}
		return uri;
	}
	
	/* Respond to the color tools */
	public final void showColorPicker() {
		ColorPickerDialog d;
		// While erasing, the paint holds the eraser color, so the picker is given the stored pen
		// color.
		if (tool == 9)
			d = new ColorPickerDialog(getContext(), this,color, alpha, strength);
		else
			d = new ColorPickerDialog(getContext(), this,paint.getColor(), alpha, strength);
		d.setOwnerActivity(activity);
		d.show();
	}
	
	public final void showStrokePicker() {
		new StrokeWidthDialog(getContext(), this, paint.getStrokeWidth()).show();
	}
	
	public final void showTextDialog() {
		new TextInputDialog(getContext(), this).show();
	}

	public final Dimensions getPageSize() {
		return pageSize;
	}

	/* Restore previous drawing from undo history */
	public final void undo() {
		if( history.canUndo() ) {
			// Unsaved changes are stored first so they can be reached again with redo.
			if(dirty) {
				history.addState(captureState());
				history.markSaved();
				commitPath();
				path.reset();
				dirty = false;
			}
			DrawingState state = history.undo();
			clearCanvasLayer();
			paint.setAlpha(255);
			paint.set(state.getPaint());
			path.set(state.getPath());
			// The snapshot goes onto a transparent bitmap, so it fully replaces the drawing.
			canvas.drawBitmap( state.getViewImage(),new Matrix(), null);
			text = state.getTextString();
			shapeTool = state.getTool();
			tool = shapeTool;
			// Pedestal, anchor and angle are restored only for text and line states that carry a
			// pedestal, so move and rotate can continue.
			if( ( shapeTool == 8 || shapeTool == 11 ) && state.getUndoImage()!=null ) {
				undoBitmap = Bitmap.createBitmap(state.getUndoImage());
				startX   = state.getStartX();
				startY   = state.getStartY();
				endX     = state.getEndX();
				endY     = state.getEndY();
				rotation = state.getRotation();
			}
			invalidate();
		}
	}
	
	/* Reapply the next drawing from the undo history */
	public final void redo() {
		if( history.canRedo() ) {
			DrawingState state = history.redo();
			clearCanvasLayer();
			paint.setAlpha(255);
			canvas.drawBitmap( state.getViewImage(), new Matrix(), null );
			paint.set(state.getPaint());
			path.set( state.getPath() );
			text = state.getTextString();
			shapeTool = state.getTool();
			tool = shapeTool;
			if(( shapeTool == 8 || shapeTool == 11 ) && state.getUndoImage()!=null ) {
				undoBitmap = Bitmap.createBitmap( state.getUndoImage() );
				startX   = state.getStartX();
				startY   = state.getStartY();
				endX     = state.getEndX();
				endY     = state.getEndY();
				rotation = state.getRotation();
			}
			invalidate();
		}
	}
	
	/* Draw the current path onto the canvas bitmap */
	private void commitPath() {
		canvas.drawPath( path, paint  );
		if(layerMode==4 && modeActive || previousLayerMode==4 && !modeActive)
			canvas.drawPath( path, shadowPaint );
	}

	private void clearCanvasLayer() {
		canvasBitmap.eraseColor(Color.TRANSPARENT);
		invalidate();
	}

	/* Recycle all of the bitmaps */
	public final void recycleBitmaps() {
		// Once this has run the view can no longer draw or save.
		if( sourceBitmap != null ) sourceBitmap.recycle();
		canvasBitmap.recycle();
		if( undoBitmap != null )   undoBitmap.recycle();
	}
	
	public final void showHelp() {
		Intent intent = new Intent(getContext(), Help.class);
		intent.putExtra("com.dalvolor.android.qpm.screen_orientation", ((MarkingActivity)activity).getOrientation() );
		activity.startActivity(intent);
	}
	
	public final void showAbout() {
		Intent intent = new Intent(getContext(), About.class);
		intent.putExtra("com.dalvolor.android.qpm.screen_orientation", ((MarkingActivity)activity).getOrientation() );
		activity.startActivity(intent);
	}
	
	public final void shareDrawing() {
		// Sharing saves to the gallery first, so storage must be mounted.
		if(isExternalStorageWritable() ) {
			Uri outImageUri = saveToGallery();
			// A failed save has shown its error.
			if(outImageUri == null) return;
			Intent shareIntent = new Intent();
			shareIntent.setAction(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,outImageUri);
			try {
				activity.startActivity(
					Intent.createChooser( shareIntent, getContext()
						.getString(R.string.drawing_view_share_title) ) );
			} catch(ActivityNotFoundException ex) {
				((MarkingActivity)activity).showToast(getContext()
					.getString(R.string.drawing_view_share_error));
			}
		} else {
			((MarkingActivity)activity).showSaveError(getContext()
					.getString(R.string.drawing_view_share_error_2));
		}
	}
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The view always measures to the page size and ignores the specs, so initialize must run
		// before the first measure pass.
		setMeasuredDimension((int)pageSize.width, (int)pageSize.height);
	}
}
