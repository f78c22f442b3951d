/*
 * Robolectric tests that drive libGDX's Android touch input through the launcher activity's GL
 * view. setUp builds MainActivity and takes its view and the DefaultAndroidInput held in
 * Gdx.input. It then installs a processor that records each callback as a string. touch dispatches
 * a built MotionEvent to the view and then runs processEvents, so queued events reach that
 * processor before the asserts. The tests cover pointer slots and deltas, a button state the input
 * does not treat as a touch, cancel, the twenty-slot cap, and the multitouch feature check.
 */
package com.badlogic.gdx.backends.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.ixnoria.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidTouchHandlerTest {

    private MainActivity activity;
    private View view;
    private DefaultAndroidInput input;
    /**
     * Callbacks are recorded in arrival order. Each returns add's result, true, so it reports the
     * event as handled.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup takes the activity through create and resume, so the libGDX app and its input
        // exist before the view is read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = ((AndroidGraphics) activity.getGraphics()).getView();
        // The tests read slot state straight from this object, as well as the recorded callbacks.
        input = (DefaultAndroidInput) Gdx.input;
        input.setInputProcessor(new InputAdapter() {
            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {
                return events.add("down " + x + "," + y + " " + pointer + " " + button);
            }

            @Override
            public boolean touchUp(int x, int y, int pointer, int button) {
                return events.add("up " + x + "," + y + " " + pointer + " " + button);
            }

            @Override
            public boolean touchDragged(int x, int y, int pointer) {
                return events.add("drag " + x + "," + y + " " + pointer);
            }

            @Override
            public boolean mouseMoved(int x, int y) {
                return events.add("move " + x + "," + y);
            }
        });
    }

    /** Dispatches to the GL view an event whose pointers (ids 0, 1, ...) stand at the x, y pairs, then runs a frame's input. */
    private void touch(int action, int buttonState, int... xy) {
        // Pointer i gets id i and its coordinates from values 2i and 2i+1. An odd trailing value
        // is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Both times are 0, meta state 0, precision 1 in x and y, and device, edge flags and flags
        // 0. Only the action, the pointers and buttonState vary between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, buttonState, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
        // Delivers the events queued by the view's handler to the processor; asserts placed before
        // this call would see nothing.
        input.processEvents();
    }

    private static int pointer(int action, int index) {
        // Puts the pointer index into the action's index bits. For ACTION_POINTER_DOWN (5) and
        // index 1, with a shift of 8, this gives 0x105.
        return action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    @Test
    public void touchesReachGdxInputWithSlotsAndDeltas() {
        touch(MotionEvent.ACTION_DOWN, 0, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 0, 112, 205);
        // Moving from 100,200 to 112,205 gives slot 0 deltas of 12 and 5, and one drag event.
        assertEquals(12, input.getDeltaX(0));
        assertEquals(5, input.getDeltaY(0));
        // The second pointer takes slot 1. Its up reports the coordinates in the up event,
        // 310,410, not where it went down, and slot 0 stays touched.
        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 112, 205, 300, 400);
        assertTrue(input.isTouched(1));
        touch(pointer(MotionEvent.ACTION_POINTER_UP, 1), 0, 112, 205, 310, 410);
        assertFalse(input.isTouched(1));
        assertTrue(input.isTouched(0));
        touch(MotionEvent.ACTION_UP, 0, 120, 210);
        assertFalse(input.isTouched(0));
        // The pointer actions add no drag for pointer 0, and the final up reports its own
        // position, 120,210, without a drag before it.
        assertEquals(List.of("down 100,200 0 0", "drag 112,205 0", "down 300,400 1 0", "up 310,410 1 0",
                "up 120,210 0 0"), events);
    }

    @Test
    public void unknownButtonGivesNoDownAndMovesAsMouseMoves() {
        // With the stylus primary button as the button state, the down sets no slot and records
        // nothing.
        touch(MotionEvent.ACTION_DOWN, MotionEvent.BUTTON_STYLUS_PRIMARY, 50, 60);
        assertFalse(input.isTouched(0));
        touch(MotionEvent.ACTION_MOVE, MotionEvent.BUTTON_STYLUS_PRIMARY, 55, 66);
        touch(MotionEvent.ACTION_UP, MotionEvent.BUTTON_STYLUS_PRIMARY, 55, 66);
        // The move arrives as mouseMoved, with no pointer, and the up records nothing, so only one
        // event is left.
        assertEquals(List.of("move 55,66"), events);
    }

    @Test
    public void cancelClearsEverySlotWithoutUps() {
        touch(MotionEvent.ACTION_DOWN, 0, 10, 20);
        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 10, 20, 30, 40);
        // Cancel releases both slots and resets slot 1's x to 0 but sends no touchUp, so the list
        // ends with the two downs.
        touch(MotionEvent.ACTION_CANCEL, 0, 10, 20, 30, 40);
        assertFalse(input.isTouched(0) || input.isTouched(1));
        assertEquals(0, input.getX(1));
        assertEquals(List.of("down 10,20 0 0", "down 30,40 1 0"), events);
    }

    @Test
    public void touchesPastTwentySlotsAreDropped() {
        // Pointer i has x equal to i and y 0. Each step sends the first i+1 pointers, with pointer
        // i as the newly added one.
        int[] xy = new int[42];
        for (int i = 0; i < 21; i++) {
            xy[2 * i] = i;
            int[] pointers = java.util.Arrays.copyOf(xy, 2 * i + 2);
            touch(i == 0 ? MotionEvent.ACTION_DOWN : pointer(MotionEvent.ACTION_POINTER_DOWN, i), 0, pointers);
        }
        // Twenty-one pointers go down but only twenty downs arrive. The last one recorded is
        // pointer 19 at 19,0, so the twenty-first pointer is dropped.
        assertEquals(20, events.size());
        assertEquals("down 19,0 19 0", events.get(19));
    }

    @Test
    public void multitouchIsWhatThePackageManagerReports() {
        AndroidTouchHandler handler = new AndroidTouchHandler();
        // The result follows the feature that the package manager reports: false until the shadow
        // sets the multitouch feature, true after.
        assertFalse(handler.supportsMultitouch(activity));
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
        assertTrue(handler.supportsMultitouch(activity));
    }
}
