/*
 * An effect template from the "effect" table of the game data: the sprites it is made of, each
 * placed at an offset from the effect's centre and started at a frame index, and its draw layer.
 */
package valvonix;

public class LangLa_EffectTemplate {
    public short id;
    public byte layer;
    public Frame[] frames;

    /** One sprite of the effect. */
    public static class Frame {
        public short effectId;
        public short offsetX;
        public short offsetY;
        public byte startFrame;
    }
}
