/*
 * Plays a skill's effect from the LangLa_EffectTemplate that skillId indexes. Each template frame
 * names a sprite, its offset from the effect's centre, and the frame index at which it starts.
 * Each step (tick, advanceFrame or attachTo) increments frameIndex and builds a
 * LangLa_Effect for every template frame. It keeps only the sprites whose start frame equals
 * frameIndex and grows maxFrame to the furthest frame any sprite reaches. repeatCount counts
 * finished loops down to 0, when isExpired becomes true and nothing is drawn; -1 never reaches 0.
 */
package valvonix;

import java.util.Vector;

public class LangLa_SkillEffect extends Entity{
	public byte repeatCount = -1;
	/**
	 * Starts at -1 so that the first step makes it 0.
	 */
	public byte frameIndex = -1;
	public short skillId;
	public boolean facingLeft;
        /**
         * A pause in ticks that only tick starts. It holds back frame advance, and drawEffect
         * shows nothing while it lasts.
         */
        private int delay;
        Char susanoOwner;

	private Vector activeHits = new Vector();
	/**
	 * Only pruned and cleared in this class.
	 */
	private Vector lingeringHits = new Vector();

	/**
	 * Stays 0 until the first step. A template frame at position 2 whose sprite has 10 frames
	 * raises it to at least 12.
	 */
	private int maxFrame = 0;

	public LangLa_SkillEffect(int skillId, int cx, int cy) {
		init(skillId, cx, cy, 1);
	}

	public LangLa_SkillEffect(int skillId, int cx, int cy, int repeats) {
		init(skillId, cx, cy, repeats);
	}

	boolean hiddenByCostumeSusano() {
		return susanoOwner != null && CostumeSusano.replacesShisui(susanoOwner);
	}

	/**
	 * Looks the template up again on every call, so skillId must be a valid index into
	 * effectTemplates.
	 */
	private LangLa_EffectTemplate data() {
		return DataCenter.gI().effectTemplates[skillId];
	}

	private void init(int skillId, int cx, int cy, int repeats) {
		// repeats is cast to byte, so values above 127 wrap to negative numbers; 200 becomes -56.
		this.repeatCount = (byte)repeats;
		this.skillId = (short)skillId;
		setXY(cx, cy);
	}

	@Override
	public int getLeft() {
		return this.cx - this.width / 2;
	}

	@Override
	public int getRight() {
		return this.cx + this.width / 2;
	}

	@Override
	public int getTop() {
		return this.cy - this.height / 2;
	}

	@Override
	public int getBottom() {
		return this.cy + this.height / 2;
	}

	public void tick() {
                // For skills 273 to 275, every 20th game tick with no pause running, a coin flip
                // may start a pause of Utlis.nextInt(10, 100) ticks.
                if((skillId>=273 && skillId<=275) && DataCenter.gI().gameTick%20==0){// random pause for effects 273-275
                    if(delay==0){
                        if(Utlis.nextBoolean()){
                            delay = Utlis.nextInt(10, 100);
                        }
                    }
                }
                if(delay>0){
                    delay--;
                }else{
                    frameIndex++;

                    // Unlike advanceFrame, tick wraps frameIndex to 0 on every loop and counts the
                    // repeat down here.
                    if(maxFrame>0 && frameIndex>=maxFrame) {
                            frameIndex = 0;
                            if (repeatCount>0) repeatCount--;
                    }

                    // Add the hitboxes that start on this frame.
                    for(int j = 0; j < data().frames.length; ++j) {
                            LangLa_Effect skillHit;
                            if(facingLeft) {
                                    skillHit = new LangLa_Effect(data().frames[j].effectId, this.cx - data().frames[j].offsetX, this.cy + data().frames[j].offsetY);
                            } else {
                                    skillHit = new LangLa_Effect(data().frames[j].effectId, this.cx + data().frames[j].offsetX, this.cy + data().frames[j].offsetY);
                            }

                            skillHit.flipped = facingLeft;

                            // Sprites whose start frame is not this frame are built only to
                            // measure maxFrame, then discarded.
                            if(this.frameIndex == data().frames[j].startFrame) {
                                    activeHits.addElement(skillHit);
                            }

                            // Uses the template frame's position j, not its startFrame, as the
                            // offset.
                            if(skillHit.getTemplate().frames.length + j > maxFrame) {
                                    maxFrame = skillHit.getTemplate().frames.length + j;
                            }
							// A template layer above 2 is lowered by 2 on the sprite.
							if(data().layer > 2) {
								skillHit.layer = (byte)(data().layer - 2);
							}
                    }
                    // Hands the new sprites to GameSrc's effect list until the repeats run out.
                    // activeHits is cleared every tick, so in this mode the game list owns the
                    // sprites.
                    if(this.repeatCount!=0) {
                        GameSrc.gI().effects.addAll(activeHits);
                    }
                    activeHits.clear();
                }
	}
        /**
         * For these ids attachTo keeps the current facing instead of copying the target's.
         */
        private boolean isSpecialSkill(){
            return skillId==72 ||
                    skillId==112 ||
                    skillId==113||
                    skillId==182||
                    skillId==133||
                    skillId==134;
        }

