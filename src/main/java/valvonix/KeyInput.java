/*
 * Keys typed on the keyboard, kept for the focused text box. Typed characters queue up and are
 * taken one a frame with pollChar (22 stands for paste). keyCode holds this frame's special key:
 * 10 enter, 8 backspace, 127 delete, 3 home, 132 end; keysHeld marks the arrows (2 up, 4 left,
 * 6 right, 8 down). Keys and characters keep their order: a key becomes keyCode only when the
 * characters typed before it are taken. The input processor fills them; the render loop calls
 * beginFrame before the screen's update and endFrame after it.
 */
package valvonix;

import com.badlogic.gdx.Input;

import java.util.Vector;

public class KeyInput {
    public static int keyCode = Integer.MIN_VALUE;
    public static boolean[] keysHeld = new boolean[10];
    private static final Vector typed = new Vector();

    private static boolean polled;

    public static int pollChar() {
        synchronized (typed) {
            polled = true;
            if (keyCode != Integer.MIN_VALUE || typed.isEmpty() || !(typed.firstElement() instanceof Integer))
                return Integer.MIN_VALUE;
            return (Integer) typed.remove(0);
        }
    }

    /**
     * Makes the next queued key this frame's keyCode once no character is ahead of it.
     */
    public static void beginFrame() {
        synchronized (typed) {
            if (!typed.isEmpty() && typed.firstElement() instanceof int[]) {
                int[] key = (int[]) typed.remove(0);
                keyCode = key[0];
                if (key[1] > 0)
                    keysHeld[key[1]] = true;
            }
        }
    }

    public static void clearKeys() {
        keyCode = Integer.MIN_VALUE;
        for (int i = 0; i < keysHeld.length; i++)
            keysHeld[i] = false;
    }

    /**
     * Ends the frame; what nobody took this frame is dropped, so keys do not pile up while no
     * text box is focused.
     */
    public static void endFrame() {
        synchronized (typed) {
            if (!polled)
                typed.clear();
            polled = false;
        }
        clearKeys();
    }

    /**
     * Takes a key press from the input processor; ctrl is whether a control key is down.
     */
    public static void keyDown(int key, boolean ctrl) {
        switch (key) {
            case Input.Keys.ENTER:
            case Input.Keys.NUMPAD_ENTER:
                press(10, 0);
                break;
            case Input.Keys.BACKSPACE:
                press(8, 0);
                break;
            case Input.Keys.FORWARD_DEL:
                press(127, 0);
                break;
            case Input.Keys.HOME:
                press(3, 0);
                break;
            case Input.Keys.END:
                press(132, 0);
                break;
            case Input.Keys.UP:
                press(-1, 2);
                break;
            case Input.Keys.LEFT:
                press(-3, 4);
                break;
            case Input.Keys.RIGHT:
                press(-4, 6);
                break;
            case Input.Keys.DOWN:
                press(-2, 8);
                break;
            case Input.Keys.V:
                if (ctrl)
                    type((char) 22);
                break;
        }
    }

    private static void press(int code, int held) {
        synchronized (typed) {
            typed.addElement(new int[] { code, held });
        }
    }

    /**
     * Takes a typed character; control characters come as key codes instead.
     */
    public static void keyTyped(char c) {
        if (c >= 32 && c != 127)
            type(c);
    }

    private static void type(char c) {
        synchronized (typed) {
            typed.addElement(Integer.valueOf(c));
        }
    }
}
