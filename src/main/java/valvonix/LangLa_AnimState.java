/*
 * Holds one character's animation position: the state code, the frame index and timer, the frame
 * array in use, and the flags and source frame arrays for the weapon, tanto and cape layers.
 */
package valvonix;

public class LangLa_AnimState {

    public int frameIndex;
    /**
     * The codes tested below: 1 is running, 2 crouching, 3 jumping and 4 attacking.
     */
    public int state;
    public int timer = 0;
    public LangLa_AnimFrame[] frames;
    public boolean heldWeapon;
    public boolean heldTanto;
    public LangLa_AnimFrame[] weaponSourceFrames;
    public boolean wornCape;
    public boolean fixedCostumeIdle;
    public LangLa_AnimFrame[] capeSourceFrames;

    /**
     * Copies field by field. The three frame arrays are shared by reference, so changing an
     * element through the copy also changes the original.
     */
    public LangLa_AnimState copy() {
        LangLa_AnimState result;
        (result = new LangLa_AnimState()).frameIndex = this.frameIndex;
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