	/**
	 * Keeps and advances the sprites itself. New sprites are added first, so they also get one
	 * nextFrame call in the same step.
	 */
	public void advanceFrame() {
		this.frameIndex++;
		// Wraps to 0 only when looping forever. Otherwise the check at the end sets frameIndex to
		// -1 and counts the repeat down.
		if(this.maxFrame>0 && this.repeatCount == -1 && this.frameIndex >= this.maxFrame) {
			this.frameIndex = 0;
		}
		for(int j = 0; j < data().frames.length; ++j) {
		LangLa_Effect skillHit;
		if(this.facingLeft) {
			skillHit = new LangLa_Effect(data().frames[j].effectId, this.cx - data().frames[j].offsetX, this.cy + data().frames[j].offsetY);
		} else {
			skillHit = new LangLa_Effect(data().frames[j].effectId, this.cx + data().frames[j].offsetX, this.cy + data().frames[j].offsetY);
		}

		skillHit.flipped = this.facingLeft;

		if(this.frameIndex == data().frames[j].startFrame) {
			this.activeHits.addElement(skillHit);
		}

		if(skillHit.getTemplate().frames.length + j > this.maxFrame) {
			this.maxFrame = skillHit.getTemplate().frames.length + j;
		}
		}

		// Walks backwards so that removing a finished sprite does not skip the next one.
		for(int j = this.activeHits.size() - 1; j >= 0; --j) {
		LangLa_Effect skillHit = (LangLa_Effect)this.activeHits.elementAt(j);
		skillHit.nextFrame();
		if(skillHit.isFinished()) {
			this.activeHits.removeElement(skillHit);
		}
		}

		if(this.frameIndex >= this.maxFrame) {
		this.frameIndex = -1;
		if(repeatCount>0) repeatCount--;
		}
	}

	public void reset() {
		this.frameIndex = -1;
		this.activeHits.clear();
		this.lingeringHits.clear();
	}

