/*
 * Holds one character's animation position: the state code, the frame index and timer, the frame
 * array in use, and the flags and source frame arrays for the weapon, tanto and cape layers.
 */
package valvonix;

public class LangLa_Part {

    public int frameIndex;
    /**
     * The codes tested below: 1 is running, 2 crouching, 3 jumping and 4 attacking.
     */
    public int state;
    public int timer = 0;
    public LangLa_Frame[] frames;
    public boolean heldWeapon;
    public boolean heldTanto;
    public LangLa_Frame[] weaponSourceFrames;
    public boolean wornCape;
    public boolean fixedCostumeIdle;
    public LangLa_Frame[] capeSourceFrames;

    /**
     * Copies field by field. The three frame arrays are shared by reference, so changing an
     * element through the copy also changes the original.
     */
    public LangLa_Part copy() {
        LangLa_Part result = new LangLa_Part();
        result.frameIndex = this.frameIndex;
        result.state = this.state;
        result.timer = this.timer;
        result.frames = this.frames;
        result.heldWeapon = this.heldWeapon;
        result.heldTanto = this.heldTanto;
        result.weaponSourceFrames = this.weaponSourceFrames;
        result.wornCape = this.wornCape;
        result.fixedCostumeIdle = this.fixedCostumeIdle;
        result.capeSourceFrames = this.capeSourceFrames;
        return result;
    }

    public boolean isJumping() {
        return this.state == 3;
    }

    public boolean isAttacking() {
        return this.state == 4;
    }

    public boolean isCrouching() {
        return this.state == 2;
    }

    public boolean isRunning() {
        return this.state == 1;
    }

    @Override
    public Object clone() {
        return this.copy();
    }
}
