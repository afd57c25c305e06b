/*
 * The in-game screen (one instance, gI()). It draws the map: a plain background, the map's
 * entities sorted by getSortKey, the effects and the weather, with the camera on the player; then
 * the HUD groups, the notice toast and the dialogs. A tap focuses an NPC (and asks for its menu),
 * opens another character's player menu, hits a HUD button or walks the player. onMessage is the
 * switch for every message the server sends (see the protocol table in the README).
 */
package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class GameSrc extends MainScreen {
    private static GameSrc instance;

    /** The player's character with its menu: the ids 50 to 62 that MenuDialog handles. */
    static final int[] PLAYER_MENU = {50, 51, 52, 53, 54, 55, 58, 59, 60, 61, 62};
    /** The local function menu: the ids of MenuDialog's switch that no submenu offers. */
    static final int[] LOCAL_MENU = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 15, 16, 200, 201, 206, 207, 208,
            900, 901, 902, 903, 904, 905};
    /** Side-menu action codes (LangLa_GameMenu), in the order of Caption.gameMenu. */
    static final int[] GAME_MENU = {0, 2, 9, 11, 16, 7, 10, 12, 14, 13, 18, 17, 1, 5, 6};
    /** HUD button ids. */
    static final int BTN_MENU = 1, BTN_BAG = 2, BTN_FUNC = 3, BTN_TOGGLE = 4, BTN_ATTACK = 5, BTN_SKILL = 10;

    /** Tutorial task and step; -1 while no tutorial runs. */
    public int Task = -1;
    private Step currentStep;
    public int idStep = -1;
    public Vector vNpc = new Vector();
    public Vector vChar = new Vector();
    public Vector vMob = new Vector();
    public Vector vMapObject = new Vector();
    public Vector vItemMapPickUp = new Vector();
    /** Skills of the skill bar; slot i of the kind-5 group shows element i. */
    public Vector skillBar = new Vector();
    /** Effect sprites the game owns: advanced and drawn every frame until they finish. */
    public Vector effects = new Vector();
    /** Entities handed in for this frame only (addEntity). */
    private final Vector frameEntities = new Vector();
    /** Running skill effects and their targets (null: played where they stand). */
    private final Vector skillEffects = new Vector();
    private final Vector skillTargets = new Vector();
    private LangLa_WeatherEvent weather;
    public Entity focusTarget;
    /** Event timer: duration and start in ms; running once the event has started. */
    public long timeHoatDong;
    public long timeStartHoatDong;
    public boolean isHoatDongTime;
    public int hoatDongScore;
    public int hoatDongPoint;
    public int diemTiemNang;
    public int diemKyNang;
    public boolean hasNotice;
    /** The blinking notice mark on the menu button. */
    public DataCenter.GuideArrow noticeIcon = new DataCenter.GuideArrow();
    public MainScreen mainScreen = this;
    public LangLa_Widget currentView;
    public long tinhThach;
    /** Map size in pixels. */
    public int maxX = 800;
    public int maxY = 480;
    public DataBlockMap[] dataBlockMaps;
    /** The player's disciple as the server last sent it (op 22), or null. */
    public Disciple disciple;
    private DataCenter.Template mapTemplate = new DataCenter.Template();
    private int menuNpcId = -1;
    /** Camera: the map point at the screen's top-left corner. */
    public int camX;
    public int camY;
    /** Where the player walks to; -1 when standing. */
    private int walkX = -1;
    private int walkY;
    private final Hashtable tabs = new Hashtable();
    public LangLa_WidgetGroup hudBars, hudInfo, hudSkills, hudEffects, hudButtons;
    private final Vector hud = new Vector();
    private LangLa_Button pressedButton;
    /** Set once HudArtwork.ready: the HUD is drawn from then on. */
    private boolean hudReady;

    /** A named tab of entries (MenuDialog 901 clears one). */
    public static class Tab {
        public final Vector entries = new Vector();
    }

    public static GameSrc gI() {
        if (instance == null) {
            instance = new GameSrc();
        }
        return instance;
    }

    public GameSrc() {
        this.mapTemplate.name = "";
        this.buildHud();
    }

    // ---- HUD ----

    /**
     * Builds the groups: 4 bars and target (drawn by the group at fixed places), 2 position and
     * timers, 5 the skill ring around the attack button, 6 effect icons, 3 the icon buttons whose
     * top child, the toggle, collapses and expands the others.
     */
    public void buildHud() {
        this.hud.clear();
        int w = DataCenter.gI().widthScreen;
        int h = DataCenter.gI().heightScreen;
        this.hudBars = this.group(0, 4, new LangLa_Widget[]{this.area(0, 0, 230, 42)});
        this.hudInfo = this.group(0, 2, new LangLa_Widget[]{this.area(w - 300, 4, 200, 16)});
        this.hudEffects = this.group(0, 6, new LangLa_Widget[]{this.area(0, 0, 200, 66)});
        LangLa_Widget[] skills = new LangLa_Widget[5];
        Vector slots = new Vector();
        for (int i = 0; i < 4; i++) {
            skills[i] = new LangLa_Button(0, 0, 30, 30, "", this, BTN_SKILL + i, 0);
            slots.addElement(skills[i]);
        }
        int ax = w - 100, ay = h - 80;
        skills[4] = new LangLa_Button(ax - 22, ay - 22, 44, 44, Caption.hudAttack, this, BTN_ATTACK, 0);
        this.hudSkills = this.group(0, 5, skills);
        this.hudSkills.skillSlots = slots;
        this.hudSkills.setRingItems(slots, ax, ay, 62, 78, 38);
        this.hudButtons = this.group(0, 3, new LangLa_Widget[]{
                new LangLa_Button(5, 100, 70, 24, Caption.hudMenu, this, BTN_MENU, 0),
                new LangLa_Button(5, 128, 70, 24, Caption.hudBag, this, BTN_BAG, 0),
                new LangLa_Button(5, 156, 70, 24, Caption.hudFunctions, this, BTN_FUNC, 0),
                new LangLa_Button(5, 72, 70, 24, Caption.hudToggle, this, BTN_TOGGLE, 0)});
    }

    /** A group of the given anchor and kind; the last widget is its top child. */
    private LangLa_WidgetGroup group(int anchor, int kind, LangLa_Widget[] items) {
        LangLa_WidgetGroup g = new LangLa_WidgetGroup(this, (byte) anchor, kind);
        for (int i = items.length - 1; i >= 0; i--) {
            g.addChildFirst(items[i]);
        }
        this.hud.addElement(g);
        return g;
    }

    private LangLa_Widget area(int x, int y, int w, int h) {
        LangLa_Widget a = new LangLa_Widget();
        a.setXY(x, y);
        a.setSize(w, h);
        return a;
    }

    /** The HUD button under a screen point: a collapsed group offers only its top child. */
    private LangLa_Button hudButtonAt(int x, int y) {
        for (int i = 0; i < this.hud.size(); i++) {
            LangLa_WidgetGroup g = (LangLa_WidgetGroup) this.hud.elementAt(i);
            for (int j = g.children.size() - 1; j >= 0; j--) {
                Object o = g.children.elementAt(j);
                if (o instanceof LangLa_Button && !((LangLa_Button) o).hidden && ((LangLa_Button) o).contains(x, y)
                        && (o == g.getTopChild() || g.isExpanded())) {
                    return (LangLa_Button) o;
                }
            }
        }
        return null;
    }

    /** A HUD button was tapped. */
    @Override
    public void onPointer(LangLa_Button b, int x, int y) {
        switch (b.id) {
            case BTN_MENU:
                this.noticeIcon.visible = false;
                this.showDialog(new LangLa_GameMenu(this, new LangLa_MenuData(Caption.gameMenu, GAME_MENU), 1));
                break;
            case BTN_BAG:
                this.showDialog(new LangLa_BagPanel(this, null));
                break;
            case BTN_FUNC:
                this.showDialog(new MenuDialog(this, "", Caption.localMenu, LOCAL_MENU));
                break;
            case BTN_TOGGLE:
                if (this.hudButtons.isExpanded()) {
                    this.hudButtons.collapse();
                } else {
                    this.hudButtons.expand();
                }
                break;
            case BTN_ATTACK:
                this.useSkill(0);
                break;
            case 2991: // the local menu's confirmed command
                this.runCommand(b.id);
                break;
            default:
                this.useSkill(b.id - BTN_SKILL);
        }
    }

    /** Starts the cooldown of a skill-bar slot and asks the server to cast it (op 15). */
    public void useSkill(int slot) {
        if (slot < 0 || slot >= this.skillBar.size() || this.skillBar.elementAt(slot) == null) {
            return;
        }
        Skill skill = (Skill) this.skillBar.elementAt(slot);
        if (skill.getCountdown() > 0) {
            return;
        }
        skill.time = Utlis.time() + skill.coolDown;
        this.send(15, skill.id);
    }

    // ---- frame ----

    @Override
    public void update() {
        LangLa_InfoToast.getInstance().update();
        for (int i = 0; i < this.hud.size(); i++) {
            ((LangLa_WidgetGroup) this.hud.elementAt(i)).updateAnim();
        }
        Char me = Char.gI();
        me.moving = this.walkX >= 0;
        if (this.walkX >= 0) {
            int dx = this.walkX - me.cx, dy = this.walkY - me.cy;
            int dist = Math.max(Math.abs(dx), Math.abs(dy));
            if (dist <= 4) {
                me.setXY(this.walkX, this.walkY);
                this.walkX = -1;
            } else {
                me.setXY(me.cx + dx * 4 / dist, me.cy + dy * 4 / dist);
                me.dir = (byte) (Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 2 : 3) : (dy > 0 ? 0 : 1));
            }
        }
        int w = DataCenter.gI().widthScreen, h = DataCenter.gI().heightScreen;
        this.camX = Math.max(0, Math.min(this.maxX - w, me.cx - w / 2));
        this.camY = Math.max(0, Math.min(this.maxY - h, me.cy - h / 2));
        tick(this.vMapObject);
        tick(this.vNpc);
        tick(this.vMob);
        tick(this.vChar);
        me.update();
        tick(this.effects);
        this.frameEntities.clear();
        for (int i = this.skillEffects.size() - 1; i >= 0; i--) {
            LangLa_SkillEffect se = (LangLa_SkillEffect) this.skillEffects.elementAt(i);
            Entity target = (Entity) this.skillTargets.elementAt(i);
            if (target != null) {
                se.attachTo(target);
            } else {
                se.tick();
            }
            if (se.isExpired()) {
                this.skillEffects.removeElementAt(i);
                this.skillTargets.removeElementAt(i);
            }
        }
        if (this.weather != null) {
            for (int i = 0; i < this.weather.sprites.length; i++) {
                this.weather.sprites[i].move();
            }
            if (this.weather.isExpired()) {
                this.weather = null;
            }
        }
    }

    /** Advances each entity one frame and drops the expired ones. */
    private static void tick(Vector entities) {
        for (int i = entities.size() - 1; i >= 0; i--) {
            Entity e = (Entity) entities.elementAt(i);
            e.update();
            if (e.isExpired()) {
                entities.removeElementAt(i);
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        int w = DataCenter.gI().widthScreen, h = DataCenter.gI().heightScreen;
        g.setTranslate(0, 0);
        g.setClip(0, 0, w, h);
        g.setColor(0x1d2b1d);
        g.fillRect(0, 0, w, h);
        g.setTranslate(-this.camX, -this.camY);
        g.setColor(0x3c6e3c);
        g.fillRect(0, 0, this.maxX, this.maxY);
        g.setColor(0x47804a);
        for (int x = 0; x < this.maxX; x += 48) {
            g.fillRect(x, 0, 1, this.maxY);
        }
        for (int y = 0; y < this.maxY; y += 48) {
            g.fillRect(0, y, this.maxX, 1);
        }
        Vector all = this.mapEntities();
        for (int i = 0; i < all.size(); i++) {
            ((Entity) all.elementAt(i)).paint(g);
        }
        for (int i = 0; i < all.size(); i++) {
            ((Entity) all.elementAt(i)).paintTop(g);
        }
        if (this.focusTarget != null) {
            g.setColor(0xffe066);
            g.drawRect(this.focusTarget.cx - 12, this.focusTarget.cy + 2, 24, 4);
        }
        g.setTranslate(0, 0);
        if (this.weather != null) {
            for (int i = 0; i < this.weather.sprites.length; i++) {
                this.weather.sprites[i].paint(g);
            }
        }
        g.setTranslate(0, 0);
        g.setClip(0, 0, w, h);
        this.hudReady = this.hudReady || HudArtwork.ready();
        for (int i = 0; this.hudReady && i < this.hud.size(); i++) {
            ((LangLa_WidgetGroup) this.hud.elementAt(i)).render(g);
        }
        g.setTranslate(0, 0);
        g.setClip(0, 0, w, h);
        if (this.noticeIcon.visible && (!this.noticeIcon.blinking || DataCenter.gI().tick % 16 < 10)) {
            mFont.drawBorderString(mFont.largeFont, g, "!", this.hudButtons.cx + 80, 100, 2, -2560, -16777216);
        }
    }

    /** The dialogs, the notices and the tutorial arrow over them (the dialogs place it while they paint). */
    @Override
    public void paintAll(Graphics g) {
        super.paintAll(g);
        LangLa_InfoToast.getInstance().paint(g);
        DataCenter.GuideArrow arrow = DataCenter.gI().arrow;
        if (arrow.visible) {
            g.setTranslate(0, 0);
            mFont.drawBorderString(mFont.largeFont, g, "<", arrow.x, arrow.y - 8, 0, -2560, -16777216);
            arrow.visible = false;
        }
    }

    /** Every entity on the map, sorted by getSortKey (stable, so equal keys keep list order). */
    Vector mapEntities() {
        Vector all = new Vector();
        all.addAll(this.vMapObject);
        all.addAll(this.vNpc);
        all.addAll(this.vMob);
        all.addAll(this.vChar);
        all.addElement(Char.gI());
        all.addAll(this.effects);
        all.addAll(this.frameEntities);
        all.sort((a, b) -> Integer.compare(((Entity) a).getSortKey(), ((Entity) b).getSortKey()));
        return all;
    }

    // ---- input ----

    /** A touch that no dialog took: a HUD button, else the map. */
    @Override
    public void screenPressed(int x, int y) {
        this.pressedButton = this.hudButtonAt(x, y);
        if (this.pressedButton != null) {
            this.pressedButton.pressed = true;
        }
    }

    @Override
    public void screenReleased(int x, int y) {
        LangLa_Button pressed = this.pressedButton;
        this.pressedButton = null;
        if (pressed != null) {
            pressed.pressed = false;
            if (pressed == this.hudButtonAt(x, y)) {
                this.onPointer(pressed, x, y);
            }
            return;
        }
        this.tapMap(x + this.camX, y + this.camY);
    }

    /** A tap on the map at a map point: an NPC, another character, or the ground. */
    public void tapMap(int mx, int my) {
        Entity hit = this.entityAt(this.vNpc, mx, my);
        if (hit != null) {
            this.focusTarget = hit;
            this.send(4, ((Npc) hit).templateId);
            return;
        }
        hit = this.entityAt(this.vChar, mx, my);
        if (hit != null) {
            this.focusTarget = hit;
            this.showDialog(new MenuDialog(this, ((Char) hit).name, Caption.playerMenu, PLAYER_MENU, hit));
            return;
        }
        this.walkTo(mx, my);
    }

    private Entity entityAt(Vector list, int mx, int my) {
        for (int i = list.size() - 1; i >= 0; i--) {
            Entity e = (Entity) list.elementAt(i);
            if (Math.abs(mx - e.cx) <= 20 && my <= e.cy + 6 && my >= e.cy - 60) {
                return e;
            }
        }
        return null;
    }

    public void walkTo(int mx, int my) {
        this.walkX = Math.max(0, Math.min(this.maxX, mx));
        this.walkY = Math.max(0, Math.min(this.maxY, my));
    }

    // ---- what the other classes ask of the game ----

    public boolean isHoatDongMap() {
        int t = this.mapTemplate.type;
        return t == 5 || t == 6 || t == 8 || t == 10 || t == 16 || t == 17;
    }

    public DataCenter.Template getMapTemplate() {
        return this.mapTemplate;
    }

    /** The target panel shows while the target is still on the map. */
    public boolean isHudTargetVisible(Entity target) {
        return this.vNpc.contains(target) || this.vChar.contains(target) || this.vMob.contains(target);
    }

    /** The tutorial's current step, as the server last sent it; the server names no task NPC apart. */
    public Step getCurrentStep() {
        return this.currentStep;
    }

    public Task getCurrentTask() {
        return null;
    }

    public Npc findNpc(int id) {
        for (int i = 0; i < this.vNpc.size(); i++) {
            Npc npc = (Npc) this.vNpc.elementAt(i);
            if (npc.templateId == id) {
                return npc;
            }
        }
        return null;
    }

    public int getMenuNpcId() {
        return this.menuNpcId;
    }

    public void goToNpc(Npc npc) {
        this.focusTarget = npc;
        this.walkTo(npc.cx, npc.cy + 20);
    }

    /** Asks the server to open a function; its reply (op 8) opens the panel. */
    public void openFunc(int func) {
        this.send(6, func);
    }

    public void openSubFunc(int func, int part) {
        this.send(7, func, part);
    }

    // Player actions on another character: op 13, byte action, utf name.
    public void viewInfo(String name) {
        SelectedPlayer.name = name;
        this.openPlayerPanel(name, new PlayerPanel(this, 6));
    }

    public void addFriend(String name) {
        this.playerAction(1, name);
    }

    public void inviteParty(String name) {
        this.playerAction(2, name);
    }

    public void requestTrade(String name) {
        this.playerAction(3, name);
    }

    public void inviteClan(String name) {
        this.playerAction(4, name);
    }

    public void challenge(String name) {
        this.playerAction(5, name);
    }

    private void playerAction(int action, String name) {
        try {
            Message m = new Message((byte) 13);
            m.writeByte(action);
            m.writeUTF(name);
            m.send();
        } catch (IOException e) {
            this.showMessage(Caption.sendFailed);
        }
    }

    /** Opens a player's panel and asks the server for that player's details (view info). */
    public void openPlayerPanel(String name, PlayerPanel panel) {
        this.showDialog(panel);
        this.playerAction(0, name);
    }

    public Tab getTabByName(String name) {
        Tab tab = (Tab) this.tabs.get(name);
        if (tab == null) {
            tab = new Tab();
            this.tabs.put(name, tab);
        }
        return tab;
    }

    /** Sends a command to the server (op 21); command 0 is the bag's confirm. */
    public void runCommand(int command) {
        this.send(21, command);
    }

    public void showNotice(String text) {
        LangLa_InfoToast.getInstance().addMessage(text, null, -1);
    }

    public void showMessage(String text) {
        this.showMessage(text, -1);
    }

    public void openPanel(LangLa_Dialog panel) {
        this.showDialog(panel);
    }

    public void addEntity(Entity e) {
        if (!this.frameEntities.contains(e)) {
            this.frameEntities.addElement(e);
        }
    }

    /** Sends op with the given shorts; a failure shows a message. */
    private void send(int op, int... shorts) {
        try {
            Message m = new Message((byte) op);
            for (int v : shorts) {
                m.writeShort(v);
            }
            m.send();
        } catch (IOException e) {
            this.showMessage(Caption.sendFailed);
        }
    }

    // ---- incoming messages ----

    /** Handles one message from the server (called by Session.dispatch on the render thread). */
    public void onMessage(Message m) throws IOException {
        switch (m.command) {
            case 2:
                this.readCharacter(m);
                break;
            case 3:
                this.readMap(m);
                break;
            case 4:
            case 23: {
                this.menuNpcId = m.readShort();
                int actionCode = m.command == 23 ? m.readShort() : this.menuNpcId;
                String text = m.readUTF();
                String[] options = new String[m.readByte()];
                for (int i = 0; i < options.length; i++) {
                    options[i] = m.readUTF();
                }
                if (SeasonalEventDialog.matches(options)) {
                    this.showDialog(new SeasonalEventDialog(this, (short) this.menuNpcId, options));
                } else {
                    this.showDialog(new MenuDialog(this, text, options, actionCode));
                }
                break;
            }
            case 8:
                this.openPanel(m);
                break;
            case 9:
                LangLa_InfoToast.getInstance().addMessage(m.readUTF(), null, m.readInt());
                break;
            case 27: // the tutorial's task and step, and the NPC the step points at
                this.Task = m.readShort();
                this.idStep = m.readByte();
                this.currentStep = new Step();
                this.currentStep.idNpc = m.readShort();
                break;
            case 10:
                this.textPopup(m.readUTF(), m.readUTF());
                break;
            case 14: {
                short id = m.readShort();
                byte level = m.readByte();
                short effectId = m.readShort();
                LangLa_Particle[] particles = new LangLa_Particle[m.readByte()];
                byte moveType = m.readByte(), rangeX = m.readByte(), rangeY = m.readByte();
                int w = DataCenter.gI().widthScreen, h = DataCenter.gI().heightScreen;
                for (int i = 0; i < particles.length; i++) {
                    particles[i] = new LangLa_Particle(effectId, rangeX, rangeY, moveType, i, 1, w, h);
                    particles[i].setClip(0, 0, w, h);
                }
                if (this.weather != null) {
                    this.weather.stop();
                }
                this.weather = new LangLa_WeatherEvent(id, System.currentTimeMillis(), particles, level);
                break;
            }
            case 15: {
                short effectId = m.readShort();
                int charId = m.readInt();
                byte repeats = m.readByte();
                Char target = this.findChar(charId);
                LangLa_SkillEffect se = new LangLa_SkillEffect(effectId, target == null ? Char.gI().cx : target.cx,
                        target == null ? Char.gI().cy : target.cy, repeats);
                se.susanoOwner = target;
                this.skillEffects.addElement(se);
                this.skillTargets.addElement(target);
                break;
            }
            case 16:
                this.isHoatDongTime = m.readBoolean();
                this.timeHoatDong = m.readLong();
                this.timeStartHoatDong = Utlis.time() - m.readLong();
                this.hoatDongScore = m.readInt();
                this.hoatDongPoint = m.readInt();
                break;
            case 17:
                LangLa_NoticeManager.add(m.readUTF(), m.readInt());
                break;
            case 18: {
                this.skillBar.clear();
                int n = m.readByte();
                for (int i = 0; i < n; i++) {
                    this.skillBar.addElement(DataCenter.gI().getSkillWithIdAndLevel(m.readShort(), m.readByte()));
                }
                break;
            }
            case 20:
            case 24: {
                Char owner = m.command == 24 ? this.findChar(m.readInt()) : m.readBoolean() ? Char.gI().bh_d : Char.gI();
                Vector list = new Vector();
                int n = m.readByte();
                for (int i = 0; i < n; i++) {
                    list.addElement(new Effect(m.readShort(), m.readShort(), m.readInt()));
                }
                if (owner != null) {
                    owner.vEffect = list;
                }
                break;
            }
            case 22: {
                this.disciple = new Disciple();
                this.disciple.read(m);
                Char bh = new Char();
                bh.name = this.disciple.name;
                bh.idChar = this.disciple.idChar;
                bh.hp = this.disciple.hp;
                bh.hpMax = this.disciple.hpFull;
                Char.gI().bh_d = bh;
                break;
            }
            case -85: {
                LangLa_LuckyDraw draw = (LangLa_LuckyDraw) this.findDialog(LangLa_LuckyDraw.class);
                if (draw != null) {
                    draw.select(m.readShort(), m.readInt());
                }
                break;
            }
            case -91:
                ClanReviewDialog.receive(this, m);
                break;
            case -95:
                this.diemTiemNang = m.readInt();
                this.diemKyNang = m.readInt();
                break;
            case 26: {
                // A list for the panel that asked (rank, friend, event): it reads the rest.
                LangLa_Dialog top = this.currentDialog();
                if (top != null) {
                    top.onAction(26, m);
                }
                break;
            }
            case -82:
                Char.gI().arrItemBox = Item.readItems(m, Item.TYPE_BOX);
                break;
            case -17:
            case -117:
            case -118:
            case -53:
                if (this.currentDialog() instanceof LangLa_EquipUpgrade) // the result slot plays the promotion effect once
                    ((LangLa_EquipUpgrade) this.currentDialog()).promoteEffect = new LangLa_Effect(201, 0, 0, 1);
                // The result's bag holds the placed items as they now are: the panel lets go of its copies.
                if (this.currentDialog() instanceof LangLa_TabPanel)
                    ((LangLa_TabPanel) this.currentDialog()).returnItemsToBag();
            case 120:
            case -90:
                Char.gI().arrItemBag = Item.readItems(m, Item.TYPE_BAG);
                if (this.findDialog(LangLa_BagPanel.class) != null) // an open bag shows the new bag, not its copy
                    ((LangLa_BagPanel) this.findDialog(LangLa_BagPanel.class)).refreshBag();
                break;
            case 121: {
                Char me = Char.gI();
                me.bac = m.readLong();
                me.bacKhoa = m.readLong();
                me.vang = m.readLong();
                me.vangKhoa = m.readLong();
                this.tinhThach = m.readLong();
                me.arrItemBag = Item.readItems(m, Item.TYPE_BAG);
                break;
            }
            default:
                Utlis.println("GameSrc: unknown message " + m.command);
        }
    }

    /** Op 2: fills the player's character, then shows this screen with the welcome notice. */
    private void readCharacter(Message m) throws IOException {
        Char me = Char.gI();
        me.id = m.readInt();
        me.username = m.readUTF();
        me.name = m.readUTF();
        me.idChar = m.readShort();
        me.idClass = m.readByte();
        me.idhe = m.readByte();
        me.rank = m.readByte();
        me.exp = m.readLong();
        me.hp = m.readInt();
        me.hpMax = m.readInt();
        me.mp = m.readInt();
        me.mpMax = m.readInt();
        me.bac = m.readLong();
        me.bacKhoa = m.readLong();
        me.vang = m.readLong();
        me.vangKhoa = m.readLong();
        this.tinhThach = m.readLong();
        me.setXY(m.readShort(), m.readShort());
        me.arrItemBag = Item.readItems(m, Item.TYPE_BAG);
        me.arrItemExtend = Item.readItems(m, Item.TYPE_EXTEND);
        me.arrItemBody = Item.readItems(m, Item.TYPE_BODY);
        this.dialogs.clear();
        this.focusTarget = null;
        this.walkX = -1;
        LangLa_NoticeManager.clear();
        this.buildHud();
        DataCenter.gI().setScreen(this);
        LangLa_InfoToast.getInstance().addMessage(AppBranding.WELCOME, null, -1);
    }

    /** Op 3: the map, its NPCs, other characters and map objects. */
    private void readMap(Message m) throws IOException {
        DataCenter.Template t = new DataCenter.Template();
        t.id = m.readShort();
        t.name = m.readUTF();
        t.type = m.readByte();
        t.detail = "";
        this.mapTemplate = t;
        this.maxX = m.readShort();
        this.maxY = m.readShort();
        this.dataBlockMaps = DataCenter.gI().dataBlockMaps;
        this.vNpc.clear();
        this.vChar.clear();
        this.vMob.clear();
        this.vMapObject.clear();
        this.effects.clear();
        this.skillEffects.clear();
        this.skillTargets.clear();
        this.focusTarget = null;
        int n = m.readShort();
        for (int i = 0; i < n; i++) {
            Npc npc = new Npc();
            npc.templateId = m.readShort();
            npc.setXY(m.readShort(), m.readShort());
            npc.name = m.readUTF();
            npc.rank = m.readByte();
            npc.template = new DataCenter.Template();
            npc.template.id = npc.templateId;
            npc.template.name = npc.name;
            npc.template.detail = m.readUTF();
            this.vNpc.addElement(npc);
        }
        n = m.readShort();
        for (int i = 0; i < n; i++) {
            Char c = new Char();
            c.id = m.readInt();
            c.name = m.readUTF();
            c.idChar = m.readShort();
            c.rank = m.readByte();
            c.setXY(m.readShort(), m.readShort());
            c.hp = m.readInt();
            c.hpMax = m.readInt();
            c.arrItemBody = Item.readItems(m, Item.TYPE_BODY);
            c.setTitle(m.readUTF());
            this.vChar.addElement(c);
        }
        n = m.readShort();
        for (int i = 0; i < n; i++) {
            LangLa_MapObject o = new LangLa_MapObject(m.readShort());
            o.setXY(m.readShort(), m.readShort());
            o.variant = m.readByte();
            this.vMapObject.addElement(o);
        }
    }

    private Char findChar(int id) {
        if (Char.gI().id == id) {
            return Char.gI();
        }
        for (int i = 0; i < this.vChar.size(); i++) {
            Char c = (Char) this.vChar.elementAt(i);
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** Op 8: the panel the server opens (reply to op 6, 7 or 53). */
    private void openPanel(Message m) throws IOException {
        switch (m.readByte()) {
            case 1: {
                LangLa_ItemBoxDialog box = new LangLa_ItemBoxDialog(this);
                box.expanded = m.readBoolean();
                box.goldCount = m.readInt();
                box.lockedGoldCount = m.readInt();
                box.silverCount = m.readInt();
                box.lockedSilverCount = m.readInt();
                Char.gI().arrItemBox = Item.readItems(m, Item.TYPE_BOX);
                this.showDialog(box);
                break;
            }
            case 2:
                this.showDialog(new LangLa_craft(this));
                break;
            case 3: {
                int mode = m.readShort(); // 100, or the event choice that kyLanEvent maps to its mode
                this.showDialog(new LangLa_EquipUpgrade(this, mode == 100 ? mode : EquipmentProgression.kyLanEvent(mode)));
                break;
            }
            case 4:
                this.showDialog(new LangLa_LuckyDraw(this, m));
                break;
            case 5: {
                String clan = m.readUTF();
                String[] members = new String[m.readByte()];
                for (int i = 0; i < members.length; i++) {
                    members[i] = m.readUTF();
                }
                this.showDialog(new LangLa_ClanDialog(this, clan, members));
                break;
            }
            case 6: {
                Item item = new Item();
                item.read(m);
                item.idBuy = m.readShort();
                item.vangBuy = m.readInt();
                item.vangKhoaBuy = m.readInt();
                item.bacBuy = m.readInt();
                item.bacKhoaBuy = m.readInt();
                item.tinhThachBuy = m.readInt();
                byte type = m.readByte();
                this.showDialog(type == 105 ? new LucDaoExchangeDialog(this, item) : new LangLa_BuyDialog(this, item, type));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Op 10: an open seasonal-event dialog takes its own headings; any other text shows as a text
     * popup over the current dialog, or on its own when none is open.
     */
    void textPopup(String heading, String text) {
        String[] rows = text.split("\n");
        SeasonalEventDialog event = (SeasonalEventDialog) this.findDialog(SeasonalEventDialog.class);
        if (event != null && event.receive(heading, rows)) {
            return;
        }
        String body = String.join("\r\n", rows);
        LangLa_Dialog top = this.currentDialog();
        if (top != null) {
            top.popup = new LangLa_TextPopup(0, 0, top, body, heading);
        } else {
            this.showDialog(new LangLa_TextPopup(0, 0, this, body, heading));
        }
    }

    /** The topmost open dialog of a kind, or null. */
    private LangLa_Dialog findDialog(Class kind) {
        for (int i = this.dialogs.size() - 1; i >= 0; i--) {
            if (kind.isInstance(this.dialogs.elementAt(i))) {
                return (LangLa_Dialog) this.dialogs.elementAt(i);
            }
        }
        return null;
    }

    /** A text popup shown on its own closes like a dialog. */
    @Override
    public void closePopup(LangLa_Dialog popup) {
        this.removeDialog(popup);
    }
}