	/**
	 * Recentres the effect on target with per-skill offsets; for skill 112 on a target of height
	 * 40, ny ends 54 pixels above the target's cy. The difference from the old centre then shifts
	 * sprites that are already active.
	 */
	public void attachTo(Entity target) {
			short nx = target.cx;
			short ny = target.cy;
			if (skillId == 112 || skillId == 113) {
				ny -= target.height + 14;
				// Npc targets with a non-empty detail line need another 10 pixels of clearance.
				if((target instanceof Npc) && 
						((Npc)target).getNpcTemplate().detail.length()>0){
					ny -= 10;
				}
			}
			if (skillId == 109) {
				ny -= target.height;
			}
			if (skillId == 170) {
				if(target instanceof Char) {
					ny -= 17;
				}else{
					ny -= target.height/2;
				}
			}
			// When the target's status is 2, skill 98 is offset by the target's direction.
			if (skillId == 98 && target.status == 2) {
				// offset by the target's direction
				switch (target.dir) {
				case 0: ny += 4; break;
				case 1: ny -= 12; break;
				case 2: nx += 12; break;
				case 3: nx -= 12; break;
				}
			}
			// How far the target moved since the last call; existing hitboxes are shifted by it.
			int dx = nx - this.cx;
			int dy = ny - this.cy;
			if(!isSpecialSkill()){
				this.facingLeft = target.isFacingLeft();
			}
			this.cx = nx;
			this.cy = ny;
			// Unlike advanceFrame, attachTo moves and advances the old sprites before spawning new
			// ones, so sprites added on this call get no nextFrame until the next call.
			this.frameIndex++;
			if(this.maxFrame>0 && this.repeatCount == -1 && this.frameIndex >= this.maxFrame) {
				this.frameIndex = 0;
			}
			int j;
	
			// Step 1: shift existing active hitboxes so they stay attached to the target.
			for(j = this.activeHits.size() - 1; j >= 0; --j) {
				LangLa_Effect skillHit = (LangLa_Effect)this.activeHits.elementAt(j);
				skillHit.cx += dx;
				skillHit.cy += dy;
				skillHit.nextFrame(); // advance animation frame
				if(skillHit.isFinished()) {
					this.activeHits.removeElement(skillHit); // expired hitbox -> remove
				}
			}
			// Step 2: spawn new hitboxes for frames that start on this tick.
			for(j = 0; j < data().frames.length; ++j) {
				LangLa_Effect skillHit;
				if(this.facingLeft) {
					skillHit = new LangLa_Effect(data().frames[j].effectId, this.cx - data().frames[j].offsetX, this.cy + data().frames[j].offsetY);
				} else {
					skillHit = new LangLa_Effect(data().frames[j].effectId, this.cx + data().frames[j].offsetX, this.cy + data().frames[j].offsetY);
				}
				skillHit.flipped = this.facingLeft;
				if(data().layer > 2) {
					skillHit.layer = (byte)(data().layer - 2);
				}
	
				if(this.frameIndex == data().frames[j].startFrame) {
					this.activeHits.addElement(skillHit);
				}
	
				if(skillHit.getTemplate().frames.length + j > this.maxFrame) {
					this.maxFrame = skillHit.getTemplate().frames.length + j;
				}
			}
	
			// Step 3: update lingering hitboxes and drop finished ones
			for(j = this.lingeringHits.size() - 1; j >= 0; --j) {
				LangLa_Effect skillHit = (LangLa_Effect)this.lingeringHits.elementAt(j);
				if(data().layer > 2) {
					skillHit.layer = (byte)(data().layer - 2);
				}
				skillHit.flipped = this.facingLeft;
	
				if(skillHit.isFinished()) {
					this.lingeringHits.remove(skillHit);
				}
			}
	
			// Step 4: hand the active hitboxes to the game unless the target is hidden
			for(j = this.activeHits.size() - 1; j >= 0; --j) {
				LangLa_Effect skillHit = (LangLa_Effect)this.activeHits.elementAt(j);
				if(data().layer > 2) {
					skillHit.layer = (byte)(data().layer - 2);
				}
				// Sprites of a hidden target are still moved and advanced, but they are not added
				// to the game; nor are they when the target's costume Susano art replaces them.
				if(!target.isHidden() && !hiddenByCostumeSusano()) {
					GameSrc.gI().addEntity((Entity)this.activeHits.elementAt(j));
				}
			}
	
			// Skill finished -> reset and decrement repeat
			if(this.frameIndex >= this.maxFrame) {
				this.frameIndex = -1;
				if(repeatCount>0) repeatCount--;
			}
		}

	public boolean isExpired() {
		return this.repeatCount == 0;
	}

	@Override
	public void drawEffect(Graphics graphics) {
		// Also skips drawing while a tick pause is running; drawAt does not check delay.
		if (hiddenByCostumeSusano()) {
			return;
		}
		if(!this.isExpired() && delay<=0) {
			for(int j = 0; j < this.activeHits.size(); ++j) {
				((LangLa_Effect)this.activeHits.elementAt(j)).drawAt(graphics, 0, 0);
			}
		}
	}

	public void drawAt(Graphics graphics, int x, int y) {
		if (hiddenByCostumeSusano()) {
			return;
		}
		if(!this.isExpired()) {
			for(int j = 0; j < this.activeHits.size(); ++j) {
				((LangLa_Effect)this.activeHits.elementAt(j)).drawAt(graphics, x, y);
			}
		}
	}

	// ---- Entity overrides ----
	@Override
	public String getTag()       { return null; }
	@Override
	public String getNote()      { return null; }
	@Override
	public String getHint()                      { return null; }
	@Override
	public void drawOverlay(Graphics g)          { }
	@Override
	public int getKind()                         { return 2; }
}
