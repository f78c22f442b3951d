/*
 * Turns Android MotionEvents into per-slot touch state and queued touch events on a
 * DefaultAndroidInput. onTouch decodes the action and pointer index, then takes the input's lock.
 * Inside the lock it maps the platform pointer id to a slot through realId and queues a pooled
 * TouchEvent via postTouchEvent. It then updates that slot's position, delta, touched, button and
 * pressure arrays. Every call ends with a rendering request, and supportsMultitouch only asks the
 * package manager for the multitouch feature.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;

public class AndroidTouchHandler {
	/**
	 * Takes an event from the input's pool and appends it to the shared queue; its only caller
	 * already holds the input's lock.
	 */
	private void postTouchEvent(DefaultAndroidInput input, int action, int x, int y, int pointer, int button, long timestamp) {
		DefaultAndroidInput.TouchEvent event = input.usedTouchEvents.obtain();
		event.timeStamp = timestamp;
		event.pointer = pointer;
		event.x = x;
		event.y = y;
		event.type = action;
		event.button = button;
		input.touchEvents.add(event);
	}
	// Maps a MotionEvent button state to a button index, or -1 if it is not known
	private int toGdxButton(int buttonState) {
		// Matching is by exact equality, so a state of 0 (no button, as with a finger) counts as
		// left, while a combined state such as primary plus secondary falls through to -1.
		if (buttonState == MotionEvent.BUTTON_PRIMARY || buttonState == 0) {
			return Buttons.LEFT;
		}
		if (buttonState == MotionEvent.BUTTON_TERTIARY) {
			return Buttons.MIDDLE;
		}
		if (buttonState == MotionEvent.BUTTON_SECONDARY) {
			return Buttons.RIGHT;
		}
		if (buttonState == MotionEvent.BUTTON_BACK) {
			return Buttons.BACK;
		}
		if (buttonState == MotionEvent.BUTTON_FORWARD) {
			return Buttons.FORWARD;
		}
		return -1;
	}
	public void onTouch(MotionEvent event, DefaultAndroidInput input) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// For ACTION_POINTER_DOWN on the second finger, the masked action is POINTER_DOWN and the
		// shifted index bits give 1; that index only addresses this event's arrays and is turned
		// into a stable id here.
		int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int pointerId = event.getPointerId(pointerIndex);
		long timestamp = System.nanoTime();

		synchronized (input) {
			switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN: {
					// realId links the slot to the platform id so later up and move events can
					// find it; a down beyond NUM_TOUCHES is dropped without touching any state.
					int idx = input.getFreePointerIndex();
					if (idx >= DefaultAndroidInput.NUM_TOUCHES) break;
					input.realId[idx] = pointerId;
					int x = (int) event.getX(pointerIndex);
					int y = (int) event.getY(pointerIndex);
					int button = toGdxButton(event.getButtonState());
					// An unknown button state posts no down event and stores -1 with touched
					// false, so the later up posts nothing and moves are reported as TOUCH_MOVED.
					if (button != -1)
						postTouchEvent(input, DefaultAndroidInput.TouchEvent.TOUCH_DOWN, x, y, idx, button, timestamp);
					input.touchX[idx] = x;
					input.touchY[idx] = y;
					input.deltaX[idx] = 0;
					input.deltaY[idx] = 0;
					input.touched[idx] = button != -1;
					input.button[idx] = button;
					input.pressure[idx] = event.getPressure(pointerIndex);
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_POINTER_UP: {
					int idx = input.lookUpPointerIndex(pointerId);
					if (idx == -1) break;
					if (idx >= DefaultAndroidInput.NUM_TOUCHES) break;
					// Freeing the slot first lets the next down reuse it.
					input.realId[idx] = -1;
					int x = (int) event.getX(pointerIndex);
					int y = (int) event.getY(pointerIndex);
					int button = input.button[idx];
					if (button != -1)
						postTouchEvent(input, DefaultAndroidInput.TouchEvent.TOUCH_UP, x, y, idx, button, timestamp);
					input.touchX[idx] = x;
					input.touchY[idx] = y;
					input.deltaX[idx] = 0;
					input.deltaY[idx] = 0;
					input.touched[idx] = false;
					input.button[idx] = 0;
					input.pressure[idx] = 0;
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					final int pointerCount = event.getPointerCount();
					// A move event carries every active pointer, so each one is resolved to its
					// slot; ids with no slot are skipped, and a slot past NUM_TOUCHES ends the
					// loop.
					for (int i = 0; i < pointerCount; i++) {
						pointerIndex = i;
						pointerId = event.getPointerId(pointerIndex);
						int x = (int) event.getX(pointerIndex);
						int y = (int) event.getY(pointerIndex);
						int idx = input.lookUpPointerIndex(pointerId);
						if (idx == -1) continue;
						if (idx >= DefaultAndroidInput.NUM_TOUCHES) break;
						int button = input.button[idx];
						if (button != -1) {
							postTouchEvent(input, DefaultAndroidInput.TouchEvent.TOUCH_DRAGGED, x, y, idx, button, timestamp);
						} else {
							postTouchEvent(input, DefaultAndroidInput.TouchEvent.TOUCH_MOVED, x, y, idx, 0, timestamp);
						}
						// The delta must be taken before touchX/touchY are overwritten: previous x
						// 100 and new x 130 give deltaX 30.
						input.deltaX[idx] = x - input.touchX[idx];
						input.deltaY[idx] = y - input.touchY[idx];
						input.touchX[idx] = x;
						input.touchY[idx] = y;
						input.pressure[idx] = event.getPressure(pointerIndex);
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					// Cancel resets every slot and queues no up events.
					for (int i = 0; i < input.realId.length; i++) {
						input.realId[i] = -1;
						input.touchX[i] = 0;
						input.touchY[i] = 0;
						input.deltaX[i] = 0;
						input.deltaY[i] = 0;
						input.touched[i] = false;
						input.button[i] = 0;
						input.pressure[i] = 0;
					}
					break;
				}
			}
		}

		// Rendering is requested outside the lock and for every action, including ones ignored
		// above.
		Gdx.app.getGraphics().requestRendering();
	}
	public boolean supportsMultitouch(Context context) {
		return context.getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch");
	}
}
